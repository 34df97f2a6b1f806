/*
 * Shows a checkable list of orders whose ids arrive as strings in the "listTrans" intent extra,
 * and lets the user send the checked ones. LoadItemsTask reads each order from the database off
 * the main thread and fills the shared adapter. The menu can check all rows or start transmission.
 * Transmission asks for confirmation, then checks the lock state, the company profile and the
 * online credentials in that order. Only then does TransmitTask run the transmission in the
 * background and report its status in a toast. Both inner tasks reach the activity's adapter and
 * views directly.
 */
package com.lannotro.vendas.drawer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lannotro.vendas.R;

import java.util.ArrayList;
import java.util.List;

import callbacks.SyncAdapter;
import callbacks.SyncItem2;
import callbacks.TransmissionResult;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Order2;
import app.util.AppUtils;

public class HomeLstTransmitirOnline extends AppCompatActivity {

    /**
     * Holds order ids as strings. LoadItemsTask parses each one as a long.
     */
    public ArrayList pendingIds;
    public ListView listView;
    /**
     * Filled by LoadItemsTask and redrawn by TransmitTask and by the select-all action. Its items'
     * checked flags are the real selection state.
     */
    public SyncAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_lst_transmitir);

        pendingIds = new ArrayList();
        Intent intent = getIntent();
        pendingIds = intent.getExtras().getStringArrayList("listTrans");

        adapter = new SyncAdapter(this);
        listView = findViewById(R.id.lvSincronizar);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);

        // The list stays empty until the background load finishes and its onPostExecute fills the
        // adapter.
        new LoadItemsTask(this, pendingIds).execute();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_lst_sincronizar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Gathers every non-null row whose checked flag is set, in adapter order.
        if (item.getItemId() == R.id.action_iniciar_sincronizar) {
            // verificar os selecionados
            final List<SyncItem2> selected = new ArrayList<>();
            for (int i = 0; i < adapter.getCount(); i++) {
                SyncItem2 item1 = adapter.getItem(i);
                if (item1 != null && item1.checked) {
                    selected.add(item1);
                }
            }

            // With nothing checked, the user gets a message and no confirmation dialog appears.
            if (selected.size() == 0) {
                AppUtils.showMessage(this, "Nenhum pedido selecionado.");
                return false;
            }

            new AlertDialog.Builder(this)
                    .setTitle("Transmitir vendas")
                    .setMessage("Confirma a transmissão das vendas?")
                    .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The checks run in order: lock state, then profile, then credentials.
                            // The first one that fails stops the flow, so transmission starts only
                            // when all three pass.
                            if (AppUtils.getCurrentConfig().lockState.isEmpty()) {
                                showActivationDialog();
                                return;
                            }

                            CompanyProfile user = AppUtils.getSyncInfoFor(HomeLstTransmitirOnline.this);
                            if (user == null) {
                                showActivationDialog();
                                return;
                            }

                            // Both the login and the token must be non-empty. A profile with only
                            // one of them set is rejected.
                            if (user.onlineLogin.isEmpty() || user.onlineToken.isEmpty()) {
                                AppUtils.showMessage(HomeLstTransmitirOnline.this, "Para utilizar esta opção é necessário ativar a versão ONLINE no menu lateral deste app.");
                                return;
                            }

                            // Passes the list built when the menu item was chosen, not a fresh
                            // scan of the adapter.
                            new TransmitTask(HomeLstTransmitirOnline.this, selected).execute();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            return true;
        }

        // Checks only rows whose selected flag is false, meaning orders not marked "S" when
        // loaded. Rows already marked keep their current checked state.
        if (item.getItemId() == R.id.action_selecionar_todos_transmitir) {
            for (int i = 0; i < adapter.getCount(); i++) {
                SyncItem2 item1 = adapter.getItem(i);
                if (item1 != null && !item1.selected) {
                    item1.checked = true;
                }
            }
            adapter.notifyDataSetInvalidated();
            return true;
        }

        // Any other menu item is reported as handled without doing anything.
        return true;
    }

    /**
     * Both buttons only close the dialog.
     */
    public void showActivationDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Ativar licença")
                .setMessage("É necessário ativar a licença novamente.")
                .setPositiveButton("Ativar licença", new ActivateClickListener())
                .setNegativeButton(android.R.string.cancel, new CancelClickListener())
                .show();
    }

    /**
     * Transmitir vendas
     */
    public final class TransmitTask extends AsyncTask<Void, Void, Void> {
        public List<SyncItem2> orders;
        public Activity activity;
        public ProgressDialog progressDialog;

        /**
         * Points at the shared TransmissionResult.instance after a run, or null if transmit threw.
         */
        public TransmissionResult result;

        public TransmitTask(HomeLstTransmitirOnline homeLstTransmitirOnline, List<SyncItem2> orders) {
            this.activity = homeLstTransmitirOnline;
            this.orders = orders;
        }

        @Override
        public void onPreExecute() {
            // The owner activity set here is read back in onPostExecute to tell whether the screen
            // is still alive.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setOwnerActivity(activity);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.favor_aguarde));
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... v) {
            try {
                result = TransmissionResult.instance;
                result.transmit(orders);
            } catch (Exception e) {
                // Any exception becomes a null result, which the status switch treats as 0 and so
                // shows the generic error toast.
                result = null;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            Activity a = progressDialog.getOwnerActivity();
            // If the activity is gone or finishing, the dialog is left alone and no outcome is
            // shown.
            if (a == null || a.isFinishing()) {
                return;
            }
            progressDialog.dismiss();

            adapter.notifyDataSetInvalidated();

            // Maps the status to a toast: -1 means finished, 2 shows the result's own message, 5
            // means an internet connection problem. Anything else gets the generic error. For
            // example, a thrown exception gives null, then 0, then the default branch.
            switch (result == null ? 0 : result.status) {
                case -1:
                    Toast.makeText(activity, getString(R.string.processo_finalizado), Toast.LENGTH_LONG).show();
                    // Called again for its side effects only; its return value is discarded.
                    AppUtils.getSyncInfoFor(activity);
                    break;
                case 2:
                    Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    Toast.makeText(activity, getString(R.string.problemas_na_conexao_de_internet), Toast.LENGTH_LONG).show();
                    break;
                default:
                    Toast.makeText(activity, "Erro não tratado ao transmitir os pedidos.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds one list row per order id in the background, then swaps the rows into the shared
     * adapter on the main thread.
     */
    public final class LoadItemsTask extends AsyncTask<Void, Void, Void> {
        public List<String> ids;
        public Context context;
        /**
         * Filled only in doInBackground and read only in onPostExecute, so the adapter itself is
         * never touched off the main thread.
         */
        public ArrayList items = new ArrayList();

        public LoadItemsTask(Context context, List<String> ids) {
            this.context = context;
            this.ids = ids;
        }

        @Override
        public Void doInBackground(Void... v) {
            // With no ids, nothing is loaded. onPostExecute then still clears the adapter and
            // shows the empty-data text.
            if (ids == null || ids.size() == 0) {
                return null;
            }

            DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
            for (String id : ids) {
                Order2 o;
                o = dbHelper.loadOrder(Long.parseLong(id), null);
                SyncItem2 item = new SyncItem2();
                item.code = o.orderId;
                // The company is fetched and attached before the title is built, because the title
                // reads its name.
                o.company = dbHelper.getEmpresa(o.companyId);
                // For example, order number 15 with company name "Loja" gives "N° 15 Loja".
                item.title = String.format("N° %s %s", o.orderNumber, o.getCompany().name);
                // True only when the old transmitted flag is exactly "S". These rows are skipped
                // by select-all.
                item.selected = o.transmittedOld.equals("S");
                item.message = o.legacyNote;

                items.add(item);
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (context != null) {
                try {
                    adapter.clear();
                    adapter.addAll(items);
                    // The no-data text shows only when the adapter ends up empty. INVISIBLE hides
                    // it but keeps its layout space.
                    findViewById(R.id.txt_msg_sem_dados).setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.INVISIBLE);

                } catch (Exception e) {
                }
            }
        }
    }
}
