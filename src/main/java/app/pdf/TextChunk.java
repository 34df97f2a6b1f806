package app.pdf;

/** A run of text in one font. */
public final class TextChunk {
    public final String text;
    public final SizedFont font;

    public TextChunk(String text, SizedFont font) {
        this.text = text;
        this.font = font;
    }
}
