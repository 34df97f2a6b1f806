/*
 * Runs ten separate background jobs in one AsyncTask, chosen by the mode set in each constructor:
 * a salesperson login check, a daily cash ledger, emailing order files, adding products to a price
 * table, a salesperson block check, a JSON import, a payment-receipt ticket, an address search, a
 * user registration and a spreadsheet export. Each constructor puts its arguments into the six
 * shared Object slots. onPreExecute usually creates a progress dialog in the dialog slot,
 * doInBackground reads the slots and writes results back into them, and onPostExecute reads the
 * same slots on the UI thread. A slot's type therefore depends on the mode, and every cast in the
 * three callbacks has to match what that mode's constructor and earlier steps stored.
 */
package app.ui2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import app.adapter.EmailGroup;
import app.adapter.RowAdapter;
import app.adapter.ValueCallback;
import app.permission.PermissionUtils;
import app.db.Category;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.License;
import app.db.PriceTable;
import app.db.PriceTableItem;
import app.db.Product;
import app.db.Product2;
import app.db.Company2;
import app.db.SalesOrder;
import app.db.Salesperson;
import app.db.SettingsCache;
import app.db.SyncJob;
import app.db.Transaction2;
import app.engine.ActionDialog;
import app.helpcenter.PaymentClickListener;
import app.helpers.AppHelpers;
import app.report.Dispatcher;
import app.report.RelatorioPdf;
import app.report.ReportBuilder4;
import app.report.ProductEditTask;
import app.report2.PedidoReport;
import app.report2.SalesOrderExporter;
import app.sales.callback.ApiRequestFactory;
import app.util.SqlBuilder;
import app.sync2.ApiClient;
import app.ui.FlexTotals;
import app.ui.OrderSummary;
import app.ui3.AddressAdapter;
import app.ui4.CursorSheetWriter;
import app.ui4.ProdutoExportSource;
import app.ui4.TableSpec;
import app.util.AppUtils;

import com.lannotro.helpcenter.EnviarPagamentoActivity;
import com.lannotro.helpcenter.Helpdesk;
import com.lannotro.map.MapsActivity;
import com.lannotro.registro.MyAccountActivity;
import com.lannotro.registro.RegisterActivity;
import com.lannotro.vendas.ExportarExcelActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.drawer.HomeCaixaDiarioActivity;
import com.lannotro.vendas.drawer.HomeLstEnvioEmailsFragment;
import com.lannotro.vendas.drawer.HomeLstTabPrecosAdicionarProdActivity;
import com.lannotro.vendas.finan.FinanView55Online;
import com.lannotro.vendas.importar.ImportarMob3Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The doInBackground result type differs by mode: an Integer status for modes 0, 4, 7 and 8, null
 * for modes 1, 2 and 3, an Exception or null for mode 5, a Boolean for mode 6 and a List of File
 * for mode 9. onPostExecute casts the result to match.
 */
public final class BackgroundJob extends AsyncTask {

    // Selects which of the jobs below this task runs.
    public final int mode;

    /**
     * Mode 8 puts the server error text here, mode 1 the ledger entries, mode 6 the attachment
     * URIs, modes 2 and 9 the company profile, mode 4 the host Context, mode 5 the parsed JSON,
     * mode 7 the address adapter, mode 0 the logged-in salesperson and mode 3 the writable
     * database.
     */
    public Object extra;

    /**
     * Holds the screen that started the job. Mode 4 puts the session owner here, and mode 7
     * replaces it with the geocoder result list.
     */
    public Object owner;

    /**
     * Mode 8 puts the email here, mode 5 the import file, mode 6 the ticket subject, mode 0 the
     * login, mode 9 the period, mode 3 the collected price-table items, mode 1 the debit total,
     * mode 7 the search text, mode 2 the report model and mode 4 the error message.
     */
    public Serializable input;

    /**
     * Usually the Context used for dialogs and strings. In mode 1 it is the running credit total
     * instead, so mode 1 never treats it as a Context.
     */
    public Object context;
    /**
     * Mode 8 puts the password here, mode 5 the company profile, mode 6 the message, mode 0 the
     * error message, mode 9 the selected keys, mode 1 the closing balance, mode 7 the result
     * ListView, mode 2 the attachment URIs, mode 3 the DatabaseHelper and mode 4 the session
     * provider.
     */
    public Object output;
    /**
     * Usually the ProgressDialog created in onPreExecute. Mode 1 stores the previous balance here,
     * mode 7 the progress View and mode 2 the RowAdapter.
     */
    public Object dialog;

    /**
     * Mode 8, registration. doInBackground sends the email and password, and on a refusal replaces
     * the empty extra with the server's message.
     */
    public BackgroundJob(RegisterActivity activity, RegisterActivity context, String email, String password) {
        mode = 8;
        owner = activity;
        extra = "";
        this.context = context;
        input = email;
        output = password;
    }

    /**
     * Mode 5, import. CompanyProfile.current() is read here, on the constructing thread, so
     * importProducts uses the userId that was current when the task was created.
     */
    public BackgroundJob(ImportarMob3Activity context, ImportarMob3Activity activity, File file) {
        mode = 5;
        owner = activity;
        input = file;
        this.context = context;
        output = CompanyProfile.current();
    }

    /**
     * Mode 6, payment ticket. The subject is fixed, the typed message goes to output and the
     * chosen file URIs go to extra.
     */
    public BackgroundJob(EnviarPagamentoActivity activity, EnviarPagamentoActivity context, String message, ArrayList uris) {
        mode = 6;
        owner = activity;
        this.context = context;
        extra = uris;
        input = "Pagamento informado";
        output = message;
    }

    /**
     * Mode 0, login check. output starts empty and receives the error text on any failure.
     */
    public BackgroundJob(com.bumptech.glide.ScreenHolder holder, Context context, String login) {
        mode = 0;
        owner = holder;
        output = "";
        this.context = context;
        input = login;
    }

    /**
     * Mode 9, export. The period string is parsed with Integer.parseInt only when an orders, order
     * items, instalments or settlements sheet is selected, so it must be numeric for those.
     */
    public BackgroundJob(ExportarExcelActivity activity, ExportarExcelActivity context, List selected, String period) {
        mode = 9;
        owner = activity;
        this.context = context;
        output = selected;
        input = period;
    }

    /**
     * Mode 3. input starts as an empty list that doInBackground fills with the items to add.
     */
    public BackgroundJob(HomeLstTabPrecosAdicionarProdActivity activity, HomeLstTabPrecosAdicionarProdActivity context) {
        mode = 3;
        owner = activity;
        input = new ArrayList<>();
        this.context = context;
    }

    /**
     * Mode 1. All four totals start at BigDecimal.ZERO because doInBackground adds to them: dialog
     * holds the previous balance, context the credits, input the debits and output the closing
     * balance.
     */
    public BackgroundJob(HomeCaixaDiarioActivity activity) {
        mode = 1;
        owner = activity;
        BigDecimal decimal = BigDecimal.ZERO;
        dialog = decimal;
        context = decimal;
        input = decimal;
        output = decimal;
        extra = new ArrayList<>();
    }

    /**
     * Mode 7. dialog and output hold the progress View and the result list, which onPreExecute and
     * onPostExecute switch between visible and hidden.
     */
    public BackgroundJob(MapsActivity activity, MapsActivity context, String query, View progressView, ListView listView) {
        mode = 7;
        this.context = context;
        input = query;
        dialog = progressView;
        output = listView;
    }

    /**
     * Mode 2. The report model setting is read once with a default of "1" and later picks the PDF
     * layout for every order.
     */
    public BackgroundJob(HomeLstEnvioEmailsFragment fragment, HomeLstEnvioEmailsFragment context, RowAdapter adapter) {
        mode = 2;
        owner = fragment;
        output = new ArrayList<>();
        this.context = context;
        dialog = adapter;
        int blueColor = PdfShareUtils.blueColor;
        input = SettingsCache.getSetting("modelo_relatorio", "1");
        extra = CompanyProfile.current();
    }

    /**
     * Mode 4. The first Context shows the progress dialog, while hostContext is kept in extra for
     * the result message or report.
     */
    public BackgroundJob(Context context, SessionProvider session, Context hostContext, SessionProvider sessionOwner) {
        mode = 4;
        extra = hostContext;
        owner = sessionOwner;
        input = "";
        this.context = context;
        output = session;
    }

    /**
     * Dispatches on mode; mode 9 has no case of its own and runs the default branch.
     */
    @Override
    public final Object doInBackground(Object[] voidS) {
        switch (mode) {
            // Returns 0 on success, the checker's status when it is nonzero, 3 for a business
            // refusal with text in output, and 4 for any exception with its message in output.
            case 0:
            {
                Context ctx = (Context) this.context;
                DatabaseHelper dbHelper = DatabaseHelper.getInstance(ctx);

                try {
                    Object statusKey = ApiClient.SUCCESS_KEY;
                    // The false flag sets this check apart from mode 4, which passes true for the
                    // same salesperson lookup.
                    ActionDialog actionDialog = PermissionUtils.checkSalesperson((String) this.input, false);
                    int status = actionDialog.status;
                    if (status != 0) {
                        this.output = (String) actionDialog.message;
                        return status;
                    }

                    // A blocked salesperson is refused before any inactive check, and both
                    // refusals return 3 with a localized message naming the salesperson.
                    if (((Salesperson) actionDialog.payload).isAutoRelease())
                    {
                        this.output = VMApp.currentApp.getString(R.string.vendedor_bloqueado,
                                    new Object[] { ((Salesperson) actionDialog.payload).getFullName() });

                        return 3;
                    }

                    if (!((Salesperson) actionDialog.payload).isActive())
                    {
                        this.output = VMApp.currentApp.getString(R.string.o_vendedor_esta_inativo_processo_cancelado,
                                    new Object[] { ((Salesperson) actionDialog.payload).getFullName() });

                        return 3;
                    }

                    Salesperson salesperson = (Salesperson) actionDialog.payload;

                    // buildProcUrl throws AssertionError when sequence is 0 or phone is empty.
                    // AssertionError is an Error and not an Exception, so the catch below names it
                    // explicitly.
                    String procUrl = BackgroundJob.buildProcUrl(salesperson.sequence, salesperson.phone);

                    JSONObject processResponse = ApiClient.fetchJsonObject(procUrl);
                    // A false OK flag ends the job with the server's message before the result
                    // list is read.
                    if (!processResponse.getBoolean(ApiClient.OK_VALUE)) {
                        this.output = processResponse.optString(ApiClient.MSG_KEY);
                        return 3;
                    }

                    JSONArray reads;
                    // A missing or non-array object key counts as an empty list, and the check
                    // below then reports the server message with code 3.
                    try {
                        reads = processResponse.getJSONArray(ApiClient.OBJECT_KEY);
                    }
                    catch (Exception e2) {
                        reads = new JSONArray();
                    }
                    if (reads.length() == 0) {
                        this.output = processResponse.optString(ApiClient.MSG_KEY);
                        return 3;
                    }

                    ArrayList<CompanyProfile> aWorks = new ArrayList<CompanyProfile>();
                    for (int i = 0; i < reads.length(); i++) {
                        final JSONObject getJSONObject = reads.getJSONObject(i);
                        // Reuses the local profile that matches the idag and idat pair, or starts
                        // a new one. loadFromJson fills the same reference after it is added, so
                        // the order of these two calls does not matter.
                        CompanyProfile u = dbHelper.getUserByAgAt(
                                                    getJSONObject.optInt("idag"),
                                                    getJSONObject.optInt("idat"));

                        if (u == null) {
                            u = new CompanyProfile();
                        }
                        aWorks.add(u);
                        u.loadFromJson(getJSONObject, false);
                    }
                    if (aWorks.size() == 0) {
                        return 0;
                    }

                    // A single work area with processStatus 0 aborts the whole login before
                    // anything is saved. The message is formatted with that profile's agentId and
                    // attachmentCount.
                    for (CompanyProfile next : aWorks) {
                        if (next.processStatus == 0) {
                            String message;
                            message = ctx.getString(R.string.a_rea_de_trabalho_d_d_n_o_est_integrada_deve_ser_publicada_pelo_app);
                            this.output = String.format(Locale.US, message, next.agentId, next.attachmentCount);

                            return 3;
                        }
                    }

                    // linkRecords sets each profile's profileId and saves it. The first profile's
                    // profileId then becomes the salesperson's groupId.
                    linkRecords(dbHelper, aWorks);
                    CompanyProfile solved = aWorks.get(0);

                    // Copies the local salespersonId from the record stored under the same teamId
                    // onto the fetched salesperson before it is saved.
                    Salesperson stored = dbHelper.getVendedor(((Salesperson) actionDialog.payload).teamId);
                    if (stored != null)
                        ((Salesperson) actionDialog.payload).salespersonId = stored.salespersonId;

                    Salesperson loggedIn = (Salesperson) actionDialog.payload;
                    // The saved salesperson is then recorded as the login origin by its
                    // salespersonId.
                    loggedIn.groupId = solved.profileId;
                    dbHelper.saveVendedor(loggedIn);
                    dbHelper.setVendedorOrigemLogin(((Salesperson) actionDialog.payload).salespersonId);

                    // The cached salesperson is reset and reloaded only after the save, so the
                    // cache reflects the new groupId.
                    Salesperson.reset();
                    Salesperson.load();

                    int blueColor = PdfShareUtils.blueColor;

                    // onPostExecute passes this salesperson on when the status is 0.
                    this.extra = ((Salesperson) actionDialog.payload);
                    return 0;
                }
                catch (Exception | AssertionError e) {
                    e.printStackTrace();
                    this.output = e.getMessage();
                    return 4;
                }
            }

            // Builds one SQL query over contas_lanc, totals the credits and debits of the rows it
            // finds, and derives the closing balance from the balance before the period.
            case 1:
            {
                HomeCaixaDiarioActivity activity = ((HomeCaixaDiarioActivity) this.owner);

                DatabaseHelper.getInstance(activity.getApplicationContext());

                List<String> filters = new ArrayList<>();

                // selectedAccounts is placed into the IN list as it stands and must already be a
                // comma-separated id list.
                filters.add("ite.idconta in (" + activity.selectedAccounts + ")");
                // The type condition is added only when a type filter is chosen.
                if (activity.typeFilter.length() > 0) {
                    filters.add("ite.tipo = '" + activity.typeFilter + "'");
                }

                // A search text replaces the date condition, so a search covers every date and
                // matches the description or the document number.
                if (activity.searchQuery.length() > 0) {

                    String xApp = SalesUtils.escapeSqlString(activity.searchQuery);

                    filters.add( "( (ite.ds_lanc like \"%" + xApp +
                                 "%\") or (ite.numero_doc like \"%" + xApp + "%\"))");
                }
                else {
                    // Without a search, only entries whose dt_lanc, converted to epoch seconds,
                    // equals the period start date converted the same way are kept.
                    filters.add("strftime('%s', ite.dt_lanc) " +" "+" = strftime('%s','" +
                                activity.periodRange.getRangeStart().format("yyyy-MM-dd") + "')\n");

                }
                // The conditions are joined with " and ", so every filter must hold.
                String xLibrary = TextUtils.join(" and ", filters);

                String contas= "";

                String sqlLiteStatement = SqlBuilder.concat(contas,"select ", " ite.idlanc, ite.ds_lanc, ite.dt_lanc, ite.numero_doc, ite.tipo, ite.vlr_lanc, ite.conciliado, ite.transferido, ite.obs, ite.idconta, ite.idcatfinan\n",
                                         "from\n"," contas_lanc ite\n");

                sqlLiteStatement = SqlBuilder.concat(sqlLiteStatement, " where \n", xLibrary, "order by strftime('%s', ite.dt_lanc), ite.idlanc\n");

                DatabaseHelper dbHelperNew = DatabaseHelper.getInstance(activity.getBaseContext());

                // The list in extra is filled in place, and onPostExecute shows this same list.
                ArrayList<Transaction2> transactions = (ArrayList<Transaction2>) this.extra;
                transactions.addAll(dbHelperNew.queryLancamentos(sqlLiteStatement));

                // These maps cache each account and category by id, so each distinct id is loaded
                // once even when many entries share it.
                HashMap<Long, Conta> get = new HashMap<>();
                HashMap<Long, Category> get2 = new HashMap<>();

                for (Transaction2 financTitulo : transactions) {
                    if (!get.containsKey(financTitulo.companyId)) {
                        get.put(financTitulo.companyId, dbHelperNew.findConta(financTitulo.companyId));
                    }
                    if (!get2.containsKey(financTitulo.categoryId)) {
                        get2.put(financTitulo.categoryId, dbHelperNew.loadFinancialCategory(financTitulo.categoryId));
                    }
                    // Bank transfers also load their settlement when clientId is positive, and the
                    // settlement's payment method when the settlement id is positive.
                    if (financTitulo.isBankTransfer()) {
                        long clientId = financTitulo.clientId;
                        if (clientId > 0L) {
                            financTitulo.settlement = dbHelperNew.findTituloBaixa(clientId);
                        }
                        if (financTitulo.getSettlement().id > 0L) {
                            financTitulo.getSettlement().chargeRef = dbHelperNew.loadPaymentMethod(financTitulo.getSettlement().chargeKey);
                        }
                    }

                    financTitulo.account = get.get(financTitulo.companyId);
                    financTitulo.category = get2.get(financTitulo.categoryId);
                    // Credits add to context and debits add to input. An entry that is neither
                    // adds 0.0 to both.
                    this.context = ((BigDecimal) this.context).add(BigDecimal.valueOf(financTitulo.isCredit() ? financTitulo.value : 0.0));
                    this.input = ((BigDecimal) this.input)
                                .add(BigDecimal.valueOf(financTitulo.isDebit() ? financTitulo.value : 0.0));
                }

                // Debits are negated so the closing balance is a plain sum. For example, credits
                // of 100 and debits of 40 with a previous balance of 500 give an input of -40 and
                // an output of 500 + 100 - 40 = 560.
                this.input = ((BigDecimal) this.input).multiply(BigDecimal.valueOf(-1L));

                SQLiteDatabase readableDatabase = dbHelperNew.getReadableDatabase();

                ArrayList<Long> longs = PdfShareUtils.parseLongList(activity.selectedAccounts);

                // The previous balance is taken up to the day before the period start, for the
                // selected accounts parsed from the same id list.
                Calendar calendar = activity.periodRange.getRangeStart().toCalendar();
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                Date time = calendar.getTime();
                BigDecimal previousBalance = BigDecimal.valueOf(LedgerUtils.getSaldoContasAte(readableDatabase, longs, new DateValue(time, 2)));
                this.dialog = previousBalance;

                // Closing balance = previous balance + credits + negated debits.
                this.output = previousBalance.add((BigDecimal) this.context).add((BigDecimal) this.input);

                return null;
            }

            // Writes the chosen attachment files for every selected order into one shared URI
            // list. onPostExecute sends that list in a single email.
            case 2:
            {
                HomeLstEnvioEmailsFragment fragment = (HomeLstEnvioEmailsFragment) this.owner;
                RowAdapter adapter = (RowAdapter) this.dialog;

                ArrayList<EmailGroup> selected;
                int sent;
                DatabaseHelper dbHelper;
                Iterator<EmailGroup> iterator;
                try {
                    selected = new ArrayList<EmailGroup>();
                    sent = 0;

                    // Keeps only the rows whose EmailGroup is marked active. Null rows are
                    // skipped.
                    for (int i = 0; i < fragment.adapter.getCount(); i++) {
                        final EmailGroup value = (EmailGroup) adapter.getItem(i);

                        if (value != null && value.active) {
                            selected.add((EmailGroup) adapter.getItem(i));
                        }
                    }

                    dbHelper = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
                    iterator = selected.iterator();
                }
                catch (Exception ex11) {
                    ex11.printStackTrace();
                    return null;
                }

                // Each order is handled on its own. A failure to load the order or write its PDF
                // skips to the next order and leaves it selected.
                while (true) {
                    EmailGroup emailGroup;
                    try {
                        if (!iterator.hasNext()) {
                            return null;
                        }
                        emailGroup = iterator.next();
                    }
                    catch (Exception ex11) {
                        ex11.printStackTrace();
                        return null;
                    }
                    // sent counts every order taken from the iterator, including skipped ones, so
                    // the progress text reads as "order N of total".
                    sent++;

                    SalesOrder order;
                    try {
                        order = dbHelper.loadOrder(emailGroup.id, null);
                        order.customer = dbHelper.getEmpresa(order.companyId);
                    }
                    catch (Exception ex8) {
                        // An order that cannot be loaded adds no files and leaves active set, so
                        // the row stays selected.
                        continue;
                    }

                    // The same list gathers attachments for all orders. onPostExecute checks its
                    // size to decide whether anything is sent.
                    ArrayList<Uri> attachments = (ArrayList<Uri>) this.output;

                    try {
                        // The PDF bytes come from the report layout chosen by the stored model,
                        // and the stream is closed in finally even when writing fails.
                        if (fragment.attachPdf) {
                            File file2 = fragment.createPedidoTempFile(order.orderNumber, Constants.PDF_EXTENSION);
                            FileOutputStream out2 = new FileOutputStream(file2);
                            try {
                                out2.write(RelatorioPdf.criarPorModelo((String) this.input).gerarBytes((Context) this.context, order, dbHelper).toByteArray());
                            }
                            finally {
                                out2.close();
                            }
                            fragment.formatPedidoTitle("", order.orderNumber, Constants.PDF_LABEL);
                            attachments.add(PdfShareUtils.getFileUri(file2));
                        }
                    }
                    catch (Exception ex9) {
                        continue;
                    }

                    // The JSON, Excel and CSV exports each go to their own temporary file. An
                    // exception in a later export leaves that order's earlier URIs in the list but
                    // keeps the order selected.
                    CompanyProfile profile = (CompanyProfile) this.extra;
                    try {
                        if (fragment.attachJson) {
                            File file2 = fragment.createPedidoTempFile(order.orderNumber, Constants.JSON_EXTENSION);
                            fragment.formatPedidoTitle(profile.name, order.orderNumber, Constants.JSON_LABEL);
                            new ReportBuilder4(order, dbHelper, file2).exportToFile();
                            attachments.add(PdfShareUtils.getFileUri(file2));
                        }

                        if (fragment.attachExcel) {
                            File file2 = fragment.createPedidoTempFile(order.orderNumber, Constants.EXCEL_EXTENSION);
                            fragment.formatPedidoTitle(profile.name, order.orderNumber, Constants.EXCEL_LABEL);
                            new SalesOrderExporter(order, dbHelper, file2).export();
                            attachments.add(PdfShareUtils.getFileUri(file2));
                        }

                        if (fragment.attachCsv) {
                            File file2 = fragment.createPedidoTempFile(order.orderNumber, Constants.CSV_EXTENSION);
                            fragment.formatPedidoTitle(profile.name, order.orderNumber, Constants.CSV_LABEL);
                            new PedidoReport(order, dbHelper, file2).writeReport();
                            attachments.add(PdfShareUtils.getFileUri(file2));
                        }

                        // Progress is published only after every chosen file for the order is
                        // written. It shows the order number, the running count and the selected
                        // total.
                        publishProgress(
                                new String[] { String.format(Locale.US,
                                                             fragment.getString(R.string.enviando_s_d_d), order.orderNumber,
                                                             Integer.valueOf(sent), Integer.valueOf(selected.size()))
                                });

                        // Clearing the flag marks the order as done. The invalidation in
                        // onPostExecute then redraws it unselected.
                        emailGroup.active = Boolean.FALSE;
                    }
                    catch (Exception ex10) {
                        // the order stays selected and the next one is processed
                    }
                }
            }

            // Builds price-table items for the checked products not yet in the table, then either
            // queues them for sync or writes them locally in one transaction.
            case 3:
                {
                    final HomeLstTabPrecosAdicionarProdActivity a = (HomeLstTabPrecosAdicionarProdActivity) this.owner;
                    this.output = DatabaseHelper.getInstance(a.getApplicationContext());
                    final DatabaseHelper instance = (DatabaseHelper) this.output;
                    final int blueColor = PdfShareUtils.blueColor;
                    final long userId = CompanyProfile.current().userId;
                    ((ProgressDialog) this.dialog).setMax(a.adapter.getCount());
                    // The dialog's max is the full row count, while n counts only the items
                    // written, so the bar can stop short of max.
                    int n = 0;
                    final ArrayList<PriceTableItem> items = (ArrayList<PriceTableItem>) this.input;
                    for (int i = 0; i < a.adapter.getCount(); ++i) {
                        final OrderSummary summary = (OrderSummary) a.adapter.getItem(i);
                        // Rows that are unchecked or already in this price table are skipped, so
                        // running the job twice does not add duplicates.
                        if (summary != null && Boolean.TRUE.equals(summary.ativo) && !instance.hasPriceTableItem(a.priceTableId, summary.id)) {
                            final PriceTableItem i2 = new PriceTableItem();
                            i2.priceTableId = a.priceTableId;
                            i2.productId = summary.id;
                            i2.changedAt = summary.id;
                            i2.userId = userId;
                            i2.price = summary.valor;
                            // Keeping the summary lets the write loop show the product name and
                            // clear its checkbox.
                            i2.values = summary;
                            items.add(i2);
                        }
                    }
                    if (!items.isEmpty()) {
                        // With hasAttachments the items are queued with "CAD" instead of written
                        // locally. This happens only if the price table is found, and their
                        // summaries stay checked.
                        if (CompanyProfile.current().hasAttachments()) {
                            final PriceTable priceTable = instance.getPriceTable(a.priceTableId);
                            if (priceTable != null) {
                                SyncJob.enqueueTabPrecoItens(priceTable, items, "CAD");
                            }
                        }
                        else {
                            // The database is kept in extra so finally can end the transaction. If
                            // a merge throws, endTransaction runs without setTransactionSuccessful
                            // and SQLite rolls back every item of this run.
                            SQLiteDatabase writableDatabase = instance.getWritableDatabase();
                            this.extra = writableDatabase;
                            writableDatabase.beginTransaction();
                            try {
                                final Iterator<PriceTableItem> iterator = items.iterator();
                                while (iterator.hasNext()) {
                                    final PriceTableItem priceTableItem = iterator.next();
                                    final OrderSummary t = priceTableItem.values;
                                    instance.mergePriceTableItem(priceTableItem);
                                    ++n;
                                    // The progress text is the processing label plus the product
                                    // name shortened by PdfShareUtils.truncate with 20.
                                    publishProgress(new String[] { VMApp.currentApp.getString(R.string.processando1) + Constants.LINE_BREAK + PdfShareUtils.truncate(20, t.nome) });
                                    t.ativo = Boolean.FALSE;
                                    ((ProgressDialog) this.dialog).setProgress(n);
                                }
                                ((SQLiteDatabase) this.extra).setTransactionSuccessful();
                            }
                            finally {
                                ((SQLiteDatabase) this.extra).endTransaction();
                            }
                        }
                    }
                    return null;
                }

            // Returns the checker's status when it is nonzero, 3 when the salesperson is blocked,
            // 4 on an exception and 0 otherwise. Messages go to input.
            case 4:
            {
                SessionProvider haw = (SessionProvider) this.output;
                try {
                    // Checks the email of the session's salesperson, with the true flag unlike
                    // mode 0.
                    ActionDialog actionDialog = PermissionUtils.checkSalesperson(haw.getSession().email, true);
                    int status = actionDialog.status;
                    if (status != 0) {
                        this.input = (String) actionDialog.message;
                        return status;
                    }

                    // A block is copied into the session and saved before the refusal message is
                    // built.
                    if (((Salesperson) actionDialog.payload).isAutoRelease()) {
                        haw.getSession().autoRelease = ((Salesperson) actionDialog.payload).autoRelease;
                        DatabaseHelper.getDefaultInstance().saveVendorBlock(haw.getSession());
                        Object[] objects = new Object[1];

                        objects[0] = haw.getSession().getFullName();
                        this.input = VMApp.currentApp.getString(R.string.vendedor_bloqueado, objects);

                        return 3;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    this.input = e.getMessage();
                    return 4;
                }

                return 0;
            }

            // Returns null on success or the caught exception. onPostExecute shows the exception's
            // message.
            case 5:
            {
                Exception error = null;
                try {
                    // readJsonFile rethrows its own errors, so a missing or unparsable file is
                    // reported with the original error. Products are saved before profiles and outside
                    // any transaction, so rows written before a failure stay written.
                    readJsonFile();
                    importProducts();
                    importProfiles();
                }
                catch (Exception ex12) {
                    error = ex12;
                }
                // The exception is returned as the result, not rethrown, so it reaches
                // onPostExecute as the result object.
                return error;
            }

            // Sends a support ticket with the payment receipts and returns true only when the
            // reply's status is "sent" or "queued".
            case 6: {
                BackgroundJob this2 = this;

                try {
                    License license = License.getInstance();
                    // An empty lockState returns false at once, so nothing is sent.
                    if (license.lockState.length() == 0) {
                        return false;
                    }

                    String typeLabel = License.getTypeLabel(license.licenseType);

                    String l = PdfShareUtils.getCurrentUsuario().email;
                    String f = Constants.MAIL_LINE_BREAK;
                    StringBuilder sb = new StringBuilder();
                    sb.append("De: ");
                    sb.append(license.extraTwo);
                    String msg = sb.toString();

                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("Assunto: ");
                    sb2.append((String) this2.input);
                    String assunto = sb2.toString();

                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("Mensagem: ");
                    sb3.append((String) this2.output);
                    String mensagem = sb3.toString();

                    StringBuilder sb4 = new StringBuilder();
                    sb4.append("Tipo Licença: ");
                    sb4.append(typeLabel);
                    String tipoLicenca = sb4.toString();

                    StringBuilder sb5 = new StringBuilder();
                    sb5.append("Email: ");
                    sb5.append(license.extra);
                    String email = sb5.toString();

                    StringBuilder sb6 = new StringBuilder();
                    sb6.append(license.lockLabel);
                    sb6.append("-");
                    sb6.append(license.createdAt);
                    String codigoLicenca = sb6.toString();

                    StringBuilder sb7 = new StringBuilder();
                    sb7.append("Cód. Licença: ");
                    sb7.append(codigoLicenca);
                    String s9 = sb7.toString();

                    StringBuilder sb8 = new StringBuilder();
                    sb8.append(f);
                    sb8.append("CONTATO DE SUPORTE");
                    String mensagemFormatada = sb8.toString();
                    // The body has a heading line, then the sender, subject and message lines,
                    // then the licence type, email and licence code (lockLabel, a hyphen and
                    // createdAt), each separated by Constants.MAIL_LINE_BREAK.
                    String headerRemaining = mensagemFormatada + (f + f + msg + f + assunto + f + mensagem + f) + (f + f + tipoLicenca + f
                                + email + f + s9);

                    // Device information from Helpdesk is appended after the licence lines.
                    String btroBio = headerRemaining + Helpdesk.buildDeviceInfo((Context) this2.context);

                    ArrayList<FileInfo> list = new ArrayList<>();

                    // The FileInfo list keeps the order of the chosen URIs.
                    Iterator<Uri> iterator = ((List<Uri>) this2.extra).iterator();
                    while (iterator.hasNext()) {
                        Uri uri = iterator.next();
                        FileInfo fileInfo = new FileInfo();
                        // JPG files are decoded scaled to at most 640 by 640 and saved as a JPEG
                        // at quality 75 into a temporary file in the activity's cache. Any other
                        // file is sent from its own path as a PDF.
                        if (uri.getPath().toLowerCase().endsWith(Constants.JPG_EXTENSION)) {
                            Bitmap bitmap = AppHelpers.decodeScaledFile(640, 640, uri.getPath());
                            File tempFile = File.createTempFile("comprovante", Constants.JPG_EXTENSION, ((EnviarPagamentoActivity) this2.owner).getCacheDir());
                            AppHelpers.saveBitmapAsJpeg(bitmap, tempFile, 75);

                            fileInfo.name = tempFile.getName();
                            fileInfo.path = tempFile.getAbsolutePath();
                            fileInfo.mimeType = "image/jpg";
                        }
                        else {
                            fileInfo.name = new File(uri.getPath()).getName();
                            fileInfo.path = uri.getPath();
                            fileInfo.mimeType = "application/pdf";
                        }
                        list.add(fileInfo);
                    }

                    JSONObject i9 = android.support.v4.media.session.SharedHelpers.M(
                                                            l,
                                                            "ticket@helpdesk.example",
                                                            "suporte@helpdesk.example",
                                                            "TICKET COMPROVANTE DE PAGAMENTO",
                                                            btroBio.replace(Constants.LINE_BREAK, Constants.MAIL_LINE_BREAK),
                                                            list);

                    // Any exception, including a missing status key, is logged and turns into
                    // false.
                    return i9.get("status").equals("sent") || i9.get("status").equals("queued");

                } catch (Exception ex9) {
                    Log.d("error", ex9.toString());
                    return false;
                }
            }

            // Asks the platform Geocoder for at most 5 matches for the query and adds them to the
            // adapter created in onPreExecute.
            case 7: {
                Geocoder geocoder = new Geocoder((Context) this.context);

                try {
                    // The result list is stored in owner, and its size is returned.
                    List<Address> fromLocationName = geocoder.getFromLocationName((String) this.input, 5);
                    this.owner = fromLocationName;

                    for (Address address : fromLocationName) {
                        ((AddressAdapter) this.extra).add(address);
                    }

                    // On an exception the result is 0, and onPostExecute still attaches the
                    // adapter.
                    return ((List) this.owner).size();
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            }

            // Returns 1 with no network, 0 on success, 3 when the server refuses with a message in
            // extra, and 4 for a null reply, an unrecognized flag or an exception.
            case 8: {

                boolean isConnected = AppUtils.isNetworkConnected();

                // The network is checked before any file or request work, so code 1 means nothing
                // was attempted.
                if (!isConnected) {
                    return 1;
                }

                try {
                    // The local file is deleted before registering, if it exists.
                    ApiRequestFactory.init();
                    File localFile = ApiRequestFactory.getLocalFile();
                    if (localFile.exists()) {
                        ApiRequestFactory.deleteFile(localFile);

                        int blueColor = PdfShareUtils.blueColor;
                    }

                    Object statusKey = ApiClient.SUCCESS_KEY;
                    JSONObject jsonObject = ApiClient.registerUser((String) this.input, (String) this.output);

                    // A null reply and a success flag matching neither FLAG_ON nor FLAG_OFF both
                    // fall through to 4.
                    if (jsonObject == null) {
                        return 4;
                    } else if (SalesUtils.getStringOrEmpty(jsonObject, ApiClient.SUCCESS_KEY).equals(ApiClient.FLAG_ON)) {
                        SalesUtils.updateLicense(jsonObject);
                        ApiRequestFactory.putSetting("time_stamp_install", jsonObject.optString("time_stamp_install"));
                        return 0;
                    } else if (SalesUtils.getStringOrEmpty(jsonObject, ApiClient.SUCCESS_KEY).equals(ApiClient.FLAG_OFF)) {
                        this.extra = jsonObject.optString(ApiClient.ERROR_MSG_KEY, "");
                        return 3;
                    }
                } catch (Exception e) {
                    return 4;
                }
                // Reached when the success flag matches neither FLAG_ON nor FLAG_OFF.
                return 4;
            }

            // Runs only for mode 9. Writes one spreadsheet for each selected key into the shared
            // directory and returns the files written.
            default: {
                List selected = (List) this.output;
                ArrayList<File> files = new ArrayList<>();
                ExportarExcelActivity activity = (ExportarExcelActivity) this.owner;

                // An exception stops the remaining exports but keeps the files already listed. For
                // example, a non-numeric period fails at the first parseInt and returns only the
                // sheets written before it.
                try {
                    DatabaseHelper dbHelper = DatabaseHelper.getInstance((Activity) this.context);
                    int blueColor = PdfShareUtils.blueColor;
                    this.extra = CompanyProfile.current();
                    File dir = PdfShareUtils.getSharedDir();

                    // Each selected key runs one writer configured by its TableSpec number, target
                    // file and sheet name, and open() writes it. The clients and products sheets
                    // also take the status filter.
                    if (selected.contains("empresas")) {
                        CursorSheetWriter writer = new TableSpec(0);
                        writer.options = (CompanyProfile) this.extra;
                        writer.database = dbHelper;
                        writer.file = new File(dir, VMApp.currentApp.getString(R.string.clientes_xls));
                        writer.sheetName = VMApp.currentApp.getString(R.string.clientes);
                        writer.yesFlag = activity.statusFilter;
                        writer.open();
                        files.add(writer.file);
                    }
                    if (selected.contains("produtos")) {
                        // The collected ids are joined into a filter string. Products use
                        // pendingItems, while the price-table sheet uses pendingBrands.
                        String ids = SalesUtils.joinNumericIds(activity.pendingItems);
                        ProdutoExportSource source = new ProdutoExportSource(0);
                        source.marcaFilter = ids;
                        source.options = (CompanyProfile) this.extra;
                        source.database = dbHelper;
                        source.file = new File(dir, VMApp.currentApp.getString(R.string.produtos_xls));
                        source.sheetName = VMApp.currentApp.getString(R.string.produtos_e_servicos);
                        source.yesFlag = activity.statusFilter;
                        source.open();
                        files.add(source.file);
                    }
                    if (selected.contains("tabprecos")) {
                        String ids = SalesUtils.joinNumericIds(activity.pendingBrands);
                        ProdutoExportSource source = new ProdutoExportSource(1);
                        source.marcaFilter = ids;
                        source.options = (CompanyProfile) this.extra;
                        source.database = dbHelper;
                        source.file = new File(dir, VMApp.currentApp.getString(R.string.tabela_de_precos_xls));
                        source.sheetName = VMApp.currentApp.getString(R.string.tabelas_de_precos);
                        source.open();
                        files.add(source.file);
                    }

                    String period = (String) this.input;
                    if (selected.contains("pedidos")) {
                        CursorSheetWriter writer = new TableSpec(4);
                        writer.options = (CompanyProfile) this.extra;
                        writer.database = dbHelper;
                        // Orders, order items, instalments and settlements take the parsed period
                        // in rowIndex. The other sheets ignore it.
                        writer.rowIndex = Integer.parseInt(period);
                        writer.file = new File(dir, VMApp.currentApp.getString(R.string.vendas_xls));
                        writer.sheetName = VMApp.currentApp.getString(R.string.vendas);
                        writer.open();
                        files.add(writer.file);
                    }
                    if (selected.contains("pedidos_itens")) {
                        CursorSheetWriter writer = new TableSpec(5);
                        writer.options = (CompanyProfile) this.extra;
                        writer.database = dbHelper;
                        writer.rowIndex = Integer.parseInt(period);
                        writer.file = new File(dir, VMApp.currentApp.getString(R.string.vendasitens_xls));
                        writer.sheetName = VMApp.currentApp.getString(R.string.itens_das_vendas);
                        writer.open();
                        files.add(writer.file);
                    }
                    if (selected.contains("titulos")) {
                        CursorSheetWriter writer = new TableSpec(7);
                        writer.options = (CompanyProfile) this.extra;
                        writer.database = dbHelper;
                        writer.rowIndex = Integer.parseInt(period);
                        writer.file = new File(dir, VMApp.currentApp.getString(R.string.titulos_xls));
                        writer.sheetName = VMApp.currentApp.getString(R.string.parcelas);
                        writer.open();
                        files.add(writer.file);
                    }
                    if (selected.contains("titulos_baixas")) {
                        CursorSheetWriter writer = new TableSpec(6);
                        writer.options = (CompanyProfile) this.extra;
                        writer.database = dbHelper;
                        writer.rowIndex = Integer.parseInt(period);
                        writer.file = new File(dir, VMApp.currentApp.getString(R.string.titulosbaixas_xls));
                        writer.sheetName = VMApp.currentApp.getString(R.string.titulos_baixas);
                        writer.open();
                        files.add(writer.file);
                    }
                    if (selected.contains("formas_cobrancas")) {
                        CursorSheetWriter writer = new TableSpec(2);
                        writer.options = (CompanyProfile) this.extra;
                        writer.database = dbHelper;
                        writer.file = new File(dir, VMApp.currentApp.getString(R.string.formascobranca_xls));
                        writer.sheetName = VMApp.currentApp.getString(R.string.formas_de_cobranca);
                        writer.open();
                        files.add(writer.file);
                    }
                    if (selected.contains("cond_pagtos")) {
                        CursorSheetWriter writer = new TableSpec(1);
                        writer.options = (CompanyProfile) this.extra;
                        writer.database = dbHelper;
                        writer.file = new File(dir, VMApp.currentApp.getString(R.string.condicoes_de_pagamento_xls));
                        writer.sheetName = VMApp.currentApp.getString(R.string.condicoes_de_pagamentos);
                        writer.open();
                        files.add(writer.file);
                    }
                    if (selected.contains("marcas")) {
                        CursorSheetWriter writer = new TableSpec(3);
                        writer.options = (CompanyProfile) this.extra;
                        writer.database = dbHelper;
                        writer.file = new File(dir, VMApp.currentApp.getString(R.string.marcas_xls));
                        writer.sheetName = VMApp.currentApp.getString(R.string.marcas);
                        writer.open();
                        files.add(writer.file);
                    }
                    // The images export is the one entry that adds the Dispatcher's payload as its
                    // file.
                    if (selected.contains("imagens")) {
                        Dispatcher images = new Dispatcher(dir, 28);
                        images.exportImagesZip();
                        files.add((File) images.payload);
                    }
                    // The list may be empty when no key matched. onPostExecute then shows a
                    // failure message.
                    return files;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                return files;
            }
        }
    }

    /**
     * Each case casts the result to the type that mode's doInBackground returns. Mode 9 is handled
     * by the default branch.
     */
    @Override
    public final void onPostExecute(Object object) {
        switch (mode) {
            // Status 0 hands the salesperson from extra on through the holder. Any other status
            // shows the message kept in output.
            case 0: {

                int intValue = ((Integer) object).intValue();

                // The dialog is dismissed only while it is showing.
                if (((ProgressDialog) this.dialog).isShowing()) ((ProgressDialog) this.dialog).dismiss();

                com.bumptech.glide.ScreenHolder holder = (com.bumptech.glide.ScreenHolder) this.owner;
                if (intValue == 0) {
                    ((ValueCallback) holder.d).onValue((Salesperson) this.extra);
                }
                else {
                    PdfShareUtils.showMessage((Context) this.context, (String) this.output);
                }
                return;
            }

            // Fills the ledger list and the totals. Exceptions are swallowed, and the list is
            // invalidated again outside the try.
            case 1: {
                HomeCaixaDiarioActivity hv = (HomeCaixaDiarioActivity) this.owner;

                try {
                    hv.adapter.clear();

                    View linear = hv.emptyView;
                    ArrayList transactions = ((ArrayList) this.extra);

                    // The empty view is hidden (8, GONE) when there are entries and shown (0,
                    // VISIBLE) when there are none.
                    linear.setVisibility(transactions.size() != 0 ? 8 : 0);

                    hv.adapter.addAll(transactions);

                    hv.itemCountText.setText(String.valueOf(transactions.size()));
                    // The previous balance, expenses and closing balance get negative styling.
                    // Income is shown without it, and only the closing balance uses currency
                    // format.
                    hv.previousBalanceText.setText(PdfShareUtils.formatDecimal(((BigDecimal) this.dialog).doubleValue()));
                    FlexTotals.setNegativeRedBold(hv.previousBalanceText, ((BigDecimal) this.dialog).doubleValue());

                    hv.incomeText.setText(PdfShareUtils.formatDecimal(((BigDecimal) this.context).doubleValue()));

                    hv.expenseText.setText(PdfShareUtils.formatDecimal(((BigDecimal) this.input).doubleValue()));
                    FlexTotals.setNegativeRedBold(hv.expenseText, ((BigDecimal) this.input).doubleValue());
                    hv.balanceText.setText(PdfShareUtils.formatCurrency(((BigDecimal) this.output).doubleValue()));

                    FlexTotals.setNegativeRedBold(hv.balanceText, ((BigDecimal) this.output).doubleValue());
                    hv.adapter.notifyDataSetInvalidated();
                }
                catch (Exception e) {
                    e.toString();
                    int blueColor = PdfShareUtils.blueColor;
                }
                // Runs whether or not the block above threw, so the list is redrawn either way.
                hv.adapter.notifyDataSetInvalidated();

                super.onPostExecute(object);

                return;
            }

            // Hides the progress, redraws the list so sent orders show unselected, then offers one
            // multi-attachment email.
            case 2: {

                int defaultFlags = HomeLstEnvioEmailsFragment.defaultFlags;

                HomeLstEnvioEmailsFragment fragment = (HomeLstEnvioEmailsFragment) this.owner;
                fragment.hideProgress();

                BaseAdapter adapter = fragment.adapter;
                if (adapter != null) adapter.notifyDataSetInvalidated();

                ArrayList arraylist = (ArrayList) this.output;
                // With no attachment (every order skipped or no format chosen) no email is
                // offered.
                if (arraylist == null || arraylist.size() == 0) return;

                Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
                intent.setType("*/*");

                // The email goes to the alternate and represented addresses. The text names the
                // user from the profile kept in extra.
                String[] email2 = new String[] { fragment.alternateEmail, fragment.representedEmail };
                intent.putExtra("android.intent.extra.EMAIL", email2);
                intent.putExtra("android.intent.extra.SUBJECT", fragment.getString(R.string.segue_lista_de_arquivos));
                intent.putExtra("android.intent.extra.TEXT", String.format(fragment.getString(R.string.vededor_s), new Object[] { ((CompanyProfile) this.extra).userName }));
                intent.putParcelableArrayListExtra("android.intent.extra.STREAM", arraylist);
                fragment.startActivity(Intent.createChooser(intent, fragment.getString(R.string.enviar)));

                return;
            }

            // Runs only when a Context was given. The follow-up ProductEditTask is posted only
            // when the activity still has its adapter.
            case 3: {
                if ((Context) this.context != null) {
                    ((ProgressDialog) this.dialog).dismiss();
                    if (((HomeLstTabPrecosAdicionarProdActivity) this.owner).adapter != null) {
                        PdfShareUtils.postRunnable(new ProductEditTask(this, 18));
                    }
                }

                return;
            }

            // Uses the host Context kept in extra: status 0 opens the report for the session
            // owner, and any other status shows the message from input.
            case 4: {
                if (((ProgressDialog) this.dialog).isShowing()) ((ProgressDialog) this.dialog).dismiss();

                Context context = (Context) this.extra;
                if (((Integer) object).intValue() == 0) {
                    FinanView55Online.openReport(context, (SessionProvider) this.owner);
                }
                else {
                    PdfShareUtils.showMessage(context, (String) this.input);
                }

                return;
            }

            // A null exception means success. Otherwise the error message follows the failure text
            // on a new line.
            case 5: {
                Exception ex = (Exception) object;

                super.onPostExecute(ex);

                ((ProgressDialog) this.dialog).dismiss();

                // ex is null only when the file read and both imports all finished.
                if (ex == null) {
                    PdfShareUtils.showMessage((Activity) this.owner, VMApp.currentApp.getString(R.string.processo_finalizado_com_sucesso));
                }
                else {
                    PdfShareUtils.showMessage((Activity) this.owner, VMApp.currentApp.getString(R.string.erro_ao_atualizar_os_dados) + Constants.LINE_BREAK + ex.getMessage());
                }

                return;
            }

            // Does nothing when no Context was given.
            case 6: {
                Boolean aBoolean = (Boolean) object;
                Context context = (Context) this.context;

                if (context != null) {
                    if (((ProgressDialog) this.dialog).isShowing()) {
                        ((ProgressDialog) this.dialog).dismiss();
                    }
                    EnviarPagamentoActivity pagamentoActivity = (EnviarPagamentoActivity) this.owner;
                    // On success the OK button becomes a close button and Cancel is hidden (8 is
                    // GONE).
                    if (aBoolean.booleanValue()) {
                        pagamentoActivity.okButton.setText(VMApp.currentApp.getString(R.string.fechar));
                        pagamentoActivity.okButton.setOnClickListener(new PaymentClickListener(pagamentoActivity, 2));
                        pagamentoActivity.cancelButton.setVisibility(View.GONE);

                        PdfShareUtils.showAlert(pagamentoActivity, "Comprovante enviado", "O comprovante foi enviado com sucesso; aguarde o contato via e-mail.");
                    } else {
                        PdfShareUtils.showMessage((Activity) context, pagamentoActivity.getString(R.string.erro_ao_enviar_o_ticket));
                    }
                }
                return;
            }

            // Swaps the progress View for the result list and attaches the adapter filled in
            // doInBackground.
            case 7: {
                ((View) this.dialog).setVisibility(View.GONE);
                ListView listView = (ListView) this.output;
                listView.setVisibility(View.VISIBLE);
                listView.setAdapter((AddressAdapter) this.extra);

                return;
            }

            // Codes 0, 1, 3 and 4 come from doInBackground. Code 2 shows the message about the
            // activation service.
            case 8: {
                Integer num = (Integer) object;

                super.onPostExecute(num);
                if (((Context) this.context) != null) {
                    if (((ProgressDialog) this.dialog).isShowing()) ((ProgressDialog) this.dialog).dismiss();
                }

                RegisterActivity activity = (RegisterActivity) this.owner;
                // The switch unboxes the Integer result. Code 0 opens the account screen and
                // finishes the registration screen.
                switch (num) {
                    case 0: {
                        activity.startActivity(new Intent(activity.getApplicationContext(), MyAccountActivity.class));
                        activity.finish();
                        return;
                    }
                    case 3: {
                        PdfShareUtils.showMessage(activity,
                                    VMApp.currentApp.getString(R.string.nao_foi_possivel_finalizar_o_processo)
                                                + Constants.LINE_BREAK + (String) this.extra);

                        return;
                    }
                    case 1: {
                        PdfShareUtils.showMessage(activity, activity.getString(
                                    R.string.problemas_na_conexao_de_internet));

                        return;
                    }

                    case 2: {
                        PdfShareUtils.showMessage(activity, VMApp.currentApp.getString(
                                    R.string.erro_ao_acessar_o_servico_de_ativacao_se_estiver_numa_rede_corporativa_verifique_que_a_mesma_nao_esteja_bloquando_o_acesso_do_app_como_alternativa_voce_pode_tentar_utilizando_a_rede_movel_do_aparelho));

                        return;
                    }

                    case 4: {
                        PdfShareUtils.showMessage(activity, VMApp.currentApp.getString(
                                    R.string.nao_foi_possivel_realizar_o_cadastro));
                        return;
                    }

                }
                return;
            }

            // Shares the exported files when there are any. Otherwise it shows a failure message.
            default: {

                    List arquivos = (List) object;

                    Activity activity = (Activity) this.context;
                    if (activity != null) {

                        ((ProgressDialog) this.dialog).dismiss();

                        // Each file is added to the share intent as a URI, with the generic
                        // octet-stream type.
                        if (arquivos.size() > 0) {

                            ExportarExcelActivity exportarExcelActivity = (ExportarExcelActivity) this.owner;

                            String string = VMApp.currentApp.getString(R.string
                                        .exportacao_para_excel);
                            com.bumptech.glide.ScreenHolder shareBuilder = new com.bumptech.glide.ScreenHolder(exportarExcelActivity);
                            ((Intent) shareBuilder.d).setType("application/octet-stream");
                            shareBuilder.u(string);
                            shareBuilder.v("");

                            Iterator it = arquivos.iterator();
                            while (it.hasNext()) {
                                shareBuilder.i(PdfShareUtils.getFileUri((File) it.next()));
                            }
                            exportarExcelActivity.startActivity(shareBuilder.l());
                        }
                        else {
                            PdfShareUtils.showMessage(activity, VMApp.currentApp.getString(R.string.nao_foi_possivel_finalizar_a_operacao));
                        }
                    }
                    break;
                }
        }
    }

    /**
     * Modes 0, 4 and 8 show the same non-cancelable "please wait" dialog. Mode 1 runs only the
     * super call through the default branch.
     */
    @Override
    public void onPreExecute() {
        switch (mode) {
            // The dialog also ignores touches outside it, so the user cannot dismiss it before the
            // result arrives.
            case 0: {
                super.onPreExecute();

                Context context = (Context) this.context;
                ProgressDialog _dialog = new ProgressDialog(context);
                this.dialog = _dialog;

                _dialog.setCanceledOnTouchOutside(false);
                ((ProgressDialog) this.dialog).setCancelable(false);
                ((ProgressDialog) this.dialog).setMessage(context.getString(R.string.favor_aguarde));
                ((ProgressDialog) this.dialog).show();
                return;
            }

            // Mode 2 uses the fragment's own progress display. The fragment's dialog is the one
            // onProgressUpdate writes to.
            case 2: {
                HomeLstEnvioEmailsFragment.showProgress((HomeLstEnvioEmailsFragment) this.owner);
                return;
            }

            case 3: {
                ProgressDialog dialog = new ProgressDialog((Context) this.context);

                this.dialog = dialog;
                // Style 1 is ProgressDialog.STYLE_HORIZONTAL, so the setMax and setProgress calls
                // in doInBackground show as a bar.
                dialog.setProgressStyle(1);

                ((ProgressDialog) this.dialog).setMessage(((HomeLstTabPrecosAdicionarProdActivity) this.owner).getString(R.string.favor_aguarde));
                ((ProgressDialog) this.dialog).setCancelable(false);
                ((ProgressDialog) this.dialog).show();
                return;
            }

            case 4: {
                super.onPreExecute();

                Context context = (Context) this.context;
                ProgressDialog _dialog = new ProgressDialog(context);
                this.dialog = _dialog;

                _dialog.setCanceledOnTouchOutside(false);
                ((ProgressDialog) this.dialog).setCancelable(false);
                ((ProgressDialog) this.dialog).setMessage(context.getString(R.string.favor_aguarde));
                ((ProgressDialog) this.dialog).show();
                return;

            }
            // ProgressDialog.show creates and shows the dialog in one call, with an empty title.
            case 5: {
                super.onPreExecute();
                Context context = (Activity) this.context;
                this.dialog = ProgressDialog.show(context, "", context.getString(R.string.favor_aguarde));
                return;
            }

            // Unlike the other dialogs this one stays cancelable.
            case 6: {
                ProgressDialog dialog = new ProgressDialog((Context) this.context);
                this.dialog = dialog;
                dialog.setMessage(((EnviarPagamentoActivity) this.owner).getString(R.string.favor_aguarde));
                ((ProgressDialog) this.dialog).show();
                return;
            }

            // Shows the progress View and hides the result list while the search runs.
            case 7: {
                ((View) this.dialog).setVisibility(View.VISIBLE);
                ((ListView) this.output).setVisibility(View.INVISIBLE);

                Context context = (Context) this.context;
                AddressAdapter addressAdapter = new AddressAdapter(context, R.layout.address_search_addressresults);
                addressAdapter.context = context;
                addressAdapter.layoutId = R.layout.address_search_addressresults;
                // The adapter has to exist before doInBackground runs, because doInBackground adds
                // the found addresses to it.
                this.extra = addressAdapter;
                return;

            }
            case 8: {
                super.onPreExecute();

                Context context = (Context) this.context;
                ProgressDialog _dialog = new ProgressDialog(context);
                this.dialog = _dialog;

                _dialog.setCanceledOnTouchOutside(false);
                ((ProgressDialog) this.dialog).setCancelable(false);
                ((ProgressDialog) this.dialog).setMessage(context.getString(R.string.favor_aguarde));
                ((ProgressDialog) this.dialog).show();
                return;
            }
            case 9: {
                ProgressDialog dialog = new ProgressDialog((Activity) this.context);
                this.dialog = dialog;
                dialog.setMessage(((ExportarExcelActivity) this.owner).getString(R.string.favor_aguarde));
                ((ProgressDialog) this.dialog).setCancelable(false);
                ((ProgressDialog) this.dialog).show();
                return;
            }

            // Mode 1 reaches this branch.
            default: {
                super.onPreExecute();
            }
        }
    }

    /**
     * Mode 2 writes to the fragment's dialog and modes 3 and 9 to the task's own dialog. Each
     * expects a String array and uses its first element.
     */
    @Override
    public void onProgressUpdate(Object[] object) {
        switch (mode) {
            case 2: {
                String message = ((String[]) object)[0];
                HomeLstEnvioEmailsFragment fragment = (HomeLstEnvioEmailsFragment) this.owner;
                // Messages that arrive while the fragment's dialog is missing or hidden are
                // dropped.
                if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                    fragment.progressDialog.setMessage(message);
                }
                break;
            }
            case 3: {
                ((ProgressDialog) this.dialog).setMessage(((String[]) object)[0]);

                return;
            }

            case 9: {
                ((ProgressDialog) this.dialog).setMessage(((String[]) object)[0]);

                return;
            }

            default: {
                super.onProgressUpdate(object);
            }
        }
    }

    /**
     * Maps the whole import file read-only, decodes it with the platform default charset, parses
     * it as a single JSON object and stores that object in extra.
     */
    public void readJsonFile() {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream((File) this.input);

            FileChannel channel = inputStream.getChannel();
            // The mapped region covers the file's full current size, from offset 0.
            MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_ONLY, 0L, channel.size());
            JSONObject dataArr = new JSONObject(Charset.defaultCharset().decode(map).toString());

            this.extra = dataArr;
        }
        catch (Exception e) {
            e.printStackTrace();
            // The cause is wrapped in a RuntimeException, whose message is the cause's toString,
            // so the message shown starts with the original exception's class name.
            throw new RuntimeException(e);
        }
        finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (Exception e) {
                    // closing errors are ignored
                }
            }
        }
    }

    /**
     * Creates or updates one company for each active entry in listPerfil, matched on the digits of
     * Cpf_cnpj. It needs readJsonFile to have filled extra first.
     */
    public void importProfiles() throws JSONException {
                JSONArray x;

                DatabaseHelper dbHelper = DatabaseHelper.getDefaultInstance();

                JSONObject i9 = (JSONObject) this.extra;
                // A file without listPerfil imports no companies and is not an error.
                if (!i9.has("listPerfil")) {
                    return;
                }

                x = i9.getJSONArray("listPerfil");
                x.length();
                for (int i5 = 0; i5 < x.length(); i5++) {
                    JSONObject jSONObject = x.getJSONObject(i5);
                    // An entry without an ativo field counts as active.
                    if (jSONObject.optBoolean("ativo", true)) {

                        String cpfCnpjRaw = SalesUtils.getStringOrEmpty(jSONObject, "Cpf_cnpj");

                        int i6 = PdfShareUtils.blueColor;
                        String cpfCnpjDigitsOnly = cpfCnpjRaw.replaceAll("[^0-9]", "");

                        // Looks the company up by the digits alone, so differently punctuated
                        // forms of the same number find the same record.
                        Company company = dbHelper.findEmpresaByReferencia(cpfCnpjDigitsOnly);

                        if (company == null) {
                            company = new Company();
                            company.sidEmpresa = cpfCnpjDigitsOnly;
                        }

                        // A value with 14 digits is typed CNPJ, and any other nonempty length,
                        // such as 11, is typed CPF. An empty value leaves docType unchanged.
                        if (!TextUtils.isEmpty(cpfCnpjDigitsOnly)) {
                            int length = PdfShareUtils.keepDigits(cpfCnpjDigitsOnly).length();

                            company.docType = (length == 14 ? "CNPJ" : "CPF");
                        }

                        company.name = SalesUtils.getStringOrEmpty(jSONObject, "Nome");
                        // The stored cnpjCpf keeps the raw text with its punctuation, while
                        // sidEmpresa and the lookup use only the digits.
                        company.cnpjCpf = SalesUtils.getStringOrEmpty(jSONObject, "Cpf_cnpj");
                        company.phone = SalesUtils.getStringOrEmpty(jSONObject, "Fone");
                        company.zipCode = SalesUtils.getStringOrEmpty(jSONObject, "Cep");
                        company.address = SalesUtils.getStringOrEmpty(jSONObject, "Endereco");
                        company.neighborhood = SalesUtils.getStringOrEmpty(jSONObject, "Endereco_bairro");
                        company.addressNumber = SalesUtils.getStringOrEmpty(jSONObject, "Endereco_numero");
                        company.complement = SalesUtils.getStringOrEmpty(jSONObject, "complemento");
                        company.cityName = SalesUtils.getStringOrEmpty(jSONObject, "Cidade");
                        company.stateCode = SalesUtils.getStringOrEmpty(jSONObject, "Estado");
                        company.email = SalesUtils.getStringOrEmpty(jSONObject, "Email");

                        dbHelper.saveEmpresa(company);
                    }
                }
    }

    /**
     * For each active entry in listProdutoServico it saves the product and records a stock
     * movement for its initial quantity. It needs readJsonFile to have filled extra first.
     */
    public void importProducts() throws JSONException {
                DatabaseHelper dbHelper;

                JSONObject i9;
                JSONArray y;
                Product product;
                Product2 stockMovement;
                double quantity;
                // The userId comes from the profile captured in the constructor.
                final long userId = ((CompanyProfile) this.output).userId;
                dbHelper = DatabaseHelper.getInstance((Activity) this.context);

                i9 = (JSONObject) this.extra;
                if (!i9.has("listProdutoServico")) {
                    return;
                }

                y = i9.getJSONArray("listProdutoServico");

                for (int i = 0; i < y.length(); i++) {
                    JSONObject jSONObject = y.getJSONObject(i);
                    int direction = 1;
                    // An entry without an ativo field counts as active.
                    if (jSONObject.optBoolean("ativo", true)) {

                        final String barcode = SalesUtils.getStringOrEmpty(jSONObject, "codigo_barras");
                        // Products are matched on the user and the barcode text, so an entry with
                        // the same barcode updates the existing product instead of adding a second
                        // one.
                        product = dbHelper.findProdutoByReferencia(userId, barcode);

                        if (product == null) {
                            product = new Product();
                            product.localId = userId;
                            product.reference = barcode;
                        }

                        product.description = SalesUtils.getStringOrEmpty(jSONObject, "descricao");
                        product.supplierReference = SalesUtils.getStringOrEmpty(jSONObject, "fabricante");
                        product.technicalData = SalesUtils.getStringOrEmpty(jSONObject, "observacao");
                        product.realStock = SalesUtils.getLocalizedDouble(jSONObject, "quantidade_inicial_estoque", Locale.getDefault());

                        product.salePrice = jSONObject.optDouble("preco_venda", 0.0);
                        product.costPrice = jSONObject.optDouble("preco_custo", 0.0);

                        product.productType = SalesUtils.getStringOrEmpty(jSONObject, "tipo");

                        // An existing product first gets a reversal movement named "IEI" for its
                        // current stock, read before the save. The sign is the opposite of the
                        // stock's, so a stock of 12 gives costValue 12 with unitType -1, and a
                        // stock of -3 gives costValue 3 with unitType 1.
                        if (product.productId > 0L) {
                            final double stock = dbHelper.getStockQuantity(product.productId);

                            // ELIMINAR MOVIMENTOS DE ESTOQUE COMETIDOS PELO PRODUTO ANTERIOR
                            stockMovement = new Product2();
                            stockMovement.minimumStock = userId;
                            stockMovement.costValue = Math.abs(stock);
                            stockMovement.unitType = ((stock >= 0.0) ? 0xFFFFFFFF : 1);
                            stockMovement.name = "IEI";
                            stockMovement.stockQuantity = product.productId;
                            stockMovement.salePrice = stock;
                            stockMovement.barcode = VMApp.currentApp.getString(R.string.estorno_importacao_de_produto);

                            dbHelper.insertStockMovement(stockMovement);
                        }

                        // The entry movement is built after this save, and its stockQuantity is
                        // read from product.productId.
                        dbHelper.saveProduto(product, Boolean.FALSE);

                        stockMovement = new Product2();
                        stockMovement.minimumStock = userId;

                        quantity = product.realStock;
                        // Written as !(quantity >= 0.0), so a negative or NaN quantity gets
                        // direction -1. For example, -3 gives costValue 3, unitType -1 and the
                        // exit label, while 5 gives costValue 5, unitType 1 and the entry label.
                        if (!(quantity >= 0.0)) {
                            direction = 0xFFFFFFFF;
                        }

                        stockMovement.unitType = direction;
                        stockMovement.costValue = Math.abs(quantity);

                        stockMovement.name = "III";
                        stockMovement.stockQuantity = product.productId;
                        stockMovement.salePrice = 0.0;
                        if (stockMovement.unitType >= 0) {
                            stockMovement.barcode = VMApp.currentApp.getString(R.string.entrada_importacao_de_produto);
                        }
                        else {
                            stockMovement.barcode = VMApp.currentApp.getString(R.string.saida_importacao_de_produto);
                        }

                        dbHelper.insertStockMovement(stockMovement);
                    }
                }
    }

    /**
     * Throws AssertionError for an id of 0 or an empty token. A null token throws
     * NullPointerException at equals.
     */
    public static String buildProcUrl(int idVendedor, String token) {
        if (idVendedor == 0) {
            throw new AssertionError((Object)"idag nao pode ser zero");
        }
        if (token.equals("")) {
            throw new AssertionError((Object)"token nao pode ser vazio");
        }
        // Uri.Builder keeps the path and the query apart, so the result is the base path with
        // ats/proc/all followed by the token and idag query parameters, whatever the call order.
        Uri.Builder builder = ApiClient.apiBaseBuilder().appendPath("ats");
        Salesperson current = Salesperson.currentSalesperson;
        return builder
                    .appendQueryParameter("token", token)
                    .appendQueryParameter("idag",
                                          String.valueOf(idVendedor))
                    .appendPath("proc")
                    .appendPath("all").build().toString();
    }

    /**
     * For each profile it makes sure a Company2 row exists for its agentId, links the profile to
     * it, keeps any stored userId and saves the profile twice.
     */
    public static void linkRecords(DatabaseHelper dataBaseHelper, final ArrayList list) {
        for (final CompanyProfile u : (ArrayList<CompanyProfile>) list) {
            // A Company2 is created only when none exists for the agentId, so repeated logins
            // reuse the same row.
            if (dataBaseHelper.findPerfilByAgencia(u.agentId) == null) {
                final Company2 value = new Company2();
                value.agentId = u.agentId;
                dataBaseHelper.saveProfile(value);
            }

            // The lookup is repeated after the save to get the row's id. A profile whose row still
            // cannot be found is skipped and not saved.
            final Company2 perfilByAgencia = dataBaseHelper.findPerfilByAgencia(u.agentId);

            if (perfilByAgencia == null) {
                continue;
            }

            u.profileId = perfilByAgencia.id;

            // The userId of a stored user with the same agentId and attachmentCount is kept, so
            // saveUsuario and saveUserSync receive that stored id.
            final CompanyProfile userByAgAt = dataBaseHelper.getUserByAgAt(u.agentId, u.attachmentCount);

            if (userByAgAt != null) {
                u.userId = userByAgAt.userId;
            }

            dataBaseHelper.saveUsuario(u);
            dataBaseHelper.saveUserSync(u);
        }
    }

}
