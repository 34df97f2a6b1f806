/*
 * Writes a product commission report as a PDF. writeReport opens a document on the given file and
 * prints the company header with the filter lines from pageItems, then the sale column headings,
 * one line per SalesOrder2 entry and the totals block. Every print method draws at the shared
 * cursorY and moves it down with advanceCursor, so the order of the calls sets the vertical
 * layout. itemCount, totalSales and totalCommission grow as lines are printed and start at zero
 * only when the instance is created; printTotals reads them, so it must run last. A second layout
 * for stock lots (printEntryHeader, printStockColumnHeaders, printLotLine) feeds the same totals,
 * and mode chooses which layout printTotals uses.
 */
package app.report;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Product;
import app.db.SalesOrder2;
import app.pdf.PdfCanvas;
import app.pdf.PdfWriter;
import app.task.ActionHandler;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.pdf.PdfDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Extends ReportBase, which supplies the cursorY, lineStep, fonts, pageItems and context used
 * here, along with the drawing and cursor helpers.
 */
public final class SalesReportWriter extends ReportBase {


   /**
    * Counts every printed sale or lot line, including one whose drawing then fails, and sets the
    * plural label in printTotals.
    */
   public int itemCount;
   /**
    * Sum of sale2.discount in sale lines, or of lot.totalBalance in lot lines.
    */
   public double totalSales;
   /**
    * Sum of sale2.shipping in sale lines, or of lot.averageValue in lot lines.
    */
   public double totalCommission;
   // 0 prints the commission totals, any other value the stock totals
   public final int mode;
   /**
    * Kept as Object and cast back to DatabaseHelper in printSaleLine to fetch a missing customer.
    */
   public Object database;


   public SalesReportWriter(int mode) {
      super();
      this.mode = mode;
   }


   /**
    * Each entry must be a SalesOrder2; the report goes to f, and the totals keep accumulating in
    * this instance's fields.
    */
   public void writeReport(Context context, File f, ArrayList entries, DatabaseHelper database) {
      FileOutputStream out = null;
      PdfWriter writer = null;
      this.database = database;
      this.context = context;

      pdfWriter = new PdfDocument();
      // Loads the fonts before any print method draws with regularFont or boldFont.
      loadFonts();
      try {
         out = new FileOutputStream(f);
         writer = PdfWriter.getInstance(pdfWriter, out);
         pdfWriter.addCreator(VMApp.currentApp.getString(R.string.quard_sistemas_de_informacao));
         pdfWriter.addCreationDate();
         pdfWriter.addProducer();
         pdfWriter.open();

         PdfCanvas canvas = writer.getDirectContent();

         printCommissionHeader(canvas);
         printSalesColumnHeaders(canvas);
         // The column headers leave cursorY on their closing rule, so this step keeps the first
         // sale line from printing over it.
         advanceCursor();

         for (Object entry : entries) {
            SalesOrder2 sale = (SalesOrder2) entry;
            printSaleLine(canvas, sale);
            advanceCursor();
         }

         printTotals(canvas);

      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if (pdfWriter != null)
            pdfWriter.close();

         if (writer != null)
            writer.close();
      }
   }

   /**
    * lot.obj1 must map each id to its Product; the totals are added before any drawing, so they
    * count the line even if drawing throws.
    */
   public void printLotLine(PdfCanvas canvas, ActionHandler lot, long id) {
      try {
         itemCount++;
         totalSales += lot.totalBalance(id);
         totalCommission += lot.averageValue(id);
         drawTextWithFont(canvas, 10.0f, cursorY, PdfShareUtils.padRight(10, ((Product) ((HashMap) lot.obj1).get(id)).reference), 0, 8);

         String text = ((Product) ((HashMap) lot.obj1).get(id)).description.trim();
         // lowers the row origin until the description fits its column
         int yOrg = cursorY;
         while (true) {
            // The call's coordinates are 60, yOrg, 220 and cursorY + lineStep - 2; only yOrg
            // changes, dropping one lineStep each pass while the call with true keeps returning
            // true.
            if (!ReportBase.fitsInRect(ReportBase.createTextCell(text, 0, 8, regularFont), canvas, 60, yOrg, 220, cursorY + lineStep - 2, true)) break;
            yOrg -= lineStep;
         }
         // Repeats the call with false at the origin the loop settled on.
         fitsInRect(createTextCell(text, 0, 8, regularFont), canvas, 60, yOrg, 220, cursorY + lineStep - 2, false);
         drawText(canvas, 260.0f, cursorY, PdfShareUtils.formatWithPattern("#.###", lot.totalBalance(id)), 2, 8, regularFont);
         drawText(canvas, 300.0f, cursorY, PdfShareUtils.formatWithPattern("#.###", lot.averageValue(id)), 2, 8, regularFont);
         drawText(canvas, 360.0f, cursorY, PdfShareUtils.formatWithPattern("#.###", lot.averageSecondary(id)), 2, 8, regularFont);
         drawText(canvas, 370.0f, cursorY, lot.firstValidity(id).toDateString(), 0, 8, regularFont);
         // Days from the lot's first validity date to today; firstValidity(id).value must hold a
         // Date.
         drawText(canvas, 440.0f, cursorY, String.valueOf(SalesUtils.daysBetween((Date) lot.firstValidity(id).value, (Date) DateValue.today().value)), 1, 8, regularFont);
         drawText(canvas, 460.0f, cursorY, lot.joinLots(id), 0, 8, regularFont);
         // Moves the cursor past any extra rows the wrapped description used; for a one-row
         // description yOrg equals cursorY and this adds zero.
         advanceCursorBy(cursorY - yOrg);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void printSaleLine(PdfCanvas canvas, SalesOrder2 sale2) {
      try {
         // A missing customer is fetched by sale2.id and stored on the row; if that lookup also
         // finds none, the customer column stays blank.
         if (sale2.customer == null) {
            sale2.customer = ((DatabaseHelper) database).getEmpresa(sale2.id);
         }
         itemCount++;
         // In rows built by SaleSummaryTask, discount is the item total, shipping the commission
         // value and tax the commission percent.
         totalSales += sale2.discount;
         totalCommission += sale2.shipping;
         drawTextWithFont(canvas, 25.0f, cursorY, sale2.description, 1, 8);
         drawText(canvas, 40.0f, cursorY, sale2.lines.toDateString(), 0, 8, regularFont);
         if (sale2.customer != null)
            drawText(canvas, 95.0f, cursorY, PdfShareUtils.padRight(17, sale2.customer.formattedId() + "-" + sale2.customer.name), 0, 8, regularFont);
         // delivery must be non-null; otherwise the exception ends the line after the count and
         // totals were already added.
         drawText(canvas, 190.0f, cursorY, PdfShareUtils.padRight(10, sale2.delivery.reference), 0, 8, regularFont);
         drawText(canvas, 240.0f, cursorY, PdfShareUtils.padRight(40, sale2.delivery.description), 0, 8, regularFont);
         drawText(canvas, 480.0f, cursorY, PdfShareUtils.formatDecimal(sale2.discount), 2, 8, regularFont);
         drawText(canvas, 520.0f, cursorY, PdfShareUtils.formatWithPattern("#.##", sale2.tax) + "%", 2, 8, regularFont);
         drawText(canvas, 580.0f, cursorY, PdfShareUtils.formatDecimal(sale2.shipping), 2, 8, regularFont);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Both layouts draw a rule, then the item count with the two totals on the next row, then the
    * app name on the row after that. Mode 0 puts the totals under the sale and commission columns
    * at 480 and 580; other modes put them under the stock and cost columns at 260 and 300.
    */
   public final void printTotals(PdfCanvas canvas) {
      switch (mode) {
         default:
            drawText(canvas, 10.0f, cursorY, PdfShareUtils.repeat(119, "-"), 0, 8, regularFont);
            float yo = advanceCursor();
            int n_itens = itemCount;
            // itemCount both picks the plural form and fills its format argument.
            String string = VMApp.getPluralString(R.plurals.qtde_itens, n_itens, itemCount);
            drawText(canvas, 10.0f, yo, string, 0, 8, boldFont);
            drawText(canvas, 260.0f, cursorY, PdfShareUtils.formatWithPattern("#.###", totalSales), 2, 8, boldFont);
            drawText(canvas, 300.0f, cursorY, PdfShareUtils.formatDecimal(totalCommission), 2, 8, boldFont);

            drawText(canvas, 10.0f, advanceCursor(), VMApp.getAppName(), 0, 8, regularFont);
            break;
         case 0:
            drawText(canvas, 10.0f, cursorY, PdfShareUtils.repeat(119, "-"), 0, 8, regularFont);
            float yo1 = advanceCursor();
            int n_itens1 = itemCount;
            String string1 = VMApp.getPluralString(R.plurals.qtde_itens, n_itens1, itemCount);
            drawText(canvas, 10.0f, yo1, string1, 0, 8, boldFont);
            drawText(canvas, 480.0f, cursorY, PdfShareUtils.formatDecimal(totalSales), 2, 8, boldFont);
            drawText(canvas, 580.0f, cursorY, PdfShareUtils.formatDecimal(totalCommission), 2, 8, boldFont);

            drawText(canvas, 10.0f, advanceCursor(), VMApp.getAppName(), 0, 8, regularFont);
            break;
      }
   }

   /**
    * Header for the lot entry layout: the same company block as printCommissionHeader, but with
    * its own title and a filter label without the pageItems lines.
    */
   public void printEntryHeader(PdfCanvas canvas) {
      try {
         String salesPonit;
         CompanyProfile options = CompanyProfile.current();
         drawText(canvas, 306.0f, cursorY, options.name, 1, 10, boldFont);
         drawText(canvas, 306.0f, advanceCursor(), options.address + VMApp.currentApp.getString(R.string.nro) + options.addressNumber, 1, 10, boldFont);
         drawText(canvas, 306.0f, advanceCursor(), String.format(VMApp.currentApp.getString(R.string.bairro_s_cidade_s_uf_s), options.district, options.city, options.stateId), 1, 10, boldFont);
         drawText(canvas, 306.0f, advanceCursor(), String.format(VMApp.currentApp.getString(R.string.rel_fones_email), options.phone, options.phone2, options.email), 1, 10, boldFont);
         drawText(canvas, 306.0f, advanceCursor(), VMApp.currentApp.getString(R.string.relatorio_lotes_entrada), 1, 11, boldFont);
         // advanceCursorBy(0) keeps the timestamp on the title's row at the left margin.
         float yo = advanceCursorBy(0);
         String text = "";
         Date value = new Date();
         if (value.getTime() != 0) {
            try {
               text = DateFormat.format("dd/MM/yyyy kk:mm:ss", value).toString();
            } catch (Exception exc) {
            }
         }
         drawText(canvas, 10.0f, yo, text, 0, 8, regularFont);
         drawText(canvas, 10.0f, advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, regularFont);
         salesPonit = VMApp.currentApp.getString(R.string.filtro);
         drawTextAt(canvas, 10.0f, advanceCursor(), salesPonit, 8, regularFont);


      } catch (Exception e) {
         e.printStackTrace();
      }
   }



   public void printCommissionHeader(PdfCanvas canvas) {
      try {
         int bluecolor = PdfShareUtils.blueColor;
         CompanyProfile options = CompanyProfile.current();
         drawText(canvas, 306.0f, cursorY, options.name, 1, 10, boldFont);
         drawText(canvas, 306.0f, advanceCursor(), options.address + VMApp.currentApp.getString(R.string.nro) + options.addressNumber, 1, 10, boldFont);
         drawText(canvas, 306.0f, advanceCursor(), String.format(VMApp.currentApp.getString(R.string.bairro_s_cidade_s_uf_s), options.district, options.city, options.stateId), 1, 10, boldFont);
         drawText(canvas, 306.0f, advanceCursor(), String.format(VMApp.currentApp.getString(R.string.rel_fones_email), options.phone, options.phone2, options.email), 1, 10, boldFont);
         drawText(canvas, 306.0f, advanceCursor(), VMApp.currentApp.getString(R.string.relatorio_de_comissoes_por_produto), 1, 11, boldFont);
         // The timestamp is drawn at cursorY without advancing, so it shares the title's row.
         float yo = cursorY;
         String text = "";
         Date value = new Date();
         if (value.getTime() != 0) {
            try {
               text = DateFormat.format("dd/MM/yyyy kk:mm:ss", value).toString();
            } catch (Exception exc) {
            }
         }
         drawText(canvas, 10.0f, yo, text, 0, 8, regularFont);

         drawText(canvas, 10.0f, advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, regularFont);
         String salesPonit = VMApp.currentApp.getString(R.string.filtro1);
         drawTextAt(canvas, 10.0f, advanceCursor(), salesPonit, 8, regularFont);

         // Each non-empty entry of pageItems prints on its own row under the filter label; empty
         // or null ones are skipped, so no blank rows appear.
         for (String str : (ArrayList<String>) pageItems) {
            if (TextUtils.isEmpty(str)) {
               continue;
            }
            drawTextAt(canvas, 10.0f, advanceCursor(), str, 8, regularFont);
         }

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * The heading x positions match printSaleLine, so each heading sits over its column; cursorY
    * ends on the closing rule.
    */
   public void printSalesColumnHeaders(PdfCanvas canvas) {
      try {
         drawText(canvas, 10.0f, advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, regularFont);
         drawText(canvas, 25.0f, advanceCursor(), VMApp.currentApp.getString(R.string.pedido), 1, 8, regularFont);
         drawText(canvas, 40.0f, cursorY, VMApp.currentApp.getString(R.string.emissao_2), 0, 8, regularFont);
         drawText(canvas, 95.0f, cursorY, VMApp.currentApp.getString(R.string.cliente), 0, 8, regularFont);
         drawText(canvas, 190.0f, cursorY, VMApp.currentApp.getString(R.string.codigo), 0, 8, regularFont);
         drawText(canvas, 240.0f, cursorY, VMApp.currentApp.getString(R.string.produto), 0, 8, regularFont);
         drawText(canvas, 480.0f, cursorY, VMApp.currentApp.getString(R.string.vlr_venda), 2, 8, regularFont);
         drawText(canvas, 520.0f, cursorY, VMApp.currentApp.getString(R.string.res_com), 2, 8, regularFont);
         drawText(canvas, 580.0f, cursorY, VMApp.currentApp.getString(R.string.comissao), 2, 8, regularFont);

         drawText(canvas, 10.0f, advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, regularFont);
      } catch (Exception exc) {
         exc.printStackTrace();
      }
   }

   /**
    * Its x positions match printLotLine; unlike the other print methods, a failure here is
    * swallowed without a stack trace.
    */
   public void printStockColumnHeaders(PdfCanvas canvas) {
      try {
         drawText(canvas, 10.0f, advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, regularFont);
         drawText(canvas, 10.0f, advanceCursor(), VMApp.currentApp.getString(R.string.codigo), 0, 8, regularFont);
         drawText(canvas, 60.0f, cursorY, VMApp.currentApp.getString(R.string.produto), 0, 8, regularFont);
         drawText(canvas, 260.0f, cursorY, VMApp.currentApp.getString(R.string.Estoque), 2, 8, regularFont);
         drawText(canvas, 300.0f, cursorY, VMApp.currentApp.getString(R.string.custo), 2, 8, regularFont);
         drawText(canvas, 360.0f, cursorY, VMApp.currentApp.getString(R.string.preco_unit), 2, 8, regularFont);

         drawText(canvas, 370.0f, cursorY, VMApp.currentApp.getString(R.string.vencimento), 0, 8, regularFont);
         drawText(canvas, 440.0f, cursorY, VMApp.currentApp.getString(R.string.dias), 1, 8, regularFont);
         drawText(canvas, 460.0f, cursorY, VMApp.currentApp.getString(R.string.lotes), 0, 8, regularFont);
         drawText(canvas, 10.0f, advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, regularFont);
      } catch (Exception e) {
      }
   }
}
