package w7;

import p7.k0_2;
import u7.d_2;
import x7.d1_2;

/* A number cell to write. */
public final class g_2 extends d1_2 {
    public g_2(k0_2 type, int column, int row) {
        super(column, row, null);
    }

    public g_2(k0_2 type, int column, int row, d_2 format) {
        super(column, row, format);
    }
}
