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
    public void resetLocale() {
        locale.LocaleManager.instance = null;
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

        screen.clickExportar(null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File customers = new File(PdfShareUtils.getExportDir(), VMApp.currentApp.getString(R.string.clientes_xls));
        File items = new File(PdfShareUtils.getExportDir(), VMApp.currentApp.getString(R.string.vendasitens_xls));
        for (int i = 0; i < 100 && org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        String text = cells(customers);
        System.out.println(text);
        assertTrue(text, text.contains(ReportFixture.CUSTOMER));
        text = cells(items);
        System.out.println(text);
        assertTrue(text, text.contains(ReportFixture.ITEM_1) || text.contains("7.5"));
    }
}
