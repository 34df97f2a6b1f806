package u7;

import jxl.format.Alignment;

/* Horizontal alignment of a cell under its short name: d left, e centre, f right. */
public final class a_2 {
    public static final a_2 d = new a_2(Alignment.LEFT);
    public static final a_2 e = new a_2(Alignment.CENTRE);
    public static final a_2 f = new a_2(Alignment.RIGHT);

    public final Alignment alignment;

    public a_2(Alignment alignment) {
        this.alignment = alignment;
    }
}
