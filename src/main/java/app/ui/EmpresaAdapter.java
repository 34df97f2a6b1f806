/*
 * List adapter for companies that works in one of two modes, fixed by which constructor runs.
 * Movement mode shows each company's sales and finance amounts, with action buttons and a chart
 * toggle. Selection mode shows name and address, plus a check mark for ids present in a map owned
 * by the caller. The mode field picks the branch in getView and the argument given to
 * SearchFilter. The Object-typed helper and source fields hold objects that belong to one mode,
 * and the bind methods cast them back to their types. The public filterText is highlighted inside
 * the displayed name.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import app.db.Company;
import app.db.EmpresaSelectItem;
import app.db.OrderEntry;
import app.finan.handlers.ActionClickListener;
import app.report.MultiListener;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.CircleImageView;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.image.ImageLoader;
import app.image.ImageRequest;

public final class EmpresaAdapter extends ArrayAdapter implements Filterable {
    public final int mode;  // 0 = MovimEmpresa, 1 = SelectEmpresa
    public final Context context;
    /**
     * A LayoutInflater in selection mode and a ChartToggleListener in movement mode. Each bind
     * method casts it to its own mode's type, so the two modes must not be mixed.
     */
    public final Object helper;
    public final Object source;
    /**
     * Null until something assigns it, and passed unchanged to highlightMatches in both modes.
     */
    public String filterText;

    /**
     * Selection mode. The map is only queried with containsKey, so the caller keeps ownership and
     * updates it; rows show a change the next time they are bound.
     */
    public EmpresaAdapter(VMAppCompatActivity activity, HashMap selectedMap) {
        super(activity, 0);
        this.mode = 1;
        this.context = activity;
        this.source = selectedMap;
        this.helper = LayoutInflater.from(activity);
    }

    /**
     * Movement mode. A ChartToggleListener is kept as helper, and each bound row gets its own.
     */
    public EmpresaAdapter(Context context, MultiListener multiListener) {
        super(context, 0);
        this.mode = 0;
        this.helper = new ChartToggleListener();
        this.source = multiListener;
        this.context = context;
    }

    @Override
    public final Filter getFilter() {
        // A new SearchFilter is built on every call, with 3 in movement mode and 11 in selection
        // mode as its second argument.
        return mode == 0
                ? new SearchFilter(this, 3)
                : new SearchFilter(this, 11);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return mode == 0
                ? this.getEmpresaMovimView(position, convertView, parent) // MovimEmpresa mode
                : this.getEmpresaSelectView(position, convertView, parent); // SelectEmpresa mode
    }

    /**
     * MovimEmpresa mode - company movement rows
     */
    private View getEmpresaMovimView(int position, View view, ViewGroup parent) {
        OrderEntry entry = (OrderEntry) this.getItem(position);
        // A null item returns the passed view as is, with nothing inflated or bound.
        if (entry == null) return view;
        // The shared listener from the constructor is used only when a new row is inflated.
        final ChartToggleListener chartListener = (ChartToggleListener) this.helper;
        EmpresaHolder holder;
        if (view == null) {
            holder = new EmpresaHolder();
            view = LayoutInflater.from(context).inflate(R.layout.row_empresa_mov, parent, false);

            // Initialize all view references
            holder.ref = view.findViewById(R.id.txt_row_empresa_mov_ref);
            holder.name = view.findViewById(R.id.txt_row_empresa_mov_nome);
            holder.nextAppointment = view.findViewById(R.id.txt_row_empresa_mov_prox_agend);
            holder.lastOrder = view.findViewById(R.id.txt_row_empresa_mov_ultimo_pedido);
            holder.salesValue = view.findViewById(R.id.txt_row_empresa_mov_vlr_vendas);
            holder.openValue = view.findViewById(R.id.txt_row_empresa_mov_vlr_aberto);
            holder.overdueValue = view.findViewById(R.id.txt_row_empresa_mov_vlr_vencido);
            holder.creditLimit = view.findViewById(R.id.txt_row_empresa_mov_vlr_limite_cred);
            holder.creditBalance = view.findViewById(R.id.txt_row_empresa_mov_vlr_saldo_limite_cred);
            holder.editButton = view.findViewById(R.id.btn_row_empresa_mov_editar);
            holder.callButton = view.findViewById(R.id.btn_row_empresa_mov_call);
            holder.agendaButton = view.findViewById(R.id.btn_row_empresa_mov_agenda);
            holder.historyButton = view.findViewById(R.id.btn_row_empresa_mov_historico);
            holder.optionsButton = view.findViewById(R.id.btn_row_empresa_mov_opcoes);
            holder.overdueAlert = view.findViewById(R.id.img_row_empresa_mov_alerta_vencidos);
            holder.gpsIcon = view.findViewById(R.id.img_gps);
            holder.badge = view.findViewById(R.id.txt_row_empresa_badge);
            holder.financeRadio = view.findViewById(R.id.rb_finan);
            holder.salesRadio = view.findViewById(R.id.rb_vendas);
            // The shared listener attached here at inflation is replaced at every bind below by a
            // listener for that row.
            holder.financeRadio.setOnCheckedChangeListener(chartListener);
            holder.salesRadio.setOnCheckedChangeListener(chartListener);
            holder.chart = view.findViewById(R.id.chart_row_empresa_mov_vendas);
            view.setTag(holder);
        } else {
            holder = (EmpresaHolder) view.getTag();
        }

        // Set click listeners
        holder.editButton.setOnClickListener(new MovimClickListener(this, entry, 0));
        holder.callButton.setOnClickListener(new MovimClickListener(this, entry, 1));
        holder.agendaButton.setOnClickListener(new MovimClickListener(this, entry, 2));
        holder.historyButton.setOnClickListener(new MovimClickListener(this, entry, 3));
        holder.optionsButton.setOnClickListener(new MovimClickListener(this, entry, 4));

        // This takes the adapter position as well as the entry, so the listener is rebuilt on each
        // bind to keep the position current.
        holder.gpsIcon.setOnClickListener(new ActionClickListener(this, position, 1, entry));

        // Bind data
        holder.ref.setText(entry.orderName);
        final int blueColor = PdfShareUtils.blueColor;
        String code = entry.orderCode;
        String filter = filterText;
        holder.name.setText(PdfShareUtils.highlightMatches(blueColor, code, filter));
        holder.nextAppointment.setText(entry.orderNote);
        holder.lastOrder.setText(entry.orderStatus);
        // The pairing of amount to label is fixed only by these lines: taxAmount to sales,
        // subtotal to open, discountAmount to overdue, shippingAmount to credit limit and
        // grandTotal to credit balance.
        holder.salesValue.setText(PdfShareUtils.formatCurrency(entry.taxAmount));
        holder.openValue.setText(PdfShareUtils.formatCurrency(entry.subtotal));
        holder.overdueValue.setText(PdfShareUtils.formatCurrency(entry.discountAmount));
        holder.creditLimit.setText(PdfShareUtils.formatCurrency(entry.shippingAmount));
        holder.creditBalance.setText(PdfShareUtils.formatCurrency(entry.grandTotal));

        // The overdue alert hides only when discountAmount is exactly 0.0; for example 12.5 shows
        // it.
        holder.overdueAlert.setVisibility(entry.discountAmount == 0.0D ? View.GONE : View.VISIBLE);

        // The filled GPS drawable is used when either paidAmount or changeAmount is non-zero, and
        // the empty one only when both are 0.0.
        if (entry.paidAmount != 0.0D || entry.changeAmount != 0.0D) {
            holder.gpsIcon.setImageResource(R.drawable.gps_cheio);
        } else {
            holder.gpsIcon.setImageResource(R.drawable.gps_vazio);
        }

        // Each row gets its own listener, so its chart and data fields stay with that row.
        final ChartToggleListener rowListener = new ChartToggleListener();
        rowListener.chart = holder.chart;
        rowListener.data2 = entry.totalPrice;
        rowListener.data1 = entry.unitPrice;
        holder.financeRadio.setOnCheckedChangeListener(rowListener);
        holder.salesRadio.setOnCheckedChangeListener(rowListener);
        // Calls the listener directly as if the finance radio had just been checked. This draws
        // the chart from this row's data at once, without changing the checked state of either
        // radio.
        rowListener.onCheckedChanged(holder.financeRadio, true);

        // The avatar file comes from idOrder. The placeholder is set on the request before into()
        // targets the badge view.
        File imageFile = Company.contactMediaFile(entry.idOrder);
        ImageRequest request = ImageLoader.get().load(imageFile);
        request.placeholder(R.drawable.img_avatar_vazio);
        request.into(holder.badge);
        return view;
    }

    /**
     * SelectEmpresa mode - company selection rows
     */
    private View getEmpresaSelectView(int position, View view, ViewGroup parent) {
        EmpresaSelectItem item = (EmpresaSelectItem) this.getItem(position);
        if (item == null) return view;

        PedidoItemHolder holder;
        if (view == null) {
            // In selection mode helper is the LayoutInflater built in the constructor.
            view = ((LayoutInflater) this.helper).inflate(
                    R.layout.row_selecionar_empresa_dialog, parent, false);

            holder = new PedidoItemHolder();
            holder.title = view.findViewById(R.id.txt_row_select_empresa_dialog_nome);
            holder.subtitle = view.findViewById(R.id.txt_row_select_empresa_dialog_endereco);
            holder.price = view.findViewById(R.id.txt_row_select_empresa_dialog_ds_cidade);
            holder.total = view.findViewById(R.id.txt_row_select_empresa_dialog_iduf);
            holder.image = view.findViewById(R.id.img_select_ok);
            holder.avatar = view.findViewById(R.id.img_row_select_empresa_dialog_badge);
            view.setTag(holder);
        } else {
            holder = (PedidoItemHolder) view.getTag();
        }

        // Bind data
        String displayName = PdfShareUtils.pageHeight == 2 ? item.tradeName : item.name;
        int blueColor = PdfShareUtils.blueColor;
        holder.title.setText(PdfShareUtils.highlightMatches(blueColor, displayName, this.filterText));
        // The address line fills the endereco_nro_bairro format with the address, the number and
        // the district, in that order.
        holder.subtitle.setText(context.getString(R.string.endereco_nro_bairro,
                item.address, item.number, item.district));
        holder.price.setText(item.city);
        holder.total.setText(item.state);

        // containsKey relies on equals, so the map's keys must be the same boxed type as item.id
        // or no row shows as selected.
        boolean isSelected = ((Map) source).containsKey(item.id);
        holder.image.setVisibility(isSelected ? View.VISIBLE : View.GONE);

        CircleImageView imageView = holder.avatar;
        // The avatar is looked up by item.id, with the same placeholder as the movement rows.
        File imageFile = Company.contactMediaFile(item.id);
        ImageRequest request = ImageLoader.get().load(imageFile);
        request.placeholder(R.drawable.img_avatar_vazio);
        request.into(imageView);

        return view;
    }
}
