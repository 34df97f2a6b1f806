/*
 * Checks the category chart panel's filter: the click opens a list picker of finance categories
 * with the panel's current ones checked, and confirming replaces categoryList with the checked ids
 * ordered by category name.
 */
package app.finan.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.db.Category;
import app.db.DatabaseHelper;

import com.lannotro.vendas.R;
import com.lannotro.vendas.finan.FinanView4CatFinanceirasGrafico;

/** The category chart panel's filter button: the finance categories picker (p_2 role 12) sets the panel's categories. */
@RunWith(RobolectricTestRunner.class)
public class CatFinanceirasClickListenerTest {

    @After
    public void resetLocale() {
        // Clears the static locale instance after each test so one set in a test does not leak
        // into the next.
        locale.LocaleManager.instance = null;
    }

    /**
     * Saves a finance category with the given name and returns idCategory read from the object
     * after saving, so the test can compare ids.
     */
    private static long category(DatabaseHelper db, String name) {
        Category category = new Category();
        category.categoryName = name;
        db.saveCatFinanceira(category);
        return category.idCategory;
    }

    @Test
    public void pickedCategoriesFilterThePanel() {
        // The licence record that the start-up (TaskDispatcher 19) saves first.
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        db.saveLicense(new app.db.License());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        long fuel = category(db, "Combustivel");
        long rent = category(db, "Aluguel");
        long food = category(db, "Alimentacao");
        FinanView4CatFinanceirasGrafico panel = new FinanView4CatFinanceirasGrafico(activity, null);
        // Only fuel is preselected; rent stays unchecked throughout.
        panel.categoryList = new ArrayList<>(Arrays.asList(fuel));

        panel.findViewById(R.id.btnFilter).performClick();
        // Runs the main looper's pending work so the picker opened by the click exists before it
        // is read.
        ShadowLooper.idleMainLooper();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = picker.getListView();
        // Rows are found by name rather than by assumed positions; a name that is not listed
        // leaves its index at -1.
        int fuelRow = -1, foodRow = -1;
        for (int i = 0; i < list.getCount(); i++) {
            String name = String.valueOf(list.getItemAtPosition(i));
            if (name.equals("Combustivel")) fuelRow = i;
            if (name.equals("Alimentacao")) foodRow = i;
        }
        // The panel's categories start checked.
        assertTrue(list.isItemChecked(fuelRow));
        // Checks food alongside the already checked fuel.
        list.performItemClick(list.getChildAt(foodRow), foodRow, list.getItemIdAtPosition(foodRow));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the positive button's work finish before categoryList is read.
        ShadowLooper.idleMainLooper();

        // Sorted by name: Alimentacao before Combustivel.
        assertEquals(Arrays.asList(food, fuel), panel.categoryList);
        assertTrue(!panel.categoryList.contains(rent));
    }
}
