/*
 * Builds and runs a full-screen dialog for finding products and picking them for a sales order. A
 * PricingEngine adapter fills the list and shares mapaProdutos, the map of picked items keyed by
 * materialId, with this class. putItem adds or drops entries in that map, then updateTotals and a
 * list redraw bring the count and value labels up to date. Typing goes to a DebounceTextWatcher,
 * list clicks go to a FinanItemClickListener, and the mix button calls toggleMix. confirmAdd asks
 * before adding a product the order already has, and editItem opens a ProductDialog over a picked
 * or new item.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.db.CompanyProfile;
import app.db.OrderItem2;
import app.db.SaleDraft;
import app.db.SalesOrder;
import app.db.SettingsCache;
import app.finan.handlers.DispatchAdapter;
import app.finan.handlers.FinanItemClickListener;
import app.report.Dispatcher;
import app.search.PricingEngine;
import app.tasks.DialogRunnable;
import app.ui.ActionClickListener2;
import app.ui.PedidoSaver;
import app.ui.SearchFilter;
import app.ui2.DateValue;
import app.ui2.DialogClickHandler2;
import app.ui2.PdfShareUtils;
import app.sql.SqlUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.pedido.PedidoVendaActivity2;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ProductSearchDialog {
    public final PricingEngine adapter;
    public final SalesOrder order;
    /**
     * priceTableId of the order, read once in the constructor.
     */
    public final long orderKey;
    /**
     * Current filter text, starting empty; toggleMix reruns the filter with it.
     */
    public String searchText;
    public final ListView productList;
    public final Dialog dialog;
    public final DispatchAdapter callback;
    public final Activity activity;

    public final TextView countLabel;
    public final TextView valueLabel;
    public final PedidoSaver orderContext;
    public final EditText searchField;
    public final ImageView btnMix;
    public final String warningAnchor = "#aviso_venda_mais";
    public final RadioGroup radioGroup;

    /**
     * Sum of totalValue over mapaProdutos, set by updateTotals.
     */
    public double total2;

    public final String barcodeHint;

    public final String supplierRefHint;

    public final String productCodeHint;

    /**
     * Picked items keyed by materialId, kept in insertion order; the same map is handed to the
     * adapter, so both see each change.
     */
    public final LinkedHashMap mapaProdutos = new LinkedHashMap<>();

    public final SearchDialogHandler handler;

    public int itemCount2;

    public ProductSearchDialog(PedidoVendaActivity2 activity2, PedidoSaver orderContext, DispatchAdapter callback) {
        DebounceTextWatcher onChange = new DebounceTextWatcher(this, 1);
        barcodeHint = VMApp.currentApp.getString(R.string.descricao_cod_barras);
        supplierRefHint = VMApp.currentApp.getString(R.string.ref_do_fornecedor);
        productCodeHint = VMApp.currentApp.getString(R.string.codigo_do_produto);

        FinanItemClickListener onItemClick = new FinanItemClickListener(this, 5);

        handler = new SearchDialogHandler(this, 0);

        this.orderContext = orderContext;
        // orderContext.pedido must not be null, since its priceTableId is read a few lines below.
        this.order = orderContext.pedido;
        activity = activity2;
        this.searchText = "";
        dialog = new Dialog(activity2);

        this.callback = callback;
        this.orderKey = order.priceTableId;

        // Android requires window features to be requested before setContentView, so this order of
        // calls must stay.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.buscar_produtos_dialog);

        final Window dialogWindow = dialog.getWindow();
        // getWindow can return null, in which case the sizing and keyboard mode are skipped.
        if (dialogWindow != null) {
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        productList = (ListView) dialog.findViewById(R.id.lvBuscaProd);
        productList.setOnItemClickListener(onItemClick);

        radioGroup = (RadioGroup) dialog.findViewById(R.id.grbMarcas);

        // A missing setting counts as true; the flag is passed on to the adapter.
        final boolean isShowMessage = SettingsCache.getBoolean("alerta_estoque_negativo_2", true);

        btnMix = (ImageView) dialog.findViewById(R.id.btnMix);
        btnMix.setOnClickListener(new ActionClickListener2(19, this, activity2));
        ImageView btn1 = (ImageView) dialog.findViewById(R.id.btn_calc);
        btn1.setOnClickListener(new ActivityClickListener(activity2, 0));

        ItemSearchClickListener onClick5 = new ItemSearchClickListener(this, 2);

        Dispatcher listener4 = new Dispatcher(this, 17, orderContext, false);

        int color = PdfShareUtils.blueColor;
        int counter = CompanyProfile.current().counter;
        int mode = CompanyProfile.current().mode;
        long companyId = order.companyId;

        adapter = new PricingEngine(activity2, onClick5, listener4, isShowMessage,
                counter, mode, mapaProdutos, companyId);

        productList.setAdapter(adapter);

        countLabel = (TextView) dialog.findViewById(R.id.lbl_qtde_prod_sel);
        valueLabel = (TextView) dialog.findViewById(R.id.lbl_vlr_prod_sel);
        searchField = (EditText) dialog.findViewById(R.id.txt_busca_prod);
        searchField.addTextChangedListener(onChange);

        updateHint();

        // Starts DialogRunnable mode 21 on its own thread, so the constructor does not wait for
        // it.
        new Thread(new DialogRunnable(21, this, dialog)).start();

        // With the map still empty, this shows 0, a zero total and normal type.
        updateTotals();
    }

    // Marca/desmarca o botão de mix e refaz a busca com o texto atual
    public static void toggleMix(ProductSearchDialog searchDialog) {
        View mixButton = searchDialog.btnMix;
        // The button's tag is the mix flag: null means off, the dialog object means on, and each
        // call flips it.
        if (mixButton.getTag() == null) {
            mixButton.setTag(searchDialog);
        } else {
            mixButton.setTag(null);
        }
        PricingEngine adapter = searchDialog.adapter;
        new SearchFilter(adapter, 23).filter(searchDialog.searchText);
    }

    public final void updateHint() {
        String hint = "";
        // Ordinal 0, 1 or 2 of pageWidth picks the barcode, supplier-reference or product-code
        // hint; any other value sets an empty hint.
        switch (SqlUtils.ordinal(PdfShareUtils.pageWidth)) {
            case 0:
                hint = barcodeHint;
                break;
            case 1:
                hint = supplierRefHint;
                break;
            case 2:
                hint = productCodeHint;
                break;
        }
        searchField.setHint(hint);
    }


    public final void updateTotals() {
        itemCount2 = mapaProdutos.entrySet().size();
        total2 = 0;

        Iterator it = mapaProdutos.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            OrderItem2 itemMap = (OrderItem2) pair.getValue();
            // Each step adds the running total and the item's totalValue through a fresh DateValue
            // and reads the sum back as a BigDecimal. For example, items of 10.10 and 5.25 leave
            // total2 at 15.35.
            DateValue calc = DateValue.zeroAmount();
            calc.addAmounts(total2, itemMap.totalValue);
            total2 = ((BigDecimal) calc.value).doubleValue();
        }

        countLabel.setText(String.valueOf(itemCount2));
        valueLabel.setText(PdfShareUtils.formatCurrency(total2));

        // Labels turn bold as soon as one item is picked and go back to normal when the map is
        // empty.
        boolean bold = itemCount2 > 0;
        countLabel.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
        valueLabel.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
    }

    public final void confirmAdd(OrderItem2 item) {

        // A product already in the order, matched by materialId, raises a confirm dialog and
        // returns. OK hands the item to a DialogClickHandler2, while Cancel just closes the dialog
        // and nothing is added.
        for (OrderItem2 existing : (List<OrderItem2>) order.items) {
            if (existing.materialId == item.materialId) {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(activity.getString(R.string.o_produto_ja_existe_neste_pedido))
                       .setTitle(activity.getString(R.string.produto_repetido))
                       .setCancelable(false)
                       .setPositiveButton(android.R.string.ok, new DialogClickHandler2(13, this, item))
                       .setNegativeButton( android.R.string.cancel, null);

                builder.show();
                return;
            }
        }

        putItem(item);

    }

    public final void editItem(SaleDraft sale) {

        OrderItem2 pedidoActive = null;

        // Looks up sale.saleId among the map's keys. When it is absent, a new OrderItem2 is built
        // from the sale but is not put into the map here.
        if (!mapaProdutos.containsKey(sale.saleId) )
        {
            OrderItem2 combined = new OrderItem2();
            combined.applyOrder(sale);
            pedidoActive = combined;

        }

        pedidoActive=  pedidoActive == null ? (OrderItem2) mapaProdutos.get(Long.valueOf(sale.saleId)) : pedidoActive;
        Collection list1 = mapaProdutos.values();

        // The dialog receives every picked item and an ItemSearchClickListener in mode 0.
        ProductDialog productDialog = new ProductDialog(activity, orderContext,
                                pedidoActive, true, list1,
                                new ItemSearchClickListener(this, 0));
        productDialog.show();

    }


    public final void putItem(OrderItem2 item) {
        // An existing entry for the same materialId is kept, not replaced by this object.
        if( !mapaProdutos.containsKey( item.materialId) ) {
            mapaProdutos.put(item.materialId, item);
        }

        // Quantity 0 removes the entry, so an item of quantity 0 that was not yet picked is added
        // and removed in one call, leaving the map unchanged.
        if( item.quantity == 0 ) {
            mapaProdutos.remove(Long.valueOf(item.materialId));
        }

        // Totals and the list are refreshed after every call, whether or not the map changed.
        updateTotals();
        productList.invalidateViews();
    }

}
