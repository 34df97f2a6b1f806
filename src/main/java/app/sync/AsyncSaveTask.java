package app.sync;

import android.widget.TextView;

import com.eftimoff.patternview.PatternView;
import com.lannotro.vendas.R;

import app.pdf.WindowedCanvas;

/**
 * Locks the pattern dialog after too many wrong drawings: kind 1 disables the pattern view and
 * shows a wait message for 30 s, then enables it again and clears the count of wrong drawings.
 */
public final class AsyncSaveTask extends Thread {
    public final WindowedCanvas dialog;
    public final int kind;

    public AsyncSaveTask(WindowedCanvas dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void run() {
        PatternView pattern = (PatternView) dialog.worker;
        TextView label = (TextView) dialog.lock;
        pattern.post(() -> {
            pattern.setEnabled(false);
            label.setText(R.string.aguarde);
        });
        try {
            Thread.sleep(30000L);
        } catch (InterruptedException e) {
            return;
        }
        pattern.post(() -> {
            dialog.windowSize = 0;
            label.setText("");
            pattern.setEnabled(true);
        });
    }
}
