/*
 * Routes taps on the income, expense and card summary card. Actions 0 and 1 both open
 * HomeReceitasDespesasActivity and differ only in the RECEITA_DESPESA extra. Action 2 opens
 * HomeCartoesActivity for a result, and any other action toggles the card. Every launch passes the
 * current account group, navigation mode and period time in milliseconds.
 */
package app.finan.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lannotro.vendas.drawer.HomeCartoesActivity;
import com.lannotro.vendas.drawer.HomeReceitasDespesasActivity;
import com.lannotro.vendas.finan.FinanView1ReceitaDesdespesaCartao;

public final class CartaoNavigationListener implements View.OnClickListener {
    public final int action;
    public final FinanView1ReceitaDesdespesaCartao cartao;

    public CartaoNavigationListener(FinanView1ReceitaDesdespesaCartao cartao, int action) {
        this.action = action;
        this.cartao = cartao;
    }

    @Override
    public void onClick(View view) {
        FinanView1ReceitaDesdespesaCartao cartaoView = cartao;
        Activity activity;
        Context context;
        Intent intent;
        switch (this.action) {
            case 0:
                // Intents are built on the application context but started through the view's own
                // context.
                context = cartaoView.getContext().getApplicationContext();
                intent = new Intent(context, HomeReceitasDespesasActivity.class);
                // This value, "R", is the only difference from action 1, which passes "D".
                intent.putExtra("RECEITA_DESPESA", "R");
                intent.putExtra("grupo", cartaoView.homeHandler.getAccountGroups().currentGroup);
                intent.putExtra("navmode", cartaoView.titleProvider.getPeriod().mode);
                intent.putExtra("timeinmillis", cartaoView.titleProvider.getPeriod().current.getTimeInMillis());
                cartaoView.getContext().startActivity(intent);
                break;
            case 1:
                context = cartaoView.getContext().getApplicationContext();
                intent = new Intent(context, HomeReceitasDespesasActivity.class);
                intent.putExtra("RECEITA_DESPESA", "D");
                intent.putExtra("grupo", cartaoView.homeHandler.getAccountGroups().currentGroup);
                intent.putExtra("navmode", cartaoView.titleProvider.getPeriod().mode);
                intent.putExtra("timeinmillis", cartaoView.titleProvider.getPeriod().current.getTimeInMillis());
                cartaoView.getContext().startActivity(intent);
                break;
            case 2:
                context = cartaoView.getContext().getApplicationContext();
                intent = new Intent(context, HomeCartoesActivity.class);
                intent.putExtra("grupo", cartaoView.homeHandler.getAccountGroups().currentGroup);
                intent.putExtra("navmode", cartaoView.titleProvider.getPeriod().mode);
                intent.putExtra("timeinmillis", cartaoView.titleProvider.getPeriod().current.getTimeInMillis());
                // Unlike the other branches, this one needs the view's context to be an Activity.
                // startActivityForResult is called on it with request code 1, so the result
                // returns to that Activity.
                activity = (Activity) cartaoView.getContext();
                activity.startActivityForResult(intent, 1);
                break;
            default:
                cartaoView.toggleVisible();
                break;
        }
    }
}
