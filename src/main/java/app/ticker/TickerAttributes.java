/*
 * Holds text styling read from a TickerView styled attribute set. readAttributes looks up each
 * value by its index in TickerViewAttrs and falls back to the field's current value. Callers can
 * therefore preset defaults and override only what the XML sets. Text is the exception: it has no
 * fallback and becomes null when the attribute is absent.
 */
package app.ticker;

import android.content.res.TypedArray;

public final class TickerAttributes {
    public int gravity;
    public String text;
    public int shadowColor;
    public float shadowDy;
    public float shadowDx;
    public float shadowRadius;
    public int textColor;
    public float textSize;
    public int textStyle;

    public final void readAttributes(TypedArray typedArray) {
        this.gravity = typedArray.getInt(TickerViewAttrs.TickerView_android_gravity, this.gravity);
        this.shadowColor = typedArray.getColor(TickerViewAttrs.TickerView_android_shadowColor, this.shadowColor);
        this.shadowDx = typedArray.getFloat(TickerViewAttrs.TickerView_android_shadowDx, this.shadowDx);
        this.shadowDy = typedArray.getFloat(TickerViewAttrs.TickerView_android_shadowDy, this.shadowDy);
        this.shadowRadius = typedArray.getFloat(TickerViewAttrs.TickerView_android_shadowRadius, this.shadowRadius);
        this.text = typedArray.getString(TickerViewAttrs.TickerView_android_text);
        this.textColor = typedArray.getColor(TickerViewAttrs.TickerView_android_textColor, this.textColor);
        this.textSize = typedArray.getDimension(TickerViewAttrs.TickerView_android_textSize, this.textSize);
        this.textStyle = typedArray.getInt(TickerViewAttrs.TickerView_android_textStyle, this.textStyle);
    }
}
