/*
 * Click handler for the share screen that acts on the text from FireShareActivity.getShareText.
 * Mode 0 copies that text to the clipboard and confirms with a toast. Any other mode passes the
 * activity and the text to an AppHelper and shares by email. The mode is fixed at construction, so
 * one listener always does the same action.
 */
package app.ui4;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.lannotro.vendas.FireShareActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.tips.AppHelper;
import app.util.SqlBuilder;

public final class ShareClickListener implements View.OnClickListener {
    public final int mode;
    public final FireShareActivity activity;

    public ShareClickListener(FireShareActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        FireShareActivity activity = this.activity;
        switch (this.mode) {
            case 0: {
                int i = FireShareActivity.DEFAULT_POSITION;
                ClipboardManager clipboard = (ClipboardManager) VMApp.currentApp.getApplicationContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(VMApp.currentApp.getString(R.string.compartilhar),
                        FireShareActivity.getShareText());
                // The clipboard service can be null. In that case nothing is copied and no toast
                // is shown, so the click ends silently.
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                    Context applicationContext = VMApp.currentApp.getApplicationContext();
                    SqlBuilder.showToast(VMApp.currentApp, R.string.copiado_para_a_area_de_transferencia, applicationContext, 0);
                }
                return;
            }
            default: {
                int i2 = FireShareActivity.DEFAULT_POSITION;
                // The context and data fields are set on the helper before shareByEmail is called.
                AppHelper helper = android.support.v4.media.session.SharedHelpers.a();
                helper.context = activity;
                helper.data = FireShareActivity.getShareText();
                helper.shareByEmail();
                return;
            }
        }
    }
}
