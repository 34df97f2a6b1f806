package app.print;

import app.engine.DataStream;

import java.util.ArrayList;

/** One line of a printed receipt; it joins the receipt's rows when it is made. */
public class PrintRow {
    public final DataStream parent;
    public final ArrayList<Celula> columns = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public PrintRow(DataStream parent) {
        this.parent = parent;
        ((ArrayList<PrintRow>) parent.data).add(this);
    }

    /** Adds the piece when it is visible; returns this row, so pieces can be chained. */
    public PrintRow add(Celula column) {
        if (column.visible) {
            column.parent = parent;
            columns.add(column);
        }
        return this;
    }
}
