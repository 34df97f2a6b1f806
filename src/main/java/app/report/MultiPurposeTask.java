/*
 * Runs one of several background jobs for the sales screens, chosen by taskType: local SQLite
 * report queries, matching contact photos and phone numbers to companies, saving profile images,
 * publishing the catalog, loading a video playlist and looking up transaction categories. Each job
 * follows the AsyncTask order. onPreExecute prepares dialogs or views on the UI thread,
 * doInBackground does the database, file or network work, onProgressUpdate streams partial
 * results, and onPostExecute fills the adapters and views of the screen held in target. The
 * payload field is shared by these steps: some jobs read their input from it (an Activity, a
 * Context, a CompanyProfile), while others collect rows or a status object in it for
 * onPostExecute. An AsyncTask runs only once, so each run needs a new instance with a matching
 * type, target and payload.
 */
package app.report;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.dlg.DateDisplayPicker;
import com.lannotro.vendas.drawer.HomeLstClientesSemVendas;
import com.lannotro.vendas.drawer.HomeLstCobrancaEmailFragment;
import com.lannotro.vendas.drawer.HomeLstEmpresasActivity;
import com.lannotro.vendas.drawer.HomeLstMovEstoqueFragment;
import com.lannotro.vendas.drawer.HomeLstRelEmpresasFragment;
import com.lannotro.vendas.drawer.HomeUsuarioEdicaoActivity;
import com.lannotro.vendas.drawer.ListaEventos;
import com.lannotro.vendas.drawer.MovEstoqueSiteActivity;
import com.lannotro.vendas.drawer.ReportListActivity;
import com.lannotro.vendas.finan.FinanView55Online;
import com.lannotro.vendas.tutorial.YouTubeTutorial;

import app.adapter.OrderReport;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Holder;
import app.db.License;
import app.db.OrderItem2;
import app.db.PaymentMethod;
import app.db.PaymentTitle;
import app.db.Product;
import app.db.Product2;
import app.db.Quote;
import app.db.ReportConfig;
import app.db.SalesOrder;
import app.db.SettingsCache;
import app.db.StockMovement;
import app.db.Transaction2;
import app.dialog.DialogHolder;
import app.finan.handlers.ActionClickListener2;
import app.finan.handlers.DispatchAdapter;
import app.image.BitmapUtils;
import app.movies.MovieAdapter;
import app.movies.MovieItem;
import app.sales.callback.MultiPurposeHolder;
import app.publish.RequestTimer;
import app.util.ConditionList;
import app.util.SqlBuilder;
import app.sync.ChipFilterController;
import app.sync.DialogStyle;
import app.sync.PublishDialog;
import app.sync.PublishPoller;
import app.sync2.ApiClient;
import app.sql.SqlUtils;
import app.ui.ContaSpinnerAdapter;
import app.ui.EventRepository;
import app.ui.FlexFragment;
import app.ui.FlexTotals;
import app.ui.ReportFilter;
import app.ui2.Constants;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui2.SessionProvider;
import app.ui3.ErrorItem;
import app.ui3.ReportHelper;
import app.ui3.LancamentoDialog;
import app.ui3.TagListBuilder;
import app.ui4.FlexListAdapter;
import app.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extends the raw AsyncTask type, so parameters, progress values and results are plain Objects.
 * Each branch casts them to the array or value type its caller is expected to pass, and a mismatch
 * fails at that cast with a ClassCastException.
 */
public final class MultiPurposeTask extends AsyncTask {
   /**
    * Set once by a constructor and read by doInBackground, onPreExecute, onProgressUpdate and
    * onPostExecute, so all callbacks of one run take the same branch. The target and payload
    * handed to the constructor must therefore match the types that branch casts them to.
    */
   public final int taskType;
   /**
    * The screen, dialog or view holder whose fields the branch reads and fills. Type 12 replaces
    * it in onPreExecute with the progress dialog it shows, and its onPostExecute dismisses that
    * dialog through this field.
    */
   public Object target;
   /**
    * Shared between the callbacks of one run. Types 0, 1, 3, 4 and 7 collect result rows in the
    * list their constructors put here. Types 5, 6, 8, 12, 13 and the default read a
    * CompanyProfile, Context or Activity from it. Type 2 stores its progress dialog here. Types 9
    * and 10 replace it in doInBackground with the totals or status object that onPostExecute
    * reads. Type 11 uses it as the toast Context and appends items only while it is set.
    */
   public Object payload;

   /**
    * Selects type 12, the stock reset, and leaves target and payload null. payload has to hold an
    * Activity before execute, because onPreExecute of that type opens its progress dialog on it,
    * and onPostExecute skips the dismissal and the message when it is null.
    */
   public MultiPurposeTask() {
      this.taskType = 12;
   }

   /**
    * Publication job of type 10. It builds a status object, checks connectivity and the seller's
    * identifiers, runs the catalog precheck and, when allowed, exports the catalog to a file and
    * uploads it. Each outcome is recorded as resultCode plus message in the status object, which
    * onPostExecute turns into dialog text. The method itself returns null on every path.
    */
   private final Object runPublication(Object[] objects) {
      String[] messages = (String[]) objects;
      PublishDialog publishDialog = (PublishDialog) this.target;
      Context context = publishDialog.activity;
      new DialogStyle(0);
      SessionProvider session = publishDialog.session;
      ChipFilterController state = new ChipFilterController(0);
      state.tag = ChipFilterController.class.getSimpleName();
      state.message = "";
      state.context = context;
      state.session = session;
      // Stored in payload before any check, so onPostExecute finds the status object even when an
      // exception ends the work early.
      this.payload = state;
      try {
         // Without a connection nothing else runs. Code 304 makes onPostExecute show the
         // internet-problem message.
         if (!AppUtils.checkInternetConnection()) {
            state.resultCode = 304;
         } else {
            state.api = new ApiClient();
            DispatchAdapter adapter = new DispatchAdapter(28, false);
            adapter.target = session;
            DatabaseHelper.getInstance(context);
            String uid;
            // A logged-in seller ("S") publishes with the document number and phone of the session
            // user. Otherwise the labels kept in the license are used.
            if ("S".equals(License.getInstance().loggedIn)) {
               uid = session.getSession().documentNumber;
            } else {
               uid = License.getInstance().lockLabel;
            }
            String token;
            if ("S".equals(License.getInstance().loggedIn)) {
               token = session.getSession().phone;
            } else {
               token = License.getInstance().ownerLabel;
            }
            // Both identifiers must be non-empty. If either is blank the job stops with -5 and a
            // message that sends a logged-in seller to support and anyone else to the account
            // menu.
            if (uid.length() != 0 && token.length() != 0) {
               MultiPurposeHolder publisher = new MultiPurposeHolder(state, adapter);
               publisher.secondary = uid;
               publisher.tertiary = token;
               // The publisher is built on the shared status object, so the checks below read the
               // precheck outcome from state.
               publisher.precheckCatalog();
               // Work continues only when precheckCatalog did not set -2. A user who is not logged
               // in keeps the precheck's resultCode and gets the remote-workspace error text
               // prefixed to the message. Only processStatus 0 (no import under way) exports and uploads; other states keep
               // the precheck result as it is.
               if (state.resultCode != -2) {
                  if (!"S".equals(License.getInstance().loggedIn)) {
                     state.message = context.getString(R.string.erro_ao_criar_a_area_de_trabalho_remota) + Constants.SEPARATOR
                        + (String) state.message;
                  } else if (session.getCurrentUser().processStatus == 0) {
                     // Exporting builds the catalog file from the session. Its validation errors
                     // and the generated File are read back from the exporter's view and tag
                     // fields.
                     DialogHolder exporter = new DialogHolder(session);
                     exporter.exportCatalog();
                     // A non-empty list in the exporter's view field means validation errors. They
                     // are joined into the message with code -4, and no file is uploaded.
                     if (((ArrayList) exporter.view).size() > 0) {
                        state.resultCode = -4;
                        state.message = exporter.buildErrorMessage();
                     } else {
                        File file = (File) exporter.tag;
                        // No errors but no generated file is also treated as -4, with the
                        // file-generation error text.
                        if (file == null) {
                           state.resultCode = -4;
                           state.message = context.getString(R.string.erro_ao_gerar_o_arquivo_de_publica_o);
                        } else {
                           publisher.uploadCatalogFile(file);
                        }
                     }
                  }
               }
            } else {
               state.resultCode = -5;
               state.message = "S".equals(License.getInstance().loggedIn)
                  ? context.getString(R.string.n_o_existe_uid_token_do_vendedor_logado_publicar_verifique_com_o_suporte)
                  : context.getString(R.string.n_o_existe_uid_token_para_publicar_acesse_o_menu_minha_conta_para_atualizar);
            }
         }
      } catch (Exception e) {
         // Any exception, including one from the precheck, export or upload, becomes code -3, and
         // the exception's message is shown as the dialog text.
         e.printStackTrace();
         state.resultCode = -3;
         state.message = e.getMessage();
      }
      return null;
   }

   /**
    * Playlist job of type 11. Without a network it returns FALSE at once. Otherwise it fetches the
    * items of the fixed playlist identifier, adds their durations and publishes each item through
    * publishProgress, so the list grows on the UI thread. TRUE means every fetch finished.
    */
   private final Object loadPlaylistItems(Object[] objects) {
      String[] strings = (String[]) objects;
      Boolean result;
      if (!PdfShareUtils.isNetworkConnected()) {
         result = Boolean.FALSE;
      } else {
         try {
            RequestTimer.tick();
            // The LinkedHashMap keeps the playlist order, and that order is the order in which
            // items are published and shown.
            LinkedHashMap items = YoutubeHelper.fetchPlaylistItems("PLUeDTaw5lBIo8EVDGRRppxBsJ9kKM_P4_");
            RequestTimer.tick();
            // Durations are written into the items of the same map, so this call must follow the
            // item fetch.
            YoutubeHelper.fetchVideoDurations("PLUeDTaw5lBIo8EVDGRRppxBsJ9kKM_P4_", items);
            RequestTimer.tick();
            Iterator iterator = items.values().iterator();
            while (iterator.hasNext()) {
               // One item per publishProgress call. onProgressUpdate appends only items[0], so
               // packing several items into one call would show just the first.
               publishProgress(new MovieItem[]{(MovieItem) iterator.next()});
            }
            result = Boolean.TRUE;
         } catch (Exception e) {
            // Any failure returns FALSE, which shows the connection toast. Items published before
            // the failure stay in the list.
            result = Boolean.FALSE;
         }
      }
      return result;
   }

   /**
    * Job of type 13. It loads the financial category named by the dialog's transaction on the
    * background thread, so onPostExecute can build the tag list from it. payload must be the
    * Activity used to reach the database.
    */
   private final Object loadTransactionCategory(Object[] objects) {
      Void[] voids = (Void[]) objects;
      DatabaseHelper db = DatabaseHelper.getInstance((Activity) payload);
      LancamentoDialog dialog = (LancamentoDialog) this.target;
      Transaction2 transaction = dialog.lancamento;
      transaction.category = db.loadFinancialCategory(transaction.categoryId);
      return null;
   }

   /**
    * Saves the image chosen under selection key 101 as the profile logo, at two sizes, when that
    * selection is true. An absent or false entry leaves the existing files untouched. payload must
    * hold the CompanyProfile whose userId names the files.
    */
   public void saveImages() throws IOException {
      HashMap selections = (HashMap) ReportHelper.getInstance().state;
      if (selections.containsKey(101) && (Boolean) selections.get(101)) {
         Uri uri = ReportHelper.getInstance().getUri(101);
         // The same source path is decoded twice, with 1024 by 1024 as the size arguments for the
         // logo and 128 by 128 for the small logo file.
         Bitmap bitmap = BitmapUtils.decodeScaled(1024, 1024, uri.getPath());
         Bitmap thumbnail = BitmapUtils.decodeScaled(128, 128, uri.getPath());
         CompanyProfile profile = (CompanyProfile) this.payload;
         File file = CompanyProfile.logoFile(profile.userId);
         File thumbFile = CompanyProfile.miniLogoFile(profile.userId);
         // Both files are written as JPEG at quality 100. An IOException propagates to type 5,
         // which then reports FALSE.
         BitmapUtils.saveJpeg(bitmap, file, 100);
         BitmapUtils.saveJpeg(thumbnail, thumbFile, 100);
      }
   }

   /**
    * Runs on the worker thread and dispatches on taskType. Types 10, 11 and 13 go to helper
    * methods and the rest run inline. Most list jobs add their rows to payload and return null or
    * an empty string. Types 6 and 8 return their lists, and types 5, 9 and 11 return a Boolean
    * success flag.
    */
   @Override
   public final Object doInBackground(Object[] objects) {
      switch (this.taskType) {
         // Type 0 lists the companies of the current salesperson whose last order falls outside
         // the screen's date window. Each becomes a StockMovement row carrying that last order's
         // data and its age in days.
         case 0: {
            Void[] voids = (Void[]) objects;
            HomeLstClientesSemVendas activity = (HomeLstClientesSemVendas) this.target;
            DatabaseHelper db = DatabaseHelper.getInstance(activity.getApplicationContext());
            ArrayList conditions = new ArrayList<>();
            // The salesperson id is written into the SQL text, and only the optional filters below
            // use placeholders. ifnull treats a null ativo as active, so only companies explicitly
            // marked 'N' are left out.
            conditions.add(" e.idperfil = " + PdfShareUtils.getCurrentUsuario().salespersonId);
            conditions.add(" ifnull(e.ativo, '') <> 'N' ");
            HashMap filters = activity.params;
            ArrayList<String> filterArgs = new ArrayList<>();
            // Each filter that is present adds one LIKE condition and one argument wrapped in %
            // signs, so it matches anywhere in the column. Conditions and arguments are appended
            // in the same order to keep placeholders and values aligned. Unlike the others, the
            // city value is not trimmed.
            if (filters.containsKey("iduf")) {
               conditions.add(" e.iduf like ?\n");
               filterArgs.add("%" + ((String) filters.get("iduf")).trim() + "%");
            }

            if (filters.containsKey("ds_cidade")) {
               conditions.add(" e.ds_cidade like ?\n");
               filterArgs.add("%" + filters.get("ds_cidade") + "%");
            }

            if (filters.containsKey("bairro")) {
               conditions.add(" e.bairro like ?\n");
               filterArgs.add("%" + ((String) filters.get("bairro")).trim() + "%");
            }

            if (filters.containsKey("endereco")) {
               conditions.add(" e.endereco like ?\n");
               filterArgs.add("%" + ((String) filters.get("endereco")).trim() + "%");
            }

            if (filters.containsKey("cep")) {
               conditions.add(" e.cep like ?\n");
               filterArgs.add("%" + ((String) filters.get("cep")).trim() + "%");
            }

            // With no filters the WHERE clause still holds the two fixed conditions, so it is
            // never empty.
            String where = TextUtils.join(" and ", conditions);
            String sql = SqlBuilder.concatAll("", " select\n", "\te.idempresa\n", " from\n", "\tempresas e\n")
               .concat(" where ").concat(where);
            SQLiteDatabase readableDatabase = db.getReadableDatabase();
            Cursor cursor = readableDatabase.rawQuery(sql, filterArgs.toArray(new String[0]));
            ArrayList results = (ArrayList) this.payload;
            if (cursor != null) {
               if (cursor.moveToFirst()) {
                  do {
                     String[] args = new String[3];
                     long companyId = cursor.getLong(cursor.getColumnIndex("idempresa"));
                     DateValue startDate = activity.startDate;
                     DateValue endDate = activity.endDate;
                     // For each company, fetches the single most recent order of type 'P' by the
                     // current user up to the window's end day. Days are compared as the
                     // yyyy-MM-dd text of dt_pedido, and orders on the same day are then ordered
                     // by id.
                     String orderSql = SqlBuilder.concatAll(SqlBuilder.concatAll("", " select\n",
                           "\t ped.dt_pedido, ped.idpedido, ped.vlr_total, ped.idusuario\n", " from\n",
                           "\tpedidos ped \n"), " where tipo_ped = 'P'\n", " and ped.idusuario = ?\n",
                           " and ped.idempresa = ?\n", " and strftime('%Y-%m-%d', ped.dt_pedido) <= ?\n")
                        .concat("order by strftime('%Y-%m-%d', ped.dt_pedido) desc, ped.idpedido\n")
                        .concat("limit 1");
                     int color = PdfShareUtils.blueColor;
                     args[0] = String.valueOf(CompanyProfile.current().userId);
                     args[1] = String.valueOf(companyId);
                     args[2] = endDate.formatPattern("yyyy-MM-dd");
                     Cursor orderCursor = readableDatabase.rawQuery(orderSql, args);
                     StockMovement movement;
                     if (orderCursor != null) {
                        if (orderCursor.moveToFirst()) {
                           DateValue lastOrder = new DateValue(orderCursor.getString(orderCursor.getColumnIndex("dt_pedido")));
                           // A company is kept only when that last order lies before the window
                           // start or after its end. Example: with a window covering the last 30
                           // days, a last order 45 days ago predates the start, so the company is
                           // listed; a last order 10 days ago falls inside the window, so the
                           // company is dropped.
                           if (((Date) lastOrder.value).getTime() < ((Date) startDate.value).getTime()
                                 || ((Date) lastOrder.value).getTime() > ((Date) endDate.value).getTime()) {
                              movement = new StockMovement();
                              movement.movementId = 0L;
                              movement.productId = 0L;
                              movement.quantities = DateValue.empty();
                              movement.unitCost = 0.0;
                              movement.createdAt = 0L;
                              HashMap titleCache = PaymentTitle.classCache;
                              // movementId takes the order's user, productId the company,
                              // quantities the order date and unitCost the order total. createdAt
                              // comes from daysBetween of the order date and now. The order id is
                              // read but not kept.
                              movement.movementId = orderCursor.getLong(orderCursor.getColumnIndex("idusuario"));
                              movement.productId = companyId;
                              orderCursor.getLong(orderCursor.getColumnIndex("idpedido"));
                              movement.quantities = new DateValue(orderCursor.getString(orderCursor.getColumnIndex("dt_pedido")));
                              movement.unitCost = orderCursor.getDouble(orderCursor.getColumnIndex("vlr_total"));
                              movement.createdAt = SalesUtils.daysBetween((Date) lastOrder.value, new Date());
                           } else {
                              movement = null;
                           }
                           orderCursor.close();
                        } else {
                           orderCursor.close();
                           // A company with no order at all up to the window end yields no row, so
                           // this screen never lists it.
                           movement = null;
                        }
                     } else {
                        movement = null;
                     }

                     if (movement != null) {
                        // The full company record is attached as the row's source for display.
                        movement.source = db.getEmpresa(movement.productId);
                        results.add(movement);
                     }
                  } while (cursor.moveToNext());
               }

               cursor.close();
            }

            // Passes 1 to the comparator when sortDirection is 0 and -1 otherwise. The comparator
            // sorts payload in place before onPostExecute copies it to the adapter.
            int direction = activity.sortDirection == 0 ? 1 : -1;
            Collections.sort(results, new RowComparator(this, direction));
            return null;
         }
         // Type 1 gathers the current user's open titles with a positive balance that are past
         // due. It groups them into one OrderReport per company and fills each report's title
         // list, name and total for the collection e-mail screen.
         case 1: {
            Void[] voids = (Void[]) objects;
            Context fragment = (HomeLstCobrancaEmailFragment) this.target;
            DatabaseHelper db = DatabaseHelper.getInstance(fragment.getApplicationContext());
            Date today = new Date();
            String todayText;
            // Today's date in yyyy-MM-dd form is written into the SQL text. If formatting fails it
            // becomes an empty string, for which strftime yields NULL, so the overdue comparison
            // then matches no rows.
            if (today.getTime() != 0L) {
               try {
                  todayText = DateFormat.format("yyyy-MM-dd", today).toString();
               } catch (Exception e) {
                  todayText = "";
               }
            } else {
               todayText = "";
            }

            int color = PdfShareUtils.blueColor;
            CompanyProfile profile = CompanyProfile.current();
            // Due dates and today are compared as epoch seconds from midnight, so a title due
            // today is not yet overdue. Rows come with the oldest due date first.
            String sql = SqlBuilder.concatAll(SqlBuilder.concatAll("", "select\n", "\tt.idtitulo, t.idempresa\n", "from\n",
                  "\ttitulos t\n"), "where\n", " t.idusuario = ?\n", "   and t.status = 'AB'\n",
                  "   and t.vlr_saldo > 0\n")
               .concat("   and strftime('%s', t.dt_vencim) < strftime('%s', '" + todayText + "')\n")
               .concat(" order by strftime('%s', t.dt_vencim)\n");
            Cursor cursor = db.getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(CompanyProfile.current().userId)});
            HashMap reportsByCompany = new HashMap<>();
            ArrayList reports = (ArrayList) this.payload;
            if (cursor != null) {
               if (cursor.moveToFirst()) {
                  do {
                     HashMap titleCache = PaymentTitle.classCache;
                     PaymentTitle title = db.loadTitle(cursor.getLong(cursor.getColumnIndex("idtitulo")));
                     title.company = db.getEmpresa(title.companyId);
                     title.payment = db.getUsuario(title.userId);
                     // A title whose order does not load gets an empty SalesOrder, so later code
                     // can read it without a null check.
                     if ((title.salesOrder = db.loadOrder(title.orderId, null)) == null) {
                        title.salesOrder = new SalesOrder();
                     }

                     // The first title of a company creates its report with empty fields and
                     // status 1. Because rows arrive by due date, reports are listed in the order
                     // of each company's oldest overdue title.
                     if (!reportsByCompany.containsKey(title.companyId)) {
                        OrderReport report = new OrderReport();
                        report.name = "";
                        report.phone = "";
                        report.discount = 0.0;
                        report.company = "";
                        report.email = "";
                        new Date();
                        report.payments = new ArrayList<>();
                        report.selected = false;
                        report.status = 1;
                        reportsByCompany.put(title.companyId, report);
                        Company company = title.company;
                        if (company != null) {
                           report.name = company.name;
                           // A blank company e-mail and a missing company both get the "no e-mail"
                           // text. A missing company also gets the "no company" name.
                           if (company.email.equals("")) {
                              report.email = fragment.getString(R.string.sem_email);
                           } else {
                              report.email = title.company.email;
                           }
                        } else {
                           report.name = fragment.getString(R.string.sem_empresa);
                           report.email = fragment.getString(R.string.sem_email);
                        }

                        reports.add(report);
                     }

                     OrderReport report = (OrderReport) reportsByCompany.get(title.companyId);
                     if (report != null) {
                        Company company = title.company;
                        // Runs for every title, the first included, so the report's name follows
                        // the current title's company and profile is set to the current profile.
                        report.name = company != null ? company.name : fragment.getString(R.string.sem_empresa);
                        report.payments.add(title);
                        report.profile = profile;
                     }
                  } while (cursor.moveToNext());
               }

               cursor.close();
            }

            // After grouping, phone lists the report's title names joined by LIST_SEPARATOR, and
            // the discount field receives report.totalValue().
            for (OrderReport report : (ArrayList<OrderReport>) reports) {
               ArrayList titleNames = new ArrayList<>();
               for (PaymentTitle title : (ArrayList<PaymentTitle>) report.payments) {
                  titleNames.add(title.title);
               }

               report.phone = TextUtils.join(Constants.LIST_SEPARATOR, titleNames);
               report.discount = report.totalValue();
            }

            // The empty string only signals completion. onPostExecute reads the reports from
            // payload.
            return "";
         }
         // Type 2 links companies to the contacts of a messaging app. It maps contact phone
         // numbers to contact ids, copies each company's contact photos to files, then stores the
         // matched contact id, or an empty one, in every company's whatsappid column. The progress
         // dialog opened in onPreExecute stays up until this finishes.
         case 2: {
            Void[] voids = (Void[]) objects;
            new ArrayList<>();
            String[] projection = {"contact_id", "mimetype", "account_type", "data3"};
            // Selects data rows of one app-specific mimetype and account type. The data3 column of
            // those rows is read as the phone number.
            String[] selectionArgs = {"vnd.android.cursor.item/vnd.com.whatsapp.profile", "com.whatsapp"};
            HomeLstEmpresasActivity activity = (HomeLstEmpresasActivity) this.target;
            Cursor cursor = activity.getContentResolver()
               .query(ContactsContract.Data.CONTENT_URI, projection, "mimetype =? and account_type=?", selectionArgs, null);
            LinkedHashMap contacts;
            while (true) {
               boolean hasNext = cursor.moveToNext();
               contacts = activity.selectionMap;
               if (!hasNext) {
                  break;
               }

               String[] idArgs = new String[1];
               // The contact id is both the argument of the name lookup and the value stored for
               // this phone.
               String contactId = idArgs[0] = cursor.getString(cursor.getColumnIndex("contact_id"));
               String phone = cursor.getString(cursor.getColumnIndex("data3"));
               Cursor nameCursor = activity.getContentResolver()
                  .query(ContactsContract.Contacts.CONTENT_URI, new String[]{"display_name"}, "_id =?", idArgs, null);

               // The display name is read and discarded. Only the contact id is kept.
               while (nameCursor.moveToNext()) {
                  nameCursor.getString(nameCursor.getColumnIndex("display_name"));
               }

               nameCursor.close();
               ErrorItem item = new ErrorItem();
               item.message = contactId;
               // Keys are the phone with every non-digit removed. A later row with the same digits
               // replaces the earlier one in selectionMap.
               contacts.put(phone.replaceAll("[^\\d]", ""), item);
            }

            cursor.getCount();
            int color = PdfShareUtils.blueColor;
            cursor.close();
            // Each photo copy has its own try block. A company that throws, for example on a
            // contactId that is not numeric, is skipped, while the later companies and the
            // WhatsApp matching below still run.
            ArrayList companies = DatabaseHelper.getInstance(VMApp.instance.getApplicationContext()).getEmpresas();

            ContentResolver contentResolver = VMApp.instance.getApplicationContext().getContentResolver();

            for (Company company : (ArrayList<Company>) companies) {
               try {
                  // The company's contactId is parsed as the numeric contact id. The larger photo
                  // and the regular photo are written to two files named by the company id.
                  Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(company.contactId));
                  InputStream largePhoto = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, uri, true);
                  InputStream photo = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, uri);
                  PdfShareUtils.writeStream(largePhoto, Company.contactFile(company.idEmpresa));
                  PdfShareUtils.writeStream(photo, Company.contactMediaFile(company.idEmpresa));
               } catch (Exception e) {
               }
            }

            DatabaseHelper db = DatabaseHelper.getInstance(VMApp.instance.getApplicationContext());

            for (Company company : (ArrayList<Company>) companies) {
               // Company phones are reduced to digits like the map keys. With fewer than 8 digits
               // no match is tried and the column is cleared.
               String phone = company.phone.replaceAll("[^\\d]", "");
               String whatsappId;
               boolean found;
               if (phone.length() >= 8) {
                  Iterator iterator = contacts.entrySet().iterator();
                  found = false;
                  while (true) {
                     if (!iterator.hasNext()) {
                        whatsappId = "";
                        break;
                     }

                     // Map entries are tried in insertion order, and the first key that matches
                     // wins. Example: key 1112345678 and company phone (0) 12345678 both end in
                     // 12345678, so the company gets that entry's contact id.
                     Map.Entry entry = (Map.Entry) iterator.next();
                     String key = (String) entry.getKey();
                     // A key under 8 digits cannot hold an 8-digit tail, so it is skipped.
                     if (key.length() < 8) {
                        continue;
                     }

                     // matches on the last eight digits of both numbers
                     found = key.substring(key.length() - 8).endsWith(phone.substring(phone.length() - 8));
                     if (found) {
                        whatsappId = ((ErrorItem) entry.getValue()).message;
                        break;
                     }
                  }
               } else {
                  whatsappId = "";
                  found = false;
               }

               if (!found) {
                  whatsappId = "";
               }

               company.whatsappId = whatsappId;
               String[] args = new String[1];
               long companyId = company.idEmpresa;
               SQLiteDatabase writableDatabase = db.getWritableDatabase();
               // The column is rewritten for every company, so a company that no longer matches
               // loses its old id.
               ContentValues values = OrderUtils.makeContentValues("whatsappid", whatsappId);
               args[0] = String.valueOf(companyId);
               writableDatabase.update("empresas", values, "idempresa=?", args);
            }

            return null;
         }
         // Type 3 lists the current user's stock movements, filtered either by the search text or
         // by the screen's filter map. Each movement becomes a Quote row with its company,
         // product, order and movement values.
         case 3: {
            Void[] voids = (Void[]) objects;
            HomeLstMovEstoqueFragment fragment = (HomeLstMovEstoqueFragment) this.target;
            DatabaseHelper db = DatabaseHelper.getInstance(fragment.getApplicationContext());
            // This first placeholder gets its user id argument only later, inserted at index 0 of
            // filterArgs just before the query. All filter arguments added below are shifted one
            // place right by that insert.
            ArrayList conditions = ConditionList.createList("ite.idusuario = ?");
            ArrayList<String> filterArgs = new ArrayList<>();
            if (fragment.hasQuery) {
               // Search text is escaped and written into the SQL as LIKE patterns against
               // reference, description and barcode, and its transliterated form is matched
               // against ds_mat_busca. In search mode the filter map is ignored.
               String query = SalesUtils.escapeSqlString(fragment.queryText);
               String plainQuery = AppUtils.transliterate(query);
               conditions.add(OrderUtils.appendAll(OrderUtils.newStringBuilderFrom("( (prod.referencia like '%", query,
                     "%') or (prod.ds_mat like '%", query, "%') or (prod.ds_mat_busca like '%"), plainQuery,
                  "%') or (prod.cod_barras like '%", query, "%') )"));
            } else {
               HashMap filters = fragment.filterValues;
               // The date filter compares the first 11 characters of dt_mov, as seconds, with the
               // start and end values, both inclusive. When DT_PEDIDO_INI is present DT_PEDIDO_FIM
               // is read too, and a missing end value becomes the text "null".
               if (filters.containsKey("DT_PEDIDO_INI")) {
                  conditions.add(" strftime('%s', substr(ite.dt_mov,1,11))  between  strftime('%s', ?)  and strftime('%s', ?)\n");
                  filterArgs.add(String.valueOf(filters.get("DT_PEDIDO_INI")));
                  filterArgs.add(String.valueOf(filters.get("DT_PEDIDO_FIM")));
               }

               if (filters.containsKey("idempresa")) {
                  conditions.add(" e.idempresa = ?\n");
                  filterArgs.add(String.valueOf(filters.get("idempresa")));
               }

               if (filters.containsKey("nro_pedido")) {
                  conditions.add(" ped.nro_pedido = ?\n");
                  filterArgs.add(String.valueOf(filters.get("nro_pedido")));
               }

               if (filters.containsKey("idmaterial")) {
                  // A comma-separated list of material ids gets one placeholder per id. Example:
                  // "3, 7" becomes in (?, ?) with the arguments "3" and "7".
                  ArrayList<String> marks = new ArrayList<>();
                  for (String id : String.valueOf(filters.get("idmaterial")).split(",")) {
                     marks.add("?");
                     filterArgs.add(id.trim());
                  }
                  conditions.add(" prod.idmaterial in (" + TextUtils.join(", ", marks) + ")\n");
               }

               if (filters.containsKey("tipo")) {
                  // The type value is bound without % signs, so LIKE matches the whole column
                  // value, ignoring case for ASCII letters.
                  conditions.add(" prod.tipo like ?\n");
                  filterArgs.add(((String) filters.get("tipo")).trim());
               }

               if (filters.containsKey("idcategoria")) {
                  conditions.add(" prod.idcategoria = ?\n");
                  filterArgs.add(((String) filters.get("idcategoria")).trim());
               }

               if (filters.containsKey("idclassif")) {
                  conditions.add(" e.idclassif = ?\n");
                  filterArgs.add(((String) filters.get("idclassif")).trim());
               }

               if (filters.containsKey("idmarca")) {
                  // The brand value is bound as one parameter inside in (?), so the condition
                  // compares against that single value.
                  conditions.add(" m.idmarca in (?)\n");
                  filterArgs.add(((String) filters.get("idmarca")).trim());
               }

               if (filters.containsKey("sinal")) {
                  conditions.add(" ite.sinal = ?\n");
                  filterArgs.add(((String) filters.get("sinal")).trim());
               }
            }

            String where = TextUtils.join(" and ", conditions);
            // Left joins keep movements whose product, order, company, classification, category or
            // brand is missing. Rows come with the newest movement date first, then the highest
            // movement id.
            String sql = SqlBuilder.concatAll(SqlBuilder.concatAll(SqlBuilder.concatAll("", " select\n",
                     "\tite.idmovest, ite.idmaterial,  ite.idempresa, ite.idpedido\n", " from\n",
                     "\tmovestoque ite\n"), "\tleft join produtos prod on prod.idmaterial = ite.idmaterial\n",
                  "\tleft join pedidos ped on ped.idpedido = ite.idpedido\n",
                  "\tleft join empresas e on e.idempresa = ped.idempresa\n",
                  "\tleft join classificacoes s on s.idclassif = e.idclassif\n"),
                  "\tleft join categorias c on c.idcategoria = prod.idcategoria\n",
                  "\tleft join marcas m on m.idmarca = prod.idmarca\n", " where\n", where)
               .concat(" order by strftime('%s', ite.dt_mov) desc, ite.idmovest\n desc");
            SQLiteDatabase readableDatabase = db.getReadableDatabase();
            int color = PdfShareUtils.blueColor;
            filterArgs.add(0, String.valueOf(CompanyProfile.current().userId));
            Cursor cursor = readableDatabase.rawQuery(sql, filterArgs.toArray(new String[0]));
            // Caches for one run, keyed by id, load each company, product and order only once.
            // Because containsKey also sees keys stored with a null value, a failed load is not
            // retried.
            HashMap companies = new HashMap<>();
            HashMap products = new HashMap<>();
            HashMap orders = new HashMap<>();
            if (cursor != null) {
               if (cursor.moveToFirst()) {
                  do {
                     Quote quote = new Quote();
                     // quote.number first holds the company id for the cache lookup. It is
                     // replaced by the movement's lastUpdate below when the movement loads.
                     // createdAt and updatedAt keep the material and order ids.
                     if (!companies.containsKey(quote.number = cursor.getLong(cursor.getColumnIndex("idempresa")))) {
                        quote.customerRef = db.getEmpresa(quote.number);
                        companies.put(quote.number, quote.customerRef);
                     }

                     quote.customerRef = (Company) companies.get(quote.number);
                     if (!products.containsKey(quote.createdAt = cursor.getLong(cursor.getColumnIndex("idmaterial")))) {
                        quote.productRef = db.loadProduto(quote.createdAt);
                        products.put(quote.createdAt, quote.productRef);
                     }

                     quote.productRef = (Product) products.get(quote.createdAt);
                     if (!orders.containsKey(quote.updatedAt = cursor.getLong(cursor.getColumnIndex("idpedido")))) {
                        quote.sellerRef = db.loadOrder(quote.updatedAt, null);
                        orders.put(quote.updatedAt, quote.sellerRef);
                     }

                     quote.sellerRef = (SalesOrder) orders.get(quote.updatedAt);
                     Product2 movement = db.loadStockMove(cursor.getLong(cursor.getColumnIndex("idmovest")));
                     quote.paymentRef = movement;
                     Company customer = quote.customerRef;
                     if (customer != null) {
                        quote.code = customer.name;
                     }

                     Product product = quote.productRef;
                     if (product != null) {
                        quote.notes = product.reference;
                        quote.sellerName = product.description;
                        quote.version = product.updatedAt;
                     }

                     // Without a loaded movement the row keeps the company id in number, and no
                     // date, cost, price, barcode or unit is set.
                     if (movement != null) {
                        quote.number = movement.lastUpdate;
                        quote.totals.setMillis(((Date) movement.prices.value).getTime());
                        quote.discountValue = quote.paymentRef.costValue;
                        quote.totalValue = quote.paymentRef.salePrice;
                        Product2 paymentRef = quote.paymentRef;
                        quote.comment = paymentRef.barcode;
                        quote.kind = paymentRef.unitType;
                     }

                     ((ArrayList) this.payload).add(quote);
                  } while (cursor.moveToNext());
               }

               cursor.close();
            }

            return "";
         }
         // Type 4 lists the current salesperson's companies, active or not, with the same address
         // filters as type 0 and in the order chosen on the screen.
         case 4: {
            Void[] voids = (Void[]) objects;
            HomeLstRelEmpresasFragment fragment = (HomeLstRelEmpresasFragment) this.target;
            DatabaseHelper db = DatabaseHelper.getInstance(fragment.getApplicationContext());
            ArrayList conditions = new ArrayList<>();
            conditions.add(" e.idperfil = " + PdfShareUtils.getCurrentUsuario().salespersonId);
            HashMap filters = fragment.filterValues;
            ArrayList<String> filterArgs = new ArrayList<>();
            if (filters.containsKey("iduf")) {
               conditions.add(" e.iduf like ?\n");
               filterArgs.add("%" + ((String) filters.get("iduf")).trim() + "%");
            }

            if (filters.containsKey("ds_cidade")) {
               conditions.add(" e.ds_cidade like ?\n");
               filterArgs.add("%" + filters.get("ds_cidade") + "%");
            }

            if (filters.containsKey("bairro")) {
               conditions.add(" e.bairro like ?\n");
               filterArgs.add("%" + ((String) filters.get("bairro")).trim() + "%");
            }

            if (filters.containsKey("endereco")) {
               conditions.add(" e.endereco like ?\n");
               filterArgs.add("%" + ((String) filters.get("endereco")).trim() + "%");
            }

            if (filters.containsKey("cep")) {
               conditions.add(" e.cep like ?\n");
               filterArgs.add("%" + ((String) filters.get("cep")).trim() + "%");
            }

            String where = TextUtils.join(" and ", conditions);
            int sortOrder = fragment.sortOrder;
            String orderColumns;
            String direction;
            // sortOrder 0 sorts by name, ascending when sortDirection is 0 and descending
            // otherwise. sortOrder 1 sorts by state, city, district, street and number. Any other
            // value passes empty column and direction strings to buildOrderBy.
            if (sortOrder != 0) {
               if (sortOrder != 1) {
                  orderColumns = "";
                  direction = "";
               } else {
                  orderColumns = "e.iduf, e.ds_cidade, e.bairro, e.endereco, e.nro_endereco";
                  direction = "";
               }
            } else {
               direction = fragment.sortDirection == 0 ? "asc" : "desc";
               orderColumns = "e.nome";
            }

            String orderBy = ConditionList.buildOrderBy(" order by ", orderColumns, " ", direction);
            String sql = SqlBuilder.concatQuery(SqlBuilder.concatAll("", " select\n", "\te.idempresa\n", " from\n", "\tempresas e\n"),
               " where\n", where, orderBy);
            Cursor cursor = db.getReadableDatabase().rawQuery(sql, filterArgs.toArray(new String[0]));
            if (cursor != null) {
               if (cursor.moveToFirst()) {
                  do {
                     // Each id is loaded into a full company record and appended to payload in
                     // query order.
                     Company company = db.getEmpresa(cursor.getLong(cursor.getColumnIndex("idempresa")));
                     ((ArrayList) this.payload).add(company);
                  } while (cursor.moveToNext());
               }

               cursor.close();
            }

            return "";
         }
         // Type 5 saves the chosen logo and QR code images for the profile held in payload. The
         // Uri arguments are not read.
         case 5: {
            Uri[] uris = (Uri[]) objects;

            Boolean result;
            try {
               // The logo is saved before the QR code, so an error while saving the logo stops the
               // QR code from being written.
               this.saveImages();
               this.saveQrCode();
               result = Boolean.TRUE;
            } catch (Exception e) {
               e.printStackTrace();
               int color = PdfShareUtils.blueColor;
               // FALSE makes onPostExecute show a failure toast. The edit screen is saved and
               // closed either way.
               result = Boolean.FALSE;
            }

            return result;
         }
         // Type 6 loads the events between the screen's start and end calendars. It resolves each
         // event's company, type, reason and status through the repository and the database, then
         // returns the list.
         case 6: {
            Void[] voids = (Void[]) objects;
            Context context;
            EventRepository repository = new EventRepository(context = (Context) this.payload);
            ListaEventos eventos = (ListaEventos) this.target;
            ArrayList events = repository.getEventsBetween(eventos.startCalendar, eventos.endCalendar);
            DatabaseHelper db = DatabaseHelper.getInstance(context);

            for (ReportFilter event : (ArrayList<ReportFilter>) events) {
               // maxCode names the company, minValue the type, maxValue the reason and minCode the
               // status. Every event gets four separate lookups.
               event.category = db.getEmpresa(event.maxCode);
               event.person = repository.getType(event.minValue);
               event.account = repository.getReason(event.maxValue);
               event.paymentMethod = repository.getStatus(event.minCode);
            }

            return events;
         }
         // Type 7 lists stock movements that have a site id (idmovest_web above 0). It works like
         // type 3 but uses chip filters instead of a filter map and puts the newest site id first.
         case 7: {
            Void[] voids = (Void[]) objects;
            MovEstoqueSiteActivity activity = (MovEstoqueSiteActivity) this.target;
            DatabaseHelper db = DatabaseHelper.getInstance(activity.getApplicationContext());
            ArrayList conditions = new ArrayList<>();
            conditions.add("ite.idusuario = ?");
            conditions.add("ite.idmovest_web > 0");
            if (activity.hasQuery) {
               String query = SalesUtils.escapeSqlString(activity.queryText);
               String plainQuery = AppUtils.transliterate(query);
               conditions.add(OrderUtils.appendAll(OrderUtils.newStringBuilderFrom("( (prod.referencia like '%", query,
                     "%') or (prod.ds_mat like '%", query, "%') or (prod.ds_mat_busca like '%"), plainQuery,
                  "%') or (prod.cod_barras like '%", query, "%') )"));
            } else if (((HashMap) activity.chipFilter.filters).isEmpty()) {
               conditions.add(SqlUtils.concatFive(" strftime('%s', substr(ite.dt_mov,1,10)) between strftime('%s','",
                  SalesUtils.startOfMonth().formatPattern("yyyy-MM-dd"), "') and strftime('%s','",
                  SalesUtils.endOfMonth().formatPattern("yyyy-MM-dd"), "')"));
            } else {
               // Each chip filter's secondValue is appended as a finished SQL condition. The query
               // binds only the user id, so these conditions carry their values in their own text.
               for (FormValues row : (Collection<FormValues>) ((HashMap) activity.chipFilter.filters).values()) {
                  conditions.add(row.secondValue);
               }
            }

            String where = TextUtils.join(" and ", conditions);
            String sql = SqlBuilder.concatAll(SqlBuilder.concatAll("", " select\n",
                  "\tite.idmovest, ite.idmaterial,  ite.idempresa, ite.idpedido\n", " from\n",
                  "\tmovestoque ite\n"), "\tleft join produtos prod on prod.idmaterial = ite.idmaterial\n",
               " where\n", where, " order by ite.idmovest_web desc");
            SQLiteDatabase readableDatabase = db.getReadableDatabase();
            int color = PdfShareUtils.blueColor;
            Cursor cursor = readableDatabase.rawQuery(sql, new String[]{String.valueOf(CompanyProfile.current().userId)});
            HashMap companies = new HashMap<>();
            HashMap products = new HashMap<>();
            HashMap orders = new HashMap<>();
            if (cursor != null) {
               if (cursor.moveToFirst()) {
                  do {
                     // Rows are built exactly as in type 3, with the same caches for one run.
                     Quote quote = new Quote();
                     if (!companies.containsKey(quote.number = cursor.getLong(cursor.getColumnIndex("idempresa")))) {
                        quote.customerRef = db.getEmpresa(quote.number);
                        companies.put(quote.number, quote.customerRef);
                     }

                     quote.customerRef = (Company) companies.get(quote.number);
                     if (!products.containsKey(quote.createdAt = cursor.getLong(cursor.getColumnIndex("idmaterial")))) {
                        quote.productRef = db.loadProduto(quote.createdAt);
                        products.put(quote.createdAt, quote.productRef);
                     }

                     quote.productRef = (Product) products.get(quote.createdAt);
                     if (!orders.containsKey(quote.updatedAt = cursor.getLong(cursor.getColumnIndex("idpedido")))) {
                        quote.sellerRef = db.loadOrder(quote.updatedAt, null);
                        orders.put(quote.updatedAt, quote.sellerRef);
                     }

                     quote.sellerRef = (SalesOrder) orders.get(quote.updatedAt);
                     Product2 movement = db.loadStockMove(cursor.getLong(cursor.getColumnIndex("idmovest")));
                     quote.paymentRef = movement;
                     Company customer = quote.customerRef;
                     if (customer != null) {
                        quote.code = customer.name;
                     }

                     Product product = quote.productRef;
                     if (product != null) {
                        quote.notes = product.reference;
                        quote.sellerName = product.description;
                        quote.version = product.updatedAt;
                     }

                     if (movement != null) {
                        quote.number = movement.lastUpdate;
                        quote.totals.setMillis(((Date) movement.prices.value).getTime());
                        quote.discountValue = quote.paymentRef.costValue;
                        quote.totalValue = quote.paymentRef.salePrice;
                        Product2 paymentRef = quote.paymentRef;
                        quote.comment = paymentRef.barcode;
                        quote.kind = paymentRef.unitType;
                     }

                     ((ArrayList) this.payload).add(quote);
                  } while (cursor.moveToNext());
               }

               cursor.close();
            }

            return "";
         }
         // Type 8 makes sure each known report has a configuration entry for the current user. It
         // then reads those entries back as SettingsCache rows for the report list.
         case 8: {
            Void[] voids = (Void[]) objects;
            int color = PdfShareUtils.blueColor;
            long userId = CompanyProfile.current().userId;
            Activity activity = (Activity) this.payload;
            DatabaseHelper db = DatabaseHelper.getInstance(activity);
            HashMap registry = db.loadRegistros(userId, "REPORT_CONFIG");
            HashMap configsByKey = new HashMap<>();
            // The five report configurations are indexed by their keys. The order here does not
            // change the result, which follows the query.
            ReportConfig[] configs = {new ReportConfig(0), new ReportConfig(1), new ReportConfig(3), new ReportConfig(4), new ReportConfig(2)};
            new HashMap<>();
            for (int i = 0; i < 5; i++) {
               configsByKey.put(configs[i].getKey(), configs[i]);
            }

            // registers every known report that has no stored entry yet
            for (Map.Entry entry : (Set<Map.Entry>) configsByKey.entrySet()) {
               // registry holds the keys already stored under REPORT_CONFIG. Each missing key is
               // saved with a null value, so repeated runs add nothing new.
               if (!registry.containsKey(entry.getKey())) {
                  String key = (String) entry.getKey();
                  DatabaseHelper helper = DatabaseHelper.getInstance(activity);
                  int color2 = PdfShareUtils.blueColor;
                  helper.saveUserRegistry(CompanyProfile.current().userId, key, null, "REPORT_CONFIG");
               }
            }

            SQLiteDatabase readableDatabase = db.getReadableDatabase();
            ArrayList settings = new ArrayList<>();
            // The read also filters by the database's current profile id, so entries of other
            // profiles are not listed.
            Cursor cursor = readableDatabase.rawQuery(
               "SELECT nome, valor, descricao, tag, idusuario, idperfil FROM registros where tag = ? and idusuario = ? and idperfil = ?",
               new String[]{"REPORT_CONFIG", String.valueOf(userId), String.valueOf(db.profileId)}
            );
            if (cursor != null) {
               if (cursor.moveToFirst()) {
                  do {
                     SettingsCache setting = new SettingsCache();
                     setting.value = "";
                     setting.key = "";
                     cursor.getLong(cursor.getColumnIndex("idusuario"));
                     cursor.getLong(cursor.getColumnIndex("idperfil"));
                     String name = cursor.getString(cursor.getColumnIndex("nome"));
                     // nome becomes value and descricao becomes key, and each is turned into an
                     // empty string when null.
                     if (name == null) {
                        name = "";
                     }

                     setting.value = name;
                     String description = cursor.getString(cursor.getColumnIndex("descricao"));
                     if (description == null) {
                        description = "";
                     }

                     setting.key = description;
                     cursor.getString(cursor.getColumnIndex("tag"));
                     settings.add(setting);
                  } while (cursor.moveToNext());
               }

               cursor.close();
            }

            return settings;
         }
         // Type 9 loads the flex record named by the fragment and the orders its filter selects,
         // adding their totals and flex values up for the summary views. FALSE means the flex
         // record or its totals object could not be built.
         case 9: {
            String[] strings = (String[]) objects;
            DatabaseHelper db = DatabaseHelper.getInstance(VMApp.instance.getApplicationContext());
            FlexFragment fragment = (FlexFragment) this.target;
            Boolean result;
            if ((fragment.flexes = db.loadFlex(fragment.idFlex)) == null) {
               result = Boolean.FALSE;
            } else {
               FlexTotals totals = new FlexTotals(fragment.flexes);
               // payload takes the totals object before the checks, so onPostExecute can read it
               // after a TRUE result.
               this.payload = totals;
               if (totals.flex == null) {
                  result = Boolean.FALSE;
               } else {
                  DatabaseHelper orderDb = DatabaseHelper.getInstance(VMApp.instance.getApplicationContext());
                  // The filter comes from the flex totals, and the query binds only the current
                  // user id.
                  String where = totals.buildFilter();
                  String sql = SqlBuilder.concatQuery(SqlBuilder.concatAll("", " select\n", "\tped.idpedido\n", " from\n",
                        "\tpedidos ped\n"), " where\n", where,
                     " order by strftime('%s', substr(ped.dt_pedido,1,11)) desc, ped.idpedido desc");
                  SQLiteDatabase readableDatabase = orderDb.getReadableDatabase();
                  int color = PdfShareUtils.blueColor;
                  Cursor cursor = readableDatabase.rawQuery(sql, new String[]{String.valueOf(CompanyProfile.current().userId)});
                  if (cursor != null) {
                     if (cursor.moveToFirst()) {
                        do {
                           Holder holder = new Holder();
                           SalesOrder order = orderDb.loadOrder(cursor.getLong(cursor.getColumnIndex("idpedido")), null);
                           holder.holderItem = order;
                           // An order id that does not load is skipped and adds nothing to the
                           // list or the sums.
                           if (order != null) {
                              order.items = orderDb.loadOrderItems(order.orderId);
                              SalesOrder withCustomer = holder.holderItem;
                              withCustomer.customer = orderDb.getEmpresa(withCustomer.companyId);
                              SalesOrder withCharge = holder.holderItem;
                              withCharge.charge = orderDb.loadPaymentMethod(withCharge.chargeId);
                              SalesOrder current = holder.holderItem;
                              // A missing customer, payment method or item list is replaced with
                              // an empty object, so the list adapter can read it.
                              if (current.customer == null) {
                                 current.customer = new Company();
                              }

                              SalesOrder checked = holder.holderItem;
                              if (checked.charge == null) {
                                 checked.charge = new PaymentMethod();
                              }

                              if (checked.items == null) {
                                 checked.items = new ArrayList<>();
                              }

                              totals.entries.add(holder);

                              for (OrderItem2 item : (List<OrderItem2>) holder.holderItem.items) {
                                 item.product = orderDb.loadProduto(item.materialId);
                              }

                              // Each order adds its total to total and its flex value to balance
                              // as BigDecimal. Example: two orders with totals 100.0 and 50.5 and
                              // flex values -10.0 and 5.0 add 150.5 to total and -5.0 to balance.
                              totals.total = totals.total.add(BigDecimal.valueOf(holder.holderItem.totalValue));
                              totals.balance = totals.balance.add(BigDecimal.valueOf(holder.holderItem.flexValue));
                           }
                        } while (cursor.moveToNext());
                     }

                     cursor.close();
                  }

                  result = Boolean.TRUE;
               }
            }

            return result;
         }
         // Types 10, 11 and 13 run in helper methods that share this task's target and payload.
         case 10:
            return this.runPublication(objects);
         case 11:
            return this.loadPlaylistItems(objects);
         // Type 12 sets estoque_real to 0 on every product of the current user in one update.
         // Meanwhile the progress dialog from onPreExecute blocks the screen.
         case 12: {
            Void[] voids = (Void[]) objects;
            PdfShareUtils.getCurrentUsuario();
            String[] args = new String[1];
            CompanyProfile profile = CompanyProfile.current();
            SQLiteDatabase writableDatabase = DatabaseHelper.getDefaultInstance().getWritableDatabase();
            ContentValues values = new ContentValues();
            values.clear();
            values.put("estoque_real", Integer.valueOf(0));
            args[0] = String.valueOf(profile.userId);
            writableDatabase.update("produtos", values, "idusuario=?", args);
            return null;
         }
         case 13:
            return this.loadTransactionCategory(objects);
         // Any other type reloads the category of the transaction held by the dialog holder, using
         // payload as the Activity for the database.
         default: {
            Void[] voids = (Void[]) objects;
            DatabaseHelper db = DatabaseHelper.getInstance((Activity) this.payload);
            Transaction2 transaction = (Transaction2) ((com.bumptech.glide.DialogHolder) this.target).i;
            transaction.category = db.loadFinancialCategory(transaction.categoryId);
            return null;
         }
      }
   }

   /**
    * Saves the image chosen under selection key 102 as the profile's QR code when that selection
    * is true. It uses the same two sizes and quality as saveImages.
    */
   public void saveQrCode() throws IOException {
      HashMap selections = (HashMap) ReportHelper.getInstance().state;
      if (selections.containsKey(102) && (Boolean) selections.get(102)) {
         Uri uri = ReportHelper.getInstance().getUri(102);
         Bitmap bitmap = BitmapUtils.decodeScaled(1024, 1024, uri.getPath());
         Bitmap thumbnail = BitmapUtils.decodeScaled(128, 128, uri.getPath());
         CompanyProfile profile = (CompanyProfile) this.payload;
         long userId = profile.userId;
         // The full-size path comes from the pattern given to buildLogoPath with the user id. The
         // small copy goes to qrCodeFile.
         File file = new File(CompanyProfile.buildLogoPath(userId, "%s/qr_code_%d.jpg"));
         File thumbFile = CompanyProfile.qrCodeFile(profile.userId);
         BitmapUtils.saveJpeg(bitmap, file, 100);
         BitmapUtils.saveJpeg(thumbnail, thumbFile, 100);
      }
   }

   /**
    * Runs on the UI thread after doInBackground and applies the result to the screen in target,
    * reading rows or status from payload.
    */
   @Override
   public final void onPostExecute(Object result) {
      // 4 and 8 are the values of View.INVISIBLE and View.GONE; 0 passed to setVisibility is
      // View.VISIBLE.
      int invisible = 4;
      int gone = 8;
      switch (taskType) {
         case 0: {
            Void unused = (Void) result;
            HomeLstClientesSemVendas activity = (HomeLstClientesSemVendas) this.target;
            // The adapter is cleared before rows are added, so a rerun replaces the list instead
            // of appending to it. The no-data text shows only when no company qualified.
            activity.adapter.clear();
            ArrayAdapter adapter = activity.adapter;
            ArrayList rows = (ArrayList) this.payload;
            adapter.addAll(rows);
            activity.noDataText.setVisibility(rows.size() == 0 ? 0 : gone);
            return;
         }
         case 1: {
            String text = (String) result;
            HomeLstCobrancaEmailFragment fragment = (HomeLstCobrancaEmailFragment) this.target;
            fragment.adapter.clear();
            fragment.adapter.addAll((ArrayList) this.payload);
            // For an empty list the "no titles" text becomes visible. Otherwise it becomes
            // invisible but still takes its space.
            fragment.findViewById(R.id.txt_cobranca_email_sem_titulos).setVisibility(fragment.adapter.getCount() == 0 ? 0 : invisible);
            super.onPostExecute(text);
            return;
         }
         // Tells the adapter its data is invalid so it redraws, then closes the progress dialog
         // stored in payload.
         case 2: {
            Void unused = (Void) result;
            ((HomeLstEmpresasActivity) this.target).adapter.notifyDataSetInvalidated();
            ((ProgressDialog) this.payload).dismiss();
            return;
         }
         case 3: {
            String text = (String) result;
            HomeLstMovEstoqueFragment fragment = (HomeLstMovEstoqueFragment) this.target;
            fragment.adapter.clear();
            fragment.adapter.addAll((ArrayList) this.payload);
            // notifyDataSetInvalidated follows the refill, as in types 4 and 7.
            fragment.adapter.notifyDataSetInvalidated();
            super.onPostExecute(text);
            return;
         }
         case 4: {
            String text = (String) result;
            HomeLstRelEmpresasFragment fragment = (HomeLstRelEmpresasFragment) this.target;
            fragment.adapter.clear();
            fragment.adapter.addAll((ArrayList) this.payload);
            fragment.adapter.notifyDataSetInvalidated();
            super.onPostExecute(text);
            return;
         }
         case 5: {
            Boolean saved = (Boolean) result;
            // A failed save only shows a toast. saveAndFinish is called in both cases.
            if (!saved) {
               Toast.makeText(VMApp.instance, VMApp.instance.getString(R.string.nao_possivel_finalizar_o_processo), Toast.LENGTH_LONG).show();
            }
            ((HomeUsuarioEdicaoActivity) this.target).saveAndFinish();
            return;
         }
         case 6: {
            List events = (List) result;
            // The list returned by doInBackground replaces the adapter content.
            super.onPostExecute(events);
            ListaEventos eventos = (ListaEventos) this.target;
            eventos.adapter.clear();
            eventos.adapter.addAll(events);
            eventos.adapter.notifyDataSetChanged();
            return;
         }
         case 7: {
            String text = (String) result;
            MovEstoqueSiteActivity activity = (MovEstoqueSiteActivity) this.target;
            activity.adapter.clear();
            activity.adapter.addAll((ArrayList) this.payload);
            activity.adapter.notifyDataSetInvalidated();
            super.onPostExecute(text);
            return;
         }
         case 8: {
            List settings = (List) result;
            // A null list leaves the adapter unchanged. Rows are added without clearing, so a
            // second run on the same screen appends.
            if (settings != null) {
               ((ReportListActivity) this.target).adapter.addAll(settings);
            }
            return;
         }
         case 9: {
            Boolean success = (Boolean) result;
            super.onPostExecute(success);
            boolean booleanValue = success;
            FlexFragment fragment = (FlexFragment) this.target;
            // On success the views show the order count, the order total, the flex base credit and
            // the summed flex value, each formatted as currency.
            if (booleanValue) {
               ((TextView) fragment.getActivity().findViewById(R.id.txt_flex_itens_vendas))
                  .setText(String.valueOf(((FlexTotals) this.payload).entries.size()));
               ((TextView) fragment.getActivity().findViewById(R.id.txt_flex_vlr_vendas))
                  .setText(PdfShareUtils.formatCurrency(((FlexTotals) this.payload).total.doubleValue()));
               ((TextView) fragment.getActivity().findViewById(R.id.txt_flex_vlr_credito))
                  .setText(PdfShareUtils.formatCurrency(fragment.flexes.baseValue));
               TextView flexView = (TextView) fragment.getActivity().findViewById(R.id.txt_flex_vlr_flex);
               double flexValue = ((FlexTotals) this.payload).balance.doubleValue();
               flexView.setText(PdfShareUtils.formatCurrency(flexValue));
               // The flex and balance views each get a background that backgroundFor picks from
               // their own value.
               flexView.setBackgroundResource(FlexTotals.backgroundFor(flexValue));
               TextView balanceView = (TextView) fragment.getActivity().findViewById(R.id.txt_flex_vlr_saldo);
               DateValue calculation = DateValue.zeroAmount();
               // The balance is the base credit combined with the flex sum through addAmounts,
               // starting from a zero amount.
               calculation.addAmounts(fragment.flexes.baseValue, flexValue);
               double balance = ((BigDecimal) calculation.value).doubleValue();
               balanceView.setText(PdfShareUtils.formatCurrency(balance));
               balanceView.setBackgroundResource(FlexTotals.backgroundFor(balance));
               // Each run replaces the list's adapter with a new adapter over the totals entries.
               FlexListAdapter listAdapter = new FlexListAdapter(fragment.getActivity(), ((FlexTotals) this.payload).entries);
               fragment.list.setAdapter(listAdapter);
            } else {
               FragmentActivity activity = fragment.getActivity();
               // On failure only a toast is shown, and the summary views keep their old values.
               OrderUtils.showToast(VMApp.instance, R.string.nao_possivel_finalizar_o_processo, activity, 1);
            }
            return;
         }
         case 10: {
            Void unused = (Void) result;
            PublishDialog publishDialog = (PublishDialog) this.target;
            View progressView = publishDialog.progressView;
            Button closeButton = publishDialog.closeButton;
            // The progress view is hidden whatever the outcome.
            progressView.setVisibility(View.INVISIBLE);
            SessionProvider session = publishDialog.session;
            session.getCurrentUser();
            // processStatus is set to 1 after every run. runPublication exports only while it is
            // 0, so later runs on this session skip the export until it is set back.
            session.getCurrentUser().processStatus = 1;
            try {
               ChipFilterController state = (ChipFilterController) this.payload;
               // Close is enabled only after success (-1). Publish is enabled for every other
               // code, so it stays available after any other outcome.
               closeButton.setEnabled(state.resultCode == -1);
               publishDialog.publishButton.setEnabled(state.resultCode != -1);
               int resultCode = state.resultCode;
               TextView titleText = publishDialog.titleText;
               TextView messageText = publishDialog.messageText;
               Context context = publishDialog.activity;
               // Negative codes come from runPublication. Codes 0 to 3 and 301 to 305 show fixed
               // texts for publication states and for license, login and connection problems; 304
               // is also the no-connection code set above.
               switch (resultCode) {
                  case -5:
                     titleText.setText(context.getString(R.string.ops_ocorreu_um_erro));
                     messageText.setText((String) state.message);
                     break;
                  case -4:
                     titleText.setText(context.getString(R.string.ops_ocorreu_um_erro));
                     messageText.setText((String) state.message);
                     break;
                  case -3:
                     titleText.setText(context.getString(R.string.ops_ocorreu_um_erro));
                     messageText.setText((String) state.message);
                     break;
                  case -2:
                     titleText.setText(context.getString(R.string.ops_ocorreu_um_erro));
                     messageText.setText((String) state.message);
                     break;
                  case -1:
                     publishDialog.successView.setVisibility(View.VISIBLE);
                     closeButton.setText(VMApp.instance.getString(R.string.fechar));
                     titleText.setText(VMApp.instance.getString(R.string.pronto));
                     messageText.setText(VMApp.instance.getString(R.string.publica_o_finalizada_com_sucesso));
                     break;
                  case 0:
                     titleText.setText("");
                     messageText.setText(context.getString(R.string.publica_o_n_o_iniciada));
                     break;
                  // pollCount lives on the dialog, so its limit counts across all runs on the same
                  // dialog.
                  case 1:
                     titleText.setText(context.getString(R.string.publica_o_em_andamento));
                     messageText.setText(context.getString(R.string.aguarde_alguns_minutos_e_verifique_novamente_o_andamento));
                     // polls the publication status at most twice
                     if (++publishDialog.pollCount > 2) {
                        break;
                     }
                     new PublishPoller(publishDialog, 0).start();
                     break;
                  case 2:
                     titleText.setText(VMApp.instance.getString(R.string.publica_o_finalizada_com_sucesso));
                     messageText.setText("");
                     // Code 2 closes the dialog and opens the report for the session.
                     publishDialog.alertDialog.dismiss();
                     FinanView55Online.openReport(context, session);
                     break;
                  case 3:
                     titleText.setText(context.getString(R.string.ops_ocorreu_um_erro));
                     messageText.setText(VMApp.instance.getString(R.string.erro_na_publica_o_dos_dados));
                     break;
                  case 301:
                     titleText.setText(context.getString(R.string.ops_ocorreu_um_erro));
                     messageText.setText(R.string.licenca_do_app_vencida);
                     break;
                  case 302:
                     titleText.setText(context.getString(R.string.ops_ocorreu_um_erro));
                     messageText.setText(context.getString(R.string.login_nro_licenca_nao_identificados));
                     break;
                  case 303:
                     titleText.setText(context.getString(R.string.ops_ocorreu_um_erro));
                     messageText.setText(context.getString(R.string.nao_foi_possivel_verificar_a_licenca));
                     break;
                  case 304:
                     titleText.setText(context.getString(R.string.ops_ocorreu_um_erro));
                     messageText.setText(context.getString(R.string.problemas_na_conexao_de_internet));
                     break;
                  case 305:
                     titleText.setText(context.getString(R.string.ops_ocorreu_um_erro));
                     messageText.setText(context.getString(R.string.fa_a_login_com_o_menu_minha_conta));
                     break;
                  default:
                     // An unknown code shows the return-failure text followed by the status
                     // message.
                     messageText.setText(context.getString(R.string.falha_no_retorno) + (String) state.message);
                     break;
               }
            } finally {
               // Runs even if reading the status throws, so the close button gets its listener in
               // every case.
               closeButton.setOnClickListener(new ActionClickListener2(this, 22));
            }
            return;
         }
         case 11: {
            Boolean loaded = (Boolean) result;
            int instanceCount = YouTubeTutorial.NO_VALUE;
            YouTubeTutorial tutorial = (YouTubeTutorial) this.target;
            Dialog progressDialog = tutorial.progressDialog;
            if (progressDialog != null && progressDialog.isShowing()) {
               // hide keeps the dialog object, which onPreExecute reuses and shows on the next
               // run.
               tutorial.progressDialog.hide();
            }

            if (!loaded) {
               String string = tutorial.getString(R.string.problemas_na_conexao_de_internet);
               // payload supplies the Context for the failure toast.
               Toast.makeText((Context) this.payload, string, Toast.LENGTH_LONG).show();
            }
            return;
         }
         case 12: {
            Void unused = (Void) result;
            // Without an Activity in payload, neither the dialog dismissal nor the finished
            // message happens.
            Context context = (Activity) this.payload;
            if (context != null) {
               ((ProgressDialog) this.target).dismiss();
               PdfShareUtils.showInfo(context, context.getString(R.string.processo_finalizado));
            }
            return;
         }
         case 13: {
            Void unused = (Void) result;
            LancamentoDialog dialog = (LancamentoDialog) this.target;
            TextView descriptionView = dialog.descricaoEdit;
            Transaction2 transaction = dialog.lancamento;
            descriptionView.setText(transaction.memo);
            dialog.obsEdit.setText(transaction.notes);
            // Notes stay hidden when they are blank or only whitespace.
            int notesVisibility = transaction.notes.trim().length() != 0 ? 0 : gone;
            dialog.notesContainer.setVisibility(notesVisibility);
            Date date = (Date) transaction.clearDate.value;
            DateDisplayPicker datePicker = dialog.dataPicker;
            Activity activity = (Activity) this.payload;
            datePicker.setDate(date, activity);
            String amount = String.valueOf(transaction.value);
            EditText amountEdit = dialog.valorEdit;
            amountEdit.setText(amount);
            dialog.conciliadoCheck.setChecked(transaction.isConciliated());
            dialog.numeroDocEdit.setText(transaction.document);
            ArrayList tags = TagListBuilder.build(transaction.category);
            dialog.tagsView.setItems(tags);
            // The labeled block lets each exit skip the fallback that selects the first account.
            selectAccount: {
               if (dialog.hasFilter) {
                  ContaSpinnerAdapter newAdapter = dialog.listAdapter = new ContaSpinnerAdapter(activity);
                  List accounts = dialog.contas;
                  if (accounts != null) {
                     newAdapter.addAll(accounts);
                  }

                  ContaSpinnerAdapter accountAdapter = dialog.listAdapter;
                  Spinner accountSpinner = dialog.contaSpinner;
                  accountSpinner.setAdapter(accountAdapter);
                  long accountId;
                  // A new transaction (syncId 0) preselects the most recently used account stored
                  // in settings. An existing transaction uses its own account.
                  if (transaction.syncId == 0L) {
                     accountId = SettingsCache.getIntOrZero("mru_conta_lanc_avulsto");
                  } else {
                     accountId = transaction.accountId;
                  }

                  // Only a positive id is searched for. No match, or an id of 0 or less, falls
                  // through to selecting the first account when the list has any.
                  if (accountId > 0L) {
                     ArrayAdapter adapter = (ContaSpinnerAdapter) accountSpinner.getAdapter();
                     if (adapter == null) {
                        // With no adapter, the selection is skipped entirely.
                        break selectAccount;
                     }

                     for (int i = 0; i < adapter.getCount(); i++) {
                        Conta item = (Conta) adapter.getItem(i);
                        if (item != null && item.id == accountId) {
                           accountSpinner.setSelection(i);
                           break selectAccount;
                        }
                     }
                  }

                  if (dialog.listAdapter.getCount() > 0) {
                     accountSpinner.setSelection(0);
                  }
               }
            }

            amountEdit.requestFocus();
            // Only a new transaction schedules the keyboard task, after 500 ms.
            if (transaction.syncId == 0L) {
               new Handler().postDelayed(new app.ui3.TaskRunner(dialog, 5), 500L);
            }
            return;
         }
         default: {
            Void unused = (Void) result;
            // Fills the holder's text, date and amount views from its transaction.
            com.bumptech.glide.DialogHolder holder = (com.bumptech.glide.DialogHolder) this.target;
            TextView descriptionView = (AutoCompleteTextView) holder.f;
            Transaction2 transaction = (Transaction2) holder.i;
            descriptionView.setText(transaction.memo);
            // An empty memo is replaced by the deposit label for a credit and by the withdrawal
            // label otherwise.
            if (TextUtils.isEmpty(transaction.memo)) {
               Context context;
               int textId;
               if (transaction.isCredit()) {
                  context = VMApp.instance;
                  textId = R.string.deposito;
               } else {
                  context = VMApp.instance;
                  textId = R.string.saque;
               }

               String string = context.getString(textId);
               ((AutoCompleteTextView) holder.f).setText(string);
            }

            Date date = (Date) transaction.clearDate.value;
            Activity activity = (Activity) this.payload;
            ((DateDisplayPicker) holder.g).setDate(date, activity);
            String amount = String.valueOf(transaction.value);
            ((EditText) holder.h).setText(amount);
            return;
         }
      }
   }

   /**
    * Runs on the UI thread before doInBackground. Only types 2, 10, 11 and 12 prepare anything.
    */
   @Override
   public void onPreExecute() {
      switch (taskType) {
         case 2: {
            Context context = (HomeLstEmpresasActivity) this.target;
            // The dialog is kept in payload so that onPostExecute can dismiss it.
            payload = ProgressDialog.show(context, "", context.getString(R.string.favor_aguarde));
            return;
         }
         case 10: {
            PublishDialog publishDialog = (PublishDialog) this.target;
            // Both buttons stay disabled while publishing, and onPostExecute enables one of them
            // according to the result.
            publishDialog.closeButton.setEnabled(false);
            publishDialog.publishButton.setEnabled(false);
            publishDialog.progressView.setVisibility(View.VISIBLE);
            publishDialog.successView.setVisibility(View.INVISIBLE);
            publishDialog.detailsView.setVisibility(View.INVISIBLE);
            publishDialog.titleText.setText(R.string.verificando);
            publishDialog.messageText.setText(R.string.favor_aguarde);
            return;
         }
         case 11: {
            YouTubeTutorial tutorial = (YouTubeTutorial) this.target;
            tutorial.adapter.clear();
            // The dialog is created once per screen and reused on later runs.
            if (tutorial.progressDialog == null) {
               (tutorial.progressDialog = new ProgressDialog(tutorial)).setMessage(tutorial.getString(R.string.loading));
               tutorial.progressDialog.setIndeterminate(true);
            }

            tutorial.progressDialog.show();
            super.onPreExecute();
            return;
         }
         case 12: {
            super.onPreExecute();
            String string = VMApp.instance.getString(R.string.favor_aguarde);
            // The dialog cannot be cancelled and replaces target, so this type never reads the
            // target given to the constructor.
            Dialog dialog = ProgressDialog.show((Activity) payload, "", string);
            this.target = dialog;
            dialog.setCancelable(false);
            ((ProgressDialog) this.target).setCanceledOnTouchOutside(false);
            return;
         }
         default:
            super.onPreExecute();
            return;
      }
   }

   /**
    * Receives publishProgress values on the UI thread: status strings for type 10 and playlist
    * items for type 11.
    */
   @Override
   public void onProgressUpdate(Object[] values) {
      switch (taskType) {
         case 10: {
            String[] messages = (String[]) values;
            PublishDialog publishDialog = (PublishDialog) this.target;
            publishDialog.titleText.setText(R.string.publicando);
            int length = messages.length;
            TextView messageText = publishDialog.messageText;
            // One string replaces the message. Two strings show the first followed by at most 15
            // characters of the second and an ellipsis, and an empty second string leaves the text
            // unchanged. Example: "Sending" and "catalog_export_file" show "Sending
            // catalog_export_...".
            if (length == 1) {
               messageText.setText(messages[0]);
            }

            if (messages.length == 2) {
               try {
                  if (messages[1].length() > 0) {
                     String detail = messages[1];
                     String shortened = detail.substring(0, Math.min(detail.length(), 15)) + "...";
                     messageText.setText(messages[0] + " " + shortened);
                  }
               } catch (Exception e) {
               }
            }
            return;
         }
         case 11: {
            MovieItem[] items = (MovieItem[]) values;
            super.onProgressUpdate(items);
            YouTubeTutorial tutorial = (YouTubeTutorial) this.target;
            MovieAdapter adapter = tutorial.adapter;
            // Items are added only while the adapter exists and payload is set.
            if (adapter != null && payload != null) {
               adapter.items.add(items[0]);
               tutorial.adapter.notifyDataSetChanged();
            }
            return;
         }
         default:
            super.onProgressUpdate(values);
            return;
      }
   }

   /**
    * General form: the caller supplies type, target and payload.
    */
   public MultiPurposeTask(int taskType, Object target, Object payload) {
      this.taskType = taskType;
      this.target = target;
      this.payload = payload;
   }

   /**
    * Leaves payload null. Types 2, 9 and 10 set it themselves during the run.
    */
   public MultiPurposeTask(Object target, int taskType) {
      this.taskType = taskType;
      this.target = target;
   }

   /**
    * Each list screen's constructor puts a fresh empty list in payload to collect the rows of its
    * type.
    */
   public MultiPurposeTask(HomeLstCobrancaEmailFragment fragment) {
      this.taskType = 1;
      this.target = fragment;
      this.payload = new ArrayList<>();
   }

   public MultiPurposeTask(HomeLstRelEmpresasFragment fragment) {
      this.taskType = 4;
      this.target = fragment;
      this.payload = new ArrayList<>();
   }

   public MultiPurposeTask(MovEstoqueSiteActivity activity) {
      this.taskType = 7;
      this.target = activity;
      this.payload = new ArrayList<>();
   }

   public MultiPurposeTask(HomeLstClientesSemVendas activity) {
      this.taskType = 0;
      this.target = activity;
      this.payload = new ArrayList<>();
   }

   public MultiPurposeTask(HomeLstMovEstoqueFragment fragment) {
      this.taskType = 3;
      this.target = fragment;
      this.payload = new ArrayList<>();
   }
}
