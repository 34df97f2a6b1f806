/*
 * On a long press of a backup row, asks the restore activity held by the adapter to show the
 * options for that row's file id, passing 1 as the first argument.
 */
package app.backup;

import android.view.View;


import com.lannotro.backup.google.GDriveRestoreActivity;

public final class RestoreLongClickListener implements View.OnLongClickListener {

    public final androidx.appcompat.app.ScreenListAdapter dialog;
    public final DriveFileInfo file;

    public RestoreLongClickListener(androidx.appcompat.app.ScreenListAdapter dialog, DriveFileInfo file) {
        this.dialog = dialog;
        this.file = file;
    }

    @Override
    public final boolean onLongClick(View view) {
        Object activity = dialog.f;
        // If the adapter's f field is null, the press does nothing.
        if (activity != null) {
            String id = file.id;
            ((GDriveRestoreActivity) activity).showBackupOptions(1, id);
        }
        // Returning false leaves the long press unhandled, so the view may still treat the release
        // as a normal click.
        return false;
    }
}
