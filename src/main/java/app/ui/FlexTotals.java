/*
 * Works out how much flex is available for the current user: it holds one flex record, either
 * given or looked up by date, and sumFlexValue adds that record's base value to the flex already
 * used by the user's orders inside the record's date period. buildFilter supplies the period and
 * order conditions for that query. Static helpers colour or style text views by a value's sign,
 * restoring the app's default text colour otherwise.
 */
package app.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.widget.TextView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dlg.VMTickerView;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Installment2;
import app.sql.SqlUtils;
import app.ui2.DateValue;
import app.util.SqlBuilder;

import java.math.BigDecimal;
import java.util.ArrayList;

public final class FlexTotals {
    /**
     * Read once when the class loads, from a throwaway TextView, so VMApp.currentApp must exist by
     * then; every helper falls back to this colour for non-negative or false input.
     */
    public static final int defaultTextColor = new TextView(VMApp.currentApp.getApplicationContext()).getCurrentTextColor();
    public BigDecimal balance = BigDecimal.ZERO;
    public final Installment2 flex;
    public final ArrayList entries = new ArrayList();
    public BigDecimal total = BigDecimal.ZERO;

    public FlexTotals(Installment2 flex) {
        this.flex = flex;
    }

    public static void colorByValue(TextView bValor, double d) {
        if (bValor == null) {
            return;
        }
        // Unlike the other helpers, negatives turn white here, and a null view is skipped.
        if (d < 0.0d) {
            bValor.setTextColor(Color.WHITE);
        } else {
            bValor.setTextColor(defaultTextColor);
        }
    }

    public static void colorNegativeBold(TextView textView, double valor) {
        if (valor < 0.0d) {
            textView.setTextColor(Color.RED);
        } else {
            textView.setTextColor(defaultTextColor);
        }
        // Style 1 is bold and 0 normal, so negatives show red and bold.
        textView.setTypeface(null, valor < 0.0d ? 1 : 0);
    }

    public static void highlightRed(TextView textView, boolean highlight) {
        if (highlight) {
            textView.setTextColor(Color.RED);
        } else {
            textView.setTextColor(defaultTextColor);
        }
        textView.setTypeface(null, highlight ? 1 : 0);
    }

    public static void colorNegativeRed(TextView textView, double valor) {
        if (valor < 0.0d) {
            textView.setTextColor(Color.RED);
        } else {
            textView.setTextColor(defaultTextColor);
        }
    }

    public static void colorTicker(VMTickerView cursor, double valor) {
        if (valor < 0.0d) {
            cursor.setTextColor(Color.RED);
        } else {
            cursor.setTextColor(defaultTextColor);
        }
    }

    /**
     * Chooses a background by sign: 5.0 gives the positive border, -2.0 the negative border, and
     * exactly 0 the transparent colour.
     */
    public static int getColor(double value) {
        if (value > 0.0d) {
            return R.drawable.border_ui_flex_positivo;
        }
        if (value < 0.0d) {
            return R.drawable.border_ui_flex_negativo;
        }
        return android.R.color.transparent;
    }

    // The same operations under the names that callers use.

    public static int positiveColorMode;

    public static void setNegativeRedBold(TextView textView, double valor) {
        colorNegativeBold(textView, valor);
    }

    public static void setRedIf(TextView textView, boolean highlight) {
        highlightRed(textView, highlight);
    }

    public static void setStrikeThrough(TextView textView, boolean strikeThru) {
        strikeThrough(textView, strikeThru);
    }

    public static int backgroundFor(double value) {
        return getColor(value);
    }

    public static void strikeThrough(TextView textView, boolean strikeThru) {
        // 16 is the strike-through paint flag
        if (strikeThru) {
            textView.setPaintFlags(textView.getPaintFlags() | 16);
        } else {
            // -17 has every bit set except 16, so only strike-through is cleared and the other
            // paint flags stay.
            textView.setPaintFlags(textView.getPaintFlags() & -17);
        }
    }

    // Combines the flex amount with the flex used by the user's orders in the period, optionally leaving one order out
    public final double sumFlexValue(long j) {
        double value;
        DateValue abc;
        // Without a flex record the result is 0 and no query runs.
        if (this.flex == null) {
            return 0.0d;
        }
        value = 0.0d;
        abc = DateValue.zeroAmount();
        double d = this.flex.baseValue;
        DatabaseHelper database = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
        String filter = buildFilter();
        // Only a positive id is excluded, so 0 counts every order; the id is spliced into the SQL
        // text.
        if (j > 0) {
            filter = filter.concat(" and ped.idpedido <> " + j);
        }

        String sql = SqlBuilder.concat("", " select sum(ped.vlr_flex) as vlr_flex \n", " from\n",
                "\tpedidos ped\n", " where\n").concat(filter);
        SQLiteDatabase _db = database.getReadableDatabase();
        // The user id is the only bound argument and fills the ? that buildFilter puts first.
        Cursor data = _db.rawQuery(sql, new String[]{String.valueOf(CompanyProfile.current().userId)});
        if (data != null) {
            if (data.moveToFirst()) {
                value = data.getDouble(data.getColumnIndex("vlr_flex"));
            }

            data.close();
        }
        abc.addAmounts(d, value);
        // The total is read back from the DateValue after addAmounts combines the base value with
        // the orders' sum.
        return ((BigDecimal) abc.value).doubleValue();
    }

    /**
     * Keeps orders of this user whose type is P or unset and whose status is not CA, dated within
     * the flex period from principal to fees; dates compare as epoch seconds of their first 11
     * characters.
     */
    public final String buildFilter() {
        ArrayList where = new ArrayList();
        where.add("ped.idusuario = ?");
        where.add("ifnull(ped.tipo_ped, 'P') = 'P'");
        where.add("ifnull(ped.status_ped, '') <> 'CA'");
        Installment2 f = this.flex;

        where.add(SqlUtils.join(" strftime('%s', substr(ped.dt_pedido,1,11))  between  strftime('%s','",
                f.principal.formatPattern("yyyy-MM-dd"), "')  and strftime('%s', '",
                f.fees.formatPattern("yyyy-MM-dd"), "')\n"));
        String filter = "";

        for (int i = 0; i < where.size(); i++) {
            // Only the first condition lacks the ' and ' prefix, e.g. conditions A and B give 'A
            // and B'.
            filter = new StringBuilder().append(filter.concat(i == 0 ? "" : " and ")).append((String) where.get(i)).toString();
        }
        return filter;
    }

    /**
     * Loads the user's flex whose start-to-end range contains the given date; when several match,
     * the latest start and then the highest idflex wins, and with none the flex stays null.
     */
    public FlexTotals(DateValue date) {
        DatabaseHelper database = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
        String filter = "";
        filter = filter.concat("idusuario = ?");
        filter = filter.concat(" and strftime('%s','" + date.formatPattern("yyyy-MM-dd") + "') " +
                " between strftime('%s', substr(dt_ini,1,11)) and strftime('%s', substr(dt_fim,1,11)) \n");
        String sql = SqlBuilder.concatAll(SqlBuilder.concat("", " select\n", "\tidflex\n", " from\n", "\tflex\n"),
                " where\n", filter, " order by strftime('%s', substr(dt_ini,1,11)) desc, idflex desc");
        SQLiteDatabase _db = database.getReadableDatabase();
        Cursor data = _db.rawQuery(sql, new String[]{String.valueOf(CompanyProfile.current().userId)});
        Installment2 f = null;
        if (data != null) {
            if (data.moveToFirst()) {
                // Only the first row's id is used, and the full record comes from loadFlex.
                f = database.loadFlex(data.getLong(data.getColumnIndex("idflex")));
            }

            data.close();
        }
        this.flex = f;
    }
}
