package app.ui2;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The amounts that the screens and reports show: the chosen currency's symbol and the number of decimals. */
@RunWith(RobolectricTestRunner.class)
public class PdfShareUtilsTest {

    private Locale savedLocale;

    @Before
    public void currency() {
        savedLocale = Locale.getDefault();
        // The symbols are read once per process; start each test from the saved settings.
        SalesUtils.decimalSymbols = null;
        SalesUtils.settings = null;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("isocode", "BRL").putString("local-symbol", "R$").commit();
    }

    @After
    public void resetLocale() {
        Locale.setDefault(savedLocale);
        SalesUtils.decimalSymbols = null;
        SalesUtils.settings = null;
        locale.LocaleManager.instance = null;
    }

    @Test
    public void formatsInTheChosenCurrency() {
        Locale.setDefault(Locale.US);
        assertEquals("R$ 1,234.57", PdfShareUtils.formatCurrency(1234.567));
        assertEquals("R$ 1,234", PdfShareUtils.formatCurrencyDecimals(0, 1234.4));
        assertEquals("R$ 0.100", PdfShareUtils.formatCurrencyDecimals(3, 0.1));
        assertEquals("12", PdfShareUtils.formatNumber(0, 12.4));
    }

    @Test
    public void spanishLocalesUseTheDecimalComma() {
        Locale.setDefault(new Locale("es", "MX"));
        assertEquals("R$ 7,25", PdfShareUtils.formatCurrency(7.25));
        assertEquals("1.234,50", PdfShareUtils.formatDecimal(1234.5));
    }

    @Test
    public void roundsHalfUpFromTheValueAsWritten() {
        Locale.setDefault(Locale.US);
        // 1.005 is kept just below 1.005 in binary; written, it is a half and goes up.
        assertEquals("R$ 1.01", PdfShareUtils.formatCurrency(PdfShareUtils.roundHalfUp(2, 1.005)));
        assertEquals(0.13, PdfShareUtils.roundHalfUp(2, 0.125), 0);
        assertEquals(2.67, PdfShareUtils.roundHalfUp(2, 2.6749), 0);
    }
}
