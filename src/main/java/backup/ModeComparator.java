/*
 * Orders objects in one of three ways chosen by the mode given at construction. Mode 0 sorts files
 * by last-modified time, ascending. Mode 1 sorts TextAlignment values by width. Any other mode
 * sorts PositionedItem values by position, after checking both types with
 * PermissionUtils.checkState. equals in mode 2 is identity.
 */
package backup;

import java.io.File;
import java.util.Comparator;

import app.db.TextAlignment;

import app.list.PositionedItem;

import app.permission.PermissionUtils;

public final class ModeComparator implements Comparator {
    public final int mode;

    public ModeComparator(int i) {
        this.mode = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                File file = (File) obj;
                File file2 = (File) obj2;
                // Comparing explicitly avoids casting a long difference to int. For example, times
                // 5 and 9 give -1.
                return file.lastModified() < file2.lastModified() ? -1 : file.lastModified() > file2.lastModified() ? 1 : 0;
            case 1:
                // Only the sign of the width difference is returned. For example, widths 10 and 4
                // give 1.
                return Integer.compare(((TextAlignment) obj).width - ((TextAlignment) obj2).width, 0);
            default:
                // The same instance returns 0 before the type checks run.
                if (obj == obj2) {
                    return 0;
                }
                PermissionUtils.checkState(obj instanceof PositionedItem);
                PermissionUtils.checkState(obj2 instanceof PositionedItem);
                // The raw position difference orders lower positions first. For example, 2 against
                // 7 gives -5.
                return ((PositionedItem) obj).position - ((PositionedItem) obj2).position;
        }
    }

    @Override // java.util.Comparator
    public boolean equals(Object obj) {
        switch (this.mode) {
            case 2:
                return obj == this;
            default:
                return super.equals(obj);
        }
    }
}
