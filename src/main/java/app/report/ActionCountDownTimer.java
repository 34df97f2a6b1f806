/*
 * A one-shot timer that waits 600 ms after start() and then runs one deferred action picked by
 * kind. Most kinds store a search string on a screen and reload its list or restart its loader.
 * Others run a fresh SearchFilter over the screen's adapter. One kind passes a SaleDraft to an
 * order screen. onTick does nothing, so onFinish is the only place work happens, and the
 * constructor's three values are fixed for the timer's life.
 */
package app.report;

import android.os.CountDownTimer;
import android.text.Editable;

import com.lannotro.vendas.drawer.AcessosSiteItensActivity;
import com.lannotro.vendas.drawer.CartPedidosActivity;
import com.lannotro.vendas.drawer.CartProdutosActivity;
import com.lannotro.vendas.drawer.CarteirasEmpresasActivity;
import com.lannotro.vendas.drawer.HomeAtualizacaoPrecosActivity;
import com.lannotro.vendas.drawer.HomeDoctoLotesEntradaActivity;
import com.lannotro.vendas.drawer.HomeLstCartActivity;
import com.lannotro.vendas.drawer.HomeLstComprasActivity;
import com.lannotro.vendas.drawer.HomeLstEmpresasActivity;
import com.lannotro.vendas.drawer.HomeLstMovimClientesActivity;
import com.lannotro.vendas.drawer.HomeLstProdutosActivity;
import com.lannotro.vendas.drawer.HomeLstTabPrecosItensActivity;
import com.lannotro.vendas.drawer.HomeLstTabPrecosProdutosActivity;
import com.lannotro.vendas.drawer.OFXReaderActivity;
import com.lannotro.vendas.tutorial.YouTubeTutorial;

import app.db.SaleDraft;
import app.loader.LoaderManager2;
import app.movies.MovieAdapter;
import app.search.PricingEngine;
import app.ui.CompanyListAdapter;
import app.ui.EmpresaAdapter;
import app.ui.PedidoTextWatcher;
import app.ui.SearchFilter;
import app.ui.SelectionAdapter;
import app.ui2.RouteItemDialog;
import app.ui3.DebounceTextWatcher;
import app.ui3.ProductSearchDialog;
import app.ui4.PriceUpdateAdapter;
import app.ui4.ProductListAdapter;

public final class ActionCountDownTimer extends CountDownTimer {
    /**
     * Selects the branch in onFinish: 0 through 16 each have their own case, and any other value
     * falls to the default branch, which searches a ProductSearchDialog.
     */
    public final int kind;
    /**
     * Object the action runs on; its required class depends on kind. It is a screen for kinds 0 to
     * 13 and 15, a PedidoTextWatcher for 14, and a DebounceTextWatcher for 16 and the default.
     */
    public final Object target;
    /**
     * Data for the action: a String query for kinds 0 to 13 and 15, a SaleDraft for 14, and an
     * Editable for 16 and the default.
     */
    public final Object payload;

    public ActionCountDownTimer(int kind, Object target, Object payload) {
        // Total time 600 ms and tick interval 500 ms, so onFinish fires once about 600 ms after
        // start(); with onTick empty, the interval has no visible effect.
        super(600, 500);
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }


    @Override
    public final void onTick(long millisUntilFinished) {
    }

    private final void ignoreTickA(long millis) {
    }

    private final void ignoreTickB(long millis) {
    }

    private final void ignoreTickC(long millis) {
    }

    private final void ignoreTickD(long millis) {
    }

    private final void ignoreTickE(long millis) {
    }

    private final void ignoreTickF(long millis) {
    }

    private final void ignoreTickG(long millis) {
    }

    private final void ignoreTickH(long millis) {
    }

    private final void ignoreTickI(long millis) {
    }

    private final void ignoreTickJ(long millis) {
    }

    private final void ignoreTickK(long millis) {
    }

    private final void ignoreTickL(long millis) {
    }

    private final void ignoreTickM(long millis) {
    }

    private final void ignoreTickN(long millis) {
    }

    private final void ignoreTickO(long millis) {
    }

    private final void ignoreTickP(long millis) {
    }

    private final void ignoreTickQ(long millis) {
    }

    private final void ignoreTickR(long millis) {
    }

    @Override
    public final void onFinish() {
        // Each case casts target and payload to the classes its kind implies. A wrong pairing is
        // not caught when the timer is built and only fails here, as a ClassCastException when the
        // timer ends.
        switch (kind) {
            case 0: {
                AcessosSiteItensActivity activity = (AcessosSiteItensActivity) target;
                String query = (String) payload;
                // The query is stored on the screen before the reload call, so the reload reads
                // the new text rather than the previous one.
                activity.query = query;
                activity.reload();
                return;
            }
            case 1: {
                CartPedidosActivity activity = (CartPedidosActivity) target;
                String query = (String) payload;
                activity.query = query;
                activity.refreshList();
                return;
            }
            case 2: {
                CartProdutosActivity activity = (CartProdutosActivity) target;
                String query = (String) payload;
                activity.query = query;
                // Restarting the loader makes it query again using the query field just set; kinds
                // 2 and 3 take the same path with the same loader id.
                LoaderManager2.getInstance(activity).restartLoader(6, activity);
                return;
            }
            case 3: {
                CarteirasEmpresasActivity activity = (CarteirasEmpresasActivity) target;
                String query = (String) payload;
                activity.query = query;
                LoaderManager2.getInstance(activity).restartLoader(6, activity);
                return;
            }
            case 4: {
                HomeAtualizacaoPrecosActivity activity = (HomeAtualizacaoPrecosActivity) target;
                PriceUpdateAdapter adapter = activity.itemAdapter;
                // Filter cases build a new SearchFilter around whatever adapter the screen holds
                // when the timer ends, not when the timer was created, and the query is applied
                // through it.
                SearchFilter filter = new SearchFilter(adapter, 15);
                String query = (String) payload;
                filter.filter(query);
                return;
            }
            case 5: {
                HomeDoctoLotesEntradaActivity activity = (HomeDoctoLotesEntradaActivity) target;
                String query = (String) payload;
                activity.query = query;
                activity.loadData();
                return;
            }
            case 6: {
                HomeLstCartActivity activity = (HomeLstCartActivity) target;
                String query = (String) payload;
                activity.query = query;
                activity.reloadList();
                return;
            }
            case 7: {
                HomeLstComprasActivity activity = (HomeLstComprasActivity) target;
                String query = (String) payload;
                // This screen keeps its text in searchQuery rather than query, so it must be set
                // here for reloadList to see it.
                activity.searchQuery = query;
                activity.reloadList();
                return;
            }
            case 8: {
                HomeLstEmpresasActivity activity = (HomeLstEmpresasActivity) target;
                String query = (String) payload;
                activity.query = query;
                activity.reloadList();
                return;
            }
            case 9: {
                HomeLstMovimClientesActivity activity = (HomeLstMovimClientesActivity) target;
                EmpresaAdapter adapter = activity.adapter;
                SearchFilter filter = new SearchFilter(adapter, 3);
                String query = (String) payload;
                filter.filter(query);
                return;
            }
            case 10: {
                HomeLstProdutosActivity activity = (HomeLstProdutosActivity) target;
                String query = (String) payload;
                activity.query = query;
                activity.reloadList();
                return;
            }
            case 11: {
                HomeLstTabPrecosItensActivity activity = (HomeLstTabPrecosItensActivity) target;
                String query = (String) payload;
                // Here the text goes to the screen's filtro field, and restartLoader() is what
                // re-runs the query.
                activity.filtro = query;
                activity.restartLoader();
                return;
            }
            case 12: {
                HomeLstTabPrecosProdutosActivity activity = (HomeLstTabPrecosProdutosActivity) target;
                ProductListAdapter adapter = activity.adapter;
                SearchFilter filter = new SearchFilter(adapter, 21);
                String query = (String) payload;
                filter.filter(query);
                return;
            }
            case 13: {
                OFXReaderActivity activity = (OFXReaderActivity) target;
                SelectionAdapter adapter = activity.adapter;
                SearchFilter filter = new SearchFilter(adapter, 19);
                String query = (String) payload;
                filter.filter(query);
                return;
            }
            case 14: {
                PedidoTextWatcher tw = (PedidoTextWatcher) target;
                SaleDraft draft = (SaleDraft) payload;
                // Kind 14 does no search: the SaleDraft goes to the activity held by the watcher,
                // which adds the item with its quantity.
                tw.activity.addItemWithQty(draft);
                return;
            }
            case 15: {
                YouTubeTutorial activity = (YouTubeTutorial) target;
                MovieAdapter adapter = activity.adapter;
                SearchFilter filter = new SearchFilter(adapter, 13);
                String query = (String) payload;
                filter.filter(query);
                return;
            }
            case 16: {
                DebounceTextWatcher tw = (DebounceTextWatcher) target;
                // Kinds 16 and the default reach their dialog through the watcher's own target
                // field. Here that target must be a RouteItemDialog whose adapter is a
                // CompanyListAdapter.
                RouteItemDialog dialog = (RouteItemDialog) tw.target;
                CompanyListAdapter adapter = (CompanyListAdapter) dialog.adapter;
                SearchFilter filter = new SearchFilter(adapter, 2);
                Editable s = (Editable) payload;
                // The Editable is passed to the filter as it is, without converting it to a String
                // first.
                filter.filter(s);
                return;
            }
            default: {
                DebounceTextWatcher tw = (DebounceTextWatcher) target;
                ProductSearchDialog sd = (ProductSearchDialog) tw.target;
                Editable s = (Editable) payload;
                String str = s.toString();
                // The text is first saved on the dialog and then read back from the dialog's
                // searchText for filtering, so the filter and the dialog hold the same string.
                sd.searchText = str;
                PricingEngine engine = sd.adapter;
                int a = 23;
                SearchFilter filter = new SearchFilter(engine, a);
                str = ((ProductSearchDialog) tw.target).searchText;
                filter.filter(str);
                return;
            }
        }
    }
}
