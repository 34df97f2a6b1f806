/*
 * Drives the bank-statement import and the entry sheet's duplicate and edit actions through
 * Robolectric activities over the database that ReportFixture starts. The import test opens the
 * reader from the entries screen's menu and checks that the reader gets the entries screen's
 * account. It then feeds the reader a file picked through a simulated picker result, first a
 * malformed one and then a valid one, and confirms the import. It ends by counting the stored
 * entries by their transaction ids. The other two tests share tappedEntry, which saves one entry,
 * taps its row and leaves the entry's sheet open for the button under test.
 */
package app.report;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import app.db.DatabaseHelper;
import com.lannotro.vendas.R;
import com.lannotro.vendas.ScreenFixture;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.drawer.HomeContasLancActivity2;
import com.lannotro.vendas.drawer.OFXReaderActivity;

/** The account's OFX reader, opened from the account's entries: a bank statement becomes its entries. */
@RunWith(RobolectricTestRunner.class)
public class OfxImportTest {
    /**
     * A statement with one credit and two debits whose ledger balance agrees with them: 150.00 -
     * 40.50 - 9.50 = 100.00. Each transaction has its own FITID (A1 to A3), and the last query
     * counts entries by those ids.
     */
    static final String OFX = "OFXHEADER:100\nDATA:OFXSGML\n\n<OFX><BANKMSGSRSV1><STMTTRNRS><STMTRS>"
            + "<BANKACCTFROM><BANKID>001</BANKID><BRANCHID>1234</BRANCHID><ACCTID>98765</ACCTID></BANKACCTFROM><BANKTRANLIST>"
            + "<STMTTRN><TRNTYPE>CREDIT</TRNTYPE><DTPOSTED>20261201</DTPOSTED><TRNAMT>150.00</TRNAMT><FITID>A1</FITID><MEMO>Deposito</MEMO></STMTTRN>"
            + "<STMTTRN><TRNTYPE>DEBIT</TRNTYPE><DTPOSTED>20261202</DTPOSTED><TRNAMT>-40.50</TRNAMT><FITID>A2</FITID><MEMO>Tarifa</MEMO></STMTTRN>"
            + "<STMTTRN><TRNTYPE>DEBIT</TRNTYPE><DTPOSTED>20261203</DTPOSTED><TRNAMT>-9.50</TRNAMT><FITID>A3</FITID><MEMO>Pix</MEMO></STMTTRN>"
            + "</BANKTRANLIST><LEDGERBAL><BALAMT>100.00</BALAMT><DTASOF>20261203</DTASOF></LEDGERBAL></STMTRS></STMTTRNRS></BANKMSGSRSV1></OFX>\n";

    /**
     * Runs after each test, so static state left by one test's database and profiles does not leak
     * into the next.
     */
    @After
    public void reset() {
        ReportFixture.reset();
    }

    @Test
    public void statementPickedInTheReaderBecomesTheAccountsEntries() throws Exception {
        DatabaseHelper db = ReportFixture.start();
        Conta conta = Conta.getDefault();
        // The account id goes in the intent extra that the screen reads, so the screen loads this
        // account rather than another one.
        HomeContasLancActivity2 entries = Robolectric.buildActivity(HomeContasLancActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeContasLancActivity2.class).putExtra(Conta.KEY_ID, conta.id)).setup().get();
        // The menu handler needs the screen's account, so the test waits for the screen to load it
        // before picking the item.
        ScreenFixture.waitFor(() -> entries.conta != null);
        entries.onOptionsItemSelected(new RoboMenuItem(R.id.action_leitor_arq_ofx));
        // The reader is built from the intent that the entries screen asked to start for a result,
        // so any extras it carries (such as the account) reach the reader as in the app.
        OFXReaderActivity reader = Robolectric.buildActivity(OFXReaderActivity.class,
                Shadows.shadowOf(entries).getNextStartedActivityForResult().intent).setup().get();
        // The reader must import into the account whose entries opened it.
        assertEquals(conta.id, reader.account.id);

        // An OFX whose tags are not closed gives the reader's own message.
        File ofx = new File(RuntimeEnvironment.getApplication().getCacheDir(), "extrato.ofx");
        // The amount tag is never closed, so the reader cannot parse the file and must show its
        // own error message, not crash.
        Files.write(ofx.toPath(), "<OFX><STMTTRN><TRNAMT>1.00</OFX>".getBytes(StandardCharsets.US_ASCII));
        reader.findViewById(R.id.btn_abrir_arquivo).performClick();
        Intent bad = Shadows.shadowOf(reader).getNextStartedActivityForResult().intent;
        // Stands in for the system file picker by returning RESULT_OK with the file's Uri to the
        // request the button started.
        Shadows.shadowOf(reader).receiveResult(bad, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(ofx)));
        ScreenFixture.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The dialog's text must be the reader's processing-error string, so a different message
        // fails here.
        assertEquals(reader.getString(R.string.erro_ao_processar_o_arquivo), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The same file path is overwritten with the valid statement, and the pick is repeated
        // from a fresh button click.
        Files.write(ofx.toPath(), OFX.getBytes(StandardCharsets.US_ASCII));
        reader.findViewById(R.id.btn_abrir_arquivo).performClick();
        Intent picker = Shadows.shadowOf(reader).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(reader).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(ofx)));
        // The reader fills its items only after reading the file, so the count is waited on before
        // it is asserted.
        ScreenFixture.waitFor(() -> reader.items.size() == 3);
        assertEquals(3, reader.items.size());

        reader.findViewById(R.id.btn_importar).performClick();
        // Importing asks for confirmation first, and the entries are written only once the
        // positive button is clicked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Counts entries of this account that carry the statement's FITIDs. A result of 3 means
        // each transaction was stored once, under the account that opened the reader.
        String sql = "select count(*) from contas_lanc where idconta = ? and fitid in ('A1', 'A2', 'A3')";
        String[] account = {String.valueOf(conta.id)};
        // The insert is waited on rather than read at once, so the count is checked after the
        // write lands.
        ScreenFixture.waitFor(() -> DatabaseUtils.longForQuery(db.getReadableDatabase(), sql, account) == 3);
        assertEquals(3, DatabaseUtils.longForQuery(db.getReadableDatabase(), sql, account));
    }

    @Test
    public void duplicateOfAnEntryOpensWithItsDescriptionAndValue() throws Exception {
        // Opens the account-entries screen on the saved entry, so the entry's sheet is showing.
        HomeContasLancActivity2 entries = tappedEntry(HomeContasLancActivity2.class, screen -> screen.lancListView);
        entries.lancSheet.getView().findViewById(R.id.btn_lanan_duplicar).performClick();
        ScreenFixture.settle();
        AlertDialog copy = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Conta de luz", ((android.widget.EditText) copy.findViewById(R.id.edt_conta_lanc_desc)).getText().toString());
        // The value field holds the entry's 80.5 as "80.5", so a field formatted with two decimals
        // would not match.
        assertEquals("80.5", ((android.widget.EditText) copy.findViewById(R.id.edt_conta_lanc_valor)).getText().toString());
    }

    /** The entries' sheet of the single-account screen: "Alterar" opens the entry. */
    @Test
    public void editOfAnAccountsEntryOpensWithItsDescription() throws Exception {
        // The same helper works on the single-account screen, which exposes its rows as listView
        // instead of lancListView.
        com.lannotro.vendas.drawer.HomeContasLancActivity entries = tappedEntry(com.lannotro.vendas.drawer.HomeContasLancActivity.class, screen -> screen.listView);
        entries.lancSheet.getView().findViewById(R.id.btn_lanan_alterar).performClick();
        ScreenFixture.settle();
        assertEquals("Conta de luz", ((android.widget.EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edt_conta_lanc_desc)).getText().toString());
    }

    /** Saves an 80.50 "Conta de luz" entry in the default account, opens the entries screen and taps the entry's row. */
    private static <T extends Activity> T tappedEntry(Class<T> screenClass, java.util.function.Function<T, android.widget.ListView> list) throws Exception {
        // The entry must exist before the screen is built, so the screen's first load already
        // lists it.
        DatabaseHelper db = ReportFixture.start();
        Conta conta = Conta.getDefault();
        app.db.Transaction2 luz = new app.db.Transaction2();
        // The entry's account is set through companyId, which is the field the default account's
        // id goes into here.
        luz.companyId = conta.id;
        luz.kind = "D";
        luz.type = "AV";
        // Uses the lowest stored financial category id so the entry points to a category that
        // exists in the seeded data.
        luz.categoryId = DatabaseUtils.longForQuery(db.getReadableDatabase(), "select min(idcatfinan) from cat_financeiras", null);
        luz.memo = "Conta de luz";
        luz.value = 80.5;
        // Saving gives the entry the syncId that the row search below matches on.
        db.saveInTransaction(luz);
        T entries = Robolectric.buildActivity(screenClass, new Intent(RuntimeEnvironment.getApplication(), screenClass).putExtra(Conta.KEY_ID, conta.id)).setup().get();
        android.widget.ListView rows = list.apply(entries);
        // Finds the row by the saved entry's syncId and skips label rows (hasLabel), which are not
        // entries. It returns -1 while the entry is not yet listed.
        java.util.function.IntSupplier row = () -> {
            for (int i = 0; i < rows.getCount(); i++) {
                app.ui4.ValueBinding binding = (app.ui4.ValueBinding) rows.getItemAtPosition(i);
                if (!binding.hasLabel && binding.owner.syncId == luz.syncId) return i;
            }
            return -1;
        };
        // The list fills after the screen's setup, so the test waits until the row appears before
        // tapping it.
        ScreenFixture.waitFor(() -> row.getAsInt() >= 0);
        // A null view is enough, since only the position and id reach the click listener.
        rows.performItemClick(null, row.getAsInt(), 0);
        ScreenFixture.settle();
        return entries;
    }
}
