package content;

import android.net.Uri;
import android.os.Bundle;

/** Builds the content handed to a view. */
public interface ContentBuilder {
    ContentInfoWrapper build();

    void setLinkUri(Uri uri);

    void setFlags(int flags);

    void setExtras(Bundle bundle);
}
