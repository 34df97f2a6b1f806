package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.ListView;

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
import app.db.OnlineProfileFixture;
import app.db.Salesperson;
import app.report.SyncJobList;
import app.tasks.TaskDispatcher;
import app.util.AppUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.ScreenFixture;
import com.lannotro.vendas.drawer.DrawerScreensTest;
import com.lannotro.vendas.drawer.HomeLstEmpresasActivity;
import com.lannotro.vendas.drawer.HomeLstVendedoresActivity;
import com.lannotro.vendas.drawer.CarteirasEmpresasAdicionarEmprActivity;
import com.lannotro.vendas.pedido.SplashActivity;

import server.AppServer;

/** A client company goes to the program's server through the job queue and comes back through the download sync. */
@RunWith(RobolectricTestRunner.class)
public class CompanySyncTest extends OnlineProfileFixture {

    /** Confirms the sync of that mask (the companies' 2048, the accesses' 4), forced or not; the title its progress dialog ends with. */
    private String sync(int mode, boolean forced) throws InterruptedException {
        app.ui2.SyncDialog confirm = new app.ui2.SyncDialog(splash);
        confirm.mode = mode;
        confirm.enabled = forced;
        confirm.show3();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return progressTitle();
    }

    /** Saves the company and sends it by a "CAD" job; its site id once it is marked sent. */
    private String sentToTheSite(Company company) throws InterruptedException {
        db.saveEmpresa(company);
        long job = EntitySync.sendCompany(db.getWritableDatabase(), company, "CAD");
        assertTrue("no job queued", job > 0);
        SyncJobList.enqueueSiteSync(Collections.singletonList(job));
        String id = String.valueOf(company.idEmpresa);
        assertEquals("TC", await("TC", "select transmitido_web from empresas where idempresa = ?", id));
        String webId = column("select idempresa_web from empresas where idempresa = ?", id);
        assertTrue(Long.parseLong(webId) > 0);
        return webId;
    }

    @Test
    public void transmitsAndDownloadsCompany() throws Exception {
        Company company = new Company();
        company.name = "MERCADO BOA VISTA";
        company.tradeName = "BOA VISTA";
        company.cityName = "Campinas";
        String webId = sentToTheSite(company), id = String.valueOf(company.idEmpresa);
        // Sent, its row shows neither a status nor the retry button.
        ListView customers = ScreenFixture.open(HomeLstEmpresasActivity.class).findViewById(R.id.lvEmpresas);
        assertEquals("", rowSyncStatus(customers, DrawerScreensTest.rowShowing(customers, "MERCADO BOA VISTA")));

        // Another device: the company is not there. Unforced, the sync first asks for the licence,
        // which the server refuses, and stops there; forced, the companies' sync brings it back.
        db.getWritableDatabase().delete("empresas", "idempresa = ?", new String[]{id});
        assertEquals(splash.getString(R.string.ops_ocorreu_um_erro), sync(2048, false));
        assertEquals(null, column("select nome from empresas where idempresa_web = ?", webId));
        assertEquals(splash.getString(R.string.pronto), sync(2048, true));
        assertEquals("MERCADO BOA VISTA", column("select nome from empresas where idempresa_web = ?", webId));
        assertEquals("Campinas", column("select ds_cidade from empresas where idempresa_web = ?", webId));
        assertEquals(String.valueOf(CompanyProfile.current().profileId), column("select idperfil from empresas where idempresa_web = ?", webId));

        // With the server down, a change fails: the row shows the failure beside "Tentar novamente".
        server.stop();
        id = column("select idempresa from empresas where idempresa_web = ?", webId);
        SyncJobList.enqueueSiteSync(Collections.singletonList(EntitySync.sendCompany(db.getWritableDatabase(), db.getEmpresa(Long.parseLong(id)), "UPD")));
        String failure = app.db.Job.describeError(new java.net.ConnectException());
        assertEquals(failure, await(failure, "select msg_transmitido_web from empresas where idempresa = ?", id));
        customers = ScreenFixture.open(HomeLstEmpresasActivity.class).findViewById(R.id.lvEmpresas);
        assertEquals(failure + " | Tentar novamente", rowSyncStatus(customers, DrawerScreensTest.rowShowing(customers, "MERCADO BOA VISTA")));
    }

    /** A sent customer rated from the customers' bar ("Estrelas" → 4 → OK): the site's record holds the rating, and a download brings it back. */
    @Test
    public void customersRatingReachesTheSite() throws Exception {
        Company company = new Company();
        company.name = "CASA DAS TINTAS";
        String webId = sentToTheSite(company), id = String.valueOf(company.idEmpresa);
        ListView customers = ScreenFixture.open(HomeLstEmpresasActivity.class).findViewById(R.id.lvEmpresas);
        customers.setItemChecked(DrawerScreensTest.rowShowing(customers, "CASA DAS TINTAS"), true);
        ((android.view.ActionMode) org.robolectric.util.ReflectionHelpers.getField(customers, "mChoiceActionMode")).getMenu().performIdentifierAction(R.id.action_stars, 0);
        android.app.AlertDialog stars = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.RatingBar) stars.findViewById(R.id.ratingBar)).setRating(4);
        stars.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("1", await("1", "select r_time > 0 from jobs where action = 'RATING' and EXTRA = ?", id));
        // Another device: the companies' download brings the customer back with the site's rating.
        db.getWritableDatabase().delete("empresas", "idempresa = ?", new String[]{id});
        assertEquals(splash.getString(R.string.pronto), sync(2048, true));
        assertEquals("CASA DAS TINTAS 4.0", column("select nome || ' ' || rating from empresas where idempresa_web = ?", webId));
    }

    /** An order's export file carries its customer's reference and profile. */
    @Test
    public void orderExportCarriesTheCustomersReferenceAndProfile() throws Exception {
        Company company = new Company();
        company.sidEmpresa = "C9";
        company.name = "MERCADO BOA VISTA";
        db.saveEmpresa(company);
        app.db.SalesOrder order = new app.db.SalesOrder();
        order.userId = CompanyProfile.current().userId;
        order.companyId = company.idEmpresa;
        db.saveOrder(order, true);
        java.io.File file = java.io.File.createTempFile("pedido", ".json");
        new app.report.ReportBuilder4(order, db, file).exportToFile();
        org.json.JSONObject customer = new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"))
                .getJSONObject("CatalogoQuard").getJSONObject("cliente");
        assertEquals("C9", customer.getString("referencia"));
        assertEquals(CompanyProfile.current().profileId, customer.getLong("idperfil"));
    }

    /** Customers added to a wallet that is on the site go there by a "CAD" job, come back marked sent, and come down with the wallet. */
    @Test
    public void customersAddedToAnOnlineWalletReachTheSite() throws Exception {
        Company company = new Company();
        company.name = "LOJA NOVA";
        db.saveEmpresa(company);
        db.getWritableDatabase().execSQL("update empresas set idempresa_web = 902 where idempresa = ?", new Object[]{company.idEmpresa});
        app.db.Wallet wallet = new app.db.Wallet();
        wallet.walletName = "CARTEIRA SUL";
        wallet.webId = app.sync2.ApiClient.sendJsonRequest(server.baseUrl() + "/app/api/1/cad_carteira", app.sync2.ApiClient.METHOD_POST,
                "{\"cod_sinc\":\"SUL\",\"sidcarteira\":\"SUL\",\"ds_carteira\":\"CARTEIRA SUL\",\"ativo\":\"S\",\"ordem\":1,\"vendedores\":[]}").getInt("idcarteira");
        wallet.serverId = CompanyProfile.current().userId;
        wallet.syncCode = "SUL";
        db.saveWallet(wallet);
        CarteirasEmpresasAdicionarEmprActivity screen = Robolectric.buildActivity(CarteirasEmpresasAdicionarEmprActivity.class,
                new android.content.Intent().putExtra("idcarteira", wallet.id)).setup().get();
        screen.chipFilter.findItem("idempresa").chip.performClick();
        ScreenFixture.waitFor(() -> screen.adapter.getCount() > 0);
        for (int i = 0; i < screen.adapter.getCount(); i++) {
            app.ui.ItemSelection row = (app.ui.ItemSelection) screen.adapter.getItem(i);
            row.selected = row.item.idEmpresa == company.idEmpresa;
        }
        org.robolectric.Shadows.shadowOf(screen).clickMenuItem(R.id.action_incluir);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String id = String.valueOf(company.idEmpresa);
        assertEquals("TC 902 " + wallet.webId, await("TC 902 " + wallet.webId, "select transmitido_web || ' ' || idempresa_web || ' ' || idcarteira_web from carteiras_empr where idempresa = ?", id));
        // The site's copy lists the row under its job item's id, and the item carries the answer's time.
        String[] item = column("select _id || ' ' || (q_time > 0) from jobs_itens order by _id desc limit 1").split(" ");
        String sent = site("carteiras_empresas");
        assertTrue(sent, sent.contains("\"idempresa_web\":902") && sent.contains("\"_id\":" + item[0] + ",") && item[1].equals("1"));
        // Another device: the wallet download brings the customer back.
        db.getWritableDatabase().delete("carteiras_empr", "idempresa = ?", new String[]{id});
        assertEquals(splash.getString(R.string.pronto), sync(131072, true));
        assertEquals("902 " + wallet.webId, column("select idempresa_web || ' ' || idcarteira_web from carteiras_empr where idempresa = ?", id));
        // Deleted on the wallet's screen, the row goes by an "EXC" job: gone here and on the site.
        com.lannotro.vendas.drawer.CarteirasEmpresasActivity list = Robolectric.buildActivity(com.lannotro.vendas.drawer.CarteirasEmpresasActivity.class,
                new android.content.Intent().putExtra("idcarteira", wallet.id)).setup().get();
        long row = Long.parseLong(column("select idcarteiraitem from carteiras_empr where idempresa = ?", id));
        new app.report.DialogClickHandler(list, 0, db.findWalletCompany(row), list).onClick(null, DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", await("0", "select count(*) from carteiras_empr where idempresa = ?", id));
        assertTrue(!site("carteiras_empresas").contains("\"idempresa_web\":902"));
    }

    /** A seller that the site's access sync brings in keeps its phones. */
    @Test
    public void sellerDownloadedFromTheSiteKeepsItsPhones() throws Exception {
        app.sync2.ApiClient.sendJsonRequest(server.baseUrl() + "/app/api/1/cad_acesso_site", app.sync2.ApiClient.METHOD_POST,
                "{\"ds_acesso\":\"VENDAS\",\"tipo\":\"V\",\"permissoes\":[],\"vendedores\":[{\"id\":12,\"nome\":\"MARIA\",\"dh_cadastro\":\"2026-01-05\",\"dt_valido_ate\":\"2026-12-31\",\"fone\":\"11 3333\",\"fone2\":\"11 9999\"}]}");
        app.sync2.ApiClient.sendJsonRequest(server.baseUrl() + "/app/api/1/cad_acesso_site", app.sync2.ApiClient.METHOD_POST,
                "{\"ds_acesso\":\"PADRAO\",\"tipo\":\"P\",\"permissoes\":[],\"vendedores\":[{\"id\":21,\"nome\":\"PAULA REIS\",\"dh_cadastro\":\"2026-01-05\",\"dt_valido_ate\":\"2026-12-31\",\"fone\":\"(19) 3232-1010\",\"fone2\":\"(19) 98888-2020\"},"
                        + "{\"id\":22,\"nome\":\"RITA NUNES\",\"dh_cadastro\":\"2026-01-05\",\"dt_valido_ate\":\"2026-12-31\",\"fone\":\"(19) 3030-4040\",\"token\":\"tk-rita\"}]}");
        assertEquals(splash.getString(R.string.pronto), sync(4, true));
        Salesperson seller = db.getVendedor(12);
        assertEquals("MARIA 11 3333 11 9999", seller.name + " " + seller.landlinePhone + " " + seller.secondaryPhone);
        // The default access's seller, stored under her site id, renamed from her row's "Editar" and sent, keeps it and her phones;
        // the manager renamed the same way keeps his token, so the next sync ends; it lists her once, and the sellers' bar counts as many users as before.
        assertEquals("21", column("select id from vendedores where nome = 'PAULA REIS'"));
        HomeLstVendedoresActivity sellers = ScreenFixture.open(HomeLstVendedoresActivity.class);
        ListView rows = sellers.findViewById(R.id.lv);
        ScreenFixture.waitFor(() -> DrawerScreensTest.rowShowing(rows, "PAULA REIS") >= 0);
        CharSequence users = sellers.getActionBar().getSubtitle();
        rows.getAdapter().getView(DrawerScreensTest.rowShowing(rows, "PAULA REIS"), null, rows).findViewById(R.id.btn_edit).performClick();
        saveForm("PAULA SOUZA");
        assertEquals("TC 21", await("TC 21", "select transmitido_web || ' ' || id from vendedores where nome = 'PAULA SOUZA'"));
        String phones = "PAULA SOUZA (19) 3232-1010 (19) 98888-2020", kept = "select group_concat(nome || ' ' || fone || ' ' || fone2) from vendedores where nome like 'PAULA%'";
        assertEquals(phones, column(kept));
        rows.getAdapter().getView(DrawerScreensTest.rowAfterSend(rows, "JOAO"), null, rows).findViewById(R.id.btn_edit).performClick();
        saveForm("JOAO SILVA");
        assertEquals("JOAO SILVA TC tk-joao", await("JOAO SILVA TC tk-joao", "select nome || ' ' || transmitido_web || ' ' || token from vendedores where id = 11"));
        assertEquals(splash.getString(R.string.pronto), sync(4, true));
        assertEquals(phones, column(kept));
        HomeLstVendedoresActivity synced = ScreenFixture.open(HomeLstVendedoresActivity.class);
        ListView listed = synced.findViewById(R.id.lv);
        ScreenFixture.waitFor(() -> DrawerScreensTest.rowShowing(listed, "PAULA SOUZA") >= 0);
        assertEquals(users.toString(), synced.getActionBar().getSubtitle().toString());
        // A seller added there takes a site id past those that the site keeps (hers, 21, and RITA's, 22, in the access);
        // RITA renamed next keeps her record, phone and token.
        org.robolectric.Shadows.shadowOf(synced).clickMenuItem(R.id.action_add);
        saveForm("LUCIA FARIAS");
        String added = await("TC", "select transmitido_web from vendedores where nome = 'LUCIA FARIAS'") + " " + column("select id from vendedores where nome = 'LUCIA FARIAS'");
        assertTrue(added, added.startsWith("TC ") && Long.parseLong(added.substring(3)) > 22);
        listed.getAdapter().getView(DrawerScreensTest.rowAfterSend(listed, "RITA NUNES"), null, listed).findViewById(R.id.btn_edit).performClick();
        saveForm("RITA SOUZA");
        assertEquals("TC 22", await("TC 22", "select transmitido_web || ' ' || id from vendedores where nome = 'RITA SOUZA'"));
        assertEquals("(19) 3030-4040 tk-rita", column("select fone || ' ' || token from vendedores where id = 22"));
        // PAULA selected (the bar offers no orders' action), "Ações em lote", "Controle de acesso", VENDAS: sent, she stays there after the next sync, linked to VENDAS alone.
        // A first start leaves the licence free, which refuses the batch actions: a trial is set here.
        app.db.License.getInstance().licenseType = "T";
        listed.setItemChecked(DrawerScreensTest.rowAfterSend(listed, "PAULA SOUZA"), true);
        android.view.Menu bar = ((android.view.ActionMode) org.robolectric.util.ReflectionHelpers.getField(listed, "mChoiceActionMode")).getMenu();
        assertNull(bar.findItem(R.id.action_baixar_pedido));
        bar.performIdentifierAction(R.id.action_acoes_lote, 0);
        pick(splash.getString(R.string.controle_de_acesso));
        pick("VENDAS");
        String access = "select v.transmitido_web || ' ' || a.ds_acesso from vendedores v join acessos_site a on a.idacesso = v.idacesso where v.id = 21";
        assertEquals("TC VENDAS", await("TC VENDAS", access));
        assertEquals(splash.getString(R.string.pronto), sync(4, true));
        assertEquals("TC VENDAS", column(access));
        assertEquals("VENDAS", column("select group_concat(a.ds_acesso) from acessos_site_vend l join acessos_site a on a.idacesso = l.idacesso join vendedores v on v.idvendedor = l.idvendedor where v.id = 21"));
    }

    /** Types the name into the seller's form just opened and saves it. */
    private static void saveForm(String name) {
        ShadowLooper.idleMainLooper();
        android.app.AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        com.lannotro.registro.RegisterActivityTest.type(form.findViewById(R.id.txt_nome), name);
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps the latest list dialog's item that reads label. */
    private static void pick(String label) {
        ShadowLooper.idleMainLooper();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            if (label.equals(String.valueOf(dialog.getListView().getItemAtPosition(i)))) org.robolectric.Shadows.shadowOf(dialog).clickOnItem(i);
        }
        ShadowLooper.idleMainLooper();
    }

    /** A price table new to the device comes down from the site with its seller (a user there): his row on the sellers' screen names it. */
    @Test
    public void priceTableDownloadedFromTheSiteKeepsItsSellers() throws Exception {
        app.sync2.ApiClient.sendJsonRequest(server.baseUrl() + "/app/api/1/cad_tab_preco", app.sync2.ApiClient.METHOD_POST,
                "{\"cod_sinc\":\"VAREJO\",\"sidtabpreco\":\"VAREJO\",\"ds_tab\":\"VAREJO\",\"tipo_tab\":\"A\",\"ativo\":\"S\",\"vendedores\":[{\"idtabprecovend\":5,\"idusuario\":11}]}");
        assertEquals(splash.getString(R.string.pronto), sync(512, true));
        ListView rows = ScreenFixture.open(HomeLstVendedoresActivity.class).findViewById(R.id.lv);
        ScreenFixture.waitFor(() -> DrawerScreensTest.rowShowing(rows, "JOAO") >= 0);
        android.view.View row = rows.getAdapter().getView(DrawerScreensTest.rowShowing(rows, "JOAO"), null, rows);
        assertEquals("VAREJO", ((android.widget.TextView) row.findViewById(R.id.tag_tab_precos)).getText().toString().trim());
    }

    /** A parameter of the profile that the site holds comes down once: a second sync keeps one row of it. */
    @Test
    public void siteParameterSyncedAgainKeepsOneRow() throws Exception {
        app.sync2.ApiClient.sendJsonRequest(server.baseUrl() + "/app/api/1/cad_param_site", app.sync2.ApiClient.METHOD_POST,
                "{\"nome\":\"PEDIDO_MINIMO_SITE\",\"valor\":\"50\",\"idperfil\":" + CompanyProfile.current().profileId + "}");
        assertEquals(splash.getString(R.string.pronto), sync(16, true));
        assertEquals(splash.getString(R.string.pronto), sync(16, true));
        assertEquals("1 50", column("select count(*) || ' ' || max(valor) from params_site where nome = 'PEDIDO_MINIMO_SITE'"));
    }
}
