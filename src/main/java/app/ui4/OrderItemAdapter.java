/*
 * Shows the items of an order in a list, one row per OrderItem2 taken from a list the caller owns.
 * getView inflates a row only once, keeps its child views in an OrderItemRowHolder stored as the
 * view's tag, and on every call binds each field, visibility and click listener again. Because of
 * this, a recycled row never keeps the previous item's state. Prices, quantity and totals are
 * formatted through PdfShareUtils, and the flex value is also colored through FlexTotals.
 */
package app.ui4;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.db.CompanyProfile;
import app.db.LotMovement;
import app.db.OrderItem2;
import app.db.PriceGrade;
import app.db.Product3;
import app.db.SaleDraft;
import app.ui.FlexTotals;
import app.ui.PedidoVendaCallbacks;
import app.ui2.PdfShareUtils;
import app.ui3.ClickDispatcher;
import app.image.ImageLoader;
import app.image.ImageRequest;

import com.lannotro.vendas.R;

import java.io.File;
import java.util.List;

/**
 * The adapter's own ArrayAdapter storage stays empty because the constructor passes no objects, so
 * getCount and getItem read the items list instead.
 */
public final class OrderItemAdapter extends ArrayAdapter {

    @Override
    public final int getCount() {
        // Counting from items makes the list follow changes to the caller's list once the adapter
        // is notified.
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return (OrderItem2) items.get(position);
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // A null entry gets the incoming view back as given, with nothing bound.
        final OrderItem2 item = (OrderItem2) items.get(position);
        if (item == null) return view;
        final OrderItemRowHolder holder;
        // Only a fresh row pays for inflation and the findViewById lookups, and the holder keeps
        // the results for every later reuse of this view.
        if (view == null) {
            view = inflater.inflate(R.layout.row_pedido_item_sim, parent, false);
            holder = new OrderItemRowHolder();
            holder.thumbnail = (ImageView) view.findViewById(R.id.txt_nota_item_img);
            holder.menuIcon = (ImageView) view.findViewById(R.id.img_nota_item_menu);
            holder.notIntegratedMarker = view.findViewById(R.id.txt_nao_integrado_site);
            holder.inactiveMarker = view.findViewById(R.id.txt_produto_inativo);
            holder.reference = (TextView) view.findViewById(R.id.txt_nota_item_refer);
            holder.description = (TextView) view.findViewById(R.id.txt_nota_item_ds_mat);
            holder.supplierReference = (TextView) view.findViewById(R.id.txt_nota_item_refer_forn);
            holder.grade = (TextView) view.findViewById(R.id.txt_nota_item_grade);
            holder.lots = (TextView) view.findViewById(R.id.txt_nota_item_lotes);
            holder.notes = (TextView) view.findViewById(R.id.txt_nota_item_obs);
            holder.internalNotes = (TextView) view.findViewById(R.id.txt_nota_item_obs_interna);
            holder.total = (TextView) view.findViewById(R.id.txt_nota_item_valor_total_item);
            holder.quantity = (TextView) view.findViewById(R.id.txt_nota_item_qtde);
            holder.flex = (TextView) view.findViewById(R.id.txt_prod_vlr_flex);
            holder.unitPrice = (TextView) view.findViewById(R.id.txt_prod_vlr_unit);
            holder.grossPrice = (TextView) view.findViewById(R.id.txt_prod_vlr_bruto);
            holder.discountMessage = (TextView) view.findViewById(R.id.txt_msg_desconto);
            holder.discountRow = view.findViewById(R.id.row_desconto);
            holder.flexRow = view.findViewById(R.id.row_flex);
            // The holder is stored as the tag, so a recycled view must carry one or the cast in
            // the else branch fails.
            view.setTag(holder);
        }
        else holder = (OrderItemRowHolder) view.getTag();
        // Both listeners are rebuilt on every bind, so a recycled row acts on its current item and
        // position rather than on the first item it showed.
        holder.thumbnail.setOnClickListener(new ClickDispatcher(19, this, item));
        holder.menuIcon.setOnClickListener(new ItemMenuListener(this, item, position));
        // The not-integrated marker shows only when the item has a product, the current company
        // profile has attachments and that product has no web id; any failed condition hides it.
        holder.notIntegratedMarker.setVisibility(item.product == null || ! CompanyProfile.current().hasAttachments() || item.product.hasWebId() ? View.GONE : View.VISIBLE);
        // Items without a product also hide the inactive marker.
        holder.inactiveMarker.setVisibility(item.product == null || item.product.isActive() ? View.GONE : View.VISIBLE);
        // The unit price uses the adapter's decimalPlaces, while the gross price uses the default
        // decimal format.
        holder.unitPrice.setText(PdfShareUtils.formatNumber(decimalPlaces, item.unitPrice));
        holder.grossPrice.setText(PdfShareUtils.formatDecimal(item.grossValue));
        // The discount and flex rows use different tests: discount needs a positive value, while
        // flex needs any nonzero value, so a negative flex still shows its row.
        holder.discountRow.setVisibility(item.discountValue > 0 ? View.VISIBLE : View.GONE);
        holder.flexRow.setVisibility(item.flexValue != 0 ? View.VISIBLE : View.GONE);
        // The message is only rewritten when the row is shown, so a hidden row may keep an older
        // item's text.
        if (item.discountValue > 0) {
            holder.discountMessage.setText(String.format(context.getString(R.string.desc_s_s), PdfShareUtils.formatDecimal(item.discountPct), PdfShareUtils.formatCurrency(item.discountValue)));
        }
        // In pattern syntax the flex value keeps exactly two decimals and the quantity up to four
        // optional ones, so a quantity of 2.5 shows a single fraction digit.
        holder.flex.setText(PdfShareUtils.formatWithPattern("#,###,##0.00", item.flexValue));
        holder.flex.setBackgroundResource(FlexTotals.getColor(item.flexValue));
        holder.quantity.setText(PdfShareUtils.formatWithPattern("#,###,##0.####", item.quantity));
        holder.total.setText(PdfShareUtils.formatCurrency(item.totalValue));
        holder.notes.setVisibility(TextUtils.isEmpty(item.note) ? View.GONE : View.VISIBLE);
        holder.notes.setText(item.note);
        holder.internalNotes.setVisibility(TextUtils.isEmpty(item.internalNote) ? View.GONE : View.VISIBLE);
        holder.internalNotes.setText(item.internalNote);
        // Grade starts hidden on each bind and is shown again below only for items of a paid
        // order.
        holder.grade.setVisibility(View.GONE);
        // The lots text is only set when there is at least one lot, and item.lots must be
        // non-null.
        holder.lots.setVisibility(item.lots.size() > 0 ? View.VISIBLE : View.GONE);
        if (item.lots.size() > 0) {
            holder.lots.setText(LotMovement.joinLots(item.lots));
        }
        final SaleDraft order = item.order;
        // Order fields and the thumbnail are bound from the order when the item has one, and
        // cleared otherwise.
        if (order != null) {
            holder.reference.setText(order.clientDocument);
            holder.description.setText(item.order.clientName);
            // The order's clientPhone must be non-null because isEmpty is called on it directly;
            // an empty phone hides the field.
            holder.supplierReference.setVisibility(! item.order.clientPhone.isEmpty() ? View.VISIBLE : View.GONE);
            holder.supplierReference.setText(item.order.clientPhone);
            if (item.order.paid) {
                holder.grade.setText(PriceGrade.formatItems(item.grades));
                holder.grade.setVisibility(View.VISIBLE);
            }
            // The image file path is derived from the order's createdAt value, not from the item's
            // product.
            final File file = new File(Product3.productMediaPath(item.order.createdAt));
            final ImageLoader imageLoader = ImageLoader.getInstance();
            final ImageRequest request = imageLoader.load(file);
            request.placeholder(R.drawable.img_avatar_produto_vazio);
            request.into(holder.thumbnail);
        }
        else {
            // Without these resets a recycled row would keep the previous order's text and image.
            holder.reference.setText("");
            holder.description.setText("");
            holder.supplierReference.setVisibility(View.GONE);
            holder.supplierReference.setText("");
            holder.thumbnail.setImageResource(R.drawable.img_avatar_produto_vazio);
        }
        return view;
    }

    /**
     * items is kept by reference, not copied, and decimalPlaces is passed to the unit-price
     * formatter on every bind.
     */
    public OrderItemAdapter(Context context, PedidoVendaCallbacks listener, List items, int decimalPlaces) {
        super(context, 0);
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.decimalPlaces = decimalPlaces;
    }

    public final Context context;
    public final PedidoVendaCallbacks listener;
    public final LayoutInflater inflater;
    public final int decimalPlaces;
    public final List items;
}
