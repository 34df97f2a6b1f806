/*
 * Routes each key of a NumpadDialog by kind. Kinds 0–2 type 7–9, kinds 8–13 type 0–5 and the
 * default kind types 6. Kind 3 resets, 4 adds the decimal separator, 5 flips the sign, 6 deletes
 * and 7 dismisses the dialog. Sign and delete edit the display text directly, and only when
 * replaceOnInput is false, then move the cursor to the end.
 */
package app.ui3;

import android.view.View;

import app.report.OrderUtils;

public final class KeypadClickListener2 implements View.OnClickListener {
    public final int kind;
    public  final   NumpadDialog keypad;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                NumpadDialog.appendDigit( this.keypad, 7);
                return;
            case 1:
                NumpadDialog.appendDigit( this.keypad, 8);
                return;
            case 2:
                NumpadDialog.appendDigit( this.keypad, 9);
                return;
            case 3:
                this.keypad.reset();
                return;
            case 4:
                NumpadDialog.appendDecimal( this.keypad);
                return;
            case 5:



                // The sign flip needs allowNegative. A display of exactly "0" stays unsigned;
                // otherwise a leading '-' is removed or added, so 12 becomes -12 and back.
                if (this.keypad.allowNegative) {

                    if (!this.keypad.replaceOnInput) {
                        String obj = this.keypad.display.getText().toString();
                        if (!obj.equals("0")) {
                            if (obj.charAt(0) == '-') {
                                obj = obj.substring(1);
                            } else {
                                obj = "-" + obj;
                            }
                            this.keypad.display.setText(obj);
                            this.keypad.display.setSelection(obj.length());
                            return;
                        }
                        return;
                    }
                    return;
                }

                return;
            case 6:
                // Delete shortens the text through OrderUtils.substringTrimmed. If that leaves an
                // empty string the display shows "0", never blank.
                if (!this.keypad.replaceOnInput) {
                    String obj2 = this.keypad.display.getText().toString();
                    if (obj2.length() > 0) {
                        obj2 = OrderUtils.substringTrimmed(obj2, 1 , 0);
                        if (obj2.equals("")) {
                            obj2 = "0";
                        }
                        this.keypad.display.setText(obj2);
                        this.keypad.display.setSelection(obj2.length());
                    }
                    return;
                }
                return;
            case 7:
                NumpadDialog adviceDialog= this.keypad;
                // Closes the numpad without any further action from this listener.
                adviceDialog.dialog.dismiss();
                return;
            case 8:
                NumpadDialog.appendDigit( this.keypad, 0);
                return;
            case 9:
                NumpadDialog.appendDigit( this.keypad, 1);
                return;
            case 10:
                NumpadDialog.appendDigit( this.keypad, 2);
                return;
            case 11:
                NumpadDialog.appendDigit( this.keypad, 3);
                return;
            case 12:
                NumpadDialog.appendDigit( this.keypad, 4);
                return;
            case 13:
                NumpadDialog.appendDigit( this.keypad, 5);
                return;
            default:
                NumpadDialog.appendDigit( this.keypad, 6);
                return;
        }
    }

    public KeypadClickListener2(NumpadDialog numpadDialog, int i) {
        this.kind = i;
        this.keypad = numpadDialog;
    }
}
