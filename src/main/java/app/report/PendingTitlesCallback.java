/*
 * Bridges two callback events to static title actions of HomeReceitasDespesasActivity for one
 * payment title. A toggle calls excluirTituloComBaixas with the Boolean and a DynamicCallback in
 * mode 8. A value event calls moverTitulo through the stored activity, wrapping the value in a
 * CallbackDispatcher3 in mode 5.
 */
package app.report;

import android.app.Activity;

import app.adapter.ActionClickListener;
import app.adapter.ToggleCallback;
import app.adapter.ValueCallback;
import app.db.PaymentTitle;
import app.sales.callback.CallbackDispatcher3;

import com.lannotro.vendas.drawer.FinanTitulosEfetuadosPendentesActivity;
import com.lannotro.vendas.drawer.HomeReceitasDespesasActivity;

public final class PendingTitlesCallback
implements ValueCallback,
ToggleCallback {
    public final ActionClickListener activity;
    public final Activity loader;
    public final PaymentTitle titulo;

    public PendingTitlesCallback(ActionClickListener actionClickListener, FinanTitulosEfetuadosPendentesActivity activity, PaymentTitle paymentTitle) {
        this.activity = actionClickListener;
        this.loader = activity;
        this.titulo = paymentTitle;
    }

    /**
     * Same as the other constructor, with the last two arguments swapped.
     */
    public PendingTitlesCallback(ActionClickListener actionClickListener, PaymentTitle paymentTitle, FinanTitulosEfetuadosPendentesActivity activity) {
        this.activity = actionClickListener;
        this.titulo = paymentTitle;
        this.loader = activity;
    }

    @Override
    public final void onToggled(Boolean bl) {
        // Unboxing a null Boolean here throws NullPointerException.
        boolean value = bl;
        DynamicCallback dynamicCallback = new DynamicCallback(this, 8);
        HomeReceitasDespesasActivity.excluirTituloComBaixas(this.titulo, value, dynamicCallback);
    }

    @Override
    public final void onValue(Object object) {
        CallbackDispatcher3 callbackDispatcher3 = new CallbackDispatcher3(5, this, object);
        // The received object goes to the dispatcher, not to moverTitulo itself.
        HomeReceitasDespesasActivity.moverTitulo(this.loader, this.titulo, callbackDispatcher3);
    }
}
