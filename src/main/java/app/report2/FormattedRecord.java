/*
 * Builds one "201" record line from sixteen cells, each rendered by its own toString and joined by
 * tag.data. Text cells of kind 1 strip characters and truncate, kind 0 cells zero-pad, and the
 * currency cells print two decimals or nothing. tag must be set before toString is called, and
 * fields are emitted in the order toString lists them, not the order they are declared. With every
 * cell left unset, only the sixth field, headerText with "N", is non-empty.
 */
package app.report2;

import app.tips.AppHelper;

public final class FormattedRecord extends Block {
    public final TextCell headerText;
    public final CurrencyCell valueCell;
    public final CurrencyCell percentCell;
    public final CurrencyCell amountCell;
    public final CurrencyCell totalCell;
    public final CurrencyCell discountCell;
    public final CurrencyCell bonusCell;
    public final CurrencyCell extraCell;
    public final TextCell statusCell;
    public final TextCell flagCell;
    public final TextCell codeSuffixCell;
    /**
     * These kind 1 cells start with empty text. The kind 0 cells (idField and those built in the
     * constructor) start with null text, which also renders as empty.
     */
    public final TextCell codeField = new TextCell(50, 1);
    public final TextCell nameField = new TextCell(50, 1);
    public final TextCell addressField = new TextCell(80, 1);
    public final TextCell phoneField = new TextCell(4, 1);
    public final TextCell idField = new TextCell(8, 0);


    public FormattedRecord(AppHelper helper) {
        super();
        // Width 0 leaves the default "N" untruncated.
        TextCell textCell = new TextCell();
        textCell.width = 0;
        textCell.text = "N";
        this.headerText = textCell;
        // Each currency cell starts with a null value and stays empty in the record until value is
        // assigned.
        this.valueCell = new CurrencyCell();
        this.percentCell = new CurrencyCell();
        this.amountCell = new CurrencyCell();
        this.totalCell = new CurrencyCell();
        this.discountCell = new CurrencyCell();
        this.bonusCell = new CurrencyCell();
        this.extraCell = new CurrencyCell();
        this.statusCell = new TextCell(2, 0);
        this.flagCell = new TextCell(2, 0);
        this.codeSuffixCell = new TextCell(7, 0);
    }

    @Override
    public final String toString() {
        // "201" is followed by sixteen fields, each followed by tag.data, in this fixed order.
        // Kind 1 fields are cut to 50, 50, 80 and 4. Kind 0 fields are zero-padded to 8, 2, 2 and
        // 7.
        return "201" + tag.data + codeField.toString() + tag.data + nameField.toString() + tag.data + addressField.toString() + tag.data + phoneField.toString() + tag.data + idField.toString() + tag.data + headerText.toString() + tag.data + valueCell.toString() + tag.data + percentCell.toString() + tag.data + amountCell.toString() + tag.data + totalCell.toString() + tag.data + discountCell.toString() + this.tag.data + this.bonusCell.toString() + this.tag.data + this.extraCell.toString() + this.tag.data + this.statusCell.toString() + this.tag.data + this.flagCell.toString() + this.tag.data + this.codeSuffixCell.toString() + this.tag.data;
    }
}
