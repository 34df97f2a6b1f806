package com.lannotro.vendas.dlg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.util.AppUtils;

public class VMTextView
        extends TextView {
    public boolean hiddenDigits;
    public CharSequence originalText;

    public VMTextView(Context paramContext) {
        this(paramContext, null);
    }

    public VMTextView(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
    }

    public VMTextView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    /**
     * Text without "*" becomes originalText. When hiddenDigits, one "*" is shown per incoming character.
     * Otherwise originalText is shown, so text containing "*" never replaces it.
     */
    @Override
    public void setText(CharSequence paramCharSequence, TextView.BufferType paramBufferType) {
        if (!paramCharSequence.toString().contains("*")) {
            originalText = paramCharSequence;
        }
        super.setText(hiddenDigits ? AppUtils.repeat(paramCharSequence.length(), "*") : originalText, paramBufferType);
    }
}
