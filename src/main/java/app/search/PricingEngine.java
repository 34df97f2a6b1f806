/*
 * Adapter whose list is items, null until assigned; getCount and getItem treat null as empty.
 * SearchFilter type 23 receives this adapter and, with it, the search fields searchText,
 * searchType, onlyInStock and limit, none of which this file reads. getView binds each recycled
 * row from its SaleDraft and looks up the row's quantity in selected by saleId. It then builds
 * fresh plus and minus listeners for the row.
 */
package app.search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.ValueCallback2;
import app.db.OrderItem2;
import app.db.SaleDraft;
import app.db.SettingsCache;
import app.report.ActionClickListener;
import app.ui.SearchFilter;
import app.ui2.PdfShareUtils;
import app.ui3.ClickDispatcher;
import app.ui3.ItemSearchClickListener;
import app.ui3.SelectionListener;

import com.lannotro.vendas.R;

import java.util.List;
import java.util.Map;

/**
 * Product list of the order's product search, priced by the order's price table. The rows come
 * from SearchFilter type 23; a row's plus and minus buttons hand one unit to valueCallback, and
 * selected (the order's picks by product id) gives the quantity shown.
 */
public final class PricingEngine extends ArrayAdapter<Object> implements Filterable {
    public final Activity context;
    public final ValueCallback2 valueCallback;
    public final boolean showMessage;
    public final int stockDecimals;
    // Decimals of the prices; a markup table rounds to this.
    public final int decimals;
    /**
     * Keyed by a row's saleId with OrderItem2 values; getView reads only the quantity.
     */
    public final Map selected;
    public final long companyId;
    public final LayoutInflater inflater;
    public final SyncStateSource syncState;
    public List<SaleDraft> items;
    /**
     * Starts empty, meaning nothing has been typed yet.
     */
    public String searchText = "";
    /**
     * Read from the tipo_busca_produto setting, which defaults to "2".
     */
    public String searchType;
    public boolean onlyInStock;
    // -1 lists every matching product.
    public int limit = -1;

    public PricingEngine(Activity context, ItemSearchClickListener picker, ValueCallback2 valueCallback, boolean showMessage,
                         int stockDecimals, int decimals, Map selected, long companyId) {
        // A resource id of 0 works here because getView inflates its own row layout and never
        // calls super.getView.
        super(context, 0);
        this.context = context;
        this.valueCallback = valueCallback;
        this.showMessage = showMessage;
        this.stockDecimals = stockDecimals;
        this.decimals = decimals;
        this.selected = selected;
        this.companyId = companyId;
        this.inflater = LayoutInflater.from(context);
        // The search reads the user, price table, brand and history flag of the open dialog.
        this.syncState = new SelectionListener(picker.owner, 0);
        this.searchType = SettingsCache.getSetting("tipo_busca_produto", "2");
    }

    @Override
    public int getCount() {
        // Before items is assigned the list reports no rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new SearchFilter rather than a shared one.
        return new SearchFilter(this, 23);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SaleDraft item = (SaleDraft) getItem(position);
        View v = convertView;
        // A holder is made only when a row is inflated and travels with the view through its tag,
        // so recycled rows skip the findViewById calls.
        if (v == null) {
            v = inflater.inflate(R.layout.dlg_row_docto, parent, false);
            ProductRowHolder holder = new ProductRowHolder();
            holder.reference = (TextView) v.findViewById(R.id.search_item_referenc);
            holder.description = (TextView) v.findViewById(R.id.search_item_ds_mat);
            holder.price = (TextView) v.findViewById(R.id.search_item_preco_venda);
            holder.brand = (TextView) v.findViewById(R.id.search_item_marca);
            holder.stock = (TextView) v.findViewById(R.id.search_item_estoque_real);
            holder.stockLabel = v.findViewById(R.id.search_item_estoque_red_label_estoque);
            // line2, unit, image and imageContainer are not looked up here, so they stay null in
            // this holder.
            holder.quantity = (TextView) v.findViewById(R.id.txt_qtde_item);
            holder.addButton = (ImageView) v.findViewById(R.id.btn_add_qtde);
            holder.removeButton = (ImageView) v.findViewById(R.id.btn_remove_qtde);
            v.setTag(holder);
        }
        ProductRowHolder holder = (ProductRowHolder) v.getTag();
        // The row's texts come from SaleDraft fields: reference from clientDocument, description
        // from clientName and brand from sellerName.
        holder.reference.setText(item.clientDocument);
        holder.description.setText(item.clientName);
        holder.price.setText(PdfShareUtils.formatNumber(decimals, item.totalValue));
        holder.brand.setText(item.sellerName);
        // Stock comes from taxValue, formatted with stockDecimals, while price uses decimals.
        holder.stock.setText(PdfShareUtils.formatNumber(stockDecimals, item.taxValue));
        // The stock warning shows for zero or negative stock when the setting asks for it.
        holder.stockLabel.setVisibility(showMessage && item.taxValue <= 0 ? View.VISIBLE : View.GONE);
        // A product missing from selected gets a null picked and shows quantity 0. The "0.###"
        // pattern drops trailing zeros, so 2.5 shows "2.5" and 3.0 shows "3".
        OrderItem2 picked = (OrderItem2) selected.get(item.saleId);
        holder.quantity.setText(PdfShareUtils.formatWithPattern("0.###", picked != null ? picked.quantity : 0));
        // The listeners are rebuilt on every bind so a recycled row acts on its current item. Plus
        // (ActionClickListener kind 10) also gets picked, which may be null, while minus
        // (ClickDispatcher 25) gets only the item.
        holder.addButton.setOnClickListener(new ActionClickListener(this, 10, item, picked));
        holder.removeButton.setOnClickListener(new ClickDispatcher(25, this, item));
        return v;
    }
}
