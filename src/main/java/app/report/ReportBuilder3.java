/*
 * Builds three PDF reports with the drawing helpers of ReportBase: a stock movement listing
 * returned as bytes, a file of installment notes, and a birthday list file. Each entry method
 * stores its inputs in the items, source and scratch fields, creates the PdfDocument, loads fonts,
 * binds a PdfWriter, opens the document and hands its direct-content canvas to draw methods. Those
 * draw methods read the stored fields and move the shared cursorY down. What source and scratch
 * hold depends on which entry method ran, so each draw method works only after its own entry
 * method has set them.
 */
package app.report;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateFormat;
import android.util.Base64;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstAniversariosActivity;
import com.lannotro.vendas.widget.AssinaturaView;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PaymentTitle;
import app.db.Quote;
import app.db.SalesOrder;
import app.db.SettingsCache;
import app.db.Company;
import app.pdf.PdfCanvas;
import app.pdf.PdfWriter;
import app.ui2.DateValue;
import app.ui2.ExtensoFormatter;
import app.ui2.PdfShareUtils;
import app.pdf.PdfDocument;
import app.pdf.PdfImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public final class ReportBuilder3 extends ReportBase {
    /**
     * Rows of the current report: Quote objects for the stock listing, PaymentTitle objects for
     * notes, or SelectionHolder objects for birthdays. drawFooter prints the list's size as the
     * item count.
     */
    public List items;
    /**
     * Holds the company Hashtable for stock rows, the decoded signature bytes in addImage, or the
     * end date of the birthday period, depending on the entry method.
     */
    public Object scratch;
    /**
     * The DatabaseHelper for stock rows, the SalesOrder for notes, or the start date for the
     * birthday header.
     */
    public Object source;
    /**
     * Selects the footer layout: 0 adds a line advance before the dashed rule, and any other value
     * draws the rule on the current line.
     */
    public final int kind;

    /**
     * Leaves scratch null, so the first addImage call decodes the signature instead of reading a
     * cached copy.
     */
    public ReportBuilder3(int kind) {
        super();
        this.kind = kind;
    }

    /**
     * Sets kind to 1, so drawFooter takes its default branch.
     */
    public ReportBuilder3() {
        super();
        this.kind = 1;
        // Cache of companies looked up by movement key
        scratch = new Hashtable<>();
    }

    /**
     * Adds a base64 signature image at x 400 and the given y. An empty string or any decode
     * failure leaves bytes null, which also clears scratch, so nothing is added and the next call
     * tries to decode again.
     */
    public void addImage(PdfDocument doc, String b64Image, int y) {
        byte[] bytes = null;

        // The decoded signature is cached in scratch and reused on later calls
        if (b64Image.length() != 0) {
            if (scratch != null) bytes = (byte []) scratch;
            else
                try {
                    final int NO_VALUE = AssinaturaView.NO_VALUE;
                    // Flag 0 is Base64.DEFAULT. If the bytes are not an image, decodeByteArray
                    // returns null, and the resulting NullPointerException from compress is
                    // swallowed below, which leaves bytes null.
                    byte[] buffer = Base64.decode(b64Image, 0);
                    Bitmap bm = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Closing a ByteArrayOutputStream has no effect, so compress can still write
                    // the JPEG, at quality 100, into it afterwards.
                    baos.close();

                    bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    bytes = baos.toByteArray();
                } catch (Exception e) {
                }
        }

        scratch = bytes;
        if (bytes == null) return;

        try {
            PdfImage i = PdfImage.fromBytes(bytes);
            i.absoluteX = 400;
            i.absoluteY = y;

            // Scaled to fit 300 by 40 at that position.
            i.scaleToFit(300, 40);

            doc.add(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the stock movement report into an in-memory stream and returns it; after an exception
     * the stream is still returned with whatever was written. Items must be Quote objects and
     * source a DatabaseHelper, and drawStockRow needs the Hashtable that the no-arg constructor
     * puts in scratch.
     */
    public ByteArrayOutputStream buildItemsReport(Context context, List items, DatabaseHelper source) {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();

        this.source = source;
        this.context = context;
        this.items = items;

        pdfWriter = new PdfDocument();

        loadFonts();

        try {
            PdfWriter w = PdfWriter.getInstance(pdfWriter, bs);

            pdfWriter.addCreator(VMApp.currentApp.getString(R.string.quard_sistemas_de_informacao));

            pdfWriter.addCreationDate();
            pdfWriter.addProducer();

            pdfWriter.open();

            PdfCanvas g = w.getDirectContent();

            drawStockHeader(g);
            drawStockColumns(g);

            // There is one advance after the column block and one after each row, because
            // drawStockRow draws on the current line without moving first.
            advanceCursor();

            for (Quote item : (List<Quote>) items) {
                drawStockRow(g, item);
                advanceCursor();
            }

            drawFooter(g);

            pdfWriter.close();
            w.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bs;
    }

    /**
     * Writes one note per PaymentTitle to target. The current company profile becomes reportData,
     * whose name and tax id fill each promise sentence, while source supplies the signature and
     * the customer id used by every note.
     */
    public void writeInstallmentNotes(Activity context, File target, SalesOrder source, ArrayList items) {
        PdfWriter w = null;

        this.items = items;
        this.context = context;
        this.source = source;
        pdfWriter = new PdfDocument();

        loadFonts();

        reportData = CompanyProfile.current();

        try {
            w = PdfWriter.getInstance(pdfWriter, new FileOutputStream(target));

            pdfWriter.addCreator(VMApp.currentApp.getString(R.string.quard_sistemas_de_informacao));
            pdfWriter.addCreationDate();
            pdfWriter.addProducer();

            pdfWriter.open();

            PdfCanvas g = w.getDirectContent();

            for (int i = 0; i < items.size(); ++i) {
                PaymentTitle item = (PaymentTitle) items.get(i);

                // A page starts at index 0 and at every fifth note after it. For example, seven
                // titles put notes 0 to 4 on the first page and notes 5 and 6 on the second.
                if (i % 5 == 0) nextPage();

                drawInstallmentNote(g, item);

                // Adds a gap line between consecutive notes but not after the last one.
                if (items.size() > 1 && i < items.size() - 1) advanceCursor();
            }

        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            // The finally block closes the document and the writer even after an exception,
            // leaving target with what had been written.
            if (pdfWriter != null) pdfWriter.close();
            if (w != null) w.close();
        }
    }

    /**
     * Writes the birthday list for the given period. Any failure is printed with its stack trace,
     * and the file may be left incomplete.
     */
    public void writeBirthdayReport(HomeLstAniversariosActivity source, File target, List items, DateValue b_inicial, DateValue b_final) {
        PdfWriter w = null;

        context = source;
        this.items = items;
        // The period bounds are stored in source and scratch, where drawCompanyHeader casts them
        // back to DateValue, so they must be set before that call.
        this.source = b_inicial;
        scratch = b_final;

        pdfWriter = new PdfDocument();

        loadFonts();

        try {
            w = PdfWriter.getInstance(pdfWriter, new FileOutputStream(target));

            pdfWriter.addTitle(source.getString(R.string.cliente));
            pdfWriter.addCreationDate();
            pdfWriter.addProducer();

            pdfWriter.open();

            PdfCanvas g = w.getDirectContent();

            drawCompanyHeader(g);
            drawBirthdayColumns(g);

            // Items must be SelectionHolder objects.
            for (SelectionHolder item : (List<SelectionHolder>) items) {
                drawBirthdayRow(g, item);
            }

            drawFooter(g);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (pdfWriter != null) pdfWriter.close();
            if (w != null) w.close();
        }
    }

    /**
     * Advances one line, then draws the customer code, name and the entry's label, padded and in
     * size 8, at x 10, 60 and 350, the same positions as the headings from drawBirthdayColumns.
     */
    public void drawBirthdayRow(PdfCanvas canvas, SelectionHolder entry) {
        advanceCursor();

        try {
            drawTextWithFont(canvas, 10.0f, cursorY, PdfShareUtils.padRight(50, entry.item.sidEmpresa), 0, 8);
            ReportBase.drawText(canvas, 60, cursorY, PdfShareUtils.padRight(50, entry.item.name), 0, 8, regularFont);
            ReportBase.drawText(canvas, 350, cursorY, PdfShareUtils.padRight(70, entry.label), 0, 8, regularFont);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws one stock movement line on the current y, then calls drawHeaderLine. The company is
     * resolved through the Hashtable in scratch, so each number reaches the database at most once
     * per report.
     */
    public void drawStockRow(PdfCanvas canvas, Quote item) {
        try {
            if (item.customerRef == null) {
                Hashtable cache = (Hashtable) scratch;

                if (!cache.containsKey(item.number)) {
                    Company empresa = ((DatabaseHelper) source).getEmpresa(item.number);
                    // A missing company is cached as an empty Company, so the failed lookup is not
                    // repeated for the same number.
                    if (empresa == null) empresa = new Company();
                    cache.put(item.number, empresa);
                }

                item.customerRef = (Company) cache.get(item.number);
            }

            // A kind of zero or more selects string e, and a negative kind selects string s, shown
            // under the e_s heading.
            String title = item.kind >= 0 ? VMApp.currentApp.getString(R.string.e) : VMApp.currentApp.getString(R.string.s);

            // Each value's x position and alignment code match its heading in drawStockColumns:
            // the value at 165 sits under qtde and the value at 205 under Estoque.
            drawTextWithFont(canvas, 60, cursorY, item.totals.formatPattern("dd/MM/yyyy kk:mm:ss"),
                    1, 8);
            ReportBase.drawText(canvas, 115, cursorY, title, 1, 8, regularFont);
            ReportBase.drawText(canvas, 165, cursorY, PdfShareUtils.formatWithPattern("#.###", item.discountValue),
                    2, 8, regularFont);
            ReportBase.drawText(canvas, 205, cursorY, PdfShareUtils.formatWithPattern("#.###", item.totalValue),
                    2, 8, regularFont);
            ReportBase.drawText(canvas, 220, cursorY, PdfShareUtils.padRight(10, item.productRef.reference), 0, 8, regularFont);
            ReportBase.drawText(canvas, 270, cursorY, PdfShareUtils.padRight(15, item.sellerName), 0, 8, regularFont);
            ReportBase.drawText(canvas, 350, cursorY, PdfShareUtils.padRight(10, item.code), 0, 8, regularFont);
            ReportBase.drawText(canvas, 400, cursorY, item.comment, 0, 8, regularFont);

            drawHeaderLine(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both branches draw the same dashed rule, bold item count and app name; kind 0 first moves
     * down one line, so its rule sits one line lower.
     */
    public void drawFooter(PdfCanvas canvas) {
        switch (kind) {
            case 0:
                advanceCursor();

                ReportBase.drawText(canvas, 10, cursorY, PdfShareUtils.repeat(119, "-"), 0, 8, regularFont);
                ReportBase.drawText(canvas, 10, advanceCursor(), VMApp.getPluralString(R.plurals.qtde_itens, items.size(), items.size()), 0, 8, boldFont);
                ReportBase.drawText(canvas, 10, advanceCursor(), VMApp.getAppName(), 0, 8, regularFont);
                break;
            default:
                ReportBase.drawText(canvas, 10, cursorY, PdfShareUtils.repeat(119, "-"), 0, 8, regularFont);
                ReportBase.drawText(canvas, 10, advanceCursor(), VMApp.getPluralString(R.plurals.qtde_itens, items.size(), items.size()), 0, 8, boldFont);
                ReportBase.drawText(canvas, 10, advanceCursor(), VMApp.getAppName(), 0, 8, regularFont);
                break;
        }
    }

    /**
     * Draws the company lines centred on x 306, one advance apart, then the report title in size
     * 11, and on that same y the period at x 10. The period requires source and scratch to hold
     * DateValue objects; otherwise the cast fails and the period is not printed.
     */
    public void drawCompanyHeader(PdfCanvas canvas) {
        try {
            int color = PdfShareUtils.blueColor;

            CompanyProfile currentApp = CompanyProfile.current();
            ReportBase.drawText(canvas, 306, cursorY, currentApp.name, 1, 10, boldFont);

            ReportBase.drawText(canvas, 306, advanceCursor(),
                    (new StringBuilder()).append(currentApp.address).append(context.getString(R.string.nro)).append(currentApp.addressNumber).toString(),
                    1, 10, boldFont);

            ReportBase.drawText(canvas, 306, advanceCursor(), (new StringBuilder()).append(context.getString(R.string.bairro1))
                    .append(currentApp.district).append("-").append(context.getString(R.string.cidade1)).append(currentApp.city).append("-").append(currentApp.stateId).toString(), 1, 10, boldFont);

            ReportBase.drawText(canvas, 306, advanceCursor(), String.format(context.getString(R.string.rel_fones_email),
                    currentApp.phone, currentApp.phone2, currentApp.email), 1, 10, boldFont);

            ReportBase.drawText(canvas, 306, advanceCursor(), VMApp.currentApp.getString(R.string.relatorio_de_aniversarios),
                    1, 11, boldFont);

            ReportBase.drawText(canvas, 10, cursorY, String.format(VMApp.currentApp.getString(R.string.s_ate_s), ((DateValue) source).formatDate(), ((DateValue) scratch).formatDate()), 0, 8, regularFont);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws one note inside a frame: number, due date and value, the promise sentence, then the
     * emitter fields from item.company. Each value gets a dashed underline 5 below it and a size 5
     * caption 4 lower. startY keeps the top edge for the frame.
     */
    public void drawInstallmentNote(PdfCanvas canvas, PaymentTitle item) {
        try {
            int startY = cursorY;

            advanceCursor();

            drawTextWithFont(canvas, 50, cursorY, VMApp.currentApp.getString(R.string.nro3), 2, fontSize);
            ReportBase.drawText(canvas, 55, cursorY, item.number, 0, fontSize, boldFont);

            ReportBase.drawText(canvas, 300, cursorY, VMApp.currentApp.getString(R.string.vencimento2),
                    2, fontSize, regularFont);
            ReportBase.drawText(canvas, 305, cursorY, item.dueDate.formatDate(), 0, fontSize, boldFont);

            ReportBase.drawText(canvas, 500, cursorY, VMApp.currentApp.getString(R.string.valor), 2, fontSize, regularFont);
            ReportBase.drawText(canvas, 505, cursorY, PdfShareUtils.formatCurrency(item.titleValue), 0, fontSize, boldFont);

            // The sentence takes the due date, the profile name in upper case, its tax id, and the
            // value spelled out in words in upper case.
            String promise = String.format(VMApp.currentApp.getString(R.string.em_s_pagarei_por_esta_unica_via_de_nota_promissoria_a_s_cpf_cnpj_s_ou_a_sua_ordem_a_quantia_de_s_em_moeda_corrente_deste_pais), item.dueDate.formatDate(), reportData.name.toUpperCase(), reportData.taxId, ExtensoFormatter.toWords(item.titleValue).toUpperCase());

            advanceCursorBy(5);
            // The cursor drops by the height measured for the promise text at x 10 in a width of
            // 550, so the following fields start below it however tall it is.
            consumeSpace(measureTextHeight(canvas, 10, cursorY, 550, promise));
            advanceCursorBy(5);
            advanceCursor();

            ReportBase.drawText(canvas, 20, cursorY, item.company.cityName, 0, fontSize, boldFont);
            ReportBase.drawText(canvas, 400, cursorY, item.company.address, 0, fontSize, boldFont);
            advanceCursorBy(5);

            ReportBase.drawText(canvas, 20, cursorY, PdfShareUtils.repeat(50, "-"), 0, 5, regularFont);
            ReportBase.drawText(canvas, 400, cursorY, PdfShareUtils.repeat(50, "-"), 0, 5, regularFont);
            advanceCursorBy(4);

            ReportBase.drawText(canvas, 20, cursorY, VMApp.currentApp.getString(R.string.praca_de_pagamento), 0, 5, regularFont);
            ReportBase.drawText(canvas, 400, cursorY, VMApp.currentApp.getString(R.string.local_de_emissao), 0, 5, regularFont);
            advanceCursor();

            ReportBase.drawText(canvas, 20, cursorY, item.company.name, 0, fontSize, boldFont);
            ReportBase.drawText(canvas, 400, cursorY,
                    DateFormat.format(VMApp.currentApp.getString(R.string.dd_mm_yyyy), new Date()).toString(),
                    0, fontSize, boldFont);
            advanceCursorBy(5);

            ReportBase.drawText(canvas, 20, cursorY, PdfShareUtils.repeat(50, "-"), 0, 5, regularFont);
            ReportBase.drawText(canvas, 400, cursorY, PdfShareUtils.repeat(20, "-"), 0, 5, regularFont);
            advanceCursorBy(4);

            ReportBase.drawText(canvas, 20, cursorY, VMApp.currentApp.getString(R.string.nome_do_emitente), 0, 5, regularFont);
            ReportBase.drawText(canvas, 400, cursorY, VMApp.currentApp.getString(R.string.data_de_emissao), 0, 5, regularFont);
            advanceCursor();

            ReportBase.drawText(canvas, 20, cursorY, item.company.cnpjCpf, 0, fontSize, boldFont);
            ReportBase.drawText(canvas, 150, cursorY, String.format(VMApp.currentApp.getString(R.string.s_s2), item.company.phone, item.company.phone2), 0, fontSize, boldFont);

            advanceCursorBy(5);
            ReportBase.drawText(canvas, 20, cursorY, PdfShareUtils.repeat(20, "-"), 0, 5, regularFont);
            ReportBase.drawText(canvas, 150, cursorY, PdfShareUtils.repeat(24, "-"), 0, 5, regularFont);
            advanceCursorBy(4);

            ReportBase.drawText(canvas, 20, cursorY, VMApp.currentApp.getString(R.string.cnpj_cpf_do_emitente), 0, 5, regularFont);
            ReportBase.drawText(canvas, 150, cursorY, VMApp.currentApp.getString(R.string.fones), 0, 5, regularFont);

            String address = String.format(VMApp.currentApp.getString(R.string.s_nro_s_bairro_s_cep_s_s),
                    item.company.address, item.company.addressNumber, item.company.neighborhood, item.company.zipCode, item.company.stateCode);

            ReportBase.drawText(canvas, 20, advanceCursor(), address, 0, fontSize, boldFont);
            ReportBase.drawText(canvas, 20, advanceCursorBy(5), PdfShareUtils.repeat(100, "-"), 0, 5, regularFont);
            ReportBase.drawText(canvas, 20, advanceCursorBy(4), VMApp.currentApp.getString(R.string.endereco_do_emitente), 0, 5, regularFont);

            advanceCursor();

            // The customer's open balance is printed only when this setting is on, and it defaults
            // to off. A balance of exactly zero prints the no-open-values text instead of an
            // amount.
            if (SettingsCache.getBoolean("exibir_total_em_aberto_promissoria", false)) {
                double total = (new CustomerBalanceReport(0)).getOpenBalance(((SalesOrder) source).companyId);
                if (total == 0) ReportBase.drawText(canvas, 20, cursorY, VMApp.currentApp.getString(R.string.sem_valores_em_aberto), 0, fontSize, boldFont);
                else ReportBase.drawText(canvas, 20, cursorY,
                        String.format(VMApp.currentApp.getString(R.string.total_em_aberto_s),
                                PdfShareUtils.formatCurrency(total)), 0, fontSize, boldFont);
            }
            // The signature goes 5 above the cursor; because addImage caches it, every note in one
            // file reuses the first decoded copy.
            if (!((SalesOrder) source).signature.equals(""))
                try {
                    addImage(pdfWriter, ((SalesOrder) source).signature, cursorY + 5);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            ReportBase.drawText(canvas, 400, cursorY, PdfShareUtils.repeat(22, "-"), 0, 5, regularFont);
            ReportBase.drawText(canvas, 400, advanceCursorBy(4), VMApp.currentApp.getString(R.string.assinatura_do_emitente), 0, 5, regularFont);

            drawPhoto(cursorY + thumbHeight);
            ReportBase.drawText(canvas, 540, cursorY, reportData.qrCodeText, 1, 5, regularFont);
            advanceCursor();
            // Frame around the whole note
            canvas.setLineWidth(1.0f);
            // The frame starts at x 5, is 580 wide and has height startY - cursorY, so it spans
            // from the current cursor up to the line where the note began.
            canvas.rectangle(5, cursorY, 580, startY - cursorY);
            canvas.stroke();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws the company block and the stock report title as drawCompanyHeader does, but with
     * district, city and state in one formatted string. It then draws the current time on the
     * title's line, a dashed rule, and three label lines.
     */
    public void drawStockHeader(PdfCanvas canvas) {
        try {
            int color = PdfShareUtils.blueColor;

            CompanyProfile currentApp = CompanyProfile.current();
            ReportBase.drawText(canvas, 306, cursorY, currentApp.name, 1, 10, boldFont);
            ReportBase.drawText(canvas, 306, advanceCursor(), (new StringBuilder()).append(currentApp.address)
                    .append(VMApp.currentApp.getString(R.string.nro)).append(currentApp.addressNumber).toString(),
                    1, 10, boldFont);

            ReportBase.drawText(canvas, 306, advanceCursor(), String.format(VMApp.currentApp.getString(R.string.bairro_s_cidade_s_uf_s),
                    currentApp.district, currentApp.city, currentApp.stateId), 1, 10, boldFont);

            ReportBase.drawText(canvas, 306, advanceCursor(), String.format(VMApp.currentApp.getString(R.string.rel_fones_email),
                    currentApp.phone, currentApp.phone2, currentApp.email), 1, 10, boldFont);

            ReportBase.drawText(canvas, 306, advanceCursor(), VMApp.currentApp.getString(R.string.relatorio_movimento_de_estoque),
                    1, 11, boldFont);

            Date now = new Date();
            String stamp;
            // Any formatting failure falls back to an empty stamp, so the header still completes.
            if (now.getTime() != 0L) {
                try {
                    stamp = DateFormat.format("dd/MM/yyyy kk:mm:ss", now).toString();
                } catch (Exception e) {
                    stamp = "";
                }
            } else {
                stamp = "";
            }
            ReportBase.drawText(canvas, 10, cursorY, stamp, 0, 8, regularFont);
            ReportBase.drawText(canvas, 10, advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, regularFont);
            // The filter, date range and company labels are drawn with no values after them.
            drawTextAt(canvas, 10, advanceCursor(), VMApp.currentApp.getString(R.string.filtro), 8, regularFont);
            drawTextAt(canvas, 10, advanceCursor(), VMApp.currentApp.getString(R.string.data_desde_ate), 8, regularFont);
            drawTextAt(canvas, 10, advanceCursor(), VMApp.currentApp.getString(R.string.empresa1), 8, regularFont);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws code, name and birthday headings on one line between two dashed rules, with each rule
     * on its own advance.
     */
    public void drawBirthdayColumns(PdfCanvas canvas) {
        try {
            ReportBase.drawText(canvas, 10, advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, fontSize, regularFont);

            ReportBase.drawText(canvas, 10, advanceCursor(), VMApp.currentApp.getString(R.string.codigo), 0, 8, regularFont);
            ReportBase.drawText(canvas, 60, cursorY, VMApp.currentApp.getString(R.string.nome), 0, 8, regularFont);
            ReportBase.drawText(canvas, 350, cursorY, VMApp.currentApp.getString(R.string.aniversario), 0, 8, regularFont);

            ReportBase.drawText(canvas, 10, advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, fontSize, regularFont);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws the stock headings on one line between two dashed rules.
     */
    public void drawStockColumns(PdfCanvas canvas) {
        try {
            ReportBase.drawText(canvas, 10, advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, regularFont);

            ReportBase.drawText(canvas, 60, advanceCursor(), VMApp.currentApp.getString(R.string.data), 1, 8, regularFont);
            ReportBase.drawText(canvas, 115, cursorY, VMApp.currentApp.getString(R.string.e_s), 1, 8, regularFont);
            ReportBase.drawText(canvas, 165, cursorY, VMApp.currentApp.getString(R.string.qtde), 2, 8, regularFont);
            ReportBase.drawText(canvas, 205, cursorY, VMApp.currentApp.getString(R.string.Estoque), 2, 8, regularFont);
            ReportBase.drawText(canvas, 220, cursorY, VMApp.currentApp.getString(R.string.codigo), 0, 8, regularFont);
            ReportBase.drawText(canvas, 270, cursorY, VMApp.currentApp.getString(R.string.produto), 0, 8, regularFont);
            ReportBase.drawText(canvas, 350, cursorY, VMApp.currentApp.getString(R.string.cliente), 0, 8, regularFont);
            ReportBase.drawText(canvas, 400, cursorY, VMApp.currentApp.getString(R.string.res_obs), 0, 8, regularFont);
            ReportBase.drawText(canvas, 10, advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, regularFont);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
