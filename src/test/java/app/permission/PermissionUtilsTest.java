package app.permission;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.db.PaymentTerms;
import app.db.PaymentTitle;
import app.db.SalesDocument;
import app.db.SalesOrder;

/** The installments that an order or document form builds from its payment terms (buildTitles). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionUtilsTest {

    private static Date day(int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, dayOfMonth);
        return calendar.getTime();
    }

    private static PaymentTerms terms(String days, String kind) {
        return new PaymentTerms(1L, "plan", days, 0L, "", "S", kind, 0.0, 0.0, "", "", "", "");
    }

    private static SalesOrder order() {
        SalesOrder order = new SalesOrder();
        order.orderId = 9L;
        order.orderNumber = "57";
        order.orderDate.setMillis(day(2026, 1, 20).getTime());
        return order;
    }

    private static String dues(PaymentTitle[] titles) {
        StringBuilder out = new StringBuilder();
        for (PaymentTitle title : titles) out.append(title.dueDate.formatPattern("yyyy-MM-dd")).append(' ');
        return out.toString().trim();
    }

    @Test
    public void splitsAnOrderOverItsTermDays() {
        PaymentTitle[] titles = PermissionUtils.buildTitles(order(), terms("30,60,90", "V"), 100.0);
        assertEquals(3, titles.length);
        assertEquals(33.33, titles[0].titleValue, 0.0);
        assertEquals(33.33, titles[1].titleValue, 0.0);
        assertEquals(33.34, titles[2].titleValue, 0.0);
        assertEquals(33.34, titles[2].balance, 0.0);
        assertEquals("2026-02-19 2026-03-21 2026-04-20", dues(titles));
        assertEquals("AB", titles[0].status);
        assertEquals(9L, titles[1].orderId);
        // Keyed as DuplicateOrderTask keys a copied order's titles.
        assertEquals("57/2-3", titles[1].number);
    }

    @Test
    public void fixedDayTextDaysAndEdgeCases() {
        // Fixed day of the month: from the next such day, one a month, clamped to the month's end.
        assertEquals("2026-02-10", dues(PermissionUtils.buildTitles(order(), terms("10", "F"), 50.0)));
        assertEquals("2026-01-31 2026-02-28", dues(PermissionUtils.buildTitles(order(), terms("31,31", "F"), 50.0)));

        // Days written with words still count (as describeDays and the sync record read them).
        PaymentTitle[] titles = PermissionUtils.buildTitles(order(), terms("30, 60 dias", "V"), 10.0);
        assertEquals("2026-02-19 2026-03-21", dues(titles));
        assertEquals(5.0, titles[1].titleValue, 0.0);

        // No terms: one title on the order date; a zero total is settled at once.
        titles = PermissionUtils.buildTitles(order(), null, 0.0);
        assertEquals("2026-01-20", dues(titles));
        assertEquals("QT", titles[0].status);

        // A document's titles are keyed by its number.
        SalesDocument doc = new SalesDocument();
        doc.number = "880";
        doc.date = new app.ui2.DateValue(2);
        doc.date.setMillis(day(2026, 3, 1).getTime());
        titles = PermissionUtils.buildTitles(doc, terms("0,15", "V"), 1.0);
        assertEquals("880/1-2", titles[0].number);
        assertEquals("2026-03-01 2026-03-16", dues(titles));
        assertEquals(0.5, titles[1].titleValue, 0.0);
    }
}
