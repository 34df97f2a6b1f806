/*
 * Runs one of three click actions, chosen by the type fixed at construction. Type 0 gets a
 * YoutubeHelper from ApiRequestFactory, gives it the clicked view's context and a fixed key, then
 * calls openInYoutube(true). Type 1 fills an AppHelper with the view's context and the app's store
 * URL and copies that URL to the clipboard. Any other type calls SharedHelpers.t with a fixed
 * string.
 */
package app.report;

import android.support.v4.media.session.SharedHelpers;
import android.view.View;

import app.sales.callback.ApiRequestFactory;
import app.tips.AppHelper;

import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeFormaCobEdicaoActivity;

public final class ActionClickListener2 implements View.OnClickListener {
    public final int type;

    public ActionClickListener2(int type) {
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        YoutubeHelper config;
        switch (this.type) {
            case 0:
                int defaultValue = HomeFormaCobEdicaoActivity.DEFAULT_VALUE;
                config = ApiRequestFactory.create();
                // The helper needs the context and key set before openInYoutube is called.
                config.context = view.getContext();
                config.dbKey = "PLUeDTaw5lBIpOCQzs1DEQS3e3VquhQhn1";
                config.openInYoutube(true);
                break;
            case 1:
                AppHelper helper = SharedHelpers.a();
                helper.context = view.getContext();
                helper.data = VMApp.getPlayStoreUrl();
                helper.copyTextToClipboard();
                break;
            default:
                SharedHelpers.t("teste");
        }
    }
}
