package app.ui3;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The numpad calculator that order entry opens: digits, operators, decimal point, equals. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalculatorTest {

    private static final int EQUALS = 0, ADD = 1, SUBTRACT = 2, DIVIDE = 4;

    private Calculator calculator() {
        Calculator calc = new Calculator();
        calc.display = new TextView(RuntimeEnvironment.getApplication());
        return calc;
    }

    private static void type(Calculator calc, String keys) {
        for (char key : keys.toCharArray()) {
            switch (key) {
                case '.': Calculator.appendDecimalPoint(calc); break;
                case '+': Calculator.applyOperator(calc, ADD); break;
                case '-': Calculator.applyOperator(calc, SUBTRACT); break;
                case '/': Calculator.applyOperator(calc, DIVIDE); break;
                case '=': Calculator.applyOperator(calc, EQUALS); break;
                default: Calculator.appendDigit(calc, key - '0');
            }
        }
    }

    @Test
    public void sumsWhatIsTyped() {
        Calculator calc = calculator();
        type(calc, "012+3=");
        assertEquals("15.0", calc.display.getText().toString());
    }

    @Test
    public void decimalRulesAndRounding() {
        Calculator calc = calculator();
        type(calc, "0.1+0..2=");
        assertEquals("0.3", calc.display.getText().toString());

        calc = calculator();
        type(calc, "1/3=");
        assertEquals("0.3333333333", calc.display.getText().toString());

        // After equals a new digit starts a fresh sum.
        type(calc, "7-2=");
        assertEquals("5.0", calc.display.getText().toString());
    }

    @Test
    public void divisionByZeroLeavesTheCalculationAsItWas() {
        Calculator calc = calculator();
        type(calc, "8/0=");
        assertEquals("0", calc.display.getText().toString());
        assertEquals(DIVIDE, calc.pendingOp);
        assertEquals(8.0, calc.accumulator, 0.0);
    }
}
