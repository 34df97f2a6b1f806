/*
 * Routes many UI and library callbacks through one object. The id given at construction picks
 * which branch of each callback runs, and obj1 and obj2 carry that branch's collaborators:
 * typically a filter button and the fragment to reload, or an activity, a list or a map. Filter
 * branches rewrite a MenuButtonView's text and hidden fields, then ask the owning screen to
 * reload. Other branches start background tasks, renumber and save rows, request permissions or
 * open pickers. The lot helpers need groupByKey to have filled the maps in obj1 and obj2 first;
 * loadAnimation expects an AnimationCache in obj1, and write and writeNode expect an Appendable
 * and OutputSettings.
 */
package app.task;

import app.engine.DispatchTask;
import app.engine.StringUtils;
import app.adapter.ActionClickListener;
import app.adapter.DoneCallback;
import app.adapter.MapResultCallback;
import app.adapter.ResultListener;
import app.adapter.ToggleCallback;
import app.adapter.ToggleListener;
import app.adapter.ValueCallback;
import app.report.BluetoothTextPrinter;
import app.report.EmailSendTask;
import app.report.OrderUtils;
import app.report.PriceTableTask;
import app.report.ReportTask;
import app.report.SpreadsheetHandler;
import app.report.SyncJobList;

import app.sales.callback.MultiPurposeHolder;
import app.finan.handlers.AccountGroups;
import app.ui.EventRepository;
import app.ui.ReportFilter;
import app.ui2.DateValue;
import app.ui2.FilterListener;
import app.ui2.PdfShareUtils;
import app.ui3.BottomSheetHelper;
import app.ui3.Callback2;
import app.ui3.EventDialog;
import app.ui3.ProductSummary;
import app.ui3.ReportHelper;
import app.ui3.SheetActionHandler;
import app.ui4.DateRangeListener;
import app.ui4.ValueBinding;
import app.sync2.SalesUris;
import app.db.Classification;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.ListRow;
import app.db.LotItem;
import app.db.PriceTable;
import app.db.Product3;
import app.db.SalesOrder;
import app.db.Salesperson;
import app.db.SettingsCache;
import app.db.Transaction2;
import app.loader.LoaderManager2;

import app.permission.PermissionUtils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;
import android.util.SparseIntArray;
import android.widget.Toast;

import androidx.appcompat.widget.u2_2;
import org.jsoup.SerializationException;

import com.airbnb.lottie.LottieResult;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.drawer.FinanPagamentosActivity;
import com.lannotro.vendas.drawer.FinanTitulosEfetuadosPendentesActivity;
import com.lannotro.vendas.drawer.HomeCartoesDespesasActivity;
import com.lannotro.vendas.drawer.HomeContasActivity;
import com.lannotro.vendas.drawer.HomeContasLancActivity2;
import com.lannotro.vendas.drawer.HomeListasEnvioEmailsActivity;
import com.lannotro.vendas.drawer.HomeLstBaixasFragment;
import com.lannotro.vendas.drawer.HomeLstCobrancaFragment;
import com.lannotro.vendas.drawer.HomeLstInventarioFragment;
import com.lannotro.vendas.drawer.HomeLstMovEstoqueFragment;
import com.lannotro.vendas.drawer.HomeLstProdutosActivity;
import com.lannotro.vendas.drawer.HomeLstProdutosVendidosFragment;
import com.lannotro.vendas.drawer.HomeLstUsuariosActivity;
import com.lannotro.vendas.drawer.HomeLstVendasSinteticoFragment;
import com.lannotro.vendas.drawer.HomeLstVendedoresActivity;
import com.lannotro.vendas.drawer.HomeProdutoImagensActivity;
import com.lannotro.vendas.drawer.HomeReceitasDespesasActivity;
import com.lannotro.vendas.drawer.HomeSonhosLancActivity;
import com.lannotro.vendas.drawer.OFXReaderActivity;
import com.lannotro.vendas.pedido.MenuButtonView;

import app.markup.Element2;
import app.markup.OutputSettings;

import app.traversal.ActivityHolder2;

import app.logging.Access;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Methods that do not switch on id (onFiltersApplied, onSheetAction, deliver, the lot helpers,
 * loadAnimation, write, writeNode) read obj1 and obj2 the same way for every instance, so the
 * creator must pair the right objects with the callback the instance will receive.
 */
public final class ActionHandler
    implements Callback2, DateRangeListener, ValueCallback, ToggleListener, DoneCallback, SheetActionHandler, MapResultCallback, ResultListener, FilterListener, ToggleCallback,
               ActivityHolder2 {
    /**
     * Selects the branch in each callback that switches on it; an id not listed in a switch runs
     * that switch's default branch.
     */
    public final int id;
    /**
     * Untyped collaborators, cast inside each branch; a mismatch with the chosen id fails with
     * ClassCastException only when the callback fires, not at construction.
     */
    public Object obj1;
    public Object obj2;
    
    public ActionHandler(int id) {
        super();
        this.id = id;
    }

    public ActionHandler(int id, Object obj1, Object obj2) {
        super();
        this.id = id;
        this.obj1 = obj1;
        this.obj2 = obj2;
    }

    /**
     * The boolean is not stored; apart from argument order this builds the same instance as the
     * three-argument constructor.
     */
    public ActionHandler(Object obj2, int id, Object obj1, boolean bool) {
        super();
        this.id = id;
        this.obj2 = obj2;
        this.obj1 = obj1;
    }

    /**
     * Fixed id 2, with the context in obj1 and the disk cache directory name in obj2.
     */
    public ActionHandler(Context context) {
        super();

        id = 2;
        this.obj1 = context;
        this.obj2 = "image_manager_disk_cache";
    }

    /**
     * Fixed id 1 with two empty SparseIntArrays; clearIndex relies on obj1 being one of these.
     */
    public ActionHandler() {
        super();

        id = 1;
        this.obj1 = new SparseIntArray();
        this.obj2 = new SparseIntArray();
    }

    /**
     * Counts only full pages. Trace for n=5, pageSize=2: current reaches 2 at the second and
     * fourth items, adding a page and resetting to 0 each time, ends at 1, and the result is 2.
     * For pageSize of at least 1 the result equals n / pageSize rounded down.
     */
    public static int countPages(int n, int pageSize) {
        int pages = 0;
        int current = 0;
        int i = 0;
        while (i < n) {
            current++;
            if (current == pageSize) {
                pages++;
                current = 0;
            } else if (current > pageSize) {
                pages++;
                current = 1;
            }

            i++;
        }
        // The loop resets current whenever it reaches pageSize, so for pageSize of at least 1 this
        // adds nothing; it adds a page only when pageSize is 0 or less.
        if (current + 1 > pageSize) {
            pages++;
        }
        return pages;
    }

    @Override
    public void onDateRangeChanged(Date dataInicial, Date dataFinal) {
        switch (id) {
            default: {
                // Default case: obj1 is the period filter button and obj2 the collections
                // fragment, reloaded once the button holds the new range.
                MenuButtonView btn = (MenuButtonView) obj1;
                String text = btn.getButtonText().split(": ")[0];
                String str1 = "";
                String str2 = "";

                // A null date or a zero timestamp counts as unset and yields an empty string. The
                // new range replaces the earlier one after the label, the text before the first ": ".
                if( dataInicial != null && dataInicial.getTime() != 0L ) {
                    str1 = (new SimpleDateFormat(VMApp.currentApp.getString(R.string.dd_mm_yyyy), Locale.getDefault())).format(dataInicial );
                }
                if( dataFinal != null && dataFinal.getTime() != 0L ) {
                    str2 = (new SimpleDateFormat(VMApp.currentApp.getString(R.string.dd_mm_yyyy), Locale.getDefault())).format(dataFinal );
                }

                // Example: a button reading "Label: a - b" that gets only an end date becomes
                // "Label:  - " plus the formatted end, because the empty start still keeps its
                // slot.
                text = OrderUtils.concatFive(text, ": ", str1, " - ", str2);
                btn.setButtonText(text);

                // subtitleText and detailText hold the start and end as yyyy-MM-dd; a formatting
                // failure leaves the field empty instead of aborting the update.
                String subtitleText = "";

                if( dataInicial  != null && dataInicial.getTime() != 0L ) {
                    try {
                        subtitleText = DateFormat.format("yyyy-MM-dd", dataInicial ).toString();
                    } catch (Exception e) {}
                }

                btn.subtitleText = subtitleText;

                String detailText = "";

                if( dataFinal != null && dataFinal.getTime() != 0L ) {
                    try {
                        detailText = DateFormat.format("yyyy-MM-dd", dataFinal).toString();
                    } catch (Exception e) {}
                }

                btn.detailText = detailText;

                int zeroConst = HomeLstCobrancaFragment.DEFAULT_VALUE;

                ((HomeLstCobrancaFragment)obj2).reloadData();
                return;
            }
            case 4: {
                // Case 4 starts ReportTask with the payments activity, the activity from obj1 and
                // both dates exactly as received, null or not.
                FinanPagamentosActivity pagamentos =  (FinanPagamentosActivity)obj2;
                Activity activity =  (Activity)obj1;
                ReportTask task = new ReportTask(pagamentos, activity, dataInicial, dataFinal);
                task.execute(new Void[0]);
                return;
            }
        }
    }

    @Override
    public void onValue(Object obj) {
        switch (id) {
            case 5: {
                // Case 5 wraps the chosen title id in a one-element list, hands it with the
                // activity to u2_2 and calls s() at once. Afterwards the default account group and
                // the title list in the listener's target are reloaded.
                ArrayList ids = new ArrayList<Object>();
                Long titleId = (Long)obj;

                ids.add(titleId);

                new u2_2((Activity)obj1, ids).s();

                ActionClickListener listener = (ActionClickListener)obj2;

                AccountGroups.reloadDefaultGroup();

                ((FinanTitulosEfetuadosPendentesActivity)listener.target).reloadTitles();
                return;
            }
            case 7: {
                // Case 7: in obj2, state is the card expenses activity and extra the moved entry.
                // The entry is removed from the adapter and the list redrawn before the full
                // reload. obj1 is the destination account, and its name fills the toast.
                ReportHelper state = (ReportHelper)obj2;
                ((HomeCartoesDespesasActivity)state.state).lancamentosAdapter.removeItem((ValueBinding)state.extra);
                HomeCartoesDespesasActivity cardsActivity = (HomeCartoesDespesasActivity)state.state;
                cardsActivity.lancamentosAdapter.notifyDataSetInvalidated();
                cardsActivity.listLancamentos.invalidateViews();

                AccountGroups.reloadDefaultGroup();

                cardsActivity.recarregarLancamentos();

                Conta lpt = (Conta)obj1;

                // A duration of 1 is Toast.LENGTH_LONG.
                Toast.makeText( cardsActivity
                                ,VMApp.currentApp.getString(R.string.lancamento_movido_para, new Object[]{lpt.nome})
                                ,1).show();
                return;
            }
            case 10: {
                // Case 10 removes the entry in obj1 from the account-entries screen held by the
                // listener, redraws the list, then reloads the account group and the screen's
                // data.
                ActionClickListener listener = (ActionClickListener) obj2;

                ((HomeContasLancActivity2)listener.target).lancAdapter.removeItem((ValueBinding)obj1);
                HomeContasLancActivity2 lancActivity = (HomeContasLancActivity2)listener.target;
                lancActivity.lancAdapter.notifyDataSetChanged();
                lancActivity.lancListView.invalidateViews();

                AccountGroups.reloadDefaultGroup();

                lancActivity.refreshData();
                return;
            }
            case 12: {
                // A null pick leaves the button and list untouched. Otherwise the text is rebuilt
                // from extraText, subtitleText gets the salesperson id, and suffixText keeps a
                // copy of the text now shown.
                Salesperson salesperson = (Salesperson)obj;
                if( salesperson != null ) {
                    MenuButtonView button = (MenuButtonView)obj1;

                    OrderUtils.setButtonText(button.extraText, ": ", salesperson.getFullName(), button);

                    button.subtitleText = String.valueOf(salesperson.salespersonId);
                    button.suffixText = button.getButtonText();
                    int zeroConst = HomeLstBaixasFragment.DEFAULT_INDEX;

                    ((HomeLstBaixasFragment)obj2).reloadList();
                }
                return;
            }
            case 18: {
                String label;
                // Unlike case 12, the label prefix comes from a string resource, not from
                // extraText. subtitleText gets the classification id, and a null pick changes
                // nothing.
                Classification classification = (Classification)obj;
                if( classification != null ) {
                    label = StringUtils.concat((VMApp.currentApp.getString(R.string.classificacao8)), ": ", classification.reference);
                    MenuButtonView button = (MenuButtonView)obj1;
                    button.setButtonText(label);

                    button.subtitleText = String.valueOf(classification.classId);
                    button.suffixText = button.getButtonText();
                    int defaultPosition = HomeLstProdutosVendidosFragment.DEFAULT_POSITION;

                    ((HomeLstProdutosVendidosFragment)obj2).reloadData();
                }
                return;
            }
            default: {
                // Default case: the same removal as case 10, applied to the listener's
                // HomeSonhosLancActivity and its list view.
                ActionClickListener listener = (ActionClickListener) obj2;

                ((HomeSonhosLancActivity)listener.target).lancamentosAdapter.removeItem((ValueBinding)obj1);
                HomeSonhosLancActivity sonhosActivity = (HomeSonhosLancActivity)listener.target;
                sonhosActivity.lancamentosAdapter.notifyDataSetChanged();
                sonhosActivity.listView.invalidateViews();

                AccountGroups.reloadDefaultGroup();

                sonhosActivity.reloadList();
                return;
            }
        }
    }

    @Override
    public void onResult(Company sg) {
        switch (id) {
            case 16:
                // Example: a button reading "Label: 7" and a company whose idEmpresa is 9 ends as
                // "Label: 9", with subtitleText "9".
                if( sg != null ) {
                    MenuButtonView button = (MenuButtonView) obj1;
                    button.setButtonText(button.getButtonText().split(": ")[0] + ": " + sg.idEmpresa);
                    button.subtitleText = String.valueOf(sg.idEmpresa);
                    int defaultKind = HomeLstMovEstoqueFragment.DEFAULT_KIND;

                    ((HomeLstMovEstoqueFragment)obj2).reloadData();
                }
                return;
            default:
                if( sg != null ) {
                    MenuButtonView button = (MenuButtonView)obj1;

                    // Rebuilt from extraText rather than the current text, so picking again does
                    // not keep appending. Case 16 above keeps the current text before its first ": " instead.
                    button.setButtonText(
                            OrderUtils.concatFive(
                                    button.extraText,
                                    ": ",
                                    sg.sidEmpresa, " - ",
                                    sg.fantasyOrName()
                            )
                    );

                    button.subtitleText = String.valueOf(sg.idEmpresa);
                    button.suffixText = button.getButtonText();
                    int loaderId = HomeLstVendasSinteticoFragment.LOADER_ID;

                    ((HomeLstVendasSinteticoFragment)obj2).reloadList();
                }
                return;
        }
    }

    @Override
    public void onFiltersApplied( boolean bool1, boolean bool2, boolean bool3, boolean bool4, ArrayList arrayList1, ArrayList arrayList2, String str, int pos )
    {
        // Ignores id: obj1 must be the activity and obj2 the price table. The arguments map one to
        // one onto task fields by position, so the caller's argument order decides which flag
        // means cost, discount, tax or stock.
        PriceTableTask task = new PriceTableTask();

        task.context = (Activity)obj1;
        task.priceTable = (PriceTable)obj2;
        task.includeCost = bool1;
        task.includeDiscount = bool2;
        task.includeTax = bool3;
        task.onlyInStock = bool4;
        task.filterCustomers = arrayList1;
        task.filterProducts = arrayList2;
        task.label = str;
        task.format = pos;

        task.execute(new Void[0]);
    }

    @Override
    public void onToggled( Boolean b )
    {
        switch (id) {
            case 6:
                // Case 6 ignores b and runs DispatchTask, built with this instance and 18, on a
                // new thread.
                new Thread(new DispatchTask(this, 18)).start();
                return;

            case 11: {
                // Case 11 ignores b and sends the activity's envioList with the file from obj1,
                // using the activity for two constructor arguments.
                HomeListasEnvioEmailsActivity listasActivity =  (HomeListasEnvioEmailsActivity)obj2;
                File file =  (File)obj1;
                EmailSendTask task = new EmailSendTask(listasActivity, listasActivity, listasActivity.envioList, file, true);
                task.execute(new Void[0]);
                return;
            }

            case 22: {
                DatabaseHelper db = DatabaseHelper.getDefaultInstance();

                // The salesperson in obj1 is deleted only when the current company profile reports
                // no attachments; otherwise the toggle does nothing. After deletion the
                // salesperson data is reset and reloaded, that id is synced and the list screen
                // refreshed, in that order.
                if (!CompanyProfile.current().hasAttachments()) {
                    Salesperson v = (Salesperson)obj1;

                    db.deleteVendedor(v);

                    Salesperson.reset();
                    Salesperson.load();

                    SalesUris.syncVendedores(v.salespersonId);

                    HomeLstVendedoresActivity.refreshOnSync();
                }
                return;
            }

            case 24: {
                // Case 24 passes the account from obj1, the original entry of holder.primary, the
                // toggle value and holder.tertiary as the follow-up callback.
                MultiPurposeHolder holder = (MultiPurposeHolder)obj2;
                HomeReceitasDespesasActivity.atualizarContaTitulo(
                    (Conta)obj1,
                    ((Transaction2)holder.primary).originalEntry,
                    b,
                    (ValueCallback)holder.tertiary
                );
                return;
            }

            case 26: {
                // Case 26 stores b under the activity's simple class name, then opens the system
                // document picker for any MIME type through obj2's filePicker launcher.
                String s = ((Activity) obj1).getClass().getSimpleName();

                PdfShareUtils.putBoolean(s, b);

                OFXReaderActivity a = ((OFXReaderActivity)obj2);

                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);

                a.filePicker.launch(intent);
                return;
            }

            default: {
                // A true toggle turns this setting off for later prompts; either way the event
                // dialog for the order in obj2 is built and shown.
                if( b ) {
                    SettingsCache.setBoolean("pergunta_agendar_visita_apos_inserir_pedido_2", false);
                }

                Activity activity = (Activity)obj1;
                EventRepository sc = new EventRepository( activity );
                ReportFilter rf = new ReportFilter();
                DateValue date = new DateValue(2);
                SalesOrder order = (SalesOrder)obj2;

                // The draft event takes its date from the DateValue, the order's companyId and a
                // note with the order number, date and formatted total. minValue and maxValue hold
                // the ids of the type and reason found or created under code "V".
                rf.formatter = date;
                rf.maxCode = order.companyId;
                rf.note = String.format( VMApp.currentApp.getString( R.string.nro_d_dia_s_s ),
                            order.orderId,
                            date.formatDate(),
                            PdfShareUtils.formatCurrency(order.totalValue));

                rf.person = sc.findOrCreateType( "V" );
                rf.minValue = rf.person.id;
                rf.account = sc.findOrCreateReason( "V" );
                rf.maxValue = rf.account.eventId;

                Calendar cal = Calendar.getInstance();

                // The calendar starts at the DateValue's time, so the dialog opens on that date.
                cal.setTimeInMillis( ((Date)date.value).getTime());

                EventDialog ed = new EventDialog( activity, cal, rf, new SpreadsheetHandler( sc, order, activity, 15, false ) );

                ed.builder.setTitle( VMApp.currentApp.getString(R.string.incluir_evento) );
                ed.extraClickListener =  new ActionClickListener( activity, order );
                ed.show4();
                return;
            }
        }
    }

    @Override
    public void onSheetAction(BottomSheetHelper bsh, Object obj, BottomSheetDialog bottomSheetDialog) {
        // Ignores id and bsh: obj2 is the account-entries activity, and obj is the ProductSummary
        // the sheet returned.
        HomeContasLancActivity2 lancActivity = ((HomeContasLancActivity2)obj2);
        ProductSummary s = (ProductSummary)obj;

        JSONObject filter = new JSONObject();

        try {
            filter.put("TAG_FILTRO", "FILTRO_SHEET");
            filter.put("TEXTO_LUPA", s.label);

            // The range is added only when both ends are set; a one-sided range is dropped from
            // the filter.
            if( s.valueFrom != null && s.valueTo != null ) {
                filter.put("DT_DESDE", s.valueFrom.formatPattern( "yyyy-MM-dd" ));
                filter.put("DT_ATE", s.valueTo.formatPattern( "yyyy-MM-dd" ));
            }
            HashMap cache = Transaction2.cache;
            filter.put("idconta", lancActivity.conta.id);
            filter.put("IDSUSUARIO_COMMATEXT", PdfShareUtils.joinIds(AccountGroups.currentUserIds()));
            filter.put("ORDERBY", OrderUtils.getLancTypeName(lancActivity.orderBy));

            // The filter name and its JSON are stored under the LANC_LAST_FILTER keys before
            // loader 4 restarts.
            PdfShareUtils.runInBackground("LANC_LAST_FILTER_NAME", "FILTRO_SHEET");
            PdfShareUtils.runInBackground("LANC_LAST_FILTER_JSON", filter.toString());

            lancActivity.getLoaderManager().restartLoader( 4, null, lancActivity);
        } catch (JSONException e) {
            String message = VMApp.currentApp.getString(R.string.nao_foi_possivel_filtrar_os_dados);
            Toast.makeText(((Activity)obj1), message, Toast.LENGTH_LONG).show();
        }

        // Loader 4 restarts and the sheet closes whether or not the filter could be built.
        lancActivity.getLoaderManager().restartLoader( 4, null, lancActivity);

        bottomSheetDialog.dismiss();
    }

    @Override
    public void deliver(HashMap m) {
        // An empty selection returns before touching the button, so the earlier filter text and
        // ids stay in place.
        if (m.isEmpty()) {
            return;
        }
        else {
            // Both lists are filled in one pass over the map's values, so the n-th id matches the
            // n-th name; their order is the map's iteration order.
            ArrayList<String> idList = new ArrayList<String>();
            ArrayList<String> nameList = new ArrayList<String>();

            Iterator iter = m.values().iterator();
            while (iter.hasNext()) {
                ListRow row = (ListRow) iter.next();
                idList.add(String.valueOf(row.itemId));
                nameList.add(String.valueOf(row.title));
            }

            MenuButtonView button = (MenuButtonView)obj1;

            String concatenate = button.getButtonText().split(": ")[0];
            StringBuilder sb;

            // formata nomes em string
            sb = new StringBuilder();

            Iterator it = nameList.iterator();

            if (it.hasNext()) {
                sb.append((CharSequence)it.next());
                while (it.hasNext()) {
                    sb.append(',');
                    sb.append((CharSequence)it.next());
                }
            }

            // Names are joined with bare commas. Example: rows titled A and B with ids 3 and 5
            // give "Label: A,B", and subtitleText "3,5".
            concatenate = concatenate + ": " + sb.toString();
            button.setButtonText(concatenate);

            // formata ID's em string
            sb = new StringBuilder();
            it = idList.iterator();
            if (it.hasNext()) {
                sb.append((CharSequence)it.next());
                while (it.hasNext()) {
                    sb.append(',');
                    sb.append((CharSequence)it.next());
                }
            }

            button.subtitleText = sb.toString();

            int zeroConst = HomeLstInventarioFragment.DEFAULT_INDEX;

            ((HomeLstInventarioFragment)obj2).reloadData();
        }
    }

    // agrupa os itens de lote pelo material
    public void groupByKey(LotItem lotItem) {
        // obj1 maps a material id to a header and obj2 maps it to the list of its items. Only the
        // first item of a material creates the list and records its header; later items only
        // append, so the stored header stays the first one.
        HashMap headers = (HashMap)obj1;
        boolean known = headers.containsKey(lotItem.materialId);
        HashMap groups = (HashMap)obj2;

        if (!known) {
            headers.put(lotItem.materialId, lotItem.header);
            groups.put(lotItem.materialId, new ArrayList<LotItem>());
            ((List)groups.get(lotItem.materialId)).add(lotItem);
        }
        else {
            ((List)groups.get(lotItem.materialId)).add(lotItem);
        }
    }

    /**
     * The key must already have a group from groupByKey. Repeated lots are dropped, keeping
     * first-seen order: lots A, B, A give "A,B".
     */
    public String joinLots(long key) {
        HashMap<Long, List<LotItem>> groups = (HashMap<Long, List<LotItem>>)obj2;
        List<LotItem> items = groups.get(key);

        List list = new ArrayList();

        for ( LotItem item : items) {
            if (!list.contains(item.lot)) {
                list.add(item.lot);
            }
        }

        StringBuilder sb = new StringBuilder();
        Iterator it = list.iterator();

        if (it.hasNext()) {
            sb.append((CharSequence)it.next());

            while (it.hasNext()) {
                sb.append(',');
                sb.append((CharSequence)it.next());
            }
        }

        return sb.toString();
    }

    /**
     * Sums each item's own header.costPrice with DateValue.sum, then divides by the group's item
     * count through DateValue.divide2 with 2 as its third argument. The key must have a group.
     */
    public double averageValue(long key) {
        HashMap<Long, List<LotItem>> groups = (HashMap<Long, List<LotItem>>)obj2;
        List<LotItem> items = groups.get(key);

        double total = 0.0d;

        for (LotItem item : items) {
            total = DateValue.sum(total, item.header.costPrice);
        }

        return DateValue.divide2(total, groups.get(key).size(), 2);
    }

    /**
     * Same as averageValue, but sums header.salePrice through DateValue.add.
     */
    public double averageSecondary(long key) {
        HashMap<Long, List<LotItem>> groups = (HashMap<Long, List<LotItem>>)obj2;
        List<LotItem> items = groups.get(key);

        double total = 0.0d;

        for (LotItem item : items) {
            total = DateValue.add(total, item.header.salePrice);
        }

        return DateValue.divide2(total, groups.get(key).size(), 2);
    }

    /**
     * Plain sum of every item's balance with no division; the key must have a group.
     */
    public double totalBalance(long key) {
        HashMap<Long, List<LotItem>> groups = (HashMap<Long, List<LotItem>>)obj2;
        List<LotItem> items = groups.get(key);

        double total = 0.0d;

        for (LotItem item : items) {
            total = DateValue.sum(total, item.balance);
        }

        return total;
    }

    /**
     * Returns the validity of the group's first item, or null when the group is empty.
     */
    public DateValue firstValidity(long key) {
        HashMap<Long, List<LotItem>> groups = (HashMap<Long, List<LotItem>>)obj2;
        List<LotItem> items = groups.get(key);

        for (LotItem item : items) {
            return item.validity;
        }

        return null;
    }

    @Override
    public void onDone() {
        switch (id) {
            case 3:
                // The two branches use different request codes, 100 here and 199 in the default
                // branch, with the permission list in obj1 here and the products activity's list
                // in the default branch.
                PermissionUtils.requestPermissions(((BluetoothTextPrinter)obj2).activity, (String[])obj1, 100);
                return;
            default: {
                String[] permissions = ((HomeLstProdutosActivity)obj2).requiredPermissions;
                PermissionUtils.requestPermissions((Activity)obj1, permissions, 199);
                return;
            }
        }
    }

    // le a animacao do stream (JSON ou ZIP) e, havendo chave de cache, grava o arquivo em disco
    public LottieResult loadAnimation(String url, InputStream inputStream, String animationType,
          String cacheKey) throws IOException {
        // A null content type is treated as JSON.
        animationType = animationType == null ? "application/json" : animationType;

        AnimationCache cache = (AnimationCache)obj1;
        FragmentHolder extension;
        LottieResult result;

        // A ZIP is detected by MIME type or by a URL path ending in .lottie once the query is cut
        // off, so "anim.lottie?v=1" counts as ZIP.
        if (animationType.contains("application/zip") ||
                animationType.contains("application/x-zip") ||
                animationType.contains("application/x-zip-compressed") ||
                url.split("\\?")[0].endsWith(".lottie")) {

            Access.beginSection();

            extension = FragmentHolder.ZIP;

            // Without a cache key the stream is parsed directly with a null cache key, and nothing
            // is written to disk.
            if (cacheKey == null) {
                result = com.airbnb.lottie.LottieCompositionFactory.fromZipStreamSync(new ZipInputStream(inputStream), null);
            } else {
                // With a cache key the stream is first written to a temp cache file and parsed
                // from that file, with the url as the library's cache key.
                File file = cache.writeTempCacheFile(url, inputStream, extension);
                result = com.airbnb.lottie.LottieCompositionFactory.fromZipStreamSync(
                        new ZipInputStream(new FileInputStream(file)), url);
            }
        } else {
            Access.beginSection();

            extension = FragmentHolder.JSON;

            if (cacheKey == null) {
                result = com.airbnb.lottie.LottieCompositionFactory.fromJsonInputStreamSync(inputStream, null);
            } else {
                File file = cache.writeTempCacheFile(url, inputStream, extension);
                result = com.airbnb.lottie.LottieCompositionFactory.fromJsonInputStreamSync(
                        new FileInputStream(file.getAbsolutePath()), url);
            }
        }

        // Only a result whose a field is set promotes the temp file, to the same path with ".temp"
        // removed. A failed rename is only logged, and the parsed result is returned either way.
        if (cacheKey != null && result.a != null) {
            String fileName = AnimationCache.filenameForUrl(url, extension, true);
            File tempFile = new File(cache.cacheDir(), fileName);
            String finalPath = tempFile.getAbsolutePath().replace(".temp", "");
            File finalFile = new File(finalPath);
            boolean renamed = tempFile.renameTo(finalFile);
            finalFile.toString();
            Access.beginSection();
            if (!renamed) {
                Access.warning("Unable to rename cache file " + tempFile.getAbsolutePath() + " to " + finalFile.getAbsolutePath()
                        + ".");
            }
        }

        return result;
    }

    @Override
    public void onDone2()
    {
        switch (id) {
            case 8: {
                // Gives accounts 1-based ordem values in list order and saves each one. The loop
                // runs for as many rows as the adapter holds, so the list in obj1 must have at
                // least that many entries. Loader 0 then restarts.
                HomeContasActivity contasActivity = (HomeContasActivity) obj2;

                DatabaseHelper db = DatabaseHelper.getInstance(contasActivity.getApplicationContext());

                int i = -1;
                while (++i < contasActivity.cursorAdapter.getCount()) {
                    Conta conta = ((List<Conta>)obj1).get(i);
                    conta.ordem = i + 1;

                    db.saveConta(conta);
                }

                LoaderManager2.getInstance(contasActivity).restartLoader(0, contasActivity);
                return;
            }

            case 20: {
                DatabaseHelper db1 = DatabaseHelper.getDefaultInstance();
                SQLiteDatabase database1 = null;

                int i1 = -1;
                // Same renumbering for users, written straight to usuarios.ordem for each
                // idusuario; the loop bound comes from the adapter and the rows from the list in
                // obj1. The user list reloads afterwards.
                while (++i1 <((HomeLstUsuariosActivity)obj2).userAdapter.getCount()) {

                    CompanyProfile companyProfile = ((List<CompanyProfile>)obj1).get(i1);

                    long obj2idusuario = companyProfile.userId;

                    database1 = db1.getWritableDatabase();

                    ContentValues valores = new ContentValues();
                    valores.put("ordem", i1 + 1);

                    database1.update("usuarios", valores, "idusuario=?", new String[]{String.valueOf(obj2idusuario)});
                }

                ((HomeLstUsuariosActivity)obj2).loadUsers();
                return;
            }

            default: {

                Product3 img;

                DatabaseHelper db_image = DatabaseHelper.getDefaultInstance();

                // enviar imagem reordenada
                SyncJobList sj = SyncJobList.createJobList();

                // Each image in obj1 gets its 1-based position and is saved, and its "UPD" sync
                // job id is collected into one job list, which is enqueued once after the loop.
                int ix = -1;
                while (++ix < ((List)obj1).size()) {
                    img = (Product3)((List)obj1).get(ix);

                    img.order = ix + 1;

                    db_image.saveImage(img);

                    sj.addId(HomeProdutoImagensActivity.enviarImagemSync(img, "UPD"));
                }

                // executa sincronizador
                sj.enqueueIfPending();

                HomeProdutoImagensActivity a = (HomeProdutoImagensActivity) obj2;

                LoaderManager2.getInstance(a).restartLoader(0, a);

                return;
            }
        }
    }

    /**
     * Only valid for instances from the no-argument constructor, where obj1 is a SparseIntArray.
     */
    public void clearIndex(){
        ((SparseIntArray)obj1).clear();
    }

    /**
     * Writes the whole element to the Appendable in obj1 using the OutputSettings in obj2.
     */
    @Override
    public void write(Element2 element, int depth)  {

        // This override declares no checked exceptions, so an IOException is rethrown wrapped in
        // SerializationException.
        try {
            element.writeTo((Appendable)obj1, depth, (OutputSettings)obj2);
        }
        catch( IOException ioe )
        {
            throw new SerializationException(ioe);
        }
    }

    @Override
    public void writeNode(Element2 node, int depth)  {

        // Nodes named "#text" are skipped; any other node writes its content to obj1 with the
        // settings in obj2, and an IOException is wrapped the same way as in write.
        if (!node.getNodeName().equals("#text")) {
            try {
                node.writeContent((Appendable)obj1, depth, (OutputSettings)obj2);
            } catch (IOException ioe) {
                throw new SerializationException(ioe);
            }
        }
    }
}
