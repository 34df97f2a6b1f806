package w7;

import jxl.write.DateFormat;
import jxl.write.NumberFormat;
import xls.biff.p0_2;
import xls.biff.z_2;

import jxl.format.Alignment;
import jxl.write.WriteException;

/* A cell format built from a font, a number pattern or a date pattern; t sets its alignment. */
public final class l_2 extends p0_2 {
    public l_2(z_2 font) {
        this.F = font;
    }

    public l_2(NumberFormat numberFormat) {
        this.pattern = numberFormat;
    }

    public l_2(DateFormat dateFormat) {
        this.pattern = dateFormat;
    }

    public final void t(Alignment alignment) throws WriteException {
        this.alignment = alignment;
    }
}
