/*
 * Toggles product-list filters and reloads the list after each change. The clicked view's tag
 * holds the toggle state: if the tag was null, it is set and the filter is removed; if it was set,
 * it is cleared and the filter is added. Any mode other than 0, 1 or 2 clears all filters and
 * resets showInactive.
 */
package app.report;

import android.view.View;

import com.lannotro.vendas.drawer.HomeLstProdutosActivity;

public final class ProductFilterListener implements View.OnClickListener {
    public final int mode;
    public final HomeLstProdutosActivity activity;

    public ProductFilterListener(HomeLstProdutosActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        HomeLstProdutosActivity host = this.activity;
        switch (this.mode) {
            case 0: {
                // Estoque Filter
                boolean selected = view.getTag() == null;
                view.setTag(selected ? new Object() : null);
                if (selected)
                    host.filters.findFilter("estoque_real").remove();
                else
                    host.filters.addFilter("estoque_real", "(estoque_real <= 0)", "");
                host.reloadData();
            }
            break;
            case 1: {
                // Inativo Filter
                boolean active = view.getTag() == null;
                view.setTag(active ? new Object() : null);
                if (active)
                    host.filters.findFilter("ativo").remove();
                else
                    host.filters.addFilter("ativo", "", "");
                // showInactive becomes true exactly when the ativo filter was just added, and that
                // filter carries an empty clause.
                host.showInactive = !active;
                host.reloadData();
            }
            break;
            case 2: {
                // Web Filter
                boolean transmitted = view.getTag() == null;
                view.setTag(transmitted ? new Object() : null);
                // When added, the clause uses ifnull to map NULL to an empty string, so it keeps
                // only rows with a non-empty msg_transmitido_web.
                if (transmitted)
                    host.filters.findFilter("msg_transmitido_web").remove();
                else
                    host.filters.addFilter("msg_transmitido_web", "(ifnull(msg_transmitido_web, '') <> '')", "");
                host.reloadData();
            }
            break;
            default: {
                // Clears all filters
                host.filters.clear();
                // The toggle views keep their tags after this reset, so their next click still
                // follows their earlier state.
                host.showInactive = false;
                host.reloadData();
            }
            break;
        }
    }
}
