package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import app.adapter.ValueCallback;
import app.db.Salesperson;

import com.lannotro.vendas.R;

import java.util.ArrayList;

/**
 * Lists salespeople in the selection rows of VendedorAdapter and hands the one picked to the
 * callback. With autoSelectSingle set and only one salesperson listed, show() picks that one
 * without showing the list.
 */
public final class SellerChooser {
    public final Activity activity;
    public final ArrayList<Salesperson> sellers;
    public final ValueCallback callback;
    public boolean autoSelectSingle;

    public SellerChooser(Activity activity, ArrayList<Salesperson> sellers, ValueCallback callback) {
        this.activity = activity;
        this.sellers = sellers;
        this.callback = callback;
    }

    public final void show() {
        if (autoSelectSingle && sellers.size() == 1) {
            callback.onValue(sellers.get(0));
            return;
        }
        final VendedorAdapter adapter = new VendedorAdapter(activity, R.layout.row_selecao_vendedor);
        adapter.context = activity;
        adapter.selectedId = Salesperson.getCurrentOrDefault().salespersonId;
        adapter.addAll(sellers);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.vendedor)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onValue(adapter.getItem(which));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
