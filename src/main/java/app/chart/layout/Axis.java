package app.chart.layout;

/**
 * The axis of a chart layout; the layout only keeps it and hands it on when copied.
 */
public final class Axis {
}
