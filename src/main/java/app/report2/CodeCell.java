/*
 * Renders a three-digit record code followed by the tag.data separator. The mode is fixed at
 * construction and picks which prefix is used.
 */
package app.report2;

public final class CodeCell extends Block {
    public final int mode;

    public CodeCell(int n) {
        super();
        this.mode = n;
    }

    @Override
    public final String toString() {
        // Mode 0 prefixes "001" and any other mode "301". tag.data follows.
        switch (this.mode) {
            case 0: {
                return "001" + this.tag.data;
            }
            default: {
                return "301" + this.tag.data;
            }
        }
    }
}
