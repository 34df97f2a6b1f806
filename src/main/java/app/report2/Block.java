package app.report2;

import app.report.SpreadsheetHandler;

public abstract class Block {
    /**
     * Subclasses append tag.data between fields, so tag must be set before toString.
     */
    public SpreadsheetHandler tag;

    @Override
    public abstract String toString();
}
