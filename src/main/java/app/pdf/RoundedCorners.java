package app.pdf;

/** A grey colour, 0 black to 1 white. */
public final class RoundedCorners extends PdfColor {
    public RoundedCorners(float gray) {
        super(gray, gray, gray, 1);
    }
}
