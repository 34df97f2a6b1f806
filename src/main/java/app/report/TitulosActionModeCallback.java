/*
 * Drives multi-select on the titles list. Creating the action mode turns on the adapter's
 * multi-select and stores the mode on the fragment. Checking rows adds or removes titles keyed by
 * titleId, and destroying the mode turns multi-select off. Menu actions work on the adapter's
 * selected map: select all, change account, print, and settle a batch. The selection count is
 * shown as the mode title after each change.
 */
package app.report;

import android.app.AlertDialog;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.Toast;

import app.db.PaymentTitle;
import app.engine.ActionDialog;
import app.finan.handlers.AccountGroups;
import app.sales.callback.CallbackDispatcher2;
import app.sales.callback.MultiPurposeHolder;
import app.tips.AppHelper;
import app.ui2.PdfShareUtils;
import app.ui4.SelectableArrayAdapter;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstTitulosFragment;
import com.lannotro.vendas.drawer.HomeReceitasDespesasActivity;

import java.util.ArrayList;
import java.util.Collection;

public final class TitulosActionModeCallback implements AbsListView.MultiChoiceModeListener {
   /**
    * Set only in onItemCheckedStateChanged. The change-account action uses it as the context for
    * its toast and its account picker.
    */
   public HomeLstTitulosFragment lastFragment;
   public final HomeLstTitulosFragment fragment;

   public TitulosActionModeCallback(HomeLstTitulosFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
      int itemId = item.getItemId();
      HomeLstTitulosFragment fragment = this.fragment;
      if (itemId == R.id.action_select_all) {
         // Every non-null row is added to the selection, keyed by its titleId.
         for (int i = 0; i < fragment.adapter.getCount(); i++) {
            PaymentTitle title = (PaymentTitle) fragment.adapter.getItem(i);
            if (title != null) {
               fragment.adapter.addItem(title.titleId, title);
            }
         }

         mode.setTitle(VMApp.getPluralString(R.plurals.qtde_itens, fragment.adapter.selected.size(),
               fragment.adapter.selected.size()));
      }

      if (item.getItemId() == R.id.action_trocar_conta) {
         TitulosRefreshCallback callback = new TitulosRefreshCallback(this, 0);
         // When no account passes the filter, a toast is shown and the callback still runs with
         // null. Otherwise the picker calls back through the dispatcher.
         ArrayList accounts = AccountGroups.filterContas(fragment.groupFilter.getAllContas(), 1, 0);
         if (accounts.size() == 0) {
            Toast.makeText(this.lastFragment, VMApp.currentApp.getString(R.string.conta_invalida), Toast.LENGTH_LONG).show();
            callback.onValue(null);
         } else {
            HomeReceitasDespesasActivity.showSelecionarConta(this.lastFragment, accounts, null,
                  new CallbackDispatcher2(20, this, callback));
         }

         return true;
      }

      if (item.getItemId() == R.id.action_mode_imprimir_titulos) {
         SelectableArrayAdapter adapter = fragment.adapter;
         // The selected titles are copied into a new list before being handed to the print dialog
         // of type 127.
         ArrayList selectedTitles = new ArrayList<>();
         selectedTitles.addAll(adapter.selected.values());
         ActionDialog dialog = new ActionDialog(fragment, new SpreadsheetHandler(fragment, selectedTitles, fragment, 6));
         dialog.type = 127;
         dialog.show();
      }

      if (item.getItemId() == R.id.action_baixar_lote) {
         TitulosRefreshCallback callback = new TitulosRefreshCallback(this, 1);
         SelectableArrayAdapter adapter = fragment.adapter;
         if (adapter != null) {
            Collection selectedTitles = adapter.selected.values();
            // An empty selection only shows a message. Otherwise a payment dialog sized to the
            // selection count is built with the callback above, then titled and shown.
            if (selectedTitles.size() == 0) {
               PdfShareUtils.showMessage(fragment, VMApp.currentApp.getString(R.string.nenhum_lancamento_selecionado));
            } else {
               AppHelper helper = new AppHelper(fragment, selectedTitles.size(),
                     new MultiPurposeHolder(fragment, fragment, selectedTitles, callback, 6));
               String title = VMApp.currentApp.getString(R.string.pagamento);
               ((AlertDialog) helper.context).setTitle(title);
               ((AlertDialog) helper.context).show();
            }
         }

         return true;
      }

      // Returning false leaves the click to other handlers. The select-all action also ends here.
      return false;
   }

   @Override
   public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
      mode.getMenuInflater().inflate(R.menu.menu_action_mode_titulos, menu);
      HomeLstTitulosFragment fragment = this.fragment;
      fragment.adapter.setMultiSelect(true);
      fragment.actionMode = mode;
      return true;
   }

   @Override
   public final void onDestroyActionMode(ActionMode mode) {
      this.fragment.adapter.setMultiSelect(false);
   }

   @Override
   public final void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
      HomeLstTitulosFragment fragment = this.fragment;
      this.lastFragment = fragment;
      PaymentTitle titulo = (PaymentTitle) fragment.adapter.getItem(position);
      if (titulo == null) {
         return;
      }

      fragment.adapter.setItemSelected(titulo, titulo.titleId, checked);
      mode.setTitle(VMApp.getPluralString(R.plurals.qtde_itens, fragment.adapter.selected.size(),
            fragment.adapter.selected.size()));
   }

   @Override
   public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
      // Returns false because the menu is not changed when the mode is refreshed.
      return false;
   }

}
