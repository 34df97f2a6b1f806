/*
 * Builds an intermediate node of the page tree being written. finish writes Parent and Kids as
 * indirect references and, when pages are attached, a Resources dictionary whose Font, XObject,
 * ColorSpace and Pattern subdictionaries combine those of all attached pages.
 */
package app.pdf;

import java.util.ArrayList;
import java.util.Iterator;

public final class PdfPageNode extends PdfObjectBase {
    /**
     * The resource categories combined into the node's Resources.
     */
    public static final PdfName[] inheritableKeys;
    public ArrayList kids;
    public PdfPageNode parent;

    static {
        PdfName defaultName = PdfName.DEFAULT;
        PdfName defaultName2 = PdfName.DEFAULT;
        PdfName defaultName3 = PdfName.DEFAULT;
        PdfName defaultName4 = PdfName.DEFAULT;
        PdfName defaultName5 = PdfName.DEFAULT;
        inheritableKeys = new PdfName[]{PdfName.FONT, PdfName.XOBJECT, PdfName.COLORSPACE, PdfName.PATTERN};
    }

    @Override // app.pdf.PdfObjectBase
    public final void finish() {
        this.finished = true;
        PdfObjectBase pdfObjectBase = this.parent;
        if (pdfObjectBase != null) {
            put(PdfName.PARENT, pdfObjectBase.getIndirectReference());
        }
        ArrayList<PdfPageNode> arrayList = this.kids;
        if (arrayList != null) {
            PdfArray arr = new PdfArray();
            for (int i = 0; i < arrayList.size(); i++) {
                arr.add(arrayList.get(i).getIndirectReference());
            }
            put(PdfName.KIDS, arr);
        }
        // Without attached pages no Resources entry is written.
        if (this.pages == null) {
            return;
        }
        PdfDictionary pdfDictionary = new PdfDictionary();
        Iterator it = this.pages.iterator();
        while (it.hasNext()) {
            mergeInheritable(pdfDictionary, (PdfDictionary) ((PdfPage) it.next())._getResourcesObject());
        }
        put(PdfName.RESOURCES, pdfDictionary);
    }

    public PdfPageNode(PdfWriter pdfWriter, v4.Rectangle pageSize) {
        super(pdfWriter, pageSize);
    }

    /**
     * For each listed category present in the source, takes the target's existing entry (or a new
     * dictionary when absent), merges the source subdictionary into it and stores it back.
     */
    public static void mergeInheritable(PdfDictionary pdfDictionary, PdfDictionary pdfDictionary2) {
        for (int i = 0; i < inheritableKeys.length; i++) {
            PdfName pdfName = inheritableKeys[i];
            PdfDictionary n = pdfDictionary2.getAsDict(pdfName);
            if (n != null) {
                PdfObject l = pdfDictionary.get(pdfName);
                // An indirect entry is resolved so the merge edits the referenced dictionary,
                // which then replaces the reference directly.
                if (l != null && l.isIndirect()) {
                    l = PdfDocumentContext.getPdfObject(l);
                }
                PdfDictionary pdfDictionary3 = (PdfDictionary) l;
                if (pdfDictionary3 == null) {
                    pdfDictionary3 = new PdfDictionary();
                }
                pdfDictionary3.merge(n);
                pdfDictionary.put(pdfName, pdfDictionary3);
            }
        }
    }
}
