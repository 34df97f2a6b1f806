/*
 * Builds a PDF listing of customers from stock movement records, plus letter-style pieces for an
 * open-balance collection notice. generate drives the flow: it stores the list and database helper
 * in fields, then binds a writer to the target file and opens the document. It then draws the
 * company header, the column labels, one row per item and a footer, all placed through the cursorY
 * field shared from ReportBase. Each row looks up its company through the database helper when the
 * row has none. The footer branches on reportType between an item count and a letter closing, and
 * printLetterBody and printDuplicateRow share one set of column positions for open titles.
 */
package app.report;

import android.content.Context;
import android.text.format.DateFormat;

import app.adapter.OrderReport;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PaymentTitle;
import app.db.StockMovement;
import app.pdf.PdfCanvas;
import app.pdf.PdfWriter;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.pdf.PdfDocument;

public final class CollectionReport extends ReportBase {
    /**
     * Used by printDebtorRow to load a row's company when the row does not carry one yet.
     */
    public DatabaseHelper dataSource;
    /**
     * Holds either the row list passed to generate or an OrderReport. The type-0 footer casts it
     * to List, while the other footer branch and printLetterBody cast it to OrderReport, so the
     * stored object must match the path that runs.
     */
    public Object items;
    /**
     * Chooses the footer branch: 0 prints the item count, and any other value prints the
     * collection letter closing.
     */
    public final int reportType;

    public CollectionReport(int reportType) {
        this.reportType = reportType;
    }

    /**
     * The list elements are cast to StockMovement as the loop reads them, so other element types
     * fail there. Any exception while drawing is printed and stops the remaining output, but the
     * finally block still closes the document and then the writer so the file is released.
     */
    public void generate(Context context, File file, List items, DatabaseHelper dataSource) {
        this.items = items;
        this.dataSource = dataSource;
        this.context = context;
        this.pdfWriter = new PdfDocument();
        this.loadFonts();
        PdfWriter writer = null;

        try {
            writer = PdfWriter.getInstance(this.pdfWriter, new FileOutputStream(file));
            this.pdfWriter.addCreator(VMApp.currentApp.getString(R.string.quard_sistemas_de_informacao));
            this.pdfWriter.addCreationDate();
            this.pdfWriter.addProducer();
            this.pdfWriter.open();
            // All drawing goes to this canvas; header, column labels and rows each move cursorY
            // downward as they print, so their call order is their order on the page.
            PdfCanvas canvas = writer.getDirectContent();
            this.printHeader(canvas);
            this.printColumnHeaders(canvas);
            this.advanceCursor();

            for (StockMovement row : (List<StockMovement>) items) {
                this.printDebtorRow(canvas, row);
                // The cursor advances one line after every item, including items printDebtorRow
                // left out for lack of a company, so such items leave a blank line.
                this.advanceCursor();
            }

            this.printFooter(canvas);
        } catch (Exception e) {
            e.printStackTrace();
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
     * Prints one customer line for a movement. The name cell may wrap, and the extra height it
     * takes is added to the cursor at the end so the next row starts below it.
     */
    public void printDebtorRow(PdfCanvas canvas, StockMovement row) {
        try {
            // The looked-up company is stored on the row, keyed by row.productId.
            if (row.source == null) {
                row.source = this.dataSource.getEmpresa(row.productId);
            }

            // Without a company nothing is drawn for this row and the cursor is not moved here.
            if (row.source == null) {
                return;
            }

            drawTextWithFont(canvas, 15.0F, this.cursorY, String.valueOf(row.movementId), 1, 8);
            String name = String.format(VMApp.currentApp.getString(R.string.s_s3), row.source.formattedId(), row.source.nameOrDefault());
            // lower the bottom of the name cell one line per pass of the simulated layout
            int bottom;
            // Each simulated layout that returns true lowers bottom by lineStep, and the first
            // false ends the search, while the top edge stays at cursorY + lineStep - 2. Example:
            // with lineStep 10 and two true results, bottom ends at cursorY - 20.
            for (bottom = this.cursorY; ReportBase.fitsInRect(createTextCell(name, 0, 8, regularFont), canvas, 25, bottom, 125, this.cursorY + lineStep - 2, true); bottom -= lineStep) {
            }

            // Same cell and rectangle, now drawn for real down to the bottom found above.
            ReportBase.fitsInRect(createTextCell(name, 0, 8, regularFont), canvas, 25, bottom, 125, this.cursorY + lineStep - 2, false);
            // The remaining cells sit at the x positions printColumnHeaders uses for its labels,
            // and padRight sizes each text by the given count before it is drawn.
            drawText(canvas, 120.0F, this.cursorY, PdfShareUtils.padRight(30, String.format(VMApp.currentApp.getString(R.string.s_s2), row.source.phone, row.source.phone2)), 0, 8, this.regularFont);
            drawText(canvas, 225.0F, this.cursorY, PdfShareUtils.padRight(23, row.source.address + "," + row.source.addressNumber), 0, 8, this.regularFont);
            drawText(canvas, 345.0F, this.cursorY, PdfShareUtils.padRight(5, row.source.neighborhood), 0, 8, this.regularFont);
            drawText(canvas, 380.0F, this.cursorY, PdfShareUtils.padRight(5, row.source.cityName) + "-" + PdfShareUtils.padRight(2, row.source.stateCode), 0, 8, this.regularFont);
            drawText(canvas, 460.0F, this.advanceCursorBy(0), String.valueOf(row.createdAt), 2, 8, this.regularFont);
            drawText(canvas, 525.0F, this.cursorY, row.quantities.format(), 2, 8, this.regularFont);
            drawText(canvas, 580.0F, this.cursorY, PdfShareUtils.formatDecimal(row.unitCost), 2, 8, this.regularFont);
            // Moves the cursor down by the height the name cell used beyond its first line, which
            // is zero when the loop never lowered bottom. With bottom at cursorY - 20 the cursor
            // drops 20 more, on top of the line generate adds after each row.
            this.advanceCursorBy(this.cursorY - bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints one open title on the current line, at the x positions where printLetterBody draws
     * the number, due date, value and days labels. It does not move the cursor, so a caller must
     * advance between titles.
     */
    public void printDuplicateRow(PdfCanvas canvas, PaymentTitle title) {
        try {
            if (title.company == null) {
                // Unlike printDebtorRow, a missing company does not stop this row, since only the
                // title's own fields are drawn.
                title.company = this.dataSource.getEmpresa(title.companyId);
            }

            // dueDate.value is cast to Date, so a value of another type throws and the catch below
            // leaves the row undrawn.
            long days = SalesUtils.countDaysBetween((Date) title.dueDate.value, new Date());
            drawTextWithFont(canvas, 100.0F, this.cursorY, title.number, 2, 8);
            drawText(canvas, 150.0F, this.cursorY, title.dueDate.format(), 1, 8, this.regularFont);
            drawText(canvas, 250.0F, this.cursorY, PdfShareUtils.formatDecimal(title.balance), 2, 8, this.regularFont);
            drawText(canvas, 300.0F, this.cursorY, String.valueOf(days), 1, 8, this.regularFont);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws the closing block below the last row. This method has no catch of its own, so a
     * failure here, such as a cast of items that does not match reportType, reaches the handler in
     * generate.
     */
    public final void printFooter(PdfCanvas canvas) {
        switch(this.reportType) {
            case 0:
                drawText(canvas, 10.0F, this.cursorY, PdfShareUtils.repeat(119, "-"), 0, 8, this.regularFont);
                // The list size both picks the plural form and fills the count; for example, three
                // rows give the form for 3.
                drawText(canvas, 10.0F, this.advanceCursor(), VMApp.getPluralString(R.plurals.qtde_itens, ((List) this.items).size(), ((List) this.items).size()), 0, 8, this.boldFont);
                drawText(canvas, 10.0F, this.advanceCursor(), VMApp.getAppName(), 0, 8, this.regularFont);
                return;
            default:
                // The total shown is the OrderReport's discount field formatted as currency,
                // printed two lines below the cursor.
                drawText(canvas, 250.0F, this.advanceCursorBy(lineStep * 2), VMApp.currentApp.getString(R.string.total1) + PdfShareUtils.formatCurrency(((OrderReport) this.items).discount), 2, 9, this.boldFont);
                drawText(canvas, 20.0F, this.advanceCursorBy(lineStep * 2), VMApp.currentApp.getString(R.string.pedimos_que_nos_informe_a_data_da_liquidacao_das_mesmas_pelo), 0, 8, this.regularFont);
                // Phone and e-mail come from reportData, not from the CompanyProfile that
                // printHeader reads.
                drawText(canvas, 20.0F, this.advanceCursor(), String.format(VMApp.currentApp.getString(R.string.telefone_s_ou_pelo_e_mail_s_para_que), this.reportData.phone, this.reportData.email), 0, 8, this.regularFont);
                drawText(canvas, 20.0F, this.advanceCursor(), VMApp.currentApp.getString(R.string.possamos_regularizar_nossos_registros_se_o_pagamento_ja_foi_efetuado), 0, 8, this.regularFont);
                drawText(canvas, 20.0F, this.advanceCursor(), VMApp.currentApp.getString(R.string.por_favor_aceite_nossos_agradecimentos_e_desconsidere_esta), 0, 8, this.regularFont);
                drawText(canvas, 20.0F, this.advanceCursorBy(lineStep * 4), VMApp.currentApp.getString(R.string.desde_ja_agradecemos_sua_colaboracao), 0, 8, this.regularFont);
                drawText(canvas, 20.0F, this.advanceCursor(), String.format(VMApp.currentApp.getString(R.string.cordialmente_s), this.reportData.userName), 0, 8, this.regularFont);
                drawText(canvas, 20.0F, this.advanceCursorBy(lineStep * 2), VMApp.getAppName(), 0, 8, this.regularFont);
                return;
        }

    }

    /**
     * Draws the company block at x 306 from CompanyProfile.current(), then the report title, the
     * print time on the title's line, a dashed rule and a filter label, each step advancing the
     * cursor.
     */
    public void printHeader(PdfCanvas canvas) {
        try {
            int color = PdfShareUtils.blueColor;
            CompanyProfile profile = CompanyProfile.current();
            drawText(canvas, 306.0F, this.cursorY, profile.name, 1, 10, this.boldFont);
            drawText(canvas, 306.0F, this.advanceCursor(), profile.address + VMApp.currentApp.getString(R.string.nro) + profile.addressNumber, 1, 10, this.boldFont);
            float y = this.advanceCursor();
            String districtFormat = VMApp.currentApp.getString(R.string.bairro_s_cidade_s_uf_s);
            drawText(canvas, 306.0F, y, String.format(districtFormat, profile.district, profile.city, profile.stateId), 1, 10, this.boldFont);
            y = this.advanceCursor();
            String contactFormat = VMApp.currentApp.getString(R.string.rel_fones_email);
            drawText(canvas, 306.0F, y, String.format(contactFormat, profile.phone, profile.phone2, profile.email), 1, 10, this.boldFont);
            drawText(canvas, 306.0F, this.advanceCursor(), VMApp.currentApp.getString(R.string.clientes_sem_vendas), 1, 11, this.boldFont);
            // Capturing cursorY here puts the print time on the same line as the title, at the
            // left margin.
            float dateY = this.cursorY;
            Date now = new Date();
            String printedAt;
            // A time of zero or a formatting failure prints an empty time instead of stopping the
            // header.
            if (now.getTime() != 0L) {
                try {
                    printedAt = DateFormat.format("dd/MM/yyyy kk:mm:ss", now).toString();
                } catch (Exception e) {
                    printedAt = "";
                }
            } else {
                printedAt = "";
            }

            drawText(canvas, 10.0F, dateY, printedAt, 0, 8, this.regularFont);
            drawText(canvas, 10.0F, this.advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, this.regularFont);
            drawTextAt(canvas, 10.0F, this.advanceCursor(), VMApp.currentApp.getString(R.string.filtro), 8, this.regularFont);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same layout as printHeader but fed from reportData, with a collection-report title and the
     * current pageNumber at x 542 on the print-time line.
     */
    public void printCoverHeader(PdfCanvas canvas) {
        try {
            drawText(canvas, 306.0F, this.cursorY, this.reportData.name, 1, 10, this.boldFont);
            drawText(canvas, 306.0F, this.advanceCursor(), this.reportData.address + VMApp.currentApp.getString(R.string.nro) + this.reportData.addressNumber, 1, 10, this.boldFont);
            float y = this.advanceCursor();
            String districtFormat = VMApp.currentApp.getString(R.string.bairro_s_cidade_s_uf_s);
            drawText(canvas, 306.0F, y, String.format(districtFormat, this.reportData.district, this.reportData.city, this.reportData.stateId), 1, 10, this.boldFont);
            drawText(canvas, 306.0F, this.advanceCursor(), VMApp.currentApp.getString(R.string.relatorio_de_cobranca1), 1, 11, this.boldFont);
            float dateY = this.cursorY;
            Date now = new Date();
            String printedAt;
            if (now.getTime() != 0L) {
                try {
                    printedAt = DateFormat.format("dd/MM/yyyy kk:mm:ss", now).toString();
                } catch (Exception e) {
                    printedAt = "";
                }
            } else {
                printedAt = "";
            }

            drawText(canvas, 10.0F, dateY, printedAt, 0, 8, this.regularFont);
            // Locale.US keeps the page number's digits independent of the device locale.
            drawText(canvas, 542.0F, this.cursorY, String.format(Locale.US, VMApp.currentApp.getString(R.string.pagina_d), Integer.valueOf(this.pageNumber)), 0, 8, this.regularFont);
            drawText(canvas, 10.0F, this.advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, this.regularFont);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Advances once before the top rule, which advanceCursorBy(0) places at that same position.
     * Every label then goes on the next line, and a second rule closes the block. The x positions
     * match those printDebtorRow fills, so moving a column means changing both methods. Exceptions
     * here are swallowed without output.
     */
    public void printColumnHeaders(PdfCanvas canvas) {
        this.advanceCursor();

        try {
            drawText(canvas, 10.0F, this.advanceCursorBy(0), PdfShareUtils.repeat(119, "-"), 0, 8, this.regularFont);
            // An empty label fills the narrow first column at x 15, where printDebtorRow prints
            // the movement id.
            drawText(canvas, 15.0F, this.advanceCursor(), "", 1, 8, this.regularFont);
            drawText(canvas, 25.0F, this.advanceCursorBy(0), VMApp.currentApp.getString(R.string.cliente), 0, 8, this.regularFont);
            drawText(canvas, 120.0F, this.advanceCursorBy(0), VMApp.currentApp.getString(R.string.fones), 0, 8, this.regularFont);
            drawText(canvas, 225.0F, this.advanceCursorBy(0), VMApp.currentApp.getString(R.string.endereco), 0, 8, this.regularFont);
            drawText(canvas, 345.0F, this.advanceCursorBy(0), VMApp.currentApp.getString(R.string.bairro), 0, 8, this.regularFont);
            drawText(canvas, 380.0F, this.advanceCursorBy(0), VMApp.currentApp.getString(R.string.cidade), 0, 8, this.regularFont);
            drawText(canvas, 460.0F, this.advanceCursorBy(0), VMApp.currentApp.getString(R.string.dias1), 2, 8, this.regularFont);
            drawText(canvas, 525.0F, this.advanceCursorBy(0), VMApp.currentApp.getString(R.string.ult_venda), 2, 8, this.regularFont);
            drawText(canvas, 580.0F, this.advanceCursorBy(0), VMApp.currentApp.getString(R.string.vlr_venda), 2, 8, this.regularFont);
            drawText(canvas, 10.0F, this.advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, this.regularFont);
        } catch (Exception e) {
        }

    }

    /**
     * Writes the letter's opening: place and date, the addressee block, the open balance sentence
     * and labels for the columns printDuplicateRow fills. The addressee is the company of the
     * first payment in the OrderReport; an empty payments list throws at get(0), and the catch
     * prints it and skips the whole body.
     */
    public void printLetterBody(PdfCanvas canvas) {
        try {
            Company customer = ((PaymentTitle) ((OrderReport) this.items).payments.get(0)).company;
            Date now = new Date();
            // The date pattern comes from a string resource and is formatted in the device locale;
            // a time of zero leaves only the city and a comma.
            drawText(canvas, 20.0F, this.advanceCursorBy(lineStep * 2),
                    this.reportData.city + ", " + (now.getTime() == 0L ? ""
                    : new SimpleDateFormat(VMApp.currentApp.getString(R.string.dd_mm_yyyy), Locale.getDefault()).format(now)),
                    0, 8, this.boldFont);
            if (customer != null) {
                drawText(canvas, 20.0F, this.advanceCursor(), VMApp.currentApp.getString(R.string.prezado_a_sr_a), 0, 8, this.regularFont);
                drawText(canvas, 100.0F, this.advanceCursor(), String.format(Locale.US, VMApp.currentApp.getString(R.string.d_s1), Long.valueOf(customer.idEmpresa), customer.name), 0, 8, this.boldFont);
                // Each address line is skipped only when its parts join to an empty string; a null
                // field concatenates as the text "null", so that line still prints.
                if (!(customer.address + customer.addressNumber).equals("")) {
                    drawText(canvas, 100.0F, this.advanceCursor(), String.format(VMApp.currentApp.getString(R.string.s_n_s), customer.address, customer.addressNumber), 0, 8, this.regularFont);
                }

                if (!(customer.neighborhood + customer.zipCode).equals("")) {
                    drawText(canvas, 100.0F, this.advanceCursor(), String.format(VMApp.currentApp.getString(R.string.s_cep_s), customer.neighborhood, customer.zipCode), 0, 8, this.regularFont);
                }

                if (!(customer.cityName + customer.stateCode).equals("")) {
                    drawText(canvas, 100.0F, this.advanceCursor(), String.format(VMApp.currentApp.getString(R.string.s_s4), customer.cityName, customer.stateCode), 0, 8, this.regularFont);
                }
            }

            // Leaves a blank line between the addressee block and the balance text.
            this.advanceCursor();
            drawText(canvas, 20.0F, this.advanceCursor(), String.format(VMApp.currentApp.getString(R.string.consta_em_nosso_sistema_um_saldo_em_aberto_no_valor_de_s), PdfShareUtils.formatCurrency(((OrderReport) this.items).discount)), 0, 8, this.regularFont);
            drawText(canvas, 20.0F, this.advanceCursor(), VMApp.currentApp.getString(R.string.constatamos_estar_em_aberto_as_duplicatas_abaixo_especificadas), 0, 8, this.regularFont);
            // Two lines down, all four labels share one y, with x positions matching the values
            // printDuplicateRow draws.
            drawText(canvas, 100.0F, this.advanceCursorBy(lineStep * 2), VMApp.currentApp.getString(R.string.numero), 2, 8, this.regularFont);
            drawText(canvas, 150.0F, this.cursorY, VMApp.currentApp.getString(R.string.vencimento), 1, 8, this.regularFont);
            drawText(canvas, 250.0F, this.cursorY, VMApp.currentApp.getString(R.string.valor1), 2, 8, this.regularFont);
            drawText(canvas, 300.0F, this.cursorY, VMApp.currentApp.getString(R.string.dias1), 1, 8, this.regularFont);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
