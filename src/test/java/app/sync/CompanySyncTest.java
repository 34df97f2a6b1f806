package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.preference.PreferenceManager;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.EntitySync;
import app.db.Salesperson;
import app.report.SyncJobList;
import app.tasks.TaskDispatcher;
import app.util.AppUtils;

import com.lannotro.vendas.pedido.SplashActivity;

import server.AppServer;

/** A client company goes to the program's server through the job queue and comes back through the download sync. */
@RunWith(RobolectricTestRunner.class)
public class CompanySyncTest {

    private AppServer server;
    private DatabaseHelper db;
    private SplashActivity splash;

    @Before
    public void startProgram() throws Exception {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        new TaskDispatcher(19, splash, splash).run();
        db = DatabaseHelper.getDefaultInstance();
        server = AppServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("#tmp_host", server.baseUrl()).putString("#tmp_ambiente", "0").commit();
        // The profile's online integration (general and work area ids, as the catalogue check stores them).
        db.getWritableDatabase().execSQL("update usuarios set idag = ?, idat = ? where idusuario = ?",
                new Object[]{7, 3, CompanyProfile.current().userId});
        CompanyProfile.clearCache();
        // The seller of the profile, as the online activation stores the one the server names.
        Salesperson seller = new Salesperson();
        seller.name = "JOAO";
        seller.teamId = 11;
        seller.groupId = CompanyProfile.current().profileId;
        db.saveVendedor(seller);
        AppUtils.storeSalespersonId(seller.salespersonId);
        Salesperson.loadCurrent();
    }

    @After
    public void stop() {
        server.stop();
        locale.LocaleManager.instance = null;
    }

    private String column(String sql, String... args) {
        try (Cursor c = db.getReadableDatabase().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Runs the main looper until the query answers the value (or 15 s pass). */
    private String await(String expected, String sql, String... args) throws InterruptedException {
        String value = null;
        for (int i = 0; i < 300 && !expected.equals(value); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            value = column(sql, args);
        }
        return value;
    }

    @Test
    public void transmitsAndDownloadsCompany() throws Exception {
        Company company = new Company();
        company.name = "MERCADO BOA VISTA";
        company.tradeName = "BOA VISTA";
        company.cityName = "Campinas";
        company.idEmpresa = db.saveEmpresa(company);
        long job = EntitySync.sendCompany(db.getWritableDatabase(), company, "CAD");
        assertTrue("no job queued", job > 0);

        SyncJobList.enqueueSiteSync(Collections.singletonList(job));
        String id = String.valueOf(company.idEmpresa);
        assertEquals("TC", await("TC", "select transmitido_web from empresas where idempresa = ?", id));
        String webId = column("select idempresa_web from empresas where idempresa = ?", id);
        assertTrue(Long.parseLong(webId) > 0);

        // Another device: the company is not there, the companies' sync brings it from the server.
        db.getWritableDatabase().delete("empresas", "idempresa = ?", new String[]{id});
        app.ui2.SyncDialog confirm = new app.ui2.SyncDialog(splash);
        confirm.mode = 2048;
        confirm.enabled = true;
        confirm.show3();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("MERCADO BOA VISTA", await("MERCADO BOA VISTA", "select nome from empresas where idempresa_web = ?", webId));
        assertEquals("Campinas", column("select ds_cidade from empresas where idempresa_web = ?", webId));
    }
}
