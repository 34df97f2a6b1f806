/*
 * Shows and edits the stop list of one route held in a NotifRotaAdapter, and starts a
 * ProductEditTask on its own thread once the views are built. Results from child screens come back
 * through onActivityResult: a location pick rewrites one stop's coordinates in the adapter and the
 * database, and an order result opens that order. Each menu tap first copies the adapter's items
 * into a new list, which the sort dialog and the navigation flow then work on. Navigation ends in
 * openGoogleMapsRoute, which builds a directions URL from the first and last stops that have a
 * location and the located stops between them.
 */
package com.lannotro.vendas.drawer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ListItemClickHandlers;

import app.permission.PermissionUtils;

import app.adapter.ObjectCallback2;

import app.db.Company;
import app.db.DatabaseHelper;
import app.db.License;
import app.db.OrderRecord;
import app.db.RotaItem;

import app.report.ActionCallback;
import app.report.DialogClickHandler3;
import app.report.BloquearListener;
import app.report.FinishOnBackCallback;
import app.report.ListItemClickListener2;
import app.report.ProductEditTask;

import app.sales.callback.CallbackDispatcher3;

import app.ui.NotifRotaAdapter;

import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import app.ui3.DialogOkClickListener;
import app.ui3.EntityHistoryDialog;
import app.ui3.ItemMoveClickListener;
import app.ui3.OrdenacaoAdapter;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows the stops of one route, read from the "idrota" extra, and lets the user add stops, reorder
 * them and open the route in Google Maps. onObject opens the history dialog of the record's
 * customer.
 */
public class HomeLstRotasItensActivity extends VMAppCompatActivity implements ObjectCallback2 {
    public NotifRotaAdapter adapter;
    public static final int defaultPosition = 0;
    public BottomSheetDialog bottomSheet;
    public ListView listView;
    public View emptyView;
    public long rotaId = 0;
    /**
     * Set here at construction and set again in onCreate, so it holds License.isBlocked() as read
     * when the screen was created.
     */
    public boolean enabled = License.isBlocked();
    public final DialogClickHandler3 criarItemListener = new DialogClickHandler3(this,13);
    /**
     * Stop cap: navigateRoute asks for confirmation above it, and openGoogleMapsRoute stops
     * scanning once the index passes it.
     */
    public final int maxStops = 23;

    @Override
    public final void onObject(Object object) {
        new EntityHistoryDialog(this, ((OrderRecord) object).companyId).show();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both request codes below read extras, so a result without an Intent is ignored whatever
        // its code.
        if (data == null) return;

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 5005) {
                double gpsLat = data.getDoubleExtra("GPS_LAT", 0.0);
                double gpsLng = data.getDoubleExtra("GPS_LNG", 0.0);
                long routeItemId = data.getLongExtra("ID", 0);
                int position = data.getIntExtra("POS", 0);

                // 0 is also the default of every extra read above, so a missing value and a
                // coordinate of exactly 0 are both treated as absent and nothing is saved.
                if (routeItemId <= 0 || gpsLat == 0 || gpsLng == 0 || adapter == null) return;
                // Keeps getItem from being called on an empty adapter.
                if (adapter.getCount() == 0) return;

                OrderRecord routeItem = (OrderRecord) adapter.getItem(position);

                if (routeItem != null) {
                    // openGoogleMapsRoute reads the stop's position from the same fields.
                    routeItem.latitude = gpsLat;
                    routeItem.longitude = gpsLng;

                    DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());
                    db.saveRouteItem(routeItem);

                    // Redraws the list from the adapter so the row shows the new position at once.
                    adapter.notifyDataSetInvalidated();

                    // The stop's customer gets the same position. 0 means no customer, so only
                    // the route item gets the coordinates.
                    long orderId = routeItem.companyId;

                    if (orderId > 0)
                        db.updateGps(gpsLat, gpsLng, orderId);

                    // Forces the visible rows to rebuild after both database writes.
                    listView.invalidateViews();
                }
            }

            // A positive idpedido opens that order; 0 means the extra was missing.
            if (requestCode == 456) {
                long orderId = data.getLongExtra("idpedido", 0);

                if (orderId > 0)
                    PermissionUtils.openOrder(HomeLstRotasItensActivity.this, orderId);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_lst_rota_itens_activity);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Registered with this activity as lifecycle owner, so the dispatcher drops the callback
        // when the activity is destroyed.
        FinishOnBackCallback finishOnBackCallback = new FinishOnBackCallback(this,15);

        getOnBackPressedDispatcher().addCallback(this, finishOnBackCallback);

        Bundle extras = getIntent().getExtras();

        // Without extras rotaId stays 0 and the default title remains.
        if (extras != null) {
            if (extras.containsKey("idrota")) {
                rotaId = extras.getLong("idrota", 0);
            }

            if (extras.containsKey("ds_rota")) {
                setTitle(extras.getString("ds_rota", ""));
            }
        }

        enabled = License.isBlocked();
        emptyView = findViewById(R.id.llrotas_itens_vazio);

        // The second argument is the activity itself, which implements ObjectCallback2.
        adapter = new NotifRotaAdapter(this, this);

        listView = (ListView) findViewById(R.id.lvRotaItens);
        listView.setOnItemClickListener(new ListItemClickListener2(this,10));
        listView.setAdapter(adapter);

        // The task runs on a plain new thread, not tied to the activity's lifecycle.
        new Thread(new ProductEditTask(this,17)).start();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.menu_lst_rota_itens, menu);

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // A fresh copy on every tap; the sort dialog and the navigation handlers receive this
        // list, not the adapter.
        ArrayList<OrderRecord> list = new ArrayList<>();

        for (int n = 0; n < adapter.getCount(); n++)
            list.add((OrderRecord) adapter.getItem(n));

        if (item.getItemId() == R.id.action_ordenar_rotas) {
            // An empty route shows a message and returns false, skipping the rest of the method
            // and the super call.
            if (adapter.getCount() == 0) {
                Toast.makeText(this, VMApp.currentApp.getString(R.string.nao_existem_itens_para_ordenar), Toast.LENGTH_LONG).show();
                return false;
            }

            CallbackDispatcher3 dispatcher = new CallbackDispatcher3(21,this,list);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.activity_list_ordenacao_dialog, null);

            builder.setView(view);

            builder.setPositiveButton(android.R.string.ok, new DialogOkClickListener(dispatcher,10));
            builder.setNegativeButton(android.R.string.cancel, null);

            ListView lv = (ListView) view.findViewById(R.id.lvListDialog);
            OrdenacaoAdapter ordenacaoAdapter = new OrdenacaoAdapter(this, list, 3);

            if (list.size() > 0)
                ordenacaoAdapter.selected = 0;

            lv.setOnItemClickListener(new ListItemClickHandlers(ordenacaoAdapter, 20, lv,false));
            lv.setAdapter(ordenacaoAdapter);

            // The up and down buttons share the adapter, the ListView and the same list passed to
            // the CallbackDispatcher3 behind OK, so each move changes the order that OK later
            // hands on.
            view.findViewById(R.id.btn_up).setOnClickListener(new ItemMoveClickListener(ordenacaoAdapter, list, lv, 0));

            view.findViewById(R.id.btn_down).setOnClickListener(new ItemMoveClickListener(ordenacaoAdapter, list, lv, 1));

            builder.show();
        }

        if (item.getItemId() == R.id.action_criar_rota_item){
            // When checkAccessBlocked reports PERM_CAD_ROTA as blocked, the method returns false
            // before any dialog is built.
            if (SalesUtils.checkAccessBlocked(HomeLstRotasItensActivity.this, "PERM_CAD_ROTA"))
                return false;

            // The order of these three choices matters: criarItemListener receives the tapped
            // index, 0 to 2, and -1 below means none starts checked.
            String[] items = {
                    VMApp.currentApp.getString(R.string.incluir_avulso),
                    VMApp.currentApp.getString(R.string.incluir_do_cadastro_de_cliente),
                    VMApp.currentApp.getString(R.string.incluir_das_venda)
            };

            new AlertDialog.Builder(this)
                    .setTitle(VMApp.currentApp.getString(R.string.incluir))
                    .setSingleChoiceItems(items, -1, criarItemListener)
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }

        if (item.getItemId() == R.id.action_navegacao_rotas) {
            DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());

            // The route is read from the database on each tap, so its requestStartEnd flag
            // reflects the stored value.
            RotaItem rota = db.loadRota(rotaId);

            // With "S" the user is asked about adding start and end: Yes goes to
            // DialogButtonHandlers with the route, database and list, No to BloquearListener with
            // the list, Cancel does nothing; any other value navigates at once.
            if (rota.requestStartEnd.equals("S")) {
                new AlertDialog.Builder(this)
                        .setTitle(VMApp.currentApp.getString(R.string.inicio_e_fim))
                        .setMessage(VMApp.currentApp.getString(R.string.deseja_incluir_o_inicio_e_o_fim_do_trajeto))
                        .setPositiveButton(VMApp.currentApp.getString(R.string.sim), new androidx.appcompat.widget.DialogButtonHandlers(this, rota, db, list, 5))
                        .setNegativeButton(VMApp.currentApp.getString(R.string.nao), new BloquearListener(0, this, list))
                        .setNeutralButton(android.R.string.cancel, null)
                        .create().show();
            } else {
                navigateRoute(list);
            }
        }

        if (id == android.R.id.home)
            finish();

        // Every path except the empty-sort and blocked-permission returns reaches the super call,
        // including the home case above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Appends a stop and keeps a trailing "FIM" entry last. sequence holds the stop's
     * number. Example: with sequences 0,1,2 and the last one "FIM", the new stop gets 2 and goes
     * in at index 2. "FIM" moves to 3 and that change is saved.
     */
    public final void addRouteItem(DatabaseHelper db, OrderRecord it) {
        // The first stop goes in as it is, with no change to its sequence.
        if (adapter.getCount() == 0) {
            adapter.add(it);
            return;
        }

        OrderRecord item = (OrderRecord) adapter.getItem(adapter.getCount() - 1);

        // A null last item falls back to appending with sequence equal to the current count.
        if (item == null) {
            it.sequence = adapter.getCount();
            adapter.add(it);
        } else if (item.origin.equals("FIM")) {
            it.sequence = item.sequence;
            item.sequence++;
            // Inserting at the old last index puts the new stop just before FIM.
            adapter.insert(it, adapter.getCount() - 1);
            long orderId = item.id;
            // Only FIM's new sequence is written here; the added stop is not saved by this method.
            db.updateRouteItemOrder(item.sequence, orderId);
        } else {
            it.sequence = adapter.getCount();
            adapter.add(it);
        }
    }

    /**
     * Example: 24 stops show the confirmation, with ActionCallback holding the list as its action;
     * 23 stops open the route directly.
     */
    public final void navigateRoute(List<OrderRecord> list) {
        if (list.size() > maxStops)
            SalesUtils.showConfirmDialog(this, getString(R.string.paradas), getString(R.string.o_google_maps_aceita_como_m_ximo_23_paradas_deseja_continuar), new ActionCallback(2,this,list));
        else
            openGoogleMapsRoute(list);
    }

    /**
     * Start is the first item whose hasValue() is true and end the last one; with a single located
     * item both are the same record and no waypoints are added. Example: A (no location), B, C, D
     * located give start B, waypoint C, end D.
     */
    public final void openGoogleMapsRoute(List<OrderRecord> list) {
        try {
            OrderRecord startItem = null;

            for (int i = 0; i < list.size(); i++) {
                OrderRecord candidate = list.get(i);

                if (candidate.hasValue()) {
                    startItem = candidate;
                    break;
                }
            }

            OrderRecord endItem = null;

            for (int i = list.size() - 1; i >= 0; i--) {
                OrderRecord candidate = list.get(i);

                if (candidate.hasValue()) {
                    endItem = candidate;
                    break;
                }
            }

            String waypoints = "";
            List<OrderRecord> selectedList = new ArrayList<OrderRecord>();

            for (int i = 0; i < list.size(); i++) {
                // Only indexes 0 to maxStops, 24 items, are scanned for waypoints; start and end
                // come from the whole list.
                if (i > maxStops)
                    break;

                OrderRecord item = list.get(i);

                if (item.hasValue()) {
                    // Compared by reference, so only the start and end records themselves are left
                    // out, not other stops at the same coordinates.
                    if ((startItem != item) && (endItem != item)) {
                        selectedList.add(item);
                        // Locale.US keeps a dot as decimal separator and %f prints six decimals,
                        // for example /-23.550000,-46.630000.
                        waypoints = String.valueOf(waypoints) + String.format(Locale.US, "/%f,%f", item.latitude, item.longitude);
                    }
                }
            }

            // Start and end are either both found or both null, since both scans test the same
            // hasValue().
            if (startItem == null || endItem == null) {
                Toast.makeText(this, VMApp.currentApp.getString(R.string.nao_e_possivel_trazar_a_rota_e_necessario_que_existam_pelo_menos_duas_localizacoes_definidas), Toast.LENGTH_LONG).show();
                return;
            }

            String uri = "https://www.google.com.br/maps/dir";
            uri = String.valueOf(uri) + "/";
            // The path takes the form /maps/dir/start/waypoint/.../end.
            uri = String.valueOf(uri) + String.format(Locale.US, "%f,%f", startItem.latitude, startItem.longitude) + waypoints;
            uri = String.valueOf(uri) + "/";
            uri = String.valueOf(uri) + String.format(Locale.US, "%f,%f", endItem.latitude, endItem.longitude);

            int flags = PdfShareUtils.FLAGS;

            Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // Restricting the Intent to the Maps app package makes startActivity throw
            // ActivityNotFoundException when that app is absent, which the catch below turns into
            // a message.
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);

        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.google_map_nao_instalado_no_aparelho, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The empty view is shown only while the adapter holds no items; call it after changing the
     * adapter's contents.
     */
    public final void updateEmptyView() {
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Joins the non-empty parts of the address with single spaces, the number after ", nº ". Every
     * field must be non-null.
     * When the street is empty, the result starts with a space.
     */
    public static String formatAddress(Company company) {
        String address  = "";

        if (company.address.length() != 0)
            address = String.valueOf(address) + company.address;

        // The number is added only after a non-empty street, never on its own.
        if (company.address.length() != 0 && company.addressNumber.length() != 0)
            address = String.valueOf(address) + VMApp.currentApp.getString(R.string.nro1) + company.addressNumber;

        if (company.neighborhood.length() != 0)
            address = String.valueOf(address) + " " + String.format(VMApp.currentApp.getString(R.string.bairro_s), company.neighborhood);

        if (company.complement.length() != 0)
            address = String.valueOf(address) + " " + company.complement;

        if (company.cityName.length() != 0)
            address = String.valueOf(address) + " " + VMApp.currentApp.getString(R.string.cidade1) + company.cityName;

        // The state code follows after " - ", even when no other part was added.
        if (company.stateCode.length() != 0)
            address = String.valueOf(address) + " - " + company.stateCode;

        return address;
    }

    /**
     * Returns "" when there is no buyer contact; otherwise Constants.SEPARATOR comes first, so the
     * result can be appended directly to other text.
     */
    public static String formatBuyer(Company company) {
        String ds_comprador = "";

        if (!company.buyerContact.isEmpty())
            ds_comprador = Constants.SEPARATOR + String.format(VMApp.currentApp.getString(R.string.comprador_s), company.buyerContact.toUpperCase());

        return ds_comprador;
    }
}
