// Stand-in for zxing-android-embedded's DecoratedBarcodeView: the barcode view (c) with a
// viewfinder (d) over it and a status line at the bottom.
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class DecoratedBarcodeView extends FrameLayout {
    public BarcodeView c;
    public ViewfinderView d;
    private final TextView statusView;

    public DecoratedBarcodeView(Context context) {
        this(context, null);
    }

    /**
     * The attrs reach only the FrameLayout here, while the library also reads its own scanner
     * attributes from them, such as a custom layout.
     */
    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        c = new BarcodeView(context);
        d = new ViewfinderView(context);
        statusView = new TextView(context);
        statusView.setTextColor(Color.WHITE);
        addView(c, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(d, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(statusView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setStatusText(String text) {
        statusView.setText(text);
    }
}
