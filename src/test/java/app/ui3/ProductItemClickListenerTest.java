/*
 * Drives ProductDialog on an order whose lot cache holds two lots for material 7, the item's
 * material, and checks that typed numbers recalculate the item and the order and that the lots
 * picker writes the chosen lots back onto the item. dialog() builds the whole fixture: the licence
 * record, the current profile, a bare activity, a PedidoSaver with a fresh SalesOrder, the seeded
 * cache and the item already added to the order. The tests then act through numpad and through
 * ProductItemClickListener with role 2 (discount field) or 4 (lots). The item is kept in a field
 * so the assertions can read what the dialog wrote into it.
 */
package app.ui3;

import static org.junit.Assert.assertEquals;
import static com.lannotro.vendas.finan.FinanViewBaseTest.numpad;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.db.LotItem;
import app.db.LotMovement;
import app.db.OrderItem2;
import app.db.SaleDraft;
import app.ui.PedidoSaver;
import app.ui2.DateValue;

import com.lannotro.vendas.R;

/** The order item dialog's lots button: the lots picker (DialogHolder role 4) puts the chosen lots and their quantity on the item. */
@RunWith(RobolectricTestRunner.class)
public class ProductItemClickListenerTest {

    /**
     * Both statics are set or filled during a test, so clearing them keeps a profile or locale
     * manager from one test leaking into the next.
     */
    @After
    public void resetLocale() {
        app.db.CompanyProfile.currentProfile = null;
        locale.LocaleManager.instance = null;
    }

    /**
     * Every lot belongs to material 7 so it matches the cache key and the item; the balance caps
     * what the picker lets the lot give, as lot A with balance 2 shows.
     */
    private static LotItem lot(long id, String code, double balance) {
        LotItem lot = new LotItem();
        lot.lotId = id;
        lot.materialId = 7L;
        lot.lot = code;
        lot.balance = balance;
        lot.validity = new DateValue("2027-01-31");
        return lot;
    }

    /**
     * A new row view is built from the adapter on each call, so the counts it changes must live
     * outside the view: five taps on row 1 (four adds, one remove) still add up to 3.
     */
    private static void tap(ListView list, int row, int button) {
        View view = list.getAdapter().getView(row, null, list);
        view.findViewById(button).performClick();
    }

    private OrderItem2 item;

    /**
     * The licence and profile are stored before the dialog is built. The item goes into the
     * order's items, so the order totals include it; the sale total of 27.2 equals this one item's
     * final value.
     */
    private ProductDialog dialog() {
        // The licence record that the start-up (TaskDispatcher 19) saves first, and the user.
        app.db.DatabaseHelper.getDefaultInstance().saveLicense(new app.db.License());
        app.db.CompanyProfile.currentProfile = new app.db.CompanyProfile();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PedidoSaver order = new PedidoSaver(null);
        order.pedido = new app.db.SalesOrder();
        ArrayList<LotItem> lots = new ArrayList<>();
        lots.add(lot(1L, "A1", 2.0));
        lots.add(lot(2L, "B2", 10.0));
        ((HashMap<Long, ArrayList<LotItem>>) order.cache.source).put(7L, lots);
        item = new OrderItem2();
        item.materialId = 7L;
        item.order = new SaleDraft();
        item.salePrice = 10.0;
        order.pedido.items.add(item);
        return new ProductDialog(activity, order, item, true, new ArrayList(), null);
    }

    @Test
    public void typedFieldsRecalculateTheItem() {
        ProductDialog dialog = dialog();
        // The order's 10% is set before any typing, so each recalculation triggered by the keypad
        // already applies it.
        dialog.sale.discountPercent = 10.0;
        numpad(dialog.quantityText, R.id.btnFour);
        assertEquals(4.0, item.quantity, 0.0);
        assertEquals(40.0, item.grossValue, 0.0);
        // With price 8 and 5%: 4 × 8 = 32, 5% of 32 is 1.6, and 32 − 1.6 = 30.4; the order's 10%
        // of 32 is 3.2, giving 27.2.
        numpad(dialog.unitPriceText, R.id.btnEight);
        numpad(dialog.discountPercentText, R.id.btnFive);
        assertEquals(8.0, item.unitPrice, 0.0);
        assertEquals(1.6, item.discountValue, 0.0);
        assertEquals(30.4, item.totalValue, 0.001);
        // The order's 10% discount on the items' 32.00 falls on the item's final value.
        assertEquals(27.2, item.finalValue, 0.001);
        assertEquals(27.2, dialog.sale.totalValue, 0.001);
        assertEquals("4", dialog.quantityText.getText().toString());
        // The discount field reopens on the item's percent.
        new ProductItemClickListener(dialog, 2).onClick(dialog.discountPercentText);
        TextView display = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtCalc);
        assertEquals("5.0", display.getText().toString());
    }

    @Test
    public void chosenLotsBecomeTheItemsQuantity() {
        ProductDialog dialog = dialog();
        // The item starts with 2 already taken from lot 1, which is lot A's whole balance, so the
        // add button on that row has nothing left to give.
        LotMovement taken = new LotMovement();
        taken.lotId = 1L;
        taken.quantity = 2.0;
        item.lots.add(taken);

        new ProductItemClickListener(dialog, 4).onClick(null);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = find(picker.getWindow().getDecorView());
        assertEquals(2, list.getCount());
        // Lot A already holds the item's 2 and has no more; lot B gets 3.
        tap(list, 0, R.id.btn_add_qtde);
        for (int i = 0; i < 4; i++) tap(list, 1, R.id.btn_add_qtde);
        tap(list, 1, R.id.btn_remove_qtde);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The earlier movement stays at index 0 and the new one for lot B is at index 1; the
        // quantity is 2 + 3 = 5 and the gross value 5 × 10 = 50.
        assertEquals(2, item.lots.size());
        LotMovement chosen = (LotMovement) item.lots.get(1);
        assertEquals(3.0, chosen.quantity, 0.0);
        assertEquals("B2", chosen.lot);
        assertEquals(5.0, item.quantity, 0.0);
        assertEquals(50.0, item.grossValue, 0.0);
    }

    /**
     * Depth-first search of the dialog's view tree, returning the first ListView met, or null when
     * there is none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = find(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
