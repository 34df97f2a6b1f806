package app.pdf;

import java.util.LinkedHashMap;
import java.util.Map;

/** A PDF dictionary: names mapped to values, with an optional /Type. */
public class PdfDictionary extends PdfObject {
    public final LinkedHashMap<PdfName, PdfObject> map = new LinkedHashMap<>();

    public PdfDictionary() {
        super(DICTIONARY);
    }

    public PdfDictionary(PdfName type) {
        this();
        put(PdfName.TYPE, type);
    }

    /** A null value removes the key. */
    public void put(PdfName key, PdfObject value) {
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
    }

    /** Writes the dictionary in PDF syntax. */
    public void toPdf(PdfWriter writer, java.io.OutputStream out) {
        try {
            out.write(v4.ByteEncoder.toBytes(toString()));
        } catch (java.io.IOException e) {
            throw new v4.WrappedException(e);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("<<");
        for (Map.Entry<PdfName, PdfObject> e : map.entrySet()) {
            sb.append(e.getKey()).append(' ').append(e.getValue());
        }
        return sb.append(">>").toString();
    }
}
