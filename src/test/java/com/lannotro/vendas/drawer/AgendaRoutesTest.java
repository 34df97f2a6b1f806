/*
 * Tests agenda events, routes and their stops, the support pages and the one-shot location service
 * by driving the screens that open them under Robolectric. Before each test,
 * DrawerScreensTest.runStartUpWork runs the program's start-up and returns the DatabaseHelper,
 * which the tests use to seed companies, orders, titles, routes and stops. Screens are opened with
 * DrawerScreensTest.open, usually from the intent that the previous screen started, and lists
 * filled in the background are awaited with ScreenFixture.waitFor or settle before any assertion.
 * Results are checked in the views and directly in the tables through count and stopField.
 */
package com.lannotro.vendas.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.broadcast.LocalBroadcast;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.OrderRecord;
import app.db.PaymentTitle;
import app.db.RotaItem;
import app.db.SalesOrder;
import app.report.CalendarFragment;
import app.tasks.TaskDispatcher;
import app.ui.EventRepository;
import app.ui.ReportFilter;
import app.ui3.EntityHistoryDialog;
import app.sync2.ApiClient;
import app.ui2.PdfShareUtils;

import com.lannotro.map.MapsActivity;
import com.lannotro.map.MapsWorksActivity;
import com.lannotro.services.OneTimeLocationService;
import com.lannotro.vendas.R;
import com.lannotro.vendas.ScreenFixture;
import com.lannotro.vendas.SuporteActivity;
import com.lannotro.vendas.SuporteWhatsAppActivity;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.dlg.DateDisplayPicker;
import com.lannotro.vendas.pedido.SplashActivity;

import static com.lannotro.vendas.drawer.DrawerScreensTest.open;
import static com.lannotro.vendas.ScreenFixture.settle;

/** The agenda, routes, support pages and one-shot location, run from the screens that open them. */
@RunWith(RobolectricTestRunner.class)
public class AgendaRoutesTest {

    /**
     * The start-up work's database helper, shared by the helpers and by every test for seeding and
     * checking rows.
     */
    private DatabaseHelper db;

    @Before
    public void startProgram() {
        db = DrawerScreensTest.runStartUpWork();
    }

    @After
    public void resetLocale() {
        locale.LocaleManager.instance = null;
    }

    /**
     * Stores a company that uses its name as both sidEmpresa and name, on RUA DAS FLORES number
     * 120, so route tests can match the address text; callers use its idEmpresa after the save.
     */
    private Company customer(String name, double lat, double lng) {
        Company company = new Company();
        company.sidEmpresa = name;
        company.name = name;
        company.address = "RUA DAS FLORES";
        company.addressNumber = "120";
        company.gpsLat = lat;
        company.gpsLng = lng;
        db.saveEmpresa(company);
        return company;
    }

    /**
     * Returns the first column of the first row as an int, so callers pass aggregate queries or
     * queries that select a single id; the result of moveToFirst is not checked.
     */
    private int count(String sql) {
        try (Cursor c = db.getReadableDatabase().rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void customerDialogAgendaListsTheCustomersEvents() throws Exception {
        Company company = customer("LOJA AZUL", 0, 0);
        ReportFilter event = new ReportFilter();
        // maxCode carries the company's id; the assertion on category.name below shows that the
        // event is tied to that customer.
        event.maxCode = company.idEmpresa;
        event.searchText = "VISITA MENSAL";
        MainActivity main = open(MainActivity.class, null);
        new EventRepository(main).saveEvent(event);

        // The history dialog for the company is built directly, and its agenda button opens the
        // event picker dialog.
        new EntityHistoryDialog(main, company.idEmpresa).dialog.findViewById(R.id.btn_emp_agenda).performClick();
        settle();
        ListView events = ShadowDialog.getLatestDialog().findViewById(R.id.lvSelEvento);
        // The dialog's list fills in the background, so the test polls until it holds exactly one
        // event.
        ScreenFixture.waitFor(() -> events.getAdapter().getCount() == 1);
        assertEquals(1, events.getAdapter().getCount());
        ReportFilter shown = (ReportFilter) events.getAdapter().getItem(0);
        assertEquals("VISITA MENSAL", shown.searchText);
        assertEquals("LOJA AZUL", shown.category.name);
    }

    @Test
    public void agendaListsTodaysEventAndItsButtonAddsANewEvent() throws Exception {
        ReportFilter today = new ReportFilter();
        today.searchText = "LIGAR PARA CLIENTE";
        MainActivity main = open(MainActivity.class, null);
        new EventRepository(main).saveEvent(today);
        ((TabHost) main.findViewById(R.id.bottomBar)).setCurrentTab(3);
        settle();
        CalendarFragment agenda = (CalendarFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);

        // The fragment's handler is called directly with a RoboMenuItem; the intent it starts is
        // used to open ListaEventos.
        agenda.onOptionsItemSelected(new RoboMenuItem(R.id.action_evento_hoje));
        ListaEventos list = open(ListaEventos.class, Shadows.shadowOf(main).getNextStartedActivity());
        ListView events = list.findViewById(R.id.lvEventos);
        ScreenFixture.waitFor(() -> events.getAdapter().getCount() == 1);
        assertEquals(1, events.getAdapter().getCount());
        ViewGroup row = (ViewGroup) events.getAdapter().getView(0, null, events);
        // The event was given no date, yet its row shows the description, a line break, then
        // today's date and 00:00.
        assertEquals("LIGAR PARA CLIENTE\n" + DateFormat.format("dd/MM/yyyy", new Date()) + "  00:00",
                ((TextView) row.getChildAt(0)).getText().toString());
        // The row's trash asks, then deletes the event.
        row.getChildAt(1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The deletion's confirmation posts its list update, so the main looper is idled before
        // the adapter is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(0, events.getAdapter().getCount());
        // desc is quoted because it is an SQL keyword; the row must be gone from the table, not
        // only from the list.
        assertEquals(0, count("select count(*) from eventos where \"desc\" = 'LIGAR PARA CLIENTE'"));

        // The new event: titled "Incluir", refused with an empty description, saved once one is typed.
        int saved = count("select count(*) from eventos");
        // Two passes: the empty description is refused and saves nothing, REUNIAO is saved, so the
        // total rises by exactly one.
        for (String description : new String[] {"", "REUNIAO"}) {
            agenda.getView().findViewById(R.id.fab_novo_evento).performClick();
            settle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // The dialog opened by the fab is checked on each pass, so the refused save must not
            // leave another dialog in its place.
            assertEquals("Incluir evento", Shadows.shadowOf(dialog).getTitle().toString());
            ((DateDisplayPicker) dialog.findViewById(R.id.edtDtEv)).setDate(new Date(), main);
            ((EditText) dialog.findViewById(R.id.edtDescEv)).setText(description);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle();
        }
        assertEquals(saved + 1, count("select count(*) from eventos"));
        assertEquals(1, count("select count(*) from eventos where \"desc\" = 'REUNIAO'"));
    }

    @Test
    public void routeFromTheMapSavesTheCustomersPositions() throws Exception {
        // This customer has a position, so it appears on the map that the customer list opens.
        customer("MERCADO NORTE", -23.5, -46.6);
        HomeLstEmpresasActivity customers = open(HomeLstEmpresasActivity.class, null);
        Shadows.shadowOf(customers).clickMenuItem(R.id.action_ver_mapa);
        MapsWorksActivity map = open(MapsWorksActivity.class, Shadows.shadowOf(customers).getNextStartedActivity());
        // Creating the route asks first; the positive button confirms, and after the route is
        // saved a second dialog offers to view it.
        Shadows.shadowOf(map).clickMenuItem(R.id.action_criar_rota);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // The stop takes the customer's coordinates, a title beginning with the street, and
        // instructions giving the street, then nº and the number.
        assertEquals(1, count("select count(*) from rotas_itens where gps_lat = -23.5 and gps_lng = -46.6 and tit_item like 'RUA DAS FLORES%' and instrucoes like 'RUA DAS FLORES, nº 120%'"));

        // "Visualizar rota" opens the new route's stops.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The view-route button's start of the stops screen is posted, so the looper is idled
        // before the intent is read.
        ShadowLooper.idleMainLooper();
        Intent stops = Shadows.shadowOf(map).getNextStartedActivity();
        ListView rows = open(HomeLstRotasItensActivity.class, stops).findViewById(R.id.lvRotaItens);
        ScreenFixture.waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void routeListOpensTheRouteWhoseStopsAreNavigated() throws Exception {
        RotaItem route = new RotaItem();
        route.description = "ROTA NORTE";
        route.userId = CompanyProfile.current().userId;
        db.saveRota(route);
        RotaItem east = new RotaItem();
        east.description = "ROTA LESTE 2";
        east.userId = route.userId;
        db.saveRota(east);
        // Both stops belong to ROTA NORTE, and their titles come from the latitude, e.g. PARADA
        // -23.5 for the first; ROTA LESTE 2 stays empty, giving the reorder something to pass.
        for (double[] at : new double[][] {{-23.5, -46.6}, {-23.6, -46.7}}) {
            OrderRecord stop = new OrderRecord();
            stop.routeId = route.id;
            stop.latitude = at[0];
            stop.longitude = at[1];
            stop.title = "PARADA " + at[0];
            db.saveRouteItem(stop);
        }
        HomeLstRotasActivity routes = open(HomeLstRotasActivity.class, null);
        ListView rows = routes.findViewById(R.id.lvRotas);
        ScreenFixture.waitFor(() -> DrawerScreensTest.rowShowing(rows, "ROTA NORTE") >= 0);
        // Row 0 is clicked as ROTA NORTE; the title assertion below confirms the click opened that
        // route.
        rows.performItemClick(null, 0, rows.getAdapter().getItemId(0));
        HomeLstRotasItensActivity stops = open(HomeLstRotasItensActivity.class, Shadows.shadowOf(routes).getNextStartedActivity());
        assertEquals("ROTA NORTE", stops.getTitle().toString());
        ScreenFixture.waitFor(() -> stops.adapter.getCount() == 2);
        assertEquals(2, stops.adapter.getCount());
        View row = stops.adapter.getView(0, null, stops.listView);
        assertEquals("PARADA -23.5", ((TextView) row.findViewById(R.id.txt_rota_item_tit)).getText().toString());

        Shadows.shadowOf(stops).clickMenuItem(R.id.action_navegacao_rotas);
        // The navigation intent's data lists both stops' coordinates in stored order with six
        // decimals each, e.g. -23.5 as -23.500000.
        assertEquals("https://www.google.com.br/maps/dir/-23.500000,-46.600000/-23.600000,-46.700000",
                Shadows.shadowOf(stops).getNextStartedActivity().getDataString());

        // "Ordenar" moves ROTA NORTE to the bottom; its row menu's "Rota duplicar" lists the copy, with its stops, right after it.
        Shadows.shadowOf(routes).clickMenuItem(R.id.action_ordenar_rotas);
        AlertDialog order = (AlertDialog) ShadowDialog.getLatestDialog();
        // With n routes listed, n − 1 presses of the down button; the wait below checks that ROTA
        // NORTE then sits in the last row.
        for (int i = 1; i < rows.getAdapter().getCount(); i++) order.findViewById(R.id.btn_down).performClick();
        order.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenFixture.waitFor(() -> DrawerScreensTest.rowShowing(rows, "ROTA NORTE") == rows.getAdapter().getCount() - 1);
        // The row menu is opened on wherever ROTA NORTE now sits, since the reorder changed its
        // position.
        rows.getAdapter().getView(DrawerScreensTest.rowShowing(rows, "ROTA NORTE"), null, rows).findViewById(R.id.img_menu_overflow_rota).performClick();
        DrawerScreensTest.popupItem(R.id.action_rota_duplicar);
        assertEquals("Processo finalizado.", ShadowToast.getTextOfLatestToast());
        ScreenFixture.waitFor(() -> DrawerScreensTest.rowShowing(rows, "ROTA NORTE cópia") >= 0);
        int copy = DrawerScreensTest.rowShowing(rows, "ROTA NORTE cópia");
        assertEquals(DrawerScreensTest.rowShowing(rows, "ROTA NORTE") + 1, copy);
        // The copy shows 0/2: none of its two stops visited, which shows the stops were duplicated
        // with the route.
        assertEquals("0/2", ((TextView) rows.getAdapter().getView(copy, null, rows).findViewById(R.id.txt_visitados)).getText().toString());
    }

    /**
     * Clicks the stop's row, which opens the bottom sheet for that stop, and returns the requested
     * button from the sheet; each action below clicks the row again before pressing.
     */
    private View stopButton(HomeLstRotasItensActivity stops, int row, int button) {
        stops.listView.performItemClick(null, row, row);
        return stops.bottomSheet.findViewById(button);
    }

    /**
     * Reads one column of a stop as text, or null when no stop has that id; the column name is
     * joined into the SQL, so callers pass literal column names.
     */
    private String stopField(String column, long id) {
        try (Cursor c = db.getReadableDatabase().rawQuery("select " + column + " from rotas_itens where idrotaitem = ?", new String[] {String.valueOf(id)})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void routeStopSheetChangesTheStop() throws Exception {
        // The customer stays off the map of the other tests: no position, and not the stop's.
        Company company = customer("PADARIA SUL", 0, 0);
        SalesOrder order = new SalesOrder();
        order.orderNumber = "31";
        order.userId = CompanyProfile.current().userId;
        order.companyId = company.idEmpresa;
        db.saveOrder(order, true);
        // One installment of 50 on order 31, fully open; the promissory note below spells this
        // amount out and the receipt dialog lists it.
        PaymentTitle title = new PaymentTitle();
        title.companyId = company.idEmpresa;
        title.orderId = order.orderId;
        title.number = "31/1";
        title.titleValue = title.balance = 50;
        title.accountId = Conta.getDefault().id;
        db.saveTitulo(title);
        RotaItem route = new RotaItem();
        route.description = "ROTA SUL";
        route.order = 99;
        route.userId = CompanyProfile.current().userId;
        db.saveRota(route);
        OrderRecord stop = new OrderRecord();
        stop.routeId = route.id;
        stop.latitude = -22.1;
        stop.longitude = -43.2;
        stop.title = "PADARIA";
        stop.orderId = order.orderId;
        db.saveRouteItem(stop);
        // The route id goes in the idrota extra, so the stops screen opens that route directly.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeLstRotasItensActivity.class).putExtra("idrota", route.id);
        HomeLstRotasItensActivity stops = open(HomeLstRotasItensActivity.class, intent);
        ScreenFixture.waitFor(() -> stops.adapter.getCount() == 1);
        assertEquals(1, stops.adapter.getCount());

        // Finish: visited, with its time.
        stopButton(stops, 0, R.id.btn_navegar_finalizar).performClick();
        // Finishing the stop stores S in visitado and a completion time that begins with today's
        // date in yyyy-MM-dd form.
        assertEquals("S", stopField("visitado", stop.id));
        assertTrue(stopField("dh_realizado", stop.id).startsWith(DateFormat.format("yyyy-MM-dd", new Date()).toString()));

        // The note editor: a wrong time keeps it open with the code's message; 14:30 is stored.
        stopButton(stops, 0, R.id.btn_navegar_mudar_obs).performClick();
        AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.edt_desc_item_dialog)).setText("ENTREGAR NOTA");
        ((EditText) editor.findViewById(R.id.txt_hh_previsto)).setText("14:");
        editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // 14: is refused with the code's toast, and the editor stays open so the time can be
        // corrected.
        assertEquals("Hora inválida", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isShowing());
        ((EditText) editor.findViewById(R.id.txt_hh_previsto)).setText("14:30");
        editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("ENTREGAR NOTA", stopField("ds_item", stop.id));
        // The stored forecast carries a T before 14:30, i.e. a date-time value rather than the
        // typed time alone.
        assertTrue(stopField("dh_previsto", stop.id).contains("T14:30"));

        // Clear, then reset the location through the map picker's answer for the row.
        stopButton(stops, 0, R.id.btn_navegar_apagar_localizacao).performClick();
        // Clearing the location stores a latitude of 0.
        assertEquals(0, Double.parseDouble(stopField("gps_lat", stop.id)), 0);
        stopButton(stops, 0, R.id.btn_navegar_redefinir).performClick();
        Intent picker = Shadows.shadowOf(stops).getNextStartedActivityForResult().intent;
        assertEquals(MapsActivity.class.getName(), picker.getComponent().getClassName());
        // The reply copies the request's ID and POS extras back, alongside the new coordinates
        // -23.7 and -46.8, which the stop must then hold.
        Shadows.shadowOf(stops).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("GPS_LAT", -23.7)
                .putExtra("GPS_LNG", -46.8).putExtra("ID", picker.getLongExtra("ID", 0)).putExtra("POS", picker.getIntExtra("POS", -1)));
        assertEquals(-23.7, Double.parseDouble(stopField("gps_lat", stop.id)), 0);

        // The sale comes back as 456; the promissory notes open as a PDF, with the amount in words;
        // receipts start from the installments.
        stopButton(stops, 0, R.id.btn_navegar_lancar_venda).performClick();
        // The sale screen is started for a result, with request code 456.
        assertEquals(456, Shadows.shadowOf(stops).getNextStartedActivityForResult().requestCode);
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Earlier started activities are cleared so the peek below waits only for the note's
        // intent.
        app.clearNextStartedActivities();
        stopButton(stops, 0, R.id.btn_navegar_promissoria).performClick();
        // The PDF is produced off the main thread, so the test waits up to some 60 s for its share
        // intent.
        ScreenFixture.waitFor(() -> app.peekNextStartedActivity() != null);
        Intent notes = app.getNextStartedActivity();
        assertEquals("application/pdf", notes.getType());
        // The file is found in the shared folder by the last segment of the intent's URI, and
        // whitespace is collapsed so the words still match when split across lines.
        String text = new com.lowagie.text.pdf.parser.PdfTextExtractor(new com.lowagie.text.pdf.PdfReader(
                new java.io.File(PdfShareUtils.getSharedDir(), notes.getData().getLastPathSegment()).getPath())).getTextFromPage(1);
        assertTrue(text, text.replaceAll("\\s+", " ").contains("CINQUENTA REAIS"));
        stopButton(stops, 0, R.id.btn_navegar_recebimento).performClick();
        assertEquals("Parcelas", Shadows.shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());

        // Delete asks, then removes the stop.
        stopButton(stops, 0, R.id.btn_navegar_excluir).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The delete's confirmation posts its work; the stop must leave both the list and the
        // rotas_itens table.
        ShadowLooper.idleMainLooper();
        ScreenFixture.waitFor(() -> stops.adapter.getCount() == 0);
        assertEquals(0, stops.adapter.getCount());
        assertEquals(0, count("select count(*) from rotas_itens where idrota = " + route.id));
    }

    @Test
    public void oneTimeLocationServiceSendsOneLocation() {
        // Fine location permission is granted before the service starts and asks for a fix.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        List<Intent> received = new ArrayList<>();
        LocalBroadcast.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("com.lannotro.vendas.CHANGE_LOCALIZACAO"));
        // The service is created, then sent its start command with flags 0 and start id 1, using
        // the actionStart intent.
        Robolectric.buildService(OneTimeLocationService.class, new Intent("actionStart")).create().startCommand(0, 1);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-23.5);
        fix.setLongitude(-46.6);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // One simulated GPS fix at -23.5, -46.6; after the looper runs, exactly one broadcast must
        // carry it in its LAT and LONG extras.
        Shadows.shadowOf(manager).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        assertEquals(1, received.size());
        assertEquals(-23.5, received.get(0).getDoubleExtra("LAT", 0), 0);
        assertEquals(-46.6, received.get(0).getDoubleExtra("LONG", 0), 0);
    }

    @Test
    public void supportScreensLoadTheSupportPage() throws Exception {
        // The server's app page, with the version and installation of this copy.
        for (Class<? extends Activity> screen : List.of(SuporteActivity.class, SuporteWhatsAppActivity.class)) {
            WebView page = open(screen, null).findViewById(R.id.webViewSuporte);
            Uri loaded = Uri.parse(Shadows.shadowOf(page).getLastLoadedUrl());
            // The loaded page's path must equal the host builder's app path once a trailing slash
            // is removed.
            assertEquals(ApiClient.hostBuilder().appendPath("app").build().getPath(), loaded.getPath().replaceAll("/$", ""));
            assertEquals(String.valueOf(PdfShareUtils.getVersionCode()), loaded.getQueryParameter("cod_versao"));
            // Besides the version code, the URL must carry a query parameter named Inst411.
            assertTrue(loaded.getQueryParameterNames().contains("Inst411"));
        }
    }

    @Test
    public void routeStopIsIncludedFromASaleAndCarriesItsOrderWhoseMenuOpensTheRoute() throws Exception {
        Company company = customer("MERCADO LESTE", -22.9, -43.1);
        SalesOrder order = new SalesOrder();
        order.orderNumber = "77";
        order.userId = CompanyProfile.current().userId;
        order.companyId = company.idEmpresa;
        // The total of 150 is checked below in the format of PdfShareUtils.formatDecimal.
        order.totalValue = 150;
        db.saveOrder(order, true);
        RotaItem route = new RotaItem();
        route.description = "ROTA LESTE";
        route.userId = CompanyProfile.current().userId;
        db.saveRota(route);
        HomeLstRotasItensActivity stops = open(HomeLstRotasItensActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeLstRotasItensActivity.class).putExtra("idrota", route.id));

        // Incluir > "Incluir das vendas": the sale shows its number, customer and total; picked and confirmed.
        Shadows.shadowOf(stops).clickMenuItem(R.id.action_criar_rota_item);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // The dialog's item at position 2, opening the sales search dialog, is settled before that
        // dialog is read.
        settle();
        android.app.Dialog sales = ShadowDialog.getLatestDialog();
        ListView rows = sales.findViewById(R.id.lvBuscaVendas);
        // The scan stops at the first row whose ItemHolder.code equals the customer's name.
        int at = 0;
        while (!"MERCADO LESTE".equals(((app.db.ItemHolder) rows.getAdapter().getItem(at)).code)) at++;
        View row = rows.getAdapter().getView(at, null, rows);
        assertEquals("MERCADO LESTE", ((TextView) row.findViewById(R.id.txt_row_venda_dialog_nome)).getText().toString());
        assertEquals("77", ((TextView) row.findViewById(R.id.txt_row_venda_dialog_nro_pedido)).getText().toString());
        assertEquals(PdfShareUtils.formatDecimal(150), ((TextView) row.findViewById(R.id.txt_row_venda_dialog_vlr_total)).getText().toString());
        rows.performItemClick(row, at, at);
        sales.findViewById(R.id.fabCofirmar).performClick();
        settle();
        ScreenFixture.waitFor(() -> stops.adapter.getCount() == 1);
        assertEquals(1, stops.adapter.getCount());
        // The stop carries the order's id, and the order's idrotaitem points back at that stop, so
        // the link holds both ways.
        assertEquals(order.orderId, count("select idpedido from rotas_itens where idrota = " + route.id));
        assertEquals(count("select idrotaitem from rotas_itens where idrota = " + route.id), count("select idrotaitem from pedidos where idpedido = " + order.orderId));
        // The order's menu now opens that route.
        MainActivity main = DrawerScreensTest.orderRowMenu("MERCADO LESTE", R.id.btn_row_pedido_opcoes, R.id.act_pedido_incluir_em_rota);
        assertEquals(route.id, Shadows.shadowOf(main).getNextStartedActivity().getLongExtra("idrota", 0));
    }

    @Test
    public void routeStopIsIncludedFromTheCustomerPicker() throws Exception {
        customer("MERCADO OESTE", -22.8, -43.3);
        RotaItem route = new RotaItem();
        route.description = "ROTA OESTE";
        route.userId = CompanyProfile.current().userId;
        db.saveRota(route);
        HomeLstRotasItensActivity stops = open(HomeLstRotasItensActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeLstRotasItensActivity.class).putExtra("idrota", route.id));

        // Incluir > "Incluir do cadastro de cliente": the customer is listed, picked and confirmed.
        Shadows.shadowOf(stops).clickMenuItem(R.id.action_criar_rota_item);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The item at position 1 opens the customer picker dialog.
        settle();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        ListView rows = picker.findViewById(R.id.lvSelecionaEmpresas);
        int at = 0;
        while (!"MERCADO OESTE".equals(((app.db.EmpresaSelectItem) rows.getAdapter().getItem(at)).name)) at++;
        View row = rows.getAdapter().getView(at, null, rows);
        assertEquals("MERCADO OESTE", ((TextView) row.findViewById(R.id.txt_row_select_empresa_dialog_nome)).getText().toString());
        rows.performItemClick(row, at, at);
        picker.findViewById(R.id.fabCofirmar).performClick();
        settle();
        ScreenFixture.waitFor(() -> stops.adapter.getCount() == 1);
        assertEquals(1, stops.adapter.getCount());
        // A stop added from the customer picker is stored with origem CL and the customer's
        // latitude.
        assertEquals(1, count("select count(*) from rotas_itens where origem = 'CL' and gps_lat = -22.8 and idrota = " + route.id));
    }
}
