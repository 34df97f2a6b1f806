/*
 * Renders a client record sheet as a PDF into an in-memory buffer. render sets up the shared state
 * (context, compact flag, company, document, fonts), opens a PdfWriter on the buffer and then
 * calls drawRecordSections on the writer's direct content. drawRecordSections prints the date and
 * a title, then lays out every label and value row first and draws them afterwards. It finishes
 * with a frame around the rows and the app name. Every drawing step moves the shared cursorY, so
 * the order of the calls fixes where each element lands on the page.
 */
package app.report;

import android.content.Context;

import app.db.Company;
import app.db.CompanyProfile;
import app.pdf.PdfCanvas;
import app.pdf.PdfWriter;
import app.pdf.PdfDocument;
import app.ui2.PdfShareUtils;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public final class CustomerRecordReport extends ReportBase {
    /**
     * Set from render's photos argument. When it is true, the sheet uses the shorter title
     * resource and leaves out the birthday row and the three buyer rows.
     */
    public boolean compact;
    /**
     * render assigns this field before any drawing, because drawRecordSections reads the company's
     * fields directly to fill every value cell.
     */
    public Company company;

    /**
     * The photos flag does two jobs. It turns on compact mode, and it draws the company logo. An
     * Exception thrown while drawing is printed and rethrown as a RuntimeException, after the
     * document and writer are closed.
     */
    public final ByteArrayOutputStream render(Context context, Company company, boolean photos) {
        // Holds the finished PDF bytes. render returns it only after both the document and the
        // writer have been closed.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        this.context = context;
        this.compact = photos;
        this.company = company;
        // The field named pdfWriter holds the PdfDocument, and the local pdfWriter below holds the
        // PdfWriter bound to it. The two are closed separately on both exit paths.
        this.pdfWriter = new PdfDocument();
        loadFonts();
        PdfWriter pdfWriter = null;
        try {
            try {
                // The writer binds the document to the buffer, and the creation date and producer
                // are added before open().
                pdfWriter = PdfWriter.getInstance(this.pdfWriter, outputStream);
                this.pdfWriter.addCreationDate();
                this.pdfWriter.addProducer();
                this.pdfWriter.open();
                PdfCanvas canvas = pdfWriter.getDirectContent();
                if (photos) {
                    int blueColor = PdfShareUtils.blueColor;
                    // reportData is loaded from the current CompanyProfile only on this path,
                    // right before drawLogo.
                    this.reportData = CompanyProfile.current();
                    drawLogo();
                }
                drawRecordSections(canvas);
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new RuntimeException(ex);
            }
        } catch (Throwable th) {
            if (this.pdfWriter != null) {
                this.pdfWriter.close();
            }
            if (pdfWriter != null) {
                pdfWriter.close();
            }
            throw th;
        }
        // The success path closes both objects in the same order, so the returned buffer holds a
        // completed document.
        if (this.pdfWriter != null) {
            this.pdfWriter.close();
        }
        if (pdfWriter != null) {
            pdfWriter.close();
        }
        return outputStream;
    }

    public final void drawRecordSections(PdfCanvas canvas) {
        try {
            int cursorY;
            // posX holds the current cursorY and is passed as the vertical coordinate of the date
            // line.
            float posX = this.cursorY;
            Date date = new Date();
            // Today's date is formatted with the pattern from the dd_mm_yyyy string resource in
            // the default locale. The empty string is used only for an epoch-0 date.
            boolean noDate = date.getTime() == 0;
            String str = "";
            if (!noDate) {
                StringBuilder sb = new StringBuilder();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(VMApp.currentApp.getString(R.string.dd_mm_yyyy), Locale.getDefault());
                str = sb.append(simpleDateFormat.format(date)).toString();
            }
            // The date is drawn at x 580 in the regular 10 pt font. The four cursor advances that
            // follow leave a gap before the title.
            drawText(canvas, 580.0f, posX, str, 2, 10, this.regularFont);
            advanceCursor();
            advanceCursor();
            advanceCursor();
            advanceCursor();
            // Compact mode picks the ficha_cadastral1 title resource. Full mode uses
            // ficha_cadastral_de_cliente.
            if (this.compact) {
                str = VMApp.getStringById(R.string.ficha_cadastral1);
            } else {
                StringBuilder sb2 = new StringBuilder();
                str = sb2.append(VMApp.getStringById(R.string.ficha_cadastral_de_cliente)).toString();
            }
            // The title is drawn at x 300 in bold 14 pt, and another four-line gap follows it
            // before the rows.
            drawText(canvas, 300.0f, this.cursorY, str, 1, 14, this.boldFont);
            advanceCursor();
            advanceCursor();
            advanceCursor();
            advanceCursor();
            // Both values are set before any row is laid out. The drawing loop passes
            // this.fontSize to every cell, so all rows use 10 pt.
            this.fontSize = 10;
            this.lineStep = 15;
            // The rows' list: pickItem() returns the last ItemBatch added.
            SyncJobList tabStopList = new SyncJobList(0, false);
            tabStopList.items = new ArrayList();
            // Each ItemBatch stores the y returned by advanceCursor() as its capacity, and the
            // drawing loop uses that value as the row's y. Labels sit at x 10 or 350 in the
            // regular font, and values sit at x 115 or 440 in the bold font.
            tabStopList.items.add(new ItemBatch(advanceCursor()));
            tabStopList.pickItem().entries.add(new TaggedItem(10, VMApp.getStringById(R.string.razao_social), this.regularFont));
            tabStopList.pickItem().entries.add(new TaggedItem(115, this.company.name, this.boldFont));
            tabStopList.items.add(new ItemBatch(advanceCursor()));
            tabStopList.pickItem().entries.add(new TaggedItem(10, VMApp.getStringById(R.string.nome_fantasia), this.regularFont));
            tabStopList.pickItem().entries.add(new TaggedItem(115, this.company.tradeName, this.boldFont));
            tabStopList.items.add(new ItemBatch(advanceCursor()));
            // The company's docType supplies this row's label, with a colon appended, for the
            // cnpjCpf value.
            tabStopList.pickItem().entries.add(new TaggedItem(10, this.company.docType + ":", this.regularFont));
            tabStopList.pickItem().entries.add(new TaggedItem(115, this.company.cnpjCpf, this.boldFont));
            // The rows that hold two pairs put a second label at x 350 and its value at x 440 on
            // the same y.
            tabStopList.pickItem().entries.add(new TaggedItem(350, VMApp.getStringById(R.string.r_g_i_e), this.regularFont));
            tabStopList.pickItem().entries.add(new TaggedItem(440, this.company.stateRegistration, this.boldFont));
            tabStopList.items.add(new ItemBatch(advanceCursor()));
            tabStopList.pickItem().entries.add(new TaggedItem(10, VMApp.getStringById(R.string.fone), this.regularFont));
            tabStopList.pickItem().entries.add(new TaggedItem(115, this.company.phone, this.boldFont));
            tabStopList.pickItem().entries.add(new TaggedItem(350, VMApp.getStringById(R.string.celular_fax), this.regularFont));
            tabStopList.pickItem().entries.add(new TaggedItem(440, this.company.phone2, this.boldFont));
            tabStopList.items.add(new ItemBatch(advanceCursor()));
            tabStopList.pickItem().entries.add(new TaggedItem(10, VMApp.getStringById(R.string.e_mail1), this.regularFont));
            tabStopList.pickItem().entries.add(new TaggedItem(115, this.company.email, this.boldFont));
            tabStopList.items.add(new ItemBatch(advanceCursor()));
            tabStopList.pickItem().entries.add(new TaggedItem(10, VMApp.getStringById(R.string.site), this.regularFont));
            tabStopList.pickItem().entries.add(new TaggedItem(115, this.company.website, this.boldFont));
            tabStopList.items.add(new ItemBatch(advanceCursor()));
            tabStopList.pickItem().entries.add(new TaggedItem(10, VMApp.getStringById(R.string.skype), this.regularFont));
            tabStopList.pickItem().entries.add(new TaggedItem(115, this.company.skype, this.boldFont));
            tabStopList.items.add(new ItemBatch(advanceCursor()));
            tabStopList.pickItem().entries.add(new TaggedItem(10, VMApp.getStringById(R.string.facebook), this.regularFont));
            tabStopList.pickItem().entries.add(new TaggedItem(115, this.company.facebook, this.boldFont));
            // In full mode only, a birthday row is added with an empty bold value.
            if (!this.compact) {
                tabStopList.items.add(new ItemBatch(advanceCursor()));
                tabStopList.pickItem().entries.add(new TaggedItem(10, VMApp.getStringById(R.string.aniversario1), this.regularFont));
                tabStopList.pickItem().entries.add(new TaggedItem(115, "", this.boldFont));
            }
            // A bare advance leaves one blank line between the contact rows and the address block.
            advanceCursor();
            tabStopList.items.add(new ItemBatch(advanceCursor()));
            tabStopList.pickItem().entries.add(new TaggedItem(10, VMApp.getStringById(R.string.cep2), this.regularFont));
            tabStopList.pickItem().entries.add(new TaggedItem(115, this.company.zipCode, this.boldFont));
            tabStopList.items.add(new ItemBatch(advanceCursor()));
            tabStopList.pickItem().entries.add(new TaggedItem(10, VMApp.getStringById(R.string.endereco1), this.regularFont));
            // The street and the number are joined with the n1 string resource between them. Null
            // parts appear as "null" through string concatenation.
            tabStopList.pickItem().entries.add(new TaggedItem(115, this.company.address + VMApp.getStringById(R.string.n1) + this.company.addressNumber, this.boldFont));
            tabStopList.items.add(new ItemBatch(advanceCursor()));
            tabStopList.pickItem().entries.add(new TaggedItem(10, VMApp.getStringById(R.string.complemento), this.regularFont));
            tabStopList.pickItem().entries.add(new TaggedItem(115, this.company.complement, this.boldFont));
            tabStopList.items.add(new ItemBatch(advanceCursor()));
            tabStopList.pickItem().entries.add(new TaggedItem(10, VMApp.getStringById(R.string.bairro1), this.regularFont));
            tabStopList.pickItem().entries.add(new TaggedItem(115, this.company.neighborhood, this.boldFont));
            tabStopList.items.add(new ItemBatch(advanceCursor()));
            tabStopList.pickItem().entries.add(new TaggedItem(10, VMApp.getStringById(R.string.cidade1), this.regularFont));
            tabStopList.pickItem().entries.add(new TaggedItem(115, this.company.cityName, this.boldFont));
            tabStopList.pickItem().entries.add(new TaggedItem(350, VMApp.getStringById(R.string.uf), this.regularFont));
            tabStopList.pickItem().entries.add(new TaggedItem(440, this.company.stateCode, this.boldFont));
            // Full mode adds a blank line and then the buyer's name, phone and e-mail rows.
            if (!this.compact) {
                advanceCursor();
                tabStopList.items.add(new ItemBatch(advanceCursor()));
                tabStopList.pickItem().entries.add(new TaggedItem(10, VMApp.getStringById(R.string.nome_comprador), this.regularFont));
                tabStopList.pickItem().entries.add(new TaggedItem(115, this.company.buyerContact, this.boldFont));
                tabStopList.items.add(new ItemBatch(advanceCursor()));
                tabStopList.pickItem().entries.add(new TaggedItem(10, VMApp.getStringById(R.string.fone_comprador), this.regularFont));
                tabStopList.pickItem().entries.add(new TaggedItem(115, this.company.buyerPhone, this.boldFont));
                tabStopList.items.add(new ItemBatch(advanceCursor()));
                tabStopList.pickItem().entries.add(new TaggedItem(10, VMApp.getStringById(R.string.e_mail_comprador), this.regularFont));
                tabStopList.pickItem().entries.add(new TaggedItem(115, this.company.buyerEmail, this.boldFont));
            }
            // One blank line separates the notes row from the block above.
            advanceCursor();
            tabStopList.items.add(new ItemBatch(advanceCursor()));
            tabStopList.pickItem().entries.add(new TaggedItem(10, VMApp.getStringById(R.string.observacoes), this.regularFont));
            tabStopList.pickItem().entries.add(new TaggedItem(115, this.company.notes, this.boldFont));
            // Drawing starts only after every row has its y. Each entry is drawn at its own x on
            // its row's y, using the font it carries.
            Iterator<ItemBatch> items2 = tabStopList.items.iterator();
            while (items2.hasNext()) {
                ItemBatch tabStop = items2.next();
                Iterator<TaggedItem> entries = tabStop.entries.iterator();
                while (entries.hasNext()) {
                    TaggedItem taggedItem = entries.next();
                    drawTextAt(canvas, taggedItem.id, tabStop.capacity, taggedItem.name, this.fontSize, taggedItem.detail);
                }
            }
            // The frame runs from the cursor below the last row up to 10 units under
            // document.height. For example, with a height of 842 and cursorY 300, it is 580 wide
            // from x 5 and spans y 300 to 832.
            advanceCursor();
            canvas.setLineWidth(1.0f);
            cursorY = this.cursorY;
            canvas.rectangle(5.0f, cursorY, 580.0f, (this.document.height - cursorY) - 10.0f);
            canvas.stroke();
            // After one more line, the app name is printed at x 580 in the regular 10 pt font,
            // under the frame's lower edge.
            advanceCursor();
            drawText(canvas, 580.0f, this.cursorY, VMApp.getAppName(), 2, 10, this.regularFont);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
