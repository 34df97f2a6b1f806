/*
 * Renders a "101" record: the prefix, a separator, the sanitized text, then a closing separator.
 * Width 0 means the text is never truncated.
 */
package app.report2;

import app.tips.AppHelper;

public final class DataCell extends Block {
    public final TextCell content;

    public DataCell(AppHelper helper, String s) {
        super();
        TextCell textCell = new TextCell();
        textCell.width = 0;
        this.content = textCell;
        this.content.text = s;
    }

    @Override
    public final String toString() {
        return "101" + this.tag.data + this.content + this.tag.data;
    }
}
