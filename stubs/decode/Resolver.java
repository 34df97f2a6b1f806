// Stand-in for Glide's ResourceDecoder: tells whether it can decode a source and decodes it into a
// resource of the asked size.
package decode;

import app.engine.Resource;
import java.io.IOException;
import load.Options2;

public interface Resolver {
    boolean handles(Object source, Options2 options) throws IOException;

    Resource decode(Object source, int width, int height, Options2 options) throws IOException;
}
