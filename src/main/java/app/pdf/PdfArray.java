/*
 * Keeps PDF objects in insertion order and prints them in PDF array syntax through each element's
 * toString.
 */
package app.pdf;

import java.util.ArrayList;

/** A PDF array. */
public class PdfArray extends PdfObject {
    public ArrayList<PdfObject> arrayList = new ArrayList<>();

    public PdfArray() {
        super(ARRAY);
    }

    public PdfArray(PdfObject element) {
        this();
        add(element);
    }

    public boolean add(PdfObject object) {
        return arrayList.add(object);
    }

    public int size() {
        return arrayList.size();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < arrayList.size(); i++) {
            // Spaces go only between elements, so an empty array prints "[]".
            if (i > 0) sb.append(' ');
            sb.append(arrayList.get(i));
        }
        return sb.append(']').toString();
    }
}
