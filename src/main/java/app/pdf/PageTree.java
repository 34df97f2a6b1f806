/*
 * Builds the page index of a parsed PDF. For a full read, the constructor walks the Pages tree
 * from the catalog with collectPages, which flattens each leaf reference into pageList, passes
 * inheritable attributes down a stack of dictionaries, and rewrites the root Count to the leaf
 * total. For a partial read it only records the stored Count and creates an IndexCache; findPage
 * then descends the Kids arrays by Count to locate one page on demand, and invalidateCachedIndex
 * drops a cached position. getPageCount answers from pageList when it exists and from pageCount
 * otherwise.
 */
package app.pdf;

import app.engine.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import com.lowagie.text.error_messages.MessageLocalization;
import y4.PdfParseException;

public final class PageTree {
    /**
     * Created only for a partial read; maps a page position to a saved lastXref value that
     * invalidateCachedIndex releases.
     */
    public IndexCache indexCache;
    /**
     * -1 means no position; invalidateCachedIndex acts only when asked about exactly this
     * position.
     */
    public int lastIndex = -1;
    public int pageCount;
    /**
     * Leaf page references in document order; null for a partial read, which makes getPageCount
     * fall back to pageCount.
     */
    public ArrayList pageList;
    /**
     * Stack of accumulated inheritable attributes, one dictionary per Pages node currently being
     * walked; it exists only during collectPages.
     */
    public ArrayList parentStack;
    public final PdfDocumentContext root;
    /**
     * Nodes already entered, so a Kids cycle or a node listed twice raises illegal.pages.tree
     * instead of recursing again.
     */
    public final HashSet visited = new HashSet<>();


    public PageTree(PdfDocumentContext pdfDocumentContext) throws PdfParseException {
        this.root = pdfDocumentContext;
        if (pdfDocumentContext.partial) {
            indexCache = new IndexCache();
            // The stored Count is taken as is, with no tree walk.
            pageCount = (int) ((PdfNumber) PdfDocumentContext.getPdfObjectRelease(pdfDocumentContext.rootPages.get(PdfName.COUNT))).value;
            return;
        }
        if (pageList == null) {
            indexCache = null;
            pageList = new ArrayList();
            parentStack = new ArrayList();
            collectPages((PdfReference) pdfDocumentContext.catalog.get(PdfName.PAGES));
            // The stack is only needed while walking.
            parentStack = null;
            // Count is replaced with the number of leaves actually collected, so it agrees with
            // pageList after any Kids entries were pruned.
            pdfDocumentContext.rootPages.put(PdfName.COUNT, new PdfNumber(pageList.size()));
        }
    }

    /**
     * Descends from the root Pages dictionary: at each level it adds up the kids' Count values (a
     * kid with no Count counts as 1) until the running total passes pageIndex, then returns that
     * kid if it has no Count, or enters it keeping the total so far as its offset. E.g. kids with
     * Count 3 and 2 and pageIndex 4: totals 3 then 5, so the second kid is entered with offset 3.
     */
    public final PdfReference findPage(int pageIndex) {
        int i = 0;
        // Gathers inheritable attributes seen along the path; they are merged into the page that
        // is returned.
        PdfDictionary pdfDictionary2 = new PdfDictionary();
        PdfDocumentContext pdfDocument = root;
        PdfDictionary pdfDictionary = pdfDocument.rootPages;
        while (true) {
            PdfName[] pdfNameArr2 = PdfDocumentContext.PAGE_ATTRIBUTES;
            for (int i2 = 0; i2 < pdfNameArr2.length; i2++) {
                PdfObject orNull2 = pdfDictionary.get(pdfNameArr2[i2]);
                if (orNull2 != null) {
                    pdfDictionary2.put(pdfNameArr2[i2], orNull2);
                }
            }
            Iterator it = ((PdfArray) PdfDocumentContext.getPdfObjectRelease(pdfDictionary.get(PdfName.KIDS))).arrayList.listIterator();
            while (it.hasNext()) {
                PdfReference pdfReference = (PdfReference) it.next();
                PdfDictionary pdfDictionary3 = (PdfDictionary) PdfDocumentContext.getPdfObject(pdfReference);
                // lastXref is restored after reading Count, so releaseLastXref below acts on the
                // value it held right after the kid was fetched.
                int i4 = pdfDocument.lastXref;
                PdfObject source = PdfDocumentContext.getPdfObjectRelease(pdfDictionary3.get(PdfName.COUNT));
                pdfDocument.lastXref = i4;
                int i3 = ((source != null && source.type == 2) ? (int) ((PdfNumber) source).value : 1) + i;
                if (pageIndex < i3) {
                    if (source == null) {
                        pdfDictionary3.merge(pdfDictionary2);
                        return pdfReference;
                    }
                    // releaseLastXref runs for each kid passed over or descended into, but not for
                    // the returned leaf.
                    pdfDocument.releaseLastXref();
                    pdfDictionary = pdfDictionary3;
                    break;
                }
                pdfDocument.releaseLastXref();
                i = i3;
            }
        }
    }

    /**
     * Depth-first walk. A node with a Kids array is typed Pages, pushes a dictionary holding its
     * parent's inherited entries plus its own, recurses into each indirect kid, then pops that
     * entry; any other node is typed Page, copies each inherited key it lacks, gets a default
     * MediaBox if it still has none, and is appended to pageList.
     */
    public final void collectPages(PdfReference pdfReference) throws PdfParseException {
        ArrayList arrayList = parentStack;
        if (!visited.add(PdfDocumentContext.getPdfObject(pdfReference))) {
            throw new PdfParseException(MessageLocalization.getMessage("illegal.pages.tree"), null);
        }
        PdfDictionary pdfDictionary = (PdfDictionary) PdfDocumentContext.getPdfObject(pdfReference);

        // A reference that resolves to null adds nothing to the tree.
        if (pdfDictionary == null) return;
        PdfArray pdfArray = pdfDictionary.getAsArray(PdfName.KIDS);
        int i = 0;
        if (pdfArray != null) {
            pdfDictionary.put(PdfName.TYPE, PdfName.PAGES);
            PdfDictionary pdfDictionary2 = new PdfDictionary();
            // The root has no entry above it, so its dictionary starts empty.
            if (!arrayList.isEmpty()) {
                PdfDictionary pdfDictionary3 = (PdfDictionary) StringUtils.fromEnd(1, arrayList);
                pdfDictionary2.hashMap.putAll(pdfDictionary3.hashMap);
            }
            int i2 = 0;
            while (true) {
                PdfName[] pdfNameArr = PdfDocumentContext.PAGE_ATTRIBUTES;
                if (i2 >= pdfNameArr.length) {
                    break;
                }
                PdfObject orNull = pdfDictionary.get(pdfNameArr[i2]);
                if (orNull != null) {
                    pdfDictionary2.put(PdfDocumentContext.PAGE_ATTRIBUTES[i2], orNull);
                }
                i2++;
            }
            arrayList.add(pdfDictionary2);
            // At the first direct kid, that entry and every later one are removed from Kids, so
            // the loop ends and only the indirect kids before it remain.
            while (i < pdfArray.arrayList.size()) {
                PdfObject n = pdfArray.getPdfObject(i);
                if (n.isIndirect()) {
                    collectPages((PdfReference) n);
                } else {
                    while (i < pdfArray.arrayList.size()) {
                        pdfArray.arrayList.remove(i);
                    }
                }
                i++;
            }
            // Pops this node's entry so later siblings see only their own ancestors' attributes.
            arrayList.remove(arrayList.size() - 1);
            return;
        }
        pdfDictionary.put(PdfName.TYPE, PdfName.PAGE);
        // Entries set on the page itself win over inherited ones, since only absent keys are
        // copied.
        PdfDictionary pdfDictionary4 = (PdfDictionary) StringUtils.fromEnd(1, arrayList);
        for (PdfName pdfName : (Set<PdfName>) pdfDictionary4.hashMap.keySet()) {
            if (pdfDictionary.get(pdfName) == null) {
                pdfDictionary.put(pdfName, pdfDictionary4.get(pdfName));
            }
        }

        PdfName pdfName2 = PdfName.MEDIABOX;
        if (pdfDictionary.get(pdfName2) == null) {
            // A missing MediaBox becomes a rectangle from the origin to the default page width and
            // height.
            v4.Rectangle size = v4.StreamUtils.defaultPageSize;
            float[] boundaries = {0.0f, 0.0f, size.width, size.height};

            PdfArray pdfArray2 = new PdfArray(5);
            pdfArray2.arrayList = new ArrayList<>();
            pdfArray2.addFloats(boundaries);
            pdfDictionary.put(pdfName2, pdfArray2);
        }
        pageList.add(pdfReference);
    }

    /**
     * Takes a 1-based page number and works only for a partial read when the position matches
     * lastIndex: it resets lastIndex, releases the saved xref, then unlinks the entry from its
     * bucket chain. E.g. page 5 checks position 4; if lastIndex is 4, bucket 4 % table length is
     * searched.
     */
    public final void invalidateCachedIndex(int i) {
        if (indexCache != null) {
            int i2 = i - 1;
            if (i2 < 0 || i2 >= getPageCount()) {
                return;
            }
            if (i2 != lastIndex) {
                return;
            }

            lastIndex = -1;
            int b = indexCache.get(i2);
            PdfDocumentContext pdfDocument = root;
            pdfDocument.lastXref = b;
            pdfDocument.releaseLastXref();
            IndexCache indexCache = this.indexCache;
            // Masking the sign bit keeps the bucket index non-negative.
            int i3 = (Integer.MAX_VALUE & i2) % indexCache.table.length;
            IndexCacheEntry indexCacheEntry = indexCache.table[i3];
            IndexCacheEntry indexCacheEntry2 = null;
            while (indexCacheEntry != null) {
                if (indexCacheEntry.hash == i2 && indexCacheEntry.key == i2) {
                    // Unlinking works whether the entry heads the chain or sits later in it.
                    if (indexCacheEntry2 != null) {
                        indexCacheEntry2.next = indexCacheEntry.next;
                    } else {
                        indexCache.table[i3] = indexCacheEntry.next;
                    }
                    indexCache.count--;
                    indexCacheEntry.value = 0;
                    return;
                }
                IndexCacheEntry indexCacheEntry3 = indexCacheEntry.next;
                indexCacheEntry2 = indexCacheEntry;
                indexCacheEntry = indexCacheEntry3;
            }
        }

    }

    public final int getPageCount() {
        ArrayList arrayList = pageList;
        if (arrayList != null) {
            return arrayList.size();
        }
        return pageCount;
    }
}
