/*
 * Holds one int, offset, and one Object, data, and gives them different meanings according to
 * which constructor or method is used. The uses are a growable byte buffer, print rows turned into
 * padded text lines, map marker visibility by zoom level, a little-endian stream reader that
 * counts the bytes it consumes, a constraint-layout state set parsed from XML and looked up by id,
 * a bitmap compressor, and a date-range listener that queries titles and inserts SMS rows. Each
 * method casts data to the type it expects, so the object must be built with matching data. For
 * example, findState only works after the XML constructor has filled the SparseArray.
 */
package app.engine;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;

import androidx.constraintlayout.widget.R;
import androidx.constraintlayout.widget.ConstraintLayoutStates.State;
import androidx.constraintlayout.widget.ConstraintLayoutStates.Variant;

import com.lannotro.map.MapsWorksActivity;
import com.lannotro.vendas.drawer.HomeLstCobrancaSMSActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.map.MarkerState;
import app.ui4.DateRangeListener;
import app.ui2.Constants;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PaymentRecord;
import app.db.PaymentTitle;
import app.home.WrappedResource;
import app.sql.SqlUtils;
import app.util.SqlBuilder;
import app.pdf.PdfColor;
import image.StreamUtils;
import state.StateSetItem;
import load.Options2;
import app.print.Celula;
import app.print.PrintRow;
import transcode.Transcoder;

public final class DataStream implements DateRangeListener, Transcoder {
  /**
   * Its meaning depends on the use: the write position of the byte buffer, the leading padding for
   * toLines, the last zoom level, the bytes consumed from the stream, the default state id, the
   * compression quality, or the query mode in onDateRangeChanged.
   */
  public int offset;
  /**
   * Cast unchecked in every method, so a mismatched type fails with ClassCastException at first
   * use.
   */
  public Object data;

  /**
   * Needs data to be a byte[], as made by the constructor with code 9. The loop keeps at least one
   * spare slot: with length 1024 and offset 1023, 1024 >= 1024 grows the buffer to 2048 before the
   * byte is stored. Only the first offset bytes are copied.
   */
  public void write(byte b) {
    // grow the buffer in steps of 1024 bytes until the next byte fits
    while (offset + 1 >= ((byte[]) data).length) {
      byte[] old = (byte[]) data;
      byte[] newItem = new byte[old.length + 1024];
      System.arraycopy(old, 0, newItem, 0, offset);
      data = newItem;
    }

    ((byte[]) data)[offset++] = b;
  }

  /**
   * Each PrintRow becomes one string that starts with the padding padWithChar builds from offset.
   * Its visible columns are then written over that string in order.
   */
  public ArrayList<String> toLines() {
    ArrayList<String> lines = new ArrayList<>();

    for (PrintRow row : (ArrayList<PrintRow>) data) {
      String starts = PdfShareUtils.padWithChar(' ', offset, "");
      StringBuilder sb = new StringBuilder(starts);

      // A column whose position is -1 is placed right after the text written last, since the
      // substring expression below yields lastIndexWritten itself.
      int lastIndexWritten = 0;

      for (int i = 0; i < row.columns.size(); i++) {
        Celula column = row.columns.get(i);
        if (column.visible) {
          String s = column.getText();
          // This first switch shapes the text and the second one places it. Any ordinal other than
          // 0, 1 or 2 empties the text.
          switch (SqlUtils.ordinal(column.alignment)) {
            case 0:
              if (s.length() < column.width)
                s = PdfShareUtils.padWithChar(' ', column.width, s);
              break;

            case 1:
              // Centering uses the parent's offset as the field size, not column.width. With
              // margin 10 and "abc", ss is 23 characters, middle is 11 - 5 = 6, and substring(6,
              // 16) gives four spaces, "abc" and three spaces.
              int margin = column.parent.offset;

              if (margin > s.length()) {
                final String ss = String.format("%" + margin + "s%s%" + margin + "s", "", s, "");
                float middle = (float) (ss.length() / 2) - margin / 2;
                s = ss.substring((int) middle, (int) (middle + (float) margin));
              }
              break;

            case 2:
              if (s.length() < column.width)
                s = PdfShareUtils.padRightNoTrim(column.width, s);
              break;

            default:
              s = "";
              break;
          }
          switch (SqlUtils.ordinal(column.alignment)) {
            case 0:
            case 1:
              // StringBuilder.replace overwrites characters already there and extends the builder
              // when the text runs past its end.
              final int start = (column.position == -1)
                      ? sb.toString().substring(0, lastIndexWritten).length()
                      : column.position;
              lastIndexWritten = start + s.length();
              sb.replace(start, lastIndexWritten, s);
              break;

            case 2:
              // position marks where the text ends
              final int end = (column.position == -1)
                      ? sb.toString().substring(0, lastIndexWritten).length()
                      : column.position;
              // The start is clamped to 0. With end 20 and eight characters, the text fills 12 to
              // 20. With 25 characters it fills 0 to 25 and overruns end.
              lastIndexWritten = Math.max(end - s.length(), 0) + s.length();
              sb.replace(Math.max(end - s.length(), 0), lastIndexWritten, s);
              break;
            default:
              // Resets placement, so the next column with position -1 starts at index 0.
              lastIndexWritten = 0;
              break;
          }
        }
      }
      lines.add(sb.toString() + Constants.LINE_SEPARATOR);
    }
    return lines;
  }

  public DataStream(Object data) {
    this.data = data;
  }
  public DataStream(Object data, int offset) {
    this.data = data;
    this.offset = offset;
  }

  /**
   * Code 8 pairs an empty ArrayList with 40, code 9 a 1024-byte buffer with 0, and code 12 a
   * LinkedList with 16. Any other code sets JPEG with 100, which transform passes to compress as
   * format and quality.
   */
  public DataStream(int i) {
    switch (i) {
      case 8:
        data = new ArrayList();
        offset = 40;
        return;
      case 9:
        data = new byte[1024];
        offset = 0;
        return;
      case 12:
        offset = 16;
        data = new LinkedList();
        return;
      default:
        data = Bitmap.CompressFormat.JPEG;
        offset = 100;
    }
  }


  /**
   * The level is remembered in offset. With -1 the selected flags are kept and only visibility is
   * refreshed. Otherwise a marker is selected when its count is at most 15 times the level: at
   * level 3 the threshold is 45, so count 40 is selected, hidden unless forceVisible is set, and
   * given the pending icon.
   */
  public void updateMarkers(int ZOOM_LEVELS, boolean forceVisible) {
    offset = ZOOM_LEVELS;
    MapsWorksActivity mapActivity = (MapsWorksActivity) data;
    for (MarkerState markerState : mapActivity.markerInfoById.values()) {
      if (ZOOM_LEVELS == -1) {
        markerState.marker.setVisible(!markerState.selected || forceVisible);
      } else {
        // 15 pins per level; level 0 counts as level 1
        markerState.selected = markerState.count <= 15 * (ZOOM_LEVELS == 0 ? 1 : ZOOM_LEVELS);
        markerState.marker.setVisible(!markerState.selected || forceVisible);
        markerState.marker.setIcon(markerState.selected
                ? mapActivity.pendingMarkerIcon
                : mapActivity.defaultMarkerIcon);
      }
    }
  }
  /**
   * offset grows even at end of stream, where read() returns -1 and the mask turns it into 255.
   */
  public int readUnsignedByte() throws IOException {
    offset += 1;
    return ((InputStream) data).read() & 0xff;
  }

  /**
   * Consumes four bytes, adding 4 to offset, and passes the first three to the constructor in
   * stream order.
   */
  public v4.PdfColor readColor() throws IOException {
    int first = readUnsignedByte();
    int second = readUnsignedByte();
    int third = readUnsignedByte();
    // the fourth byte is read but not used
    readUnsignedByte();
    return new v4.PdfColor(first, second, third);
  }

  /**
   * Reads little-endian: bytes 0x01, 0x02, 0, 0 give 1 + 512 = 513. If the first read hits end of
   * stream it returns 0, while offset has already moved by 4.
   */
  public int readInt() throws IOException {
    offset += 4;
    InputStream inputStream = ((InputStream) data);
    int read1 = inputStream.read();
    if (read1 < 0) return 0;
    return read1 +
            (inputStream.read() << 8) +
            (inputStream.read() << 16) +
            (inputStream.read() << 24);
  }

  /**
   * offset is raised before skipping, keeping it equal to the count of bytes consumed.
   */
  public void skip(int i) throws IOException {
    offset += i;
    StreamUtils.skipFully(((InputStream) data), i);
  }

  /**
   * Maps the unsigned value to two's complement: 0xFFFE (65534) becomes 65534 - 65536 = -2.
   */
  public int readShort() throws IOException {
    int uShort = readUnsignedShort();
    if (uShort > 32767) return uShort - 65536;
    return uShort;
  }

  public int readUnsignedShort() throws IOException {
    offset += 2;
    InputStream inputStream = ((InputStream) data);

    int read1 = inputStream.read();
    if (read1 < 0) return 0;
    // Addition binds tighter than &, so the whole sum is masked: 0x34 then 0x12 give 0x1234, which
    // is 4660.
    return read1 + (inputStream.read() << 8) & 0xffff;
  }

  /**
   * Builds a new PrintRow around this object and passes the column to its add method.
   */
  public void addColumn(Celula column) {
    new PrintRow(this).add(column);
  }
  /**
   * The outer loop only checks that some column is visible. The first visible one triggers a
   * single row holding every visible column, each reparented to printRow.parent, which toLines
   * reads for centering. With no visible column, no row is made.
   */
  public void addColumns(Celula... columnArr) {
    for (Celula column : columnArr) {
      if (column.visible) {
        PrintRow printRow = new PrintRow(this);
        for (Celula column2 : columnArr) {
          if (column2.visible) {
            column2.parent = printRow.parent;
            printRow.columns.add(column2);
          }
        }
        return;
      }
    }
  }

  /**
   * Width and height specs are fixed at -1 for every variant match. An unknown id, or an empty
   * state for id -1, returns -1.
   */
  public int findState(int i) {
    int notFound = -1;
    float widthSpec = -1;
    float heightSpec = -1;

    SparseArray states = ((SparseArray) data);
    if (-1 == i) {
      State state = null;

      if (i == -1) {
        // Id -1 means the first stored state, whatever its key.
        state = (State) states.valueAt(0);
      } else {
        state = (State) states.get(-1);
      }
      if (state != null) {
        int match = -1;
        for (int j = 0; j < state.mVariants.size(); j++) {
          Variant stateVariant = state.mVariants.get(j);
          if (stateVariant.match(widthSpec, heightSpec)) {
            match = j;
            break;
          }
        }
        // With -1 and no matching variant the result is -1. For any other id the fallback is
        // state.mConstraintID.
        if (-1 == match) {
          return notFound;
        } else {
          return (match == -1) ? state.mConstraintID : state.mVariants.get(match).mConstraintID;
        }
      }
    } else {
      // Other ids look up their own state; the first matching variant wins, else the state's own
      // constraint id.
      State state = (State) states.get(i);
      if (state != null) {
        int match = -1;
        for (int j = 0; j < state.mVariants.size(); j++) {
          Variant stateVariant = state.mVariants.get(j);
          if (stateVariant.match(widthSpec, heightSpec)) {
            match = j;
            break;
          }
        }
        return (match == -1) ? state.mConstraintID : state.mVariants.get(match).mConstraintID;
      }
    }

    return notFound;
  }


  /**
   * offset starts at -1 and becomes the defaultState resource id when that attribute is present.
   */
  public DataStream(Context context, XmlResourceParser xmlResourceParser) {
    offset = -1;
    data = new SparseArray();
    new SparseArray();

    TypedArray obtainStyledAttributes = context.obtainStyledAttributes(Xml.asAttributeSet(xmlResourceParser), R.styleable.StateSet);
    int indexCount = obtainStyledAttributes.getIndexCount();
    for (int i = 0; i < indexCount; i++) {
      int index = obtainStyledAttributes.getIndex(i);
      if (index == R.styleable.StateSet_defaultState)
        offset = obtainStyledAttributes.getResourceId(index, offset);
    }
    // Attribute values are read before recycle, because the TypedArray must not be used
    // afterwards.
    obtainStyledAttributes.recycle();

    // States are keyed by mId, so a later State with the same id replaces an earlier one. Parsing
    // stops at the closing StateSet tag or at end of document. On a parse error, the states read
    // so far stay in data.
    try {
      State state = null;
      int eventType = xmlResourceParser.getEventType();
      while (true) {
        int c;
        if (eventType != 1) { // not yet at the end of the document
          switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
              xmlResourceParser.getName();
              break;
            case XmlPullParser.START_TAG: {
              String name = xmlResourceParser.getName();

              switch (name) {
                case "StateSet":
                  c = 1;
                  break;
                case "State":
                  c = 2;
                  break;
                case "Variant":
                  c = 3;
                  break;
                case "LayoutDescription":
                  c = 0;
                  break;
                default:
                  c = -1;
              }

              // StateSet and LayoutDescription tags only open containers and add nothing.
              if (c != 0 && c != 1) {
                if (c == 2) {
                  state = new State(context, xmlResourceParser);
                  ((SparseArray)data).put(state.mId, state);
                } else if (c != 3) {
                  Log.v("ConstraintLayoutStates", "unknown tag " + name);
                } else {
                  Variant variant = new Variant(context, xmlResourceParser);
                  // A Variant attaches to the most recent State and is dropped when none has been
                  // read yet.
                  if (state != null) {
                    state.mVariants.add(variant);
                  }
                }
              }
            } break;
            case XmlPullParser.END_TAG: {
              if ("StateSet".equals(xmlResourceParser.getName())) {
                return;
              }
            } break;
          }
          eventType = xmlResourceParser.next();
        } else {
          return;
        }
      }
    } catch (XmlPullParserException e) {
      e.printStackTrace();
    } catch (IOException e2) {
      e2.printStackTrace();
    }
  }

  public DataStream() {
  }
  /**
   * Compresses with data as the format and offset as the quality. The input resource is recycled
   * once its bytes are captured, so the caller must not use it afterwards.
   */
  @Override
  public Resource transform(Resource resource, Options2 options) {
    Bitmap bitmap = (Bitmap) resource.get();
    ByteArrayOutputStream bAOS = new ByteArrayOutputStream();

    bitmap.compress((Bitmap.CompressFormat) data, offset, bAOS);
    resource.recycle();
    return new WrappedResource(bAOS.toByteArray());
  }

  /**
   * Stores the items array as data, with offset kept as given.
   */
  public DataStream(int offset, StateSetItem[] stateSetItemArr) {
    this.offset = offset;
    data = stateSetItemArr;
  }


  /**
   * data must be the SMS list activity. offset 0 selects titles due within the range that have
   * vlr_saldo above 0 and status not 'CN'. Any other offset selects titles of tipo R (null counts
   * as R) that have a positive balance and fall due both in the range and before yesterday. Each
   * title then becomes an inserted record.
   */
  @Override
  public void onDateRangeChanged(Date start, Date end) {
    DateValue dtStartRange = new DateValue(start, 2);
    DateValue dtEndRange = new DateValue(end, 2);
    ArrayList<PaymentTitle> titles;
    HomeLstCobrancaSMSActivity activity = ((HomeLstCobrancaSMSActivity) data);
    DatabaseHelper db = DatabaseHelper.getInstance(activity);
    // Stored templates are read from settings, falling back to the activity's defaults.
    String modeloSMS = db.readRegistro("modelo_sms_tit_vencidos", HomeLstCobrancaSMSActivity.templateVencidos);
    String modeloSMS2 = db.readRegistro("modelo_sms_tit_a_vencer", HomeLstCobrancaSMSActivity.templateAVencer);

    int blueColor = PdfShareUtils.blueColor;
    CompanyProfile company = CompanyProfile.current();
    if (offset == 0) {
      // The range is inclusive at both ends. Its dates are written into the SQL text as
      // yyyy-MM-dd; only the user id is bound as a parameter.
      String sql = SqlBuilder.append(
              SqlBuilder.append("", " select\n", "\tidtitulo\n", " from\n", "\ttitulos t\n"),
              " where\n", "   t.idusuario = ?\n", "   and t.vlr_saldo > 0\n", "   and t.status <> 'CN'\n")
              .concat(SqlUtils.join("   and strftime('%s', t.dt_vencim) >= strftime('%s', '",
                      dtStartRange.formatPattern("yyyy-MM-dd"),
                      "') and strftime('%s', t.dt_vencim) <= strftime('%s', '",
                      dtEndRange.formatPattern("yyyy-MM-dd"), "')"));
      Cursor c = db.getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(company.userId)});

      titles = new ArrayList<>();
      if (c != null) {
        if (c.moveToFirst()) {
          do {
            long idTitulo = c.getLong(c.getColumnIndex("idtitulo"));
            titles.add(db.loadTitle(idTitulo));
          } while (c.moveToNext());
        }
        // The cursor is closed only after every id has been loaded through loadTitle.
        c.close();
      }
    } else {
      Date todayDate = new Date();

      Calendar calendar = Calendar.getInstance();
      calendar.setTime(todayDate);
      // Calendar handles month and year boundaries when stepping one day back.
      calendar.add(Calendar.DATE, -1);
      Date yesterdayDate = calendar.getTime();

      String yesterday = "";
      if (yesterdayDate != null && yesterdayDate.getTime() != 0) {
        try {
          yesterday = DateFormat.format("yyyy-MM-dd", yesterdayDate).toString();
        } catch (Exception e) {
          yesterday = "";
        }
      }

      String sql = SqlBuilder.append(
              SqlBuilder.append("", " select\n", "\tt.idtitulo\n", " from\n", "\ttitulos t\n"),
              " where\n", "   t.idusuario = ?\n", "   and ifnull(t.tipo, 'R') = 'R'\n", "   and t.vlr_saldo > 0\n")
              .concat("   and strftime('%s', t.dt_vencim) < strftime('%s', '" + yesterday + "')\n")
              .concat(SqlUtils.join("   and strftime('%s', t.dt_vencim) >= strftime('%s', '",
                      dtStartRange.formatPattern("yyyy-MM-dd"),
                      "') and strftime('%s', t.dt_vencim) <= strftime('%s', '",
                      dtEndRange.formatPattern("yyyy-MM-dd"), "')"));
      Cursor c = db.getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(company.userId)});
      titles = new ArrayList<>();
      if (c != null) {
        if (c.moveToFirst()) {
          do {
            long idTitulo = c.getLong(c.getColumnIndex("idtitulo"));
            titles.add(db.loadTitle(idTitulo));
          } while (c.moveToNext());
        }
        c.close();
      }
    }


    // Each row joins the screen's group, the title and its company, which is looked up.
    for (PaymentTitle title : titles) {
      PaymentRecord record = new PaymentRecord();
      record.groupId = activity.grupoId;
      record.titleId = title.titleId;
      record.companyId = title.companyId;

      record.userId = company.userId;
      Company empresa = db.getEmpresa(record.companyId);

      // When no company is found, the record is still inserted, but without name, phone, message
      // or selection.
      if (empresa != null) {
        // An overdue title gets modeloSMS, any other title gets modeloSMS2.
        String template = (title.isOverdue()) ? modeloSMS : modeloSMS2;
        record.name = empresa.name;
        record.phone = empresa.phone;
        record.message = HomeLstCobrancaSMSActivity.fillPlaceholders(template, title, company, empresa);
        record.selected = 1;
      }

      HomeLstCobrancaSMSActivity.insertSms(record);
    }
  }

}
