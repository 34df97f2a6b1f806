/*
 * Wraps an int array of fixed length, with every element starting at zero.
 */
package xls.biff;

import xls.common.LoggerFactory;

public final class IntArrayHolder {

  static {
    LoggerFactory.getLogger();
  }
  
  public final int[] values;

  public IntArrayHolder(int length) {
    values = new int[length];
  }
}
