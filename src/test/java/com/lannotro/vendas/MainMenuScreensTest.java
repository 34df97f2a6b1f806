/*
 * Drives the main screen's seller switcher, new-version notice, web service update check and
 * notification list under Robolectric, each test after ScreenFixture.startProgram has run the
 * launcher's start-up work. Tests seed state through DatabaseHelper, SettingsCache or
 * NotificationCenter, then open the screen and press its controls as a user would. The two server
 * tests take the loopback AppServer from ScreenFixture.serveLoopback before starting the program
 * and stop it in a finally block, so a failed assertion does not leave it running.
 */
package com.lannotro.vendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.ReportConfig;
import app.db.Salesperson;
import app.db.SettingsCache;
import app.ui2.PdfShareUtils;
import com.lannotro.vendas.download.AtualizacaoWSActivity;
import com.lannotro.vendas.drawer.MainActivity;
import com.lannotro.vendas.widget.CheckVersionAppWorker;

import server.AppServer;

/** The main screen's seller switcher, its new-version notice and the web service update check. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuScreensTest {

    @After
    public void resetLocale() {
        // The static locale manager is cleared after each test so that the next test's start does
        // not reuse this one's.
        locale.LocaleManager.instance = null;
    }

    @Test
    public void sellerSwitcherListsTheStoredSellersAndActivatesOne() throws Exception {
        ScreenFixture.startProgram();
        // Both sellers are stored under the current profile; the count of 2 below expects them to
        // be the chooser's only entries, with BRUNO second as saved.
        for (String name : new String[]{"ANA", "BRUNO"}) {
            Salesperson seller = new Salesperson();
            seller.name = name;
            seller.groupId = CompanyProfile.current().profileId;
            DatabaseHelper.getDefaultInstance().saveVendedor(seller);
        }
        // A new launch reads the sellers afresh.
        Salesperson.reset();
        MainActivity main = ScreenFixture.open(MainActivity.class);
        main.findViewById(R.id.img_menu_drawer_troca_vennd).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, chooser.getListView().getAdapter().getCount());
        Salesperson bruno = (Salesperson) chooser.getListView().getAdapter().getItem(1);
        assertEquals("BRUNO", bruno.name);
        // Clicking the second entry must make BRUNO the current seller, compared by id rather than
        // by name.
        Shadows.shadowOf(chooser).clickOnItem(1);
        assertEquals(bruno.salespersonId, Salesperson.getCurrentOrDefault().salespersonId);
    }

    @Test
    public void integratedMainScreenShowsTheNewVersion() throws Exception {
        // When the #tmp_host setting is already present, serveLoopback returns the existing
        // server, so startProgram inside the try reuses this one.
        AppServer server = ScreenFixture.serveLoopback();
        try {
            ScreenFixture.startProgram();
            MainActivity main = ScreenFixture.open(MainActivity.class);
            // The workspace is integrated (its general and work area ids stored), and the
            // licence sync tells the screens so.
            DatabaseHelper.getDefaultInstance().getWritableDatabase().execSQL("update usuarios set idag = 7, idat = 3");
            CompanyProfile.clearCache();
            ReportConfig.getInstance().notifyListeners(ReportConfig.SETTINGS_UPDATED);
            View online = main.findViewById(R.id.finanView55Online);
            // Once the screens are told of the integration, the online view must sit at child
            // index 10 of its parent.
            assertEquals(10, ((ViewGroup) online.getParent()).indexOfChild(online));

            // An install of a newer version has spoken to the server; the update check finds it.
            int installed = PdfShareUtils.getVersionCode();
            // The GET carries a version code one above the installed one, e.g. 41 for an installed
            // 40, and its body is discarded.
            new URL(server.baseUrl() + "/app/api/v3/health?cod_versao=" + (installed + 1)).openStream().close();
            CheckVersionAppWorker.checkLatestVersion();
            // Idling for 3 s of looper time lets the check's delayed posts reach the screen before
            // the banner is checked.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            assertEquals(View.VISIBLE, main.findViewById(R.id.ll_nova_versao).getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void webServiceUpdateChecksItsServer() throws Exception {
        AppServer server = ScreenFixture.serveLoopback();
        try {
            ScreenFixture.startProgram();
            // The external update host points at the loopback server's /android path, which holds
            // no update folder.
            SettingsCache.setSetting("url_host_atualizacao_externo", server.baseUrl() + "/android");
            AtualizacaoWSActivity screen = ScreenFixture.open(AtualizacaoWSActivity.class);
            screen.findViewById(R.id.btn_externo).performClick();
            // The log is filled from other threads, so the test polls for up to some 60 s until
            // all three entries are present.
            ScreenFixture.waitFor(() -> screen.logEntries.size() >= 3);
            // The server holds no update folder.
            assertEquals(Arrays.asList("Consultando " + server.baseUrl() + "/android", "Erro ao conectar ao servidor.",
                    "Erro. N\u00e3o foi poss\u00edvel conectar ao servidor."), screen.logEntries);
        } finally {
            server.stop();
        }
    }

    @Test
    public void markAllReadMarksEveryUnreadNotice() throws Exception {
        ScreenFixture.startProgram();
        for (String title : new String[]{"BACKUP", "VENDAS", "VENCIMENTOS"}) {
            app.db.NotificationCenter.createNotification(org.robolectric.RuntimeEnvironment.getApplication(), title, title, 0);
        }
        NotifActivity screen = ScreenFixture.open(NotifActivity.class);
        // At least three, because start-up work may already have created notices of its own.
        assertTrue(screen.adapter.getCount() >= 3);
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_todos_lidos);
        // Marking all read leaves no unread notification ids in the database, and the list then
        // shows its empty view.
        assertEquals(0, DatabaseHelper.getDefaultInstance().getUnreadNotificationIds().size());
        assertEquals(View.VISIBLE, screen.emptyView.getVisibility());
    }
}
