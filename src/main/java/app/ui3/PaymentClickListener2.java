/*
 * Handles clicks in the payment form, reading its state from AppHolder.sharedState. Mode 0 checks
 * things before saving. It warns when no installments are selected, asks for confirmation when
 * payments exist, and otherwise warns that no payment was entered. Any other mode opens an input
 * dialog for a new entry, prefilled with the remaining balance and offering a spinner of active
 * payment methods. On OK it hands the inputs to DialogButtonHandlers.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.math.BigDecimal;

import app.db.DatabaseHelper;
import app.db.PaymentMethod;
import app.db.PricedLine;
import app.report.OrderUtils;
import app.sync.DialogActionListener;
import app.sync.DialogStyle;
import app.ui.FormaCobrancaAdapter;
import app.ui2.PdfShareUtils;

public final class PaymentClickListener2 implements View.OnClickListener {

    public final DialogStyle paymentForm;
    public final int mode;

    @Override
    public final void onClick(final View view) {
        Activity activity;
        InstallmentAdapter3 adapter;

        switch (this.mode) {
            case 0:
                adapter = AppHolder.sharedState.installmentAdapter;
                // Comparing doubleValue() with 0 treats zero of any scale alike, unlike
                // BigDecimal.equals.
                if (adapter.summary.getSelectedTotal().doubleValue() == 0) {
                    activity = AppHolder.sharedState.activity;
                    PdfShareUtils.showAlert(activity, VMApp.currentApp.getString(R.string.parcelas_nao_selecionadas), VMApp.currentApp.getString(R.string.atencao_nao_foram_selecionadas_parcelas_para_realizar_o_pagamento));

                } else if (adapter.summary.getTotalPaid().doubleValue() != 0) {
                    final AlertDialog.Builder alert_1 = new AlertDialog.Builder(AppHolder.sharedState.activity);
                    alert_1.setTitle(VMApp.currentApp.getString(R.string.salvar_pagamentos));
                    alert_1.setMessage(VMApp.currentApp.getString(R.string.confirma_que_deseja_salvar_todos_os_pagamentos));
                    // Nothing is stored by this listener itself; any saving happens only in the
                    // positive-button handler.
                    alert_1.setPositiveButton( android.R.string.ok, new DialogClickHandler2(this, 2));
                    alert_1.setNegativeButton(android.R.string.cancel, new DialogActionListener(8));
                    alert_1.show();

                } else {
                    activity = AppHolder.sharedState.activity;
                    PdfShareUtils.showAlert(activity, VMApp.currentApp.getString(R.string.pagamento_nao_informado), VMApp.currentApp.getString(R.string.atencao_nao_foi_informado_nenhum_pagamento_clique_no_icone_para_incluir_o_pagamento));
                }

                break;
            default:
                final InstallmentAdapter3 installmentAdapter = AppHolder.sharedState.installmentAdapter;

                // Without an activity there is nothing to build the dialog on, so the click is
                // ignored.
                if (AppHolder.sharedState.isDismissed())
                    return;

                // A zero remaining balance blocks new entries with a toast. A negative remainder
                // still opens the dialog.
                if (installmentAdapter.summary.getRemaining().doubleValue() == 0) {
                    activity = AppHolder.sharedState.activity;
                    OrderUtils.showToast(VMApp.currentApp, R.string.com_saldo_zero_nao_e_possivel_incluir_entradas, activity, 1);
                    return;

                }



                final AlertDialog.Builder line = new AlertDialog.Builder(AppHolder.sharedState.activity);
                final LayoutInflater layoutInflater = AppHolder.sharedState.activity.getLayoutInflater();
                // Inflated with a null parent, since the AlertDialog supplies the container
                // through setView.
                final View dialogView = layoutInflater.inflate(R.layout.activity_dialog_input_box_entrada, null);

                line.setView(dialogView);
                // The dialog can only be closed through its buttons.
                line.setCancelable(false);

                line.setTitle(VMApp.currentApp.getString(R.string.vlr_entrada));

                final TextView dialogLabel = (TextView) dialogView.findViewById(R.id.txt_dialog_label_input_box);
                dialogLabel.setText(VMApp.currentApp.getString(R.string.valor));
                final EditText entryValueInput = (EditText) dialogView.findViewById(R.id.txt_dlg_input);
                // The prefill is the BigDecimal's String.valueOf text, so 125.50 shows as
                // "125.50". Select-all on focus lets typing replace it at once.
                entryValueInput.setText(String.valueOf(installmentAdapter.summary.getRemaining()));
                entryValueInput.setSelectAllOnFocus(true);
                final PricedLine lineItem;




                final FormaCobrancaAdapter formaCobrancaAdapter;

                formaCobrancaAdapter = new FormaCobrancaAdapter(AppHolder.sharedState.activity);

                // The adapter is filled from the database on the UI thread each time this dialog
                // opens.
                formaCobrancaAdapter.addAll(DatabaseHelper.getInstance(AppHolder.sharedState.activity).loadActiveFormasCobranca());
                // With no active payment methods, only the toast is shown and no dialog is built.
                if (formaCobrancaAdapter.getCount() == 0) {
                    activity = AppHolder.sharedState.activity;
                    OrderUtils.showToast(VMApp.currentApp, R.string.nenhuma_forma_de_cobranca_favor_de_cadastrar_uma_forma_de_cobranca, activity, 1);
                    return;

                }


                // The new entry starts with the first payment method and a zero amount, and the OK
                // handler receives this same object.
                lineItem = new PricedLine((PaymentMethod) formaCobrancaAdapter.getItem(0), BigDecimal.ZERO, "");
                final Spinner entryMethodSpinner = (Spinner) dialogView.findViewById(R.id.cmbFormaEtnrada);



                entryMethodSpinner.setAdapter(formaCobrancaAdapter);

                // cod is read from the entry just built, so the loop below looks for that entry's
                // method in the spinner.
                final long cod = lineItem.product.paymentId;


                final FormaCobrancaAdapter fpAdapter = (FormaCobrancaAdapter) entryMethodSpinner.getAdapter();

                // Select the entry's payment method, falling back to the first one.
                int idx = 0;
                boolean found = false;
                while (idx < fpAdapter.getCount()) {
                    PaymentMethod pm = (PaymentMethod) fpAdapter.getItem(idx);
                    if (pm != null && pm.paymentId == cod) {
                        entryMethodSpinner.setSelection(idx);
                        found = true;
                        break;

                    }
                    idx++;
                }
                // If no item matches, or every candidate is null, position 0 is selected.
                if (!found) {
                    entryMethodSpinner.setSelection(0);
                }

                // The OK handler, in mode 7, receives the text field, the entry, the spinner and
                // the adapter.
                line.setPositiveButton(
                        android.R.string.ok,
                        new androidx.appcompat.widget.DialogButtonHandlers(
                                entryValueInput,
                                lineItem,
                                entryMethodSpinner,
                                installmentAdapter,
                                7
                        )
                );

                line.setNegativeButton( android.R.string.cancel, new DialogActionListener(9));
                line.show();
                return;
        }
    }

    public PaymentClickListener2(final DialogStyle paymentForm, final int mode) {
        super();
        this.mode = mode;
        this.paymentForm = paymentForm;
    }
}
