/*
 * Writes a spreadsheet file from rows held in an in-memory MatrixCursor, with a three-row profile
 * header, a column-header row and one typed cell per column and record. A subclass adds
 * ColumnSpecs, calls initCursor with the cursor column names, fills rows with addRow and then
 * calls write. write deletes any existing file, builds into formats the cell formats that number
 * and date columns need, opens the workbook and sheet and hands off to writeRows. writeRows shares
 * rowIndex with writeHeader and calls the onHeaderWritten and onRowsWritten hooks. Columns in mode
 * 1 read the cursor directly; the others take their value from the abstract readValue.
 */
package app.report2;

import android.database.MatrixCursor;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.db.CompanyProfile;
import app.helpers.AppHelpers;
import app.ui2.PdfShareUtils;
import app.util.AppUtils;

import app.sql.SqlUtils;

import jxl.JXLException;
import x7.p2_2;
import x7.q2_2;

import jxl.write.WriteException;

public abstract class SheetExporter extends LookupCache {
    /**
     * Assigned in write just before writeRows runs, so writeHeader, writeRows and the hooks can
     * use it only while write is running.
     */
    public p2_2 sheet;
    /**
     * List position is the sheet column index used for merges, headers and cells.
     */
    public final ArrayList<ColumnSpec> columns = new ArrayList<ColumnSpec>();
    public final File file;
    public final String sheetName;
    /**
     * Null until initCursor runs, so addRow before that throws NullPointerException; writeRows
     * closes it after the last record.
     */
    public MatrixCursor cursor;
    /**
     * Maps a FieldType to an inner map from format pattern to the w7.l_2 built for that pattern;
     * ftString columns get no entry.
     */
    public final HashMap formats = new HashMap();

    /**
     * Zero-based sheet row that the next write targets. Starting from 0, writeHeader leaves it at
     * 3, and writeRows leaves row 3 empty, puts the column headers on row 4 and the first record
     * on row 5, unless onHeaderWritten moves it.
     */
    public int rowIndex = 0;

    public SheetExporter(File outputFile, String sheetName) {
        this.file = outputFile;
        this.sheetName = sheetName;
    }

    public final void addColumn(ColumnSpec column) {
        columns.add(column);
    }

    public final void addRow(Object... cells) {
        cursor.addRow(cells);
    }

    /**
     * If an old file exists and cannot be deleted, the method returns without writing anything and
     * without an exception.
     */
    public final void write() throws IOException, JXLException {
        if (file.exists() && !file.delete()) {
            return;
        }
        // one cell format per field type and format pattern
        for (int i = 0; i < columns.size(); ++i) {
            final ColumnSpec column = columns.get(i);
            if (column.fieldType == FieldType.ftString) {
                continue;
            }
            final String s = column.formatPattern;
            if (column.fieldType == FieldType.ftNumber) {
                if (!formats.containsKey(FieldType.ftNumber)) {
                    formats.put(FieldType.ftNumber, new HashMap());
                }
                // Columns that share a pattern share one format object; two number columns with
                // pattern 0.00 create a single entry.
                if (!((Map) formats.get(FieldType.ftNumber)).containsKey(s)) {
                    final w7.l_2 format = new w7.l_2(new jxl.write.NumberFormat(s));
                    ((Map) formats.get(FieldType.ftNumber)).put(s, format);
                }
                continue;
            }
            // Only number, date and date-time columns get formats; any other type falls through
            // here with none.
            if (column.fieldType != FieldType.ftDate && column.fieldType != FieldType.ftDateTime) {
                continue;
            }
            // Date and date-time columns use separate inner maps keyed by their own fieldType, so
            // the same pattern can be built twice, once for each type.
            if (!formats.containsKey(column.fieldType)) {
                formats.put(column.fieldType, new HashMap());
            }
            if (!((Map) formats.get(column.fieldType)).containsKey(s)) {
                final w7.l_2 format = new w7.l_2(new jxl.write.DateFormat(s));
                // If t throws WriteException, the format is still stored, just without that
                // setting.
                try {
                    format.t(jxl.format.Alignment.CENTRE);
                } catch (WriteException ex) {
                }
                ((Map) formats.get(column.fieldType)).put(s, format);
            }
        }
        // Everything after this runs inside try/finally, so l and g are called on the workbook
        // even when writeRows throws.
        final q2_2 workbook = AppUtils.createWorkbook(file);
        try {
            final o7.i_2 settings = new o7.i_2();
            settings.m = "Cp1252";
            sheet = workbook.h(sheetName);
            writeRows();
        } finally {
            workbook.l();
            workbook.g();
        }
    }

    /**
     * Each ColumnSpec.columnName is looked up against these names with getColumnIndex, and addRow
     * must pass one value per name.
     */
    public final void initCursor(String[] columnNames) {
        cursor = new MatrixCursor(columnNames);
    }

    /**
     * Writes three label and value rows into columns 0 and 1, all with one left-aligned format:
     * the version with the fixed value 1, the profile's full display name and the profile's user
     * name. The method is not final, so a subclass can replace the whole block; writeRows relies
     * on rowIndex already pointing past it.
     */
    public void writeHeader() {
        final w7.m_2 font = new w7.m_2(10);
        final w7.l_2 header = new w7.l_2(font);
        try {
            header.t(jxl.format.Alignment.LEFT);
        } catch (WriteException e) {
        }

        // Version row (always first)
        AppHelpers.writeStyledStringValue(sheet, 0, rowIndex, VMApp.currentApp.getString(R.string.versao1), header);
        AppHelpers.writeStyledStringValue(sheet, 1, rowIndex, "1", header);
        ++rowIndex;

        VMApp.currentApp.getApplicationContext();
        final int _blue = PdfShareUtils.blueColor;
        final CompanyProfile profile = CompanyProfile.current();

        // Representada row (always second)
        AppHelpers.writeStyledStringValue(sheet, 0, rowIndex, VMApp.currentApp.getString(R.string.representada1), header);
        AppHelpers.writeStyledStringValue(sheet, 1, rowIndex, profile.getFullDisplayName(), header);
        ++rowIndex;

        AppHelpers.writeStyledStringValue(sheet, 0, rowIndex, VMApp.currentApp.getString(R.string.vendedor), header);
        AppHelpers.writeStyledStringValue(sheet, 1, rowIndex, profile.userName, header);
        ++rowIndex;
    }

    public final void writeRows() {
        writeHeader();
        // Leaves one empty row between the header block and the column headers.
        ++rowIndex;
        // Runs with rowIndex on the column-header row; a subclass that writes rows here must
        // advance rowIndex, or the headers overwrite them.
        onHeaderWritten();
        for (int i = 0; i < columns.size(); i++) {
            final int mergeSpan = columns.get(i).mergeSpan;
            // Zero and negative spans are skipped; each positive span goes to sheet.e together
            // with the column index.
            if (mergeSpan > 0) {
                sheet.e(i, mergeSpan);
            }
        }

        // The three header formats share one font object and differ only in alignment; the one
        // named bold is set to RIGHT.
        w7.m_2 font = new w7.m_2(10);
        final w7.l_2 plain = new w7.l_2(font);
        try {
            plain.t(jxl.format.Alignment.LEFT);
        } catch (WriteException ex) {
        }
        final w7.l_2 bold = new w7.l_2(font);
        try {
            bold.t(jxl.format.Alignment.RIGHT);
        } catch (WriteException ex) {
        }
        final w7.l_2 centered = new w7.l_2(font);
        try {
            centered.t(jxl.format.Alignment.CENTRE);
        } catch (WriteException ex) {
        }

        for (int i2 = 0; i2 < columns.size(); ++i2) {
            final ColumnSpec col = columns.get(i2);
            // alignmentCode results 0, 1 and 2 choose left, centre and right; any other result
            // writes no header cell for that column.
            switch (SqlUtils.alignmentCode(col.alignment)) {
                case 0: {
                    AppHelpers.writeStyledStringValue(sheet, i2, rowIndex, col.header, plain);
                    break;
                }
                case 1: {
                    AppHelpers.writeStyledStringValue(sheet, i2, rowIndex, col.header, centered);
                    break;
                }
                case 2: {
                    AppHelpers.writeStyledStringValue(sheet, i2, rowIndex, col.header, bold);
                    break;
                }
            }
        }

        // With no cursor, no records are written, but onRowsWritten still runs; an empty cursor
        // fails moveToFirst and is only closed.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Incremented before the cells are written, so the first record lands one row
                    // below the column headers.
                    ++rowIndex;
                    for (int columnIndex = 0; columnIndex < columns.size(); ++columnIndex) {
                        final ColumnSpec column = columns.get(columnIndex);
                        final String formatPattern = column.formatPattern;
                        if (column.mode == 1) {
                            final int currentRow = rowIndex;
                            // The case labels are FieldType ordinals: case 2 uses the ftNumber
                            // formats, 3 ftDate and 4 ftDateTime, and an ordinal with no case
                            // writes no cell.
                            switch (column.fieldType.ordinal()) {
                                case 0: {

                                    // An empty columnName writes an empty string without
                                    // consulting the cursor.
                                    if (column.columnName
                                            .length() > 0) {
                                        final String str =
                                                cursor
                                                        .getString(
                                                                cursor
                                                                        .getColumnIndex(
                                                                                (column.columnName)));
                                        String _str = str;
                                        // A null from getString is written as an empty string.
                                        if (_str == null) {
                                            _str = "";
                                        }
                                        AppHelpers.writeStringValue(sheet, columnIndex, currentRow, _str);
                                    } else {
                                        AppHelpers.writeStringValue(sheet, columnIndex, currentRow, "");
                                    }
                                    break;
                                }
                                case 2: {
                                    // An empty pattern writes the raw double; otherwise the format
                                    // that write built for this pattern is used, and it exists
                                    // because both steps read the same column spec.
                                    if (formatPattern.length() == 0) {
                                        final double d = cursor
                                                .getDouble(
                                                        cursor
                                                                .getColumnIndex(
                                                                        (column.columnName)));
                                        AppHelpers.writeDoubleValue(sheet, columnIndex, currentRow, d);
                                        break;
                                    }
                                    final double fv = cursor
                                            .getDouble(
                                                    cursor
                                                            .getColumnIndex(
                                                                    (column.columnName)));
                                    final u7.d_2 f = ((u7.d_2) ((Map) formats.get(
                                            FieldType.ftNumber)).get(formatPattern));
                                    AppHelpers.writeStyledDoubleValue(sheet, columnIndex, currentRow, fv, f);
                                    break;
                                }
                                case 3: {
                                    // missing or unparsable dates fall back to the current date
                                    Date dv = new Date();
                                    final String value = cursor
                                            .getString(
                                                    cursor
                                                            .getColumnIndex(
                                                                    (column.columnName)));
                                    final DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                    try {
                                        // A null value throws inside the try and an empty one
                                        // skips parsing; both keep the current date set above.
                                        if (!value.isEmpty()) {
                                            dv = format.parse(value);
                                        }
                                    } catch (Exception ex2) {
                                    }
                                    final u7.d_2 cell = ((u7.d_2) ((Map) formats.get(
                                            FieldType.ftDate)).get(formatPattern));
                                    AppHelpers.writeDateValue(sheet, columnIndex, currentRow, dv,
                                            cell);
                                    break;

                                }
                                case 4: {
                                    Date dv = new Date();
                                    final String value = cursor
                                            .getString(
                                                    cursor
                                                            .getColumnIndex(
                                                                    (column.columnName)));
                                    // A null value fails on length() inside the try, and any parse
                                    // failure is swallowed, so both cases write the current date.
                                    try {
                                        // ten characters means a date without a time part
                                        dv = new SimpleDateFormat(value.length() == 10 ? "yyyy-MM-dd" : "yyyy-MM-dd'T'HH:mm:ssz")
                                                .parse(value);
                                    } catch (Exception ex3) {
                                    }
                                    final u7.d_2 f = ((u7.d_2) ((Map) formats.get(
                                            FieldType.ftDateTime)).get(formatPattern));
                                    AppHelpers.writeDateValue(sheet, columnIndex, currentRow, dv,
                                            f);
                                    break;
                                }
                            }
                        } else {
                            // readValue must return the class each case casts to, String, Double
                            // or Date; any other class throws ClassCastException.
                            final Object value2 = readValue(cursor, (column));
                            final int currentRow = rowIndex;
                            switch (column.fieldType.ordinal()) {
                                case 0: {
                                    final String stringValue = (String) value2;
                                    AppHelpers.writeStringValue(sheet, columnIndex, currentRow, stringValue);
                                    break;
                                }
                                case 2: {
                                    if (formatPattern.length() == 0) {
                                        final Double dv2 = (Double) value2;
                                        AppHelpers.writeDoubleValue(sheet, columnIndex, currentRow, dv2);
                                        break;
                                    }
                                    final Double dv2 = (Double) value2;
                                    final u7.d_2 f2 = ((u7.d_2) ((Map) formats.get(
                                            FieldType.ftNumber)).get(formatPattern));
                                    AppHelpers.writeStyledDoubleValue(sheet, columnIndex, currentRow, dv2, f2);
                                    break;
                                }
                                case 3: {
                                    final Date dateValue = (Date) value2;
                                    final u7.d_2 cell = ((u7.d_2) ((Map) formats.get(
                                            FieldType.ftDate)).get(formatPattern));
                                    AppHelpers.writeDateValue(sheet, columnIndex, currentRow, dateValue, cell);
                                    break;
                                }
                                case 4: {
                                    final Date dateValue = (Date) value2;
                                    final u7.d_2 f = ((u7.d_2) ((Map) formats.get(
                                            FieldType.ftDateTime)).get(formatPattern));
                                    AppHelpers.writeDateValue(sheet, columnIndex, currentRow, dateValue, f);
                                    break;
                                }
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
            // Closed after the records, whether or not there were any.
            cursor.close();
        }
        // Called after the data rows, with rowIndex on the last row written.
        onRowsWritten();
    }

    public void onHeaderWritten() {
    }

    public void onRowsWritten() {
    }

    /**
     * Supplies the values for columns whose mode is not 1; the cursor passed in is already on the
     * current record.
     */
    public abstract Object readValue(MatrixCursor cursor, ColumnSpec columnSpec);

}
