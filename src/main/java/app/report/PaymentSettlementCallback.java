/*
 * Handles the two results of an action on one settlement shown in
 * FinanTitulosEfetuadosPendentesActivity, which must be the presenter's target for the casts to
 * hold. onValue reloads the default account group and the title list, then shows feedback with the
 * icon of the settlement's title. onDateAmount changes the settlement date: it writes the chosen
 * date as yyyy-MM-dd to dt_baixa in titulos_baixas and to dt_lanc in contas_lanc, matching rows by
 * idbaixa against entry.titleId, and then reloads the list.
 */
package app.report;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.lannotro.vendas.drawer.FinanTitulosEfetuadosPendentesActivity;

import java.util.HashMap;

import app.adapter.ActionClickListener;
import app.adapter.DateAmountCallback;
import app.adapter.ValueCallback;
import app.db.DatabaseHelper;
import app.db.Settlement;
import app.db.Transaction2;
import app.finan.handlers.AccountGroups;
import app.tips.AppHelper;
import app.ui2.DateValue;
import app.ui2.LedgerUtils;

public final class PaymentSettlementCallback implements DateAmountCallback, ValueCallback {
    public final Settlement entry;
    public final Activity activity;
    public final ActionClickListener presenter;

    public PaymentSettlementCallback(ActionClickListener presenter, FinanTitulosEfetuadosPendentesActivity activity, Settlement entry) {
        this.presenter = presenter;
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public void onValue(Object obj) {
        ((FinanTitulosEfetuadosPendentesActivity) this.presenter.target).getClass();
        AccountGroups.reloadDefaultGroup();
        ((FinanTitulosEfetuadosPendentesActivity) this.presenter.target).reloadTitles();
        // entry.titleRef must already be loaded here, since its icon is read directly from it.
        AppHelper.getInstance(this.activity).showImageFeedback(this.entry.titleRef.iconResource());
    }

    @Override
    public void onDateAmount(DateValue date, double d) {
        DatabaseHelper database = DatabaseHelper.getInstance(activity);
        String idText = String.valueOf(this.entry.titleId);
        String recebDeLabel = LedgerUtils.labelRecebDe;
        SQLiteDatabase writableDatabase = database.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("dt_baixa", date.formatPattern("yyyy-MM-dd"));
        // Both updates use the same id and the same date string, so matching rows in both tables
        // end up with the same date.
        writableDatabase.update("titulos_baixas", contentValues, "idbaixa=?", new String[]{idText});
        ContentValues contentValues2 = new ContentValues();
        HashMap valueMap = Transaction2.cache;
        contentValues2.put("dt_lanc", date.formatPattern("yyyy-MM-dd"));
        writableDatabase.update("contas_lanc", contentValues2, "idbaixa=?", new String[]{idText});
        ((FinanTitulosEfetuadosPendentesActivity) this.presenter.target).reloadTitles();
    }
}
