package xls.biff;

import jxl.format.CellFormat;
import jxl.write.WritableCellFormat;
import jxl.write.WriteException;

import jxl.format.Alignment;
import u7.d_2;

/*
 * A cell format: F its font, a number or date pattern in pattern, the alignment in alignment. The
 * spreadsheet format is built when a cell first uses it, and again after the font or the alignment
 * changed.
 */
public class p0_2 implements d_2 {
    public z_2 F;
    public jxl.biff.DisplayFormat pattern;
    public Alignment alignment;
    private WritableCellFormat built;
    private z_2 builtFont;
    private Alignment builtAlignment;

    public final z_2 o() {
        return this.F;
    }

    @Override // u7.d_2
    public final CellFormat toCellFormat() {
        if (this.built == null || this.builtFont != this.F || this.builtAlignment != this.alignment) {
            WritableCellFormat format;
            if (this.pattern != null && this.F != null) {
                format = new WritableCellFormat(this.F.toFont(), this.pattern);
            } else if (this.pattern != null) {
                format = new WritableCellFormat(this.pattern);
            } else if (this.F != null) {
                format = new WritableCellFormat(this.F.toFont());
            } else {
                format = new WritableCellFormat();
            }
            if (this.alignment != null) {
                try {
                    format.setAlignment(this.alignment);
                } catch (WriteException e) {
                    // The format is used without the alignment.
                }
            }
            this.built = format;
            this.builtFont = this.F;
            this.builtAlignment = this.alignment;
        }
        return this.built;
    }
}
