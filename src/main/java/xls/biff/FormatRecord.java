/*
 * Represents a number format entry. It reads the index code and format text from a record's bytes
 * and classifies the text as a date or numeric format. It writes the entry back as index, length,
 * flag and 2-byte characters. FormatTable assigns indexes through initialize, reads
 * isNumericFormat and isDateFormat, and caches a DecimalFormat in cachedFormat. The static
 * replaceAll helper strips format tokens before that DecimalFormat is built.
 */
package xls.biff;

import java.text.Format;

import app.util.AppUtils;
import xls.common.LoggerFactory;
import xls.core.ParseContext;
import xls.read.RecordInput;

public class FormatRecord extends BaseRecord implements BaseSync {

  /**
   * Substrings that mark a format as a date; each is also tried in upper case.
   */
  public static final String[] DATE_MARKERS = new String[] {"dd", "mm", "yy", "hh", "ss", "m/", "/d"};

  public int indexCode;

  public String formatString;

  /**
   * False only for records made with the no-argument constructor, until initialize gives them an
   * index.
   */
  public boolean initialized;

  public boolean isDateFormat;

  public boolean isNumericFormat;

  public Format cachedFormat;

  static {
    LoggerFactory.getLogger();
  }
  
  /**
   * Both markers use the non-registering constructor. The reading constructor compares against
   * TYPE_BIFF8 by identity, so any other instance takes the single-byte-length branch.
   */
  public static final TrackedInstance TYPE_BIFF8 = new TrackedInstance(0);

  public static final TrackedInstance TYPE_BIFF5 = new TrackedInstance(0);

  /**
   * Replaces every occurrence by rewriting the first match and searching again from the start.
   * Example: replaceAll("#,##0_)", "_)", "") finds the token at 5 and returns "#,##0".
   */
  public static String replaceAll(String source, String oldValue, String newValue) {
    for (int p = source.indexOf(oldValue);
       p != -1;
       p = source.indexOf(oldValue)) {
      StringBuffer sb = new StringBuffer(source.substring(0, p));
      sb.append(newValue);
      sb.append(source.substring(p+oldValue.length()));

      source = sb.toString();
    }

    return source;
  }    

  public FormatRecord(RecordInput ri, ParseContext data, TrackedInstance tz) {
    super(ri);

    byte[] dt = ri.getBytes();
    // Bytes 0 and 1 hold the index code, least significant byte first.
    indexCode = AppUtils.readUnsignedShortLittleEndian(dt[0], dt[1]);

    initialized = true;

    // BIFF8 stores a 2-byte length, then a flag at byte 4. Flag 0 is compressed text from byte 5,
    // read with the workbook's settings; any other flag is 2-byte Unicode text.
    if (tz == TYPE_BIFF8) {
      // In both branches the 2-byte value is the character count, and the text begins at byte 5.
      int length =
        AppUtils.readUnsignedShortLittleEndian(dt[2], dt[3]);

      if (dt[4] == 0) {
        formatString = StringCodec.readUnicode(dt, length, 5, data);
      } else {
        formatString = StringCodec.readCompressed(
            length, 5, dt);
      }
    } else {
      // Older layout: one unsigned length byte at offset 2, then single-byte characters from
      // offset 3. The String constructor decodes them with the platform default charset.
      int length = dt[2] & 0xff;
      byte[] chars = new byte[length];
      System.arraycopy(dt, 3, chars, 0, length);

      formatString = new String(chars);
    }

    isDateFormat = false;
    isNumericFormat = false;

    // Stops at the first marker found. Example: dd/mm/yyyy matches dd at the first step, while
    // #,##0.00 matches none.
    for (int i = 0; i < DATE_MARKERS.length && !isDateFormat; i++) {
      if (formatString.indexOf(DATE_MARKERS[i]) != -1 ||
          formatString.indexOf(DATE_MARKERS[i].toUpperCase()) != -1) {
        isDateFormat = true;
        continue;
      }
    }

    // Only non-date formats are tested for digits. A # or 0 anywhere makes #,##0.00 numeric; text
    // with neither character stays unclassified.
    if (!isDateFormat) {
      if (formatString.indexOf('#') != -1 || formatString.indexOf('0') != -1) {
        isNumericFormat = true;
      } else {
        isNumericFormat = false;
      }

    }
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }

    if (!(o instanceof FormatRecord)) {
      return false;
    }

    FormatRecord fr = (FormatRecord) o;

    // When either side has no assigned index yet, only the text is compared; otherwise the date
    // and numeric flags must also match. hashCode uses only the text, so equal records always hash
    // alike.
    if (!initialized || !fr.initialized) {
      return formatString.equals(fr.formatString);
    } else {
      return isDateFormat == fr.isDateFormat &&
        isNumericFormat == fr.isNumericFormat &&
        formatString.equals(fr.formatString);
    }
  }

  @Override
  public final int hashCode() {
    return formatString.hashCode();
  }

  @Override
  public final int getIndexCode() {
    return indexCode;
  }

  @Override
  public final void initialize(int pos) {
    indexCode = pos;
    initialized = true;
  }

  @Override
  public final boolean isBuiltIn() {
    return false;
  }

  @Override
  public final boolean isInitialized() {
    return initialized;
  }

  public byte[] rawData;

  @Override
  public final byte[] getBytes() {
    // Layout written: index at offset 0, character count at 2, flag 1 at 4, then two bytes per
    // character from 5. A 3-character format takes 11 bytes.
    rawData = new byte[formatString.length() * 2 + 5];
    AppUtils.writeShortLittleEndian(indexCode, 0,
                                              rawData);
    AppUtils.writeShortLittleEndian(
        formatString.length(), 2, rawData);

    rawData[4] = 1;
    StringCodec.writeString(5, formatString, rawData);

    return rawData;
  }

  /**
   * Records built this way have no index until FormatTable.addFormat calls initialize.
   */
  public FormatRecord() {
    super(Company.FORMAT);

    initialized = false;
  }
}
