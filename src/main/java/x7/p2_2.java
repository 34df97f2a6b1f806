/*
 * Wraps a jxl WritableSheet and turns the program's cell objects into jxl cells. d picks Label,
 * Number or DateTime by the cell's class, copies column, row and value, and adds the cell to the
 * sheet.
 */
package x7;

import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableCell;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

import w7.n_2;

/* A sheet of a workbook being written: d adds a cell, e sets a column's width in characters. */
public final class p2_2 implements n_2 {
    public final WritableSheet sheet;

    public p2_2(WritableSheet sheet) {
        this.sheet = sheet;
    }

    public final void d(Object cell) throws WriteException {
        WritableCell written;
        // Anything that is neither a text cell nor a number cell is cast to a date cell, so any
        // other type ends in a ClassCastException.
        if (cell instanceof s0_2) {
            s0_2 text = (s0_2) cell;
            // toCellFormat is only called when a format is set; without one, jxl gives the cell
            // its default style.
            written = text.format == null ? new Label(text.column, text.row, text.k)
                    : new Label(text.column, text.row, text.k, text.format.toCellFormat());
        } else if (cell instanceof d1_2) {
            d1_2 number = (d1_2) cell;
            written = number.format == null ? new Number(number.column, number.row, number.k)
                    : new Number(number.column, number.row, number.k, number.format.toCellFormat());
        } else {
            s_2 date = (s_2) cell;
            written = date.format == null ? new DateTime(date.column, date.row, date.l)
                    : new DateTime(date.column, date.row, date.l, date.format.toCellFormat());
        }
        // addCell puts the cell at its own column and row, so a later cell at the same position
        // takes that place in the sheet.
        this.sheet.addCell(written);
    }

    public final void e(int column, int width) {
        // The width is in characters, as jxl's setColumnView takes it.
        this.sheet.setColumnView(column, width);
    }
}
