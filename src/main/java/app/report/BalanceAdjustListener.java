/*
 * Computes the gap between the account's balance plus its offset and the requested target balance.
 * It stores the size of that gap as one entry of kind "D" or "R", dated with the picked date, and
 * then passes the entry to the optional callback.
 */
package app.report;

import android.app.Activity;

import com.lannotro.vendas.R;
import com.lannotro.vendas.dao.Conta;

import app.adapter.DateAmountCallback;
import app.adapter.ItemCallback;
import app.db.Category;
import app.db.DatabaseHelper;
import app.db.Transaction2;
import app.ui2.DateValue;

import java.math.BigDecimal;

/**
 * Records an entry that adjusts the balance of an account to the given value.
 */
public final class BalanceAdjustListener implements DateAmountCallback {
    public final int mode;
    public final Activity activity;
    public final Conta account;
    public final ItemCallback callback;

    public BalanceAdjustListener(Activity activity, Conta account, ItemCallback callback, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.account = account;
        this.callback = callback;
    }

    @Override
    public void onDateAmount(DateValue dt, double value) {
        DatabaseHelper db = DatabaseHelper.getInstance(activity);
        // mode 0 takes the given value with its sign inverted
        double target = mode == 0 ? -1.0 * value : value;
        // BigDecimal keeps the arithmetic exact for decimal amounts. Example: balance 100, offset
        // 0, mode 1 and value 80 give difer 20, saved as a "D" entry of 20; with mode 0 the target
        // is -80 and difer is 180.
        double difer = BigDecimal.valueOf(account.balance)
                .subtract(BigDecimal.valueOf(target))
                .add(BigDecimal.valueOf(account.balanceOffset))
                .doubleValue();

        Transaction2 entry = new Transaction2();
        entry.companyId = account.id;
        // Zero counts as non-negative, so a balance already at its target still saves a "D" entry
        // of value 0.
        entry.kind = difer >= 0 ? "D" : "R";
        entry.type = "AV";
        boolean income = entry.isCredit();
        // isCredit() is read only after kind and type are set, and its answer picks the "OE" or
        // "OS" lookup.
        Category category = income
                ? db.getOrLoadLookup("OE")
                : db.getOrLoadLookup("OS");
        entry.categoryId = category.idCategory;
        entry.memo = activity.getString(R.string.ajuste_de_saldo);
        entry.clearDate = dt;
        entry.value = Math.abs(difer);
        db.saveInTransaction(entry);
        // A null callback just skips the report; the entry is saved either way.
        if (callback != null)
            callback.onItem(entry);
    }
}
