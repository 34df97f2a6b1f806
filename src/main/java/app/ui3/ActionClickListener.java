/*
 * Reacts to clicks for a ProductSearchDialog2, with the action number given at construction
 * choosing one of five behaviours. These are: append the selected items to a DoctoActivity's docto
 * list, open a product form, list the selected items, clear the search text, or pick which field
 * the search uses. Every branch reads its state from the owning dialog, chiefly its selected map
 * of DocumentItem values and its activity.
 */
package app.ui3;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.DoctoActivity;
import com.lannotro.vendas.pedido.StockItem;

import app.adapter.RowAdapter2;
import app.db.DocumentItem;
import app.db.SaleDraft;
import app.sync.ApiSettings;
import app.ui2.PdfShareUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final ProductSearchDialog2 owner;

    public ActionClickListener(ProductSearchDialog2 owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ProductSearchDialog2 dialog2 = this.owner;
                // The branch acts only when the dialog has a scanner; without one the click does
                // nothing and the dialog stays open.
                if (dialog2.scanner != null) {
                    ArrayList selectedItems = new ArrayList();
                    for (Map.Entry entry : (Set<Map.Entry>) dialog2.selected.entrySet()) {
                        selectedItems.add((DocumentItem) entry.getValue());
                    }
                    // The scanner's target is cast to ScreenClickHandlers and its d field to
                    // DoctoActivity. Items are appended in the map's iteration order, and the
                    // header is refreshed before the dialog closes.
                    androidx.appcompat.app.ScreenClickHandlers host = (androidx.appcompat.app.ScreenClickHandlers) dialog2.scanner.target;
                    ((DoctoActivity) host.d).docto.items.addAll(selectedItems);
                    ((DoctoActivity) host.d).refreshHeader();
                    dialog2.dialog.dismiss();
                    return;
                }
                return;
            case 1:
                // The two-argument FinanceDialog constructor builds the form, keeping its OK and
                // cancel listeners in startDate and endDate and the ApiSettings callback in
                // quotesByCode.
                FinanceDialog financeDialog = new FinanceDialog(this.owner.activity, new ApiSettings(8));
                // show() must come before getButton, because an AlertDialog has no buttons until
                // it is shown. Replacing the click listeners of the positive (-1) and negative
                // (-2) buttons with the form's ProductSaveClickListener objects stops the dialog
                // from dismissing by itself.
                String string = VMApp.currentApp.getString(R.string.cadastrar_produto);
                ((AlertDialog) financeDialog.items).setTitle(string);
                ((AlertDialog) financeDialog.items).show();
                ((AlertDialog) financeDialog.items).getButton(-1).setOnClickListener((ProductSaveClickListener) financeDialog.startDate);
                ((AlertDialog) financeDialog.items).getButton(-2).setOnClickListener((ProductSaveClickListener) financeDialog.endDate);
                return;
            case 2:
                ArrayAdapter rowAdapter2 = new RowAdapter2(this.owner.activity, 19, false);
                ArrayList stockItems = new ArrayList();
                // Each selected DocumentItem becomes a StockItem: materialId as code, the batch's
                // clientDocument as description, clientName as unit, quantity as quantity and
                // totalValue as price.
                for (Map.Entry entry2 : (Set<Map.Entry>) this.owner.selected.entrySet()) {
                    DocumentItem documentItem = (DocumentItem) entry2.getValue();
                    StockItem stockItem = new StockItem();
                    stockItem.itemCode = documentItem.materialId;
                    SaleDraft batch = documentItem.batchInfo;
                    stockItem.description = batch.clientDocument;
                    stockItem.unit = batch.clientName;
                    stockItem.quantity = documentItem.quantity;
                    stockItem.price = documentItem.totalValue;
                    stockItems.add(stockItem);
                }
                rowAdapter2.addAll(stockItems);
                // The OK button has no listener, so it only closes the list.
                AlertDialog itemsDialog = new AlertDialog.Builder(this.owner.activity).setTitle(VMApp.currentApp.getString(R.string.itens)).setPositiveButton(android.R.string.ok, null).create();
                View itemsView = this.owner.activity.getLayoutInflater().inflate(R.layout.dialog_stock_items, null);
                itemsDialog.setView(itemsView);
                ((ListView) itemsView.findViewById(R.id.lvStockItens)).setAdapter(rowAdapter2);
                itemsDialog.show();
                return;
            case 3:
                this.owner.searchField.setText("");
                return;
            default:
                // The mode stored in PdfShareUtils.pageWidth picks the preselected option: 1
                // checks the name hint (index 0), 3 keeps the code hint (index 1), and any other
                // value, e.g. 0 or 2, checks the reference hint (index 2).
                int checkedItem = 1;
                String[] options = {this.owner.nameHint, this.owner.codeHint, this.owner.refHint};
                int searchMode = PdfShareUtils.pageWidth;
                if (searchMode == 1) {
                    checkedItem = 0;
                } else if (searchMode != 3) {
                    checkedItem = 2;
                }
                // The chosen index is handled by DialogClickHandler2 with action 5.
                new AlertDialog.Builder(this.owner.activity).setTitle(VMApp.currentApp.getString(R.string.buscar_por)).setSingleChoiceItems(options, checkedItem, new DialogClickHandler2(this, 5)).show();
                return;
        }
    }
}
