// Stand-in for clans FloatingActionButton: a round image button. u is the click listener that
// the program set.
package com.github.clans.fab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {
    public View.OnClickListener u;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        // Layout attributes reach ImageButton only in this stub, so the red oval stays fixed;
        // clans FloatingActionButton reads its colours and size from them.
        super(context, attrs);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.rgb(0xDA, 0x44, 0x36));
        setBackground(circle);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.u = listener;
        super.setOnClickListener(listener);
    }

    public void show(boolean animate) {
        setVisibility(VISIBLE);
        if (animate) {
            setScaleX(0f);
            setScaleY(0f);
            animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        }
    }

    public void hide(boolean animate) {
        if (animate) {
            animate().scaleX(0f).scaleY(0f).setDuration(200).withEndAction(() -> setVisibility(INVISIBLE)).start();
        } else {
            setVisibility(INVISIBLE);
        }
    }
}
