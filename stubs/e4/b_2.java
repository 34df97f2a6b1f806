// Stand-in for MPAndroidChart's CombinedChart.DrawOrder, under the shortened name the program
// uses.
package e4;

public enum b_2 {
    BAR,
    BUBBLE,
    LINE,
    CANDLE,
    SCATTER
}
