// Stand-in for Glide's Encoder: writes a piece of data (here a stream) to a file.
package app.encode;

import java.io.File;

import load.Options2;

public interface Encoder {
    boolean encodeStreamToFile(Object data, File file, Options2 options);
}
