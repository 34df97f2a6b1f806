package app.sales.callback;

import android.app.Activity;
import android.content.DialogInterface;

import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.drawer.HomeReceitasDespesasActivity;
import com.lannotro.vendas.finan.FinanView15UltimosLancamentos;

import app.adapter.ValueCallback;
import app.db.Transaction2;

/**
 * Kind 8, the account picker of an entry of the latest entries card: the entry moves to the
 * account picked, and once it has moved the card is shown again and the options dialog closes.
 */
public final class LancamentoCallback implements ValueCallback {
    public final int kind;
    public final FinanView15UltimosLancamentos view;
    public final Activity activity;
    public final Transaction2 entry;
    public final DialogInterface dialog;

    public LancamentoCallback(FinanView15UltimosLancamentos view, Activity activity, Transaction2 entry,
                              DialogInterface dialog, int kind) {
        this.kind = kind;
        this.view = view;
        this.activity = activity;
        this.entry = entry;
        this.dialog = dialog;
    }

    @Override
    public void onValue(Object conta) {
        HomeReceitasDespesasActivity.moverLancamentoParaConta(activity, (Conta) conta, entry, moved -> {
            view.refresh();
            dialog.dismiss();
        });
    }
}
