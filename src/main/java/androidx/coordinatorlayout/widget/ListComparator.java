package androidx.coordinatorlayout.widget;

import com.github.mikephil.charting.data.Entry;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.finan.FinanViewBase;

import java.util.Comparator;
import java.util.Date;
import java.util.Map;

import app.catalog.FileEntry;
import app.db.AccountSummary;
import app.db.Category;
import app.db.LotItem;
import app.db.OrderSummary;
import app.db.OrderTotals;
import app.db.Transaction2;
import app.report.SelectionHolder;
import app.ui2.BirthdayDate;
import app.ui2.DateValue;

/* Shared comparator; the kind in a selects which ordering is applied. */
public final class ListComparator implements Comparator {
    public final int a;

    public ListComparator(int i) {
        this.a = i;
    }

    /** A date that is not set sorts first. */
    private static int compareDates(DateValue first, DateValue second) {
        long one = first == null || first.value == null ? 0L : ((Date) first.value).getTime();
        long two = second == null || second.value == null ? 0L : ((Date) second.value).getTime();
        return Long.compare(one, two);
    }

    private static int compareText(String first, String second) {
        return (first == null ? "" : first).compareToIgnoreCase(second == null ? "" : second);
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.a) {
            case 3:
            case 26:
                // Categories by their place in the tree.
                return Integer.compare(((Category) obj).minValue, ((Category) obj2).minValue);
            case 4:
                // Birthdays by month and day.
                return Integer.compare(((SelectionHolder) obj).position, ((SelectionHolder) obj2).position);
            case 5:
            case 6:
                // Statement rows by date, so the running balance follows the calendar.
                return compareDates(((AccountSummary) obj).amount, ((AccountSummary) obj2).amount);
            case 8:
            case 9:
                // Payment-form totals by name.
                return compareText(((OrderSummary) obj).title, ((OrderSummary) obj2).title);
            case 10:
                // Pie slices, largest first.
                return Float.compare(((Entry) obj2).c, ((Entry) obj).c);
            case 11:
                // Dashboard cards by their configured order.
                return Integer.compare(((FinanViewBase) ((Map.Entry) obj).getValue()).order,
                        ((FinanViewBase) ((Map.Entry) obj2).getValue()).order);
            case 12:
                return compareText((String) obj, (String) obj2);
            case 13:
                // Images of one product by their sequence number.
                return Integer.compare(((FileEntry) obj).sequence, ((FileEntry) obj2).sequence);
            case 18:
                return compareDates(((Transaction2) obj).issueDate, ((Transaction2) obj2).issueDate);
            case 19: {
                BirthdayDate one = (BirthdayDate) obj;
                BirthdayDate two = (BirthdayDate) obj2;
                return one.month != two.month ? Integer.compare(one.month, two.month) : Integer.compare(one.day, two.day);
            }
            case 20:
                // Accounts in their configured order, then by name.
                Conta conta = (Conta) obj;
                Conta conta2 = (Conta) obj2;
                return conta.ordem != conta2.ordem ? Integer.compare(conta.ordem, conta2.ordem) : compareText(conta.nome, conta2.nome);
            case 22:
            case 23:
                // Installments by due date.
                return compareDates(((OrderTotals) obj).paymentTerm.dueDate, ((OrderTotals) obj2).paymentTerm.dueDate);
            case 24:
                return compareText(((Category) obj).categoryName, ((Category) obj2).categoryName);
            default:
                // Kind 27: lots, the first to expire first.
                return compareDates(((LotItem) obj).validity, ((LotItem) obj2).validity);
        }
    }
}
