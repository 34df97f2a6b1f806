package app.sync;

import android.view.View;

/**
 * Buttons of the publish dialog: 0 checks a running import again, 2 publishes, 1 (cancel) closes
 * the dialog.
 */
public final class PublishClickListener implements View.OnClickListener {
    public final PublishDialog owner;
    public final int kind;

    public PublishClickListener(PublishDialog owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (this.kind == 1) {
            this.owner.dialog.dismiss();
            return;
        }
        this.owner.startPublish();
    }
}
