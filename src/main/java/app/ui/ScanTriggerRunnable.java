/*
 * Runnable that, when run, calls triggerScan(null) on the capture activity it holds; each kind
 * makes the same call.
 */
package app.ui;

import com.lannotro.vendas.pedido.AnyOrientationCaptureActivity;

public final class ScanTriggerRunnable implements Runnable {
    public final AnyOrientationCaptureActivity activity;
    public final int kind;

    public ScanTriggerRunnable(AnyOrientationCaptureActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                activity.triggerScan(null);
                break;
            default:
                activity.triggerScan(null);
                break;
        }
    }
}
