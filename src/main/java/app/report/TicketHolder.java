/*
 * Holds the credit figures for one customer's sale, computed with a CustomerBalanceReport.
 * loadBalance should run first. It reads the credit limit, sums the positive open balance of the
 * titles tied to orderId and asks the report for the available credit. updateCreditWarning then
 * rereads the limit, builds from the available credit and orderTotal a message with the amount
 * highlighted in blueColor, and stores the difference against the report's open balance. Both
 * methods fill fields in place and return nothing.
 */
package app.report;

import android.database.Cursor;

import app.db.PaymentTitle;
import app.util.ConditionList;
import app.util.SqlBuilder;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;

import java.util.HashMap;
import java.util.Locale;

public final class TicketHolder {
    public final CustomerBalanceReport report;
    public long customerId;
    public long orderId;
    public double orderTotal;
    public double openBalance;
    public double creditLimit;
    public double availableCredit;
    public double difference;
    public double excess;
    public CharSequence message;

    public TicketHolder(CustomerBalanceReport report) {
        this.report = report;
        // The default message is a pattern containing %s. updateCreditWarning replaces it with
        // filled text only when the credit limit is positive.
        this.message = "A venda ultrapassou em %s o crédito disponível.";
    }

    public final void updateCreditWarning() {
        this.creditLimit = this.report.getCreditLimit(this.customerId);
        // A limit of 0 leaves excess, message and difference as they were.
        if (this.creditLimit == 0.0) {
            return;
        }
        if (this.creditLimit < 0.0) {
            // A negative limit sets excess to -Double.MAX_VALUE and returns without touching the
            // message or the difference.
            this.excess = -1.7976931348623157E308;
            return;
        }
        // excess comes from DateValue.subtract2 of availableCredit and orderTotal, so loadBalance
        // must have set availableCredit first.
        this.excess = DateValue.subtract2(this.availableCredit, this.orderTotal);
        // The message shows the absolute value of excess, and that same amount text is the part
        // highlighted.
        String amount =
                PdfShareUtils.formatCurrency(Math.abs(this.excess));
        String text = SqlBuilder.join("A venda ultrapassou em ", amount, " o crédito disponível.");
        this.message =
                PdfShareUtils.highlightMatches(
                    PdfShareUtils.blueColor,
                    text,
                    amount);
        // The difference uses the report's open balance for the customer together with the
        // openBalance stored by loadBalance.
        this.difference =
                DateValue.subtract2(this.report.getOpenBalance(this.customerId), this.openBalance);
    }

    public final void loadBalance() {
        this.creditLimit = this.report.getCreditLimit(this.customerId);
        CustomerBalanceReport customerBalanceReport = this.report;
        long orderId = this.orderId;
        double d = 0.0d;
        // With orderId 0 the query is skipped, so openBalance becomes 0 and the available credit
        // is computed from 0.
        if (orderId != 0) {
            Locale locale = Locale.US;
            String condition = ConditionList.concat(orderId, " and t.idpedido = ");
            // The query sums vlr_saldo over the user's titles with a positive balance and then
            // appends the condition built from orderId. Only the user id is bound, through the ?
            // placeholder.
            String sql =
                    SqlBuilder.concat(
                                    SqlBuilder.concat("", " select\n", "\tsum(t.vlr_saldo) vlr_saldo\n", " from\n", "\ttitulos t\n"),
                                    "\tleft join empresas e on e.idempresa = t.idempresa\n",
                                    " where\n",
                                    "   t.idusuario = ?\n",
                                    "   and t.vlr_saldo > 0\n")
                            .concat(condition);
            Cursor cursor =
                    customerBalanceReport._db.getReadableDatabase().rawQuery(sql, new String[] {String.valueOf(customerBalanceReport._userId)});
            if (cursor != null) {
                try {
                    // A null cursor or an empty result keeps d at 0.
                    if (cursor.moveToFirst()) {
                        HashMap classCache = PaymentTitle.classCache;
                        d = cursor.getDouble(cursor.getColumnIndex("vlr_saldo"));
                    }
                } finally {
                    // The cursor is closed in finally, even when reading the column throws.
                    cursor.close();
                }
            }
        }
        this.openBalance = d;
        // The available credit is derived from the balance just read, so it is up to date with
        // openBalance.
        this.availableCredit = this.report.getAvailableCredit(this.customerId, d);
    }
}
