package app.print;

/** An empty line between the parts of a printed receipt. */
public class BlankLine extends Celula {
    public BlankLine() {
        super(0, 1, 0, "", null);
    }
}
