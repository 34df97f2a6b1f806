/*
 * Binds each sales-order row of a cursor-backed list. newView inflates the row and stores a
 * PedidoViewHolder as its tag. bindView reads the idpedido column, loads the full order with its
 * customer and seller, and fills the holder's views. Payment markers come from two aggregate
 * queries over the order's titulos rows, and their results go into a RowState that is passed, with
 * the order, to the five row-button listeners. Selection and the multiSelect flag come from
 * SelectableCursorAdapter, and row buttons are disabled while multiSelect is on.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.ObjectCallback2;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.SalesOrder;
import app.db.Salesperson;
import app.db.TagCatalog;
import app.finan.handlers.ActionClickListener2;
import app.image.ImageLoader;
import app.image.ImageRequest;
import app.report.CustomerBalanceReport;
import app.report.FilterCallbackDispatcher;
import app.report.RowState;
import app.util.SqlBuilder;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui4.SelectableCursorAdapter;
import app.util.AppUtils;

import com.lannotro.vendas.CircleImageView;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dlg.RatingView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import app.ui4.PedidoViewHolder;

public final class PedidoListAdapter extends SelectableCursorAdapter {

    public Context context;
    /**
     * Compared with 209 in bindView to choose coinDrawable over defaultIconRes for the dynamic
     * share button.
     */
    public int viewMode;
    public DatabaseHelper dbHelper;
    /**
     * Its _db helper runs the titulos balance queries, separately from dbHelper, which loads the
     * order itself.
     */
    public CustomerBalanceReport dbProvider;
    public SparseIntArray statusIcons;
    public FilterCallbackDispatcher pedidoDao;
    public RowState state;
    /**
     * Gates the flex panel styling and, together with a nonzero flex value, the panel's
     * visibility.
     */
    public boolean showRating;
    public SimpleDateFormat dateFormat;
    public ObjectCallback2 objectCallback;
    // The list screen's filter observable; the multi-selection notifies through it.
    public java.util.Observable observable;
    public int defaultIconRes;
    public BitmapDrawable coinDrawable;

    /**
     * Only the base class is prepared here. bindView uses dbHelper, dbProvider, dateFormat and
     * coinDrawable or defaultIconRes without checks, so callers assign them before the list binds.
     */
    public PedidoListAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Three silent exits: a closed cursor, a view without a holder, or an order id that no
        // longer loads. In each case the row keeps whatever it last showed.
        if (cursor.isClosed()) return;
        PedidoViewHolder holder = (PedidoViewHolder) view.getTag();
        if (holder == null) return;

        long orderId = cursor.getLong(cursor.getColumnIndex("idpedido"));

        SalesOrder pedido = dbHelper.loadOrder(orderId, null);
        if (pedido == null) return;

        // A new RowState is made on every bind because the menu listeners created below keep a
        // reference to it.
        RowState rowState = new RowState();
        rowState.hasBalance = false;
        rowState.paid = false;
        rowState.noPayments = false;

        rowState.order = pedido;

        pedido.customer = dbHelper.getEmpresa(pedido.companyId);
        // An empty Company is used when the customer is missing, so pedido.customer is never null
        // from here on.
        if (pedido.customer == null) pedido.customer = new Company();

        pedido.seller = dbHelper.findVendedor(pedido.sellerId);

        // overdue open balance of the order's receivable titles
        Date today = new Date();
        // Today's date as yyyy-MM-dd, concatenated into the query text rather than bound as a
        // parameter. If formatting throws, an empty string is used instead.
        String todayText;
        if (today.getTime() != 0L) {
            try {
                todayText = DateFormat.format("yyyy-MM-dd", today).toString();
            } catch (Exception e) {
                todayText = "";
            }
        } else {
            todayText = "";
        }
        // Sums the open balance of this order's receivable titles, where a null tipo counts as R,
        // that still owe something and whose due date, compared as Unix seconds, is before today.
        // Example: open 50 due yesterday and 30 due tomorrow sum to 50, so hasBalance is true and
        // the alert icon shows.
        String overdueSql = SqlBuilder.join(SqlBuilder.join("", " select\n", "\tsum(t.vlr_saldo) vlr_saldo\n", " from\n", "\ttitulos t\n"),
                " where\n", "   t.idpedido = ?\n", "   and ifnull(t.tipo, 'R') = 'R'\n", "   and t.vlr_saldo > 0\n")
                .concat("   and strftime('%s', t.dt_vencim) < strftime('%s', '" + todayText + "')");
        DatabaseHelper balanceDb = dbProvider._db;
        Cursor overdueCursor = balanceDb.getReadableDatabase().rawQuery(overdueSql, new String[]{String.valueOf(pedido.orderId)});
        double overdueBalance = 0.0;
        if (overdueCursor != null) {
            try {
                // An aggregate without GROUP BY returns one row even when no title matches, so
                // moveToFirst succeeds in that case too.
                if (overdueCursor.moveToFirst()) {
                    overdueBalance = overdueCursor.getDouble(overdueCursor.getColumnIndex("vlr_saldo"));
                }
            } finally {
                overdueCursor.close();
            }
        }
        rowState.hasBalance = overdueBalance > 0.0;

        // totals of all titles of the order: fully paid / nothing paid yet
        String totalsSql = SqlBuilder.join("", " select\n", "\tsum(t.vlr_titulo) as vlr_titulo, sum(t.vlr_saldo) as vlr_saldo\n",
                " from\n", "\ttitulos t\n").concat(" where \n").concat(" t.idpedido = ?");
        SQLiteDatabase readableDb = balanceDb.getReadableDatabase();
        Cursor totalsCursor = readableDb.rawQuery(totalsSql, new String[]{String.valueOf(pedido.orderId)});
        boolean fullyPaid = false;
        boolean nothingPaid = false;
        if (totalsCursor != null) {
            try {
                if (totalsCursor.moveToFirst()) {
                    double titlesValue = totalsCursor.getDouble(totalsCursor.getColumnIndex("vlr_titulo"));
                    double openValue = totalsCursor.getDouble(totalsCursor.getColumnIndex("vlr_saldo"));
                    fullyPaid = openValue == 0.0;
                    nothingPaid = titlesValue == openValue;
                }
            } finally {
                totalsCursor.close();
            }
        }
        rowState.paid = fullyPaid;
        rowState.noPayments = nothingPaid;

        // The left marker shows only for orders in the inherited selection.
        holder.leftMarker.setVisibility(isSelected(pedido.orderId) ? View.VISIBLE : View.GONE);

        holder.typeContainer.setVisibility(pedido.isOpenOrder() ? View.VISIBLE : View.GONE);

        // The seller is looked up again by the salesperson id taken from getSeller(). A
        // placeholder named Sem vendedor is used when none is found.
        Salesperson vendedor = Salesperson.findById(pedido.getSeller().salespersonId);
        if (vendedor == null) {
            vendedor = new Salesperson("Sem vendedor");
        }
        // Hidden for id 0, and the name and colors are applied only for positive ids. When the
        // seller's reference matches the one from getCurrentOrDefault, the name is black on white;
        // otherwise it is white on grey.
        holder.sellerLabel.setVisibility(vendedor.salespersonId == 0 ? View.GONE : View.VISIBLE);
        if (vendedor.salespersonId > 0) {
            TextView et = holder.sellerLabel;
            et.setText(vendedor.getFullName());
            Salesperson currentSeller = Salesperson.getCurrentOrDefault();
            if (currentSeller.reference.equals(vendedor.reference)) {
                et.setBackgroundColor(0xFFFFFFFF);
                et.setTextColor(0xFF000000);
            } else {
                et.setBackgroundColor(0xFF888888);
                et.setTextColor(0xFFFFFFFF);
            }
        }

        // Loads the customer picture from the contact media file, with the empty avatar as
        // placeholder. The avatar is not clickable while multiSelect is on.
        ImageRequest avatarRequest = ImageLoader.getInstance().load(Company.contactMediaFile(pedido.companyId));
        avatarRequest.placeholder(R.drawable.img_avatar_vazio);
        avatarRequest.into(holder.avatar);
        holder.avatar.setEnabled(!multiSelect);
        holder.avatar.setOnClickListener(new app.ui.ActionClickListener2(4, this, pedido));

        holder.razaoText.setText(pedido.getCustomer().displayName());
        holder.nroText.setText(pedido.orderNumber);

        holder.dayOfWeekText.setText(dateFormat.format(pedido.orderDate.value));
        holder.dateText.setText(pedido.orderDate.describeRelative(false) + ' ' + pedido.orderTime);

        holder.totalText.setText(PdfShareUtils.formatCurrency(pedido.totalValue));

        holder.obsText.setVisibility(pedido.notes.isEmpty() ? View.GONE : View.VISIBLE);
        holder.obsText.setText(pedido.notes);

        // Markers from the two queries: an alert for an overdue balance, and a coin that is hidden
        // when nothing is paid and is full or partial otherwise. The status icon needs a non-empty
        // orderStatus.
        holder.alertIcon.setVisibility(rowState.hasBalance ? View.VISIBLE : View.GONE);
        holder.coinIcon.setVisibility(rowState.noPayments ? View.GONE : View.VISIBLE);
        holder.coinIcon.setImageResource(rowState.paid ? R.drawable.pedido_img_moeda : R.drawable.pedido_img_moeda_parcial);
        holder.statusIcon.setVisibility(!pedido.orderStatus.equals("") ? View.VISIBLE : View.GONE);
        holder.statusIcon.setImageResource(pedido.statusImageId());

        // The integration block is filled only when the current profile reports hasAttachments;
        // otherwise its container is hidden and its views are left untouched.
        boolean integradoNoSite = CompanyProfile.current().hasAttachments();
        holder.integrationContainer.setVisibility(integradoNoSite ? View.VISIBLE : View.GONE);
        if (integradoNoSite) {
            // syncFlagsA equal to 1 swaps the integrated icon for the progress bar. INVISIBLE
            // keeps both views taking space, so the row layout does not shift.
            holder.progressBar.setVisibility(pedido.syncFlagsA == 1 ? View.VISIBLE : View.INVISIBLE);
            holder.siteIntegratedIcon.setVisibility(pedido.syncFlagsA == 1 ? View.INVISIBLE : View.VISIBLE);
            holder.siteIntegratedIcon.setImageResource(SalesOrder.transmitImage(pedido.webTransmitStatus));
            holder.siteOrderContainer.setVisibility(pedido.hasDiscount() ? View.VISIBLE : View.GONE);
            String pedCliente = AppUtils.getPcLabel(pedido);
            holder.siteOrderText.setText(pedCliente);
            // An empty extraTextC and the value AB both count as no web status, which hides the
            // status text.
            String txt = pedido.extraTextC;
            txt = (txt.equals("") || txt.equals("AB")) ? "" : txt;
            holder.siteStatusText.setVisibility((txt.length() > 0) ? View.VISIBLE : View.GONE);
            txt = pedido.extraTextC;
            txt = (txt.equals("") || txt.equals("AB")) ? "" : txt;
            holder.siteStatusText.setText(txt);

            // The label comes from three webRevision values and is empty for any other, while its
            // visibility follows hasChanges(). The two are therefore set independently.
            String revisionLabel = "";
            if ("changed".equals(pedido.webRevision)) {
                revisionLabel = VMApp.currentApp.getString(R.string.enviar_pedido);
            } else if ("changed_titulo".equals(pedido.webRevision)) {
                revisionLabel = VMApp.currentApp.getString(R.string.enviar_parcelas);
            } else if ("changed_baixa".equals(pedido.webRevision)) {
                revisionLabel = VMApp.currentApp.getString(R.string.enviar_pagamentos);
            }
            holder.unintegratedPaymentsText.setText(revisionLabel);
            holder.unintegratedPaymentsText.setVisibility(pedido.hasChanges() ? View.VISIBLE : View.GONE);
        }
        // Always hidden, like the cost and profit panels further down.
        holder.transmittedIcon.setVisibility(View.GONE);

        // The route icon follows extraIdA. The load text shows extraIdC but is visible only when
        // extraIdB is positive.
        holder.routeIcon.setVisibility(pedido.extraIdA > 0 ? View.VISIBLE : View.GONE);
        holder.cargaText.setText(String.valueOf(pedido.extraIdC));
        holder.cargaText.setVisibility(pedido.extraIdB > 0 ? View.VISIBLE : View.GONE);

        // A freight image id of 0 hides the icon, and the resource is set only for positive ids.
        int imageId = pedido.freightImageId();
        if (imageId > 0)
            holder.deliveryIcon.setImageResource(imageId);
        holder.deliveryIcon.setVisibility(imageId == 0 ? View.GONE : View.VISIBLE);

        if (viewMode == 209) {
            holder.dynamicShareButton.setImageDrawable(coinDrawable);
        } else {
            holder.dynamicShareButton.setImageResource(defaultIconRes);
        }

        holder.archivedIcon.setVisibility(pedido.archived.equals("S") ? View.VISIBLE : View.GONE);
        holder.gpsIcon.setVisibility(pedido.getCustomer().hasGps() ? View.VISIBLE : View.GONE);

        holder.costContainer.setVisibility(View.GONE);
        holder.profitContainer.setVisibility(View.GONE);

        // The background and the red-for-negative text are refreshed whenever showRating is on.
        // The panel itself shows only if the flex value is also nonzero, so 0 with showRating on
        // keeps it hidden.
        boolean showFlex = pedido.flexValue != 0d && showRating;
        holder.flexContainer.setVisibility(showFlex ? View.VISIBLE : View.GONE);
        if (showRating) {
            if (holder.flexContainer != null) {
                holder.flexContainer.setBackgroundResource(FlexTotals.backgroundFor(pedido.flexValue));
            }
            FlexTotals.colorNegativeRed(holder.flexText, pedido.flexValue);
            holder.flexText.setText(PdfShareUtils.formatDecimal(pedido.flexValue));
        }

        holder.sentContainer.setVisibility(pedido.emailSentStatus.equals("E") ? View.VISIBLE : View.GONE);
        holder.sentRepContainer.setVisibility(pedido.emailResentStatus.equals("E") ? View.VISIBLE : View.GONE);

        // Tag chips are rebuilt on every bind. Old children are removed first because the holder's
        // container is reused across rows, then each parsed tag gets a TextView with the tag's
        // color and a contrasting text color. An empty tag string only hides the container.
        String tagsString = pedido.extraTextG;
        if ("".equals(tagsString)) {
            holder.tagsHolder.setVisibility(View.GONE);
        } else {
            holder.tagsHolder.removeAllViews();
            ArrayList<TagCatalog> tagsArray = (ArrayList<TagCatalog>) TagCatalog.parseTagIds(tagsString);

            for (TagCatalog tag : tagsArray) {
                TextView tView = new TextView(holder.tagsHolder.getContext());
                tView.setBackgroundColor(tag.colorCode);
                tView.setText(tag.label);
                tView.setPadding(15, 3, 15, 3);
                tView.setTag(tag);
                tView.setTextColor(SalesUtils.contrastColor(tag.colorCode));
                holder.tagsHolder.addView(tView);
            }
            holder.tagsHolder.setVisibility(View.VISIBLE);
        }

        // All five row buttons are disabled while multiSelect is on.
        holder.editButton.setEnabled(!multiSelect);
        holder.shareButton.setEnabled(!multiSelect);
        holder.dynamicShareButton.setEnabled(!multiSelect);
        holder.historyButton.setEnabled(!multiSelect);
        holder.optionsButton.setEnabled(!multiSelect);
        holder.jobMsgText.setVisibility(TextUtils.isEmpty(pedido.webTransmitMessage) ? View.GONE : View.VISIBLE);
        holder.jobMsgText.setText(pedido.webTransmitMessage);
        // Copies the message text's visibility, so it must come after jobMsgText is set. The retry
        // button therefore appears exactly when a transmit message exists.
        holder.retryButton.setVisibility(holder.jobMsgText.getVisibility());
        // This ActionClickListener2 is the imported app.finan.handlers class, set up with action
        // 16 and the order as target. It is not the app.ui class used for the avatar.
        ActionClickListener2 actCl = new ActionClickListener2(16);
        actCl.target = pedido;
        holder.retryButton.setOnClickListener(actCl);

        // Each row button gets its own PedidoMenuListener sharing this bind's RowState and order,
        // numbered 0 to 4 in the order edit, share, dynamic share, history, options.
        PedidoMenuListener ml = new PedidoMenuListener(this, rowState, pedido, 0);
        holder.editButton.setOnClickListener(ml);
        ml = new PedidoMenuListener(this, rowState, pedido, 1);
        holder.shareButton.setOnClickListener(ml);
        ml = new PedidoMenuListener(this, rowState, pedido, 2);
        holder.dynamicShareButton.setOnClickListener(ml);
        ml = new PedidoMenuListener(this, rowState, pedido, 3);
        holder.historyButton.setOnClickListener(ml);
        ml = new PedidoMenuListener(this, rowState, pedido, 4);
        holder.optionsButton.setOnClickListener(ml);

        // Credit rating stars show only for a positive customer creditRatio.
        holder.ratingView.setVisibility(pedido.getCustomer().creditRatio > 0 ? View.VISIBLE : View.GONE);
        holder.ratingView.setStars(pedido.getCustomer().creditRatio);

        holder.captureContainer.setVisibility("E".equals(pedido.statusFlag) ? View.VISIBLE : View.GONE);
    }

    @Override
    public View newView(Context context, Cursor c, ViewGroup parent) {
        // Inflates without a parent and caches every subview in a PedidoViewHolder set as the
        // view's tag. bindView needs that tag and skips any row that lacks it.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.row_pedido2, null);

        PedidoViewHolder holder = new PedidoViewHolder();
        holder.leftMarker = view.findViewById(R.id.vw_left_marker);
        holder.tagsHolder = (ViewGroup) view.findViewById(R.id.ll_tags_holder);
        holder.razaoText = (TextView) view.findViewById(R.id.pedido_razao);
        holder.nroText = (TextView) view.findViewById(R.id.pedido_nro);
        holder.dayOfWeekText = (TextView) view.findViewById(R.id.pedido_dia_semana);
        holder.dateText = (TextView) view.findViewById(R.id.pedido_dt_pedido);
        holder.sellerLabel = (TextView) view.findViewById(R.id.txtpedido_vendedor);
        holder.unintegratedPaymentsText = (TextView) view.findViewById(R.id.ll_pagtos_nao_integrados);
        holder.totalText = (TextView) view.findViewById(R.id.pedido_vlr_total);
        holder.gpsIcon = (ImageView) view.findViewById(R.id.pedido_img_gps);
        holder.alertIcon = (ImageView) view.findViewById(R.id.pedido_img_alerta_finan);
        holder.coinIcon = (ImageView) view.findViewById(R.id.pedido_img_moeda);
        holder.statusIcon = (ImageView) view.findViewById(R.id.pedido_img_status_ped);
        holder.deliveryIcon = (ImageView) view.findViewById(R.id.pedido_img_status_entrega);
        holder.transmittedIcon = (ImageView) view.findViewById(R.id.pedido_img_transmitido);
        holder.siteIntegratedIcon = (ImageView) view.findViewById(R.id.pedido_img_integrado_site);
        holder.progressBar = view.findViewById(R.id.progress_bar);
        holder.routeIcon = (ImageView) view.findViewById(R.id.pedido_img_rota);
        holder.cargaText = (TextView) view.findViewById(R.id.pedido_txt_carga);
        holder.archivedIcon = (ImageView) view.findViewById(R.id.pedido_img_arquivado);
        holder.avatar = (CircleImageView) view.findViewById(R.id.img_pedido_badge_cliente);
        holder.obsText = (TextView) view.findViewById(R.id.txt_row_ped_obs);
        holder.flexContainer = view.findViewById(R.id.pedido_ll_flex);
        holder.costContainer = view.findViewById(R.id.pedido_ll_custo);
        holder.profitContainer = view.findViewById(R.id.pedido_ll_lucro);
        holder.sentContainer = view.findViewById(R.id.pedido_ll_enviado);
        holder.sentRepContainer = view.findViewById(R.id.pedido_ll_enviado_rep);

        TextView voltotalcusteio = (TextView) view.findViewById(R.id.pedido_vlr_custo);
        TextView voltotalvantageM = (TextView) view.findViewById(R.id.pedido_vlr_lucro);

        holder.flexText = (TextView) view.findViewById(R.id.pedido_vlr_flex);

        holder.editButton = (ImageView) view.findViewById(R.id.btn_row_pedido_editar);
        holder.shareButton = (ImageView) view.findViewById(R.id.btn_row_pedido_compartilhar);
        holder.dynamicShareButton = (ImageView) view.findViewById(R.id.btn_row_pedido_dinamic_share);
        holder.historyButton = (ImageView) view.findViewById(R.id.btn_row_pedido_historico);
        holder.optionsButton = (ImageView) view.findViewById(R.id.btn_row_pedido_opcoes);

        holder.typeContainer = view.findViewById(R.id.ll_tipo_ped);
        holder.integrationContainer = view.findViewById(R.id.pedido_ll_integracao);
        holder.siteOrderContainer = view.findViewById(R.id.pedido_ll_nro_ped_site);
        holder.siteOrderText = (TextView) view.findViewById(R.id.pedido_nro_pedido_site);
        holder.siteStatusText = (TextView) view.findViewById(R.id.txt_status_ped_web);
        holder.ratingView = (RatingView) view.findViewById(R.id.ll_rating);
        holder.captureContainer = view.findViewById(R.id.txt_captura_loja_virtual);
        holder.retryButton = view.findViewById(R.id.btn_retry);
        holder.jobMsgText = (TextView) view.findViewById(R.id.txt_job_msg_status);

        view.setTag(holder);
        return view;
    }
}
