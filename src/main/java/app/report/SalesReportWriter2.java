/*
 * Writes two fixed-column PDF reports: a customer list from Company records and an agenda list
 * from ReportFilter records. Each write method opens the document on the target file and resets
 * itemCount. It then draws a company header, a column header, one row per record, and a footer
 * with a dashed rule, the item count and the app name. Rows are placed by the inherited cursorY,
 * which headers, rows and advanceCursor calls move down one line at a time, so the drawing calls
 * must run in this order. Errors are printed and swallowed, and the document and writer are closed
 * in the finally blocks.
 */
package app.report;

import android.content.Context;
import android.text.format.DateFormat;

import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.pdf.PdfCanvas;
import app.pdf.PdfDocument;
import app.pdf.PdfWriter;
import app.ui.ReportFilter;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class SalesReportWriter2 extends ReportBase {
    /**
     * Rows drawn in the current report; reset at the start of each write method and printed by
     * drawFooter.
     */
    public int itemCount;
    /**
     * Selects the footer layout in drawFooter; every value draws the same footer.
     */
    public final int variant;

    public SalesReportWriter2(int variant) {
        this.variant = variant;
    }

    // Escrita de um relatorio estatico no qual a largura das colunas sao fixas
    public void writePedidosReport(Context context, File arquivo, ArrayList<Company> pedidos, DatabaseHelper dbHelper) {
        this.context = context;
        this.pdfWriter = new PdfDocument();
        loadFonts();
        PdfWriter writer = null;

        try {
            writer = PdfWriter.getInstance(this.pdfWriter, new FileOutputStream(arquivo));
            this.pdfWriter.addAuthor(VMApp.currentApp.getString(R.string.quard_sistemas_de_informacao));
            this.pdfWriter.addCreationDate();
            this.pdfWriter.addProducer();
            this.pdfWriter.open();
            PdfCanvas canvas = writer.getDirectContent();
            // Reset so that the footer count covers only the rows of this report.
            itemCount = 0;

            drawClienteHeader(canvas);
            drawPedidoHeader(canvas);
            // One blank line separates the column header from the first row.
            advanceCursor();

            for (Company pedido : pedidos) {
                drawPedidoRow(canvas, pedido);
                // drawPedidoRow does not move the cursor, so each row is followed by one line
                // advance here.
                advanceCursor();
            }

            drawFooter(canvas);
        } catch (Exception ignored) {
            // Failures are only printed, so the caller gets no signal; the finally block still
            // closes the document and writer.
            ignored.printStackTrace();
        } finally {
            if (this.pdfWriter != null) {
                this.pdfWriter.close();
            }

            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * Writes the agenda report: each element of filtros is cast to ReportFilter and drawn as one
     * row followed by its wrapped note.
     */
    public void writeAgendaReport(Context context, File arquivo, List filtros, DatabaseHelper dbHelper) {
        // Must be set before drawAgendaHeader, which loads some strings through this context.
        this.context = context;
        this.pdfWriter = new PdfDocument();
        loadFonts();
        PdfWriter writer = null;

        try {
            writer = PdfWriter.getInstance(this.pdfWriter, new FileOutputStream(arquivo));
            this.pdfWriter.addAuthor(VMApp.currentApp.getString(R.string.quard_sistemas_de_informacao));
            this.pdfWriter.addCreationDate();
            this.pdfWriter.addProducer();
            this.pdfWriter.open();
            PdfCanvas canvas = writer.getDirectContent();
            itemCount = 0;
            drawAgendaHeader(canvas);
            drawAgendaColumns(canvas);

            // Unlike the customer rows, drawAgendaRow and drawDescriptionText move the cursor
            // themselves.
            for (Object obj : filtros) {
                ReportFilter filtro = (ReportFilter) obj;
                drawAgendaRow(canvas, filtro);
                drawDescriptionText(canvas, filtro);
            }

            drawFooter(canvas);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        } finally {
            if (this.pdfWriter != null) {
                this.pdfWriter.close();
            }

            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * Draws one agenda row on a new line: date, optional time range, person, account, payment
     * method, optional category and search text. Each sits at a fixed x and goes through padRight
     * with a fixed width.
     */
    public void drawAgendaRow(PdfCanvas canvas, ReportFilter filtro) {
        advanceCursor();

        try {
            // Counted before any drawing, so a row that fails part way still counts in the footer.
            itemCount++;
            drawTextWithFont(canvas, 10.0F, cursorY, filtro.formatter.format(), 0, 8);
            // The time range is shown unless both times are "00:00"; for example, 00:00 - 10:30 is
            // still printed.
            if (!filtro.startTime.equals("00:00") || !filtro.endTime.equals("00:00")) {
                drawText(canvas, 100.0F, cursorY, filtro.startTime + " - " + filtro.endTime, 1, 8, regularFont);
            }

            drawText(canvas, 160.0F, cursorY, PdfShareUtils.padRight(50, filtro.person.label), 0, 8, regularFont);
            drawText(canvas, 220.0F, cursorY, PdfShareUtils.padRight(50, filtro.account.label), 0, 8, regularFont);
            drawText(canvas, 260.0F, cursorY, PdfShareUtils.padRight(50, filtro.paymentMethod.label), 0, 8, regularFont);
            // Category is optional; when it is null, its column stays empty.
            if (filtro.category != null) {
                drawText(canvas, 330.0F, cursorY, PdfShareUtils.padRight(17, filtro.category.formattedId() + " " + filtro.category.name), 0, 8, regularFont);
            }

            drawText(canvas, 420.0F, cursorY, PdfShareUtils.padRight(70, filtro.searchText), 0, 8, regularFont);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws one customer row on the current line, using the x positions of drawPedidoHeader, then
     * calls drawHeaderLine; the caller moves the cursor.
     */
    public void drawPedidoRow(PdfCanvas canvas, Company pedido) {
        try {
            itemCount++;
            // The reference uses alignment 2 at x 35, matching the "ref" heading, while the other
            // columns use alignment 0.
            drawTextWithFont(canvas, 35.0F, cursorY, PdfShareUtils.padRight(5, pedido.formattedId()), 2, 8);
            drawText(canvas, 40.0F, cursorY, PdfShareUtils.padRight(36, pedido.name), 0, 8, regularFont);
            drawText(canvas, 220.0F, cursorY, PdfShareUtils.padRight(8, pedido.zipCode), 0, 8, regularFont);
            drawText(canvas, 270.0F, cursorY, PdfShareUtils.padRight(34, pedido.address + "," + pedido.addressNumber), 0, 8, regularFont);
            drawText(canvas, 440.0F, cursorY, PdfShareUtils.padRight(7, pedido.neighborhood), 0, 8, regularFont);
            drawText(canvas, 480.0F, cursorY, PdfShareUtils.padRight(10, pedido.complement), 0, 8, regularFont);
            drawText(canvas, 535.0F, cursorY, PdfShareUtils.padRight(6, pedido.cityName), 0, 8, regularFont);
            drawText(canvas, 570.0F, cursorY, PdfShareUtils.padRight(2, pedido.stateCode), 0, 8, regularFont);
            drawHeaderLine(canvas);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Draws a rule of 119 dashes on the current line, then the pluralized item count and the app
     * name on the next two lines.
     */
    public final void drawFooter(PdfCanvas canvas) {
        switch (this.variant) {
            case 0:
            default:
                drawText(canvas, 10.0F, cursorY, PdfShareUtils.repeat(119, "-"), 0, 8, regularFont);
                float tempY1 = advanceCursor();
                int count = this.itemCount;
                // count is passed twice: once to choose the plural form and once as the format
                // argument.
                drawText(canvas, 10.0F, tempY1, VMApp.getPluralString(R.plurals.qtde_itens, count, count), 0, 8, boldFont);
                drawText(canvas, 10.0F, advanceCursor(), VMApp.getAppName(), 0, 8, regularFont);
        }
    }

    /**
     * Draws the customer report heading: company lines and the title at x 306 with alignment 1.
     * Then come the current date and time on the title's line at the left, a dashed rule, and the
     * filter label.
     */
    public void drawClienteHeader(PdfCanvas canvas) {
        try {
            int blueColor = PdfShareUtils.blueColor;
            CompanyProfile company = CompanyProfile.current();
            drawText(canvas, 306.0F, cursorY, company.name, 1, 10, boldFont);
            drawText(canvas, 306.0F, advanceCursor(), company.address + VMApp.currentApp.getString(R.string.nro) + company.addressNumber, 1, 10, boldFont);
            drawText(canvas, 306.0F, advanceCursor(), String.format(VMApp.currentApp.getString(R.string.bairro_s_cidade_s_uf_s), company.district, company.city, company.stateId), 1, 10, boldFont);
            drawText(canvas, 306.0F, advanceCursor(), String.format(VMApp.currentApp.getString(R.string.rel_fones_email), company.phone, company.phone2, company.email), 1, 10, boldFont);
            drawText(canvas, 306.0F, advanceCursor(), VMApp.currentApp.getString(R.string.relatorio_de_clientes), 1, 11, boldFont);
            // tempY keeps the title's y, so the timestamp lands on the same line at the left
            // margin.
            float tempY = cursorY;
            Date dataBase = new Date();
            String data = "";
            if (dataBase.getTime() != 0L) {
                try {
                    // kk is the 1 to 24 hour field of Android's DateFormat; a formatting error
                    // leaves the date blank.
                    data = DateFormat.format("dd/MM/yyyy kk:mm:ss", dataBase).toString();
                } catch (Exception ignored) {
                }
            }

            drawText(canvas, 10.0F, tempY, data, 0, 8, regularFont);
            drawText(canvas, 10.0F, advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, regularFont);
            drawTextAt(canvas, 10.0F, advanceCursor(), VMApp.currentApp.getString(R.string.filtro1), 8, regularFont);
        } catch (Exception ignored1) {
            ignored1.printStackTrace();
        }
    }

    /**
     * Same heading layout as drawClienteHeader with the agenda title, but without the rule and
     * filter line; drawAgendaColumns starts with its own rule.
     */
    public void drawAgendaHeader(PdfCanvas canvas) {
        try {
            int blueColor = PdfShareUtils.blueColor;
            CompanyProfile company = CompanyProfile.current();
            drawText(canvas, 306.0F, cursorY, company.name, 1, 10, boldFont);
            drawText(canvas, 306.0F, advanceCursor(), company.address + context.getString(R.string.nro) + company.addressNumber, 1, 10, boldFont);
            drawText(canvas, 306.0F, advanceCursor(), String.format(VMApp.currentApp.getString(R.string.bairro_s_cidade_s_uf_s), company.district, company.city, company.stateId), 1, 10, boldFont);
            drawText(canvas, 306.0F, advanceCursor(), String.format(context.getString(R.string.rel_fones_email), company.phone, company.phone2, company.email), 1, 10, boldFont);
            drawText(canvas, 306.0F, advanceCursor(), VMApp.currentApp.getString(R.string.agenda1), 1, 11, boldFont);
            float tempY = cursorY;
            Date dataBase = new Date();
            String data = "";
            if (dataBase.getTime() != 0L) {
                try {
                    data = DateFormat.format("dd/MM/yyyy kk:mm:ss", dataBase).toString();
                } catch (Exception ignored) {
                }
            }

            drawText(canvas, 10.0F, tempY, data, 0, 8, regularFont);
        } catch (Exception ignored1) {
            ignored1.printStackTrace();
        }
    }

    /**
     * The first rule takes its own line. The ref heading advances one more line, and the other
     * headings share that line. A closing rule follows on the next line.
     */
    public void drawPedidoHeader(PdfCanvas canvas) {
        try {
            drawText(canvas, 10.0F, advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, regularFont);
            drawText(canvas, 35.0F, advanceCursor(), VMApp.currentApp.getString(R.string.ref), 2, 8, regularFont);
            drawText(canvas, 40.0F, cursorY, VMApp.currentApp.getString(R.string.cliente), 0, 8, regularFont);
            drawText(canvas, 220.0F, cursorY, VMApp.currentApp.getString(R.string.CEP), 0, 8, regularFont);
            drawText(canvas, 270.0F, cursorY, VMApp.currentApp.getString(R.string.endereco), 0, 8, regularFont);
            drawText(canvas, 440.0F, cursorY, VMApp.currentApp.getString(R.string.bairro), 0, 8, regularFont);
            drawText(canvas, 480.0F, cursorY, VMApp.currentApp.getString(R.string.compl), 0, 8, regularFont);
            drawText(canvas, 535.0F, cursorY, VMApp.currentApp.getString(R.string.cidade), 0, 8, regularFont);
            drawText(canvas, 570.0F, cursorY, VMApp.currentApp.getString(R.string.uf2), 0, 8, regularFont);
            drawText(canvas, 10.0F, advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, regularFont);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Agenda column headings at the x positions used by drawAgendaRow, framed by two rules drawn
     * in the inherited fontSize.
     */
    public void drawAgendaColumns(PdfCanvas canvas) {
        try {
            drawText(canvas, 10.0F, advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, this.fontSize, regularFont);
            drawText(canvas, 10.0F, advanceCursor(), VMApp.currentApp.getString(R.string.data), 0, 8, regularFont);
            drawText(canvas, 100.0F, cursorY, VMApp.currentApp.getString(R.string.hora), 1, 8, regularFont);
            drawText(canvas, 160.0F, cursorY, VMApp.currentApp.getString(R.string.tipo2), 0, 8, regularFont);
            drawText(canvas, 220.0F, cursorY, VMApp.currentApp.getString(R.string.motivo), 0, 8, regularFont);
            drawText(canvas, 260.0F, cursorY, VMApp.currentApp.getString(R.string.status), 0, 8, regularFont);
            drawText(canvas, 330.0F, cursorY, VMApp.currentApp.getString(R.string.cliente), 0, 8, regularFont);
            drawText(canvas, 420.0F, cursorY, VMApp.currentApp.getString(R.string.desc1), 0, 8, regularFont);
            drawText(canvas, 10.0F, advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, this.fontSize, regularFont);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws the record's note as wrapped text between x 20 and 550 and moves the cursor below it.
     */
    public void drawDescriptionText(PdfCanvas canvas, ReportFilter filtro) {
        advanceCursor();

        try {
            String text = filtro.note;
            int start = this.cursorY;

            // move the start up one line at a time while the text still fits
            while (this.fitsInRect(this.createTextCell(text, 0, this.fontSize, regularFont), canvas, 20, start, 550, this.lineStep + 1 + this.cursorY, true)) {
                start -= this.lineStep;
            }

            // A fresh cell with the same rectangle is then passed once with false at the final
            // start.
            this.fitsInRect(this.createTextCell(text, 0, this.fontSize, regularFont), canvas, 20, start, 550, this.lineStep + 1 + this.cursorY, false);
            // The cursor moves by the distance start moved, at least one line. With lineStep 10
            // and two passes, start drops by 20 and the cursor advances 20; with no passes it
            // advances 10.
            this.advanceCursorBy(Math.max(this.cursorY - start, this.lineStep));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
