/*
 * Renders two ledger PDFs from a list of AccountSummary entries: a statement for one account and a
 * cash flow report across several accounts. Each entry point stores the context, opening balance
 * and account data, builds a PdfDocument, sorts the entries, then draws a header, column headings,
 * one row per entry and a footer onto the writer's direct content. The shared cursor moves down
 * between lines. Rows add to entryCount, totalCredits, totalDebits and balance on the instance,
 * and the footer prints those sums, so the footer must come after every row.
 */
package app.report;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import app.db.AccountSummary;
import app.db.CompanyProfile;
import app.pdf.PdfCanvas;
import app.pdf.PdfWriter;
import app.ui2.PdfShareUtils;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import app.pdf.PdfDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * entryCount and the two totals are zeroed only in the constructor, while balance is reset by each
 * entry point. A second report written with the same instance therefore starts its counts and
 * totals from the sums left by the first.
 */
public final class StatementReport extends ReportBase {
   // a Conta for the account statement, a List<Conta> for the cash flow report
   public Object data;
   public List items;
   /**
    * Starts as the opening balance. The headers print it before any row, each row then raises or
    * lowers it, and the footer prints the final value.
    */
   public BigDecimal balance;
   /**
    * Read only by the switch in writeFooter.
    */
   public final int variant;
   /**
    * Incremented before a row is drawn, so a row whose drawing throws is still counted.
    */
   public int entryCount;
   /**
    * Sum of the values of entries whose selected flag is true; totalDebits sums the rest.
    * BigDecimal keeps the repeated additions exact, and values are converted to double only for
    * printing.
    */
   public BigDecimal totalCredits;
   public BigDecimal totalDebits;

   public StatementReport(int variant) {
      super();
      this.variant = variant;
      this.entryCount = 0;
      this.totalDebits = this.totalCredits = BigDecimal.ZERO;
   }

   /**
    * Sorts the caller's list in place, so the running balance follows the sorted order. Exceptions
    * are printed and not rethrown, so the caller gets no signal of failure. The finally block
    * still closes the document and the writer.
    */
   public void writeAccountStatement(Context context, File file, ArrayList<AccountSummary> entries, double openingBalance, Conta account) {
      VMApp app = VMApp.currentApp;
      this.context = context;
      this.balance = BigDecimal.valueOf(openingBalance);
      this.data = account;
      this.pdfWriter = new PdfDocument();
      this.loadFonts();
      Collections.sort(entries, new androidx.coordinatorlayout.widget.ListComparator(5));
      PdfWriter writer = null;

      try {
         // The metadata calls below are made before open(). All drawing then goes through the
         // canvas from getDirectContent.
         writer = PdfWriter.getInstance(this.pdfWriter, new FileOutputStream(file));
         this.pdfWriter.addCreator(VMApp.currentApp.getString(R.string.quard_sistemas_de_informacao));
         this.pdfWriter.addCreationDate();
         this.pdfWriter.addProducer();
         this.pdfWriter.open();
         PdfCanvas canvas = writer.getDirectContent();
         this.writeAccountHeader(canvas);
         this.writeAccountColumnHeaders(canvas);
         // Moves below the column headings so the first row does not overlap them.
         this.advanceCursor();

         for (AccountSummary entry : entries) {
            this.writeStatementRow(canvas, entry);
            this.advanceCursor();
         }

         // Runs after the loop so the footer sees the complete count and totals.
         this.writeFooter(canvas);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         // writer is still null if creating the FileOutputStream or calling getInstance threw,
         // hence the check before closing it.
         PdfDocument document = this.pdfWriter;
         if (document != null) {
            document.close();
         }

         if (writer != null) {
            writer.close();
         }
      }

   }

   /**
    * Follows the same steps as writeAccountStatement, with a list of accounts as data, a different
    * comparator key, and the cash flow header and rows. Here a failure is printed and rethrown
    * wrapped in a RuntimeException. The finally block closes both objects before the exception
    * reaches the caller.
    */
   public void writeCashFlowReport(Context context, File file, ArrayList<AccountSummary> entries, double openingBalance, List<Conta> accounts) {
      VMApp app = VMApp.currentApp;
      this.context = context;
      this.balance = BigDecimal.valueOf(openingBalance);
      this.data = accounts;
      this.pdfWriter = new PdfDocument();
      this.loadFonts();
      Collections.sort(entries, new androidx.coordinatorlayout.widget.ListComparator(6));
      PdfWriter writer = null;

      try {
         writer = PdfWriter.getInstance(this.pdfWriter, new FileOutputStream(file));
         this.pdfWriter.addCreator(VMApp.currentApp.getString(R.string.quard_sistemas_de_informacao));
         this.pdfWriter.addCreationDate();
         this.pdfWriter.addProducer();
         this.pdfWriter.open();
         PdfCanvas canvas = writer.getDirectContent();
         this.writeCashFlowHeader(canvas);
         this.writeCashFlowColumnHeaders(canvas);
         this.advanceCursor();

         for (AccountSummary entry : entries) {
            this.writeCashFlowRow(canvas, entry);
            this.advanceCursor();
         }

         this.writeFooter(canvas);
      } catch (Exception e) {
         e.printStackTrace();
         throw new RuntimeException(e);
      } finally {
         PdfDocument document = this.pdfWriter;
         if (document != null) {
            document.close();
         }

         if (writer != null) {
            writer.close();
         }
      }

   }

   /**
    * Example: with an opening balance of 100.00, an unselected entry of 30.00 gives totalDebits
    * 30.00 and balance 70.00. A selected entry of 50.00 after it gives totalCredits 50.00 and
    * balance 120.00. The totals change before any drawing, so an exception while drawing leaves
    * the row out of the PDF but still counted in the sums. This method does not move the cursor;
    * the caller advances it after each row.
    */
   public void writeStatementRow(PdfCanvas canvas, AccountSummary entry) {
      try {
         ++this.entryCount;
         if (entry.selected) {
            this.totalCredits = this.totalCredits.add(BigDecimal.valueOf(entry.value));
            this.balance = this.balance.add(BigDecimal.valueOf(entry.value));
         } else {
            this.totalDebits = this.totalDebits.add(BigDecimal.valueOf(entry.value));
            this.balance = this.balance.subtract(BigDecimal.valueOf(entry.value));
         }

         drawTextWithFont(canvas, 30.0F, this.cursorY, entry.amount.formatted(), 1, 8);
         drawText(canvas, 68.0F, this.cursorY, entry.note, 0, 8, this.regularFont);
         drawText(canvas, 140.0F, this.cursorY, PdfShareUtils.padRight(30, entry.description), 0, 8, this.regularFont);
         drawText(canvas, 380.0F, this.cursorY, entry.name, 1, 8, this.regularFont);
         // Unselected values go at x 460, under the pagar heading; selected values go at x 520,
         // under receber. This keeps debits and credits in separate columns that line up with the
         // footer totals.
         drawText(canvas, !entry.selected ? 460 : 520, this.cursorY, PdfShareUtils.formatDecimal(entry.value), 2, 8, this.regularFont);
         // Prints the balance after this row has been applied.
         drawText(canvas, 580.0F, this.cursorY, PdfShareUtils.formatDecimal(this.balance.doubleValue()), 2, 8, this.regularFont);
      } catch (Exception e) {
         // a row that fails to render is skipped
      }

   }

   /**
    * Uses the same arithmetic and layout as writeStatementRow. The name at x 380 lines up with the
    * origem heading that only the cash flow column headings draw.
    */
   public void writeCashFlowRow(PdfCanvas canvas, AccountSummary entry) {
      try {
         ++this.entryCount;
         if (entry.selected) {
            this.totalCredits = this.totalCredits.add(BigDecimal.valueOf(entry.value));
            this.balance = this.balance.add(BigDecimal.valueOf(entry.value));
         } else {
            this.totalDebits = this.totalDebits.add(BigDecimal.valueOf(entry.value));
            this.balance = this.balance.subtract(BigDecimal.valueOf(entry.value));
         }

         drawTextWithFont(canvas, 30.0F, this.cursorY, entry.amount.formatted(), 1, 8);
         drawText(canvas, 68.0F, this.cursorY, entry.note, 0, 8, this.regularFont);
         drawText(canvas, 140.0F, this.cursorY, PdfShareUtils.padRight(30, entry.description), 0, 8, this.regularFont);
         drawText(canvas, 380.0F, this.cursorY, entry.name, 1, 8, this.regularFont);
         drawText(canvas, !entry.selected ? 460 : 520, this.cursorY, PdfShareUtils.formatDecimal(entry.value), 2, 8, this.regularFont);
         drawText(canvas, 580.0F, this.cursorY, PdfShareUtils.formatDecimal(this.balance.doubleValue()), 2, 8, this.regularFont);
      } catch (Exception e) {
         // a row that fails to render is skipped
      }

   }

   /**
    * Draws a rule at the current y, then on the next line the item count and the debit, credit and
    * final balance totals at the same x positions as the row values. The application name goes on
    * the line after that.
    */
   public final void writeFooter(PdfCanvas canvas) {
      switch(this.variant) {
      case 0: {
         drawText(canvas, 10.0F, this.advanceCursorBy(0), PdfShareUtils.repeat(119, "-"), 0, 8, this.regularFont);
         float y = this.advanceCursor();
         int count = this.entryCount;
         // The count is passed both as the plural quantity and as the format argument. For
         // example, entryCount 3 selects the plural form and fills it with 3.
         drawText(canvas, 10.0F, y, VMApp.getPluralString(R.plurals.qtde_itens, count, count), 0, 8, this.boldFont);
         // advanceCursorBy(0) supplies the y for the totals, placing them on the same line as the
         // count.
         drawText(canvas, 460.0F, this.advanceCursorBy(0), PdfShareUtils.formatDecimal(this.totalDebits.doubleValue()), 2, 8, this.boldFont);
         drawText(canvas, 520.0F, this.advanceCursorBy(0), PdfShareUtils.formatDecimal(this.totalCredits.doubleValue()), 2, 8, this.boldFont);
         drawText(canvas, 580.0F, this.advanceCursorBy(0), PdfShareUtils.formatDecimal(this.balance.doubleValue()), 2, 8, this.boldFont);
         drawText(canvas, 10.0F, this.advanceCursor(), VMApp.getAppName(), 0, 8, this.regularFont);
         return;
      }
      default: {
         drawText(canvas, 10.0F, this.advanceCursorBy(0), PdfShareUtils.repeat(119, "-"), 0, 8, this.regularFont);
         float y = this.advanceCursor();
         int count = this.entryCount;
         drawText(canvas, 10.0F, y, VMApp.getPluralString(R.plurals.qtde_itens, count, count), 0, 8, this.boldFont);
         drawText(canvas, 460.0F, this.advanceCursorBy(0), PdfShareUtils.formatDecimal(this.totalDebits.doubleValue()), 2, 8, this.boldFont);
         drawText(canvas, 520.0F, this.advanceCursorBy(0), PdfShareUtils.formatDecimal(this.totalCredits.doubleValue()), 2, 8, this.boldFont);
         drawText(canvas, 580.0F, this.advanceCursorBy(0), PdfShareUtils.formatDecimal(this.balance.doubleValue()), 2, 8, this.boldFont);
         drawText(canvas, 10.0F, this.advanceCursor(), VMApp.getAppName(), 0, 8, this.regularFont);
         return;
      }
      }

   }

   /**
    * Casts data to Conta, so it needs the statement data set by writeAccountStatement. Any
    * exception, such as a failed cast, is printed and ends the header early, and the report goes
    * on without the remaining header lines. The balance printed last is the opening balance,
    * because no row has run yet.
    */
   public void writeAccountHeader(PdfCanvas canvas) {
      try {
         int color = PdfShareUtils.blueColor;
         CompanyProfile company = CompanyProfile.current();
         drawText(canvas, 306.0F, this.cursorY, company.name, 1, 10, this.boldFont);
         drawText(canvas, 306.0F, this.advanceCursor(), company.address + VMApp.currentApp.getString(R.string.nro) + company.addressNumber, 1, 10, this.boldFont);
         float y = this.advanceCursor();
         String addressFormat = VMApp.currentApp.getString(R.string.bairro_s_cidade_s_uf_s);
         drawText(canvas, 306.0F, y, String.format(addressFormat, company.district, company.city, company.stateId), 1, 10, this.boldFont);
         y = this.advanceCursor();
         String contactFormat = VMApp.currentApp.getString(R.string.rel_fones_email);
         drawText(canvas, 306.0F, y, String.format(contactFormat, company.phone, company.phone2, company.email), 1, 10, this.boldFont);
         drawText(canvas, 306.0F, this.advanceCursor(),
               String.format(VMApp.currentApp.getString(R.string.extrato_de_conta_s), ((Conta)this.data).nome.toUpperCase()), 1, 11,
               this.boldFont);
         // The print date is drawn at x 10 on the y from advanceCursorBy(0), the same line as the
         // title just drawn at x 306.
         float dateY = this.advanceCursorBy(0);
         Date now = new Date();
         String printedAt;
         // If formatting the current time throws, the date falls back to an empty string and the
         // rest of the header still draws.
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
         drawText(canvas, 580.0F, this.advanceCursor(), VMApp.currentApp.getString(R.string.saldo_anterior) + PdfShareUtils.formatDecimal(this.balance.doubleValue()), 2, 8, this.regularFont);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Draws the same company block and date line as writeAccountHeader, then a title without an
    * account name. It finishes with an opening-balance line that names every source account, so
    * data must be the List of Conta set by writeCashFlowReport.
    */
   public void writeCashFlowHeader(PdfCanvas canvas) {
      try {
         int color = PdfShareUtils.blueColor;
         CompanyProfile company = CompanyProfile.current();
         drawText(canvas, 306.0F, this.cursorY, company.name, 1, 10, this.boldFont);
         drawText(canvas, 306.0F, this.advanceCursor(), company.address + VMApp.currentApp.getString(R.string.nro) + company.addressNumber, 1, 10, this.boldFont);
         float y = this.advanceCursor();
         String addressFormat = VMApp.currentApp.getString(R.string.bairro_s_cidade_s_uf_s);
         drawText(canvas, 306.0F, y, String.format(addressFormat, company.district, company.city, company.stateId), 1, 10, this.boldFont);
         y = this.advanceCursor();
         String contactFormat = VMApp.currentApp.getString(R.string.rel_fones_email);
         drawText(canvas, 306.0F, y, String.format(contactFormat, company.phone, company.phone2, company.email), 1, 10, this.boldFont);
         drawText(canvas, 306.0F, this.advanceCursor(), VMApp.currentApp.getString(R.string.relatorio_de_fluxo_de_caixa), 1, 11, this.boldFont);
         float dateY = this.advanceCursorBy(0);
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
         drawText(canvas, 10.0F, this.advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, this.regularFont);
         y = this.advanceCursor();
         String balanceFormat = VMApp.currentApp.getString(R.string.saldo_anterior_s_s);
         ArrayList<String> sources = new ArrayList<>();

         // Example: accounts named A and B give the source text "A,B," followed by the parcelas
         // string. That text is passed into the format together with the opening balance.
         for (Conta account : (List<Conta>)this.data) {
            sources.add(account.nome);
         }

         sources.add(VMApp.currentApp.getString(R.string.parcelas));
         drawText(canvas, 580.0F, y, String.format(balanceFormat, TextUtils.join(",", sources), PdfShareUtils.formatDecimal(this.balance.doubleValue())), 2, 8, this.boldFont);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * The first heading takes a new line from advanceCursor(), and the later headings use
    * advanceCursorBy(0) to stay on that same line. A rule follows on the next line, and the caller
    * advances once more before the first row.
    */
   public void writeAccountColumnHeaders(PdfCanvas canvas) {
      try {
         drawText(canvas, 30.0F, this.advanceCursor(), VMApp.currentApp.getString(R.string.data), 1, 8, this.regularFont);
         drawText(canvas, 68.0F, this.advanceCursorBy(0), VMApp.currentApp.getString(R.string.documento), 0, 8, this.regularFont);
         drawText(canvas, 140.0F, this.advanceCursorBy(0), VMApp.currentApp.getString(R.string.descricao), 0, 8, this.regularFont);
         drawText(canvas, 460.0F, this.advanceCursorBy(0), VMApp.currentApp.getString(R.string.pagar), 2, 8, this.regularFont);
         drawText(canvas, 520.0F, this.advanceCursorBy(0), VMApp.currentApp.getString(R.string.receber), 2, 8, this.regularFont);
         drawText(canvas, 580.0F, this.advanceCursorBy(0), VMApp.currentApp.getString(R.string.saldo), 2, 8, this.regularFont);
         drawText(canvas, 10.0F, this.advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, this.regularFont);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Matches writeAccountColumnHeaders with one extra origem heading at x 380. That heading sits
    * over the entry name each cash flow row draws.
    */
   public void writeCashFlowColumnHeaders(PdfCanvas canvas) {
      try {
         drawText(canvas, 30.0F, this.advanceCursor(), VMApp.currentApp.getString(R.string.data), 1, 8, this.regularFont);
         drawText(canvas, 68.0F, this.advanceCursorBy(0), VMApp.currentApp.getString(R.string.documento), 0, 8, this.regularFont);
         drawText(canvas, 140.0F, this.advanceCursorBy(0), VMApp.currentApp.getString(R.string.descricao), 0, 8, this.regularFont);
         drawText(canvas, 380.0F, this.advanceCursorBy(0), VMApp.currentApp.getString(R.string.origem), 1, 8, this.regularFont);
         drawText(canvas, 460.0F, this.advanceCursorBy(0), VMApp.currentApp.getString(R.string.pagar), 2, 8, this.regularFont);
         drawText(canvas, 520.0F, this.advanceCursorBy(0), VMApp.currentApp.getString(R.string.receber), 2, 8, this.regularFont);
         drawText(canvas, 580.0F, this.advanceCursorBy(0), VMApp.currentApp.getString(R.string.saldo), 2, 8, this.regularFont);
         drawText(canvas, 10.0F, this.advanceCursor(), PdfShareUtils.repeat(119, "-"), 0, 8, this.regularFont);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
