/*
 * Color that keeps an int in argb and hands 0–255 channels to the parent.
 */
package app.pdf;

public abstract class PdfColor extends v4.PdfColor {

  public static final int DEFAULT_INDEX = 0;

  public static final float clampUnit(float value)
  { if (value < 0.0F) return 0.0F;
    return value > 1.0F ? 1.0F : value;
  }

  public final int argb;

  public PdfColor(int rgb)
  {
    super(0, 0, 0);
    this.argb = rgb;
  }

  public PdfColor(float r, float g, float b, int a)
  {
    // Channels are clamped, then scaled and rounded, so 0.5 becomes 128. Alpha passed up is always
    // 255.
    super((int)(clampUnit(r) * 255.0F + 0.5D), (int)(clampUnit(g) * 255.0F + 0.5D), (int)(clampUnit(b) * 255.0F + 0.5D), (int)(255.0F + 0.5D));
    this.argb = a;
  }
}
