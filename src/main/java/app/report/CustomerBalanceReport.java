/*
 * Answers credit questions about one customer company from the local SQLite tables empresas,
 * titulos and pedidos, and fills SMS and birthday message templates. Instance methods use the
 * database helper and user id captured in the fields when the object is built, bind that user id
 * as the single ? parameter and splice the company id into the SQL text. getAvailableCredit
 * combines getCreditLimit and getOpenBalance; the other queries stand alone. The static helpers
 * read templates through SettingsCache with built-in defaults and substitute customer and
 * representative names.
 */
package app.report;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstCobrancaSMSActivity;

import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PaymentTitle;
import app.db.SalesOrder;
import app.db.SettingsCache;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.util.ConditionList;
import app.util.SqlBuilder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Customer balance queries: credit limit, available credit, open and
 * overdue balances, order totals and the most recent orders of a company,
 * plus the birthday and title SMS messages.
 */
public final class CustomerBalanceReport {

    /**
     * Both fields are fixed at construction: the helper and the user id of the profile current at
     * that moment, so later queries on the same instance keep using that user even if
     * CompanyProfile.current() changes.
     */
    public final DatabaseHelper _db = DatabaseHelper.getDefaultInstance();
    public final long _userId = CompanyProfile.current().userId;

    public CustomerBalanceReport(int i) {
    }

    public CustomerBalanceReport() {
    }

    // -- Credit limit and balances --------------------------------------------

    /**
     * Returns the credit limit (limite_cred) of the given company, or 0 if
     * the company is not found.
     */
    public final double getCreditLimit(long companyId) {
        // Parameter-bound lookup; a null cursor and a missing row both fall through to the 0
        // below, so an unknown company reads as one with no credit limit, which getAvailableCredit
        // then treats as no credit.
        SQLiteDatabase db = _db.getReadableDatabase();
        String sql = "select limite_cred from empresas where idempresa = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(companyId)});
        if (cursor != null)
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getDouble(cursor.getColumnIndex("limite_cred"));
                }
            } finally {
                cursor.close();
            }

        return 0f;
    }

    /**
     * Returns the most recent orders (tipo_ped 'P') of the current user for
     * the given company, newest first.
     */
    public final ArrayList listRecentOrders(int limit, long companyId) {
        String sql = "";
        // Builds the query in pieces: orders of the bound user, with a null tipo_ped counted as
        // 'P', for the given company, newest id first, capped at limit rows.
        sql = SqlBuilder.concat(sql, "select\n",
                "\tp.idpedido\n",
                "from\n",
                "\tpedidos p\n");
        sql = SqlBuilder.concat(sql, "where\n",
                " p.idusuario = ?\n",
                "  and ifnull(p.tipo_ped, 'P') = 'P'\n",
                " and p.idempresa = " + companyId + " ");
        sql = sql.concat(" order by p.idpedido desc ");
        sql = sql.concat("limit " + limit);

        final SQLiteDatabase db = _db.getReadableDatabase();
        final Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(_userId)});
        final ArrayList list = new ArrayList();
        if (cursor != null)
            try {
                if (cursor.moveToFirst()) {
                    do {
                        // Each id is reloaded as a full SalesOrder, then its payment method and
                        // payment term are attached by id, so every row costs three further helper
                        // calls.
                        final SalesOrder o = _db.loadOrder(cursor.getLong(cursor.getColumnIndex("idpedido")), null);

                        o.charge = _db.loadPaymentMethod(o.chargeId);
                        o.paymentTerm = _db.getPaymentConditionById(o.paymentTermId);
                        list.add(o);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        // Empty when the cursor is null or no order matches.
        return list;
    }

    /**
     * Returns the available credit of the company: limit + order being sold,
     * minus open balance. Returns 0 if the computed value is negative or the
     * company doesn't use credit limit.
     */
    public final double getAvailableCredit(long companyId, double orderTotal) {
        final double limit = this.getCreditLimit(companyId);
        // A limit of 0 or below means the company doesn't use credit, so the open balance is not
        // even queried.
        if (limit <= 0)
            return 0f;

        final double balance = this.getOpenBalance(companyId);
        // Sums through DateValue's BigDecimal accumulator rather than plain doubles; e.g. limit
        // 500, order 100 and open balance 200 give 500 + 100 - 200 = 400.
        final DateValue dv = DateValue.zeroAmount();
        dv.addAmounts(limit);
        dv.addAmounts(orderTotal);
        dv.subtractAll(balance);

        final double value = ((BigDecimal) dv.value).doubleValue();
        // Negative results are floored at 0: limit 1000, order 200 and balance 1500 give -300,
        // returned as 0.
        return value < 0 ? 0f : value;
    }

    /**
     * Sum of the open balance (vlr_saldo) of the company's titles for the
     * current user.
     */
    public final double getOpenBalance(long companyId) {
        final ArrayList conditions = new ArrayList();
        // Joined with " and " below, these become t.idusuario = ? and t.vlr_saldo > 0 and
        // t.idempresa = <id>; only the first is a bound parameter.
        conditions.add(" t.idusuario = ?");
        conditions.add(" t.vlr_saldo > 0");
        conditions.add("t.idempresa = " + companyId);

        String sql = "";
        sql = SqlBuilder.concat(sql, " select\n",
                "\tsum(t.vlr_saldo) vlr_saldo\n",
                " from\n",
                "\ttitulos t\n");
        sql = SqlBuilder.concat(sql, "\tleft join empresas e on e.idempresa = t.idempresa\n",
                " where\n", TextUtils.join(" and ", conditions));

        final SQLiteDatabase db = _db.getReadableDatabase();
        final Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(_userId)});
        if (cursor != null)
            try {
                // sum() without GROUP BY always yields exactly one row, so moveToFirst succeeds
                // whenever the cursor exists and the fallback 0 covers only a null cursor.
                if (cursor.moveToFirst()) {
                    return cursor.getDouble(cursor.getColumnIndex("vlr_saldo"));
                }
            } finally {
                cursor.close();
            }
        return 0;
    }

    /**
     * Sum of the open balance of the company's receivable titles due up to
     * yesterday.
     */
    public final double getOverdueBalance(long companyId) {
        final Date dt1 = new Date();
        // Cutoff is the current date minus one day; a title counts as overdue only when its due
        // date is at or before that day.
        Calendar c = Calendar.getInstance();
        c.setTime(dt1);
        c.add(Calendar.DAY_OF_MONTH, -1); // atual -1 dia
        final Date vencidos = c.getTime();

        String b_dtvencim = "";
        if (vencidos != null && vencidos.getTime() != 0) {
            try {
                final String dtf = "yyyy-MM-dd";
                // yyyy-MM-dd is a form SQLite's strftime can parse in the comparison below.
                b_dtvencim = DateFormat.format(dtf, vencidos).toString();
            } catch (Exception e) {
            }
        }

        // The company condition starts with its own " and ", so it can be appended straight after
        // the fixed where clause.
        String sql = ConditionList.concat(companyId, " and t.idempresa = ");

        String s = "";
        s = SqlBuilder.concat(s, " select\n",
                "\tsum(t.vlr_saldo) vlr_saldo\n",
                " from\n",
                "\ttitulos t\n");
        // Only receivable titles are summed, with a null tipo treated as 'R'; the left join on
        // empresas adds no filter of its own.
        s = SqlBuilder.concat(s, "\tleft join empresas e on e.idempresa = t.idempresa\n",
                " where\n",
                "   t.idusuario = ?\n",
                "   and ifnull(t.tipo, 'R') = 'R'\n");
        s = s.concat("   and t.vlr_saldo > 0\n");
        // Both sides pass through strftime('%s'), so the dates compare as epoch seconds rather
        // than as text.
        s = s.concat("   and strftime('%s', t.dt_vencim) <= strftime('%s', '" + b_dtvencim + "')\n");

        s = s.concat(sql);

        final SQLiteDatabase db = _db.getReadableDatabase();
        final Cursor cursor = db.rawQuery(s, new String[]{String.valueOf(_userId)});
        if (cursor != null)
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getDouble(cursor.getColumnIndex("vlr_saldo"));
                }
            } finally {
                cursor.close();
            }
        return 0;
    }

    /**
     * Sum of the totals (vlr_total) of the company's orders for the current
     * user.
     */
    public final double getOrdersTotal(long companyId) {
        // Same pattern as the overdue query: the company condition carries a leading " and " and
        // is appended last.
        final String b_idempresa = ConditionList.concat(companyId, " and p.idempresa = ");

        String sql = "";

        sql = SqlBuilder.concat(sql, " select\n",
                "\tsum(p.vlr_total) vlr_total\n",
                " from\n",
                "\tpedidos p\n");

        // Orders with a null tipo_ped count as type 'P', the same rule listRecentOrders applies.
        sql = SqlBuilder.concat(sql, "\tleft join empresas e on e.idempresa = p.idempresa\n",
                " where\n",
                "   p.idusuario = ?\n",
                "  and ifnull(p.tipo_ped, 'P') = 'P'\n");

        sql = sql.concat(b_idempresa);

        final SQLiteDatabase db = _db.getReadableDatabase();
        final Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(_userId)});
        if (cursor != null)
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getDouble(cursor.getColumnIndex("vlr_total"));
                }
            } finally {
                cursor.close();
            }
        return 0;
    }

    // -- Placeholders and birthday message -------------------------------------

    public static final String[] placeholders = new String[]{
            "#NOME_FAN_REPRESENTADA#",
            "#NOME_REPRESENTADA#",
            "#NOME_FAN_CLIENTE#",
            "#NOME_CLIENTE#"
    };

    /**
     * Builds the birthday message for the given company, substituting
     * the placeholders with rep/customer data.
     */
    public static String buildBirthdayMessage(CompanyProfile rep, Company co) {
        // A null company yields an empty message; rep is not checked and must be non-null.
        if (co == null)
            return "";
        // The user's template from setting modelo_msg_aniversario, falling back to the resource
        // default.
        String msg = SettingsCache.getSetting("modelo_msg_aniversario", defaultBirthdayTemplate);

        // Each placeholder is replaced everywhere it occurs by an upper-cased value; e.g.
        // "Parabéns, #NOME_CLIENTE#!" for a company whose nameOrDefault() is "Loja Azul" becomes
        // "Parabéns, LOJA AZUL!". Tokens absent from the template leave it unchanged.
        for (String placeholder : placeholders) {
            switch (placeholder) {
                case "#NOME_FAN_REPRESENTADA#":
                    msg = msg.replace(placeholder, rep.getFullDisplayName().toUpperCase());
                    break;

                case "#NOME_REPRESENTADA#":
                    msg = msg.replace(placeholder, rep.getDisplayName().toUpperCase());
                    break;

                case "#NOME_FAN_CLIENTE#":
                    msg = msg.replace(placeholder, co.fantasyOrName().toUpperCase());
                    break;

                case "#NOME_CLIENTE#":
                    msg = msg.replace(placeholder, co.nameOrDefault().toUpperCase());
                    break;
            }
        }
        return msg;
    }

    /**
     * Read from resources once, when the class is initialized, so VMApp.currentApp must exist by
     * then and the text stays fixed afterwards.
     */
    public static final String defaultBirthdayTemplate
            = VMApp.currentApp.getString(R.string.modelo_aniv_padrao);

    /**
     * Builds the SMS message of a title from the overdue or not-yet-due
     * template, substituting the placeholders.
     */
    public static String buildTitleSmsMessage(PaymentTitle t) {
        final Context app = VMApp.currentApp.getApplicationContext();
        final DatabaseHelper db = DatabaseHelper.getInstance(app);
        Company emp = db.getEmpresa(t.companyId);
        // A title whose company isn't found produces an empty message.
        if (emp == null)
            return "";
        final int m = PdfShareUtils.blueColor;
        final CompanyProfile representada = CompanyProfile.current();
        // Overdue titles use setting modelo_sms_tit_vencidos and the rest modelo_sms_tit_a_vencer,
        // each defaulting to the activity's built-in template; fillPlaceholders substitutes using
        // the title, current profile and company.
        return HomeLstCobrancaSMSActivity.fillPlaceholders(
                t.isOverdue()
                        ? SettingsCache.getSetting("modelo_sms_tit_vencidos",
                        HomeLstCobrancaSMSActivity.templateVencidos)
                        : SettingsCache.getSetting("modelo_sms_tit_a_vencer",
                        HomeLstCobrancaSMSActivity.templateAVencer), t, representada, emp);
    }

    /**
     * Loads the open, non-cancelled titles of the given accounts whose due
     * date lies in the given range, optionally restricted to one type.
     */
    public static ArrayList queryTitleIds(ArrayList companyIds,
                                           DateValue dataVencFrom, DateValue dataVencTo, String tipo) {
        final DatabaseHelper db = DatabaseHelper.getInstance(
                VMApp.currentApp.getApplicationContext());
        // The ids are matched against t.idconta and joined with commas into an IN list, e.g. [3,
        // 7] gives t.idconta in (3,7).
        final String ids = TextUtils.join(",", companyIds);
        final ArrayList conditions = new ArrayList();
        conditions.add("t.idconta in (" + ids + ")");
        conditions.add("t.vlr_saldo > 0");
        conditions.add("t.status <> 'CN'");
        // tipo must be non-null; an empty string drops the type filter.
        if (tipo.length() > 0) {
            SqlBuilder.addConcat("t.tipo = '", tipo, "'", conditions);
        }
        // BETWEEN includes both bounds, so titles due on either end date are kept; both dates are
        // formatted yyyy-MM-dd for strftime.
        conditions.add("(strftime('%s', t.dt_vencim)  between  strftime('%s','" + dataVencFrom.formatPattern("yyyy-MM-dd")
                + "')  and strftime('%s', '" + dataVencTo.formatPattern("yyyy-MM-dd") + "'))");
        final String where = TextUtils.join(" and ", conditions);
        String sql = SqlBuilder.concat("", " select\n", "\tt.idtitulo\n", " from\n", "\ttitulos t\n")
                .concat(" where\n").concat(where);
        // No bound parameters: every value was already written into the SQL text.
        Cursor c = db.getReadableDatabase().rawQuery(sql, null);
        ArrayList titleIds = new ArrayList();
        if (c != null)
            try {
                if (c.moveToFirst()) {
                    do {
                        // Each id is reloaded as a full PaymentTitle, so the list returned holds
                        // titles, not ids.
                        PaymentTitle t = db.loadTitle(c.getLong(c.getColumnIndex("idtitulo")));
                        titleIds.add(t);
                    } while (c.moveToNext());
                }
            } finally {
                c.close();
            }
        return titleIds;
    }
}
