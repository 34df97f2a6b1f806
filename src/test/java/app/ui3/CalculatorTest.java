package app.ui3;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.db.DatabaseHelper;

import com.lannotro.vendas.R;
import com.lannotro.vendas.ScreenFixture;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.drawer.HomeContasLancActivity;

/** The calculator of the account entries screen: what its keypad works out is saved as the entry's value. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    private HomeContasLancActivity screen;

    @Before
    public void openTheCashAccount() throws Exception {
        ScreenFixture.startProgram();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeContasLancActivity.class)
                .putExtra(Conta.KEY_ID, Conta.getDefault().id);
        screen = Robolectric.buildActivity(HomeContasLancActivity.class, intent).setup().get();
        ScreenFixture.settle();
    }

    @After
    public void resetLocale() {
        locale.LocaleManager.instance = null;
    }

    /** Opens the calculator as the screen's calculator button does, for an entry with this description. */
    private AlertDialog calculator(String description) {
        screen.descricaoEdit.setText(description);
        screen.findViewById(R.id.btn_calc).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses the keys; what the calculator shows then. */
    private static String press(AlertDialog dialog, String keys) {
        for (char key : keys.toCharArray()) {
            ScreenFixture.find(dialog.getWindow().getDecorView(), Button.class, String.valueOf(key)).performClick();
        }
        return ((TextView) ((ViewGroup) ScreenFixture.find(dialog.getWindow().getDecorView(), GridLayout.class, null)
                .getParent()).getChildAt(0)).getText().toString();
    }

    @Test
    public void typedSumIsSavedAsTheEntry() {
        AlertDialog dialog = calculator("CAFE");
        assertEquals("15.0", press(dialog, "012+3="));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        try (Cursor c = DatabaseHelper.getDefaultInstance().getReadableDatabase().rawQuery(
                "select vlr_lanc, idconta from contas_lanc where ds_lanc = ?", new String[]{"CAFE"})) {
            c.moveToFirst();
            assertEquals(15.0, c.getDouble(0), 0.0);
            assertEquals(Conta.getDefault().id, c.getLong(1));
        }
    }

    @Test
    public void decimalRulesRoundingAndDivisionByZero() {
        assertEquals("0.3", press(calculator("A"), "0.1+0..2="));
        AlertDialog dialog = calculator("B");
        assertEquals("0.3333333333", press(dialog, "1÷3="));
        // After equals a new digit starts a fresh sum.
        assertEquals("5.0", press(dialog, "7−2="));
        // Division by zero leaves the calculation as it was: 8 is then divided by what follows.
        assertEquals("4.0", press(calculator("C"), "8÷0=2="));
    }
}
