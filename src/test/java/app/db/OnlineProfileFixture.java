package app.db;

import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import app.tasks.TaskDispatcher;
import app.util.AppUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.ScreenFixture;
import com.lannotro.vendas.pedido.SplashActivity;

import server.AppServer;

/** The program started against the loopback server, its profile joined online and its seller set, as the online activation leaves them. */
public abstract class OnlineProfileFixture {

    protected AppServer server;
    protected DatabaseHelper db;
    protected SplashActivity splash;

    @Before
    public void startProgram() throws Exception {
        // Each test has a new site, whose ids start again: it starts with a new database too, as a new install does.
        DatabaseHelperTest.resetStatics();
        app.ui.LookupCache.instance = null;
        Salesperson.reset();
        server = ScreenFixture.serveLoopback();
        // The start-up work stores the licence before the launcher's set-up runs the store's answer to the application's purchases query, which reads it.
        org.robolectric.android.controller.ActivityController<SplashActivity> launch = Robolectric.buildActivity(SplashActivity.class);
        new TaskDispatcher(19, launch.get(), launch.get()).run();
        splash = launch.setup().get();
        db = DatabaseHelper.getDefaultInstance();
        publish(db);
    }

    /** The profile joined online (published) with its seller set, as the online activation leaves them. */
    public static void publish(DatabaseHelper db) throws Exception {
        // The profile's online integration (general and work area ids, as the catalogue check stores them).
        db.getWritableDatabase().execSQL("update usuarios set idag = ?, idat = ? where idusuario = ?",
                new Object[]{7, 3, CompanyProfile.current().userId});
        CompanyProfile.clearCache();
        // The seller of the profile, as the online activation stores the one the server names.
        // A class that shares its database between tests keeps him from the first.
        Salesperson seller = db.getVendedor(11);
        if (seller == null) {
            seller = new Salesperson();
            seller.name = "JOAO";
            seller.teamId = 11;
            seller.phone = "tk-joao";
            seller.groupId = CompanyProfile.current().profileId;
            db.saveVendedor(seller);
        }
        // The site holds him too, as the published site holds the profile's seller: his changes are answered with his record.
        app.sync2.ApiClient.sendJsonRequest(ScreenFixture.serveLoopback().baseUrl() + "/app/api/1/cad_vend", app.sync2.ApiClient.METHOD_POST,
                new org.json.JSONObject().put("id", 11).put("nome", "JOAO").put("token", "tk-joao").toString());
        AppUtils.storeSalespersonId(seller.salespersonId);
        Salesperson.reset();
        Salesperson.loadCurrent();
    }

    /** The profile back to unpublished and without a seller, for the tests of a class that shares its database. */
    public static void unpublish(DatabaseHelper db) {
        db.getWritableDatabase().execSQL("update usuarios set idag = 0, idat = 0, proc_status = 0");
        CompanyProfile.clearCache();
        AppUtils.storeSalespersonId(0);
        Salesperson.reset();
    }

    @After
    public void stop() {
        server.stop();
        locale.LocaleManager.instance = null;
    }

    protected String column(String sql, String... args) {
        try (Cursor c = db.getReadableDatabase().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Runs the main looper until the query answers the value (or some 60 s pass). */
    protected String await(String expected, String sql, String... args) throws InterruptedException {
        ScreenFixture.waitFor(() -> expected.equals(column(sql, args)));
        return column(sql, args);
    }

    /** Runs the main looper until the progress dialog's close or retry button is enabled (or some 60 s pass); the title it ends with. */
    public static String progressTitle() throws InterruptedException {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView title = dialog.findViewById(R.id.lblLinha1);
        Button close = dialog.findViewById(R.id.ok);
        Button retry = dialog.findViewById(R.id.cancel);
        ScreenFixture.waitFor(() -> close.isEnabled() || retry.isEnabled());
        return title.getText().toString();
    }

    /** What the list's row at that position shows of its sync, as its adapter draws it: its status message, then " | " and its retry button's word where that shows. */
    public static String rowSyncStatus(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        TextView status = row.findViewById(R.id.txt_job_msg_status);
        TextView retry = row.findViewById(R.id.btn_retry);
        String shown = status.getVisibility() == View.VISIBLE ? status.getText().toString() : "";
        return retry != null && retry.getVisibility() == View.VISIBLE ? shown + " | " + retry.getText() : shown;
    }

    /** The server's record list of that name, as it answers it. */
    public static String site(String list) throws java.io.IOException {
        return new String(new java.net.URL(ScreenFixture.serveLoopback().baseUrl() + "/app/api/1/" + list).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }
}
