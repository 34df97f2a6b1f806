/*
 * Dispatches clicks on the payment dialog's controls by an action code fixed at construction, and
 * reads and writes state on the shared PaymentDialog. Code 0 validates the payment and asks for a
 * confirmation that names the payment date's month. Code 1 opens a confirmation that needs its
 * checkbox ticked. Code 2 closes, and code 3 opens the interest calculator. Code 4 and the default
 * hand off to helper objects that carry this listener.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bumptech.glide.ScreenHolder;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import app.dialog.ConfirmDialogBuilder;
import app.db.PaymentMethod;
import app.db.Valuation;
import app.dialog.DialogHolder;
import app.sync.JobSyncHelper;
import app.ui2.PdfShareUtils;

public final class PaymentClickListener implements View.OnClickListener
{
    public final int action;
    public final PaymentDialog screen;
    
    public PaymentClickListener(final PaymentDialog screen, final int action) {
        this.action = action;
        this.screen = screen;
    }
    
    @Override
    public final void onClick(final View view) {
        switch (this.action) {
            case 4: {
                final Activity activity = this.screen.activity;
                // The ScreenHolder gets a JobSyncHelper built with this listener and code 16.
                new ScreenHolder(activity, new JobSyncHelper(this, 16)).w();
                break;
            }
            case 2: {
                this.screen.dialog.dismiss();
                break;
            }
            case 3: {
                final PaymentDialog screen = this.screen;
                screen.getClass();
                // The calculator works on a new Valuation filled through copyFrom, not on
                // screen.interestCalc itself. AccountLoadListener receives the screen.
                final Valuation valuation = new Valuation();
                valuation.copyFrom(screen.interestCalc);
                ((AlertDialog.Builder) new CalcInterestDialog(screen.activity, valuation, new AccountLoadListener(screen)).dialog).show();
                break;
            }
            case 1: {
                final PaymentDialog screen2 = this.screen;
                // The account is read from the button's tag, so the tag must hold a Conta or the
                // cast fails.
                final Conta account = (Conta)screen2.accountButton.getTag();
                final Activity activity2 = screen2.activity;
                final ConfirmDialogBuilder confirmDialogBuilder = new ConfirmDialogBuilder(activity2);
                confirmDialogBuilder.messageView.setText(activity2.getString(R.string.pagamento_com_conta_de_outro_perfil));
                confirmDialogBuilder.checkBox.setText(activity2.getString(R.string.sim_entendi));
                // Continue starts disabled with requireCheck set. onContinue holds code 14, the
                // screen and the account read above.
                confirmDialogBuilder.continueButton.setEnabled(false);
                confirmDialogBuilder.continueButton.setText(activity2.getString(R.string.continuar));
                confirmDialogBuilder.checkBox.setVisibility(View.VISIBLE);
                confirmDialogBuilder.requireCheck = true;
                confirmDialogBuilder.onContinue = new ScreenHolder(14, screen2, account);
                confirmDialogBuilder.show();
                break;
            }
            case 0: {
                final PaymentDialog screen3 = this.screen;
                // Checks run in order and the first failure shows its message and returns: no
                // company id, no payment method, a negative taxRate, then no payment date.
                if (screen3.installment.companyId == 0L) {
                    PdfShareUtils.showMessage(screen3.activity, VMApp.currentApp.getString(R.string.nao_e_possivel_fazer_a_baixa_pois_nao_tem_empresa_no_titulo));
                    return;
                }
                // The spinner choice is stored on the screen before the null check, so a null
                // choice is also written there.
                screen3.selectedForm = (PaymentMethod)screen3.paymentMethodSpinner.getSelectedItem();
                if (screen3.selectedForm == null) {
                    PdfShareUtils.showMessage(screen3.activity, VMApp.currentApp.getString(R.string.forma_de_pago_nao_informada));
                    return;
                }
                if (screen3.interestCalc.taxRate < 0.0) {
                    PdfShareUtils.showMessage(screen3.activity, VMApp.currentApp.getString(R.string.valor_do_pagamento_invalido));
                    return;
                }
                if (screen3.paymentDatePicker.date == null) {
                    PdfShareUtils.showMessage(screen3.activity, VMApp.currentApp.getString(R.string.data_do_pagamento_invalida));
                    return;
                }
                final Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(screen3.paymentDatePicker.date.getTime());
                // Calendar.MONTH is 0-based, matching the index into getMonths. A date in March
                // gives index 2, and the default locale's name for March, capitalized, goes into
                // the message.
                final String string = String.format(screen3.activity.getString(R.string.confirma_pagamento_do_mes), new Object[] { PdfShareUtils.capitalize(new DateFormatSymbols().getMonths()[instance.get(Calendar.MONTH)]) });
                // Only OK goes on, through DialogClickHandler2 with this listener and code 0.
                // Cancel has no listener and just closes the alert.
                new AlertDialog.Builder(screen3.activity).setTitle(screen3.activity.getString(R.string.confirmar)).setMessage(string).setPositiveButton(screen3.activity.getString(android.R.string.ok), new DialogClickHandler2(this, 0)).setNegativeButton(android.R.string.cancel, null).show();
                break;
            }
            default: {
                final PaymentDialog screen4 = this.screen;
                // Opens a DialogHolder with an empty first text, the screen's current observation
                // and 250, plus a JobSyncHelper with code 17.
                new DialogHolder(screen4.activity, "", screen4.observation, 250, new JobSyncHelper(this, 17)).show2();
                break;
            }
        }
    }
}
