/*
 * Handles a click in an account-choice or amount-edit dialog, with the int mode picking what the
 * five untyped fields hold and how they are cast. Mode 0 treats input as a list of accounts
 * indexed by the clicked position and either hands the chosen account to a ValueCallback or, for
 * an entry with id 0, opens a move dialog over the accounts of the other groups. Every other mode
 * parses the EditText text as a number, copies the picked date and payment method into an order or
 * totals record and saves it through the owner. Callers must pass objects that match the casts of
 * the mode they choose.
 */
package app.report;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.dlg.DateDisplayPicker;
import com.lannotro.vendas.drawer.HomeReceitasDespesasActivity;

import app.adapter.ObjectCallback;
import app.adapter.ValueCallback;
import app.db.OrderTotals;
import app.db.OrderWithItems;
import app.db.PaymentMethod;
import app.finan.handlers.AccountGroups;
import app.ui3.InstallmentDialog;
import app.ui3.InstallmentDialog2;
import app.ui3.ListaActions;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public final class DialogClickHandler2 implements DialogInterface.OnClickListener {

    public final Object owner;
    public final Object spinner;
    public final Object input;
    public final Object datePicker;
    public final Object item;

    /**
     * Stores each argument in the field of the same name, with selectedAccount going to item.
     */
    public DialogClickHandler2(ObjectCallback owner, EditText input,
            Object selectedAccount,
            DateDisplayPicker datePicker, Spinner spinner, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.input = input;
        this.item = selectedAccount;
        this.datePicker = datePicker;
        this.spinner = spinner;
    }

    /**
     * Stores the parameters in a different order from their names: orderWithItems goes to input,
     * spinner to item, input to datePicker and datePicker to spinner, so callers must line up
     * their arguments with the casts in onClick.
     */
    public DialogClickHandler2(
            Object orderWithItems,
            Object spinner,
            Object input,
            Object datePicker,
            Object owner,
            int mode) {
        this.mode = mode;
        this.input = orderWithItems;
        this.item = spinner;
        this.datePicker = input;
        this.spinner = datePicker;
        this.owner = owner;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                // which is used as the list index, so the list order must match the order of the
                // dialog's items.
                List<Conta> accounts = (List<Conta>) input;
                Conta selected = accounts.get(which);
                long accountId = selected.id;
                ValueCallback owner = (ValueCallback) this.owner;
                // an entry without an account id asks for a target account from the other groups
                if (accountId == 0L) {
                    AccountGroups groups = (AccountGroups) datePicker;
                    String currentGroup = groups.currentGroup;
                    ArrayList<Conta> flatAccounts = new ArrayList<Conta>();
                    LinkedHashMap groupMap = groups.groups;
                    // Skips the current group and the group named by
                    // AccountGroups.getAllGroupName(), so only accounts in other concrete groups
                    // can be targets.
                    for (String group : (Set<String>) groupMap.keySet()) {
                        if (!group.equals(currentGroup) && !group.equals(AccountGroups.getAllGroupName())) {
                            flatAccounts.addAll((Collection) groupMap.get(group));
                        }
                    }
                    // With no account outside the current group, the move can't go anywhere, so a
                    // toast is shown instead of the move dialog.
                    if (flatAccounts.size() == 0) {
                        OrderUtils.showToast(VMApp.currentApp, R.string.deve_existir_no_minimo_duas_contas_cadastradas_para_ser_possivel_realizar_a_operacao_processo_cancelado, (Activity) item, 1);
                    } else {
                        HomeReceitasDespesasActivity.showMoverDialog((Activity) item, groups, (Conta) spinner, flatAccounts, owner);
                    }
                    dialog.dismiss();
                } else if (owner != null) {
                    owner.onValue((Object) selected);
                }
                dialog.dismiss();
                return;
            }
            case 1: {
                ListaActions owner = (ListaActions) this.owner;
                OrderWithItems data = (OrderWithItems) item;
                try {
                    // Parsing comes first, so a bad number leaves the record unchanged: "12.5"
                    // gives 12.5, while "12,5" or an empty field throws NumberFormatException and
                    // skips all assignments and the save.
                    Double value = Double.valueOf(((EditText) input).getText().toString());
                    data.dueDate.setTime(((DateDisplayPicker) datePicker).date.getTime());
                    data.paymentMethod = (PaymentMethod) ((Spinner) spinner).getSelectedItem();
                    // The typed amount becomes both the title value and the open balance.
                    data.balance = data.titleValue = value;
                    owner.updateOrder(data);
                    owner.notifyDataSetInvalidated();
                    dialog.dismiss();
                    return;
                }
                catch (NumberFormatException ex) {
                    // On a parse failure nothing is saved and this method doesn't call dismiss.
                    ex.printStackTrace();
                }
                return;
            }
            case 2: {
                OrderWithItems data = (OrderWithItems) item;
                try {
                    double value = Double.valueOf(((EditText) input).getText().toString());
                    data.dueDate.setTime(((DateDisplayPicker) datePicker).date.getTime());
                    data.paymentMethod = (PaymentMethod) ((Spinner) spinner).getSelectedItem();
                    // Unlike mode 1, the charge id is also taken from the selected payment method,
                    // so a null spinner selection fails here.
                    data.chargeId = data.paymentMethod.paymentId;
                    data.titleValue = value;
                    data.balance = value;
                    ((InstallmentDialog) owner).state.saveOrder(data);
                    dialog.dismiss();
                    return;
                }
                catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
                return;
            }
            case 3: {
                ListaActions owner = (ListaActions) this.owner;
                OrderTotals result = (OrderTotals) item;
                try {
                    Double value = Double.valueOf(((EditText) input).getText().toString());
                    result.cache.setTime(((DateDisplayPicker) datePicker).date.getTime());
                    result.tax = (PaymentMethod) ((Spinner) spinner).getSelectedItem();
                    // BigDecimal.valueOf goes through the double's string form, so 12.5 becomes
                    // exactly 12.5 rather than its binary expansion.
                    result.setAmount(BigDecimal.valueOf(value.doubleValue()));
                    owner.updateTotals(result);
                    owner.notifyDataSetInvalidated();
                    dialog.dismiss();
                    return;
                }
                catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
                return;
            }
            // Any mode other than 0 to 3 lands here and saves through an InstallmentDialog2
            // instead of a ListaActions list.
            default: {
                OrderTotals result = (OrderTotals) item;
                try {
                    Double value = Double.valueOf(((EditText) input).getText().toString());
                    result.cache.setTime(((DateDisplayPicker) datePicker).date.getTime());
                    result.tax = (PaymentMethod) ((Spinner) spinner).getSelectedItem();
                    result.setAmount(BigDecimal.valueOf(value.doubleValue()));
                    ((InstallmentDialog2) owner).parcelasAdapter.saveTotals(result);
                    dialog.dismiss();
                    return;
                }
                catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
                return;
            }
        }
    }

    /**
     * Selects the onClick branch and, with it, the type each field is cast to.
     */
    public final int mode;
}
