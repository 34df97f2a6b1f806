/*
 * Lists products in a RowAdapter2 with search, removable filter buttons in a FlowLayout, a saved
 * sort order and printing of the shown rows. reloadList rebuilds the filters map from the panel
 * buttons and then starts an AsyncWorkTask given this activity. The search text, filters map and
 * order fields are kept as public fields on the activity, and they are set before each task
 * starts. The sort order is read from preferences in onCreate and again before the sort dialog
 * opens.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;


import app.adapter.RowAdapter2;

import app.report.AsyncWorkTask;
import app.report.BackgroundJob;
import app.report.DialogClickHandler;
import app.report.DismissDialogListener;
import app.report.FinishOnBackCallback;
import app.report.ListItemClickListener2;
import app.report.NecessCompraMenuListener;
import app.report.SortClickListener;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.pedido.FlowLayout;
import com.lannotro.vendas.pedido.MenuButtonView;

import app.home.HomeMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import app.db.Discount;
import app.db.SiteAccess;

public class HomeLstNecessCompraFragment extends VMAppCompatActivity implements SearchView.OnQueryTextListener {

    public static final int REQUEST_CODE = 0;

   public RowAdapter2     adapter;
   public ListView                       listView;
   public FlowLayout              	  filterPanel;
   public static final int               DEFAULT_CODE     = 0;
   /**
    * Loaded from the "#prod_ordem_necess_compra" preference; passed to the sort dialog as the
    * current choice.
    */
   public int                            orderColumn;
   public int                            orderDirection;
   /**
    * The submitted search text; filtering is true only when it is not empty.
    */
   public String                         query            = "";
   public boolean                        filtering        = false;
   /**
    * Cleared and refilled on every reloadList. Keys are the buttons' hint texts, plus an end-date
    * key for date ranges.
    */
   public final HashMap<String, Object>  filters          = new HashMap();
   public boolean showProfit;

   /**
    * Only filterListener2 is attached in the shown code, to the first panel button in onCreate.
    */
   public final NecessCompraMenuListener filterListener2 = new NecessCompraMenuListener(this, 2);

   public final NecessCompraMenuListener filterListener3 = new NecessCompraMenuListener(this, 3);

   public final NecessCompraMenuListener filterListener4 = new NecessCompraMenuListener(this, 4);

   public final NecessCompraMenuListener filterListener5 = new NecessCompraMenuListener(this, 5);

   public final NecessCompraMenuListener filterListener0 = new NecessCompraMenuListener(this, 0);

   public final NecessCompraMenuListener filterListener1 = new NecessCompraMenuListener(this, 1);

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.home_lst_necess_compra_activity);

		/* aparece a setinha para voltar para a activity anterior */
      if (getSupportActionBar() != null)
         getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getOnBackPressedDispatcher().addCallback(this, new FinishOnBackCallback(this, 10));
      filterPanel = (FlowLayout) findViewById(R.id.flowPanel);
      // The panel is empty at this point, so this button gets the filter icon and sits at index 0,
      // which reloadList skips.
      MenuButtonView btn12 = createFilterButton();
      String btn13 = getString(R.string.filtrar);
      btn12.button.setText(btn13);
      btn12.inflateMenu(R.menu.popup_add_filtro_necess_compra);
      btn12.listener = filterListener2;
      showProfit = SiteAccess.checkPermission("PERM_VISUALIZAR_LUCRO");
      this.adapter = new RowAdapter2(this, 14, (byte) 0);
      this.listView = (ListView) findViewById(R.id.lvInventario);
      this.listView.setAdapter(adapter);
      this.listView.setOnItemClickListener(new ListItemClickListener2(this, 6));

      // Saved sort preferences are read before the first reloadList, so the first load already
      // uses them.
      this.orderColumn = PdfShareUtils.getPreferenceIntFrom(this, "#prod_ordem_necess_compra");
      this.orderDirection = PdfShareUtils.getPreferenceIntFrom(this, "#prod_direcao_necess_compra");
      reloadList();
   }

   public boolean onCreateOptionsMenu(Menu menu) {
      super.onCreateOptionsMenu(menu);
      getMenuInflater().inflate(R.menu.menu_lst_necess_compra, menu);
      SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
      String pClientes = VMApp.currentApp.getString(R.string.produto_ou_codigo);
      searchView.setQueryHint(pClientes);
      searchView.setOnQueryTextListener(this);
      SalesUtils.adjustSearchViewWidth(searchView);
      return true;
   }

   public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {

			/* abre o editor de layout do relatorio */
         case R.id.action_design_report_invent:
            final Context context = getApplicationContext();
            final Intent intent = new Intent(context, DesignReportActivity.class);
            intent.putExtra("report_code", "2");
            startActivity(intent);
            break;

         /* gera o relatorio com os itens da lista em um arquivo temporario */
         case R.id.action_imprimir_necess_compra:
            // Copies the rows the adapter currently holds, cast to Discount, so the report covers
            // exactly the filtered list on screen.
            ArrayList items2 = new ArrayList();
            for (int i = 0; i < adapter.getCount(); i++) {
               Discount o2 = (Discount) adapter.getItem(i);
               items2.add(o2);
            }
            try {
               // The temporary file is created in PdfShareUtils.getSharedDir; a failure here is
               // printed and no report runs.
               File file2 = File.createTempFile(Constants.TEMP_FILE_PREFIX, Constants.TEMP_FILE_SUFFIX, PdfShareUtils.getSharedDir());
               try {
                  new BackgroundJob(this, file2, items2).execute();
                  System.gc();
               } catch (Exception e) {
                  e.toString();
                  int blueColor = PdfShareUtils.blueColor;
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
            break;

         // Returns true at once, unlike the other cases, which fall through to the superclass.
         case android.R.id.home:
            finish();
            return true;

         case R.id.action_ordenar_necess_compras:
            // Reloaded before the dialog so it shows the latest saved order.
            this.orderColumn = PdfShareUtils.getPreferenceIntFrom(this, "#prod_ordem_necess_compra");
            this.orderDirection = PdfShareUtils.getPreferenceIntFrom(this, "#prod_direcao_necess_compra");
            // Option order is code, description, brand, stock.
            String[] ordmList = {VMApp.currentApp.getString(R.string.codigo), VMApp.currentApp.getString(R.string.descricao),
                  VMApp.currentApp.getString(R.string.marca),
                  VMApp.currentApp.getString(R.string.Estoque)};
            HomeMenu dialog2 = new HomeMenu(this, ordmList, orderColumn, orderDirection);
            String itm2 = VMApp.currentApp.getString(R.string.ordenacao);
            ((AlertDialog.Builder) dialog2.extra).setTitle(itm2);
            dialog2.primary = new SortClickListener(this, 2);
            dialog2.showMultiChoiceDialog();
            break;
      }
      return super.onOptionsItemSelected(item);
   }

   /**
    * Any text change clears the stored query and sets filtering to false before reloading, so the
    * list shows unfiltered until the text is submitted.
    */
   public boolean onQueryTextChange(String newText) {
      query = "";
      filtering = query.length() > 0;
      reloadList();
      return false;
   }

   /**
    * For example, submitting "abc" stores it and sets filtering to true; submitting "" sets it
    * back to false.
    */
   public boolean onQueryTextSubmit(String query) {
      this.query = query;
      filtering = query.length() > 0;
      reloadList();
      return false;
   }

   /**
    * The first button added to an empty panel gets the filter icon; later ones get the overflow
    * icon. Each is appended at the end of the panel.
    */
   public MenuButtonView createFilterButton() {
      MenuButtonView btn = new MenuButtonView(this);
      btn.setImageResurce(filterPanel.getChildCount() == 0 ? getResources().getDrawable(R.drawable.img_filtro) : getResources().getDrawable(R.drawable.menu_overflow));
      filterPanel.addView(btn);
      return btn;
   }

   /**
    * Starts at index 1 so the main filter button is left out. Buttons with an empty subtitle are
    * skipped, and values pass through SalesUtils.escapeSqlString.
    */
   public void reloadList() {
      filters.clear();
      for (int i = 1; i < filterPanel.getChildCount(); i++) {
         MenuButtonView btn = (MenuButtonView) filterPanel.getChildAt(i);
         String value = btn.getSubtitleText();
         if (!value.equals("")) {
				/* verifica se tem que limitar o filtro entre duas datas */
            filters.put(btn.getHintText(), SalesUtils.escapeSqlString(value));
            // Start-date buttons hinted DT_PEDIDO_INI or DT_ENTREGA_INI add a second entry under
            // their value text, holding the end date from the detail text. So one range button
            // yields two keys.
            if ("DT_PEDIDO_INI".equals(btn.getHintText()) || "DT_ENTREGA_INI".equals(btn.getHintText())) {
               String endDateStr = btn.getDetailText();
               filters.put(btn.getValueText(), endDateStr);
            }
         }
      }
      // A new task starts on every call, including each text change and each submit.
      new AsyncWorkTask(this).execute();
   }

   /**
    * Asks for a filter value in a plain text field titled with the button's text. OK hands the
    * field and the button to DialogClickHandler; Cancel only dismisses the dialog.
    */
   public void showFilterEditDialog(MenuButtonView btn) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(btn.getButtonText());
      final EditText input = new EditText(this);
      builder.setView(input);
      builder.setPositiveButton(getString(android.R.string.ok), new DialogClickHandler(this, 15, input, btn));
      builder.setNegativeButton(getString(android.R.string.cancel), new DismissDialogListener(19));
      builder.show();
   }
}
