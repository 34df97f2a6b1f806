/*
 * Pulls one order from the remote API and overwrites the matching local order with it.
 * doInBackground fetches the order by id and finds the local order whose web id equals the remote
 * idpedido. It then sets up LookupCache and runs the import and a Salesperson reload inside one
 * database transaction. The error field carries any exception to onPostExecute. That method ends
 * the owner's action mode, then shows either a success toast or a message describing the error.
 */
package app.report;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.i0_2;
import com.lannotro.vendas.R;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Job;
import app.db.SalesOrder;
import app.db.Salesperson;
import app.sync2.ApiClient;
import com.android.billingclient.api.g_2;
import app.ui.LookupCache;
import app.ui2.PdfShareUtils;

import org.json.JSONObject;

public final class OrderSyncTask extends AsyncTask<String, String, Boolean> {
    public final long orderId;
    /**
     * The constructor always sets this to true; it is handed to the importer.
     */
    public final boolean fullSync;
    public JSONObject remotePedido;

    public final TransmitActionCallback owner;

    public Exception error;

    public OrderSyncTask(TransmitActionCallback transmit, long orderId) {
        super();
        this.owner = transmit;
        this.orderId = orderId;
        this.fullSync = true;
    }

    @Override
    public final Boolean doInBackground(String... params) {
        Boolean succeeded = Boolean.FALSE;
        try {
            // verificar se o pedido existe remoto
            Salesperson vendedorAtual = Salesperson.getCurrent();
            // GET on pedidos/{orderId}, with the current salesperson's phone as the token query
            // parameter and 5000 passed as getResponse's second argument.
            g_2 response = ApiClient.getResponse(ApiClient.apiBaseBuilder()
                    .appendPath("pedidos")
                    .appendPath(String.valueOf(this.orderId))
                    .appendQueryParameter("token", vendedorAtual.phone)
                    .build()
                    .toString(), 5000, null);

            JSONObject result = new JSONObject(response.c);
            // The reply must carry a true OK flag and a non-null object. Otherwise an exception is
            // thrown, its message is stored in error and shown to the user.
            if (!result.optBoolean(ApiClient.OK_VALUE))
                throw new Exception("Não foi possivel verificar informações do objeto.");
            remotePedido = result.optJSONObject(ApiClient.OBJECT_KEY);
            if (remotePedido == null)
                throw new Exception("O pedido não existe remoto.");

            DatabaseHelper dbHelper = DatabaseHelper.getDefaultInstance();
            // The local order is matched on the remote object's idpedido field, not on orderId.
            SalesOrder pedido = dbHelper.loadOrderByWebId(remotePedido.optInt("idpedido"));
            if (pedido == null) throw new Exception("Pedido nao existe");

            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();

            try {
                // prepara LookupCache
                LookupCache.getInstance();
                LookupCache.instance.companyRef = PdfShareUtils.getCurrentUsuario();
                LookupCache.instance.profileRef = CompanyProfile.current();
                LookupCache.instance.database = dbHelper;

                // exporta pedido do remoto pra o coletor
                writableDatabase.beginTransaction();

                i0_2 importador = new i0_2(0);
                importador.d = CompanyProfile.current();
                importador.c = writableDatabase;
                importador.b = dbHelper;
                importador.a = this.fullSync;
                importador.e(pedido, this.remotePedido);

                // Salesperson is reloaded inside the transaction, so an exception here also rolls
                // back the import.
                Salesperson.reset();
                Salesperson.load();

                writableDatabase.setTransactionSuccessful();
                succeeded = Boolean.TRUE;
            } finally {
                // endTransaction commits only if setTransactionSuccessful was reached; otherwise
                // every change from the import is rolled back.
                writableDatabase.endTransaction();
            }
        } catch (Exception ex) {
            this.error = ex;
            ex.printStackTrace();
            succeeded = Boolean.FALSE;
        }
        return succeeded;
    }

    @Override
    public final void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        owner.actionMode.finish();
        Fragment fragment = owner.fragment;
        // result is unboxed here; doInBackground always returns TRUE or FALSE, never null.
        if (result) {
            Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.processo_finalizado_com_sucesso), Toast.LENGTH_LONG).show();
        } else {
            String message = Job.describeError(this.error);
            PdfShareUtils.showMessage(fragment.getActivity(), message);
        }
    }
}
