/*
 * Index table for the TickerView styleable array: each constant is the position of an attribute
 * inside TickerView, which is how TickerAttributes addresses TypedArray lookups. The positions
 * must stay in step with the array order. For example, gravity is 4 because android.R.attr.gravity
 * is the fifth entry, and the last four entries are the ticker-specific attributes at positions 10
 * to 13.
 */
package app.ticker;

public abstract class TickerViewAttrs {
    public static final int[] TickerView = new int[] {android.R.attr.textAppearance, android.R.attr.textSize, android.R.attr.textStyle, android.R.attr.textColor, android.R.attr.gravity, android.R.attr.text, android.R.attr.shadowColor, android.R.attr.shadowDx, android.R.attr.shadowDy, android.R.attr.shadowRadius, 2130969682, 2130969683, 2130969684, 2130969685};
    public static final int TickerView_android_gravity = 4;
    public static final int TickerView_android_shadowColor = 6;
    public static final int TickerView_android_shadowDx = 7;
    public static final int TickerView_android_shadowDy = 8;
    public static final int TickerView_android_shadowRadius = 9;
    public static final int TickerView_android_text = 5;
    public static final int TickerView_android_textAppearance = 0;
    public static final int TickerView_android_textColor = 3;
    public static final int TickerView_android_textSize = 1;
    public static final int TickerView_android_textStyle = 2;
    public static final int TickerView_ticker_animateMeasurementChange = 10;
    public static final int TickerView_ticker_animationDuration = 11;
    public static final int TickerView_ticker_defaultCharacterList = 12;
    public static final int TickerView_ticker_defaultPreferredScrollingDirection = 13;
}
