/*
 * Bundles many small, unrelated callback behaviours into one class that implements a dozen
 * listener interfaces, with kind choosing what each callback does. The two Object fields, target
 * and host, hold whatever that behaviour works on: a menu button and the list fragment to reload,
 * a list of rows to renumber, a database, a cache and digest pool, or a ViewPager and a scratch
 * Rect. Most callbacks update a filter button or cart, persist changes through DatabaseHelper,
 * then tell the owning screen to reload. Other paths build report files or in-memory PDFs, hash
 * cache keys to hex, queue stock updates, or merge window insets across pager children.
 */
package app.sales.callback;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.media.session.SharedHelpers;
import android.text.format.DateFormat;
import android.view.View;

import androidx.viewpager.widget.ViewPager;
import androidx.work.impl.WorkDatabase;

import app.adapter.ActionClickListener;
import app.adapter.DataExporter;
import app.adapter.DoneCallback;
import app.adapter.ItemCallback;
import app.adapter.MapResultCallback;
import app.adapter.ProgressCallback;
import app.adapter.ResultListener;
import app.adapter.ToggleCallback;
import app.adapter.ToggleListener;
import app.adapter.ValueCallback;
import app.adapter.ValueListener;
import app.image.BitmapUtils;
import app.cache.SizedCache;
import t.SyncHelper;
import app.sync2.SalesUris;
import app.db.Bundle2;
import app.db.Cart;
import app.db.Category2;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.ListRow;
import app.db.PaymentTitle;
import app.db.PriceTable;
import app.db.Product;
import app.db.ReportConfig;
import app.db.Salesperson;
import app.db.SalesOrder;
import app.db.TagCatalog;
import app.db.Transaction2;
import app.digest.DigestHolder;
import app.pdf.PdfDocument;
import app.engine.DispatchTask;
import app.engine.StringUtils;
import app.factory.RowHolder;
import app.finan.handlers.AccountGroups;
import app.graphics.Insets;
import app.insets.AccountInfo;
import app.insets.InsetsApi29;
import app.insets.InsetsCompat;
import app.insets.PeriodRange;
import app.insets.StockMovement;
import app.insets.TipClickListener;
import app.view.ViewCache;
import app.cache.FieldSpec;
import app.pdf.PdfCanvas;
import app.pdf.PdfWriter;
import app.permission.PermissionUtils;
import app.pool.ObjectPool;
import app.report.CartOptionsClickListener;
import app.report.EmailSendTask;
import app.report.FinanTitulosActionModeCallback;
import app.report.OrderItemsPdf;
import app.report.OrderUtils;
import app.report.ReportTask;
import app.report2.ClassificationTable;
import app.report2.SalesReport;
import app.room.QueryStatement;
import app.sql.SqlUtils;
import app.sync.ChipFilterController;
import app.util.SqlBuilder;
import app.ui2.Constants;
import app.ui2.LengthLimitedJson;
import app.ui2.PdfShareUtils;
import app.ui3.BottomSheetHelper;
import app.ui3.Callback2;
import app.ui3.DateRange;
import app.ui3.SelectionList;
import app.ui3.SheetActionHandler;
import app.ui4.CompraProdutoAdapter;
import app.ui4.DateRangeListener;
import app.util.AppUtils;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.drawer.CartOpcoesActivity;
import com.lannotro.vendas.drawer.FinanTitulosPrevistoActivity2;
import com.lannotro.vendas.drawer.FinanVendasActivity;
import com.lannotro.vendas.drawer.HomeCartoesDespesasActivity;
import com.lannotro.vendas.drawer.HomeContasLancActivity;
import com.lannotro.vendas.drawer.HomeListasEnvioEmailsActivity;
import com.lannotro.vendas.drawer.HomeLstBaixasFragment;
import com.lannotro.vendas.drawer.HomeLstCobrancaFragment;
import com.lannotro.vendas.drawer.HomeLstComissaoPorProduto;
import com.lannotro.vendas.drawer.HomeLstComprasActivity;
import com.lannotro.vendas.drawer.HomeLstEmpresasActivity;
import com.lannotro.vendas.drawer.HomeLstInventarioFragment;
import com.lannotro.vendas.drawer.HomeLstMovEstoqueFragment;
import com.lannotro.vendas.drawer.HomeLstProdutosVendidosFragment;
import com.lannotro.vendas.drawer.HomeLstTitulosFragment;
import com.lannotro.vendas.drawer.HomeLstVendasPorProdutoFragment;
import com.lannotro.vendas.drawer.HomeLstVendasSinteticoFragment;
import com.lannotro.vendas.drawer.HomeLstVendedoresActivity;
import com.lannotro.vendas.drawer.HomeReceitasDespesasActivity;
import com.lannotro.vendas.drawer.HomeTagsActivity;
import com.lannotro.vendas.pedido.MenuButtonView;
import com.lannotro.vendas.widget.SiteAlteraEstoqueWorker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Each interface method either switches on kind or assumes a single kind, so the constructor that
 * built the instance decides which calls are meaningful.
 */
public final class CallbackDispatcher implements TipClickListener, ProgressCallback, ValueCallback, DateRangeListener, SheetActionHandler, ItemCallback, ToggleListener, DataExporter, ResultListener, Callback2, MapResultCallback, ValueListener, DoneCallback, ToggleCallback {

    public final int   kind;  // selects which callback behaviour this instance performs
    /**
     * target and host are cast to a different type in each method; calling a method with a kind
     * whose fields do not match throws ClassCastException.
     */
    public final Object target;
    public final Object host;

    /**
     * Stores the three values as given; the caller must supply host and target types that fit the
     * kind's methods.
     */
    public CallbackDispatcher(int kind, Object host, Object target) {
        this.kind = kind;
        this.host = host;
        this.target = target;
    }

    /**
     * Same state as the other three-argument constructor with the arguments in a different order;
     * the boolean is not stored.
     */
    public CallbackDispatcher(Object target, int kind, Object host, boolean ignored) {
        this.kind = kind;
        this.target = target;
        this.host = host;
    }

    /**
     * Creates its own target and host instead of taking them from the caller.
     */
    public CallbackDispatcher(int kind) {
        this.kind = kind;
        switch (kind) {
            // Kind 3 pairs a cache of size 1000 with a pool of ten holders, the pair that
            // getOrComputeHexDigest reads from.
            case 3: 
                this.target = new SizedCache(1000L);
                this.host = ObjectPool.create(10, new RowHolder(6));
                break;
            // Every other kind gets two empty HashMaps.
            default: 
                this.target = new HashMap();
                this.host = new HashMap();
                break;
        }
    }

    /**
     * The Rect is allocated once and reused as scratch space by every onApplyWindowInsets call.
     */
    public CallbackDispatcher(ViewPager pager) {
        this.kind = 2;
        this.host = pager;
        this.target = new Rect();
    }

    /**
     * Keeps the database as target and stores the result of its u() call as host.
     */
    public CallbackDispatcher(WorkDatabase database) {
        this.kind = 0;
        this.target = database;
        this.host = database.u();
    }

    @Override
    public void deliver(HashMap map) {
        // With no selection the button and filter stay as they were and no reload happens.
        if (map.isEmpty()) {
            return;
        }
        // ids and labels are filled in the same loop, so position n in each list comes from the
        // same row even though HashMap iteration order is unspecified.
        ArrayList<String> ids = new ArrayList<String>();
        ArrayList<CharSequence> labels = new ArrayList<CharSequence>();
        for (ListRow row : (Collection<ListRow>) map.values()) {
            ids.add(String.valueOf(row.itemId));
            labels.add(String.valueOf(row.title));
        }
        // The view's extraText is the filter label placed before the colon.
        MenuButtonView view = (MenuButtonView)this.target;
        String label = view.extraText;
        StringBuilder labelText = new StringBuilder();
        Iterator<CharSequence> labelIterator = labels.iterator();
        // Joins labels with commas and no trailing separator: rows titled A and B with ids 5 and 9
        // give the button text "label: A,B".
        if (labelIterator.hasNext()) {
            while (true) {
                labelText.append(labelIterator.next());
                if (!labelIterator.hasNext()) break;
                labelText.append(",");
            }
        }
        view.setButtonText(label+": "+labelText);
        StringBuilder idText = new StringBuilder();
        Iterator<String> idIterator = ids.iterator();
        if (idIterator.hasNext()) {
            while (true) {
                idText.append(idIterator.next());
                if (!idIterator.hasNext()) break;
                idText.append(",");
            }
        }
        // The comma-joined ids, "5,9" in the example above, become the subtitle that the fragment
        // reads back when it reloads.
        view.subtitleText = idText.toString();
        int index = HomeLstMovEstoqueFragment.DEFAULT_KIND;
        ((HomeLstMovEstoqueFragment)this.host).reloadData();
    }

    public ArrayList findDependentWorkIds(String prerequisiteId) {
        // Lists the work_spec_id of every dependency row whose prerequisite_id matches; an id
        // nobody depends on yields an empty list.
        QueryStatement statement = QueryStatement.acquire(1, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?");
        statement.bindString(1, prerequisiteId);
        WorkDatabase database = (WorkDatabase)this.target;
        // Room requires this check before a blocking query runs on the database.
        database.assertNotSuspendingTransaction();
        Cursor cursor = SharedHelpers.K(database, statement, false);
        ArrayList workIds;
        try {
            // Sizing the list from the cursor's row count avoids regrowth while the rows are
            // copied.
            workIds = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                workIds.add(cursor.getString(0));
            }
        } finally {
            // Closing the cursor and releasing the statement in finally returns both even when
            // reading a row throws.
            cursor.close();
            statement.release();
        }
        return workIds;
    }

    @Override
    public void onDone() {
        // host supplies the permission names and target is the activity that asks for them.
        String[] permissions = ((HomeLstEmpresasActivity)this.host).contactPermissions;
        // The outcome comes back to the activity's onRequestPermissionsResult with request code
        // 200.
        PermissionUtils.requestPermissions((Activity)this.target, permissions, 200);
    }

    public String getOrComputeHexDigest(FieldSpec key) {
        // Computes the hex digest of a key once and serves later calls for an equal key from the
        // cache; the cache lock is held only around get and put, not while hashing.
        SizedCache cache = (SizedCache)this.target;
        String digest;
        synchronized (cache) {
            digest = (String)cache.get(key);
        }
        // On a miss, a DigestHolder is borrowed from host, which must be a SyncHelper that hands
        // out DigestHolder objects.
        if (digest == null) {
            DigestHolder holder = (DigestHolder)((SyncHelper)this.host).acquire();
            try {
                // The key feeds its own fields into the digest, and digest() then returns the hash
                // and resets the MessageDigest for the next borrower.
                key.updateDigest(holder.messageDigest);
                byte[] bytes = holder.messageDigest.digest();
                // The buffer is shared across threads, so encoding and copying it into a String
                // happen under one lock.
                char[] buffer = BitmapUtils.HEX_BUFFER;
                // hex-encode the digest into the shared buffer
                synchronized (buffer) {
                    // Each byte becomes two characters, high nibble first. The mask removes sign
                    // extension, so byte -1 gives indices 15 and 15, and byte 60 gives 3 and 12.
                    for (int i = 0; i < bytes.length; ++i) {
                        byte current = bytes[i];
                        buffer[i * 2] = BitmapUtils.HEX_CHARS[(current & 255) >>> 4];
                        buffer[i * 2 + 1] = BitmapUtils.HEX_CHARS[current & 15];
                    }
                    // The String spans the whole buffer, so it matches the digest only when the
                    // buffer is exactly twice the digest length.
                    digest = new String(buffer);
                }
            } finally {
                ((SyncHelper)this.host).release(holder);
            }
        }
        // The result is stored on every call, whether it came from the cache or was just computed.
        synchronized (cache) {
            cache.put(key, digest);
            return digest;
        }
    }

    @Override
    public void onDone2() {
        // Writes the current list order of salespeople back to the vendedores table as 1-based
        // positions.
        DatabaseHelper helper = DatabaseHelper.getDefaultInstance();
        for (int i = 0; i < ((List)this.target).size(); ++i) {
            String[] args = new String[1];
            Salesperson salesperson = (Salesperson)((List)this.target).get(i);
            // The first item gets ordem 1, so the third salesperson in the list is stored with
            // ordem 3.
            int pos = i + 1;
            salesperson.position = pos;
            long salespersonId = salesperson.salespersonId;
            SQLiteDatabase database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            Salesperson defaultSalesperson = Salesperson.currentSalesperson;
            values.put("ordem", pos);
            args[0] = String.valueOf(salespersonId);
            // Each row is updated with its own statement, matched on idvendedor.
            database.update("vendedores", values, "idvendedor=?", args);
        }
        // Restarting the loader re-queries the list so the screen shows the saved order.
        HomeLstVendedoresActivity activity = (HomeLstVendedoresActivity)this.host;
        activity.getLoaderManager().restartLoader(activity.loaderId, null, activity);
    }

    @Override
    public void onToggled(Boolean checked) {
        // Kinds 10, 12 and 26 return early; every other kind deletes the order held in host.
        switch (this.kind) {
            case 10: {
                // Runs DispatchTask with this dispatcher and code 29 on a new thread, keeping the
                // work off the caller's thread.
                new Thread(new DispatchTask(this, 29)).start();
                return;
            }
            // Starts an e-mail send task for the activity's send list with the file held in
            // target.
            case 12: {
                HomeListasEnvioEmailsActivity activity = (HomeListasEnvioEmailsActivity)this.host;
                new EmailSendTask(activity, activity, activity.envioList, (File)this.target, false).execute(new Void[0]);
                return;
            }
            // Passes the toggle value on with the transaction's original entry and uses host as
            // the completion callback.
            case 26: {
                Transaction2 transaction = (Transaction2)this.target;
                ValueCallback callback = (ValueCallback)this.host;
                HomeReceitasDespesasActivity.excluirTituloComBaixas(transaction.originalEntry, checked, callback);
                return;
            }
        }
        // The local row is removed first, then the order id is passed to the sync call.
        SalesOrder order = (SalesOrder)this.host;
        long orderId = order.orderId;
        ((DatabaseHelper)this.target).removeOrder(orderId);
        SalesUris.syncPedidosEmpresas(order.orderId);
    }

    @Override
    public File getTempFile() {
        // Returns null for every kind.
        switch (this.kind) {
            case 11: {
                return null;
            }
        }
        return null;
    }

    @Override
    public StringBuilder getLogBuilder() {
        switch (this.kind) {
            case 11: {
                return null;
            }
        }
        return null;
    }

    @Override
    public void onValueChanged(double quantity) {
        // Does nothing at all unless the current company profile reports attachments.
        if (CompanyProfile.current().hasAttachments()) {
            Product product = (Product)this.target;
            long webId = product.webId;
            Activity activity = (Activity)this.host;
            // A webId of 0 means the product has no web counterpart, so the user is told it is not
            // integrated.
            if (webId != 0L) {
                // Without a network connection only a message is shown; nothing is queued.
                if (AppUtils.isNetworkConnected()){
                    try {
                        new Date();
                        // The quantity is split into a sign and a magnitude: -3.5 gives sinal -1
                        // and qtde 3.5, while 0 gives sinal 1 and qtde 0.
                        double amount = Math.abs(quantity);
                        int sign = (quantity < 0.0) ? -1 : 1;
                        long productId = product.productId;
                        long productWebId = product.webId;
                        String note = activity.getString(R.string.cadastro_de_produtos_via_app) + Salesperson.getCurrent().getNameOrDefault();
                        LengthLimitedJson json = new LengthLimitedJson();
                        // The per-key length limits are installed before any field is added.
                        HashMap maxLengths = new HashMap<>();
                        maxLengths.put("operacao", 10);
                        maxLengths.put("obs", 255);
                        json.maxLengths = maxLengths;
                        json.put("operacao", "PCE");
                        json.put("idmaterial", productId);
                        json.put("idmaterial_web", productWebId);
                        json.put("sinal", sign);
                        json.put("qtde", amount);
                        json.put("obs", note);
                        // The JSON text is handed to the stock-update worker as a queued job
                        // rather than sent here.
                        SiteAlteraEstoqueWorker.enqueueStockUpdate(json.toString());
                    } catch (Exception e) {
                        // Any exception while building or queuing is shown to the user with its
                        // message.
                        PdfShareUtils.showMessage(activity, activity.getString(R.string.erro) + Constants.SEPARATOR + e.getMessage());
                    }
                } else {
                    PdfShareUtils.showMessage(activity, activity.getString(R.string.problemas_na_conexao_de_internet));
                }
            }else {
                PdfShareUtils.showMessage(activity, activity.getString(R.string.produto_n_o_integrado));
            }
        }
    }

    @Override
    public void onValue(Object value) {
        FinanTitulosActionModeCallback actionCallback;
        // Kinds 15, 18, 23 and 24 set a filter button from the picked value; 5 and 27 act on
        // finance data; any other kind renumbers tags.
        switch (this.kind) {
            // A null category means the picker was cancelled, and the filter is left unchanged.
            case 15: {
                Category2 category = (Category2)value;
                if (category != null) {
                    String text = StringUtils.concat(VMApp.currentApp.getString(R.string.categoria8), ": ", category.reference);
                    ((MenuButtonView)this.target).setButtonText(text);
                    ((MenuButtonView)this.target).subtitleText = String.valueOf(category.categoryId);
                    ((MenuButtonView)this.target).suffixText = ((MenuButtonView)this.target).extraText;
                    int index = HomeLstComissaoPorProduto.DEFAULT_INDEX;
                    ((HomeLstComissaoPorProduto)this.host).reloadData();
                }
                return;
            }
            // Assigns the chosen account to every selected title in the current adapter, then
            // notifies target with null.
            case 5: {
                actionCallback = (FinanTitulosActionModeCallback)this.host;
                for (PaymentTitle title : (Collection<PaymentTitle>) actionCallback.activity.currentAdapter().selected.values()) {
                    HomeReceitasDespesasActivity.atualizarContaTitulo((Conta)value, title, true, null);
                }
                ((ValueCallback)this.target).onValue(null);
                return;
            }
            case 18: {
                Category2 category = (Category2)value;
                if (category != null) {
                    String text = StringUtils.concat(VMApp.currentApp.getString(R.string.categoria8), ": ", category.reference);
                    ((MenuButtonView)this.target).setButtonText(text);
                    ((MenuButtonView)this.target).subtitleText = String.valueOf(category.categoryId);
                    ((MenuButtonView)this.target).suffixText = ((MenuButtonView)this.target).extraText;
                    int index = HomeLstInventarioFragment.DEFAULT_INDEX;
                    ((HomeLstInventarioFragment)this.host).reloadData();
                }
                return;
            }
            // Stores the salesperson's id as the filter value; suffixText is reset to the label.
            case 23: {
                Salesperson salesperson = (Salesperson)value;
                if (salesperson != null) {
                    OrderUtils.setButtonText(((MenuButtonView)this.target).extraText, ": ", salesperson.getFullName(), (MenuButtonView)this.target);
                    ((MenuButtonView)this.target).subtitleText = String.valueOf(salesperson.salespersonId);
                    ((MenuButtonView)this.target).suffixText = ((MenuButtonView)this.target).extraText;
                    int index = HomeLstVendasPorProdutoFragment.defaultCode;
                    ((HomeLstVendasPorProdutoFragment)this.host).reloadData();
                }
                return;
            }
            case 24: {
                Salesperson salesperson = (Salesperson)value;
                if (salesperson != null) {
                    OrderUtils.setButtonText(((MenuButtonView)this.target).extraText, ": ", salesperson.getFullName(), (MenuButtonView)this.target);
                    ((MenuButtonView)this.target).subtitleText = String.valueOf(salesperson.salespersonId);
                    ((MenuButtonView)this.target).suffixText = ((MenuButtonView)this.target).extraText;
                    int index = HomeLstVendasSinteticoFragment.LOADER_ID;
                    ((HomeLstVendasSinteticoFragment)this.host).reloadList();
                }
                return;
            }
            // Removes the transaction in target from the list, refreshes it, reloads account
            // groups, then reloads entries.
            case 27: {
                ActionClickListener listener = (ActionClickListener)this.host;
                ((HomeReceitasDespesasActivity)listener.target).adapter.remove((Transaction2)this.target);
                ((HomeReceitasDespesasActivity)listener.target).adapter.notifyDataSetChanged();
                listener.getClass();
                AccountGroups.reloadDefaultGroup();
                ((HomeReceitasDespesasActivity)listener.target).loadLancamentos();
                return;
            }
        }
        // Tag order is rewritten 1-based from target, so target must hold at least as many tags as
        // the adapter reports.
        for (int i = 0; i < ((HomeTagsActivity)this.host).tagsAdapter.getCount(); ++i) {
            TagCatalog tag = (TagCatalog)((List)this.target).get(i);
            int pos = i + 1;
            tag.usageOrder = pos;
            DatabaseHelper.getDefaultInstance().saveTagPedido(tag);
        }
        ((HomeTagsActivity)this.host).loadTags();
    }

    @Override
    public String getName2() {
        // Kind 11 names the file after the title string in target.
        switch (this.kind) {
            case 11: {
                return PdfShareUtils.sanitizeFileName((String)this.target)+"_";
            }
        }
        // The trailing underscore separates the name from the random part that createTempFile
        // appends.
        return PdfShareUtils.sanitizeFileName(VMApp.currentApp.getString(R.string.relatorio_de_produtos_comprados))+"_";
    }

    @Override
    public void onResult(Company company) {
        HomeLstCobrancaFragment cobrancaFragment;
        // Kinds 14 and 13 and the default differ only in which fragment is reloaded; a null
        // company changes nothing.
        switch (this.kind) {
            case 14: {
                if (company != null) {
                    ((MenuButtonView)this.target).setButtonText(((MenuButtonView)this.target).extraText+": "+company.idEmpresa);
                    ((MenuButtonView)this.target).subtitleText = String.valueOf(company.idEmpresa);
                    int index = HomeLstCobrancaFragment.DEFAULT_VALUE;
                    cobrancaFragment = (HomeLstCobrancaFragment)this.host;
                    cobrancaFragment.reloadData();
                }
                return;
            }
            case 13: {
                if (company != null) {
                    ((MenuButtonView)this.target).setButtonText(((MenuButtonView)this.target).extraText+": "+company.idEmpresa);
                    ((MenuButtonView)this.target).subtitleText = String.valueOf(company.idEmpresa);
                    int index = HomeLstBaixasFragment.DEFAULT_INDEX;
                    HomeLstBaixasFragment baixasFragment = (HomeLstBaixasFragment)this.host;
                    baixasFragment.reloadList();
                }
                return;
            }
        }
        // The company's idEmpresa is used both as the button text and as the subtitle filter
        // value.
        if (company != null) {
            ((MenuButtonView)this.target).setButtonText(((MenuButtonView)this.target).extraText+": "+company.idEmpresa);
            ((MenuButtonView)this.target).subtitleText = String.valueOf(company.idEmpresa);
            int index = HomeLstTitulosFragment.DEFAULT_TIPO_INDEX;
            HomeLstTitulosFragment titulosFragment = (HomeLstTitulosFragment)this.host;
            titulosFragment.reloadTitulos();
        }
    }

    @Override
    public void onSheetAction(BottomSheetHelper sheet, Object value, BottomSheetDialog dialog) {
        // Each sheet is identified by its title, which selects the filter to replace in the
        // activity's chip filters.
        FinanVendasActivity activity = (FinanVendasActivity)this.host;
        if (activity.companyKey.equals(sheet.title)) {
            SelectionList selection = (SelectionList)value;
            ChipFilterController filters = activity.chipFilters;
            // The company filter becomes an SQL IN list of the selected ids, labelled with the
            // selected names.
            String where = SqlBuilder.concat("ped.idempresa in (", selection.joinedIds(), ")");
            String label = StringUtils.withPrefix("Cliente ", selection.joinedNames());
            filters.putFilter(activity.companyKey, where, label);
        }
        // target supplies the string resources for the date chip labels, and host is the activity
        // being filtered.
        boolean isOrderDate = "dt_pedido".equals(sheet.title);
        Context context = (Activity)this.target;
        if (isOrderDate) {
            DateRange range = (DateRange)value;
            ChipFilterController filters = activity.chipFilters;
            // SQLite strftime('%s') turns both the first ten characters of dt_pedido and the range
            // ends into epoch seconds; BETWEEN includes both ends, so orders on the end day match.
            String where = SqlUtils.concat(" strftime('%s', substr(ped.dt_pedido,1,10)) between strftime('%s','",
                    range.start.format("yyyy-MM-dd"), "') and strftime('%s','", range.end.format("yyyy-MM-dd"), "')");
            String template = context.getString(R.string.emissao_s_s);
            filters.putFilter("dt_pedido", where, String.format(template, range.start.toDisplayString(), range.end.toDisplayString()));
            // The order-date range is also stored in the activity's period as epoch milliseconds.
            activity.period.setRange(((Date)range.start.value).getTime(), ((Date)range.end.value).getTime());
        }
        // The delivery-date filter applies the same comparison to dt_entrega under the activity's
        // own key.
        String title = sheet.title;
        String deliveryKey = activity.deliveryDateKey;
        if (deliveryKey.equals(title)) {
            DateRange range = (DateRange)value;
            ChipFilterController filters = activity.chipFilters;
            String where = SqlUtils.concat(" strftime('%s', substr(ped.dt_entrega,1,10)) between strftime('%s','",
                    range.start.format("yyyy-MM-dd"), "') and strftime('%s','", range.end.format("yyyy-MM-dd"), "')");
            String template = context.getString(R.string.entrega_s_s);
            filters.putFilter(deliveryKey, where, String.format(template, range.start.toDisplayString(), range.end.toDisplayString()));
        }
        // Data is reloaded once after every matching filter is set, and only then is the sheet
        // closed.
        activity.reloadData();
        dialog.dismiss();
    }

    @Override
    public File getCacheFile() {
        // Both branches create a temp file in the shared directory and write a report into it.
        switch (this.kind) {
            case 11: {
                File file = null;
                try {
                    file = File.createTempFile(getName2(), Constants.SHARE_FILE_SUFFIX, PdfShareUtils.getSharedDir());
                    // Kind 11 writes a classification table from the list in host, titled with the
                    // string in target.
                    new ClassificationTable((List)this.host, file, (String)this.target).write();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // Returns null if the temp file could not be created; otherwise returns the file
                // even if writing it threw.
                return file;
            }
        }
        // Any other kind writes a purchase report from the items loaded through the purchases
        // adapter's cursor.
        File file = null;
        try {
            file = File.createTempFile(getName2(), Constants.SHARE_FILE_SUFFIX, PdfShareUtils.getSharedDir());
            CompraProdutoAdapter adapter = ((HomeLstComprasActivity)this.host).adapter;
            new SalesReport(adapter.loadItems(adapter.getCursor()), file).write();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return file;
    }

    @Override
    public InsetsCompat onApplyWindowInsets(View view, InsetsCompat insets) {
        // Insets are applied to the pager first; if they are consumed there, children see nothing.
        InsetsCompat applied = ViewCache.applyInsets(view, insets);
        // Consumed insets are returned as they are, with no per-child dispatch.
        if (applied.impl.isConsumed()) {
            return applied;
        }
        ((Rect)this.target).left = applied.getLeftInset();
        ((Rect)this.target).top = applied.getTopInset();
        ((Rect)this.target).right = applied.getRightInset();
        ((Rect)this.target).bottom = applied.getBottomInset();
        // Every child receives the same insets, and each side keeps the smallest amount any child
        // leaves. A top inset of 50 with children returning 50 and 0 ends at 0.
        for (int i = 0; i < ((ViewPager)this.host).getChildCount(); ++i) {
            InsetsCompat childInsets = ViewCache.dispatchInsets(((ViewPager)this.host).getChildAt(i), applied);
            ((Rect)this.target).left = Math.min(childInsets.getLeftInset(), ((Rect)this.target).left);
            ((Rect)this.target).top = Math.min(childInsets.getTopInset(), ((Rect)this.target).top);
            ((Rect)this.target).right = Math.min(childInsets.getRightInset(), ((Rect)this.target).right);
            ((Rect)this.target).bottom = Math.min(childInsets.getBottomInset(), ((Rect)this.target).bottom);
        }
        // The builder class is chosen by API level: 30 and up, 29, or older.
        AccountInfo builder = (Build.VERSION.SDK_INT >= 30) ? new StockMovement(applied) : ((Build.VERSION.SDK_INT >= 29) ? new InsetsApi29(applied) : new PeriodRange(applied));
        // The merged Rect replaces the system insets in the result the pager reports.
        builder.setSystemInsets(Insets.of(((Rect)this.target).left, ((Rect)this.target).top, ((Rect)this.target).right, ((Rect)this.target).bottom));
        return builder.build();
    }

    @Override
    public void onDateRangeChanged(Date start, Date end) {
        ReportTask task;
        // Kind 6 runs the report task for the chosen period; every other kind updates a date
        // filter button.
        switch (this.kind) {
            case 6: {
                task = new ReportTask((FinanTitulosPrevistoActivity2)this.host, (Activity)this.target, start, end);
                task.execute(new Void[0]);
                return;
            }
        }
        // A null date or a date at epoch 0 counts as unset and shows as empty, so an open start
        // gives "label:  - " followed by the end date.
        MenuButtonView view = (MenuButtonView)this.target;
        String text = ((MenuButtonView)this.target).extraText + ": "
                + (start != null && start.getTime() != 0L ?
                        new SimpleDateFormat(VMApp.currentApp.getString(R.string.dd_mm_yyyy), Locale.getDefault()).format(start) : "") + " - "
                + (end != null && end.getTime() != 0L ?
                        new SimpleDateFormat(VMApp.currentApp.getString(R.string.dd_mm_yyyy), Locale.getDefault()).format(end) : "");
        view.setButtonText(text);
        // Start and end are also stored as yyyy-MM-dd in subtitleText and detailText; a formatting
        // failure leaves that field empty.
        try {
            text = start != null && start.getTime() != 0L ? DateFormat.format("yyyy-MM-dd", start).toString() : "";
        } catch (Exception e) {
            text = "";
        }
        ((MenuButtonView)this.target).subtitleText = text;
        try {
            text = end != null && end.getTime() != 0L ? DateFormat.format("yyyy-MM-dd", end).toString() : "";
        } catch (Exception e) {
            text = "";
        }
        ((MenuButtonView)this.target).detailText = text;
        int index = HomeLstProdutosVendidosFragment.DEFAULT_POSITION;
        ((HomeLstProdutosVendidosFragment)this.host).reloadData();
    }

    @Override
    public void onItem(Transaction2 transaction) {
        // Both branches add the transaction held in target, not the argument, to the host
        // listener's screen, then refresh and reload it.
        switch (this.kind) {
            case 8: {
                ActionClickListener listener = (ActionClickListener) this.host;
                ((HomeCartoesDespesasActivity)listener.target).lancamentosAdapter.addItem((Transaction2)this.target);
                ((HomeCartoesDespesasActivity)listener.target).lancamentosAdapter.notifyDataSetInvalidated();
                ((HomeCartoesDespesasActivity)listener.target).listLancamentos.invalidateViews();
                ((HomeCartoesDespesasActivity)listener.target).getClass();
                AccountGroups.reloadDefaultGroup();
                ((HomeCartoesDespesasActivity)listener.target).recarregarLancamentos();
                return;
            }
            // Used for every kind other than 8, with the accounts entry screen.
            default: {
                ActionClickListener listener = (ActionClickListener) this.host;
                ((HomeContasLancActivity)listener.target).lancAdapter.addItem((Transaction2)this.target);
                ((HomeContasLancActivity)listener.target).lancAdapter.notifyDataSetInvalidated();
                ((HomeContasLancActivity)listener.target).listView.invalidateViews();
                ((HomeContasLancActivity)listener.target).reloadLancamentos();
            }
        }
    }

    @Override
    public String getTag() {
        // Kind 11 uses the title held in target; every other kind uses the purchased-products
        // report title.
        switch (this.kind) {
            case 11: {
                return (String)this.target;
            }
        }
        return VMApp.currentApp.getString(R.string.relatorio_de_produtos_comprados);
    }

    @Override
    public void onProgress(int position) {
        // target is the list of price tables, indexed by the reported position.
        PriceTable priceTable = (PriceTable)((List)this.target).get(position);
        // A null entry leaves the cart unchanged.
        if (priceTable == null) {
            return;
        }
        CartOpcoesActivity activity = ((CartOptionsClickListener)this.host).activity;
        Cart cart = activity.cart;
        // The table id and the table object are set together so the cart stays consistent before
        // the fields are refilled.
        cart.priceTableId = priceTable.tableId;
        cart.priceTable = priceTable;
        activity.populateFields(cart);
    }

    @Override
    public ByteArrayOutputStream getBuffer() {
        // Kind 11 yields no buffer; other kinds render the purchases report as a PDF in memory.
        switch (this.kind) {
            case 11: {
                return null;
            }
        }
        // Fetches the DatabaseHelper instance for the application context before the report is
        // built.
        HomeLstComprasActivity activity = (HomeLstComprasActivity)this.host;
        DatabaseHelper.getInstance(activity.getApplicationContext());
        OrderItemsPdf report = new OrderItemsPdf();
        report.total = 0.0;
        CompraProdutoAdapter adapter = activity.adapter;
        ArrayList items = adapter.loadItems(adapter.getCursor());
        report.items = items;
        // target supplies the context for fonts and field configuration.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Context context = report.context = (Context)this.target;
        report.pdfWriter = new PdfDocument();
        report.loadFonts();
        report.textChecker = new ReportConfig(context);
        // Loads field configuration "3", and its depth value sets the report scale.
        report.textChecker.loadFieldConfig("3");
        report.setScale(report.textChecker.notifyDepth);
        try {
            // The writer must be bound to the stream before metadata is added and the document is
            // opened.
            PdfWriter writer = PdfWriter.getInstance(report.pdfWriter, stream);
            report.pdfWriter.addAuthor(VMApp.currentApp.getString(R.string.quard_sistemas_de_informacao));
            report.pdfWriter.addCreationDate();
            report.pdfWriter.addProducer();
            // Title and column headers are drawn once before any rows, and the cursor advances
            // after each header and each row.
            report.pdfWriter.open();
            PdfCanvas canvas = writer.getDirectContent();
            report.drawReportTitle(canvas);
            report.drawColumnTitles(canvas);
            report.advanceCursor();
            Iterator<Bundle2> iterator = items.iterator();
            while (true) {
                // After the last item the total row is drawn, then the document and the writer are
                // closed so the stream holds the whole PDF.
                if (!iterator.hasNext()) {
                    report.drawTotalRow(canvas);
                    report.pdfWriter.close();
                    writer.close();
                    break;
                }
                Bundle2 item = iterator.next();
                report.drawItemRow(canvas, item);
                report.advanceCursor();
            }
        }
        catch (Exception e) {
            // On failure no stream is returned.
            e.printStackTrace();
            return null;
        }
        // The stream is returned only after every row and the close calls have succeeded.
        return stream;
    }
}
