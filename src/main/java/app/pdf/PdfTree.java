package app.pdf;

/** A reference to an indirect object of the file: its object number and generation. */
public final class PdfTree extends PdfObject {
    public final int number;
    public final int generation;

    public PdfTree(int number, int generation) {
        super(INDIRECT);
        this.number = number;
        this.generation = generation;
    }

    @Override
    public String toString() {
        return number + " " + generation + " R";
    }
}
