package app.sync;

/**
 * Checks a running publication again after a pause: kind 0 waits 30 s, then runs the publish
 * dialog's check on the main thread.
 */
public final class PublishPoller extends Thread {
    public final PublishDialog dialog;
    public final int kind;

    public PublishPoller(PublishDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(30000L);
        } catch (InterruptedException e) {
            return;
        }
        this.dialog.activity.runOnUiThread(this.dialog::startPublish);
    }
}
