package app.chart.bar;

/**
 * Flat float storage for bar rectangles; the array size is fixed at construction and must fit
 * every float written.
 */
public abstract class BarBuffer {

    /**
     * buffer into which the chart data is stored
     */
    public final float[] buffer;

    /**
     * phase applied to the number of entries (x-axis)
     */
    public float phaseX = 1f;

    /**
     * phase applied to the bar heights (y-axis)
     */
    public float phaseY = 1f;

    /**
     * index in the buffer
     */
    public int bufferIndex = 0;

    public int datasetIndex = 0;

    public int dataSetSize = 0;

    public BarBuffer(int size) {
        buffer = new float[size];
    }
}
