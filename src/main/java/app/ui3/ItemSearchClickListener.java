/*
 * Runs the buttons of the product search dialog by type code and also receives a product confirmed
 * from its list. Code 0 asks which field to search by. Code 1 moves every product collected in
 * owner.mapaProdutos into the current order and closes the dialog. Code 2 shows those same
 * products in a list with only an OK button, and any other code clears the search text. Codes 1
 * and 2 both read the owner's map, so they see the same collected items.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import app.adapter.ResultCallback;
import app.adapter.RowAdapter2;
import app.db.OrderItem2;
import app.db.SalesOrder;
import app.finan.handlers.DispatchAdapter;
import app.ui.PedidoClickListener;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.pedido.StockItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ItemSearchClickListener implements View.OnClickListener, ResultCallback {
    public final int type;
    public final ProductSearchDialog owner;

    public ItemSearchClickListener(ProductSearchDialog owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                ProductSearchDialog pd = this.owner;
                String[] options = new String[]{pd.barcodeHint, pd.productCodeHint, pd.supplierRefHint};
                int defaultIdx;
                // The static PdfShareUtils.pageWidth picks the preselected option: 1 gives
                // barcode, 3 product code, and any other value the supplier reference.
                switch (PdfShareUtils.pageWidth) {
                    case 1: defaultIdx = 0; break;
                    case 3: defaultIdx = 1; break;
                    default: defaultIdx = 2; break;
                }
                AlertDialog.Builder b = new AlertDialog.Builder(pd.activity);
                b.setTitle(VMApp.currentApp.getString(R.string.buscar_por));
                // The choice goes to DialogClickHandler2 with this listener and code 4.
                b.setSingleChoiceItems(options, defaultIdx, new DialogClickHandler2(this, 4));
                b.show();
                return;

            case 1:
                ProductSearchDialog pd1 = this.owner;
                DispatchAdapter dispatchAdapter = pd1.callback;
                // Without a callback nothing is added and the search dialog stays open.
                if (dispatchAdapter != null) {
                    ArrayList<OrderItem2> items = new ArrayList<>();
                    for (Object entry : pd1.mapaProdutos.entrySet()) {
                        items.add((OrderItem2) ((Map.Entry) entry).getValue());
                    }
                    // The callback's target must be a PedidoClickListener. Its activity holds the
                    // order whose id, client and company are stamped on every item before addItems
                    // runs.
                    PedidoClickListener orderPageListView = (PedidoClickListener) dispatchAdapter.target;
                    for (OrderItem2 item : items) {
                        SalesOrder order = orderPageListView.activity.pedidoState.pedido;
                        item.orderId = order.id;
                        item.clientId = order.clientId;
                        item.companyId = order.companyId;
                    }
                    orderPageListView.activity.addItems(items);
                    // The dialog is dismissed only after the items have been handed to the order
                    // screen.
                    pd1.dialog.dismiss();
                    return;
                }
                return;

            case 2:
                ProductSearchDialog pd2 = this.owner;
                RowAdapter2 stockAdapter = new RowAdapter2(pd2.activity, 19, false);
                List<StockItem> stockItems = new ArrayList<>();
                for (Object entry : pd2.mapaProdutos.entrySet()) {
                    OrderItem2 item = (OrderItem2) ((Map.Entry) entry).getValue();
                    // Each collected item is copied into a StockItem: materialId as code, the
                    // product reference as unit, plus description, quantity and unit price.
                    StockItem si = new StockItem();
                    si.itemCode = item.materialId;
                    si.unit = item.product.reference;
                    si.description = item.product.description;
                    si.quantity = item.quantity;
                    si.price = item.unitPrice;
                    stockItems.add(si);
                }
                stockAdapter.addAll(stockItems);
                AlertDialog.Builder b2 = new AlertDialog.Builder(pd2.activity);
                b2.setTitle(VMApp.currentApp.getString(R.string.itens));
                b2.setPositiveButton(android.R.string.ok, null);
                // The dialog is created first and the inflated list view is set on it before show,
                // so the adapter's rows appear inside it.
                AlertDialog dialog = b2.create();
                Activity activity = pd2.activity;
                View content = activity.getLayoutInflater().inflate(R.layout.dialog_stock_items, null);
                dialog.setView(content);
                ListView listView = (ListView) content.findViewById(R.id.lvStockItens);
                listView.setAdapter(stockAdapter);
                dialog.show();
                return;

            default:
                // Any code other than 0 to 2 only empties the search field.
                this.owner.searchField.setText("");
                return;
        }
    }

    /**
     * The product dialog opened from the search list saves through here: the item goes through
     * confirmAdd, which asks first when the order already holds that product.
     */
    @Override
    public void onResult(OrderItem2 item) {
        this.owner.confirmAdd(item);
    }
}
