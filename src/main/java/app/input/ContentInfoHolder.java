package app.input;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

/**
 * Content committed by a keyboard (API 25 and later): the content URI, its description and an
 * optional link URI, held in the framework's InputContentInfo.
 */
public final class ContentInfoHolder {
    public final InputContentInfo info;

    public ContentInfoHolder(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.info = new InputContentInfo(contentUri, description, linkUri);
    }
}
