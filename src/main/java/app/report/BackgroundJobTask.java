/*
 * Runs one of several database jobs off the main thread, picked by the kind field that each
 * constructor sets: duplicating a sales document, building a settlements PDF for a company,
 * loading a company's titles, or saving the edited prices of a price table. Each constructor
 * stores the owning screen, a target and a payload whose meaning depends on kind. doInBackground
 * does the work and returns a result that onPostExecute turns into UI feedback. For the price job,
 * onPreExecute creates the progress dialog that doInBackground and onProgressUpdate then update,
 * so those steps rely on that order.
 */
package app.report;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.Toast;

import androidx.appcompat.widget.u2_2;

import app.adapter.ValueCallback;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.DocumentItem;
import app.db.LotItem;
import app.db.PaymentTitle;
import app.db.PriceTableItem;
import app.db.ReportConfig;
import app.db.SalesDocument;
import app.db.SeriesType;
import app.db.Settlement;
import app.db.SyncJob;
import app.db.TransmissionJob;
import app.engine.ActionDialog;
import app.url.OrderCalculator;
import app.sync2.SalesUris;
import app.ui2.Constants;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstDoctosFragment;
import com.lannotro.vendas.drawer.HomeLstMovimClientesActivity;
import com.lannotro.vendas.drawer.HomeLstTabPrecosItensActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public final class BackgroundJobTask extends AsyncTask {

   /**
    * Selects the branch in every callback: 0 duplicates a document, 1 builds the settlements
    * report and 2 loads titles. Any other value, such as the 3 set by the prices constructor,
    * saves prices.
    */
   public final int kind;
   public final Activity activity;
   /**
    * Meaning depends on kind: the completion callback for 0, the progress dialog for 1, and the
    * context activity for 2 and 3.
    */
   public final Object target;
   /**
    * Per-kind data: the target series for 0, the list that collects report rows for 1, and the
    * progress dialog for 2 and 3. For 3 the dialog is created only in onPreExecute.
    */
   public Object payload;
   /**
    * Holds the source document id for 0 and the company id for 1 and 2. For 3 it receives the id
    * of the queued sync job, which onPostExecute enqueues.
    */
   public long recordId;

   // Saves the edited prices of a price table
   public BackgroundJobTask(HomeLstTabPrecosItensActivity pricesActivity, HomeLstTabPrecosItensActivity context) {
      // The progress dialog for this kind is not created here but in onPreExecute, on the UI
      // thread.
      this.kind = 3;
      this.activity = pricesActivity;
      this.target = context;
   }

   // Document duplication task
   public BackgroundJobTask(HomeLstDoctosFragment fragment, long docId, String series, ClickHandler target) {
      this.kind = 0;
      this.activity = fragment;
      this.recordId = docId;
      this.payload = series;
      this.target = target;
      int color = PdfShareUtils.blueColor;
      int mode = CompanyProfile.current().mode;
   }

   // Loads the titles (kind 2) or the settlements report (other kinds) of a company
   public BackgroundJobTask(HomeLstMovimClientesActivity owner, Activity context, long companyId, int kind) {
      this.kind = kind;
      // Kind 2 keeps the dialog in payload and the context in target. Every other kind swaps
      // these, putting the dialog in target and a fresh result list in payload, which is the
      // layout the case 1 branch of doInBackground expects.
      switch (kind) {
         case 2:
            this.activity = owner;
            this.target = context;
            this.recordId = companyId;
            this.payload = ProgressDialog.show(context, "", owner.getString(R.string.favor_aguarde));
            break;
         default:
            this.activity = context;
            this.recordId = companyId;
            this.payload = new ArrayList<>();
            this.target = ProgressDialog.show(context, "", owner.getString(R.string.favor_aguarde));
            break;
      }
   }

   @Override
   public final Object doInBackground(Object[] params) {
      Activity activity = this.activity;
      Object target = this.target;
      switch (this.kind) {
         case 0: {
            // Copies the document with its items, lots and titles under a new number
            String series = (String) this.payload;
            // A null operation for the requested series makes the job return false with nothing
            // committed.
            SeriesType operation = SalesDocument.getOperationByType(series);
            DatabaseHelper db = DatabaseHelper.getDefaultInstance();
            long docId = this.recordId;
            SalesDocument document = db.loadDocto(docId);
            SQLiteDatabase writableDatabase = db.getWritableDatabase();
            // All writes below share one transaction that is marked successful only at the end, so
            // an exception or the null-operation case rolls back the whole copy.
            writableDatabase.beginTransaction();
            Boolean result;
            try {
               document.series = series;
               document.operation = operation;
               if (operation == null) {
                  result = Boolean.FALSE;
               } else {
                  document.items = db.listDoctoItens(docId);
                  new Date();
                  // The source date is kept so that title due dates can be shifted by the same gap
                  // as the document date.
                  Date originalDate = (Date) document.date.value;
                  // The copy drops the source's id and its web and sync state. It takes the
                  // current time as its creation time and today as its date.
                  document.docId = 0L;
                  document.createdAt.setMillis(new Date().getTime());
                  document.date.setMillis(DateValue.todayDate().getTime());
                  document.webDocId = 0;
                  document.checked = 0L;
                  document.transmittedWeb = "";
                  document.webMessage = "";
                  document.syncCode = "";
                  document.progress = 0;
                  document.flagSync = "";
                  document.webRevision = "";
                  // The new number is the source number plus a dot and the next duplicate
                  // sequence. For example, 1234 with sequence 7 becomes 1234.7.
                  document.number += "." + db.nextSequence("PROX_NUMERO_SEQ_DUPLICA", true);
                  for (DocumentItem item : document.items) {
                     db.loadProduto(item.materialId);
                  }

                  // Totals are recalculated before saving. saveDocument then gives the document
                  // the id that the items, lots and titles below are linked to.
                  document.calculateTotals();
                  db.saveDocument(document);
                  for (DocumentItem item : document.items) {
                     // Batches are read before itemId is cleared, so they still come from the
                     // source item. The reset id and the new documentId then turn the item into a
                     // line of the copy.
                     item.batches = u2_2.j(db, item);
                     item.itemId = 0L;
                     item.documentId = document.docId;
                     db.saveDocItem(item);
                  }

                  if (document.operation.affectsStock()) {
                     OrderCalculator calculator = new OrderCalculator(1);
                     // The movement sign follows the operation: sign 1 gives port 1, and any other
                     // sign gives -1.
                     if (document.operation.getSign() == 1) {
                        calculator.port = 1;
                     } else {
                        calculator.port = -1;
                     }

                     calculator.loadFromRecord(db, document.items, new ArrayList<>(), document);
                     calculator.computeMovements();
                     if (document.operation.affectsStock()) {
                        calculator.publish();
                     }

                     if (document.hasBatches()) {
                        for (DocumentItem item : document.items) {
                           for (LotItem lot : item.batches) {
                              // Each lot is relinked to the new item and document, and its balance
                              // is restored to its full quantity.
                              lot.lotId = 0L;
                              lot.docItemId = item.itemId;
                              lot.docId = item.documentId;
                              lot.balance = lot.quantity;
                              u2_2.b(db, lot);
                           }
                        }
                     }
                  }

                  if (document.operation.affectsFinance()) {
                     ArrayList titleList = db.loadTitulosByDocto(docId);
                     if (!titleList.isEmpty()) {
                        // Due dates move by the same number of days as the document date
                        long days = SalesUtils.daysBetween(originalDate, (Date) document.date.value);
                        for (PaymentTitle title : (ArrayList<PaymentTitle>) titleList) {
                           title.titleId = 0L;
                           title.idTituloWeb = 0;
                           title.rev = "";
                           title.codSinc = "";
                           title.docId = document.docId;
                           title.issueDate.setMillis(new Date().getTime());
                           title.dueDate.addDays((int) days);
                           String number = document.number;
                           // The title number is rebuilt from its parcel index, parcel count and
                           // the new document number. The balance resets to the full title value,
                           // and the status is derived from that balance.
                           title.number = PaymentTitle.buildKey(title.parcelIndex, title.parcelCount, number);
                           title.status = PaymentTitle.statusFor(title.balance = title.titleValue);
                           db.saveTitulo(title);
                        }
                     }
                  }

                  // The job is queued inside the same transaction, so it exists only if the copy
                  // commits.
                  TransmissionJob.createDocumentJob(writableDatabase, document, "CAD");
                  writableDatabase.setTransactionSuccessful();
                  result = Boolean.TRUE;
               }
            } catch (Exception error) {
               error.getMessage();
               int color = PdfShareUtils.blueColor;
               result = Boolean.FALSE;
            } finally {
               // Runs on every path: it ends the transaction, then calls the sync with whatever id
               // the document holds at that point.
               writableDatabase.endTransaction();
               SalesUris.syncPedidosEmpresas(document.docId);
            }

            return result;
         }
         case 1: {
            DatabaseHelper db;
            Cursor cursor;
            try {
               Locale locale = Locale.US;
               // The company id is concatenated into the SQL, while the user id is passed as a
               // bound argument.
               String companyFilter = " and t.idempresa = " + this.recordId + "\n";
               String sql = "" + " select\n";
               sql += "\tt.idtitulo,\n";
               sql += "\tb.idbaixa,\n";
               sql = sql + "\tt.idempresa\n";
               sql = sql + " from\n";
               sql = sql + "\ttitulos_baixas b\n";
               sql += "\tjoin titulos t on b.idtitulo = t.idtitulo\n";
               sql = sql + "\tjoin empresas e on t.idempresa = e.idempresa\n";
               sql = sql + " where \n";
               sql += " t.idusuario = ? \n";
               sql = sql + companyFilter;
               // Rows come back in settlement date order, so the report lists settlements
               // chronologically.
               sql = sql + " order by strftime('%s', b.dt_baixa)";
               db = DatabaseHelper.getInstance(activity);
               SQLiteDatabase readableDatabase = db.getReadableDatabase();
               int color = PdfShareUtils.blueColor;
               cursor = readableDatabase.rawQuery(sql, new String[]{String.valueOf(CompanyProfile.current().userId)});
            } catch (Exception error) {
               Log.d("error", error.toString());
               // A failure while querying returns null, which onPostExecute reports as a report
               // error.
               return null;
            }

            ArrayList settlements = (ArrayList) this.payload;
            try {
               if (cursor != null) {
                  if (cursor.moveToFirst()) {
                     do {
                        // Each settlement is loaded together with its title and the title's
                        // company, then added to the list created by the constructor.
                        Settlement settlement = db.findTituloBaixa(cursor.getLong(cursor.getColumnIndex("idbaixa")));
                        settlement.titleRef = db.loadTitle(settlement.chargeId);
                        settlement.cashier = db.getEmpresa(settlement.titleRef.companyId);
                        settlements.add(settlement);
                     } while (cursor.moveToNext());
                  }

                  cursor.close();
               }

               ByteArrayOutputStream stream = new ReportGenerator().buildReport(activity, settlements, db, true);
               // The PDF bytes are written to a temp file in the shared directory, and that file
               // is the result. Any failure closes the cursor and returns null.
               File file = File.createTempFile(Constants.TEMP_PREFIX, Constants.TEMP_SUFFIX, PdfShareUtils.getSharedDir());
               try (FileOutputStream out = new FileOutputStream(file)) {
                  out.write(stream.toByteArray());
               }
               return file;
            } catch (Exception error) {
               Log.d("error", error.toString());
               if (cursor != null) {
                  cursor.close();
               }
            }

            return null;
         }
         case 2: {
            Object result = null;
            try {
               DatabaseHelper db = DatabaseHelper.getInstance((Activity) target);
               long companyId = this.recordId;
               HashMap cache = PaymentTitle.classCache;
               ArrayList titleList = db.findTitulosByField("idempresa", "R", companyId);
               // Each distinct company id is fetched once and reused for later titles of the same
               // company.
               LinkedHashMap companies = new LinkedHashMap<>();
               for (PaymentTitle title : (ArrayList<PaymentTitle>) titleList) {
                  if (!companies.containsKey(title.companyId)) {
                     companies.put(title.companyId, db.getEmpresa(title.companyId));
                  }

                  title.company = (Company) companies.get(title.companyId);
               }

               result = titleList;
            } catch (Exception error) {
               Log.d("error", error.toString());
            }

            return result;
         }
         default: {
            DatabaseHelper db = DatabaseHelper.getInstance((Context) target);
            ProgressDialog dialog = (ProgressDialog) this.payload;
            HomeLstTabPrecosItensActivity pricesActivity = (HomeLstTabPrecosItensActivity) activity;
            // The dialog maximum is the adapter row count, and each locally saved item advances
            // the progress by one.
            dialog.setMax(pricesActivity.adapter.getCount());
            List items = pricesActivity.getItemsFromCursor();
            // With attachments enabled, the prices are only queued as a sync job whose id is kept
            // for onPostExecute. Otherwise each item is written locally.
            if (CompanyProfile.current().hasAttachments()) {
               this.recordId = SyncJob.enqueueTabPrecoItens(pricesActivity.tabPreco, items, "UPD");
            } else {
               Iterator iterator = ((ArrayList) items).iterator();
               int count = 0;

               while (iterator.hasNext()) {
                  String[] progress = new String[1];
                  PriceTableItem item = (PriceTableItem) iterator.next();
                  count++;
                  // The new price comes from the adapter's map, keyed by the item's tableId.
                  item.price = (Double) pricesActivity.adapter.pricesByProduct.get(item.tableId);
                  db.mergePriceTableItem(item);
                  // The progress message shows the product description, shortened by truncate with
                  // a limit of 20.
                  progress[0] = VMApp.currentApp.getString(R.string.atualizando_preco_de) + Constants.SEPARATOR
                        + PdfShareUtils.truncate(20, item.tableRef.description);
                  publishProgress(progress);
                  ((ProgressDialog) this.payload).setProgress(count);
               }
            }

            return null;
         }
      }
   }

   @Override
   public final void onPostExecute(Object data) {
      Activity activity = this.activity;
      Object target = this.target;
      switch (this.kind) {
         case 0: {
            // For kind 0, doInBackground always returns a Boolean.
            boolean success = (Boolean) data;
            HomeLstDoctosFragment fragment = (HomeLstDoctosFragment) activity;
            if (success) {
               fragment.reloadList();
               Toast.makeText(fragment, VMApp.currentApp.getString(R.string.processo_finalizado_com_sucesso), Toast.LENGTH_LONG).show();
               ValueCallback callback = (ValueCallback) target;
               if (callback != null) {
                  callback.onValue(null);
               }

               ReportConfig.getInstance().notifyListeners(6);
            } else {
               PdfShareUtils.showMessage(fragment, VMApp.currentApp.getString(R.string.erro_ao_duplicar_o_pedido_orcamento));
            }

            return;
         }
         case 1: {
            File file = (File) data;
            // The progress dialog held in target is dismissed in either outcome.
            if (file != null) {
               PdfShareUtils.viewPdf(file);
            } else {
               Toast.makeText(activity, VMApp.currentApp.getString(R.string.erro_ao_gerar_o_relatorio), Toast.LENGTH_LONG).show();
            }

            ((ProgressDialog) target).dismiss();
            return;
         }
         case 2: {
            List titleList = (List) data;
            Activity owner = (Activity) target;
            // A null list means loading failed. Otherwise the titles open in an action dialog of
            // type 31 with the company screen's callback.
            if (titleList != null) {
               int code = HomeLstMovimClientesActivity.DEFAULT_CODE;
               HomeLstMovimClientesActivity movimActivity = (HomeLstMovimClientesActivity) activity;
               ActionDialog dialog = new ActionDialog(owner, new MovimClientesCallback(movimActivity, titleList, owner, 0));
               dialog.type = 31;
               dialog.show();
            } else {
               OrderUtils.showToast(VMApp.currentApp, R.string.erro_ao_gerar_o_relatorio, owner, 1);
            }

            ((ProgressDialog) this.payload).dismiss();
            return;
         }
         default: {
            // Cleanup runs only when a context was given. The queued job id in recordId is
            // enqueued after the adapter is invalidated.
            if ((Context) target != null) {
               ((ProgressDialog) this.payload).dismiss();
               HomeLstTabPrecosItensActivity pricesActivity = (HomeLstTabPrecosItensActivity) activity;
               pricesActivity.setOptionsVisible(false);
               BaseAdapter adapter = pricesActivity.adapter;
               if (adapter != null) {
                  adapter.notifyDataSetInvalidated();
                  SyncJobList queue = SyncJobList.createJobList();
                  queue.addId(this.recordId);
                  queue.enqueueIfPending();
               }
            }

            return;
         }
      }
   }

   @Override
   public void onPreExecute() {
      switch (this.kind) {
         case 3:
            // Kind 3 builds its progress dialog here on the UI thread and stores it in payload
            // before doInBackground reads it. Style 1 is the horizontal bar, and cancelling is
            // disabled while prices are written.
            ProgressDialog dialog = new ProgressDialog((Context) this.target);
            this.payload = dialog;
            dialog.setProgressStyle(1);
            ((ProgressDialog) this.payload)
                  .setMessage(((HomeLstTabPrecosItensActivity) this.activity).getString(R.string.favor_aguarde));
            ((ProgressDialog) this.payload).setCancelable(false);
            ((ProgressDialog) this.payload).show();
            return;
         default:
            super.onPreExecute();
            return;
      }
   }

   @Override
   public void onProgressUpdate(Object[] values) {
      switch (this.kind) {
         case 3:
            // Only kind 3 publishes progress, one message per saved item.
            String[] messages = (String[]) values;
            ((ProgressDialog) this.payload).setMessage(messages[0]);
            return;
         default:
            super.onProgressUpdate(values);
            return;
      }
   }
}
