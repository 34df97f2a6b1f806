/*
 * Resets a list screen when its SearchView closes, with kind choosing which activity or fragment
 * the target is and which reload runs. Most kinds clear a query string and reload every time.
 * Kinds 4, 6 and 11 instead check a flag that marks an applied search, and reload only when it was
 * set, clearing it first. Any kind above 11 treats the target as UltimosLancamentosActivity, so a
 * kind that does not match the target's type fails with ClassCastException.
 */
package app.report;

import android.widget.SearchView;

import com.lannotro.vendas.drawer.CartPedidosActivity;
import com.lannotro.vendas.drawer.FinanPagamentosActivity;
import com.lannotro.vendas.drawer.FinanTitulosEfetuadosPendentesActivity;
import com.lannotro.vendas.drawer.FinanTitulosEmAbertoActivity;
import com.lannotro.vendas.drawer.FinanTitulosPrevistoActivity2;
import com.lannotro.vendas.drawer.FinanVendasActivity;
import com.lannotro.vendas.drawer.HomeCaixaDiarioActivity;
import com.lannotro.vendas.drawer.HomeLancSubCategoriasActivity;
import com.lannotro.vendas.drawer.HomeLstCartActivity;
import com.lannotro.vendas.drawer.HomeReceitasDespesasActivity;
import com.lannotro.vendas.drawer.UltimosLancamentosActivity;

public final class SearchCloseListener implements SearchView.OnCloseListener {
    public final int kind;
    public final Object target;

    public SearchCloseListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onClose() {
        switch (kind) {
            case 0: {
                CartPedidosActivity act = (CartPedidosActivity) target;
                act.query = "";
                act.refreshList();
                // Returning false tells SearchView to run its own close handling as well, clearing
                // the text and collapsing. Every branch does the same.
                return false;
            }
            case 1: {
                FinanPagamentosActivity act = (FinanPagamentosActivity) target;
                act.query = "";
                act.reload();
                return false;
            }
            case 2: {
                FinanTitulosEfetuadosPendentesActivity act = (FinanTitulosEfetuadosPendentesActivity) target;
                act.query = "";
                act.reloadTitles();
                return false;
            }
            case 3: {
                FinanTitulosEmAbertoActivity act = (FinanTitulosEmAbertoActivity) target;
                act.query = "";
                act.loadData();
                return false;
            }
            case 4: {
                FinanTitulosPrevistoActivity2 act = (FinanTitulosPrevistoActivity2) target;
                // If the flag is already false, nothing reloads, so closing a search that was
                // never applied leaves the current filters and list unchanged.
                if (act.searchActive) {
                    act.searchActive = false;
                    act.aplicarFiltros();
                }
                return false;
            }
            case 5: {
                FinanVendasActivity act = (FinanVendasActivity) target;
                act.query = "";
                act.reloadData();
                return false;
            }
            case 6: {
                TitulosFinanceiroFragment act = (TitulosFinanceiroFragment) target;
                if (act.buscaAtiva) {
                    act.buscaAtiva = false;
                    // Reapplies the fragment's current filter type, tipoFiltro, now that the
                    // search no longer applies.
                    act.aplicarFiltro(act.tipoFiltro);
                }
                return false;
            }
            case 7: {
                HomeCaixaDiarioActivity act = (HomeCaixaDiarioActivity) target;
                act.searchQuery = "";
                act.reloadEntries();
                return false;
            }
            case 8: {
                HomeLancSubCategoriasActivity act = (HomeLancSubCategoriasActivity) target;
                act.query = "";
                act.loadList();
                return false;
            }
            case 9: {
                HomeLstCartActivity act = (HomeLstCartActivity) target;
                act.query = "";
                act.loadList();
                return false;
            }
            case 10: {
                HomeReceitasDespesasActivity act = (HomeReceitasDespesasActivity) target;
                act.query = "";
                act.loadLancamentos();
                return false;
            }
            case 11: {
                OrdersFragment act = (OrdersFragment) target;
                if (act.searchSubmitted) {
                    act.searchSubmitted = false;
                    // The last-moves filter is applied before reloadOrders runs.
                    act.applyLastMovesFilter();
                    act.reloadOrders();
                }
                return false;
            }
            default: {
                UltimosLancamentosActivity act = (UltimosLancamentosActivity) target;
                act.query = "";
                act.loadLancamentos();
                return false;
            }
        }
    }
}
