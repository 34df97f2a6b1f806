/*
 * Acts on the choice made in a price-table item's option dialog. Choice 0 opens an input box
 * prefilled with the item's current price; its OK button hands the item and the input field to
 * DialogClickHandler in mode 2. Any other choice asks to confirm removing the product from the
 * table, giving DialogClickHandler in mode 1 the item and the screen's adapter. Both paths are
 * skipped when SalesUtils.checkAccessBlocked reports the PERM_CAD_TAB_PRECO permission as blocked.
 */
package app.report;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import app.db.PriceTableItem;
import app.ui2.SalesUtils;
import app.ui4.PriceUpdateAdapter;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeAtualizacaoPrecosActivity;

public final class PriceItemDialogListener implements DialogInterface.OnClickListener {
    public final ItemClickHandler host;
    public final PriceTableItem priceItem;
    public final AdapterView adapterView;
    public final int position;

    public PriceItemDialogListener(ItemClickHandler host, PriceTableItem priceItem, AdapterView adapterView, int position) {
        this.host = host;
        this.priceItem = priceItem;
        this.adapterView = adapterView;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ItemClickHandler host = this.host;
        if (which == 0) {
            // host.target must be a HomeAtualizacaoPrecosActivity, or the cast throws.
            HomeAtualizacaoPrecosActivity activity = (HomeAtualizacaoPrecosActivity) host.target;
            if (!SalesUtils.checkAccessBlocked(activity, "PERM_CAD_TAB_PRECO")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                View view = activity.getLayoutInflater().inflate(R.layout.activity_dialog_input_box, null);
                builder.setView(view);
                builder.setTitle(activity.getString(R.string.novo_vlr_unitario));
                ((TextView) view.findViewById(R.id.txt_dialog_label_input_box))
                        .setText(activity.getString(R.string.novo_valor));
                TextView input = (EditText) view.findViewById(R.id.txt_dlg_input);
                PriceTableItem item = this.priceItem;
                input.setText(String.valueOf(item.price));
                builder.setPositiveButton(android.R.string.ok, new DialogClickHandler(activity, 2, item, input));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
            }
        } else {
            // The delete path reads the item from the adapter view at the stored position rather
            // than using priceItem.
            PriceTableItem selected = (PriceTableItem) this.adapterView.getItemAtPosition(this.position);
            HomeAtualizacaoPrecosActivity activity = (HomeAtualizacaoPrecosActivity) host.target;
            PriceUpdateAdapter adapter = activity.itemAdapter;
            if (!SalesUtils.checkAccessBlocked(activity, "PERM_CAD_TAB_PRECO")) {
                new AlertDialog.Builder(activity).setTitle(VMApp.currentApp.getString(R.string.excluir_produto))
                        .setMessage(activity.getString(R.string.deseja_apagar_o_produto_desta_tabela_preco))
                        .setPositiveButton(activity.getString(android.R.string.ok), new DialogClickHandler(activity, 1, selected, adapter))
                        .setNegativeButton(android.R.string.cancel, null).show();
            }
        }
        // The options dialog is dismissed on every path, including when access is blocked and no
        // follow-up dialog appears.
        dialog.dismiss();
    }
}
