/*
 * Pairs a picked file's URI with its name.
 */
package app.catalog;

import android.net.Uri;

public final class PickedFile {
    public Uri uri;
    public String name;
}
