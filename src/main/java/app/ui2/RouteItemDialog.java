/*
 * Serves three roles chosen by constructor, reusing the same untyped fields for each. Built from a
 * DatabaseHelper, the fields hold HashMaps that act as per-id read-through caches for the five
 * getters, each loading from the helper on the first request for an id. Built for a route item, it
 * creates a non-cancelable OK/Cancel AlertDialog and fills the title, description, and planned and
 * done date and time fields from the record. Built with a ResultListener, it prepares a
 * full-screen company search dialog whose radio buttons choose the search field, and show()
 * restores the saved choice and displays it. Calling a method meant for another role fails on its
 * casts, because the same field then holds a different type.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.text.InputFilter;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.adapter.CheckedChangeDispatcher;
import app.adapter.RecordCallback;
import app.adapter.ResultListener;

import app.db.Company;
import app.db.DatabaseHelper;
import app.db.OrderRecord;
import app.db.PriceTable;
import app.db.Product;
import app.db.SalesOrder;
import app.db.Salesperson;

import app.finan.handlers.ActionClickListener2;

import app.ui.CompanyListAdapter;
import app.ui.SearchFilter;

import app.ui3.DateTimeDialogClickListener;
import app.ui3.DebounceTextWatcher;
import app.ui3.TimeInputFilter;

import com.lannotro.vendas.R;
import com.lannotro.vendas.dlg.DateDisplayPicker;
import com.lannotro.vendas.drawer.HomeLstRotasItensActivity;

import java.util.Date;
import java.util.HashMap;

public final class RouteItemDialog {

   public Object source;
   public Object searchField;
   public Object dialog;
   public Object adapter;
   public Object cnpjRadio;
   public Object fantasyRadio;
   public Object descriptionRadio;
   public Object cityRadio;
   public Object referenceRadio;
   public Object phoneRadio;
   public Object addressRadio;
   /** The payment methods already read, by id. */
   public Object orderView;

   /**
    * Loads and caches a sales order by id; when the database has none it returns null and caches
    * nothing, so the next call queries again. The long id is autoboxed into a Long key.
    */
   public SalesOrder getRouteItem(long id) {
      HashMap m = (HashMap) this.referenceRadio;
      if (!m.containsKey(id)) {
         SalesOrder p = ((DatabaseHelper) this.source).loadOrder(id, null);
         if (p == null) {
            return null;
         }

         m.put(id, p);
      }

      return (SalesOrder) m.get(id);
   }

   public Company getCustomer(long id) {
      // Unlike getRouteItem, a company missing from the database yields a new empty Company
      // instead of null; that placeholder is not cached, so each call for that id queries again.
      // addressRadio is the Company cache in this role.
      HashMap m = (HashMap) this.addressRadio;
      Company p = null;
      if (!m.containsKey(id)) {
         Company r = ((DatabaseHelper) this.source).getEmpresa(id);
         if (r == null) {
            return new Company();
         }

         m.put(id, r);
      }

      p = (Company) m.get(id);
      if (p == null) {
         p = new Company();
      }

      return p;
   }

   public Product getOrder(long id) {
      // Same read-through pattern as getCustomer, cached in cityRadio and loaded with loadProduto.
      HashMap m = (HashMap) this.cityRadio;
      Product p = null;
      if (!m.containsKey(id)) {
         Product r = ((DatabaseHelper) this.source).loadProduto(id);
         if (r == null) {
            return new Product();
         }

         m.put(id, r);
      }

      p = (Product) m.get(id);
      if (p == null) {
         p = new Product();
      }

      return p;
   }

   public PriceTable getAddress(long id) {
      // Same read-through pattern as getCustomer, cached in fantasyRadio and loaded with
      // getPriceTable.
      HashMap m = (HashMap) this.fantasyRadio;
      PriceTable p = null;
      if (!m.containsKey(id)) {
         PriceTable r = ((DatabaseHelper) this.source).getPriceTable(id);
         if (r == null) {
            return new PriceTable();
         }

         m.put(id, r);
      }

      p = (PriceTable) m.get(id);
      if (p == null) {
         p = new PriceTable();
      }

      return p;
   }

   public Salesperson getContact(long id) {
      // Same read-through pattern as getCustomer, cached in cnpjRadio and loaded with
      // findVendedor.
      HashMap m = (HashMap) this.cnpjRadio;
      Salesperson p = null;
      if (!m.containsKey(id)) {
         Salesperson r = ((DatabaseHelper) this.source).findVendedor(id);
         if (r == null) {
            return new Salesperson();
         }

         m.put(id, r);
      }

      p = (Salesperson) m.get(id);
      if (p == null) {
         p = new Salesperson();
      }

      return p;
   }

   public void show() {
      // Requires the search-dialog constructor, since adapter, dialog and the radio fields are
      // cast to those widgets.
      CompanyListAdapter listAdapter = (CompanyListAdapter) this.adapter;
      // Calling getClass() throws NullPointerException right away if the adapter is missing.
      listAdapter.getClass();
      // Runs a kind-2 SearchFilter with an empty query before the dialog appears.
      new SearchFilter(listAdapter, 2).filter("");
      Dialog searchDialog = (Dialog) this.dialog;
      searchDialog.findViewById(R.id.btnClear).setOnClickListener(new ActionClickListener2(this, 27));
      boolean alwaysTrue = true;
      boolean checked;
      // The saved search type is copied into PdfShareUtils.pageHeight and mapped to radios: 1
      // descriptionRadio, 2 fantasyRadio, 3 cnpjRadio, 4 phoneRadio, 5 addressRadio, 6 cityRadio,
      // 7 referenceRadio; any other value leaves every radio unchecked.
      PdfShareUtils.pageHeight = PdfShareUtils.getTipoBuscaCliente();
      if (PdfShareUtils.pageHeight == 1) {
         checked = true;
      } else {
         checked = false;
      }

      CompoundButton radio = (RadioButton) this.descriptionRadio;
      radio.setChecked(checked);
      boolean selected;
      if (PdfShareUtils.pageHeight == 2) {
         selected = true;
      } else {
         selected = false;
      }

      radio = (RadioButton) this.fantasyRadio;
      radio.setChecked(selected);
      if (PdfShareUtils.pageHeight == 5) {
         selected = true;
      } else {
         selected = false;
      }

      radio = (RadioButton) this.addressRadio;
      radio.setChecked(selected);
      if (PdfShareUtils.pageHeight == 3) {
         selected = true;
      } else {
         selected = false;
      }

      radio = (RadioButton) this.cnpjRadio;
      radio.setChecked(selected);
      if (PdfShareUtils.pageHeight == 6) {
         selected = true;
      } else {
         selected = false;
      }

      radio = (RadioButton) this.cityRadio;
      radio.setChecked(selected);
      if (PdfShareUtils.pageHeight == 7) {
         selected = true;
      } else {
         selected = false;
      }

      radio = (RadioButton) this.referenceRadio;
      radio.setChecked(selected);
      boolean phoneSelected;
      if (PdfShareUtils.pageHeight == 4) {
         phoneSelected = alwaysTrue;
      } else {
         phoneSelected = false;
      }

      radio = (RadioButton) this.phoneRadio;
      radio.setChecked(phoneSelected);
      radio = (RadioButton) this.descriptionRadio;
      // The CheckedChangeDispatcher in source is shared by all seven radios and attached only
      // after each has its state, so restoring the saved type does not fire it.
      CheckedChangeDispatcher listener = (CheckedChangeDispatcher) this.source;
      radio.setOnCheckedChangeListener(listener);
      ((RadioButton) this.fantasyRadio).setOnCheckedChangeListener(listener);
      ((RadioButton) this.cnpjRadio).setOnCheckedChangeListener(listener);
      ((RadioButton) this.addressRadio).setOnCheckedChangeListener(listener);
      ((RadioButton) this.cityRadio).setOnCheckedChangeListener(listener);
      ((RadioButton) this.referenceRadio).setOnCheckedChangeListener(listener);
      ((RadioButton) this.phoneRadio).setOnCheckedChangeListener(listener);
      searchDialog.show();
   }

   /**
    * Cache role: every field gets its own HashMap, and source keeps the helper that the getters
    * load from.
    */
   public RouteItemDialog(DatabaseHelper helper) {
      this.adapter = new HashMap();
      this.descriptionRadio = new HashMap();
      this.fantasyRadio = new HashMap();
      this.addressRadio = new HashMap();
      this.cnpjRadio = new HashMap();
      this.cityRadio = new HashMap();
      this.referenceRadio = new HashMap();
      this.phoneRadio = new HashMap();
      this.searchField = new HashMap();
      this.dialog = new HashMap();
      this.orderView = new HashMap();
      this.source = helper;
   }

   public RouteItemDialog() {
   }

   /**
    * Route item role: OK and Cancel get no listeners here, and setCancelable(false) stops back and
    * outside touches from closing it; adapter and source hold DateTimeDialogClickListener kinds 0
    * and 1, phoneRadio holds the record and searchField the callback.
    */
   public RouteItemDialog(HomeLstRotasItensActivity activity, OrderRecord record, RecordCallback callback) {
      this.adapter = new DateTimeDialogClickListener(this, 0);
      this.source = new DateTimeDialogClickListener(this, 1);
      TimeInputFilter timeFilter = new TimeInputFilter();
      this.phoneRadio = record;
      this.searchField = callback;
      AlertDialog alert = new AlertDialog.Builder(activity)
         .setPositiveButton(android.R.string.ok, null)
         .setNegativeButton(android.R.string.cancel, null)
         .setCancelable(false)
         .create();
      this.dialog = alert;
      View view = activity.getLayoutInflater().inflate(R.layout.dialog_edicao_rota_item, null);
      alert.setView(view);
      if (alert.getWindow() != null) {
         // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width and a height that fits the
         // content; the null check skips this when no window exists.
         alert.getWindow().setLayout(-1, -2);
      }

      TextView titleEdit = (EditText)view.findViewById(R.id.edt_tit_item_dialog);
      this.descriptionRadio = titleEdit;
      TextView descEdit = (EditText)view.findViewById(R.id.edt_desc_item_dialog);
      this.fantasyRadio = descEdit;
      DateDisplayPicker plannedDate = (DateDisplayPicker)view.findViewById(R.id.txt_dt_previsto);
      this.addressRadio = plannedDate;
      TextView plannedTime = (EditText)view.findViewById(R.id.txt_hh_previsto);
      this.cnpjRadio = plannedTime;
      // A single TimeInputFilter instance filters both time fields.
      plannedTime.setFilters(new InputFilter[]{timeFilter});
      DateDisplayPicker doneDate = (DateDisplayPicker)view.findViewById(R.id.txt_dt_realizado);
      this.cityRadio = doneDate;
      TextView doneTime = (EditText)view.findViewById(R.id.txt_hh_realizado);
      this.referenceRadio = doneTime;
      doneTime.setFilters(new InputFilter[]{timeFilter});
      titleEdit.setText(record.title);
      descEdit.setText(record.description);
      plannedDate.setDate((Date) record.scheduledAt.value, activity);
      // Times use the 24-hour HH:mm pattern, so a quarter past two in the afternoon shows as
      // 14:15.
      plannedTime.setText(DateFormat.format("HH:mm", (Date) record.scheduledAt.value).toString());
      // The done date and time are filled only when record.completedAt is not empty; otherwise they
      // stay blank.
      if (!record.completedAt.isEmpty()) {
         doneDate.setDate((Date) record.completedAt.value, activity);
         doneTime.setText(DateFormat.format("HH:mm", (Date) record.completedAt.value).toString());
      }
   }

   public RouteItemDialog(Activity activity, ResultListener listener) {
      // Company search role: the debounce watcher for the search field and the kind-24
      // CheckedChangeDispatcher in source are built first, both bound to this object.
      DebounceTextWatcher watcher = new DebounceTextWatcher(this, 0);
      this.source = new CheckedChangeDispatcher(this, 24);
      Dialog searchDialog = new Dialog(activity);
      this.dialog = searchDialog;
      // Feature 1 is Window.FEATURE_NO_TITLE and has to be requested before setContentView;
      // touches outside do not close the dialog.
      searchDialog.requestWindowFeature(1);
      searchDialog.setCanceledOnTouchOutside(false);
      searchDialog.setContentView(R.layout.buscar_empresas_dialog);
      if (searchDialog.getWindow() != null) {
         // -1 by -1 fills the screen, and soft input mode 5 asks for the keyboard to be shown when
         // the dialog opens.
         searchDialog.getWindow().setLayout(-1, -1);
         searchDialog.getWindow().setSoftInputMode(5);
      }

      ListView listView = (ListView)searchDialog.findViewById(R.id.lvBuscaEmpres);
      CompanyListAdapter listAdapter = new CompanyListAdapter(activity, 0);
      this.adapter = listAdapter;
      listView.setAdapter(listAdapter);
      TextView searchEdit = (EditText)searchDialog.findViewById(R.id.txt_busca_empresa);
      this.searchField = searchEdit;
      searchEdit.addTextChangedListener(watcher);
      this.descriptionRadio = (RadioButton) searchDialog.findViewById(R.id.rbDesc);
      this.fantasyRadio = (RadioButton) searchDialog.findViewById(R.id.rbFanEmpr);
      this.addressRadio = (RadioButton) searchDialog.findViewById(R.id.rbEnderecoEmpr);
      this.cnpjRadio = (RadioButton) searchDialog.findViewById(R.id.rbCNPJCPF);
      this.cityRadio = (RadioButton) searchDialog.findViewById(R.id.rbCidadeEmpr);
      this.referenceRadio = (RadioButton) searchDialog.findViewById(R.id.rbReferEmpr);
      this.phoneRadio = (RadioButton) searchDialog.findViewById(R.id.rbFoneEmpr);
      // Item clicks go to a kind-7 handler holding this object and the ResultListener.
      listView.setOnItemClickListener(new androidx.appcompat.app.ListItemClickHandlers(7, this, listener));
   }
}
