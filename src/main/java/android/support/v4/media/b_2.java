package android.support.v4.media;

import android.media.browse.MediaBrowser;
import android.os.Messenger;

/**
 * A connection to a media browser service: the framework's browser (b), the service's messenger
 * (f) and the client's own messenger that the service answers to (g). f and g stay null until
 * the service has connected.
 */
public final class b_2 {
    public MediaBrowser b;
    public c_2 f;
    public Messenger g;
}
