package com.lannotro.vendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.ReportConfig;
import app.db.Salesperson;
import app.db.SettingsCache;
import app.drawer.handlers.DrawerItem;
import app.ui2.PdfShareUtils;
import com.lannotro.vendas.download.AtualizacaoWSActivity;
import com.lannotro.vendas.drawer.ChildClickListener;
import com.lannotro.vendas.drawer.MainActivity;
import com.lannotro.vendas.widget.CheckVersionAppWorker;

import server.AppServer;

/** The screens outside the drawer's lists that the main screen's menu opens, started as its items start them. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuScreensTest {

    @After
    public void resetLocale() {
        locale.LocaleManager.instance = null;
    }

    @Test
    public void menuItemsOpenTheirScreens() throws Exception {
        ScreenFixture.startProgram();
        MainActivity main = ScreenFixture.open(MainActivity.class);
        ExpandableListView menu = main.findViewById(R.id.lvMenuDrawer);
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        StringBuilder failed = new StringBuilder();
        int opened = 0;
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                View row = adapter.getChildView(g, c, false, null, menu);
                DrawerItem item = (DrawerItem) row.getTag();
                if (item.key.startsWith("Home")) continue;
                String screen = "";
                try {
                    new ChildClickListener().onChildClick(menu, row, g, c, c);
                    Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
                    if (intent == null || intent.getComponent() == null) continue;
                    screen = intent.getComponent().getClassName();
                    if (!screen.startsWith("com.lannotro") || screen.contains(".drawer.")) continue;
                    Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), intent).setup();
                    ScreenFixture.settle();
                    opened++;
                } catch (Throwable e) {
                    failed.append(item.key).append(' ').append(screen).append(": ").append(e).append('\n');
                }
            }
        }
        assertEquals("", failed.toString());
        // Settings, import and export, help centre, support, price list, charts, order entry ...
        assertTrue("screens opened: " + opened, opened >= 15);
    }

    @Test
    public void sellerSwitcherListsTheStoredSellersAndActivatesOne() throws Exception {
        ScreenFixture.startProgram();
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
        Shadows.shadowOf(chooser).clickOnItem(1);
        assertEquals(bruno.salespersonId, Salesperson.getCurrentOrDefault().salespersonId);
    }

    @Test
    public void integratedMainScreenShowsTheNewVersion() throws Exception {
        AppServer server = AppServer.start(0);
        try {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("#tmp_host", server.baseUrl()).putString("#tmp_ambiente", "0").commit();
            ScreenFixture.startProgram();
            MainActivity main = ScreenFixture.open(MainActivity.class);
            // The workspace is integrated (its general and work area ids stored), and the
            // licence sync tells the screens so.
            DatabaseHelper.getDefaultInstance().getWritableDatabase().execSQL("update usuarios set idag = 7, idat = 3");
            CompanyProfile.clearCache();
            ReportConfig.getInstance().notifyListeners(ReportConfig.SETTINGS_UPDATED);
            View online = main.findViewById(R.id.finanView55Online);
            assertEquals(10, ((ViewGroup) online.getParent()).indexOfChild(online));

            // An install of a newer version has spoken to the server; the update check finds it.
            int installed = PdfShareUtils.getVersionCode();
            new URL(server.baseUrl() + "/app/api/v3/health?cod_versao=" + (installed + 1)).openStream().close();
            CheckVersionAppWorker.checkLatestVersion();
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            assertEquals(View.VISIBLE, main.findViewById(R.id.ll_nova_versao).getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void webServiceUpdateChecksItsServer() throws Exception {
        AppServer server = AppServer.start(0);
        try {
            ScreenFixture.startProgram();
            SettingsCache.setSetting("url_host_atualizacao_externo", server.baseUrl() + "/android");
            AtualizacaoWSActivity screen = ScreenFixture.open(AtualizacaoWSActivity.class);
            screen.findViewById(R.id.btn_externo).performClick();
            for (int i = 0; i < 50 && screen.logEntries.size() < 3; i++) ScreenFixture.settle();
            // The server holds no update folder.
            assertEquals(Arrays.asList("Consultando " + server.baseUrl() + "/android", "Erro ao conectar ao servidor.",
                    "Erro. N\u00e3o foi poss\u00edvel conectar ao servidor."), screen.logEntries);
        } finally {
            server.stop();
        }
    }
}
