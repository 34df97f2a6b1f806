package app.backup;

import android.view.View;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.lannotro.backup.google.GDriveRestoreActivity;
import com.lannotro.vendas.R;

/**
 * A failed Drive call on the restore screen: kind 0 the backup download, 1 the list of backups.
 * The progress is hidden and the error shown.
 */
public final class RestoreFailureListener implements OnFailureListener {
    public final GDriveRestoreActivity activity;
    public final int kind;

    public RestoreFailureListener(GDriveRestoreActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onFailure(Exception e) {
        GDriveRestoreActivity activity = this.activity;
        if (this.kind == 0) {
            activity.setProgressVisible(false);
        } else {
            activity.progress_backup2.setVisibility(View.GONE);
        }
        String message = e.getMessage();
        Toast.makeText(activity, message == null || message.isEmpty() ? activity.getString(R.string.erro) : message,
                Toast.LENGTH_LONG).show();
    }
}
