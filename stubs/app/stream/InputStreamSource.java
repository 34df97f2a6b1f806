// Stand-in for gRPC's MessageProducer: hands out the next message stream, or null when none is left.
package app.stream;

import java.io.InputStream;

public interface InputStreamSource {
    InputStream next();
}
