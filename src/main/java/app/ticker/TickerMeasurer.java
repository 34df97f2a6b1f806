package app.ticker;

import android.graphics.Paint;
import android.text.TextPaint;

import java.util.HashMap;

public final class TickerMeasurer {
    public final Paint paint;
    public float lineHeight;
    public float ascent;
    public final HashMap<Character, Float> widthCache = new HashMap<>(256);
    public ScrollDirection scrollDirection = ScrollDirection.ANY;

    public TickerMeasurer(TextPaint paint) {
        this.paint = paint;
        this.widthCache.clear();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        this.lineHeight = metrics.bottom - metrics.top;
        this.ascent = -metrics.top;
    }

    public final float measureChar(char c) {
        if (c == '\u0000') {
            return 0.0f;
        }
        Float width = this.widthCache.get(c);
        if (width != null) {
            return width;
        }
        float measureText = this.paint.measureText(Character.toString(c));
        this.widthCache.put(c, measureText);
        return measureText;
    }
}
