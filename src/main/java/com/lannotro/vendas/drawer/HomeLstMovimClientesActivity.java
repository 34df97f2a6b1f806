/*
 * Lists the customers' orders in an EmpresaAdapter and filters them by the search text, waiting on
 * a countdown so that each keystroke does not run a new filter at once. A popup menu works on the
 * selected order. It can start background tasks, open date-range filter dialogs, or open the order
 * viewer. Results that come back through onActivityResult either save new GPS coordinates for a
 * row or pass an order id on to PermissionUtils. NavigationSheet packs its arguments into one
 * ItemLine and sets it as the tag of four buttons that share a single click listener.
 */
package com.lannotro.vendas.drawer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SearchView;

import app.dialog.DialogHolder;
import app.report.ActionCountDownTimer;
import app.report.BackgroundJobTask;
import app.report.FinishOnBackCallback;
import app.report.InstallmentReportTask;
import app.report.ItensLoadTask;
import app.report.MultiActionClickListener;
import app.report.MultiListener;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import app.permission.PermissionUtils;

import app.sales.callback.CallbackDispatcher2;
import app.sales.callback.DispatchCallback;

import app.ui.EmpresaAdapter;
import app.ui.SearchFilter;

import java.util.Date;

import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import app.db.DatabaseHelper;
import app.db.ItemLine;
import app.db.OrderEntry;
import app.db.SiteAccess;

public class HomeLstMovimClientesActivity extends VMAppCompatActivity implements SearchView.OnQueryTextListener, PopupMenu.OnMenuItemClickListener {

   public final MultiActionClickListener clickHandler   = new MultiActionClickListener(this, 11);

   public ListView                       listView;
   public EmpresaAdapter                 adapter;
   public static final int               DEFAULT_CODE   = 0;
   /**
    * Request code used by popup cases 5 and 6, so that onActivityResult can spot results from the
    * order viewer and forward their "idpedido".
    */
   private final static int              REQ_VISUALIZAR = 456;
   /**
    * Must be set before a group-200 popup item is handled; while it is null, onMenuItemClick
    * returns false for that group.
    */
   public OrderEntry                     selectedItem;
   /**
    * The pending search countdown; it is replaced on each text change after the previous one is
    * cancelled.
    */
   public ActionCountDownTimer           timer;
   /**
    * Read once in onCreate from the "PERM_VISUALIZAR_LUCRO" permission.
    */
   public boolean                        showProfit;
   public NavigationSheet sheet;

   /**
    * Null data returns early, even for RESULT_OK; only RESULT_OK results are acted on.
    */
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (data == null)
         return;
      if (resultCode == Activity.RESULT_OK) {
         // A 5005 result must carry a positive ID and nonzero GPS_LAT and GPS_LNG, so a coordinate
         // of exactly 0 is ignored. For example, ID 12, lat -23.5, lng -46.6 and POS 3 updates the
         // row at position 3.
         if (requestCode == 5005) {
            double lat = data.getDoubleExtra("GPS_LAT", 0);
            double lng = data.getDoubleExtra("GPS_LNG", 0);
            long id = data.getLongExtra("ID", 0);
            int pos = data.getIntExtra("POS", 0);
            if (id > 0 && lat != 0 && lng != 0) {
               // POS defaults to 0 when the extra is missing, so the first row becomes the target.
               OrderEntry liEmp = (OrderEntry) adapter.getItem(pos);
               if (liEmp != null) {
                  // Latitude goes into paidAmount and longitude into changeAmount of the in-memory
                  // entry. The database row keyed by ID is then updated, and invalidateViews
                  // redraws the rows without reloading the adapter.
                  liEmp.paidAmount = lat;
                  liEmp.changeAmount = lng;
                  DatabaseHelper.getInstance(this).updateGps(lat, lng, id);
                  listView.invalidateViews();
               }
            }
         }
         if (requestCode == REQ_VISUALIZAR) {
            // A missing "idpedido" reads as 0 and is skipped.
            long referrerId = data.getLongExtra("idpedido", 0);
            if (referrerId > 0) {
               PermissionUtils.handleOrderResult(this, referrerId);
            }
         }
      }

   }

   /**
    * Runs an InstallmentReportTask. Any exception while creating or starting it is logged under
    * the "error" tag instead of reaching the caller.
    */
   public static void startReport(long orderId, Activity context, String date, Date initialDate, Date finalDate) {
      try {
         new InstallmentReportTask(orderId, context, date, initialDate, finalDate).execute();
         System.gc();
      } catch (Exception e) {
         Log.d("error", e.toString());
      }
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.home_lst_movim_clientes_activity);

		/* aparece a setinha para voltar para a activity anterior */
      if (getSupportActionBar() != null)
         getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getOnBackPressedDispatcher().addCallback(this, new FinishOnBackCallback(this, 9));
      showProfit = SiteAccess.checkPermission("PERM_VISUALIZAR_LUCRO");
      this.listView = (ListView) findViewById(R.id.lvMovClientes);
      // The adapter must be attached before onQueryTextSubmit("") below, because that call filters
      // this adapter to fill the list at first display.
      this.adapter = new EmpresaAdapter(this, new MultiListener(this, 6));
      this.listView.setAdapter(adapter);
      // habilita o filtro de texto da lista
      listView.setTextFilterEnabled(true);
      // Runs the filter with an empty query to load the list at start.
      onQueryTextSubmit("");
   }

   public boolean onCreateOptionsMenu(Menu menu) {
      super.onCreateOptionsMenu(menu);
      getMenuInflater().inflate(R.menu.menu_lst_empresas_mov, menu);
      // The menu resource must define R.id.search with a SearchView as its action view, or this
      // lookup and cast fail.
      SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
      String pClientes = VMApp.currentApp.getString(R.string.digite_o_nome);
      searchView.setQueryHint(pClientes);
      searchView.setOnQueryTextListener(this);
      return true;
   }

   public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == R.id.action_add_homescreen) {
         final Context context = this.getApplicationContext();
         final Activity ac = this;
         String tit = VMApp.currentApp.getString(R.string.acompanh_clientes);
         // The home-screen shortcut is added only when the title string is not empty.
         if (!TextUtils.isEmpty(tit)) {
            SalesUtils.addShortcut(context, ac, R.drawable.shortcut_acompanha_clientes, "acompanha_clientes_pinned", tit, null);
         }
      }
      // Finishes the activity, then still falls through to the superclass handler.
      if (item.getItemId() == android.R.id.home) {
         finish();
      }
      return super.onOptionsItemSelected(item);
   }

   /**
    * Group 100 treats the item id itself as an order id and opens the order screen. Group 200 runs
    * actions 0 to 6 on selectedItem. Group-200 cases return true, while the group-100 path and
    * unknown ids end up returning false.
    */
   public boolean onMenuItemClick(MenuItem item) {
      if (item.getGroupId() == 100) {
         // The menu item id is an int widened to long, so group-100 order ids are limited to the
         // int range.
         long idpedido = (long) item.getItemId();
         Intent intent = PdfShareUtils.createPedidoIntent(this);
         intent.putExtra("idpedido", idpedido);
         startActivityForResult(intent, 1);
      }
      if (item.getGroupId() == 200) {
         if (selectedItem == null) {
            return false;
         }
         // liEmp holds the order id of the selected row, not a customer.
         long liEmp = selectedItem.idOrder; // id do pedido

         switch (item.getItemId()) {
            case 0:
               try {
                  new ItensLoadTask(this, this, liEmp).execute();
                  System.gc();
               } catch (Exception e) {
                  Log.d("error", e.toString());
               }
               return true;

            case 1:
               try {
                  // Cases 1 and 2 start the same BackgroundJobTask and differ only in the last
                  // argument (2 here, 1 below).
                  new BackgroundJobTask(this, this, liEmp, 2).execute();
                  System.gc();
               } catch (Exception e) {
                  Log.d("error", e.toString());
               }
               return true;

            case 2:
               try {
                  new BackgroundJobTask(this, this, liEmp, 1).execute();
                  System.gc();
               } catch (Exception e) {
                  Log.d("error", e.toString());
               }
               return true;

            // Cases 3 and 4 open the same kind of filter dialog ending today. Case 3 starts at
            // SalesUtils.defaultStartDate and uses CallbackDispatcher2; case 4 starts twelve
            // months back and uses DispatchCallback.
            case 3:
               /* opcoes para filtrar */
               DialogHolder dialog = new DialogHolder(this, 15);
               String titulo = getString(R.string.filtro);
               ((AlertDialog.Builder) dialog.dialog).setTitle(titulo);
               Date max = new Date();
               Date d = (Date) SalesUtils.defaultStartDate().value;
               dialog.setDateRange(d, max);
               dialog.list = new CallbackDispatcher2(19, this, this);
               dialog.show2();
               return true;

            case 4:
               DialogHolder y2 = new DialogHolder(this, 15);
               String tit2 = getString(R.string.filtro);
               ((AlertDialog.Builder) y2.dialog).setTitle(tit2);
               Date max2 = new Date();
               Date dd = (Date) SalesUtils.startOfMonthsAgo(12).value;
               y2.setDateRange(dd, max2);
               y2.list = new DispatchCallback(19, this, this);
               y2.show2();
               return true;

            case 5:
               /* visualizar pedido */
               long id = selectedItem.idOrder;
               // openPedidoOrLimit may return null; then nothing opens, but the click still counts
               // as handled.
               Intent intent = PdfShareUtils.openPedidoOrLimit(this);
               if (intent != null) {
                  // "P" opens the order as an order, while case 6 passes "O" for a quote; both
                  // send the order id under "idempresa".
                  intent.putExtra("tipo_ped", "P");
                  intent.putExtra("idempresa", id);
                  startActivityForResult(intent, REQ_VISUALIZAR);
               }
               return true;

            case 6:
               /* visualizar orcamento */
               long idor = selectedItem.idOrder;
               Intent intento = PdfShareUtils.openPedidoOrLimit(this);
               if (intento != null) {
                  intento.putExtra("tipo_ped", "O");
                  intento.putExtra("idempresa", idor);
                  startActivityForResult(intento, REQ_VISUALIZAR);
               }
               return true;
         }
      }
      return false;
   }

   /**
    * A simple debounce: at most one countdown is pending, and it always carries the newest text.
    * Returning false leaves the SearchView's default handling in place.
    */
   public boolean onQueryTextChange(String newText) {
      if (timer != null) {
         timer.cancel();
      }
      timer = new ActionCountDownTimer(9, this, newText);
      timer.start();
      return false;
   }

   /**
    * Also called from onCreate with an empty string to fill the list.
    */
   public boolean onQueryTextSubmit(String queryItem) {
      new SearchFilter(adapter, 3).filter(queryItem);
      return false;
   }

   /**
    * The arguments bundle must be present before onCreate. clickListener must be assigned before
    * the view is created, otherwise the four buttons get no listener.
    */
   public static class NavigationSheet extends BottomSheetDialogFragment {

      public int position;
      public long companyId;
      public double gpsLat;
      public double gpsLng;
      public String companyName;
      public View.OnClickListener clickListener;

      /**
       * Missing keys read as 0 or null; a null arguments bundle fails here.
       */
      public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         this.gpsLat = getArguments().getDouble("gps_lat");
         this.gpsLng = getArguments().getDouble("gps_lng");
         this.companyId = getArguments().getLong("idempresa");
         this.companyName = getArguments().getString("nome");
         this.position = getArguments().getInt("POS");
      }

      public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         View v = inflater.inflate(R.layout.activity_clientes_navegacao_sheet, container, false);
         // The ItemLine carries the sheet's data: unitValue holds the latitude, totalValue the
         // longitude, itemId the company id, description the name, and quantityCount the list
         // position. The zero assignments are overwritten just below.
         ItemLine item = new ItemLine();
         item.itemId = 0;
         item.description = "";
         item.unitValue = 0;
         item.totalValue = 0;
         item.unitValue = this.gpsLat;
         item.totalValue = this.gpsLng;
         item.itemId = this.companyId;
         item.description = this.companyName;
         item.quantityCount = this.position;
         View navegarAteLocal = v.findViewById(R.id.btn_navegar_ate_local);
         View navegarVerNoMapa = v.findViewById(R.id.btn_navegar_ver_no_mapa);
         View navegarStreetView = v.findViewById(R.id.btn_navegar_ver_streetview);
         View navegarRedefinir = v.findViewById(R.id.btn_navegar_redefinir);
         // All four buttons share one ItemLine tag, so the shared listener reads the same target
         // whichever button is tapped.
         navegarAteLocal.setTag(item);
         navegarVerNoMapa.setTag(item);
         navegarStreetView.setTag(item);
         navegarRedefinir.setTag(item);
         navegarAteLocal.setOnClickListener(this.clickListener);
         navegarVerNoMapa.setOnClickListener(this.clickListener);
         navegarStreetView.setOnClickListener(this.clickListener);
         navegarRedefinir.setOnClickListener(this.clickListener);

         return v;
      }
   }

}
