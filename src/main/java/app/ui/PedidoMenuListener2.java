package app.ui;

import android.view.MenuItem;

import com.lannotro.vendas.pedido.MenuButtonView;

// Desc: Esta interface indica que a classe que a implementa
// poderá responder a cliques em itens de um MenuButtonView
public interface PedidoMenuListener2 {
    /**
     * The menu button that owns the item is passed along, so one listener can serve several
     * buttons.
     */
    void onMenuItemSelected(MenuButtonView menuButtonView, MenuItem item);
}
