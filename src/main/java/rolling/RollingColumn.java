package rolling;

/**
 * One column of a rolling counter: the value it rolls from and to, the row indexes on its way,
 * and how far it has scrolled (offset runs from startOffset to endOffset).
 */
public final class RollingColumn {
    public RollingMetrics metrics;
    public Object currentValue;
    public Object targetValue;
    public int startIndex;
    public int endIndex;
    public int currentIndex;
    public int direction = 1;
    public float rowHeight;
    public float bottomDelta;
    public float lastOffset;
    public float carryOffset;
    public float startOffset;
    public float endOffset;
    public float offset;

    /** Takes up the font's row height again, which changes with the text size. */
    public void refreshMetrics() {
        rowHeight = metrics.charHeight;
    }
}
