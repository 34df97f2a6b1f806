/*
 * Shows the items of one load in an expandable list and offers map navigation, item creation,
 * reordering and printing. onCreateView reads the "idcarga" argument into idCarga and starts a
 * ReportTask with this fragment. The sort and print menu actions read cargas.groups, so cargas
 * must be set before either is chosen. Between onStart and onStop, updateReceiver is registered
 * for the local "com.lannotro.vendas.UPDATE_CARGAS" broadcast. onActivityResult sends that same
 * broadcast after saving a location, so changes reach the screen through the receiver. The static
 * openMaps goes from an item to its order and then to the customer before launching Google Maps,
 * and NavigationSheet hands its buttons to one shared listener.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.android.billingclient.api.p_2;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.List;
import java.util.Locale;

import app.adapter.ActionClickListener;
import app.adapter.SyncWorker;
import app.db.CargaItem2;
import app.db.Company;
import app.db.DatabaseHelper;
import app.db.License;
import app.db.SalesOrder;
import app.engine.ActionDialog;
import app.home.HomeMenu;
import app.report.OrderUtils;
import app.report.ReportTask;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui3.DialogOkClickListener;
import app.ui3.MoveItemClickListener;
import app.ui3.OrdenacaoAdapter;
import app.ui3.SalesSearchDialog;
import app.ui4.CargaExpandableAdapter;
import app.broadcast.LocalBroadcast;
import app.util.SqlBuilder;

public class CargaFragment extends Fragment {

    public NavigationSheet navSheet;
    public ExpandableListView list;
    /**
     * Holds the list groups. The sort and print menu actions read cargas.groups directly, so this
     * must be assigned before either runs.
     */
    public CargaExpandableAdapter cargas;
    /**
     * Stays 0 unless onCreateView finds an "idcarga" argument.
     */
    public long idCarga = 0;

    // mapsType 1 starts turn-by-turn navigation, any other value shows the customer on the map
    public static void openMaps(final CargaFragment fragment, final int mapsType, final CargaItem2 item) {
        // Looks up the item's order and then that order's customer. Each missing link, and a
        // customer without GPS, shows its own toast, and no map is opened.
        DatabaseHelper db = DatabaseHelper.getInstance(fragment.getActivity());
        SalesOrder order = db.loadOrder(item.orderId, null);
        if (order != null) {
            Company customer = db.getEmpresa(order.companyId);
            if (customer != null) {
                if (customer.hasGps()) {
                    if (mapsType == 1) {
                        try {
                            // Locale.US makes %f write a decimal point in every locale. A latitude
                            // of -23.5 becomes "-23.500000", not "-23,500000", which the URI
                            // parser would misread.
                            String gps = String.format(Locale.US, "google.navigation:q=%f,%f", customer.gpsLat, customer.gpsLng);
                            Uri gmmIntentUri = Uri.parse(gps);
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            // With the package set, only Google Maps may handle the intent. If it
                            // is not installed, startActivity throws ActivityNotFoundException,
                            // which the catch turns into a toast.
                            mapIntent.setPackage("com.google.android.apps.maps");
                            fragment.startActivity(mapIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(fragment.getContext(),
                                    R.string.google_map_nao_instalado_no_aparelho,
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // The pin label comes from PdfShareUtils.firstNonEmpty over the trade name
                        // and the name.
                        String customer_label = PdfShareUtils.firstNonEmpty(customer.tradeName, customer.name);
                        try {
                            // The geo URI centres on the coordinates at zoom 15, and q drops a
                            // labelled pin there. Uri.encode keeps spaces or '&' in the label from
                            // breaking the query.
                            String uri = String.format(Locale.US, "geo:%f,%f?q=%s@%f,%f&z=15",
                                    customer.gpsLat, customer.gpsLng, Uri.encode(customer_label), customer.gpsLat, customer.gpsLng);
                            Uri gps = Uri.parse(uri);
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gps);
                            mapIntent.setPackage("com.google.android.apps.maps");
                            fragment.startActivity(mapIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(fragment.getContext(),
                                    R.string.google_map_nao_instalado_no_aparelho,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    SqlBuilder.showToast(
                            VMApp.currentApp,
                            R.string.cliente_sem_localizacao_gps,
                            fragment.getContext(), Toast.LENGTH_SHORT);
                }
            } else {
                SqlBuilder.showToast(
                        VMApp.currentApp,
                        R.string.cliente_inexistente,
                        fragment.getContext(), Toast.LENGTH_SHORT);
            }
        } else {
            SqlBuilder.showToast(
                    VMApp.currentApp,
                    R.string.venda_inexistente,
                    fragment.getContext(), Toast.LENGTH_SHORT);
        }
    }
    /**
     * Registered in onStart and unregistered in onStop, so it only receives UPDATE_CARGAS while
     * the fragment is started.
     */
    public final androidx.appcompat.app.ScreenBroadcastReceiver updateReceiver = new androidx.appcompat.app.ScreenBroadcastReceiver(this, 3);

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns before any getDoubleExtra call, because a cancelled or empty result can arrive
        // with null data.
        if (data == null) return;
        if (resultCode == Activity.RESULT_OK && requestCode == 5005) {
            double locationLatitude = data.getDoubleExtra("GPS_LAT", 0.0);
            double locationLongitude = data.getDoubleExtra("GPS_LNG", 0.0);
            long idCargaItem = data.getLongExtra("ID", 0);
            // Missing extras default to 0, so an absent id or coordinate skips the write. An exact
            // 0.0 latitude or longitude is skipped in the same way.
            if (idCargaItem > 0 && locationLatitude != 0 && locationLongitude != 0) {
                DatabaseHelper.getInstance(getActivity())
                        .updateGps(locationLatitude, locationLongitude, idCargaItem);
                // Saving the new coordinates is followed by the update broadcast, which
                // updateReceiver picks up while the fragment is started.
                LocalBroadcast.getInstance(getActivity()).sendBroadcast(new Intent("com.lannotro.vendas.UPDATE_CARGAS"));
            }
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflates through the activity's menu inflater, not the one passed in.
        getActivity().getMenuInflater().inflate(R.menu.menu_lst_carga_itens, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cargas, container, false);
        // Without this call, the fragment gets neither onCreateOptionsMenu nor
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
        if (requireActivity() instanceof AppCompatActivity) {
            ((AppCompatActivity) requireActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Bundle args = getArguments();
        // idCarga only changes when the key is present, so a missing argument leaves it at 0.
        if (args != null && args.containsKey("idcarga")) {
            idCarga = args.getLong("idcarga", 0);
        }
        list = (ExpandableListView) view.findViewById(R.id.lvCargasExpand);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);
        TextView sendProgressMsg = (TextView) view.findViewById(R.id.msg_progress);
        // A new ReportTask starts each time the view is created, with this fragment passed for
        // both parameters.
        new ReportTask(this, this).execute();
        return view;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_criar_carga_item) {
            // When access under "PERM_CAD_CARGA" is blocked, the method returns false and no
            // dialog opens.
            if (SalesUtils.checkAccessBlocked(getActivity(), "PERM_CAD_CARGA")) {
                return false;
            }
            // License.isBlocked() is evaluated once here and handed to the SyncWorker, along with
            // the application-wide DatabaseHelper.
            new SalesSearchDialog(getActivity(),
                    new SyncWorker(
                            this,
                            DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext()),
                            License.isBlocked())).show();
        }

        if (item.getItemId() == R.id.action_ordenar_carga) {
            // dataList is the same list object as cargas.groups. The adapter, both move listeners
            // and the OK handler below all receive this one list.
            List dataList = cargas.groups;
            // An empty load shows a toast and stops before any dialog is built.
            if (dataList.size() == 0) {
                OrderUtils.showToastFragment(
                        VMApp.currentApp,
                        R.string.nao_existem_itens_para_ordenar,
                        getActivity(), Toast.LENGTH_LONG);
                return false;
            }
            Activity context = getActivity();
            p_2 ordenacaoSelect = new p_2(this, 6, dataList, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View dialogLayout = context.getLayoutInflater().inflate(R.layout.activity_list_ordenacao_dialog, null);
            builder.setView(dialogLayout);
            // OK hands the result to DialogOkClickListener with the p_2 object. Cancel has no
            // listener and only closes the dialog.
            builder.setPositiveButton(android.R.string.ok, new DialogOkClickListener(ordenacaoSelect, 0));
            builder.setNegativeButton(android.R.string.cancel, null);
            ListView dialogListView = (ListView) dialogLayout.findViewById(R.id.lvListDialog);
            OrdenacaoAdapter ordenacaoAdapter = new OrdenacaoAdapter(context, dataList, 1);
            if (dataList.size() > 0) {
                ordenacaoAdapter.selected = 0;
            }
            dialogListView.setOnItemClickListener(new androidx.appcompat.app.ListItemClickHandlers(ordenacaoAdapter, 8, dialogListView, false));
            dialogListView.setAdapter(ordenacaoAdapter);
            ImageView btUp = (ImageView) dialogLayout.findViewById(R.id.btn_up);
            // The last argument tells the two buttons apart: 0 for up and 1 for down. Both act on
            // the same adapter, list and ListView.
            btUp.setOnClickListener(new MoveItemClickListener(ordenacaoAdapter, dataList, dialogListView, 0));
            ImageView btDown = (ImageView) dialogLayout.findViewById(R.id.btn_down);
            btDown.setOnClickListener(new MoveItemClickListener(ordenacaoAdapter, dataList, dialogListView, 1));
            builder.show();
        }

        if (item.getItemId() == R.id.action_carga_imprimir) {
            Activity context = getActivity();
            List cargaList = cargas.groups;
            ActionDialog actionDialog = new ActionDialog(
                    getActivity(),
                    new HomeMenu(this, 3, context, cargaList));
            // The mode is set before open() so the dialog opens in mode 31.
            actionDialog.mode = 31;
            actionDialog.open();
        }

        if (item.getItemId() == android.R.id.home) {
            requireActivity().onBackPressed();
        }
        // Each branch falls through to here except the two early "return false" exits.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onStart() {
        super.onStart();
        Activity context = getActivity();
        // Without an attached activity there is no LocalBroadcast to register with, so the method
        // returns early.
        if (context == null) return;
        LocalBroadcast localBroadcast = LocalBroadcast.getInstance(context);
        IntentFilter intentFilter = new IntentFilter("com.lannotro.vendas.UPDATE_CARGAS");
        localBroadcast.registerReceiver(updateReceiver, intentFilter);
    }

    @Override
    public final void onStop() {
        Activity context = getActivity();
        if (context == null) return;
        // Pairs with the registration in onStart, so the receiver does not outlive the started
        // state.
        LocalBroadcast.getInstance(context).unregisterReceiver(updateReceiver);
        super.onStop();
    }

    /**
     * A bottom sheet of actions for one load item. The caller must set listener before the sheet
     * is shown, and the listener's data must be a CargaItem2.
     */
    public static class NavigationSheet extends BottomSheetDialogFragment {

        public ActionClickListener listener;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.activity_carga_item_navegacao_sheet, container, false);
            // All eight buttons get the same listener, so the listener must tell them apart by the
            // clicked view.
            int[] buttons = {
                    R.id.btn_navegar_ate_local,
                    R.id.btn_navegar_ver_no_mapa,
                    R.id.btn_navegar_redefinir,
                    R.id.btn_navegar_apagar_localizacao,
                    R.id.btn_navegar_abrir,
                    R.id.btn_navegar_recebimento,
                    R.id.btn_navegar_excluir,
                    R.id.btn_navegar_imprimir};
            for (int btn : buttons) {
                v.findViewById(btn).setOnClickListener(listener);
            }

            // Navigate, view on map and clear location are shown only when the item has a
            // location. The other buttons always show. A sheet that the system rebuilt has no
            // listener, and so no item to read.
            if (listener != null) {
                v.findViewById(R.id.btn_navegar_ate_local)
                        .setVisibility(((CargaItem2) listener.data).hasLocation() ? View.VISIBLE : View.GONE);

                v.findViewById(R.id.btn_navegar_ver_no_mapa)
                        .setVisibility(((CargaItem2) listener.data).hasLocation() ? View.VISIBLE : View.GONE);

                v.findViewById(R.id.btn_navegar_apagar_localizacao)
                        .setVisibility(((CargaItem2) listener.data).hasLocation() ? View.VISIBLE : View.GONE);
            }

            return v;
        }
    }
}
