/*
 * Shows rows of SaleDraft items and lets the user change a quantity for each one. The rows come
 * from items, which getCount, getItem and getView read directly instead of the ArrayAdapter's own
 * list. Each row shows the item's fields, plus an image when createdAt is positive. It also shows
 * the quantity stored in quantities under the item's saleId and highlights the action strip when
 * an entry exists. The add and remove buttons hand the item to Cart listeners, and filtering goes
 * to a SearchFilter bound to this adapter.
 */
package app.search;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.ValueCallback2;

import app.report.BaixaController;

import app.ui.SearchFilter;

import app.ui2.PdfShareUtils;

import app.db.DocumentItem;
import app.db.Product3;
import app.db.SaleDraft;
import app.db.SettingsCache;

import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.DoctoActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.image.ImageLoader;
import app.image.ImageRequest;

public final class ProductSearchAdapter extends ArrayAdapter<Object> implements Filterable {

    public final Activity activity;
    public final ValueCallback2 cart;
    public final int defaultRowColor;
    /**
     * Null until assigned. Every accessor treats null as an empty list.
     */
    public List<SaleDraft> items = null;
    /**
     * Quantities keyed by saleId, shared with the caller. Changes show up on the next bind of each
     * row.
     */
    public final Map<Long, DocumentItem> quantities;
    public final LayoutInflater inflater;
    /**
     * Decimal places for the stock column. priceDecimals does the same for the price column, and
     * the constructor sets both.
     */
    public int stockDecimals = 2;
    public int priceDecimals = 2;
    /**
     * Passed to highlightMatches for the description only when PdfShareUtils.pageWidth is 1.
     */
    public String searchText;
    public final int highlightRowColor;
    public String searchType = "";

    public ProductSearchAdapter(DoctoActivity activity, int stockDecimals, int priceDecimals, HashMap<Long, DocumentItem> quantities, BaixaController cart) {
        // The base class gets a null list and so holds no data, which is why count, item and view
        // are overridden to use items.
        super(activity, 0, (List<Object>) null);

        this.defaultRowColor = PdfShareUtils.getColor2(android.R.color.white);
        this.highlightRowColor = PdfShareUtils.getColor2(R.color.hint_color);

        this.activity = activity;
        this.cart = cart;
        this.stockDecimals = stockDecimals;
        this.priceDecimals = priceDecimals;
        this.quantities = quantities;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Read from the tipo_busca_produto setting, with "2" passed to getSetting as the fallback.
        searchType = SettingsCache.getSetting("tipo_busca_produto", "2");
    }

    @Override
    public int getCount() {
        // Zero while items is null, so the list can be shown before any result has been assigned.
        return items != null ? items.size() : 0;
    }

    @Override
    public Filter getFilter() {
        // Returns a new SearchFilter tied to this adapter on each call.
        return new SearchFilter(this, 25);
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SaleDraft item = items != null ? items.get(position) : null;

        if (item == null) return convertView;
    	final View v;
    	
        // Builds the holder only for a freshly inflated row. Recycled rows carry it in their tag,
        // so the findViewById lookups run once per row.
        if (convertView == null) {
            // Inflated against parent without attaching, so the row keeps its declared layout
            // parameters.
            v = inflater.inflate(R.layout.dlg_row_docto, parent, false);
            ProductRowHolder holder = new ProductRowHolder();
            holder.reference = (TextView) v.findViewById(R.id.search_item_referenc);
            holder.description = (TextView) v.findViewById(R.id.search_item_ds_mat);
            holder.line2 = (TextView) v.findViewById(R.id.search_item_linha2);
            holder.price = (TextView) v.findViewById(R.id.search_item_preco_venda);
            holder.brand = (TextView) v.findViewById(R.id.search_item_marca);
            holder.unit = (TextView) v.findViewById(R.id.search_item_idum);
            holder.stock = (TextView) v.findViewById(R.id.search_item_estoque_real);
            holder.image = (ImageView) v.findViewById(R.id.search_item_img_mat);
            holder.stockLabel = v.findViewById(R.id.search_item_estoque_red_label_estoque);
            holder.imageContainer = v.findViewById(R.id.ll_search_produto_imagem);
            holder.actions = v.findViewById(R.id.llpnlactions);
            holder.quantity = (TextView) v.findViewById(R.id.txt_qtde_item);
    		holder.addButton = (ImageView) v.findViewById(R.id.btn_add_qtde);
    		holder.removeButton = (ImageView) v.findViewById(R.id.btn_remove_qtde);
            v.setTag(holder);
        } else {
            v = convertView;
        }

        ProductRowHolder holder = (ProductRowHolder) v.getTag();
        holder.reference.setText(item.clientDocument);
        if (PdfShareUtils.pageWidth == 1) {
            holder.description.setText(PdfShareUtils.highlightMatches(PdfShareUtils.blueColor, item.clientName, searchText));
        } else {
            holder.description.setText(item.clientName);
        }
        holder.line2.setText(item.clientPhone);
        // Price is totalValue rounded to priceDecimals. The stock column shows taxValue rounded to
        // stockDecimals.
        holder.price.setText(PdfShareUtils.formatNumber(priceDecimals, item.totalValue));
        holder.unit.setText(item.paymentName);
        holder.brand.setText(item.sellerName);
        holder.stock.setText(PdfShareUtils.formatNumber(stockDecimals, item.taxValue));

        // The label shows when taxValue is zero or below: 0 shows it, and 0.5 hides it.
        if (item.taxValue <= 0) {
            holder.stockLabel.setVisibility(View.VISIBLE);
        } else {
            holder.stockLabel.setVisibility(View.GONE);
        }

        // Hidden first so that a recycled row that had an image does not keep it for an item
        // without one.
        holder.imageContainer.setVisibility(View.GONE);

        if (item.createdAt > 0) {
    		holder.imageContainer.setVisibility(View.VISIBLE);
    		// createdAt is the key used to build the media file path.
    		File file = new File(Product3.productMediaPath(item.createdAt));
    		ImageRequest request = ImageLoader.getInstance().load(file);
            request.placeholder(android.R.drawable.ic_menu_camera);
            request.into(holder.image);
    		holder.image.setOnClickListener(new DialogClickListener(activity, item, 1));
    	}

    	// Listeners are replaced on every bind so each button acts on the item now shown. The last
    	// argument tells the two Cart listeners apart.
    	holder.addButton.setOnClickListener(new Cart(this, item, 0));
    	holder.removeButton.setOnClickListener(new Cart(this, item, 1));

		// An item with no entry in quantities shows 0.
		DocumentItem option = quantities.get(item.saleId);
		holder.quantity.setText(PdfShareUtils.formatWithPattern("0.###", option != null ? option.quantity : 0));
		// The background is set in both cases so a recycled row loses an old highlight.
		holder.actions.setBackgroundColor(option != null ? highlightRowColor : defaultRowColor);

        return v;
    }
    
   
}
