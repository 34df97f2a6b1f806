/*
 * Lists price table items on a price update screen. A percentage can be applied to one row in
 * memory and redrawn, and filtering goes through a SearchFilter built with code 15. Every row
 * shows the code, the highlighted description and the unit price. Only view type 0 also binds the
 * sale price, the difference and the integration icons. compactMode moves every row to type 1,
 * which binds only the shared fields.
 */
package app.ui4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.lannotro.vendas.R;

import app.db.PriceTableItem;
import app.ui.SearchFilter;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;

/**
 * Array adapter for price table items. Each inflated row keeps its views in a ProductSummaryHolder stored
 * as the view tag, so lookups happen only when a row is first inflated.
 */
public final class PriceUpdateAdapter extends ArrayAdapter<PriceTableItem> {
    public final Context context;
    public final LayoutInflater inflater;

    public final long listId;
    /**
     * This affects only type 0 rows, where it shows or hides the sale price and difference views.
     */
    public boolean showPriceColumns = false;

    /**
     * This text is highlighted in each description, and a change shows up on the next rebind.
     */
    public String searchText = "";

    // While set, every row uses view type 1 instead of 0
    public boolean compactMode = false;

    public PriceUpdateAdapter(Context context, long j) {
        // Resource 0 is passed because getView inflates its own layout.
        super(context, 0);
        this.context = context;
        this.listId = j;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final PriceTableItem getItem(int i) {
        return super.getItem(i);
    }

    @Override
    public final Filter getFilter() {
        // Each call returns a new filter tied to this adapter with mode code 15.
        return new SearchFilter(this, 15);
    }

    public final PriceTableItem getProductAt(int i) {
        return super.getItem(i);
    }

    /**
     * Adjusts row i's price by the confirmed percentage (10 raises 100.00 to 110.00, -10 lowers it
     * to 90.00), rounded to cents; the price is saved when the update is confirmed.
     */
    public final void refreshItem(int i, double percent) {
        PriceTableItem item = super.getItem(i);
        if (item != null) {
            // BigDecimal.valueOf starts from the double's decimal text, so binary noise is not
            // multiplied in. For example, 19.99 at 15 percent becomes 19.99 × 115 = 2298.85, and
            // dividing by 100 gives 22.9885, which HALF_UP rounds to 22.99. A null item is
            // ignored.
            item.price = java.math.BigDecimal.valueOf(item.price)
                    .multiply(java.math.BigDecimal.valueOf(100 + percent))
                    .divide(java.math.BigDecimal.valueOf(100), 2, java.math.RoundingMode.HALF_UP).doubleValue();
            // The list is redrawn so the adjusted price appears right away.
            notifyDataSetChanged();
        }
    }

    @Override
    public final int getViewTypeCount() {
        // With two types, the list keeps recycled views apart by type. A type 1 holder, which
        // lacks the icons, is therefore never handed to a type 0 row.
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        // Every position gets the same type. Flipping compactMode changes the type of all rows on
        // the next redraw.
        return this.compactMode ? 1 : 0;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        ProductSummaryHolder rowViewHolder;
        PriceTableItem item = super.getItem(i);
        // A null item returns the recycled view unchanged, which may be null.
        if (item == null)
            return view;

        int type = getItemViewType(i);
        if (view == null) {
            // Inflating against the parent without attaching gives the row the parent's layout
            // parameters.
            view = this.inflater.inflate(R.layout.row_atualizar_preco, viewGroup, false);
            rowViewHolder = new ProductSummaryHolder();
            rowViewHolder.codeView = view.findViewById(R.id.txt_tabpreco_item_cod_produto);
            rowViewHolder.descriptionView = view.findViewById(R.id.txt_tabpreco_item_ds_mat);
            rowViewHolder.unitPriceView = view.findViewById(R.id.txt_tabpreco_item_vlr_unit);
            rowViewHolder.salePriceView = view.findViewById(R.id.txt_tabpreco_item_preco_venda);
            rowViewHolder.differenceView = view.findViewById(R.id.txt_tabpreco_item_dif);

            // The icons are looked up only for type 0, so in type 1 holders they stay null. Every
            // later use of them must stay behind the same type check.
            if (type == 0) {
                rowViewHolder.webIcon = view.findViewById(R.id.img_integrado_web);
                rowViewHolder.siteIcon = view.findViewById(R.id.img_integrado_site);
            } else {
                TextView newPriceView = view.findViewById(R.id.txt_tabpreco_item_vlr_unit_novo);
            }

            view.setTag(rowViewHolder);
        } else {
            rowViewHolder = (ProductSummaryHolder) view.getTag();
        }

        // These views are cleared first, so a row whose tableRef is null shows blanks instead of a
        // recycled row's values.
        rowViewHolder.codeView.setText("");
        rowViewHolder.descriptionView.setText("");
        rowViewHolder.salePriceView.setText("");
        rowViewHolder.differenceView.setText("");

        if (item.tableRef != null) {
            rowViewHolder.codeView.setText(item.tableRef.reference);
            rowViewHolder.descriptionView.setText(
                PdfShareUtils.highlightMatches(PdfShareUtils.blueColor, item.tableRef.description, searchText));
            // Sale price and difference are filled only for type 0, and their visibility follows
            // showPriceColumns.
            if (type == 0) {
                rowViewHolder.salePriceView.setText(PdfShareUtils.formatWithPattern("#,###,##0.00##", item.tableRef.salePrice));
                rowViewHolder.salePriceView.setVisibility(this.showPriceColumns ? View.VISIBLE : View.GONE);
                rowViewHolder.differenceView.setText(PdfShareUtils.formatWithPattern("#,###,##0.00##", DateValue.subtract2(item.price, item.tableRef.salePrice)));
                rowViewHolder.differenceView.setVisibility(showPriceColumns ? View.VISIBLE : View.GONE);
            }
        }

        // The unit price is set for every row type, and after refreshItem it shows the adjusted
        // value.
        rowViewHolder.unitPriceView.setText(PdfShareUtils.formatWithPattern("#,###,##0.00##", item.price));

        if (type == 0) {
            // The web icon is always hidden in type 0 rows. The site icon appears only when itemId
            // is positive.
            rowViewHolder.webIcon.setVisibility(View.GONE);
            rowViewHolder.siteIcon.setVisibility(item.itemId > 0 ? View.VISIBLE : View.GONE);
        }

        return view;
    }
}
