/*
 * Handles a click tied to one account id, and mode picks one of two paths. Modes 0 and 1 treat
 * target as a SmsRecipientsCursorAdapter and pass the id to its callback. Every other mode treats
 * target as a BlockItem and looks the id up among the current group's accounts. When found, it
 * saves one fixed entry for that account, reloads the default group and shows a completion toast.
 */
package app.report;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;

import app.db.DatabaseHelper;
import app.db.Transaction2;
import app.finan.handlers.AccountGroups;
import app.finan.handlers.BlockItem;
import app.util.SqlBuilder;
import java.util.ArrayList;

final public class AccountActionClickListener implements View.OnClickListener {
    /**
     * 0 and 1 select the adapter callback path; every other value selects the entry-saving path.
     */
    public final int mode;
    public final Object target;
    public final long accountId;

    public AccountActionClickListener(Object target, long accountId, int mode) {
        this.mode = mode;
        this.target = target;
        this.accountId = accountId;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
            case 1: {
                // With no callback set, the click does nothing.
                if (((SmsRecipientsCursorAdapter) target).callback != null)
                    ((SmsRecipientsCursorAdapter) target).callback.onObject(accountId);
                return;
            }
            default: {
                Conta c = null;
                BlockItem bi = (BlockItem) target;
                // The id must belong to an account in the current group (AccountGroups). Otherwise a
                // toast is shown and nothing is saved.
                @SuppressWarnings("unchecked")
                ArrayList<Conta> groupContas = (ArrayList<Conta>) AccountGroups.getInstance().getContasOfCurrentGroup();
                for (Conta conta : groupContas) {
                    if (conta.id == accountId) {
                        c = conta;
                        break;
                    }
                }
                if (c == null) {
                    Context context = VMApp.currentApp.getApplicationContext();
                    Toast.makeText(context, "Conta inválida", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The database instance comes from the block view's context, while both toasts use
                // the application context.
                DatabaseHelper db = DatabaseHelper.getInstance(bi.blocksView.getContext());
                Transaction2 entry = new Transaction2();
                entry.companyId = c.id;
                entry.kind = "R";
                // isCredit() is read after kind is set but before type is, and its answer picks
                // the "OE" or "OS" lookup whose idCategory is stored.
                entry.categoryId = entry.isCredit()
                        ? db.getOrLoadLookup("OE").idCategory
                        : db.getOrLoadLookup("OS").idCategory;
                entry.memo = "+1 licença app";
                // The memo and the amount of 59.9 are fixed, so every click on a valid account
                // saves the same entry again.
                entry.value = 59.9;
                entry.type = "AV";
                db.saveInTransaction(entry);
                // The group reload and the toast run only after the save; an id not in the group
                // returns before either.
                AccountGroups.reloadDefaultGroup();
                Context context = VMApp.currentApp.getApplicationContext();
                SqlBuilder.showToast(VMApp.currentApp, R.string.processo_finalizado, context, Toast.LENGTH_SHORT);
                return;
            }
        }
    }
}
