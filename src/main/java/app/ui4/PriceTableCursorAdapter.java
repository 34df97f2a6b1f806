/*
 * Binds price table rows from a cursor. Each bind reads an id from the cursor, loads the
 * PriceTableItem from the database, and shows the product code, highlighted description and table
 * price. Optionally it also shows the product's sale price with the difference, and a pending
 * adjusted price. Products are loaded once per key into productCache and kept for the adapter's
 * lifetime. The public flags showPrices and showAdjust decide which sections are visible on the
 * next bind. Each row also shows the site-integration indicators and any job status message of its
 * item.
 */
package app.ui4;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.lannotro.vendas.R;

import java.util.HashMap;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PriceTableItem;
import app.db.Product;
import app.sync.JobSyncHelper;
import app.ui2.Constants;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;

public final class PriceTableCursorAdapter extends SimpleCursorAdapter {
    /**
     * The key is priceTableItem.changedAt. A null load result is cached too, so a missing product
     * is not queried again on later binds.
     */
    public final HashMap productCache;

    /**
     * Holds Double prices keyed by Long table id, and is consulted only while showAdjust is true.
     */
    public final HashMap pricesByProduct;
    public final DatabaseHelper repository;

    /**
     * Controls the registered-price section, which holds the sale price and the difference.
     */
    public boolean showPrices = false;

    public final String searchText;

    public boolean showAdjust;

    public PriceTableCursorAdapter(Context context) {
        // No cursor is given yet. ID_COLUMN is listed with no target views and flags 0, so every
        // field is filled by bindView below rather than by automatic column mapping.
        super(context, R.layout.row_tabpreco_item, null, new String[]{Constants.ID_COLUMN}, null, 0);
        this.searchText = "";
        this.showAdjust = false;

        this.productCache = new HashMap();
        this.pricesByProduct = new HashMap();

        LayoutInflater inflater;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Every lookup in bindView goes through this default database instance.
        this.repository = DatabaseHelper.getDefaultInstance();
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        // If the cursor is closed during a swap, the row is left with whatever it showed before.
        if (cursor.isClosed()) {
            return;
        }
        // The ID_COLUMN value is the key for the item lookup. If no item is found, the row is not
        // updated at all.
        long changedAt = cursor.getLong(cursor.getColumnIndex(Constants.ID_COLUMN));
        PriceTableItem priceTableItem = this.repository.findPriceTableItem(changedAt);
        if (priceTableItem == null) {
            return;
        }

        TextView txt_tabpreco_item_cod_produto = (TextView) view.findViewById(R.id.txt_tabpreco_item_cod_produto);
        TextView txt_tabpreco_item_ds_mat = (TextView) view.findViewById(R.id.txt_tabpreco_item_ds_mat);
        TextView txt_tabpreco_item_vlr_unit = (TextView) view.findViewById(R.id.txt_tabpreco_item_vlr_unit);
        TextView txt_tabpreco_item_preco_venda = (TextView) view.findViewById(R.id.txt_tabpreco_item_preco_venda);
        TextView txt_tabpreco_item_dif = (TextView) view.findViewById(R.id.txt_tabpreco_item_dif);

        View ll_preco_cadastro = view.findViewById(R.id.ll_preco_cadastro);
        View ll_reajustar = view.findViewById(R.id.ll_reajustar);
        TextView txt_tabpreco_item_vlr_unit_novo = (TextView) view.findViewById(R.id.txt_tabpreco_item_vlr_unit_novo);
        ImageView img_integrado_site = view.findViewById(R.id.img_integrado_site);

        View frm_integrado_site = view.findViewById(R.id.frm_integrado_site);
        View prg_integrado_site = view.findViewById(R.id.prg_integrado_site);

        TextView txt_job_msg_status = view.findViewById(R.id.txt_job_msg_status);

        // GONE removes the section from the layout instead of leaving a blank gap.
        ll_preco_cadastro.setVisibility(this.showPrices ? View.VISIBLE : View.GONE);
        ll_reajustar.setVisibility(this.showAdjust ? View.VISIBLE : View.GONE);

        txt_tabpreco_item_cod_produto.setText("");
        txt_tabpreco_item_ds_mat.setText("");

        // The first bind for a key hits the database, and later rows with the same key read the
        // cache. For example, ten rows of one product cause one load.
        if (!this.productCache.containsKey(priceTableItem.changedAt)) {
            this.productCache.put(priceTableItem.changedAt, this.repository.loadProduto(priceTableItem.changedAt));
        }

        Product result = (Product) this.productCache.get(priceTableItem.changedAt);
        // The empty fallback is not put into the cache, so the cached null stays and a new empty
        // Product is made on each bind.
        if (result == null) {
            result = new Product();
        }

        txt_tabpreco_item_cod_produto.setText(result.reference);
        txt_tabpreco_item_ds_mat.
                setText(
                    PdfShareUtils.highlightMatches(
                        PdfShareUtils.blueColor, result.description, this.searchText
                    )
                );

        txt_tabpreco_item_vlr_unit.setText(PdfShareUtils.formatWithPattern("#,###,##0.00##", priceTableItem.price));
        // When prices are hidden, these two views keep their old text but sit inside the GONE
        // section.
        if (this.showPrices) {
            txt_tabpreco_item_preco_venda.setText(PdfShareUtils.formatWithPattern("#,###,##0.00##", result.salePrice));
            // The difference is DateValue.subtract2 applied to the table price and the product's
            // sale price.
            txt_tabpreco_item_dif.setText(PdfShareUtils.formatWithPattern("#,###,##0.00##", DateValue.subtract2(priceTableItem.price, result.salePrice)));
        }

        // When no adjusted price exists for this table id, or adjusting is off, the view is
        // cleared. This stops a recycled row from showing another item's new price.
        if (this.showAdjust && this.pricesByProduct.containsKey(priceTableItem.tableId)) {
            txt_tabpreco_item_vlr_unit_novo.setText(PdfShareUtils.formatWithPattern("#,###,##0.00##", ((Double) this.pricesByProduct.get(Long.valueOf(priceTableItem.tableId))).doubleValue()));
        } else {
            txt_tabpreco_item_vlr_unit_novo.setText("");
        }

        // This visibility comes from the current company profile, so it is the same for every row.
        frm_integrado_site.setVisibility(CompanyProfile.current().getVisibility());
        // INVISIBLE keeps the indicator's space when webId is 0, so the row layout does not shift
        // between items.
        prg_integrado_site.setVisibility(priceTableItem.webId == 0 ? View.INVISIBLE : View.VISIBLE);
        // The icon depends on lastToken and on whether itemId is positive.
        JobSyncHelper.setJobIcon(priceTableItem.lastToken, img_integrado_site, priceTableItem.itemId > 0);
        // extraToken must be non-null. An empty token hides the status line.
        txt_job_msg_status.setVisibility(priceTableItem.extraToken.isEmpty() ? View.GONE : View.VISIBLE);
        txt_job_msg_status.setText(priceTableItem.extraToken);
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        LayoutInflater from = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated without a parent each time the list needs a new view, and
        // bindView then fills it.
        return from.inflate(R.layout.row_tabpreco_item, null);
    }
}
