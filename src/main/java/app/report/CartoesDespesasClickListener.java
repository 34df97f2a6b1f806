/*
 * Handles three kinds of taps on the card and expense screen, chosen by the `type` given at
 * construction. Type 0 opens `FinanTitulosPrevistoActivity2` for the screen's account and period.
 * Type 1 opens a dialog for entering a new account balance. Any other type moves the screen's
 * period back or forward and reloads the account. Every branch reads its state (`conta`,
 * `periodo`, the arrow views and the label) from the same `HomeCartoesDespesasActivity`.
 */
package app.report;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;

import app.finan.handlers.AccountGroups;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui3.ValueEntryDialog;
import com.lannotro.vendas.R;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.drawer.FinanTitulosPrevistoActivity2;
import com.lannotro.vendas.drawer.HomeCartoesDespesasActivity;

public final class CartoesDespesasClickListener implements View.OnClickListener {

    public final HomeCartoesDespesasActivity activity;
    public final int type;

    public CartoesDespesasClickListener(
            HomeCartoesDespesasActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                HomeCartoesDespesasActivity activity = this.activity;
                Intent it = new Intent(activity, FinanTitulosPrevistoActivity2.class);
                it.putExtra(Conta.EXTRA_ID, activity.conta.id);
                // The current user ids from `AccountGroups.currentUserIds` are joined into one
                // text extra, so the opened screen gets them all in a single value.
                it.putExtra("IDSUSUARIO_COMMATEXT",
                        PdfShareUtils.joinIds(AccountGroups.currentUserIds()));
                // The title joins the screen title and the period label with a space. The period's
                // mode and its current time in milliseconds go as separate extras, so the period
                // shown here travels with the intent.
                it.putExtra("title", activity.getTitle() + " " + activity.periodo.getLabel());
                it.putExtra("navmode", activity.periodo.mode);
                it.putExtra("timeinmillis", activity.periodo.current.getTimeInMillis());
                activity.startActivity(it);
                return;
            case 1:
                activity = this.activity;
                Conta conta = activity.conta;
                DynamicCallback callback = new DynamicCallback(this, 26);
                // The dialog starts at the account's current `saldo`, and `BalanceAdjustListener`
                // gets the account and the callback that act on the entered value.
                ValueEntryDialog entryDialog = new ValueEntryDialog(activity, new DateValue(2),
                        conta.saldo, new BalanceAdjustListener(activity, conta, callback, 0));
                AlertDialog dialog = entryDialog.dialog;
                dialog.setTitle(activity.getString(R.string.definir_saldo));
                // `allowNegative` is set along with the signed input type below, so a balance
                // below zero can be typed and accepted.
                entryDialog.allowNegative = true;
                // signed decimal number input
                entryDialog.valueField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                dialog.show();
                // The positive button only exists after `show()`. Setting `okClickListener`
                // directly on it replaces `AlertDialog`'s own handler, so pressing OK no longer
                // closes the dialog by itself.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(entryDialog.okClickListener);
                return;
            default:
                activity = this.activity;
                // Only the left arrow goes back. Any other view that uses this listener moves the
                // period forward.
                if (v == activity.imgMesLeft) {
                    activity.periodo.previous();
                } else {
                    activity.periodo.next();
                }
                // The label is updated before the reload, so it already shows the new period while
                // the account data is loading.
                activity.txtMes.setText(activity.periodo.getLabel());
                activity.carregarUltimaConta();
        }
    }
}
