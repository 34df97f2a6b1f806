package w7;

import jxl.biff.Type;
import u7.d_2;
import x7.s_2;

/* A date cell to write. */
public final class e_2 extends s_2 {
    public e_2(Type type, int column, int row, d_2 format) {
        super(column, row, format);
    }
}
