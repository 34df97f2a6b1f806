package com.lannotro.vendas.drawer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.broadcast.LocalBroadcast;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.OrderRecord;
import app.db.RotaItem;
import app.report.CalendarFragment;
import app.tasks.TaskDispatcher;
import app.ui.EventRepository;
import app.ui.ReportFilter;
import app.ui3.EntityHistoryDialog;
import app.sync2.SupportUrls;

import com.lannotro.map.MapsWorksActivity;
import com.lannotro.services.OneTimeLocationService;
import com.lannotro.vendas.R;
import com.lannotro.vendas.SuporteActivity;
import com.lannotro.vendas.SuporteWhatsAppActivity;
import com.lannotro.vendas.dlg.DateDisplayPicker;
import com.lannotro.vendas.pedido.SplashActivity;

import static com.lannotro.vendas.drawer.DrawerScreensTest.open;
import static com.lannotro.vendas.drawer.DrawerScreensTest.settle;

/** The agenda, routes, support pages and one-shot location, run from the screens that open them. */
@RunWith(RobolectricTestRunner.class)
public class AgendaRoutesTest {

    private DatabaseHelper db;

    @Before
    public void startProgram() {
        com.lannotro.vendas.ScreenFixture.serveLoopback();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        new TaskDispatcher(19, splash, splash).run();
        db = DatabaseHelper.getDefaultInstance();
    }

    @After
    public void resetLocale() {
        locale.LocaleManager.instance = null;
    }

    private Company customer(String name, double lat, double lng) {
        Company company = new Company();
        company.sidEmpresa = name;
        company.name = name;
        company.address = "RUA DAS FLORES";
        company.gpsLat = lat;
        company.gpsLng = lng;
        db.saveEmpresa(company);
        return company;
    }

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
        event.maxCode = company.idEmpresa;
        event.searchText = "VISITA MENSAL";
        MainActivity main = open(MainActivity.class, null);
        new EventRepository(main).saveEvent(event);

        new EntityHistoryDialog(main, company.idEmpresa).dialog.findViewById(R.id.btn_emp_agenda).performClick();
        settle();
        ListView events = ShadowDialog.getLatestDialog().findViewById(R.id.lvSelEvento);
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

        agenda.onOptionsItemSelected(new RoboMenuItem(R.id.action_evento_hoje));
        ListaEventos list = open(ListaEventos.class, Shadows.shadowOf(main).getNextStartedActivity());
        assertEquals(1, ((ListView) list.findViewById(R.id.lvEventos)).getAdapter().getCount());

        // The new event: refused with an empty description, saved once one is typed.
        int saved = count("select count(*) from eventos");
        for (String description : new String[] {"", "REUNIAO"}) {
            agenda.getView().findViewById(R.id.fab_novo_evento).performClick();
            settle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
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
        customer("MERCADO NORTE", -23.5, -46.6);
        HomeLstEmpresasActivity customers = open(HomeLstEmpresasActivity.class, null);
        Shadows.shadowOf(customers).clickMenuItem(R.id.action_ver_mapa);
        MapsWorksActivity map = open(MapsWorksActivity.class, Shadows.shadowOf(customers).getNextStartedActivity());
        Shadows.shadowOf(map).clickMenuItem(R.id.action_criar_rota);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1, count("select count(*) from rotas_itens where gps_lat = -23.5 and gps_lng = -46.6 and tit_item like 'RUA DAS FLORES%'"));

        // "Visualizar rota" opens the new route's stops.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent stops = Shadows.shadowOf(map).getNextStartedActivity();
        assertEquals(1, ((ListView) open(HomeLstRotasItensActivity.class, stops).findViewById(R.id.lvRotaItens)).getAdapter().getCount());
    }

    @Test
    public void routeListOpensTheRouteWhoseStopsAreNavigated() throws Exception {
        RotaItem route = new RotaItem();
        route.description = "ROTA CENTRO";
        route.userId = CompanyProfile.current().userId;
        db.saveRota(route);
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
        rows.performItemClick(null, 0, rows.getAdapter().getItemId(0));
        HomeLstRotasItensActivity stops = open(HomeLstRotasItensActivity.class, Shadows.shadowOf(routes).getNextStartedActivity());
        assertEquals("ROTA CENTRO", stops.getTitle().toString());
        assertEquals(2, stops.adapter.getCount());
        View row = stops.adapter.getView(0, null, stops.listView);
        assertEquals("PARADA -23.5", ((TextView) row.findViewById(R.id.txt_rota_item_tit)).getText().toString());

        Shadows.shadowOf(stops).clickMenuItem(R.id.action_navegacao_rotas);
        assertEquals("https://www.google.com.br/maps/dir/-23.500000,-46.600000/-23.600000,-46.700000",
                Shadows.shadowOf(stops).getNextStartedActivity().getDataString());
    }

    @Test
    public void oneTimeLocationServiceSendsOneLocation() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        List<Intent> received = new ArrayList<>();
        LocalBroadcast.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("com.lannotro.vendas.CHANGE_LOCALIZACAO"));
        Robolectric.buildService(OneTimeLocationService.class, new Intent("actionStart")).create().startCommand(0, 1);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-23.5);
        fix.setLongitude(-46.6);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(manager).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        assertEquals(1, received.size());
        assertEquals(-23.5, received.get(0).getDoubleExtra("LAT", 0), 0);
        assertEquals(-46.6, received.get(0).getDoubleExtra("LONG", 0), 0);
    }

    @Test
    public void supportScreensLoadTheSupportPage() throws Exception {
        for (Class<? extends Activity> screen : List.of(SuporteActivity.class, SuporteWhatsAppActivity.class)) {
            WebView page = open(screen, null).findViewById(R.id.webViewSuporte);
            assertEquals(SupportUrls.SUPPORT_URL, Shadows.shadowOf(page).getLastLoadedUrl());
        }
    }
}
