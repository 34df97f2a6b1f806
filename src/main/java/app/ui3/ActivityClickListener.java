/*
 * Routes a click to one of three actions chosen by mode, which is fixed at construction. Both
 * sharing branches fill the helper in the same order: the activity as context, then the share
 * data, then the share call. The share call therefore runs only after both fields are assigned.
 */
package app.ui3;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.ui.ResultCallback;
import app.report.BoletoGenerator;
import app.tips.AppHelper;
import app.ui4.InviteConfigs;

/**
 * mode selects the action: 0 runs a ScreenHolder with no callback, 1 shares the invite data through
 * WhatsApp, and any other value shares it by email.
 */
public final class ActivityClickListener implements View.OnClickListener {
    public final Activity activity;
    public final int mode;

    public ActivityClickListener(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                new com.bumptech.glide.ScreenHolder((Context) this.activity, (ResultCallback) null).w();
                break;
            case 1:
                AppHelper help = android.support.v4.media.session.SharedHelpers.a();
                help.context = this.activity;
                // getClass() throws NullPointerException when InviteConfigs.instance is null, so
                // the share stops here before any data is read.
                InviteConfigs.instance.getClass();
                help.data = BoletoGenerator.getShareData();
                help.shareToWhatsApp();
                break;
            default:
                AppHelper help_ = android.support.v4.media.session.SharedHelpers.a();
                help_.context = this.activity;
                InviteConfigs.instance.getClass();
                help_.data = BoletoGenerator.getShareData();
                help_.shareByEmail();
                break;
        }
    }
}
