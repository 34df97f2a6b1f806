/*
 * Click handler for a list row: type 0 opens the history dialog for the held item's company id,
 * and any other type fills a shared AppHelper and emails the item a birthday message. Both paths
 * read holder.item at click time, so it must be set by then.
 */
package app.report;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.db.CompanyProfile;
import app.tips.AppHelper;
import app.ui3.EntityHistoryDialog;

public final class DialogClickListener2 implements View.OnClickListener {
    public final int type;

    public final androidx.appcompat.app.ScreenListAdapter context;
    public final SelectionHolder holder;

    public DialogClickListener2(androidx.appcompat.app.ScreenListAdapter context, SelectionHolder holder, int type) {
        this.type = type;
        this.context = context;
        this.holder = holder;
    }

    @Override
    public final void onClick(final View v) {
        switch (this.type) {
            case 0:
                new EntityHistoryDialog((Activity) this.context.d, this.holder.item.idEmpresa).show();
                break;
            default:
                // The helper's context, items and data are all assigned before shareByEmail, the
                // call that uses them.
                AppHelper helper = android.support.v4.media.session.SharedHelpers.a();
                helper.context = (Context) this.context.d;
                helper.items = this.holder.item.email;
                helper.data = CustomerBalanceReport.buildBirthdayMessage((CompanyProfile) this.context.f, this.holder.item);
                helper.shareByEmail();
                break;
        }
    }

}
