/*
 * Handles clicks on a payment-title editing dialog, with the behaviour fixed by the mode given at
 * construction. Mode 0 closes the dialog. Mode 1 opens a company registration dialog unless the
 * PERM_CAD_CLIENTES access check blocks it. Mode 2 checks the dialog's inputs, copies them into
 * its PaymentTitle, and then either saves through confirmPaid or first asks the user to confirm.
 * Any other mode starts a ScreenHolder with a BoletoGenerator built around this listener and the
 * clicked view.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import app.util.ConditionList;
import app.db.Company;
import app.db.PaymentMethod;
import app.db.PaymentTitle;
import app.report.BoletoGenerator;
import app.report.OrderUtils;
import app.sync.DialogActionListener;
import app.sync.JobSyncHelper;
import app.ui2.DateValue;
import app.ui2.SalesUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.Date;

public final class TituloDialogClickListener implements View.OnClickListener {
    public final TitleDialog dialog;
    public final int mode;

    public TituloDialogClickListener(TitleDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.dialog.dialog.dismiss();
                break;
            case 1:
                TitleDialog owner = this.dialog;
                Activity ownerActivity = owner.activity;
                if (!SalesUtils.checkAccessBlocked(ownerActivity, "PERM_CAD_CLIENTES")) {
                    // JobSyncHelper code 22 wraps the owning TitleDialog as the callback of the
                    // new company dialog.
                    CompanyDialog companyDialog = new CompanyDialog(ownerActivity, new JobSyncHelper(owner, 22));
                    String title = VMApp.currentApp.getString(R.string.cadastrar_cliente_fornecedor);
                    companyDialog.dialog.setTitle(title);
                    companyDialog.show();
                }
                break;
            case 2:
                TitleDialog titleDialog = this.dialog;
                PaymentTitle paymentTitle = titleDialog.title;
                View clientButton = titleDialog.clientButton;
                // The client button's tag carries the selected Company; null means none is chosen,
                // which shows a toast and saves nothing.
                Company client = (Company) clientButton.getTag();
                Activity activity = titleDialog.activity;
                if (client == null) {
                    OrderUtils.showToast(VMApp.currentApp, R.string.cliente_fornecedor_nao_informado, activity, 1);
                    break;
                } else {
                    AdapterView spinner = titleDialog.paymentMethodSpinner;
                    if (spinner.getSelectedItem() == null) {
                        OrderUtils.showToast(VMApp.currentApp, R.string.forma_de_pago_nao_informada, activity, 1);
                        break;
                    } else {
                        double balance;
                        // These fields are written to the title before the date and amount checks,
                        // so a rejected save still leaves them on the object.
                        paymentTitle.companyId = ((Company) clientButton.getTag()).idEmpresa;
                        paymentTitle.number = ConditionList.textOf(titleDialog.numberField);
                        paymentTitle.barcode = ConditionList.textOf(titleDialog.barcodeField);
                        paymentTitle.chargeId = ((PaymentMethod) spinner.getSelectedItem()).paymentId;
                        paymentTitle.updatedAt = new DateValue(2);
                        paymentTitle.issueDate.setMillis(titleDialog.issueDate.date.getTime());
                        paymentTitle.dueDate.setMillis(titleDialog.dueDate.date.getTime());
                        // A date whose millisecond value is 0 counts as unset, so the epoch itself
                        // is rejected as an issue or due date.
                        if (((Date) paymentTitle.issueDate.value).getTime() == 0L) {
                            OrderUtils.showToast(VMApp.currentApp, R.string.data_de_emissao_nao_definida, activity, 1);
                            break;
                        } else if (((Date) paymentTitle.dueDate.value).getTime() == 0L) {
                            OrderUtils.showToast(VMApp.currentApp, R.string.data_de_vencimento_nao_definida, activity, 1);
                            break;
                        } else {
                            // Any parse failure, including empty text or a comma decimal such as
                            // 12,50, shows a toast and returns. Double.parseDouble accepts only a
                            // dot.
                            try {
                                paymentTitle.titleValue = Double.parseDouble(titleDialog.amountField.getText().toString());
                            } catch (Exception e) {
                                OrderUtils.showToast(VMApp.currentApp, R.string.o_valor_do_titulo_e_invalido, activity, 1);
                                return;
                            }

                            try {
                                balance = Double.parseDouble(titleDialog.balanceField.getText().toString());
                                paymentTitle.balance = balance;
                            } catch (Exception e) {
                                OrderUtils.showToast(VMApp.currentApp, R.string.o_saldo_do_titulo_e_invalido, activity, 1);
                                return;
                            }

                            // A negative value or balance leaves through the outer break with no
                            // message and nothing saved.
                            if (!(paymentTitle.titleValue < 0.0D) && !(balance < 0.0D)) {
                                // The status is derived from the parsed balance alone.
                                paymentTitle.status = PaymentTitle.statusFor(balance);
                                paymentTitle.notes = ConditionList.textOf(titleDialog.notesField);
                                // A titleId of 0 marks a new title, so the insert and sync flags
                                // are both set to "1"; existing titles keep their flags.
                                if (paymentTitle.titleId == 0L) {
                                    paymentTitle.insertFlag = "1";
                                    paymentTitle.flagSync = "1";
                                }

                                // a balance above the title value needs confirmation
                                if (paymentTitle.balance > paymentTitle.titleValue) {
                                    (new AlertDialog.Builder(activity)).setTitle(VMApp.currentApp.getString(R.string.alerta_de_saldo)).setMessage(VMApp.currentApp.getString(R.string.o_saldo_informado_e_maior_que_o_valor_do_titulo_deseja_continuar)).setPositiveButton(VMApp.currentApp.getString(R.string.continuar), new DialogActionListener2(titleDialog, paymentTitle, 2)).setNegativeButton(android.R.string.cancel, new DialogActionListener(12)).show();
                                } else {
                                    // A balance at or below the value saves at once; for example,
                                    // value 100 with balance 100 or 40. A balance of 120 instead
                                    // opens the dialog whose continue button runs
                                    // DialogActionListener2 in mode 2.
                                    titleDialog.confirmPaid(paymentTitle);
                                }
                                break;
                            }
                            break;
                        }
                    }
                }
            // Only modes other than 0, 1 and 2 reach here, because each case 2 path breaks or
            // returns first. The ScreenHolder is started through w().
            default:
                (new com.bumptech.glide.ScreenHolder(this.dialog.activity, new BoletoGenerator(18, this, view))).w();
        }

    }
}
