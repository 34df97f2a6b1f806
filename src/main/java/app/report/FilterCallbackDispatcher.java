/*
 * Turns a selection from a picker into an order filter on an OrdersFragment and reloads the
 * orders. The tag, salesperson and JSON callbacks set queryFilter and filterJson and only then
 * call reloadOrders. The tag and salesperson callbacks build a JSON object whose TAG_FILTRO equals
 * the new queryFilter, while onJson stores the received JSON as it is unless License.isBlocked()
 * is true. Kind is read only in onList.
 */
package app.report;

import android.widget.Toast;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.JsonCallback;
import app.adapter.ListCallback;
import app.adapter.ListCallback2;
import app.adapter.ValueCallback;
import app.db.License;
import app.db.Salesperson;
import app.db.TagCatalog;

/** Implements the order filter callbacks; each one updates the filter of {@code fragment} and reloads it. */
public final class FilterCallbackDispatcher
        implements ListCallback2, ListCallback, ValueCallback, JsonCallback {
    /**
     * Read only by onList.
     */
    public final int kind;
    public final OrdersFragment fragment;
    public FilterCallbackDispatcher(OrdersFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
    @Override
    public void onList(ArrayList arg0) {
        // Orders are reloaded before the list is handed on with the fragment's activity.
        switch (this.kind) {
            case 1: {
                    final OrdersFragment _this = this.fragment;
                    _this.reloadOrders();
                    new androidx.appcompat.widget.u2_2(_this.getActivity(), arg0).s();
                    return;
                }
            default: {
                    final OrdersFragment _this = this.fragment;
                    _this.reloadOrders();
                    new androidx.appcompat.widget.u2_2(_this.getActivity(), arg0).s();
                    return;
                }
        }
    }
    @Override
    public void onJson(org.json.JSONObject arg0) {
        final OrdersFragment _this = this.fragment;
        try {
            final JSONObject object = arg0;
            // When blocked, the filter fields are left untouched and nothing reloads; a
            // BoletoGenerator is shown instead.
            if (License.isBlocked()) {
                new BoletoGenerator(_this.getActivity()).show();
            }
            else {
                // The received object is stored as given, without a TAG_FILTRO entry being added.
                _this.queryFilter = "FILTRO_VERSAO_PRO";
                _this.filterJson = object.toString();
                _this.reloadOrders();
            }
        }
        catch (final Exception err_2) {
            err_2.printStackTrace();
        }
    }
    @Override
    public void onListReady(ArrayList arg0) {
        final OrdersFragment _this = this.fragment;
        // An empty selection keeps the current filter and triggers no reload.
        if (arg0.size() == 0) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("TAG_FILTRO", "FILTRO_TAGS");
            // The selected tags are joined into a single value by TagCatalog.joinIds.
            object.put("TEXTO_TAGS", TagCatalog.joinIds(arg0));
            _this.queryFilter = "FILTRO_TAGS";
            _this.filterJson = object.toString();
            _this.reloadOrders();
        }
        catch (final JSONException err) {
            // put throws before either field is assigned, so the previous filter stays in place.
            OrderUtils.showToastFragment(VMApp.currentApp, R.string.nao_foi_possivel_filtrar_os_dados, _this.getActivity(), Toast.LENGTH_LONG);
        }
    }
    @Override
    public void onValue(Object arg0) {
        final OrdersFragment _this = this.fragment;
        Salesperson salesperson = (Salesperson) arg0;
        // A null salesperson leaves the filter unchanged and skips the reload.
        if (salesperson == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("TAG_FILTRO", "FILTRO_VENDEDORES");
            object.put("TEXTO_VENDEDORES", salesperson.salespersonId);
            _this.queryFilter = "FILTRO_VENDEDORES";
            _this.filterJson = object.toString();
            _this.reloadOrders();
        }
        catch (final JSONException err_3) {
            OrderUtils.showToastFragment(VMApp.currentApp, R.string.nao_foi_possivel_filtrar_os_dados, _this.getActivity(), Toast.LENGTH_LONG);
        }
    }
}
