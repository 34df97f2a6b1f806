/*
 * A text cell whose Type argument is not passed on; only its position and an optional l_2 format
 * reach the base class.
 */
package w7;

import jxl.biff.Type;
import x7.s0_2;

/* A text cell to write. */
public final class f_2 extends s0_2 {
    public f_2(Type type, int column, int row) {
        // A null format makes the sheet write a plain Label.
        super(column, row, null);
    }

    public f_2(Type type, int column, int row, l_2 format) {
        super(column, row, format);
    }
}
