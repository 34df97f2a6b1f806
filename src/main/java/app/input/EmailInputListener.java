package app.input;

import android.app.Activity;

import com.lannotro.vendas.VMApp;

import app.adapter.StringCallback;
import app.report.BoletoGenerator;
import app.tips.AppHelper;
import app.ui3.ClickDispatcher;

/**
 * The e-mail typed on the invitations screen: the invitation goes to it by e-mail, with the text
 * that the other invitation buttons share.
 */
public final class EmailInputListener implements StringCallback {
    public final ClickDispatcher dispatcher;

    public EmailInputListener(ClickDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void onMessage(String email) {
        AppHelper help = android.support.v4.media.session.SharedHelpers.a();
        help.context = (Activity) dispatcher.payload;
        help.view = VMApp.getAppName();
        help.data = BoletoGenerator.getShareData();
        help.items = email;
        help.shareByEmail();
    }
}
