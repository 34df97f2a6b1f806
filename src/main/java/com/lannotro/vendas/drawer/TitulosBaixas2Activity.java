/*
 * Lists the payments (settlements) of titles for the current user and shows their paid total. The
 * list can be narrowed to one company, order or document passed in the intent. LoadTitulosTask
 * builds and runs the query off the UI thread, loads each settlement with its account, title and
 * company, and then refills the adapter. Each row can delete its payment, which reverts it and
 * reloads the list, or print a receipt, and the menu prints every listed row through a background
 * job.
 */
package com.lannotro.vendas.drawer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.db.DatabaseHelper;
import app.db.Settlement;
import app.finan.handlers.AccountGroups;
import app.report.BackgroundJob;
import androidx.appcompat.widget.u2_2;
import app.util.FileConstants;
import app.util.AppUtils;
import app.engine.StringUtils;
import app.util.SqlBuilder;

import app.ui4.TituloBaixaAdapter;

import callbacks.ObjectListener;
import app.adapter.TituloListener;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class TitulosBaixas2Activity extends AppCompatActivity implements TituloListener {
   public static final int DEFAULT_FLAGS = 0;

   /**
    * The activity is passed as the listener, so the row buttons call back into onTituloOpened and
    * onTituloChanged.
    */
   public TituloBaixaAdapter adapter;
   public ListView listView;
   public TextView emptyText;
   public TextView totalValorView;
   /**
    * This shows the sum of amountPaid over the loaded settlements.
    */
   public TextView totalPaidText;

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.titulos_baixas_2_activity);
      adapter = new TituloBaixaAdapter(this, (TituloListener) this);
      listView = findViewById(R.id.lvTitulosBaixas);
      emptyText = findViewById(R.id.txt_titulos_baixa_no_data);
      totalValorView = findViewById(R.id.txt_vlr_total);
      totalPaidText = findViewById(R.id.txt_vlr_total_pago);
      listView.setAdapter(adapter);

      // Each id stays 0 unless its extra is present, and 0 leaves that filter out of the query.
      Bundle args = getIntent().getExtras();
      if (args != null) {
         if (args.containsKey("nome")) nome = args.getString("nome", "");
         if (args.containsKey("idempresa")) empresaId = args.getLong("idempresa", 0);
         if (args.containsKey("idpedido")) pedidoId = args.getLong("idpedido", 0);
         if (args.containsKey("iddocto")) doctoId = args.getLong("iddocto", 0);
      }
      final LoadTitulosTask task = new LoadTitulosTask();
      task.execute();
   }

   /**
    * These are set from the intent in onCreate, and a value above 0 adds a condition to the query.
    */
   public long doctoId = 0, empresaId = 0, pedidoId = 0;
   public String nome = "";
   /**
    * This is cleared on every load and receives the intent's nome when an id filter applies.
    */
   public HashMap<String, String> filters = new HashMap<>();

   public final class LoadTitulosTask extends AsyncTask<Void, Void, Object> {
      /**
       * Written in doInBackground and read in onPostExecute, this stays 0 when the query returns
       * no rows.
       */
      public double total;
      /**
       * Each task instance starts with an empty list, so every reload builds a fresh set of rows.
       */
      public final ArrayList<Settlement> items = new ArrayList<>();

      public LoadTitulosTask() {
         super();
      }

      @Override
      public final Object doInBackground(Void... params) {
         Context ctx = getApplicationContext();
         DatabaseHelper dbHelper	= DatabaseHelper.getInstance(ctx);
          filters.clear();
          String andWheres = "";
          // Each branch replaces andWheres instead of appending to it, so when several ids are set
          // only the last one applies: doctoId over pedidoId over empresaId. For example,
          // idempresa 5 together with idpedido 9 filters by order 9 only.
          if (empresaId  > 0) {
             andWheres = String.format(Locale.US, " and b.idempresa = '%d' \n", empresaId);
             filters.put("nome", nome);
          }
          if (pedidoId  > 0) {
             andWheres = String.format(Locale.US, " and b.idpedido = '%d' \n", pedidoId);
             filters.put("nome", nome);
          }

          if (doctoId  > 0) {
             andWheres = String.format(Locale.US, " and b.iddocto = '%d' \n", doctoId);
             filters.put("nome", nome);
          }

          // The query selects only ids, and each settlement is then loaded through the helper. The
          // inner join on empresas drops any settlement whose title has no matching company row.
          String sql = SqlBuilder.concat("", " select\n", "\tt.idtitulo,\n", "\tb.idbaixa,\n", "\tt.idempresa\n");
          sql = SqlBuilder.concat(sql, " from\n", "\ttitulos_baixas b\n", "\tjoin titulos t on b.idtitulo = t.idtitulo\n",
                  "\tjoin empresas e on t.idempresa = e.idempresa\n");
          // Rows are ordered by payment date converted to Unix seconds, and the user id is the
          // only bound parameter.
          sql = SqlBuilder.concat(sql, " where \n", " t.idusuario = ? \n", andWheres, " order by strftime('%s', b.dt_baixa)");

          final String args = String.valueOf(AppUtils.getLastTransmitId(TitulosBaixas2Activity.this));
          final SQLiteDatabase db = dbHelper.getReadableDatabase();
          final Cursor dados = db.rawQuery(sql, new String[]{ args });

          BigDecimal currentSum = BigDecimal.ZERO;
          // With no rows, items stays empty and total stays 0.
          if (dados.moveToFirst()) {
             do {
                long bid	= dados.getLong(dados.getColumnIndex("idbaixa"));
                Settlement baixa = dbHelper.findTituloBaixa(bid);
                baixa.account        	= dbHelper.findConta(baixa.accountRef);
                items.add(baixa);
                // BigDecimal.valueOf takes each double's decimal string form, which keeps the sum
                // free of extra binary fractions before it is turned back into a double.
                currentSum = currentSum.add(BigDecimal.valueOf(baixa.amountPaid));
             } while (dados.moveToNext());
             total = currentSum.doubleValue();
             // Titles and their companies are resolved in a second pass once every settlement is
             // loaded. cashier takes the company of the settlement's title.
             for (Settlement baixa : items) {
                baixa.titleRef = dbHelper.loadTitle(baixa.chargeId);
                // This needs titleRef from the line above, since the title's company becomes the
                // cashier.
                baixa.cashier = dbHelper.getEmpresa(baixa.titleRef.companyId);
             }
          }
          dados.close();

          return null;
      }

      @Override
      public final void onPostExecute(Object result) {
         // Clearing and then refilling makes each reload replace everything shown, including a row
         // already removed after a delete.
         adapter.clear();
         adapter.addAll(items);
         // The empty label appears only when no settlement was loaded.
         boolean isEmpty = items.size() == 0;
         emptyText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
         totalPaidText.setText(AppUtils.formatCurrency(total));
         adapter.notifyDataSetInvalidated();
         super.onPostExecute((Void) result);
      }
   }

   @Override
   public final boolean onCreateOptionsMenu(Menu menu) {
      super.onCreateOptionsMenu(menu);
      final MenuInflater inflater = getMenuInflater();
      inflater.inflate(R.menu.menu_titulos_baixas_2, menu);
      return true;
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      int id = item.getItemId();

      // The adapter's rows are copied in display order, so the print job receives exactly what is
      // listed.
      if (id == R.id.action_imprimir_titulos_baixas_2) {
         final ArrayList<Settlement> content = new ArrayList<Settlement>();
         for (int i = 0; i < adapter.getCount(); i++) {
            content.add((Settlement) adapter.getItem(i));
         }
         try {
            // If creating the temp file throws, the outer catch prints the trace and the print job
            // is not started.
            File.createTempFile(FileConstants.tmpSuffix, FileConstants.pdfDot, AppUtils.getSharedDir());
            try {
               final BackgroundJob task = new BackgroundJob(this, this, content);
               task.execute();
               System.gc();
            } catch (Exception e) {
               Log.d("error", e.toString());
            }
         } catch (Exception e) { e.printStackTrace(); }
      }
      return true;
   }

   /**
    * Shows a confirmation dialog, and only OK touches the database. It reverts the payment,
    * deletes the settlement, and then calls back with the same settlement object.
    */
   public static void confirmDelete(final Activity activity, final Settlement baixa, final ObjectListener callback) {
      new AlertDialog.Builder(activity)
              .setTitle(VMApp.getResText(R.string.excluir_pagamento))
              .setMessage(activity.getString(R.string.deseja_apagar_este_pagamento))
              .setPositiveButton(activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                 @Override
                 public final void onClick(DialogInterface dialog, int which) {
                    DatabaseHelper helper = DatabaseHelper.getInstance(activity.getApplicationContext());
                    // The revert runs before the delete and takes the settlement id.
                    StringUtils.revertPayment(baixa.settlementId, helper);
                    helper.deleteBaixa(baixa);
                    // callback may be null, and Cancel closes the dialog without calling it.
                    if (callback != null) callback.onComplete(baixa);
                 }
              })
              .setNegativeButton(android.R.string.cancel, null)
              .show();
   }

   /** The row's delete button (TituloBaixaAdapter mode 0). */
   @Override
   public final void onTituloOpened(Settlement settlement) {
      confirmDelete(this, settlement, new ObjectListener() {
         @Override
         public final void onComplete(Object selected) {
            // The row is dropped from the adapter at once; the query then runs again for the paid
            // total and the empty label.
            adapter.remove((Settlement) selected);
            new LoadTitulosTask().execute();
            // The default account group is also reloaded after the delete.
            AccountGroups.reloadDefaultGroup();
         }
      });
   }

   /** The row's print-receipt button (TituloBaixaAdapter mode 0). */
   @Override
   public final void onTituloChanged(Settlement settlement) {
      ArrayList<Long> ids = new ArrayList<>();
      ids.add(settlement.settlementId);
      // Receipt printing takes a list of settlement ids, and here the list holds just this one.
      new u2_2(this, ids).s();
   }
}
