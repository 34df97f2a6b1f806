/*
 * Builds a product price report in the background and opens it as a PDF when done. onPreExecute
 * shows a wait dialog. doInBackground loads the products for the chosen items, codes and period,
 * optionally drops those without stock, sorts them and writes a temp file. onPostExecute hands
 * that file, or null on any failure, to openReport, which dismisses the dialog and opens the file
 * or shows a toast.
 */
package app.report;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.db.DatabaseHelper;
import app.db.Product;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.util.SqlBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PriceTableReportTask extends AsyncTask {
    public final Context context;
    public final long periodId;
    public final boolean showCost;
    public final boolean showPrice;
    public final boolean showStock;
    public final boolean onlyWithStock;
    public final int reportType;
    public final String filterText;
    public final List items;
    public final List selectedIds;
    /**
     * Set in onPreExecute and dismissed in openReport, so openReport must not run before the task
     * starts.
     */
    public ProgressDialog progressDialog;

    public PriceTableReportTask(Activity paramContext, long periodId, boolean showCost, boolean showPrice,
                                 boolean showStock, boolean onlyWithStock, ArrayList selectedIds,
                                 ArrayList items, String filterText, int reportType) {
        this.context = paramContext;
        this.periodId = periodId;
        this.showCost = showCost;
        this.showPrice = showPrice;
        this.showStock = showStock;
        this.onlyWithStock = onlyWithStock;
        this.selectedIds = selectedIds;
        this.items = items;
        this.filterText = filterText;
        this.reportType = reportType;
    }

    /**
     * Left public and non-final, so it can be called or overridden apart from onPostExecute; a
     * null file means generation failed.
     */
    public void openReport(File report) {
        Context context = this.context;
        // The context is final and set in the constructor, so this check only skips the work when
        // the task was built with a null activity.
        if (context != null) {
            this.progressDialog.dismiss();
            if (report != null) {
                PdfShareUtils.openPdfWithChooser(report, Constants.pdfMimeType,
                        Constants.pdfMimeType, null);
            } else {
                SqlBuilder.showToast(VMApp.currentApp, R.string.nao_foi_possivel_gerar_a_tabela_de_precos_tente_novamente, context, 1);
            }
        }
    }

    @Override
    public final Object doInBackground(Object[] params) {
        long period = this.periodId;
        ArrayList products;
        File report;
        int type;

        try {
            DatabaseHelper helper = DatabaseHelper.getDefaultInstance();
            // Item ids and selected codes are each joined into one string for the query, along
            // with the period.
            products = helper.getProducts(SalesUtils.joinNumericIds(this.items),
                    SalesUtils.joinCodes(this.selectedIds), period);

            if (this.onlyWithStock) {
                ArrayList filtered = new ArrayList();
                for (Product product : (ArrayList<Product>) products) {
                    // Products with stock of exactly zero or below are dropped, for example 0.0 or
                    // -2.0.
                    if (product.realStock > 0.0D) {
                        filtered.add(product);
                    }
                }
                products = filtered;
            }

            // Sorting uses SortComparator mode 0 and reorders the list in place.
            Collections.sort(products, new SortComparator(this, 0));

            Locale locale = Locale.US;
            // For period 12 the prefix is "REL_PRODUTOS_12_"; createTempFile adds a unique part
            // and the report extension, in the shared directory.
            String prefix = "REL_PRODUTOS_" + period + "_";
            report = File.createTempFile(prefix, Constants.reportExtension, PdfShareUtils.getSharedDir());

            type = this.reportType;
        } catch (Exception e) {
            return null;
        }

        boolean showStock = this.showStock;
        boolean showPrice = this.showPrice;
        boolean showCost = this.showCost;

        try {
            // Type 0 writes through ProductPriceReport with row spacing 3; every other type uses
            // CsvReportWriter. In both, showCost is passed as the images flag.
            if (type == 0) {
                ProductPriceReport gen = new ProductPriceReport();
                gen.rowSpacing = 3;
                gen.showImages = showCost;
                gen.showValues = showPrice;
                gen.showStock = showStock;
                gen.generate(report, products);
            } else {
                CsvReportWriter writer = new CsvReportWriter();
                writer.showImages = showCost;
                writer.showPrices = showPrice;
                writer.showStock = showStock;
                writer.writeReport(report, products);
            }
            // The same file object created above is returned, so the caller opens exactly what was
            // written.
            return report;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onPostExecute(Object result) {
        openReport((File) result);
    }

    @Override
    public final void onPreExecute() {
        Context ctx = this.context;
        this.progressDialog = ProgressDialog.show(ctx, "", ctx.getString(R.string.favor_aguarde));
    }
}
