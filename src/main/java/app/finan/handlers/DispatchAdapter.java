/*
 * Lets one object stand in for many unrelated callbacks: `target` holds the real collaborator, and
 * each interface method casts it and forwards the work. The collaborators include a buffered
 * CRC-checked byte reader, a ZipCrypto decryptor, a stream request writer, ContentInfo wrappers,
 * barcode, order and import screens, and the profile installer. For spreadsheet import,
 * readWorkbook must run first so that `target` is a jxl Sheet. fillJson then turns each data row
 * into a JSONObject keyed by a column list, and the to*Json methods reuse it.
 */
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
import app.ui.ReportFilter;
import app.util.AppUtils;
import app.drawer.handlers.DrawerRouteHandler;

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

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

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

import adapters.CallbackLoader;
import content.ContentBuilder;
import content.ContentCompat;
import content.ContentInfoWrapper;
import crypto.Decryptor;
import net.lingala.zip4j.crypto.engine.ZipCryptoEngine;
import headers.HeaderSet;
import androidx.loader.content.Loader;
import loading.LoaderFactory;
import loading.LoaderRegistry;
import model.FileHeader;
import profile.InstallCallback;
import com.journeyapps.barcodescanner.BarcodeCallback;
import app.scanner.CaptureController;
import com.journeyapps.barcodescanner.BarcodeResult;
import tracing.Tracer;




/**
 * One adapter serving many callback interfaces. `kind` picks the branch in onCancel,
 * onResult(BarcodeResult) and toString, and `target` holds the object each method casts to. Calling a
 * method whose cast doesn't match the current target throws ClassCastException.
 */
public final class DispatchAdapter implements CancelCallback, Decryptor, LoaderFactory, ToggleListener, InstallCallback, ResponseCallback, BarcodeCallback, ListCallback2, ResultListener, ResultCallback, ListCallback3, ContentBuilder, ContentCompat {

 /**
  * Chooses the branch in onCancel, onResult(BarcodeResult) and toString; the other constructors
  * fix it at 1, 15 and 25–27.
  */
 public final int kind;
 /**
  * Not final, because readWorkbook replaces it with a Sheet after construction.
  */
 public Object target;

 /**
  * The boolean is not read, and target stays null until something assigns it.
  */
 public DispatchAdapter(int kind, boolean marker) {
  this.kind = kind;
 }

 /**
  * Consumes n bytes and folds each into the item's CRC. It takes bytes from the buffered window
  * [position, limit) first, then reads the rest from the input in chunks of up to 512 bytes. For
  * example, with 100 bytes buffered and n = 1200, it takes 100 from the buffer, then chunks of
  * 512, 512 and 76. bytesRead grows by n whichever source supplied the bytes.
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
   // A scratch buffer; the bytes are only checksummed, not kept.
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
  * Returns the first row's cells A1, B1 and C1 of the sheet, or null if any access throws, for
  * example when the sheet has fewer than three columns.
  */
 public String[] readThreeCells() {
  try {
   return new String[]{
     ((Sheet) this.target).getCell(0, 0).getContents(), ((Sheet) this.target).getCell(1, 0).getContents(),
     ((Sheet) this.target).getCell(2, 0).getContents()};
  } catch (Exception e) {
   e.printStackTrace();
   return null;
  }
 }

 /**
  * Each to*Json method pairs spreadsheet columns by position with these keys, so column A becomes
  * "referencia", and so on.
  */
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
  // A second "ds_marca": JSONObject.put overwrites, so this column's value replaces the one at
  // position 7.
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
  * Regroups the flat price rows into one object per distinct referencia_tab, each holding its rows
  * in an "itens" array.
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
   // A row lacking any of these five keys makes getString throw below, and the whole method
   // returns null.
   fillJson(array, columns);

   HashMap tabelas = new HashMap();
   HashMap itensMap = new HashMap();

   // The first pass creates each table header and its empty item array, so the second pass can
   // always find an array for its key.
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
   // HashMap iteration sets the output order of the tables, not their order in the sheet.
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
  * Prefers the buffered window and falls back to the input stream. Every byte read updates the CRC
  * and bytesRead, like skipWithCrc.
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
  // Java evaluates the left operand first, so the first byte is the low one: bytes 0x34 then 0x12
  // give 0x1234.
  return readUnsignedByte() | (readUnsignedByte() << 8);
 }

 public int available() {
  InfoItem item = (InfoItem) this.target;
  // Counts buffered bytes not yet consumed plus what the input reports as remaining.
  return (item.limit - item.position) + item.input.remaining;
 }

 public void sendRequest(HeaderSet headers, byte[] data) {
  Tracer.start();

  // The path is "/" followed by the method's full name; request data, if present, is
  // base64-encoded and appended as a query string.
  String url = "/" + ((OutboundStream) this.target).method.fullName;

  if (data != null) {
   ((OutboundStream) this.target).useGet = true;
   url = SqlUtils.concat(url, "?", BaseEncoding.base64().encode(data));
  }

  try {
   // Headers are written while holding the stream state's lock; the finally block ends the trace
   // even if writing throws.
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
 public void onResult(OrderItem2 item) {
  ItemClickListener listener = (ItemClickListener) this.target;
  // After an item changes, the order's totals are recomputed before listeners are notified, so
  // they see current values.
  listener.activity.pedidoState.pedido.recalculateTotals();
  listener.activity.pedidoState.pedido.notifyChanged();
 }

 @Override
 public ContentInfoWrapper build() {
  // The built ContentInfo is wrapped in a fresh kind-26 adapter.
  return new ContentInfoWrapper(new DispatchAdapter(((ContentInfo.Builder) this.target).build()));
 }

 @Override
 public void setLinkUri(Uri uri) {
  ((ContentInfo.Builder) this.target).setLinkUri(uri);
 }

 @Override
 public void setFlags(int flags) {
  ((ContentInfo.Builder) this.target).setFlags(flags);
 }

 @Override
 public void onList(ArrayList accounts) {
  CargaFragment fragment = (CargaFragment) this.target;
  // Hands the fragment's activity and the received list to u2_2 and calls its s().
  u2_2 host = new u2_2(fragment.getActivity(), accounts);
  host.s();
 }

 @Override
 public void onToggled(Boolean enabled) {
  // The toggle value is ignored: every call deactivates the current user's products and then shows
  // the completion message.
  Context activity = (ImportarCadastrosActivity) this.target;
  DatabaseHelper db = DatabaseHelper.getInstance(activity);
  CompanyProfile user = CompanyProfile.current();
  long userId = user.userId;
  db.setProductsActiveByUser(userId, false);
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
 public void onFoundPoints(List list) {
  int v = this.kind;
 }

 @Override
 public void logDiagnostic() {
  Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
 }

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

  // Codes 6–8 are logged as errors with obj as the throwable, so for these codes obj must be a
  // Throwable or null. The code is then stored as the receiver's result.
  if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
   Log.e("ProfileInstaller", resultName, (Throwable) obj);
  } else {
   Log.d("ProfileInstaller", resultName);
  }
  ((ProfileInstallReceiver) this.target).setResultCode(resultCode);
 }

 @Override
 public void onCancel() {
  // Kind 0 only refreshes a view. Any other kind reloads the carrier list in the order screen's
  // adapter from the database.
  switch (this.kind) {
   case 0:
    ((ShortcutClickListener) this.target).view.refresh();
    break;
   default:
    ActionClickListener2 listener = (ActionClickListener2) this.target;
    DatabaseHelper db = DatabaseHelper.getInstance((PedidoVendaActivity2) listener.owner);
    ((EventTypeAdapter2) listener.payload).clear();
    ((EventTypeAdapter2) listener.payload).addAll(db.listEmpresasTransportadoras(true));
    break;
  }
 }

 @Override
 public void onResult(BarcodeResult scanResult) {
  // Kind 16 handles scans in the capture screen. Every other kind passes the result to a
  // CaptureController.
  switch (this.kind) {
   case 16:

    AnyOrientationCaptureActivity capture = (AnyOrientationCaptureActivity) this.target;
    // Pauses further decoding and signals the scan before the lookup; a result with null text
    // stops here, and the next scan is not scheduled.
    capture.barcodeView.c.c();
    capture.beepManager.playBeepSoundAndVibrate();
    if (scanResult.result.getText() != null) {
     DecoratedBarcodeView barcodeView = capture.barcodeView;
     Result decoded = scanResult.result;
     barcodeView.setStatusText(decoded.getText());
     String barcode = decoded.getText();
     long priceTableId = capture.priceTableId;

     DatabaseHelper db = DatabaseHelper.getInstance(capture.getApplicationContext());
     // Looks the barcode up for the current user and price table; null means the product is
     // unknown.
     SaleDraft sale = db.findProductByBarcode(barcode, capture.userId, priceTableId);

     if (sale == null) {
      Toast.makeText(capture, VMApp.currentApp.getString(R.string.produto_nao_consta), Toast.LENGTH_LONG).show();
      // Retries scanning after one second in mode 0, without changing the item list.
      capture.handler.postDelayed(new ScanTriggerRunnable(capture, 0), 1000L);
      return;
     }

     new ArrayList<>();
     new ArrayList<>();
     new ArrayList<>();

     long itemCode = sale.saleId;
     double price = sale.totalValue;
     double qty = 1.0;

     DateValue refValue = new DateValue(2);
     refValue.addAmounts(price, 0.0);
     BigDecimal bd = (BigDecimal) refValue.value;
     price = bd.doubleValue();

     // Each scan adds one unit at the looked-up price rounded to two decimals.
     double unitPrice = PdfShareUtils.roundHalfUp(2, sale.totalValue * 1.0);
     capture.productView.setText(PdfShareUtils.formatDecimal(sale.totalValue));

     ArrayList items = capture.items;
     String productName = sale.clientDocument;
     String productRef = sale.clientName;
     StockItem newItem = new StockItem(0);
     newItem.itemCode = itemCode;
     newItem.description = productName;
     newItem.unit = productRef;
     newItem.quantity = qty;
     newItem.price = unitPrice;
     items.add(newItem);

     capture.updateTotals();

     capture.imageView.setVisibility(View.INVISIBLE);
     capture.descView.setText(sale.clientDocument);
     capture.referView.setText(sale.clientName);

     long createdAt = sale.createdAt;
     // A zero createdAt leaves the image hidden; otherwise the product's image path is built from
     // it.
     if (createdAt != 0) {
      // Clearing the URI first makes the view reload even if the new path matches the old one.
      capture.imageView.setImageURI(null);
      capture.imageView.setVisibility(View.VISIBLE);
      capture.imageView.setImageURI(Uri.parse(Product3.productPath(createdAt)));
     }

     // A new handler posts the next scan trigger (mode 1) one second after a successful add.
     capture.handler = new Handler();
     capture.handler.postDelayed(new ScanTriggerRunnable(capture, 1), 1000L);
    }
    break;
   default:
    CaptureController controller = (CaptureController) this.target;
    controller.barcodeView.c.c();
    controller.beepManager.playBeepSoundAndVibrate();
    Handler h = controller.handler;
    // Posted rather than run inline, so the follow-up work runs on the controller's handler
    // thread.
    h.post(new TaskDispatcher(21, this, scanResult));
    break;
  }
 }

 @Override
 public void onResult(Company account) {
  // A null company means nothing was chosen, and the order is left unchanged.
  if (account == null) {
   return;
  }

  PedidoClickListener listener = (PedidoClickListener) this.target;
  PedidoVendaActivity2 activity = listener.activity;

  SalesOrder pedido = activity.pedidoState.pedido;
  pedido.companyId = account.idEmpresa;
  pedido.customer = account;
  activity.clienteText.setText(PedidoVendaActivity2.formatClienteLabel(account));

  // Loads the company's contact image into the badge, showing the empty-avatar drawable until it
  // arrives.
  ImageRequest imageReq = ImageLoader.get().load(Company.contactMediaFile(account.idEmpresa));
  imageReq.placeholder(R.drawable.img_avatar_vazio);
  imageReq.into(activity.empresaBadge);

  // The credit-limit field is visible and filled only for a positive limit; otherwise it keeps its
  // old text but is hidden.
  activity.txtLimCredito.setVisibility((account.creditLimit > 0.0) ? View.VISIBLE : View.INVISIBLE);

  if (account.creditLimit > 0.0) {
   activity.txtLimCredito.setText(PdfShareUtils.formatDecimal(account.creditLimit));
  }

  activity.txtNomeContato.setText(account.buyerContact);
  // The company's price table, createdAt and lastUpdate select the price table, charge and
  // payment term, as a new order for a chosen company takes them.
  PedidoVendaActivity2.selectTabPreco(activity.cmbTabPreco, account.idPriceTable);

  activity.selectFormaCobranca(activity.cmbFormaCob, account.createdAt);

  activity.selectCondPagto(activity.cmbCondPagto, account.lastUpdate);

  listener.activity.updateObsFinanc();
 }

 @Override
 public void onItemsLoaded(ArrayList attributes) {
  PedidoVendaActivity2 activity = ((PedidoClickListener) this.target).activity;
  // Fails fast with NullPointerException when no order is loaded.
  activity.pedidoState.pedido.getClass();

  // Copies each attribute's current value into its linked order field; attributes without one are
  // skipped.
  for (CustomField attr : (ArrayList<CustomField>) attributes) {
   OrderFieldValue fieldValue = attr.orderField;
   if (fieldValue != null) {
    fieldValue.value = attr.getValue();
   }
  }
 }

 @Override
 public int flags() {
  return ((ContentInfo) this.target).getFlags();
 }

 @Override
 public int decryptBytes(int offset, int len, byte[] data) throws ProcessingException {
  ZipCryptoEngine cipher = (ZipCryptoEngine) this.target;
  if (offset < 0 || len < 0) {
   throw new ProcessingException("one of the input parameters were null in standard decrpyt data");
  }
  for (int i = offset; i < offset + len; ++i) {
   try {
    byte plain = (byte) ((data[i] & 255) ^ cipher.decryptByte());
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
  * Ordinal 0 of the negotiation type gives port 443 and ordinal 1 gives port 80; any other value
  * throws an AssertionError naming the type.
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
  ((ContentInfo.Builder) this.target).setExtras(bundle);
 }

    public void readWorkbook(File file) throws IOException, BiffException {
        // Strings are decoded with this encoding until a CODE_PAGE record sets the workbook's own.
        WorkbookSettings ws = new WorkbookSettings();
        ws.setEncoding("Cp1252");
        // jxl parses the workbook's records; from here the target is the first sheet.
        // readThreeCells, fillJson and the to*Json methods depend on it. This throws when the
        // workbook lists no sheets.
        this.target = Workbook.getWorkbook(file, ws).getSheet(0);
     }

 @Override
 public String toString() {
  switch (this.kind) {
   case 26:

    return "ContentInfoCompat{" + this.target + "}";
   case 15: {
    StringBuilder builder = new StringBuilder();
    // Kind 15 holds alternating keys and values. ["a","1","b","2","c"] gives pairCount 2 and
    // prints "a: 1\nb: 2\n", leaving the unpaired last element out.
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

  // Other kinds fall back to Object's identity string.
  return super.toString();
 }

 @Override
 public void onResponse(ReportFilter result) {
  // The drawer's new event gets its alarm, as the other event dialogs' callbacks do.
  AppUtils.rescheduleAlarms((Activity) ((DrawerRouteHandler) this.target).host.primary);
 }

 /**
  * Row 0 is treated as the header and skipped. For each later row, sheet columns are matched to
  * names by index; columns beyond the name list are ignored.
  */
 public void fillJson(JSONArray array, ArrayList columns) {
  try {
   for (int row = 1; row < ((Sheet) this.target).getRows(); row++) {
    JSONObject obj = new JSONObject();
    int col = 0;
    while (true) {
     if (col >= ((Sheet) this.target).getColumns()) {
      array.put(obj);
      break;
     }
     if (col < columns.size()) {
      Cell cell = ((Sheet) this.target).getCell(col, row);
      // A blank first cell drops the whole row, because the break leaves the loop before put.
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

 /**
  * The general-purpose constructor: the caller must pair the kind with a target of the type that
  * kind's methods cast to.
  */
 public DispatchAdapter(Object obj, int kind) {
  this.kind = kind;
  this.target = obj;
 }

    /**
     * Builds a ZipCrypto decryptor (kind 1). It initialises the keys from the header's password,
     * then runs the first 12 bytes of key through the cipher to prime the keys before decryptBytes
     * is used.
     */
    public DispatchAdapter(FileHeader header, byte[] key) throws ProcessingException {
        kind = 1;
        if (header == null) {
            throw new ProcessingException("one of more of the input parameters were null in StandardDecryptor");
        }
        target = new ZipCryptoEngine();

        // Verify CRC
        if ((byte) (header.crcBytes[3] >> 8) > 0 ||
            (byte) (header.crcBytes[3] >> 16) > 0 ||
            (byte) (header.crcBytes[3] >> 24) > 0) {
            throw new IllegalStateException("Invalid CRC in File Header");
        }

        if (header.password == null || header.password.length <= 0) {
            throw new ProcessingException("Wrong password!");
        }
        ((ZipCryptoEngine) target).initKeys(header.password, false);

        try {
            // Needs at least 12 bytes in key; a shorter or null array throws inside the try and is
            // wrapped as a ProcessingException.
            byte buff = key[0];
            for (int i = 0; i < 12; i++) {
                ((ZipCryptoEngine) target).updateKeys((byte) (((ZipCryptoEngine) target).decryptByte() ^ buff));
                if (i != 11) {
                    buff = key[i + 1];
                }
            }
        } catch (Exception e) {
            throw new ProcessingException(e);
        }
    }

 public DispatchAdapter(SyncJobList list) {
  this.kind = 15;
  // Takes a snapshot of the list's items as a String[] for the kind-15 key/value toString.
  this.target = (String[]) list.items.toArray(new String[list.items.size()]);
 }

 public DispatchAdapter(int kind) {
  this.kind = kind;
  // Kind 7 uses the shared DefaultProvider; every other kind gets a new CallbackAction(13).
  switch(this.kind) {
   case 7:
    this.target = DefaultProvider.INSTANCE;
    break;
   default:
    this.target = new CallbackAction(13);
    break;
  }
 }

 public DispatchAdapter(ContentInfo contentInfo) {
  this.kind = 26;
  // Throws NullPointerException on a null argument, so kind 26 never wraps null.
  contentInfo.getClass();
  this.target = contentInfo;
 }

 public DispatchAdapter(Context context, GestureDetector.OnGestureListener onGestureListener) {
  this.kind = 27;
  // Kind 27 wraps a GestureDetector built with a null handler.
  this.target = new GestureDetector(context, onGestureListener, null);
 }

 public DispatchAdapter(ClipData clipData, int source) {
  this.kind = 25;
  // Kind 25 wraps a ContentInfo.Builder; build() turns it into a kind-26 adapter.
  this.target = new ContentInfo.Builder(clipData, source);
 }
}
