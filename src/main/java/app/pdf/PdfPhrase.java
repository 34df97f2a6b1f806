/*
 * Collects text runs and layout settings, then toParagraph turns them into a library Paragraph.
 * The phrase is given either a fixed leading with chunks added later, or a single text. Fonts fall
 * back from chunk to phrase to the library default.
 */
package app.pdf;

import com.lowagie.text.Chunk;
import com.lowagie.text.Paragraph;

import java.util.ArrayList;
import java.util.HashMap;

/** A paragraph of text runs, laid out in a {@link TextColumn}. */
public final class PdfPhrase {
    public final float leading;
    public final ArrayList<TextChunk> chunks = new ArrayList<>();
    /** 0 left, 1 centre, 2 right, 3 justified; -1 leaves it to the column. */
    public int alignment = -1;
    public float indentLeft;
    public float indentRight;
    public boolean keepTogether;
    public PdfName role = PdfName.DEFAULT_ROLE;
    public HashMap attributes;
    public Object id;
    public SizedFont font;
    private final String text;

    public PdfPhrase(float leading) {
        this.leading = leading;
        this.text = null;
    }

    /** A phrase of one text, in {@link #font} with its size as leading. */
    public PdfPhrase(String text) {
        // NaN marks the text form; toParagraph then takes the leading from the font size, or the
        // library default when font is null.
        this.leading = Float.NaN;
        this.text = text;
    }

    public boolean add(TextChunk chunk) {
        return chunks.add(chunk);
    }

    final Paragraph toParagraph() {
        Paragraph paragraph;
        if (text != null) {
            paragraph = font == null ? new Paragraph(text) : new Paragraph(font.size, text, font.toFont());
        } else {
            paragraph = new Paragraph(leading);
            if (font != null) {
                paragraph.setFont(font.toFont());
            }
        }
        for (TextChunk chunk : chunks) {
            // A run without its own font takes the phrase's font, and with neither it takes the
            // library default.
            SizedFont chunkFont = chunk.font != null ? chunk.font : font;
            paragraph.add(chunkFont == null ? new Chunk(chunk.text) : new Chunk(chunk.text, chunkFont.toFont()));
        }
        // The settings are applied after the chunks are added, and a font set on the phrase
        // afterwards is not picked up until toParagraph runs again.
        paragraph.setAlignment(alignment);
        paragraph.setIndentationLeft(indentLeft);
        paragraph.setIndentationRight(indentRight);
        paragraph.setKeepTogether(keepTogether);
        return paragraph;
    }
}
