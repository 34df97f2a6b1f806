/*
 * Keeps the workbook's custom number formats and the XF records that refer to them, handing out
 * format index codes from 164 up to a ceiling of 441. addRecord registers an XF record: it queues
 * the record's color record, adds its format when needed, and copies the resulting indexes into
 * it. getNumberFormat and isDateFormat later look up an XF record by position and resolve its
 * format through formatsByIndex. writeTo emits all formats, then all XF records, then six fixed
 * records.
 */
package xls.biff;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.report.SyncJobList;
import xls.common.LoggerFactory;
import xls.log.Logger;
import xls.write.BiffOutput;

public class FormatTable {

  public static final Logger LOGGER = LoggerFactory.getLogger();
  
  /**
   * Next index to hand out; 0xa4 is 164. It only grows, except when it is clamped to 441 on
   * overflow.
   */
  public int nextFormatIndex;

  public FormulaStringRecord lastRecord;

  public ArrayList records;

  public ArrayList formats;

  /**
   * Maps an index code to its stored non-built-in format; built-in formats never enter the map, so
   * lookups of their codes return null.
   */
  public final HashMap formatsByIndex;

  public final SyncJobList syncQueue;

  public FormatTable(SyncJobList syncQueue) {
    formatsByIndex = new HashMap(10);
    formats = new ArrayList(10);
    records = new ArrayList(10);

    this.syncQueue = syncQueue;

    nextFormatIndex = 0xa4;
  }

  public final void addFormat(BaseSync fr)
      throws AsyncSaveTask {
    if (fr.isInitialized()) {
      // An already-indexed format at or above 441 is given a fresh custom number instead of its
      // own.
      if (fr.getIndexCode() >= 441) {
        LOGGER.warn(
            "Format index exceeds Excel maximum - assigning custom number");
        fr.initialize(nextFormatIndex++);
      }
    }

    if (!fr.isInitialized()) {
      fr.initialize(nextFormatIndex++);
    }

    // Reaching the ceiling clamps the counter and throws after the format has been given its
    // index. Example: with the counter at 441, the format gets 441, the counter moves to 442 and
    // the throw follows. 440 is the highest index handed out without an error.
    if (nextFormatIndex > 441) {
      nextFormatIndex = 441;
      throw new AsyncSaveTask(
          "Internal error:  max number of FORMAT records exceeded");
    }

    // Keeps later assigned numbers above any preset index. Example: a format read with code 200
    // while the counter is at 164 moves the counter to 201.
    if (fr.getIndexCode() >= nextFormatIndex) {
      nextFormatIndex = fr.getIndexCode() + 1;
    }

    if (!fr.isBuiltIn()) {
      formats.add(fr);
      formatsByIndex.put(new Integer(fr.getIndexCode()), fr);
    }
  }

  public final void addRecord(XfRecord record) throws AsyncSaveTask {
    // The first registration fixes the record's position in records as its index. A record that is
    // already registered is appended again only if its index lies past the end, so repeated calls
    // add no duplicates.
    if (!record.registered) {
      record.index = records.size();
      record.table = this;

      // Prebuilt and shared records skip dependency setup and are only marked registered.
      if (!record.prebuilt && !record.shared) {
        ColorRecord cr = record.colorRecord;

        if (!cr.ready) {
          syncQueue.addItem(cr);
        }

        BaseSync fr = record.formatRecord;

        // The format must get its index code before formatIndex is read below. If addFormat
        // throws, the record stays unregistered and is not added to records.
        if (!fr.isInitialized())
          addFormat(fr);

        record.fontIndex = record.colorRecord.index;
        record.formatIndex = fr.getIndexCode();

        record.registered = true;
      } else {
        record.registered = true;
      }

      records.add(record);
    } else {
      if (record.index >= records.size())
        records.add(record);
    }
  }

  public final NumberFormat getNumberFormat(int pos) {
    XfRecord xfr = (XfRecord) records.get(pos);
    NumberFormat nf = null;

    // A format already attached to the XF record takes priority over the table lookup.
    if (xfr.hasNumberFormat)
      return xfr.numberFormat;

    FormatRecord formatRecordRecord =
      (FormatRecord) formatsByIndex.get(
          new Integer(xfr.formatIndex));

    if (formatRecordRecord == null)
      return null;

    // Only numeric formats yield a NumberFormat; date formats and other formats return null.
    if (formatRecordRecord.isNumericFormat) {
      if (formatRecordRecord.cachedFormat != null &&
          formatRecordRecord.cachedFormat instanceof NumberFormat) {
        return (NumberFormat)formatRecordRecord.cachedFormat;
      }

      try {
        String formatString = formatRecordRecord.formatString;
        // Excel-only tokens are stripped before the DecimalFormat is built. "_)" is removed before
        // the lone "_" so no stray ")" remains. Example: #,##0_);[Red](#,##0) becomes
        // #,##0;(#,##0).
        formatString = FormatRecord.replaceAll(formatString, "E+", "E");
        formatString = FormatRecord.replaceAll(formatString, "_)", "");
        formatString = FormatRecord.replaceAll(formatString, "_", "");
        formatString = FormatRecord.replaceAll(formatString, "[Red]", "");
        formatString = FormatRecord.replaceAll(formatString, "\\", "");

        formatRecordRecord.cachedFormat = new DecimalFormat(formatString);
      } catch (IllegalArgumentException iae) {
        formatRecordRecord.cachedFormat = new DecimalFormat("#.###");
      }

      nf = (NumberFormat)formatRecordRecord.cachedFormat;
    }

    return nf;
  }

  public final boolean isDateFormat(int pos) {
    XfRecord xfr = (XfRecord) records.get(pos);

    // The XF record's own date flag wins; otherwise the format record decides, and an unknown
    // index code counts as not a date.
    if (xfr.isDate) {
      return true;
    }

    FormatRecord formatRecordRecord =
      (FormatRecord) formatsByIndex.get(new Integer(xfr.formatIndex));

    if (formatRecordRecord == null) {
      return false;
    }

    return formatRecordRecord.isDateFormat;
  }

  public final void writeTo(BiffOutput writer) {
    Iterator i = formats.iterator();
    while (i.hasNext()) {
      FormatRecord formatRecordRecord = (FormatRecord) i.next();
      writer.write(formatRecordRecord);
    }

    i = records.iterator();
    while (i.hasNext()) {
      XfRecord record = (XfRecord) i.next();
      writer.write(record);
    }

    // Six fixed records follow all format and XF records; their values are written exactly as
    // built here.
    writer.output.write(new SimpleRecord(16, 3).toByteArray());
    writer.output.write(new SimpleRecord(17, 6).toByteArray());
    writer.output.write(new SimpleRecord(18, 4).toByteArray());
    writer.output.write(new SimpleRecord(19, 7).toByteArray());

    writer.output.write(new SimpleRecord(0, 0).toByteArray());
    writer.output.write(new SimpleRecord(20, 5).toByteArray());
  }
}
