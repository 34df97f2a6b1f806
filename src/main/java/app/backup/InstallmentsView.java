package app.backup;

import android.app.Activity;

import com.lannotro.vendas.R;

import java.io.File;

import app.ui2.PdfShareUtils;

/**
 * Shares a hand-made backup archive once it is written (posted by TaskDispatcher kind 22 on the
 * UI thread). large is set from 3 MiB up.
 */
public final class InstallmentsView implements Runnable {
    public final BaseSync sync;
    public final boolean large;
    public final Activity activity;
    public final File file;

    public InstallmentsView(BaseSync sync, boolean large, Activity activity, File file) {
        this.sync = sync;
        this.large = large;
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        PdfShareUtils.shareFile(activity, file, activity.getString(R.string.deseja_compartilhar_o_backup));
    }
}
