/*
 * Builds printable reports, text and JSON exports for sales orders and customers. The same class
 * also acts as a menu-item group, a share-option dialog host, a change tracker and an edit handle
 * for two file caches, depending on the kind fixed by its constructor. Constructors store their
 * inputs in the untyped host, data and target fields, and methods cast them back to the types
 * their kind expects, so a method called on an instance of the wrong kind can fail with a
 * ClassCastException. Report kinds 1 and 2 write rows into a DataStream through buildReport, which
 * runs the title, header, customer, body and summary steps in that order. Kind 4 assembles order,
 * item, title and customer JSON into a file, while the cache kinds guard their state with the
 * owning store's lock.
 */
package app.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.menutoolbar.MenuItemData;
import com.lannotro.vendas.menutoolbar.MenuToolbarItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import okio.Okio;
import okio.Sink;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.StreamWriterCallback;
import app.adapter.ValueCallback;
import cache.CacheEntry;
import cache.CacheSink;
import cache.CacheStore;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Installment;
import app.db.License;
import app.db.OrderItem2;
import app.db.PaymentMethod;
import app.db.PaymentTerms;
import app.db.PaymentTitle;
import app.db.Product;
import app.db.SalesOrder;
import app.engine.DataStream;
import files.FileCache;
import files.FileEntry;
import app.print.AmountLine;
import app.print.BlankLine;
import app.print.Celula;
import app.print.PrintRow;
import app.ui.PedidoSaver;
import app.sql.SqlUtils;
import app.ui3.DialogClickHandler2;
import app.ui3.ReportLoadTask;
import app.ui2.Constants;
import app.ui2.DateValue;
import app.ui2.LengthLimitedJson;
import app.ui2.PdfShareUtils;

/**
 * Implements ValueCallback for the order-save result handled in onValue and StreamWriterCallback
 * for delivering generated bytes in writeTo; the other public methods are called directly on an
 * instance of the matching kind.
 */
public final class ReportBuilder4 implements ValueCallback, StreamWriterCallback {
   // Selects which role this instance plays; the fields below are used differently per kind.
   public final int kind;
   /**
    * Holds the activity, view container, report title or type code, database helper, cache entry
    * or counter array, depending on the kind.
    */
   public Object host;
   /**
    * Holds the report source, the installment groups, the sales order, the menu item list, a
    * company, or the per-slot written flags, depending on the kind.
    */
   public Object data;
   /**
    * Holds the DataStream that rows are written to, the output file, a context, the dialog click
    * handler, the cache store or the result array, depending on the kind.
    */
   public Object target;
   /**
    * Means a blocked licence in the report kinds, value hiding in the exports, a new order in kind
    * 5, the own-company sheet for buildCustomerSheet, a pending change in the tracker, and an
    * already finished editor for kind 8.
    */
   public boolean flag;

   /**
    * Menu-group constructor (kind 3): starts with an empty item list and keeps the context that
    * renderMenu uses to create each item view.
    */
   public ReportBuilder4(Context context) {
      this.kind = 3;
      this.data = new ArrayList<>();
      this.target = context;
   }

   /**
    * Reads the company, flag and activity stored on the builder and starts a background
    * ReportLoadTask with them and the index. The builder itself is passed as the task's callback,
    * so data must already hold a Company and host an Activity before this is called.
    */
   public static void startReportLoad(ReportBuilder4 builder, int index) {
      Company company = (Company) builder.data;
      boolean flag = builder.flag;
      Activity activity = (Activity) builder.host;
      new ReportLoadTask(activity, company, index, flag, builder).execute(new Void[0]);
   }

   /**
    * Loads the customer by id and copies its columns into a LengthLimitedJson under the export
    * field names, with maxLengths assigned from Company.defaultFields() before the first put. A
    * JSONException is only logged, so the returned object may hold just the fields put before the
    * failure.
    */
   public static LengthLimitedJson customerToJson(long companyId, DatabaseHelper db) {
      Company company = db.getEmpresa(companyId);
      LengthLimitedJson json = new LengthLimitedJson();
      try {
         json.maxLengths = Company.defaultFields();
         json.put("referencia", company.sidEmpresa);
         json.put("idperfil", company.idPerfil);
         json.put("nome", company.name);
         json.put("nome_fantasia", company.tradeName);
         json.put("tipo_doc", company.docType);
         json.put("cnpj_cpf", company.cnpjCpf);
         json.put("inscricao_est", company.stateRegistration);
         json.put("fone", company.phone);
         json.put("fone2", company.phone2);
         json.put("fax", company.fax);
         json.put("idendereco", company.idEndereco);
         json.put("cep", company.zipCode);
         json.put("endereco", company.address);
         json.put("bairro", company.neighborhood);
         json.put("nro_endereco", company.addressNumber);
         json.put("complemento", company.complement);
         json.put("idcidade", company.idCidade);
         json.put("ds_cidade", company.cityName);
         json.put("iduf", company.stateCode);
         json.put("idcontato_comprador", company.idContatoComprador);
         json.put("email_comprador", company.buyerEmail);
         json.put("fone_comprador", company.buyerPhone);
         json.put("contato_comprador", company.buyerContact);
         json.put("obs", company.notes);
         json.put("obs_financeiras", company.financialNotes);
         json.put("email", company.email);
         json.put("end_web", company.website);
         json.put("skype", company.skype);
         json.put("facebook", company.facebook);
         json.put("bloqueado", company.blocked);
         json.put("msg_alerta", company.alertMessage);
         json.put("tipo_emp", company.companyType);
         json.put("tipo_emp_for", company.companyTypeSupplier);
         json.put("tipo_emp_tra", company.companyTypeCarrier);
         json.put("tipo_emp_vend", company.companyTypeSeller);
         json.put("tipo_emp_func", company.companyTypeEmployee);
         json.put("gps_lat", company.gpsLat);
         json.put("gps_lng", company.gpsLng);
         json.put("ativo", company.activeFlag);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return json;
   }

   /**
    * Builds a Company from the current CompanyProfile so the user's own business can be shown on
    * the same sheet as a customer. Setting flag to true makes buildCustomerSheet use the
    * own-company title and leave out the birthday line and the buyer block.
    */
   public void loadOwnCompany() {
      int color = PdfShareUtils.blueColor;
      CompanyProfile profile = CompanyProfile.current();
      Company company = new Company();
      company.name = profile.name;
      company.tradeName = profile.tradeName;
      company.cnpjCpf = profile.taxId;
      company.docType = profile.docType;
      company.stateRegistration = profile.stateRegistration;
      company.phone = profile.phone;
      company.phone2 = profile.phone2;
      company.email = profile.email;
      company.website = profile.website;
      company.skype = profile.skype;
      company.facebook = profile.facebook;
      company.zipCode = profile.postalCode;
      company.address = profile.address;
      company.addressNumber = profile.addressNumber;
      company.complement = profile.addressComplement;
      company.neighborhood = profile.district;
      company.cityName = profile.city;
      company.stateCode = profile.stateId;
      company.notes = profile.notes;
      this.data = company;
      this.flag = true;
   }

   /**
    * Binds the builder to a toolbar container, whose ll_container child renderMenu later fills,
    * and stores the flag passed in.
    */
   public void attachView(ViewGroup container, boolean flag) {
      this.host = container;
      container.findViewById(R.id.ll_container);
      this.flag = flag;
      ((ViewGroup) this.host).getVisibility();
   }

   /**
    * Shows a single-choice dialog with five delivery options read from string resources, at
    * indices 0 to 4. The preselected index comes from a preference keyed by the activity's local
    * class name and parsed to an int. The chosen option goes to the DialogClickHandler2 held in
    * target, so this only works on the kind 9 instance.
    */
   public void showShareOptions(String title) {
      String[] options = {VMApp.currentApp.getString(R.string.visualiar_pdf), VMApp.currentApp.getString(R.string.impressora_bluetooth),
            VMApp.currentApp.getString(R.string.enviar_como_texto), VMApp.currentApp.getString(R.string.enviar_como_pdf),
            VMApp.currentApp.getString(R.string.enviar_como_imagem)};
      Activity activity = (Activity) this.host;
      AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
      dialog.setSingleChoiceItems(options, PdfShareUtils.parseInt(PdfShareUtils.getPreferenceString(activity, activity.getLocalClassName())), (DialogClickHandler2) this.target);
      dialog.setNegativeButton(android.R.string.cancel, null);
      dialog.setTitle(title);
      dialog.show();
   }

   /**
    * Writes the generated bytes to a temporary file in the shared directory and then dispatches on
    * option. Option 0 opens the file through a chooser. Option 1 emails it with a subject
    * formatted from the profile's user name. Any other value writes a second temporary file with
    * the same bytes and sends that to the converter, titled with the company name returned by
    * fantasyOrName. A failure while writing the first file ends the method without any dispatch.
    */
   @Override
   public void writeTo(ByteArrayOutputStream stream, int option) {
      File file;
      try {
         file = File.createTempFile(VMApp.currentApp.getString(R.string.dados), Constants.fileExtension, PdfShareUtils.getSharedDir());
         try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(stream.toByteArray());
         }
         // This branch returns inside the try, so only options other than 0 reach the activity
         // cast below.
         if (option == 0) {
            String mimeType = Constants.mimeType;
            PdfShareUtils.openPdfWithChooser(file, mimeType, mimeType, null);
            return;
         }
      } catch (Exception e) {
         e.printStackTrace();
         return;
      }
      // host must hold an Activity here; for options 1 and above an exception in the email or
      // converter step is logged and the method simply ends.
      Activity activity = (Activity) this.host;
      if (option == 1) {
         try {
            PdfShareUtils.shareFileByEmail(activity, file, String.format(VMApp.currentApp.getString(R.string.dados_s), CompanyProfile.current().userName), new String[0], "");
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else {
         try {
            File converted = File.createTempFile(VMApp.currentApp.getString(R.string.dados), Constants.fileExtension, PdfShareUtils.getSharedDir());
            try (FileOutputStream out = new FileOutputStream(converted)) {
               out.write(stream.toByteArray());
            }
            PdfShareUtils.sendToConverter(activity, converted, Constants.mimeType, new String[0], ((Company) this.data).fantasyOrName());
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * Ends an edit without committing. For the cache-store kind (8) it checks, under the store
    * lock, that the edit was not already finished. It reports a failed completion to the store
    * only if this is still the entry's current editor, then marks itself finished. Any other kind
    * delegates to FileCache.completeEdit with success false, without that guard.
    */
   public void abort() {
      switch (this.kind) {
      case 8:
         synchronized ((CacheStore) this.target) {
            if (this.flag) {
               // A finished editor cannot be reused, which limits commit and abort together to one
               // successful call per editor.
               throw new IllegalStateException();
            }
            // If the entry now has another editor, or discard has detached this one, completion is
            // skipped, but this editor is still marked finished below.
            if (((CacheEntry) this.host).editor == this) {
               ((CacheStore) this.target).completeEdit(this, false);
            }
            this.flag = true;
         }
         return;
      default:
         FileCache.completeEdit((FileCache) this.target, this, false);
         return;
      }
   }

   /**
    * Items are unique by id, and the first one added wins. The back-reference is set before
    * adding. The view changes only when renderMenu runs.
    */
   public void addItem(MenuItemData item) {
      ArrayList items = (ArrayList) this.data;
      // A linear scan over the current items; an item whose id is already present is dropped even
      // if its other fields differ.
      for (MenuItemData existing : (ArrayList<MenuItemData>) items) {
         if (existing.id == item.id) {
            return;
         }
      }
      item.itemGroup = this;
      items.add(item);
   }

   /**
    * Same guard as abort for kind 8, but completes with success true. Calling it after abort or
    * after an earlier commit throws IllegalStateException.
    */
   public void commitEdit() {
      synchronized ((CacheStore) this.target) {
         if (this.flag) {
            throw new IllegalStateException();
         }
         if (((CacheEntry) this.host).editor == this) {
            ((CacheStore) this.target).completeEdit(this, true);
         }
         this.flag = true;
      }
   }

   /**
    * Writes the full installment report (kind 2) in this order: title, header and column headings.
    * Then, for each customer, a spacer and an uppercase name row are followed by one row per
    * installment. The count and total summary come last. If any of the first three steps throws,
    * nothing further is written. An exception in the body stops the remaining customers and the
    * summary, leaving the rows written so far in the stream.
    */
   public void buildReport() {
      try {
         buildTitleSection();
         buildHeaderSection();
         buildCustomerSection();
      } catch (Exception e) {
         e.printStackTrace();
         return;
      }
      // This cast needs the kind 2 constructor, which built the map in the order customers first
      // appeared in the installment list.
      LinkedHashMap<Company, List<Installment>> groups = (LinkedHashMap<Company, List<Installment>>) this.data;
      try {
         for (Company company : groups.keySet()) {
            Celula spacer = new Celula();
            DataStream stream = (DataStream) this.target;
            stream.addColumn(spacer);
            new PrintRow(stream).add(new Celula(-1, 1, 0, company.nameOrDefault().toUpperCase(), null));
            for (Installment installment : groups.get(company)) {
               addInstallmentRow(installment);
            }
         }
         buildSummarySection();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * When this is still the entry's editor, deletes each of the store's valueCount files for the
    * entry and then detaches the editor. Delete errors are ignored, so one failed delete does not
    * stop the rest. If another editor owns the entry, nothing is deleted or changed.
    */
   public void discard() {
      CacheEntry entry = (CacheEntry) this.host;
      if (entry.editor == this) {
         int index = 0;
         while (true) {
            CacheStore store = (CacheStore) this.target;
            if (index >= store.valueCount) {
               break;
            }
            try {
               // delete() may throw IOException without declaring it
               if (false) {
                  throw (IOException) null;
               }
               store.fileSystem.delete(entry.files[index]);
            } catch (IOException e) {
            }
            index++;
         }
         // Clearing editor last means the deletes run while the entry is still marked as edited.
         // Afterwards, abort or commit on this instance skip completeEdit because the editor no
         // longer matches.
         entry.editor = null;
      }
   }

   /**
    * Rebuilds the toolbar from scratch: removes every child of ll_container, then adds one
    * MenuToolbarItem per stored item in insertion order, each created with the context from
    * target. attachView must have set host first; otherwise the container lookup fails on a null
    * host.
    */
   public void renderMenu() {
      ArrayList items = (ArrayList) this.data;
      ((ViewGroup) ((ViewGroup) this.host).findViewById(R.id.ll_container)).removeAllViews();
      for (int index = 0; index < items.size(); index++) {
         MenuItemData itemData = (MenuItemData) items.get(index);
         MenuToolbarItem item = new MenuToolbarItem((Context) this.target);
         item.setItemData(itemData);
         ((ViewGroup) ((ViewGroup) this.host).findViewById(R.id.ll_container)).addView(item);
      }
   }

   /**
    * Appends the closing rows of a report. Kind 1 writes the total label with the notice's total,
    * two blank lines, the message filled with the profile's phone and email, and the app name
    * between blank lines. Other kinds print the number of installments across all customers and
    * their summed total, then the app name between blank lines.
    */
   public void buildSummarySection() {
      switch (this.kind) {
      case 1: {
         Celula spacer = new Celula();
         DataStream stream = (DataStream) this.target;
         stream.addColumn(spacer);
         PrintRow totalRow = new PrintRow(stream);
         String totalLabel = VMApp.currentApp.getString(R.string.vl_total);
         totalRow.add(new Celula(5, 1, 0, totalLabel, null));
         // The amount cell receives stream.offset, which both report constructors set to 28, the
         // same position the column headings use for the value heading.
         int offset = stream.offset;
         app.adapter.OrderReport notice = (app.adapter.OrderReport) this.data;
         double total = notice.totalValue();
         totalRow.add(new AmountLine(offset, total, 3, 2, null));
         stream.addColumn(new BlankLine());
         stream.addColumn(new BlankLine());
         PrintRow messageRow = new PrintRow(stream);
         Object[] args = new Object[2];
         // The template receives two arguments in this order: the profile's phone, then its email.
         String template = VMApp.currentApp.getString(R.string.pedimos_que_nos_informe_a_data_da_liquidacao_das_mesmas_pelo_telefone_s_ou_pelo_e_mail_s_para_que_possamos_regularizar_nossos_registros_se_o_pagamento_ja_foi_efetuado_por_favor_aceite_nossos_agradecimentos_e_desconsidere_esta);
         CompanyProfile company = notice.profile;
         args[0] = company.phone;
         args[1] = company.email;
         String message = String.format(template, args);
         messageRow.add(new Celula(0, 1, 0, message, null));
         stream.addColumn(new BlankLine());
         String appName = VMApp.getAppName();
         stream.addColumn(new Celula(0, 2, 0, appName, null));
         stream.addColumn(new BlankLine());
         return;
      }
      default: {
         Celula spacer = new Celula();
         DataStream stream = (DataStream) this.target;
         stream.addColumn(spacer);
         PrintRow totalRow = new PrintRow(stream);
         Locale locale = Locale.US;
         String countTemplate = VMApp.currentApp.getString(R.string.d);
         LinkedHashMap<Company, List<Installment>> groups = (LinkedHashMap<Company, List<Installment>>) this.data;
         // Adds up the list sizes per customer; for example, two customers with 3 and 2
         // installments print a count of 5.
         int count = 0;
         for (Company company : groups.keySet()) {
            count += groups.get(company).size();
         }
         String countText = String.format(locale, countTemplate, Integer.valueOf(count));
         totalRow.add(new Celula(0, 1, 0, countText, null));
         String totalLabel = VMApp.currentApp.getString(R.string.vl_total);
         totalRow.add(new Celula(5, 1, 0, totalLabel, null));
         int offset = stream.offset;
         // BigDecimal.valueOf keeps each double's shortest decimal form, so totals of 0.1 and 0.2
         // add to exactly 0.3 before the conversion back to double. Plain double addition would
         // give 0.30000000000000004.
         BigDecimal total = BigDecimal.ZERO;
         // The map is walked a second time for the sum; both passes follow the same insertion
         // order.
         Iterator<Company> iterator = groups.keySet().iterator();
         while (iterator.hasNext()) {
            for (Installment installment : groups.get(iterator.next())) {
               total = total.add(BigDecimal.valueOf(installment.totalValue));
            }
         }
         double totalValue = total.doubleValue();
         totalRow.add(new AmountLine(offset, totalValue, 3, 2, null));
         stream.addColumn(new BlankLine());
         String appName = VMApp.getAppName();
         stream.addColumn(new Celula(0, 2, 0, appName, null));
         stream.addColumn(new BlankLine());
         return;
      }
      }
   }

   /**
    * Handles the result callback for kind 5; the value argument itself is not read. For a new
    * order, the activity returns RESULT_OK with the order id under "idpedido" and ISNEW true, then
    * finishes. For an existing order the activity just finishes, without setting a result here.
    */
   @Override
   public void onValue(Object value) {
      boolean isNew = this.flag;
      Activity activity = (Activity) this.host;
      if (isNew) {
         Intent intent = new Intent();
         Bundle bundle = new Bundle();
         bundle.putLong("idpedido", ((SalesOrder) this.data).id);
         bundle.putBoolean("ISNEW", true);
         intent.putExtras(bundle);
         activity.setResult(Activity.RESULT_OK, intent);
         activity.finish();
      } else {
         activity.finish();
      }
   }

   /**
    * Kind 1 writes a greeting with the notice's customer name and the open-balance sentence with
    * the total formatted as currency. It then adds an empty row and the installment, due date and
    * balance headings. Other kinds write a customer heading and the number, date and value
    * headings. In both, the first heading uses position 0, the second 10 and the third
    * stream.offset, matching the positions of the body cells.
    */
   public void buildCustomerSection() {
      switch (this.kind) {
      case 1: {
         BlankLine blank = new BlankLine();
         DataStream stream = (DataStream) this.target;
         stream.addColumn(blank);
         PrintRow greetingRow = new PrintRow(stream);
         String greetingTemplate = VMApp.currentApp.getString(R.string.prezado_a_cliente_s);
         Object[] greetingArgs = new Object[1];
         app.adapter.OrderReport notice = (app.adapter.OrderReport) this.data;
         greetingArgs[0] = notice.name;
         String greeting = String.format(greetingTemplate, greetingArgs);
         greetingRow.add(new Celula(0, 1, 0, greeting, null));
         PrintRow balanceRow = new PrintRow(stream);
         Object[] balanceArgs = new Object[1];
         String balanceTemplate = VMApp.currentApp.getString(R.string.consta_em_nosso_sistema_um_saldo_em_aberto_no_valor_de_s_das_parcelas_abaixo_especificadas);
         // The balance figure comes from the same totalValue() that buildSummarySection prints at
         // the end, so the sentence and the total row agree.
         balanceArgs[0] = PdfShareUtils.formatCurrency(notice.totalValue());
         String balance = String.format(balanceTemplate, balanceArgs);
         balanceRow.add(new Celula(0, 1, 0, balance, null));
         new PrintRow(stream);
         PrintRow headerRow = new PrintRow(stream);
         String installmentLabel = VMApp.currentApp.getString(R.string.parcela1);
         headerRow.add(new Celula(0, 1, 0, installmentLabel, null));
         String dueLabel = VMApp.currentApp.getString(R.string.vencimento1);
         headerRow.add(new Celula(10, 1, 0, dueLabel, null));
         int offset = stream.offset;
         String balanceLabel = VMApp.currentApp.getString(R.string.saldo1);
         headerRow.add(new Celula(offset, 3, 0, balanceLabel, null));
         return;
      }
      default: {
         Celula spacer = new Celula();
         DataStream stream = (DataStream) this.target;
         stream.addColumn(spacer);
         PrintRow customerRow = new PrintRow(stream);
         String customerLabel = VMApp.currentApp.getString(R.string.cliente3);
         // -1 is the same first argument used for the customer name rows and the order number
         // cells, so this heading lines up with them.
         customerRow.add(new Celula(-1, 1, 0, customerLabel, null));
         PrintRow headerRow = new PrintRow(stream);
         String numberLabel = VMApp.currentApp.getString(R.string.nro4);
         headerRow.add(new Celula(0, 1, 0, numberLabel, null));
         String dateLabel = VMApp.currentApp.getString(R.string.data1);
         headerRow.add(new Celula(10, 1, 0, dateLabel, null));
         int offset = stream.offset;
         String valueLabel = VMApp.currentApp.getString(R.string.valor3);
         headerRow.add(new Celula(offset, 3, 0, valueLabel, null));
         return;
      }
      }
   }

   /**
    * Both branches run the same steps. They add the report title from host and the business name,
    * both with second argument 2 like the app-name footer. Phone and email lines follow only when
    * those profile fields are non-empty. An exception, for example while reading the profile, is
    * logged and leaves the rows already added.
    */
   public void buildTitleSection() {
      switch (this.kind) {
      case 1: {
         DataStream stream = (DataStream) this.target;
         try {
            VMApp.currentApp.getApplicationContext();
            int color = PdfShareUtils.blueColor;
            CompanyProfile profile = CompanyProfile.current();
            stream.addColumn(new Celula(0, 2, 0, (String) this.host, null));
            stream.addColumn(new Celula(0, 2, 0, profile.name, null));
            if (!TextUtils.isEmpty(profile.phone)) {
               stream.addColumn(new Celula(0, 1, 0, VMApp.currentApp.getString(R.string.fone) + profile.phone, null));
            }
            if (!TextUtils.isEmpty(profile.email)) {
               stream.addColumn(new Celula(0, 1, 0, VMApp.currentApp.getString(R.string.email) + profile.email, null));
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
         return;
      }
      default: {
         DataStream stream = (DataStream) this.target;
         try {
            VMApp.currentApp.getApplicationContext();
            int color = PdfShareUtils.blueColor;
            CompanyProfile profile = CompanyProfile.current();
            stream.addColumn(new Celula(0, 2, 0, (String) this.host, null));
            stream.addColumn(new Celula(0, 2, 0, profile.name, null));
            if (!TextUtils.isEmpty(profile.phone)) {
               stream.addColumn(new Celula(0, 1, 0, VMApp.currentApp.getString(R.string.fone) + profile.phone, null));
            }
            if (!TextUtils.isEmpty(profile.email)) {
               stream.addColumn(new Celula(0, 1, 0, VMApp.currentApp.getString(R.string.email) + profile.email, null));
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
         return;
      }
      }
   }

   /**
    * Adds one line with the current date and time in the dd/MM/yyyy kk:mm:ss pattern. Kind 1
    * appends the text to the date label, while other kinds fill the s_s7 template with the label
    * and the text. If formatting throws, the date text stays empty and the label is still written.
    */
   public void buildHeaderSection() {
      switch (this.kind) {
      case 1:
         try {
            DataStream stream = (DataStream) this.target;
            StringBuilder builder = new StringBuilder().append(VMApp.currentApp.getString(R.string.data2));
            Date date = new Date();
            String dateText = "";
            if (date.getTime() != 0L) {
               try {
                  dateText = DateFormat.format("dd/MM/yyyy kk:mm:ss", date).toString();
               } catch (Exception e) {
               }
            }
            String line = builder.append(dateText).toString();
            stream.addColumn(new Celula(0, 1, 0, line, null));
         } catch (Exception e) {
            e.printStackTrace();
         }
         return;
      default:
         try {
            DataStream stream = (DataStream) this.target;
            String template = VMApp.currentApp.getString(R.string.s_s7);
            String dateLabel = VMApp.currentApp.getString(R.string.data2);
            Date date = new Date();
            String dateText = "";
            if (date.getTime() != 0L) {
               try {
                  dateText = DateFormat.format("dd/MM/yyyy kk:mm:ss", date).toString();
               } catch (Exception e) {
               }
            }
            String line = String.format(template, dateLabel, dateText);
            stream.addColumn(new Celula(0, 1, 0, line, null));
         } catch (Exception e) {
            e.printStackTrace();
         }
         return;
      }
   }

   /**
    * Writes one body row: order number, order date in the dd_mmm resource pattern at position 10,
    * and the installment total at stream.offset. When flag is set, holding License.isBlocked()
    * from the constructor, three rows of the versao_free text follow every row. Exceptions are
    * logged, so a bad installment can leave a partial row while the report goes on.
    */
   public void addInstallmentRow(Installment installment) {
      DataStream stream = (DataStream) this.target;
      try {
         PrintRow row = new PrintRow(stream);
         row.add(new Celula(-1, 1, 0, installment.orderNumber, null));
         row.add(new Celula(10, 1, 0, installment.orderDate.formatPatternAlways(VMApp.currentApp.getString(R.string.dd_mmm)), null));
         row.add(new AmountLine(stream.offset, installment.totalValue, 3, 2, null));
         if (this.flag) {
            for (int line = 0; line < 3; line++) {
               stream.addColumn(new Celula(0, 2, 0, VMApp.currentApp.getString(R.string.versao_free), null));
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Same layout as addInstallmentRow for a PaymentTitle, but it shows the title's number, due
    * date and remaining balance rather than an order total. The same three versao_free rows follow
    * when flag is set.
    */
   public void addTitleRow(PaymentTitle title) {
      DataStream stream = (DataStream) this.target;
      try {
         PrintRow row = new PrintRow(stream);
         row.add(new Celula(-1, 1, 0, title.number, null));
         row.add(new Celula(10, 1, 0, title.dueDate.formatPatternAlways(VMApp.currentApp.getString(R.string.dd_mmm)), null));
         row.add(new AmountLine(stream.offset, title.balance, 3, 2, null));
         if (this.flag) {
            for (int line = 0; line < 3; line++) {
               stream.addColumn(new Celula(0, 2, 0, VMApp.currentApp.getString(R.string.versao_free), null));
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Wraps the stream's text lines in a ``` fence, with the opening fence coming from
    * SqlUtils.fence. Lines are appended exactly as toLines returns them, so any line breaks must
    * already be part of each line.
    */
   public StringBuilder toMarkdownBlock() {
      StringBuilder builder = SqlUtils.fence("```");
      for (String line : ((DataStream) this.target).toLines()) {
         builder.append(line);
      }
      return builder.append("```");
   }

   /**
    * Returns the file for slot 0 of a FileCache entry (kind 10) under the cache lock. It throws
    * IllegalStateException if this is no longer the entry's editor. For a new entry it marks slot
    * 0 as written. It recreates the cache directory if it is missing, so the caller can write to
    * the file directly.
    */
   public File getFile() {
      File file;
      synchronized ((FileCache) this.target) {
         FileEntry entry = (FileEntry) this.host;
         if (entry.editor != this) {
            throw new IllegalStateException();
         }
         if (!entry.complete) {
            ((boolean[]) this.data)[0] = true;
         }
         file = entry.files[0];
         if (!((FileCache) this.target).directory.exists()) {
            ((FileCache) this.target).directory.mkdirs();
         }
      }
      return file;
   }

   /**
    * Kind 4 builds one JSON document holding the user, the order, its items, its payment titles
    * and the customer under a single root key, then writes it to the target file. The root key is
    * added last. A JSONException in any part therefore leaves root empty, and the file is still
    * written, containing only {}.
    */
   public void exportToFile() {
      SalesOrder order = (SalesOrder) this.data;
      DatabaseHelper db = (DatabaseHelper) this.host;
      JSONObject root = new JSONObject();
      JSONObject content = new JSONObject();
      try {
         content.put("usuario", db.getUsuario(order.userId).toJson());
         content.put("pedido", orderToJson(order, db));
         content.put("pedido_itens", orderItemsToJson(order.id, db));
         // titlesToJson returns null when flag is set, and JSONObject.put with a null value
         // removes the key, so the export then has no titles entry at all.
         content.put("titulos", titlesToJson(order.id, db));
         content.put("cliente", customerToJson(order.companyId, db));
         root.put("CatalogoQuard", content);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      try (Writer writer = new FileWriter((File) this.target)) {
         writer.write(root.toString());
         writer.flush();
         writer.close();
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * Picks the PDF report by the type code in host: "1", "3", "5" and any unlisted code use
    * OrderReport(0), "2" uses OrderReport(1), "4" uses SaleReport and "6" uses OrderReportPdf. The
    * flag is copied into the report's ativo setting, and the bytes generated for the order are
    * returned. A switch on a null String throws NullPointerException, so host must not be null.
    */
   public ByteArrayOutputStream buildExportBytes() {
      String reportType = (String) this.host;
      RelatorioPdf report;
      switch (reportType) {
      case "1":
      case "3":
      case "5":
         report = new OrderReport(0);
         break;
      case "2":
         report = new OrderReport(1);
         break;
      case "4":
         report = new SaleReport();
         break;
      case "6":
         report = new OrderReportPdf();
         break;
      default:
         report = new OrderReport(0);
         break;
      }
      report.ativo = this.flag;
      DatabaseHelper db = DatabaseHelper.getInstance((Context) this.target);
      Context context = (Context) this.target;
      SalesOrder order = (SalesOrder) this.data;
      VMApp app = VMApp.currentApp;
      return report.gerarBytes(context, order, db);
   }

   /**
    * Copies the order's columns into JSON under the export field names, with plain dates as
    * yyyy-MM-dd and timestamps with a time zone suffix. It also loads the order's customer,
    * payment method and payment terms, stores them on the order and writes their reference codes.
    * A missing payment method or payment terms gives an empty string.
    */
   public JSONObject orderToJson(SalesOrder order, DatabaseHelper db) throws JSONException {
      DateValue createdAt = order.registrationDate;
      JSONObject object = new JSONObject();
      try {
         object.put("idpedido", order.id);
         object.put("idusuario", order.userId);
         object.put("nro_pedido", order.orderNumber);
         object.put("dt_pedido", order.orderDate.formatPattern("yyyy-MM-dd"));
         object.put("hora_pedido", order.orderTime);
         object.put("idempresa", order.companyId);
         object.put("idtabpreco", order.priceTableId);
         object.put("idfilial", order.branchId);
         object.put("idvendedor", order.sellerId);
         object.put("idcondpagto", order.paymentTermId);
         object.put("idcobranca", order.chargeId);
         object.put("vlr_bruto", order.grossValue);
         object.put("perc_desc", order.discountPercent);
         object.put("vlr_desc", order.discountValue);
         object.put("vlr_desc_unit", order.unitDiscountValue);
         object.put("vlr_acresc", order.surchargeValue);
         object.put("vlr_total", order.totalValue);
         object.put("dt_cadastro", createdAt.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
         object.put("obs_pedido", order.notes);
         object.put("rascunho", order.draft);
         object.put("transmitido", order.transmitted);
         object.put("tipo_ped", order.orderType);
         object.put("status_ped", order.orderStatus);
         object.put("status_frete", order.freightStatus);
         object.put("tipo_frete", order.freightType);
         object.put("arquivado", order.archived);
         object.put("status_email_env", order.emailSentStatus);
         object.put("status_email_lido", order.emailReadStatus);
         object.put("dh_email_env", order.emailSentDate.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
         object.put("id_email", order.emailId);
         object.put("idempresa_trans", order.transportCompanyId);
         object.put("vlr_frete", order.freightValue);
         object.put("nro_ordem_compra", order.purchaseOrderNumber);
         object.put("dt_entrega", order.deliveryDate);
         object.put("hora_entrega", order.deliveryTime);
         object.put("peso_bruto", order.grossWeight);
         object.put("peso_liq", order.netWeight);
         object.put("volumes", order.volumes);
         object.put("qtde_unid", order.unitQuantity);
         object.put("vlr_custo", order.costValue);
         object.put("vlr_lucro", order.profitValue);
         object.put("vlr_comissao", order.commissionValue);
         object.put("vlr_acresc_unit", order.unitSurchargeValue);
         object.put("vlr_seguro", order.insuranceValue);
         object.put("vlr_flex", order.flexValue);
         object.put("tipo_acresc", order.surchargeType);
         object.put("perc_acresc", order.surchargePercent);
         // This replaces order.customer, order.charge and order.paymentTerm, so callers holding
         // this order see the loaded objects afterwards.
         order.customer = db.getEmpresa(order.companyId);
         object.put("empresa_referencia", order.customer.sidEmpresa);
         PaymentMethod paymentMethod = db.loadPaymentMethod(order.chargeId);
         order.charge = paymentMethod;
         object.put("forma_cob_referencia", paymentMethod == null ? "" : paymentMethod.reference);
         PaymentTerms paymentTerms = db.getPaymentConditionById(order.paymentTermId);
         order.paymentTerm = paymentTerms;
         object.put("cond_pagto_referencia", paymentTerms == null ? "" : paymentTerms.alias);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      // Values are hidden from the export
      if (this.flag) {
         object.put("vlr_bruto", 0);
         object.put("perc_desc", 0);
         object.put("vlr_desc", 0);
         object.put("vlr_desc_unit", 0);
         object.put("vlr_acresc", 0);
         object.put("vlr_total", 0);
         object.put("vlr_bruto", 0);
         object.put("vlr_frete", 0);
         object.put("vlr_custo", 0);
         object.put("vlr_lucro", 0);
         object.put("vlr_comissao", 0);
         object.put("vlr_acresc_unit", 0);
         object.put("vlr_seguro", 0);
         object.put("vlr_flex", 0);
      }
      return object;
   }

   /**
    * Produces one object per item loaded for the order, in the order the database returns them,
    * and stores the looked-up product on each item. An order with no items yields an empty array.
    * A JSONException skips the remaining fields of that item, but the partial object is still
    * added. When flag is set, the price, discount, commission, cost, profit, freight, insurance,
    * surcharge and flex fields are all overwritten with 0.
    */
   public JSONArray orderItemsToJson(long orderId, DatabaseHelper db) throws JSONException {
      ArrayList items = db.loadOrderItems(orderId);
      JSONArray array = new JSONArray();
      for (OrderItem2 item : (ArrayList<OrderItem2>) items) {
         JSONObject object = new JSONObject();
         try {
            object.put("idpeditem", item.itemId);
            object.put("idpedido", item.orderId);
            object.put("idmaterial", item.materialId);
            object.put("idusuario", item.userId);
            object.put("idtabpreco", item.priceTableId);
            object.put("qtde", item.quantity);
            object.put("vlr_unit", item.unitPrice);
            object.put("vlr_bruto", item.grossValue);
            object.put("perc_desc", item.discountPct);
            object.put("vlr_desc", item.discountValue);
            object.put("vlr_desc_geral", item.overallDiscountValue);
            object.put("perc_desc_geral", item.overallDiscountPct);
            object.put("vlr_total", item.totalValue);
            object.put("tipo_comissao", item.commissionType);
            object.put("vlr_bc_comissao", item.commissionBase);
            object.put("perc_comissao", item.commissionPct);
            object.put("vlr_comissao", item.commissionValue);
            object.put("tipo_custo", item.costType);
            object.put("vlr_custo_unit", item.unitCost);
            object.put("vlr_custo", item.totalCost);
            object.put("perc_lucro", item.profitPct);
            object.put("vlr_lucro", item.profitValue);
            object.put("vlr_final", item.finalValue);
            object.put("obs", item.note);
            object.put("obs_interna", item.internalNote);
            object.put("ordem", item.order2);
            object.put("vlr_frete", item.freightValue);
            object.put("vlr_seguro", item.insuranceValue);
            object.put("vlr_acresc", item.surchargeValue);
            object.put("vlr_acresc_geral", item.overallSurcharge);
            object.put("preco_venda", item.salePrice);
            object.put("vlr_flex_unit", item.flexUnitValue);
            object.put("vlr_flex", item.flexValue);
            Product product = db.loadProduto(item.materialId);
            item.product = product;
            object.put("produto_referencia", product == null ? "" : product.reference);
         } catch (JSONException e) {
            e.printStackTrace();
         }
         // Values are hidden from the export
         if (this.flag) {
            object.put("vlr_unit", 0);
            object.put("vlr_bruto", 0);
            object.put("perc_desc", 0);
            object.put("vlr_desc", 0);
            object.put("vlr_desc_geral", 0);
            object.put("perc_desc_geral", 0);
            object.put("vlr_total", 0);
            object.put("perc_comissao", 0);
            object.put("vlr_comissao", 0);
            object.put("vlr_bc_comissao", 0);
            object.put("vlr_custo_unit", 0);
            object.put("vlr_custo", 0);
            object.put("perc_lucro", 0);
            object.put("vlr_lucro", 0);
            object.put("vlr_final", 0);
            object.put("vlr_frete", 0);
            object.put("vlr_seguro", 0);
            object.put("vlr_acresc", 0);
            object.put("vlr_acresc_geral", 0);
            object.put("preco_venda", 0);
            object.put("vlr_flex_unit", 0);
            object.put("vlr_flex", 0);
         }
         array.put(object);
      }
      return array;
   }

   /**
    * Builds a plain-text registration sheet, joining lines with Constants.newLine. The sheet runs
    * through name and document fields, contacts, address, then notes, today's date in the
    * dd_mm_yyyy resource pattern and the app name. For the own-company sheet (flag true, as set by
    * loadOwnCompany) the birthday line and buyer block are left out. The birthday line is filled
    * with an empty string. On an exception, the text built so far is returned.
    */
   public StringBuilder buildCustomerSheet() {
      Company company = (Company) this.data;
      boolean ownCompany = this.flag;
      StringBuilder builder = new StringBuilder();
      try {
         builder.append(ownCompany ? VMApp.currentApp.getString(R.string.ficha_cadastral1)
               : VMApp.currentApp.getString(R.string.ficha_cadastral_de_cliente));
         String newLine = Constants.newLine;
         builder.append(newLine);
         builder.append(newLine);
         // String.format renders a null argument for %s as the text null, so empty company fields
         // can appear that way on the sheet.
         builder.append(String.format(VMApp.currentApp.getString(R.string.razao_social_s), company.name));
         builder.append(newLine);
         builder.append(String.format(VMApp.currentApp.getString(R.string.nome_fantasia_s), company.tradeName));
         builder.append(newLine);
         builder.append(String.format(VMApp.currentApp.getString(R.string.s_s5), company.docType, company.cnpjCpf));
         builder.append(newLine);
         builder.append(String.format(VMApp.currentApp.getString(R.string.r_g_i_e_s), company.stateRegistration));
         builder.append(newLine);
         builder.append(newLine);
         builder.append(String.format(VMApp.currentApp.getString(R.string.fone_s), company.phone));
         builder.append(newLine);
         builder.append(String.format(VMApp.currentApp.getString(R.string.celular_fax_s), company.phone2));
         builder.append(newLine);
         builder.append(String.format(VMApp.currentApp.getString(R.string.e_mail_s), company.email));
         builder.append(newLine);
         builder.append(String.format(VMApp.currentApp.getString(R.string.site_s), company.website));
         builder.append(newLine);
         builder.append(String.format(VMApp.currentApp.getString(R.string.skype_s), company.skype));
         builder.append(newLine);
         builder.append(String.format(VMApp.currentApp.getString(R.string.facebook_s), company.facebook));
         builder.append(newLine);
         String noDate = "";
         if (!ownCompany) {
            builder.append(String.format(VMApp.currentApp.getString(R.string.aniversario_s), ""));
            builder.append(newLine);
         }
         builder.append(newLine);
         builder.append(String.format(VMApp.currentApp.getString(R.string.cep_s), company.zipCode));
         builder.append(newLine);
         builder.append(String.format(VMApp.currentApp.getString(R.string.endereco_s_nro_s), company.address, company.addressNumber));
         builder.append(newLine);
         builder.append(String.format(VMApp.currentApp.getString(R.string.complemento_s), company.complement));
         builder.append(newLine);
         builder.append(String.format(VMApp.currentApp.getString(R.string.bairro_s), company.neighborhood));
         builder.append(newLine);
         builder.append(String.format(VMApp.currentApp.getString(R.string.cidade_s_uf_s), company.cityName, company.stateCode));
         builder.append(newLine);
         if (!ownCompany) {
            builder.append(newLine);
            builder.append(String.format(VMApp.currentApp.getString(R.string.nome_comprador_s), company.buyerContact));
            builder.append(newLine);
            builder.append(String.format(VMApp.currentApp.getString(R.string.fone_comprador_s), company.buyerPhone));
            builder.append(newLine);
            builder.append(String.format(VMApp.currentApp.getString(R.string.e_mail_comprador_s), company.buyerEmail));
            builder.append(newLine);
         }
         builder.append(newLine);
         builder.append(String.format(VMApp.currentApp.getString(R.string.obs_s), company.notes));
         builder.append(newLine);
         StringBuilder dateLine = new StringBuilder().append(VMApp.currentApp.getString(R.string.data2));
         Date date = new Date();
         builder.append(dateLine.append(date.getTime() != 0L
               ? new SimpleDateFormat(VMApp.currentApp.getString(R.string.dd_mm_yyyy), Locale.getDefault()).format(date) : noDate)
               .toString());
         builder.append(newLine);
         builder.append(newLine);
         builder.append(VMApp.getAppName());
         builder.append(newLine);
         return builder;
      } catch (Exception e) {
         e.printStackTrace();
      }
      return builder;
   }

   // Compares the counters with the last known states: 1 = became active, 2 = became inactive, 0 = unchanged.
   public int[] getChangedIndexes() {
      // Runs only while flag marks a pending change; otherwise it returns null and leaves the
      // arrays untouched. A counter above zero counts as active. For example, counts {3, 0} with
      // previous states {false, false} give {1, 0}, and the states become {true, false}. The flag
      // is cleared, and a clone is returned so the caller cannot change the stored results.
      synchronized (this) {
         if (this.flag) {
            long[] counts = (long[]) this.host;
            int index = 0;
            for (long count : counts) {
               boolean active = count > 0L;
               boolean[] states = (boolean[]) this.data;
               if (active != states[index]) {
                  ((int[]) this.target)[index] = active ? 1 : 2;
               } else {
                  ((int[]) this.target)[index] = 0;
               }
               states[index] = active;
               index++;
            }
            this.flag = false;
            return ((int[]) this.target).clone();
         }
      }
      return null;
   }

   /**
    * Returns null when flag is set; otherwise it exports every payment title of the order with its
    * dates formatted. Each title gets its loaded company stored on it. The company, payment method
    * and payment terms references are written, each empty when the lookup returns null. A
    * JSONException skips the rest of that title's fields, but the partial object is still added.
    */
   public JSONArray titlesToJson(long orderId, DatabaseHelper db) {
      if (this.flag) {
         return null;
      }
      ArrayList titles = db.loadTitulosByPedido(orderId);
      JSONArray array = new JSONArray();
      for (PaymentTitle title : (ArrayList<PaymentTitle>) titles) {
         JSONObject object = new JSONObject();
         try {
            object.put("idtitulo", title.titleId);
            object.put("idusuario", title.userId);
            object.put("idempresa", title.companyId);
            object.put("idcobranca", title.chargeId);
            object.put("idcondpagto", title.paymentConditionId);
            object.put("dt_cadastro", title.createdAt.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
            object.put("dt_vencim", title.dueDate.formatPattern("yyyy-MM-dd"));
            object.put("numero", title.number);
            object.put("idpedido", title.orderId);
            object.put("vlr_titulo", title.titleValue);
            object.put("vlr_saldo", title.balance);
            object.put("vlr_multa", title.fineValue);
            object.put("perc_juros_mes", title.interestPercent);
            object.put("status", title.status);
            object.put("obs", title.notes);
            object.put("nro_parc", title.parcelIndex);
            object.put("tot_parc", title.parcelCount);
            object.put("idusuario", title.userId);
            object.put("tipo", title.type);
            object.put("dt_emissao", title.issueDate.formatPattern("yyyy-MM-dd"));
            object.put("idconta", title.accountId);
            object.put("cod_barras", title.barcode);
            Company company = db.getEmpresa(title.companyId);
            title.company = company;
            String termsReference = "";
            object.put("empresa_referencia", company == null ? "" : company.sidEmpresa);
            PaymentMethod paymentMethod = db.loadPaymentMethod(title.chargeId);
            object.put("forma_cob_referencia", paymentMethod == null ? "" : paymentMethod.reference);
            PaymentTerms paymentTerms = db.getPaymentConditionById(title.paymentConditionId);
            if (paymentTerms != null) {
               termsReference = paymentTerms.alias;
            }
            object.put("cond_pagto_referencia", termsReference);
         } catch (JSONException e) {
            e.printStackTrace();
         }
         array.put(object);
      }
      return array;
   }

   /**
    * Opens a write stream for one slot of a cache-store entry (kind 8) under the store lock. It
    * throws for a finished editor and marks the slot as written when the entry is new. If this
    * editor no longer owns the entry, or the file still cannot be opened after the retry, a
    * blackhole sink is returned and the writes are discarded. Otherwise the file sink is wrapped
    * in a CacheSink tied to this editor.
    */
   public Sink newSink(int index) {
      Sink sink;
      synchronized ((CacheStore) this.target) {
         if (this.flag) {
            throw new IllegalStateException();
         }
         CacheEntry entry = (CacheEntry) this.host;
         if (entry.editor == this) {
            // data is null for complete entries, so the written flag is only recorded for new
            // ones.
            if (!entry.complete) {
               ((boolean[]) this.data)[index] = true;
            }
            File file = entry.files[index];
            Sink fileSink;
            try {
               try {
                  fileSink = Okio.sink(file);
               } catch (FileNotFoundException e) {
                  // The parent directory may be missing; create it and retry once
                  file.getParentFile().mkdirs();
                  fileSink = Okio.sink(file);
               }
            } catch (FileNotFoundException e) {
               return Okio.blackhole();
            }
            return new CacheSink(this, fileSink, 1);
         }
         sink = Okio.blackhole();
      }
      return sink;
   }

   /**
    * Export constructor (kind 4): keeps the order to export, the database that related rows are
    * read from, and the destination file used by exportToFile.
    */
   public ReportBuilder4(SalesOrder order, DatabaseHelper db, File file) {
      this.kind = 4;
      this.data = order;
      this.host = db;
      this.target = file;
   }

   /**
    * Notice report constructor (kind 1): rows go to a new DataStream whose offset is set to 28 for
    * the amount and value columns. The title goes to host, and flag records License.isBlocked()
    * for the row methods.
    */
   public ReportBuilder4(app.adapter.OrderReport notice, String title) {
      this.kind = 1;
      DataStream stream = new DataStream(8);
      this.target = stream;
      stream.offset = 28;
      this.data = notice;
      this.host = title;
      this.flag = License.isBlocked();
   }

   /**
    * Installment report constructor (kind 2): same stream and licence setup as kind 1, plus
    * grouping of the given installments by their company.
    */
   public ReportBuilder4(List list, String title) {
      this.kind = 2;
      DataStream stream = new DataStream(8);
      this.target = stream;
      stream.offset = 28;
      this.host = title;
      this.flag = License.isBlocked();
      LinkedHashMap<Company, List<Installment>> groups = new LinkedHashMap<>();
      this.data = groups;
      // Group the installments by customer, keeping the original order
      for (Installment installment : (List<Installment>) list) {
         // Grouping uses map key equality on installment.company. For example, installments for
         // customers A, B, A give A with the first and third and B with the second, and A is
         // printed first.
         if (!groups.containsKey(installment.company)) {
            groups.put(installment.company, new ArrayList<>());
         }
         groups.get(installment.company).add(installment);
      }
   }

   /**
    * Share-dialog constructor (kind 9): creates the DialogClickHandler2 bound to this builder and
    * keeps the activity that showShareOptions and writeTo cast from host.
    */
   public ReportBuilder4(Activity activity) {
      this.kind = 9;
      this.flag = false;
      this.target = new DialogClickHandler2(this, 10);
      this.host = activity;
   }

   /**
    * Constructor for a caller-chosen kind: kind 7 leaves every field unset, and any other kind
    * starts with an empty host string. The byte parameter only tells this overload apart from the
    * single-int constructor.
    */
   public ReportBuilder4(int kind, byte unused) {
      this.kind = kind;
      switch (kind) {
      case 7:
         return;
      default:
         this.host = "";
         return;
      }
   }

   /**
    * Change-tracker constructor (kind 6): three parallel arrays of the given size for the
    * counters, the last known states and the results of getChangedIndexes. They start as zeros and
    * false, so the first check reports every positive counter as 1.
    */
   public ReportBuilder4(int size) {
      this.kind = 6;
      this.host = new long[size];
      this.data = new boolean[size];
      this.target = new int[size];
   }

   /**
    * FileCache edit constructor (kind 10): per-slot written flags are created only for entries not
    * yet complete; complete entries get null, and getFile then skips the marking.
    */
   public ReportBuilder4(FileCache cache, FileEntry entry) {
      this.kind = 10;
      this.target = cache;
      this.host = entry;
      this.data = entry.complete ? null : new boolean[cache.valueCount];
   }

   /**
    * CacheStore edit constructor (kind 8): same rule for the written flags, which newSink fills in
    * per slot while the entry is incomplete.
    */
   public ReportBuilder4(CacheStore store, CacheEntry entry) {
      this.kind = 8;
      this.target = store;
      this.host = entry;
      this.data = entry.complete ? null : new boolean[store.valueCount];
   }

   /**
    * Save-callback constructor (kind 5): keeps the saver, whether the order is new, the activity
    * that onValue finishes, and the order whose id is returned for a new order.
    */
   public ReportBuilder4(PedidoSaver saver, boolean isNew, Activity activity, SalesOrder order) {
      this.kind = 5;
      this.target = saver;
      this.flag = isNew;
      this.host = activity;
      this.data = order;
   }
}
