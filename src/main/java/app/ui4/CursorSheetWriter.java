/*
 * Exports the rows of an Android Cursor into one spreadsheet sheet. Subclasses supply the column
 * list, computed cell values and sheet setup through three abstract hooks. open drives the whole
 * run: it moves any existing file aside, calls defineColumns, builds one shared cell format per
 * number or date pattern and calls prepareSheet. It then writes a header row through
 * applyColumnFormats and the data rows through writeRows, and finishes with the workbook calls in
 * its finally block. Columns in mode 1 are copied straight from the cursor by name; other columns
 * take formatValue's result. The lookup helpers keep per-id caches of Brand, PriceTable, Company,
 * PaymentMethod and PaymentTerms records.
 */
package app.ui4;

import android.database.Cursor;

import app.db.Brand;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PaymentMethod;
import app.db.PaymentTerms;
import app.db.PriceTable;
import app.helpers.AppHelpers;
import app.report2.ColumnSpec;
import app.report2.FieldType;
import app.sql.SqlUtils;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import o7.i_2;
import jxl.format.Alignment;
import jxl.write.NumberFormat;
import w7.l_2;
import w7.m_2;
import jxl.JXLException;
import x7.p2_2;
import x7.q2_2;
import jxl.write.WriteException;
import app.util2.k_2;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public abstract class CursorSheetWriter {

    /**
     * ColumnSpec entries filled by defineColumns. A column's index in this list is also its sheet
     * column index, both in the header row and in every data row.
     */
    public final ArrayList columns = new ArrayList();

    /** Cell formats by field type and format pattern. */
    public final HashMap columnFormats = new HashMap();

    /** Number format pattern. */
    public final String numberPattern = "#,###,##0.0##";

    /** Number format pattern with two fixed decimals. */
    public final String decimalPattern = "#,###,##0.00#";

    /** Default to-string date conversion pattern. */
    public final String datePattern = VMApp
            .context
            .getString(R.string.dd_mm_yyyy);

    public CompanyProfile options;

    /** Spreadsheet file. */
    public File file;

    /** Spreadsheet sheet name. */
    public String sheetName = "";

    public int rowIndex = 0;

    /** Spreadsheet writer. */
    public p2_2 sheetWriter;

    public String yesFlag = "S";

    /** Source data provider. */
    public Cursor cursor;

    /** Database interface. */
    public DatabaseHelper database;

    /**
     * Lookup caches keyed by boxed id: entryCache holds Brand, infoCache PriceTable,
     * transactionCache Company, saleCache PaymentMethod, balanceCache PaymentTerms, parentCache
     * PaymentTitle (TableSpec). Missing
     * records are cached as empty objects, so each id hits the database at most once; nothing in
     * this class clears them.
     */
    public final HashMap entryCache       = new HashMap();
    public final HashMap transactionCache = new HashMap();
    public final HashMap saleCache        = new HashMap();
    public final HashMap balanceCache     = new HashMap();
    public final HashMap parentCache      = new HashMap();
    public final HashMap infoCache        = new HashMap();

    public CursorSheetWriter() {
    }

    /**
     * Ids above zero are looked up once and cached, with an empty Brand standing in for a missing
     * record. An id of zero or below is never cached: each call builds a fresh Brand from
     * noBrandDescription and otherwise zero and empty values. For example, brandId 0 returns a new
     * object on every call, while brandId 5 returns the same object every time.
     */
    public final Brand entryFor(final DatabaseHelper database,
            final long brandId,
            final String noBrandDescription) {
        if (brandId > 0L) {
            if (entryCache.containsKey(brandId)) return
                (Brand) entryCache.get(brandId);
            Brand brand = database.getMarca(brandId);
            if (brand == null) brand = new Brand();
            entryCache.put(brandId, brand);
            return brand;
        } else {
            return new Brand(0L, 0L, "", noBrandDescription,
                    "", "", "", "", "", "");
        }
    }

    /**
     * Unlike entryFor, every id, including zero or negative ones, goes through the cache and the
     * database. A null result is cached as an empty PriceTable, so later calls with the same id
     * return that same object without querying again.
     */
    public final PriceTable infoFor(final long priceTableId, final DatabaseHelper database) {
        if (infoCache.containsKey(priceTableId)) return
            (PriceTable) infoCache.get(priceTableId);
        PriceTable table = database.getPriceTable(priceTableId);
        if (table == null) table = new PriceTable();
        infoCache.put(priceTableId, table);
        return table;
    }

    /**
     * The first call for an id queries getEmpresa. Every later call returns the cached instance,
     * including the empty Company stored when the query returned null.
     */
    public final Company transactionFor(final long companyId, final DatabaseHelper database) {
        
        if (transactionCache.containsKey(companyId)) {
            return (Company) transactionCache.get(companyId);
        }
        
        Company company = database.getEmpresa(companyId);
        if (company == null) {
            company = new Company();
        }
        
        transactionCache.put(companyId, company);
        return company;
    }

    /**
     * The cached object is shared, so any change a caller makes to the returned PaymentMethod is
     * seen by every later call with the same id.
     */
    public final PaymentMethod saleFor(final long methodId, final DatabaseHelper database) {
        if (saleCache.containsKey(methodId)) return
            (PaymentMethod) saleCache.get(methodId);
        
        PaymentMethod method = database.loadPaymentMethod(methodId);
        if (method == null) method = new PaymentMethod();
        
        saleCache.put(methodId, method);
        return method;
    }

    /**
     * An empty PaymentTerms stands in for a missing row, so a failed lookup is remembered and not
     * retried for that id.
     */
    public final PaymentTerms balanceFor(final long conditionId, final DatabaseHelper database) {
        
        if (balanceCache.containsKey(conditionId)) {
            return (PaymentTerms) balanceCache.get(conditionId);
        }
        
        PaymentTerms condition = database.getPaymentConditionById(conditionId);
        if (condition == null) {
            condition = new PaymentTerms();
        }
        
        balanceCache.put(conditionId, condition);
        return condition;
    }

    /**
     * Must fill columns. open calls it before building the formats, so every pattern a column
     * declares here gets a cached format.
     */
    public abstract void defineColumns();

    /**
     * Supplies the value for columns whose mode is not 1. writeRows calls it with the cursor
     * already on the current row, once per such column for every row.
     */
    public abstract String formatValue(ColumnSpec columnSpec);

    /**
     * Runs after the format caches are built and before the workbook is created and sheetName and
     * cursor are read, so values set here apply to this export.
     */
    public abstract void prepareSheet();

    public final void open() throws IOException, JXLException {
        // An existing file is renamed to a new unique temp name in the same directory, so the
        // workbook is written at a free path. If the rename fails, the method returns before any
        // hook runs and nothing is written.
        if (file.exists()) {
            final File temp = File.createTempFile(file.getName(), "", file.getParentFile());
            if (!file.renameTo(temp)) return;
        }

        defineColumns();

        // Builds columnFormats: string columns need no format. Number and date columns get one
        // format object per distinct formatPattern, which is then reused. For example, three
        // number columns using the same pattern share a single entry under FieldType.ftNumber.
        for (Iterator it = columns.iterator(); it.hasNext();) {
            final ColumnSpec column = (ColumnSpec) it.next();
            if (column.fieldType == FieldType.ftString) continue;
            if (column.fieldType == FieldType.ftNumber) {
                if (!columnFormats.containsKey(FieldType.ftNumber)) {
                    columnFormats.put(FieldType.ftNumber, new HashMap());
                }
                // The inner map is keyed by the pattern text, so writeRows must look formats up
                // with exactly the same formatPattern string.
                if (!((HashMap) columnFormats.get(FieldType.ftNumber)).containsKey(column.formatPattern)) {
                    final l_2 format = new l_2(new NumberFormat(column.formatPattern));
                    ((HashMap) columnFormats.get(FieldType.ftNumber)).put(column.formatPattern, format);
                }
            }
            if (column.fieldType == FieldType.ftDate) {
                if (!columnFormats.containsKey(FieldType.ftDate)) {
                    columnFormats.put(FieldType.ftDate, new HashMap());
                }
                if (!((HashMap) columnFormats.get(FieldType.ftDate)).containsKey(column.formatPattern)) {
                    final l_2 format = new l_2(new jxl.write.DateFormat(column.formatPattern));
                    // A failure applying Alignment.CENTRE is ignored; the date format is still cached.
                    try {
                        format.t(Alignment.CENTRE);
                    } catch (WriteException nosuchcodeexception) {
                    }
                    ((HashMap) columnFormats.get(FieldType.ftDate)).put(column.formatPattern, format);
                }
            }
        }

        prepareSheet();

        final q2_2 workBook = k_2.q(file);

        // The finally block runs the workbook's l and g calls even when sheet creation or row
        // writing throws.
        try {
            final i_2 parseContext = new i_2();

            parseContext.m = "Cp1252";

            // applyColumnFormats and writeRows both write through sheetWriter, so it must be
            // assigned before either runs.
            sheetWriter = workBook.h(sheetName);
            applyColumnFormats();
            writeRows();

        } finally {
            workBook.l();
            workBook.g();
        }
    }

    /**
     * Writes a text cell.
     *
     * @param targetCol target column number
     * @param targetRow target row number
     * @param value the string to write
     */
    public final void writeText(final int targetCol,
            final int targetRow,
            final String value) {
        AppHelpers.writeStringValue(sheetWriter, targetCol, targetRow, value);
    }

    /**
     * Writes the header row at row 0 using each column's header text and alignment. Before that,
     * each column with a positive mergeSpan passes its index and span to sheetWriter.e.
     */
    public final void applyColumnFormats() {
        for (int i = 0; i < columns.size(); i++) {
            final ColumnSpec spec = (ColumnSpec) columns.get(i);
            if (spec.mergeSpan > 0) sheetWriter.e(i, spec.mergeSpan);
        }

        // All three header formats are built on one shared m_2 instance and differ only in
        // alignment.
        final m_2 reusedPool = new m_2(10);

        final l_2 format = new l_2(reusedPool);
        try {
            format.t(Alignment.LEFT);
        } catch (WriteException nosuchcodeexception) {
        }

        final l_2 centeredFormat = new l_2(reusedPool);
        try {
            centeredFormat.t(Alignment.RIGHT);
        } catch (WriteException nosuchcodeexception) {
        }

        final l_2 justifiedFormat = new l_2(reusedPool);
        try {
            justifiedFormat.t(Alignment.CENTRE);
        } catch (WriteException nosuchcodeexception) {
        }

        for (int i = 0; i < columns.size(); i++) {
            final ColumnSpec spec = (ColumnSpec) columns.get(i);
            // Alignment ordinal 0 uses Alignment.LEFT, 1 uses Alignment.CENTRE and 2 uses
            // Alignment.RIGHT; any other alignment leaves that header cell empty.
            switch (SqlUtils.ordinal(spec.alignment)) {
                case 0:
                    AppHelpers.writeStyledStringValue(sheetWriter,
                            i, 0, spec.header, format);
                    break;
                case 1:
                    AppHelpers.writeStyledStringValue(sheetWriter,
                            i, 0, spec.header, justifiedFormat);
                    break;
                case 2:
                    AppHelpers.writeStyledStringValue(sheetWriter,
                            i, 0, spec.header, centeredFormat);
                    break;
                default:
            }
        }
    }

    /**
     * Writes one sheet row per cursor row starting at row 1, because targetRow is incremented
     * before the first row and row 0 holds the headers. For example, a cursor with three rows
     * fills rows 1 to 3. A null cursor writes nothing. A non-null cursor is closed afterwards,
     * even when it has no rows.
     */
    public final void writeRows() {
        int targetRow = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    targetRow++;

                    for (int i = 0; i < columns.size(); i++) {
                        final ColumnSpec spec = (ColumnSpec) columns.get(i);
                        // Mode 1 reads the value straight from the cursor; other modes ask formatValue.
                        if (spec.mode == 1) {
                            // The cell kind follows the FieldType ordinal: 0 and 1 are written as
                            // text, 2 as a number and 3 as a date. Any other ordinal leaves the
                            // cell empty.
                            switch (spec.fieldType.ordinal()) {
                                case 0:
                                    // A blank columnName writes an empty string, and a null column
                                    // value is also written as an empty string.
                                    if (spec.columnName.length() > 0) {
                                        writeText(i, targetRow, cursor.getString(cursor.getColumnIndex(spec.columnName)) != null ? cursor.getString(cursor.getColumnIndex(spec.columnName)) : "");
                                    } else {
                                        writeText(i, targetRow, "");
                                    }
                                    break;
                                case 1:
                                    if (spec.columnName.length() > 0) {
                                        // The long value is written as its decimal text, not as a
                                        // numeric cell.
                                        writeText(i, targetRow, String.valueOf(cursor.getLong(cursor.getColumnIndex(spec.columnName))));
                                    } else {
                                        writeText(i, targetRow, "");
                                    }
                                    break;
                                case 2:
                                    // An empty pattern writes a plain number. Otherwise the format
                                    // that open cached for that pattern is applied, so open must
                                    // have built columnFormats first.
                                    if (spec.formatPattern.length() == 0) {
                                        AppHelpers.writeDoubleValue(sheetWriter, i, targetRow, cursor.getDouble(cursor.getColumnIndex(spec.columnName)));
                                    } else {
                                        AppHelpers.writeStyledDoubleValue(sheetWriter, i, targetRow, cursor.getDouble(cursor.getColumnIndex(spec.columnName)), (u7.d_2) ((HashMap) columnFormats.get(FieldType.ftNumber)).get(spec.formatPattern));
                                    }
                                    break;
                                case 3:
                                    // Starts from the current time, and that value is written when
                                    // the column text is null, empty or not in yyyy-MM-dd form,
                                    // because any parse failure is swallowed. Text in yyyy-MM-dd
                                    // form parses to midnight of that day in the default time
                                    // zone.
                                    Date dateValue = new Date();
                                    String s = cursor.getString(cursor.getColumnIndex(spec.columnName));
                                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

                                    try {
                                        if (!s.isEmpty()) {
                                            dateValue = dateFormat.parse(s);
                                        }
                                    } catch (Exception e) {
                                    }

                                    AppHelpers.writeDateValue(sheetWriter, i, targetRow, dateValue, (u7.d_2) ((HashMap) columnFormats.get(FieldType.ftDate)).get(spec.formatPattern));
                                    break;
                                default:
                            }
                        } else {
                            // formatValue is called once per column per row, before the switch, so
                            // it also runs for field types that end up writing nothing.
                            final String value = formatValue(spec);
                            switch (spec.fieldType.ordinal()) {
                                case 0:
                                    writeText(i, targetRow, value);
                                    break;
                                case 1:
                                    writeText(i, targetRow, value.toString());
                                    break;
                                case 2:
                                    if (spec.formatPattern.length() == 0) {
                                        AppHelpers.writeDoubleValue(sheetWriter, i, targetRow, ((Double) (Object) value).doubleValue());
                                    } else {
                                        AppHelpers.writeStyledDoubleValue(sheetWriter, i, targetRow, ((Double) (Object) value).doubleValue(), (u7.d_2) ((HashMap) columnFormats.get(FieldType.ftNumber)).get(spec.formatPattern));
                                    }
                                    break;
                                case 3:
                                    Date dateValue = new Date();
                                    String s = cursor.getString(cursor.getColumnIndex(spec.columnName));
                                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

                                    try {
                                        if (!s.isEmpty()) {
                                            dateValue = dateFormat.parse(s);
                                        }
                                    } catch (Exception e) {
                                    }

                                    AppHelpers.writeDateValue(sheetWriter, i, targetRow, (Date) (Object) value, (u7.d_2) ((HashMap) columnFormats.get(FieldType.ftDate)).get(spec.formatPattern));
                                    break;
                                default:
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }
}
