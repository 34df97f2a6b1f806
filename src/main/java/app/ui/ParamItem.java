package app.ui;

/**
 * A row of the account properties list: its key, the label and value shown, and whether the row
 * opens something (then it shows a chevron).
 */
public final class ParamItem {
    public String key;
    public String label;
    public String value;
    public boolean navigable;
}
