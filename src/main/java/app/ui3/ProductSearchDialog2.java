/*
 * Full-screen product search dialog for a sales document. The constructor builds the dialog and
 * its result list, whose ProductSearchAdapter shares the selected map, and attaches a text watcher
 * to the search field. updateHint sets the field's hint from the current search type, and
 * updateTotals sums the quantity and value of every selected item into the two labels. Item
 * clicks, scanning and text changes go to listener classes that receive this object and an action
 * code.
 */
package app.ui3;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.sql.SqlUtils;
import app.db.CompanyProfile;
import app.db.DocumentItem;
import app.db.SalesDocument;
import app.finan.handlers.FinanItemClickListener;
import app.report.BaixaController;
import app.report.DynamicCallback;
import app.report.MultiTextWatcher;
import app.search.ProductSearchAdapter;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.DoctoActivity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ProductSearchDialog2 {

    public final Dialog dialog;
    public final EditText searchField;
    public final ProductSearchAdapter resultsAdapter;
    public final SalesDocument product;
    public final ListView resultsList;
    public final ActionClickListener listener;
    public final Activity activity;
    public final TextView qtyView;
    public final TextView valueView;
    public final DynamicCallback scanner;
    public final String nameHint;
    public final String refHint;
    public final String codeHint;
    /**
     * Selected items keyed by String with DocumentItem values, as updateTotals reads them; the
     * same map is handed to the results adapter, so selections made there are what updateTotals
     * sums.
     */
    public final HashMap selected = new HashMap();
    public double totalQty;
    public double totalValue;

    public ProductSearchDialog2(DoctoActivity activity, SalesDocument product, DynamicCallback scanner) {
        ListView.OnItemClickListener onItemClick = new FinanItemClickListener(this, 6);
        this.nameHint = VMApp.currentApp.getString(R.string.descricao_cod_barras);
        this.refHint = VMApp.currentApp.getString(R.string.ref_do_fornecedor);
        this.codeHint = VMApp.currentApp.getString(R.string.codigo_do_produto);
        this.listener = new ActionClickListener(this, 4);
        this.activity = activity;
        this.dialog = new Dialog(activity);
        this.scanner = scanner;
        this.product = product;
        // Feature 1 is FEATURE_NO_TITLE, so the dialog has no title bar.
        this.dialog.requestWindowFeature(1);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setContentView(R.layout.buscar_produtos_docto_dialog);
        Window window = this.dialog.getWindow();
        if (window != null) {
            window.setLayout(-1, -1);
            // Mode 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN, which keeps the keyboard hidden when the
            // window gains focus.
            window.setSoftInputMode(3);
        }
        this.resultsList = (ListView) this.dialog.findViewById(R.id.lvBuscaProdDocto);
        this.resultsList.setOnItemClickListener(onItemClick);
        int fontSize = PdfShareUtils.blueColor;
        int promotionPrice = CompanyProfile.current().counter;
        int viewColor = CompanyProfile.current().mode;
        BaixaController scannerListener = new BaixaController(15, this, activity);
        this.resultsAdapter = new ProductSearchAdapter(activity, promotionPrice, viewColor, this.selected, scannerListener);
        this.resultsList.setAdapter(this.resultsAdapter);
        this.qtyView = (TextView) this.dialog.findViewById(R.id.lbl_qtde_prod_sel);
        this.valueView = (TextView) this.dialog.findViewById(R.id.lbl_vlr_prod_sel);
        this.searchField = (EditText) this.dialog.findViewById(R.id.txt_busca_prod);
        this.searchField.addTextChangedListener(new MultiTextWatcher(this, 14));
        // Both run once here so the hint and the totals labels are filled before any typing; with
        // an empty map the labels start at zero.
        updateHint();
        updateTotals();
    }

    public final void updateHint() {
        String hint = "";
        // searchTypeIndex turns PdfShareUtils.pageWidth into a search mode; 0, 1 and 2 pick
        // nameHint, refHint and codeHint, and any other value leaves the hint empty.
        switch (SqlUtils.searchTypeIndex(PdfShareUtils.pageWidth)) {
            case 0:
                hint = this.nameHint;
                break;
            case 1:
                hint = this.refHint;
                break;
            case 2:
                hint = this.codeHint;
                break;
        }
        this.searchField.setHint(hint);
    }

    public final void updateTotals() {
        DateValue sum;
        // Totals are reset and rebuilt from the whole map on each call, so it can be called after
        // any change to selected.
        this.totalQty = 0.0d;
        this.totalValue = 0.0d;
        Set<Map.Entry<String, DocumentItem>> entrySet = this.selected.entrySet();
        Iterator<Map.Entry<String, DocumentItem>> it = entrySet.iterator();
        while (it.hasNext()) {
            Map.Entry<String, DocumentItem> e = it.next();
            DocumentItem item = e.getValue();
            DateValue qty = DateValue.zeroAmount();
            // Each addition goes through DateValue.addAmounts into a BigDecimal and back to
            // double, once for quantity and once for value.
            qty.addAmounts(this.totalQty, item.quantity);
            this.totalQty = ((BigDecimal) qty.value).doubleValue();
            sum = DateValue.zeroAmount();
            sum.addAmounts(this.totalValue, item.totalValue);

            this.totalValue = ((BigDecimal) sum.value).doubleValue();
        }
        // In DecimalFormat terms, 0.### drops trailing zeros and keeps at most three decimals, so
        // a quantity of 3.0 shows with no decimal part.
        String qtdeStr = PdfShareUtils.formatWithPattern("0.###", this.totalQty);
        this.qtyView.setText(qtdeStr);
        String vlrStr = PdfShareUtils.formatCurrency(this.totalValue);
        this.valueView.setText(vlrStr);
    }
}
