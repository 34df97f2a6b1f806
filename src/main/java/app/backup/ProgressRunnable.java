/*
 * Forwards a percentage to ReportConfig's listeners with code 38 and a maximum of 100, on whatever
 * thread runs it.
 */
package app.backup;

import app.db.ReportConfig;

public final class ProgressRunnable implements Runnable {

    public final int progress;
    public final int mode;

    public ProgressRunnable(int _value, int mode) {
        this.mode = mode;
        progress = _value;
    }

    @Override
    public final void run() {

        // Both branches make the same call, so mode does not change the outcome.
        switch (mode) {
            case 0:

                ReportConfig.getInstance().notifyListeners(38, progress, 100);
                break;
            default:
                ReportConfig.getInstance().notifyListeners(38, progress, 100);

        }
    }
}
