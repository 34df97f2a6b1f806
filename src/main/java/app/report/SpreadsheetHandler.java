/*
 * Bundles many unrelated callbacks into one class whose three untyped slots (owner, target, data)
 * hold whatever objects the chosen constructor stores, while kind picks the branch in methods that
 * switch on it. The spreadsheet import path runs importFile, then detectSheetType, then
 * confirmImport, which hands the file to an upload listener; refreshImportStatus and buildBaseUri
 * later poll the server and save the job state. The report methods getName2, getTag, getCacheFile,
 * getTempFile, getLogBuilder and getBuffer turn the list in data into file names, titles, export
 * files, code-fenced text or in-memory PDFs. Other methods serve image header probing over a
 * rewindable stream, jsoup element collection, RPC method registration, stream listener queueing
 * and assorted dialog and list callbacks. Each method casts the slots to the types its constructor
 * put there, so calling it on an instance built for another purpose throws ClassCastException.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.bumptech.glide.load.ImageHeaderParser;
import com.google.common.base.Preconditions;
import com.lannotro.vendas.ExportarExcelActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.drawer.HomeLstComisaoPorPagamentos;
import com.lannotro.vendas.drawer.HomeLstProdutosVendidosFragment;
import com.lannotro.vendas.drawer.HomeLstRotasItensActivity;
import com.lannotro.vendas.drawer.HomeLstTabPrecosItensActivity;
import com.lannotro.vendas.drawer.HomeLstTitulosFragment;
import com.lannotro.vendas.drawer.HomeLstVendasPorProdutoFragment;
import com.lannotro.vendas.drawer.HomeLstVendasSinteticoFragment;
import com.lannotro.vendas.drawer.HomeReceitasDespesasActivity;
import com.lannotro.vendas.drawer.MovEstoqueSiteActivity;
import com.lannotro.vendas.drawer.VencimFixosActivity;
import com.lannotro.vendas.finan.FinanView115LembretesSlide;
import com.lannotro.vendas.finan.FinanView55Online;
import com.lannotro.vendas.finan.FinanViewBase;

import app.adapter.DataExporter;
import app.adapter.DateSetCallback;
import app.adapter.ProgressCallback;
import app.adapter.RecordCallback;
import app.adapter.ResponseCallback;
import app.adapter.SyncWorker;
import app.adapter.ToggleCallback;
import app.adapter.ToggleListener;
import app.adapter.ValueCallback;
import app.catalog.SendFileClickListener;
import app.catalog.SpreadsheetConvertTask;
import app.permission.PermissionUtils;
import app.concurrent.TaskRunnable;
import app.util.ConditionList;
import app.data.DataSource;
import app.db.Category;
import app.db.Company;
import app.db.Company2;
import app.db.CompanyProfile;
import app.db.Counters;
import app.db.DatabaseHelper;
import app.db.License;
import app.db.OrderItem;
import app.db.OrderRecord;
import app.db.PaymentTitle;
import app.db.PriceTable;
import app.db.ProductItem;
import app.db.ReportConfig;
import app.db.SalesOrder;
import app.db.Salesperson;
import app.db.TitleInterestCalculator;
import app.db.Transaction2;
import app.db.TransferState;
import app.pdf.PdfDocument;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.jsoup.select.Evaluator;
import org.jsoup.select.NodeVisitor;
import app.engine.DataStream;
import app.engine.HttpRequest2;
import app.finan.handlers.DispatchAdapter;
import app.finan.handlers.ObserverBase;
import app.home.BufferedImageStream;
import app.home.ImageStreamReader;
import app.image.StreamRewinder;
import app.image.pool.BufferPool;
import app.pdf.PdfCanvas;
import app.pdf.PdfWriter;
import app.print.Celula;
import app.print.PrintRow;
import app.report2.Block;
import app.report2.DailyReport;
import app.report2.FinanceReport;
import app.report2.ReceivableReport;
import app.report2.SalesReport;
import app.rpc.RpcMethod;
import app.rpc.RpcMethodEntry;
import app.rpc.RpcOption;
import app.rpc.RpcServiceInfo;
import app.rpc.internal.ForwardingListener;
import app.rpc.internal.ListenerQueue;
import app.rpc.internal.ObserverTask;
import app.rpc.internal.PendingTask;
import app.rpc.internal.RpcStream;
import app.rpc.internal.StreamCallbacks;
import app.rpc.internal.StreamHandle;
import app.rpc.internal.StreamListener;
import app.rpc.internal.StreamTask;
import app.rpc.stub.CallObserver;
import app.sales.callback.CallbackDispatcher2;
import app.sales.callback.ImageHeaderUtils;
import jxl.Sheet;
import app.sql.SqlUtils;
import app.sync2.ApiClient;
import app.sync2.SalesUris;
import app.sync2.SupportUrls;
import app.ui.EventRepository;
import app.ui.ReportFilter;
import app.ui.ReportRowAdapter;
import app.ui2.Constants;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui2.SessionProvider;
import app.ui3.Callback2;
import app.ui4.ValueBinding;
import app.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements many callback interfaces at once so a single object can be handed to whichever API
 * expects one of them; methods that don't switch on kind depend on the slot layout set by the
 * matching constructor.
 */
public final class SpreadsheetHandler implements DateSetCallback, Callback2, ValueCallback, ToggleCallback,
        RecordCallback, ResponseCallback, ProgressCallback, ToggleListener, DataExporter,
        SessionProvider, NodeVisitor, StreamCallbacks, ImageStreamReader {
    // Selects which of the shared behaviours this instance provides.
    public final int kind;
    /**
     * Slot whose meaning depends on the constructor: for example the buffer pool for image
     * probing, the method map for RPC registration, the RPC stream for listener calls, or the
     * fragment or activity that a report reads its settings from.
     */
    public Object owner;
    /**
     * Slot usually holding the payload being processed: the report's item list, the transfer state
     * of an import, the parser list for image probing, or the forwarding listener of a stream.
     */
    public Object data;
    /**
     * Slot usually holding the context or destination: an Activity or Context for dialogs and
     * reports, the listener queue for stream events, the stream rewinder for image reads, or the
     * service name for method registration.
     */
    public Object target;

    /**
     * Leaves owner, target and data null, so every method that casts and dereferences a slot
     * throws NullPointerException until the caller assigns it.
     */
    public SpreadsheetHandler(int kind) {
        this.kind = kind;
    }

    // Identifies the import sheet type from its header cells; -1 if unknown.
    public static int detectSheetType(String[] cells) {
        // The checks run in a fixed order and the first match wins, so a header that fits several
        // patterns gets the earliest type; the cells are compared ignoring case, and a bracketed
        // tag anywhere in the first cell also selects a type.
        boolean isBrandRow = cells[0].equalsIgnoreCase("Cód. marca");
        int sheetMode = ExportarExcelActivity.DEFAULT_POSITION;
        // Example: a first cell of "Lista (3MC)" lowercases to text containing "(3mc)", so the
        // method returns 5 before any other check runs.
        boolean is3MC = cells[0].toLowerCase().contains("(3MC)".toLowerCase());
        if (isBrandRow || is3MC) {
            return 5;
        }

        boolean isCustomerRow = cells[0].equalsIgnoreCase("CÓDIGO (OBRIGATÓRIO)");
        boolean isCodCliente  = cells[0].equalsIgnoreCase("Cód. cliente");
        boolean isV2          = cells[0].toLowerCase().contains("(v2)".toLowerCase());
        boolean is3CL         = cells[0].toLowerCase().contains("(3CL)".toLowerCase());
        // Customer sheets are recognised by an exact first-cell caption or by a version or
        // bracketed tag in it; only cells[0] has been read so far, so an array of one element
        // still works up to here.
        if (isCustomerRow || isCodCliente || isV2 || is3CL) {
            return 1;
        }

        // From here on the third header cell is read, so the array needs at least three entries; a
        // shorter one throws ArrayIndexOutOfBoundsException unless an earlier check already
        // returned.
        boolean isProductRef  = cells[2].equalsIgnoreCase("Ref. Do fornecedor");
        boolean isCodProduto  = cells[0].equalsIgnoreCase("Cód. produto");
        boolean is3PR         = cells[0].toLowerCase().contains("(3PR)".toLowerCase());
        if (isProductRef || isCodProduto || is3PR) {
            return 2;
        }

        boolean isCondRow   = cells[0].equalsIgnoreCase("Cód. condição");
        // A third header cell equal to "Dias" is enough by itself to pick the payment-condition
        // type, whatever the first cell says.
        boolean isDiasRow   = cells[2].equalsIgnoreCase("Dias");
        boolean is3CP       = cells[0].toLowerCase().contains("(3CP)".toLowerCase());
        if (isCondRow || isDiasRow || is3CP) {
            return 3;
        }

        boolean isPayMethod  = cells[0].equalsIgnoreCase("Cód. cobrança");
        // Uses startsWith instead of equality, so a third cell such as "Ativo" or "ATIVO (S/N)"
        // qualifies for type 4 once the lowercase comparison is done.
        boolean isAtivo      = cells[2].toLowerCase().startsWith("ATIVO".toLowerCase());
        boolean is3FC        = cells[0].toLowerCase().contains("(3FC)".toLowerCase());
        if (isPayMethod || isAtivo || is3FC) {
            return 4;
        }

        boolean isPrecoUnit  = cells[2].equalsIgnoreCase("Preço unit");
        boolean isCodProdTab = cells[0].equalsIgnoreCase("Código prod. tab.");
        boolean is3TP        = cells[0].toLowerCase().contains("(3TP)".toLowerCase());
        if (isPrecoUnit || isCodProdTab || is3TP) {
            // Type 6 is the last pattern tried; a sheet that matches nothing falls through to -1,
            // which importFile treats as an unrecognised spreadsheet.
            return 6;
        }

        return -1;
    }

    /**
     * Maps the codes returned by detectSheetType to localised titles; -1 or any other unknown code
     * yields an empty string, which confirmImport would show as a blank dialog title.
     */
    public static String getSheetTitle(int sheetType) {
        switch (sheetType) {
            case 1:
                return VMApp.currentApp.getString(R.string.clientes);
            case 2:
                return VMApp.currentApp.getString(R.string.produtos);
            case 3:
                return VMApp.currentApp.getString(R.string.condicoes_de_pagamento);
            case 4:
                return VMApp.currentApp.getString(R.string.formas_de_cobranca);
            case 5:
                return VMApp.currentApp.getString(R.string.marcas);
            case 6:
                return VMApp.currentApp.getString(R.string.tabela_de_precos);
            default:
                return "";
        }
    }

    @Override
    public ImageHeaderParser.ImageType readImageType() throws IOException {
        // Rewinds the rewinder's buffered stream with reset() before handing it to the header
        // utility, so this probe reads the input from the marked position again even after an
        // earlier probe has consumed bytes; the pool and parser list come from the kind-29
        // constructor.
        BufferedImageStream parser = ((StreamRewinder) this.target).stream;
        parser.reset();
        return ImageHeaderUtils.getType((BufferPool) this.owner, parser, (List) this.data);
    }

    @Override
    public void head(Node element, int index) {
        if (element instanceof Element) {
            Element htmlElement = (Element) element;
            if (((Evaluator) this.owner).matches((Element) this.target, htmlElement)) {
                ((Elements) this.data).add(htmlElement);
            }
        }
    }

    /**
     * Stores the observer in the list, points its listener field back at this handler, and only
     * then registers it on the observable in target, so a notification delivered during
     * registration already finds the back-reference set.
     */
    public void addListener(ObserverBase observer) {
        ((ArrayList) this.data).add(observer);
        observer.listener = this;
        ((BalanceObservable) this.target).addObserver(observer);
    }

    /**
     * Validates before changing anything: a null method or handler throws NullPointerException, a
     * method whose service name differs from the name captured by the kind-20 constructor throws
     * IllegalArgumentException, and a duplicate full method name throws IllegalStateException, so
     * a failed call leaves the map untouched.
     */
    public void registerMethod(RpcMethod method, io.grpc.stub.o_2 handler) {
        RpcMethod methodChecked = Preconditions.checkNotNull(method, "method must not be null");
        io.grpc.stub.o_2 handlerChecked = Preconditions.checkNotNull(handler, "handler must not be null");
        RpcMethodEntry descriptor = new RpcMethodEntry(methodChecked);
        String methodServiceName = methodChecked.serviceName;
        String serviceName = (String) this.target;
        boolean nameMatchesService = serviceName.equals(methodServiceName);
        String methodName = methodChecked.fullMethodName;
        Preconditions.checkArgument(
                nameMatchesService,
                "Method name should be prefixed with service name and separated with '/'. Expected service name: '%s'. Actual fully qualifed method name: '%s'.",
                serviceName, methodName);

        HashMap<String, RpcMethodEntry> methods = (HashMap<String, RpcMethodEntry>) this.owner;
        // Keys are full method names, so two methods may share a service but never a full name;
        // the first registration of a name wins and later ones are rejected.
        Preconditions.checkState(!methods.containsKey(methodName),
                "Method by same name already registered: %s", methodName);
        methods.put(methodName, descriptor);
    }

    /**
     * Polls the import job: it requests the base URI with action=status, rejects any HTTP status
     * other than 200 or a reply whose ok flag is false, copies proc_status and proc_progresso into
     * the TransferState, writes them with the server message into the tx_importa row, and then
     * triggers the sync for that row.
     */
    public void refreshImportStatus() throws IOException, JSONException {
        String url = buildBaseUri()
                .appendQueryParameter("action", "status")
                .build()
                .toString();

        ApiClient client = (ApiClient) ((Dispatcher) this.owner).payload;
        // Calling getClass() on the client throws NullPointerException right away if the
        // dispatcher carries no client, before any request is made.
        client.getClass();
        com.android.billingclient.api.g_2 response = ApiClient.getResponse(
                url, 5000, null);

        // The response body is response.c: it becomes the exception message on a non-200 status
        // and is parsed as JSON otherwise.
        if (response.b != 200) {
            throw new RuntimeException(response.c);
        }

        JSONObject json = new JSONObject(response.c);
        if (!json.optBoolean(ApiClient.OK_VALUE)) {
            throw new RuntimeException(json.optString(ApiClient.MSG_KEY));
        }

        // A missing proc_status or proc_progresso is read as 0 by optInt, and a missing msg is
        // stored as an empty string, so the row update always has all three columns.
        int procStatus = json.optInt("proc_status");
        String[] selectionArgs = new String[1];
        TransferState transfer = (TransferState) this.data;
        transfer.state = procStatus;
        transfer.code = json.optInt("proc_progresso");

        ContentValues values = new ContentValues();
        values.put("proc_progresso", transfer.code);
        values.put("proc_status", transfer.state);
        values.put("msg_status", json.optString("msg", ""));

        // The local row is found by the transfer's startTime used as its _id, so the TransferState
        // must carry the same value that was used when the row was inserted.
        selectionArgs[0] = String.valueOf(transfer.startTime);
        DatabaseHelper.getDefaultInstance()
                .getReadableDatabase()
                .update("tx_importa", values, "_id=?", selectionArgs);

        SalesUris.syncTxImporta(transfer.startTime);
    }

    /**
     * The dialog cannot be dismissed by tapping outside, so the user must confirm or cancel;
     * confirming passes the file, detected type and row count to SendFileClickListener, and
     * cancelling does nothing further.
     */
    public void confirmImport(int sheetType, int rowCount, File file) {
        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) this.target);
        builder.setTitle(getSheetTitle(sheetType).toUpperCase());
        builder.setMessage(
                        String.format(
                                VMApp.currentApp.getString(R.string.confirma_a_importacao_da_planilha_s),
                                getSheetTitle(sheetType)))
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes,
                        new SendFileClickListener(this, file, sheetType, rowCount))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Builds the catalogue import endpoint shared by all job requests: the token comes from
     * target, agent id and attachment count from the current company profile, and the job id from
     * the transfer's message; callers add their own action parameter.
     */
    public Uri.Builder buildBaseUri() {
        Uri.Builder builder = ApiClient.appBuilder();
        String supportUrl = SupportUrls.SUPPORT_URL;
        return builder.appendPath("catalogos")
                .appendPath("catalogo-importa")
                .appendQueryParameter("token", (String) this.target)
                .appendQueryParameter("idag", String.valueOf(CompanyProfile.current().agentId))
                .appendQueryParameter("idat", String.valueOf(CompanyProfile.current().attachmentCount))
                .appendQueryParameter("sidjob", ((TransferState) this.data).message);
    }

    /**
     * With convertFile set, the file is first copied into the cache under a converted name (unless
     * it already ends with that suffix) and a background conversion task is started; otherwise the
     * workbook is read directly, its header classified, and the user asked to confirm.
     */
    public void importFile(File file, boolean convertFile) {
        if (convertFile) {
            String nameLower = file.getName().toLowerCase();
            String suffix = Constants.CONVERTED_SUFFIX;
            // A file whose lowercased name already ends with the converted suffix is passed to the
            // conversion task as is, without making a copy.
            if (!nameLower.endsWith(suffix)) {
                String targetName = SalesUtils.resolveResourceName(file.getName(), suffix);
                File targetFile = new File(PdfShareUtils.getCacheDirectory(), targetName);
                try {
                    // If the copy fails the user sees the read-error message and the method
                    // returns before any task starts, so no conversion runs on a partial file.
                    PdfShareUtils.copyFile(file, targetFile);
                } catch (IOException e) {
                    int i2 = PdfShareUtils.blueColor;
                    PdfShareUtils.showMessage((Activity) this.target,
                            VMApp.currentApp.getString(R.string.nao_foi_posivel_fazer_a_leitura));
                    return;
                }
                file = targetFile;
            }
            // Runs on the shared thread pool executor instead of the default serial executor, so
            // this conversion is not queued behind other AsyncTasks.
            new SpreadsheetConvertTask(this,
                    (Activity) this.target,
                    file, 1)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            new Void[0]);
        } else {
            try {
                DispatchAdapter adapter = new DispatchAdapter(4, false);
                // The adapter is stored in owner, replacing whatever was there, because the row
                // count lookup below reaches the parsed sheet through owner.
                this.owner = adapter;
                adapter.readWorkbook(file);
                // Only the first three header cells are read, which is all detectSheetType needs
                // to tell the sheet types apart.
                String[] cells = ((DispatchAdapter) this.owner).readThreeCells();
                int sheetType = detectSheetType(cells);
                if (sheetType == -1) {
                    PdfShareUtils.showAlert(
                            (Activity) this.target,
                            VMApp.currentApp.getString(
                                    R.string.atencao_nao_foi_possivel_identificar_o_tipo_de_conteudo_da_planilha_xls),
                            VMApp.currentApp.getString(R.string.processo_cancelado));
                } else {
                    // jxl's Sheet.getRows counts every row in the sheet, including the header row,
                    // and that number is what the confirmation passes on.
                    int rowCount = ((Sheet) ((DispatchAdapter) this.owner).target).getRows();
                    confirmImport(sheetType, rowCount, file);
                }
            } catch (Exception e2) {
                PdfShareUtils.showMessage((Activity) this.target,
                        VMApp.currentApp.getString(R.string.nao_foi_posivel_fazer_a_leitura));
            }
        }
    }

    /**
     * Builds the fixed-installment list for the chosen year and shows it in a list dialog; Save
     * hands the list to BloquearListener, and any exception while building it is shown to the user
     * as a message instead of a dialog.
     */
    @Override
    public void onDateSet(int year, int month, int day) {
        Activity activity = (Activity) this.data;
        try {
            Calendar now = Calendar.getInstance();

            DateValue dateValue = new DateValue(3);
            androidx.appcompat.widget.FixedDueSeries delegate = (androidx.appcompat.widget.FixedDueSeries) dateValue.value;
            // The flag is set only when the chosen year is later than the current calendar year;
            // picking the current or a past year leaves it false.
            delegate.a = (year > now.get(Calendar.YEAR));
            delegate.c = (Counters) this.target;
            delegate.b = year;

            // The installments are built after the year, the flag and the counters are set on the
            // delegate, because the list is derived from those values.
            ArrayList installments = dateValue.buildInstallments();

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View dialogView = activity.getLayoutInflater().inflate(R.layout.app_titulos_list_dialog, null);
            builder.setView(dialogView);

            ReportRowAdapter adapter = new ReportRowAdapter(activity, installments, 0);
            ListView listView = (ListView) dialogView.findViewById(R.id.lv);
            listView.setAdapter(adapter);

            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(activity.getString(R.string.salvar),
                    new BloquearListener(17, this, installments));
            builder.setTitle(((VencimFixosActivity) this.owner).getString(R.string.parcelas));
            builder.show();
        } catch (Exception e) {
            PdfShareUtils.showMessage(activity, e.getMessage());
        }
    }

    /**
     * Lazily loads the company configuration for the profile in target and caches it in data;
     * later calls return the cached object, but a null result from loadPerfil is loaded again on
     * the next call.
     */
    @Override
    public Company2 getConfig() {
        if ((Company2) this.data == null) {
            long profileId = ((CompanyProfile) this.target).profileId;
            DatabaseHelper helper = DatabaseHelper.getInstance(
                    VMApp.currentApp.getApplicationContext());
            this.data = helper.loadPerfil(profileId);
        }
        return (Company2) this.data;
    }

    /**
     * Requests the contact permissions listed on the owner's activity with request code 199, which
     * the activity must check when the result comes back, and then dismisses the dialog held in
     * data.
     */
    @Override
    public void onDone() {
        String[] requiredPermissions =
                ((CompanyListDialogListener) this.owner).activity.contactPermissions;
        PermissionUtils.requestPermissions(
                (Activity) this.target,
                requiredPermissions,
                199);
        ((DialogInterface) this.data).dismiss();
    }

    /**
     * The closed flag is set on the stream immediately, while the listener is told about the close
     * through the queue, so it arrives after any events already queued.
     */
    @Override
    public void close() {
        ((RpcStream) this.owner).closed = true;
        ((ListenerQueue) this.target).enqueue(
                new SyncWorker(this,
                        new StreamTask(this, 1)));
    }

    /**
     * Page updates are not run directly but wrapped in a worker and queued, so they keep their
     * order relative to the other stream events in the same queue.
     */
    @Override
    public void scheduleOnPage(int pageIndex) {
        SyncWorker worker = new SyncWorker(this,
                new androidx.viewpager2.widget.UnreadBadgeTask(pageIndex, 3, this));
        ((ListenerQueue) this.target).enqueue(worker);
    }

    /**
     * Forwards the requested message count straight to the stream, without queueing.
     */
    @Override
    public void setRequestCount(int index) {
        ((RpcStream) this.owner).requestCount = index;
    }

    /**
     * Kind 9 updates the account title of the transaction with the new checked state and reports
     * back through the callback in owner; kind 10 and every other kind start a new thread per
     * toggle, running ProductEditTask in mode 23 or 29.
     */
    @Override
    public void onToggled(Boolean checked) {
        int mode = this.kind;
        switch (mode) {
            case 9:
                Transaction2 tx = (Transaction2) this.data;
                PaymentTitle title = tx.originalEntry;
                boolean isChecked = checked.booleanValue();
                ValueCallback callback = (ValueCallback) this.owner;
                HomeReceitasDespesasActivity.atualizarContaTitulo(
                        (Conta) this.target, title, isChecked, callback);
                break;
            case 10:
                new Thread(new ProductEditTask(this, 23)).start();
                break;
            default:
                new Thread(new ProductEditTask(this, 29)).start();
                break;

        }
    }

    /**
     * Only kind 7 produces a file: a temp file in the shared directory, named from getName2 and
     * the share suffix, filled by SalesReport in mode 4; every other kind returns null.
     */
    @Override
    public File getTempFile() {
        int mode = this.kind;
        switch (mode) {
            case 7:
                File reportFile = null;
                try {
                    String prefix = getName2();
                    File sharedDir = PdfShareUtils.getSharedDir();
                    // File.createTempFile rejects prefixes shorter than three characters with
                    // IllegalArgumentException; that, like any write error, is only printed, so
                    // the caller may get null or a partly written file.
                    reportFile = File.createTempFile(
                            prefix,
                            Constants.SHARE_FILE_SUFFIX,
                            sharedDir);

                    Object items = this.data;
                    new SalesReport((List) items, reportFile, 4).write();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return reportFile;
            default:
                return null;
        }
    }

    /**
     * Produces plain-text reports wrapped in triple backticks; kinds 3, 6, 7 and 8 build different
     * reports from the list in data, while kind 0 and all others return null.
     */
    @Override
    public StringBuilder getLogBuilder() {
        StringBuilder logBuilder = null;
        int mode = this.kind;
        switch (mode) {
            case 3:
                Object items = this.data;
                VMApp app = VMApp.currentApp;
                String title = getTag();
                DoctoPrintBuilder builder = new DoctoPrintBuilder((List) items,
                        app, title);
                DataStream stream = (DataStream) builder.printer;
                try {
                    // The company header, the timestamp and the column headers are printed once
                    // before the grouped items, and the totals once after them.
                    builder.printCompanyHeader();
                    builder.printTimestamp();
                    builder.printColumnHeaders();
                    LinkedHashMap<Company, List<ProductItem>> grouped =
                            (LinkedHashMap<Company, List<ProductItem>>) builder.itemsByGroup;
                    Iterator<Company> iterator = grouped.keySet().iterator();
                    while (iterator.hasNext()) {
                        Company currentGroup = iterator.next();
                        // Before each group an empty Celula is added to the stream, followed by a
                        // row holding the group's name in upper case, and then the group's
                        // products.
                        stream.addColumn(new Celula());
                        PrintRow labelRow = new PrintRow(stream);
                        String name = currentGroup.nameOrDefault();
                        String upper = name.toUpperCase();
                        labelRow.add(new Celula(-1, 1, 0, upper, null));

                        for (ProductItem product : grouped.get(currentGroup)) {
                            builder.printItem(product);
                        }
                    }
                    builder.printTotals();
                } catch (Exception err) {
                    err.printStackTrace();
                }
                // Printing errors are only logged, so whatever lines were produced before the
                // failure are still returned inside the backticks.
                StringBuilder result = SqlUtils.builderOf("```");
                ArrayList<String> rows = stream.toLines();
                Iterator<String> it = rows.iterator();
                while (it.hasNext()) {
                    // Lines are appended exactly as toLines returns them, with nothing inserted
                    // between them.
                    result.append(it.next());
                }
                result.append("```");
                return result;
            case 6:
                // The LinkedHashMap keeps companies in order of first appearance; for example
                // titles A(c1), B(c2), C(c1) give {c1: [A, C], c2: [B]}, and equal companies, by
                // equals and hashCode, share one list.
                LinkedHashMap grouped0 = new LinkedHashMap<>();
                Iterator<PaymentTitle> titleIt = ((List<PaymentTitle>) this.data).iterator();
                while (titleIt.hasNext()) {
                    PaymentTitle title0 = titleIt.next();
                    if (!grouped0.containsKey(title0.company)) {
                        grouped0.put(title0.company, new ArrayList<PaymentTitle>());
                    }
                    ((List) grouped0.get(title0.company)).add(title0);
                }

                VMApp app0 = VMApp.currentApp;
                String title0 = getTag();
                ReceiptBuilder builder0 = new ReceiptBuilder(grouped0,
                        title0, 0);
                builder0.print();
                return builder0.asFormattedCode();

            case 7:
                VMApp app1 = VMApp.currentApp;
                String title1 = getTag();
                Object data1 = this.data;
                HttpRequest2 request2 = new HttpRequest2();
                request2.items = (List) data1;
                DataStream stream2 = new DataStream(8);
                request2.stream = stream2;
                stream2.offset = 28;
                request2.title = title1;
                License license = License.getInstance();
                request2.license = license;
                ReportConfig config = new ReportConfig(app1);
                request2.config = config;
                // Loads the field configuration with key "4", the same key that the kind-7 PDF in
                // getBuffer uses, so the text and PDF versions read the same column settings.
                config.loadFieldConfig("4");
                try {
                    request2.printCompanyHeader();
                    request2.printTimestamp();
                    request2.printColumnHeaders();
                    Iterator<OrderItem> orderItems = ((List<OrderItem>) data1).iterator();
                    while (orderItems.hasNext()) {
                        OrderItem item1 = orderItems.next();
                        request2.printItem(item1);
                    }
                    request2.printTotals();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                StringBuilder reportBuilder = SqlUtils.builderOf("```");
                ArrayList<String> lines1 = ((DataStream) request2.stream).toLines();
                Iterator<String> lineIt = lines1.iterator();
                while (lineIt.hasNext()) {
                    reportBuilder.append(lineIt.next());
                }
                reportBuilder.append("```");
                return reportBuilder;
            case 8:
                VMApp app2 = VMApp.currentApp;
                String title2 = getTag();
                Object data2 = this.data;
                ReportBuilder4 report4 = new ReportBuilder4(
                        (List) data2, title2);
                report4.buildReport();
                return report4.toMarkdownBlock();
            // Kind 0 has no text form and returns null, the same as unknown kinds.
            case 0:
                return logBuilder;
            default:
                return logBuilder;

        }
    }

    @Override
    public int readImageOrientation() throws IOException {
        // Like readImageType, it resets the shared stream first so the orientation probe starts at
        // the marked position regardless of earlier reads.
        BufferedImageStream parser = ((StreamRewinder) this.target).stream;
        parser.reset();
        return ImageHeaderUtils.getOrientation((BufferPool) this.owner, parser, (List) this.data);
    }

    @Override
    public void onValue(Object result) {
        // A null result is ignored in both branches, so cancelling a chooser changes nothing.
        int mode = this.kind;
        switch (mode) {
            case 2:
                if (result != null) {
                    Category category = (Category) result;
                    Activity activity = (Activity) this.target;
                    // Kind 2 asks for confirmation before moving the entry; the actual move
                    // happens in DialogClickListener mode 23 with the chosen category.
                    new AlertDialog.Builder(activity)
                            .setTitle(activity.getString(R.string.mover_para))
                            .setMessage(activity.getString(R.string.confirma_mover_o_lancamento_para_a_nova_categoria))
                            .setPositiveButton(android.R.string.ok,
                                    new DialogClickListener(23, this, category))
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                }
                return;
            default:
                if (result != null) {
                    Conta conta = (Conta) result;
                    // The transaction to move comes from the ValueBinding held in data, and the
                    // chosen account from the result; the dispatcher reports back with the same
                    // result.
                    Transaction2 tx = ((ValueBinding) this.data).owner;
                    CallbackDispatcher2 dispatcher = new CallbackDispatcher2(25, this,
                            result);
                    HomeReceitasDespesasActivity.moverLancamentoParaConta(
                            (Activity) this.target, conta, tx, dispatcher);
                }

        }
    }

    @Override
    public void applyOption(RpcOption option) {
        ((RpcStream) this.owner).applyOption(option);
    }

    /**
     * Gives the file-name prefix for exports, chosen by kind; kinds 3, 7 and 8 return the resource
     * text as is, while the others pass it through sanitizeFileName, and kind 0 also ends the
     * prefix with "_".
     */
    @Override
    public String getName2() {
        int mode = this.kind;
        switch (mode) {
            case 0:
                String tag = getTag();
                String sanitized = PdfShareUtils.sanitizeFileName(tag);
                return sanitized + "_";
            case 3:
                return VMApp.currentApp.getString(R.string.rel_produtos_vendidos);
            case 6:
                // Type "R" on the titles fragment selects the receivable name; any other type,
                // including lowercase "r", selects the payable name.
                if (((HomeLstTitulosFragment) this.owner).tipo.equals("R")) {
                    String name = VMApp.currentApp.getString(R.string.rel_a_receber_aberto);
                    return PdfShareUtils.sanitizeFileName(name);
                }
                String name1 = VMApp.currentApp.getString(R.string.rel_a_pagar_aberto);
                return PdfShareUtils.sanitizeFileName(name1);
            case 7:
                return VMApp.currentApp.getString(R.string.rel_produtos_vendidos_sint);
            case 8:
                return VMApp.currentApp.getString(R.string.rel_vendas);
            case 12:
                return PdfShareUtils.sanitizeFileName(
                        VMApp.currentApp.getString(R.string.relatorio_movimento_de_estoque) + " "
                                + ((MovEstoqueSiteActivity) this.owner).getString(R.string.site2));
            default:
                return PdfShareUtils.sanitizeFileName(
                        VMApp.currentApp.getString(R.string.resumo_excel));
        }
    }

    @Override
    public Salesperson getSession() {
        // Returns the current or default salesperson and ignores all three slots.
        return Salesperson.getCurrentOrDefault();
    }

    @Override
    public Bitmap decodeBitmap(BitmapFactory.Options options) {
        // Decodes from the start of the shared stream, so bounds-only and full decodes with
        // different options can run one after the other over the same input.
        BufferedImageStream parser = ((StreamRewinder) this.target).stream;
        parser.reset();
        return BitmapFactory.decodeStream(parser, null, options);
    }

    /**
     * Writes an export file for the list in data, choosing the report writer and its mode by kind:
     * 0 receivables, 3, 7, 8 and 12 SalesReport in modes 2, 4, 5 and 1, 6 titles, and all other
     * kinds (such as 19) a daily report over the target–owner date range.
     */
    @Override
    public File getCacheFile() {
        int mode = this.kind;
        switch (mode) {
            case 0:
                File cacheFile= null;
                try {
                    String prefix = getName2();
                    File sharedDir= PdfShareUtils.getSharedDir();
                    // As in getTempFile, a creation or write failure is printed and either null or
                    // the incomplete file is returned, so callers must handle both.
                    cacheFile = File.createTempFile(prefix, Constants.EXPORT_FILE_SUFFIX, sharedDir);

                    Object group = this.data;
                    String reportTitle = getTag();
                    ReceivableReport report = new ReceivableReport((List) group,
                            cacheFile, reportTitle, 0);
                    report.write();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return cacheFile;
            case 3:
                File cacheFile2= null;
                try {
                    String prefix2 = getName2();
                    File sharedDir= PdfShareUtils.getSharedDir();
                    cacheFile2 = File.createTempFile(prefix2, Constants.EXPORT_FILE_SUFFIX, sharedDir);
                    SalesReport report = new SalesReport((List) this.data,
                            cacheFile2, 2);
                    report.write();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return cacheFile2;
            case 6:
                File cacheFile3= null;
                try {
                    String prefix3 = getName2();
                    File sharedDir= PdfShareUtils.getSharedDir();
                    cacheFile3 = File.createTempFile(prefix3, Constants.EXPORT_FILE_SUFFIX, sharedDir);
                    FinanceReport report = new FinanceReport((List) this.data,
                            cacheFile3, getTag(), 2);
                    report.write();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return cacheFile3;
            case 7:
                File cacheFile4= null;
                try {
                    String prefix4 = getName2();
                    File sharedDir= PdfShareUtils.getSharedDir();
                    cacheFile4 = File.createTempFile(prefix4, Constants.EXPORT_FILE_SUFFIX, sharedDir);
                    SalesReport report = new SalesReport((List) this.data,
                            cacheFile4, 4);
                    report.write();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return cacheFile4;
            case 8:
                File cacheFile5= null;
                try {
                    String prefix5 = getName2();
                    File sharedDir= PdfShareUtils.getSharedDir();
                    cacheFile5 = File.createTempFile(prefix5, Constants.EXPORT_FILE_SUFFIX, sharedDir);
                    SalesReport report = new SalesReport((List) this.data,
                            cacheFile5, 5);
                    report.write();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return cacheFile5;
            case 12:
                File cacheFile6= null;
                try {
                    String prefix6 = getName2();
                    File sharedDir= PdfShareUtils.getSharedDir();
                    cacheFile6 = File.createTempFile(prefix6, Constants.EXPORT_FILE_SUFFIX, sharedDir);
                    SalesReport report = new SalesReport((List) this.data,
                            cacheFile6, 1);
                    report.write();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return cacheFile6;
            default:
                File cacheFile7= null;
                try {
                    String prefix7 = getName2();
                    File sharedDir= PdfShareUtils.getSharedDir();
                    cacheFile7 = File.createTempFile(prefix7, Constants.EXPORT_FILE_SUFFIX, sharedDir);
                    // The daily report reads its start date from target and its end date from
                    // owner, which is the order the kind-19 constructor stores them in.
                    DailyReport report = new DailyReport((List) this.data,
                            cacheFile7, getTag(),
                            (DateValue) this.target,
                            (DateValue) this.owner);
                    report.write();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return cacheFile7;

        }
    }

    @Override
    public void subscribe() {
        // Queues StreamTask in mode 0, while close uses mode 1, so subscription and close
        // notifications travel through the same ordered queue.
        SyncWorker worker = new SyncWorker(this,
                new StreamTask(this, 0));
        ((ListenerQueue) this.target).enqueue(worker);
    }

    /**
     * The record added is the one stored in data when this handler was created, not the argument;
     * it is added to the activity list, saved to the database, and then the list and empty view
     * are refreshed.
     */
    @Override
    public void onRecord(OrderRecord record) {
        OrderRecord newRecord = (OrderRecord) this.data;
        HomeLstRotasItensActivity activity = (HomeLstRotasItensActivity) this.owner;
        try {
            DatabaseHelper db = DatabaseHelper.getInstance(
                    activity.getApplicationContext());
            int cnt1 = db.getRouteItemsByRoute(activity.rotaId).size();
            // When the limit applies, a route that already has more than three items is blocked:
            // with 4 items the limit dialog appears and nothing is saved, while with 3 items the
            // new record still goes in, making 4.
            if (activity.enabled && cnt1 > 3) {
                BoletoGenerator dialog = new BoletoGenerator((Activity) this.target);
                dialog.showLimitDialog();
                return;
            }
            activity.addRouteItem(db, newRecord);
            db.saveRouteItem(newRecord);
            activity.adapter.notifyDataSetInvalidated();
            activity.updateEmptyView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resetPosition() {
        BufferedImageStream parser = ((StreamRewinder) this.target).stream;
        // Holds the stream's monitor while changing markLimit, so the change cannot interleave
        // with other code synchronised on the same stream.
        synchronized (parser) {
            int len = parser.buffer.length;
            parser.markLimit = len;
        }
    }

    @Override
    public CompanyProfile getCurrentUser() {
        // Returns the profile object from target without loading anything.
        return (CompanyProfile) this.target;
    }

    /**
     * Report title for the on-screen or printed header, chosen by kind in parallel with getName2;
     * kind 0 uses the title of the activity in target, and kind 12 appends the site label from the
     * owner activity.
     */
    @Override
    public String getTag() {
        int mode = this.kind;
        switch (mode) {
            case 3:
                return VMApp.currentApp.getString(R.string.produtos_vendidos_analitico);
            case 6:
                if (((HomeLstTitulosFragment) this.owner).tipo.equals("R")) {
                    return VMApp.currentApp.getString(R.string.relatorio_de_titulos_em_aberto);
                }
                return VMApp.currentApp.getString(R.string.relatorio_de_titulos_pagar_em_aberto);
            case 7:
                return VMApp.currentApp.getString(R.string.relatorio_de_vendas_sint);
            case 8:
                return VMApp.currentApp.getString(R.string.relatorio_de_vendas1);
            case 12:
                String mov = VMApp.currentApp.getString(R.string.relatorio_movimento_de_estoque);
                String site = ((MovEstoqueSiteActivity) this.owner).getString(R.string.site2);
                return mov + " " + site;
            case 0:
                return ((Activity) (Context) this.target).getTitle().toString();
            default:
                return VMApp.currentApp.getString(R.string.resumo_excel);
        }
    }

    @Override
    public String toString() {
        int mode = this.kind;
        switch (mode) {
            // Kind 18 appends the separator in owner after every block, including the last: blocks
            // "a" and "b" with separator "\n" give "a\nb\n"; an empty list gives "".
            case 18:
                StringBuilder sb = new StringBuilder();
                Iterator<Block> iterator = ((ArrayList<Block>) this.target).iterator();

                while (iterator.hasNext()) {
                    Block b = iterator.next();
                    sb.append(b.toString());
                    sb.append((String) this.owner);
                }

                return sb.toString();

            default:
                return super.toString();
        }
    }

    @Override
    public void subscribeToStream(StreamHandle streamObserver) {
        // Wraps the observer in a PendingTask that pairs a TaskRunnable (mode 18) with an
        // ObserverTask, and queues it, so subscription runs in order with the other queued stream
        // events.
        CallObserver stream = (CallObserver) streamObserver;
        PendingTask task = new PendingTask(this,
                new TaskRunnable(18, this, stream),
                new ObserverTask(stream, 0));
        ((ListenerQueue) this.target).enqueue(task);
    }

    /**
     * Links the event to the order in data by writing its id into idpedido, then schedules the
     * daily alarm for the filter's start date and opens the order in the owner activity.
     */
    @Override
    public void onResponse(ReportFilter filter) {
        SalesOrder order = (SalesOrder) this.data;
        long id = order.orderId;
        long date = filter.startDate;
        EventRepository repo = (EventRepository) this.target;
        repo.getClass();

        ContentValues values = new ContentValues();
        values.put("idpedido", id);

        Locale locale = Locale.US;
        // The filter's start date is also what identifies the event row through its idev column,
        // so that value must match the event's id.
        String where = ConditionList.concat(date, "idev = ");
        repo.db.update("eventos", values, where, null);

        AppUtils.scheduleDailyAlarm(filter.startDate);
        PermissionUtils.showOrder((Activity) this.owner, order);
    }

    /**
     * The index selects a price table from data; an index outside the list throws
     * IndexOutOfBoundsException, and a null entry is ignored.
     */
    @Override
    public void onProgress(int index) {
        int mode = this.kind;
        switch (mode) {
            case 5:
                PriceTable table = ((List<PriceTable>) this.data).get(index);
                if (table != null) {
                    // Tables with an open status only show a long toast (duration 1,
                    // Toast.LENGTH_LONG); other tables start BackgroundJob mode 16 with the
                    // activity's current table.
                    if (table.hasOpenStatus()){
                        Context ctx = (Context) this.target;
                        Toast.makeText(ctx,
                                ctx.getString(R.string.opcao_disponiel_para_tabelas_avulsas),
                                1).show();
                    }
                    else {
                        HomeLstTabPrecosItensActivity activity = (HomeLstTabPrecosItensActivity) this.owner;
                        PriceTable current = activity.tabPreco;
                        new BackgroundJob(activity,
                                (Context) this.target,
                                table, current, 16)
                                .execute(new Void[0]);
                    }

                }
                break;
            default:
                // For kinds other than 5 the chosen table is used to duplicate the order held in
                // target through the fragment in owner.
                table = ((List<PriceTable>) this.data).get(index);
                if (table != null) {
                    long id = ((SalesOrder) this.target).orderId;
                    OrdersFragment fragment = (OrdersFragment) this.owner;
                    new DuplicateOrderTask(fragment, id, table)
                            .execute(new Void[0]);
                }
                break;

        }
    }

    /**
     * Renders PDFs into memory for kinds 0, 3, 7 and 8 via their report helpers, and for 6 and 12
     * via helpers that return their own buffer; other kinds return null, and on a drawing error
     * the partly written buffer is still returned.
     */
    @Override
    public ByteArrayOutputStream getBuffer() {
        ByteArrayOutputStream stream= null;
        int mode = this.kind;
        switch (mode) {
            case 0:
                Context ctx= (Context) this.target;
                DatabaseHelper db = DatabaseHelper.getInstance(ctx);
                InstallmentsReportPage report = new InstallmentsReportPage();
                // All running totals are zeroed before drawing, because the totals row is built
                // from what the row calls add up.
                report.rowCount = 0;
                report.totalValue = 0.0;
                report.totalAddition = 0.0;
                report.totalPaid = 0.0;
                report.totalBalance = 0.0;
                report.totalCommission = 0.0;
                report.fieldValues = ((HomeLstComisaoPorPagamentos) this.owner).selections;

                List<TitleInterestCalculator> titles = (List<TitleInterestCalculator>)this.data;
                report.database = db;
                report.context = ctx;
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                report.pdfWriter = new PdfDocument();
                PdfDocument document = report.pdfWriter;
                report.loadFonts();
                try {
                    // The writer is bound to the output buffer before metadata is set and the
                    // document opened, and the content is drawn in order: header, column titles,
                    // one row per title with a cursor advance, then totals.
                    PdfWriter writer = PdfWriter.getInstance(document, outputStream);
                    String label = VMApp.currentApp.getString(R.string.quard_sistemas_de_informacao);
                    document.addAuthor(label);
                    document.addCreationDate();
                    document.addProducer();
                    document.open();

                    // Draw content
                    PdfCanvas canvas = writer.getDirectContent();
                    report.drawHeader(canvas);
                    report.drawColumnTitles(canvas);
                    report.advanceCursor();

                    Iterator<TitleInterestCalculator> iter1 = titles.iterator();
                    while (iter1.hasNext()) {
                        TitleInterestCalculator tic = iter1.next();
                        report.drawInstallmentRow(canvas, tic);
                        report.advanceCursor();
                    }

                    // Draw totals
                    report.drawTotals(canvas);

                    // The document is closed before the writer; both closes sit inside the try, so
                    // an earlier exception skips them.
                    document.close();
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stream = outputStream;
                return stream;
            case 3:
                HomeLstProdutosVendidosFragment activity2 = (HomeLstProdutosVendidosFragment) this.owner;
                DatabaseHelper db3 = DatabaseHelper.getInstance(activity2.getApplicationContext());
                SalesProductReport salesProductReport = new SalesProductReport();
                salesProductReport.volumes = 0.0;
                salesProductReport.vlrFinal = 0.0;
                salesProductReport.pesoLiquido = 0.0;
                salesProductReport.pesoBruto = 0.0;
                salesProductReport.totalUnidades = 0.0;
                VMApp app2 = (VMApp) activity2.getApplication();

                List<ProductItem> items2 = (List<ProductItem>)this.data;
                salesProductReport.items = items2;
                stream = new ByteArrayOutputStream();
                Context ctx2 = (Context) this.target;
                salesProductReport.context = ctx2;
                salesProductReport.pdfWriter = new PdfDocument();
                PdfDocument document2 = salesProductReport.pdfWriter;
                salesProductReport.loadFonts();
                Context ctx3 = salesProductReport.context;
                salesProductReport.textChecker = new ReportConfig(ctx3);
                // Field configuration key "3" controls this report, and its notifyDepth value sets
                // the scale before any drawing.
                salesProductReport.textChecker.loadFieldConfig("3");
                int depth3 = salesProductReport.textChecker.notifyDepth;
                salesProductReport.setScale(depth3);
                try {
                    PdfWriter writer3 = PdfWriter.getInstance(document2, stream);
                    String label3 = VMApp.currentApp.getString(R.string.quard_sistemas_de_informacao);
                    document2.addAuthor(label3);
                    document2.addCreationDate();
                    document2.addProducer();
                    document2.open();
                    PdfCanvas canvas3 = writer3.getDirectContent();
                    salesProductReport.drawCompanyHeader(canvas3);
                    salesProductReport.drawColumnHeaders(canvas3);
                    salesProductReport.advanceCursor();

                    Iterator<ProductItem> iter3 = items2.iterator();
                    while (iter3.hasNext()) {
                        ProductItem item3 = iter3.next();
                        salesProductReport.drawItemRow(canvas3, item3);
                        salesProductReport.advanceCursor();
                    }
                    salesProductReport.drawFooter(canvas3);
                    document2.close();
                    writer3.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return stream;
            case 6:
                HomeLstTitulosFragment activity3 = (HomeLstTitulosFragment) this.owner;
                DatabaseHelper db4 = DatabaseHelper.getInstance(activity3.getApplicationContext());
                OpenTitlesReport openTitlesReport = new OpenTitlesReport();
                // The receivable flag is true only for type "R", the same test getName2 and getTag
                // use, so the file name, title and contents agree.
                boolean flag6 = activity3.tipo.equals("R");
                Context ctx6 = (Context) this.target;
                List<PaymentTitle> titles6 = (List<PaymentTitle>) this.data;
                return openTitlesReport.generate(ctx6, titles6, db4, flag6);
            case 7:
                HomeLstVendasPorProdutoFragment activity7 = (HomeLstVendasPorProdutoFragment) this.owner;
                DatabaseHelper db7 = DatabaseHelper.getInstance(activity7.getApplicationContext());
                ProductSummaryReport summaryReport = new ProductSummaryReport();
                summaryReport.totalVolumes = 0.0;
                summaryReport.totalFinalValue = 0.0;
                summaryReport.totalProfit = 0.0;
                summaryReport.totalNetWeight = 0.0;
                summaryReport.totalGrossWeight = 0.0;
                summaryReport.totalUnits = 0.0;
                LinkedHashMap<String, String> filterDesc = new LinkedHashMap<>();
                HashMap filters = activity7.filters;
                // A date range is listed only when its start key is present; the end value is read
                // from its matching key.
                if (filters.containsKey("DT_PEDIDO_INI")) {
                    String startDate = (String) filters.get("DT_PEDIDO_INI");
                    DateValue startDV = new DateValue(startDate);
                    String endDate = (String) filters.get("DT_PEDIDO_FIM");
                    DateValue endDV = new DateValue(endDate);
                    // The LinkedHashMap keeps insertion order, so the filter lines print in the
                    // order of these checks: emission, delivery, customer, product, description,
                    // type, category, classification, brand.
                    filterDesc.put(((HomeLstVendasPorProdutoFragment)this.owner).getString(R.string.emissao1),
                                                        startDV.formatDate() + " - " + endDV.formatDate());
                }
                if (filters.containsKey("DT_ENTREGA_INI")) {
                    String deliveryStart = (String) filters.get("DT_ENTREGA_INI");
                    DateValue delStart = new DateValue(deliveryStart);
                    String deliveryEnd = (String) filters.get("DT_ENTREGA_FIM");
                    DateValue delEnd = new DateValue(deliveryEnd);
                    filterDesc.put(((HomeLstVendasPorProdutoFragment)this.owner).getString(R.string.entrega1),
                            delStart.formatDate() + " - " + delEnd.formatDate());
                }
                if (filters.containsKey("idempresa")) {
                    filterDesc.put(VMApp.currentApp.getString(R.string.Cliente_dois_pontos),
                            ((String) filters.get("idempresa")).trim());
                }
                if (filters.containsKey("referencia")) {
                    filterDesc.put(VMApp.currentApp.getString(R.string.produto),
                            ((String) filters.get("referencia")).trim());
                }
                if (filters.containsKey("ds_mat")) {
                    filterDesc.put(VMApp.currentApp.getString(R.string.desc_produto),
                            ((String) filters.get("ds_mat")).trim());
                }
                if (filters.containsKey("tipo")) {
                    filterDesc.put(VMApp.currentApp.getString(R.string.tipo_produto),
                            ((String) filters.get("tipo")).trim());
                }
                if (filters.containsKey("ds_cat")) {
                    filterDesc.put(VMApp.currentApp.getString(R.string.categoria),
                            ((String) filters.get("ds_cat")).trim());
                }
                if (filters.containsKey("ds_classif")) {
                    filterDesc.put(VMApp.currentApp.getString(R.string.classificacao),
                            ((String) filters.get("ds_classif")).trim());
                }
                if (filters.containsKey("ds_marca")) {
                    filterDesc.put(VMApp.currentApp.getString(R.string.marca1),
                            ((String) filters.get("ds_marca")).trim());
                }
                // Profit columns are included only when the fragment allows profit to be viewed.
                boolean flag7 = activity7.canViewProfit;

                List<OrderItem> items7 = (List<OrderItem>) this.data;
                summaryReport.products = items7;
                summaryReport.filters = (Map<String, String>) filterDesc;
                Context ctx7 = (Context) this.target;
                summaryReport.context = ctx7;
                summaryReport.includeProfit = flag7;
                stream = new ByteArrayOutputStream();
                summaryReport.pdfWriter = new PdfDocument();
                PdfDocument document7 = summaryReport.pdfWriter;
                summaryReport.loadFonts();
                summaryReport.textChecker = new ReportConfig(summaryReport.context);
                summaryReport.textChecker.loadFieldConfig("4");
                int depth7 = summaryReport.textChecker.notifyDepth;
                summaryReport.setScale(depth7);
                try {
                    PdfWriter writer7 = PdfWriter.getInstance(document7, stream);
                    String label7 = VMApp.currentApp.getString(R.string.quard_sistemas_de_informacao);
                    document7.addAuthor(label7);
                    document7.addCreationDate();
                    document7.addProducer();
                    document7.open();
                    PdfCanvas canvas7 = writer7.getDirectContent();
                    summaryReport.writeHeaderInfo(canvas7);
                    summaryReport.writeColumnHeaders(canvas7);
                    Iterator<OrderItem> iter7 = items7.iterator();
                    while (iter7.hasNext()) {
                        OrderItem item7 = iter7.next();
                        summaryReport.writeProductRow(canvas7, item7);
                        // Each product row is followed by a line drawn under it, and the totals
                        // come after the last row.
                        summaryReport.drawHeaderLine(canvas7);
                    }
                    summaryReport.writeProductTotals(canvas7);
                    document7.close();
                    writer7.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return stream;
            case 8:
                HomeLstVendasSinteticoFragment activity8 = (HomeLstVendasSinteticoFragment) this.owner;
                DatabaseHelper db8 = DatabaseHelper.getInstance(activity8.getApplicationContext());
                SalesReport2 salesReport2 = new SalesReport2();
                // One filter line is added per form value, in the iteration order of the
                // fragment's filter map.
                Iterator<FormValues> iter8 = activity8.filters.values().iterator();
                while (iter8.hasNext()) {
                    FormValues fv8 = iter8.next();
                    salesReport2.filterLines.add(fv8.thirdValue);
                }
                VMApp app8 = (VMApp) activity8.getApplication();
                boolean flag8 = activity8.showProfit;
                Context ctx8 = (Context) this.target;
                List profiles8 = (List) this.data;
                return salesReport2.buildPdf(ctx8, profiles8, db8, flag8);
            case 12:
                // Kind 12 uses the default database instance instead of one taken from a fragment
                // context.
                db = DatabaseHelper.getDefaultInstance();
                ReportBuilder3 builder = new ReportBuilder3();
                Context ctx12 = (Context) this.target;

                List orders = (List) this.data;
                return builder.buildItemsReport(ctx12, orders, db);

            default:
                return stream;
        }
    }

    @Override
    public void tail(Node element, int position) {
    }

    @Override
    public void setSelectedId(long profileId) {
        // Makes the profile in target current, stores the given id under ID_PERFIL_SELECIONADO,
        // tells profile listeners, and refreshes the owner fragment, in that order so listeners
        // and the refresh see the new profile.
        PdfShareUtils.setCurrentUser((CompanyProfile) this.target);
        PdfShareUtils.putLongPref(profileId, "ID_PERFIL_SELECIONADO");
        ReportConfig.getInstance().notifyListeners(ReportConfig.EVENT_PROFILE);
        ((FinanView55Online) this.owner).refresh();
    }

    /**
     * Slot order here is owner, target, data; the other multi-argument constructors use different
     * orders, so the call site must match the slots the chosen kind reads.
     */
    public SpreadsheetHandler(Object o, int kind, Object obj, Object obj2) {
        this.kind = kind;
        this.owner = o;
        this.target = obj;
        this.data = obj2;
    }

    /**
     * Slot order is target, data, owner; the boolean argument is not stored.
     */
    public SpreadsheetHandler(Object o, Object obj, Object obj2, int kind, boolean b) {
        this.kind = kind;
        this.target = o;
        this.data = obj;
        this.owner = obj2;
    }

    /**
     * Same layout as the first general constructor, with data typed as an ArrayList.
     */
    public SpreadsheetHandler(Object o, ArrayList arrayList, Object obj, int z) {
        this.kind = z;
        this.owner = o;
        this.data = arrayList;
        this.target = obj;
    }

    /**
     * Reads the source once at construction and keeps the result in owner; later changes to the
     * source are not seen.
     */
    public SpreadsheetHandler(DataSource source) {
        this.kind = 21;
        this.target = source;
        this.owner = source.read();
    }

    /**
     * Both the pool and the parser list are checked before being stored, and the input stream is
     * wrapped in a StreamRewinder over the same pool, which readImageType, readImageOrientation,
     * decodeBitmap and resetPosition all rewind.
     */
    public SpreadsheetHandler(BufferPool pool, InputStream inputStream, List list) {
        this.kind = 29;
        PermissionUtils.checkNotNull(pool, "Argument must not be null");
        this.owner = pool;
        PermissionUtils.checkNotNull(list, "Argument must not be null");
        this.data = list;
        this.target = new StreamRewinder(inputStream, pool);
    }

    /**
     * Events from the stream go to the forwarding listener, which is built from the queue around
     * the main listener and the delegate; subscribe, close and the page methods all enqueue on
     * that same queue.
     */
    public SpreadsheetHandler(StreamListener listener, StreamListener delegateListener, RpcStream stream) {
        this.kind = 27;
        ListenerQueue queue = new ListenerQueue(Preconditions.checkNotNull(listener, "listener"));
        this.target = queue;
        ForwardingListener forwarding = new ForwardingListener(queue, delegateListener);
        this.data = forwarding;
        stream.listener = forwarding;
        this.owner = stream;
    }

    /** Holds the names that the page parser of an HTTP request looks for. */
    public SpreadsheetHandler(parsing.ParserSettings settings) {
        // Only the settings are kept, in owner; the other slots stay null.
        this.kind = 24;
        this.owner = settings;
    }

    /**
     * Prepares the registry used by registerMethod: an empty map in owner, the descriptor in data,
     * and the service name in target, against which every method's service name is checked.
     */
    public SpreadsheetHandler(RpcServiceInfo serviceInfo) {
        this.kind = 20;
        this.owner = new HashMap();
        this.data = Preconditions.checkNotNull(serviceInfo, "serviceDescriptor");
        this.target = serviceInfo.name;
    }

    public SpreadsheetHandler(FinanView115LembretesSlide financeViewGroup, FinanViewBase financeView) {
        // Sets up addListener: the observable in target receives the observers, the list in data
        // records them, and the finance view is kept in owner.
        this.kind = 22;
        this.target = new BalanceObservable(5);
        this.data = new ArrayList<ObserverBase>();
        this.owner = financeView;
    }

    public SpreadsheetHandler(Dispatcher dispatcher, TransferState transfer) {
        // Holds the dispatcher whose payload is the API client and the transfer state that
        // refreshImportStatus updates; target holds the token that buildBaseUri sends.
        this.kind = 25;
        this.owner = dispatcher;
        this.target = "";
        this.data = transfer;
    }

    public SpreadsheetHandler(ArrayList list, DateValue startDate, DateValue endDate) {
        // Date-range layout for the daily report: the list in data, start in target and end in
        // owner, which is where getCacheFile's default branch reads them.
        this.kind = 19;
        this.data = list;
        this.target = startDate;
        this.owner = endDate;
    }

    public SpreadsheetHandler(FinanView55Online fragment) {
        // Only the fragment is stored; setSelectedId also needs a CompanyProfile in target, which
        // this constructor does not set.
        this.kind = 23;
        this.owner = fragment;
    }

}
