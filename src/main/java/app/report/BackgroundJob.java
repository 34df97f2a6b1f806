/*
 * Runs the app's database queries, report and PDF building, remote calls and data resets on a
 * background thread, with one AsyncTask class serving many screens. The int kind, fixed at
 * construction, picks a branch in onPreExecute, doInBackground, onProgressUpdate and
 * onPostExecute. Kinds 0 to 9 and the reset job (kind 27, handled by the default branch) run
 * inline in doInBackground, and kinds 10 to 26 go to private helpers. The four untyped fields
 * owner, extra, results and arg are shared by all callbacks, and what each one holds depends on
 * kind. Constructors load inputs and empty lists, the worker fills lists or BigDecimal totals, and
 * onPostExecute hands them to the owner's adapters, text views, charts or PDF viewer.
 */
package app.report;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.lannotro.graph2.ListViewMultiChartActivity;
import com.lannotro.vendas.AsaasActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.ZerarDadosActivity;
import com.lannotro.vendas.drawer.CarteirasEmpresasAdicionarEmprActivity;
import com.lannotro.vendas.drawer.HomeAtualizacaoPrecosActivity;
import com.lannotro.vendas.drawer.HomeCartoesDespesasActivity;
import com.lannotro.vendas.drawer.HomeContasLancActivity;
import com.lannotro.vendas.drawer.HomeContasLancActivity2;
import com.lannotro.vendas.drawer.HomeLstClientesSemVendas;
import com.lannotro.vendas.drawer.HomeLstCobrancaEmailFragment;
import com.lannotro.vendas.drawer.HomeLstCobrancaFragment;
import com.lannotro.vendas.drawer.HomeLstComisaoPorPagamentos;
import com.lannotro.vendas.drawer.HomeLstComissaoPorProduto;
import com.lannotro.vendas.drawer.HomeLstEnvioEmailsFragment;
import com.lannotro.vendas.drawer.HomeLstExportarLeiouteActivity;
import com.lannotro.vendas.drawer.HomeLstNecessCompraFragment;
import com.lannotro.vendas.drawer.HomeLstRelEmpresasFragment;
import com.lannotro.vendas.drawer.HomeLstTabPrecosAdicionarProdActivity;
import com.lannotro.vendas.drawer.HomeLstTabPrecosItensActivity;
import com.lannotro.vendas.drawer.HomeLstTitulosFragment;
import com.lannotro.vendas.drawer.ListaEventos;
import com.lannotro.vendas.drawer.TitulosBaixas2Activity;

import app.db.Brand;
import app.db.CompanyProfile;
import app.db.Company;
import app.db.DatabaseHelper;
import app.db.Transaction2;
import app.db.PaymentMethod;
import app.db.PaymentTerms;
import app.db.PaymentTitle;
import app.db.PriceTable;
import app.db.PriceTableItem;
import app.db.Product;
import app.db.ReportConfig;
import app.db.SalesOrder;
import app.db.SalesOrder2;
import app.db.SettingsCache;
import app.db.Salesperson;
import app.db.Settlement;
import app.db.AccountSummary;
import app.db.TitleInterestCalculator;
import app.ui.EventRepository;
import app.ui.ItemSelection;
import app.ui.OrderSummary;
import app.ui.SalesMonitorFragment;
import app.ui2.Constants;
import app.ui2.Currency;
import app.ui2.DateValue;
import app.ui2.LedgerUtils;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui2.AmountAccumulator;
import app.ui2.DoubleSumOperator;
import app.ui3.AppEntry;
import app.ui3.AsaasBoleto;
import app.ui3.ExtendedTitle;
import app.ui3.InstalledAppItem;
import app.ui3.ItemListAdapter;
import app.ui3.PendingSelection;
import app.adapter.ContactRecord;
import app.adapter.EmailGroup;
import app.adapter.EmailRecipient;
import app.adapter.OrderReport;
import app.dialog.DialogHolder;
import app.boleto.PrintController;
import app.finan.handlers.AccountGroups;
import app.report.OrderUtils;
import app.sync2.ApiClient;
import app.sync2.SupportUrls;
import app.util.AppUtils;
import app.util.ConditionList;
import app.util.SqlBuilder;
import app.sql.SqlUtils;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import chart.support.ChartColors;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the raw AsyncTask type, so every callback takes and returns Object and casts by kind.
 * onPreExecute, onProgressUpdate and onPostExecute run on the UI thread, and doInBackground runs
 * on a worker thread. The fields therefore move data across threads, and each kind needs the field
 * layout that its constructor sets up.
 */
public final class BackgroundJob extends AsyncTask {
    public final int kind;  // selects the branch run in each callback

    public Object owner;   // activity, fragment or helper the task works for
    public Object extra;   // progress dialog, running total or secondary payload
    public Object results; // collected rows or main input of the task
    public Object arg;     // context, output file, running total or input list

    /**
     * Sets only kind. The caller must fill owner, extra, results and arg as the chosen branch
     * expects before calling execute, because no other constructor defaults apply here.
     */
    public BackgroundJob(int kind) {
        super();
        this.kind = kind;
    }

    /**
     * Removes all product images: it empties the imagens table, resets each product's default
     * image id and deletes the files in the /produtos folder. The reset branch of doInBackground
     * calls it inside its own try block, so exceptions thrown here reach that caller.
     */
    public static void resetProductImages(DatabaseHelper db) {
        db.deleteTableData("imagens");
        SQLiteDatabase connection = db.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("idimg_padrao", Integer.valueOf(0));
        // Passing null for both the where clause and its arguments makes SQLiteDatabase.update
        // touch every row in produtos, so every product loses its default image reference.
        connection.update("produtos", cv, null, null);

        // File.listFiles returns null when the path is not a readable directory, and the loop
        // would then throw a NullPointerException to the caller. A file that fails to delete is
        // skipped, and the loop goes on to the next one.
        File[] files = PdfShareUtils.getFilesSubDir("/produtos").listFiles();
        for (File file : files)
            if (!file.delete()) {
                int blue = PdfShareUtils.blueColor;
            }
    }

    /**
     * Receives the values passed to publishProgress. Kinds 26 and 6 treat the first string as the
     * new dialog message, and every other kind defers to AsyncTask.
     */
    @Override
    public void onProgressUpdate(Object[] message) {
        switch (kind) {

            case 26: {
                // publishProgress is always called with a String[] in these kinds, so the varargs
                // array that arrives here is that same String[] and the cast succeeds.
                String[] messageString = (String[]) message;
                super.onProgressUpdate(messageString);
                final AsaasActivity asaasActivity = ((AsaasActivity) owner);
                // The message changes only while the activity reports itself resumed and its
                // dialog is on screen, so progress sent after the screen pauses is dropped instead
                // of touching a hidden window.
                if (asaasActivity.resumed == true) {
                    if (asaasActivity.progressDialog != null &&
                            asaasActivity.progressDialog.isShowing() == true)
                        asaasActivity.progressDialog.setMessage(messageString[0]);
                }
                break;
            }
            // Kind 6 keeps its progress dialog in extra (created by the email-fragment
            // constructor) and shows the recipient name sent by the sending loop.
            case 6: {
                String[] messageString = (String[]) message;
                ((ProgressDialog)extra).setMessage(messageString[0]);
                break;
            }
            default:
                super.onProgressUpdate(message);
        }
    }

    /**
     * Builds one ContactRecord for each order id in extra, loading each order and its company
     * through the DatabaseHelper for the context in arg. Rows are appended to results, and
     * onPostExecute for kind 12 pushes them into the export screen's adapter.
     */
    private Object preparePayments(Object[] params) {
        ArrayList<ContactRecord> results = (ArrayList<ContactRecord>)this.results;
        List<String> pedidos = (List<String>)this.extra;
        DatabaseHelper db = DatabaseHelper.getInstance((Context)this.arg);
        for (String pedido : pedidos) {
            // The ids arrive as strings. A value that is not numeric throws NumberFormatException,
            // which leaves doInBackground and ends the task.
            long idpedido = Long.parseLong(pedido);
            SalesOrder p = db.loadOrder(idpedido, null);
            // The company is loaded separately by companyId and attached to the order, because the
            // customer name for the record comes from getCustomer().
            p.customer = db.getEmpresa(p.companyId);
            ContactRecord contactRecord = new ContactRecord();
            // Every field is given a neutral default first and then overwritten from the order, so
            // fields that are not reassigned (active, false) still hold a defined value.
            contactRecord.name = "";
            contactRecord.email = "";
            contactRecord.amount = 0.0;
            contactRecord.active = Boolean.FALSE;
            contactRecord.id = p.orderId;
            contactRecord.code = p.companyId;
            contactRecord.name = p.getCustomer().name;
            contactRecord.email = p.orderNumber;
            contactRecord.amount = p.totalValue;
            // describeRelative(false) turns the order date into the text status shown for the row.
            contactRecord.status = p.orderDate.describeRelative(false);
            results.add(contactRecord);
        }
        return null;
    }

    /**
     * Writes the purchase-need report into the file held in arg, using the rows in results and the
     * fragment as context. It returns that file, or null if anything fails, and onPostExecute for
     * kind 13 opens the returned value and dismisses the constructor's dialog.
     */
    private Object generateNecessityReport(Object[] params) {
        File outputFile = (File)arg;
        HomeLstNecessCompraFragment fragment = (HomeLstNecessCompraFragment)owner;
        try {
            DatabaseHelper db = DatabaseHelper.getInstance(fragment.getApplicationContext());
            ReportExporter exporter = new ReportExporter();
            exporter.totalCost = 0.0;
            exporter.totalValue = 0.0;
            ArrayList items = (ArrayList)results;
            VMApp application = (VMApp) fragment.getApplication();
            // Totals on the exporter start at zero before export, so the report's sums cover only
            // the items passed in.
            exporter.export(fragment, outputFile, items, db);
        }
        catch (Exception exception) {
            exception.toString();
            int blue = PdfShareUtils.blueColor;
            outputFile = null;
        }
        return outputFile;
    }

    /**
     * Same flow as the purchase-need report, but uses SalesReportWriter2 in mode 0 to write the
     * orders report for the company-list fragment. It returns the file in arg, or null on any
     * exception.
     */
    private Object generateCompanyReport(Object[] params) {
        File outputFile = (File)arg;
        HomeLstRelEmpresasFragment fragment = (HomeLstRelEmpresasFragment)owner;
        try {
            DatabaseHelper db = DatabaseHelper.getInstance(fragment.getApplicationContext());
            SalesReportWriter2 writer = new SalesReportWriter2(0);
            writer.itemCount = 0;
            ArrayList items = (ArrayList)results;
            VMApp application = (VMApp) fragment.getApplication();
            writer.writePedidosReport(fragment, outputFile, items, db);
        }
        catch (Exception exception) {
            outputFile = null;
        }
        return outputFile;
    }

    /**
     * Fills results with an OrderSummary for each active product of the current user that matches
     * the screen's filter chips, ordered by description. onPostExecute for kind 15 swaps these
     * into the adapter.
     */
    private Object loadPriceTableProducts(Object[] params) {
        HomeLstTabPrecosAdicionarProdActivity activity = (HomeLstTabPrecosAdicionarProdActivity)owner;
        ArrayList<OrderSummary> items = (ArrayList<OrderSummary>)results;

        DatabaseHelper db = DatabaseHelper.getInstance(activity.getApplicationContext());

        ArrayList<String> where = new ArrayList<>();
        where.add("p.idusuario = ?");
        where.add("ifnull(p.ativo, 'S') <> 'N'");

        // With no chips selected, the condition p.idmaterial=0 limits the query to product id 0
        // instead of listing the whole active catalogue.
        if (((HashMap) activity.filterState.filters).isEmpty()) {
            where.add("p.idmaterial=0");
        } else {
            // Each filter's secondValue is a ready-made SQL condition. These conditions are ANDed
            // after the user and active-flag conditions.
            for (FormValues filter : (Collection<FormValues>) ((HashMap) activity.filterState.filters).values())
                where.add(filter.secondValue);
        }

        // The list always holds at least the two base conditions, so the joined clause has text in
        // every case that reaches the query.
        String whereClause = TextUtils.join(" and ", where);
        if (whereClause.isEmpty()) return null;

        // Selects only product ids, joining brands and categories so that filter conditions may
        // reference the m and c aliases. Full rows are then loaded one by one.
        String selectStatement = SqlBuilder.joinSql(SqlBuilder.joinSql("", " select\n", "\tp.idmaterial\n", " from\n", "\tprodutos p\n"),
                "   left join marcas m on p.idmarca = m.idmarca\n",
                "\tleft join categorias c on p.idcategoria = c.idcategoria\n",
                " where\n", whereClause);
        selectStatement = selectStatement.concat(" order by p.ds_mat");
        // Execute the query and import data

        String userId = String.valueOf(CompanyProfile.current().userId);
        // The single ? placeholder, p.idusuario, is bound to the current profile's user id.
        Cursor c = db.getReadableDatabase().rawQuery(selectStatement, new String[] { userId });
        if (c.moveToFirst() == true) {
            do {
                // Each id is reloaded through loadProduto, so the summary uses the helper's
                // product mapping and not raw cursor columns.
                Product product = db.loadProduto(c.getLong(c.getColumnIndex("idmaterial")));
                OrderSummary summary = new OrderSummary();
                summary.id = 0L;
                summary.nome = "";
                summary.codigo = "";
                summary.valor = 0.0;
                summary.ativo = Boolean.TRUE;
                // The id, reference, description and sale price of the product become the
                // summary's id, nome, codigo and valor.
                summary.id = product.productId;
                summary.nome = product.reference;
                summary.codigo = product.description;
                summary.valor = product.salePrice;
                items.add(summary);
            } while (c.moveToNext() == true);
        } c.close();
        return null;
    }

    /**
     * Copies the items of the source price table in results into the target table in extra, and
     * returns whether the whole copy finished. Kind 16 dispatches here, and kind 1 runs the same
     * steps inline.
     */
    private Object saveReceivedPayments(Object[] params) {
        PriceTable tabelaAmarra = (PriceTable)extra;
        boolean result = false;
        DatabaseHelper db = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
        try {
            PriceTable table = (PriceTable)results;
            ArrayList<PriceTableItem> items = db.listPriceTableItemsByTable(table.tableId);
            for (PriceTableItem item : items) {
                // An item is skipped when the target table already has an entry with the same
                // changedAt value, so running the copy twice does not add those items again.
                if (db.hasPriceTableItem(tabelaAmarra.tableId, item.changedAt))
                    continue;
                // The item is repointed to the target table and its tableId is cleared to 0 before
                // mergePriceTableItem stores it.
                item.priceTableId = tabelaAmarra.tableId;
                item.tableId = 0L;
                db.mergePriceTableItem(item);
            }
            // Reached only if every item was merged. Any exception leaves result false, and
            // onPostExecute then shows the error message.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Return the success/failure indicator
        return result;
    }

    /**
     * Loads the open receivable or payable titles that match the fragment's search or filters,
     * with each title's company, payment method and account attached. It also sums face value into
     * arg and open balance into extra, both BigDecimal values that start at zero.
     */
    private Object loadTitles(Object[] params) {
        HomeLstTitulosFragment fragment = (HomeLstTitulosFragment)owner;
        DatabaseHelper db = DatabaseHelper.getInstance(fragment.getApplicationContext());
        ArrayList<String> args = ConditionList.of("t.idusuario = ?\n");
        // Titles with a null tipo count as 'R', so they appear only when the fragment's tipo is
        // 'R'.
        args.add("ifnull(t.tipo, 'R') = '" + fragment.tipo + "'\n");
        // Only titles with a positive balance are listed, so fully settled titles drop out.
        args.add("t.vlr_saldo > 0\n");
        // A free-text search replaces all structured filters and matches company name or title
        // number anywhere in the text.
        if (fragment.hasQueryFilter == true) {
            String query = SalesUtils.escapeSqlString(fragment.queryText);
            args.add(SqlUtils.concat(" (e.nome like '%", query, "%' or t.numero like '%", query, "%') \n"));
        } else {
            HashMap<String, String> filters = fragment.filters;
            if (filters.containsKey("DT_PEDIDO_INI")) {
                String desde = filters.get("DT_PEDIDO_INI");
                String ate = filters.get("DT_PEDIDO_FIM");
                // The doubled %% produces a literal %s for SQLite's strftime. Due dates are
                // trimmed to their first 11 characters and compared as epoch seconds against the
                // DT_PEDIDO_INI to DT_PEDIDO_FIM range, inclusive at both ends.
                args.add(String.format(" strftime('%%s', substr(t.dt_vencim,1,11)) between strftime('%%s','%s') and strftime('%%s', '%s')\n", desde, ate));
            }
            if (filters.containsKey("DT_ENTREGA_INI")) {
                String desde = filters.get("DT_ENTREGA_INI");
                String ate = filters.get("DT_ENTREGA_FIM");
                args.add(String.format(" strftime('%%s', substr(t.dt_cadastro,1,11)) between strftime('%%s','%s') and strftime('%%s', '%s')\n", desde, ate));
            }
            if (filters.containsKey("idempresa")) {
                String empresaId = filters.get("idempresa");
                args.add(String.format(" e.idempresa = %s\n", empresaId));
            }
            HashMap titleCache = PaymentTitle.classCache;
            if (filters.containsKey("numero")) {
                String numero = SalesUtils.escapeSqlString(filters.get("numero"));
                // The number filter matches as a prefix because only a trailing % is added.
                args.add(String.format(" t.numero like '%s%%'\n", numero));
            }
            if (filters.containsKey("ds_cidade")) {
                String cidade = SalesUtils.escapeSqlString(filters.get("ds_cidade"));
                // The city filter is wrapped in % on both sides, so it matches anywhere in the
                // city name.
                args.add(String.format(" e.ds_cidade like '%%%s%%'\n", cidade));
            }
            if (filters.containsKey("idcobranca")) {
                String forma = filters.get("idcobranca");
                args.add(String.format("t.idcobranca = %s\n", forma));
            }
            // commaTextContas is placed inside an IN list, so it must already be a comma-separated
            // list of account ids.
            if (TextUtils.isEmpty(fragment.commaTextContas) == false) {
                SqlBuilder.addCondition("t.idconta in (", fragment.commaTextContas, ")\n", args);
            }
        }
        String wherePedidos = TextUtils.join(" and ", args);
        String strQueryPedidos = "";
        strQueryPedidos = SqlBuilder.joinSql(strQueryPedidos, " select\n", "\tt.idtitulo\n", " from\n", "\ttitulos t\n");
        // Results come back ordered by due date converted to epoch seconds.
        strQueryPedidos = SqlBuilder.joinSql(strQueryPedidos, "\tleft join empresas e on e.idempresa = t.idempresa\n", " where\n", wherePedidos, " order by strftime('%s', t.dt_vencim)\n");

        // Execute the query and import data
        SQLiteDatabase connection = db.getReadableDatabase();
        int blue = PdfShareUtils.blueColor;
        // The query's only placeholder, t.idusuario, is bound to the current profile's user id.
        Cursor c = connection.rawQuery(strQueryPedidos, new String[] { String.valueOf(CompanyProfile.current().userId) });
        HashMap<Long, Company> companyMap = new HashMap<>();
        HashMap<Long, PaymentMethod> paymentMethodHashMap = new HashMap<>();

        if (c != null) {
            if (c.moveToFirst() == true) {
                do {
                    long idtitulo = c.getLong(c.getColumnIndex("idtitulo"));
                    PaymentTitle t = db.loadTitle(idtitulo);

                    // The company and payment-method maps cache each id's object. For example, ten
                    // titles that share two companies cause only two getEmpresa calls.
                    if (companyMap.containsKey(t.companyId) == false) {
                        Company empresa = db.getEmpresa(t.companyId);
                        companyMap.put(t.companyId, empresa);
                    }
                    if (paymentMethodHashMap.containsKey(t.chargeId) == false) {
                        PaymentMethod paymentMethod = db.loadPaymentMethod(t.chargeId);
                        paymentMethodHashMap.put(t.chargeId, paymentMethod);
                    }
                    // Accounts are not cached, so findConta runs once for each title.
                    t.conta = db.findConta(t.accountId);
                    t.company = companyMap.get(t.companyId);
                    t.paymentMethod = paymentMethodHashMap.get(t.chargeId);
                    // BigDecimal.valueOf goes through the double's shortest decimal string, so
                    // adding 0.1 and 0.2 gives exactly 0.3 in the totals and avoids the binary
                    // error that plain double sums would keep.
                    arg = ((BigDecimal) arg).add(BigDecimal.valueOf(t.titleValue));
                    extra = ((BigDecimal) extra).add(BigDecimal.valueOf(t.balance));
                    ((ArrayList)results).add(t);
                } while (c.moveToNext() == true);
            } c.close();
        }
        // Returns an empty string because onPostExecute for kind 17 casts its argument to String.
        return "";
    }

    /**
     * Writes the agenda report. In this kind the output file sits in results and the item list in
     * arg (see the ListaEventos constructor). It returns the file, or null after logging the
     * error.
     */
    private Object generateEventsReport(Object[] params) {
        File outputFile = (File)results;
        ListaEventos activitiy = (ListaEventos)owner;
        try {
            DatabaseHelper db = DatabaseHelper.getInstance(activitiy.getApplicationContext());
            SalesReportWriter2 writer = new SalesReportWriter2(1);
            writer.itemCount = 0;
            List items = (List)arg;
            VMApp application = (VMApp) activitiy.getApplication();
            writer.writeAgendaReport(activitiy, outputFile, items, db);
        }
        catch (Exception exception) {
            Log.d("error", exception.toString());
            outputFile = null;
        }
        return outputFile;
    }

    /**
     * Builds the titles PDF in memory, then saves it to a new temporary file in the shared folder.
     * It returns that file, or null on failure, for kind 19's onPostExecute to open.
     */
    private Object generateTitlesPdf(Object[] params) {
        TitulosBaixas2Activity activity = (TitulosBaixas2Activity)owner;
        File file;
        try {
            DatabaseHelper db = DatabaseHelper.getInstance(activity.getApplicationContext());
            ReportGenerator pdfwork = new ReportGenerator();
            // The activity in arg is the report context, and the rows in results are the titles to
            // print.
            ByteArrayOutputStream byteStream = pdfwork.buildReport((Activity)arg, (ArrayList)this.results, db, true);
            // createTempFile adds a unique part to the prefix and suffix, so several reports can
            // exist side by side in the shared folder.
            file = File.createTempFile(
                    Constants.TEMP_PREFIX, Constants.TEMP_SUFFIX,
                    PdfShareUtils.getSharedDir()
            );
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(byteStream.toByteArray());
            } finally {
                out.close();
            }
        }
        catch (Exception exception) {
            Log.d("error", exception.toString());
            file = null;
        }
        return file;
    }

    /**
     * Prepares the daily sales bar data for the chart screen's date range. It creates one zero bar
     * and one label per day, then fills in each day's total of non-cancelled orders. The lists
     * live in results (bars), arg (labels) and extra (date key to bar index).
     */
    private Object buildDailySalesChart(Object[] params) {
        try {
            Calendar c = Calendar.getInstance();
            ListViewMultiChartActivity activity = (ListViewMultiChartActivity)owner;
            ArrayList<BarEntry> results = (ArrayList<BarEntry>)this.results;
            ArrayList<String> labels = (ArrayList<String>)this.arg;
            LinkedHashMap<String, Integer> map = (LinkedHashMap<String, Integer>)this.extra;
            //prepare labels
            c.setTime((Date) activity.startDate.value);
            DateValue calendario = new DateValue(2);
            // The loop runs diff + 1 times. If countDaysBetween gives 6 for a one-week range,
            // indexes 0 to 6 produce seven bars.
            long diff = SalesUtils.countDaysBetween((Date) activity.startDate.value, (Date) activity.endDate.value);
            for (int i = 0; i <= diff; i++)
            {
                calendario.value = c.getTime();
                // Keys use yyyy-MM-dd so that they equal the 10-character date prefix the query
                // groups by.
                map.put(calendario.formatPattern("yyyy-MM-dd"), i);
                c.add(Calendar.DAY_OF_MONTH, 1);
                labels.add(calendario.formatPattern("dd MMM"));
                // Each day starts as a zero-height bar at its index, so days without orders still
                // appear on the chart.
                results.add(new BarEntry(0f, i));
            }
            //prepare values
            DatabaseHelper db = DatabaseHelper.getInstance(activity.getApplicationContext());
            // The range bounds are formatted as yyyy-MM-dd strings and compared as epoch seconds
            // against the order date's first 11 characters.
            String desde = activity.startDate.formatPattern("yyyy-MM-dd");
            String ate = activity.endDate.formatPattern("yyyy-MM-dd");
            ArrayList<String> args = new ArrayList<>();
            args.add("ped.idusuario = ?");
            // A null order type counts as 'P'. Only 'P' orders are summed, and orders with status
            // 'CA' are left out; a null status is treated as an empty string.
            args.add("ifnull(ped.tipo_ped, 'P') = 'P'");
            args.add("ifnull(ped.status_ped, '') <> 'CA'");
            args.add("strftime('%s', substr(ped.dt_pedido,1,11))  between  strftime('%s','" + desde + "')  and strftime('%s', '" + ate + "')");
            String wherePedidos = TextUtils.join(" and ", args);
            String strQueryPedidos = "";
            strQueryPedidos = strQueryPedidos.concat("select\n");
            // The alias dia is the first 10 characters of the order date, which is the same
            // yyyy-MM-dd format as the map keys.
            strQueryPedidos = strQueryPedidos.concat("\tsubstr(ped.dt_pedido,1,10) as dia,\n");
            strQueryPedidos = strQueryPedidos.concat("\tsum(ped.vlr_total) valor_total\n");
            strQueryPedidos = strQueryPedidos.concat("from\n");
            strQueryPedidos = strQueryPedidos.concat("\tpedidos ped\n");
            strQueryPedidos = strQueryPedidos.concat("where\n" + wherePedidos);
            // Grouping by dia gives one summed row per day, so each bar receives a single total.
            strQueryPedidos = strQueryPedidos.concat("group by dia\n");
            strQueryPedidos = strQueryPedidos.concat("order by dia");

            SQLiteDatabase connection = db.getReadableDatabase();
            int blue = PdfShareUtils.blueColor;
            Cursor c2 = connection.rawQuery(strQueryPedidos, new String[] { String.valueOf(CompanyProfile.current().userId) });
            if (c2.moveToFirst() == true) {
                do {
                    String dia = c2.getString(c2.getColumnIndex("dia"));
                    float vlr_total = c2.getFloat(c2.getColumnIndex("valor_total"));
                    // Days returned by SQL that have no key in the map are ignored, and the
                    // matching bar is updated in place.
                    if (map.containsKey(dia)) {
                        int entryIndex = map.get(dia);
                        BarEntry entry = results.get(entryIndex);
                        entry.c = vlr_total;
                    }
                } while (c2.moveToNext() == true);
            } c2.close();
        } catch (Exception e) {
            e.getMessage();
            int blue = PdfShareUtils.blueColor;
        }
        return null;
    }

    /**
     * Asks the server for print-ready data of the orders whose ids are in results, and rebuilds
     * each one as a SalesOrder in extra with its customer, seller, payment method, terms, items
     * and titles. It returns true when the order array was read, and false when offline or on any
     * failure.
     */
    private Object fetchOrdersForPrint(Object[] args) {
        // Without a network connection the task ends at once, and extra stays empty, so
        // onPostExecute prints nothing.
        if (!PdfShareUtils.isNetworkConnected()) return Boolean.FALSE;
        Salesperson vendedor = Salesperson.getCurrent();
        try {
            ArrayList pedidos = (ArrayList) results;
            ArrayList<SalesOrder> data = (ArrayList<SalesOrder>) extra;
            // Network Request builder
            Uri.Builder targetUri = ApiClient.apiBaseBuilder();
            targetUri.appendPath("pedidos");
            targetUri.appendPath("print");
            // The ids in results are joined by PdfShareUtils.joinIds into a single query
            // parameter, so all orders come back in one request.
            targetUri.appendQueryParameter("idspedido", PdfShareUtils.joinIds(pedidos));
            // The current salesperson's phone value is sent as the token parameter.
            targetUri.appendQueryParameter("token", vendedor.phone);
            String jsonResultBuilder = targetUri.build().toString();

            JSONObject result = ApiClient.fetchJsonObject(jsonResultBuilder);

            JSONObject jsonObject;
            // A null response is turned into an exception so that it leaves through the shared
            // catch and returns false.
            if (result == null)
                throw new Exception("N\u00e3o foi possivel verificar os dados.");
            // The payload sits under ApiClient.OBJECT_KEY. Without it, or without a pedidos array,
            // the method returns false without adding orders.
            jsonObject = result.optJSONObject(ApiClient.OBJECT_KEY);
            if (jsonObject == null) return false;
            // The branch data is parsed into a new CompanyProfile object that is not attached to
            // any order.
            AsyncWorkTask.fillBranchFromJson(new CompanyProfile(), jsonObject);

            JSONArray pedidosJSON = jsonObject.optJSONArray("pedidos");

            if (pedidosJSON == null) return false;
            // Each array element becomes one SalesOrder, in server order.
            for (int j = 0; j < pedidosJSON.length(); j++) {
                JSONObject pedidoJSON = pedidosJSON.optJSONObject(j);
                // Elements that are not JSON objects are skipped, and the remaining orders are
                // still processed.
                if (pedidoJSON == null) continue;

                SalesOrder ped = new SalesOrder();
                AsyncWorkTask.fillOrderFromJson(ped, pedidoJSON);

                Company empresa = new Company();
                AsyncWorkTask.fillCompanyFromJson(empresa, pedidoJSON);

                Salesperson vend = new Salesperson();
                // The seller, payment method and terms each have their own try block, so a missing
                // sub-object leaves that part empty but does not drop the order.
                try {
                    vend.name = SalesUtils.getStringOrEmpty(pedidoJSON.optJSONObject("vendedor"), "nome");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ArrayList pendingItems = new ArrayList<>();
                // The order's titles are parsed into pendingItems, which onPostExecute passes to
                // the print controller as boletos.
                AsyncWorkTask.parseTitlesFromJson(pendingItems, pedidoJSON);

                PaymentMethod fCobranca = new PaymentMethod();
                try {
                    JSONObject formCobranca = pedidoJSON.optJSONObject("forma_cobranca");
                    fCobranca.reference = SalesUtils.getStringOrEmpty(formCobranca, "sidcobranca");
                    fCobranca.label = SalesUtils.getStringOrEmpty(formCobranca, "ds_cob");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                PaymentTerms cPagto = new PaymentTerms();
                try {
                    JSONObject condPagto = pedidoJSON.optJSONObject("cond_pagto");
                    cPagto.alias = SalesUtils.getStringOrEmpty(condPagto, "sidcondpagto");
                    cPagto.name = SalesUtils.getStringOrEmpty(condPagto, "ds_cond");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ArrayList ordserItems = new ArrayList<>();
                AsyncWorkTask.parseOrderItems(ordserItems, pedidoJSON);

                // The parts are attached to the order only after all of them are parsed, and then
                // the order is added to extra.
                ped.customer = (empresa);
                ped.seller = (vend);
                ped.charge = fCobranca;
                ped.paymentTerm = cPagto;
                ped.items = (ordserItems);
                ped.pendingItems = pendingItems;
                data.add(ped);
            }
            // True means the order array was read. onPostExecute does not look at this value and
            // just prints whatever extra holds.
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Collects record counts for several tables into the string list in results, plus a summed
     * product quantity. onPostExecute for kind 22 joins them with Constants.SEPARATOR and shows
     * them in one message.
     */
    private Object buildTableSummary(Object[] params) {
        ArrayList<String> results = (ArrayList<String>) this.results;
        // owner is replaced with the default DatabaseHelper in onPreExecute, which AsyncTask runs
        // before doInBackground, so this cast relies on that order.
        DatabaseHelper db = (DatabaseHelper) this.owner;
        ArrayList<Product> products = db.getProdutos();
        results.add(String.format("Total produtos: " + products.size()));
        // The products stream is folded through AmountAccumulator starting from 0.0, and
        // DoubleSumOperator combines partial sums.
        Double qtdTotal = products.stream().reduce(Double.valueOf(0.0), new AmountAccumulator(), new DoubleSumOperator());
        results.add(String.format("Total estoque_real: " + String.valueOf((Object) qtdTotal)));
        results.add(String.format("Total empresas: " + db.getEmpresas().size()));
        results.add(String.format("Total tab precos ALL USERS: " + db.loadPriceTables().size()));

        ArrayList<PriceTableItem> tabPrecoItens = new ArrayList<>();
        SQLiteDatabase connection = db.getReadableDatabase();
        // All columns of tabprecos_itens are read for every user, not just the current one.
        Cursor c = connection.query("tabprecos_itens", null, null, null, null, null, null, null);
        if (c != null) {
            if (c.moveToFirst() == true) {
                do {
                    // The first column of each row is used as the item id for findPriceTableItem.
                    long tabPrecoItemId = c.getLong(0);
                    PriceTableItem tabPrecoItem = db.findPriceTableItem(tabPrecoItemId);
                    // Items are added even when findPriceTableItem returns null, so this count
                    // equals the number of table rows.
                    tabPrecoItens.add(tabPrecoItem);
                } while (c.moveToNext() == true);
            } c.close();
        }
        results.add(String.format("Total tabpreco ITENS ALL USERS: " + tabPrecoItens.size()));
        Cursor cursor = db.getReadableDatabase().query("marcas", new String[] { "idmarca" }, null, null, null, null, null);
        ArrayList<Brand> brands = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst() == true) {
                do {
                    long id = cursor.getLong(cursor.getColumnIndex("idmarca"));
                    Brand marca = db.getMarca(id);
                    // Brands that getMarca cannot load are skipped, so the brand count can be
                    // lower than the number of rows in marcas.
                    if (marca != null) brands.add(marca);
                } while(cursor.moveToNext() == true);
            } cursor.close();
        }
        results.add(String.format("Total marcas ALL USERS: " + brands.size()));
        results.add(String.format("Total condPagtos ativas: " + db.loadActivePaymentConditions().size()));
        results.add(String.format("Total cobranca ativas: " + db.loadActiveFormasCobranca().size()));
        return null;
    }

    /**
     * Fills the dialog's list with one AppEntry for each installed activity that accepts an
     * ACTION_SEND of a PDF, with its icon and label. onPostExecute for kind 23 then attaches the
     * dialog's adapter.
     */
    private Object loadShareTargets(Object[] params) {
        DialogHolder dialog = (DialogHolder)owner;
        List<AppEntry> data = (List<AppEntry>)results;
        PackageManager pkgManager = (PackageManager)arg;
        ArrayList<Intent> intentList = new ArrayList<Intent>();
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Only the MIME type is set, so queryIntentActivities matches every share target that
        // declares application/pdf.
        intent.setType("application/pdf");

        List<ResolveInfo> resInfos = pkgManager.queryIntentActivities(intent, 0);
        for (ResolveInfo resInfo : resInfos) {
            String packageName = resInfo.activityInfo.packageName;

            Intent i = new Intent(intent);
            // Each copy of the intent is pinned to one component and package, so it would open
            // that exact activity and skip the chooser.
            i.setComponent(new ComponentName(resInfo.activityInfo.packageName, resInfo.activityInfo.name));
            i.setPackage(packageName);

            AppEntry entry = new AppEntry();
            entry.label = "";
            // Icons and default labels are loaded with the PackageManager stored in the dialog's
            // view field, while resource lookups use the one passed in arg.
            entry.icon = resInfo.activityInfo.applicationInfo.loadIcon((PackageManager) dialog.view);
            String text = resInfo.loadLabel((PackageManager) dialog.view).toString();
            try {
                Resources res = pkgManager.getResourcesForApplication(resInfo.activityInfo.applicationInfo);
                // The label resource of the ResolveInfo is used when it is set, and otherwise the
                // activity's own label resource.
                int id = resInfo.labelRes != 0 ? resInfo.labelRes : resInfo.activityInfo.labelRes;
                // If both resource ids are 0, or the app's resources cannot be read, getString
                // throws and the label keeps the text from loadLabel.
                text = res.getString(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            entry.label = text;
            entry.appInfo = resInfo.activityInfo.applicationInfo;
            // packageName receives activityInfo.name, which is the activity's class name, while
            // the package itself is on appInfo.
            entry.packageName = resInfo.activityInfo.name;
            data.add(entry);
            intentList.add(i);
        }
        return null;
    }

    /**
     * Same as loadShareTargets, but queries ACTION_VIEW handlers of PDFs and fills
     * InstalledAppItem rows for kind 24.
     */
    private Object loadViewTargets(Object[] params) {
        DialogHolder dialog = (DialogHolder)owner;
        List<InstalledAppItem> data = (List<InstalledAppItem>)results;
        PackageManager pkgManager = (PackageManager)arg;
        // list holder
        ArrayList<Intent> intentList = new ArrayList<Intent>();
        // builds view target intent
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        // The intent is named sendIntent, but its action is VIEW, so the list shows PDF viewers.
        sendIntent.setType("application/pdf");
        List<ResolveInfo> infoList = pkgManager.queryIntentActivities(sendIntent, 0);

        for (ResolveInfo resInfo : infoList) {
            String packageName = resInfo.activityInfo.packageName;

            Intent i = new Intent(sendIntent);
            i.setComponent(new ComponentName(resInfo.activityInfo.packageName, resInfo.activityInfo.name));
            i.setPackage(packageName);

            InstalledAppItem entry = new InstalledAppItem();
            entry.icon = resInfo.activityInfo.applicationInfo.loadIcon((PackageManager) dialog.view);
            String text = resInfo.loadLabel((PackageManager) dialog.view).toString();

            try {
                Resources res = pkgManager.getResourcesForApplication(resInfo.activityInfo.applicationInfo);
                int id = resInfo.labelRes != 0 ? resInfo.labelRes : resInfo.activityInfo.labelRes;
                text = res.getString(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The resolved label is stored in summary, and label receives the activity class name.
            entry.summary = text;
            entry.appInfo = resInfo.activityInfo.applicationInfo;
            entry.label = resInfo.activityInfo.name;
            data.add(entry);
            intentList.add(i);
        }
        return null;
    }

    /**
     * Asks the server to resend the licenses linked to the user name in results and returns a code
     * that onPostExecute for kind 25 turns into a message: 0 success, 1 offline, 3 no response or
     * refused, 4 unrecognised reply.
     */
    private Object checkLicenseRecovery(Object[] params) {
        String vmuser = (String)results;
        // Code 1 is returned before any request is made when the device has no connection.
        if (PdfShareUtils.isNetworkConnected() == false)
            return Integer.valueOf(1);
        JSONObject jsonObject = null;
        HashMap<String, String> vars = new HashMap<String, String>();
        vars.put("tag", "recuperar_licencas_por_vmuser");
        vars.put("vmuser", vmuser);
        vars.put("app", "VM");
        try {
            Uri.Builder builder = ApiClient.appBuilder();
            String supportUrl = SupportUrls.SUPPORT_URL;
            // The form fields tag, vmuser and app are encoded by ApiClient.encodeForm and posted
            // to the recovery path on the app's base URI.
            String content = ApiClient.postFormSafely(builder.appendEncodedPath("usuarios/recuperar_licencas_por_vmuser").build().toString(), ApiClient.encodeForm(vars));
            int blue = PdfShareUtils.blueColor;
            jsonObject = new JSONObject(content);
        }
        catch (Exception e) {
            e.toString();
            int blue = PdfShareUtils.blueColor;
            jsonObject = null;
        }
        // Code 3 covers a failed request and a reply that is not valid JSON.
        if (jsonObject == null) return Integer.valueOf(3);
        String successKey = ApiClient.SUCCESS_KEY;
        // The success key must equal FLAG_ON for code 0. Any value other than FLAG_ON or FLAG_OFF
        // falls through to code 4.
        if (SalesUtils.getStringOrEmpty(jsonObject, successKey).equals(ApiClient.FLAG_ON))
            return Integer.valueOf(0);
        if (SalesUtils.getStringOrEmpty(jsonObject, successKey).equals(ApiClient.FLAG_OFF)) {
            // On FLAG_OFF, owner is replaced with the server's error text, which onPostExecute
            // appends to the code 3 message.
            owner = jsonObject.optString(ApiClient.ERROR_MSG_KEY, "");
            return Integer.valueOf(3);
        }
        // Code 4 means the reply was JSON but its success flag was neither on nor off.
        return Integer.valueOf(4);
    }

    /**
     * Checks each pending title in arg against the remote payments API. Titles confirmed as paid
     * remotely are settled locally in one database transaction. Confirmed replies go to results
     * and failed ones to extra, for onPostExecute to show in a detail dialog.
     */
    private Object syncAsaasPayments(Object[] params) {
        AsaasActivity activity = (AsaasActivity)owner;
        final List<ExtendedTitle> pendenteSelectionList = (List<ExtendedTitle>)arg;
        ArrayList<PendingSelection> found200 = (ArrayList<PendingSelection>) results;
        ArrayList<PendingSelection>  found4XX = (ArrayList<PendingSelection>) extra;

        // The horizontal progress maximum equals the number of titles, and the bar advances by one
        // after each title whatever its outcome.
        activity.progressDialog.setMax(pendenteSelectionList.size());
        int count = 0;
        for (ExtendedTitle titulo : pendenteSelectionList) {
            PendingSelection response = new PendingSelection();
            try {
                // When offline, the title keeps a fresh, empty response and is routed to the error
                // list.
                if (PdfShareUtils.isNetworkConnected() == false) {
                    response = new PendingSelection();
                } else {
                    long idCobranca = titulo.chargeId;
                    DatabaseHelper db = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
                    PaymentMethod cobranca = db.loadPaymentMethod(idCobranca);
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json;charset=ISO-8859-1");
                    headers.put("Accept", "application/json;charset=ISO-8859-1");
                    // The access token comes from the title's payment method, and an empty string
                    // is sent when the method cannot be loaded.
                    headers.put("access_token", cobranca == null ? "" : cobranca.bolletoToken);
                    // The title's description is appended as the last path segment of the payments
                    // URL, so it must hold the remote payment id.
                    String urlBase = Uri.parse(AsaasBoleto.paymentsUrl()).buildUpon().appendPath(titulo.description).build().toString();
                    com.android.billingclient.api.g_2 apiResponse = ApiClient.getResponse(urlBase, 2000, headers);
                    // index, copied from the call result, is compared with 200 here and with 401,
                    // 403 and 404 in onPostExecute.
                    response.index = apiResponse.b;
                    if (response.index == 200) {
                        // The remote status is stored in notes and the deleted flag in flagged,
                        // and both stay on the title for the result dialog.
                        JSONObject jsonObject = new JSONObject(apiResponse.c);
                        titulo.notes = jsonObject.optString("status");
                        titulo.flagged = jsonObject.optBoolean("deleted");
                        // A settlement is written only when the remote status is RECEIVED,
                        // CONFIRMED or RECEIVED_IN_CASH, the local status is "AB", and the balance
                        // still equals the face value. Partly paid or already closed titles are
                        // not touched.
                        if ((titulo.notes.equals("RECEIVED") || titulo.notes.equals("CONFIRMED") || titulo.notes.equals("RECEIVED_IN_CASH")) && titulo.status.equals("AB") && titulo.balance == titulo.titleValue) {
                            Settlement settlement = new Settlement();
                            settlement.dueDate = new DateValue(2);
                            settlement.chargeId = titulo.chargeId;
                            settlement.accountId = titulo.orderId;
                            settlement.companyId = titulo.companyId;
                            settlement.accountRef = titulo.accountId;
                            settlement.balance = titulo.balance;
                            settlement.fineValue = 0.0;
                            settlement.interestValue = 0.0;
                            settlement.discountValue = 0.0;
                            settlement.chargeKey = titulo.chargeId;

                            // The payment form is "BOLPIX" when the reply's pixTransaction value
                            // is non-empty, and empty otherwise.
                            settlement.paymentForm = SalesUtils.getStringOrEmpty(jsonObject, "pixTransaction").equals("") ? "" : "BOLPIX";
                            settlement.settleDate.setDateTime(jsonObject.optString("confirmedDate"));
                            // JSONObject.optDouble returns NaN when "value" is missing, so
                            // amountPaid then holds NaN.
                            settlement.amountPaid = jsonObject.optDouble("value");
                            // The default helper instance supplies the writable database that the
                            // save and the ledger entry share.
                            db = DatabaseHelper.getDefaultInstance();
                            double saldoAnterior = titulo.balance;
                            String statusAnterior = titulo.status;
                            SQLiteDatabase writableDatabase = db.getWritableDatabase();
                            // saveBaixa and criarLancamento run inside one transaction, so the
                            // settlement and its ledger entry are stored together or not at all.
                            writableDatabase.beginTransaction();
                            try {
                                // The in-memory title is marked as fully paid before saving,
                                // because saveBaixa writes the title's current balance and status.
                                titulo.balance = 0.0;
                                titulo.status = PaymentTitle.statusFor(0.0);
                                db.saveBaixa(titulo, settlement, writableDatabase, true);
                                LedgerUtils.criarLancamento(db, titulo, settlement);
                                writableDatabase.setTransactionSuccessful();
                            }
                            catch (Exception e) {
                                // If the save fails, the title's previous balance and status are
                                // restored in memory to match the rolled-back database, and the
                                // exception is rethrown to the outer handler.
                                titulo.balance = saldoAnterior;
                                titulo.status = statusAnterior;
                                throw e;
                            }
                            finally {
                                // Without setTransactionSuccessful, endTransaction rolls back
                                // every write made in this block.
                                writableDatabase.endTransaction();
                            }
                        }
                    }
                    else {
                        // For any status other than 200, the body is parsed if it is JSON, but the
                        // title is still routed to the error list.
                        String strContent = apiResponse.c;
                        try {
                            JSONObject jsonObject = new JSONObject(strContent);
                            strContent = jsonObject.optString("teste");
                        } catch (JSONException jsonException) {
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, including a rethrown save error, sets index to 0, so the title
                // lands in the error list under the generic message.
                response.index = 0;
            }
            response.selected = titulo;
            // Only titles with status 200 whose remote status is CONFIRMED are added to results.
            // Those with RECEIVED or other statuses are in neither list, even when a settlement
            // was saved.
            if (response.index == 200) {
                if (titulo.notes.equals("CONFIRMED") == true) found200.add(response);
            } else found4XX.add(response);
            activity.progressDialog.setProgress(++count);
            // Report progress to the main UI thread
            publishProgress(new String[] { VMApp.currentApp.getString(R.string.processando) });
        }
        return true;
    }

    /**
     * Lists the order items of non-cancelled 'P' orders of the current user that match the
     * commission screen's search or filters, one SalesOrder2 per item. It sums item final values
     * into arg and commission values into extra for onPostExecute kind 10.
     */
    private Object loadOrderItems(Object[] params) {
        HomeLstComissaoPorProduto activity = (HomeLstComissaoPorProduto)owner;

        DatabaseHelper db = DatabaseHelper.getInstance(activity.getApplicationContext());

        ArrayList<String> args = new ArrayList<>();
        args.add("ped.idusuario = ?");
        args.add("ifnull(ped.tipo_ped, 'P') = 'P'");
        args.add("ifnull(ped.status_ped, '') <> 'CA'");

        // A search text replaces all other filters and matches the company name anywhere in the
        // text.
        if (activity.hasSearchQuery) {
            SqlBuilder.addCondition(" e.nome like '%", SalesUtils.escapeSqlString(activity.searchQuery), "%'\n", args);
        } else {
            HashMap<String, FormValues> filters = activity.filterMap;
            if (filters.containsKey("DT_PEDIDO_INI")) {
                // Each range filter has an _INI and an _FIM entry, and both entries' secondValue
                // strings are compared as epoch seconds, inclusive at both ends.
                FormValues range = filters.get("DT_PEDIDO_INI");
                String desde = range.secondValue;
                String ate = filters.get("DT_PEDIDO_FIM").secondValue;
                args.add(SqlUtils.concat(" strftime('%s', ped.dt_pedido)  between  strftime('%s','", desde, "')  and strftime('%s', '", ate, "')\n"));
            }
            if (filters.containsKey("DT_ENTREGA_INI")) {
                FormValues range = filters.get("DT_ENTREGA_INI");
                String desde = range.secondValue;
                String ate = filters.get("DT_ENTREGA_FIM").secondValue;
                args.add(SqlUtils.concat(" strftime('%s', ped.dt_entrega)  between  strftime('%s','", desde, "')  and strftime('%s', '", ate, "')\n"));
            }
            if (filters.containsKey("idempresa")) {
                FormValues condPagto = filters.get("idempresa");
                String empresaId = condPagto.secondValue;
                SqlBuilder.addCondition(" e.idempresa = ", empresaId, "\n", args);
            }
            Salesperson vendedor = Salesperson.currentSalesperson;
            if (filters.containsKey("idvendedor")) {
                FormValues vend = filters.get("idvendedor");
                String vendId = vend.secondValue;
                SqlBuilder.addCondition(" ped.idvendedor = ", vendId, "\n", args);
            }
            if (filters.containsKey("nro_pedido")) {
                FormValues nroPedido = filters.get("nro_pedido");
                String pedido = nroPedido.secondValue;
                SqlBuilder.addCondition(" ped.nro_pedido = '", SalesUtils.escapeSqlString(pedido), "'\n", args);
            }
            if (filters.containsKey("idmaterial")) {
                FormValues listMat = filters.get("idmaterial");
                String strListMat = listMat.secondValue;
                // The material filter holds a comma-separated id list for an IN clause.
                SqlBuilder.addCondition(" prod.idmaterial in (", strListMat, ")\n", args);
            }
            if (filters.containsKey("ds_mat")) {
                FormValues dsMat = filters.get("ds_mat");
                String strMat = dsMat.secondValue;
                // Description, supplier reference and type filters are trimmed and matched as
                // prefixes.
                SqlBuilder.addCondition(" prod.ds_mat like '", SalesUtils.escapeSqlString(strMat.trim()), "%'\n", args);
            }
            if (filters.containsKey("referencia_forn")) {
                FormValues reference = filters.get("referencia_forn");
                String detalhe1 = reference.secondValue.trim();
                SqlBuilder.addCondition(" prod.referencia_forn like '", SalesUtils.escapeSqlString(detalhe1), "%'\n", args);
            }
            if (filters.containsKey("tipo")) {
                FormValues tipo = filters.get("tipo");
                String strTipo = tipo.secondValue.trim();
                SqlBuilder.addCondition(" prod.tipo like '", SalesUtils.escapeSqlString(strTipo), "%'\n", args);
            }
            if (filters.containsKey("idcategoria")) {
                FormValues categoria = filters.get("idcategoria");
                String categoriaId = categoria.secondValue.trim();
                SqlBuilder.addCondition(" prod.idcategoria = ", categoriaId, "\n", args);
            }
            if (filters.containsKey("idclassif")) {
                FormValues idClassif = filters.get("idclassif");
                String classifId = idClassif.secondValue.trim();
                SqlBuilder.addCondition(" e.idclassif = ", classifId, "\n", args);
            }
        }
        String wherePedidos = TextUtils.join(" and ", args);
        String strQueryPedidos = "";
        // The query starts from pedidos_itens and uses left joins, so items still appear when
        // their product, order or company row is missing. The ANDed where conditions still drop
        // rows whose joined fields fail a filter.
        strQueryPedidos = SqlBuilder.joinSql(strQueryPedidos, " select\n", "\tite.idpeditem, ite.idmaterial, ped.idempresa, ped.idpedido\n", " from\n", "\tpedidos_itens ite\n");
        strQueryPedidos = SqlBuilder.joinSql(strQueryPedidos, "\tleft join produtos prod on prod.idmaterial = ite.idmaterial\n", "\tleft join pedidos ped on ped.idpedido = ite.idpedido\n",
                "\tleft join empresas e on e.idempresa = ped.idempresa\n", "\tleft join classificacoes s on s.idclassif = e.idclassif\n");
        // Rows come back ordered by order date, and by order id within a day, so items of one
        // order stay together.
        strQueryPedidos = SqlBuilder.joinSql(strQueryPedidos, "\tleft join categorias c on c.idcategoria = prod.idcategoria\n", " where\n", wherePedidos,
                " order by strftime('%s', substr(ped.dt_pedido,1,10)), ped.idpedido\n");

        // Execute the query and import data
        SQLiteDatabase connection = db.getReadableDatabase();
        int blue = PdfShareUtils.blueColor;
        Cursor c = connection.rawQuery(strQueryPedidos, new String[] { String.valueOf(CompanyProfile.current().userId) });

        if (c != null) {
            if (c.moveToFirst() == true) {
                do {
                    SalesOrder2 total = new SalesOrder2();
                    // Every row loads four objects: the company into customer, the order into
                    // seller, the order item into payment and the product into delivery.
                    total.customer = db.getEmpresa(c.getLong(c.getColumnIndex("idempresa")));
                    total.seller = db.loadOrder(c.getLong(c.getColumnIndex("idpedido")), null);
                    total.payment = db.loadPedidoItem(c.getLong(c.getColumnIndex("idpeditem")), null);
                    total.delivery = db.loadProduto(c.getLong(c.getColumnIndex("idmaterial")));
                    // A missing company is replaced by an empty Company, so nameOrDefault always
                    // has an object to work on.
                    if (total.customer == null) total.customer = new Company();
                    total.title = total.customer.nameOrDefault();
                    // The order date, company id and order number are copied only when the order
                    // was found.
                    if (total.seller != null) {
                        total.lines.value = total.seller.orderDate.value;
                        total.id = total.seller.companyId;
                        total.description = total.seller.orderNumber;
                    }
                    if (total.delivery != null) {
                        total.notes = total.delivery.reference;
                        total.status = total.delivery.description;
                        total.tax =  total.payment.commissionPct;
                        total.createdAt = total.delivery.updatedAt;
                    }
                    // The item's final value and commission value are copied into discount and
                    // shipping, and those two fields feed the running totals.
                    if (total.payment != null) {
                        total.discount =  total.payment.finalValue;
                        total.shipping =  total.payment.commissionValue;
                    }
                    // The totals are BigDecimal values, added to through valueOf on each row, so
                    // onPostExecute shows exact decimal sums of the displayed doubles.
                    this.arg = ((BigDecimal) this.arg).add(BigDecimal.valueOf(total.discount.doubleValue()));
                    this.extra = ((BigDecimal) this.extra).add(BigDecimal.valueOf(total.shipping.doubleValue()));
                    ((ArrayList)this.results).add(total);
                } while (c.moveToNext() == true);
            } c.close();
        }
        return null;
    }

    /**
     * Builds one EmailGroup for each order id in extra. Each group carries the order number, the
     * last send status and date, and one tagged recipient for each address option set on the
     * fragment. onPostExecute kind 11 loads them into the fragment's adapter.
     */
    private Object prepareEmailSends(Object[] params) {
        HomeLstEnvioEmailsFragment fragment = (HomeLstEnvioEmailsFragment)owner;
        ArrayList<EmailGroup> results = (ArrayList<EmailGroup>)this.results;
        List<String> ids = (List<String>)this.extra;

        DatabaseHelper db = DatabaseHelper.getInstance((Context)this.arg);
        // The current user's email is read once and reused for every order that sends a copy to
        // the sender.
        String vmuserEmail = PdfShareUtils.getCurrentUsuario().email;

        for (String id : ids) {
            long idpedido = Long.parseLong(id);
            SalesOrder pedido = db.loadOrder(idpedido, null);
            pedido.customer = db.getEmpresa(pedido.companyId);
            EmailGroup message = new EmailGroup();
            message.id = 0L;
            message.code = 0L;
            message.name = "";
            message.email = "";
            message.sellers = new ArrayList<>();
            message.status = "";
            message.date = new DateValue(2);
            message.active = Boolean.FALSE;
            message.code = pedido.companyId;
            message.email = pedido.orderNumber;
            message.id = pedido.orderId;
            message.status = pedido.emailSentStatus;
            // The last send date is copied as epoch milliseconds into a new DateValue of type 2.
            message.date.setMillis(((Date) pedido.emailSentDate.value).getTime());
            // The customer is replaced with an empty Company when missing, so the name and email
            // reads below have an object.
            if (pedido.customer == null) pedido.customer = new Company();
            message.name = pedido.getCustomer().name;
            // Recipients get the tags EE for the company email, ER for the sender copy, EA for the
            // alternate address and EP for the represented company's address. Each one is added
            // only when its option is set or its address is non-empty.
            if (fragment.sendToCompany) {
                message.sellers.add(new EmailRecipient("EE", pedido.getCustomer().email));
            }
            if (fragment.sendCopyToSender) {
                message.sellers.add(new EmailRecipient("ER", vmuserEmail));
            }
            if (!fragment.alternateEmail.isEmpty()) {
                message.sellers.add(new EmailRecipient("EA", fragment.alternateEmail));
            }
            if (!fragment.representedEmail.isEmpty()) {
                message.sellers.add(new EmailRecipient("EP", fragment.representedEmail));
            }
            results.add(message);
        }
        return null;
    }

    /**
     * Runs on the worker thread and returns the value that onPostExecute receives for the same
     * kind: null (Void), a Boolean, a File, a String or an Integer code.
     */
    @Override
    public final Object doInBackground(Object[] params) {
        switch (this.kind) {
            // Loads the active companies of the current profile that match the selected filter
            // chips, each wrapped as a pre-selected ItemSelection in results. With no chips, the
            // idempresa=0 condition stops the list from showing every company.
            case 0: {
                CarteirasEmpresasAdicionarEmprActivity activity = (CarteirasEmpresasAdicionarEmprActivity)owner;
                DatabaseHelper db = DatabaseHelper.getInstance(activity.getApplicationContext());
                ArrayList<String> where = new ArrayList<>();
                where.add("e.idperfil = ?");
                where.add("ifnull(e.ativo, 'S') <> 'N'");
                if (((HashMap) activity.chipFilter.filters).isEmpty()) {
                    where.add("e.idempresa=0");
                } else {
                    for (FormValues filter : (Collection<FormValues>) ((HashMap) activity.chipFilter.filters).values())
                        where.add(filter.secondValue);
                }
                String whereClause = TextUtils.join(" and ", where);
                if (!whereClause.isEmpty()) {
                    String selectStatement = SqlBuilder.appendSql(SqlBuilder.joinSql("", " select\n", "\te.idempresa\n", " from\n", "\tempresas e\n"),
                            " where\n", whereClause, " order by e.nome");
                    Cursor c = db.getReadableDatabase()
                            .rawQuery(selectStatement, new String[] { String.valueOf(PdfShareUtils.getCurrentUsuario().id) });
                    if (c.moveToFirst()) {
                        do {
                            Company empresa = db.getEmpresa(c.getLong(c.getColumnIndex("idempresa")));
                            ItemSelection selection = new ItemSelection();
                            // Every returned company starts out selected, so the screen opens with
                            // all matches ticked.
                            selection.selected = true;
                            selection.item = empresa;
                            ((ArrayList) results).add(selection);
                        } while (c.moveToNext());
                    }
                    c.close();
                }
                return null;
            }
            // Same copy as saveReceivedPayments, from the table in results to the one in extra,
            // skipping items whose changedAt already exists in the target. It returns Boolean.TRUE
            // only when every item was processed.
            case 1: {
                PriceTable tabelaAmarra = (PriceTable)extra;
                DatabaseHelper db = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
                Boolean result;
                try {
                    for (PriceTableItem item : db.listPriceTableItemsByTable(((PriceTable) results).tableId)) {
                        if (db.hasPriceTableItem(tabelaAmarra.tableId, item.changedAt))
                            continue;
                        item.priceTableId = tabelaAmarra.tableId;
                        item.tableId = 0L;
                        db.mergePriceTableItem(item);
                    }
                    result = Boolean.TRUE;
                } catch (Exception e) {
                    e.printStackTrace();
                    result = Boolean.FALSE;
                }
                return result;
            }
            // Turns the card-expense entries in results into statement lines, works out the
            // balance before the last line's date, and writes a statement PDF to a temporary
            // shared file. It returns the file, or null on failure.
            case 2: {
                DatabaseHelper db;
                ArrayList<AccountSummary> lines;
                int size;
                try {
                    db = DatabaseHelper.getInstance((Context) this.arg);
                    lines = new ArrayList<>();
                    for (Transaction2 entry : (List<Transaction2>) results) {
                        AccountSummary line = new AccountSummary();
                        // Each entry's clear date, value, memo and notes become the line's amount,
                        // value, description and name. The selected flag records whether the entry
                        // is a credit.
                        line.amount = entry.clearDate;
                        line.value = entry.value;
                        line.description = entry.memo;
                        line.note = "";
                        line.name = entry.notes;
                        line.selected = entry.isCredit();
                        lines.add(line);
                    }
                    size = lines.size();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                HomeCartoesDespesasActivity activity = (HomeCartoesDespesasActivity) owner;
                try {
                    double previousBalance = 0.0;
                    // With no lines the opening balance stays 0.0. Otherwise it is the account's
                    // balance up to the day before the last line's date.
                    if (size > 0) {
                        DateValue lastDate = lines.get(lines.size() - 1).amount;
                        ArrayList<Long> accountIds = new ArrayList<>();
                        accountIds.add(Long.valueOf(activity.conta.id));
                        // addDays works on the DateValue held by the last line itself, so the date
                        // is moved back one day only for the balance query.
                        lastDate.addDays(-1);
                        previousBalance = LedgerUtils.getSaldoContasAte(db.getReadableDatabase(), accountIds, lastDate);
                        // Moving the date forward again restores the shared DateValue, so the
                        // statement prints the line's real date.
                        lastDate.addDays(1);
                    }
                    // The file goes into the shared folder with a unique temporary name, and
                    // onPostExecute opens it only when it is not null.
                    File file = File.createTempFile(Constants.TEMP_PREFIX, Constants.TEMP_SUFFIX, PdfShareUtils.getSharedDir());
                    new StatementReport(0).writeAccountStatement((Context) this.arg, file, lines, previousBalance, activity.conta);
                    return file;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
            // Same statement flow as kind 2, for the account of a HomeContasLancActivity owner.
            case 3: {
                DatabaseHelper db;
                ArrayList<AccountSummary> lines;
                int size;
                try {
                    db = DatabaseHelper.getInstance((Context) this.arg);
                    lines = new ArrayList<>();
                    for (Transaction2 entry : (List<Transaction2>) results) {
                        AccountSummary line = new AccountSummary();
                        line.amount = entry.clearDate;
                        line.value = entry.value;
                        line.description = entry.memo;
                        line.note = "";
                        line.name = entry.notes;
                        line.selected = entry.isCredit();
                        lines.add(line);
                    }
                    size = lines.size();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                HomeContasLancActivity activity = (HomeContasLancActivity) owner;
                try {
                    double previousBalance = 0.0;
                    if (size > 0) {
                        DateValue lastDate = lines.get(lines.size() - 1).amount;
                        ArrayList<Long> accountIds = new ArrayList<>();
                        accountIds.add(Long.valueOf(activity.conta.id));
                        lastDate.addDays(-1);
                        previousBalance = LedgerUtils.getSaldoContasAte(db.getReadableDatabase(), accountIds, lastDate);
                        lastDate.addDays(1);
                    }
                    File file = File.createTempFile(Constants.TEMP_PREFIX, Constants.TEMP_SUFFIX, PdfShareUtils.getSharedDir());
                    new StatementReport(0).writeAccountStatement((Context) this.arg, file, lines, previousBalance, activity.conta);
                    return file;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
            // Same statement flow as kind 2, for the account of a HomeContasLancActivity2 owner.
            case 4: {
                DatabaseHelper db;
                ArrayList<AccountSummary> lines;
                int size;
                try {
                    db = DatabaseHelper.getInstance((Context) this.arg);
                    lines = new ArrayList<>();
                    for (Transaction2 entry : (List<Transaction2>) results) {
                        AccountSummary line = new AccountSummary();
                        line.amount = entry.clearDate;
                        line.value = entry.value;
                        line.description = entry.memo;
                        line.note = "";
                        line.name = entry.notes;
                        line.selected = entry.isCredit();
                        lines.add(line);
                    }
                    size = lines.size();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                HomeContasLancActivity2 activity = (HomeContasLancActivity2) owner;
                try {
                    double previousBalance = 0.0;
                    if (size > 0) {
                        DateValue lastDate = lines.get(lines.size() - 1).amount;
                        ArrayList<Long> accountIds = new ArrayList<>();
                        accountIds.add(Long.valueOf(activity.conta.id));
                        lastDate.addDays(-1);
                        previousBalance = LedgerUtils.getSaldoContasAte(db.getReadableDatabase(), accountIds, lastDate);
                        lastDate.addDays(1);
                    }
                    File file = File.createTempFile(Constants.TEMP_PREFIX, Constants.TEMP_SUFFIX, PdfShareUtils.getSharedDir());
                    new StatementReport(0).writeAccountStatement((Context) this.arg, file, lines, previousBalance, activity.conta);
                    return file;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
            // Writes the report of customers without sales into the file in results, from the list
            // in arg. Errors are swallowed, and onPostExecute opens the file in results whatever
            // happened here.
            case 5: {
                HomeLstClientesSemVendas fragment = (HomeLstClientesSemVendas)owner;
                try {
                    DatabaseHelper db = DatabaseHelper.getInstance(fragment.getApplicationContext());
                    CollectionReport writer = new CollectionReport(0);
                    File pdfFile = (File) results;
                    List items = (List) arg;
                    VMApp application = (VMApp) fragment.getApplication();
                    writer.generate(fragment, pdfFile, items, db);
                }
                catch (Exception e) {
                }
                return null;
            }
            // Sends a collection message for each selected row of the adapter in results, updating
            // the horizontal dialog in extra and marking each row's result on the row itself.
            case 6: {
                HomeLstCobrancaEmailFragment fragmentCobrancaEmail = (HomeLstCobrancaEmailFragment)owner;
                androidx.appcompat.app.ScreenListAdapter customAdapter = (androidx.appcompat.app.ScreenListAdapter)results;
                try {
                    ArrayList<OrderReport> registros = new ArrayList<>();
                    // The loop runs up to the fragment adapter's count and reads each row from the
                    // adapter passed in results, keeping the rows whose selected flag is true.
                    for (int i = 0; i < fragmentCobrancaEmail.adapter.getCount(); i++) {
                        if (customAdapter.c(i).selected == true)
                            registros.add(customAdapter.c(i));
                    }

                    ProgressDialog progresso = (ProgressDialog) extra;
                    try {
                        // The dialog maximum is the number of selected rows, and setProgress(i)
                        // moves it as each row succeeds.
                        progresso.setMax(registros.size());
                        DatabaseHelper.getInstance(fragmentCobrancaEmail.getApplicationContext());
                        int blue = PdfShareUtils.blueColor;
                        String senderEmail = CompanyProfile.current().email;
                        int i = 0;
                        for (OrderReport registro : registros) {
                            i++;
                            try {
                                String recipient = registro.email;
                                ArrayList<String> attachments = new ArrayList<String>();
                                // Calls SharedHelpers.M with the company email as sender, the
                                // row's email as recipient, the collection-report title and the
                                // row's html, then inspects the JSON it returns.
                                JSONObject result = android.support.v4.media.session.SharedHelpers.M(senderEmail, recipient, "", VMApp.currentApp.getString(R.string.relatorio_de_cobranca), registro.html(), attachments);
                                // Only the status "error" causes a failure, carrying
                                // reject_reason. "sent", "queued" and any other status count as
                                // success, and a missing status key throws JSONException, which
                                // marks the row as failed.
                                if ((result.get("status").equals("sent") == false) && (result.get("status").equals("queued") == false)) {
                                    if (result.get("status").equals("error"))
                                        throw new Exception(result.getString("reject_reason"));
                                }
                                // The recipient name is sent to onProgressUpdate, which puts it on
                                // the dialog.
                                publishProgress(new String[] { String.format(fragmentCobrancaEmail.getString(R.string.enviando_cobranca_s), registro.name) });
                                progresso.setProgress(i);
                                // On success the row's company field holds the OK text, the row is
                                // unselected and its status becomes 2, so a second run skips it.
                                registro.company = fragmentCobrancaEmail.getString(R.string.envio_ok);
                                registro.selected = false;
                                registro.status = 2;
                            }
                            catch (Exception e) {
                                // On failure the row keeps its selection, holds the error text and
                                // gets status 3, and the loop goes on with the next row.
                                registro.company = String.format(fragmentCobrancaEmail.getString(R.string.erro_ao_enviar_o_e_mail_n_mensagem_de_erro_s), e.getMessage());
                                registro.status = 3;
                                Log.e("SendMail", e.getMessage(), e);
                            }
                        }
                    }
                    catch (Exception e) {
                        Log.d("error", e.toString());
                    }
                }
                catch (Exception e) {
                    Log.d("error", e.toString());
                }
                return null;
            }
            // Writes the collection report into the file in arg from the rows in results. Errors
            // are swallowed, and onPostExecute opens the file in arg anyway.
            case 7: {
                HomeLstCobrancaFragment fragmentCobranca = (HomeLstCobrancaFragment)owner;
                try {
                    DatabaseHelper db = DatabaseHelper.getInstance(fragmentCobranca.getApplicationContext());
                    SalesOrderReport writer = new SalesOrderReport();
                    writer.itemCount = 0;
                    writer.total = 0.0;
                    File pdfFile = (File) this.arg;
                    ArrayList items = (ArrayList) results;
                    VMApp application = (VMApp) fragmentCobranca.getApplication();
                    writer.writeReport(fragmentCobranca, pdfFile, items, db);
                }
                catch (Exception e) {
                }
                return null;
            }
            // Loads the settlements for the commission-by-payment screen. An empty string is
            // returned because onPostExecute casts the result to String.
            case 8:
                ajustarFiltroCarteiras((HomeLstComisaoPorPagamentos) owner);
                return "";
            // Writes the commission-by-product report into the file in arg and returns it, or null
            // on failure.
            case 9: {
                File outputFile = (File)arg;
                HomeLstComissaoPorProduto activity = (HomeLstComissaoPorProduto)owner;
                try {
                    DatabaseHelper db = DatabaseHelper.getInstance(activity.getApplicationContext());
                    SalesReportWriter writer = new SalesReportWriter(0);
                    writer.itemCount = 0;
                    writer.totalSales = 0.0;
                    writer.totalCommission = 0.0;
                    // The third value of each active filter is added to the writer's pageItems, so
                    // the report lists the filters that produced it.
                    for (FormValues item : (Collection<FormValues>) activity.filterMap.values())
                        writer.pageItems.add(item.thirdValue);

                    ArrayList items = (ArrayList) results;
                    VMApp application = (VMApp) activity.getApplication();
                    writer.writeReport(activity, outputFile, items, db);
                } catch (Exception exception) {
                    Log.d("error", exception.toString());
                    outputFile = null;
                }
                return outputFile;
            }
            // Kinds 10 to 26 are handled by the helper methods above, which read and write the
            // same four fields.
            case 10:
                return loadOrderItems(params);
            case 11:
                return prepareEmailSends(params);
            case 12:
                return preparePayments(params);
            case 13:
                return generateNecessityReport(params);
            case 14:
                return generateCompanyReport(params);
            case 15:
                return loadPriceTableProducts(params);
            case 16:
                return saveReceivedPayments(params);
            case 17:
                return loadTitles(params);
            case 18:
                return generateEventsReport(params);
            case 19:
                return generateTitlesPdf(params);
            case 20:
                return buildDailySalesChart(params);
            case 21:
                return fetchOrdersForPrint(params);
            case 22:
                return buildTableSummary(params);
            case 23:
                return loadShareTargets(params);
            case 24:
                return loadViewTargets(params);
            case 25:
                return checkLicenseRecovery(params);
            case 26:
                return syncAsaasPayments(params);
            // The reset job (kind 27): results holds the activity, and arg holds the names of the
            // tables to empty. It returns true only when every step finished without an exception.
            default: {
                Activity activity = (Activity)results;
                List<String> tabs = (List<String>)arg;
                boolean isOk = false;
                try {
                    DatabaseHelper db = DatabaseHelper.getInstance(activity);
                    // The perfis and usuarios tables are never emptied, even when they are listed,
                    // so the profile and login survive a reset.
                    for (String tab : tabs) {
                        if (tab.equals("perfis") == true)
                            continue;
                        if (tab.equals("usuarios") == true)
                            continue;
                        db.deleteTableData(tab);
                    }
                    // Resetting companies also deletes the files in the /contatos folder, and a
                    // null listFiles result throws, which makes the reset report failure.
                    if (tabs.contains("empresas")) {
                        for (File file : PdfShareUtils.getFilesSubDir("/contatos").listFiles())
                            if (!file.delete()) {
                                int blue = PdfShareUtils.blueColor;
                            }
                    }
                    // Resetting log_backup deletes the files of the same /contatos folder.
                    if (tabs.contains("log_backup")) {
                        for (File file : PdfShareUtils.getFilesSubDir("/contatos").listFiles())
                            if (!file.delete()) {
                                int blue = PdfShareUtils.blueColor;
                            }
                    }
                    // Image reset also clears the product image links and the /produtos files.
                    if (tabs.contains("imagens"))
                        resetProductImages(db);
                    // Default events are inserted after the tables are emptied, so an eventos
                    // reset leaves the default set in place and not an empty table.
                    if (tabs.contains("eventos"))
                        new EventRepository(activity).insertDefaults();
                    isOk = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return isOk;
            }
        }
    }

    /**
     * Runs on the UI thread before the worker starts. Several kinds create or show their progress
     * dialog here and store it in extra or on the owner.
     */
    @Override
    public void onPreExecute() {
        switch (kind) {
            // A non-cancelable dialog is created on the context in arg and kept in extra for
            // onPostExecute to dismiss.
            case 0:
                CarteirasEmpresasAdicionarEmprActivity activity = (CarteirasEmpresasAdicionarEmprActivity)owner;
                extra = new ProgressDialog((Context)arg);
                ((ProgressDialog)extra).setMessage(activity.getString(R.string.favor_aguarde));
                ((ProgressDialog)extra).setCancelable(false);
                ((ProgressDialog)extra).show();
                break;
            // The statement kinds 2, 3 and 4 use the ProgressDialog.show shortcut on the context
            // in arg.
            case 2:
                HomeCartoesDespesasActivity activity2 = (HomeCartoesDespesasActivity)owner;
                extra = ProgressDialog.show((Context)arg, "", activity2.getString(R.string.favor_aguarde));
                break;
            case 3:
                HomeContasLancActivity activity3 = (HomeContasLancActivity)owner;
                extra = ProgressDialog.show((Context)arg, "", activity3.getString(R.string.favor_aguarde));
                break;
            case 4:
                HomeContasLancActivity2 activity4 = (HomeContasLancActivity2)owner;
                extra = ProgressDialog.show((Context)arg, "", activity4.getString(R.string.favor_aguarde));
                break;
            // The dialog already exists from the constructor, and a failure to show it is logged,
            // not thrown, so the sending still runs.
            case 6:
                HomeLstCobrancaEmailFragment fragmentEmail = (HomeLstCobrancaEmailFragment)owner;
                ProgressDialog progresso = (ProgressDialog) extra;
                if (progresso != null) {
                    try {
                        progresso.setMessage(fragmentEmail.getString(R.string.favor_aguarde));
                        progresso.show(); // mostra janela progress
                    }
                    catch (Throwable e) {
                        Log.i("Error", "Where did our window go?", e);
                    }
                }
                break;
            case 15:
                HomeLstTabPrecosAdicionarProdActivity activity6 = (HomeLstTabPrecosAdicionarProdActivity)owner;
                extra = new ProgressDialog((Context)arg);
                ((ProgressDialog)extra).setMessage(activity6.getString(R.string.favor_aguarde));
                ((ProgressDialog)extra).setCancelable(false);
                ((ProgressDialog)extra).show();
                break;
            // The owner passed in is replaced with the default DatabaseHelper here, and
            // buildTableSummary reads it from owner.
            case 22:
                super.onPreExecute();
                String mensagem = VMApp.currentApp.getString(R.string.favor_aguarde);
                extra = ProgressDialog.show((Activity)arg, "", mensagem);
                ((ProgressDialog)extra).setCancelable(false);
                ((ProgressDialog)extra).setCanceledOnTouchOutside(false);
                PdfShareUtils.getCurrentUsuario();
                CompanyProfile.current();
                owner = DatabaseHelper.getDefaultInstance();
                break;
            // The loading dialog is shown on the Activity held in the DialogHolder's dialog field.
            case 23:
                DialogHolder dialogLoad = (DialogHolder)owner;
                extra = ProgressDialog.show((Activity)dialogLoad.dialog, null, VMApp.currentApp.getString(R.string.loading));
                super.onPreExecute();
                break;
            case 24:
                DialogHolder dialogView = (DialogHolder)owner;
                extra =  ProgressDialog.show((Activity)dialogView.dialog, null, VMApp.currentApp.getString(R.string.loading));
                super.onPreExecute();
                break;
            // A non-cancelable dialog stays on screen until the license reply arrives.
            case 25:
                super.onPreExecute();
                String mensagem2 = VMApp.currentApp.getString(R.string.favor_aguarde);
                extra = ProgressDialog.show((Context)arg, "", mensagem2);
                ((ProgressDialog)extra).setCancelable(false);
                ((ProgressDialog)extra).setCanceledOnTouchOutside(false);
                break;
            // The dialog is created only once per activity and reused on later runs, and it is
            // shown only while the activity is resumed.
            case 26:
                super.onPreExecute();
                AsaasActivity asaasActivity = ((AsaasActivity) owner);
                if (asaasActivity.resumed == true) {
                    if (asaasActivity.progressDialog == null) {
                        asaasActivity.progressDialog = new ProgressDialog(asaasActivity);
                        asaasActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        asaasActivity.progressDialog.setMessage(asaasActivity.getString(R.string.favor_aguarde));
                        asaasActivity.progressDialog.setCancelable(false);
                    }
                    asaasActivity.progressDialog.show();
                }
                break;
            // The reset dialog is indeterminate, is kept on the activity, and is created only if
            // the activity has none yet.
            case 27:
                ZerarDadosActivity atividade = (ZerarDadosActivity) owner;
                if (atividade.progressDialog == null) {
                    atividade.progressDialog = new ProgressDialog(atividade);
                    atividade.progressDialog.setMessage(atividade.getString(R.string.loading));
                    atividade.progressDialog.setIndeterminate(true);
                }
                atividade.progressDialog.show();
                super.onPreExecute();
                break;
            // Kinds without setup here already built their dialog in the constructor or show none.
            default:
                super.onPreExecute();
                break;
        }
    }

    /**
     * Runs on the UI thread with the worker's return value, and pushes results, totals or files to
     * the owner for each kind.
     */
    @Override
    public final void onPostExecute(Object msg) {
        switch (this.kind) {
            // The adapter is refilled and the dialog dismissed only when arg still holds a
            // context.
            case 0: {
                Void v = (Void)msg;
                if ((Context)this.arg != null) {
                    ((ProgressDialog)this.extra).dismiss();
                    CarteirasEmpresasAdicionarEmprActivity activityClientes = (CarteirasEmpresasAdicionarEmprActivity)this.owner;
                    activityClientes.adapter.clear();
                    activityClientes.adapter.addAll((ArrayList<ItemSelection>)this.results);
                    activityClientes.adapter.notifyDataSetInvalidated();
                    super.onPostExecute(v);
                }
                break;
            }
            // On success the owner reruns its search with an empty text to reload prices, and a
            // message reports success or error.
            case 1: {
                Boolean result = (Boolean)msg;
                Context context = (Context)this.arg;
                String mensagem;
                if (context != null) {
                    if (result.booleanValue()) {
                        HomeAtualizacaoPrecosActivity activityProd = (HomeAtualizacaoPrecosActivity)this.owner;
                        activityProd.onQueryTextSubmit("");
                        mensagem = VMApp.currentApp.getString(R.string.processo_finalizado_com_sucesso);
                        PdfShareUtils.showMessage(context, mensagem);
                    }
                    else {
                        mensagem = VMApp.currentApp.getString(R.string.erro);
                        PdfShareUtils.showMessage(context, mensagem);
                    }
                }
                break;
            }
            // The dialog always closes when a context is present, but the viewer opens only when a
            // file was written.
            case 2: {
                File pdfFile = (File)msg;
                if ((Context)this.arg != null) {
                    ((ProgressDialog)this.extra).dismiss();
                    if (pdfFile != null) {
                        // open the created file
                        PdfShareUtils.viewPdf(pdfFile);
                    }
                }
                break;
            }
            case 3: {
                File pdfFileFile2 = (File)msg;
                if ((Context)this.arg != null) {
                    ((ProgressDialog)this.extra).dismiss();
                    if (pdfFileFile2 != null) {
                        // open the created file
                        PdfShareUtils.viewPdf(pdfFileFile2);
                    }
                }
                break;
            }
            case 4: {
                File pdfFileFile4 = (File)msg;
                if ((Context)this.arg != null) {
                    ((ProgressDialog)this.extra).dismiss();
                    if (pdfFileFile4 != null) {
                        // open the created file
                        PdfShareUtils.viewPdf(pdfFileFile4);
                    }
                }
                break;
            }
            // The file in results is opened whether or not the report was written.
            case 5: {
                File pdfFile5 = (File)this.results;
                PdfShareUtils.viewPdf(pdfFile5);
                ((ProgressDialog)this.extra).dismiss();
                break;
            }
            // Invalidating the adapter redraws the rows with the status and text the sending loop
            // set. The dialog is dismissed only if it is still showing.
            case 6: {
                final androidx.appcompat.app.ScreenListAdapter customAdapterEmail = (androidx.appcompat.app.ScreenListAdapter) this.results;
                customAdapterEmail.notifyDataSetInvalidated();
                HomeLstCobrancaEmailFragment fragmentEmail = (HomeLstCobrancaEmailFragment)this.owner;
                String mensagem2 = fragmentEmail.getString(R.string.processo_finalizado);
                Toast.makeText((Context)this.arg, mensagem2, Toast.LENGTH_LONG).show();
                Dialog progresso = (ProgressDialog) this.extra;
                if (progresso.isShowing() == true)
                    progresso.dismiss(); // fecha progress
                break;
            }
            case 7: {
                File fileCobranca = (File)arg;
                PdfShareUtils.viewPdf(fileCobranca);
                ((ProgressDialog)extra).dismiss();
                break;
            }
            // arg carries the summed item final values and extra the summed commissions, each
            // formatted as currency into its total view.
            case 10: {
                Void v10 = (Void)msg;
                HomeLstComissaoPorProduto activity9 = (HomeLstComissaoPorProduto)this.owner;
                activity9.adapter.clear();
                activity9.adapter.addAll((ArrayList)this.results);
                TextView total = activity9.findViewById(R.id.txt_comissoes_vlr_vendas);
                BigDecimal arg = (BigDecimal)this.arg;
                total.setText(PdfShareUtils.formatCurrency(arg.doubleValue()));
                TextView total2 = activity9.findViewById(R.id.txt_comissoes_vlr_comissoes);
                BigDecimal extra = (BigDecimal)this.extra;
                total2.setText(PdfShareUtils.formatCurrency(extra.doubleValue()));
                activity9.adapter.notifyDataSetInvalidated();
                super.onPostExecute(v10);
                break;
            }
            // The value returned by doInBackground is opened as the report file, then the dialog
            // closes.
            case 9: {
                File outputFile = (File)msg;
                PdfShareUtils.viewPdf(outputFile);
                ((ProgressDialog)this.extra).dismiss();
                break;
            }
            // The adapter is refilled only when a context is present and the fragment still has an
            // adapter.
            case 11: {
                Void v11 = (Void)msg;
                super.onPostExecute(v11);
                if ((Context)this.arg != null) {
                    HomeLstEnvioEmailsFragment fragmentEnvEmail = (HomeLstEnvioEmailsFragment)this.owner;
                    if (fragmentEnvEmail.adapter != null) {
                        fragmentEnvEmail.adapter.clear();
                        fragmentEnvEmail.adapter.addAll((ArrayList<EmailGroup>)this.results);
                    }
                }
                break;
            }
            // Kind 12 fills the export screen's adapter with the records built by preparePayments.
            case 12: {
                Void v12 = (Void)msg;
                super.onPostExecute(v12);
                if ((Context)this.arg != null) {
                    HomeLstExportarLeiouteActivity activityExportar = (HomeLstExportarLeiouteActivity)this.owner;
                    if (activityExportar.adapter != null) {
                        activityExportar.adapter.clear();
                        activityExportar.adapter.addAll((ArrayList<ContactRecord>)this.results);
                    }
                }
                break;
            }
            // Kinds 13 and 14 open the returned file and close the constructor's dialog.
            case 13: {
                File outputFile3 = (File)msg;
                PdfShareUtils.viewPdf(outputFile3);
                ((ProgressDialog)this.extra).dismiss();
                break;
            }
            case 14: {
                File outputFile4 = (File)msg;
                PdfShareUtils.viewPdf(outputFile4);
                ((ProgressDialog)this.extra).dismiss();
                break;
            }
            // The product adapter is refilled only when a context is present, after the dialog
            // closes.
            case 15: {
                Void v15 = (Void)msg;
                if ((Context)this.arg != null) {
                    ((ProgressDialog)this.extra).dismiss();
                    HomeLstTabPrecosAdicionarProdActivity activityAddProduto = (HomeLstTabPrecosAdicionarProdActivity)this.owner;
                    activityAddProduto.adapter.clear();
                    activityAddProduto.adapter.addAll((ArrayList<OrderSummary>)this.results);
                    activityAddProduto.adapter.notifyDataSetInvalidated();
                    super.onPostExecute(v15);
                }
                break;
            }
            // On success the price table item screen restarts its loader to show the copied items.
            case 16: {
                Boolean result16 = (Boolean)msg;
                Context context16 = (Context)this.arg;
                if (context16 != null) {
                    if (result16.booleanValue()) {
                        HomeLstTabPrecosItensActivity activityVendas = (HomeLstTabPrecosItensActivity)this.owner;
                        activityVendas.restartLoader();
                        String mensagem16 = VMApp.currentApp.getString(R.string.processo_finalizado_com_sucesso);
                        PdfShareUtils.showMessage(context16, mensagem16);
                    }
                    else {
                        String mensagem16 = VMApp.currentApp.getString(R.string.erro);
                        PdfShareUtils.showMessage(context16, mensagem16);
                    }
                }
                break;
            }
            // Shows the loaded titles, the total face value from arg and the total open balance
            // from extra.
            case 17: {
                String str17 = (String)msg;
                HomeLstTitulosFragment fragmentTitulos = (HomeLstTitulosFragment)this.owner;
                fragmentTitulos.adapter.clear();
                ArrayList titles17 = (ArrayList)this.results;
                fragmentTitulos.adapter.addAll(titles17);
                // The empty view appears only when no title matched.
                fragmentTitulos.emptyView.setVisibility(titles17.size() == 0 ? View.VISIBLE : View.GONE);
                fragmentTitulos.emptyView.setText(fragmentTitulos.getString(R.string.sem_dados));
                TextView total17 = fragmentTitulos.findViewById(R.id.txt_titulos_vlr_titulos);
                BigDecimal arg17 = (BigDecimal)this.arg;
                total17.setText(PdfShareUtils.formatCurrency(arg17.doubleValue()));
                TextView total217 = fragmentTitulos.findViewById(R.id.txt_titulos_vlr_saldo);
                BigDecimal extra17 = (BigDecimal)this.extra;
                total217.setText(PdfShareUtils.formatCurrency(extra17.doubleValue()));
                fragmentTitulos.adapter.notifyDataSetInvalidated();
                super.onPostExecute(str17);
                break;
            }
            // Shows the settlements, the summed amounts paid from arg and the summed interest
            // values from extra.
            case 8: {
                String str8 = (String)msg;
                HomeLstComisaoPorPagamentos activity8ListaComissoes = (HomeLstComisaoPorPagamentos)this.owner;
                activity8ListaComissoes.adapter.clear();
                ArrayList rows8 = (ArrayList)this.results;
                activity8ListaComissoes.adapter.addAll(rows8);
                TextView totalTitulos8 = activity8ListaComissoes.findViewById(R.id.txt_titulos_pagos_vlr_pago);
                BigDecimal arg8 = (BigDecimal)this.arg;
                totalTitulos8.setText(PdfShareUtils.formatCurrency(arg8.doubleValue()));
                TextView totalPedidosTitulos8 = activity8ListaComissoes.findViewById(R.id.txt_vlr_comissoes);
                BigDecimal extra8 = (BigDecimal)this.extra;
                totalPedidosTitulos8.setText(PdfShareUtils.formatCurrency(extra8.doubleValue()));
                activity8ListaComissoes.emptyText.setVisibility(rows8.size() == 0 ? View.VISIBLE : View.GONE);
                activity8ListaComissoes.emptyText.setText(activity8ListaComissoes.getString(R.string.sem_dados));
                activity8ListaComissoes.adapter.notifyDataSetInvalidated();
                super.onPostExecute(str8);
                break;
            }
            case 18: {
                File outputFile18 = (File)msg;
                PdfShareUtils.viewPdf(outputFile18);
                ((ProgressDialog)this.extra).dismiss();
                break;
            }
            case 19: {
                File outputFile19 = (File)msg;
                PdfShareUtils.viewPdf(outputFile19);
                ((ProgressDialog)this.extra).dismiss();
                break;
            }
            // Draws the daily sales bar chart and a pie chart from the same per-day bars, and
            // writes the period's total and date range into the header views.
            case 20: {
                Typeface tf = Typeface.DEFAULT;
                ArrayList<BarEntry> results = (ArrayList<BarEntry>)this.results;

                // The header total is the sum of the per-day amounts written by
                // buildDailySalesChart, so days outside the range do not count.
                double somatoria = 0;
                for (BarEntry item : results) {
                    somatoria += (double) item.c;
                }

                ListViewMultiChartActivity activity10 = (ListViewMultiChartActivity)this.owner;
                int blue20 = PdfShareUtils.blueColor;
                activity10.currencySymbolText.setText(Currency.loadCurrent().symbol);
                activity10.weeklyTotalText.setText(PdfShareUtils.formatDecimal(somatoria));
                // The period text joins the start and end dates with " - ".
                String periodoSelecionado = activity10.startDate.formatDate() + " - " + activity10.endDate.formatDate();
                activity10.periodText.setText(periodoSelecionado);
                // The bar chart has no description, uses the no-data text, and draws no grid
                // background or bar shadows.
                BarChart chartPedidos = activity10.findViewById(R.id.chartBar);
                chartPedidos.setDescription("");
                chartPedidos.setNoDataText(VMApp.currentApp.getString(R.string.sem_dados));
                chartPedidos.setDrawGridBackground(false);
                chartPedidos.setDrawBarShadow(false);
                YAxis leftAxis = chartPedidos.h0;
                leftAxis.mLabelCount = 2;
                leftAxis.d = tf;
                leftAxis.mDrawGridLines = false;
                leftAxis.mDrawAxisLine = true;

                Legend legend = chartPedidos.f0;
                legend.d = tf;
                legend.c();

                // The bars use ChartColors.PALETTE_1 with a bar space of 0.2.
                BarDataSet dataSet = new BarDataSet(results);
                dataSet.mBarSpace = 0.2f;
                dataSet.j(ChartColors.PALETTE_1);
                dataSet.mHighLightAlpha = 255;
                chartPedidos.g0.a = false;
                // The labels in arg line up with the bar indexes, one label per day.
                BarData pedidosVendedorData = new BarData((ArrayList<String>)this.arg, dataSet);
                chartPedidos.setData(pedidosVendedorData);
                chartPedidos.s.a = false;
                chartPedidos.k();

                // The pie chart reuses the daily values as slices, labeled with the same day
                // labels.
                PieChart chartPedidosProduto = activity10.findViewById(R.id.chartPie);
                chartPedidosProduto.setDescription("");
                chartPedidosProduto.setNoDataText(VMApp.currentApp.getString(R.string.sem_dados));

                ArrayList<Entry> produtosArray = new ArrayList<>();
                // Each bar becomes a pie Entry built from the same two values, so slice order
                // matches the day order.
                for (BarEntry item : results) {
                    Entry entry2 = new Entry(item.c, item.d);
                    produtosArray.add(entry2);
                }
                PieDataSet productsTopSet = new PieDataSet(produtosArray, "");
                productsTopSet.sliceSpace = 5f;
                productsTopSet.j(ChartColors.PALETTE_1);
                productsTopSet.k(12f);
                ArrayList<String> keys = (ArrayList<String>) this.arg;
                PieData productsTopData = new PieData(keys, productsTopSet);
                chartPedidosProduto.setData(productsTopData);
                chartPedidosProduto.k();
                break;
            }
            // Opens a print dialog for each order returned by the server, with Bluetooth and
            // network printer settings read from app settings. Nothing is shown when extra is
            // empty.
            case 21: {
                Context context21 = (Context)this.arg;
                if (context21 != null) {
                    ArrayList<SalesOrder> pedidos = (ArrayList<SalesOrder>)this.extra;
                    for (SalesOrder pedido : pedidos) {
                        Log.i("PEDI", String.valueOf(pedido.webOrderId));
                        // The activity comes from the SalesMonitorFragment that is the
                        // BloquearListener's target, and it hosts each print dialog.
                        FragmentActivity activity21 = ((SalesMonitorFragment) ((BloquearListener)this.owner).target).getActivity();

                        // Each order gets its own PrintController, so several dialogs can open one
                        // after another for one run.
                        PrintController manager = new PrintController();
                        manager.fileLog = PdfShareUtils.getBluetoothLogoPath();
                        manager.feedLines = PdfShareUtils.getFeedLines();
                        manager.netPrinterCutCommand = SettingsCache.getSetting("cut_command=", "");
                        manager.extraText = PdfShareUtils.getNetPrinter();
                        manager.alignment = SettingsCache.getInt(0, "alinhar_texto_impressao_bluetooth");
                        manager.printAsImage = SettingsCache.getBoolean("imprimir_modo_grafico_pedidos", false);
                        // The order's parsed titles are added to the controller's boletos.
                        manager.boletos.addAll(pedido.pendingItems);
                        manager.sale = (pedido);
                        manager.dialogTitle = (activity21.getString(R.string.impressao_bluetooth));
                        manager.activity = (activity21);
                        manager.showPrintDialog();
                    }
                }
                break;
            }
            // Closes the dialog and shows all summary lines in one message.
            case 22: {
                Activity activity22 = (Activity)this.arg;
                if (activity22 != null) {
                    ((ProgressDialog) this.extra).dismiss();
                    String separador = Constants.SEPARATOR;
                    List<String> resultData = (ArrayList<String>)this.results;
                    StringBuilder builder = new StringBuilder();
                    // The separator goes only between items, so the message has no trailing
                    // separator.
                    for (Iterator<?> it = resultData.iterator(); it.hasNext(); ) {
                        builder.append((CharSequence) it.next());
                        if (it.hasNext()) {
                            builder.append(separador);
                        }
                    }
                    String resultString = builder.toString();
                    PdfShareUtils.showMessage(activity22, resultString);
                }
                break;
            }
            // Kinds 23 and 24 attach the adapter stored in the dialog's tag to its picker list,
            // which now shows the rows the worker added to dialog.list.
            case 23: {
                Void v23 = (Void)msg;
                super.onPostExecute(v23);
                DialogHolder dialogLoad23 = (DialogHolder)this.owner;
                ListView listLoad23 = (ListView) dialogLoad23.picker;
                listLoad23.setAdapter((ItemListAdapter) dialogLoad23.tag);
                ((ProgressDialog)this.extra).dismiss();
                break;
            }
            case 24: {
                Void v24 = (Void)msg;
                super.onPostExecute(v24);
                DialogHolder dialogView24 = (DialogHolder)this.owner;
                ListView listView24 = (ListView) dialogView24.picker;
                listView24.setAdapter((ItemListAdapter) dialogView24.tag);
                ((ProgressDialog)this.extra).dismiss();
                break;
            }
            // Maps the recovery code to its message. Code 3 also appends the text stored in owner.
            case 25: {
                Integer errorCode25 = (Integer)msg;
                Context context25 = (Context)this.arg;
                if (context25 != null) {
                    ((ProgressDialog)this.extra).dismiss();
                    int code = errorCode25;
                    if (code == 0) {
                        PdfShareUtils.showMessage((Activity) context25, VMApp.currentApp.getString(R.string.e_mail_enviado_com_sucesso_verifique_sua_caixa_e_entrada_de_e_mail_e_verifique_que_o_email_nao_tenha_sido_tratado_como_spam));
                    } else if (code == 1) {
                        PdfShareUtils.showMessage((Activity) context25, context25.getString(R.string.problemas_na_conexao_de_internet));
                    } else if (code == 2) {
                        PdfShareUtils.showMessage((Activity) context25, context25.getString(R.string.servico_temporariamente_indisponivel));
                    } else if (code == 3) {
                        PdfShareUtils.showMessage((Activity) context25, VMApp.currentApp.getString(R.string.nao_foi_possivel_verificar_a_licenca) + Constants.SEPARATOR + (String)this.owner);
                    } else if (code == 4) {
                        PdfShareUtils.showMessage((Activity) context25, VMApp.currentApp.getString(R.string.erro_r_ne_mail_nao_identificado_recuperar_licenca));
                    }
                }
                break;
            }
            // Hides the dialog if the activity is resumed. It then redraws the list and shows a
            // detail log of confirmed and failed titles, or a plain finished toast when the log is
            // empty.
            case 26: {
                Boolean okConnection26 = (Boolean)msg;
                AsaasActivity asaasActivity26 = ((AsaasActivity) owner);
                if (asaasActivity26.resumed == true) {
                    if (asaasActivity26.progressDialog != null && asaasActivity26.progressDialog.isShowing() == true)
                        asaasActivity26.progressDialog.hide();
                }
                // After a true result the list is invalidated, so each title's new notes and
                // flagged values from the API show.
                if (okConnection26 == true) {
                    asaasActivity26.listAdapter.notifyDataSetInvalidated();
                    ArrayList<String> infoLog = new ArrayList<String>();
                    ArrayList<PendingSelection> data = (ArrayList<PendingSelection>) results;
                    ArrayList<PendingSelection> errorData = (ArrayList<PendingSelection>) extra;
                    if (data.size() > 0) {
                        for (PendingSelection item : data) {
                            // A line is logged only for a confirmed reply: the company name padded
                            // to 30 characters, the title label and the face value.
                            if (item.index == 200 && item.selected.notes.equals("CONFIRMED") == true) {
                                String line = PdfShareUtils.padRight(30, item.selected.getCompany().displayName()) + "  " + item.selected.label + "  " + PdfShareUtils.formatCurrency(item.selected.titleValue);
                                infoLog.add("CONFIRMADO " + line);
                            }
                        }
                    }
                    // Statuses 401, 403 and 404 get fixed messages without the title's details.
                    for (PendingSelection item : errorData) {
                        switch (item.index) {
                            case 401:
                                infoLog.add("ERRO 401 - N\u00e3o Autorizado. Verifique se a API KEY do ASAAS est\u00e1 correta.");
                                break;
                            case 403:
                                infoLog.add("ERRO 403 - Acesso Proibio.");
                                break;
                            case 404:
                                infoLog.add("ERRO 404 - P\u00e1gina n\u00e3o encontrada.");
                                break;
                            // Any other status, including 0 for offline or failed checks, logs the
                            // title's company, label and value after "ERRO".
                            default: {
                                String line = PdfShareUtils.padRight(30, item.selected.getCompany().displayName()) + "  " + item.selected.label + "  " + PdfShareUtils.formatCurrency(item.selected.titleValue);
                                infoLog.add("ERRO " + line);
                                break;
                            }
                        }
                    }
                    // The detail dialog opens only when at least one line was logged.
                    if (infoLog.size() > 0)
                        AppUtils.showMemoDialogWithTitle(asaasActivity26, infoLog, "Detalhe", null);
                    else
                        Toast.makeText(asaasActivity26, VMApp.currentApp.getString(R.string.processo_finalizado), Toast.LENGTH_LONG).show();
                }
                else
                    Toast.makeText(asaasActivity26, asaasActivity26.getString(R.string.erro_ao_atualizar_os_dados), Toast.LENGTH_LONG).show();
                // The default account group is reloaded after every run, so balances reflect any
                // settlements written.
                AccountGroups.reloadDefaultGroup();
                break;
            }
            // The reset job: the success message goes to the activity in extra and the failure
            // message to the activity in results, then listeners are notified with code 10.
            default: {
                Boolean isOk = (Boolean)msg;
                ZerarDadosActivity fragment = (ZerarDadosActivity) owner;
                if (fragment.progressDialog != null && fragment.progressDialog.isShowing() == true)
                    fragment.progressDialog.hide();
                if (isOk == true) {
                    String message = VMApp.currentApp.getString(R.string.processo_finalizado_com_sucesso);
                    PdfShareUtils.showMessage((Activity)this.extra, message);
                }
                else {
                    String message = VMApp.currentApp.getString(R.string.nao_foi_possivel_finalizar_a_operacao);
                    PdfShareUtils.showMessage((Activity)this.results, message);
                }
                ReportConfig.getInstance().notifyListeners(10);
                super.onPostExecute(isOk);
                break;
            }
        }
    }

    /**
     * Loads the settlements of the current user's titles of the fragment's type into results as
     * TitleInterestCalculator rows. Amounts paid are summed into arg and interest values into
     * extra. The applied filters are also recorded in the activity's selections map.
     */
    private void ajustarFiltroCarteiras(HomeLstComisaoPorPagamentos activity) {
        DatabaseHelper db = DatabaseHelper.getInstance(activity.getApplicationContext());
        ArrayList<String> args = ConditionList.of("t.idusuario = ?\n");
        SqlBuilder.addCondition("ifnull(t.tipo, 'R') = '", activity.tipo, "'\n", args);
        // Only one group of filters applies, in this order: text search, then a fixed company id,
        // then a fixed order id, then the filter map.
        if (activity.queryActive) {
            SqlBuilder.addCondition(" e.nome like '%", SalesUtils.escapeSqlString(activity.query), "%'\n", args);
            // Each applied filter is also stored under its key in selections, so the screen keeps
            // the values that produced the list.
            activity.selections.put("nome", String.valueOf(activity.query));
        } else {
            if (activity.empresaId > 0L) {
                args.add(" e.idempresa = " + activity.empresaId + "\n");
                activity.selections.put("idempresa", String.valueOf(activity.empresaId));
            } else {
                long pedidoId = activity.pedidoId;
                if (pedidoId > 0L) {
                    args.add(" b.idpedido = " + pedidoId + "\n");
                    activity.selections.put("idpedido", String.valueOf(activity.pedidoId));
                } else {
                    HashMap<String, String> filters = activity.filters;
                    if (filters.containsKey("DT_PEDIDO_INI")) {
                        String desde = filters.get("DT_PEDIDO_INI");
                        String ate = filters.get("DT_PEDIDO_FIM");
                        // The date range here is compared with the settlement date, not the due
                        // date.
                        args.add(String.format(" strftime('%%s', substr(b.dt_baixa,1,11)) between strftime('%%s','%s') and strftime('%%s', '%s')\n", desde, ate));
                        activity.selections.put("filtro_desde", filters.get("DT_PEDIDO_INI"));
                        activity.selections.put("filtro_ate", filters.get("DT_PEDIDO_FIM"));
                    }
                    if (filters.containsKey("idempresa")) {
                        String empresaId = filters.get("idempresa");
                        args.add(String.format(" e.idempresa = %s\n", empresaId));
                        activity.selections.put("idempresa", filters.get("idempresa"));
                    }
                    Salesperson vendedor = Salesperson.currentSalesperson;
                    if (filters.containsKey("idvendedor")) {
                        String vendId = filters.get("idvendedor");
                        args.add(String.format(" ped.idvendedor = %s\n", vendId));
                        activity.selections.put("idvendedor", filters.get("idvendedor"));
                    }
                    HashMap titleCache = PaymentTitle.classCache;
                    if (filters.containsKey("numero")) {
                        String numero = SalesUtils.escapeSqlString(filters.get("numero"));
                        args.add(String.format(" t.numero like '%s%%'\n", numero));
                        activity.selections.put("numero", filters.get("numero"));
                    }
                    if (filters.containsKey("ds_cidade")) {
                        String cidade = SalesUtils.escapeSqlString(filters.get("ds_cidade"));
                        args.add(String.format(" e.ds_cidade like '%%%s%%'\n", cidade));
                        activity.selections.put("ds_cidade", filters.get("ds_cidade"));
                    }
                }
            }
        }
        String wherePedidos = TextUtils.join(" and ", args);
        String strQueryPedidos = "";
        // Inner joins to titles, orders and companies drop settlements whose title has no order or
        // company row.
        strQueryPedidos = SqlBuilder.joinSql(strQueryPedidos, " select\n", "\tt.idtitulo,\n", "\tb.idbaixa,\n", "\tt.idempresa\n");
        strQueryPedidos = SqlBuilder.joinSql(strQueryPedidos, " from\n", "\ttitulos_baixas b\n", "\tjoin titulos t on b.idtitulo = t.idtitulo\n", "\tjoin pedidos ped on t.idpedido = ped.idpedido\n");
        strQueryPedidos = SqlBuilder.joinSql(strQueryPedidos, "\tjoin empresas e on t.idempresa = e.idempresa\n", " where \n", wherePedidos, " order by strftime('%s', b.dt_baixa) desc");
        SQLiteDatabase connection = db.getReadableDatabase();
        int blue = PdfShareUtils.blueColor;
        Cursor c = connection.rawQuery(strQueryPedidos, new String[] { String.valueOf(CompanyProfile.current().userId) });
        // Rows come back newest settlement first, because of the descending order on the
        // settlement date.
        if (c.moveToFirst() == true) {
            do {
                TitleInterestCalculator calc = new TitleInterestCalculator();
                long baixaId = c.getLong(c.getColumnIndex("idbaixa"));

                // The settlement is reloaded by id, and rows that cannot be loaded are skipped.
                calc.titulo = db.findTituloBaixa(baixaId);
                // continue inside the do-while still evaluates moveToNext, so the loop moves on
                // after a skipped row.
                if (calc.titulo == null) continue;
                // The referenced title is loaded by the settlement's chargeId value.
                calc.titulo.titleRef = db.loadTitle(calc.titulo.chargeId);
                if (calc.titulo.titleRef == null) continue;
                // Settlements whose title has no order (orderId 0) are left out of the list and
                // the totals.
                if (calc.titulo.titleRef.orderId == 0L) continue;
                calc.titulo.salesOrder = db.loadOrder(calc.titulo.titleRef.orderId, null);
                calc.titulo.cashier = db.getEmpresa(calc.titulo.titleRef.companyId);
                if (calc.titulo.cashier == null) calc.titulo.cashier = new Company();
                // Each row adds its amount paid to arg and its computed interest to extra, as
                // exact BigDecimal sums.
                arg = ((BigDecimal) arg).add(BigDecimal.valueOf(calc.titulo.amountPaid));
                extra = ((BigDecimal) extra).add(BigDecimal.valueOf(calc.computeBalanceInterest()));
                ((ArrayList<TitleInterestCalculator>)results).add(calc);
            } while (c.moveToNext() == true);
        }
        c.close();
    }

    /**
     * Sets up a price-table copy: source table in results, target in extra, and the context in arg
     * for the closing message. The kind passed in selects the branch.
     */
    public BackgroundJob(VMAppCompatActivity owner, Context context, PriceTable source, PriceTable target, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
        this.arg = context;
        this.results = source;
        this.extra = target;
    }

    /**
     * Keeps a context in arg and a list in results, and leaves extra unset until onPreExecute
     * fills it for kinds that create a dialog there.
     */
    public BackgroundJob(VMAppCompatActivity owner, VMAppCompatActivity context, ArrayList items, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
        this.arg = context;
        this.results = items;
    }

    /**
     * Kind 18: the output file goes into results and the event list into arg. The dialog is shown
     * at construction, so this must run on the UI thread.
     */
    public BackgroundJob(ListaEventos owner, File arg, ArrayList items) {
        super();
        this.kind = 18;
        this.owner = owner;
        this.results = arg;
        this.arg = items;
        this.extra = ProgressDialog.show(owner, "", owner.getString(R.string.favor_aguarde));
    }

    /**
     * Kind 21: results and extra start as empty lists, and the caller must put the order ids into
     * results before execute.
     */
    public BackgroundJob(BloquearListener owner, FragmentActivity activity) {
        super();
        this.kind = 21;
        this.owner = owner;
        this.results = new ArrayList<SalesOrder>();
        this.extra = new ArrayList<SalesOrder>();
        this.arg = activity;
    }

    /**
     * Kind 23: results is the dialog's own list, so the rows the worker adds appear through the
     * dialog's adapter.
     */
    public BackgroundJob(DialogHolder dialogLoad, PackageManager packageManager) {
        super();
        this.kind = 23;
        this.owner = dialogLoad;
        this.extra = null;
        this.results = (ArrayList) dialogLoad.list;
        this.arg = packageManager;
    }

    /**
     * Kind 20: starts with empty bar, label and index-map containers that the worker fills.
     */
    public BackgroundJob(ListViewMultiChartActivity owner) {
        super();
        this.kind = 20;
        this.owner = owner;
        this.results = new ArrayList<BarEntry>();
        this.arg = new ArrayList<String>();
        this.extra = new LinkedHashMap<String, Integer>();
    }

    /**
     * Kind 19: the report context goes into arg and the titles into results, with the dialog shown
     * at construction.
     */
    public BackgroundJob(TitulosBaixas2Activity owner, Activity arg, ArrayList items) {
        super();
        this.kind = 19;
        this.owner = owner;
        this.arg = arg;
        this.results = items;
        this.extra = ProgressDialog.show(owner, "", owner.getString(R.string.favor_aguarde));
    }

    /**
     * Reset job: the table names go into arg, the failure-message activity into results and the
     * success-message activity into extra.
     */
    public BackgroundJob(ZerarDadosActivity owner, ZerarDadosActivity context, ArrayList items, ZerarDadosActivity id) {
        super();
        this.kind = 27;
        this.owner = owner;
        this.extra = id;
        this.results = context;
        this.arg = items;
    }

    /**
     * Kind 24: same field layout as the kind-23 constructor, feeding the viewer-app list.
     */
    public BackgroundJob(DialogHolder dialogView, PackageManager packageManager, byte flag) {
        super();
        this.kind = 24;
        this.owner = dialogView;
        this.extra = null;
        this.results = (ArrayList) dialogView.list;
        this.arg = packageManager;
    }

    /**
     * Kind 12: arg holds the context and extra holds the order id strings, and results starts
     * empty.
     */
    public BackgroundJob(HomeLstExportarLeiouteActivity owner, Context context, List items) {
        super();
        this.kind = 12;
        this.owner = owner;
        this.results = new ArrayList<ContactRecord>();
        this.arg = context;
        this.extra = items;
    }

    /**
     * Kind 6: creates the horizontal progress dialog on the fragment, and onPreExecute later sets
     * its message and shows it.
     */
    public BackgroundJob(HomeLstCobrancaEmailFragment owner, HomeLstCobrancaEmailFragment context, androidx.appcompat.app.ScreenListAdapter customAdapter) {
        super();
        this.kind = 6;
        this.owner = owner;
        this.arg = context;
        this.results = customAdapter;
        ProgressDialog dialog = new ProgressDialog(context);
        this.extra = dialog;
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    }

    /**
     * Kind 15: results starts empty, and onPreExecute builds the dialog on the context in arg.
     */
    public BackgroundJob(HomeLstTabPrecosAdicionarProdActivity owner, Context context) {
        super();
        this.kind = 15;
        this.owner = owner;
        this.results = new ArrayList<OrderSummary>();
        this.arg = context;
    }

    /**
     * Kind 26: results collects confirmed replies and extra collects failures, and the caller must
     * set arg to the list of titles to check.
     */
    public BackgroundJob(AsaasActivity owner) {
        super();
        this.kind = 26;
        this.owner = owner;
        this.results = new ArrayList<PendingSelection>();
        this.extra = new ArrayList<PendingSelection>();
    }

    /**
     * Kind 0: results starts empty, and the context in arg hosts the dialog that onPreExecute
     * creates.
     */
    public BackgroundJob(CarteirasEmpresasAdicionarEmprActivity owner, Context context) {
        super();
        this.kind = 0;
        this.owner = owner;
        this.results = new ArrayList<ItemSelection>();
        this.arg = context;
    }

    /**
     * Kind 11: extra holds the order ids and results collects the email groups.
     */
    public BackgroundJob(HomeLstEnvioEmailsFragment owner, Context context, List items) {
        super();
        this.kind = 11;
        this.owner = owner;
        this.results = new ArrayList<EmailGroup>();
        this.arg = context;
        this.extra = items;
    }

    /**
     * Kind 14: the output file goes into arg and the rows into results, with the dialog shown at
     * construction.
     */
    public BackgroundJob(HomeLstRelEmpresasFragment owner, File outputFile, ArrayList items) {
        super();
        this.kind = 14;
        this.owner = owner;
        this.arg = outputFile;
        this.results = items;
        this.extra = ProgressDialog.show(owner, "", owner.getString(R.string.favor_aguarde));
    }

    /**
     * Kind 5: the output file goes into results and the rows into arg, the reverse of kinds 13 and
     * 14.
     */
    public BackgroundJob(HomeLstClientesSemVendas owner, File outputFile, ArrayList items) {
        super();
        this.kind = 5;
        this.owner = owner;
        this.results = outputFile;
        this.arg = items;
        this.extra = ProgressDialog.show(owner, "", owner.getString(R.string.favor_aguarde));
    }

    /**
     * Kind 13: the output file goes into arg and the rows into results, with the dialog shown at
     * construction.
     */
    public BackgroundJob(HomeLstNecessCompraFragment owner, File arg, ArrayList items) {
        super();
        this.kind = 13;
        this.owner = owner;
        this.arg = arg;
        this.results = items;
        this.extra = ProgressDialog.show(owner, "", owner.getString(R.string.favor_aguarde));
    }

    /**
     * Kind 7: the output file goes into arg, and onPostExecute opens it from there.
     */
    public BackgroundJob(HomeLstCobrancaFragment owner, File outputFile, ArrayList items) {
        super();
        this.kind = 7;
        this.owner = owner;
        this.arg = outputFile;
        this.results = items;
        this.extra = ProgressDialog.show(owner, "", owner.getString(R.string.favor_aguarde));
    }

    /**
     * Kind 8: results starts empty, and both totals start at zero.
     */
    public BackgroundJob(HomeLstComisaoPorPagamentos owner) {
        super();
        this.kind = 8;
        this.owner = owner;
        this.results = new ArrayList<>();
        // Both totals can start as the same BigDecimal.ZERO, because add returns a new object and
        // never changes the shared one.
        this.extra = this.arg = BigDecimal.ZERO;
    }

    /**
     * Kind 17: same start as kind 8, with an empty list and two zero totals for face value and
     * open balance.
     */
    public BackgroundJob(HomeLstTitulosFragment owner) {
        super();
        this.kind = 17;
        this.owner = owner;
        this.results = new ArrayList<>();
        this.extra = this.arg = BigDecimal.ZERO;
    }

    /**
     * Kind 9: the output file goes into arg and the rows into results, with the dialog shown at
     * construction.
     */
    public BackgroundJob(HomeLstComissaoPorProduto owner, File outputFile, ArrayList items) {
        super();
        this.kind = 9;
        this.owner = owner;
        this.arg = outputFile;
        this.results = items;
        this.extra = ProgressDialog.show(owner, "", owner.getString(R.string.favor_aguarde));
    }

    /**
     * Kind 10: an empty list and zero totals for item final values and commissions.
     */
    public BackgroundJob(HomeLstComissaoPorProduto owner) {
        super();
        this.kind = 10;
        this.owner = owner;
        this.extra = this.arg = BigDecimal.ZERO;
        this.results = new ArrayList<>();
    }
}
