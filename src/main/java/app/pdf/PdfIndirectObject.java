/*
 * Pairs an object number and generation with a PDF value and the writer that owns it. getReference
 * produces a PdfTree with the same number and generation.
 */
package app.pdf;

public final class PdfIndirectObject
{
  public final int objectNumber;
  public final int generation;
  public final PdfObject value;
  public final PdfWriter writer;
  /**
   * Byte forms of the markers that enclose an object body in PDF syntax.
   */
  public static final byte[] OBJECT_START = v4.ByteEncoder.toBytes(" obj\n");
  public static final byte[] OBJECT_END = v4.ByteEncoder.toBytes("\nendobj\n");

  static {
    int startLength = OBJECT_START.length;
    int endLength = OBJECT_END.length;
  }

  public PdfIndirectObject(int number, int generation, PdfObject value, PdfWriter writer) {
    this.writer = writer;
    this.objectNumber = number;
    this.generation = generation;
    this.value = value;
  }


  public final PdfTree getReference()
  {
    return new PdfTree(this.objectNumber, this.generation);
  }

  @Override
  public final String toString()
  {
    // For example, "12 0 R: " followed by the value, or "null" when there is none.
    return this.objectNumber + " " + this.generation + " R: " + (this.value == null ? "null" : this.value.toString());
  }
}
