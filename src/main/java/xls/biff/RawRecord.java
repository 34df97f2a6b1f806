/*
 * Captures the raw bytes from the RecordInput at construction; getBytes returns that same array,
 * so callers share it with the record.
 */
package xls.biff;

import xls.common.LoggerFactory;
import xls.read.RecordInput;

public final class RawRecord extends BaseRecord {

  static {
    LoggerFactory.getLogger();
  }
  
  public final byte[] data;

  public RawRecord(RecordInput ri)
  {
    super(ri);
    data = ri.getBytes();
  }

  @Override
  public final byte[] getBytes()
  {
    return data;
  }
}
