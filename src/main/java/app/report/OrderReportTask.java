/*
 * Builds a PDF report of sales orders for one company and date range in the background, then opens
 * it. The constructor shows a progress dialog straight away. doInBackground calls loadOrders,
 * which queries matching order ids and fills each order with its related rows. It then passes the
 * orders to SalesReport.generate and writes the bytes to a temp file in the shared directory.
 * onPostExecute opens that file, or shows a toast if it is null, and always closes the dialog.
 * loadOrders sets the dbHelper field that generate receives, so it must run before generate.
 */
package app.report;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.SalesOrder;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public final class OrderReportTask extends AsyncTask<String, String, File> {
    public final Activity activity;
    public final Date startDate;
    public final Date endDate;
    public DatabaseHelper dbHelper;
    public final ProgressDialog progressDialog;
    public final long companyId;

    public OrderReportTask(Activity activity, Date d, Date date, long companyId) {
        this.activity = activity;
        this.startDate = d;
        this.endDate = date;
        this.companyId = companyId;

        // The dialog is shown from the constructor, so the task has to be created on the UI
        // thread; onPostExecute dismisses it on both success and failure.
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.favor_aguarde));
    }

    /**
     * Returns orders for the current user and for companyId. Each order has type P (or no type), a
     * status other than CA, and an order date inside the inclusive range. Any failure is logged,
     * and the method returns whatever orders were collected before it, possibly none.
     */
    public ArrayList<SalesOrder> loadOrders() {
        dbHelper = DatabaseHelper.getInstance(this.activity);

        String dateInicial = "";
        String dateFinal = "";
        // A null date or one at epoch zero leaves its bound empty. SQLite's strftime of an empty
        // string is NULL, so the range comparison is never true and no order matches.
        if (startDate != null && startDate.getTime() != 0) {
            try {
                dateInicial = DateFormat.format("yyyy-MM-dd", startDate).toString();
            } catch (Exception inner) {
            }
        }
        if (endDate != null && endDate.getTime() != 0) {
            try {
                dateFinal = DateFormat.format("yyyy-MM-dd", endDate).toString();
            } catch (Exception inner) {
            }
        }

        ArrayList<SalesOrder> orders = new ArrayList<SalesOrder>();
        try {
            ArrayList<String> whereClauses = new ArrayList<String>();
            whereClauses.add("ped.idusuario = ?");
            whereClauses.add("ifnull(ped.tipo_ped, 'P') = 'P'");
            whereClauses.add("ifnull(ped.status_ped, '') <> 'CA'");
            // The company id is formatted straight into the SQL; Locale.US keeps the digits ASCII.
            // The user id goes in as a bound argument instead.
            whereClauses.add(String.format(Locale.US, "ped.idempresa = %d", companyId));
            // Each %% becomes a literal % for SQLite. substr takes the first 10 characters
            // ("yyyy-MM-dd") of dt_pedido, dropping any time part. Both sides become epoch
            // seconds, so every order on the start or end day is included.
            whereClauses.add(String.format(Locale.US, "strftime('%%s', substr(ped.dt_pedido,1,10)) >= strftime('%%s', '%s') " +
                    "and strftime('%%s', substr(ped.dt_pedido,1,10)) <= strftime('%%s', '%s')", dateInicial, dateFinal));
            String whereClause = TextUtils.join(" and ", whereClauses);

            // This string is not passed through String.format, so it uses a single %.
            String orderBy = "strftime('%s', substr(ped.dt_pedido,1,10)) ";
            String sql = ""
                    .concat(" select\n")
                    .concat("\tped.idpedido\n")
                    .concat(" from\n")
                    .concat("\tpedidos ped\n")
                    .concat(" where\n")
                    .concat(whereClause)
                    .concat(" order by   " + orderBy + " ");

            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // The only ? placeholder is ped.idusuario, filled with the current profile's user id.
            Cursor cursor = db.rawQuery(sql, new String[]{ String.valueOf(CompanyProfile.current().userId) });
            if (cursor != null) {
                try {
                if (cursor.moveToFirst()) {
                    do {
                        long orderId = cursor.getLong(cursor.getColumnIndex("idpedido"));
                        // Each id is loaded with its own follow-up queries. Ids that load as null
                        // are skipped and left out of the report.
                        SalesOrder order = dbHelper.loadOrder(orderId, null);

                        if (order != null) {
                            order.customer = dbHelper.getEmpresa(order.companyId);
                            if (order.customer == null) {
                                // A missing customer is replaced with an empty Company, so the
                                // report gets a non-null customer.
                                order.customer = new Company();
                            }
                            order.items = dbHelper.loadOrderItems(order.orderId);
                            order.charge = dbHelper.loadPaymentMethod(order.chargeId);
                            order.paymentTerm = dbHelper.getPaymentConditionById(order.paymentTermId);
                            order.pendingItems = dbHelper.loadTitulosByPedido(order.orderId);
                            order.titles = dbHelper.loadBaixasByPedido(order.orderId);
                            orders.add(order);
                        }
                    } while (cursor.moveToNext());
                }
                } finally {
                    // Closing in finally releases the cursor even when loading an order throws.
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Log.d("error", e.toString());
        }
        return orders;
    }

    @Override
    public final File doInBackground(String... params) {
        File salesReport = null;
        try {
            ArrayList<SalesOrder> sales = this.loadOrders();

            salesReport = File.createTempFile(Constants.TEMP_FILE_PREFIX, Constants.TEMP_FILE_SUFFIX, PdfShareUtils.getSharedDir());
            SalesReport salesReport1 = new SalesReport();
            // Two decimals for quantities and prices, no brand column, an empty brand cache, and a
            // minimum row height of one line step.
            salesReport1.quantityScale = 2;
            salesReport1.priceScale = 2;
            salesReport1.showBrand = false;
            salesReport1.brandCache = new HashMap();
            salesReport1.minRowHeight = salesReport1.lineStep;

            ByteArrayOutputStream baos = salesReport1.generate(this.activity, sales, this.dbHelper);
            FileOutputStream outputStream = new FileOutputStream(salesReport);
            try {
                outputStream.write(baos.toByteArray());
            } finally {
                outputStream.close();
            }
        } catch (Exception ex) {
            // Any failure while loading, generating or writing returns null, which onPostExecute
            // turns into the error toast.
            salesReport = null;
            Log.d("error", ex.toString());
        }
        return salesReport;
    }

    @Override
    public final void onPostExecute(File result) {
        if (result != null) {
            PdfShareUtils.viewPdf(result);
        } else {
            String message = VMApp.currentApp.getString(R.string.erro_ao_gerar_o_relatorio);
            Toast.makeText(this.activity, message, Toast.LENGTH_LONG).show();
        }
        progressDialog.dismiss();
    }

}
