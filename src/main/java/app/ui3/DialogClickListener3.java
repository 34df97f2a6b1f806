/*
 * Handles the buttons of a title edit form, with one listener per button. The save path reads the
 * form's radios, the client label's tag, the two spinners, the date pickers and the text fields in
 * a fixed order. It stops at the first missing or invalid value, usually with a toast. It writes
 * into the form's original PaymentTitle in place, so fields assigned before a later check fails
 * stay set on that object. Only a title that passes every check reaches form.confirmPaid, directly
 * or after a balance confirmation dialog.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.db.Category;
import app.db.Company;
import app.db.PaymentMethod;
import app.db.PaymentTitle;
import app.dialog.DialogHolder;
import app.report.Dispatcher;
import app.report.OrderUtils;
import app.sync.DialogActionListener;
import app.sync.JobSyncHelper;
import app.ui2.DateValue;
import app.ui2.SalesUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.dlg.DateDisplayPicker;

import app.util.ConditionList;

import java.util.Date;

/**
 * type 0 dismisses the form. 1 opens a DialogHolder. 2 opens CompanyDialog. 3 validates and saves
 * the title. Any other type builds ScreenHolder with a Dispatcher over the clicked view and calls w().
 */
public final class DialogClickListener3 implements View.OnClickListener {
    /**
     * Chooses the branch in onClick and is fixed at construction, so each button needs its own
     * listener instance.
     */
    public final int type;
    public final TitleEditDialog form;

    public DialogClickListener3(TitleEditDialog form, int type) {
        this.type = type;
        this.form = form;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                form.dialog.dismiss();
                break;

            case 1:
                DialogHolder renegotiationDialog = new DialogHolder(
                        form.activity,
                        new JobSyncHelper(this, 25)
                );

                // The new dialog gets the checked state of receitaRadio before it is shown.
                renegotiationDialog.setRadioSelection(form.receitaRadio.isChecked());
                renegotiationDialog.setLoadingVisible(false);
                renegotiationDialog.show2();

                break;

            case 2:
                Activity activity = form.activity;
                // The company dialog opens only when checkAccessBlocked returns false for the
                // PERM_CAD_CLIENTES key; otherwise the click does nothing.
                if(!SalesUtils.checkAccessBlocked(activity, "PERM_CAD_CLIENTES")) {
                    // The callback here is bound to the form with code 24, while case 1 binds this
                    // listener with code 25.
                    CompanyDialog alertDialog = new CompanyDialog(activity,
                            new JobSyncHelper(form, 24));
                    String cadastrarCliente = VMApp.currentApp.getString(R.string.cadastrar_cliente_fornecedor);
                    alertDialog.dialog.setTitle(cadastrarCliente);
                    alertDialog.show();
                }
    
                break;
                
            case 3:
                // titulo is the form's original object, so every assignment below edits it
                // directly.
                final PaymentTitle titulo = form.original;
    
                boolean receita = form.receitaRadio.isChecked();
                boolean despesa = form.despesaRadio.isChecked();
                
                activity = form.activity;
    
                // At least one radio must be checked; when deciding the type further down, receita
                // takes priority.
                if (!receita && !despesa) {
                    Toast.makeText(activity, activity.getString(R.string.receita_despesa_nao_informado), Toast.LENGTH_LONG).show();
                    return;
                }
                
                View autocompleteCliente;
                
                // The client label carries the chosen Company as its view tag, so a null tag means
                // no client was picked.
                if (( (Company) (autocompleteCliente = form.clientLabel).getTag()) == null) {
                    OrderUtils.showToast(VMApp.currentApp, R.string.cliente_fornecedor_nao_informado, activity, 1);
                    return;
                }
    
                AdapterView spinnerPaymentMethod;
                PaymentMethod formaPago;
                if ((formaPago = (PaymentMethod) (spinnerPaymentMethod = form.paymentSpinner).getSelectedItem()) == null) {
                    OrderUtils.showToast(VMApp.currentApp, R.string.forma_de_pago_nao_informada, activity, 1);
                    return;
                }
    
                AdapterView spinnerConta;
                Conta conta;
                // break here has the same effect as return, because no code follows the switch.
                if ((conta = (Conta) (spinnerConta = form.accountSpinner).getSelectedItem()) == null) {
                    OrderUtils.showToast(VMApp.currentApp, R.string.conta_nao_informada, activity, 1);
                    break;
                }

                // From this line on, fields are written before the remaining checks, so a later
                // failure leaves these values on the title.
                titulo.accountId = conta.id;
                // The type code is R when receita is checked; otherwise it is P, which only
                // happens when despesa alone is checked.
                titulo.type = receita ? "R" : "P";
                titulo.companyId = ((Company) autocompleteCliente.getTag()).idEmpresa;
                titulo.number = ConditionList.textOf(form.numberField);
                titulo.chargeId = formaPago.paymentId;
                titulo.timestamp = new DateValue(2);

                DateDisplayPicker issueDisplay = form.issueDatePicker;
                DateValue issueDateValue = titulo.issueDate;
                Date date = issueDisplay.date;
                // The issue date is read without a null check, unlike the due date below, where an
                // empty pick is mapped to 0.
                issueDateValue.setMillis(date.getTime());

                DateDisplayPicker dueDisplay = form.dueDatePicker;
                DateValue dueDateValue = titulo.dueDate;
                Date dueDate = dueDisplay.date;
                // A null due date is stored as 0 ms, which the next check treats the same as an
                // unset date.
                dueDateValue.setMillis(dueDate == null ? 0L : dueDate.getTime());

                // A time of 0 ms, or no date picked, counts as an unset due date.
                if (((Date) titulo.dueDate.value).getTime() == 0L) {
                    OrderUtils.showToast(VMApp.currentApp, R.string.data_de_vencimento_nao_definida, activity, 1);
                    return;
                }


                // When the issue date field is shown, its value must be non-zero; when it is
                // hidden, it is copied from the due date.
                if (form.issueDateVisible) {

                    if (((Date) titulo.issueDate.value).getTime() == 0L) {
                        OrderUtils.showToast(VMApp.currentApp, R.string.data_de_emissao_nao_definida, activity, 1);
                        break;
                    }

                } else {
                    // without an issue date field, the issue date follows the due date
                    titulo.issueDate.setMillis(((Date) titulo.dueDate.value).getTime());
                }

                final double valor;
                try {
                    // Any parse failure, including an empty field, shows the invalid-value toast.
                    // For example, "12,50" fails Double.parseDouble, while "12.50" gives 12.5.
                    valor = Double.parseDouble(form.amountField.getText().toString());
                    titulo.titleValue = valor;
                } catch (Exception e) {
                    OrderUtils.showToast(VMApp.currentApp, R.string.o_valor_do_titulo_e_invalido, activity, 1);
                    return;
                }

                final double saldo;
                try {
                    // The balance follows the same parsing rule as the value and has its own
                    // toast.
                    saldo = Double.parseDouble(form.balanceField.getText().toString());
                    titulo.balance = saldo;
                } catch (Exception e) {
                    OrderUtils.showToast(VMApp.currentApp, R.string.o_saldo_do_titulo_e_invalido, activity, 1);
                    return;
                }

                // A negative value or balance ends the save silently, with no toast and no
                // confirmation.
                if ((titulo.titleValue < 0) || (saldo < 0)) {
                    return;
                }

                // The status is derived only from the parsed balance, through statusFor.
                titulo.status = PaymentTitle.statusFor(saldo);
                titulo.notes = ConditionList.textOf(form.notesField);

                // When hasBaixas() returns false, the title is reset to a single installment, 1 of
                // 1.
                if (!titulo.hasBaixas()) {
                    titulo.parcelIndex = 1;
                    titulo.parcelCount = 1;
                }

                Category category;
                // A null situacao falls back to the default category for the title's isReceita()
                // side. The fallback still sets categoryId, so the zero check below applies either
                // way.
                if ((category = titulo.situacao) == null) {
                    category = Category.defaultCategory(titulo.isReceita());
                    int iconId = category.iconId;
                    titulo.categoryId = category.idCategory;
                } else {
                    titulo.categoryId = category.idCategory;
                }

                // A category id of 0 stops the save here, and confirmPaid is not called.
                if (titulo.categoryId == 0) {
                    android.support.v4.media.session.SharedHelpers.r(R.string.categoria_invalida);
                } else if (titulo.balance > titulo.titleValue) {
                    new AlertDialog.Builder(activity).setTitle(VMApp.currentApp.getString(R.string.alerta_de_saldo)).setMessage(VMApp.currentApp.getString(R.string.o_saldo_informado_e_maior_que_o_valor_do_titulo_deseja_continuar)).setPositiveButton(VMApp.currentApp.getString(R.string.continuar), new DialogClickListener2(form, titulo, 2)).setNegativeButton(android.R.string.cancel, new DialogActionListener(15)).show();
                } else {
                    // A balance at or below the value goes straight to confirmPaid. For example, a
                    // value of 100 with a balance of 40 skips the alert.
                    form.confirmPaid(titulo);
                }
                return;

            default:
                // The Dispatcher is built with this listener, code 18, the clicked view and false,
                // and w() is then called on the holder.
                com.bumptech.glide.ScreenHolder progressDialog = new com.bumptech.glide.ScreenHolder(
                        form.activity,
                        new Dispatcher(this, 18, v, false)
                );

                progressDialog.w();
                return;
        }
    }
}
