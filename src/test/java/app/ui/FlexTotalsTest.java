/*
 * Checks FlexTotals, which picks the flex period covering a date and sums that period's credit
 * with the flex values of the current user's open orders dated inside it. Setup makes user 5
 * current, and the order helper writes raw rows into pedidos, so each test fixes type, status,
 * date and user directly. The period helper stores the start in principal and the end in fees. The
 * profile and LocaleManager.instance are reset after each test.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Installment2;
import app.ui2.DateValue;

/** The flex balance that the order item dialog shows (TaskRunner: new FlexTotals(orderDate).sumFlexValue(orderId)). */
@RunWith(RobolectricTestRunner.class)
public class FlexTotalsTest {

    private DatabaseHelper db;

    @Before
    public void user() {
        db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // User 5 owns the orders the sum must count; order 4, of user 6, tests the exclusion.
        CompanyProfile.currentProfile = new CompanyProfile();
        CompanyProfile.currentProfile.userId = 5L;
    }

    @After
    public void resetLocale() {
        CompanyProfile.currentProfile = null;
        locale.LocaleManager.instance = null;
    }

    private Installment2 flex(String label, String start, String end, double credit) {
        Installment2 flex = new Installment2();
        flex.saleId = 5L;
        flex.label = label;
        flex.baseValue = credit;
        flex.principal = new DateValue(start);
        flex.fees = new DateValue(end);
        db.saveFlex(flex);
        return flex;
    }

    private void order(long id, long user, String type, String status, String date, double flex) {
        ContentValues row = new ContentValues();
        row.put("idpedido", id);
        row.put("idusuario", user);
        row.put("tipo_ped", type);
        row.put("status_ped", status);
        row.put("dt_pedido", date);
        row.put("vlr_flex", flex);
        // CONFLICT_REPLACE lets a test rewrite an order by reusing its id instead of failing on
        // the duplicate key.
        db.getWritableDatabase().insertWithOnConflict("pedidos", null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Test
    public void sumsTheUsersOrdersOfThePeriod() {
        flex("jan", "2026-01-01", "2026-01-31", 100.0);
        order(1, 5, "P", "AB", "2026-01-10", -30.0);
        order(2, 5, "P", "CA", "2026-01-11", -50.0);   // cancelled
        order(3, 5, "P", "AB", "2026-02-05", -20.0);   // after the period
        order(4, 6, "P", "AB", "2026-01-12", -40.0);   // another user
        order(5, 5, null, null, "2026-01-31", 10.0);   // no type or status; last day counts
        FlexTotals totals = new FlexTotals(new DateValue("2026-01-15"));
        // Only orders 1 and 5 count: 100 credit − 30 + 10 = 80; cancelled order 2, February order
        // 3 and user 6's order 4 are excluded.
        assertEquals(80.0, totals.sumFlexValue(0L), 0.001);
        // The order being edited is left out.
        assertEquals(110.0, totals.sumFlexValue(1L), 0.001);
        // No period on that day: no flex.
        assertEquals(0.0, new FlexTotals(new DateValue("2026-03-01")).sumFlexValue(0L), 0.0);
    }

    @Test
    public void theLatestStartingPeriodWins() {
        flex("late", "2026-06-10", "2026-06-30", 50.0);
        flex("month", "2026-06-01", "2026-06-30", 70.0);
        // Both periods cover June 15; "late" starts on June 10, after "month" on June 1, so it is
        // the one chosen.
        assertEquals("late", new FlexTotals(new DateValue("2026-06-15")).flex.label);
    }
}
