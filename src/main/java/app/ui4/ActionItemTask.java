package app.ui4;

import android.app.ProgressDialog;
import android.view.View;

import app.adapter.ValueCallback;

import com.lannotro.vendas.ConfigProcessosActivity;
import com.lannotro.vendas.ConfigSobreAppActivity;
import com.lannotro.vendas.ConfigVendasActivity;
import com.lannotro.vendas.FaturasActivity;

import java.util.Collection;

/**
 * Called back on the main thread when a screen's background work ends. Kinds 0 to 2 redraw a
 * settings screen after its settings were synchronized; kind 3 shows the invoices that were
 * loaded.
 */
public final class ActionItemTask implements ValueCallback {
    public final Object target;
    public final int kind;

    public ActionItemTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onValue(Object value) {
        switch (kind) {
            case 0:
                ((ConfigProcessosActivity) target).adapter.notifyDataSetChanged();
                return;
            case 1:
                ((ConfigSobreAppActivity) target).reloadItems();
                return;
            case 2:
                ((ConfigVendasActivity) target).adapter.notifyDataSetChanged();
                return;
            default: {
                FaturasActivity activity = (FaturasActivity) target;
                ProgressDialog progress = activity.progressDialog;
                if (progress != null) {
                    progress.dismiss();
                }
                activity.adapter.clear();
                if (value != null) {
                    activity.adapter.addAll((Collection) value);
                }
                // The empty view shows only when nothing was loaded.
                if (activity.emptyView != null) {
                    activity.emptyView.setVisibility(activity.adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                }
                return;
            }
        }
    }
}
