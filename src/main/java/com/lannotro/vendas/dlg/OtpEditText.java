package com.lannotro.vendas.dlg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import app.ui4.TaggedClickListener;

/**
 * A code entry field that keeps the cursor at the end of its text: its own click handler moves
 * the cursor there and then passes the click on to the listener set with setOnClickListener.
 */
public class OtpEditText extends EditText {

    public OnClickListener clickListener;

    public OtpEditText(Context context) {
        super(context);
        init();
    }

    public OtpEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.setOnClickListener(new TaggedClickListener(this, 7));
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }
}
