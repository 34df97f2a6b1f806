/*
 * Page canvas that collects drawing operators in a buffer and wraps them as a form XObject stream.
 * create binds a page to a writer, copies the writer's default resources, reserves an object
 * reference and registers the page. buildPageDictionary then adds type, resources, bounding box,
 * matrix and length entries around the buffered bytes. duplicate makes a copy that shares the
 * writer, reference and resources but has its own rectangle and contents list.
 */
package app.pdf;

import java.util.ArrayList;
import java.util.HashMap;

public class PdfPage extends PdfCanvas {

  public PdfTree reference;
  public androidx.appcompat.widget.u2_2 pageResources;
  public PdfArray contents;
  /**
   * The size of the page.
   */
  public v4.Rectangle graphicsState = new v4.Rectangle();
  public boolean dirty = false;
  public PdfDictionary resources = null;
  public HashMap entries = null;
  public int pageIndex = 1;

  public static PdfPage create(PdfWriter writer){
    PdfPage page = new PdfPage(writer);
    page.pageResources = new androidx.appcompat.widget.u2_2(2);
    ((PdfDictionary) page.pageResources.g).map.putAll(writer.defaultResources.map);
    page.getOrCreateReference();
    // The box starts at zero size and stays that way until the caller sets real bounds.
    page.graphicsState.llx = 0.0F;
    page.graphicsState.urx = 0.0F;
    page.graphicsState.lly = 0.0F;
    page.graphicsState.ury = 0.0F;
    // The reference is reserved before registration, so the registered page already has an object
    // number.
    writer.register(page);
    return page;
  }

  public PdfStream buildPageDictionary(int indexInMode){
    PageDictionary pageDict = new PageDictionary();
    pageDict.put(PdfName.TYPE, PdfName.XOBJECT);
    pageDict.put(PdfName.SUBTYPE, PdfName.FORM);
    pageDict.put(PdfName.RESOURCES, getResourcesObject());
    pageDict.put(PdfName.BBOX, new PdfRectangle(graphicsState));
    pageDict.put(PdfName.FORM_TYPE, PageDictionary.ONE);

    // Without contents the identity matrix is written; otherwise the contents array is used as the
    // Matrix value.
    if (contents == null) pageDict.put(PdfName.MATRIX, PageDictionary.IDENTITY_MATRIX);
    else pageDict.put(PdfName.MATRIX, this.contents);
    // Pending operators are flushed before the buffer is read, so Length counts them. A 240-byte
    // buffer gives Length 240.
    flushPending();
    byte[] contentStream = pageDict.bytes = buffer.toByteArray();
    pageDict.put(PdfName.LENGTH, new NumberList(contentStream.length));

    // Extra resource entries are copied last, so they override keys of the same name set above.
    if (this.resources != null) pageDict.map.putAll(this.resources.map);
    pageDict.setLevel(indexInMode);
    return pageDict;
  }

  /**
   * Allocated once on first call; later calls return the same reference.
   */
  public final PdfTree getOrCreateReference() {
    if (this.reference == null) {
      this.reference = this.writer.body.newReference();
    }
    return reference;
  }

  public PdfObject getResourcesObject()
  {
    return this.pageResources.o();
  }

  public final void putEntry(PdfName name, PdfObject value) {
    if (this.entries ==null) this.entries = new HashMap();
    this.entries.put(name, value);
  }

  @Override
  public PdfCanvas duplicate(){
    PdfPage page = new PdfPage();
    page.writer = writer;
    page.document = document;
    page.reference = reference;
    page.pageResources = pageResources;
    page.graphicsState = new v4.Rectangle(graphicsState);
    if (contents != null) {
      PdfArray contents;
      (contents = new PdfArray(5)).elements = new ArrayList(this.contents.elements);
      page.contents = contents;
    }
    page.state = state;
    page.resources = resources;
    page.dirty = dirty;
    // The copy points back to this page as its parent.
    page.parent = this;
    return page;
  }

  @Override
  public final androidx.appcompat.widget.u2_2 getPageResources(){
    return pageResources;
  }

  @Override
  public final boolean verify() {
    super.verify();
    // Runs the parent's check but always reports false.
    return false;
  }

  public PdfPage() {
    super(null);
  }

  public PdfPage(PdfWriter writer) {
    super(writer);
  }
}
