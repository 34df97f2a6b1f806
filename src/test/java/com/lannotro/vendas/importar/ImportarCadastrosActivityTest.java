package com.lannotro.vendas.importar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import app.db.DatabaseHelper;
import com.lannotro.vendas.ScreenFixture;

/** The registrations import: a brands spreadsheet picked in the document picker lands in SQLite. */
@RunWith(RobolectricTestRunner.class)
public class ImportarCadastrosActivityTest {

    @After
    public void resetLocale() {
        locale.LocaleManager.instance = null;
    }

    @Test
    public void pickedBrandSheetIsImported() throws Exception {
        ScreenFixture.startProgram();
        File xls = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Marcas.xls");
        WritableWorkbook book = Workbook.createWorkbook(xls);
        WritableSheet sheet = book.createSheet("Marcas", 0);
        String[][] cells = {{"C\u00f3d. marca", "Descri\u00e7\u00e3o", "Ativo"}, {"M7", "Marca Serra Azul", "S"}};
        for (int r = 0; r < cells.length; r++) {
            for (int c = 0; c < 3; c++) sheet.addCell(new Label(c, r, cells[r][c]));
        }
        book.write();
        book.close();

        ImportarCadastrosActivity activity = ScreenFixture.open(ImportarCadastrosActivity.class);
        activity.clickImportarXls(null);
        Intent picker = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        Shadows.shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(xls)));
        for (int i = 0; i < 5 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) ScreenFixture.settle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("MARCAS", Shadows.shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 5; i++) ScreenFixture.settle();

        try (Cursor c = DatabaseHelper.getDefaultInstance().getReadableDatabase()
                .rawQuery("select referencia, ativo from marcas where ds_marca = ?", new String[]{"Marca Serra Azul"})) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("M7", c.getString(0));
        }
    }
}
