package x7;

import java.util.Date;

import u7.d_2;

/* A date cell: column, row, the date in l (k its serial day number) and an optional format. */
public class s_2 {
    public final int column;
    public final int row;
    public final d_2 format;
    public double k;
    public Date l;

    public s_2(int column, int row, d_2 format) {
        this.column = column;
        this.row = row;
        this.format = format;
    }
}
