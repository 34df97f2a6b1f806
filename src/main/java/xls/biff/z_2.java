package xls.biff;

import jxl.write.WritableFont;

/* The font of a cell format: Arial at the given size. */
public class z_2 {
    public final int size;

    public z_2(int size) {
        this.size = size;
    }

    public final WritableFont toFont() {
        return new WritableFont(WritableFont.ARIAL, this.size);
    }
}
