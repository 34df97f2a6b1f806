package w7;

import jxl.write.DateFormat;

/* A date pattern for cells, such as "dd/MM/yyyy". */
public final class b_2 extends DateFormat {
    public b_2(String pattern) {
        super(pattern);
    }
}
