// Stand-in for eftimoff PatternView's Cell: one dot of the grid, by row (d) and column (c).
package com.eftimoff.patternview.cells;

public class Cell {
    public int d;
    public int c;

    public Cell() {
    }

    public Cell(int row, int column) {
        this.d = row;
        this.c = column;
    }

    /** The cell as the pattern string writes it: "row-column". */
    public String getId() {
        return d + "-" + c;
    }
}
