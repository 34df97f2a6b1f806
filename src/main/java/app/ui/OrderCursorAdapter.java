/*
 * Binds order rows from a cursor by loading each order through DatabaseHelper. Each bound order
 * then gets its customer and seller attached. Three maps cache these lookups: orders by id,
 * customers by company id and sellers by seller id. Only the order cache is cleared when
 * notifyDataSetChanged runs. The constructor sets none of db or the maps, so the owner must assign
 * all four before the first bindView.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotro.vendas.R;

import java.util.HashMap;

import app.db.Company;
import app.db.DatabaseHelper;
import app.db.Salesperson;
import app.db.SalesOrder;
import app.ui2.PdfShareUtils;
import app.ui4.SelectableCursorAdapter;
import app.util.AppUtils;

public final class OrderCursorAdapter extends SelectableCursorAdapter {

    public DatabaseHelper db;
    /**
     * Keyed by companyId. A customer missing from the database is cached as an empty Company.
     */
    public HashMap clientCache;
    /**
     * Despite its name, this holds Salesperson objects keyed by sellerId.
     */
    public HashMap paymentCache;
    /**
     * Keyed by the order id from the cursor. A null result from loadOrder is stored too.
     */
    public HashMap orderCache;

    public OrderCursorAdapter(final Context context) {
        super(context);
    }

    @Override
    public final void bindView(View v, Context context, Cursor cursor) {

        // idpedido
        long orderId = cursor.getLong(cursor.getColumnIndex("idpedido"));
        // containsKey is used rather than a null check on get, so a missing order is cached as
        // null and not queried again on every bind.
        if (!orderCache.containsKey(orderId)) orderCache.put(orderId, db.loadOrder(orderId, null));

        final SalesOrder salesOrder = (SalesOrder) orderCache.get(orderId);
        // If the order cannot be loaded, the method returns and the recycled row keeps whatever it
        // showed before.
        if (salesOrder == null) return;
        if (!clientCache.containsKey(salesOrder.companyId)) {
            // Customers and sellers are read through DatabaseHelper.getDefaultInstance(), not
            // through the db field used for orders.
            Company customer = DatabaseHelper.getDefaultInstance().getEmpresa(salesOrder.companyId);
            // An empty Company stands in for a missing customer, so the field reads below always
            // have an object.
            if (customer == null) customer = new Company();
            clientCache.put(salesOrder.companyId, customer);
            salesOrder.customer = customer;
        } else {
            salesOrder.customer = (Company) clientCache.get(salesOrder.companyId);
        }

        if (!paymentCache.containsKey(salesOrder.sellerId)) {
            Salesperson seller = DatabaseHelper.getDefaultInstance().findVendedor(salesOrder.sellerId);
            if (seller == null) seller = new Salesperson();
            paymentCache.put(salesOrder.sellerId, seller);
            salesOrder.seller = seller;
        } else {
            salesOrder.seller = (Salesperson) paymentCache.get(salesOrder.sellerId);
        }

        // The view holder, of type Constants, is built once per inflated row and kept in its tag.
        // Later binds reuse the found views.
        Constants row = (Constants) v.getTag();
        if (row == null) {
            row = new Constants();
            row.refText = (TextView) v.findViewById(R.id.txt_row_ref);
            row.descText = (TextView) v.findViewById(R.id.txt_row_ds);
            row.valueText = (TextView) v.findViewById(R.id.txt_vlr);
            row.dateText = (TextView) v.findViewById(R.id.txt_row_dt);
            row.registeredText = (TextView) v.findViewById(R.id.txt_row_dh_cad);
            row.letterText = (TextView) v.findViewById(R.id.txt_letter);
            row.vendorOrderText = (TextView) v.findViewById(R.id.txt_nro_ped_vend);
            row.pcOrderText = (TextView) v.findViewById(R.id.txt_nro_ped_pc);

            row.ufText = (TextView) v.findViewById(R.id.txt_uf);
            row.unreadText = (TextView) v.findViewById(R.id.txt_nao_lida);
            row.typeText = (TextView) v.findViewById(R.id.ll_tipo_ped);

            row.leftMarker = v.findViewById(R.id.vw_left_marker);
            row.downloadedIcon = v.findViewById(R.id.img_baixado_web);
            row.updatedIcon = v.findViewById(R.id.img_atualizado_web);
            row.siteIcon = v.findViewById(R.id.img_integrado_site);
            row.statusIcon = (ImageView) v.findViewById(R.id.pedido_img_status_ped);
            row.deliveryIcon = (ImageView) v.findViewById(R.id.pedido_img_status_entrega);
            row.storeCaptureText = (TextView)v.findViewById(R.id.txt_captura_loja_virtual);
            row.webCaptureText = (TextView)v.findViewById(R.id.txt_captura_web);
            v.setTag(row);
        }

        // The left marker shows only for orders the base adapter reports as selected.
        int selected = isSelected(salesOrder.orderId) ? View.VISIBLE : View.GONE;
        row.leftMarker.setVisibility(selected);
        String txt_row_ref = salesOrder.customer.sidEmpresa;
        row.refText.setText(txt_row_ref);
        String txt_row_ds = salesOrder.customer.displayName();
        row.descText.setText(txt_row_ds);

        String txt_row_dt_pedido = salesOrder.orderDate.formatDate();
        row.dateText.setText(txt_row_dt_pedido);

        String dh_cad_pedido = salesOrder.registrationDate.formatDateTime();

        row.registeredText.setText(dh_cad_pedido);

        String ds_vend = salesOrder.seller.getShortName();
        row.letterText.setText(ds_vend);

        String orderNum = AppUtils.getItemLabel(salesOrder);
        row.vendorOrderText.setText(orderNum);

        String txt_value = PdfShareUtils.formatCurrency(salesOrder.totalValue);
        row.valueText.setText(txt_value);

        String ds_uf = salesOrder.customer.stateCode;
        row.ufText.setText(ds_uf);

        // The unread label is always hidden in this list.
        row.unreadText.setVisibility(View.GONE);

        int tipoPed = salesOrder.isOpenOrder() ? View.VISIBLE : View.GONE;
        row.typeText.setVisibility(tipoPed);

        // The PC order number and the site icon below both take their visibility from
        // discountVisibility().
        int orderPcNum = salesOrder.discountVisibility();
        row.pcOrderText.setVisibility(orderPcNum);
        String pcDesc = AppUtils.getPcLabel(salesOrder);
        row.pcOrderText.setText(pcDesc);

        // Integrado site web
        row.siteIcon.setVisibility(salesOrder.discountVisibility());
        // A non-empty extraTextE shows the downloaded icon, and a non-empty extraTextF shows the
        // updated icon.
        row.downloadedIcon.setVisibility(TextUtils.isEmpty(salesOrder.extraTextE) ? View.GONE : View.VISIBLE);
        row.updatedIcon.setVisibility(TextUtils.isEmpty(salesOrder.extraTextF) ? View.GONE : View.VISIBLE);

        int vizPed = salesOrder.orderStatus.equals("") ? View.GONE : View.VISIBLE;
        row.statusIcon.setVisibility(vizPed);
        row.statusIcon.setImageResource(salesOrder.statusImageId());

        int freightIcon = salesOrder.freightImageId();

        // A freight image id of 0 means no icon, so the view is hidden rather than given resource
        // 0.
        if (freightIcon > 0) {
            row.deliveryIcon.setImageResource(freightIcon);
        }

        row.deliveryIcon.setVisibility(freightIcon == 0 ? View.GONE : View.VISIBLE);

        // Putting the constant first lets a null statusFlag compare as false. "E" shows the store
        // capture label and "W" shows the web capture label.
        int viewCapturaLoja = "E".equals(salesOrder.statusFlag) ? View.VISIBLE : View.GONE;
        row.storeCaptureText.setVisibility(viewCapturaLoja);

        int viewCapturaWeb = "W".equals(salesOrder.statusFlag) ? View.VISIBLE : View.GONE;
        row.webCaptureText.setVisibility(viewCapturaWeb);

    }

    @Override
    public final void notifyDataSetChanged() {
        // Clearing only orderCache makes orders reload after a data change, while customers and
        // sellers stay cached.
        super.notifyDataSetChanged();
        orderCache.clear();
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The row is inflated without a parent, so layout parameters from the row's root element
        // are not applied.
        return LayoutInflater.from(context).inflate(R.layout.row_finan_venda_extended2, null);
    }
}
