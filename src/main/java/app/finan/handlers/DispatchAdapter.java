package app.finan.handlers;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContentInfo;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.u2_2;
import androidx.profileinstaller.ProfileInstallReceiver;

import app.report.CallbackAction;
import app.report.SyncJobList;

import app.db.CompanyProfile;
import app.db.Company;
import app.db.DatabaseHelper;
import app.db.CustomField;
import app.db.OrderFieldValue;
import app.db.OrderItem2;
import app.db.SalesOrder;
import app.db.SaleDraft;
import app.db.Product3;

import app.adapter.CancelCallback;
import app.adapter.ListCallback2;
import app.adapter.ListCallback3;
import app.adapter.ResponseCallback;
import app.adapter.ResultCallback;
import app.adapter.ResultListener;
import app.adapter.ToggleListener;

import app.catalog.TextHolder;
import app.tasks.TaskDispatcher;
import app.ui.ActionClickListener2;
import app.ui.CargaFragment;
import app.ui.EventTypeAdapter2;
import app.ui.ItemClickListener;
import app.ui.PedidoClickListener;
import app.ui.ScanTriggerRunnable;
import ui.ServerResponse;

import com.google.common.io.BaseEncoding;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.importar.ImportarCadastrosActivity;
import com.lannotro.vendas.pedido.AnyOrientationCaptureActivity;
import com.lannotro.vendas.pedido.PedidoVendaActivity2;
import com.lannotro.vendas.pedido.StockItem;

import buffers.InfoItem;
import buffers.DefaultProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONObject;

import app.app.error.ProcessingException;
import app.sql.SqlUtils;
import app.ui2.PdfShareUtils;
import app.ui2.DateValue;
import app.image.ImageLoader;
import app.image.ImageRequest;
import transport.ChannelConfig;
import transport.OutboundStream;
import transport.StreamState;
import app.permission.PermissionUtils;

import activities.ActivityHelper;
import adapters.CallbackLoader;
import bits.ByteUtils;
import content.ContentBuilder;
import content.ContentCompat;
import content.ContentInfoWrapper;
import crypto.Decryptor;
import drawing.DrawingGroup;
import drawing.DrawingGroupData;
import drawing.Origin;
import engine.StreamCipherEngine;
import headers.HeaderSet;
import androidx.loader.content.Loader;
import loading.LoaderFactory;
import loading.LoaderRegistry;
import logging.Logger;
import model.FileHeader;
import naming.EnumNames;
import profile.InstallCallback;
import scan.BarcodeListener;
import scan.CaptureController;
import com.journeyapps.barcodescanner.BarcodeResult;
import screens.HostScreen;
import tracing.Tracer;

import spreadsheet.Cell;
import spreadsheet.ReaderSettings;

import sheet.BiffRecord;
import sheet.BofRecord;
import sheet.CodePageRecord;
import sheet.CountryRecord;
import sheet.ExternalName;
import sheet.ExternalSheet;
import sheet.FeatureRecord;
import sheet.GroupCountRecord;
import sheet.NameEntry;
import sheet.NameRange;
import sheet.PasswordException;
import sheet.ProtectFlagsRecord;
import sheet.ReadException;
import sheet.RecordFile;
import sheet.SharedStrings;
import sheet.SheetInfo;
import sheet.SheetOptionRecord;
import sheet.SheetReader;
import sheet.SupportingBook;
import sheet.WindowSettingsRecord;
import sheet.WorkbookReader;
import sheet.WorkspaceRecord;

import biff.BiffKind;
import biff.BuiltInName;
import biff.CellFormat;
import biff.ExtraInfoRecord;
import biff.FontRecord;
import biff.FormatLimitException;
import xls.biff.FormatRecord;
import xls.biff.FormatTable;
import biff.PaletteRecord;
import biff.RecordType;
import biff.StringHelper;

/**
 * One adapter serving many callback interfaces. `kind` picks the branch in onCancel,
 * onBarcodeScanned and toString, and `target` holds the object each method casts to. Calling a
 * method whose cast doesn't match the current target throws ClassCastException.
 */
public final class DispatchAdapter implements CancelCallback, Decryptor, LoaderFactory, ToggleListener, InstallCallback, ResponseCallback, BarcodeListener, ListCallback2, ResultListener, ResultCallback, ListCallback3, ContentBuilder, ContentCompat {

 public final int kind;
 public Object target;

 /**
  * marker is ignored and target stays null until set.
  */
 public DispatchAdapter(int kind, boolean marker) {
  this.kind = kind;
 }

 /**
  * Skips n bytes, taking them from the buffer first and then from the input in 512-byte chunks.
  * Every skipped byte still updates the CRC, so the checksum matches a full read. Example: 100
  * buffered and n = 1300 gives 100 from the buffer, then chunks of 512, 512 and 176.
  */
 public static void skipWithCrc(DispatchAdapter adapter, int n) {
  InfoItem item = (InfoItem) adapter.target;
  int available = item.limit - item.position;
  CRC32 crc32 = item.crc;
  int remaining;
  if (available > 0) {
   int toSkip = Math.min(available, n);
   int offset = item.position;
   crc32.update(item.buffer, offset, toSkip);
   item.position += toSkip;
   remaining = n - toSkip;
  } else {
   remaining = n;
  }
  if (remaining > 0) {
   byte[] skipBuffer = new byte[512];
   int chunk;
   for (int skipped = 0; skipped < remaining; skipped += chunk) {
    chunk = Math.min(remaining - skipped, 512);
    item.input.read(0, chunk, skipBuffer);
    crc32.update(skipBuffer, 0, chunk);
   }
  }
  item.bytesRead += n;
 }

 private final void onBatchStart(List list) {
 }

 private final void onBatchEnd(List list) {
 }

 /**
  * Reads the first three cells of row 0. Any failure, such as a missing cell, returns null.
  */
 public String[] readThreeCells() {
  try {
   return new String[]{
     ((SheetReader) this.target).getCell(0, 0).getContents(), ((SheetReader) this.target).getCell(1, 0).getContents(),
     ((SheetReader) this.target).getCell(2, 0).getContents()};
  } catch (Exception e) {
   e.printStackTrace();
   return null;
  }
 }

 public JSONArray toCobrancaJson() {
  ArrayList columns = new ArrayList<>();
  columns.add(new TextHolder("referencia"));
  columns.add(new TextHolder("ds_cob"));
  columns.add(new TextHolder("ativo"));
  JSONArray array = new JSONArray();
  try {
   if (false) {
    throw (IOException) null;
   }
   fillJson(array, columns);
   return array;
  } catch (IOException e) {
   e.printStackTrace();
   return null;
  }
 }

 public JSONArray toMarcaJson() {
  ArrayList columns = new ArrayList<>();
  columns.add(new TextHolder("referencia"));
  columns.add(new TextHolder("ds_marca"));
  columns.add(new TextHolder("ativo"));
  JSONArray array = new JSONArray();
  try {
   if (false) {
    throw (IOException) null;
   }
   fillJson(array, columns);
   return array;
  } catch (IOException e) {
   e.printStackTrace();
   return null;
  }
 }

 /**
  * The list order must match the sheet's column order, because fillJson keys each cell by its
  * position.
  */
 public JSONArray toMaterialJson() {
  ArrayList columns = new ArrayList<>();
  columns.add(new TextHolder("referencia"));
  columns.add(new TextHolder("ds_mat"));
  columns.add(new TextHolder("referencia_forn"));
  columns.add(new TextHolder("idum"));
  columns.add(new TextHolder("dados_tec"));
  columns.add(new TextHolder("estoque_real"));
  columns.add(new TextHolder("preco_venda"));
  columns.add(new TextHolder("ds_marca"));
  columns.add(new TextHolder("perc_comissao"));
  columns.add(new TextHolder("vlr_custo"));
  columns.add(new TextHolder("cod_barras"));
  columns.add(new TextHolder("tipo"));
  columns.add(new TextHolder("referencia_marca"));
  columns.add(new TextHolder("ds_marca"));
  columns.add(new TextHolder("ativo"));
  columns.add(new TextHolder("grade"));
  JSONArray array = new JSONArray();
  try {
   if (false) {
    throw (IOException) null;
   }
   fillJson(array, columns);
   return array;
  } catch (IOException e) {
   e.printStackTrace();
   return null;
  }
 }

 /**
  * Rows are grouped by referencia_tab. The first row of each group provides ds_tab. Output order
  * follows HashMap iteration, not sheet order.
  */
 public JSONArray toTabelaPrecoJson() {
  ArrayList columns = new ArrayList<>();
  columns.add(new TextHolder("referencia"));
  columns.add(new TextHolder("ds_mat"));
  columns.add(new TextHolder("vlr_unit"));
  columns.add(new TextHolder("referencia_tab"));
  columns.add(new TextHolder("ds_tab"));
  JSONArray array = new JSONArray();
  try {
   fillJson(array, columns);

   HashMap tabelas = new HashMap();
   HashMap itensMap = new HashMap();

   // A row missing any of these keys makes getString throw, and the whole method returns null.
   for (int i = 0; i < array.length(); ++i) {
    JSONObject row = array.getJSONObject(i);
    String tabKey = row.getString("referencia_tab");
    if (!tabelas.containsKey(tabKey)) {
     JSONObject tab = new JSONObject();
     tab.put("referencia", row.getString("referencia_tab"));
     tab.put("ds_tab", row.getString("ds_tab"));
     tabelas.put(row.getString("referencia_tab"), tab);
     itensMap.put(row.getString("referencia_tab"), new JSONArray());
    }
   }

   for (int i = 0; i < array.length(); ++i) {
    JSONObject row = array.getJSONObject(i);
    JSONObject item = new JSONObject();
    item.put("referencia", row.getString("referencia"));
    item.put("ds_mat", row.getString("ds_mat"));
    item.put("vlr_unit", row.getString("vlr_unit"));
    ((JSONArray) itensMap.get(row.getString("referencia_tab"))).put(item);
   }

   JSONArray result = new JSONArray();
   for (Object value : tabelas.values()) {
    JSONObject tab = (JSONObject) value;
    tab.put("itens", itensMap.get(tab.getString("referencia")));
    result.put(tab);
   }

   return result;
  } catch (Exception e) {
   e.printStackTrace();
   return null;
  }
 }

 /**
  * Takes the byte from the buffer when one is left, otherwise from the input. Either way it
  * updates the CRC and bytesRead.
  */
 public int readUnsignedByte() {
  InfoItem item = (InfoItem) this.target;
  int value;
  if (item.limit - item.position > 0) {
   value = item.buffer[item.position++] & 255;
  } else {
   value = item.input.readByte();
  }

  item.crc.update(value);
  item.bytesRead++;
  return value;
 }

 public int readUnsignedShort() {
  // Java evaluates left to right, so the first byte is the low byte. Example: 0x34 then 0x12 gives
  // 0x1234.
  return readUnsignedByte() | (readUnsignedByte() << 8);
 }

 /**
  * The total is the bytes left in the buffer plus those the input reports as remaining.
  */
 public int available() {
  InfoItem item = (InfoItem) this.target;
  return (item.limit - item.position) + item.input.remaining;
 }

 /**
  * With a payload the request becomes a GET, with the Base64 payload appended after "?". The
  * headers are written under the stream's state lock. Tracer.stop runs even if writing throws.
  */
 public void sendRequest(HeaderSet headers, byte[] data) {
  Tracer.start();

  String url = "/" + ((OutboundStream) this.target).method.fullName;

  if (data != null) {
   ((OutboundStream) this.target).useGet = true;
   url = SqlUtils.concat(url, "?").append(BaseEncoding.base64().encode(data)).toString();
  }

  try {
   synchronized (((OutboundStream) this.target).state.lock) {
    StreamState.writeHeaders(((OutboundStream) this.target).state, headers, url);
   }
  } finally {
   Tracer.stop();
  }
 }

 @Override
 public ClipData getClip2() {
  return ((ContentInfo) this.target).getClip();
 }

 @Override
 public void onItemResult(OrderItem2 item) {
  ItemClickListener listener = (ItemClickListener) this.target;
  listener.activity.orderState.order.recalculate();
  listener.activity.orderState.order.refresh();
 }

 @Override
 public ContentInfoWrapper build() {
  return new ContentInfoWrapper(new DispatchAdapter(((ContentInfo.Builder) this.target).build()));
 }

 @Override
 public void setLinkUri(Uri uri) {
  com.google.android.gms.common.internal.a_2.j((ContentInfo.Builder) this.target, uri);
 }

 @Override
 public void setFlags(int flags) {
  com.google.android.gms.common.internal.a_2.i((ContentInfo.Builder) this.target, flags);
 }

 @Override
 public void onList(ArrayList accounts) {
  CargaFragment fragment = (CargaFragment) this.target;
  u2_2 host = new u2_2(fragment.getActivity(), accounts);
  host.s();
 }

 /**
  * The toggle value is ignored. The import flag for the current user is always cleared and a
  * completion message is shown.
  */
 @Override
 public void onToggled(Boolean enabled) {
  Context activity = (ImportarCadastrosActivity) this.target;
  DatabaseHelper db = DatabaseHelper.getInstance(activity);
  CompanyProfile user = CompanyProfile.current();
  String userId = user.userId;
  db.updateImportFlag(userId, false);
  PdfShareUtils.showMessage(activity, activity.getString(R.string.processo_finalizado));
 }

 @Override
 public Loader createLoader(LoaderRegistry registry) {
  return new CallbackLoader((CallbackAction) this.target);
 }

 @Override
 public int getSource() {
  return ((ContentInfo) this.target).getSource();
 }

 @Override
 public void onListLoaded(List list) {
  int v = this.kind;
 }

 @Override
 public void logDiagnostic() {
  Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
 }

 /**
  * Codes outside the mapped set, including 9, log an empty name. For codes 6, 7 and 8, obj is cast
  * to Throwable, so it must be a Throwable or null.
  */
 @Override
 public void onInstallResult(int resultCode, Object obj) {
  String resultName = "";
  if (resultCode == 1) {
   resultName = "RESULT_INSTALL_SUCCESS";
  } else if (resultCode == 2) {
   resultName = "RESULT_ALREADY_INSTALLED";
  } else if (resultCode == 3) {
   resultName = "RESULT_UNSUPPORTED_ART_VERSION";
  } else if (resultCode == 4) {
   resultName = "RESULT_NOT_WRITABLE";
  } else if (resultCode == 5) {
   resultName = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
  } else if (resultCode == 6) {
   resultName = "RESULT_BASELINE_PROFILE_NOT_FOUND";
  } else if (resultCode == 7) {
   resultName = "RESULT_IO_EXCEPTION";
  } else if (resultCode == 8) {
   resultName = "RESULT_PARSE_EXCEPTION";
  } else if (resultCode == 10) {
   resultName = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
  } else if (resultCode == 11) {
   resultName = "RESULT_DELETE_SKIP_FILE_SUCCESS";
  }

  if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
   Log.e("ProfileInstaller", resultName, (Throwable) obj);
  } else {
   Log.d("ProfileInstaller", resultName);
  }
  ((ProfileInstallReceiver) this.target).setResultCode(resultCode);
 }

 /**
  * Kind 0 refreshes the summary. Otherwise the event types are reloaded, with clear before addAll
  * so entries are not duplicated.
  */
 @Override
 public void onCancel() {
  switch (this.kind) {
   case 0:
    ((SummaryUpdateTask) this.target).summary.refresh();
    break;
   default:
    ActionClickListener2 listener = (ActionClickListener2) this.target;
    DatabaseHelper db = DatabaseHelper.getInstance((PedidoVendaActivity2) listener.activity);
    ((EventTypeAdapter2) listener.adapter).clear();
    ((EventTypeAdapter2) listener.adapter).addAll(db.listEventTypes(true));
    break;
  }
 }

 @Override
 public void onBarcodeScanned(BarcodeResult scanResult) {
  switch (this.kind) {
   case 16:

    AnyOrientationCaptureActivity capture = (AnyOrientationCaptureActivity) this.target;
    capture.barcodeView.c.c();
    capture.beepManager.playBeepSoundAndVibrate();
    if (scanResult.result.getText() != null) {
     DecoratedBarcodeView barcodeView = capture.barcodeView;
     Result decoded = scanResult.result;
     barcodeView.setStatusText(decoded.getText());
     String barcode = decoded.getText();
     long priceTableId = capture.priceTableId;

     DatabaseHelper db = DatabaseHelper.getInstance(capture.getApplicationContext());
     SaleDraft sale = db.findProductByBarcode(barcode, capture.clientId, priceTableId);

     // When no product is found the scan is re-armed after one second with the existing handler,
     // and nothing is added.
     if (sale == null) {
      Toast.makeText(capture, VMApp.currentApp.getString(R.string.produto_nao_consta), Toast.LENGTH_LONG).show();
      capture.handler.postDelayed(new ScanTriggerRunnable(capture, 0), 1000L);
      return;
     }

     new ArrayList<>();
     new ArrayList<>();
     new ArrayList<>();

     long itemCode = sale.saleId;
     double price = sale.totalValue;
     double qty = 1.0;

     DateValue refValue = DateValue.create();
     refValue.addAmounts(price, 0.0);
     BigDecimal bd = (BigDecimal) refValue.value;
     price = bd.doubleValue();

     // Each scan adds quantity 1 at the price rounded to 2 decimals. The name and reference come
     // from clientDocument and clientName.
     double unitPrice = PdfShareUtils.round(2, sale.totalValue * 1.0);
     capture.priceView.setText(PdfShareUtils.formatDecimal(sale.totalValue));

     ArrayList items = capture.items;
     String productName = sale.clientDocument;
     String productRef = sale.clientName;
     StockItem newItem = new StockItem(0);
     newItem.productId = itemCode;
     newItem.name = productName;
     newItem.reference = productRef;
     newItem.quantity = qty;
     newItem.unitPrice = unitPrice;
     items.add(newItem);

     capture.refreshItems();

     capture.photoView.setVisibility(View.INVISIBLE);
     capture.nameView.setText(sale.clientDocument);
     capture.referenceView.setText(sale.clientName);

     long createdAt = sale.createdAt;
     if (createdAt != 0) {
      // Setting null first makes the ImageView reload even when the new URI equals the previous
      // one. The photo is shown only when createdAt is nonzero.
      capture.photoView.setImageURI(null);
      capture.photoView.setVisibility(View.VISIBLE);
      capture.photoView.setImageURI(Uri.parse(Product3.productPath(createdAt)));
     }

     // The fresh handler replaces the previous one before the next scan is scheduled.
     capture.handler = new Handler();
     capture.handler.postDelayed(new ScanTriggerRunnable(capture, 1), 1000L);
    }
    break;
   default:
    CaptureController controller = (CaptureController) this.target;
    controller.barcodeView.c.c();
    controller.beepManager.playBeepSoundAndVibrate();
    Handler h = controller.handler;
    // Every other kind hands the result to the controller's handler instead of handling it in this
    // callback.
    h.post(new TaskDispatcher(21, this, scanResult));
    break;
  }
 }

 /**
  * A null account leaves the order untouched. The balance view is visible only for positive
  * credit, and its text is set only then.
  */
 @Override
 public void onCompanyResult(Company account) {
  if (account == null) {
   return;
  }

  PedidoClickListener listener = (PedidoClickListener) this.target;
  PedidoVendaActivity2 activity = listener.activity;

  SalesOrder pedido = activity.orderState.order;
  pedido.companyId = account.idEmpresa;
  pedido.customer = account;
  activity.companyView.setText(PedidoVendaActivity2.describeCompany(account));

  ImageRequest imageReq = ImageLoader.get().load(Company.contactMediaFile(account.idEmpresa));
  imageReq.placeholder(R.drawable.img_avatar_vazio);
  imageReq.into(activity.avatarView);

  activity.balanceView.setVisibility((activity.orderState.order.getTotals().credit > 0.0) ? View.VISIBLE : View.INVISIBLE);

  if (activity.orderState.order.getTotals().credit > 0.0) {
   activity.balanceView.setText(PdfShareUtils.formatCurrency(activity.orderState.order.getTotals().credit));
  }

  activity.contactView.setText(account.buyerContact);
  PedidoVendaActivity2.showPriceTable(activity.priceTableView, account.idPriceTable);

  activity.showCreatedAt(activity.createdView, account.createdAt);

  activity.showLastUpdate(activity.updatedView, account.lastUpdate);

  listener.activity.refreshTotals();
 }

 /**
  * Copies each attribute's current value into its field value. Attributes without one are skipped.
  */
 @Override
 public void onItemsLoaded(ArrayList attributes) {
  PedidoVendaActivity2 activity = ((PedidoClickListener) this.target).activity;
  activity.orderState.order.getClass();

  for (CustomField attr : (ArrayList<CustomField>) attributes) {
   OrderFieldValue fieldValue = attr.fieldValue;
   if (fieldValue != null) {
    fieldValue.value = attr.currentValue;
   }
  }
 }

 @Override
 public int flags() {
  return ((ContentInfo) this.target).getFlags();
 }

 @Override
 public int decryptBytes(int offset, int len, byte[] data) throws ProcessingException {
  StreamCipherEngine cipher = (StreamCipherEngine) this.target;
  if (offset < 0 || len < 0) {
   throw new ProcessingException("one of the input parameters were null in standard decrpyt data");
  }
  // An offset plus length beyond data ends in an index exception, which is rethrown as
  // ProcessingException.
  for (int i = offset; i < offset + len; ++i) {
   try {
    byte plain = (byte) ((data[i] & 255) ^ cipher.nextKeyByte());
    cipher.updateKeys(plain);
    data[i] = plain;
   } catch (Exception e) {
    throw new ProcessingException(e);
   }
  }
  return len;
 }

 @Override
 public ContentInfo getContentInfo() {
  return (ContentInfo) this.target;
 }

 /**
  * Ordinal 0 maps to 443 and ordinal 1 to 80. Any other value throws AssertionError.
  */
 public int resolvePort() {
  ChannelConfig config = (ChannelConfig) this.target;
  int scheme = SqlUtils.ordinal(config.negotiationType);
  if (scheme == 0) {
   return 443;
  } else if (scheme == 1) {
   return 80;
  } else {
   throw new AssertionError(EnumNames.nameOf(config.negotiationType).concat(" not handled"));
  }
 }

 @Override
 public void setExtras(Bundle bundle) {
  com.google.android.gms.common.internal.a_2.k((ContentInfo.Builder) this.target, bundle);
 }

    public void readWorkbook(File file) throws IOException, ReadException {

        // Create the open configuration
        ReaderSettings ws = new ReaderSettings();
        // Strings are decoded with this encoding until a CODE_PAGE record calls setCodePage. Only
        // strings read after that record use the new character set.
        ws.encoding = "Cp1252";

        // Open a stream to the workbook and read in the contents
        FileInputStream fis = new FileInputStream(file);
        RecordFile ps;

        try {
            ps = new RecordFile(fis, ws);
        } catch (IOException e) {
            fis.close();
            throw e;
        } catch (ReadException e) {
            fis.close();
            // The stream is closed on both failure paths and again after success. RecordFile must
            // hold the whole file by then, since ps.data is read after the close.
            throw e;
        }

        fis.close();

        WorkbookReader workbook = new WorkbookReader();
        workbook.file = ps;
        workbook.sheetInfos = new ArrayList<>(10);
        SyncJobList fonts = workbook.fonts = new SyncJobList(12);
        workbook.formats = new FormatTable(fonts);
        workbook.sheetList = new ArrayList<>(10);
        workbook.supportingBooks = new ArrayList<>(10);
        workbook.namedRecords = new HashMap<>();
        // -1 marks that no sheet is loaded yet, so the block at the end reads sheet 0.
        workbook.lastSheetIndex = -1;
        workbook.settings = ws;
        workbook.extraInfos = new ArrayList<>(10);

        // Read the first BOF
        BiffRecord firstRecord = ps.next();
        BofRecord bof = new BofRecord(firstRecord);
        workbook.bof = bof;

        // The globals loop runs while depth is 1. END_OF_FILE lowers the depth and ends the loop.
        workbook.bofDepth++;

        // Check the version of the biff records
        if (!bof.isBiff8() && bof.version != 1280) {
            throw new ReadException("Unrecognized biff version");
        }

        if (bof.substreamType != 5) {
            throw new ReadException("Expected globals");
        }

        ArrayList continuationRecords = new ArrayList<>();
        ArrayList boundRows = new ArrayList<>();
        workbook.names = new ArrayList<>();
        workbook.addInFunctions = new ArrayList<>();

        // Now start processing the records
        BiffRecord r = null;
        ArrayList sheets = workbook.sheetInfos;
        FormatTable xfTable = workbook.formats;

        while (workbook.bofDepth == 1) {

            // Read the next record
            r = ps.next();
            RecordType type = r.type;

            if (type == RecordType.SHARED_STRINGS) {
                continuationRecords.clear();

                // This uses peek so the first record that is not a CONTINUE stays in the stream
                // for the main loop.
                for (BiffRecord next = ps.peek(); next.type == RecordType.CONTINUE; next = ps.peek()) {
                    continuationRecords.add(ps.next());
                }

                BiffRecord[] continuationRecordArray =
                        (BiffRecord[]) continuationRecords.toArray(new BiffRecord[continuationRecords.size()]);

                SharedStrings continuationSST = new SharedStrings(r);

                int continuationsLength = 0;
                for (int i = 0; i < continuationRecordArray.length; i++) {
                    continuationsLength += continuationRecordArray[i].length;
                }
                BiffRecord sstRecord = continuationSST.record;
                // All continuation data is joined onto the SST body in one buffer. Example: an
                // 8224-byte SST plus continuations of 8224 and 500 bytes gives offsets 8224 and
                // 16448 and a total of 16948.
                int totalLength = continuationsLength + sstRecord.length;
                byte[] data = new byte[totalLength];
                System.arraycopy(sstRecord.getData(), 0, data, 0, continuationSST.record.length);
                int offset = continuationSST.record.length;

                continuationSST.continuationOffsets = new int[continuationRecordArray.length];
                for (int i = 0; i < continuationRecordArray.length; i++) {
                    BiffRecord cr = continuationRecordArray[i];
                    byte[] crData = cr.getData();
                    int crLength = cr.length;
                    System.arraycopy(crData, 0, data, offset, crLength);
                    continuationSST.continuationOffsets[i] = offset;
                    offset += crLength;
                }

                // The first four bytes are read but unused. Bytes 4 to 7 give the number of
                // strings, which sizes the array.
                byte data1 = data[0];
                byte data2 = data[1];
                byte data3 = data[2];
                byte data4 = data[3];
                continuationSST.strings = new String[continuationSST.count = ByteUtils.toInt(data[4], data[5], data[6], data[7])];

                int pos = 8;
                int formattingRunCount = 0;
                int extendedRunCount = 0;

                for (int i = 0; i < continuationSST.count; i++) {
                    // Each entry holds a 2-byte character count and an option byte. A rich string
                    // adds a 2-byte run count, and Asian text adds a 4-byte extended size, both
                    // before the characters.
                    int nchars = ByteUtils.toShort(data[pos], data[pos + 1]);
                    byte optionFlags = data[pos + 2];
                    int dataPos = pos + 3;
                    boolean asianText = (optionFlags & 0x04) != 0;
                    boolean richString = (optionFlags & 0x08) != 0;

                    if (richString) {
                        formattingRunCount = ByteUtils.toShort(data[dataPos], data[pos + 4]);
                        dataPos = pos + 5;
                    }

                    if (asianText) {
                        extendedRunCount = ByteUtils.toInt(data[dataPos], data[dataPos + 1], data[dataPos + 2], data[dataPos + 3]);
                        dataPos += 4;
                    }

                    // Option bit 0 clear means one byte per character
                    boolean compressed = (optionFlags & 1) == 0;

                    // The buffer is sized for the first segment's width. It is replaced by a
                    // larger one if a later continuation is wide.
                    byte[] rawBytes = compressed ? new byte[nchars] : new byte[nchars * 2];

                    // Find out whether the string runs into a continuation record
                    int breakIndex = 0;
                    boolean crossesBreak = false;
                    int[] offsets;
                    // This finds the first continuation offset that falls strictly inside this
                    // string's raw bytes. Example: dataPos 8200 with 40 raw bytes ends at 8240,
                    // which crosses a continuation starting at 8224, so 24 bytes are read before
                    // the break.
                    while (true) {
                        offsets = continuationSST.continuationOffsets;
                        if (breakIndex >= offsets.length || crossesBreak) {
                            break;
                        }
                        int breakOffset = offsets[breakIndex];
                        crossesBreak = dataPos <= breakOffset && rawBytes.length + dataPos > breakOffset;
                        if (!crossesBreak) {
                            breakIndex++;
                        }
                    }

                    int length;
                    if (!crossesBreak) {
                        System.arraycopy(data, dataPos, rawBytes, 0, rawBytes.length);
                        length = rawBytes.length;
                    } else {
                        // These bytes come before the break. For a wide string an odd count leaves
                        // half a character, and integer division drops that half from charsLeft.
                        int amountRead = offsets[breakIndex] - dataPos;

                        System.arraycopy(data, dataPos, rawBytes, 0, amountRead);

                        int charsLeft = nchars - (compressed ? amountRead : amountRead / 2);
                        int readPos = offsets[breakIndex];
                        int writePos = amountRead;
                        int consumed = 0;

                        // Each continuation starts with an option byte telling its character width
                        while (charsLeft > 0) {
                            PermissionUtils.check("continuation break index", breakIndex < offsets.length);

                            // Both this segment and the string so far use one byte per character.
                            // The option byte is skipped, and the copy stops at the next
                            // continuation's option byte. The last continuation takes everything
                            // left.
                            if (compressed && data[readPos] == 0) {
                                int count;
                                if (breakIndex == offsets.length - 1) {
                                    count = charsLeft;
                                } else {
                                    count = Math.min(charsLeft, offsets[breakIndex + 1] - readPos - 1);
                                }
                                System.arraycopy(data, readPos + 1, rawBytes, writePos, count);
                                writePos += count;
                                charsLeft -= count;
                                consumed = count + 1 + consumed;
                                compressed = true;
                            } else {
                                // Both this segment and the string so far are wide. The length is
                                // counted in bytes, so charsLeft drops by half of it.
                                if (!compressed && data[readPos] != 0) {
                                    int wideDataLen;
                                    if (breakIndex == offsets.length - 1) {
                                        wideDataLen = charsLeft * 2;
                                    } else {
                                        wideDataLen = Math.min(charsLeft * 2, offsets[breakIndex + 1] - readPos - 1);
                                    }
                                    System.arraycopy(data, readPos + 1, rawBytes, writePos, wideDataLen);
                                    writePos += wideDataLen;
                                    consumed = wideDataLen + 1 + consumed;
                                    charsLeft -= wideDataLen / 2;
                                } else if (compressed || data[readPos] != 0) {
                                    // Switch from one to two bytes per character
                                    int widenedLength = writePos * 2;
                                    int wideDataLen = charsLeft * 2;
                                    byte[] interchange = new byte[widenedLength + wideDataLen];

                                    // Reached only when the string so far is compressed and this
                                    // continuation is wide. The one-byte characters move to even
                                    // indices and their high bytes stay zero. Example: 24
                                    // characters written plus 16 left gives an 80-byte buffer,
                                    // with the old characters at indices 0 to 46.
                                    for (int m = 0; m < writePos; m++) {
                                        interchange[m * 2] = rawBytes[m];
                                    }

                                    if (breakIndex != offsets.length - 1) {
                                        wideDataLen = Math.min(wideDataLen, offsets[breakIndex + 1] - readPos - 1);
                                    }

                                    System.arraycopy(data, readPos + 1, interchange, widenedLength, wideDataLen);
                                    charsLeft -= wideDataLen / 2;
                                    consumed = wideDataLen + 1 + consumed;
                                    writePos = widenedLength + wideDataLen;
                                    rawBytes = interchange;
                                } else {
                                    // The string is already wide but this continuation is
                                    // compressed. Each byte goes into the low slot of a two-byte
                                    // character, and the high byte keeps the zero from array
                                    // creation.
                                    int count;
                                    if (breakIndex == offsets.length - 1) {
                                        count = charsLeft;
                                    } else {
                                        count = Math.min(charsLeft, offsets[breakIndex + 1] - readPos - 1);
                                    }

                                    for (int m = 0; m < count; m++) {
                                        rawBytes[writePos] = data[readPos + m + 1];
                                        writePos += 2;
                                    }

                                    consumed = count + 1 + consumed;
                                    charsLeft -= count;
                                }
                                // Once any segment is wide, the whole string is decoded as UTF-16
                                // below.
                                compressed = false;
                            }

                            breakIndex++;

                            if (breakIndex < offsets.length) {
                                readPos = offsets[breakIndex];
                            }
                        }

                        // Each continuation's option byte is counted in consumed, so pos lands
                        // past the option bytes as well as the text.
                        length = amountRead + consumed;
                    }

                    pos = dataPos + length;

                    String string = compressed
                            ? StringHelper.getString(rawBytes, nchars, 0, ws)
                            : StringHelper.getUnicodeString(nchars, 0, rawBytes);

                    continuationSST.strings[i] = string;

                    // Formatting runs take 4 bytes each and extended data follows them. Neither is
                    // kept, but both are skipped so the next string starts at the right place.
                    if (richString) {
                        pos += formattingRunCount * 4;
                    }

                    if (asianText) {
                        pos += extendedRunCount;
                    }

                    // Reading past the joined buffer fails the check instead of returning a wrong
                    // string.
                    if (pos > totalLength) {
                        PermissionUtils.check("pos exceeds record length", false);
                    }
                }

                workbook.sharedStrings = continuationSST;
            } else if (type == RecordType.FILE_PASS) {
                throw new PasswordException("The workbook is password protected");
            } else if (type == RecordType.NAME) {

                NameEntry name;
                if (bof.isBiff8()) {
                    Object nameLog = NameEntry.LOG;
                    int size = workbook.names.size();
                    Logger log = NameEntry.LOG;
                    name = new NameEntry(r);
                    name.sheetRef = 0;
                    name.index = size;
                    try {
                        name.ranges = new ArrayList<>();
                        byte[] data = r.getData();
                        // NAME layout: options at bytes 0 and 1, name length at byte 3, sheet
                        // reference at bytes 8 and 9, and the name or built-in code from byte 15.
                        // A sheet reference of 0 means a workbook-wide name.
                        int options = ByteUtils.toShort(data[0], data[1]);
                        int nameLength = data[3];
                        name.sheetRef = ByteUtils.toShort(data[8], data[9]);
                        if ((options & 0x20) != 0) {
                            byte code = data[15];
                            BuiltInName builtIn = BuiltInName.DEFAULT_NAME;
                            int k = 0;
                            // The loop has no break, so if several BuiltInName values share a
                            // code, the last one wins. An unmatched code keeps DEFAULT_NAME.
                            while (true) {
                                BuiltInName[] values = BuiltInName.VALUES;
                                if (k >= values.length) {
                                    break;
                                }
                                BuiltInName candidate = values[k];
                                if (candidate.code == code) {
                                    builtIn = candidate;
                                }
                                k++;
                            }
                            name.builtIn = builtIn;
                        } else {
                            name.name = StringHelper.getString(data, nameLength, 15, ws);
                        }
                        // Ranges are parsed only when option bits 0xc are clear. The formula
                        // starts right after the name.
                        if ((options & 0xc) == 0) {
                            int dataPos = nameLength + 15;
                            byte token = data[dataPos];
                            if (token == 58) {
                                byte refLow = data[nameLength + 16];
                                byte refHigh = data[nameLength + 17];
                                int row = ByteUtils.toShort(data[nameLength + 18], data[nameLength + 19]);
                                byte columnLow = data[nameLength + 20];
                                nameLength += 21;
                                int columnMask = ByteUtils.toShort(columnLow, data[nameLength]);
                                int column = columnMask & 0xff;
                                PermissionUtils.checkState((columnMask & 0xc0000) == 0);
                                NameRange range = new NameRange(column, row, column, row);
                                name.ranges.add(range);
                            } else if (token == 59) {
                                // Each range entry is 11 bytes. The loop stops at the end of the
                                // record data.
                                for (; dataPos < data.length; dataPos += 11) {
                                    byte refLow = data[dataPos + 1];
                                    byte refHigh = data[dataPos + 2];
                                    int firstRow = ByteUtils.toShort(data[dataPos + 3], data[dataPos + 4]);
                                    int lastRow = ByteUtils.toShort(data[dataPos + 5], data[dataPos + 6]);
                                    int firstColumnMask = ByteUtils.toShort(data[dataPos + 7], data[dataPos + 8]);
                                    int firstColumn = firstColumnMask & 0xff;
                                    PermissionUtils.checkState((firstColumnMask & 0xc0000) == 0);
                                    int lastColumnMask = ByteUtils.toShort(data[dataPos + 9], data[dataPos + 10]);
                                    int lastColumn = lastColumnMask & 0xff;
                                    PermissionUtils.checkState((lastColumnMask & 0xc0000) == 0);
                                    NameRange range = new NameRange(firstColumn, firstRow, lastColumn, lastRow);
                                    name.ranges.add(range);
                                }
                            } else if (token == 41) {
                                if (dataPos < data.length && token != 58 && token != 59) {
                                    if (token == 41) {
                                        dataPos = nameLength + 18;
                                    } else if (token == 16) {
                                        dataPos = nameLength + 16;
                                    }
                                }
                                while (dataPos < data.length) {
                                    byte refLow = data[dataPos + 1];
                                    byte refHigh = data[dataPos + 2];
                                    int firstRow = ByteUtils.toShort(data[dataPos + 3], data[dataPos + 4]);
                                    int lastRow = ByteUtils.toShort(data[dataPos + 5], data[dataPos + 6]);
                                    int firstColumnMask = ByteUtils.toShort(data[dataPos + 7], data[dataPos + 8]);
                                    int firstColumn = firstColumnMask & 0xff;
                                    PermissionUtils.checkState((firstColumnMask & 0xc0000) == 0);
                                    int lastColumnMask = ByteUtils.toShort(data[dataPos + 9], data[dataPos + 10]);
                                    int lastColumn = lastColumnMask & 0xff;
                                    PermissionUtils.checkState((lastColumnMask & 0xc0000) == 0);
                                    NameRange range = new NameRange(firstColumn, firstRow, lastColumn, lastRow);
                                    name.ranges.add(range);
                                    // If the token after an entry is 41 or 16, extra bytes are
                                    // skipped before the next entry. Any other token steps a plain
                                    // 11 bytes.
                                    int nextPos = dataPos + 11;
                                    if (nextPos < data.length) {
                                        byte nextToken = data[nextPos];
                                        if (nextToken != 58 && nextToken != 59) {
                                            if (nextToken == 41) {
                                                dataPos += 14;
                                                continue;
                                            }
                                            if (nextToken == 16) {
                                                dataPos += 12;
                                                continue;
                                            }
                                        }
                                    }
                                    dataPos = nextPos;
                                }
                            } else {
                                String label = name.name;
                                if (label == null) {
                                    label = name.builtIn.displayName;
                                }
                                log.warn("Cannot read name ranges for " + label + " - setting to empty");
                                // An unreadable formula still gives the name one range, 0,0,0,0,
                                // so ranges is never empty here.
                                NameRange range = new NameRange(0, 0, 0, 0);
                                name.ranges.add(range);
                            }
                        }
                    } catch (Throwable e) {
                        // Any parse failure keeps the name but renames it "ERROR". Ranges and
                        // sheetRef keep whatever was parsed before the failure.
                        log.warn("Cannot read name");
                        name.name = "ERROR";
                    }
                } else {
                    Object nameLog = NameEntry.LOG;
                    int size = workbook.names.size();
                    name = new NameEntry(r, ws, size);
                }

                workbook.names.add(name);

                // Workbook names are indexed by name right away. Sheet-bound names wait in
                // boundRows until the sheets exist.
                if (name.sheetRef == 0) {
                    workbook.namedRecords.put(name.name, name);
                } else {
                    boundRows.add(name);
                }
            } else if (type == RecordType.FONT) {
                FontRecord font;
                if (bof.isBiff8()) {
                    font = new FontRecord(r);
                    byte[] data = r.getData();

                    // Height is stored in twentieths of a point, and integer division truncates.
                    // Example: 240 gives 12, and 250 also gives 12.
                    font.pointHeight = ByteUtils.toShort(data[0], data[1]) / 20;
                    font.colour = ByteUtils.toShort(data[4], data[5]);
                    font.boldWeight = ByteUtils.toShort(data[6], data[7]);
                    font.scriptStyle = ByteUtils.toShort(data[8], data[9]);
                    font.underline = data[10];
                    font.family = data[11];
                    font.charset = data[12];
                    font.initialized = false;

                    // Byte 2 holds style bits: 0x02 for italic and 0x08 for struck out.
                    if ((data[2] & 0x02) != 0) {
                        font.italic = true;
                    }
                    if ((data[2] & 0x08) != 0) {
                        font.struckOut = true;
                    }

                    int nameLength = data[14];
                    byte asciiFlag = data[15];

                    // Byte 15 selects the name encoding. 0 means 8-bit text at 16 and 1 means
                    // UTF-16 at 16. Any other value is read as 8-bit text from 15.
                    if (asciiFlag == 0) {
                        font.name = StringHelper.getString(data, nameLength, 16, ws);
                    } else if (asciiFlag == 1) {
                        font.name = StringHelper.getUnicodeString(nameLength, 16, data);
                    } else {
                        font.name = StringHelper.getString(data, nameLength, 15, ws);
                    }
                } else {
                    font = new FontRecord(r);
                    byte[] data = r.getData();

                    font.pointHeight = ByteUtils.toShort(data[0], data[1]) / 20;
                    font.colour = ByteUtils.toShort(data[4], data[5]);
                    font.boldWeight = ByteUtils.toShort(data[6], data[7]);
                    font.scriptStyle = ByteUtils.toShort(data[8], data[9]);
                    font.underline = data[10];
                    font.family = data[11];
                    font.initialized = false;
                    if ((data[2] & 0x02) != 0) {
                        font.italic = true;
                    }
                    if ((data[2] & 0x08) != 0) {
                        font.struckOut = true;
                    }

                    font.name = StringHelper.getString(data, data[14], 15, ws);
                }

                workbook.fonts.addEntry(font);
            } else if (type == RecordType.PALETTE) {
                xfTable.palette = new PaletteRecord(r);
            } else if (type == RecordType.DATE_MODE) {
                // A first byte of 1 selects the 1904 date system for every sheet built below.
                workbook.nineteenFour = r.getData()[0] == 1;
            } else if (type == RecordType.FORMAT) {
                FormatRecord format;
                if (bof.isBiff8()) {
                    Object formatLog = FormatRecord.LOG;
                    BiffKind biffKind = FormatRecord.BIFF8;
                    format = new FormatRecord(r, ws, biffKind);
                } else {
                    Object formatLog = FormatRecord.LOG;
                    BiffKind biffKind = FormatRecord.BIFF7;
                    format = new FormatRecord(r, ws, biffKind);
                }
                try {
                    xfTable.addFormat(format);
                } catch (FormatLimitException nfe) {
                    // Too many formats becomes a failed check instead of a FormatLimitException.
                    PermissionUtils.check(nfe.getMessage(), false);
                }
            } else if (type == RecordType.CELL_FORMAT) {
                CellFormat format;
                if (bof.isBiff8()) {
                    Object formatLog = CellFormat.LOG;
                    BiffKind biffKind = CellFormat.BIFF8;
                    format = new CellFormat(r, ws, biffKind);
                } else {
                    Object formatLog = CellFormat.LOG;
                    BiffKind biffKind = CellFormat.BIFF7;
                    format = new CellFormat(r, ws, biffKind);
                }
                try {
                    xfTable.addCellFormat(format);
                } catch (FormatLimitException nfe) {
                    PermissionUtils.check(nfe.getMessage(), false);
                }
            } else if (type == RecordType.SHEET_INFO) {
                SheetInfo si;
                if (bof.isBiff8()) {
                    si = new SheetInfo(r, ws);
                } else {
                    si = new SheetInfo(r);
                }
                // Worksheets are always listed. Charts are listed only when drawings are enabled,
                // and every other kind is dropped. Sheet BOFs are later matched to this list by
                // position.
                if (si.isSheet()) {
                    sheets.add(si);
                } else if (si.isChart()) {
                    if (!ws.drawingsDisabled) {
                        sheets.add(si);
                    }
                }
            } else if (type == RecordType.EXTERNAL_SHEET) {
                if (bof.isBiff8()) {
                    workbook.externalSheet = new ExternalSheet(r);
                } else {
                    ExternalSheet externalSheet = new ExternalSheet(r, 0);
                    ExternalSheet.LOG.warn("External sheet record for Biff 7 not supported");
                    workbook.externalSheet = externalSheet;
                }
            } else if (type == RecordType.EXTRA_INFO) {
                ExtraInfoRecord fcr = new ExtraInfoRecord(r);
                workbook.extraInfos.add(fcr);
            } else if (type == RecordType.PROTECT_FLAGS) {
                new ProtectFlagsRecord(r);
                byte[] data = r.getData();
                byte first = data[0];
                byte second = data[1];

                ws.getClass();
            } else if (type == RecordType.SUPPORTING_BOOK) {
                // CONTINUE records are attached to the SUPPORTING_BOOK before it is parsed, so it
                // sees the full data.
                for (BiffRecord next = ps.peek(); next.type == RecordType.CONTINUE; next = ps.peek()) {
                    BiffRecord contRecord = ps.next();
                    if (r.continueRecords == null) {
                        r.continueRecords = new ArrayList<>();
                    }
                    r.continueRecords.add(contRecord);
                }

                SupportingBook mcr = new SupportingBook(r, ws);
                workbook.supportingBooks.add(mcr);
            } else if (type == RecordType.EXTERNAL_NAME) {
                ExternalName datar = new ExternalName(r, ws);
                if (datar.isAddIn) {
                    workbook.addInFunctions.add(datar.name);
                }
            } else if (r.getType() == RecordType.FLAG_PAIR) {
                byte[] data = r.getData();
                byte first = data[0];
                byte second = data[1];
            } else if (r.getType() != RecordType.SKIPPED) {
                if (r.getType() == RecordType.FEATURE) {
                    new FeatureRecord(r);
                    byte[] data = r.getData();
                    byte first = data[0];
                    byte second = data[1];
                    byte third = data[2];
                    byte fourth = data[3];
                } else if (r.getType() == RecordType.DRAWING_GROUP) {
                    if (!ws.drawingsDisabled) {
                        DrawingGroupData groupData = new DrawingGroupData(r);
                        groupData.data = r.getData();
                        workbook.drawingGroupData = groupData;

                        if (workbook.drawingGroup == null) {
                            Object groupLog = DrawingGroup.LOG;
                            Origin origin = Origin.READ;
                            workbook.drawingGroup = new DrawingGroup(origin);
                        }

                        workbook.drawingGroup.addData(workbook.drawingGroupData);

                        // With drawings enabled, the group's CONTINUE records are consumed here
                        // and don't reach the main loop.
                        for (BiffRecord next = ps.peek(); next.getType() == RecordType.CONTINUE; next = ps.peek()) {
                            workbook.drawingGroup.addRecord(ps.next());
                        }
                    }
                } else if (r.getType() == RecordType.SHEET_OPTION) {
                    new SheetOptionRecord(r);
                } else if (r.getType() == RecordType.END_OF_FILE) {
                    workbook.bofDepth--;
                } else if (r.getType() == RecordType.CODE_PAGE) {
                    ws.setCodePage(new CodePageRecord(r).getCharacterSet());
                } else if (r.getType() == RecordType.WINDOW_SETTINGS) {
                    new WindowSettingsRecord(r);
                    ws.noteWindowSettings();
                } else if (r.getType() == RecordType.GROUP_COUNT) {
                    new GroupCountRecord(r);
                    ws.noteGroupCount();
                } else if (r.getType() == RecordType.WORKSPACE) {
                    new WorkspaceRecord(r);
                    byte[] data = r.getData();
                    byte first = data[0];
                    byte second = data[1];
                    ws.noteWorkspace();
                } else if (r.getType() == RecordType.COUNTRY) {
                    ws.setCountry(new CountryRecord(r).getCountryCode());
                } else {
                    RecordType recordType = r.getType();
                    RecordType accessType = RecordType.WRITE_ACCESS;
                    if (recordType == accessType) {
                        boolean biff8 = bof.isBiff8();
                        int typeValue = accessType.value;
                        byte[] data = r.getData();
                        // BIFF8 reads a fixed 56 UTF-16 characters. Older versions take the length
                        // from byte 1.
                        ws.setWriteAccess(biff8
                                ? StringHelper.getUnicodeString(56, 0, data)
                                : StringHelper.getString(data, data[1], 1, ws));
                    }
                }
            }
        }

        // Use the next BOF to determine how to process the remaining records
        BofRecord sheetBof;
        // At least 4 bytes must remain for a record header. If the record after the globals is not
        // a BOF, no sheets are read.
        if (ps.position < ps.data.length - 4 && (r = ps.next()).getType() == RecordType.BOF) {
            sheetBof = new BofRecord(r);
        } else {
            sheetBof = null;
        }

        // One SheetReader is built per listed SheetInfo, in order. Substreams beyond that count
        // are never reached.
        while (sheetBof != null && workbook.sheetList.size() < sheets.size()) {
            if (!sheetBof.isBiff8() && sheetBof.version != 1280) {
                throw new ReadException("Unrecognized biff version");
            }

            // Types 16 and 32 are the sheet and chart substreams. Only these take a SheetInfo
            // slot.
            if (sheetBof.substreamType == 16 ||
                    sheetBof.substreamType == 32) {
                // A sheet or a chart
                SharedStrings sst = workbook.sharedStrings;

                BofRecord tempBof = workbook.bof;
                boolean nineteenFour = workbook.nineteenFour;

                SheetReader s = new SheetReader(ps, sst, xfTable, sheetBof, tempBof,
                        nineteenFour, workbook);

                SheetInfo si = (SheetInfo) sheets.get(workbook.sheetList.size());
                s.name = si.name;
                s.hidden = si.hiddenFlag != 0;
                workbook.sheetList.add(s);

            } else {
                // Non worksheet - just skip it
                WorkbookReader.LOG.warn("BOF is unrecognized");

                // An unrecognized substream is read through its END_OF_FILE and does not use up a
                // SheetInfo.
                while (ps.position < ps.data.length - 4 &&
                        r.getType() != RecordType.END_OF_FILE) {
                    r = ps.next();
                }
            }

            if (ps.position < ps.data.length - 4) {
                r = ps.next();
                if (r.getType() == RecordType.BOF) {
                    sheetBof = new BofRecord(r);
                    continue;
                }
            }
            sheetBof = null;
        }

        // Set up the sheet-local named ranges
        for (NameEntry nr : (ArrayList<NameEntry>) boundRows) {
            BuiltInName bi = nr.builtIn;
            if (bi == null) {
                WorkbookReader.LOG.warn("Usage of a local non-builtin name");
                continue;
            }
            if (bi != BuiltInName.PRINT_AREA && bi != BuiltInName.PRINT_TITLES) {
                continue;
            }
            ((SheetReader) workbook.sheetList.get(nr.getSheetNumber() - 1)).addLocalName(nr);
        }

        // The first sheet is read when no sheet is loaded or another one is current. The old
        // sheet's cells are dropped first, so both are never held together.
        SheetReader hsheet = workbook.lastSheet;
        if (hsheet == null ||
                workbook.lastSheetIndex != 0) {
            // Re-initialize the current worksheet
            if (hsheet != null) {
                hsheet.cells = null;
                hsheet.rowList.clear();
                hsheet.columnList.clear();
                hsheet.linkList.clear();

                if (!hsheet.settings.gcDisabled) {
                    System.gc();
                }
                if (!workbook.settings.gcDisabled) {
                    System.gc();
                }
            }

            // This throws when the workbook lists no sheets.
            SheetReader firstSheet = workbook.lastSheet = (SheetReader) workbook.sheetList.get(0);
            workbook.lastSheetIndex = 0;
            firstSheet.readSheet();
            hsheet = workbook.lastSheet;
        }

        // From here the target is the first sheet. readThreeCells, fillJson and the to*Json
        // methods depend on it.
        this.target = hsheet;
     }

 /**
  * Kind 15 prints key and value pairs one per line, and an odd trailing element is ignored.
  * Example: 5 elements give 2 lines. Other kinds use the default Object text.
  */
 @Override
 public String toString() {
  switch (this.kind) {
   case 26:

    return "ContentInfoCompat{" + this.target + "}";
   case 15: {
    StringBuilder builder = new StringBuilder();
    String[] info = (String[]) this.target;
    int pairCount = info.length / 2;
    for (int index = 0; index < pairCount; ++index) {
     String key = null;
     int keyIndex = index * 2;
     if (keyIndex >= 0 && keyIndex < info.length) {
      key = info[keyIndex];
     }
     builder.append(key);
     builder.append(": ");
     String value = null;
     int valueIndex = keyIndex + 1;
     if (valueIndex >= 0 && valueIndex < info.length) {
      value = info[valueIndex];
     }
     builder.append(value);
     builder.append("\n");
    }
    return builder.toString();
   }
  }

  return super.toString();
 }

 @Override
 public void onResponse(ServerResponse result) {
  ActivityHelper.refresh((Activity) ((HostScreen) this.target).parent.hostActivity);
 }

 /**
  * Row 0 is treated as the header and skipped. Column index selects the key from columns, and
  * extra sheet columns are ignored. A row with a blank first cell is dropped, but later rows are
  * still read. Errors are swallowed, leaving the rows added so far.
  */
 public void fillJson(JSONArray array, ArrayList columns) {
  try {
   for (int row = 1; row < ((SheetReader) this.target).getRows(); row++) {
    JSONObject obj = new JSONObject();
    int col = 0;
    while (true) {
     if (col >= ((SheetReader) this.target).getColumns()) {
      array.put(obj);
      break;
     }
     if (col < columns.size()) {
      Cell cell = ((SheetReader) this.target).getCell(col, row);
      if (col == 0 && cell.getContents().trim().isEmpty()) {
       break;
      }

      obj.put(((TextHolder) columns.get(col)).text, cell.getContents());
     }
     col++;
    }
   }
  } catch (Exception e) {
   e.printStackTrace();
  }
 }

 public JSONArray toCondicaoJson() {
  ArrayList columns = new ArrayList<>();
  columns.add(new TextHolder("referencia"));
  columns.add(new TextHolder("ds_cond"));
  columns.add(new TextHolder("dias"));
  columns.add(new TextHolder("ativo"));
  JSONArray array = new JSONArray();
  try {
   if (false) {
    throw (IOException) null;
   }
   fillJson(array, columns);
   return array;
  } catch (IOException e) {
   e.printStackTrace();
   return null;
  }
 }

 public JSONArray toClienteJson() {
  ArrayList columns = new ArrayList<>();
  columns.add(new TextHolder("referencia"));
  columns.add(new TextHolder("nome"));
  columns.add(new TextHolder("nome_fantasia"));
  columns.add(new TextHolder("cnpj_cpf"));
  columns.add(new TextHolder("inscricao_est"));
  columns.add(new TextHolder("fone"));
  columns.add(new TextHolder("fone2"));
  columns.add(new TextHolder("fax"));
  columns.add(new TextHolder("obs"));
  columns.add(new TextHolder("obs_financeiras"));
  columns.add(new TextHolder("cep"));
  columns.add(new TextHolder("endereco"));
  columns.add(new TextHolder("nro_endereco"));
  columns.add(new TextHolder("bairro"));
  columns.add(new TextHolder("complemento"));
  columns.add(new TextHolder("ds_cidade"));
  columns.add(new TextHolder("iduf"));
  columns.add(new TextHolder("end_web"));
  columns.add(new TextHolder("email"));
  columns.add(new TextHolder("skype"));
  columns.add(new TextHolder("facebook"));
  columns.add(new TextHolder("contato_comprador"));
  columns.add(new TextHolder("email_comprador"));
  columns.add(new TextHolder("fone_comprador"));
  columns.add(new TextHolder("referencia_tab"));
  columns.add(new TextHolder("ativo"));
  JSONArray array = new JSONArray();
  try {
   if (false) {
    throw (IOException) null;
   }
   fillJson(array, columns);
   return array;
  } catch (IOException e) {
   e.printStackTrace();
   return null;
  }
 }

 public DispatchAdapter(Object obj, int kind) {
  this.kind = kind;
  this.target = obj;
 }

    public DispatchAdapter(FileHeader header, byte[] key) throws ProcessingException {
        kind = 1;
        if (header == null) {
            throw new ProcessingException("one of more of the input parameters were null in StandardDecryptor");
        }
        target = new StreamCipherEngine();

        // Verify CRC
        if ((byte) (header.crcBytes[3] >> 8) > 0 ||
            (byte) (header.crcBytes[3] >> 16) > 0 ||
            (byte) (header.crcBytes[3] >> 24) > 0) {
            throw new IllegalStateException("Invalid CRC in File Header");
        }

        // A null or empty password is rejected before any key is set up.
        if (header.password == null || header.password.length <= 0) {
            throw new ProcessingException("Wrong password!");
        }
        ((StreamCipherEngine) target).initKeys(header.password);

        // The 12 key bytes key[0] to key[11] are run through the cipher to advance its state
        // before any data. A shorter key fails as a ProcessingException.
        try {
            byte buff = key[0];
            for (int i = 0; i < 12; i++) {
                ((StreamCipherEngine) target).updateKeys((byte) (((StreamCipherEngine) target).nextKeyByte() ^ buff));
                if (i != 11) {
                    buff = key[i + 1];
                }
            }
        } catch (Exception e) {
            throw new ProcessingException(e);
        }
    }

 /**
  * The items are copied into a String[] for the kind 15 toString.
  */
 public DispatchAdapter(SyncJobList list) {
  this.kind = 15;
  this.target = (String[]) list.items.toArray(new String[list.items.size()]);
 }

 public DispatchAdapter(int kind) {
  this.kind = kind;
  switch(this.kind) {
   case 7:
    this.target = DefaultProvider.INSTANCE;
    break;
   default:
    this.target = new CallbackAction(13);
    break;
  }
 }

 /**
  * getClass() fails fast with NullPointerException on a null ContentInfo.
  */
 public DispatchAdapter(ContentInfo contentInfo) {
  this.kind = 26;
  contentInfo.getClass();
  this.target = (ContentInfo) contentInfo;
 }

 public DispatchAdapter(Context context, GestureDetector.OnGestureListener onGestureListener) {
  this.kind = 27;
  this.target = new GestureDetector(context, onGestureListener, null);
 }

 public DispatchAdapter(ClipData clipData, int source) {
  this.kind = 25;
  this.target = com.google.android.gms.common.internal.a_2.e(clipData, source);
 }
}
