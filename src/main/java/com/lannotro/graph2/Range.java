package com.lannotro.graph2;

/**
 * A range is an object that simply represents a lower upper and the number of steps for the axis.
 */
public final class Range {
   /**
    * The lower bound.
    */
   public double lower;

   /**
    * The upper bound.
    */
   public double upper;

   /**
    * The steps for the scale.
    */
   public int steps;

   /**
    * The colour of the band, for the gauges.
    */
   public int color;
}
