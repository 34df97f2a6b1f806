// Stand-in for AndroidX CardView: a FrameLayout on a rounded, coloured card.
package androidx.cardview.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    private final GradientDrawable card = new GradientDrawable();

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ignores attrs and fixes 4dp corners and white; AndroidX CardView reads cardCornerRadius
        // and cardBackgroundColor from them.
        card.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        card.setColor(0xFFFFFFFF);
        setBackground(card);
    }

    public void setCardBackgroundColor(int color) {
        card.setColor(color);
    }
}
