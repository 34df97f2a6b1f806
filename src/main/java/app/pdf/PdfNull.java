/*
 * PdfColor subclass whose constructor passes the value 6 to the parent.
 */
package app.pdf;

public final class PdfNull extends PdfColor {
  public PdfNull()
  {
    super(6);
    throw null;
  }

  @Override
  public final boolean equals(Object obj)
  {
    if ((obj instanceof PdfNull)) {
      ((PdfNull)obj).getClass(); throw null;
    }
    return false;
  }

  @Override
  public final int hashCode()
  {
    throw null;
  }
}
