/*
 * Turns a list of AbcCurveItem entries into a six-column sheet: the constructor first copies each
 * item's code, description, value, percent, cumulative percent and band letter into a cursor row,
 * then declares matching columns with localized titles and number patterns. The cursor names given
 * to initCursor and the ColumnSpec names must agree, and row positions 0 to 5 must follow the same
 * order. readValue returns null for every cell.
 */
package app.report2;

import android.database.MatrixCursor;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import app.db.AbcCurveItem;

public final class ClassificationTable extends SheetExporter {
    public final String codeColumn = "CODIGO";
    public final String descriptionColumn = "DESCRICAO";
    public final String valueColumn = "VLR";
    public final String percentColumn = "PERC";
    public final String accumulatedPercentColumn = "PERC_ACUM";
    public final String bandColumn = "FAIXA";
    public ClassificationTable(List values, File file, String sheetName) {
        super(file, sheetName);
        // The order of these names fixes each value's row index: CODIGO is row[0] and so on
        // through FAIXA at row[5].
        this.initCursor(new String[]{"CODIGO", "DESCRICAO", "VLR", "PERC", "PERC_ACUM", "FAIXA"});
        // Every element is cast to AbcCurveItem, so an element of any other type throws
        // ClassCastException and stops the constructor.
        Iterator iterator = values.iterator();
        while(iterator.hasNext()) {
            Object value = iterator.next();
            int columnCount = 6;
            Object[] row = new Object[columnCount];
            row[0] = (((AbcCurveItem)value)).code;
            row[1] = (((AbcCurveItem)value)).description;
            row[2] = (((AbcCurveItem)value)).value;
            row[3] = (((AbcCurveItem)value)).percent;
            row[4] = (((AbcCurveItem)value)).cumulativePercent;
            row[5] = (((AbcCurveItem)value)).letter;
            this.addRow(row);
        }

        String title= VMApp.currentApp.getString(R.string.codigo);
        this.addColumn(new ColumnSpec("CODIGO", FieldType.ftString, title, 10));
        title= VMApp.currentApp.getString(R.string.descricao);
        this.addColumn(new ColumnSpec("DESCRICAO", FieldType.ftString,title, 50));
        title= VMApp.currentApp.getString(R.string.valor1);
        // VLR shows two to three decimals with grouping. PERC and PERC_ACUM use "#,###,##0.0##",
        // which shows one to three decimals.
        this.addColumn(new ColumnSpec("VLR", FieldType.ftNumber, "#,###,##0.00#", title, 15, 3));
        title= VMApp.currentApp.getString(R.string.perc_sign);
        this.addColumn(new ColumnSpec("PERC", FieldType.ftNumber, "#,###,##0.0##", title,15, 2));
        title= VMApp.currentApp.getString(R.string.perc_acum);
        this.addColumn(new ColumnSpec("PERC_ACUM", FieldType.ftNumber, "#,###,##0.0##", title, 15, 2));
        title= VMApp.currentApp.getString(R.string.classificacao8);
        this.addColumn(new ColumnSpec("FAIXA",FieldType.ftString, "", title, 5, 2));
    }
    /**
     * Returns null whatever the row and column.
     */
    @Override
    public final Object readValue(MatrixCursor rowsCursor, ColumnSpec columnSpec) {
        return null;
    }
}
