/*
 * Toggles stock-movement filters on the activity's filter set and reloads after every click. Kind
 * 0 toggles the ENTRADAS condition, kind 1 toggles SAIDAS, and any other kind clears all filters.
 */
package app.report;

import android.view.View;

import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.MovEstoqueSiteActivity;

public final class MovEstoqueFilterClickListener implements View.OnClickListener {
    public final int kind;
    public final MovEstoqueSiteActivity activity;

    public MovEstoqueFilterClickListener(MovEstoqueSiteActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override public final void onClick(View v) {
        MovEstoqueSiteActivity act = activity;
        switch (kind) {
            case 0: {
                int requestCode = MovEstoqueSiteActivity.REQUEST_CODE;
                // The view's tag holds the toggle state. With a null tag, a tap removes the filter
                // and sets a tag. With a tag set, a tap adds the ite.sinal condition back and
                // clears the tag, so the first tap on a button always removes.
                boolean first = v.getTag() == null;
                v.setTag(first ? new Object() : null);
                if (first) act.filters.findFilter("ENTRADAS").remove();
                else act.filters.addFilter("ENTRADAS", " ite.sinal = 1", act.getString(R.string.entradas));
                act.reload();
                return;
            }
            case 1: {
                int requestCode = MovEstoqueSiteActivity.REQUEST_CODE;
                boolean first = v.getTag() == null;
                v.setTag(first ? new Object() : null);
                if (first) act.filters.findFilter("SAIDAS").remove();
                else act.filters.addFilter("SAIDAS", " ite.sinal = -1", act.getString(R.string.saidas));
                act.reload();
                return;
            }
            default: {
                act.filters.clear();
                act.reload();
                return;
            }
        }
    }
}
