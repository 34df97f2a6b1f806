package app.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.ValueListener;
import app.ui3.Calculator;
import app.ui3.KeypadClickListener;

/**
 * The floating calculator that OverlayCalcService puts on screen: a Calculator with its display
 * and keypad (the keys of the calculator dialog, com.bumptech.glide.ImageHolder), built into the
 * given root, with a title row that drags the window (dragAction), a close button
 * (closeCallback) and a minimize button, hidden until the service shows it (serviceCallback).
 * The floating window hands its value to no one: the service passes no listener.
 */
public final class CalculatorOverlay {
    private static final String[] KEYS = {"C", "±", "%", "÷", "7", "8", "9", "×", "4", "5", "6", "−", "1", "2", "3", "+", "0", ".", "⌫", "="};
    private static final int[] TYPES = {7, 9, 11, 5, 19, 0, 1, 4, 16, 17, 18, 3, 13, 14, 15, 2, 12, 8, 10, 6};

    public final Calculator calculator = new Calculator();
    public final View.OnClickListener serviceCallback;
    public final Button minimizeButton;

    public CalculatorOverlay(ViewGroup root, ValueListener listener, View.OnClickListener serviceCallback,
                             View.OnClickListener closeCallback, View.OnTouchListener dragAction) {
        this.serviceCallback = serviceCallback;
        Context context = root.getContext();
        LinearLayout titleRow = new LinearLayout(context);
        TextView display = new TextView(context);
        display.setGravity(Gravity.END);
        display.setTextSize(28);
        display.setText("0");
        // Clickable, so that the drag listener receives the whole gesture.
        display.setClickable(true);
        display.setOnTouchListener(dragAction);
        calculator.display = display;
        titleRow.addView(display, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        minimizeButton = new Button(context);
        minimizeButton.setText("_");
        minimizeButton.setVisibility(View.GONE);
        titleRow.addView(minimizeButton);
        Button closeButton = new Button(context);
        closeButton.setText("X");
        closeButton.setOnClickListener(closeCallback);
        titleRow.addView(closeButton);
        GridLayout keypad = new GridLayout(context);
        keypad.setColumnCount(4);
        for (int n = 0; n < KEYS.length; n++) {
            Button key = new Button(context);
            key.setText(KEYS[n]);
            key.setOnClickListener(new KeypadClickListener(calculator, TYPES[n]));
            keypad.addView(key);
        }
        root.addView(titleRow);
        root.addView(keypad);
    }
}
