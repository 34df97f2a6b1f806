package app.report;

import android.content.DialogInterface;

import com.lannotro.vendas.drawer.HomeLstCobrancaEmailFragment;

/**
 * Dialog handler whose action is fixed by the mode given at construction.
 */
public final class CobrancaEmailClickListener implements DialogInterface.OnClickListener {
    public final HomeLstCobrancaEmailFragment fragment;
    public final int mode;

    public CobrancaEmailClickListener(HomeLstCobrancaEmailFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        HomeLstCobrancaEmailFragment fragment = this.fragment;
        switch (this.mode) {
            // Mode 0 runs a BackgroundJob over the fragment and its adapter.
            case 0:
                new BackgroundJob(fragment, fragment, fragment.adapter).execute(new Void[0]);
                return;
            // Every other mode reloads the titles list with the fragment's MultiPurposeTask (its
            // type 1, the same load the fragment starts on creation); both tasks take no arguments.
            default:
                int defaultValue = HomeLstCobrancaEmailFragment.DEFAULT_VALUE;
                new MultiPurposeTask(fragment).execute(new Void[0]);
                return;
        }
    }
}
