/*
 * Four-function calculator state behind a TextView. Digits and a decimal point build the operand
 * in display, and applyOperator folds it into accumulator with the stored pendingOp, shows the
 * result and stores the new operator. pendingOp 1 to 4 selects add, subtract, multiply or divide;
 * 0 makes the next digit or point call reset first.
 */
package app.ui3;

import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class Calculator {
	 public double accumulator;
	 public View spareView2,spareView1,spareView4,spareView3;
	public int pendingOp;
	public boolean replaceOnInput;
	public boolean editing;
	 public TextView display;
	
	public static final void appendDigit(final Calculator calc, int digit) {
		
		// Example: after applyOperator(calc, 0), typing 7 resets accumulator to 0 and pendingOp to
		// 1, so the old result is dropped and 7 starts a new sum.
		if(calc.pendingOp == 0) {
			calc.reset();
		}
		
		String noww = calc.display.getText().toString();
		
		// replaceOnInput is set after a result is shown, so the first digit replaces the result
		// instead of being appended to it; a lone "0" is also replaced, so no leading zero
		// appears.
		if (calc.replaceOnInput) {
	
			calc.replaceOnInput = false;
			noww = "";
		} else if (noww.equals("0")) {
			noww = "";
		}
		
		noww += digit;
		calc.display.setText(noww);
		calc.display.setKeyListener(null);
		calc.editing = true;
		
	}

	public static final void applyOperator(Calculator calc, int operation) {
	
		// Without a newly typed operand, a repeated operator press only swaps pendingOp and does
		// not apply the shown result twice.
		if(calc.editing) {
			switch (calc.pendingOp) {
			case 1:
				BigDecimal bAcc = BigDecimal.valueOf(calc.accumulator);
				BigDecimal bValue = BigDecimal.valueOf(Double
						.parseDouble(calc.display.getText().toString()));
				calc.accumulator = bAcc.add(bValue).doubleValue();
				break;
			case 2:
				bAcc = BigDecimal.valueOf(calc.accumulator);
				bValue = BigDecimal.valueOf(Double.parseDouble(calc.display.getText().toString()));
				calc.accumulator = bAcc.subtract(bValue).doubleValue();
				break;
			case 3:
				bAcc = BigDecimal.valueOf(calc.accumulator);
				bValue = BigDecimal.valueOf(Double.parseDouble(calc.display.getText().toString()));
				calc.accumulator = bAcc.multiply(bValue).doubleValue();
				break;
			case 4:
				double value = Double.parseDouble(calc.display.getText().toString());
				// A zero divisor returns before anything changes, so the display, editing and
				// pendingOp all keep their values and the new operator is dropped.
				if(value != 0) {
					bAcc = BigDecimal.valueOf(calc.accumulator);
					calc.accumulator = bAcc.divide(BigDecimal.valueOf(value),
							10, RoundingMode.HALF_DOWN).doubleValue();
				} else {
					return;
				}
				break;
			}

			String noww = Double.toString(calc.accumulator);
			calc.display.setText(noww);
			calc.replaceOnInput = true;
			calc.editing = false;
		}
		calc.pendingOp = operation;
	}

	public static final void appendDecimalPoint(Calculator calc) {
		if(calc.pendingOp == 0) {
			calc.reset();
		}
		
		if(calc.replaceOnInput) {
			calc.display.setText("0.");
			calc.replaceOnInput = false;
			calc.editing = true;
		} else if(!calc.display.getText().toString().contains(".")) {
			calc.display.append(".");
			calc.editing = true;
		}
		
	}

	public final void reset() {
		accumulator = 0.0D;
		display.setText("0");
		pendingOp = 1;
	}

}
