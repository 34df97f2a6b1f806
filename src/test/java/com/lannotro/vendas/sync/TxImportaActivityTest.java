/*
 * Robolectric test of the spreadsheet import screen against a loopback server: a brands sheet
 * written with jxl is picked, confirmed, queued in tx_importa, and then sent with the list row's
 * send button. row reads one column of the first tx_importa row, and the test polls it with
 * ScreenFixture.waitFor because queueing and sending finish later than the clicks. The server
 * field is set inside the test and stopped in the @After step, which also clears
 * LocaleManager.instance.
 */
package com.lannotro.vendas.sync;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableWorkbook;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import android.view.View;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Salesperson;
import app.util.AppUtils;
import com.lannotro.vendas.R;
import com.lannotro.vendas.ScreenFixture;
import server.AppServer;

/** The site import screen: a picked sheet is queued, and its send button uploads it to the program's server. */
@RunWith(RobolectricTestRunner.class)
public class TxImportaActivityTest {
    private AppServer server;

    @After
    public void stop() {
        server.stop();
        locale.LocaleManager.instance = null;
    }

    static String row(String column) {
        // Reads the first row only and gives null while the table is empty, which is what the
        // first wait polls on.
        try (Cursor c = DatabaseHelper.getDefaultInstance().getReadableDatabase().rawQuery("select " + column + " from tx_importa", null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void pickedSheetIsQueuedAndSent() throws Exception {
        server = ScreenFixture.serveLoopback();
        ScreenFixture.startProgram();
        File xls = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Marcas.xls");
        WritableWorkbook book = Workbook.createWorkbook(xls);
        String[][] cells = {{"C\u00f3d. marca", "Descri\u00e7\u00e3o", "Ativo"}, {"M7", "Marca Serra Azul", "S"}};
        book.createSheet("Marcas", 0);
        // Label takes the column first and then the row, so c is the column and r the row of
        // cells.
        for (int r = 0; r < 2; r++) for (int c = 0; c < 3; c++) book.getSheet(0).addCell(new Label(c, r, cells[r][c]));
        book.write();
        book.close();

        TxImportaActivity screen = ScreenFixture.open(TxImportaActivity.class);
        screen.findViewById(R.id.fab_importar_planilha).performClick();
        // The picker the button started; its result is fed back with the sheet's file Uri, as a
        // picker would return it.
        Intent picker = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(xls)));
        ScreenFixture.settle();
        // Confirms the import of the picked sheet.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenFixture.waitFor(() -> row("modelo") != null);
        // The brands model, two rows, waiting to be sent.
        assertEquals("5", row("modelo"));
        assertEquals("-2", row("proc_status"));

        // The seller whose site uid and token the upload carries, as the online activation stores them.
        Salesperson seller = new Salesperson();
        seller.name = "JOAO";
        seller.documentNumber = "uid-joao";
        seller.phone = "tk-joao";
        seller.groupId = CompanyProfile.current().profileId;
        DatabaseHelper.getDefaultInstance().saveVendedor(seller);
        AppUtils.storeSalespersonId(seller.salespersonId);
        // Cleared after storeSalespersonId so that a seller set earlier is not used in place of
        // the one just stored.
        Salesperson.currentSalesperson = null;
        // The list shows the queued sheet once its own load ends.
        ScreenFixture.waitFor(() -> screen.adapter.getCount() == 1);
        // The row view is built directly to reach its send button.
        View shown = screen.adapter.getView(0, null, screen.listView);
        shown.findViewById(R.id.btn_transmitir).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until the status is neither -2 nor -1; a -1 status on the way is not checked.
        ScreenFixture.waitFor(() -> !"-2".equals(row("proc_status")) && !"-1".equals(row("proc_status")));
        // Worked result: a sent upload leaves an empty message and status 0.
        assertEquals("", row("msg_status"));
        assertEquals("0", row("proc_status"));
    }
}
