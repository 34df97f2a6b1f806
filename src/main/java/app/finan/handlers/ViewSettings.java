/*
 * Plain holder of a mode, a title and two int fields, with no behaviour; the ints start at 0 and
 * the title at null.
 */
package app.finan.handlers;

public final class ViewSettings {
    public int mode;
    public String title;
    public int x;
    public int y;
}
