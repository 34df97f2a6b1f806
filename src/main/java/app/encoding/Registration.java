package app.encoding;

import java.io.File;

import load.Options2;

/** Writes a decoded resource to a cache file; getEncodeStrategy says which form is kept. */
public interface Registration {
    boolean encode(Object resource, File file, Options2 options);

    int getEncodeStrategy(Options2 options);
}
