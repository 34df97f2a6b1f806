/*
 * Shared base for PDF reports. It holds the writer, fonts, page format and a vertical cursor that
 * moves down the page, and it offers static helpers that draw text, filled cells, dotted rules and
 * text columns. A subclass sets pdfWriter, and reportData when images are needed, then calls
 * loadFonts. That call loads the three bundled fonts and starts the first page; until it runs,
 * cursorY stays -1. Drawing code reads cursorY and moves it down with advanceCursor,
 * advanceCursorBy or consumeSpace. Each of these starts a new page and resets the cursor once it
 * drops below 20.
 */
package app.report;

import android.content.Context;
import android.graphics.Bitmap;

import app.db.CompanyProfile;
import app.db.ReportConfig;
import app.pdf.PdfCanvas;
import app.pdf.PdfFont;
import app.pdf.PdfName;
import app.pdf.RoundedCorners;
import app.pdf.TextColumn;
import app.sync.JobSyncHelper;

import app.pdf.PageFormat;
import v4.PdfColor;
import app.pdf.PdfDocument;
import app.pdf.PdfImage;
import app.pdf.PdfLayoutException;
import app.pdf.PdfPhrase;
import app.pdf.SizedFont;
import v4.StreamUtils;
import app.pdf.TextChunk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class ReportBase {
    /**
     * Y of the next line, counted down from getPageHeightLimit. The value -1 means no page has
     * been started yet.
     */
    public int cursorY = -1;
    public CompanyProfile reportData;
    public PdfDocument pdfWriter;
    public Context context;
    public ReportConfig textChecker;
    public PdfFont boldFont;
    public PdfFont regularFont;
    public PdfFont italicFont;

    /**
     * Incremented by every page break the cursor methods make. It is never reset here.
     */
    public int pageNumber = 1;
    public PdfFont currentFont;
    public PageFormat document;
    public final ArrayList pageItems = new ArrayList<>();
    /**
     * Set by setScale to 8 times the scale, truncated.
     */
    public int lineHeight;
    /**
     * Multiplier for lineStep in advanceCursor, and the switch that picks the regular or bold font
     * in setScale.
     */
    public double scale;
    public int fontSize = 8;
    public int lineStep = 10;
    /**
     * Both thumb sizes are 70, so the logo and QR image are scaled to fit a 70 by 70 box.
     */
    public final int thumbHeight;
    public final int thumbWidth;
    /**
     * Stays 0 until drawLogo places a logo; hasImage reads it.
     */
    public int imageTop;
    public int photoTop;
    public final RoundedCorners opacity;
    public final PdfColor white;
    /**
     * Field key to display text, read through getValue.
     */
    public Map fieldValues = new HashMap<>();

    public ReportBase() {
        this.thumbHeight = 70;
        this.thumbWidth = 70;
        this.imageTop = 0;
        this.photoTop = 0;
        this.scale = 1.0D;
        this.lineHeight = 8;
        this.opacity = new RoundedCorners(0.9F);
        this.white = new PdfColor(255, 255, 255);
    }

    /**
     * Returns false when bit 0 of the layout result is set, which means all of the phrase fit, and
     * true while some of it is left over.
     */
    public static boolean fitsInRect(PdfPhrase phrase, PdfCanvas canvas, float x1, float y1, float x2, float y2, boolean simulate) {
        TextColumn column = new TextColumn(canvas);
        // The column is built fresh for each call, and simulate is passed straight to layout.
        column.setBounds(x1, y1, x2, y2);
        column.addElement(phrase);
        boolean fits;
        if ((column.layout(simulate) & 1) == 0) {
            fits = true;
        } else {
            fits = false;
        }

        return fits;
    }

    public static void drawText(PdfCanvas canvas, float x, float y, String text, int alignment, int size, PdfFont font) {
        canvas.beginText(false);
        canvas.setFontAndSize(font, size);
        // Leading and trailing spaces are trimmed before drawing; a null text throws here.
        canvas.showTextAligned(alignment, text.trim(), x, y);
        canvas.endText();
    }

    public static void drawTextWithColor(PdfCanvas canvas, float x, float y, String text, int alignment, int size, PdfFont font, PdfColor color) {
        canvas.saveState();
        canvas.setFillColor(color);
        canvas.beginText(false);
        canvas.setFontAndSize(font, size);
        canvas.showTextAligned(alignment, text.trim(), x, y);
        canvas.endText();
        canvas.restoreState();
    }

    public static void drawTextIf(PdfCanvas canvas, float x, float y, String text, int alignment, int size, PdfFont font, boolean visible) {
        if (visible) {
            canvas.beginText(false);
            canvas.setFontAndSize(font, size);
            canvas.showTextAligned(alignment, text.trim(), x, y);
            canvas.endText();
        }
    }

    public static void drawTextAt(PdfCanvas canvas, float x, float y, String text, int size, PdfFont font) {
        canvas.beginText(false);
        canvas.setFontAndSize(font, size);
        canvas.moveText(x, y);
        canvas.showText(text.trim());
        canvas.endText();
    }

    public static PdfPhrase createTextCell(String text, int alignment, int size, PdfFont font) {
        // The leading equals the font size, so a size-8 cell has 8-point line spacing.
        float leading = size;
        SizedFont cellFont = new SizedFont(font, leading);
        PdfPhrase phrase = new PdfPhrase(leading);
        phrase.alignment = -1;
        phrase.indentLeft = 0.0F;
        phrase.indentRight = 0.0F;
        phrase.keepTogether = false;
        phrase.role = PdfName.DEFAULT_ROLE;
        phrase.attributes = null;
        phrase.id = null;
        phrase.font = cellFont;
        // The alignment is set again after the -1 default above, so the caller's value is the one
        // used.
        phrase.alignment = alignment;
        phrase.add(new TextChunk(text, cellFont));
        return phrase;
    }

    public static void drawHeaderRule(PdfCanvas canvas, float top) {
        // Line width and dash are set without saveState, so they stay on the canvas for later
        // strokes.
        canvas.setLineWidth(0.1F);
        canvas.setLineDash(3.0F);
        canvas.setStrokeColor(PdfColor.LIGHT_GRAY);
        // The rule runs 2 points below top, across the printable width from x 10 to 580.
        float y = top - 2.0F;
        canvas.moveTo(10.0F, y);
        canvas.lineTo(580.0F, y);
        canvas.stroke();
    }

    public static void drawCellBox(PdfCanvas canvas, double x1, double y1, double x2, double y2, String text, PdfFont font, float size, int alignment) {
        // order the corners so that (left, bottom) is the lower-left one
        double left;
        // If x1 is already the larger value it is kept as the right edge. Otherwise x1 takes x2,
        // so x1 always ends up as the right edge.
        if (x1 > x2) {
            left = x2;
        } else {
            left = x1;
            x1 = x2;
        }

        double bottom;
        if (y1 > y2) {
            bottom = y2;
        } else {
            bottom = y1;
            y1 = y2;
        }

        canvas.saveState();
        canvas.setLineWidth(1.0F);
        canvas.setLineCap(0);
        // The cell fill is a fixed light grey, 192 in each channel, and resetFillColor puts the
        // text colour back before drawing.
        canvas.setFillColor(new PdfColor(192, 192, 192));
        double width = x1 - left;
        double height = y1 - bottom;
        canvas.rectangle(left, bottom, width, height);
        canvas.fill();
        canvas.resetFillColor();
        canvas.beginText(false);
        canvas.setFontAndSize(font, size);
        if (alignment == 2) {
            // The baseline is set to (height - size) / 2 + bottom + 2. For example, bottom 100,
            // height 20 and size 8 give 106 + 2, which is 108. Right-aligned text sits 2 points
            // inside the right edge.
            canvas.showTextAligned(2, text, (float)x1 - 2.0F, (float)((height - size) / 2.0D + bottom) + 2.0F);
        } else if (alignment == 1) {
            // The centred x is (width - size) / 2 + left + 2, so width 100, left 10 and size 8
            // give 58.
            canvas.showTextAligned(alignment, text, (float)((width - size) / 2.0D + left) + 2.0F, (float)((height - size) / 2.0D + bottom) + 2.0F);
        } else {
            canvas.showTextAligned(alignment, text, (float)left + 2.0F, (float)((height - size) / 2.0D + bottom) + 2.0F);
        }

        canvas.endText();
        canvas.restoreState();
    }

    public static void drawRightCell(PdfCanvas canvas, double x, double y1, double y2, String text, PdfFont font, float size) {
        double right;
        // The cell always spans between x and 580. If x lies past 580 the two are swapped, so the
        // box still runs left to right.
        if (x > 580.0D) {
            right = x;
            x = 580.0D;
        } else {
            right = 580.0D;
        }

        double bottom;
        if (y1 > y2) {
            bottom = y2;
        } else {
            bottom = y1;
            y1 = y2;
        }

        canvas.saveState();
        canvas.setLineWidth(1.0F);
        canvas.setLineCap(0);
        canvas.setFillColor(new PdfColor(192, 192, 192));
        double height = y1 - bottom;
        canvas.rectangle(x, bottom, right - x, height);
        canvas.fill();
        canvas.resetFillColor();
        canvas.beginText(false);
        canvas.setFontAndSize(font, size);
        // Text is always right-aligned, 2 points inside the cell's right edge.
        canvas.showTextAligned(2, text, (float)right - 2.0F, (float)((height - size) / 2.0D + bottom) + 2.0F);
        canvas.endText();
        canvas.restoreState();
    }

    public static void drawFramedCell(PdfCanvas canvas, double x1, double y1, double x2, double y2, String text, PdfFont font, float size, int alignment, PdfColor color, boolean visible) {
        // When visible is false nothing is drawn, not even the fill.
        if (visible) {
            double left;
            if (x1 > x2) {
                left = x2;
            } else {
                left = x1;
                x1 = x2;
            }

            double bottom;
            if (y1 > y2) {
                bottom = y2;
            } else {
                bottom = y1;
                y1 = y2;
            }

            canvas.saveState();
            canvas.setLineWidth(1.0F);
            canvas.setLineCap(0);
            canvas.setFillColor(color);
            double width = x1 - left;
            double height = y1 - bottom;
            canvas.rectangle(left, bottom, width, height);
            canvas.fill();
            canvas.resetFillColor();
            canvas.beginText(false);
            canvas.setFontAndSize(font, size);
            // Left-aligned text has no padding, unlike drawCellBox. An alignment outside 0 to 2
            // fills the box but draws no text.
            if (alignment == 0) {
                canvas.showTextAligned(0, text, (float)left, (float)((height - size) / 2.0D + bottom) + 2.0F);
            } else if (alignment == 2) {
                canvas.showTextAligned(2, text, (float)x1 - 2.0F, (float)((height - size) / 2.0D + bottom) + 2.0F);
            } else if (alignment == 1) {
                // Centred text is placed at the exact middle of the box, width / 2 + left.
                canvas.showTextAligned(1, text, (float)(width / 2.0D + left), (float)((height - size) / 2.0D + bottom) + 2.0F);
            }

            canvas.endText();
            canvas.restoreState();
        }

    }

    public static void drawFilledRect(PdfCanvas canvas, double x1, double y1, double x2, double y2, PdfColor color) {
        // after the swaps (x2, y2) is the lower-left corner
        if (!(x1 > x2)) {
            double swap = x1;
            x1 = x2;
            x2 = swap;
        }

        if (!(y1 > y2)) {
            double swap = y1;
            y1 = y2;
            y2 = swap;
        }

        canvas.saveState();
        canvas.setLineWidth(1.0F);
        canvas.setLineCap(0);
        canvas.setFillColor(color);
        canvas.rectangle(x2, y2, x1 - x2, y1 - y2);
        canvas.fill();
        canvas.resetFillColor();
        canvas.restoreState();
    }

    public final void loadFonts() {
        try {
            // All three fonts are embedded with Identity-H encoding. If any load throws, the
            // exception is only printed and startPage is skipped, so the page size is never set
            // and cursorY stays -1.
            this.boldFont = PdfFont.createFont("assets/courbd.ttf", "Identity-H", true, false);
            this.regularFont = PdfFont.createFont("assets/cour.ttf", "Identity-H", true, false);
            this.italicFont = PdfFont.createFont("assets/couri.ttf", "Identity-H", true, false);
            this.startPage();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void nextPage() {
        // Resets the cursor to the top limit before the writer moves to the new page.
        this.cursorY = this.getPageHeightLimit();
        ++this.pageNumber;
        this.pdfWriter.newPage();
    }

    public final void startPage() {
        // Every report starts at the shared default page size. pdfWriter must already be set,
        // because its page size decides the cursor start.
        PageFormat pageFormat = StreamUtils.DEFAULT_SIZE;
        this.document = pageFormat;
        this.pdfWriter.setPageSize(pageFormat);
        this.cursorY = this.getPageHeightLimit();
    }

    public final void drawLogo() {
        try {
            // A logo is drawn only if the mini logo file exists for this profile's user. Any
            // exception ends the call quietly, leaving imageTop unchanged.
            File logoFile = CompanyProfile.miniLogoFile(this.reportData.userId);
            if (logoFile.exists()) {
                PdfImage logo = PdfImage.fromFile(logoFile.getAbsolutePath());
                // imageTop is set to the full thumb height of 70, whatever the scaled logo height
                // turns out to be.
                this.imageTop = this.thumbHeight;
                logo.scaleToFit(this.thumbWidth, this.thumbHeight);
                int top = this.cursorY;
                int height = (int)logo.scaledHeight;
                logo.absoluteX = 10.0F;
                // The image's top edge lines up with cursorY, and the image is drawn at the left
                // margin, x 10.
                logo.absoluteY = top - height;
                this.pdfWriter.add(logo);
            }
        } catch (Exception e) {
            return;
        }

    }

    public int advanceCursor() {
        // The step is lineStep times scale, truncated. For example, 10 times 1.3 gives a step of
        // 13, so a cursor at 30 moves to 17, which is below 20 and starts a new page.
        int y = this.cursorY - (int)((double)this.lineStep * this.scale);
        this.cursorY = y;
        if (y < 20) {
            this.cursorY = this.getPageHeightLimit();
            ++this.pageNumber;
            this.pdfWriter.newPage();
        }

        return this.cursorY;
    }

    public int advanceCursorBy(int amount) {
        // Works like advanceCursor but moves by an exact number of points, with no scaling.
        this.cursorY -= amount;
        if (this.cursorY < 20) {
            this.cursorY = this.getPageHeightLimit();
            ++this.pageNumber;
            this.pdfWriter.newPage();
        }

        return this.cursorY;
    }

    public final void consumeSpace(float amount) {
        // The new position is truncated to an int before the check, so a cursor of 30 minus 10.7
        // becomes 19 and breaks the page.
        int y = (int)(this.cursorY - amount);
        this.cursorY = y;
        if (y < 20) {
            this.cursorY = this.getPageHeightLimit();
            ++this.pageNumber;
            this.pdfWriter.newPage();
        }

    }

    public final void drawTextWithFont(PdfCanvas canvas, float x, float y, String text, int alignment, int size) {
        drawText(canvas, x, y, text, alignment, size, this.regularFont);
    }

    public final void drawTextIfValid(PdfCanvas canvas, float x, float y, String text, int alignment, int size, PdfFont font, String key) {
        // The text is drawn only when textChecker reports this key as visible.
        if (this.textChecker.isFieldVisible(key)) {
            canvas.beginText(false);
            canvas.setFontAndSize(font, size);
            canvas.showTextAligned(alignment, text.trim(), x, y);
            canvas.endText();
        }
    }

    public final void drawTextIfFlag(PdfCanvas canvas, float x, float y, String text, int alignment, int size, boolean visible) {
        drawTextIf(canvas, x, y, text, alignment, size, this.regularFont, visible);
    }

    public final void drawHeaderLine(PdfCanvas canvas) {
        canvas.setLineWidth(0.1F);
        canvas.setLineDash(3.0F);
        canvas.setStrokeColor(PdfColor.LIGHT_GRAY);
        // Uses the current cursor instead of a given top; otherwise it draws the same dotted rule
        // as drawHeaderRule.
        canvas.moveTo(10.0F, this.cursorY - 2);
        canvas.lineTo(580.0F, this.cursorY - 2);
        canvas.stroke();
    }

    public final void drawPhoto(int top) {
        PdfImage image;
        int height;
        try {
            // a QR code built from the copy-paste text wins over the stored QR image
            if (this.reportData.qrCodeCopyPasteText.length() > 0) {
                Bitmap bitmap = JobSyncHelper.createQrCode(4, this.reportData.qrCodeCopyPasteText);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The bitmap is turned into JPEG bytes at quality 100 so PdfImage can read it.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                image = PdfImage.fromBytes(stream.toByteArray());
            } else {
                File imageFile = CompanyProfile.qrCodeFile(this.reportData.userId);
                if (!imageFile.exists()) {
                    return;
                }
                image = PdfImage.fromFile(imageFile.getAbsolutePath());
            }

            if (image == null) {
                return;
            }

            // photoTop and the fitting height both take thumbHeight, 70.
            height = this.photoTop = this.thumbHeight;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            image.scaleToFit(this.thumbWidth, height);
            int scaledHeight = (int)image.scaledHeight;
            // The image is placed against the right margin: 580 - 70 gives x 510, and its top edge
            // lines up with the given top.
            image.absoluteX = 580 - this.thumbWidth;
            image.absoluteY = top - scaledHeight;
            this.pdfWriter.add(image);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void setScale(double level) {
        // Levels 0, 1 and 2 map to scales 1.0, 1.3 and 1.5; any other level keeps the current
        // scale. lineHeight then becomes 8, 10 or 12.
        if (level == 0.0D) {
            this.scale = 1.0D;
        } else if (level == 1.0D) {
            this.scale = 1.3D;
        } else if (level == 2.0D) {
            this.scale = 1.5D;
        }

        this.lineHeight = (int)(8.0D * this.scale);
        // A scale above 1 switches to the bold font. Both fonts must already be loaded, or
        // currentFont ends up null.
        if (this.scale == 1.0D) {
            this.currentFont = this.regularFont;
        } else {
            this.currentFont = this.boldFont;
        }

    }

    public final float measureTextHeight(PdfCanvas canvas, float left, float top, float right, String text) {
        TextColumn column = new TextColumn(canvas);
        // The height is always measured with the bold font at fontSize, whatever font the text is
        // later drawn with.
        SizedFont font = new SizedFont(this.boldFont, this.fontSize);
        PdfPhrase phrase = new PdfPhrase(text);
        phrase.alignment = -1;
        phrase.indentLeft = 0.0F;
        phrase.indentRight = 0.0F;
        phrase.keepTogether = false;
        phrase.role = PdfName.DEFAULT_ROLE;
        phrase.attributes = null;
        phrase.id = null;
        phrase.font = font;
        column.addElement(phrase);

        float lastY;
        try {
            // The bottom bound is set very far down so the whole text fits in one layout pass. The
            // height is then top minus the Y where layout stopped.
            column.setBounds(left, top, right, -500000.0F);
            column.layout(false);
            lastY = column.currentY;
        } catch (PdfLayoutException e) {
            e.printStackTrace();
            // If layout fails the text counts as taking no height.
            return 0.0F;
        }

        return top - lastY;
    }

    public final String getValue(String key) {
        String value;
        // A missing key gives an empty string. A key that is present but mapped to null returns
        // null.
        if (this.fieldValues.containsKey(key)) {
            value = (String)this.fieldValues.get(key);
        } else {
            value = "";
        }

        return value;
    }

    public final int getPageHeightLimit() {
        // Keeps a 20-point margin under the page top. Together with the bottom limit of 20 in the
        // cursor methods, this sets the usable vertical band.
        return (int)(this.pdfWriter.pageSize.top - 20.0F);
    }

    public final int getPageWidthLimit() {
        // Keeps a 10-point margin inside the page's right edge.
        return (int)(this.pdfWriter.pageSize.right - 10.0F);
    }

    public final boolean hasImage() {
        boolean hasImage;
        // True only after drawLogo has placed a logo, because nothing else here sets imageTop
        // above 0.
        if (this.imageTop > 0) {
            hasImage = true;
        } else {
            hasImage = false;
        }

        return hasImage;
    }
}
