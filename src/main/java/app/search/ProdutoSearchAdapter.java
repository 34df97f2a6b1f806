/*
 * Adapter over items, null until assigned and treated as empty. SearchFilter type 22 receives this
 * adapter and reads searchText and searchType, which this file does not read. getView reuses each
 * row's holder and fills the product texts, price, unit, stock and an optional image. It resets
 * the image container on every bind, so a recycled row never keeps another product's image.
 */
package app.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import app.db.Product3;
import app.db.SaleDraft;
import app.db.SettingsCache;
import app.image.ImageLoader;
import app.image.ImageRequest;
import app.ui.SearchFilter;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.pedido.PedidoVendaActivity2;

import java.io.File;
import java.util.List;

/**
 * Product lookup of the order screen's product field. The rows come from SearchFilter type 22
 * (the user's active products at their sale price); picking one hands the SaleDraft to the
 * screen's ItemClickListener.
 */
public final class ProdutoSearchAdapter extends ArrayAdapter<Object> implements Filterable {

    /**
     * context is used for the ArrayAdapter and the inflater, while activity is kept for the order
     * screen.
     */
    public final Context context;
    public final PedidoVendaActivity2 activity;
    // The "alerta_estoque_negativo_2" setting: rows with no stock show the stock warning.
    public final boolean allowNegativeStock;
    public final int stockDecimals;
    public final int priceDecimals;
    public final LayoutInflater inflater;
    public List<SaleDraft> items;
    public String searchText = "";
    public String searchType;

    public ProdutoSearchAdapter(Context context, PedidoVendaActivity2 activity, boolean allowNegativeStock, int stockDecimals, int priceDecimals) {
        // A resource id of 0 works here because getView inflates dlg_row_docto itself.
        super(context, 0);
        this.context = context;
        this.activity = activity;
        this.allowNegativeStock = allowNegativeStock;
        this.stockDecimals = stockDecimals;
        this.priceDecimals = priceDecimals;
        this.inflater = LayoutInflater.from(context);
        // Read from the tipo_busca_produto setting, which defaults to "2".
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
        // Each call returns a new SearchFilter of type 22.
        return new SearchFilter(this, 22);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SaleDraft item = (SaleDraft) getItem(position);
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(R.layout.dlg_row_docto, parent, false);
            ProductRowHolder holder = new ProductRowHolder();
            holder.reference = (TextView) v.findViewById(R.id.search_item_referenc);
            holder.description = (TextView) v.findViewById(R.id.search_item_ds_mat);
            // Unlike the order-search rows, this holder fills line2, unit, image and
            // imageContainer but leaves quantity and both buttons null.
            holder.line2 = (TextView) v.findViewById(R.id.search_item_linha2);
            holder.price = (TextView) v.findViewById(R.id.search_item_preco_venda);
            holder.brand = (TextView) v.findViewById(R.id.search_item_marca);
            holder.unit = (TextView) v.findViewById(R.id.search_item_idum);
            holder.stock = (TextView) v.findViewById(R.id.search_item_estoque_real);
            holder.image = (ImageView) v.findViewById(R.id.search_item_img_mat);
            holder.stockLabel = v.findViewById(R.id.search_item_estoque_red_label_estoque);
            holder.imageContainer = v.findViewById(R.id.ll_search_produto_imagem);
            // A pick adds the product through the screen's quantity field, not row buttons.
            v.findViewById(R.id.llpnlactions).setVisibility(View.GONE);
            v.setTag(holder);
        }
        ProductRowHolder holder = (ProductRowHolder) v.getTag();
        // The row's texts come from SaleDraft fields: reference from clientDocument, line2 from
        // clientPhone, unit from paymentName and brand from sellerName.
        holder.reference.setText(item.clientDocument);
        // The description search (mode 1) highlights the typed text.
        if (PdfShareUtils.pageWidth == 1) {
            // Matches of searchText in clientName are highlighted in blueColor. searchText starts
            // empty until something is typed.
            holder.description.setText(PdfShareUtils.highlightMatches(PdfShareUtils.blueColor, item.clientName, searchText));
        } else {
            holder.description.setText(item.clientName);
        }
        holder.line2.setText(item.clientPhone);
        holder.price.setText(PdfShareUtils.formatNumber(priceDecimals, item.totalValue));
        holder.unit.setText(item.paymentName);
        holder.brand.setText(item.sellerName);
        holder.stock.setText(PdfShareUtils.formatNumber(stockDecimals, item.taxValue));
        // The warning needs the setting on and a taxValue of at most 0: a stock of 0 shows it and
        // a stock of 1.5 hides it.
        holder.stockLabel.setVisibility(allowNegativeStock && item.taxValue <= 0 ? View.VISIBLE : View.GONE);
        // Hiding the container first resets a recycled row that showed an image for an earlier
        // product.
        holder.imageContainer.setVisibility(View.GONE);
        // createdAt greater than 0 is the condition for an image and is the value passed to
        // productMediaPath. The camera icon stays as placeholder until the file loads.
        if (item.createdAt > 0) {
            holder.imageContainer.setVisibility(View.VISIBLE);
            ImageRequest request = ImageLoader.getInstance().load(new File(Product3.productMediaPath(item.createdAt)));
            request.placeholder(android.R.drawable.ic_menu_camera);
            request.into(holder.image);
        }
        return v;
    }
}
