/*
 * Writes one sales order to a semicolon-delimited text file: a company and seller preamble, then a
 * block for the order row and a block for its item rows. writeReport drives the run. It fills the
 * two column lists and runs one query on pedidos and one on pedidos_itens for the order's id. It
 * then appends the preamble, each block's header row and its data rows into the shared output
 * builder, and writes that builder to outputFile in one go. appendRows turns cursor rows into
 * cells, either straight from a cursor column or through the inherited load methods using id
 * columns the queries select, and appendText escapes the delimiter in text cells.
 */
package app.report2;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.ui2.Constants;

// Exports one order and its items as delimited text to the output file.
public final class PedidoReport extends app.report2.LookupCache {
    /** Separates the cells of a row; a value that holds it gets Constants.delimiterEscape instead. */
    public static final String DELIMITER = ";";
    /**
     * Column specs for the order block, in output order. appendHeaderRow and appendRows both walk
     * this list by index, so each heading lines up with its data cell position by position.
     */
    public final java.util.ArrayList headerColumns = new java.util.ArrayList();
    /**
     * Column specs for the item block, paired the same way as headerColumns; the order of this
     * list is the cell order of every item row.
     */
    public final java.util.ArrayList itemColumns = new java.util.ArrayList();
    public final app.db.DatabaseHelper database;
    public final java.io.File outputFile;
    /**
     * The whole report text collects here: every append method writes into this one builder. The
     * file is opened only after both blocks are complete.
     */
    public final java.lang.StringBuilder output = new java.lang.StringBuilder();
    public final app.db.SalesOrder pedido;
    /**
     * Set by writeReport to the open query results; appendRows closes each cursor once it has read
     * it, or at once when it has no rows.
     */
    public android.database.Cursor itemCursor;
    public android.database.Cursor orderCursor;
    /**
     * When true, isHiddenColumn suppresses the value cells of the listed money, status and note
     * columns; when false no column is hidden.
     */
    public boolean filterEnabled;

    /**
     * Rows are started, not ended, with this newline: appendRows calls it before each data row, so
     * the last row of a block has no trailing line break.
     */
    public final void appendNewLine() {
        output.append(Constants.newLine);
    }

    /**
     * Decides per cell, by columnName alone, whether the value is left out. Lookup columns such as
     * COL_NOME never match the list, so they stay visible. A hidden cell is still followed by its
     * delimiter and its heading is still written, so the row keeps its column count and the cell
     * is just empty; with filtering on, vlr_bruto and perc_desc in the order block show up as
     * adjacent empty cells.
     */
    public final boolean isHiddenColumn(app.report2.ColumnSpec column) {
        // Checked first, so the list is not built at all when filtering is off.
        if (!this.filterEnabled) return false;
        java.util.ArrayList hidden = new java.util.ArrayList();
        hidden.add("vlr_bruto");
        hidden.add("perc_desc");
        hidden.add("vlr_desc");
        hidden.add("obs_pedido");
        hidden.add("tipo_ped");
        app.util.SqlBuilder.addAllTo(hidden,
                "status_ped", "status_frete", "vlr_custo", "vlr_comissao");
        app.util.SqlBuilder.addAllTo(hidden,
                "vlr_lucro", "vlr_total", "vlr_unit", "vlr_desc");
        app.util.SqlBuilder.addAllTo(hidden,
                "vlr_custo", "vlr_comissao", "vlr_lucro", "vlr_final");
        // contains only asks whether the name is present, so a name that went into the list more
        // than once changes nothing.
        return hidden.contains(column.columnName);
    }

    /**
     * Steps run in a fixed order: the column lists must be filled before any row is rendered, and
     * both cursors must be open before appendRows reads them. An IOException from writing reaches
     * the caller.
     */
    public final void writeReport()
            throws java.io.IOException {
        // Check if output file exists and delete it
        java.io.File outputFileToCheck = outputFile;
        // Deleting first and then opening the writer in append mode gives a fresh file. If the old
        // file cannot be deleted, the method returns without writing anything and without
        // signalling it.
        if (outputFileToCheck.exists()) {
            if (!outputFileToCheck.delete()) {
                return;
            }
        }

        // Define header columns
        java.util.ArrayList headerCols = headerColumns;
        app.report2.FieldType ftString = app.report2.FieldType.ftString;
        java.lang.String localizedString =
                VMApp.currentApp.getString(R.string.nro_venda);
        // Each ColumnSpec pairs a cursor or lookup column with its localized heading; the order of
        // the add calls is the column order in the output.
        app.report2.ColumnSpec spec1 = new app.report2.ColumnSpec(
                "nro_pedido", ftString, localizedString, 15);
        headerCols.add(spec1);
        app.report2.FieldType ftDate = app.report2.FieldType.ftDate;
        java.lang.String localizedString2 =
                VMApp.currentApp.getString(R.string.cadastro);
        app.report2.ColumnSpec spec2 = new app.report2.ColumnSpec(
                "dt_cadastro", ftDate, this.dateFormat, localizedString2, 15, 2);
        headerCols.add(spec2);
        java.lang.String localizedString3 =
                VMApp.currentApp.getString(R.string.emissao_2);
        app.report2.ColumnSpec spec3 = new app.report2.ColumnSpec(
                "dt_pedido", ftDate, this.dateFormat, localizedString3, 15, 2);
        headerCols.add(spec3);
        java.lang.String localizedString4 =
                VMApp.currentApp.getString(R.string.cod_cliente);
        // COL_ names are not columns of the query. appendRows resolves them in its switch from the
        // row's idempresa, idcobranca or idcondpagto.
        app.report2.ColumnSpec spec4 = new app.report2.ColumnSpec(
                15, "COL_REF_EMPRESA", localizedString4);
        headerCols.add(spec4);
        java.lang.String localizedString5 =
                VMApp.currentApp.getString(R.string.nome_cliente);
        app.report2.ColumnSpec spec5 = new app.report2.ColumnSpec(
                30, "COL_NOME", localizedString5);
        headerCols.add(spec5);
        java.lang.String localizedString6 =
                VMApp.currentApp.getString(R.string.cod_forma_cob);
        app.report2.ColumnSpec spec6 = new app.report2.ColumnSpec(
                15, "COL_REF_FORMA_COBRANCA", localizedString6);
        headerCols.add(spec6);
        java.lang.String localizedString7 =
                VMApp.currentApp.getString(R.string.forma_de_cobranca);
        app.report2.ColumnSpec spec7 = new app.report2.ColumnSpec(
                30, "COL_DS_FORMA_COBRANCA", localizedString7);
        headerCols.add(spec7);
        java.lang.String localizedString8 =
                VMApp.currentApp.getString(R.string.cod_cond_pagto);
        app.report2.ColumnSpec spec8 = new app.report2.ColumnSpec(
                15, "COL_REF_COND_PAGTO", localizedString8);
        headerCols.add(spec8);
        java.lang.String localizedString9 =
                VMApp.currentApp.getString(R.string.condicao_de_pagto);
        app.report2.ColumnSpec spec9 = new app.report2.ColumnSpec(
                30, "COL_DS_COND_PAGTO", localizedString9);
        headerCols.add(spec9);
        app.report2.FieldType ftNumber = app.report2.FieldType.ftNumber;
        java.lang.String localizedString10 =
                VMApp.currentApp.getString(R.string.vlr_bruto);
        app.report2.ColumnSpec spec10 = new app.report2.ColumnSpec(
                "vlr_bruto", ftNumber, "#,###,##0.00#", localizedString10, 15, 3);
        headerCols.add(spec10);
        java.lang.String localizedString11 =
                VMApp.currentApp.getString(R.string.perc_desconto);
        app.report2.ColumnSpec spec11 = new app.report2.ColumnSpec(
                "perc_desc", ftNumber, "#,###,##0.00#", localizedString11, 15, 3);
        headerCols.add(spec11);
        java.lang.String localizedString12 =
                VMApp.currentApp.getString(R.string.vlr_desconto);
        app.report2.ColumnSpec spec12 = new app.report2.ColumnSpec(
                "vlr_desc", ftNumber, "#,###,##0.00#", localizedString12, 15, 3);
        headerCols.add(spec12);
        java.lang.String localizedString13 =
                VMApp.currentApp.getString(R.string.observacoes);
        app.report2.ColumnSpec spec13 = new app.report2.ColumnSpec(
                "obs_pedido", ftString, localizedString13, 30);
        headerCols.add(spec13);
        java.lang.String localizedString14 =
                VMApp.currentApp.getString(R.string.pedido_orcamento);
        app.report2.ColumnSpec spec14 = new app.report2.ColumnSpec(
                "tipo_ped", ftString, localizedString14, 15);
        headerCols.add(spec14);
        java.lang.String localizedString15 =
                VMApp.currentApp.getString(R.string.status_faturado);
        app.report2.ColumnSpec spec15 = new app.report2.ColumnSpec(
                "status_ped", ftString, localizedString15, 15);
        headerCols.add(spec15);
        java.lang.String localizedString16 =
                VMApp.currentApp.getString(R.string.status_frete);
        app.report2.ColumnSpec spec16 = new app.report2.ColumnSpec(
                "status_frete", ftString, localizedString16, 15);
        headerCols.add(spec16);
        java.lang.String localizedString17 =
                VMApp.currentApp.getString(R.string.Vlr_comissao);
        app.report2.ColumnSpec spec17 = new app.report2.ColumnSpec(
                "vlr_comissao", ftNumber, "#,###,##0.00#", localizedString17, 15, 3);
        headerCols.add(spec17);
        java.lang.String localizedString18 =
                VMApp.currentApp.getString(R.string.vlr_total);
        app.report2.ColumnSpec spec18 = new app.report2.ColumnSpec(
                "vlr_total", ftNumber, "#,###,##0.00#", localizedString18, 15, 3);
        headerCols.add(spec18);

        // Define item columns
        java.util.ArrayList itemCols = itemColumns;
        java.lang.String localizedString19 =
                VMApp.currentApp.getString(R.string.cod_produto);
        app.report2.ColumnSpec spec19 = new app.report2.ColumnSpec(
                15, "COL_REF_PRODUTO", localizedString19);
        itemCols.add(spec19);
        java.lang.String localizedString20 =
                VMApp.currentApp.getString(R.string.desc_produto);
        app.report2.ColumnSpec spec20 = new app.report2.ColumnSpec(
                30, "COL_DS_PRODUTO", localizedString20);
        itemCols.add(spec20);
        java.lang.String localizedString21 =
                VMApp.currentApp.getString(R.string.qtde);
        app.report2.ColumnSpec spec21 = new app.report2.ColumnSpec(
                "qtde", ftNumber, "#,###,##0.0##", localizedString21, 15, 3);
        itemCols.add(spec21);
        java.lang.String localizedString22 =
                VMApp.currentApp.getString(R.string.vlr_unit);
        app.report2.ColumnSpec spec22 = new app.report2.ColumnSpec(
                "vlr_unit", ftNumber, "#,###,##0.00#", localizedString22, 15, 3);
        itemCols.add(spec22);
        java.lang.String localizedString23 =
                VMApp.currentApp.getString(R.string.vlr_desconto);
        app.report2.ColumnSpec spec23 = new app.report2.ColumnSpec(
                "vlr_desc", ftNumber, "#,###,##0.00#", localizedString23, 15, 3);
        itemCols.add(spec23);
        java.lang.String localizedString24 =
                VMApp.currentApp.getString(R.string.Vlr_comissao);
        app.report2.ColumnSpec spec24 = new app.report2.ColumnSpec(
                "vlr_comissao", ftNumber, "#,###,##0.00#", localizedString24, 15, 3);
        itemCols.add(spec24);
        java.lang.String localizedString25 =
                VMApp.currentApp.getString(R.string.vlr_final);
        app.report2.ColumnSpec spec25 = new app.report2.ColumnSpec(
                "vlr_final", ftNumber, "#,###,##0.00#", localizedString25, 15, 3);
        itemCols.add(spec25);

        // Build order query
        app.db.DatabaseHelper db = database;
        android.database.sqlite.SQLiteDatabase readable = db.getReadableDatabase();
        java.lang.String queryBuilder = "";
        java.lang.String sql1 = "SELECT\n";
        java.lang.String sql2 = queryBuilder.concat(sql1);
        // idempresa, idcobranca and idcondpagto are selected so the COL_ lookups can read them;
        // without one, getColumnIndex returns -1 for its lookups. The two discounts are summed
        // under the alias vlr_desc so the vlr_desc column spec finds the total under its own name.
        java.lang.String sql3 = sql2.concat(
                "p.nro_pedido, p.dt_cadastro, p.dt_pedido, p.idempresa, p.idcobranca, "
                + "p.idcondpagto, p.vlr_bruto, p.perc_desc, (p.vlr_desc + p.vlr_desc_unit) as  vlr_desc, "
                + "p.obs_pedido, p.tipo_ped,\n");
        java.lang.String sql4 = sql3.concat(
                "p.status_ped , p.status_frete , p.vlr_custo , p.vlr_comissao , "
                + "p.vlr_lucro , p.vlr_total \n");
        java.lang.String sql5 = sql4.concat("FROM \n");
        java.lang.String sql6 = sql5.concat("pedidos p \n");
        java.lang.String sql7 = sql6.concat("WHERE p.idpedido = ?");
        java.lang.String[] selectionArgs = new java.lang.String[1];
        app.db.SalesOrder order = pedido;
        selectionArgs[0] = java.lang.String.valueOf(order.orderId);
        // The order id is bound as the ? argument. The cursor stays open after this step and is
        // closed by appendRows.
        android.database.Cursor cursor = readable.rawQuery(sql7, selectionArgs);
        orderCursor = cursor;

        // Build items query
        app.db.DatabaseHelper db2 = database;
        android.database.sqlite.SQLiteDatabase readable2 = db2.getReadableDatabase();
        java.lang.String itemSql1 = "SELECT\n";
        // The item query selects idmaterial for the product lookups and folds the item discount
        // and the order-wide share into one vlr_desc, as the order query does.
        java.lang.String itemSql2 = app.util.SqlBuilder.join("", itemSql1,
                "ite.idmaterial, ite.idpedido, ite.qtde, ite.vlr_unit, "
                + "(ite.vlr_desc + ite.vlr_desc_geral) as vlr_desc, ite.vlr_custo, "
                + "ite.vlr_comissao, ite.vlr_lucro, ite.vlr_final \n",
                "FROM \n",
                "pedidos_itens ite \n");
        java.lang.String itemSql3 = itemSql2.concat("WHERE ite.idpedido = ?");
        java.lang.String[] itemArgs = new java.lang.String[1];
        app.db.SalesOrder order2 = pedido;
        itemArgs[0] = java.lang.String.valueOf(order2.orderId);
        android.database.Cursor cursor2 = readable2.rawQuery(itemSql3, itemArgs);
        itemCursor = cursor2;

        // Build header
        VMApp context = VMApp.currentApp;
        android.content.Context appContext = context.getApplicationContext();
        int blueColor = app.ui2.PdfShareUtils.blueColor;
        // The preamble comes from the current CompanyProfile; the company name and seller name are
        // passed to firstNonEmpty together with a localized placeholder.
        app.db.CompanyProfile profile = app.db.CompanyProfile.current();
        java.lang.String empresaStr =
                VMApp.currentApp.getString(R.string.empresa1);
        appendText(empresaStr);
        java.lang.String delimiter = DELIMITER;
        // StringBuilder.append returns the same builder, so sb, sb3 and sb4 all refer to output,
        // and the final write of sb4 therefore carries the whole report.
        java.lang.StringBuilder sb = output.append(delimiter);
        java.lang.String name1 = profile.name;
        java.lang.String fallbackName =
                VMApp.currentApp.getString(R.string.razao_social_da_empresa_nao_definida);
        java.lang.String resultName = app.ui2.PdfShareUtils.firstNonEmpty(name1, fallbackName);
        appendText(resultName);
        appendNewLine();
        java.lang.String vendedorStr =
                VMApp.currentApp.getString(R.string.vendedor);
        appendText(vendedorStr);
        java.lang.StringBuilder sb3 = sb.append(DELIMITER);
        java.lang.String userCode = profile.userCode;
        // appendText calls replaceAll on its argument, so userCode must be non-null here.
        appendText(userCode);
        java.lang.StringBuilder sb4 = sb3.append(DELIMITER);
        java.lang.String userName = profile.userName;
        java.lang.String fallbackUserName =
                VMApp.currentApp.getString(R.string.nome_do_vendedor_nao_definido);
        java.lang.String resultUserName = app.ui2.PdfShareUtils.firstNonEmpty(userName, fallbackUserName);
        appendText(resultUserName);
        appendNewLine();

        // Append sections
        appendNewLine();
        appendHeaderRow(headerCols);
        android.database.Cursor orderRows = orderCursor;
        appendRows(headerCols, orderRows);
        // Two newlines after the last order row: the first ends it and the second leaves a blank
        // line before the item headings.
        appendNewLine();
        appendNewLine();
        appendHeaderRow(itemCols);
        android.database.Cursor itemRows = itemCursor;
        appendRows(itemCols, itemRows);

        // Write to file
        java.io.FileWriter writer = new java.io.FileWriter(outputFile, true);
        java.lang.String output2 = sb4.toString();
        writer.write(output2);
        writer.flush();
        writer.close();
    }

    /**
     * Text cells go through here so a semicolon inside a value cannot split the cell. replaceAll
     * reads the delimiter as a regular expression, and for ";" that matches just the literal
     * character. A null text throws NullPointerException, which is why callers turn null cursor
     * strings into "".
     */
    public final void appendText(java.lang.String text) {
        java.lang.String delimiter = DELIMITER;
        java.lang.String newText = text.replaceAll(delimiter, Constants.delimiterEscape);
        output.append(newText);
    }

    /**
     * Renders every row of cursor under columns and then closes it. A null cursor adds nothing; an
     * empty one is closed and adds nothing, leaving that block's headings with no rows under them.
     */
    public final void appendRows(java.util.ArrayList columns, android.database.Cursor cursor) {
        if (cursor == null) return;

        boolean moved = cursor.moveToFirst();
        if (!moved) {
            cursor.close();
            return;
        }

        while (true) {
            appendNewLine();

            for(int i = 0; i < columns.size(); i++){
            app.report2.ColumnSpec col = (app.report2.ColumnSpec) columns.get(i);
            java.lang.String formatPattern = col.formatPattern;
            app.report2.FieldType fieldType = col.fieldType;
            java.lang.String columnName = col.columnName;
            // Mode 1 reads the value from the cursor column named columnName; any other mode goes
            // through the lookup switch below.
            if (col.mode == 1) {
                // ColumnSpec mode 1: direct from cursor
                if (!isHiddenColumn(col)) {
                    // Ordinal 0 renders text, 2 a number and 3 a date; any other ordinal writes
                    // nothing, leaving just the cell's delimiter.
                    int ordinal = fieldType.ordinal();
                    if (ordinal == 0) {
                        int len = columnName.length();
                        // An empty column name gives an empty cell without touching the cursor.
                        if (len > 0) {
                            int colIdx = cursor.getColumnIndex(columnName);
                            java.lang.String strVal = cursor.getString(colIdx);
                            app.db.DatabaseHelper instance = app.db.DatabaseHelper.instance;
                            // Null text from the cursor becomes "" because appendText cannot take
                            // null.
                            java.lang.String result = strVal != null ? strVal : "";
                            appendText(result);
                        } else {
                            appendText("");
                        }
                    } else if (ordinal == 2) {
                        int fmtLen = formatPattern.length();
                        // With no pattern the boxed Double is appended through its toString, so
                        // 1234.5 prints as 1234.5 and 10000000 as 1.0E7.
                        if (fmtLen == 0) {
                            int colIdx = cursor.getColumnIndex(columnName);
                            java.lang.Double val = cursor.getDouble(colIdx);
                            // Numbers skip appendText, so they are not delimiter-escaped.
                            output.append(val);
                        } else {
                            int colIdx = cursor.getColumnIndex(columnName);
                            java.lang.Double val = cursor.getDouble(colIdx);
                            java.text.DecimalFormat df = new java.text.DecimalFormat(formatPattern);
                            java.lang.String formatted = df.format(val);
                            output.append(formatted);
                        }
                    } else if (ordinal == 3) {
                        // There is no fallback date, so an empty, null or unparseable date
                        // leaves the cell empty.
                        java.util.Date defaultDate = null;
                        int colIdx = cursor.getColumnIndex(columnName);
                        java.lang.String dateStr = cursor.getString(colIdx);
                        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
                        try {
                            // A null dateStr throws here and is caught like a parse failure, so
                            // either case leaves defaultDate null.
                            boolean isEmpty = dateStr.isEmpty();
                            if (!isEmpty) {
                                defaultDate = sdf.parse(dateStr);
                            }
                        } catch (java.lang.Exception e) {
                            // ignore
                        }
                        if (defaultDate != null) {
                            java.util.Locale locale = java.util.Locale.getDefault();
                            // The cell is rendered with the column's own pattern in the default
                            // locale, once the yyyy-MM-dd text has parsed.
                            java.text.SimpleDateFormat outputFmt = new java.text.SimpleDateFormat(formatPattern, locale);
                            java.lang.String formatted = outputFmt.format(defaultDate);
                            output.append(formatted);
                        }
                    }
                }
            } else {
                // Other modes: value comes from a related record looked up by its id
                java.lang.Object value = "";
                switch (columnName) {
                    case "COL_REF_EMPRESA": {
                        int colIdx = cursor.getColumnIndex("idempresa");
                        long empresaId = cursor.getLong(colIdx);
                        // Each case reads its id column from the current row and calls an
                        // inherited loader. COL_REF_EMPRESA and COL_NOME both use idempresa, so an
                        // order row calls loadCompany twice with the same id.
                        value = loadCompany(empresaId, database).sidEmpresa;
                        break;
                    }
                    case "COL_NOME": {
                        int colIdx = cursor.getColumnIndex("idempresa");
                        long empresaId = cursor.getLong(colIdx);
                        value = loadCompany(empresaId, database).name;
                        break;
                    }
                    case "COL_REF_FORMA_COBRANCA": {
                        int colIdx = cursor.getColumnIndex("idcobranca");
                        long cobrancaId = cursor.getLong(colIdx);
                        value = loadPaymentMethod(cobrancaId, database).reference;
                        break;
                    }
                    case "COL_DS_FORMA_COBRANCA": {
                        int colIdx = cursor.getColumnIndex("idcobranca");
                        long cobrancaId = cursor.getLong(colIdx);
                        value = loadPaymentMethod(cobrancaId, database).label;
                        break;
                    }
                    case "COL_REF_COND_PAGTO": {
                        int colIdx = cursor.getColumnIndex("idcondpagto");
                        long condPagtoId = cursor.getLong(colIdx);
                        value = loadPaymentCondition(condPagtoId, database).alias;
                        break;
                    }
                    case "COL_DS_COND_PAGTO": {
                        int colIdx = cursor.getColumnIndex("idcondpagto");
                        long condPagtoId = cursor.getLong(colIdx);
                        value = loadPaymentCondition(condPagtoId, database).name;
                        break;
                    }
                    case "COL_REF_PRODUTO": {
                        int colIdx = cursor.getColumnIndex("idmaterial");
                        long materialId = cursor.getLong(colIdx);
                        value = loadProduct(materialId, database).reference;
                        break;
                    }
                    case "COL_DS_PRODUTO": {
                        int colIdx = cursor.getColumnIndex("idmaterial");
                        long materialId = cursor.getLong(colIdx);
                        value = loadProduct(materialId, database).description;
                        break;
                    }
                }
                // The lookup runs before this check, so a hidden lookup column still calls its
                // loader.
                if (!isHiddenColumn(col)) {
                    int ordinal = fieldType.ordinal();
                    if (ordinal == 0) {
                        java.lang.String val = (java.lang.String) value;
                        appendText(val);
                    } else if (ordinal == 2) {
                        int fmtLen = formatPattern.length();
                        if (fmtLen == 0) {
                            java.lang.Double val = (java.lang.Double) value;
                            output.append(val);
                        } else {
                            java.lang.Double val = (java.lang.Double) value;
                            java.text.DecimalFormat df = new java.text.DecimalFormat(formatPattern);
                            java.lang.String formatted = df.format(val);
                            output.append(formatted);
                        }
                    } else if (ordinal == 3) {
                        new java.util.Date();
                        int colIdx = cursor.getColumnIndex(columnName);
                        java.lang.String dateStr = cursor.getString(colIdx);
                        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
                        try {
                            boolean isEmpty = dateStr.isEmpty();
                            if (!isEmpty) {
                                sdf.parse(dateStr);
                            }
                        } catch (java.lang.Exception e) {
                            // ignore
                        }
                        java.util.Date dateToFormat = (java.util.Date) value;
                        java.util.Locale locale = java.util.Locale.getDefault();
                        java.text.SimpleDateFormat outputFmt = new java.text.SimpleDateFormat(formatPattern, locale);
                        java.lang.String formatted = outputFmt.format(dateToFormat);
                        output.append(formatted);
                    }
                }
            }
            // A delimiter follows every cell but the last, hidden and empty cells included, so the
            // loop adds columns.size() - 1 delimiters per row.
            int lastIndex = columns.size() - 1;
            if (i < lastIndex) {
                java.lang.StringBuilder sb = output;
                java.lang.String delimiter = DELIMITER;
                sb.append(delimiter);
            }
        }

        // moveToFirst followed by moveToNext on each pass visits each row once; the loop ends
        // after the last row.
        boolean movedToNext = cursor.moveToNext();
        if (!movedToNext) break;
    }

        // The cursor is closed here, so callers must not reuse orderCursor or itemCursor
        // afterwards.
        cursor.close();
    }

    /**
     * Writes the headings of columns as one line, escaped and joined by DELIMITER. No newline is
     * added, since the first data row starts with its own.
     */
    public final void appendHeaderRow(java.util.ArrayList columns) {
        for(int i = 0; i < columns.size(); i++){
        app.report2.ColumnSpec col = (app.report2.ColumnSpec) columns.get(i);
        java.lang.String header = col.header;
        appendText(header);
        int lastIndex = columns.size() - 1;
        if (i < lastIndex) {
            java.lang.StringBuilder sb = output;
            java.lang.String delimiter = DELIMITER;
            sb.append(delimiter);
        }
    }
    }

    /**
     * Only stores its arguments; no file or database work happens until writeReport.
     */
    public PedidoReport(app.db.SalesOrder order, app.db.DatabaseHelper database, java.io.File file) {
        super();
        pedido = order;
        this.database = database;
        outputFile = file;
    }
}
