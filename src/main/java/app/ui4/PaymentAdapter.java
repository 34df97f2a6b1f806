/*
 * Adapter that renders settlement records as list rows, showing each record's title, amounts,
 * notes, account, payment form and sync status. getView inflates a row, caches its child views in
 * a PaymentRowHolder stored as the view tag, and then rebinds every field from the Settlement at
 * that position. Row selection comes from the inherited selected map, keyed by titleId, and shows
 * as a left marker. The avatar gets a fresh click listener on each bind, and that listener carries
 * this adapter and the current item.
 */
package app.ui4;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotro.vendas.R;

import app.adapter.ObjectCallback2;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.PaymentMethod;
import app.db.PaymentTitle;
import app.db.Settlement;
import app.sync.JobSyncHelper;
import app.ui.FlexTotals;
import app.ui2.PdfShareUtils;
import app.ui3.ClickDispatcher;

public final class PaymentAdapter extends SelectableArrayAdapter {
    public final Context context;
    public final LayoutInflater inflater;
    public final ObjectCallback2 listener;

    public PaymentAdapter(Context context, ObjectCallback2 listener) {
        // getView below inflates row_pagamento itself instead of using this layout.
        super(context, R.layout.row_baixa_pagamento);
        this.context = context;
        // The inflater is fetched once here by the layout_inflater service name and reused for
        // every row.
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        this.listener = listener;
    }

    /**
     * Casts the stored item to Settlement. getItem forwards here, so callers of either method get
     * the same object.
     */
    public final Settlement getPaymentAt(int position) {
        return (Settlement) super.getItem(position);
    }

    @Override
    public final Object getItem(int position) {
        return this.getPaymentAt(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Settlement item = this.getPaymentAt(position);
        // A missing item returns convertView unchanged, which is null if no recycled row was
        // supplied.
        if (item == null) {
            return convertView;
        }
        View row;
        PaymentRowHolder holder;
        // A new row is inflated without being attached to parent, and its views are looked up
        // once. A recycled row reuses the holder from its tag.
        if (convertView == null) {
            row = this.inflater.inflate(R.layout.row_pagamento, parent, false);
            holder = new PaymentRowHolder();
            holder.leftMarkerView = row.findViewById(R.id.vw_left_marker);
            holder.avatarView = (ImageView) row.findViewById(R.id.img_row_avatar);
            holder.dhCadView = (TextView) row.findViewById(R.id.txt_row_dh_cad);
            holder.empresaView = (TextView) row.findViewById(R.id.txt_baixa_empresa_nome);
            holder.contaNomeView = (TextView) row.findViewById(R.id.txt_row_conta_nome);
            holder.contaGrupoView = (TextView) row.findViewById(R.id.txt_row_conta_grupo);
            holder.reciboView = (TextView) row.findViewById(R.id.txt_baixa_nro_recibo);
            holder.tituloNumeroView = (TextView) row.findViewById(R.id.txt_baixa_numero_titulo);
            holder.valorBaixaView = (TextView) row.findViewById(R.id.txt_baixa_vlr_baixa);
            holder.dtBaixaView = (TextView) row.findViewById(R.id.txt_baixa_dt_baixa);
            holder.formaView = (TextView) row.findViewById(R.id.txt_baixa_forma_recebim);
            holder.tituloObsView = (TextView) row.findViewById(R.id.txt_titulo_obs);
            holder.baixaObsView = (TextView) row.findViewById(R.id.txt_baixa_obs);
            holder.descontoView = (TextView) row.findViewById(R.id.txt_baixa_vlr_desconto);
            holder.acrescimoView = (TextView) row.findViewById(R.id.txt_baixa_acresc);
            holder.integradoSiteImage = row.findViewById(R.id.img_integrado_site);
            holder.integradoSiteFrame = row.findViewById(R.id.frm_integrado_site);
            holder.integradoSiteProgress = row.findViewById(R.id.prg_integrado_site);
            holder.jobMsgStatusView = row.findViewById(R.id.txt_job_msg_status);
            row.setTag(holder);
        } else {
            holder = (PaymentRowHolder) convertView.getTag();
            row = convertView;
        }

        // Selection is looked up by titleId, so settlements that share a titleId show the marker
        // together. 0 is VISIBLE and 8 is GONE.
        boolean isSelected = this.selected.containsKey(item.titleId);
        holder.leftMarkerView.setVisibility(isSelected ? 0 : 8);
        ImageView avatarView = holder.avatarView;
        avatarView.setImageResource(item.titleRef.iconResource());
        holder.reciboView.setText(String.valueOf(item.timestamp));
        holder.dtBaixaView.setText(item.settleDate.toDisplayString());

        // Expense titles negate the amount. For example, amountPaid 50 on a despesa title is
        // formatted from -50, and colorNegativeRed receives -1.0.
        String amount = PdfShareUtils.formatCurrency(item.amountPaid * (item.titleRef.isDespesa() ? -1 : 1));
        TextView valorBaixaView = holder.valorBaixaView;
        valorBaixaView.setText(amount);
        FlexTotals.colorNegativeRed(valorBaixaView, item.titleRef.isDespesa() ? -1.0 : 1.0);

        // computeTotal is treated as the surcharge and shown only when above zero. Each optional
        // line is set visible or gone on every bind so a recycled row does not keep a previous
        // item's state.
        double surcharge = item.computeTotal();
        TextView acrescimoView = holder.acrescimoView;
        Context context = this.context;
        if (surcharge > 0.0) {
            acrescimoView.setVisibility(View.VISIBLE);
            acrescimoView.setText(String.format(context.getString(R.string.acresc), PdfShareUtils.formatCurrency(surcharge)));
        } else {
            acrescimoView.setVisibility(View.GONE);
        }

        TextView descontoView = holder.descontoView;
        if (item.discountValue > 0.0) {
            descontoView.setVisibility(View.VISIBLE);
            descontoView.setText(String.format(context.getString(R.string.desc_finan), PdfShareUtils.formatCurrency(item.discountValue)));
        } else {
            descontoView.setVisibility(View.GONE);
        }

        PaymentTitle title = item.titleRef;
        TextView tituloObsView = holder.tituloObsView;
        // Title notes are shown only when a title exists and its notes are non-empty. The
        // settlement's own notes are checked separately below.
        if (title != null && !title.notes.isEmpty()) {
            tituloObsView.setVisibility(View.VISIBLE);
            tituloObsView.setText(item.titleRef.notes);
        } else {
            tituloObsView.setVisibility(View.GONE);
        }

        TextView baixaObsView = holder.baixaObsView;
        if (!item.notes.isEmpty()) {
            baixaObsView.setVisibility(View.VISIBLE);
            baixaObsView.setText(item.notes);
        } else {
            baixaObsView.setVisibility(View.GONE);
        }

        PaymentTitle titleRef = item.titleRef;
        if (titleRef != null) {
            holder.tituloNumeroView.setText(titleRef.number);
        }

        Company cashier = item.cashier;
        if (cashier != null) {
            holder.empresaView.setText(cashier.nameOrDefault());
        }

        holder.dhCadView.setText(item.dueDate.formatDateTime());
        SpannableString accountName = item.getAccount().styledName();
        holder.contaNomeView.setText(accountName);
        holder.contaGrupoView.setText(item.getAccount().perfil);

        PaymentMethod method;
        // A chargeKey of 0, or a missing chargeRef, falls back to an empty PaymentMethod, so
        // method is never null at the label lookup below.
        if (item.chargeKey == 0L) {
            method = new PaymentMethod();
        } else {
            method = item.chargeRef;
            if (method == null) {
                method = new PaymentMethod();
            }
        }
        // The method label is offered first, with the settlement's paymentForm as the other
        // candidate for firstNonEmpty, and the chosen text goes to truncate with 7.
        String form = PdfShareUtils.truncate(7, PdfShareUtils.firstNonEmpty(method.label, item.paymentForm));
        holder.formaView.setText(form);

        // A new ClickDispatcher per bind ties the avatar click to this item rather than to the one
        // a recycled row last showed.
        avatarView.setOnClickListener(new ClickDispatcher(18, this, item));
        holder.integradoSiteFrame.setVisibility(CompanyProfile.current().getVisibility());
        // A parcelIndex of 0 makes the progress view INVISIBLE (4), which keeps its space. Any
        // other value shows it.
        holder.integradoSiteProgress.setVisibility(item.parcelIndex == 0 ? 4 : 0);
        JobSyncHelper.setJobIcon(item.description, holder.integradoSiteImage, item.settlementRef > 0L);
        View jobMsgStatusView = holder.jobMsgStatusView;
        // The message view is GONE when webTransmitMessage is empty, and its text is set either
        // way.
        jobMsgStatusView.setVisibility(item.webTransmitMessage.isEmpty() ? 8 : 0);
        ((TextView) jobMsgStatusView).setText(item.webTransmitMessage);
        return row;
    }
}
