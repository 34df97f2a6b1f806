/*
 * Shows settlement records from the ArrayAdapter's own list in one of two layouts chosen by the
 * constructor: mode 0 caches the child views in a BaixaHolder, and mode 1 uses a layout that adds
 * the account group and looks up the children on every bind. Every row shows the timestamp as the
 * receipt number, the truncated payment form, the settle date, the paid amount, the title number,
 * and optional surcharge, discount and notes labels. Print and delete buttons get
 * ActionClickListener instances built with this adapter, the row's settlement and codes 0 and 1,
 * so they act on the item currently bound to the row.
 */
package app.ui4;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.adapter.TituloListener;
import app.db.PaymentTitle;
import app.db.Settlement;
import app.report.BaixaController;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

public final class TituloBaixaAdapter
    extends ArrayAdapter
{
    /**
     * Used to load the localized format strings for the surcharge and discount labels.
     */
    public final Context context;
    public final LayoutInflater inflater;
    /**
     * Holds either the TituloListener or the BaixaController passed in, depending on which
     * constructor ran.
     */
    public final TituloListener repository;
    public final int mode;

    @Override
    public final View getView(int index, View view, ViewGroup viewGroup) {
        switch(mode) {
            case 0: {
                // Every item must be a Settlement; a null item returns the passed-in view
                // untouched.
                Settlement settlement = (Settlement) this.getItem(index);
                if(settlement == null) {
                    return view;
                }
                BaixaHolder holder = null;
                // Mode 0 stores a BaixaHolder as the tag, and since mode never changes, every
                // recycled view carries that type.
                if(view == null) {
                    view = this.inflater.inflate(R.layout.row_titulo_baixa2, viewGroup, false);
                    holder =  new BaixaHolder();
                    holder.registrationDate = (TextView) view.findViewById(R.id.txt_row_dh_cad);
                    holder.accountName = (TextView) view.findViewById(R.id.txt_row_conta_nome);
                    holder.titleNumber = (TextView) view.findViewById(R.id.txt_titulo_baixa_numero_titulo);
                    holder.receiptNumber = (TextView) view.findViewById(R.id.txt_baixa_nro_recibo);
                    holder.paidValue = (TextView) view.findViewById(R.id.txt_titulo_baixa_vlr_baixa);
                    holder.settleDate = (TextView) view.findViewById(R.id.txt_titulo_baixa_dt_baixa);
                    holder.paymentForm = (TextView) view.findViewById(R.id.txt_titulo_baixa_forma_recebim);
                    holder.notes = (TextView) view.findViewById(R.id.txt_titulo_baixa_obs);
                    holder.discountLabel = (TextView) view.findViewById(R.id.txt_titulo_baixa_vlr_desconto);
                    holder.surchargeLabel = (TextView) view.findViewById(R.id.txt_titulo_baixa_acresc);
                    holder.printButton = view.findViewById(R.id.btn_imprimir_recibo);
                    holder.deleteButton = view.findViewById(R.id.btn_apagar_baixa);
                    holder.siteIntegrationFrame = view.findViewById(R.id.frm_integrado_site);
                    view.setTag(holder);
                }
                else {
                    holder = (BaixaHolder) view.getTag();
                }
                // The receipt number shown is the settlement timestamp written as a decimal
                // string.
                long timestamp = settlement.timestamp;
                holder.receiptNumber.setText(String.valueOf(timestamp));
                holder.receiptNumber.setText(String.valueOf(timestamp));
                // The payment form is cut by PdfShareUtils.truncate with 7 before display.
                String paymentFormText = PdfShareUtils.truncate(7, settlement.paymentForm);
                holder.paymentForm.setText(paymentFormText);
                String settleDateText = settlement.settleDate.formatDate();
                holder.settleDate.setText(settleDateText);
                String paidValueText = PdfShareUtils.formatCurrency(settlement.amountPaid);
                holder.paidValue.setText(paidValueText);
                // The integration frame is VISIBLE (0) only when settlementRef is above 0, and
                // GONE (8) otherwise.
                int hasSiteRef = settlement.settlementRef > 0 ? 1 : 0;
                int frameVisibility = hasSiteRef != 0 ? 0 : 8;
                holder.siteIntegrationFrame.setVisibility(frameVisibility);
                // New listeners are attached on each bind so that a recycled row never acts on the
                // settlement it showed before.
                ActionClickListener clickListener = new ActionClickListener(this, settlement, 0);
                holder.printButton.setOnClickListener(clickListener);
                clickListener = new ActionClickListener(this, settlement, 1);
                holder.deleteButton.setOnClickListener(clickListener);
                // The value from computeTotal appears as a green surcharge label only when it is
                // positive; zero or a negative value hides it.
                double amount = settlement.computeTotal();
                TextView label = holder.surchargeLabel;
                if(amount > 0) {
                    label.setVisibility(View.VISIBLE);
                  
                    label.setText(String.format(this.context.getString(R.string.acresc), PdfShareUtils.formatCurrency(amount)));
                    label.setBackgroundColor(Color.GREEN);
                }
                else {
                    label.setVisibility(View.GONE);
                }
                // The yellow discount label appears only when discountValue is above 0.
                amount = settlement.discountValue;
                label = holder.discountLabel;
                if(amount > 0) {
                    label.setVisibility(View.VISIBLE);
                    
                    label.setText(String.format(this.context.getString(R.string.desc_finan), PdfShareUtils.formatCurrency(settlement.discountValue)));
                    label.setBackgroundColor(Color.YELLOW);
                }
                else {
                    label.setVisibility(View.GONE);
                }
                // notes must not be null because its length is read; an empty note hides the gray
                // label.
                int notesLength = settlement.notes.length();
                label = holder.notes;
                if(notesLength > 0) {
                    label.setVisibility(View.VISIBLE);
                    label.setText(settlement.notes);
                    label.setBackgroundColor(Color.GRAY);
                }
                else {
                    label.setVisibility(View.GONE);
                }
                PaymentTitle title = settlement.titleRef;
                // The title number is shown only when titleRef is present; otherwise it is cleared.
                if(title != null) {
                    holder.titleNumber.setText(title.number);
                }
                else {
                    holder.titleNumber.setText("");
                }
                // The registration date row shows settlement.dueDate with both date and time.
                String registrationText = settlement.dueDate.formatDateTime();
                holder.registrationDate.setText(registrationText);
                // getAccount must return an account; its styled name is set as a SpannableString.
                SpannableString accountText = settlement.getAccount().styledName();
                holder.accountName.setText(accountText);
                return view;
            }
            default: {
                Settlement settlement = (Settlement) this.getItem(index);
                if(settlement == null) {
                    return view;
                }
                // Mode 1 inflates row_titulo_baixa3 only when there is no view to reuse, but it
                // finds every child on each call.
                if(view == null) {
                    view = inflater.inflate(R.layout.row_titulo_baixa3, viewGroup, false);
                }
                TextView txtRowContaNome = (TextView) view.findViewById(R.id.txt_row_conta_nome);
                TextView txtRowContaGrupo = (TextView) view.findViewById(R.id.txt_row_conta_grupo);
                TextView txtTituloBaixaNumeroTitulo = (TextView) view.findViewById(R.id.txt_titulo_baixa_numero_titulo);
                TextView txtBaixaNroRecibo = (TextView) view.findViewById(R.id.txt_baixa_nro_recibo);
                TextView txtTituloBaixaVlrBaixa = (TextView) view.findViewById(R.id.txt_titulo_baixa_vlr_baixa);
                TextView txtTituloBaixaDtBaixa = (TextView) view.findViewById(R.id.txt_titulo_baixa_dt_baixa);
                TextView txtTituloBaixaFormaRecebim = (TextView) view.findViewById(R.id.txt_titulo_baixa_forma_recebim);

                TextView txtTituloBaixaObs = (TextView) view.findViewById(R.id.txt_titulo_baixa_obs);
                TextView txtTituloBaixaVlrDesconto = (TextView) view.findViewById(R.id.txt_titulo_baixa_vlr_desconto);
                TextView txtTituloBaixaAcresc = (TextView) view.findViewById(R.id.txt_titulo_baixa_acresc);
                View btnImprimirRecibo = view.findViewById(R.id.btn_imprimir_recibo);
                View btnApagarBaixa = view.findViewById(R.id.btn_apagar_baixa);
                // Mode 1 tags the view with the settlement itself rather than with a holder.
                view.setTag(settlement);
                CharSequence text = settlement.getAccount().styledName();
                txtRowContaNome.setText(text);
                // The group line shows the account's perfil field.
                txtRowContaGrupo.setText(settlement.getAccount().perfil);
                String sDocumentNumber = String.valueOf(settlement.timestamp);
                txtBaixaNroRecibo.setText(sDocumentNumber);
                String forma = PdfShareUtils.truncate(7, settlement.paymentForm);
                txtTituloBaixaFormaRecebim.setText(forma);
                text = settlement.settleDate.formatDate();
                txtTituloBaixaDtBaixa.setText(text);
                String valorBaixa = PdfShareUtils.formatCurrency(settlement.amountPaid);
                txtTituloBaixaVlrBaixa.setText(valorBaixa);
                btnImprimirRecibo.setOnClickListener(new ActionClickListener(this, settlement, 0));
                btnApagarBaixa.setOnClickListener(new ActionClickListener(this, settlement, 1));
                double amount = settlement.computeTotal();
                // Same thresholds as mode 0, but mode 1 sets no background colors on these labels.
                if(amount > 0) {
                    txtTituloBaixaAcresc.setVisibility(View.VISIBLE);
                    txtTituloBaixaAcresc.setText(String.format(
                            this.context.getString(R.string.acresc), PdfShareUtils.formatCurrency(amount)
                    ));
                }
                else {
                    txtTituloBaixaAcresc.setVisibility(View.GONE);
                }
                amount = settlement.discountValue;
                if(amount > 0) {
                    txtTituloBaixaVlrDesconto.setVisibility(View.VISIBLE);

                    txtTituloBaixaVlrDesconto.setText(String.format(
                            this.context.getString(R.string.desc_finan), PdfShareUtils.formatCurrency(settlement.discountValue))
                    );
                }
                else {
                    txtTituloBaixaVlrDesconto.setVisibility(View.GONE);
                }
                if(settlement.notes.length() > 0) {
                    txtTituloBaixaObs.setVisibility(View.VISIBLE);
                    txtTituloBaixaObs.setText(settlement.notes);
                }
                else {
                    txtTituloBaixaObs.setVisibility(View.GONE);
                }
                PaymentTitle title = settlement.titleRef;
                if(title != null) {
                    txtTituloBaixaNumeroTitulo.setText(title.number);
                }
                else {
                    txtTituloBaixaNumeroTitulo.setText("");
                }
            }
        }
        return view;
    }

    /**
     * Mode 1; a BaixaController is accepted where a TituloListener is stored. The layout given to
     * super is not the one getView inflates in this mode.
     */
    public TituloBaixaAdapter(VMAppCompatActivity context, BaixaController controller) {
        super(((Context)context), R.layout.row_titulo_baixa2);
        this.mode = 1;
        this.context = context;
        this.repository = controller;
        this.inflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
    }

    /**
     * Mode 0, using the cached-holder path and the row_titulo_baixa2 layout.
     */
    public TituloBaixaAdapter(Context context, TituloListener listener) {
        super(context, R.layout.row_titulo_baixa2);
        this.mode = 0;
        this.context = context;
        this.repository = listener;
        this.inflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
    }
}
