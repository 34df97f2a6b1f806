/*
 * A number cell whose Type argument is not passed on; only its position and an optional format
 * reach the base class.
 */
package w7;

import jxl.biff.Type;
import u7.d_2;
import x7.d1_2;

/* A number cell to write. */
public final class g_2 extends d1_2 {
    public g_2(Type type, int column, int row) {
        // A null format makes the sheet write the Number without a cell format.
        super(column, row, null);
    }

    public g_2(Type type, int column, int row, d_2 format) {
        super(column, row, format);
    }
}
