/*
 * Parses a picked file's name into a base name and an optional sequence number. It then registers
 * the entry in the scanner's table of lists keyed by base name, so entries sharing a base end up
 * in the same list.
 */
package app.catalog;

import android.net.Uri;

import app.ui2.Constants;

import com.android.billingclient.api.p_2;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public final class FileEntry {
    public String baseName;
    public int sequence;
    public final Uri uri;
    public final long length;
    public final String fileName;

    public FileEntry(p_2 scanner, Uri uri, String fileName, long length) {
        String separator = "";
        this.baseName = "";
        this.sequence = 0;
        this.uri = uri;
        this.length = length;
        this.fileName = fileName;
        // When several candidates occur in the name, the last one in array order wins; each of its
        // characters joins the regex character class used for splitting.
        for (String candidate : (String[]) scanner.d) {
            if (this.fileName.contains(candidate)) {
                separator = candidate;
            }
        }
        String[] parts = fileName.split("[" + separator + Constants.NAME_SEPARATORS + "]+");
        // Names that yield fewer than two parts keep an empty base name and sequence 0 and are not
        // added to any group.
        if (parts.length < 2) {
            return;
        }
        this.baseName = parts[0];
        String lastPart = parts[parts.length - 1];
        // The second part is read as the sequence only when there are at least three parts.
        if (parts.length > 2) {
            try {
                this.sequence = Integer.parseInt(parts[1]);
            }
            catch (Exception exception) {
                // a non-numeric middle part leaves the sequence at 0
            }
        }
        Hashtable groups = (Hashtable) scanner.f;
        if (!groups.containsKey(this.baseName)) {
            groups.put(this.baseName, new ArrayList());
        }
        ((List) groups.get(this.baseName)).add(this);
    }
}
