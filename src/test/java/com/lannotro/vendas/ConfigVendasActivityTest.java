/*
 * Opens settings screens through ScreenFixture after a program start, changes rows with choose,
 * and checks where each stored choice shows up afterwards: the freight of a new order, the alarm
 * hour and reminder interval, the rows of a reopened screen, the extra-options switch, and the PDF
 * viewer and report-field dialogs. The helpers find rows by the CampoEntradaBase key and not by
 * position. choose waits for the storage queue and then settles before returning, so a test can
 * read the result straight after.
 */
package com.lannotro.vendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import app.db.KeyValuePair;
import app.db.SettingsCache;
import app.ui2.PdfShareUtils;
import app.ui.CampoEntradaBase;
import app.util.AppUtils;
import com.lannotro.vendas.pedido.PedidoVendaActivity2;
import com.lannotro.vendas.reminder.AlarmTitulosReceiver;

/** The settings screens save a choice, and the jobs that read it take it up. */
@RunWith(RobolectricTestRunner.class)
public class ConfigVendasActivityTest {

    /**
     * Clears the locale manager singleton so the next test builds its own.
     */
    @After
    public void resetLocale() {
        locale.LocaleManager.instance = null;
    }

    /** Clicks the row of the key and, when a choice is given, picks it in the dialog that opens; the row. */
    static int choose(ListView rows, String key, int choice) throws InterruptedException {
        // The row is looked up by key, so the tests keep working if rows are added or moved.
        int row = row(rows, key);
        // No view is passed; the position is also given as the row id.
        rows.performItemClick(null, row, row);
        // A negative choice only clicks the row, for rows that act at once or open their own kind
        // of dialog.
        if (choice < 0) return row;
        // The choice is the index of the item in the list dialog that the click opened.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        // The settings caches are reloaded by the work that the screen queues after the change.
        ScreenFixture.awaitStorageQueue();
        ScreenFixture.settle();
        return row;
    }

    /** The position of the key's row. */
    static int row(ListView rows, String key) {
        // Scans from the top and needs the key to be one of the screen's rows.
        int row = 0;
        while (!((CampoEntradaBase) rows.getAdapter().getItem(row)).key.equals(key)) row++;
        return row;
    }

    /** The text that the key's row shows under its title. */
    static String shown(ListView rows, String key) {
        // Builds the row's view afresh from the adapter and reads the value line under its title.
        return ((TextView) rows.getAdapter().getView(row(rows, key), null, rows).findViewById(R.id.txt_value)).getText().toString();
    }

    @Test
    public void chosenDefaultFreightReachesANewOrder() throws Exception {
        ScreenFixture.startProgram();
        ConfigVendasActivity config = ScreenFixture.open(ConfigVendasActivity.class);
        ListView rows = config.findViewById(R.id.lvConfig);
        // Choice 1 of the default freight row is stored as "F", and loadValue reads that back from
        // storage.
        int row = choose(rows, "tipo_frete_padrao_venda", 1);
        assertEquals("F", ((CampoEntradaBase) rows.getAdapter().getItem(row)).loadValue());

        // A new order screen opened afterwards takes up the default in both its freight combo and
        // the order's own field.
        PedidoVendaActivity2 order = ScreenFixture.open(PedidoVendaActivity2.class);
        assertEquals("F", ((KeyValuePair) order.cmbTipoFrete.getSelectedItem()).key);
        assertEquals("F", order.pedidoState.pedido.freightType);
    }

    @Test
    public void chosenAlertHourAndReminderLeadReachTheirAlarms() throws Exception {
        ScreenFixture.startProgram();
        ConfigOpcoesGeraisActivity general = ScreenFixture.open(ConfigOpcoesGeraisActivity.class);
        choose(general.findViewById(R.id.lvConfig), "PREF_22", 14);
        // The daily alarm is scheduled by hand after the change, so it is scheduled with the new
        // hour.
        AlarmTitulosReceiver.scheduleDailyAlarm();
        boolean at14 = false;
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Every scheduled alarm is checked, because other alarms may be pending; it is enough that
        // one targets AlarmTitulosReceiver at hour 14 local time, matching choice 14.
        for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(alarms).getScheduledAlarms()) {
            Calendar when = Calendar.getInstance();
            when.setTimeInMillis(alarm.getTriggerAtMs());
            at14 |= AlarmTitulosReceiver.class.getName().equals(Shadows.shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())
                    && when.get(Calendar.HOUR_OF_DAY) == 14;
        }
        assertTrue(at14);

        ConfigAgendaActivity agenda = ScreenFixture.open(ConfigAgendaActivity.class);
        choose(agenda.optionsList, "PREF_23", 2);
        // Choice 2 of the reminder lead gives 900000 ms, which is 15 minutes.
        assertEquals(900000, AppUtils.getReminderInterval());
    }

    @Test
    public void reopenedGeneralSettingsShowTheStoredChoices() throws Exception {
        ScreenFixture.startProgram();
        ConfigOpcoesGeraisActivity general = ScreenFixture.open(ConfigOpcoesGeraisActivity.class);
        choose(general.findViewById(R.id.lvConfig), "PREF_28", 1);
        choose(general.findViewById(R.id.lvConfig), "PREF_35", 0);
        // A fresh screen is opened, so the shown values come from storage and not from the first
        // screen's state.
        ListView rows = ScreenFixture.open(ConfigOpcoesGeraisActivity.class).findViewById(R.id.lvConfig);
        assertEquals(general.getString(R.string.nao), shown(rows, "PREF_28"));
        assertEquals(general.getString(R.string.sim), shown(rows, "PREF_35"));
        // The Bluetooth screen's rows load their stored values the same way.
        choose(ScreenFixture.open(ConfigBluetoothActivity.class).findViewById(R.id.lvConfig), "nro_copias_pedido_bluetooth", 2);
        rows = ScreenFixture.open(ConfigBluetoothActivity.class).findViewById(R.id.lvConfig);
        // Choice 2 is the third option, shown as three copies.
        assertEquals("3 cópias", shown(rows, "nro_copias_pedido_bluetooth"));
    }

    @Test
    public void extraOptionsTurnedOffStayOffAtTheNextTapOnTheVersion() throws Exception {
        ScreenFixture.startProgram();
        ListView rows = ScreenFixture.open(ConfigSobreAppActivity.class).findViewById(R.id.lvConfig);
        // Eleven taps on the version row switch the extra options on.
        for (int i = 0; i < 11; i++) choose(rows, "versao", -1);
        assertTrue(PdfShareUtils.isSyncEnabled());
        // After the row that turns the extra options off, one more tap on the version must not
        // switch them back on.
        choose(rows, "desativar_opcoes_extras", -1);
        choose(rows, "versao", -1);
        assertFalse(PdfShareUtils.isSyncEnabled());
    }

    @Test
    public void pdfViewerChoiceAndReportFieldsDialogsOpenAndSave() throws Exception {
        ScreenFixture.startProgram();
        // Another viewer's package is stored first, so the test can see the choice replace it.
        SettingsCache.setSetting("pedido_last_view_app_package", "com.outro.leitor");
        // A PDF reader is installed.
        ResolveInfo reader = new ResolveInfo();
        reader.nonLocalizedLabel = "Leitor PDF";
        reader.activityInfo = new ActivityInfo();
        reader.activityInfo.packageName = "com.leitor.pdf";
        reader.activityInfo.name = "com.leitor.pdf.Viewer";
        reader.activityInfo.applicationInfo = new ApplicationInfo();
        reader.activityInfo.applicationInfo.packageName = "com.leitor.pdf";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setType("application/pdf"), reader);
        ConfigOpcoesGeraisActivity general = ScreenFixture.open(ConfigOpcoesGeraisActivity.class);
        choose(general.findViewById(R.id.lvConfig), "APP_PADRAO_PDF", -1);
        AlertDialog viewers = ShadowAlertDialog.getLatestAlertDialog();
        ListView apps = viewers.findViewById(R.id.lvApps);
        // The app list is filled later than the dialog shows, so the test waits for its adapter.
        ScreenFixture.waitFor(() -> apps.getAdapter() != null);
        // Two rows: the registered reader is at position 1; clicking position 0 closes the dialog
        // and clears the stored package.
        assertEquals(2, apps.getAdapter().getCount());
        assertEquals("Leitor PDF", ((TextView) apps.getAdapter().getView(1, null, apps).findViewById(R.id.app_name)).getText().toString());
        apps.performItemClick(null, 0, 0);
        assertFalse(viewers.isShowing());
        assertEquals("", SettingsCache.getSetting("pedido_last_view_app_package", "?"));

        ConfigVendasActivity sales = ScreenFixture.open(ConfigVendasActivity.class);
        choose(sales.findViewById(R.id.lvConfig), "configurar_campos_pedidos_text", -1);
        AlertDialog fields = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = (ListView) Shadows.shadowOf(fields).getView();
        // The dialog lists 61 report fields; the saved keys count from 1, so position 50 is
        // campo_51.
        assertEquals(61, list.getAdapter().getCount());
        // Row 51 (the item code) is switched off.
        ((CheckBox) list.getAdapter().getView(50, null, list).findViewById(R.id.checkbox)).setChecked(false);
        fields.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenFixture.settle();
        // The saved setting is a JSON object of one boolean per field; only the field switched off
        // is false, and the last one stays true.
        JSONObject saved = new JSONObject(SettingsCache.getSetting("campos_relatorio_pedidos", "{}"));
        assertTrue(saved.getBoolean("campo_61") && !saved.getBoolean("campo_51"));
    }
}
