/*
 * Keeps no copy of its data; getBytes asks the stored RecordInput each time it is called.
 */
package xls.biff;

import xls.read.RecordInput;

public final class FormulaStringRecord extends BaseRecord
{
  @Override
  public final byte[] getBytes()
  {
    return recordInput.getBytes();
  }

  public FormulaStringRecord(RecordInput ri)
  {
    super(ri);
  }
}
