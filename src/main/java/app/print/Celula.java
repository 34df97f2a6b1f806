package app.print;

import app.ui2.SalesUtils;

/**
 * One piece of text on a line of a printed receipt ({@link app.engine.DataStream#toLines}).
 * position is the character column where it starts, or where it ends when right-aligned; -1 puts
 * it right after the previous piece. alignment is 1 left, 2 centred, 3 right; width, when longer
 * than the text, pads it. A piece with a field key prints only while that field is switched on in
 * the receipt's field settings.
 */
public class Celula {
    public int position;
    public int alignment;
    public int width;
    public String text;
    public boolean visible;
    public app.engine.DataStream parent;

    /** An empty line. */
    public Celula() {
        this(0, 1, 0, "", null);
    }

    public Celula(int position, int alignment, int width, String text, String fieldKey) {
        this.position = position;
        this.alignment = alignment;
        this.width = width;
        this.text = text == null ? "" : text;
        this.visible = fieldKey == null || isFieldEnabled(fieldKey);
    }

    static boolean isFieldEnabled(String fieldKey) {
        if (SalesUtils.reportFields == null) {
            SalesUtils.loadReportFields("campos_relatorio_bluetooth_2");
        }
        return SalesUtils.reportFields == null || SalesUtils.reportFields.optBoolean(fieldKey, true);
    }

    public String getText() {
        return text;
    }
}
