/*
 * Exercises the registrations import screen end to end under Robolectric in Brazilian Portuguese.
 * It checks the template share, fills the products template as .xls, and returns it as the
 * document picker's result. It then confirms the recognised sheet and reads the row back from
 * SQLite. Next it repeats the import on the same activity with an .xlsx customers sheet built from
 * the customers template's header. The second import waits for a dialog other than the first
 * confirmation, so the two imports must run in this order.
 */
package com.lannotro.vendas.importar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import app.db.DatabaseHelper;
import app.ui2.PdfShareUtils;
import com.lannotro.vendas.ScreenFixture;

/** The registrations import: a template sheet, filled in and picked in the document picker, lands in SQLite. */
@RunWith(RobolectricTestRunner.class)
public class ImportarCadastrosActivityTest {

    @After
    public void resetLocale() {
        // The locale manager is held in a static field, so clearing it stops the instance built
        // under pt-rBR from carrying into later tests.
        locale.LocaleManager.instance = null;
    }

    @Test
    @Config(qualifiers = "pt-rBR")
    public void templateSheetFilledInIsImported() throws Exception {
        ScreenFixture.startProgram();
        ImportarCadastrosActivity activity = ScreenFixture.open(ImportarCadastrosActivity.class);
        // The templates' button shares the six template sheets.
        ScreenFixture.button(activity, "Planilhas modelo").performClick();
        // The started intent wraps the share intent in EXTRA_INTENT, as a chooser does, so it is
        // unwrapped before its streams are counted.
        Intent share = Shadows.shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(6, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // The products template with one row, its price typed as a Brazilian user types it.
        File xls = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Produtos.xls");
        // Copies the shared template into the cache directory, keeping its header row and format
        // while leaving the shared file untouched.
        WritableWorkbook book = Workbook.createWorkbook(xls, Workbook.getWorkbook(new File(PdfShareUtils.getSharedDir(), "Produtos.xls")));
        WritableSheet sheet = book.getSheet(0);
        // Seven cells go into row 1 below the header row 0, and "0,85" uses a comma decimal that
        // the import has to read as 0.85.
        String[] row = {"P7", "Prego galvanizado", "", "UN", "", "10", "0,85"};
        for (int c = 0; c < row.length; c++) sheet.addCell(new Label(c, 1, row[c]));
        book.write();
        book.close();

        // Each row's progress names its line and reference.
        StringBuilder shown = new StringBuilder();
        // Records every text the label takes, separated by '|', because each row's progress
        // overwrites the one before it.
        activity.messageLabel.addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence t, int a, int b, int c) { }
            public void onTextChanged(CharSequence t, int a, int b, int c) { shown.append(t).append('|'); }
            public void afterTextChanged(android.text.Editable e) { }
        });
        ScreenFixture.button(activity, "Importar planilha").performClick();
        Intent picker = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // Hands back a file Uri as if the user had picked it in the document picker.
        Shadows.shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(xls)));
        // The sheet is read off the UI thread, so the test polls until the confirmation dialog
        // appears.
        ScreenFixture.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("PRODUTOS", Shadows.shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Several settle passes let the background import and the UI updates it posts finish
        // before the database is queried.
        for (int i = 0; i < 5; i++) ScreenFixture.settle();

        try (Cursor c = DatabaseHelper.getDefaultInstance().getReadableDatabase()
                .rawQuery("select referencia, preco_venda from produtos where ds_mat = ?", new String[]{"Prego galvanizado"})) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("P7", c.getString(0));
            // The tolerance absorbs floating-point error from parsing "0,85" into a double.
            assertEquals(0.85, c.getDouble(1), 0.0001);
        }
        // Data rows are counted from 1, so spreadsheet row 1 reports as "Linha 1". The collected
        // text is passed as the failure message.
        assertTrue(shown.toString(), shown.toString().contains("Linha 1, referência P7|"));

        // An .xlsx customers sheet goes through the server's conversion and the same .xls import.
        Sheet template = Workbook.getWorkbook(new File(PdfShareUtils.getSharedDir(), "Clientes.xls")).getSheet(0);
        File xlsx = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Clientes.xlsx");
        try (XSSFWorkbook sheets = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(xlsx)) {
            XSSFSheet customers = sheets.createSheet();
            XSSFRow header = customers.createRow(0);
            // Copies every header cell from the .xls template so the converted sheet is recognised
            // as customers.
            for (int c = 0; c < template.getColumns(); c++) header.createCell(c).setCellValue(template.getCell(c, 0).getContents());
            // The reference is written as the numeric cell 41, while the query expects the string
            // "41", not "41.0".
            customers.createRow(1).createCell(0).setCellValue(41);
            customers.getRow(1).createCell(1).setCellValue("Oficina Roda Viva");
            sheets.write(out);
        }
        ScreenFixture.button(activity, "Importar planilha").performClick();
        picker = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(xlsx)));
        // "Favor aguarde" while the server converts, then the customers sheet is recognised.
        ScreenFixture.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm && Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().length() > 0);
        assertEquals("CLIENTES", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // These extra settle passes cover the customers import before its row is read.
        for (int i = 0; i < 5; i++) ScreenFixture.settle();
        try (Cursor c = DatabaseHelper.getDefaultInstance().getReadableDatabase()
                .rawQuery("select referencia from empresas where nome = ?", new String[]{"Oficina Roda Viva"})) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("41", c.getString(0));
        }
    }
}
