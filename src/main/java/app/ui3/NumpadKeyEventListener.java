/*
 * Turns key-down events on a numpad dialog's display into calls on NumpadDialog's static entry
 * points. Digits go to appendDigit, separators to appendDecimal, and operators and equals to
 * applyOperation with a code. Delete runs a KeypadClickListener2 of kind 6. Returning true
 * consumes the key, while false leaves it to the view.
 */
package app.ui3;

import android.view.KeyEvent;
import android.view.View;

/**
 * Keyboard input of a NumpadDialog's display: digits, the decimal point, the four operators, equals
 * (or enter) and delete act like the matching pad buttons. Other keys are left to the view.
 */
public final class NumpadKeyEventListener implements View.OnKeyListener {
    public final NumpadDialog keypad;
    public final int kind;

    public NumpadKeyEventListener(NumpadDialog keypad, int kind) {
        this.keypad = keypad;
        this.kind = kind;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is handled, so a press acts once and not again on key up; all other
        // actions return false.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // Key codes 0 to 9 are consecutive, so subtracting KEYCODE_0 gives the digit:
            // KEYCODE_7 minus KEYCODE_0 is 7.
            NumpadDialog.appendDigit(keypad, keyCode - KeyEvent.KEYCODE_0);
            return true;
        }
        // The numeric keypad has its own consecutive range, mapped to digits the same way.
        if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
            NumpadDialog.appendDigit(keypad, keyCode - KeyEvent.KEYCODE_NUMPAD_0);
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_PERIOD:
            case KeyEvent.KEYCODE_COMMA:
            case KeyEvent.KEYCODE_NUMPAD_DOT:
                NumpadDialog.appendDecimal(keypad);
                return true;
            // Codes passed to applyOperation: 1 add, 2 subtract, 3 multiply, 4 divide, and 0 for
            // equals or enter.
            case KeyEvent.KEYCODE_PLUS:
            case KeyEvent.KEYCODE_NUMPAD_ADD:
                NumpadDialog.applyOperation(keypad, 1);
                return true;
            case KeyEvent.KEYCODE_MINUS:
            case KeyEvent.KEYCODE_NUMPAD_SUBTRACT:
                NumpadDialog.applyOperation(keypad, 2);
                return true;
            case KeyEvent.KEYCODE_STAR:
            case KeyEvent.KEYCODE_NUMPAD_MULTIPLY:
                NumpadDialog.applyOperation(keypad, 3);
                return true;
            case KeyEvent.KEYCODE_SLASH:
            case KeyEvent.KEYCODE_NUMPAD_DIVIDE:
                NumpadDialog.applyOperation(keypad, 4);
                return true;
            // Equals applies the pending operator; the next digit then starts a new number.
            case KeyEvent.KEYCODE_EQUALS:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_EQUALS:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                NumpadDialog.applyOperation(keypad, 0);
                return true;
            // Delete builds a one-off KeypadClickListener2 of kind 6 and runs its click with this
            // view, so the key does what that pad button does.
            case KeyEvent.KEYCODE_DEL:
                new KeypadClickListener2(keypad, 6).onClick(view);
                return true;
            default:
                return false;
        }
    }
}
