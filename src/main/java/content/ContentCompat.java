package content;

import android.content.ClipData;
import android.view.ContentInfo;

/** Content handed to a view (pasted or dropped): its clip, source, flags and the framework's info. */
public interface ContentCompat {
    ClipData getClip2();

    int getSource();

    int flags();

    ContentInfo getContentInfo();
}
