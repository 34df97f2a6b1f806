/*
 * A numeric keypad view. The constructor inflates numpad_layout into this TableLayout and looks up
 * ten digit buttons, a back button and a custom image button. setOnNumPadClickListener then points
 * all twelve buttons at one shared listener, which must tell the keys apart itself, for example by
 * the clicked view's id. The button fields are public and final, so callers can restyle or hide
 * individual keys directly.
 */
package com.lannotro.vendas.dlg.numpad;


import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableLayout;

import com.lannotro.vendas.R;

public class NumPad extends TableLayout {
    public final Button button0;
    public final Button button1;
    public final Button button2;
    public final Button button3;
    public final Button button4;
    public final Button button5;
    public final Button button6;
    public final Button button7;
    public final Button button8;
    public final Button button9;
    public final ImageButton backButton;
    public final ImageButton customButton;
    /**
     * Holds the last listener passed to setOnNumPadClickListener. It is null until that call, so
     * no key reacts to clicks before it.
     */
    public View.OnClickListener clickListener;

    public NumPad(Context context, AttributeSet attr) {
        super(context, attr);
        // Inflating with this as the root attaches the layout's children to this table, so every
        // findViewById below searches inside the keypad itself.
        final View rootView = inflate(context, R.layout.numpad_layout, this);

        button1 = (Button) rootView.findViewById(R.id.btnNumpad1);
        button2 = (Button) rootView.findViewById(R.id.btnNumpad2);
        button3 = (Button) rootView.findViewById(R.id.btnNumpad3);
        button4 = (Button) rootView.findViewById(R.id.btnNumpad4);
        button5 = (Button) rootView.findViewById(R.id.btnNumpad5);
        button6 = (Button) rootView.findViewById(R.id.btnNumpad6);
        button7 = (Button) rootView.findViewById(R.id.btnNumpad7);
        button8 = (Button) rootView.findViewById(R.id.btnNumpad8);
        button9 = (Button) rootView.findViewById(R.id.btnNumpad9);
        button0 = (Button) rootView.findViewById(R.id.btnNumpad0);
        backButton = rootView.findViewById(R.id.btnNumpadBack);
        customButton = (ImageButton) rootView.findViewById(R.id.btnNumpadCustom);
    }

    /**
     * Calling this again replaces the listener on all twelve buttons at once. Passing null leaves
     * every key with no listener.
     */
    public void setOnNumPadClickListener(View.OnClickListener listener) {
        clickListener = listener;
        button1.setOnClickListener(this.clickListener);
        button2.setOnClickListener(this.clickListener);
        button3.setOnClickListener(this.clickListener);
        button4.setOnClickListener(this.clickListener);
        button5.setOnClickListener(this.clickListener);
        button6.setOnClickListener(this.clickListener);
        button7.setOnClickListener(this.clickListener);
        button8.setOnClickListener(this.clickListener);
        button9.setOnClickListener(this.clickListener);
        button0.setOnClickListener(this.clickListener);
        backButton.setOnClickListener(this.clickListener);
        customButton.setOnClickListener(this.clickListener);
    }
}
