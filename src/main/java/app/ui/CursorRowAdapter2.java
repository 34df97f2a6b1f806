/*
 * Binds cursor rows in one of two layouts chosen by the type given to the constructor. Type 0
 * shows sales orders: bindView reads the order ID from the cursor, loads the order, its customer
 * and its seller through the RouteItemDialog held in source, and fills a holder built on first
 * bind. Any other type shows upload queue entries: each bind opens the upload database, looks up
 * the row whose ID is the cursor's first column, and copies progress and status into the row. The
 * source field must be set to the matching object before any row is created or bound.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.db.SalesOrder;
import app.sync.DialogStyle;
import app.sync.QueueDbHelper;
import app.ui2.PdfShareUtils;
import app.ui2.RouteItemDialog;
import app.ui4.SelectableCursorAdapter;
import app.util.AppUtils;

import com.android.billingclient.api.UploadItem;
import com.lannotro.vendas.R;

public final class CursorRowAdapter2 extends SelectableCursorAdapter {

    /**
     * Read as a RouteItemDialog for type 0 and as a LayoutInflater for other types; a wrong or
     * null value fails at the cast or on first use.
     */
    public Object source;
    /**
     * 0 selects the order layout; every other value selects the upload layout.
     */
    public final int viewType;

    public CursorRowAdapter2(Context context, int type) {
        super(context);
        this.viewType = type;
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        switch (viewType) {
            case 0:
                // Inflating with a null parent drops the layout's root parameters, and no holder
                // is attached here, so bindView builds it.
                final View itemView = LayoutInflater.from(context).inflate(R.layout.row_cart_pedido, null);
                return itemView;
            default:
                final LayoutInflater inflater = (LayoutInflater) source;
                final View view = inflater.inflate(R.layout.row_fire_upload, parent, false);
                // The upload row gets its tag at creation; bindView for this type looks its views
                // up directly instead of using it.
                view.setTag(new DialogStyle(view));
                return view;
        }

    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        switch (viewType) {
            case 0:
                final int i = cursor.getColumnIndex("idpedido");
                final long key = cursor.getLong(i);
                // The order, customer and seller all come from the dialog, not from cursor
                // columns; only idpedido is read from the cursor.
                final RouteItemDialog dia = ((RouteItemDialog) source);

                final SalesOrder order = dia.getRouteItem(key);
                // When the dialog finds no order for the key, the row is left as it was, so a
                // recycled row keeps the previous order's text.
                if (order != null) {
                    // customer and seller are dereferenced below without null checks, so these
                    // lookups must return an object for every order shown.
                    order.customer = dia.getCustomer(order.companyId);
                    order.seller = dia.getContact(order.sellerId);

                    Constants holder = (Constants) view.getTag();
                    // The holder is created on the first bind of a view because newView attaches
                    // none for this type.
                    if (holder == null) {
                        holder = new Constants();

                        holder.refText = (TextView) view.findViewById(R.id.txt_row_ref);
                        holder.descText = (TextView) view.findViewById(R.id.txt_row_ds);
                        holder.valueText = (TextView) view.findViewById(R.id.txt_vlr);
                        holder.dateText = (TextView) view.findViewById(R.id.txt_row_dt);
                        holder.registeredText = (TextView) view.findViewById(R.id.txt_row_dh_cad);
                        holder.letterText = (TextView) view.findViewById(R.id.txt_letter);
                        holder.vendorOrderText = (TextView) view.findViewById(R.id.txt_nro_ped_vend);
                        holder.pcOrderText = (TextView) view.findViewById(R.id.txt_nro_ped_pc);
                        holder.ufText = (TextView) view.findViewById(R.id.txt_uf);
                        holder.unreadText = (TextView) view.findViewById(R.id.txt_nao_lida);
                        holder.typeText = (TextView) view.findViewById(R.id.ll_tipo_ped);
                        holder.leftMarker = view.findViewById(R.id.vw_left_marker);
                        holder.downloadedIcon = view.findViewById(R.id.img_baixado_web);
                        holder.updatedIcon = view.findViewById(R.id.img_atualizado_web);
                        holder.siteIcon = view.findViewById(R.id.img_integrado_site);
                        holder.statusIcon = (ImageView) view.findViewById(R.id.pedido_img_status_ped);
                        holder.deliveryIcon = (ImageView) view.findViewById(R.id.pedido_img_status_entrega);
                        holder.storeCaptureText = (TextView) view.findViewById(R.id.txt_captura_loja_virtual);
                        holder.webCaptureText = (TextView) view.findViewById(R.id.txt_captura_web);
                        view.setTag(holder);
                    }
                    // The left marker appears only for orders the adapter reports as selected.
                    final boolean selected = isSelected(order.orderId);

                    {
                        final int mode = selected ? View.VISIBLE : View.GONE;
                        holder.leftMarker.setVisibility(mode);
                    }

                    {
                        final String value = order.customer.sidEmpresa;
                        // Customer references longer than 15 characters are cut and end with an
                        // ellipsis.
                        final String ellips = PdfShareUtils.truncateWithEllipsis(15, value);
                        holder.refText.setText(ellips);
                    }

                    {
                        final String value = order.customer.displayName();
                        holder.descText.setText(value);
                    }

                    {
                        final String txt = order.orderDate.formatDayMonth();
                        holder.dateText.setText(txt);
                    }

                    {
                        final String txt = order.registrationDate.formatDateTime();
                        holder.registeredText.setText(txt);
                    }

                    {
                        final String txt = order.seller.getNameOrDefault();
                        holder.letterText.setText(txt);
                    }

                    {
                        final String txt = AppUtils.getItemLabel(order);
                        holder.vendorOrderText.setText(txt);
                    }

                    {
                        final String txt = PdfShareUtils.formatCurrency(order.totalValue);
                        holder.valueText.setText(txt);
                    }

                    {
                        final String txt = order.customer.stateCode;
                        holder.ufText.setText(txt);
                    }

                    {
                        // The unread label is always hidden in this layout.
                        holder.unreadText.setVisibility(View.GONE);
                    }

                    {
                        // The order type label shows only for open orders.
                        final int mode = order.isOpenOrder() ? View.VISIBLE : View.GONE;
                        holder.typeText.setVisibility(mode);
                    }

                    {
                        // The PC order number and the site icon below share discountVisibility, so
                        // they always appear or vanish together.
                        final int mode = order.discountVisibility();
                        holder.pcOrderText.setVisibility(mode);
                        final TextView text = holder.pcOrderText;
                        final String val = AppUtils.getPcLabel(order);
                        text.setText(val);
                    }

                    {
                        final int mode = order.discountVisibility();
                        holder.siteIcon.setVisibility(mode);
                    }

                    {
                        final int mode = !TextUtils.isEmpty(order.extraTextE) ? View.VISIBLE : View.GONE;
                        holder.downloadedIcon.setVisibility(mode);
                    }

                    {
                        final int mode = !TextUtils.isEmpty(order.extraTextF) ? View.VISIBLE : View.GONE;
                        holder.updatedIcon.setVisibility(mode);
                    }

                    {
                        // An empty orderStatus hides the icon, but the image resource is still
                        // set; orderStatus must not be null.
                        final boolean flag = !order.orderStatus.equals("");
                        final int mode = flag ? View.VISIBLE : View.GONE;
                        final ImageView img = holder.statusIcon;
                        img.setVisibility(mode);
                        final int resource = order.statusImageId();
                        img.setImageResource(resource);
                    }

                    {
                        final int imgId = order.freightImageId();
                        final ImageView img = holder.deliveryIcon;
                        // The image is replaced only for a positive ID, while the view is shown
                        // for any nonzero ID.
                        if (imgId > 0) {
                            img.setImageResource(imgId);
                        }

                        final boolean flag = imgId != 0;
                        final int mode = flag ? View.VISIBLE : View.GONE;
                        img.setVisibility(mode);
                    }

                    {
                        // statusFlag holds a single value, so at most one of the store and web
                        // capture labels is visible.
                        final boolean flag = "E".equals(order.statusFlag);
                        final int mode = flag ? View.VISIBLE : View.GONE;
                        holder.storeCaptureText.setVisibility(mode);
                    }

                    {
                        final boolean flag = "W".equals(order.statusFlag);
                        final int mode = flag ? View.VISIBLE : View.GONE;
                        holder.webCaptureText.setVisibility(mode);
                    }
                }
                break;
            default:
                // A closed cursor skips the lookup and leaves the row untouched.
                if (!cursor.isClosed()) {
                    UploadItem item = null;
                    // A helper is opened and closed on every bind of an upload row.
                    final QueueDbHelper dbHelper = new QueueDbHelper(context, "upload2.db", null, 2);
                    {
                        // Column 0 of the adapter's cursor is taken as the queue entry ID.
                        final long id = cursor.getLong(0);
                        final String selectQuery = "SELECT * FROM upload_queue WHERE id=?";
                        final SQLiteDatabase db = dbHelper.getReadableDatabase();
                        String[] args = {String.valueOf(id)};
                        final Cursor c = db.rawQuery(selectQuery, args);
                        // the last matching row wins
                        while (c.moveToNext()) {
                            // Only the status text and progress are kept from the row.
                            item = new UploadItem(3);
                            int newId = c.getInt(0);
                            String filePath = c.getString(1);
                            item.statusText = c.getString(2);
                            item.progress = c.getInt(3);
                            String cloudinaryId = c.getString(4);
                            String error = c.getString(5);
                        }
                        // Both the query cursor and the helper are closed before the views are
                        // touched, so nothing stays open across binds.
                        c.close();
                        dbHelper.close();
                    }
                    // With no matching row the view keeps whatever progress and status it showed
                    // before.
                    if (item != null) {
                        final ImageView imgPreview = (ImageView) view.findViewById(R.id.imgPreview);
                        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
                        final TextView txtStatus = (TextView) view.findViewById(R.id.txtStatus);
                        progressBar.setProgress(item.progress);
                        txtStatus.setText(item.statusText);
                    }
                }
                break;
        }

    }

}
