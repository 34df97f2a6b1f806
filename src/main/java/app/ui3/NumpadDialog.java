/*
 * A calculator dialog lets the user build a number on a keypad. Buttons are wired to
 * KeypadClickListener2 codes, and submit passes this dialog and a ValueListener to
 * ActionClickListener2. The static helpers edit the display and accumulator through shared public
 * fields. operation holds the pending operator, replaceOnInput makes the next key start a new
 * number, and edited tells applyOperation whether the display holds an operand not yet used.
 */
package app.ui3;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import app.adapter.ValueListener;
import app.ui.ActionClickListener2;

import com.lannotro.vendas.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class NumpadDialog
{
  
  public final Dialog dialog; 
  
  public EditText display = null;
  public Button zeroButton = null;
  public Button oneButton = null;
  public Button twoButton = null;
  public Button threeButton = null;
  public Button fourButton = null;
  public Button fiveButton = null;
  public Button sixButton = null;
  public Button sevenButton = null;
  public Button eightButton = null;
  public Button nineButton = null;
  public Button clearButton = null;
  public Button decimalButton = null;
  public Button backspaceButton = null;
  public Button plusMinusButton = null;
  public double accumulator = 0.0;
  /**
   * Pending operator as read by applyOperation: 1 add, 2 subtract, 3 multiply, 4 divide; 0 makes
   * the next digit, decimal point or showValue start over with reset.
   */
  public int operation = 1;
  public boolean replaceOnInput = false;
  public boolean edited = false;
  /**
   * Defaults to false and is read by show(), so set it before showing.
   */
  public boolean allowNegative;

  public NumpadDialog(Activity context,ValueListener callback)
  {
    KeypadClickListener2 cancelListener = new KeypadClickListener2(this,7);
    dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setCancelable(false);
    dialog.setContentView(R.layout.numpad_dialog);
    display = (EditText)dialog.findViewById(R.id.txtCalc);
    zeroButton = (Button)dialog.findViewById(R.id.btnZero);
    oneButton = (Button)dialog.findViewById(R.id.btnOne);
    twoButton = (Button)dialog.findViewById(R.id.btnTwo);
    threeButton = (Button)dialog.findViewById(R.id.btnThree);
    fourButton = (Button)dialog.findViewById(R.id.btnFour);
    fiveButton = (Button)dialog.findViewById(R.id.btnFive);
    sixButton = (Button)dialog.findViewById(R.id.btnSix);
    sevenButton = (Button)dialog.findViewById(R.id.btnSeven);
    eightButton = (Button)dialog.findViewById(R.id.btnEight);
    nineButton = (Button)dialog.findViewById(R.id.btnNine);
    
    Button plusButton = (Button)dialog.findViewById(R.id.btnPlus);
    Button minusButton = (Button)dialog.findViewById(R.id.btnMinus);
    Button multiplyButton = (Button)dialog.findViewById(R.id.btnMultiply);
    Button divideButton = (Button)dialog.findViewById(R.id.btnDivide);
    Button equalsButton = (Button)dialog.findViewById(R.id.btnEquals);
    
    clearButton = (Button)dialog.findViewById(R.id.btnC);
    decimalButton = (Button)dialog.findViewById(R.id.btnDecimal);
    backspaceButton = (Button)dialog.findViewById(R.id.btnBS);
    Button percentButton = (Button)dialog.findViewById(R.id.btnPerc);
    plusMinusButton = (Button)dialog.findViewById(R.id.btnPM);
    plusMinusButton.setText("+/-");
    // Codes do not follow digit order: digits 0 to 6 use 8 to 14, 7 to 9 use 0 to 2, and clear,
    // decimal, +/-, backspace and cancel use 3 to 7.
    zeroButton.setOnClickListener(new KeypadClickListener2(this,8));
    oneButton.setOnClickListener(new KeypadClickListener2(this,9));
    twoButton.setOnClickListener(new KeypadClickListener2(this,10));
    threeButton.setOnClickListener(new KeypadClickListener2(this,11));
    fourButton.setOnClickListener(new KeypadClickListener2(this,12));
    fiveButton.setOnClickListener(new KeypadClickListener2(this,13));
    sixButton.setOnClickListener(new KeypadClickListener2(this,14));
    sevenButton.setOnClickListener(new KeypadClickListener2(this,0));
    eightButton.setOnClickListener(new KeypadClickListener2(this,1));
    nineButton.setOnClickListener(new KeypadClickListener2(this,2));
    clearButton.setOnClickListener(new KeypadClickListener2(this,3));
    decimalButton.setOnClickListener(new KeypadClickListener2(this,4));
    plusMinusButton.setOnClickListener(new KeypadClickListener2(this,5));
    backspaceButton.setOnClickListener(new KeypadClickListener2(this,6));
    display.setOnKeyListener(new NumpadKeyEventListener(this,0));
    // With no key listener the EditText does not take typed input itself; keys reach
    // NumpadKeyEventListener instead.
    display.setKeyListener(null);
    // Starts at 0 with add pending, so the first operator adds the typed number to 0.
    reset();
    dialog.findViewById(R.id.ratingSubmitButton).setOnClickListener(new ActionClickListener2(26,this,callback));
    dialog.findViewById(R.id.ratingCancelButton).setOnClickListener(cancelListener);
  }
  
  public final void show()
  {
    plusMinusButton.setEnabled(allowNegative);
    // The +/- text is blanked when negatives are off and no later show puts it back.
    if(!allowNegative) plusMinusButton.setText("");
    
    dialog.show();
    
  }
  
  public final void reset()
  {
    // edited and replaceOnInput keep their values.
    accumulator = 0;
    display.setText("0");
    display.setSelection(1);
    operation = 1;
  }

  public final void showValue(double val)
  {
    if(operation == 0) reset();
    // Double.toString writes 5 as 5.0; the value then acts like a result: the next digit replaces
    // it and the next operator uses it.
    String text = Double.toString(val);
    display.setText(text);
    display.setSelection(text.length());
    replaceOnInput = true;
    edited = true;
  }

  public static void appendDecimal(NumpadDialog target)
  {
    if(target.operation == 0)
    {
      target.reset();
    }

    // After a result the point starts a new number 0.; otherwise it is added only if no point
    // exists yet, so a second tap does nothing.
    if(target.replaceOnInput)
    {
      target.display.setText("0.");
      target.display.setSelection(2);
      target.replaceOnInput = false;
      target.edited = true;
    } else
    {
      CharSequence text = target.display.getText();
      //InsertDePonto
      if(!text.toString().contains("."))
      {
        target.display.append(".");
        target.edited = true;
      }
    }
  }

  public static void appendDigit(NumpadDialog target,int digit)
  {
    if(target.operation == 0)
    {
      target.reset();
    }

    String value = target.display.getText().toString();
    String newValue = "";
    // The text is replaced after a result or when it is exactly 0, so 0 then 7 gives 7, while 0.
    // then 5 gives 0.5 and 12 then 3 gives 123.
    if(target.replaceOnInput)
    {
      target.replaceOnInput = false;
    }
    else if(!value.equals("0"))
    {
      newValue = value;
    }

    newValue += digit;
    target.display.setText(newValue);
    target.display.setKeyListener(null);
    target.display.setSelection(newValue.length());
    target.edited = true;
  }

  /**
   * Example: after reset, type 12 and apply 3: 0+12 gives 12.0 and multiply is pending; type 5 and
   * apply again: 12*5 gives 60.0.
   */
  public static void applyOperation(NumpadDialog target,int newOp)
  {
    // With nothing new typed only the pending operator changes, so two operators in a row keep the
    // last one.
    if(target.edited)
    {
      // For an operation outside 1 to 4, such as 0, newValue stays the accumulator and the display
      // is overwritten with it.
      double newValue = target.accumulator;
      switch(target.operation)
      {
        case 1:
          // BigDecimal.valueOf keeps each double's decimal form, so 0.1 plus 0.2 gives 0.3, not
          // 0.30000000000000004.
          newValue = 
          BigDecimal.valueOf(target.accumulator).add(BigDecimal.valueOf(Double.parseDouble(target.display.getText().toString()))).doubleValue();
          break;
        case 2:
          newValue =
          BigDecimal.valueOf(target.accumulator).subtract(BigDecimal.valueOf(Double.parseDouble(target.display.getText().toString()))).doubleValue();
          break;
        case 3:
          newValue =
          BigDecimal.valueOf(target.accumulator).multiply(BigDecimal.valueOf(Double.parseDouble(target.display.getText().toString()))).doubleValue();
          break;
        case 4:
        {
          double value = Double.parseDouble(target.display.getText().toString());
          // A divisor of 0 returns early, leaving accumulator, display, edited and the pending
          // divide as they are and dropping newOp; otherwise 5 decimals HALF_DOWN make 10/3 give
          // 3.33333.
          if(value != 0) 
          newValue =
          BigDecimal.valueOf(target.accumulator).divide(BigDecimal.valueOf(value),5,RoundingMode.HALF_DOWN).doubleValue();
          else return;
          break;
        }
      }
      target.accumulator = newValue;
      String text = Double.toString(newValue);
      target.display.setText(text);
      target.display.setSelection(text.length());
      target.replaceOnInput = true;
      target.edited = false;
    }
    target.operation = newOp;
  }
}
