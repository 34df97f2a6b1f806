// Stand-in for jsoup's document output settings: whether the HTML is indented, and by how much.
package app.markup;

public final class OutputSettings {
    public boolean prettyPrint = true;
    public int indentAmount = 1;
}
