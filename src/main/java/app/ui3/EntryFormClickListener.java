/*
 * Handles clicks on a form for entering a financial title that can be split into installments or
 * repeated, with all state coming from a shared EventFormState. Kind 0 validates the form, copies
 * its values into the PaymentTitle, packs the schedule settings into a Counters record, builds the
 * installment list and asks for confirmation; the confirm handler then receives the counters and
 * the list. Kind 1 closes the form. The other kinds open a client registration dialog, switch
 * which option rows are visible for the chosen radio, or open number and value pickers whose
 * results come back through callbacks.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import app.db.Category;
import app.db.Company;
import app.db.Counters;
import app.db.PaymentMethod;
import app.db.PaymentTerms;
import app.db.PaymentTitle;
import app.db.SettingsCache;
import app.dialog.DialogHolder;
import app.report.DialogClickHandler;
import app.report.Dispatcher;
import app.report.OrderUtils;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.util.ConditionList;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.dlg.DateDisplayPicker;

import java.util.ArrayList;
import java.util.Calendar;

public final class EntryFormClickListener implements View.OnClickListener {
    public final int kind;
    public final EventFormState form;

    public EntryFormClickListener(EventFormState formState, int type) {
        this.kind = type;
        this.form = formState;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                EventFormState formState = form;
                PaymentTitle titulo = formState.eventModel;
                boolean receita = formState.radioDaily.isChecked();
                Activity act = formState.activity;
                // The receita flag comes from radioDaily; if neither it nor radioWeekly is
                // checked, the save stops with a message.
                if (!receita && !formState.radioWeekly.isChecked()) {
                    String nao_informado = act.getString(R.string.receita_despesa_nao_informado);
                    Toast.makeText(act, nao_informado, Toast.LENGTH_LONG).show();
                    // Each failed check shows one message and breaks out of the switch, so only
                    // the first missing field is reported.
                    break;
                }
                // The chosen company travels as the tag of summaryLabel; a null tag means none was
                // picked.
                Company empresa = (Company) formState.summaryLabel.getTag();
                if (empresa == null) {
                    OrderUtils.showToast(VMApp.currentApp, R.string.cliente_fornecedor_nao_informado, act, Toast.LENGTH_LONG);
                    break;
                }
                AdapterView bankSpin = formState.typeSpinner;
                if (bankSpin.getSelectedItem() == null) {
                    OrderUtils.showToast(VMApp.currentApp, R.string.conta_nao_informada, act, Toast.LENGTH_LONG);
                    break;
                }
                AdapterView pgtoSpin = formState.statusSpinner;
                if (pgtoSpin.getSelectedItem() == null) {
                    OrderUtils.showToast(VMApp.currentApp, R.string.forma_de_pago_nao_informada, act, Toast.LENGTH_LONG);
                    break;
                }
                DateDisplayPicker vencimento = formState.endDatePicker;
                // A due date of 0 ms is treated as not set.
                if (vencimento.date.getTime() == 0) {
                    OrderUtils.showToast(VMApp.currentApp, R.string.data_de_vencimento_nao_definida, act, Toast.LENGTH_LONG);
                    break;
                }
                EditText descriptionInput = formState.descriptionInput;
                String description = descriptionInput.getText().toString().trim();
                if (TextUtils.isEmpty(description)) {
                    String descricao_nao_informada = act.getString(R.string.descricao_nao_informada);
                    Toast.makeText(act, descricao_nao_informada, Toast.LENGTH_LONG).show();
                } else if (!formState.radioYearly.isChecked() || formState.startValue <= formState.endValue) {
                    titulo.companyId = empresa.idEmpresa;
                    titulo.description = ConditionList.readText(descriptionInput);
                    titulo.chargeId = ((PaymentMethod) pgtoSpin.getSelectedItem()).paymentId;
                    titulo.accountId = ((Conta) bankSpin.getSelectedItem()).id;
                    titulo.issueDate = new DateValue(2);
                    titulo.registrationDate = new DateValue(2);
                    titulo.dueDate.setMillis(vencimento.date.getTime());
                    // Only with radioMonthly is the total parsed from noteInput; otherwise
                    // formState.total keeps the value the form already held. A parse failure, such
                    // as empty text or "1,5", shows an invalid-value message and abandons the
                    // save.
                    if (formState.radioMonthly.isChecked()) {
                        try {
                            formState.total = Double.parseDouble(formState.noteInput.getText().toString());
                        } catch (Exception e) {
                            Activity act_err = formState.activity;
                            OrderUtils.showToast(VMApp.currentApp, R.string.o_valor_do_titulo_e_invalido, act_err, Toast.LENGTH_LONG);
                            return;
                        }
                    }
                    // Counters carries the schedule settings to the installment builder and to the
                    // confirm handler.
                    Counters counters = new Counters();
                    counters.id = 0L;
                    counters.title = titulo.description;
                    counters.countA = titulo.companyId;
                    counters.countB = titulo.accountId;
                    counters.countC = titulo.chargeId;
                    counters.countD = PaymentTerms.getDefault().id;
                    counters.text = formState.radioDaily.isChecked() ? "R" : "P";
                    Category cat = formState.eventModel.situacao;
                    if (cat == null) cat = new Category();
                    counters.countE = cat.idCategory;
                    counters.sexFemale = formState.radioMonthly.isChecked() ? "F" : "P";
                    // The first checked option wins, in this order: radioAfter gives M,
                    // radioAllDay T, radioCustom S and radioOnDate A, with D when none of them is
                    // checked.
                    counters.sexMale = formState.radioAfter.isChecked() ? "M" : formState.radioAllDay.isChecked() ? "T" : formState.radioCustom.isChecked() ? "S" : formState.radioOnDate.isChecked() ? "A" : "D";
                    counters.listB.setMillis(vencimento.date.getTime());
                    counters.ratio = formState.total;
                    counters.level = Calendar.getInstance().get(Calendar.YEAR) + 2;
                    // The repeat count is kept only for the D option; every other option stores 0.
                    counters.index = counters.sexMale.equals("D") ? formState.repeatCount : 0;
                    // Start and end values are truncated to int, so 2.9 becomes 2.
                    counters.step = (int) formState.startValue;
                    counters.pageIndex = (int) formState.endValue;
                    counters.amount = formState.stepValue;
                    counters.flagged = formState.recurring;
                    counters.enabled = SettingsCache.getBoolean("parcelamento_usar_30_dias_corridos", false);
                    ArrayList installmentList;
                    // Any exception while building installments is printed and reported with a
                    // generic error message, and the confirmation dialog is not shown.
                    try {
                        DateValue paymentsBuilder = new DateValue(3);
                        ((androidx.appcompat.widget.FixedDueSeries) paymentsBuilder.value).c = counters;
                        installmentList = paymentsBuilder.buildInstallments();
                    } catch (Exception e) {
                        e.printStackTrace();
                        String err = VMApp.currentApp.getString(R.string.erro);
                        PdfShareUtils.showMessage(formState.activity, err);
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(formState.activity);
                    String parcelas = formState.activity.getString(R.string.parcelas);
                    String confirma = formState.activity.getString(R.string.confirma_o_lancamento_das_parcelas);
                    String ok = formState.activity.getString(android.R.string.ok);
                    // The confirm handler receives the counters and the built installment list;
                    // Cancel has a null listener, so it only closes the dialog.
                    DialogClickHandler clickListener = new DialogClickHandler(this, 29, counters, installmentList);
                    builder.setTitle(parcelas).setMessage(confirma).setPositiveButton(ok, clickListener)
                            .setNegativeButton(android.R.string.cancel, null).show();
                } else {
                    String parcela_inicial_invalida = act.getString(R.string.parcela_inicial_invalida);
                    Toast.makeText(act, parcela_inicial_invalida, Toast.LENGTH_LONG).show();
                }
                break;
            case 1:
                form.dialog.dismiss();
                break;
            case 2:
                EventFormState f1 = form;
                Activity a1 = f1.activity;
                // Nothing opens when the client-registration permission check reports access
                // blocked.
                if (SalesUtils.checkAccessBlocked(a1, "PERM_CAD_CLIENTES")) {
                    return;
                }
                CompanyDialog listener = new CompanyDialog(a1, new ActionCallback(f1, 19));
                String nova_empresa = VMApp.currentApp.getString(R.string.cadastrar_cliente_fornecedor);
                listener.dialog.setTitle(nova_empresa);
                listener.show();
                break;
            case 3:
                EventFormState f2 = form;
                // Shared by the type radios: rb_fixa shows dateRow and notesRow, rb_parcelada
                // shows timeRow, and any other id hides all three.
                int vis1 = view.getId() == R.id.rb_fixa ? View.VISIBLE : View.GONE;
                f2.dateRow.setVisibility(vis1);
                int vis2 = view.getId() == R.id.rb_parcelada ? View.VISIBLE : View.GONE;
                f2.timeRow.setVisibility(vis2);
                int vis3 = view.getId() == R.id.rb_fixa ? View.VISIBLE : View.GONE;
                f2.notesRow.setVisibility(vis3);
                break;
            case 4:
                EventFormState f3 = form;
                // repeatRow is visible only for rb_rec_mensal; a tap on radioNever also opens a
                // numeric pad starting at 0.0.
                int vis4 = view.getId() == R.id.rb_rec_mensal ? View.VISIBLE : View.GONE;
                f3.repeatRow.setVisibility(vis4);
                if (view == f3.radioNever) {
                    NumpadDialog pad = new NumpadDialog(f3.activity, new ActionCallback(this, 20));
                    pad.showValue(0.0);
                    pad.show();
                }
                break;
            case 5:
                // Opens a numeric pad starting at 0.0, and the clicked view is handed to the pad's
                // callback object at construction.
                NumpadDialog numpadDialog = new NumpadDialog(form.activity, new com.android.billingclient.api.p_2(this, 20, view, false));
                numpadDialog.showValue(0.0);
                numpadDialog.show();
                break;
            case 6:
                com.bumptech.glide.ScreenHolder holder = new com.bumptech.glide.ScreenHolder(form.activity, new Dispatcher(this, 22, view, false));
                holder.w();
                break;
            default:
                EventFormState f6 = form;
                DialogHolder dHolder = new DialogHolder(f6.activity, new ActionCallback(this, 21));
                // The dialog is preset from radioDaily and made non-cancelable, so neither the
                // back key nor an outside tap dismisses it.
                dHolder.setRadioSelection(f6.radioDaily.isChecked());
                ((android.app.Dialog) dHolder.dialog).setCancelable(false);
                dHolder.show2();
                break;
        }
    }
}
