/*
 * Shows two row styles chosen by viewType. Type 0 binds SalesOrder2 items into a detailed row with
 * quantities, values, a margin bordered when negative and an optional product image. Every other
 * type binds Installment items into a summary row with company, order number, date, values and an
 * optional notes block. showValues controls the margin, profit and cost figures, which show as
 * zero when it is false. Each style keeps its child views in its own holder tag, and the overflow
 * icon gets a PopupMenuHandler carrying this adapter and the item.
 */
package app.ui4;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.IndexedCallback;
import app.db.Installment;
import app.db.Product;
import app.db.Product3;
import app.db.SalesOrder2;
import app.ui.FlexTotals;
import app.ui.PopupMenuHandler;
import app.ui2.PdfShareUtils;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

public final class SummaryAdapter extends ArrayAdapter {
    public final Context context;
    public IndexedCallback listener;
    public final boolean showValues;
    public final int viewType;

    public SummaryAdapter(Context contextArg, int typeView, boolean showValues) {
        // When viewType is 1 the resource passed is 0, and for other types it is row_nota. getView
        // below inflates its own layouts instead of this resource.
        super(contextArg, typeView == 1 ? 0 : R.layout.row_nota);
        this.viewType = typeView;
        this.context = contextArg;
        this.showValues = showValues;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // transparent is the background for figures that are not negative. 8 is View.GONE.
        int noteBackground = android.R.color.transparent;
        int hideFlex = 8;
        boolean booleanValue = this.showValues;
        double zero = 0.0;
        Context context = this.context;
        // Only 0 selects the detailed row. A value of 1, or any other value, falls through to the
        // installment row.
        switch (this.viewType) {
            case 0:
                SalesOrder2 item = (SalesOrder2) getItem(position);
                if (item != null) {
                    AccessConfig accessConfig;
                    // viewType never changes within one adapter, so a recycled view always carries
                    // an AccessConfig tag in this branch.
                    if (view == null) {
                        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService
                                ("layout_inflater");
                        view = layoutInflater.inflate(R.layout.row_venda_detalhe, parent, false);
                        accessConfig = new AccessConfig();
                        accessConfig.txtReference = (TextView) view.findViewById(R.id.txt_venda_det_refer);
                        accessConfig.txtDescription = (TextView) view.findViewById(R.id.txt_venda_det_ds_mat);
                        accessConfig.txtQuantity = (TextView) view.findViewById(R.id.txt_venda_det_qtde);
                        accessConfig.txtSaleValue = (TextView) view.findViewById(R.id.txt_venda_det_vlr_venda);
                        accessConfig.txtCommissionPercent = (TextView) view.findViewById(R.id.txt_venda_det_perc_comissao);
                        accessConfig.txtCommissionValue = (TextView) view.findViewById(R.id.txt_venda_det_vlr_comissao);
                        accessConfig.txtProfitMargin = (TextView) view.findViewById(R.id.txt_venda_det_marg_lucro);
                        accessConfig.txtProfitValue = (TextView) view.findViewById(R.id.txt_venda_det_vlr_lucro);
                        accessConfig.txtCostValue = (TextView) view.findViewById(R.id.txt_venda_det_vlr_custo);
                        accessConfig.imgProduct = (ImageView) view.findViewById(R.id.txt_venda_det_img_mat);
                        accessConfig.imgMenuOverflow = (ImageView) view.findViewById(R.id.img_menu_overflow);
                        view.setTag(accessConfig);
                    } else {
                        accessConfig = (AccessConfig) view.getTag();
                    }
                    TextView textView = accessConfig.txtReference;
                    String str = item.notes;
                    // The reference shows notes, or the timestamp when notes are empty. Null notes
                    // would throw.
                    textView.setText(str.isEmpty() ? String.valueOf(item.timestamp) : str);
                    accessConfig.txtDescription.setText(item.description);
                    // Fields map to views as follows: subtotal to quantity, discount to sale
                    // value, tax to commission percent, and shipping to commission value.
                    // Percent-like figures use the pattern #.## and money uses formatCurrency.
                    accessConfig.txtQuantity.setText(PdfShareUtils.formatWithPattern("#.##", item.subtotal.doubleValue()));
                    accessConfig.txtSaleValue.setText(PdfShareUtils.formatCurrency(item.discount.doubleValue()));
                    accessConfig.txtCommissionPercent.setText(PdfShareUtils.formatWithPattern("#.##", item.tax.doubleValue()));
                    accessConfig.txtCommissionValue.setText(PdfShareUtils.formatCurrency(item.shipping.doubleValue()));
                    // When showValues is false, the margin, profit and cost show 0 instead of fee,
                    // adjustment and total.
                    double marginValue = booleanValue ? item.fee.doubleValue() : 0.0d;
                    accessConfig.txtProfitMargin.setText(PdfShareUtils.formatWithPattern("#.##", marginValue));
                    double profitValue = booleanValue ? item.adjustment.doubleValue() : 0.0d;
                    accessConfig.txtProfitValue.setText(PdfShareUtils.formatCurrency(profitValue));
                    double costValue = booleanValue ? item.total.doubleValue() : 0.0d;
                    accessConfig.txtCostValue.setText(PdfShareUtils.formatCurrency(costValue));
                    // Clears any bitmap left from a recycled row before deciding whether to show
                    // an image.
                    accessConfig.imgProduct.setImageBitmap(null);
                    accessConfig.imgMenuOverflow.setOnClickListener(new PopupMenuHandler(22, this, item));
                    TextView textView2 = accessConfig.txtProfitMargin;
                    double fee = item.fee;
                    int colorMode = FlexTotals.positiveColorMode;
                    int noteBackground2;
                    // A negative fee gets the negative border, while zero or a positive fee gets
                    // transparent, and colorByValue then colours the text from the same fee. Both
                    // use the real fee even when showValues displays 0.
                    if (fee < 0.0) {
                        noteBackground2 = R.drawable.border_ui_flex_negativo;
                    } else {
                        noteBackground2 = noteBackground;
                    }
                    textView2.setBackgroundResource(noteBackground2);
                    FlexTotals.colorByValue(accessConfig.txtProfitMargin, item.fee);
                    accessConfig.imgProduct.setVisibility(View.GONE);
                    Product product = item.delivery;
                    // The image shows only when a product is attached and its updatedAt is above
                    // zero. The media path is derived from that updatedAt.
                    if (product != null && product.updatedAt > 0L) {
                        accessConfig.imgProduct.setVisibility(View.VISIBLE);
                        accessConfig.imgProduct.setImageURI(Uri.parse(Product3.productMediaPath(item.delivery.updatedAt)));
                    }
                }
                return view;
            default:
                Installment titulo = (Installment) getItem(position);
                SummarySaleHolder holder;
                if (titulo != null) {
                    // As in the detailed style, a recycled view here always carries a
                    // SummarySaleHolder tag.
                    if (view == null) {
                        LayoutInflater inf = (LayoutInflater) context.getSystemService
                                ("layout_inflater");
                        view = inf.inflate(R.layout.row_vendas_sintetico, parent, false);
                        holder = new SummarySaleHolder();
                        holder.txtOrderNumber = (TextView) view.findViewById(R.id.txt_vendas_nro_pedido);
                        holder.txtIssueDate = (TextView) view.findViewById(R.id.txt_vendas_emissao);
                        holder.txtCompanyId = (TextView) view.findViewById(R.id.txt_vendas_idempresa);
                        holder.txtName = (TextView) view.findViewById(R.id.txt_vendas_nome);
                        holder.txtOrderValue = (TextView) view.findViewById(R.id.txt_vendas_vlr_pedido);
                        view.findViewById(R.id.ll_vendas_res_lucro);
                        holder.txtProfitPercent = (TextView) view.findViewById(R.id.txt_vendas_perc_lucro);
                        holder.txtProfitValue = (TextView) view.findViewById(R.id.txt_vendas_vlr_lucro);
                        holder.txtCommissionValue = (TextView) view.findViewById(R.id.txt_vendas_vlr_comissao);
                        holder.llObservation = view.findViewById(R.id.ll_obs);
                        holder.txtObservation = (TextView) view.findViewById(R.id.txt_obs);
                        holder.imgMenuOverflow = (ImageView) view.findViewById(R.id.img_menu_overflow);
                        view.setTag(holder);
                    } else {
                        holder = (SummarySaleHolder) view.getTag();
                    }
                    // Company, orderDate and order must be non-null, or binding throws.
                    holder.txtCompanyId.setText(titulo.company.formattedId());
                    holder.txtName.setText(titulo.company.displayName());
                    holder.txtOrderNumber.setText(titulo.orderNumber);
                    holder.txtIssueDate.setText(titulo.orderDate.formatDate());
                    holder.txtOrderValue.setText(PdfShareUtils.formatCurrency(titulo.totalValue));
                    holder.imgMenuOverflow.setOnClickListener(new PopupMenuHandler(23, this, titulo));
                    TextView textView4 = holder.txtProfitPercent;
                    double profitPercent = titulo.markupPercent;
                    int colorMode2 = FlexTotals.positiveColorMode;
                    int noteBackground3;
                    // The border rule matches the detailed row: a markupPercent of -3.5 gets the
                    // negative border, and 0 gets transparent.
                    if (profitPercent < 0.0) {
                        noteBackground3 = R.drawable.border_ui_flex_negativo;
                    } else {
                        noteBackground3 = noteBackground;
                    }
                    textView4.setBackgroundResource(noteBackground3);
                    FlexTotals.colorByValue(holder.txtProfitPercent, titulo.markupPercent);
                    TextView textView6 = holder.txtProfitPercent;
                    // When showValues is false the percent shows 0. The number of decimals comes
                    // from countDecimalPlaces of the shown value, and the perc_sign string is
                    // appended.
                    double shownPercent = booleanValue ? titulo.markupPercent : 0.0d;
                    textView6.setText(PdfShareUtils.formatNumber(PdfShareUtils
                            .countDecimalPlaces(shownPercent), shownPercent) + VMApp
                            .currentApp.getString(R.string.perc_sign));
                    TextView textView7 = holder.txtProfitValue;
                    // Profit is zeroed when showValues is false, but commission is always shown.
                    textView7.setText(PdfShareUtils.formatCurrency(booleanValue ? titulo.profitValue : zero));
                    holder.txtCommissionValue.setText(PdfShareUtils.formatCurrency(titulo.commissionValue));
                    String str2 = titulo.order.notes;
                    // Whitespace-only comments count as empty and hide the block. Null notes
                    // throw.
                    int obsLength = str2.trim().length();
                    // For example, notes "  ok " trim to "ok" with length 2, so the block shows.
                    // Notes of only spaces hide it.
                    holder.llObservation.setVisibility(obsLength > 0 ? 0 : hideFlex);
                    // Visibility is read back, so the text is set only when the block is shown,
                    // and it is trimmed the same way.
                    if (holder.llObservation.getVisibility() == View.VISIBLE) {
                        holder.txtObservation.setText(titulo.order.notes.trim());
                    }
                }
                return view;
        }
    }
}
