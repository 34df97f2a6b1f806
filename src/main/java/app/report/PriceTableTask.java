/*
 * Generates a price table file off the main thread from fields the caller sets before execute.
 * onPreExecute shows a wait dialog using context. doInBackground loads the table's items,
 * optionally drops those out of stock, sorts them with SortComparator and writes them to a temp
 * file in one of two formats. onPostExecute dismisses the dialog and opens the file through a
 * chooser, or shows a toast when generation failed. Any exception in the background step, such as
 * a null filterCustomers in the non-open branch, yields a null result rather than a crash.
 */
package app.report;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.db.Category2;
import app.db.DatabaseHelper;
import app.db.PriceTable;
import app.db.PriceTableItem;
import app.ui2.Constants;
import app.ui2.SalesUtils;
import app.ui2.PdfShareUtils;
import app.util.SqlBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PriceTableTask extends AsyncTask {
    public Context context;
    public ProgressDialog progressDialog;
    public PriceTable priceTable;
    public List filterProducts;
    public List filterCustomers;
    public boolean includeCost;
    public boolean includeDiscount;
    public boolean includeTax;
    public boolean onlyInStock;
    /**
     * A value of 0 selects PriceTableReport; any other value selects PriceTableReportWriter.
     */
    public int format;
    public String label;

    @SuppressWarnings({"boxing"})
    @Override
    public final Object doInBackground(Object[] params) {
        PriceTable tabela = priceTable;
        List produtos = filterProducts;
        Exception dbError = null;
        DatabaseHelper db;
        ArrayList listaFinal;
        ArrayList rows;

        try {
            db = DatabaseHelper.getInstance(context);
            // For an open table, the product and customer filters are joined into strings.
            // Otherwise they are passed as lists, with the table's serverId passed first under the
            // local name idcategoria.
            if (tabela.hasOpenStatus()) {
                String idpreco = SalesUtils.joinNumericIds(produtos);
                String idCatCli = SalesUtils.joinCodes(this.filterCustomers);
                long idTabela = tabela.tableId;
                listaFinal = db.listProductsForPriceTable(idpreco, idCatCli, idTabela);
            } else {
                long idcategoria = tabela.serverId;
                long idtabela = tabela.tableId;
                ArrayList listaId = SalesUtils.toLongList(produtos);
                ArrayList listaCategorias = new ArrayList();
                List categorias = this.filterCustomers;

                for (Object categoria : categorias) {
                    // Each customer filter entry must be a Category2, and its categoryId is what
                    // the query receives.
                    listaCategorias.add(((Category2) categoria).categoryId);
                }

                listaFinal = db.listPriceTableItems(idcategoria, idtabela, listaId, listaCategorias);
            }

            // Keeps only rows with realStock above zero, so zero or negative stock is dropped.
            // The same list is refilled so that later steps see the filtered rows.
            if (onlyInStock) {
                rows = new ArrayList();

                for (Object aListaFinal : listaFinal) {
                    PriceTableItem row = (PriceTableItem) aListaFinal;
                    if (row.tableRef.realStock > 0) {
                        rows.add(row);
                    }
                }

                listaFinal.clear();
                listaFinal.addAll(rows);
            }

            // Sorting happens after the stock filter, so only the kept rows are ordered.
            Collections.sort(listaFinal, new SortComparator(this, 1));

            // The prefix starts with the fixed TAB_PRECO_ text, so it always meets the
            // three-character minimum of File.createTempFile.
            String filePrefix = "TAB_PRECO_" + tabela.reference + "_";
            String extension = Constants.tempSuffix;

            File tempFile = File.createTempFile(filePrefix, extension, PdfShareUtils.getSharedDir());

            // includeTax drives stock, includeCost drives images and includeDiscount drives prices
            // in the HTML writer. The text writer gets the same values under its show* names.
            boolean showInStock = includeTax;
            boolean showImages = includeCost;
            boolean showPrices = includeDiscount;
            if (format == 0) {
                PriceTableReport priceTableTxtWriter = new PriceTableReport();
                priceTableTxtWriter.showPhotos = showImages;
                priceTableTxtWriter.showPrice = showPrices;
                priceTableTxtWriter.showStock = showInStock;
                priceTableTxtWriter.export(tempFile, listaFinal, tabela);
            } else {
                PriceTableReportWriter priceTableHtmlWriter = new PriceTableReportWriter();
                priceTableHtmlWriter.showImages = showImages;
                priceTableHtmlWriter.showPrices = showPrices;
                priceTableHtmlWriter.showStock = showInStock;
                priceTableHtmlWriter.writePriceTable(tempFile, listaFinal, tabela);
            }

            // Returned only after the chosen writer has finished. Any earlier exception falls
            // through to return null.
            return tempFile;
        } catch (Exception ex) {
            dbError = ex;
        }

        return null;
    }


    @Override
    public final void onPostExecute(Object result) {
        File arquivo = (File) result;
        Context context = this.context;
        // With a null context nothing happens, and the dialog is not dismissed either.
        if (context != null) {
            progressDialog.dismiss();
            if (arquivo != null) {
                String contentType = Constants.mimeType;
                // The same MIME type from Constants is passed for both type arguments.
                PdfShareUtils.openPdfWithChooser(arquivo, contentType, contentType, null);
            } else {
                int msgidInt = R.string.nao_foi_possivel_gerar_a_tabela_de_precos_tente_novamente;
                Application app = VMApp.currentApp;
                SqlBuilder.showToast(app, msgidInt, context, 1);
            }
        }

    }

    @Override
    public final void onPreExecute() {
        Context context = this.context;
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.favor_aguarde));
    }
}
