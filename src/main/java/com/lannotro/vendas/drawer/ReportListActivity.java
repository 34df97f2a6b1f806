/*
 * Lists the report configurations of the current user and profile, and opens the report designer
 * for a tapped row. A background task first gives each built-in report config a registry row,
 * adding empty rows for missing ones. It then reads all REPORT_CONFIG rows and hands them to the
 * adapter on the UI thread. Each row's nome becomes the item value sent as report_code, and its
 * descricao becomes the key.
 */
package com.lannotro.vendas.drawer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.lannotro.vendas.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db.DatabaseHelper;
import app.db.ReportConfig;
import app.db.SettingsCache;

import app.adapter.RowAdapter2;

import app.util.AppUtils;

public class ReportListActivity extends AppCompatActivity {

   /**
    * This is filled by LoadReportsTask.onPostExecute once the background query has finished.
    */
   public RowAdapter2 adapter;

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.report_list_activity);

      adapter = new RowAdapter2(this, 7);
      ListView lv = findViewById(R.id.lvReportList);
      lv.setAdapter(adapter);
      lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override public final void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
            SettingsCache item = (SettingsCache) adapter.getItem(pos);
            // The handler returns without navigating when the adapter gives no item for the
            // position.
            if (item == null) return;
            Context ctx = getApplicationContext();
            Intent intent = new Intent(ctx, DesignReportActivity.class);
            // value holds the registry row's nome column, as read in doInBackground.
            intent.putExtra("report_code", item.value);
            startActivity(intent);
         }
      });
      LoadReportsTask task = new LoadReportsTask(this);
      task.execute();
   }


   public final class LoadReportsTask extends AsyncTask<Void, Void, Object> {
      public Activity activity;

      public LoadReportsTask(Activity activity) {
         super();
         this.activity = activity;
      }

      @Override
      public final Object doInBackground(Void... params) {
         // The last transmit id serves as the user id, both for the lookup and for the inserts
         // below.
         long lastTransmitId = AppUtils.getLastTransmitId(activity);
         DatabaseHelper dbhelper = DatabaseHelper.getInstance(activity);
         HashMap items = dbhelper.loadRegistros(lastTransmitId, "REPORT_CONFIG");
         // coloca os padrões para relatórios não encontrados
         final Map<String, ReportConfig> levelsByCode = new HashMap<String, ReportConfig>();
         // These are the five built-in configs, and their keys are the codes checked against the
         // stored rows. If two configs shared a key, the map would keep only one of them.
         ReportConfig[] configs = {new ReportConfig(0), new ReportConfig(1), new ReportConfig(3), new ReportConfig(4), new ReportConfig(2)};
         for (int i = 0; i < configs.length; i++) {
            levelsByCode.put(configs[i].getKey(), configs[i]);
         }
         for (Map.Entry<String, ReportConfig> entry : levelsByCode.entrySet()) {
            // Only keys that are missing get written, with a null value, so stored configs stay
            // untouched.
            if (!items.containsKey(entry.getKey())) {
               String key = entry.getKey();
               dbhelper.saveUserRegistry(lastTransmitId, key, null, "REPORT_CONFIG");
            }
         }
         final SQLiteDatabase db = dbhelper.getReadableDatabase();
         List<SettingsCache> ret = new ArrayList<SettingsCache>();
         // The query runs after the inserts, so newly added default rows also appear. Rows are
         // filtered by tag, user and the helper's current profile.
         Cursor aCursor = db.rawQuery("SELECT nome, valor, descricao, tag, idusuario, idperfil FROM registros where tag = ? and idusuario = ? and idperfil = ?",
                 new String[]{"REPORT_CONFIG", String.valueOf(lastTransmitId), String.valueOf(dbhelper.profileId)});
         if (aCursor != null) {
            if (aCursor.moveToFirst()) {
               do {
                  SettingsCache aReport = new SettingsCache();
                  aCursor.getLong(aCursor.getColumnIndex("idusuario"));
                  aCursor.getLong(aCursor.getColumnIndex("idperfil"));
                  String aNome = aCursor.getString(aCursor.getColumnIndex("nome"));
                  // Null columns become empty strings, so value and key are never null for the
                  // adapter or for the intent extra.
                  if (aNome == null) aNome = "";
                  aReport.value = aNome;
                  String aDescricao = aCursor.getString(aCursor.getColumnIndex("descricao"));
                  if (aDescricao == null) aDescricao = "";
                  aReport.key = aDescricao;
                  aCursor.getString(aCursor.getColumnIndex("tag"));
                  ret.add(aReport);
               } while (aCursor.moveToNext());
            }
            aCursor.close();
         }
         return ret;
      }

      @Override
      public final void onPostExecute(Object result) {
         // This runs on the UI thread, where result is the list built in doInBackground.
         List<SettingsCache> items = (List<SettingsCache>) result;
         if (items != null) adapter.addAll(items);
      }
   }

}
