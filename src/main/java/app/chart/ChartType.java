package app.chart;

/**
 * Five chart kinds, listed in a fixed order that sets each constant's ordinal.
 */
public enum ChartType {
   BAR,
   BUBBLE,
   LINE,
   CANDLE,
   SCATTER;

   private ChartType() {
   }
}
