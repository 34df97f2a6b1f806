/*
 * Lists recent financial entries for an account group, with search by description. A bottom sheet
 * on each row lets the user move the entry to another account or delete it. loadLancamentos runs
 * the query on a new thread using presenter and query, then replaces the adapter contents on the
 * UI thread. A row tap builds a LancamentoSheet whose two buttons share one RowClickListener bound
 * to that entry, and after a move or a delete the list is reloaded and the default account group
 * refreshed.
 */
package com.lannotro.vendas.drawer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;

import java.util.ArrayList;

import app.db.DatabaseHelper;
import app.db.Transaction2;
import app.finan.handlers.AccountGroups;
import app.ui.CustomListAdapter;
import app.adapter.ValueCallback;
import app.ui2.FinanceQuery;

public class UltimosLancamentosActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
   public static final int DEFAULT_FLAGS = 0;

   /**
    * Built once in onCreate from the grupo extra, this is used by every load and by the account
    * picker.
    */
   public AccountGroups presenter;
   public ListView listView;
   public CustomListAdapter adapter;
   /**
    * This is the search text for each load. It stays empty until a query is submitted and goes
    * back to empty when the search view closes.
    */
   public String query = "";

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.ultimos_lancamentos_activity);
      
      Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
	  this.setSupportActionBar(toolbar);
	  
      Bundle args = getIntent().getExtras();
      String grupo = "";
      // grupo is read only when the navmode extra is present; otherwise the empty group is used.
      if (args != null && args.containsKey("navmode")) {
         grupo = args.getString("grupo", "");
      }
      listView = (ListView)findViewById(R.id.lv);
      // Nested scrolling is enabled so the list can scroll together with a scrolling parent
      // layout.
      androidx.core.view.ViewCompat.setNestedScrollingEnabled(listView, true);
      adapter = new CustomListAdapter(this, 14);

      listView.setAdapter(adapter);
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override public final void onItemClick(AdapterView<?> parent, View view, int position, long index) {
            final Transaction2 lan = (Transaction2)parent.getItemAtPosition(position);
            // A tap on a position with no entry does nothing.
            if (lan == null) return;
            final RowClickListener rowListener = new RowClickListener(lan);
            final LancamentoSheet sheet = new LancamentoSheet();
            sheet.listener = rowListener;
            // The sheet is kept in a field so that RowClickListener can dismiss it when a button
            // is pressed.
            bottomSheet = sheet;
            bottomSheet.show(getSupportFragmentManager(), bottomSheet.I);
         }
      });
      presenter = new AccountGroups(grupo);
      // The first load runs with the empty query.
      loadLancamentos();
   }

   @Override
   public final boolean onCreateOptionsMenu(Menu menu) {
      super.onCreateOptionsMenu(menu);
      final MenuInflater inflater = getMenuInflater();
      inflater.inflate(R.menu.menu_ultimos_lancamentos, menu);
      final MenuItem mi = menu.findItem(R.id.search);
      SearchView v = (SearchView) mi.getActionView();
      v.setQueryHint(VMApp.getResText(R.string.descricao));
      v.setOnQueryTextListener(this);
      v.setOnCloseListener(new SearchView.OnCloseListener() {
         @Override
         public final boolean onClose() {
            query = "";
            loadLancamentos();
            // Returning false lets the SearchView also carry out its default close behaviour.
            return false;
         }
      });
      return true;
   }

   @Override
   public final boolean onQueryTextSubmit(String param) {
      query = param;
      loadLancamentos();
      // Returning false lets the SearchView perform its default submit action.
      return false;
   }

   @Override
   public final boolean onQueryTextChange(String param) {
      // Typing alone does not reload the list; only submitting does.
      return false;
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      final int id = item.getItemId();

      return true;
   }

   /**
    * This holds the sheet most recently shown and is replaced on each row tap.
    */
   public LancamentoSheet bottomSheet;
   public final class RowClickListener implements View.OnClickListener {
      public Transaction2  item;

      public RowClickListener(Transaction2 item) {
         this.item = item;
      }

      @Override
      public final void onClick(View v) {
         final UltimosLancamentosActivity activity = UltimosLancamentosActivity.this;
         // The sheet is dismissed before anything else, so it closes even when the entry is null
         // or the button id is not handled.
         bottomSheet.dismiss();
         final Transaction2 lan = item;
         if (lan == null) return;
         final int id = v.getId();

         switch (id) {
            case R.id.btn_lanan_mover:
               // The picker is given presenter and a starting account looked up by the entry's
               // companyId.
               HomeReceitasDespesasActivity.showContaPicker(activity, presenter, DatabaseHelper.getInstance(activity).findConta(lan.companyId), new ValueCallback() {
                  @Override
                  public final void onValue(Object oConta) {
                     // This runs only after an account has been picked. The move's own callback
                     // then reloads the list, refreshes the default group and names the
                     // destination account.
                     HomeReceitasDespesasActivity.moverLancamentoParaConta(activity, (Conta)oConta, lan, new ValueCallback() {
                        @Override
                        public final void onValue(Object param) {
                           loadLancamentos();
                           AccountGroups.reloadDefaultGroup();
                           Toast.makeText(activity, VMApp.getFormattedText(R.string.lancamento_movido_para, ((Conta)oConta).nome), Toast.LENGTH_LONG).show();
                        }
                     });
                  }
               });
               break;

            case R.id.btn_lanc_excluir:
               HomeReceitasDespesasActivity.excluirLancamento(activity, lan, new ValueCallback() {
                  @Override
                  public final void onValue(Object param) {
                     // The entry leaves the adapter at once, and the reload below replaces the
                     // whole list when its thread finishes.
                     adapter.remove(lan);
                     adapter.notifyDataSetChanged();
                     AccountGroups.reloadDefaultGroup();
                     loadLancamentos();
                  }
               });
               break;

            default:
               break;
         }

      }
   }

   /**
    * Each call starts its own thread, and presenter and query are read when that thread runs.
    * Overlapping calls each replace the list, so the last one to finish decides what is shown. An
    * exception is printed and leaves the list as it was.
    */
   public final void loadLancamentos() {
      new Thread(new Runnable() {
         @Override
         public final void run() {
            try {
               DatabaseHelper dbhelper = DatabaseHelper.getInstance(getApplicationContext());
               final ArrayList lancamentos = FinanceQuery.getRecentEntries(dbhelper, presenter, query);
               runOnUiThread(new Runnable() {
                  @Override
                  public final void run() {
                     // Clearing and adding together on the UI thread means the list always shows
                     // one complete result set.
                     adapter.clear();
                     adapter.addAll(lancamentos);
                     adapter.notifyDataSetInvalidated();
                  }
               });
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }).start();
   }

   public static class LancamentoSheet extends BottomSheetDialogFragment {
      /**
       * This must be assigned before the sheet's view is created, because onCreateView attaches it
       * to both buttons.
       */
      public RowClickListener listener;

      @Override
      public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         View v = inflater.inflate(R.layout.activity_ultimos_lancamentos_row_sheet, container, false);

         // Both action buttons share one listener, which tells them apart by view id.
         final int[] ids = {
                 R.id.btn_lanan_mover,
                 R.id.btn_lanc_excluir,
         };
         for (int id : ids) {
            v.findViewById(id).setOnClickListener(listener);
         }
         return v;
      }
   }


}
