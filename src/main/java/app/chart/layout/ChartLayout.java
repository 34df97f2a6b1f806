package app.chart.layout;

import java.util.ArrayList;
import java.util.Stack;

import v4.PdfColor;

public final class ChartLayout {
    public Stack stack;
    public ArrayList elements;
    public Dimensions bounds;
    public LabelElement labelElement;
    public ValueElement valueElement;
    public Axis axis;
    public PdfColor rowAnchor;
    public PdfColor columnAnchor;
    public int startIndex;
    public int endIndex;
    public int visibleStart;
    public int visibleCount;
    public float widthPx;
    public float heightPx;
    public int minX;
    public int minY;
    public int rangeX;
    public int rangeY;

    /**
     * Adds an element to the layout, reusing the first empty slot if there is one.
     *
     * @param element the element to add
     */
    public void addElement(ElementBase element) {
        // Null entries count as free slots: the first one is refilled before the list grows.
        for (int i = 0; i < ChartLayout.this.elements.size(); i++) {
            if (ChartLayout.this.elements.get(i) == null) {
                ChartLayout.this.elements.set(i, element);
                return;
            }
        }
        ChartLayout.this.elements.add(element);
    }

    /**
     * Shallow copy: the stack, the element list and the other objects are shared, so adding an
     * element through either layout changes both.
     */
    public void copyFrom(ChartLayout chartLayout) {
        this.stack = chartLayout.stack;
        this.elements = chartLayout.elements;
        this.bounds = chartLayout.bounds;
        this.labelElement = chartLayout.labelElement;
        this.valueElement = chartLayout.valueElement;
        this.axis = chartLayout.axis;
        this.rowAnchor = chartLayout.rowAnchor;
        this.columnAnchor = chartLayout.columnAnchor;
        this.startIndex = chartLayout.startIndex;
        this.endIndex = chartLayout.endIndex;
        this.visibleStart = chartLayout.visibleStart;
        this.visibleCount = chartLayout.visibleCount;
        this.minX = chartLayout.minX;
        this.minY = chartLayout.minY;
        this.rangeX = chartLayout.rangeX;
        this.rangeY = chartLayout.rangeY;
        this.widthPx = chartLayout.widthPx;
        this.heightPx = chartLayout.heightPx;
    }

    /**
     * Maps an x value to a pixel position: (x - minX) scaled from rangeX to widthPx.
     *
     * @param x layout x-coordinate
     * @return screen x-coordinate
     */
    public float toX(int x) {
        // Float division: a rangeX of 0 gives Infinity or NaN. With minX 10, rangeX 20 and widthPx
        // 400, x 15 maps to 100.
        return ((float) x - minX) * widthPx / rangeX;
    }

    /**
     * Maps a y value to a pixel position: (y - minY) scaled from rangeY to heightPx,
     * flipped so that larger values lie higher up.
     *
     * @param y layout y-coordinate
     * @return screen y-coordinate
     */
    public float toY(int y) {
        // minY maps to heightPx and minY + rangeY maps to 0; with minY 0, rangeY 50 and heightPx
        // 300, y 10 maps to 240.
        return (1.0F - ((float) y - minY) / rangeY) * heightPx;
    }
}
