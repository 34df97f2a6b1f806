/*
 * A plain View drawn as a red bar. The two shorter constructors chain to the three-argument one,
 * which sets the color and LinearLayout params of 2 by 150 pixels.
 */
package com.lannotro.vendas.dlg;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class VMGapView
        extends View {
    public VMGapView(Context paramContext) {
        this(paramContext, null);
    }

    public VMGapView(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
    }

    public VMGapView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        setBackgroundColor(Color.RED);
        setLayoutParams(new LinearLayout.LayoutParams(2, 150));
    }
}
