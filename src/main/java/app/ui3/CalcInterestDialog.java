/*
 * Builds one of two dialogs around a shared set of TextView fields: a fine, interest and discount
 * summary for a Valuation, or an editor for a DocumentItem of a SalesDocument. The Object-typed
 * fields hold different types depending on which constructor ran. refreshFields fits only the
 * Valuation form. recalculate, bindItem and show expect the item form, where dialog is a Dialog,
 * item the DocumentItem and document the SalesDocument. Both constructors end by filling the
 * fields from their model, and recalculate writes a derived price back into the item and rebinds
 * it.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.EntityCallback;
import app.adapter.ItemSelectionListener;
import app.db.DocumentItem;
import app.db.Product3;
import app.db.SalesDocument;
import app.db.Valuation;
import app.finan.handlers.ActionClickListener2;
import app.ui2.DialogClickHandler2;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import com.lannotro.vendas.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public final class CalcInterestDialog {
    public final  Activity activity;
    /**
     * Holds the final-value TextView in the valuation form and the SalesDocument in the item form,
     * so every cast must match the constructor that ran.
     */
    public final  Object document;
    /**
     * An AlertDialog.Builder in the valuation form and a Dialog in the item form.
     */
    public final  Object dialog;
    /**
     * The Valuation in the valuation form and the EntityCallback in the item form.
     */
    public final  Object calculation;
    /**
     * The ll_mensagem_free view in the valuation form and the DocumentItem being edited in the
     * item form.
     */
    public final  Object item;
    public final  TextView interestField;
    public final  TextView interestValueField;
    public final  TextView fineField;
    public final  TextView fineValueField;
    public final  TextView discountPercentField;
    public final  TextView discountValueField;
    public final  TextView totalIncreaseField;
    public final  TextView valueField;
    public final  TextView daysField;
    public final  TextView otherField;
    public final  TextView otherValueField;

    /**
     * In the valuation form one listener serves every editable field; in the item form it is
     * attached to the ok button by show.
     */
    public final  View.OnClickListener clickListener;




    /**
     * Valuation form: inflates the layout into a non-cancelable AlertDialog.Builder whose positive
     * button hands the valuation to the selection listener through DialogClickHandler2. Nothing is
     * shown or created as a Dialog here.
     */
    public CalcInterestDialog(Activity activity, Valuation valuation, ItemSelectionListener itemSelectionListener) {

        this.clickListener = new ActionClickListener2(this, 29);
        this.calculation = valuation;
        View dialogView = activity.getLayoutInflater().inflate(R.layout.activity_dialog_calc_juros_titulo, null);
        this.item = dialogView.findViewById(R.id.ll_mensagem_free);
        this.activity = activity;
        this.dialog = new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.multa_juros_e_desconto)).setCancelable(false).setView(dialogView);
        ((AlertDialog.Builder) this.dialog).setPositiveButton(17039370, new DialogClickHandler2(itemSelectionListener, 15, valuation, false));
        ((AlertDialog.Builder) this.dialog).setNegativeButton(17039360, null);
        // Only these seven fields open an editor on tap; the value, day count, interest value and
        // totals fields stay display-only.
        for (int i : new int[]{R.id.tbxPercMulta, R.id.tbxVlrMulta, R.id.tbxPercJuros, R.id.tbxPercOutras, R.id.tbxVlrOutras, R.id.tbxPercDesc, R.id.tbxVlrDesc}) {
            dialogView.findViewById(i).setOnClickListener((ActionClickListener2) this.clickListener);
        }
        this.valueField = (TextView) dialogView.findViewById(R.id.tbxVlr);
        this.daysField = (TextView) dialogView.findViewById(R.id.tbxQtdeDias);
        this.fineField = (TextView) dialogView.findViewById(R.id.tbxPercMulta);
        this.fineValueField = (TextView) dialogView.findViewById(R.id.tbxVlrMulta);
        this.interestField = (TextView) dialogView.findViewById(R.id.tbxPercJuros);
        this.interestValueField = (TextView) dialogView.findViewById(R.id.tbxVlrJuros);
        this.otherField = (TextView) dialogView.findViewById(R.id.tbxPercOutras);
        this.otherValueField = (TextView) dialogView.findViewById(R.id.tbxVlrOutras);
        this.discountPercentField = (TextView) dialogView.findViewById(R.id.tbxPercDesc);
        this.discountValueField = (TextView) dialogView.findViewById(R.id.tbxVlrDesc);
        this.totalIncreaseField = (TextView) dialogView.findViewById(R.id.tbxVlrAcresDesc);
        this.document = (TextView) dialogView.findViewById(R.id.tbxValorFinal);
        int i2 = 0;

        // The message panel's visibility depends on whether the valuation is active: 8 when
        // active, 0 otherwise.
        if (((Valuation) this.calculation).active) {
            i2 = 8;
        }
        ((View) this.item).setVisibility(i2);
        // For an inactive valuation, the five fields listed here lose their tap listeners and take
        // the activity background, so they can no longer be edited.
        if (!((Valuation) this.calculation).active) {
            this.fineField.setOnClickListener(null);
            this.fineValueField.setOnClickListener(null);
            this.interestField.setOnClickListener(null);
            this.otherField.setOnClickListener(null);
            this.discountPercentField.setOnClickListener(null);
            this.fineField.setBackgroundResource(R.color.activity_back_color);
            this.fineValueField.setBackgroundResource(R.color.activity_back_color);
            this.interestField.setBackgroundResource(R.color.activity_back_color);
            this.otherField.setBackgroundResource(R.color.activity_back_color);
            this.discountPercentField.setBackgroundResource(R.color.activity_back_color);
        }
        // Runs last because refreshFields writes to every field looked up above.
        refreshFields();
    }

    /**
     * Percentages use the pattern #.##'%', so 2.5 shows as 2.5% and 2.0 as 2%. Money uses
     * #,##0.00, so 1234.5 shows as 1,234.50. Grouping and decimal symbols follow the default
     * locale.
     */
    public void refreshFields() {
        DecimalFormat decimalFormat = new DecimalFormat("#.##'%'");
        DecimalFormat decimalFormat2 = new DecimalFormat("#,##0.00");
        Valuation valuation = (Valuation) this.calculation;

        this.valueField.setText(decimalFormat2.format(valuation.price));
        this.daysField.setText(String.valueOf(valuation.quantity));
        // The fine percent shows commissionRate and the fine amount shows grossValue; the rows
        // below follow their own property pairing, so check both sides when changing one.
        this.fineField.setText(decimalFormat.format(valuation.commissionRate));
        this.fineValueField.setText(decimalFormat2.format(valuation.grossValue));
        this.interestField.setText(decimalFormat.format(valuation.interestRate));
        this.interestValueField.setText(decimalFormat2.format(valuation.interestValue));
        // The other percent shows finalValue and the other amount shows finalRate; likewise the
        // discount percent shows extraValue and the discount amount shows extraRate.
        this.otherField.setText(decimalFormat.format(valuation.finalValue));
        this.otherValueField.setText(decimalFormat2.format(valuation.finalRate));
        this.discountPercentField.setText(decimalFormat.format(valuation.extraValue));
        this.discountValueField.setText(decimalFormat2.format(valuation.extraRate));
        // The total-adjustment field is styled by the sign of computeProfit: no background at
        // zero, the alert border when positive and the red border when negative. computeProfit is
        // called again for each test and for the text.
        if (valuation.computeProfit() == 0.0) {
            this.totalIncreaseField.setBackground(null);
        } else if (valuation.computeProfit() > 0.0) {
            this.totalIncreaseField.setBackgroundResource(R.drawable.border_ui_flex_alerta);
        } else {
            this.totalIncreaseField.setBackgroundResource(R.drawable.border_ui_flex_red);
        }
        this.totalIncreaseField.setText(decimalFormat2.format(valuation.computeProfit()));
        ((TextView) this.document).setText(decimalFormat2.format(valuation.computeNet()));
    }

    /**
     * Item form only. With z true the unit price is derived as gross value divided by quantity at
     * scale 10 with HALF_UP, then passed to roundHalfUp with 4 places; gross 10 over quantity 3
     * gives 3.3333333333 before that step. With z false the gross value is quantity times unit
     * price passed to roundHalfUp with 2 places. Any exception is printed and the rebind is
     * skipped.
     */
    public void recalculate(boolean z) {
        DocumentItem documentItem = (DocumentItem) this.item;
        try {
            if (z) {
                double d = documentItem.grossValue;
                double d2 = documentItem.quantity;
                int i = PdfShareUtils.blueColor;
                // A zero gross value or a zero quantity gives a unit price of 0, which also keeps
                // BigDecimal from dividing by zero.
                if (d == 0.0 || d2 == 0.0) {
                    d = 0.0d;
                } else {
                    // new BigDecimal(double) takes the exact binary value of the double, so the
                    // scale-10 division decides the digits that reach the rounding.
                    d = PdfShareUtils.roundHalfUp(4, new BigDecimal(d).divide(new BigDecimal(d2), 10, RoundingMode.HALF_UP).doubleValue());
                }

                documentItem.unitPrice = d;
            } else {
                double d3 = documentItem.quantity;
                double d4 = documentItem.unitPrice;
                int i2 = PdfShareUtils.blueColor;
                // The multiplication is exact in BigDecimal; only the final roundHalfUp call to 2
                // places limits the digits.
                documentItem.grossValue = PdfShareUtils.roundHalfUp(2, new BigDecimal(d3).multiply(new BigDecimal(d4)).doubleValue());
            }
            bindItem(documentItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Item form only. Quantity, entry quantity and unit price are formatted with as many decimals
     * as countDecimalPlaces finds, gross value with 2 decimals, and cost, margin and sale price as
     * plain String.valueOf text.
     */
    public void bindItem(DocumentItem documentItem) {
        this.valueField.setText(documentItem.batchInfo.clientDocument);
        this.fineField.setText(documentItem.batchInfo.clientName);
        // The reference text comes from SalesUtils.getPriceDescription, keyed by CFRFCP, the
        // item's material and the document's company.
        String priceDescription = SalesUtils.getPriceDescription("CFRFCP", documentItem.materialId, ((SalesDocument) this.document).companyId);

        this.daysField.setText(priceDescription);
        double d = documentItem.quantity;


        this.fineValueField.setText(PdfShareUtils.formatNumber(PdfShareUtils.countDecimalPlaces(d), d));
        double d2 = documentItem.entryQuantity;

        this.interestField.setText(PdfShareUtils.formatNumber(PdfShareUtils.countDecimalPlaces(d2), d2));
        double d3 = documentItem.unitPrice;

        this.interestValueField.setText(PdfShareUtils.formatNumber(PdfShareUtils.countDecimalPlaces(d3), d3));
        this.otherField.setText(PdfShareUtils.formatNumber(2, documentItem.grossValue));
        this.otherValueField.setText(String.valueOf(documentItem.unitCost));
        this.discountValueField.setText(String.valueOf(documentItem.profitPercent));

        this.totalIncreaseField.setText(String.valueOf(documentItem.taxValue));
        // Cost, margin and sale price are enabled only when the document's operation allows item
        // changes; getOperationOrThrow is called again for each use.
        this.otherValueField.setEnabled(((SalesDocument) this.document).getOperationOrThrow().allowsItemChanges());
        this.discountValueField.setEnabled(((SalesDocument) this.document).getOperationOrThrow().allowsItemChanges());
        this.totalIncreaseField.setEnabled(((SalesDocument) this.document).getOperationOrThrow().allowsItemChanges());
        boolean a = ((SalesDocument) this.document).getOperationOrThrow().allowsItemChanges();
        int i = R.string.ao_alterar_o_custo_ser_atualizado_no_cadastro_do_produto;
        // The info line explains that state. It says cost edits update the product record, or that
        // this document type forbids changes, shown in blue link color or light red respectively.
        if (!a) {
            i = R.string.este_tipo_de_documento_n_o_permite_fazer_altera_oes_destes_dados;
        }
        this.discountPercentField.setText(this.activity.getString(i));
        TextView textView = this.discountPercentField;
        int i2 = android.R.color.holo_red_light;
        if (((SalesDocument) this.document).getOperationOrThrow().allowsItemChanges()) {
            i2 = R.color.color_blue_link;
        }
        textView.setTextColor(PdfShareUtils.getColor2(i2));
    }

    /**
     * Needs the Dialog built by the item-form constructor. It wires the ok button to the shared
     * listener and the cancel button to its own listener, then shows the dialog.
     */
    public void show() {
        Dialog dialog = (Dialog) this.dialog;
        ((Button) dialog.findViewById(R.id.ok)).setOnClickListener((Operation) this.clickListener);
        ((Button) dialog.findViewById(R.id.cancel)).setOnClickListener(new Operation(this, 2));
        dialog.show();
    }

    /**
     * Item form: builds a Dialog from docto_item_dialog that does not close on an outside touch.
     * Quantity, entry quantity, unit price and gross value share one listener, while cost, margin
     * and sale price share another.
     */
    public CalcInterestDialog(Activity activity, SalesDocument salesDocument, DocumentItem documentItem, EntityCallback entityCallback) {

        Operation Operation = new Operation(this, 0);
        Operation Operation2 = new Operation(this, 1);

        this.clickListener = new Operation(this, 3);
        this.activity = activity;
        this.document = salesDocument;

        this.item = documentItem;
        this.calculation = entityCallback;

        this.dialog = new Dialog(activity);
        ((Dialog) this.dialog).requestWindowFeature(1);
        ((Dialog) this.dialog).setCanceledOnTouchOutside(false);
        ((Dialog) this.dialog).setContentView(R.layout.docto_item_dialog);
        View findViewById = ((Dialog) this.dialog).findViewById(R.id.ll_entrada_estoque);
        ImageView imageView = (ImageView) ((Dialog) this.dialog).findViewById(R.id.img_estoque);
        this.valueField = (TextView) ((Dialog) this.dialog).findViewById(R.id.txt_docto_item_refer);
        this.daysField = (TextView) ((Dialog) this.dialog).findViewById(R.id.txt_nota_item_refer_forn);
        this.fineField = (TextView) ((Dialog) this.dialog).findViewById(R.id.txt_docto_item_ds_mat);
        ((TextView) ((Dialog) this.dialog).findViewById(R.id.btn_alt_ref_forn)).setOnClickListener(new androidx.appcompat.app.DialogClickHandlers(this, salesDocument, activity, documentItem, 5));
        this.fineValueField = (TextView) ((Dialog) this.dialog).findViewById(R.id.edt_docto_item_qtde);
        this.interestField = (TextView) ((Dialog) this.dialog).findViewById(R.id.edt_docto_item_qtde_entrada);
        this.interestValueField = (TextView) ((Dialog) this.dialog).findViewById(R.id.edt_docto_item_vlr_unit);
        this.otherField = (TextView) ((Dialog) this.dialog).findViewById(R.id.edt_docto_item_vlr_bruto);
        this.otherValueField = (TextView) ((Dialog) this.dialog).findViewById(R.id.edt_docto_item_vlr_custo_unit);
        this.discountValueField = (TextView) ((Dialog) this.dialog).findViewById(R.id.edt_docto_perc_margem_lucro);
        this.totalIncreaseField = (TextView) ((Dialog) this.dialog).findViewById(R.id.edt_docto_vlr_unit_venda);
        this.discountPercentField = (TextView) ((Dialog) this.dialog).findViewById(R.id.txt_info_atualiza_custos);
        this.fineValueField.setOnClickListener(Operation);
        this.interestField.setOnClickListener(Operation);
        this.interestValueField.setOnClickListener(Operation);
        this.otherField.setOnClickListener(Operation);
        this.otherValueField.setOnClickListener(Operation2);
        this.discountValueField.setOnClickListener(Operation2);
        this.totalIncreaseField.setOnClickListener(Operation2);

        int i2 = 0;

        // The stock-entry block gets visibility 0 only for purchase or standalone-entry documents
        // without batches; every other case sets 8.
        if (salesDocument.isPurchase() || salesDocument.isAvulsaEntry()) {
            if (salesDocument.hasBatches()) {
                i2 = 8;
            }
        } else {
            i2 = 8;
        }

        findViewById.setVisibility(i2);
        long j = documentItem.batchInfo.createdAt;
        // A positive batch timestamp selects the product image path; otherwise the image view is
        // removed from the layout.
        if (j > 0) {
            imageView.setImageURI(Uri.parse(Product3.productMediaPath(j)));
        } else {
            imageView.setVisibility(View.GONE);
        }
        // Runs last because bindItem writes to every field found above.
        bindItem(documentItem);
    }
}
