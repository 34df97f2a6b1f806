package androidx.media;

import com.lannotro.vendas.dao.Conta;

import java.util.ArrayList;

import app.db.Company;
import app.db.PaymentMethod;
import app.db.PaymentTitle;
import app.ui3.TaskRunner;
import app.ui3.TitleEditDialog;

/* Runnable shared by several screens; the kind in a selects what b to e hold. */
public final class TitleEditorFillTask implements Runnable {
    public final int a;
    public final Object b;
    public final Object c;
    public final Object d;
    public final Object e;
    public final Object f;

    public TitleEditorFillTask(Object b, Object c, Object d, Object e, Object f, int kind) {
        this.a = kind;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
    }

    @Override
    public final void run() {
        // Kind 3: the title editor gets its payment forms and its accounts, each with the title's own
        // selected, the stored title's values and its company; a title with payments keeps its
        // amounts locked.
        TitleEditDialog dialog = (TitleEditDialog) ((TaskRunner) this.b).payload;
        ArrayList formas = (ArrayList) this.d;
        dialog.paymentAdapter.addAll(formas);
        for (int i = 0; i < formas.size(); i++) {
            if (((PaymentMethod) formas.get(i)).paymentId == dialog.original.chargeId) {
                dialog.paymentSpinner.setSelection(i);
                break;
            }
        }
        ArrayList contas = (ArrayList) this.e;
        dialog.accountAdapter.addAll(contas);
        for (int i = 0; i < contas.size(); i++) {
            if (((Conta) contas.get(i)).id == dialog.original.accountId) {
                dialog.accountSpinner.setSelection(i);
                break;
            }
        }
        PaymentTitle title = dialog.original;
        if (title.titleId > 0) {
            // A stored title shows its number, amounts, due date and notes.
            dialog.numberField.setText(title.number);
            dialog.amountField.setText(String.valueOf(title.titleValue));
            dialog.balanceField.setText(String.valueOf(title.balance));
            dialog.dueDatePicker.setDate((java.util.Date) title.dueDate.value, dialog.activity);
            dialog.notesField.setText(title.notes);
        }
        Company company = (Company) this.f;
        if (company != null) {
            dialog.clientLabel.setText(company.name);
            dialog.clientLabel.setTag(company);
        }
        if ((Boolean) this.c) {
            dialog.disableInputs();
        }
    }
}
