package app.report;

import android.app.Activity;
import android.content.DialogInterface;

import com.lannotro.vendas.dao.Conta;

import java.util.ArrayList;

import callbacks.ObjectListener;

/**
 * The account picked in the "move to" list of HomeVendasMesGraficoActivity. The labels were built
 * from contas in the same order, so which indexes it directly; the dialog closes and the listener
 * receives the chosen Conta.
 */
public final class AccountChoiceListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final Conta existingAccount;
    public final ObjectListener listener;
    public final Object sessao;
    public final ArrayList contas;

    public AccountChoiceListener(Activity activity, Conta existingAccount, ObjectListener listener, Object sessao, ArrayList contas) {
        this.activity = activity;
        this.existingAccount = existingAccount;
        this.listener = listener;
        this.sessao = sessao;
        this.contas = contas;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Conta conta = (Conta) this.contas.get(which);
        dialog.dismiss();
        this.listener.onComplete(conta);
    }
}
