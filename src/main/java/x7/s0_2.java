package x7;

import u7.d_2;

/* A text cell: column, row, the text in k and an optional format. */
public class s0_2 {
    public final int column;
    public final int row;
    public final d_2 format;
    public String k = "";

    public s0_2(int column, int row, d_2 format) {
        this.column = column;
        this.row = row;
        this.format = format;
    }
}
