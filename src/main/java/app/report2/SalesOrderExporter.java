/*
 * Exports one sales order to a spreadsheet file. export defines the order and item columns, builds
 * shared cell styles with registerFormats, opens one cursor for the order row and one for its item
 * rows, then creates the workbook and hands control to writeSheet. writeSheet writes a company and
 * seller header, then for each section calls writeColumnTitles and writeRows, and all of these
 * advance the shared rowIndex. writeRows takes each cell either straight from the cursor or
 * through the inherited load methods, keyed by ids in the row, and closes its cursor when it is
 * done.
 */
package app.report2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.helpers.AppHelpers;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.SalesOrder;
import app.ui2.PdfShareUtils;
import app.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.sql.SqlUtils;

import app.util.SqlBuilder;

import x7.p2_2;
import x7.q2_2;
import jxl.write.WriteException;

public final class SalesOrderExporter extends LookupCache {
    /**
     * Each list holds ColumnSpec entries, and a spec's position in its list is the sheet column
     * index used by both writeColumnTitles and writeRows.
     */
    public final ArrayList orderColumns = new ArrayList();
    public final ArrayList itemColumns = new ArrayList();
    /**
     * Maps a FieldType to a map from format pattern to cell style. registerFormats fills it and
     * writeRows reads it. registerFormats only ever adds ftNumber and ftDate keys.
     */
    public final HashMap cellFormats = new HashMap();
    public final File outputFile;
    /**
     * Both cursors are opened by export and closed by writeRows after their rows are written.
     */
    public Cursor orderCursor;
    public Cursor itemCursor;
    public String sheetName = "";
    /**
     * Next sheet row, shared by writeSheet, writeColumnTitles and writeRows. Titles go on the
     * current row, and writeRows advances the row before each data row.
     */
    public int rowIndex = 0;
    /**
     * Only orderId is read from it, as the bound parameter of both queries.
     */
    public final SalesOrder pedido;
    public final DatabaseHelper dbHelper;
    /**
     * Assigned in export before writeSheet runs. Every write helper in this class goes through it.
     */
    public p2_2 sheet;
    /**
     * Only read by isSpecialColumn.
     */
    public boolean initialized;

    /**
     * Only stores the arguments and the localized sheet name. No file or database work happens
     * until export is called.
     */
    public SalesOrderExporter(SalesOrder pedido, DatabaseHelper dbHelper, File outputFile) {
        this.pedido = pedido;
        this.dbHelper = dbHelper;
        this.outputFile = outputFile;
        this.sheetName = VMApp.currentApp.getString(R.string.pedido);
    }
    // Value columns whose cells are left blank while initialized is set
    public final boolean isSpecialColumn(ColumnSpec columnSpec) {
        // While initialized is false, every column counts as ordinary and is written.
        if(!initialized)
            return false;

        // The list is rebuilt on every call. Repeated names such as vlr_desc and vlr_custo do not
        // change the contains result. Matching is by columnName alone, so the list applies to
        // order and item columns alike.
        ArrayList specialColumns = new ArrayList();
        specialColumns.add("vlr_bruto");
        specialColumns.add("perc_desc");
        specialColumns.add("vlr_desc");
        specialColumns.add("obs_pedido");
        specialColumns.add("tipo_ped");
        SqlBuilder.addAll(specialColumns,"status_ped","status_frete","vlr_custo","vlr_comissao");
        SqlBuilder.addAll(specialColumns,"vlr_lucro","vlr_total","vlr_unit","vlr_desc");
        SqlBuilder.addAll(specialColumns,"vlr_custo","vlr_comissao","vlr_lucro","vlr_final");
        return specialColumns.contains(columnSpec.columnName);
    }
    public final void export() throws IOException, jxl.JXLException {
        File file = this.outputFile;
        // Proceeds only when the target is absent or was deleted. If delete fails, the method
        // returns without writing and the old file stays.
        if (!file.exists() || file.delete()) {
            // Order section. The order of the add calls fixes the column layout, so moving a call
            // moves its column.
            ArrayList arrayList = this.orderColumns;
            String s = VMApp.currentApp.getString(R.string.nro_venda);
            arrayList.add(new ColumnSpec("nro_pedido", FieldType.ftString,s,15));
            s = VMApp.currentApp.getString(R.string.cadastro);
            // Both date columns use the same dateFormat pattern, so registerFormats builds a
            // single date style for the two of them.
            arrayList.add(new ColumnSpec("dt_cadastro", FieldType.ftDate, dateFormat, s, 15, 2));
            s = VMApp.currentApp.getString(R.string.emissao_2);
            arrayList.add(new ColumnSpec("dt_pedido", FieldType.ftDate, dateFormat, s, 15, 2));
            s = VMApp.currentApp.getString(R.string.cod_cliente);
            // COL_ names are not columns of the order query. writeRows matches them in its lookup
            // switch and resolves them through the ids the query selects.
            arrayList.add(new ColumnSpec(15, "COL_REF_EMPRESA", s));
            s = VMApp.currentApp.getString(R.string.nome_cliente);
            arrayList.add(new ColumnSpec(30, "COL_NOME", s));
            s = VMApp.currentApp.getString(R.string.cod_forma_cob);
            arrayList.add(new ColumnSpec(15, "COL_REF_FORMA_COBRANCA", s));
            s = VMApp.currentApp.getString(R.string.forma_de_cobranca);
            arrayList.add(new ColumnSpec(30, "COL_DS_FORMA_COBRANCA", s));
            s = VMApp.currentApp.getString(R.string.cod_cond_pagto);
            arrayList.add(new ColumnSpec(15, "COL_REF_COND_PAGTO", s));
            s = VMApp.currentApp.getString(R.string.condicao_de_pagto);
            arrayList.add(new ColumnSpec(30, "COL_DS_COND_PAGTO", s));
            s = VMApp.currentApp.getString(R.string.vlr_bruto);
            // Money and percent columns use "#,###,##0.00#", which shows two to three decimals
            // with grouping.
            arrayList.add(new ColumnSpec("vlr_bruto", FieldType.ftNumber,"#,###,##0.00#",s,15, 3));
            s = VMApp.currentApp.getString(R.string.perc_desconto);
            arrayList.add(new ColumnSpec("perc_desc", FieldType.ftNumber,"#,###,##0.00#",s,15,3));
            s = VMApp.currentApp.getString(R.string.vlr_desconto);
            arrayList.add(new ColumnSpec("vlr_desc", FieldType.ftNumber,"#,###,##0.00#", s,15,3));
            s = VMApp.currentApp.getString(R.string.observacoes);
            arrayList.add(new ColumnSpec("obs_pedido", FieldType.ftString,s,30));
            s = VMApp.currentApp.getString(R.string.pedido_orcamento);
            arrayList.add(new ColumnSpec("tipo_ped", FieldType.ftString,s,15));
            s = VMApp.currentApp.getString(R.string.status_faturado);
            arrayList.add(new ColumnSpec("status_ped", FieldType.ftString,s,15));
            s = VMApp.currentApp.getString(R.string.status_frete);
            arrayList.add(new ColumnSpec("status_frete",FieldType.ftString,s,15));
            s = VMApp.currentApp.getString(R.string.Vlr_comissao);
            arrayList.add(new ColumnSpec("vlr_comissao",FieldType.ftNumber,"#,###,##0.00#",s,15, 3));
            s = VMApp.currentApp.getString(R.string.vlr_total);
            arrayList.add(new ColumnSpec("vlr_total",FieldType.ftNumber,"#,###,##0.00#",s,15,3));
            // Item section. It is written below the order section with its own title row.
            ArrayList arrayList2 = this.itemColumns;
            s = VMApp.currentApp.getString(R.string.cod_produto);
            arrayList2.add(new ColumnSpec(15, "COL_REF_PRODUTO",s));
            s = VMApp.currentApp.getString(R.string.desc_produto);
            arrayList2.add(new ColumnSpec(30,"COL_DS_PRODUTO",s));
            s = VMApp.currentApp.getString(R.string.qtde);
            // qtde alone uses "#,###,##0.0##". After both registerFormats calls, the ftNumber map
            // therefore holds two styles: this one, and the two-decimal one shared by every other
            // number column.
            arrayList2.add(new ColumnSpec("qtde",FieldType.ftNumber,"#,###,##0.0##",s,15,3));
            s = VMApp.currentApp.getString(R.string.vlr_unit);
            arrayList2.add(new ColumnSpec("vlr_unit",FieldType.ftNumber,"#,###,##0.00#",s,15,3));
            s = VMApp.currentApp.getString(R.string.vlr_desconto);
            arrayList2.add(new ColumnSpec("vlr_desc",FieldType.ftNumber,"#,###,##0.00#",s,15,3));
            s = VMApp.currentApp.getString(R.string.Vlr_comissao);
            arrayList2.add(new ColumnSpec("vlr_comissao",FieldType.ftNumber,"#,###,##0.00#",s,15,3));
            s = VMApp.currentApp.getString(R.string.vlr_final);
            arrayList2.add(new ColumnSpec("vlr_final",FieldType.ftNumber,"#,###,##0.00#",s,15,3));
            // Styles must exist before writeRows looks them up by pattern, so this has to run
            // before writeSheet.
            this.registerFormats(arrayList);
            this.registerFormats(arrayList2);
    // Same object as the field. The load calls in writeRows use the field itself.
    DatabaseHelper dbHelper = this.dbHelper;
            SQLiteDatabase orderDb = dbHelper.getReadableDatabase();
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT\n");
            // vlr_desc is aliased to p.vlr_desc plus p.vlr_desc_unit. idempresa, idcobranca and
            // idcondpagto are selected only so the lookup columns can be resolved.
            sb.append("p.nro_pedido, p.dt_cadastro, p.dt_pedido, p.idempresa, p.idcobranca, p.idcondpagto,  p.vlr_bruto, p.perc_desc, (p.vlr_desc + p.vlr_desc_unit) as  vlr_desc, p.obs_pedido, p.tipo_ped,\n");
            sb.append("p.status_ped , p.status_frete , p.vlr_custo , p.vlr_comissao , p.vlr_lucro , p.vlr_total \n");
            sb.append("FROM \n");
            sb.append("pedidos p \n");
            sb.append("WHERE p.idpedido = ?");
            // The order id is passed as a bound argument, not concatenated into the SQL text.
            this.orderCursor = orderDb.rawQuery(sb.toString(), new String[]{String.valueOf(this.pedido.orderId)});
            SQLiteDatabase itemDb = dbHelper.getReadableDatabase();
            StringBuilder sb2 = new StringBuilder();
            sb2.append("SELECT\n");
            // The item vlr_desc is ite.vlr_desc plus ite.vlr_desc_geral. idmaterial feeds the two
            // product lookup columns.
            sb2.append("ite.idmaterial, ite.idpedido, ite.qtde, ite.vlr_unit, (ite.vlr_desc + ite.vlr_desc_geral) as vlr_desc, ite.vlr_custo, ite.vlr_comissao, ite.vlr_lucro, ite.vlr_final \n");
            sb2.append("FROM \n");
            sb2.append("pedidos_itens ite \n");
            sb2.append("WHERE ite.idpedido = ?");
            // Both cursors stay open until writeRows reaches them inside writeSheet.
            this.itemCursor = itemDb.rawQuery(sb2.toString(), new String[]{String.valueOf(this.pedido.orderId)});
            q2_2 workbook = AppUtils.createWorkbook(file);
            try {
                new o7.i_2().m = "Cp1252";
                // The sheet must be assigned before writeSheet, which writes every cell through
                // it.
                this.sheet = workbook.h(this.sheetName);
                this.writeSheet();
            }
            finally {
                // These two workbook calls sit in finally, so they run even when writeSheet
                // throws.
                workbook.l();
                workbook.g();
            }
        }
    }
    // Builds one cell format per number or date pattern in use
    public final void registerFormats(ArrayList collection) {
        Iterator it = collection.iterator();
        while (true) {
            if (!it.hasNext()) {
                return;
            }
            ColumnSpec next = (ColumnSpec) it.next();
            FieldType type = next.fieldType;
            if (type != FieldType.ftString) {
                FieldType ftNumber = FieldType.ftNumber;
                FieldType ftDate = FieldType.ftDate;
                HashMap hashMap = this.cellFormats;
                String format = next.formatPattern;

                // Creates the inner ftNumber map on first use, then one style per new pattern.
                if (type == ftNumber) {
                    if (!hashMap.containsKey(ftNumber)) {
                        hashMap.put(ftNumber, new HashMap());
                    }
                    if (!((Map) hashMap.get(ftNumber)).containsKey(format)) {
                        w7.l_2 numberFormat = new w7.l_2(new jxl.write.NumberFormat(format));
                        ((Map) hashMap.get(ftNumber)).put(format, numberFormat);
                    }
                }
                // Date styles are also given centred alignment. Number styles get no alignment
                // here.
                if (next.fieldType == ftDate) {
                    if (!hashMap.containsKey(ftDate)) {
                        hashMap.put(ftDate, new HashMap());
                    }
                    if (!((Map) hashMap.get(ftDate)).containsKey(format)) {
                        w7.l_2 dateFormat = new w7.l_2(new jxl.write.DateFormat(format));
                        // If t throws WriteException, the error is ignored and the format is stored
                        // as built.
                        try {
                            dateFormat.t(jxl.format.Alignment.CENTRE);
                        } catch (WriteException e) {
                        }
                        ((Map) hashMap.get(ftDate)).put(format, dateFormat);
                    }
                }
            }
        }
    }
    public final void writeSheet() {
        // A WriteException from t is ignored, and the header style is then used as built.
        w7.m_2 headerFont = new w7.m_2(10);
        w7.l_2 headerStyle = new w7.l_2(headerFont);
        try {
            headerStyle.t(jxl.format.Alignment.LEFT);
        } catch (WriteException e) {}
        VMApp.currentApp.getApplicationContext();
        int blueColor = PdfShareUtils.blueColor;

        CompanyProfile currentCompany = CompanyProfile.current();

                // Row layout starting from rowIndex 0: row 0 holds the company label and name, row
                // 1 the seller label, code and name, row 2 is left blank, row 3 holds the order
                // titles, and order data starts on row 4.
                String s = VMApp.currentApp.getString(R.string.empresa1);
                AppHelpers.writeStyledStringValue(this.sheet, 0, this.rowIndex, s, headerStyle);
                // The company name is passed together with a localized fallback text.
                s = PdfShareUtils.firstNonEmpty(currentCompany.name, VMApp.currentApp.getString(R.string.razao_social_da_empresa_nao_definida));
                AppHelpers.writeStyledStringValue(this.sheet, 1, this.rowIndex,s, headerStyle);
                this.rowIndex = this.rowIndex+1;
                s = VMApp.currentApp.getString(R.string.vendedor);
                AppHelpers.writeStyledStringValue(this.sheet, 0, this.rowIndex, s, headerStyle);
                // The seller code is written as it is, with no fallback text.
                s = currentCompany.userCode;
                AppHelpers.writeStyledStringValue(this.sheet, 1, this.rowIndex, s, headerStyle);
                s = PdfShareUtils.firstNonEmpty(currentCompany.userName, VMApp.currentApp.getString(R.string.nome_do_vendedor_nao_definido));
                AppHelpers.writeStyledStringValue(this.sheet, 2, this.rowIndex,s, headerStyle);
                // Adding 2 leaves one blank row between the header and the order titles.
                this.rowIndex = rowIndex+2;
        this.writeColumnTitles(this.orderColumns);
        this.writeRows(this.orderColumns, this.orderCursor);
        // Example: one order row puts its data on row 4, so the item titles go on row 6 and the
        // items start on row 7. With no order row, rowIndex stays 3 and the item titles land on
        // row 5.
        this.rowIndex = rowIndex+2;
        this.writeColumnTitles(this.itemColumns);
        this.writeRows(this.itemColumns, this.itemCursor);
    }
    /**
     * A null cursor writes nothing. Otherwise the cursor is closed here even when it has no rows,
     * so each cursor can pass through writeRows only once.
     */
    public final void writeRows(ArrayList columns, Cursor cursor) {
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Advancing before the cells puts the first data row just below the titles
                    // that writeColumnTitles left on the current row.
                    this.rowIndex = rowIndex + 1;
                    for (int i = 0; i < columns.size(); i++) {
                        ColumnSpec item = (ColumnSpec) columns.get(i);
                        int mode = item.mode;
                        if (mode == 1) {
                            // Value taken straight from the cursor column
                            String columnName = item.columnName;
                            FieldType fieldType = item.fieldType;
                            if (!isSpecialColumn(item)) {
                                // Ordinals follow the FieldType order: 0 is ftString, 2 is
                                // ftNumber and 3 is ftDate. ftInteger (1) and ftDateTime (4) match
                                // no branch and leave the cell unwritten.
                                int ordinal = fieldType.ordinal();
                                if (ordinal == 0) {
                                    // An empty column name writes an empty cell without reading
                                    // the cursor.
                                    if (columnName.length() > 0) {
                                        String s = cursor.getString(cursor.getColumnIndex(columnName));
                                        DatabaseHelper databaseHelper = DatabaseHelper.instance;
                                        // A SQL NULL comes back as null and is written as an empty
                                        // string.
                                        if (s == null) {
                                            s = "";
                                        }
                                        AppHelpers.writeStringValue(this.sheet, i, this.rowIndex, s);
                                    } else {
                                        AppHelpers.writeStringValue(sheet, i, this.rowIndex, "");
                                    }
                                } else {
                                    if (ordinal != 2) {
                                        if (ordinal == 3) {
                                            // The date starts as the current time. It keeps that
                                            // value when the text is empty, does not parse as
                                            // yyyy-MM-dd, or is null, because isEmpty then throws
                                            // inside the try and the exception is swallowed.
                                            Date date = new Date();
                                            String string = cursor.getString(cursor.getColumnIndex(columnName));
                                            DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                            try {
                                                if (!string.isEmpty()) {
                                                    date = simpleDateFormat.parse(string);
                                                }
                                            } catch (Exception ignored) {
                                            }
                                            String f5 = item.formatPattern;
                                            // The style is looked up by the column's pattern in
                                            // the ftDate map that registerFormats built.
                                            u7.d_2 dateCellFormat = (u7.d_2) ((Map) this.cellFormats.get(FieldType.ftDate)).get(f5);
                                            AppHelpers.writeDateValue(this.sheet, i, this.rowIndex, date, dateCellFormat);
                                        }
                                    } else {
                                        String formatPattern = item.formatPattern;
                                        // With an empty pattern the number is written without any
                                        // style.
                                        boolean noPattern = formatPattern.length() == 0;
                                        if (!noPattern) {
                                            double value = cursor.getDouble(cursor.getColumnIndex(columnName));
                                            u7.d_2 numberCellFormat = (u7.d_2)((Map) this.cellFormats.get(FieldType.ftNumber)).get(formatPattern);
                                            AppHelpers.writeStyledDoubleValue(this.sheet, i, this.rowIndex, value, numberCellFormat);
                                        } else {
                                            double value = cursor.getDouble(cursor.getColumnIndex(columnName));
                                            AppHelpers.writeDoubleValue(this.sheet, i, this.rowIndex, value);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Value resolved through the lookup tables by the row's ids
                            String columnName = item.columnName;

                            // lookupValue starts empty, so a column name that matches no case
                            // below is written as an empty string.
                            String lookupValue = "";
                            switch (columnName) {
                                case "COL_REF_EMPRESA":
                                    // The company code and name both come from loadCompany with
                                    // the row's idempresa. In the same way, idcobranca selects the
                                    // payment method, idcondpagto the payment condition and
                                    // idmaterial the product.
                                    lookupValue = this.loadCompany(cursor.getLong(cursor.getColumnIndex("idempresa")), dbHelper).sidEmpresa;
                                    break;
                                case "COL_DS_FORMA_COBRANCA":
                                    lookupValue = this.loadPaymentMethod(cursor.getLong(cursor.getColumnIndex("idcobranca")), dbHelper).label;
                                    break;
                                case "COL_REF_PRODUTO":
                                    lookupValue = this.loadProduct(cursor.getLong(cursor.getColumnIndex("idmaterial")), dbHelper).reference;
                                    break;
                                case "COL_NOME":
                                    lookupValue = this.loadCompany(cursor.getLong(cursor.getColumnIndex("idempresa")), dbHelper).name;
                                    break;
                                case "COL_DS_PRODUTO":
                                    lookupValue = this.loadProduct(cursor.getLong(cursor.getColumnIndex("idmaterial")), dbHelper).description;
                                    break;
                                case "COL_REF_FORMA_COBRANCA":
                                    lookupValue = this.loadPaymentMethod(cursor.getLong(cursor.getColumnIndex("idcobranca")), dbHelper).reference;
                                    break;
                                case "COL_DS_COND_PAGTO":
                                    lookupValue = this.loadPaymentCondition(cursor.getLong(cursor.getColumnIndex("idcondpagto")), dbHelper).name;
                                    break;
                                case "COL_REF_COND_PAGTO":
                                    lookupValue = this.loadPaymentCondition(cursor.getLong(cursor.getColumnIndex("idcondpagto")), dbHelper).alias;
                                    break;
                                default:
                                    break;
                            }

                            // Applies the same ordinal dispatch as the direct branch, but to
                            // lookupValue.
                            FieldType fieldType = item.fieldType;
                            if (!isSpecialColumn(item)) {
                                int ordinal = fieldType.ordinal();
                                if (ordinal == 0) {
                                    AppHelpers.writeStringValue(this.sheet, i, this.rowIndex, lookupValue);
                                } else {

                                    if (ordinal != 2) {
                                        if (ordinal == 3) {
                                            new Date();
                                            String string = cursor.getString(cursor.getColumnIndex(columnName));
                                            DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                            try {
                                                if (!string.isEmpty()) {
                                                    simpleDateFormat.parse(string);
                                                }
                                            } catch (Exception ignored) {
                                            }
                                            Date date = (Date) (Object) lookupValue;
                                            String f5 = item.formatPattern;
                                            u7.d_2 dateCellFormat = (u7.d_2) ((Map) this.cellFormats.get(fieldType)).get(f5);
                                            AppHelpers.writeDateValue(this.sheet, i, this.rowIndex, date, dateCellFormat);
                                        }
                                    } else {
                                        String pattern = item.formatPattern;
                                        boolean noPattern = pattern.length() == 0;
                                        if (!noPattern) {
                                            Double value = (Double) (Object) lookupValue;
                                            u7.d_2 numberCellFormat = (u7.d_2)((Map) this.cellFormats.get(FieldType.ftNumber)).get(pattern);
                                            AppHelpers.writeStyledDoubleValue(this.sheet, i, this.rowIndex, value, numberCellFormat);
                                        } else {
                                            Double value = (Double) (Object) lookupValue;
                                            AppHelpers.writeDoubleValue(this.sheet, i, this.rowIndex, value);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
            // Closing the cursor here means export needs no cleanup of its own for the cursor.
            cursor.close();
        }
    }
    public final void writeColumnTitles(ArrayList columns) {
        // Before any title is written, each column with a positive mergeSpan is passed to sheet.e
        // with its index and span.
        for (int i = 0; i < columns.size(); i++) {
            int span = ((ColumnSpec) columns.get(i)).mergeSpan;
            if (span > 0) {
                this.sheet.e(i, span);
            }
        }
        // The three styles are built on one shared titleFont object and differ only in the
        // alignment passed to t. Each WriteException is ignored.
        w7.m_2 titleFont = new w7.m_2(10);
        w7.l_2 alignment0Style = new w7.l_2(titleFont);
        try {
            alignment0Style.t(jxl.format.Alignment.LEFT);
        }
        catch (WriteException e) {
        }
        w7.l_2 alignment2Style = new w7.l_2(titleFont);
        try {
            alignment2Style.t(jxl.format.Alignment.RIGHT);
        }
        catch (WriteException e) {
        }
        w7.l_2 alignment1Style = new w7.l_2(titleFont);
        try {
            alignment1Style.t(jxl.format.Alignment.CENTRE);
        }
        catch (WriteException e) {
        }
        // Titles go on the current rowIndex, which this method does not advance. writeRows moves
        // past the title row before writing data.
        for (int column = 0; column < columns.size(); ++column) {
            ColumnSpec columnSpec = (ColumnSpec) columns.get(column);
            // Alignment 0 uses the style built with Alignment.LEFT, 1 uses CENTRE and 2 uses RIGHT.
            // Any other value writes no title.
            int alignment = SqlUtils.ordinal(columnSpec.alignment);
            String columnHeader = columnSpec.header;
            if (alignment != 0) {
                if (alignment != 1) {
                    if (alignment == 2) {
                        AppHelpers.writeStyledStringValue(this.sheet, column, this.rowIndex, columnHeader, alignment2Style);
                    }
                }
                else {
                    AppHelpers.writeStyledStringValue(this.sheet, column, this.rowIndex, columnHeader, alignment1Style);
                }
            }
            else {
                AppHelpers.writeStyledStringValue(this.sheet, column, this.rowIndex, columnHeader, alignment0Style);
            }
        }
    }
}
