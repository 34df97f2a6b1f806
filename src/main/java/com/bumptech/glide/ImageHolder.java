package com.bumptech.glide;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.adapter.ListCallback;
import app.adapter.ValueListener;
import app.ui3.Calculator;
import app.ui3.KeypadClickListener;

/*
 * Calculator dialog: start() shows a keypad over a Calculator in f, and OK hands the shown value to
 * the ValueListener in e (none is allowed). d holds the dialog. ScreenHolder builds on it for its
 * other roles.
 */
public class ImageHolder implements ListCallback {
    /** Keypad labels with their KeypadClickListener types, row by row. */
    private static final String[] KEYS = {"C", "±", "%", "÷", "7", "8", "9", "×", "4", "5", "6", "−", "1", "2", "3", "+", "0", ".", "⌫", "="};
    private static final int[] TYPES = {7, 9, 11, 5, 19, 0, 1, 4, 16, 17, 18, 3, 13, 14, 15, 2, 12, 8, 10, 6};

    public Object d;
    public Object e;
    public Object f;
    public Object g;

    public ImageHolder() {
    }

    public ImageHolder(Context context, ValueListener listener) {
        buildCalculator(context, listener);
    }

    protected final void buildCalculator(Context context, ValueListener listener) {
        this.e = listener;
        Calculator calculator = new Calculator();
        TextView display = new TextView(context);
        display.setGravity(Gravity.END);
        display.setTextSize(28);
        display.setText("0");
        calculator.display = display;
        this.f = calculator;
        GridLayout keypad = new GridLayout(context);
        keypad.setColumnCount(4);
        for (int n = 0; n < KEYS.length; n++) {
            Button key = new Button(context);
            key.setText(KEYS[n]);
            key.setOnClickListener(new KeypadClickListener(calculator, TYPES[n]));
            keypad.addView(key);
        }
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(display);
        content.addView(keypad);
        this.d = new AlertDialog.Builder(context)
                .setView(content)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /** Shows the calculator; OK passes the value shown to the listener and closes. */
    public final void start() {
        final AlertDialog dialog = (AlertDialog) this.d;
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calculator calculator = (Calculator) ImageHolder.this.f;
                ValueListener listener = (ValueListener) ImageHolder.this.e;
                if (listener != null) {
                    listener.onValueChanged(Double.parseDouble(calculator.display.getText().toString()));
                }
                dialog.dismiss();
            }
        });
    }

    @Override // app.adapter.ListCallback
    public void onListReady(ArrayList names) {
    }
}
