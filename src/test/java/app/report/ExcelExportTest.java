package app.report;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.db.DatabaseHelper;
import app.ui2.PdfShareUtils;
import com.lannotro.vendas.ExportarExcelActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

/** The spreadsheet export screen: the ticked tables are written as XLS files and shared. */
@RunWith(RobolectricTestRunner.class)
public class ExcelExportTest {

    @After
    public void reset() {
        ReportFixture.reset();
    }

    static String cells(File xls) throws Exception {
        Workbook book = Workbook.getWorkbook(xls);
        StringBuilder text = new StringBuilder();
        for (Sheet sheet : book.getSheets()) {
            for (int row = 0; row < sheet.getRows(); row++) {
                for (Cell cell : sheet.getRow(row)) text.append(cell.getContents()).append('|');
                text.append('\n');
            }
        }
        book.close();
        return text.toString();
    }

    @Test
    public void exportWritesTheTickedTables() throws Exception {
        DatabaseHelper db = ReportFixture.start();
        ReportFixture.order(db);
        ExportarExcelActivity screen = Robolectric.buildActivity(ExportarExcelActivity.class).setup().get();
        screen.exportPedidosItens.setChecked(true);
        screen.exportFotosProdutos.setChecked(false);

        while (Shadows.shadowOf(screen).getNextStartedActivity() != null) { }
        screen.clickExportar(null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File customers = new File(PdfShareUtils.getExportDir(), VMApp.currentApp.getString(R.string.clientes_xls));
        File items = new File(PdfShareUtils.getExportDir(), VMApp.currentApp.getString(R.string.vendasitens_xls));
        for (int i = 0; i < 100 && Shadows.shadowOf(screen).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(customers.getName(), customers.getName().endsWith(".xls"));
        String text = cells(customers);
        assertTrue(text, text.contains("|" + ReportFixture.CUSTOMER + "|"));
        text = cells(items);
        assertTrue(text, text.contains("|" + ReportFixture.CUSTOMER + "|3|" + ReportFixture.ITEM_1 + "|3.0|2.50|"));
        assertTrue(text, text.contains("|" + ReportFixture.ITEM_2 + "|10.0|0.40|"));
    }
}
