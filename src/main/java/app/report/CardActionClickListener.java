package app.report;

import android.app.Activity;
import android.view.View;

import app.db.Transaction2;
import com.github.clans.fab.FloatingActionMenu;
import com.lannotro.vendas.R;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.drawer.HomeCartoesActivity;
import com.lannotro.vendas.drawer.HomeContasLancActivity2;
import app.ui3.LancamentoDialog;

/**
 * Handles the floating menu actions on the cards screen. Kind 0 creates a card account, kind 1
 * creates a "D" (despesa) entry, and any other kind creates an "R" (estorno) entry.
 */
public final class CardActionClickListener implements View.OnClickListener {
    public final HomeCartoesActivity homeActivity;
    public final Activity hostActivity;
    public final FloatingActionMenu menu;
    public final int kind;

    public CardActionClickListener(HomeCartoesActivity homeCartoesActivity, Activity activity, FloatingActionMenu floatingActionMenu, int n) {
        this.kind = n;
        this.homeActivity = homeCartoesActivity;
        this.hostActivity = activity;
        this.menu = floatingActionMenu;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                // The new account is typed "CT" (credit card); cardsRefresher is passed so the list
                // can update.
                Conta conta = new Conta();
                conta.tipoConta = "CT";
                HomeCartoesActivity activity = this.homeActivity;
                HomeContasLancActivity2.showCartaoDialog((Activity) view.getContext(), this.hostActivity.getString(R.string.cartao), conta, activity.cardsRefresher);
                this.menu.a(true);
                return;
            }
            case 1: {
                Transaction2 transaction = new Transaction2();
                // Entry kind "D" of type "AV"; the dialog is limited to the despesa option.
                transaction.kind = "D";
                transaction.type = "AV";
                // The callback ids 21 and 22 keep the two entry branches apart.
                DynamicCallback callback = new DynamicCallback(this, 21);
                LancamentoDialog dialog = new LancamentoDialog(this.hostActivity, transaction, callback);
                HomeCartoesActivity activity = this.homeActivity;
                dialog.showContas(activity.accountFilter.getContasWithP());
                dialog.selectDespesaOnly();
                // Both entry branches relabel the radios with the same strings, whichever type is
                // preselected: the receita radio reads as a reversal of a card expense.
                dialog.receitaRadio.setText(activity.getString(R.string.estorno2));
                dialog.despesaRadio.setText(activity.getString(R.string.despesa));
                dialog.showDialog();
                this.menu.a(true);
                return;
            }
            default: {
                Transaction2 transaction = new Transaction2();
                transaction.kind = "R";
                transaction.type = "AV";
                DynamicCallback callback = new DynamicCallback(this, 22);
                LancamentoDialog dialog = new LancamentoDialog(this.hostActivity, transaction, callback);
                HomeCartoesActivity activity = this.homeActivity;
                dialog.showContas(activity.accountFilter.getContasWithP());
                dialog.selectReceitaOnly();
                dialog.receitaRadio.setText(activity.getString(R.string.estorno2));
                dialog.despesaRadio.setText(activity.getString(R.string.despesa));
                dialog.showDialog();
                this.menu.a(true);
                return;
            }
        }
    }
}
