/*
 * Lists the items of one price table. Each row shows the code, the highlighted description and the
 * unit price. When showDiff is set it also shows the sale price and the difference. The site icon
 * appears when the item's table reference has a web id. Rows are recycled through a
 * ProductSummaryHolder kept as the view tag, and filtering goes through a SearchFilter built with
 * code 21.
 */
package app.ui4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotro.vendas.R;

import app.db.CompanyProfile;
import app.db.PriceTable;
import app.db.PriceTableItem;
import app.ui.SearchFilter;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;

public final class ProductListAdapter extends ArrayAdapter<PriceTableItem> {
    public final Context context;
    public final LayoutInflater inflater;
    public final PriceTable priceTable;
    public boolean showDiff = false;
    public String searchText = "";
    /**
     * This is read once from the current CompanyProfile in the constructor, so later profile
     * changes do not reach an existing adapter.
     */
    public int priceMode = 0;

    public ProductListAdapter(Context context, PriceTable priceTable) {
        super(context, 0);
        this.context = context;
        this.priceTable = priceTable;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.priceMode = CompanyProfile.current().mode;
    }

    @Override
    public final Filter getFilter() {
        // Each call returns a new filter tied to this adapter with mode code 21.
        return new SearchFilter(this, 21);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        ProductSummaryHolder productSummaryHolder;
        PriceTableItem item = getItem(i);
        if (item == null) {
            return view;
        }

        getItemViewType(i);

        if (view == null) {
            // The adapter has a single row layout, so every holder has all seven views, including
            // both icons.
            view = this.inflater.inflate(R.layout.row_tabpreco_produto, viewGroup, false);
            productSummaryHolder = new ProductSummaryHolder();

            productSummaryHolder.codeView = (TextView) view.findViewById(R.id.txt_tabpreco_prod_cod_produto);
            productSummaryHolder.descriptionView = (TextView) view.findViewById(R.id.txt_tabpreco_prod_ds_mat);

            productSummaryHolder.salePriceView = (TextView) view.findViewById(R.id.txt_tabpreco_prod_preco_venda);
            productSummaryHolder.differenceView = (TextView) view.findViewById(R.id.txt_tabpreco_prod_dif);

            productSummaryHolder.unitPriceView = (TextView) view.findViewById(R.id.txt_tabpreco_prod_vlr_unit);

            productSummaryHolder.webIcon = (ImageView) view.findViewById(R.id.img_integrado_web);
            productSummaryHolder.siteIcon = (ImageView) view.findViewById(R.id.img_integrado_site);

            view.setTag(productSummaryHolder);
        } else {
            productSummaryHolder = (ProductSummaryHolder) view.getTag();
        }

        // These are cleared first, so when tableRef is null a recycled row shows an empty code and
        // description.
        productSummaryHolder.codeView.setText("");
        productSummaryHolder.descriptionView.setText("");

        if (item.tableRef != null) {
            productSummaryHolder.codeView.setText(item.tableRef.reference);
            productSummaryHolder.descriptionView.setText(
                PdfShareUtils.highlightMatches(PdfShareUtils.blueColor, item.tableRef.description, this.searchText)
            );

            productSummaryHolder.salePriceView.setText(PdfShareUtils.formatWithPattern("#,###,##0.00##", item.tableRef.salePrice));
            // The text is filled even while hidden, so toggling showDiff only needs a redraw to
            // show current values.
            productSummaryHolder.salePriceView.setVisibility(this.showDiff ? View.VISIBLE : View.GONE);
            productSummaryHolder.differenceView.setText(PdfShareUtils.formatWithPattern("#,###,##0.00##", DateValue.subtract2(item.price, item.tableRef.salePrice)));
            productSummaryHolder.differenceView.setVisibility(this.showDiff ? View.VISIBLE : View.GONE);
        }

        // The unit price is always set, whatever showDiff or tableRef hold.
        productSummaryHolder.unitPriceView.setText(PdfShareUtils.formatWithPattern("#,###,##0.00##", item.price));

        // The web icon is hidden on every row.
        productSummaryHolder.webIcon.setVisibility(View.GONE);
        productSummaryHolder.siteIcon.setVisibility(item.tableRef.hasWebId() ? View.VISIBLE : View.GONE);

        return view;
    }
}
