/*
 * Applies loaded list results to one of four screens, chosen by kind:
 * FinanView15UltimosLancamentos for 0, FinanView3ParcelasVencemMes for 1,
 * FinanView40ClientesEmAtraso for 2 and FinanView90Vendas for any other value. Each branch sets
 * the screen's badge from position, replaces the adapter contents with items, shows the empty view
 * only when items is empty and then calls done.k(). The FinanView90Vendas branch also rebuilds the
 * printer's menu first and zeroes the count of every menu entry tagged with a Salesperson.
 */
package app.finan.handlers;

import android.view.View;

import com.lannotro.vendas.finan.FinanView15UltimosLancamentos;
import com.lannotro.vendas.finan.FinanView3ParcelasVencemMes;
import com.lannotro.vendas.finan.FinanView40ClientesEmAtraso;
import com.lannotro.vendas.finan.FinanView90Vendas;
import com.lannotro.vendas.finan.FinanViewBase;
import com.lannotro.vendas.menutoolbar.MenuItemData;

import java.util.ArrayList;
import java.util.List;

import app.db.Salesperson;

public final class ListRefreshTask implements Runnable {
    public final FinanViewBase view;
    public final int position;

    public final List items;
    /**
     * Completion callback, called once at the end of every branch after the screen has been
     * updated.
     */
    public final com.android.billingclient.api.p_2 done;
    public final int kind;

    /**
     * The view's class must match kind, because run casts it without checking.
     */
    public ListRefreshTask(FinanViewBase finanViewBase, int position, ArrayList items, com.android.billingclient.api.p_2 done, int i) {
        this.kind = i;
        this.view = finanViewBase;
        this.position = position;
        this.items = items;
        this.done = done;
    }

    public void run() {
        switch (kind) {
            case 0:
                FinanView15UltimosLancamentos screenLancamentos = (FinanView15UltimosLancamentos) view;
                // position is shown as the badge number and is not used as a list index.
                FinanViewBase.setBadgeCount(screenLancamentos.hintNumberView, position);
                screenLancamentos.adapter.clear();
                screenLancamentos.adapter.addAll(items);
                screenLancamentos.adapter.notifyDataSetChanged();
                // INVISIBLE rather than GONE keeps the empty view's space in the layout.
                screenLancamentos.emptyView.setVisibility(items.size() == 0 ? View.VISIBLE : View.INVISIBLE);
                done.k();
                break;
            case 1:
                FinanView3ParcelasVencemMes screenParcelas = (FinanView3ParcelasVencemMes) view;
                FinanViewBase.setBadgeCount(screenParcelas.hintNumber, position);
                screenParcelas.adapter.clear();
                screenParcelas.adapter.addAll(items);
                screenParcelas.adapter.notifyDataSetChanged();
                screenParcelas.emptyView.setVisibility(items.size() == 0 ? View.VISIBLE : View.INVISIBLE);
                done.k();
                break;
            case 2:
                FinanView40ClientesEmAtraso screenClientes40 = (FinanView40ClientesEmAtraso) view;
                FinanViewBase.setBadgeCount(screenClientes40.hintNumber, position);
                screenClientes40.adapter.clear();
                screenClientes40.adapter.addAll(items);
                screenClientes40.adapter.notifyDataSetChanged();
                screenClientes40.emptyView.setVisibility(items.size() == 0 ? View.VISIBLE : View.INVISIBLE);
                done.k();
                break;
            default:
                FinanView90Vendas screenVendas = (FinanView90Vendas) view;
                // The seller menu is rebuilt before the list is refilled.
                screenVendas.printer.renderMenu();
                FinanViewBase.setBadgeCount(screenVendas.hintNumber, position);
                screenVendas.adapter.clear();
                screenVendas.adapter.addAll(items);
                screenVendas.adapter.notifyDataSetChanged();
                screenVendas.emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.INVISIBLE);
                // Entries without a Salesperson tag are left alone, and tagged ones get a count of
                // 0 with false as the second argument.
                for (MenuItemData data : (ArrayList<MenuItemData>) screenVendas.printer.data) {
                    Salesperson salespersonVal = (Salesperson) data.tag;
                    if (salespersonVal == null) continue;
                    data.view.setCount(0, false);
                }
                done.k();
                break;
        }
    }
}
