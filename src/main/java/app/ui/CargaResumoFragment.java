/*
 * Shows the items of one load in a list and lets the user print them. onCreateView reads the load
 * id from the arguments and hands the fragment and that id to ItensLoadTask. The print menu action
 * later reads the rows back from adapter and passes the non-null ones to an ActionDialog. Between
 * onStart and onStop, updateReceiver listens for the cargo-update broadcast.
 */
package app.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.broadcast.LocalBroadcast;
import app.db.CargaItem;
import app.engine.ActionDialog;
import app.home.HomeMenu;
import app.report.ItensLoadTask;

import com.lannotro.vendas.R;

import java.util.ArrayList;

public class CargaResumoFragment extends Fragment {

    /**
     * Argument key for the load id, which is read as a long.
     */
    private static final String EXTRA_CARGA = "idcarga";
    public ListView resumoList;
    public CustomListAdapter adapter;
    /**
     * Stays 0 when the arguments lack the key.
     */
    public long cargaId = 0;


    //##################################################################################################
    // UPDATE RECEIVER
    //##################################################################################################

    public final androidx.appcompat.app.ScreenBroadcastReceiver updateReceiver = new androidx.appcompat.app.ScreenBroadcastReceiver(this, 4) ;


    //##################################################################################################
    // ON CREATE VIEW
    //##################################################################################################

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_cargas_resumo, container, false);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        // The up arrow is turned on only when the host is an AppCompatActivity; other hosts get no
        // action bar change.
        if (requireActivity() instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) requireActivity();

            ActionBar actionBar = activity.getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey(EXTRA_CARGA)) {
            cargaId = arguments.getLong(EXTRA_CARGA, 0);
        }
        this.resumoList = (ListView) v.findViewById(R.id.lvResumo);
        // The id must be read before this line, because the task is built with it; with no
        // argument the task gets 0.
        new ItensLoadTask(this, getActivity(), cargaId).execute();

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Skips inflation while the fragment is detached.
        if (getActivity() == null) return;
        getActivity().getMenuInflater().inflate(R.menu.menu_lst_carga_itens_resumo, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_carga_resumo_imprimir) {
            // Copies every non-null row of adapter in display order; adapter must be set by then,
            // since getCount is called on it directly.
            ArrayList itens = new ArrayList();
            for (int i = 0; i < this.adapter.getCount(); i++) {
                CargaItem cargaItem = (CargaItem) this.adapter.getItem(i);
                if (cargaItem != null) {
                   itens.add(cargaItem);
                }
            }
            FragmentActivity activity = getActivity();
            ActionDialog dialog = new ActionDialog(getActivity(), new HomeMenu(this, 4, activity, itens));
            dialog.actionCode = 31;
            dialog.show();
        }
        // The up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            requireActivity().onBackPressed();
        }
        // Super's result is returned even after either item was handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() == null) return;
        LocalBroadcast.getInstance(getActivity()).registerReceiver(updateReceiver, new IntentFilter("com.lannotro.vendas.UPDATE_CARGAS"));
    }

    @Override
    public void onStop() {
        if (getActivity() == null) return;
        // Pairs with the register call in onStart and uses the same receiver instance.
        LocalBroadcast.getInstance(getActivity()).unregisterReceiver(updateReceiver);
        super.onStop();
    }

}
