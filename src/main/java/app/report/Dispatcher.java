/*
 * Gathers many unrelated callbacks and helpers behind one class, where the kind value chosen at
 * construction tells switching methods such as onDone, onToggled, onValueChanged, equals, hashCode
 * and toString which branch to run. The payload and target fields hold whatever objects that role
 * needs and are cast back to the expected type on use. Several methods also leave their results in
 * payload: the ApiClient before an upload, the parsed XML Document in parseNfe, or the zip file in
 * exportImagesZip. Static helpers export product images, parse dates and XML tag text, build the
 * cached iText version line and encode option names. The billing-log methods x, y and z depend on
 * the Context and zzku constructor having put a DelegatingMenuCallback in target and a zzku in
 * payload.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.e0_2;
import com.android.billingclient.api.g_2;
import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.cct.CCTDestination;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.android.gms.internal.play_billing.zze;
import com.google.android.gms.internal.play_billing.zzjz;
import com.google.android.gms.internal.play_billing.zzkd;
import com.google.android.gms.internal.play_billing.zzku;
import com.google.android.gms.internal.play_billing.zzli;
import com.google.android.gms.internal.play_billing.zzlk;
import com.google.android.gms.internal.play_billing.zzlq;
import com.google.common.base.Preconditions;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;
import com.lannotro.backup.google.GDriveRestoreActivity;
import com.lannotro.backup.google.ImportCatalogoFileActivity;
import com.lannotro.backup.google.RestoreFileActivity;
import com.lannotro.vendas.ConfigProcessosActivity;
import com.lannotro.vendas.ExportarExcelActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.UltimosLancamentosActivity;

import app.adapter.BackgroundTask;
import app.adapter.DoneCallback;
import app.adapter.TextCallback;
import app.adapter.ToggleListener;
import app.adapter.ValueCallback;
import app.adapter.ValueCallback2;
import app.ui.FormaCobrancaAdapter;
import app.adapter.ValueListener;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import app.bitmap.CacheKey;
import app.db.CompanyProfile;
import app.db.CustomField;
import app.db.DatabaseHelper;
import app.db.DocumentItem;
import app.db.License;
import app.db.OrderItem2;
import app.db.PaymentMethod;
import app.db.PaymentTitle;
import app.db.PriceEntry;
import app.db.Product;
import app.db.Product3;
import app.db.Salesperson;
import app.db.SaleDraft;
import app.db.SalesDocument2;
import app.db.SalesOrder;
import app.db.SalesSummary;
import app.db.SettingsCache;
import app.db.TransferState;
import app.db.Transaction2;
import load.Options2;
import app.encoding.Registration;
import app.engine.DelegatingMenuCallback;
import app.engine.Resource;
import app.engine.StringUtils;
import app.finan.handlers.AccountGroups;
import app.finan.handlers.MetasClickListener;
import app.fingerprint.FingerprintCallback;
import app.fingerprint.FingerprintHelper;
import app.permission.PermissionUtils;
import app.home.BitmapWrapper;
import app.home.HomeMenu;
import app.json.JsonEscapes;
import android.util.Pair;
import app.factory.RowHolder;
import app.sales.callback.PaymentActions;
import app.signal.CancelSignal;
import app.status.Status;
import app.sync2.ApiClient;
import app.sync2.SalesUris;
import app.tips.AppHelper;
import app.ui.EventRepository;
import app.ui.PedidoSaver;
import app.ui.PedidoClickListener;
import app.ui2.AppException;
import app.ui2.Constants;
import app.ui2.DateValue;
import app.ui2.DialogClickHandler2;
import app.ui2.ItemsReadyListener;
import app.ui2.MultiTypeAdapter;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui3.ActionCallback;
import app.ui3.ActionClickListener3;
import app.ui3.BiometricSupport;
import app.ui3.Callback;
import app.ui3.Callback2;
import app.ui3.DialogClickListener3;
import app.ui3.EntryFormClickListener;
import app.ui3.EventDialog;
import app.ui3.ProductDialog;
import app.ui3.ProductSearchDialog;
import app.ui3.SelectionListener;
import app.util.AppUtils;
import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.progress.ProgressMonitor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import okio.Buffer;
import okio.ByteString;
import okio.Options;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Implements each listener interface itself so one instance can be handed to whichever API expects
 * that callback; the interface method that gets called, together with kind, decides which casts
 * are applied to payload and target, so a wrong pairing of kind and fields fails with a
 * ClassCastException at call time.
 */
public final class Dispatcher implements ToggleListener, ValueCallback, e0_2, DoneCallback, Registration, ValueListener, BarcodeCallback, Callback2, ValueCallback2, TextCallback, ItemsReadyListener {
    /**
     * Fixed at construction; the switching methods test values such as 0, 8, 10, 11, 12, 18 and
     * 21, and any unmatched kind runs the default branch of that method.
     */
    public final int kind;
    /**
     * First slot of role data; its type depends on kind and method, for example an Activity for
     * permission requests, a Context for the payment dialogs or a zzku for billing logs, and
     * refreshImport, uploadSpreadsheet, parseNfe and exportImagesZip overwrite it.
     */
    public Object payload;
    /**
     * Second slot, usually the object that receives the result: an activity, a listener, a
     * DelegatingMenuCallback, or for kind 16 the SalesDocument2 that parseNfe fills.
     */
    public Object target;
    /**
     * Cache for getVersionInstance; set on the first call and returned unchanged by every later
     * call.
     */
    public static Dispatcher sharedInstance = null;

    /**
     * Leaves payload and target null, so callers must assign them before calling any method that
     * casts them.
     */
    public Dispatcher(int kind) {
        this.kind = kind;
    }

    /**
     * Copies the image files of the current user's products into publicDir, naming each copy from
     * the product reference plus Constants.imageExtension; the images are gathered per product
     * first and copied in a second pass.
     */
    public static void exportImages(File publicDir) {
        Context context = VMApp.currentApp.getApplicationContext();
        HashMap hashMap = new HashMap();
        DatabaseHelper readonlyInstance = DatabaseHelper.getInstance(context);
        int i = PdfShareUtils.blueColor;
        for (Product product : (ArrayList<Product>) readonlyInstance.loadProductsByUser(CompanyProfile.current().userId)) {
            // A product whose updatedAt is zero or negative gets no map entry, so none of its
            // images are exported.
            if (product.updatedAt > 0) {
                hashMap.put(product, readonlyInstance.getImagesByMaterial(product.productId));
            }
        }
        // Iteration follows HashMap order, so products are copied in no set order; only the
        // numeric suffix depends on an image's position within its own product's list.
        for (Product product2 : (Set<Product>) hashMap.keySet()) {
            List list = (List) hashMap.get(product2);
            for (int index = 0; index < list.size(); index++) {
                // Each image is copied in its own try, so a failure on one is swallowed and the
                // remaining images and products are still processed.
                try {
                    Product3 product3 = (Product3) list.get(index);
                    // Example: reference ABC with three images yields ABC, ABC_1 and ABC_2 before
                    // the extension is added; the first image never gets a suffix.
                    String fileName = index == 0 ? product2.reference : product2.reference + "_" + index;
                    PdfShareUtils.copyFile(Product3.productFile(product3.productId), new File(publicDir, fileName + Constants.imageExtension));
                } catch (Exception e) {
                    e.toString();
                    int color = PdfShareUtils.blueColor;
                }
            }
        }
    }

    /**
     * Parses with the pattern stored in R.string.dd_mm_yyyy and the default locale, after
     * PdfShareUtils.truncate(10, ...) is applied to the input; any exception during truncation or
     * parsing yields the current date instead of propagating.
     */
    public static Date parseShortDate(String str) {
        try {
            return new SimpleDateFormat(VMApp.currentApp.getString(R.string.dd_mm_yyyy), Locale.getDefault()).parse(PdfShareUtils.truncate(10, str));
        } catch (Exception e) {
            return new Date();
        }
    }

    /**
     * Parses local date and time after cutting the string at its last hyphen, so a trailing offset
     * such as -03:00 is not part of the parsed text.
     */
    public static Date parseIsoDate(String str) {
        try {
            // A string without any hyphen makes substring(0, -1) throw, and a null string throws
            // on lastIndexOf; both land in the catch and give the current date, as does a pattern
            // mismatch.
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(str.substring(0, str.lastIndexOf("-")));
        } catch (Exception e) {
            return new Date();
        }
    }

    // Builds the iText version line once, reading licensee details through reflection when a license key class is present.
    public static Dispatcher getVersionInstance() {
        // Only the first call builds the instance; later calls skip straight to the return and get
        // the cached line.
        if (sharedInstance == null) {
            Dispatcher dispatcher = new Dispatcher(25);
            // Base text that the license branches below either extend with a bracketed suffix or
            // replace outright.
            dispatcher.payload = "iText® 5.5.9 ©2000-2015 iText Group NV";
            dispatcher.target = null;
            sharedInstance = dispatcher;
            synchronized (dispatcher) {
                try {
                    // The license class is looked up by name, so the absence of that class throws
                    // here and the catch appends the AGPL marker to the base text.
                    Class cls = Class.forName("com.itextpdf.license.LicenseKey");
                    // The returned array is read by position: index 3 fills target, index 5
                    // completes the trial text, index 4 replaces payload whole, and index 2 or
                    // else index 0 supplies the bracketed suffix.
                    String[] info = (String[]) cls.getMethod("getLicenseeInfo", null).invoke(cls.newInstance(), null);
                    // target becomes index 3 when it has non-blank text; otherwise it is 'Trial
                    // version ' followed by index 5, or by 'unauthorised' when index 5 is null.
                    if (info[3] != null && info[3].trim().length() > 0) {
                        sharedInstance.target = info[3];
                    } else {
                        sharedInstance.target = "Trial version ";
                        if (info[5] == null) {
                            sharedInstance.target = sharedInstance.target + "unauthorised";
                        } else {
                            sharedInstance.target = sharedInstance.target + info[5];
                        }
                    }
                    // Order of preference for payload: a non-blank index 4 replaces the line;
                    // otherwise index 2, then index 0, is bracketed after the base text; when all
                    // three are blank the thrown exception sends control to the catch.
                    if (info[4] == null || info[4].trim().length() <= 0) {
                        if (info[2] == null || info[2].trim().length() <= 0) {
                            if (info[0] == null || info[0].trim().length() <= 0) {
                                throw new Exception();
                            }
                            sharedInstance.payload = sharedInstance.payload + " (" + info[0];
                            // Example: with index 2 set to N and a non-trial target the line ends
                            // in ' (N; licensed version)'; with a trial target the suffix repeats
                            // target instead, giving ' (N; Trial version unauthorised)' when index
                            // 5 was null.
                            if (!((String) sharedInstance.target).toLowerCase().startsWith("trial")) {
                                sharedInstance.payload = sharedInstance.payload + "; licensed version)";
                            } else {
                                sharedInstance.payload = sharedInstance.payload + "; " + sharedInstance.target + ")";
                            }
                        } else {
                            sharedInstance.payload = sharedInstance.payload + " (" + info[2];
                            if (!((String) sharedInstance.target).toLowerCase().startsWith("trial")) {
                                sharedInstance.payload = sharedInstance.payload + "; licensed version)";
                            } else {
                                sharedInstance.payload = sharedInstance.payload + "; " + sharedInstance.target + ")";
                            }
                        }
                    } else {
                        sharedInstance.payload = info[4];
                    }
                } catch (Exception e) {
                    // Any exception in the lookup, including the deliberate one above or an index
                    // past the array's end, lands here; payload keeps the base text plus this
                    // marker, while target may already hold a value set before the failure.
                    sharedInstance.payload = sharedInstance.payload + " (AGPL-version)";
                }
            }
        }
        return sharedInstance;
    }

    /**
     * Returns the value of the first text node under the first descendant with the given tag, or
     * an empty string when the tag is absent, has no children or has no text child; the element
     * argument itself must be non-null.
     */
    public static String getTagValue(Element element, String str) {
        Node item = element.getElementsByTagName(str).item(0);
        String value = "";
        if (item != null && item.hasChildNodes()) {
            Node firstChild = item.getFirstChild();
            while (true) {
                if (firstChild == null) {
                    break;
                }
                // Node type 3 is the DOM text node; element or comment children before it are
                // skipped by walking siblings.
                if (firstChild.getNodeType() == 3) {
                    value = firstChild.getNodeValue();
                    break;
                }
                firstChild = firstChild.getNextSibling();
            }
        }
        return value;
    }

    // Encodes each name as a quoted JSON string and collects the results into okio Options.
    public static Dispatcher optionsOf(String... names) {
        try {
            if (false) {
                throw (IOException) null;
            }
            // One encoded entry per name in the same order, so an index matched through the
            // Options lines up with the same index in names.
            ByteString[] encoded = new ByteString[names.length];
            // A single buffer is reused: each name is written in full and then read back out,
            // leaving the buffer empty for the next name.
            Buffer buffer = new Buffer();
            int index = 0;
            while (index < names.length) {
                String name = names[index];
                String[] escapes = JsonEscapes.escapes;
                // Writes the opening double quote, byte 34.
                buffer.writeByte(34);
                int length = name.length();
                int start = 0;
                for (int pos = 0; pos < length; pos++) {
                    char ch = name.charAt(pos);
                    // Characters below 128 take their replacement from JsonEscapes.escapes, where
                    // a null entry means the character is kept; U+2028 and U+2029 are always
                    // written as escapes; every other character is copied unchanged.
                    String replacement = ch < 128 ? escapes[ch] : ch == 8232 ? "\\u2028" : ch == 8233 ? "\\u2029" : null;
                    if (replacement != null) {
                        // Flushes the run of plain characters since start before the replacement,
                        // so unescaped stretches are written in one call rather than character by
                        // character.
                        if (start < pos) {
                            buffer.writeUtf8(name, start, pos);
                        }
                        buffer.writeUtf8(replacement);
                        start = pos + 1;
                    }
                }
                // Writes the tail after the last replaced character; for a name that needs no
                // escaping this writes the whole name in one call.
                if (start < length) {
                    buffer.writeUtf8(name, start, length);
                }
                buffer.writeByte(34);
                // Drops the opening quote, so each stored ByteString is the escaped name followed
                // only by the closing quote; example: the name id is stored as the three bytes
                // id".
                buffer.readByte();
                encoded[index] = buffer.readByteString();
                index++;
            }
            // Kind 24 keeps a copy of the names array in payload and the Options in target, so
            // later changes to the caller's array do not affect this instance.
            return new Dispatcher(24, names.clone(), Options.of(encoded));
        } catch (IOException e) {
            // Any IOException raised while encoding becomes an AssertionError, so callers handle
            // no checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Needs a network connection and a salesperson with both documentNumber and phone set,
     * otherwise it throws AppException 304 or 1. It stores a fresh ApiClient in payload, then
     * gives this instance and the TransferState in target to a SpreadsheetHandler whose target is
     * the phone value, and asks that handler to refresh the import status.
     */
    public void refreshImport() throws IOException, JSONException, AppException {
        if (!AppUtils.isNetworkConnected()) {
            throw new AppException(304, VMApp.currentApp.getString(R.string.problemas_na_conexao_de_internet));
        }
        this.payload = new ApiClient();
        String uid = Salesperson.getCurrentOrDefault().documentNumber;
        String token = Salesperson.getCurrentOrDefault().phone;
        if (uid.isEmpty() || token.isEmpty()) {
            throw new AppException(1, "Não existe uid/token para publicar; faça o cadastro no app.");
        }
        SpreadsheetHandler spreadsheetHandler = new SpreadsheetHandler(this, (TransferState) this.target);
        spreadsheetHandler.target = token;
        spreadsheetHandler.refreshImportStatus();
    }

    /**
     * Replaces the ExportarExcelActivity's pendingBrands with the received list and relabels its
     * brand button: the plain brands string for an empty list, otherwise the formatted string
     * filled with the joined names cut by PdfShareUtils.truncateWithEllipsis at 20; payload must
     * be an Activity to resolve the strings.
     */
    @Override
    public void onItemsReceived(ArrayList arrayList) {
        ExportarExcelActivity exportarExcelActivity = (ExportarExcelActivity) this.target;
        // Clearing before adding means the activity holds only this selection, not a merge with an
        // earlier one.
        exportarExcelActivity.pendingBrands.clear();
        exportarExcelActivity.pendingBrands.addAll(arrayList);
        if (arrayList.size() == 0) {
            exportarExcelActivity.selectBrandsButton.setText(((Activity) this.payload).getString(R.string.marcas));
        } else {
            exportarExcelActivity.selectBrandsButton.setText(((Activity) this.payload).getString(R.string.marcas_s2, new Object[]{PdfShareUtils.truncateWithEllipsis(20, SalesUtils.joinNames(arrayList))}));
        }
    }

    /**
     * Requests the permissions held by the activity in target with request code 200, using the
     * Activity in payload: kind 11 reads storagePermissions of a GDriveRestoreActivity, kind 12
     * reads permissions of an ImportCatalogoFileActivity, and any other kind casts target to
     * RestoreFileActivity.
     */
    @Override
    public void onDone() {
        switch (this.kind) {
            case 11:
                PermissionUtils.requestPermissions((Activity) this.payload, ((GDriveRestoreActivity) this.target).storagePermissions, 200);
                break;
            case 12:
                PermissionUtils.requestPermissions((Activity) this.payload, ((ImportCatalogoFileActivity) this.target).permissions, 200);
                break;
            default:
                PermissionUtils.requestPermissions((Activity) this.payload, ((RestoreFileActivity) this.target).permissions, 200);
                break;
        }
    }

    /**
     * Stores the entered text in the CustomField held in payload and redraws the ListView kept as
     * items of the AppHelper in target, so the list shows the new value without reloading data.
     */
    @Override
    public void onText(String str) {
        ((CustomField) this.payload).value = str;
        ((ListView) ((AppHelper) this.target).items).invalidateViews();
    }

    /**
     * Saves every SalesSummary in the list held in payload as a sales goal, numbering them through
     * filter in list order, then refreshes goalsView; the loop bound is the goals ListView's item
     * count, so payload must hold at least that many entries.
     */
    @Override
    public void onDone2() {
        DatabaseHelper readonlyInstance = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
        int index = 0;
        while (true) {
            MetasClickListener metasClickListener = (MetasClickListener) this.target;
            if (index < metasClickListener.goalsView.listView.getCount()) {
                SalesSummary salesSummary = (SalesSummary) ((List) this.payload).get(index);
                // Setting filter to index + 1 and then reading it back as the next index advances
                // one step each pass; example: index 0 saves filter 1 and continues at index 1.
                salesSummary.filter = index + 1;
                readonlyInstance.saveSalesGoal(salesSummary);
                index = salesSummary.filter;
            } else {
                metasClickListener.goalsView.refresh();
                return;
            }
        }
    }

    /**
     * Only kind 10 compares by value, behaving as a pair: it equals an android.util.Pair whose
     * first matches payload and whose second matches target; every other kind uses identity from
     * Object.
     */
    @Override
    public boolean equals(Object obj) {
        switch (this.kind) {
            case 10:
                if (!(obj instanceof Pair)) {
                    return false;
                }
                Pair pair = (Pair) obj;
                // The reference test first covers two nulls or the same object; otherwise
                // pair.first.equals(payload) decides, and a null first against a non-null payload
                // is unequal.
                if (pair.first != this.payload && (pair.first == null || !pair.first.equals(this.payload))) {
                    return false;
                }
                return pair.second == this.target || (pair.second != null && pair.second.equals(this.target));
            default:
                return super.equals(obj);
        }
    }

    /**
     * Kind 0 handles the print question after an order is inserted; every other kind reassigns the
     * default profile through the ConfigProcessosActivity in target and then runs a BackgroundTask
     * for it.
     */
    @Override
    public void onToggled(Boolean bool) {
        switch (this.kind) {
            case 0:
                // A true answer turns off the setting pergunta_imprimir_apos_inserir_pedido_2 so
                // the question is not asked again; the order is printed in either case.
                if (bool.booleanValue()) {
                    SettingsCache.setBoolean("pergunta_imprimir_apos_inserir_pedido_2", false);
                }
                PermissionUtils.printOrder((Activity) this.payload, (SalesOrder) this.target, false, null);
                break;
            default:
                ConfigProcessosActivity configProcessosActivity = (ConfigProcessosActivity) this.target;
                DatabaseHelper.getInstance(configProcessosActivity.getApplicationContext()).assignDefaultProfile();
                new BackgroundTask(configProcessosActivity, (Activity) this.payload).execute(new Void[0]);
                break;
        }
    }

    /**
     * Reacts to a quantity step on a product in the search dialog held in target. A paid draft
     * goes straight to editItem. A draft for which the PedidoSaver cache's indexItems returns true
     * opens a ProductDialog for its OrderItem2. Any other draft has its quantity changed by
     * direction times amount and is handed to confirmAdd.
     */
    @Override
    public void onValue(double amount, int direction, SaleDraft saleDraft) {
        boolean grouped = ((PedidoSaver) this.payload).cache.indexItems(saleDraft.saleId);
        boolean paid = saleDraft.paid;
        ProductSearchDialog productSearchDialog = (ProductSearchDialog) this.target;
        OrderItem2 orderItem2 = null;
        // The paid test runs before the grouping test, so a paid draft never reaches the dialog or
        // the quantity logic.
        if (paid) {
            productSearchDialog.editItem(saleDraft);
            return;
        }
        if (grouped) {
            OrderItem2 newItem;
            if (!productSearchDialog.mapaProdutos.containsKey(saleDraft.saleId)) {
                newItem = new OrderItem2();
                newItem.applyOrder(saleDraft);
            } else {
                newItem = null;
            }
            // A new OrderItem2 is built from the draft only when mapaProdutos has no entry for its
            // saleId; otherwise the stored item is reused, so edits land on the item already in
            // the order.
            OrderItem2 groupedItem = newItem == null ? (OrderItem2) productSearchDialog.mapaProdutos.get(Long.valueOf(saleDraft.saleId)) : newItem;
            PedidoSaver orderContext = productSearchDialog.orderContext;
            PaymentActions paymentActions = orderContext.cache;
            // The inner map, holding this item with an empty list, is created only for the first
            // item of a groupId; when the group already exists nothing is added for this item
            // here.
            if (!((HashMap) paymentActions.cache).containsKey(groupedItem.groupId)) {
                ((HashMap) paymentActions.cache).put(groupedItem.groupId, new HashMap());
                ((Map) ((HashMap) paymentActions.cache).get(groupedItem.groupId)).put(groupedItem, new ArrayList());
            }
            new ProductDialog(productSearchDialog.activity, orderContext, groupedItem, true, productSearchDialog.mapaProdutos.values(), new SelectionListener(productSearchDialog, 1)).show();
            return;
        }
        // A decrement (direction -1) is ignored for an item not yet in mapaProdutos and, below,
        // for an item whose quantity is already zero, so no item is created or lowered from zero
        // by a minus step.
        if (!productSearchDialog.mapaProdutos.containsKey(saleDraft.saleId) && direction == -1) {
            return;
        }
        if (productSearchDialog.mapaProdutos.containsKey(saleDraft.saleId) && ((OrderItem2) productSearchDialog.mapaProdutos.get(Long.valueOf(saleDraft.saleId))).quantity == 0.0d && direction == -1) {
            return;
        }
        if (!productSearchDialog.mapaProdutos.containsKey(saleDraft.saleId)) {
            OrderItem2 createdItem = new OrderItem2();
            createdItem.applyOrder(saleDraft);
            orderItem2 = createdItem;
        } else {
            orderItem2 = (OrderItem2) productSearchDialog.mapaProdutos.get(saleDraft.saleId);
        }
        // The new quantity comes from DateValue.add of the old quantity and direction * amount,
        // read back from its BigDecimal value; example: direction -1 with amount 3 passes -3.
        DateValue total = DateValue.zeroAmount();
        total.add(orderItem2.quantity, direction * amount);
        orderItem2.quantity = ((BigDecimal) total.value).doubleValue();
        // recalculate is told whether the order uses FOB freight before confirmAdd returns the
        // item to the dialog.
        orderItem2.recalculate(false, productSearchDialog.order.isFobFreight());
        productSearchDialog.confirmAdd(orderItem2);
    }

    /**
     * Adds each reported point to the list read from the ViewfinderView in target, stopping once
     * that list holds 20, then forwards the full list unchanged to the BarcodeCallback in payload.
     */
    @Override
    public void onFoundPoints(List list) {
        for (ResultPoint resultPoint : (List<ResultPoint>) list) {
            ViewfinderView viewfinderView = ((DecoratedBarcodeView) this.target).d;
            List points = viewfinderView.l;
            if (points.size() < 20) {
                points.add(resultPoint);
            }
        }
        ((BarcodeCallback) this.payload).onFoundPoints(list);
    }

    /**
     * Kind 10 combines the two slots by XOR with 0 for null, the same formula android.util.Pair
     * uses, so equal values hash alike; example: payload hash 6 and target hash 3 give 5. Other
     * kinds use identity hashing.
     */
    @Override
    public int hashCode() {
        switch (this.kind) {
            case 10:
                int firstHash = this.payload == null ? 0 : this.payload.hashCode();
                return firstHash ^ (this.target != null ? this.target.hashCode() : 0);
            default:
                return super.hashCode();
        }
    }

    /**
     * Receives a number typed into a calculator-style input; payload is the view that opened it
     * and target the listener or form that takes the value.
     */
    @Override
    public void onValueChanged(double value) {
        switch (this.kind) {
            // Kind 8: the tbxPercDesc view makes value a discount percentage, any other view a
            // discount amount; priceMode is set to P or V to match, totals are recalculated and
            // observers notified so the order screen updates.
            case 8:
                View view = (View) this.payload;
                boolean isPercent = view.getId() == R.id.tbxPercDesc;
                PedidoClickListener pedidoClickListener = (PedidoClickListener) this.target;
                if (isPercent) {
                    pedidoClickListener.activity.pedidoState.pedido.discountPercent = value;
                } else {
                    pedidoClickListener.activity.pedidoState.pedido.discountValue = value;
                }
                ((TextView) view).setText(String.valueOf(value));
                SalesOrder salesOrder = pedidoClickListener.activity.pedidoState.pedido;
                salesOrder.priceMode = isPercent ? "P" : "V";
                salesOrder.recalculateTotals();
                pedidoClickListener.activity.pedidoState.pedido.observable.notifyObservers();
                break;
            // Kind 18: a negative value passes the invalid-negative string to SharedHelpers.r and
            // writes nothing; otherwise the value goes to amountField for btnCalcTit or
            // balanceField for btnCalcSaldo, and any other view is ignored.
            case 18:
                if (value < 0.0d) {
                    android.support.v4.media.session.SharedHelpers.r(R.string.valor_negativo_invalido);
                } else {
                    View view2 = (View) this.payload;
                    if (view2.getId() != R.id.btnCalcTit) {
                        if (view2.getId() == R.id.btnCalcSaldo) {
                            ((DialogClickListener3) this.target).form.balanceField.setText(String.valueOf(value));
                        }
                    } else {
                        ((DialogClickListener3) this.target).form.amountField.setText(String.valueOf(value));
                    }
                }
                break;
            // Kind 21 accepts a price only up to the item's balance; example: balance 10 refuses
            // 12 with the insufficient-balance toast and keeps the old price, while 10 is stored
            // and the list redrawn.
            case 21:
                PriceEntry priceEntry = (PriceEntry) this.payload;
                if (priceEntry.item.balance < value) {
                    Toast.makeText((Context) ((MultiTypeAdapter) ((ActionClickListener3) this.target).target).context, ((Context) ((MultiTypeAdapter) ((ActionClickListener3) this.target).target).context).getString(R.string.saldo_insuficiente), Toast.LENGTH_LONG).show();
                } else {
                    priceEntry.price = value;
                    ((ListView) ((com.bumptech.glide.DialogHolder) ((MultiTypeAdapter) ((ActionClickListener3) this.target).target).items).d).invalidateViews();
                }
                break;
            // Any other kind also refuses negatives through SharedHelpers.r and fills noteInput
            // only when the view is btnCalcTit; zero is accepted.
            default:
                if (value < 0.0d) {
                    android.support.v4.media.session.SharedHelpers.r(R.string.valor_negativo_invalido);
                } else if (((View) this.payload).getId() == R.id.btnCalcTit) {
                    ((EntryFormClickListener) this.target).form.noteInput.setText(String.valueOf(value));
                }
                break;
        }
    }

    /**
     * The value passed in is ignored: the Transaction2 in payload is removed from the activity's
     * adapter, the list is redrawn, the default account group is reloaded and loadLancamentos runs
     * again.
     */
    @Override
    public void onValue(Object obj) {
        UltimosLancamentosActivity activity = (UltimosLancamentosActivity) this.target;
        activity.adapter.remove((Transaction2) this.payload);
        activity.adapter.notifyDataSetChanged();
        AccountGroups.reloadDefaultGroup();
        activity.loadLancamentos();
    }

    /**
     * Copies the product images into a fresh staging folder and zips them into the file named from
     * R.string.imagens_s_s, filled with the license lockState and Constants.zipExtension, inside
     * the directory held in target. The zip runs on zip4j's own thread and this method waits while
     * its monitor is BUSY. Exceptions are swallowed, while the Error thrown when the folder cannot
     * be created is not an Exception and propagates.
     */
    public void exportImagesZip() {
        try {
            File sharedDir = PdfShareUtils.getSharedDir();
            // The millisecond timestamp gives each call its own staging folder under the shared
            // directory.
            File file = new File(sharedDir, String.valueOf(System.currentTimeMillis()));
            if (!file.exists() && !file.mkdirs()) {
                throw new Error("cant create shared dir");
            }
            String str = String.format(VMApp.currentApp.getString(R.string.imagens_s_s), new Object[]{License.getInstance().lockState, Constants.zipExtension});
            // payload is set to the zip file, so a caller can find the archive after the call
            // returns.
            this.payload = new File((File) this.target, str);
            // An existing archive of the same name is deleted first, so the new zip holds only
            // this run's images; a failed delete aborts the export.
            if (((File) this.payload).exists() && !((File) this.payload).delete()) {
                throw new Exception("Not deleted file.");
            }
            exportImages(file);
            ZipFile zipArchive = new ZipFile(((File) this.payload).getAbsolutePath());
            // With run-in-thread on, addFiles returns at once, which is why the loop below polls
            // the progress monitor until work ends.
            zipArchive.setRunInThread(true);
            ZipParameters zipOptions = new ZipParameters();
            // Deflate at the medium level 5.
            zipOptions.setCompressionMethod(CompressionMethod.DEFLATE);
            zipOptions.setCompressionLevel(CompressionLevel.NORMAL);
            ArrayList arrayList = new ArrayList();
            // listFiles returns only the folder's direct entries, which is where exportImages
            // writes its copies.
            Collections.addAll(arrayList, file.listFiles());
            zipArchive.addFiles(arrayList, zipOptions);
            ProgressMonitor progressMonitor = zipArchive.getProgressMonitor();
            // waits while the zip task is still busy
            while (true) {
                if (progressMonitor.getState() != ProgressMonitor.State.BUSY) {
                    return;
                }
                int color = PdfShareUtils.blueColor;
                long ratio = progressMonitor.getTotalWork() > 0 ? progressMonitor.getWorkCompleted() / progressMonitor.getTotalWork() : 0;
            }
        } catch (Exception e) {
            e.toString();
            int color = PdfShareUtils.blueColor;
        }
    }

    /**
     * Hands each scan result unchanged to the BarcodeCallback held in payload.
     */
    @Override
    public void onResult(BarcodeResult barcodeResult) {
        ((BarcodeCallback) this.payload).onResult(barcodeResult);
    }

    /**
     * Wraps the bitmap of the BitmapDrawable inside the Resource together with the CacheKey in
     * payload, then lets the Registration in target encode that wrapper into file;
     * getEncodeStrategy below defers to the same target.
     */
    @Override
    public boolean encode(Object obj, File file, Options2 options2) {
        return ((Registration) this.target).encode(new BitmapWrapper(((BitmapDrawable) ((Resource) obj).get()).getBitmap(), (CacheKey) this.payload), file, options2);
    }

    @Override
    public int getEncodeStrategy(Options2 options2) {
        return ((Registration) this.target).getEncodeStrategy(options2);
    }

    /**
     * Kind 10 prints as Pair{payload target} with a single space, for example Pair{a b}; other
     * kinds use Object's text.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            case 10:
                return "Pair{" + this.payload + " " + this.target + "}";
            default:
                return super.toString();
        }
    }

    /**
     * Parses the XML file at path str into a Document kept in payload and copies its fields into
     * the SalesDocument2 in target, normally the one prepared by the no-argument constructor;
     * header fields are overwritten, while items and payment titles are appended to the existing
     * lists.
     */
    public void parseNfe(String str) throws FileNotFoundException {
        FileInputStream fileInputStream = new FileInputStream(str);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // DOCTYPE declarations are refused by this parser feature; when the factory does not
            // support it, entity reference expansion is turned off instead.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            factory.setExpandEntityReferences(false);
        }
        // Parse errors of every kind are only logged here; the finally block closes the stream on
        // every path.
        try {
            this.payload = factory.newDocumentBuilder().parse(fileInputStream);
        } catch (ParserConfigurationException e) {
            Log.e("Error: ", e.getMessage());
        } catch (SAXException e) {
            Log.e("Error: ", e.getMessage());
        } catch (IOException e) {
            Log.e("Error: ", e.getMessage());
        } catch (Exception e) {
            Log.e("Error: ", e.getMessage());
        } finally {
            try {
                fileInputStream.close();
            } catch (IOException e) {
                Log.e("Error: ", e.getMessage());
            }
        }
        NodeList elementsByTagName = ((Document) this.payload).getElementsByTagName("infNFe");
        Element element = (Element) elementsByTagName.item(0);
        String attribute = element.getAttribute("Id");
        element.getAttribute("versao");
        // The first three characters of the Id attribute are dropped and the rest becomes code;
        // example: an Id of ABC123 leaves 123.
        String accessKey = attribute.substring(3);
        SalesDocument2 salesDocument2 = (SalesDocument2) this.target;
        salesDocument2.code = accessKey;
        NodeList ideNodes = ((Document) this.payload).getElementsByTagName("ide");
        // Every ide element writes the same fields, so when several exist the last one wins; serie
        // goes to notes and nNF to status.
        for (int index = 0; index < ideNodes.getLength(); index++) {
            Element ideElement = (Element) ideNodes.item(index);
            salesDocument2.notes = getTagValue(ideElement, "serie");
            salesDocument2.status = getTagValue(ideElement, "nNF");
            String issueDate = getTagValue(ideElement, "dhEmi");
            String exitDate = getTagValue(ideElement, "dhSaiEnt");
            // A dhEmi of exactly ten characters is read as a short date with the resource pattern,
            // any other length as date and time through parseIsoDate.
            if (issueDate.length() == 10) {
                salesDocument2.date = parseShortDate(issueDate);
                if (!TextUtils.isEmpty(exitDate)) {
                    parseShortDate(exitDate);
                }
            } else {
                salesDocument2.date = parseIsoDate(issueDate);
                if (!TextUtils.isEmpty(exitDate)) {
                    parseIsoDate(exitDate);
                }
            }
        }
        // CNPJ fills customer and xNome fills docTitle; as with ide, the last emit element's
        // values are the ones kept.
        NodeList emitNodes = ((Document) this.payload).getElementsByTagName("emit");
        for (int index = 0; index < emitNodes.getLength(); index++) {
            Element emitElement = (Element) emitNodes.item(index);
            salesDocument2.customer = getTagValue(emitElement, "CNPJ");
            salesDocument2.docTitle = getTagValue(emitElement, "xNome");
        }
        NodeList addressNodes = ((Document) this.payload).getElementsByTagName("enderEmit");
        for (int index = 0; index < addressNodes.getLength(); index++) {
            Element addressElement = (Element) addressNodes.item(index);
            getTagValue(addressElement, "xLgr");
            getTagValue(addressElement, "nro");
            getTagValue(addressElement, "xCpl");
            getTagValue(addressElement, "xBairro");
            getTagValue(addressElement, "xMun");
            getTagValue(addressElement, "UF");
            getTagValue(addressElement, "CEP");
            getTagValue(addressElement, "fone");
        }
        // Each prod element becomes one DocumentItem appended to lines, with cProd in description,
        // xProd in label and the numbers parsed by PdfShareUtils.parseDouble.
        NodeList productNodes = ((Document) this.payload).getElementsByTagName("prod");
        for (int index = 0; index < productNodes.getLength(); index++) {
            Element productElement = (Element) productNodes.item(index);
            String code = getTagValue(productElement, "cProd");
            String name = getTagValue(productElement, "xProd");
            String grossText = getTagValue(productElement, "vProd");
            String quantityText = getTagValue(productElement, "qCom");
            String unitPriceText = getTagValue(productElement, "vUnCom");
            String discountText = getTagValue(productElement, "vDesc");
            DocumentItem documentItem = new DocumentItem();
            documentItem.description = code;
            documentItem.label = name;
            documentItem.unitPrice = PdfShareUtils.parseDouble(unitPriceText);
            documentItem.quantity = PdfShareUtils.parseDouble(quantityText);
            documentItem.grossValue = PdfShareUtils.parseDouble(grossText);
            documentItem.discountValue = PdfShareUtils.parseDouble(discountText);
            // The line total is the gross value minus the discount through DateValue.subtract2.
            documentItem.totalValue = DateValue.subtract2(documentItem.grossValue, documentItem.discountValue);
            // discountPercent is set only when there is a discount: 100 when gross is zero, else
            // discount times 100 over gross rounded half up to two places; example: gross 200 and
            // discount 15 give 7.5.
            if (documentItem.discountValue > 0.0d) {
                if (documentItem.grossValue == 0.0d) {
                    documentItem.discountPercent = 100.0d;
                } else {
                    documentItem.discountPercent = PdfShareUtils.roundHalfUp(2, documentItem.discountValue * 100.0d / documentItem.grossValue);
                }
            }
            salesDocument2.lines.add(documentItem);
        }
        // Totals come from the first ICMSTot element only; vNF becomes grandTotal.
        Element totalsElement = (Element) ((Document) this.payload).getElementsByTagName("ICMSTot").item(0);
        String totalProductsText = getTagValue(totalsElement, "vProd");
        String totalNoteText = getTagValue(totalsElement, "vNF");
        salesDocument2.discount = PdfShareUtils.parseDouble(totalProductsText);
        salesDocument2.grandTotal = PdfShareUtils.parseDouble(totalNoteText);
        // Each fat element becomes a PaymentTitle of type P and status AB whose balance and
        // titleValue both start at its vLiq value.
        NodeList invoiceNodes = ((Document) this.payload).getElementsByTagName("fat");
        for (int index = 0; index < invoiceNodes.getLength(); index++) {
            Element invoiceElement = (Element) invoiceNodes.item(index);
            String invoiceNumber = getTagValue(invoiceElement, "nFat");
            String netValueText = getTagValue(invoiceElement, "vLiq");
            PaymentTitle paymentTitle = new PaymentTitle();
            paymentTitle.number = invoiceNumber;
            double amount = PdfShareUtils.parseDouble(netValueText);
            paymentTitle.balance = amount;
            paymentTitle.titleValue = amount;
            paymentTitle.type = "P";
            paymentTitle.status = "AB";
            salesDocument2.payments.add(paymentTitle);
        }
    }

    /**
     * Shows the payment methods loaded for the current user with the S filter as a single-choice
     * list of reference and label with nothing preselected; payload must be a Context.
     */
    public void showPaymentMethods() {
        ArrayList methods = DatabaseHelper.getDefaultInstance().loadFormasCobranca(CompanyProfile.current().userId, "S");
        int size = methods.size();
        String[] labels = new String[size];
        String[] unusedLabels = new String[size];
        for (int index = 0; index < methods.size(); index++) {
            labels[index] = StringUtils.concat(((PaymentMethod) methods.get(index)).reference, " ", ((PaymentMethod) methods.get(index)).label);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder((Context) this.payload);
        builder.setTitle(((Context) this.payload).getString(R.string.formas_de_cobranca));
        // The tap is handled by DialogClickHandler2 kind 6, which receives this instance and the
        // same loaded list, so list positions map straight to PaymentMethod entries.
        builder.setSingleChoiceItems(labels, -1, new DialogClickHandler2(6, this, methods));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    /**
     * Applies the same network and uid/token checks as refreshImport, then uploads the spreadsheet
     * described by the TransferState in target and refreshes the import status when the server
     * reply reports success.
     */
    public void uploadSpreadsheet() throws Exception {
        if (!AppUtils.isNetworkConnected()) {
            throw new AppException(304, VMApp.currentApp.getString(R.string.problemas_na_conexao_de_internet));
        }
        this.payload = new ApiClient();
        DatabaseHelper.getDefaultInstance();
        String uid = Salesperson.getCurrentOrDefault().documentNumber;
        String token = Salesperson.getCurrentOrDefault().phone;
        if (uid.isEmpty() || token.isEmpty()) {
            throw new AppException(1, "Não existe uid/token para publicar; faça o cadastro no app.");
        }
        SpreadsheetHandler spreadsheetHandler = new SpreadsheetHandler(this, (TransferState) this.target);
        spreadsheetHandler.target = token;
        TransferState transferState = (TransferState) this.target;
        // Only a TransferState whose state is -2 is uploaded; any other state returns without
        // doing anything.
        if (transferState.state != -2) {
            return;
        }
        // The TransferState fields carry the upload details: progress is the spreadsheet model and
        // must be non-zero, hint is the file path and startTime the tx_importa row id.
        if (transferState.progress == 0) {
            throw new Exception("Erro de modelo de planilha no txImporta");
        }
        File file = new File(transferState.hint);
        String model = String.valueOf(transferState.progress);
        ContentValues contentValues = new ContentValues();
        // Resets the row's progress to 0, status to -1 and message to empty and syncs that row
        // before uploading, so the import starts from a clean state.
        contentValues.put("proc_progresso", Integer.valueOf(0));
        contentValues.put("proc_status", (Integer) (-1));
        contentValues.put("msg_status", "");
        DatabaseHelper.getDefaultInstance().getReadableDatabase().update("tx_importa", contentValues, "_id=?", new String[]{String.valueOf(transferState.startTime)});
        SalesUris.syncTxImporta(transferState.startTime);
        // The upload URL adds action=upload, the model number and the file name as qqfile to the
        // handler's base URI.
        String url = spreadsheetHandler.buildBaseUri().appendQueryParameter("action", "upload").appendQueryParameter("modelo", model).appendQueryParameter("qqfile", file.getName()).build().toString();
        payload.getClass();
        g_2 response = ApiClient.uploadFile(file, url);
        int status = response.b;
        int color = PdfShareUtils.blueColor;
        // When b is not 200, the text in c becomes the exception message; otherwise c is parsed as
        // JSON.
        if (status != 200) {
            throw new Exception(response.c);
        }
        JSONObject jSONObject = new JSONObject(response.c);
        // The boolean under ApiClient.OK_VALUE decides between refreshing the import status and
        // throwing AppException 0 with the text under ApiClient.MSG_KEY.
        if (jSONObject.optBoolean(ApiClient.OK_VALUE)) {
            spreadsheetHandler.refreshImportStatus();
            return;
        }
        throw new AppException(0, jSONObject.getString(ApiClient.MSG_KEY));
    }

    /**
     * Builds a zzlk through zzlk.zzc(), setting the zzku in payload and this zzjz event, and hands
     * it to the DelegatingMenuCallback in target; a null event is ignored and any Throwable is
     * logged under BillingLogger rather than thrown.
     */
    public void x(zzjz event) {
        if (event == null) {
            return;
        }
        try {
            zzli builder = zzlk.zzc();
            builder.zzo((zzku) this.payload);
            builder.zza(event);
            ((DelegatingMenuCallback) this.target).logEvent((zzlk) builder.zzf());
        } catch (Throwable th) {
            zze.zzm("BillingLogger", "Unable to log.", th);
        }
    }

    /**
     * Same path as x for a zzkd event, set on the builder through zzm instead of zza.
     */
    public void y(zzkd event) {
        if (event == null) {
            return;
        }
        try {
            zzli builder = zzlk.zzc();
            builder.zzo((zzku) this.payload);
            builder.zzm(event);
            ((DelegatingMenuCallback) this.target).logEvent((zzlk) builder.zzf());
        } catch (Throwable th) {
            zze.zzm("BillingLogger", "Unable to log.", th);
        }
    }

    /**
     * Same path for a zzlq event set through zzp; unlike x and y there is no early return for
     * null, and any Throwable from building or logging is logged and swallowed.
     */
    public void z(zzlq event) {
        try {
            DelegatingMenuCallback delegatingMenuCallback = (DelegatingMenuCallback) this.target;
            zzli builder = zzlk.zzc();
            builder.zzo((zzku) this.payload);
            builder.zzp(event);
            delegatingMenuCallback.logEvent((zzlk) builder.zzf());
        } catch (Throwable th) {
            zze.zzm("BillingLogger", "Unable to log.", th);
        }
    }

    /**
     * General form: sets kind and both slots directly.
     */
    public Dispatcher(final int kind, Object payload, Object target) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Sets only target, leaving payload null.
     */
    public Dispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Stores target, kind and payload; the argument order differs from the (kind, payload, target)
     * form.
     */
    public Dispatcher(Object target, int kind, Object payload, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Kind 2 sets up the state that x, y and z cast: a DelegatingMenuCallback whose delegate is a
     * CCT transport named PLAY_BILLING_LIBRARY for proto-encoded zzlk events, with clientInfo kept
     * in payload.
     */
    public Dispatcher(Context context, zzku clientInfo) {
        this.kind = 2;
        DelegatingMenuCallback delegatingMenuCallback = new DelegatingMenuCallback();
        try {
            TransportRuntime.initialize(context);
            delegatingMenuCallback.delegate = TransportRuntime.getInstance().newFactory(CCTDestination.INSTANCE).getTransport("PLAY_BILLING_LIBRARY", zzlk.class, Encoding.of("proto"), new RowHolder(10));
        } catch (Throwable unused) {
            // A failure while initialising TransportRuntime only marks the callback as failed, so
            // construction still succeeds.
            delegatingMenuCallback.failed = true;
        }
        this.target = delegatingMenuCallback;
        this.payload = clientInfo;
    }

    /**
     * Kind 15 keeps the Context in payload for showPaymentMethodDialog and showPaymentMethods;
     * target stays null and must be given a ValueCallback before a choice is made in
     * showPaymentMethodDialog.
     */
    public Dispatcher(Context context) {
        this.kind = 15;
        this.payload = context;
    }

    /**
     * Kind 15: the active payment methods as a single-choice list. The one picked goes to the
     * ValueCallback held in target; cancel only closes.
     */
    public void showPaymentMethodDialog() {
        Context context = (Context) this.payload;
        final FormaCobrancaAdapter adapter = new FormaCobrancaAdapter(context);
        adapter.addAll(DatabaseHelper.getInstance(context).loadActiveFormasCobranca());
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.formas_de_cobranca))
                .setSingleChoiceItems(adapter, -1, (dialog, which) -> {
                    dialog.dismiss();
                    ((ValueCallback) this.target).onValue(adapter.getItem(which));
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Kind 23 builds a status-event dialog, kept in payload but not shown here, and wires its add
     * and save buttons; the list is filled with every status from EventRepository through a
     * ScreenListAdapter kept in target, with a HomeMenu of kind 26 holding the repository and
     * activity.
     */
    public Dispatcher(Activity activity, EventDialog eventDialog) {
        this.kind = 23;
        Dialog dialog = new Dialog(activity);
        this.payload = dialog;
        dialog.setContentView(R.layout.activity_dialog_status_evento);
        ListView listView = (ListView) dialog.findViewById(R.id.lvStatusEventoCad);
        ((ImageView) dialog.findViewById(R.id.img_menu_add_status_ev)).setOnClickListener(new ActionClickListener3(this, 19));
        ((ImageView) dialog.findViewById(R.id.img_menu_salvar_status_ev)).setOnClickListener(new ActionClickListener(this, 6, activity, eventDialog));
        EventRepository eventRepository = new EventRepository(activity);
        HomeMenu homeMenu = new HomeMenu(this, 26, eventRepository, activity);
        androidx.appcompat.app.ScreenListAdapter statusAdapter = new androidx.appcompat.app.ScreenListAdapter(activity, 0, 9);
        statusAdapter.f = homeMenu;
        statusAdapter.d = activity;
        this.target = statusAdapter;
        statusAdapter.addAll(eventRepository.getAllStatuses());
        listView.setAdapter(statusAdapter);
    }

    /**
     * Kind 20 builds a fingerprint dialog, kept in payload but not shown here, with a HomeMenu of
     * kind 21 in target wrapping callback. Without a sensor or an enrolled fingerprint only a
     * toast appears; otherwise authentication starts and its results go to ActionCallback kind 12.
     */
    public Dispatcher(Activity activity, boolean cancelable, Callback callback) {
        this.kind = 20;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(VMApp.currentApp.getString(R.string.impressao_digital));
        // Back presses and outside taps do not close it, so the cancel button, present only when
        // cancelable is true, is the user's way out.
        builder.setCancelable(false);
        if (cancelable) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        AlertDialog alertDialog = builder.create();
        this.payload = alertDialog;
        alertDialog.setView(activity.getLayoutInflater().inflate(R.layout.fingerprint_dialog, null));
        this.target = new HomeMenu(this, 21, callback, activity);
        if (!BiometricSupport.isFingerprintHardwarePresent()) {
            OrderUtils.showToast(VMApp.currentApp, R.string.sem_sensor_de_impressao_digital_no_aparelho, activity, 1);
        } else if (!BiometricSupport.hasEnrolledFingerprint()) {
            OrderUtils.showToast(VMApp.currentApp, R.string.nenhuma_impressao_digital_cadastrada_no_aparelho, activity, 1);
        } else {
            CancelSignal cancelSignal = new CancelSignal();
            ActionCallback actionCallback = new ActionCallback(this, 12);
            FingerprintManager fingerprintManager = FingerprintHelper.getManager(activity);
            if (fingerprintManager != null) {
                CancellationSignal cancellationSignal = (CancellationSignal) cancelSignal.getPlatformSignal();
                if (cancelable) {
                    // Replaces the builder's cancel button so that pressing it also cancels the
                    // fingerprint scan through the shared CancellationSignal; without a
                    // FingerprintManager the builder's plain cancel button stays.
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), (dialog, which) -> cancellationSignal.cancel());
                }
                FingerprintHelper.authenticate(fingerprintManager, FingerprintHelper.wrapCrypto(null), cancellationSignal, 0, new FingerprintCallback(actionCallback), null);
            }
        }
    }

    /**
     * Kind 3: Preconditions.checkNotNull throws NullPointerException with the message status when
     * status is null; obj is stored as given, null included.
     */
    public Dispatcher(Status status, Object obj) {
        this.kind = 3;
        Preconditions.checkNotNull(status, "status");
        this.payload = status;
        this.target = obj;
    }

    /**
     * Kind 16 prepares an empty SalesDocument2 in target, with zero ids and totals, empty strings
     * and empty line and payment lists, so parseNfe can fill it without null checks.
     */
    public Dispatcher() {
        this.kind = 16;
        SalesDocument2 salesDocument2 = new SalesDocument2();
        salesDocument2.id = 0L;
        salesDocument2.serverId = 0L;
        salesDocument2.code = "";
        salesDocument2.docTitle = "";
        salesDocument2.status = "";
        salesDocument2.notes = "";
        salesDocument2.customer = "";
        salesDocument2.discount = 0.0d;
        salesDocument2.grandTotal = 0.0d;
        salesDocument2.lines = new ArrayList<>();
        salesDocument2.payments = new ArrayList<>();
        this.target = salesDocument2;
    }
}
