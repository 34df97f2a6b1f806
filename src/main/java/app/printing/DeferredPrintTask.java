/*
 * Runnable that hands its text on by kind: kind 0 notifies report listeners with event code 3, and
 * every other kind stores the text in settings slot 1, ignoring any exception.
 */
package app.printing;

import app.db.ReportConfig;
import app.db.SettingsRegistry;

public final class DeferredPrintTask implements Runnable {
    public final int kind;
    public final String text;

    public DeferredPrintTask(String text, int kind) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ReportConfig.getInstance().notifyListeners(3, this.text);
                return;
            default: {
                String text = this.text;
                try {
                    SettingsRegistry.saveValue(1, text);
                } catch (Exception e) {
                    // saving is best effort; failures are ignored
                }
                return;
            }
        }
    }
}
