package x7;

import u7.d_2;

/* A number cell: column, row, the value in k and an optional format. */
public class d1_2 {
    public final int column;
    public final int row;
    public final d_2 format;
    public double k;

    public d1_2(int column, int row, d_2 format) {
        this.column = column;
        this.row = row;
        this.format = format;
    }
}
