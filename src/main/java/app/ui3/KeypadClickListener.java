/*
 * Maps each calculator key to one action through the type code set at construction. Codes 12 to 18
 * and the default enter digits 0 to 7, and codes 0 and 1 enter 8 and 9. Codes 2 to 6 apply
 * operators 1, 2, 3, 4 and 0, code 7 resets and code 8 adds a decimal point, all through
 * Calculator. Sign toggle, backspace and percent work directly on the display text and the
 * calculator's flags. The sign toggle and backspace do nothing while replaceOnInput is true.
 */
package app.ui3;

import android.view.View;

import app.report.OrderUtils;

import java.math.BigDecimal;

public final class KeypadClickListener implements View.OnClickListener {
    /**
     * Any value outside 0 to 18 falls through to the default branch and enters digit 7.
     */
    public final int type;
    public final Calculator calculator;

    public KeypadClickListener(Calculator calculator, int type) {
        this.type = type;
        this.calculator = calculator;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                Calculator.appendDigit(calculator, 8);
                return;

            case 1:
                Calculator.appendDigit(calculator, 9);
                return;

            case 2:
                Calculator.applyOperator(calculator, 1);
                return;

            case 3:
                Calculator.applyOperator(calculator, 2);
                return;

            case 4:
                Calculator.applyOperator(calculator, 3);
                return;

            case 5:
                Calculator.applyOperator(calculator, 4);
                return;

            case 6:
                Calculator.applyOperator(calculator, 0);
                return;

            case 7:
                calculator.reset();
                return;

            case 8:
                Calculator.appendDecimalPoint(calculator);
                return;
                
            case 9: // toggle the sign of the displayed value
                // Ignored while replaceOnInput is true.
                if (!calculator.replaceOnInput) {
                    String disp = calculator.display.getText().toString();
                    // "0" is never negated. Otherwise a leading minus is added or removed, for
                    // example "12.5" becomes "-12.5" and then "12.5" again.
                    if (!disp.equals("0")) {
                        if (disp.charAt(0) == '-') {
                            disp = disp.substring(1);
                        } else {
                            disp = '-' + disp;
                        }
                        calculator.display.setText(disp);
                    }
                }
                return;
                
            case 10: // backspace
                if (!calculator.replaceOnInput) {
                    String disp = calculator.display.getText().toString();
                    if (disp.length() > 0) {
                        disp = OrderUtils.substringTrimmed(disp, 1, 0);
                        // When the shortened text is empty, "0" is shown instead of a blank
                        // display.
                        if (disp.equals("")) {
                            disp = "0";
                        }
                        calculator.display.setText(disp);
                    }
                }
                return;

            case 11: // percent of the accumulated value
                // The result is accumulator × 0.01 × display. For example, an accumulator of 200
                // and a display of 15 give 200 × 0.01 × 15 = 30.0. BigDecimal.valueOf keeps the
                // decimal forms during the multiplication before converting back to double.
                BigDecimal accumulator = BigDecimal.valueOf(calculator.accumulator);
                BigDecimal currentDisplay = BigDecimal.valueOf(Double.parseDouble(calculator.display.getText().toString()));

                BigDecimal percentBase = BigDecimal.valueOf(0.01);

                String result = Double.toString(
                        accumulator.multiply(percentBase)
                                .multiply(currentDisplay)
                                .doubleValue()
                );

                // With no pending operator (code 0), the calculator is reset before the result is
                // written to the display.
                if (calculator.pendingOp == 0) {
                    calculator.reset();
                }

                if (calculator.replaceOnInput) {
                    calculator.replaceOnInput = false;
                }

                // After the display is set, editing is set to true and replaceOnInput is left
                // false.
                calculator.display.setText(result);
                calculator.editing = true;
                return;

            case 12:
                Calculator.appendDigit(calculator, 0);
                return;

            case 13:
                Calculator.appendDigit(calculator, 1);
                return;

            case 14:
                Calculator.appendDigit(calculator, 2);
                return;

            case 15:
                Calculator.appendDigit(calculator, 3);
                return;

            case 16:
                Calculator.appendDigit(calculator, 4);
                return;

            case 17:
                Calculator.appendDigit(calculator, 5);
                return;

            case 18:
                Calculator.appendDigit(calculator, 6);
                return;

            default:
                Calculator.appendDigit(calculator, 7);
                return;
        }
    }
}
