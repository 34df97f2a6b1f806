/*
 * Runs one of many background jobs chosen by the integer taskType fixed at construction: report
 * queries, PDF generation, image import and editing, product deletion, stock sync, database
 * import, commission recalculation and a connectivity check. doInBackground, onPreExecute,
 * onPostExecute and onProgressUpdate each switch on that same value, so one job's steps are spread
 * over matching cases in all four methods. The untyped owner, data and dialog slots carry each
 * type's inputs and results between the worker thread and the main thread. Depending on the type,
 * dialog holds a ProgressDialog, a running total, a file path, a string or a category list. Types
 * without a dedicated constructor use the generic one and fall into the default branches where no
 * case matches.
 */
package app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.catalog.FileEntry;
import app.db.EventBus;
import app.db.ChargeLine;
import app.db.Company;
import app.db.Company2;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.License;
import app.db.OrderItem2;
import app.db.PaymentMethod;
import app.db.PaymentTitle;
import app.db.PriceTableItem;
import app.db.Product;
import app.db.Product3;
import app.db.SalesOrder;
import app.db.SettingsCache;
import app.db.Settlement;
import app.db.SyncDatabaseHelper;
import app.db.Transaction2;
import app.helpers.AppHelpers;
import app.image.ImageLoader;
import app.report.CashFlowReport;
import app.report.ReceiptGenerator;
import app.report.ReportBuilder3;
import app.sync.StockSync;
import app.sync2.ApiClient;
import app.sync2.SalesUris;
import app.sync2.SupportUrls;
import app.ui.ContaSpinnerAdapter;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui3.AccountEntryDialog;
import app.util.AppUtils;

import com.lannotro.vendas.ConfigProcessosActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.SuporteActivity;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.dlg.DateDisplayPicker;
import com.lannotro.vendas.download.AtualizacaoWSActivity;
import com.lannotro.vendas.drawer.HomeAtualizacaoPrecosActivity;
import com.lannotro.vendas.drawer.HomeImagemEdicaoActivity;
import com.lannotro.vendas.drawer.HomeLstBaixasFragment;
import com.lannotro.vendas.drawer.HomeLstCobrancaFragment;
import com.lannotro.vendas.drawer.HomeLstLancSintetico;
import com.lannotro.vendas.importar.ImportarCadastrosActivity;
import com.lannotro.vendas.importar.ImportarMob3Activity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Parameter, progress and result types are all Object, so each case casts them itself: case 0
 * expects execute to get a String array, case 2 a Uri in params[0], and progress is always
 * published as String arrays.
 */
public final class BackgroundTask extends AsyncTask<Object, Object, Object> {
    /**
     * Final, so one instance runs one job. Values 0 to 13 have their own doInBackground cases, and
     * any other value runs the default connectivity check.
     */
    public final int taskType;
    /**
     * Per-type slot: the hosting activity or fragment for most types, the Product for type 6, the
     * SalesOrder for type 8, the File for type 11, the picked array for type 10, the
     * ReceiptGenerator for type 9, the AccountEntryDialog for type 12 and the end string of the
     * period for type 7.
     */
    public Object owner;
    /**
     * Per-type slot, usually the Activity or Context used for the database, dialogs and toasts.
     * Type 2 keeps the target image path here and type 7 the Product, where null selects the
     * period sync. Types 3 and 4 keep the result list, filled on the worker thread and read in
     * onPostExecute.
     */
    public Object data;
    /**
     * Holds the ProgressDialog for most types. Types 3 and 4 use it instead as a BigDecimal total
     * that doInBackground replaces on each row, type 2 as the thumbnail path, type 7 as the start
     * string of the sync period and type 12 as the loaded category list.
     */
    public Object dialog;

    /** Exclui o produto (owner) e as suas imagens. */
    public BackgroundTask() {
        // Fixes type 6 but sets neither owner nor data. Before execute, the caller has to store
        // the Product in owner and an Activity in data, because onPreExecute shows its dialog on
        // data and doInBackground reads owner as the Product.
        super();
        taskType = 6;
    }

    /**
     * Generic form for types without a dedicated constructor. dialog stays null here: onPreExecute
     * creates it for types 0, 1, 6, 9, 10, 13 and 14, and type 12 fills it with categories in
     * doInBackground.
     */
    public BackgroundTask(int type, Object owner, Object data) {
        super();
        taskType = type;
        this.owner = owner;
        this.data = data;
    }

    /** Task que gera as notas de parcela do pedido. */
    public BackgroundTask(FragmentActivity act, SalesOrder pedido) {
        // Shows the wait dialog as soon as the task is constructed, not in onPreExecute.
        // onPostExecute case 8 dismisses it whether or not the PDF was built.
        super();
        taskType = 8;
        data = act;
        owner = pedido;
        dialog = ProgressDialog.show(act, "", act.getString(R.string.favor_aguarde));
    }

    /** Importa o banco mob3 a partir do arquivo compactado. */
    public BackgroundTask(ImportarMob3Activity act, ImportarMob3Activity acti, File file) {
        // The first activity only supplies the wait text. The second becomes data, hosts the
        // dialog and later shows the result message; owner is the compressed file that case 11
        // extracts.
        super();
        taskType = 11;
        data = acti;
        owner = file;
        dialog = ProgressDialog.show(acti, "", act.getString(R.string.favor_aguarde));
    }

    /** Gera o relatorio sintetico de lancamentos. */
    public BackgroundTask(HomeLstLancSintetico sintetico, ArrayList list) {
        // data is the entry list handed to the cash-flow report. The wait dialog is shown here and
        // dismissed in onPostExecute case 5.
        super();
        taskType = 5;
        owner = sintetico;
        data = list;
        dialog = ProgressDialog.show(sintetico, "", sintetico.getString(R.string.favor_aguarde));
    }

    /** Salva a imagem editada e a sua thumbnail. */
    public BackgroundTask(HomeImagemEdicaoActivity act, Product3 imagem) {
        // The destination paths of the full image and its thumbnail are computed now from the
        // image record. Case 2 overwrites those files, and onPostExecute case 2 dismisses nothing
        // since dialog is a path here.
        super();
        taskType = 2;
        owner = act;
        data = Product3.productPath(imagem.productId);
        dialog = imagem.getMediaPath();
    }

    /** Envia o produto ou a referencia do fornecedor. */
    public BackgroundTask(Product produto_, String nova_fornecedor_ref, String idfornprod) {
        // The two strings go to dialog and owner and are read only when produto is null, as the
        // since and until bounds of the stock sync. With a product they are ignored.
        super();
        taskType = 7;
        data = produto_;
        dialog = nova_fornecedor_ref;
        owner = idfornprod;
    }

    /** Importa as imagens dos produtos a partir dos arquivos escolhidos. */
    public BackgroundTask(ImportarCadastrosActivity act, ImportarCadastrosActivity acti, com.android.billingclient.api.p_2[] arrPickUris) {
        // The first activity is not kept. The second is stored in data, hosts the dialog created
        // in onPreExecute and receives the final message.
        super();
        taskType = 10;
        data = acti;
        owner = arrPickUris;
    }

    /** Relatório de Cobrança - *agrupado* por empresa */
    public BackgroundTask(HomeLstCobrancaFragment act) {
        // Starts with an empty result list in data and a zero total in dialog. Case 4 adds one
        // line per user and company and adds each balance to the total.
        super();
        taskType = 4;
        owner = act;
        data = new ArrayList<>();
        dialog = BigDecimal.ZERO;
    }

    /** Relatório de Baixas - todas baixas efetuadas. */
    public BackgroundTask(HomeLstBaixasFragment activity) {
        // Same layout as the charge report: data collects Settlement rows and dialog sums their
        // paid amounts, starting from zero.
        super();
        taskType = 3;
        owner = activity;
        data = new ArrayList<>();
        dialog = BigDecimal.ZERO;
    }

    /** Processa comissões */
    public BackgroundTask(ConfigProcessosActivity act, Activity act2) {
        // owner supplies the wait text. data, the other activity, hosts the horizontal progress
        // dialog built in onPreExecute and shows the final message.
        super();
        taskType = 13;
        owner = act;
        data = act2;
    }

    /**
     * Recalculates cost, profit and commission of stored orders from current product data and
     * writes them back to pedidos and pedidos_itens. The progress maximum is the order count N.
     * For each of the N outer orders, the whole list is reloaded and every order recomputed, then
     * progress advances by one, so the bar moves from 1 to N with one message per step. Requires
     * dialog to be the ProgressDialog from onPreExecute case 13 and data an Activity.
     */
    private Object saveCommissions(Object[] none) {
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        ArrayList<SalesOrder> pedidos = db.loadAllPedidos();
        ((ProgressDialog)dialog).setMax(pedidos.size());

        // --- Atualiza cada um
        int i=0;
        for (SalesOrder p : pedidos) {
            long poid = p.orderId;

            // --- Abre o banco para escrita
            DatabaseHelper sqlitehelper = DatabaseHelper.getDefaultInstance();
            SQLiteDatabase sqlitedb = sqlitehelper.getWritableDatabase();

            // --- Recalcula os pedidos
            ArrayList<SalesOrder> pedidos2 = sqlitehelper.loadAllPedidos();
            for(SalesOrder pedido : pedidos2) {
                pedido.items = sqlitehelper.loadOrderItems(pedido.orderId);

                // --- Atualiza custo e comissao a partir do produto
                for (OrderItem2 o : (ArrayList<OrderItem2>) pedido.items) {
                    Product produto = sqlitehelper.loadProduto(o.materialId);
                    // A missing product skips only that item's refresh; the item is still written
                    // back below with its previous cost and percentage.
                    if (produto==null) continue;
                    o.unitCost = produto.costPrice;
                    o.commissionPct = produto.commissionPercent;
                }
                // The header commission, profit and cost are read after this call, so it must
                // follow the item loop that set unit cost and percentage.
                pedido.recalculateTotals();

                // --- Atualiza o cabecalho do pedido (com todas as comissoes)
                ContentValues cv = new ContentValues();
                cv.put("vlr_comissao", pedido.commissionValue);
                cv.put("vlr_lucro", pedido.profitValue);
                cv.put("vlr_custo", pedido.costValue);
                // Each update matches rows by order id; an id with no row updates nothing and
                // raises no error.
                sqlitedb.update("pedidos",
                        cv,
                        "idpedido=?",
                        new String[] { String.valueOf(pedido.orderId) });

                // --- Atualiza o item do pedido
                for (OrderItem2 o : (ArrayList<OrderItem2>) pedido.items) {
                    cv = new ContentValues();
                    cv.put("tipo_comissao", o.commissionType);
                    cv.put("vlr_bc_comissao", o.commissionBase);
                    cv.put("perc_comissao", o.commissionPct);
                    cv.put("vlr_comissao", o.commissionValue);
                    cv.put("tipo_custo", o.costType);
                    cv.put("vlr_custo_unit", o.unitCost);
                    cv.put("vlr_custo", o.totalCost);
                    cv.put("perc_lucro", o.profitPct);
                    cv.put("vlr_lucro", o.profitValue);

                    sqlitedb.update("pedidos_itens",
                            cv,
                            "idpeditem=?",
                            new String[] { String.valueOf(o.itemId) });
                }
            }
            ((ProgressDialog)dialog).setProgress(++i);
            // Runs once per outer order; onProgressUpdate case 13 shows the text as the dialog
            // message.
            publishProgress(new String[]{ ((Activity)data).getString(R.string.processando) });
        }

        return null;
    }

    /** Monta a lista de marcadores para um "in" e adiciona os valores aos argumentos. */
    private static String inPlaceholders(String csv, List<String> sqlArgs) {
        // Builds one "?" per comma-separated part and appends the trimmed part to sqlArgs in the
        // same order, so the placeholders line up with the arguments already added. For example,
        // "3, 7" gives "?, ?" and adds "3" then "7". A null csv becomes the text "null" through
        // String.valueOf.
        StringBuilder sb = new StringBuilder();
        for (String part : String.valueOf(csv).split(",")) {
            if (sb.length() > 0) sb.append(", ");
            sb.append("?");
            sqlArgs.add(part.trim());
        }
        return sb.toString();
    }

    /** Retorna o nome original do arquivo (para Cloud, o arquivo pode estar em diretorio diferente) */
    public static String getFileName(Uri fileUri) {
        // For content URIs, the name comes from the resolver's first row, preferring the
        // MediaStore DATA column and falling back to DISPLAY_NAME. That value is parsed as a URI
        // and its last path segment returned; null is returned when the column holds null. Other
        // URIs, and content URIs whose query gives no row, use their own path. Example:
        // /storage/fotos/A12_1.jpg yields A12_1.jpg, and a name with no slash is returned whole.
        String result = null;
        if (fileUri.getScheme() != null && fileUri.getScheme().equals("content")) {
            ContentResolver cR = VMApp.currentApp.getApplicationContext().getContentResolver();
            Cursor cursor = cR.query(fileUri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    int pos = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (pos==-1) pos = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    result = cursor.getString(pos);
                    if (result != null) {
                        fileUri = Uri.parse(result);
                    } else {
                        return null;
                    }
                }
            } finally {
                // Closed in finally so that the early null return also releases the cursor.
                if (cursor != null) cursor.close();
            }
        }
        String path = fileUri.getPath();
        int cut = path.lastIndexOf('/');
        if (cut != -1) {
            path = path.substring(cut + 1);
        }
        return path;
    }

    /**
     * Valid only while owner is an AtualizacaoWSActivity, as in type 0. The line is kept in the
     * activity's log, which is later shown in the memo dialog on failure. It is also published so
     * onProgressUpdate case 0 puts it in the message view.
     */
    public void logMessage(String s) {
        ((AtualizacaoWSActivity) owner).logEntries.add(s);
        publishProgress(new String[]{ s });
    }

    /** Importa a imagem para o diretorio. */
    public void importProductImage(DatabaseHelper db, FileEntry arquivo, Product produto, int i) throws IOException {
        // --- Grava o arquivo de registro no banco
        Product3 imagem = new Product3();
        // Registers the image in the database before any file is copied. Index i is the file's
        // position in its sorted group, and only position 0 becomes the principal "P" image and
        // the product's default. The picked URI is copied to a cache file and decoded twice, with
        // 1024 and 128 pixel bounds. Both bitmaps are saved as JPEG at quality 100 to paths
        // derived from imagem.productId after saveImage. If either decode gives null, no file is
        // written but the database row remains. Requires data to be an Activity.
        imagem.timestamp = produto.productId;
        imagem.createdAt = arquivo.sequence;
        imagem.updatedAt = produto.localId;
        imagem.fileName = arquivo.fileName;
        imagem.type = i==0 ? "P" /*PRINCIPAL*/ : "";
        db.saveImage(imagem);
        if (imagem.type.equals("P")) {
            db.updateProductDefaultImage(imagem);
        }

        // --- Copia o arquivo para o cache
        File arquivo_temp = SalesUtils.copyUriToCache((Activity)data, arquivo.uri);

        // --- Cria a thumbnail e salva o arquivo na pasta fotos
        Bitmap foto = AppHelpers.decodeScaledFile(1024, 1024, arquivo_temp.getAbsolutePath());
        Bitmap thumbnail = AppHelpers.decodeScaledFile(128, 128, arquivo_temp.getAbsolutePath());

        if (foto!=null && thumbnail!=null) {
            AppHelpers.saveBitmapAsJpeg(foto, new File(Product3.productPath(imagem.productId)), 100);
            AppHelpers.saveBitmapAsJpeg(thumbnail, new File(imagem.getMediaPath()), 100);
        }
    }

    /**
     * Runs on the worker thread and returns a per-type result that onPostExecute casts. Types 0, 2
     * and 6 return a Boolean; 7, 10 and 11 an Exception or null; 5 and 8 a File or null; 9 a
     * stream; 3 an empty string; 1, 4, 12 and 13 null; the default returns the connection check.
     * List results of types 3 and 4 travel in data, and type 12's categories travel in dialog.
     */
    @Override
    public final Object doInBackground(Object... params) {
        switch (taskType) {
            case 0: {
                // --- Consulta para ver se a URL existe
                AtualizacaoWSActivity acti = (AtualizacaoWSActivity)owner;
                // execute has to receive a String array because the varargs array itself is cast.
                // The URL is also stored on the activity.
                acti.url = ((String[]) params)[0];

                Boolean status;
                try {
                    logMessage("Consultando " + acti.url);
                    boolean exists = ApiClient.urlExists(acti.url);
                    // On success an empty line is published, which clears the message view.
                    logMessage(exists ? "" : "Erro ao conectar ao servidor.");
                    status = exists;
                } catch (Exception e) {
                    e.printStackTrace();
                    logMessage("Falha. " + e.getMessage());
                    // Any failure yields FALSE, so onPostExecute takes its error branch and shows
                    // the collected log.
                    status = Boolean.FALSE;
                }
                return status;
            }
            case 1: {
                // --- Atualiza os precos dos produtos
                DatabaseHelper db = DatabaseHelper.getInstance((Context)data);
                HomeAtualizacaoPrecosActivity act = (HomeAtualizacaoPrecosActivity)owner;

                // tot is read once at the start and progress uses the 0-based i, so with 5 rows
                // the bar ends at 4 of 5 before onPostExecute dismisses the dialog.
                int tot = act.itemAdapter.getCount();
                ((ProgressDialog)dialog).setMax(tot);

                for (int i=0; i<tot; i++) {
                    PriceTableItem tabProds2 = act.itemAdapter.getItem(i);
                    // Null rows are skipped without merging or a progress update.
                    if (tabProds2==null) continue;
                    db.mergePriceTableItem(tabProds2);
                    // The message joins the localized prefix, the separator and the price table
                    // description passed through truncate with 20.
                    String s = VMApp.currentApp.getString(R.string.atualizando_preco_de) + Constants.SEPARATOR + PdfShareUtils.truncate(20, tabProds2.tableRef.description);
                    publishProgress(new String[]{ s });
                    ((ProgressDialog)dialog).setProgress(i);
                }
                return null;
            }
            case 2: {
                final HomeImagemEdicaoActivity act = (HomeImagemEdicaoActivity)owner;
                Boolean status;
                try {
                    // --- Abre o bitmap da imagem
                    Uri uri = (Uri)params[0];
                    // The image is decoded from the Uri's path with 1024 pixel bounds. The
                    // thumbnail is derived from this already scaled bitmap.
                    Bitmap foto = AppHelpers.decodeScaledFile(1024, 1024, uri.getPath());
                    Bitmap thumbnail = AppHelpers.compressThumbnail(foto);
                    float rotation = act.rotation;
                    // Only positive rotations are applied. Both bitmaps get the same angle, so the
                    // thumbnail matches the full image.
                    if (rotation > 0F) {
                        foto = AppHelpers.rotateBitmap(foto, rotation);
                        thumbnail = AppHelpers.rotateBitmap(thumbnail, act.rotation);
                    }

                    // --- Salva o arquivo
                    File file = new File((String)data);
                    File filet = new File((String)dialog);
                    AppHelpers.saveBitmapAsJpeg(foto, file, 100);
                    AppHelpers.saveBitmapAsJpeg(thumbnail, filet, 100);

                    // --- Invalida o cache das imagens
                    ImageLoader.getInstance().invalidate(file);
                    ImageLoader.getInstance().invalidate(filet);
                    status = Boolean.TRUE;
                } catch (Exception e) {
                    // Any failure ends as FALSE, which onPostExecute turns into an error toast.
                    status = Boolean.FALSE;
                }
                return status;
            }
            case 3: {
                HomeLstBaixasFragment act = (HomeLstBaixasFragment)owner;
                final DatabaseHelper db = DatabaseHelper.getInstance(act.getApplicationContext());

                ArrayList<String> where = new ArrayList<String>();
                ArrayList<String> sqlArgs = new ArrayList<String>();
                where.add("t.idusuario = ?\n");
                sqlArgs.add(String.valueOf(CompanyProfile.current().userId));
                where.add("ifnull(t.tipo, 'R') = ?\n");
                sqlArgs.add(String.valueOf(act.titleType));

                HashMap reportParams = act.filterTypes;
                // Filters are exclusive in this order: free-text search, then a fixed company,
                // then a fixed order, and only without these the detailed filter map. Each chosen
                // filter is recorded in reportParams, which is act.filterTypes itself, so the
                // fragment's map changes in place.
                if (act.hasSearch) {
                    // The search text is escaped and inlined into LIKE patterns rather than bound,
                    // matching the company name or title number anywhere.
                    final String empresa_valor = SalesUtils.escapeSqlString(act.searchQuery);
                    where.add(" (e.nome like '%" + empresa_valor + "%' or t.numero like '%" + empresa_valor + "%') \n");
                    reportParams.put("nome", String.valueOf(act.searchQuery));
                } else if (act.companyId > 0L) {
                    where.add(" e.idempresa = " + act.companyId + "\n");
                    reportParams.put("idempresa", String.valueOf(act.companyId));
                } else if (act.pedidoId > 0L) {
                    where.add(" b.idpedido = " + act.pedidoId + "\n");
                    reportParams.put("idpedido", String.valueOf(act.pedidoId));
                } else {
                    HashMap<String, String> args = act.filterValues;
                    if (args.containsKey("DT_PEDIDO_INI")) {
                        where.add(" strftime('%s', substr(b.dt_baixa,1,11)) between strftime('%s',?) and strftime('%s', ?)\n");
                        sqlArgs.add(String.valueOf(args.get("DT_PEDIDO_INI")));
                        sqlArgs.add(String.valueOf(args.get("DT_PEDIDO_FIM")));
                        reportParams.put("filtro_desde", args.get("DT_PEDIDO_INI"));
                        reportParams.put("filtro_ate", args.get("DT_PEDIDO_FIM"));
                    }
                    if (args.containsKey("idempresa")) {
                        where.add(" e.idempresa = ?\n");
                        sqlArgs.add(String.valueOf(args.get("idempresa")));
                        reportParams.put("idempresa", args.get("idempresa"));
                    }
                    if (args.containsKey("numero")) {
                        where.add(String.format(" t.numero like '%s%%'\n", SalesUtils.escapeSqlString(args.get("numero"))));
                        reportParams.put("numero", args.get("numero"));
                    }
                    if (args.containsKey("ds_cidade")) {
                        where.add(String.format(" e.ds_cidade like '%%%s%%'\n", SalesUtils.escapeSqlString(args.get("ds_cidade"))));
                        reportParams.put("ds_cidade", args.get("ds_cidade"));
                    }
                    if (args.containsKey("idvendedor")) {
                        where.add(" t.idvendedor = ?\n");
                        sqlArgs.add(String.valueOf(args.get("idvendedor")));
                        reportParams.put("idvendedor", args.get("idvendedor"));
                    }
                    // contasList is inlined unchanged into the IN list, so it has to be a
                    // comma-separated list of ids.
                    if (!TextUtils.isEmpty(act.contasList))
                        where.add("t.idconta in (" + act.contasList + ")\n");
                    if (args.containsKey("idcobranca")) {
                        // Matches settlements recorded either by payment method id or by its label
                        // in forma_recebimento. When the id does not load, the label of a new
                        // PaymentMethod is bound instead.
                        String cobranca = args.get("idcobranca");
                        long lidcobranca = PdfShareUtils.parseLong(cobranca);
                        PaymentMethod cobran = db.loadPaymentMethod(lidcobranca);
                        where.add("(b.idcobranca = ? OR b.forma_recebimento = ?)");
                        sqlArgs.add(String.valueOf(cobranca));
                        sqlArgs.add(String.valueOf((cobran == null ? new PaymentMethod() : cobran).label));
                        reportParams.put("idcobranca", cobranca);
                    }
                }

                // --- Constroi a query
                String qw_parts = TextUtils.join(" and ", where);
                String sqlstr = "";
                sqlstr += " select\n";
                sqlstr += "\tt.idtitulo,\n";
                sqlstr += "\tb.idbaixa,\n";
                sqlstr += "\tt.idempresa\n";
                sqlstr += " from\n";
                sqlstr += "\ttitulos_baixas b\n";
                sqlstr += "\tjoin titulos t on b.idtitulo = t.idtitulo\n";
                sqlstr += "\tjoin empresas e on t.idempresa = e.idempresa\n";
                sqlstr += " where \n";
                sqlstr += qw_parts;
                // Newest settlement first, ordered by the epoch seconds of dt_baixa.
                sqlstr += " order by strftime('%s', b.dt_baixa) desc";

                Cursor c = db.getReadableDatabase().rawQuery(sqlstr, sqlArgs.toArray(new String[0]));
                final ArrayList baixas = (ArrayList)data;
                try {
                // Each row yields only an id. The full settlement, its title, the title's company
                // and the payment method are then loaded one by one. amountPaid is added to the
                // total in dialog, so payments of 10.5 and 4.5 leave it at 15.0.
                if ( c.moveToFirst() ) {
                    do {
                        long idbaixa = c.getLong(c.getColumnIndex("idbaixa"));
                        Settlement baix = db.findTituloBaixa(idbaixa);
                        baix.titleRef = db.loadTitle(baix.chargeId);
                        baix.cashier = db.getEmpresa(baix.titleRef.companyId);
                        baix.chargeRef = db.loadPaymentMethod( baix.chargeKey );
                        dialog = ((BigDecimal)dialog).add(BigDecimal.valueOf(baix.amountPaid));
                        baixas.add(baix);
                    } while (c.moveToNext());
                }
                } finally {
                    c.close();
                }
                // Returns a non-null marker; the rows are in data and the total is in dialog.
                return "";
            }
            case 4: {
                HomeLstCobrancaFragment act = (HomeLstCobrancaFragment)owner;

                // --- Prepara a lista
                DatabaseHelper db = DatabaseHelper.getInstance(act.getApplicationContext());
                ArrayList<String> where = new ArrayList<String>();
                ArrayList<String> sqlArgs = new ArrayList<String>();

                where.add(" e.idperfil = " + PdfShareUtils.getCurrentUsuario().profileId);
                where.add("ifnull(t.tipo, 'R') = 'R'");
                where.add("t.vlr_saldo > 0");

                // Search text replaces every map filter.
                if (act.searchActive) {
                    String empresa_valor = SalesUtils.escapeSqlString(act.searchText);
                    where.add(" e.nome like '%" + empresa_valor + "%'\n");
                } else {
                    HashMap<String, String> args = act.params;
                    if (args.containsKey("idusuario"))
                        where.add(" t.idusuario in (" + inPlaceholders(args.get("idusuario"), sqlArgs) + ")\n");
                    if (args.containsKey("idempresa")) {
                        where.add(" e.idempresa = ?\n");
                        sqlArgs.add(String.valueOf(args.get("idempresa")));
                    }
                    if (args.containsKey("DT_PEDIDO_INI")) {
                        where.add(" strftime('%s', substr(t.dt_vencim,1,11)) between strftime('%s',?) and strftime('%s', ?)\n");
                        sqlArgs.add(String.valueOf(args.get("DT_PEDIDO_INI")));
                        sqlArgs.add(String.valueOf(args.get("DT_PEDIDO_FIM")));
                    }
                    // iduf, bairro and endereco are trimmed, escaped and matched anywhere; cep
                    // below matches as a prefix.
                    if (args.containsKey("iduf"))
                        where.add(" e.iduf like '%" + SalesUtils.escapeSqlString(args.get("iduf").trim()) + "%'\n");
                    if (args.containsKey("ds_cidade"))
                        where.add(String.format(" e.ds_cidade like '%%%s%%'\n", SalesUtils.escapeSqlString(args.get("ds_cidade"))));
                    if (args.containsKey("bairro"))
                        where.add(" e.bairro like '%" + SalesUtils.escapeSqlString(args.get("bairro").trim()) + "%'\n");
                    if (args.containsKey("endereco"))
                        where.add(" e.endereco like '%" + SalesUtils.escapeSqlString(args.get("endereco").trim()) + "%'\n");
                    if (args.containsKey("cep"))
                        where.add(" e.cep like '" + SalesUtils.escapeSqlString(args.get("cep").trim()) + "%'\n");
                }

                // --- Monta a ordenacao
                String qw_parts = TextUtils.join(" and ", where);
                String sortDir = "desc";
                String colSortWhere;
                // sortOrder 0 sorts by company name and 2 by summed balance, ascending only when
                // sortDirection is 0 and descending otherwise. Order 1 sorts by the address
                // columns with no direction, which SQLite treats as ascending.
                switch (act.sortOrder) {
                    case 0:
                        if (act.sortDirection == 0) sortDir = "asc";
                        colSortWhere = "e.nome";
                        break;
                    case 1:
                        colSortWhere = "e.iduf, e.ds_cidade, e.bairro, e.endereco, e.nro_endereco";
                        sortDir = "";
                        break;
                    case 2:
                        if (act.sortDirection == 0) sortDir = "asc";
                        colSortWhere = "vlr_saldo";
                        break;
                    default:
                        colSortWhere = "";
                        sortDir = "";
                        break;
                }
                String sqlsort = "order by " + colSortWhere + " " + sortDir;

                // Groups open titles per user and company so each row carries the summed balance.
                // A user with titles of 100 and 50 for one company yields one line of 150.
                String sqlstr =
                        /*01*/	" select\n"
                        /*02*/	+	"\tt.idusuario, t.idempresa, sum(t.vlr_saldo) vlr_saldo\n"
                        /*03*/	+	" from\n"
                        /*04*/	+	"\ttitulos t\n"
                        /*05*/	+	"\tleft join empresas e on e.idempresa = t.idempresa\n"
                        /*06*/	+	" where\n"
                        /*07*/ 	+	qw_parts
                        /*08*/	+	" group by t.idusuario, t.idempresa\n"
                        /*09*/	+	sqlsort;

                // --- Processamento
                Cursor c = db.getReadableDatabase().rawQuery(sqlstr, sqlArgs.toArray(new String[0]));
                // Each line loads its company as owner, and its balance is added to the running
                // total in dialog that onPostExecute displays.
                if (c != null) {
                    if ( c.moveToFirst() ) {
                        do {
                            ChargeLine r = new ChargeLine();
                            r.userId = 0L; r.companyId = 0L; r.balance = 0.0;
                            r.balance = c.getDouble(c.getColumnIndex("vlr_saldo"));
                            r.userId = c.getLong(c.getColumnIndex("idusuario"));
                            r.owner = db.getEmpresa((r.companyId = c.getLong(c.getColumnIndex("idempresa"))));

                            dialog = ((BigDecimal)dialog).add(BigDecimal.valueOf(r.balance));
                            ((ArrayList)data).add(r);
                        } while (c.moveToNext());
                    }
                    c.close();
                }
                return null;
            }
            case 5: {
                HomeLstLancSintetico act = (HomeLstLancSintetico)owner;
                File pdf = null;
                try {
                    // The PDF goes to a temp file in the shared directory for viewPdf. Any failure
                    // is logged and null is returned, which onPostExecute turns into a toast.
                    File file = File.createTempFile(Constants.TEMP_FILE_PREFIX, Constants.TEMP_FILE_SUFFIX, PdfShareUtils.getSharedDir());
                    DatabaseHelper.getInstance(act.getApplicationContext());
                    // The totals come from the activity's fields, not from summing the list.
                    new CashFlowReport().export(act, file, (List)data, act.totalCredit, act.totalDebit, act.totalBalance);
                    pdf = file;
                } catch (Exception e) {
                    Log.d("error", e.toString());
                }
                return pdf;
            }
            case 6: {
                try {
                    final Product produto = (Product)owner;
                    DatabaseHelper db = DatabaseHelper.getDefaultInstance();
                    // Deletion goes ahead only when isMaterialUnused holds; otherwise FALSE leads
                    // to the in-use message.
                    if (db.isMaterialUnused(produto.productId)) {
                        // --- Deleta as imagens fisicamente
                        ArrayList<Product3> imagens = db.getImagesByMaterial(produto.productId);
                        for (Product3 img : imagens) {
                            // Each image has a full file and a thumbnail. A failed delete is
                            // ignored, so the rows are still removed when a file is already gone.
                            File file = new File(Product3.productPath(img.productId));
                            if (! file.delete()) System.out.print("");
                            File thumbnail = new File(img.getMediaPath());
                            if (! thumbnail.delete()) System.out.print("");
                            db.deleteImagem(img);
                        }
                        // The product row is deleted last, after all its image rows.
                        db.deleteProduto(produto);
                        return Boolean.TRUE;
                    } else {
                        return Boolean.FALSE;
                    }
                } catch (Exception e) {
                    // Any error, including owner not holding a Product, is reported as a failed
                    // deletion.
                    return Boolean.FALSE;
                }
            }
            case 7: {
                Exception error = null;
                try {
                    StockSync sync = new StockSync();
                    sync.lastMovementCount = 1;
                    Product produto = (Product)data;
                    if (produto != null) {
                        long productId = produto.productId;
                        long supplierId = produto.supplierId;
                        // A product without an id or supplier is rejected before any sync, and
                        // that exception reaches onPostExecute like any sync error.
                        if (productId == 0L || supplierId == 0L) {
                            throw new Exception("Campos nao preenchidos");
                        }
                        // One material: StockSync fetches its movements in full.
                        sync.materialId = productId;
                        sync.webMaterialId = produto.webId;
                        sync.syncPages(100);
                    } else {
                        // With no product, the sync covers the period between the two strings
                        // (StockSync's since/until).
                        sync.since = (String)dialog;
                        sync.until = (String)owner;
                        sync.syncPages(2000);
                    }
                } catch (Exception e) {
                    error = e;
                }
                // null signals success; the result is forwarded unchanged to the event bus.
                return error;
            }
            case 8: {
                try {
                    Activity act = (Activity)data;
                    SalesOrder pedido = (SalesOrder)owner;
                    DatabaseHelper db = DatabaseHelper.getInstance(act);
                    // The order is reloaded by id, so the report uses the stored order rather than
                    // the caller's object.
                    SalesOrder pedidoLoad = db.loadOrder(pedido.orderId, null);
                    ArrayList<PaymentTitle> titulos = db.loadTitulosByPedido(pedidoLoad.orderId);

                    // --- Prepara as variaveis
                    for (PaymentTitle p : titulos) {
                        // Titles lacking a company get the loaded one, or an empty Company when
                        // the id is unknown, so no title reaches the report with a null company.
                        if (p.company == null) {
                            Company emp = db.getEmpresa(p.companyId);
                            if (emp == null) emp = new Company();
                            p.company = emp;
                        }
                    }

                    // --- Gera o PDF
                    File pdf = File.createTempFile(Constants.TEMP_FILE_PREFIX, Constants.TEMP_FILE_SUFFIX, PdfShareUtils.getSharedDir());
                    ReportBuilder3 ReportBuilder = new ReportBuilder3(2);
                    ReportBuilder.writeInstallmentNotes(act, pdf, pedidoLoad, titulos);
                    return pdf;
                } catch (Exception e) {
                    Log.d("error", e.toString());
                    return null;
                }
            }
            case 9: {
                ReceiptGenerator report = (ReceiptGenerator)owner;
                List baixas = (List)data;
                Object stream = null;
                try {
                    DatabaseHelper db = DatabaseHelper.getInstance(report.context);
                    ((Settlement) baixas.get(0)).cashier = db.getEmpresa(((Settlement) baixas.get(0)).companyId);
                    ReceiptGenerator generator = new ReceiptGenerator();
                    Context context = report.context;
                    VMApp application = (VMApp) ((Activity) context).getApplication();
                    // The receipt bytes are built on the worker thread; onPostExecute hands them
                    // to the generator's data source.
                    stream = generator.buildReceipt(context, baixas, db);
                } catch (Exception e) {
                    Log.d("error", e.toString());
                }
                return stream;
            }
            case 10: {
                try {
                    com.android.billingclient.api.p_2 taskp = new com.android.billingclient.api.p_2(4);
                    taskp.d = new String[] { Constants.IMAGE_GROUP };
                    String[] arrSave = new String[]{ Constants.FIRST_IMAGE_EXTENSION, Constants.SECOND_IMAGE_EXTENSION, Constants.THIRD_IMAGE_EXTENSION };
                    taskp.f = new Hashtable<>();

                    Company2 currentUser = PdfShareUtils.getCurrentUsuario();

                    // --- Separa os arquivos de imagem
                    com.android.billingclient.api.p_2[] arrHoldUris = (com.android.billingclient.api.p_2[])owner;
                    for (final com.android.billingclient.api.p_2 h : arrHoldUris) {
                        Uri fileUri = (Uri)h.f;
                        String fileName = getFileName(fileUri);
                        // Only files whose lowercase name ends with one of the three configured
                        // extensions are kept. Each becomes a FileEntry given taskp, and the later
                        // loops read the entries back from taskp as lists, so the result of new is
                        // not kept here.
                        for (String ext : arrSave) {
                            if (fileName.toLowerCase().endsWith(ext)) {
                                new FileEntry(taskp, fileUri, fileName, currentUser.profileId);
                            }
                        }
                    }

                    // --- Ordena pela sequencia
                    for (List<FileEntry> files : (Collection<List<FileEntry>>) ((Hashtable) taskp.f).values()) {
                        // Single-entry lists need no sorting. Longer ones are ordered so that
                        // index 0 below is the file chosen as the principal image.
                        if (files.size() < 2) continue;
                        Collections.sort(files, new androidx.coordinatorlayout.widget.ListComparator(13));
                    }

                    // --- Executa
                    DatabaseHelper db = DatabaseHelper.getInstance((Activity)data);
                    for (List<FileEntry> files : (Collection<List<FileEntry>>) ((Hashtable) taskp.f).values()) {
                        for (int i=0; i<files.size(); i++) {
                            FileEntry file = files.get(i);
                            String msg = String.format(VMApp.currentApp.getString(R.string.processando_s), file.fileName);
                            publishProgress(new String[]{ msg });

                            // Files without a base name, or whose base name matches no product
                            // reference of the current user, are skipped without a message.
                            if (!TextUtils.isEmpty(file.baseName)) {
                                Product produto = db.loadProduto("referencia", file.baseName, CompanyProfile.current().userId);
                                if (produto != null) {
                                    try {
                                        importProductImage(db, file, produto, i);
                                    } catch (Exception e) {
                                        // One failed image stops the remaining files. Images
                                        // already imported stay, and the returned exception names
                                        // the failed file.
                                        throw new Exception("Erro ao importar imagem " + file.fileName);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    return e;
                }
                return null;
            }
            case 11: {
                Exception error = null;
                try {
                    // Any previous copy of mob3.sqlite is deleted first, so extraction runs only
                    // when that delete succeeded or no file existed.
                    File databasePath = VMApp.currentApp.getDatabasePath("mob3.sqlite");
                    databasePath.delete();
                    File tmpDir = new File(PdfShareUtils.getAppDir(), "tmpdir_mob3");
                    if (!databasePath.exists()) {
                        // File.delete removes only an empty directory, so a leftover tmpdir_mob3
                        // with content stays and the extraction writes into it.
                        if (tmpDir.exists()) {
                            tmpDir.delete();
                        }
                        // --- Descompacta o arquivo e copia o banco
                        new net.lingala.zip4j.ZipFile(((File)owner).getAbsolutePath(), "<ARCHIVE_PASSWORD>".toCharArray()).extractAll(tmpDir.getAbsolutePath());
                        File arqDir = new File(tmpDir.getAbsolutePath() + "/arq");
                        PdfShareUtils.copyFile(new File(arqDir, "CatalogoQuard"), databasePath);
                    }
                    Activity act = (Activity)data;
                    SyncDatabaseHelper importer = new SyncDatabaseHelper(act, "mob3.sqlite", null, 2);
                    importer.targetDb = DatabaseHelper.getDefaultInstance().getReadableDatabase();
                    importer.rootDir = tmpDir;
                    importer.syncAll();
                } catch (Exception e) {
                    error = e;
                    e.printStackTrace();
                }
                return error;
            }
            case 12: {
                DatabaseHelper db = DatabaseHelper.getInstance((Activity)data);
                // Categories are kept in dialog and accounts on the dialog object, so
                // onPostExecute can fill the views on the main thread.
                dialog = db.loadCatsFinanceiras();
                AccountEntryDialog entryDialog = (AccountEntryDialog)owner;
                if (entryDialog.showAccountSelector) {
                    entryDialog.accounts = db.loadContas();
                }
                return null;
            }
            case 13:
                return saveCommissions(params);
            default:
                try {
                    // Types without a case, such as 14, only check the connection; the result
                    // decides whether the support page opens.
                    return AppUtils.checkInternetConnection();
                } catch (Exception e) {
                    // An unreachable server counts as offline.
                    return Boolean.FALSE;
                }
        }
    }

    /**
     * Runs on the main thread. Most cases move the worker's results into views and dismiss the
     * ProgressDialog, which is created at a different point for each type.
     */
    @Override
    public final void onPostExecute(Object result) {
        switch (taskType) {
            case 0: {
                // Unboxing never sees null here, because case 0 of doInBackground returns a
                // Boolean on every path.
                boolean status = (Boolean)result;
                AtualizacaoWSActivity acti = (AtualizacaoWSActivity)owner;
                if (status) {
                    // Menu rows 0 to 4 are the companies, products, images, payment forms and
                    // payment conditions, matching the endpoints configured below.
                    UpdateStatus exEmpresas = acti.menuAdapter.getAtualizacaoItem(0);
                    UpdateStatus exProdutos = acti.menuAdapter.getAtualizacaoItem(1);
                    UpdateStatus exImagens = acti.menuAdapter.getAtualizacaoItem(2);
                    UpdateStatus exFormasCobranca = acti.menuAdapter.getAtualizacaoItem(3);
                    UpdateStatus exCondPagtos = acti.menuAdapter.getAtualizacaoItem(4);

                    // --- Nao selecionou nenhum cadastro
                    if (! exEmpresas.enabled && !exProdutos.enabled && !exImagens.enabled && !exFormasCobranca.enabled && !exCondPagtos.enabled) {
                        PdfShareUtils.showMessage(acti, "Favor de selecionar algum cadastro para atualizar.");

                        // --- Pode importar
                    } else {
                        // Each enabled row gets an importer entry keyed by its SyncType. The entry
                        // holds the endpoint URL built with the activity's URL builder and the row
                        // that shows its progress.
                        CacheHolder cache = new CacheHolder();
                        cache.map = new HashMap<>();

                        // --- Configura os importadores de cadastros
                        if (exEmpresas.enabled) {
                            SaleRecord empresas = new SaleRecord();
                            empresas.parent = SyncType.empresas;
                            empresas.label = acti.getUrlBuilder().appendPath("empresas.php").build().toString();
                            empresas.detail = acti.menuAdapter.getAtualizacaoItem(0);
                            cache.map.put(empresas.parent, empresas);
                        }
                        if (exProdutos != null && exProdutos.enabled) {
                            SaleRecord produtos = new SaleRecord();
                            produtos.parent = SyncType.produtos;
                            produtos.label = acti.getUrlBuilder()
                                    .appendPath("produtos.php")
                                    .appendQueryParameter("idtabpreco", String.valueOf(13))
                                    .appendQueryParameter("idfilial", String.valueOf(1))
                                    .build().toString();
                            produtos.detail = acti.menuAdapter.getAtualizacaoItem(1);
                            cache.map.put(produtos.parent, produtos);
                        }
                        if (exImagens != null && exImagens.enabled) {
                            SaleRecord imagens = new SaleRecord();
                            imagens.parent = SyncType.imgagens;
                            imagens.label = acti.getUrlBuilder()
                                    .appendPath("imagensprodutos.php")
                                    .appendQueryParameter("idtabpreco", String.valueOf(13))
                                    .build().toString();
                            imagens.detail = acti.menuAdapter.getAtualizacaoItem(2);
                            cache.map.put(imagens.parent, imagens);
                        }
                        if (exFormasCobranca != null && exFormasCobranca.enabled) {
                            SaleRecord fromascobranca = new SaleRecord();
                            fromascobranca.parent = SyncType.fromasCobranca;
                            fromascobranca.label = acti.getUrlBuilder()
                                    .appendPath("formas_cobrancas.php")
                                    .build().toString();
                            fromascobranca.detail = acti.menuAdapter.getAtualizacaoItem(3);
                            cache.map.put(fromascobranca.parent, fromascobranca);
                        }
                        if (exCondPagtos != null && exCondPagtos.enabled) {
                            SaleRecord condpagtos = new SaleRecord();
                            condpagtos.parent = SyncType.condPagtos;
                            condpagtos.label = acti.getUrlBuilder()
                                    .appendPath("cond_pagtos.php")
                                    .build().toString();
                            condpagtos.detail = acti.menuAdapter.getAtualizacaoItem(4);
                            cache.map.put(condpagtos.parent, condpagtos);
                        }

                        // Every row, selected or not, is reset to progress 1 with an empty status
                        // before the download task starts.
                        for (int i = 0; i < acti.menuAdapter.getCount(); ++i) {
                            UpdateStatus exImport = acti.menuAdapter.getAtualizacaoItem(i);
                            if (exImport != null) {
                                exImport.progress = 1;
                                exImport.statusText = "";
                            }
                        }
                        acti.menuAdapter.notifyDataSetInvalidated();

                        // --- Atualiza os importadores
                        DownloadSyncTask task = new DownloadSyncTask(acti, acti, cache);
                        task.execute(new Void[0]);
                    }
                } else {
                    // Error path: the log gains this line, the message view switches to the error
                    // style, and the full log is shown.
                    logMessage("Erro. Não foi possível conectar ao servidor.");
                    acti.messageText.setBackgroundResource(R.drawable.border_erro_hi);
                    Activity act = (Activity)data;
                    acti.messageText.setTextColor(act.getResources().getColor(android.R.color.white));
                    AppUtils.showMemoDialog(act, acti.logEntries);
                }

                ((ProgressDialog)dialog).dismiss();
                return;
            }
            case 1: {
                // A null context skips both the dismiss and the refresh.
                if (((Context)data) != null) {
                    ((ProgressDialog)dialog).dismiss();
                    HomeAtualizacaoPrecosActivity act = (HomeAtualizacaoPrecosActivity)owner;
                    act.setOptionsVisible(false);
                    if (act.itemAdapter != null) act.itemAdapter.notifyDataSetInvalidated();
                }
                return;
            }
            case 2: {
                final HomeImagemEdicaoActivity act = (HomeImagemEdicaoActivity)owner;
                // Success passes the edited image to the activity's callback.
                if (Boolean.TRUE.equals(result)) {
                    act.saveCallback.onValue(act.imagem);
                } else {
                    Toast.makeText(act, VMApp.currentApp.getString(R.string.erro_ao_atualizar_os_dados), Toast.LENGTH_LONG).show();
                }
                return;
            }
            case 3: {
                HomeLstBaixasFragment act = (HomeLstBaixasFragment)owner;
                final ArrayList baixas = (ArrayList)data;
                // The list built on the worker thread replaces the adapter contents. The total
                // accumulated in dialog is shown formatted as currency.
                act.adapter.clear();
                act.adapter.addAll(baixas);
                TextView tvt = ((TextView)act.findViewById(R.id.txt_titulos_pagos_vlr_pago));
                tvt.setText(PdfShareUtils.formatCurrency(((BigDecimal)dialog).doubleValue()));

                // --- Se nao tiver leitura, mostra uma mensagem
                act.emptyText.setVisibility( baixas.size()==0 ? View.VISIBLE : View.GONE );
                act.emptyText.setText( act.getString(R.string.sem_dados) );

                // --- Atualiza data table
                act.adapter.notifyDataSetInvalidated();

                super.onPostExecute(result);
                return;
            }
            case 4: {
                HomeLstCobrancaFragment act = (HomeLstCobrancaFragment)owner;
                ArrayList lines = (ArrayList)data;
                act.adapter.clear();
                act.adapter.addAll(lines);
                // The no-data view appears for an empty result, and the label shows the sum of the
                // grouped balances.
                act.noDataText.setVisibility(lines.size() == 0 ? View.VISIBLE : View.GONE);
                ((TextView)act.findViewById(R.id.txt_cobranca_vlr_saldo)).setText(PdfShareUtils.formatCurrency(((BigDecimal)dialog).doubleValue()));
                act.adapter.notifyDataSetInvalidated();
                return;
            }
            case 5:
                // owner is the activity here and serves as the toast context.
                if (result != null) {
                    PdfShareUtils.viewPdf((File)result);
                } else {
                    Toast.makeText((Context)owner, VMApp.currentApp.getString(R.string.erro_ao_gerar_o_relatorio), Toast.LENGTH_LONG).show();
                }
                ((ProgressDialog)dialog).dismiss();
                return;
            case 6: {
                final Boolean success = (Boolean)result;

                // --- Nao fecha a mensagem se nao tem context
                final Activity act = (Activity)data;
                if (act == null) return;

                ((ProgressDialog)dialog).dismiss();
                if (success) {
                    final Product produto = (Product)owner;
                    // Syncs the removed product and drops its cover image from the image cache
                    // (ImageLoader caches files only, so the placeholder drawable needs no evict).
                    SalesUris.syncProdutos(produto.productId);
                    ImageLoader.getInstance().evict(new File(Product3.productMediaPath(produto.updatedAt)));
                } else {
                    // Reached when the product is in use or when deletion failed with an
                    // exception; both show the same in-use message.
                    String msg = VMApp.currentApp.getString(R.string.o_produto_nao_pode_ser_excluido_por_que_esta_sendo_utilizado_em_alguma_venda_ou_alguma_tabela_de_preco_tente_inativar_o_produto);
                    PdfShareUtils.showMessage(act, msg);
                }
                return;
            }
            case 7: {
                // The Exception, or null on success, is wrapped as the single event argument.
                Object[] args = { (Exception)result };
                EventBus.getInstance().post(19, args);
                return;
            }
            case 8: {
                File tempfile = (File)result;
                if (tempfile != null) {
                    PdfShareUtils.viewPdf(tempfile);
                } else {
                    String msg = VMApp.currentApp.getString(R.string.erro_ao_gerar_o_relatorio);
                    Toast.makeText((Activity)data, msg, Toast.LENGTH_LONG).show();
                }
                ((ProgressDialog)dialog).dismiss();
                return;
            }
            case 9: {
                // A failed build leaves the stream null, and the data source is still called with
                // it.
                ByteArrayOutputStream stream = (ByteArrayOutputStream)result;
                ReceiptGenerator report = (ReceiptGenerator)owner;
                StreamWriterCallback listener = report.dataSource;
                if (listener != null) {
                    listener.writeTo(stream, 0);
                }
                ((ProgressDialog)dialog).dismiss();
                return;
            }
            case 10: {
                Exception e = (Exception)result;
                Activity act = (Activity)data;
                // Without an activity, the dialog is left open and no message appears.
                if (act == null) return;
                ((ProgressDialog)dialog).dismiss();
                if (e == null) {
                    String msg = VMApp.currentApp.getString(R.string.importacao_finalizada_com_sucesso);
                    PdfShareUtils.showMessage(act, msg);
                } else {
                    String msg = VMApp.currentApp.getString(R.string.nao_foi_possivel_importar_as_imagens_dos_produtos) + Constants.SEPARATOR + e.getMessage();
                    PdfShareUtils.showMessage(act, msg);
                }
                return;
            }
            case 11: {
                Exception e = (Exception)result;
                // On success, event 11 is posted before the confirmation message.
                super.onPostExecute(e);
                ((ProgressDialog)dialog).dismiss();
                Activity act = (Activity)data;
                if (e == null) {
                    EventBus.getInstance().post(11);
                    PdfShareUtils.showMessage(act, VMApp.currentApp.getString(R.string.processo_finalizado_com_sucesso));
                } else {
                    PdfShareUtils.showMessage(act, VMApp.currentApp.getString(R.string.erro_ao_atualizar_os_dados) + Constants.SEPARATOR + e.getMessage());
                }
                return;
            }
            case 12: {
                AccountEntryDialog entryDialog = (AccountEntryDialog)owner;
                // Categories from the worker replace the dialog's items. The label, text fields,
                // date, value and paid state are then copied from the entry being edited.
                entryDialog.items.clear();
                ArrayList categorias = (ArrayList)dialog;
                entryDialog.items.addAll(categorias);
                Transaction2 lanc = entryDialog.account;
                Context ctx;
                int resId;
                // The header reads receita for a credit entry and despesa otherwise.
                if (lanc.isCredit()) {
                    ctx = VMApp.currentApp;
                    resId = R.string.receita;
                } else {
                    ctx = VMApp.currentApp;
                    resId = R.string.despesa;
                }
                entryDialog.labelView.setText(ctx.getString(resId));
                entryDialog.descriptionField.setText(lanc.memo);
                entryDialog.documentField.setText(lanc.document);
                Date dataLanc = (Date) lanc.clearDate.value;
                DateDisplayPicker picker = entryDialog.dateField;
                Activity act = (Activity)data;
                picker.setDate(dataLanc, act);
                entryDialog.valueField.setText(String.valueOf(lanc.value));
                entryDialog.paidCheckBox.setChecked(lanc.isConciliated());
                entryDialog.observationField.setText(lanc.notes);
                if (entryDialog.showAccountSelector) {
                    (entryDialog.listener = new ContaSpinnerAdapter(act)).addAll(entryDialog.accounts);
                    Spinner spinner = entryDialog.accountSpinner;
                    spinner.setAdapter(entryDialog.listener);

                    // --- Seleciona a ultima conta usada
                    int mruConta = SettingsCache.getIntOrZero("mru_conta_lanc_avulsto");
                    if (mruConta > 0) {
                        ArrayAdapter adapter = (ContaSpinnerAdapter) spinner.getAdapter();
                        if (adapter == null) {
                            return;
                        }
                        for (int i = 0; i < adapter.getCount(); i++) {
                            Conta item = (Conta) adapter.getItem(i);
                            // The match is by account id. The method returns right after selecting
                            // it, so the fallback below does not override the choice.
                            if (item != null && item.id == mruConta) {
                                spinner.setSelection(i);
                                return;
                            }
                        }
                    }
                    if (entryDialog.listener.getCount() > 0) {
                        spinner.setSelection(0);
                    }
                }
                return;
            }
            case 13: {
                super.onPostExecute(result);
                Activity act = (Activity)data;
                // The dismiss and message happen only while data still holds an activity.
                if (act != null) {
                    ((ProgressDialog)dialog).dismiss();
                    PdfShareUtils.showMessage(act, VMApp.currentApp.getString(R.string.atualizacao_finalizada));
                }
                return;
            }
            default: {
                Boolean online = (Boolean)result;
                // dialog has to be a ProgressDialog created by onPreExecute, as for type 14; it is
                // dismissed only if still showing.
                if (((ProgressDialog)dialog).isShowing()) {
                    ((ProgressDialog)dialog).dismiss();
                }
                SuporteActivity act = (SuporteActivity)owner;
                if (online) {
                    // --- Abre a pagina de suporte com os dados da licenca
                    License license = License.getInstance();
                    String version = PdfShareUtils.getAppVersionName();
                    long licenseId = license.createdAt;
                    String token = license.ownerLabel;
                    // The query carries the app version name, the license createdAt value and its
                    // ownerLabel as v, id and t, appended without encoding to the support URL.
                    String query = "?v=" + version + "&id=" + licenseId + "&t=" + token;
                    String url = SupportUrls.SUPPORT_URL + query;
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    act.startActivity(intent);
                } else {
                    Toast.makeText(act, act.getString(R.string.problemas_na_conexao_de_internet), Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    @Override
    public void onPreExecute() {
        // Runs on the main thread before doInBackground and creates the wait dialog for types 0,
        // 1, 6, 9, 10, 13 and 14. Types 5, 8 and 11 made theirs in the constructor, while 2, 3, 4
        // and 7 keep other values in dialog that a dialog here would overwrite.
        switch (taskType) {
            case 0: {
                super.onPreExecute();
                // Not cancellable. The log list is cleared so the memo dialog shows only this
                // run's messages.
                Dialog d = ProgressDialog.show((Activity)data, "", "Favor aguarde...");
                dialog = d;
                d.setCanceledOnTouchOutside(false);
                ((ProgressDialog)dialog).setCancelable(false);
                ((AtualizacaoWSActivity)owner).logEntries.clear();
                return;
            }
            case 1: {
                // Horizontal style, so doInBackground can drive it with setMax and setProgress.
                ProgressDialog d = new ProgressDialog((Context)data);
                dialog = d;
                d.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                ((ProgressDialog)dialog).setMessage(
                        ((HomeAtualizacaoPrecosActivity)owner).getString(R.string.favor_aguarde));
                ((ProgressDialog)dialog).setCancelable(false);
                ((ProgressDialog)dialog).show();
                return;
            }
            case 6: {
                super.onPreExecute();
                String msg = VMApp.currentApp.getString(R.string.favor_aguarde);
                Dialog d = ProgressDialog.show((Activity)data, "", msg);
                dialog = d;
                d.setCanceledOnTouchOutside(false);
                ((ProgressDialog)dialog).setCancelable(false);
                return;
            }
            case 9: {
                Context context = ((ReceiptGenerator)owner).context;
                // The receipt generator's context hosts the dialog, which onPostExecute case 9
                // dismisses.
                dialog = ProgressDialog.show(context, "", context.getString(R.string.favor_aguarde));
                return;
            }
            case 10: {
                String msg = VMApp.currentApp.getString(R.string.processando_imagens);
                Dialog d = ProgressDialog.show((Activity)data, null, msg);
                dialog = d;
                d.setCancelable(false);
                ((ProgressDialog)dialog).setCanceledOnTouchOutside(false);
                return;
            }
            case 13: {
                // Horizontal and not cancellable; saveCommissions sets its maximum to the order
                // count.
                ProgressDialog d = new ProgressDialog((Activity)data);
                dialog = d;
                d.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                ((ProgressDialog)dialog).setMessage(
                        ((ConfigProcessosActivity)owner).getString(R.string.favor_aguarde));
                ((ProgressDialog)dialog).setCancelable(false);
                ((ProgressDialog)dialog).setCanceledOnTouchOutside(false);
                ((ProgressDialog)dialog).show();
                return;
            }
            case 14: {
                super.onPreExecute();
                Context context = (Context)data;
                // Type 14 prepares the dialog that the default onPostExecute dismisses after the
                // connectivity check.
                Dialog d = new ProgressDialog(context);
                dialog = d;
                d.setCanceledOnTouchOutside(false);
                ((ProgressDialog)dialog).setCancelable(false);
                ((ProgressDialog)dialog).setMessage(context.getString(R.string.favor_aguarde));
                ((ProgressDialog)dialog).show();
                return;
            }
            default:
                super.onPreExecute();
                return;
        }
    }

    /** Atualiza a mensagem de progresso. */
    @Override
    public void onProgressUpdate(Object... msg) {
        // Every progress value arrives as a one-element String array. Types 0, 1, 10 and 13 show
        // its first element: type 0 in the activity's message view, the others as the dialog
        // message. Other types only call the superclass.
        switch (taskType) {
            case 0: {
                String[] arrMsg = (String[]) msg;
                ((AtualizacaoWSActivity)owner).messageText.setText(arrMsg[0]);
                return;
            }
            case 1: {
                String[] arrMsg = (String[]) msg;
                ((ProgressDialog)dialog).setMessage(arrMsg[0]);
                return;
            }
            case 10: {
                String[] arrStatus = (String[]) msg;
                if (arrStatus.length > 0) {
                    ((ProgressDialog)dialog).setMessage(arrStatus[0]);
                }
                return;
            }
            case 13: {
                String[] arrMsg = (String[]) msg;
                super.onProgressUpdate(arrMsg);
                ((ProgressDialog)dialog).setMessage(arrMsg[0]);
                return;
            }
            default:
                super.onProgressUpdate(msg);
                return;
        }
    }
}
