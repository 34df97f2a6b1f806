package w7;

import jxl.write.NumberFormat;

/* A number pattern for cells, such as "#,###,##0.00#". */
public final class h_2 extends NumberFormat {
    public h_2(String pattern) {
        super(pattern);
    }
}
