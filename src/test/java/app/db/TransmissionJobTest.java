package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.permission.PermissionUtils;
import app.report.DialogClickHandler;
import app.report.DialogClickListener;
import app.report.SyncJobList;
import app.tasks.TaskDispatcher;
import app.ui2.DateValue;
import app.ui3.DatePeriod;
import app.util.AppUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.ScreenFixture;
import com.lannotro.vendas.drawer.DrawerScreensTest;
import com.lannotro.vendas.drawer.HomeLstProdutosActivity;
import com.lannotro.vendas.drawer.AcessosSiteItensActivity;
import com.lannotro.vendas.drawer.HomeImagemEdicaoActivity;
import com.lannotro.vendas.drawer.HomeProdutoEdicaoActivity;
import com.lannotro.vendas.drawer.HomeProdutoImagensActivity;
import com.lannotro.vendas.drawer.TabPrecosVendedoresActivity;
import com.lannotro.vendas.drawer.HomeLstTransmitirOnlineV2;
import com.lannotro.vendas.pedido.SplashActivity;
import com.lannotro.vendas.sync.TxEstoqueActivity;
import com.lannotro.vendas.sync.TxImportaActivity;

import server.AppServer;

/** An order is transmitted to the program's server with the client and product it needs, and the sales download brings it back. */
@RunWith(RobolectricTestRunner.class)
public class TransmissionJobTest extends OnlineProfileFixture {

    /** The sends that the test started end (the send worker's notification 7007 goes) before the next test starts. */
    @After
    public void sendsEnd() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        ScreenFixture.waitFor(() -> Shadows.shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getNotification(7007) == null);
    }

    /** Downloads today's sales as the orders list's sync does; the title its progress dialog ends with. */
    private String downloadSales() throws InterruptedException {
        DatePeriod today = new DatePeriod();
        today.start = DateValue.today();
        today.end = DateValue.today();
        new androidx.appcompat.app.ActivityCallbacks(splash, 7).onValue(today);
        return progressTitle();
    }

    /** The order saved for a new client, on 30/60 days terms and a billing method that the site knows by the ids given (as its sync stores them); its instalments as the order screen builds them. */
    private PaymentTitle[] savedOrder(SalesOrder order, String clientName, int termsWebId, int billingWebId, double total) {
        PaymentTerms terms = new PaymentTerms();
        terms.daysSpec = "30,60";
        terms.remoteId = termsWebId;
        db.saveCondPagto(terms);
        PaymentMethod billing = new PaymentMethod();
        billing.installments = billingWebId;
        db.saveFormaCobranca(billing);
        Company client = new Company();
        client.name = clientName;
        db.saveEmpresa(client);
        order.companyId = client.idEmpresa;
        order.sellerId = Salesperson.getCurrent().salespersonId;
        order.userId = CompanyProfile.current().userId;
        order.paymentTermId = terms.id;
        order.chargeId = billing.paymentId;
        order.totalValue = total;
        db.saveOrder(order, true);
        return PermissionUtils.buildTitles(order, terms, total);
    }

    @Test
    public void transmitsAndDownloadsOrder() throws Exception {
        Product product = new Product();
        product.description = "CAFE 500G";
        product.salePrice = 12.5;
        db.saveProduto(product, false);
        SalesOrder order = new SalesOrder();
        order.orderNumber = "1501";
        PaymentTitle[] titles = savedOrder(order, "MERCADO BOA VISTA", 21, 31, 25);
        OrderItem2 item = new OrderItem2();
        item.orderId = order.orderId;
        item.materialId = product.productId;
        item.quantity = 2;
        item.unitPrice = 12.5;
        item.totalValue = 25;
        db.saveOrderItem(item);
        for (PaymentTitle title : titles) db.saveTitulo(title);

        ArrayList jobs = TransmissionJob.createOrderJobs(db.getWritableDatabase(), order);
        SyncJobList.enqueueSiteSync(jobs);
        String id = String.valueOf(order.orderId);
        String sent = await("TC", "select transmitido_web from pedidos where idpedido = ?", id);
        assertEquals("TC", sent);
        assertTrue(Long.parseLong(column("select idpedido_web from pedidos where idpedido = ?", id)) > 0);
        // The client and the product went first, each by its own job.
        assertTrue(Long.parseLong(column("select idempresa_web from empresas where idempresa = ?", String.valueOf(order.companyId))) > 0);
        assertTrue(Long.parseLong(column("select idmaterial_web from produtos where idmaterial = ?", String.valueOf(product.productId))) > 0);

        // Another device: the order is not there. The orders list's sales download of today
        // (forced, mask 8192) brings it back with its item and titles, under the local ids.
        String webId = column("select idpedido_web from pedidos where idpedido = ?", id);
        // The site numbered the titles, and the answer gave each its id.
        String titleWebIds = column("select group_concat(idtitulo_web) from titulos where idpedido = ? and idtitulo_web > 0", id);
        db.getWritableDatabase().delete("titulos", "idpedido = ?", new String[]{id});
        db.getWritableDatabase().delete("pedidos_itens", "idpedido = ?", new String[]{id});
        db.getWritableDatabase().delete("pedidos", "idpedido = ?", new String[]{id});
        String productWebId = column("select idmaterial_web from produtos where idmaterial = ?", String.valueOf(product.productId));
        // With its product unknown here the order is refused with a message, and none is saved.
        db.getWritableDatabase().execSQL("update produtos set idmaterial_web = 0 where idmaterial = ?", new Object[]{product.productId});
        assertEquals(splash.getString(R.string.ops_ocorreu_um_erro), downloadSales());
        ListView messages = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv_log);
        assertTrue(String.valueOf(messages.getAdapter().getItem(0)).contains("sincronize os produtos"));
        assertEquals(null, column("select idpedido from pedidos where idpedido_web = ?", webId));
        db.getWritableDatabase().execSQL("update produtos set idmaterial_web = ? where idmaterial = ?", new Object[]{productWebId, product.productId});
        assertEquals(splash.getString(R.string.pronto), downloadSales());
        String back = column("select idpedido from pedidos where idpedido_web = ?", webId);
        assertEquals("1501", column("select nro_pedido from pedidos where idpedido = ?", back));
        assertEquals(order.companyId + " " + order.paymentTermId + " " + order.chargeId + " " + order.sellerId + " 25.0 TC",
                column("select idempresa || ' ' || idcondpagto || ' ' || idcobranca || ' ' || idvendedor || ' ' || vlr_total || ' ' || transmitido_web from pedidos where idpedido = ?", back));
        assertEquals(product.productId + " 2.0 12.5", column("select idmaterial || ' ' || qtde || ' ' || vlr_unit from pedidos_itens where idpedido = ?", back));
        // Its titles come back too, with the order's total, its local ids and the site's.
        assertEquals("2 25.0 " + order.companyId + " " + order.chargeId + " " + order.paymentTermId + " " + titleWebIds,
                column("select count(*) || ' ' || sum(vlr_titulo) || ' ' || max(idempresa) || ' ' || max(idcobranca) || ' ' || max(idcondpagto) || ' ' || group_concat(idtitulo_web) from titulos where idpedido = ?", back));
        // "Cancelar online" on its row's menu of a freshly opened main screen, "Confirmar", then the
        // transmit question: it is cancelled here and on the site.
        ListView orders = DrawerScreensTest.orderRowMenu("MERCADO BOA VISTA", R.id.btn_row_pedido_opcoes, R.id.act_pedido_cancelar_online_v2).findViewById(R.id.lvPedidos);
        android.app.AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        ScreenFixture.find(confirm.getWindow().getDecorView(), android.widget.Button.class, splash.getString(R.string.confirmar)).performClick();
        ScreenFixture.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        // While the site holds its answer, the order's row shows its spinner.
        java.util.function.BooleanSupplier sending = () -> orders.getAdapter().getView(DrawerScreensTest.rowShowing(orders, "MERCADO BOA VISTA"), null, orders)
                .findViewById(R.id.progress_bar).getVisibility() == android.view.View.VISIBLE;
        synchronized (server) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ScreenFixture.waitFor(sending);
            assertTrue(sending.getAsBoolean());
        }
        assertEquals("CA", await("CA", "select status_ped from pedidos where idpedido = ?", back));
        assertTrue(site("pedidos/" + webId).contains("\"status_ped\":\"CA\""));
        // "Excluir online" on its row's menu, then "Excluir": it goes to the site by a DELETE, which the site confirms; then it is gone here and there.
        DrawerScreensTest.orderRowMenu("MERCADO BOA VISTA", R.id.btn_row_pedido_opcoes, R.id.act_pedido_apagar);
        android.app.AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
        ScreenFixture.find(delete.getWindow().getDecorView(), android.widget.Button.class, splash.getString(R.string.excluir)).performClick();
        assertEquals("0", await("0", "select count(*) from pedidos where idpedido = ?", back));
        assertTrue(!site("pedidos").contains("\"idpedido\":" + webId + ","));
    }

    @Test
    public void orderDownloadedFromTheOrdersBarKeepsItsTitlesAccounts() throws Exception {
        SalesOrder order = new SalesOrder();
        PaymentTitle[] titles = savedOrder(order, "EMPORIO CONTA CERTA", 24, 34, 40);
        // Its first title on the cash account, which the site knows as 41; its second on a bank account never sent.
        com.lannotro.vendas.dao.Conta caixa = com.lannotro.vendas.dao.Conta.getDefault(), banco = new com.lannotro.vendas.dao.Conta();
        db.getWritableDatabase().execSQL("update contas set idconta_web = 41 where idconta = ?", new Object[]{caixa.id});
        db.saveConta(banco);
        titles[0].accountId = caixa.id;
        titles[1].accountId = banco.id;
        // Its first title under "Vendas", as the order's "Parcelas" save files it; its second as a category move leaves it, "Vendas" under "Renda".
        long vendas = db.getOrLoadLookup("FA").idCategory, renda = db.getOrLoadLookup("RE").idCategory;
        titles[0].categoryId = vendas;
        titles[1].categoryId = renda;
        titles[1].subcategoryId = (int) vendas;
        String id = sentOrder(order, titles);
        ScreenFixture.find(baixarPedido(id, "EMPORIO CONTA CERTA").getWindow().getDecorView(), android.widget.Button.class, splash.getString(android.R.string.ok)).performClick();
        assertEquals("ENTREGAR SEXTA", await("ENTREGAR SEXTA", "select obs_pedido from pedidos where idpedido = ?", id));
        assertEquals(caixa.id + " " + vendas + " 0," + banco.id + " " + renda + " " + vendas, column("select group_concat(idconta || ' ' || idcatfinan || ' ' || idsubcatfinan) from (select * from titulos where idpedido = ? order by nro_parc)", id));
    }

    /** A sent order on 30/60 days, delivered, set to "FA" and from a web cart, duplicated from its row ("Duplicar", "Duplicar atual") and the copy sent from its row: the copy starts "Sem frete", in no route, with no capture mark, no status and no cart; the site holds the source's two titles once and the copy's two under their own ids and codes. */
    @Test
    public void sentOrderDuplicatedFromItsRowSendsTitlesOfItsOwn() throws Exception {
        SalesOrder order = new SalesOrder();
        order.freightStatus = "EN";
        order.extraIdA = 7;
        order.statusFlag = "W";
        order.orderStatus = "FA";
        order.syncFlagsB = 55;
        String id = sentOrder(order, savedOrder(order, "QUITANDA DA COPIA", 26, 36, 60));
        DrawerScreensTest.orderRowMenu("QUITANDA DA COPIA", R.id.btn_row_pedido_opcoes, R.id.act_duplicar_pedido);
        ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        ScreenFixture.tap(choices, ScreenFixture.find(choices, android.widget.TextView.class, splash.getString(R.string.duplicar_atual)));
        String customer = String.valueOf(order.companyId);
        await("2", "select count(*) from pedidos where idempresa = ?", customer);
        String copy = column("select max(idpedido) from pedidos where idempresa = ?", customer);
        assertEquals("SF 0   0", column("select status_frete || ' ' || idrotaitem || ' ' || captura || ' ' || status_ped || ' ' || idcart_web from pedidos where idpedido = ?", copy));
        // On the copy's row (found by its number) "Transmitir", then the question's yes.
        DrawerScreensTest.orderRowMenu(column("select nro_pedido from pedidos where idpedido = ?", copy), R.id.btn_row_pedido_opcoes, R.id.act_pedido_transmitir_online_v2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("TC", await("TC", "select transmitido_web from pedidos where idpedido = ?", copy));
        java.util.Set<String> ids = new java.util.HashSet<>(), codes = new java.util.HashSet<>();
        for (String sent : new String[]{id, copy}) {
            org.json.JSONArray titles = new org.json.JSONObject(site("pedidos/" + column("select idpedido_web from pedidos where idpedido = ?", sent))).getJSONObject("object").getJSONArray("titulos");
            for (int i = 0; i < titles.length(); i++) {
                ids.add(titles.getJSONObject(i).getString("idtitulo"));
                codes.add(titles.getJSONObject(i).getString("cod_sinc"));
            }
        }
        assertEquals("4 4", ids.size() + " " + codes.size());
    }

    /** A sent order on 30/60 days, its first title scheduled, reopened from its row and saved again through "Parcelas" with no change, then given two titles with no sync code; "Baixar pedido", "Descartar as mudanças" ticked and "Descartar": it holds just the site's two titles, the first still scheduled. */
    @Test
    public void sentOrderSavedAgainAndDownloadedWithDescartarHoldsTheSitesTitles() throws Exception {
        SalesOrder order = new SalesOrder();
        PaymentTitle[] titles = savedOrder(order, "ARMAZEM LESTE", 25, 35, 40);
        Product product = new Product();
        db.saveProduto(product, false);
        OrderItem2 item = new OrderItem2();
        item.orderId = order.orderId;
        item.materialId = product.productId;
        item.quantity = 4;
        item.salePrice = 10;
        db.saveOrderItem(item);
        String id = sentOrder(order, titles);
        db.getWritableDatabase().execSQL("update titulos set agendado = 'S' where idtitulo = ?", new Object[]{titles[0].titleId});
        Shadows.shadowOf(DrawerScreensTest.orderFromItsRow("ARMAZEM LESTE")).clickMenuItem(R.id.action_pedido_salvar);
        ScreenFixture.settle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnSalvar).performClick();
        ScreenFixture.settle();
        // Titles made here since then, with no sync code yet, are not the site's either.
        for (PaymentTitle title : titles) {
            title.titleId = 0;
            db.saveTitulo(title);
        }
        android.view.View question = baixarPedido(id, "ARMAZEM LESTE").getWindow().getDecorView();
        ScreenFixture.find(question, android.widget.CheckBox.class, splash.getString(R.string.descartar_as_mudancas)).performClick();
        ScreenFixture.find(question, android.widget.Button.class, splash.getString(R.string.descartar)).performClick();
        assertEquals("ENTREGAR SEXTA", await("ENTREGAR SEXTA", "select obs_pedido from pedidos where idpedido = ?", id));
        assertEquals("2 40.0 S,N", column("select count(*) || ' ' || sum(vlr_titulo) || ' ' || group_concat(ifnull(agendado, 'N')) from (select * from titulos where idpedido = ? order by nro_parc)", id));
    }

    /** A sent order reopened from its row, "Entregue" picked as its freight status and saved, keeps its sync code; the orders tab's "Sincronizar vendas" keeps the order. */
    @Test
    public void sentOrderSavedWithItsFreightStatusKeepsItsSyncCode() throws Exception {
        SalesOrder order = new SalesOrder();
        String id = sentOrder(order, savedOrder(order, "DEPOSITO FRETE CERTO", 26, 36, 30));
        String code = column("select cod_sinc from pedidos where idpedido = ?", id);
        com.lannotro.vendas.pedido.PedidoVendaActivity2 screen = DrawerScreensTest.orderFromItsRow("DEPOSITO FRETE CERTO");
        screen.cmbStatusFrete.setSelection(2);
        ScreenFixture.settle();
        assertEquals(splash.getString(R.string.entregue), ((KeyValue) screen.cmbStatusFrete.getSelectedItem()).value);
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_pedido_salvar);
        ScreenFixture.settle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnSalvar).performClick();
        ScreenFixture.settle();
        assertEquals(code + " EN", column("select cod_sinc || ' ' || status_frete from pedidos where idpedido = ?", id));
        com.lannotro.vendas.drawer.MainActivity main = ScreenFixture.open(com.lannotro.vendas.drawer.MainActivity.class);
        ((android.widget.TabHost) main.findViewById(R.id.bottomBar)).setCurrentTab(1);
        ScreenFixture.settle();
        Shadows.shadowOf(main).clickMenuItem(R.id.action_menu_vendas);
        ScreenFixture.settle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_sincronziar_vendas).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok).performClick();
        assertEquals(splash.getString(R.string.pronto), progressTitle());
        assertEquals(code, column("select cod_sinc from pedidos where idpedido = ?", id));
    }

    /** An order e-mailed on another day than it was made reaches the site with the day it was e-mailed. */
    @Test
    public void orderEmailedAnotherDayReachesTheSiteWithThatDay() throws Exception {
        SalesOrder order = new SalesOrder();
        order.emailSentDate.setDateTime("2026-03-02");
        String id = sentOrder(order, savedOrder(order, "EMPORIO DATA CERTA", 27, 37, 30));
        assertTrue(site("pedidos/" + column("select idpedido_web from pedidos where idpedido = ?", id)).contains("\"dh_email_env\":\"2026-03-02\""));
    }

    /** The order's titles saved and the order sent to the site: its id. */
    private String sentOrder(SalesOrder order, PaymentTitle[] titles) throws Exception {
        for (PaymentTitle title : titles) db.saveTitulo(title);
        SyncJobList.enqueueSiteSync(TransmissionJob.createOrderJobs(db.getWritableDatabase(), order));
        String id = String.valueOf(order.orderId);
        assertEquals("TC", await("TC", "select transmitido_web from pedidos where idpedido = ?", id));
        return id;
    }

    /** The site changes the sent order's note; the order's row checked as a long press does, then the bar's "Baixar pedido": its question. */
    private android.app.AlertDialog baixarPedido(String id, String clientName) throws Exception {
        app.sync2.ApiClient.sendJsonRequest(server.baseUrl() + "/app/api/1/cad_pedido", app.sync2.ApiClient.METHOD_POST,
                new org.json.JSONObject().put("idpedido", Long.parseLong(column("select idpedido_web from pedidos where idpedido = ?", id))).put("obs_pedido", "ENTREGAR SEXTA").toString());
        com.lannotro.vendas.drawer.MainActivity main = ScreenFixture.open(com.lannotro.vendas.drawer.MainActivity.class);
        ((android.widget.TabHost) main.findViewById(R.id.bottomBar)).setCurrentTab(1);
        ListView orders = main.findViewById(R.id.lvPedidos);
        orders.setItemChecked(DrawerScreensTest.rowAfterSend(orders, clientName), true);
        ((android.view.ActionMode) org.robolectric.util.ReflectionHelpers.getField(orders, "mChoiceActionMode")).getMenu().performIdentifierAction(R.id.action_baixar_pedido, 0);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void seedOrderSentFromTheTransmitScreenComesBack() throws Exception {
        ScreenFixture.waitFor(() -> column("select idpedido from pedidos") != null);
        String id = column("select idpedido from pedidos");
        // Its terms and billing as the site's sync stores them (with their site ids).
        db.getWritableDatabase().execSQL("update cond_pagtos set idcondpagto_web = 21 where idcondpagto = (select idcondpagto from pedidos)");
        db.getWritableDatabase().execSQL("update formas_cobrancas set idcobranca_web = 31 where idcobranca = (select idcobranca from pedidos)");
        // "Select all", then "transmit" and its confirmation: the client, the two products, then the order.
        HomeLstTransmitirOnlineV2 screen = Robolectric.buildActivity(HomeLstTransmitirOnlineV2.class).setup().get();
        ShadowLooper.idleMainLooper();
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_selecionar_todos_transmitir);
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_iniciar_sincronizar);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String sent = await("TC", "select transmitido_web from pedidos where idpedido = ?", id);
        assertEquals("TC", sent);
        assertEquals("2", column("select count(*) from pedidos_itens i join produtos p on p.idmaterial = i.idmaterial where i.idpedido = ? and p.idmaterial_web > 0", id));
        String webId = column("select idpedido_web from pedidos where idpedido = ?", id);
        String revision = column("select _rev_web from pedidos where idpedido = ?", id);

        // The site's copy is newer than this device's: the download updates the order in place.
        db.getWritableDatabase().execSQL("update pedidos set _rev_web = '0' where idpedido = ?", new Object[]{id});
        assertEquals(splash.getString(R.string.pronto), downloadSales());
        assertEquals(revision + " 2", column("select p._rev_web || ' ' || count(*) from pedidos p join pedidos_itens i on i.idpedido = p.idpedido where p.idpedido = ?", id));
        // Deleted here, it comes back with its items on their local products.
        db.getWritableDatabase().delete("pedidos_itens", "idpedido = ?", new String[]{id});
        db.getWritableDatabase().delete("pedidos", "idpedido = ?", new String[]{id});
        assertEquals(splash.getString(R.string.pronto), downloadSales());
        assertEquals("1,2", column("select group_concat(i.idmaterial) from pedidos_itens i join pedidos p on p.idpedido = i.idpedido where p.idpedido_web = ? order by i.idmaterial", webId));
    }

    @Test
    public void turningOnAnAccessItemQueuesItsJob() throws Exception {
        SiteAccess access = new SiteAccess();
        access.description = "VENDAS";
        access.webId = 8;
        db.saveAcessoSite(access);
        PendingRecord item = new PendingRecord();
        item.createdAt = access.idAccess;
        item.sentAt = db.profileId;
        item.attempts = 77;
        db.saveAccessItem(item);
        // The permissions screen's confirm button, with the item switched on as its row click leaves it.
        AcessosSiteItensActivity screen = Robolectric.buildActivity(AcessosSiteItensActivity.class, new Intent().putExtra("idacesso", access.idAccess)).setup().get();
        PendingRecord switched = db.loadAcessoItem(item.localId);
        switched.flag = "S";
        new DialogClickListener(0, screen, java.util.Collections.singletonList(switched)).onClick(null, DialogInterface.BUTTON_POSITIVE);
        assertEquals("CAD " + item.localId + " 77", column("select i.action || ' ' || i.extra || ' ' || i.extra_web from jobs_itens i join jobs j on j._id = i.job_id where j.typ = 'CAD_ACESSO_SITE_ITENS'"));
        // The site's answer marks it sent, and its job item with the answer's time.
        assertEquals("TC", await("TC", "select transmitido_web from acessos_site_itens where _id = ?", String.valueOf(item.localId)));
        assertTrue(Long.parseLong(column("select q_time from jobs_itens where extra = ?", String.valueOf(item.localId))) > 0);
    }

    @Test
    public void sellerLinksAddedOnTheSiteAreSentAndTheirDeleteReachesIt() throws Exception {
        PriceTable table = new PriceTable();
        table.tableName = "ATACADO";
        table.webId = 40;
        db.savePriceTable(table);
        Salesperson other = new Salesperson();
        other.name = "MARIA";
        other.teamId = 12;
        other.groupId = CompanyProfile.current().profileId;
        db.saveVendedor(other);
        Salesperson.load();
        // The table's sellers screen: "Incluir", both sellers checked, OK.
        TabPrecosVendedoresActivity screen = Robolectric.buildActivity(TabPrecosVendedoresActivity.class, new Intent().putExtra("idtabpreco", table.tableId)).setup().get();
        screen.findViewById(R.id.btn_incluir).performClick();
        android.app.AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < pick.getListView().getCount(); i++) {
            String name = String.valueOf(pick.getListView().getItemAtPosition(i));
            pick.getListView().setItemChecked(i, name.endsWith("JOAO") || name.endsWith("MARIA"));
        }
        pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String tableId = String.valueOf(table.tableId);
        assertEquals("TC,TC", await("TC,TC", "select group_concat(transmitido_web) from tabprecos_vend where idtabpreco = ?", tableId));
        String row = column("select idtabprecovend from tabprecos_vend where idtabpreco = ? and idvendedor = ?", tableId, String.valueOf(Salesperson.getCurrent().salespersonId));
        assertEquals("Vendedor JOAO, Tabela pre\u00e7o ATACADO", column("select i.\"desc\" from jobs_itens i join jobs j on j._id = i.job_id where j.typ = 'CAD_TAB_PRECO_VEND' and i.extra = ?", row));
        assertEquals(2, screen.listView.getAdapter().getCount());
        // Reloaded, a link holds the site's ids: its own, its table's and its seller's (a user there).
        Settings sent = db.findSellerPriceTable(Long.parseLong(row));
        assertTrue(sent.columnOne > 0);
        assertEquals(Salesperson.getCurrent().salespersonId, sent.installId);
        assertEquals("40 11", sent.columnTwo + " " + sent.columnThree);
        assertTrue(site("tabprecos_vend").contains("\"idvendedor_web\":12"));
        // Deleted on the table's sellers screen, it goes by an "EXC" job: gone here and on the site.
        new DialogClickHandler(screen, 25, sent, screen).onClick(null, DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", await("0", "select count(*) from tabprecos_vend where idtabprecovend = ?", row));
        assertTrue(!site("tabprecos_vend").contains("\"idtabprecovend\":" + sent.columnOne + ","));
    }

    @Test
    public void priceTableItemJobIsAnsweredWithTheSiteIds() throws Exception {
        PriceTableItem item = new PriceTableItem();
        long job = queuedPriceTableItem("ATACADO", 41, "ACUCAR 1KG", 903, 4.5, item);
        String row = String.valueOf(item.tableId);
        assertEquals("TC 903 41", await("TC 903 41", "select transmitido_web || ' ' || idmaterial_web || ' ' || idtabpreco_web from tabprecos_itens where idtabprecoitem = ?", row));
        assertTrue(Long.parseLong(column("select idtabprecoitem_web from tabprecos_itens where idtabprecoitem = ?", row)) > 0);
        assertTrue(Long.parseLong(column("select q_time from jobs_itens where job_id = ?", String.valueOf(job))) > 0);
    }

    /** A price table and a product that the site knows, item saved as their row at price and queued ("UPD") for the site: its job. */
    private long queuedPriceTableItem(String tableName, int tableWebId, String productName, long productWebId, double price, PriceTableItem item) {
        PriceTable table = new PriceTable();
        table.tableName = tableName;
        table.webId = tableWebId;
        db.savePriceTable(table);
        Product product = new Product();
        product.description = productName;
        db.saveProduto(product, false);
        db.getWritableDatabase().execSQL("update produtos set idmaterial_web = ? where idmaterial = ?", new Object[]{productWebId, product.productId});
        item.productId = item.changedAt = product.productId;
        item.priceTableId = table.tableId;
        item.price = price;
        db.savePriceTableItem(item, db.getWritableDatabase());
        long job = SyncJob.enqueueTabPrecoItens(table, java.util.Collections.singletonList(item), "UPD");
        SyncJobList.enqueueSiteSync(java.util.Collections.singletonList(job));
        return job;
    }

    @Test
    public void checkedStockRowAndItsJobCarryTheAnswersTime() throws Exception {
        Product product = new Product();
        product.description = "SAL 1KG";
        db.saveProduto(product, false);
        db.getWritableDatabase().execSQL("update produtos set idmaterial_web = 904 where idmaterial = ?", new Object[]{product.productId});
        // The stock screen's "send all" queues a row per product on the site; the row checked is
        // sent with "Transmitir" and its confirmation.
        TxEstoqueActivity stock = Robolectric.buildActivity(TxEstoqueActivity.class).setup().get();
        stock.findViewById(R.id.btn_enviar_todos).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        String row = column("select _id from tx_estoque where action = 'CAD' and idmaterial = ?", String.valueOf(product.productId));
        db.getWritableDatabase().execSQL("update tx_estoque set chequed = 1 where _id = ?", new Object[]{row});
        stock.findViewById(R.id.btn_transmitir).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("1 1", await("1 1", "select (t.q_time > 0) || ' ' || (j.q_time > 0) from tx_estoque t join jobs j on j._id = t.job_id where t._id = ?", row));
        assertTrue(site("tx_estoque").contains("\"idmaterial_web\":904"));
    }

    /** "Baixar vendas" on the published workspace's online panel opens its period chips, and its confirmation runs the sales download. */
    @Test
    public void onlinePanelDownloadsTheSalesOfThePeriodPicked() throws Exception {
        db.getWritableDatabase().execSQL("update usuarios set proc_status = 2");
        CompanyProfile.clearCache();
        com.lannotro.vendas.drawer.MainActivity main = Robolectric.buildActivity(com.lannotro.vendas.drawer.MainActivity.class).setup().get();
        ((com.lannotro.vendas.finan.FinanView55Online) main.findViewById(R.id.finanView55Online)).updateAListener.onClick(null);
        android.app.AlertDialog period = ShadowAlertDialog.getLatestAlertDialog();
        com.google.android.material.chip.Chip yesterday = period.findViewById(R.id.chip_ontem);
        assertEquals(main.getString(R.string.ontem), yesterday.getText().toString());
        yesterday.performClick();
        assertTrue(!((com.google.android.material.chip.Chip) period.findViewById(R.id.chip_hoje)).isChecked());
        period.findViewById(R.id.ok).performClick();
        assertEquals(splash.getString(R.string.pronto), progressTitle());
    }

    /** Offline, a price table item job whose host can't be resolved keeps "no connection" and the exception's class as its error. */
    @Test
    public void jobFailingOfflineStoresNoConnectionAndItsError() throws Exception {
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(splash);
        String host = prefs.getString("#tmp_host", null);
        prefs.edit().putString("#tmp_host", "http://sem-rede.invalid").commit();
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) splash.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        try {
            PriceTableItem item = new PriceTableItem();
            long job = queuedPriceTableItem("VAREJO", 42, "FEIJAO 1KG", 905, 7.5, item);
            String expected = splash.getString(R.string.sem_conex_o_com_internet) + "\n(UnknownHostException)";
            assertEquals("Sem conex\u00e3o com internet\n(UnknownHostException)", await(expected, "select msg_status from jobs where _id = ?", String.valueOf(job)));
            assertEquals(expected, column("select msg_transmitido_web from tabprecos_itens where idtabprecoitem = ?", String.valueOf(item.tableId)));
        } finally {
            prefs.edit().putString("#tmp_host", host).commit();
            Shadows.shadowOf(connectivity).setActiveNetworkInfo(network);
        }
    }

    /** The products list's editor, started by the list's "+" or a row's tap, with the code, description and price typed in, saved and returned to the list. */
    private void savedInEditor(HomeLstProdutosActivity list, String reference, String description, String price) throws InterruptedException {
        Intent edit = Shadows.shadowOf(list).getNextStartedActivity();
        HomeProdutoEdicaoActivity editor = Robolectric.buildActivity(HomeProdutoEdicaoActivity.class, edit).setup().get();
        ScreenFixture.waitFor(() -> editor.canSave);
        com.lannotro.registro.RegisterActivityTest.type(editor.findViewById(R.id.txt_prod_edicao_refer), reference);
        com.lannotro.registro.RegisterActivityTest.type(editor.findViewById(R.id.txt_prod_edicao_ds_mat), description);
        com.lannotro.registro.RegisterActivityTest.type(editor.findViewById(R.id.txt_prod_edicao_preco_venda), price);
        Shadows.shadowOf(editor).clickMenuItem(R.id.action_salvar_produto);
        Shadows.shadowOf(list).receiveResult(edit, Shadows.shadowOf(editor).getResultCode(), Shadows.shadowOf(editor).getResultIntent());
    }

    /** What the list's row that shows this text draws of its sync, once it draws the expected status (the list reloads on a thread of its own), or after some 60 s. */
    private static String rowStatus(ListView rows, String text, String expected) throws InterruptedException {
        ScreenFixture.waitFor(() -> DrawerScreensTest.rowShowing(rows, text) >= 0 && expected.equals(rowSyncStatus(rows, DrawerScreensTest.rowShowing(rows, text))));
        return rowSyncStatus(rows, DrawerScreensTest.rowShowing(rows, text));
    }

    /** Whether the products list draws the row of CAFE FOTOS with its send's spinner. */
    private static boolean sending(ListView rows) {
        int at = DrawerScreensTest.rowShowing(rows, "CAFE FOTOS");
        return at >= 0 && rows.getAdapter().getView(at, null, rows).findViewById(R.id.prg_integrado_site).getVisibility() == android.view.View.VISIBLE;
    }

    /**
     * A product added with the products list's "+" reaches the site on its editor's return, and
     * so does its price change, its row bare while it is sent; its row's "Sincronizar" brings it
     * down again; two pictures saved on its pictures screen reach the site after it,
     * which answers each with its site id; with the server down, a third one's job and the
     * product's next change in its editor store the connection failure; a product never sent
     * keeps its row through a full products download.
     */
    @Test
    public void twoPicturesSavedOnAProductReachTheSite() throws Exception {
        HomeLstProdutosActivity list = ScreenFixture.open(HomeLstProdutosActivity.class);
        Shadows.shadowOf(list).clickMenuItem(R.id.action_add);
        savedInEditor(list, "CF1", "CAFE FOTOS", "27,90");
        Product product = db.loadProduto(Long.parseLong(column("select idmaterial from produtos where referencia = 'CF1'")));
        assertEquals("1", await("1", "select idmaterial_web > 0 from produtos where idmaterial = ?", String.valueOf(product.productId)));
        ListView rows = list.findViewById(R.id.lv);
        int row = DrawerScreensTest.rowAfterSend(rows, "CAFE FOTOS");
        assertEquals("", rowSyncStatus(rows, row));
        rows.performItemClick(null, row, rows.getAdapter().getItemId(row));
        // While the site holds its answer (it answers one request at a time), the row being sent shows its spinner, and neither a message nor the retry button.
        synchronized (server) {
            savedInEditor(list, "CF1", "CAFE FOTOS", "29,90");
            ScreenFixture.waitFor(() -> sending(rows));
            assertTrue(sending(rows));
            assertEquals("", rowSyncStatus(rows, DrawerScreensTest.rowShowing(rows, "CAFE FOTOS")));
        }
        assertEquals("TC", await("TC", "select transmitido_web from produtos where idmaterial = ?", String.valueOf(product.productId)));
        assertTrue(site("produtos").contains("\"preco_venda\":29.9"));
        // The send's worker ends (its notification goes) before the pictures queue theirs, and the list it reloads shows the row again.
        int sent = DrawerScreensTest.rowAfterSend(rows, "CAFE FOTOS");
        // "Sincronizar" on its row's menu, confirmed: the site's copy comes down, and the product stays once, with its code and price.
        rows.getAdapter().getView(sent, null, rows).findViewById(R.id.img_menu_overflow).performClick();
        DrawerScreensTest.popupItem(R.id.action_sincronizar);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(splash.getString(R.string.pronto), progressTitle());
        assertEquals("1 CF1 29.9", column("select count(*) || ' ' || max(referencia) || ' ' || max(preco_venda) from produtos where ds_mat = 'CAFE FOTOS'"));
        HomeProdutoImagensActivity screen = Robolectric.buildActivity(HomeProdutoImagensActivity.class, new Intent().putExtra("idmaterial", product.productId)).setup().get();
        for (int i = 0; i < 3; i++) {
            if (i == 2) {
                assertEquals("2", await("2", "select count(*) from imagens where idmaterial = ? and idimg_web > 0", String.valueOf(product.productId)));
                // Sent, the product's row and its pictures' rows show neither a status nor the retry button.
                ListView products = ScreenFixture.open(HomeLstProdutosActivity.class).findViewById(R.id.lv);
                assertEquals("", rowStatus(products, "CAFE FOTOS", ""));
                // Its site mark is the one of a product on the site, not an unsent one's add or change mark.
                android.widget.ImageView mark = products.getAdapter().getView(DrawerScreensTest.rowShowing(products, "CAFE FOTOS"), null, products).findViewById(R.id.img_integrado_site);
                assertEquals(R.drawable.img_integrado_site, Shadows.shadowOf(mark.getDrawable()).getCreatedFromResId());
                assertEquals("", rowSyncStatus(screen.listImagens, 0) + rowSyncStatus(screen.listImagens, 1));
                server.stop();
            }
            Shadows.shadowOf(screen).clickMenuItem(R.id.action_add_imagem_produto);
            Intent add = Shadows.shadowOf(screen).getNextStartedActivity();
            HomeImagemEdicaoActivity edit = Robolectric.buildActivity(HomeImagemEdicaoActivity.class, add).setup().get();
            Shadows.shadowOf(edit).clickMenuItem(R.id.action_salvar_imagem);
            Shadows.shadowOf(screen).receiveResult(add, Shadows.shadowOf(edit).getResultCode(), Shadows.shadowOf(edit).getResultIntent());
        }
        String failure = Job.describeError(new java.net.ConnectException());
        assertEquals(failure, await(failure, "select msg_status from jobs where typ = 'CAD_IMAGENS' order by _id desc limit 1"));
        // Its row shows that failure; the product's row, its change saved in its editor then, shows it beside "Tentar novamente".
        ScreenFixture.waitFor(() -> screen.listImagens.getAdapter().getCount() > 2 && failure.equals(rowSyncStatus(screen.listImagens, 2)));
        assertEquals(failure, rowSyncStatus(screen.listImagens, 2));
        rows.performItemClick(null, row, rows.getAdapter().getItemId(row));
        savedInEditor(list, "CF1", "CAFE FOTOS", "31,50");
        assertEquals(failure, await(failure, "select msg_transmitido_web from produtos where idmaterial = ?", String.valueOf(product.productId)));
        assertEquals(failure + " | Tentar novamente", rowStatus(rows, "CAFE FOTOS", failure + " | Tentar novamente"));
        // A product of this device without a sync code, changed in its editor then: it takes a code of its own, and no other product's code changes.
        Product unsent = new Product();
        unsent.reference = "CF2";
        unsent.description = "CAFE MOIDO";
        db.saveProduto(unsent, false);
        String codes = "select group_concat(idmaterial || ' ' || ifnull(cod_sinc, '')) from (select * from produtos where idmaterial <> ? order by idmaterial)";
        String others = column(codes, String.valueOf(unsent.productId));
        HomeLstProdutosActivity products = ScreenFixture.open(HomeLstProdutosActivity.class);
        ListView unsentRows = products.findViewById(R.id.lv);
        ScreenFixture.waitFor(() -> DrawerScreensTest.rowShowing(unsentRows, "CAFE MOIDO") >= 0);
        int at = DrawerScreensTest.rowShowing(unsentRows, "CAFE MOIDO");
        unsentRows.performItemClick(null, at, unsentRows.getAdapter().getItemId(at));
        savedInEditor(products, "CF2", "CAFE MOIDO", "8,90");
        assertEquals(failure, await(failure, "select msg_transmitido_web from produtos where idmaterial = ?", String.valueOf(unsent.productId)));
        assertEquals("1", column("select cod_sinc <> '' from produtos where idmaterial = ?", String.valueOf(unsent.productId)));
        assertEquals(others, column(codes, String.valueOf(unsent.productId)));
        // The site back, the import screen's "Sincronizar Produtos" (its products row, processed) brings the site's products down: the one never sent stays, with its failure and "Tentar novamente".
        server = AppServer.start(Integer.parseInt(server.baseUrl().replaceAll(".*:", "")));
        db.getWritableDatabase().execSQL("insert into tx_importa (idusuario, \"desc\", dh_cadastro, modelo, proc_status) values (?, 'produtos.xls', '2026-01-05 10:00:00', 2, 1)", new Object[]{CompanyProfile.current().userId});
        TxImportaActivity imports = ScreenFixture.open(TxImportaActivity.class);
        ScreenFixture.waitFor(() -> imports.adapter.getCount() == 1);
        imports.adapter.getView(0, null, imports.listView).findViewById(R.id.btn_sincronziar).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(splash.getString(R.string.pronto), progressTitle());
        ListView after = ScreenFixture.open(HomeLstProdutosActivity.class).findViewById(R.id.lv);
        assertEquals("S", column("select ativo from produtos where idmaterial = ?", String.valueOf(unsent.productId)));
        assertEquals(failure + " | Tentar novamente", rowStatus(after, "CAFE MOIDO", failure + " | Tentar novamente"));
    }

    /** A purchase of 120.00 in titles of 70.00 and 50.00 sent, then copied from the documents list (long press, "Duplicar", "Duplicar para" → "Compra") and the copy sent: the site holds the source's two titles once and the copy's two under ids and codes of their own. */
    @Test
    public void sentPurchaseCopiedFromTheDocumentsListSendsTitlesOfItsOwn() throws Exception {
        // Its titles on the cash account, which the site knows as 41.
        com.lannotro.vendas.dao.Conta caixa = com.lannotro.vendas.dao.Conta.getDefault();
        db.getWritableDatabase().execSQL("update contas set idconta_web = 41 where idconta = ?", new Object[]{caixa.id});
        SalesDocument doc = DrawerScreensTest.purchase(db, "FORNECEDOR COPIA", "778", 120, caixa.id, 70, 50);
        // Queued as the copy queues its own, and sent as a document row's "Tentar novamente" sends it.
        TransmissionJob.createDocumentJob(db.getWritableDatabase(), doc, "CAD");
        SyncJobList.enqueueSiteSync(app.sync.JobSyncHelper.loadJobIdsByType("CAD_DOCTO", String.valueOf(doc.docId), null, null));
        assertEquals("TC", await("TC", "select transmitido_web from doctos where iddocto = ?", String.valueOf(doc.docId)));
        com.lannotro.vendas.drawer.HomeLstDoctosFragment docs = ScreenFixture.open(com.lannotro.vendas.drawer.HomeLstDoctosFragment.class);
        docs.listView.setItemChecked(DrawerScreensTest.rowAfterSend(docs.listView, "778"), true);
        ((android.view.ActionMode) org.robolectric.util.ReflectionHelpers.getField(docs.listView, "mChoiceActionMode")).getMenu().performIdentifierAction(R.id.action_duplicar, 0);
        android.view.View target = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        ShadowLooper.idleMainLooper();
        ScreenFixture.tap(target, ScreenFixture.find(target, android.widget.RadioButton.class, "Compra"));
        // The copy ("778." and the next number) and its job are saved at once.
        ScreenFixture.waitFor(() -> column("select iddocto from doctos where numero like '778.%'") != null);
        String copy = column("select iddocto from doctos where numero like '778.%'");
        SyncJobList.enqueueSiteSync(app.sync.JobSyncHelper.loadJobIdsByType("CAD_DOCTO", copy, null, null));
        assertEquals("TC", await("TC", "select transmitido_web from doctos where iddocto = ?", copy));
        // The site's two documents name four titles, under four ids and four codes.
        java.util.List<String> ids = new ArrayList<>(), codes = new ArrayList<>();
        org.json.JSONArray held = new org.json.JSONObject(site("doctos")).getJSONArray("object");
        for (int d = 0; d < held.length(); d++) {
            org.json.JSONArray titles = held.getJSONObject(d).getJSONArray("titulos");
            for (int t = 0; t < titles.length(); t++) {
                ids.add(titles.getJSONObject(t).getString("idtitulo"));
                codes.add(titles.getJSONObject(t).getString("cod_sinc"));
            }
        }
        assertEquals("4 4 4", ids.size() + " " + new java.util.HashSet<>(ids).size() + " " + new java.util.HashSet<>(codes).size());
    }
}
