package com.lannotro.vendas.dlg;

import android.content.Context;
import android.support.v4.media.d_2;
import android.util.AttributeSet;

import com.robinhood.ticker.TickerView;

import app.util.AppUtils;

public class VMTickerView
        extends TickerView {
    public boolean hiddenDigits;
    public String currentText;

    public VMTickerView(Context paramContext) {
        this(paramContext, null);
    }

    public VMTickerView(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
    }

    public VMTickerView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        setCharacterLists(d_2.a("0123456789", "*"));
        setPreferredScrollingDirection(TickerView.ScrollingDirection.DOWN);
        setAnimationDuration(1000L);
    }

    /**
     * Text without "*" is kept as currentText. When hiddenDigits, one "*" is shown per character. Otherwise
     * currentText is shown, so a null paramString or a first text containing "*" throws.
     */
    @Override
    public void setText(String paramString, boolean paramBoolean) {
        if (!paramString.contains("*")) {
            currentText = paramString;
        }
        super.setText((hiddenDigits ? AppUtils.repeat(paramString.length(), "*") : currentText).toString(), paramBoolean);
    }
}
