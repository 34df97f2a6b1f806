/*
 * Exports the selected orders on a background thread into the formats chosen by bit flags. Formats
 * are PDF, Excel, CSV, JSON and a layout built from the order items. `onPreExecute` shows a
 * progress dialog, and `doInBackground` loads each order id, runs every enabled exporter and
 * advances the progress. Per-order PDFs collect in `arquivosGerados` until the end, when they are
 * either merged into one file or copied into `arquivosFinais`. `onPostExecute` then shares the
 * final files, or opens a single PDF, depending on `abrirEmail`.
 */
package app.report;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import app.db.DatabaseHelper;
import app.db.Product;
import app.db.SalesOrder;
import app.report2.Block;
import app.report2.CodeCell;
import app.report2.DataCell;
import app.report2.FormattedRecord;
import app.report2.PedidoReport;
import app.report2.SalesOrderExporter;
import app.util.SqlBuilder;
import app.tips.AppHelper;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.db.SettingsCache;
import app.util.AppUtils;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstExportarLeiouteActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ExportarLeiauteTask extends AsyncTask {

    /**
     * `arquivosGerados` holds only the per-order PDFs, because they may still be merged.
     * `arquivosFinais` collects everything that is shared at the end. Both lists are created in
     * `doInBackground`.
     */
    public ArrayList arquivosFinais, arquivosGerados;
    public final HomeLstExportarLeiouteActivity activity;
    public final List idsPedidos;
    public final boolean exportarPdf, exportarDocumento, exportarLista,
            exportarCsv, exportarSql, compactar, exportarXml, abrirEmail;
    public DatabaseHelper dbHelper;
    public Context contexto;
    public final Activity contextActivity;

    public ExportarLeiauteTask(HomeLstExportarLeiouteActivity activity,
            HomeLstExportarLeiouteActivity contextActivity, List idsPedidos, int flags,
            int flags2, boolean abrirEmail) {
        this.activity = activity;
        this.contextActivity = contextActivity;
        this.idsPedidos = idsPedidos;
        // `(bit | flags) == flags` is true when every bit of the activity's flag is already set in
        // `flags`. For example, with `flagPdf` 1 and `flags` 3, 1|3 is 3, which is true. With
        // `flags` 2, 1|2 is 3, which differs from 2, so it is false.
        this.exportarPdf = (activity.flagPdf | flags) == flags;
        this.exportarDocumento = (activity.flagExcel | flags) == flags;
        this.exportarLista = (activity.flagJson | flags) == flags;
        this.exportarCsv = (activity.flagCsv | flags) == flags;
        this.exportarSql = (activity.flagThirdPartyLayout | flags) == flags;
        // The merge and price switches are tested against the second mask, `flags2`.
        this.compactar = (activity.flagPdfGrouped | flags2) == flags2;
        // `exportarXml` is set from `flagHidePrice` and handed to every exporter as its switch
        // (`filterEnabled`, `initialized` or `flag`).
        this.exportarXml = (activity.flagHidePrice | flags2) == flags2;
        this.abrirEmail = abrirEmail;
    }

    public final void exportarCsvPedido(SalesOrder pedido) throws IOException {
        // The file is named from the order number, and it is added to the list only after
        // `writeReport` returns without throwing.
        File file = new File(PdfShareUtils.getDocsDir(), pedido.orderNumber + Constants.CSV_EXT);
        PedidoReport exporter = new PedidoReport(pedido, dbHelper, file);
        exporter.filterEnabled = exportarXml;
        exporter.writeReport();
        arquivosFinais.add(file);
    }

    public final void exportarXmlPedido(SalesOrder pedido) throws IOException, jxl.JXLException {
        File cacheDir = new File(PdfShareUtils.getDocsDir(), pedido.orderNumber + Constants.EXCEL_EXT);
        SalesOrderExporter exporter = new SalesOrderExporter(pedido, dbHelper, cacheDir);
        exporter.initialized = exportarXml;
        exporter.export();
        arquivosFinais.add(cacheDir);
    }

    public final void exportarSqlPedido(SalesOrder pedido) throws IOException {
        File fntFile = new File(PdfShareUtils.getDocsDir(), pedido.orderNumber + Constants.FUTURA_EXT);
        AppHelper appHelper = new AppHelper(pedido, dbHelper, fntFile);
        // The `AppHelper` built from the order, the helper and the file is read back field by
        // field. These are the target file (`data`), the database helper (`context`), the order
        // (`items`), the cursor slot (`view`) and the sheet (`extra`).
        File targetFile = (File) appHelper.data;
        // an existing file is replaced; if it cannot be deleted it is left as is
        if (!targetFile.exists() || targetFile.delete()) {
            DatabaseHelper mDbHelper = (DatabaseHelper) appHelper.context;
            SQLiteDatabase readableDatabase = mDbHelper.getReadableDatabase();
            // The query returns one row per item of the order. Its `vlr_desc` is the sum of the
            // item discount and the general discount.
            String query = SqlBuilder.concat("", "SELECT\n",
                    "ite.idmaterial, ite.idpedido, ite.qtde, ite.vlr_unit, ite.perc_desc, (ite.vlr_desc + ite.vlr_desc_geral) as vlr_desc, ite.vlr_custo, ite.vlr_comissao, ite.vlr_lucro, ite.vlr_final \n",
                    "FROM \n", "pedidos_itens ite \n").concat("WHERE ite.idpedido = ?");
            SalesOrder order = (SalesOrder) appHelper.items;
            String[] queryParams = new String[]{
                String.valueOf(order.orderId)
            };

            appHelper.view = readableDatabase.rawQuery(query, queryParams);
            // The sheet is built in order: `CodeCell(0)`, a `DataCell` with the order number, one
            // record per item, and `CodeCell(1)`. The sheet's `toString()` becomes the file text.
            Block spreadsheetHandler = new CodeCell(0);
            SpreadsheetHandler sheet = (SpreadsheetHandler) appHelper.extra;
            spreadsheetHandler.tag = sheet;
            ((ArrayList) sheet.target).add(spreadsheetHandler);
            spreadsheetHandler = new DataCell(appHelper, order.orderNumber);
            spreadsheetHandler.tag = sheet;
            ((ArrayList) sheet.target).add(spreadsheetHandler);
            Cursor cursor = (Cursor) appHelper.view;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        FormattedRecord record = new FormattedRecord(appHelper);
                        Cursor rowCursor = (Cursor) appHelper.view;
                        long idMaterial = rowCursor.getLong(rowCursor.getColumnIndex("idmaterial"));
                        // Items with `idmaterial` 0, or whose product cannot be loaded, add no
                        // record.
                        if (idMaterial != 0L) {
                            Product produto = mDbHelper.loadProduto(idMaterial);
                            if (produto != null) {
                                record.codeField.text = produto.barcode;
                                record.nameField.text = produto.reference;
                                record.addressField.text = produto.description;
                                record.phoneField.text = PdfShareUtils.firstNonEmpty(produto.unitId, "XX");
                                record.idField.text = PdfShareUtils.firstNonEmpty("", "03099000");
                                record.valueCell.value = 0.0D;
                                record.percentCell.value = 0.0D;
                                record.amountCell.value = 0.0D;
                                // The quantity, unit price and discount percent go into
                                // `totalCell`, `discountCell` and `bonusCell`. The other numeric
                                // cells are written as 0.
                                record.totalCell.value = rowCursor.getDouble(rowCursor.getColumnIndex("qtde"));
                                record.discountCell.value = rowCursor.getDouble(rowCursor.getColumnIndex("vlr_unit"));
                                record.bonusCell.value = rowCursor.getDouble(rowCursor.getColumnIndex("perc_desc"));
                                record.extraCell.value = 0.0D;
                                record.tag = sheet;
                                ((ArrayList) sheet.target).add(record);
                            }
                        }
                    } while (((Cursor) appHelper.view).moveToNext());
                }
                ((Cursor) appHelper.view).close();
            }
            spreadsheetHandler = new CodeCell(1);
            spreadsheetHandler.tag = sheet;
            ((ArrayList) sheet.target).add(spreadsheetHandler);
            // The writer opens in append mode, but the old file was deleted above, so the file
            // starts empty.
            FileWriter writer = new FileWriter(targetFile, true);
            writer.write(sheet.toString());
            writer.flush();
            writer.close();
        }
        // `fntFile` is added even when an existing file could not be deleted and no new text was
        // written.
        arquivosFinais.add(fntFile);
    }

    public final void exportarListaPedido(SalesOrder pedido) {
        File file = new File(PdfShareUtils.getDocsDir(), pedido.orderNumber + Constants.JSON_EXT);
        ReportBuilder4 builder = new ReportBuilder4(pedido, dbHelper, file);
        builder.flag = exportarXml;
        builder.exportToFile();
        arquivosFinais.add(file);
    }

    @Override
    public final Object doInBackground(Object[] paramArray) {
        HomeLstExportarLeiouteActivity activity = this.activity;
        this.contexto = VMApp.currentApp.getApplicationContext();
        this.dbHelper = DatabaseHelper.getDefaultInstance();

        try {
            int i = 0;
            // The progress maximum is the number of orders, and the lists are reset so each run
            // starts empty.
            activity.progressDialog.setMax(idsPedidos.size());
            this.arquivosFinais = new ArrayList();
            this.arquivosGerados = new ArrayList();
            Iterator iterator = idsPedidos.iterator();

            while (iterator.hasNext()) {
                Long pedidoId = (Long) iterator.next();
                DatabaseHelper dbHelper = this.dbHelper;
                // Each order is loaded fresh, then the enabled formats run in a fixed order: PDF,
                // Excel, CSV, JSON, layout.
                SalesOrder pedido = dbHelper.loadOrder(pedidoId, null);

                if (exportarPdf) {
                    exportarLayoutPedido(pedido, this.compactar);

				}

                if (exportarDocumento) {
                    exportarXmlPedido(pedido);
				}

                if (exportarCsv) {
                    exportarCsvPedido(pedido);
				}

                if(exportarLista)
				{
                    exportarListaPedido(pedido);
				}

                if(exportarSql)
				{
					exportarSqlPedido(pedido);
				}

                publishProgress(new String[]{
					String.format(
						VMApp.currentApp
							.getString(R.string.processando_s),
						pedido.orderNumber)
				});
                // Pre-increment means that for 3 orders the progress goes 1, 2, 3 and reaches the
                // maximum of 3.
                activity.progressDialog.setProgress(++i);
            }

            // PDFs are moved into the final list only after every order is done, because grouping
            // needs all pieces.
            if (this.exportarPdf) {
                if (compactar) {
                    // The merged PDF goes into the shared directory, with a name starting with the
                    // `vendas` string and an underscore.
                    File mergedFile = File.createTempFile(
						VMApp.currentApp.getString(R.string.vendas) + "_",
						Constants.PDF_EXT,
						PdfShareUtils.getSharedDir());
                    AppUtils.mergePdfFiles(mergedFile, this.arquivosGerados);
                    this.arquivosFinais.add(mergedFile);
                } else {
                    this.arquivosFinais.addAll(this.arquivosGerados);
				}
            }

            // The boolean is boxed and read back as a `Boolean` in `onPostExecute`.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void exportarLayoutPedido(SalesOrder pedido, boolean compactar) throws IOException {
        File file;
        // When grouping, each piece is a temporary file in the external cache, since only the
        // merged file is shared. Otherwise each PDF gets its order number as a name in the docs
        // directory.
        if(compactar)
		{
            file = File.createTempFile(
				Constants.TEMP_FILE_PREFIX,
				Constants.PDF_EXT,
				this.contexto.getExternalCacheDir());
		} else {
            file = new File(
				PdfShareUtils.getDocsDir(),
				pedido.orderNumber + Constants.PDF_EXT);
        }

        ReportBuilder4 builder = new ReportBuilder4(0, (byte) 0);
        int defaultColor = PdfShareUtils.blueColor;
        // The report model comes from the `modelo_relatorio` setting, which defaults to "1" when
        // it is not set.
        String modeloRelatorio = SettingsCache.getSetting("modelo_relatorio", "1");
        builder.host = modeloRelatorio;
        builder.data = pedido;
        builder.flag = exportarXml;
        builder.target = activity;
        ByteArrayOutputStream pdfOutput = builder.buildExportBytes();

        FileOutputStream fos = new FileOutputStream(file);
        fos.write(pdfOutput.toByteArray());
        fos.close();
        // The PDF goes to `arquivosGerados`, not `arquivosFinais`. The end of `doInBackground`
        // decides how it is shared.
        arquivosGerados.add(file);
    }

    @Override
    public final void onPostExecute(Object result) {
        Boolean success = (Boolean) result;
        Activity contextActivity = this.contextActivity;
        HomeLstExportarLeiouteActivity activity = this.activity;

        // The progress dialog is dismissed only when a context activity was supplied.
        if (contextActivity != null) {
            activity.progressDialog.dismiss();
        }

        if (success) {
            ArrayList files = arquivosFinais;

            if (files != null) {
                // Without `abrirEmail`, all final files go into one share intent with the generic
                // binary type "application/octet-stream".
                if (!abrirEmail) {
                    String title = VMApp.currentApp.getString(R.string.exportar);
                    com.bumptech.glide.ScreenHolder shareBuilder = new com.bumptech.glide.ScreenHolder(activity);
                    ((Intent) shareBuilder.d).setType("application/octet-stream");
                    shareBuilder.u(title);
                    shareBuilder.v("");
                    Iterator iterator = files.iterator();

                    while (iterator.hasNext()) {
                        File file = (File) iterator.next();
                        shareBuilder.i(PdfShareUtils.getFileUri(file));
                    }

                    activity.startActivity(shareBuilder.l());
                } else {
                    // With `abrirEmail`, a file is opened only when it is the single result and
                    // its name ends with the PDF extension. Several files, or a single non-PDF
                    // file, lead to no action.
                    if (files.size() == 1) {
                        String name = ((File) files.get(0)).getName();
                        if (name.toLowerCase().endsWith(Constants.PDF_EXT)) {
                            PdfShareUtils.openPdfWithChooser(
								(File) files.get(0),
								Constants.SHARE_TITLE,
								Constants.SHARE_TITLE,
								null);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onPreExecute() {
        HomeLstExportarLeiouteActivity activity = this.activity;
        // The dialog is created once and kept on the activity, so later runs reuse it.
        if (activity.progressDialog == null) {
            ProgressDialog dialog = new ProgressDialog(activity);
            activity.progressDialog = dialog;
            // Style 1 is the horizontal bar, which shows the max and progress set in
            // `doInBackground`.
            dialog.setProgressStyle(1);
            activity.progressDialog.setCanceledOnTouchOutside(false);
            activity.progressDialog.setCancelable(false);
            activity.progressDialog.setMessage(activity.getString(R.string.loading));
        }

        activity.progressDialog.show();
    }


    @Override
    public final void onProgressUpdate(Object[] values) {
        // `publishProgress` received a `String[]`, which Java passes as the varargs array itself,
        // so this cast holds.
        String[] messages = (String[]) values;
        HomeLstExportarLeiouteActivity activity = this.activity;
        Dialog progressDialog = activity.progressDialog;
        // The message changes only while the dialog is showing, so a late update after dismissal
        // is ignored.
        if (progressDialog != null && progressDialog.isShowing()) {
            String message = messages[0];
            activity.progressDialog.setMessage(message);
        }
    }
}
