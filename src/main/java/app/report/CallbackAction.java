/*
 * Routes many kinds of UI, database, sync and stream callbacks through one class: each interface
 * method casts the stored target to the type it needs and acts on it. Where one method serves
 * several uses, the kind number picks the branch, as in onValue and onMenuItemClick. The head and
 * tail visitor methods share a StringBuilder target and build whitespace-normalised plain text
 * from an HTML tree. The second constructor makes its own target, a cache or an item list, instead
 * of taking one from the caller.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.u2_2;

import com.lannotro.graph2.ListViewMultiChartActivity;
import com.lannotro.graph2.ValueFormatter;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.DoctoActivity;
import com.lannotro.vendas.drawer.DoctoAvulsoActivity;
import com.lannotro.vendas.drawer.HomeEntradaNFeFragment;
import com.lannotro.vendas.drawer.PerfisFinanActivity;
import com.lannotro.vendas.drawer.TabPrecosVendedoresActivity;
import com.lannotro.vendas.drawer.TitulosBaixas2Activity;
import com.lannotro.vendas.finan.FinanView22HeaderNav;
import com.lannotro.vendas.finan.FinanView3ParcelasVencemMes;
import com.lannotro.vendas.finan.FinanView46MetasVendas;
import com.lannotro.vendas.finan.FinanView4CatFinanceirasGrafico;
import com.lannotro.vendas.finan.FinanView65Header;
import com.lannotro.vendas.finan.FinanView8Pagamentos;
import com.lannotro.vendas.finan.FinanViewBase;

import app.adapter.CancelCallback;
import app.adapter.IndexedCallback;
import app.adapter.ListCallback;
import app.adapter.MessageListener;
import app.adapter.ResponseCallback;
import app.adapter.ValueCallback;
import app.sync.ApiSettings;
import app.db.Category;
import app.db.ItemCounter;
import app.db.DatabaseHelper;
import app.db.Salesperson;
import app.db.SalesOrder;
import app.db.Settings;
import app.db.SettingsCache;
import app.db.Settlement;
import app.db.TagCatalog;
import load.Options2;
import app.encode.Encoder;
import app.finan.handlers.AccountGroups;
import app.finan.handlers.BlocksClickListener;
import app.finan.handlers.CatFinanceirasClickListener;
import app.finan.handlers.ChartUpdateRunnable;
import app.finan.handlers.ContasClickListener;
import app.finan.handlers.EntradasClickListener;
import app.finan.handlers.MetasClickListener;
import app.finan.handlers.OnlineClickListener;
import app.finan.handlers.FinanItemClickListener;
import app.finan.handlers.SonhosClickListener;
import app.holder.HolderImpl;
import app.holder.ItemList;
import app.holder.ParentView;
import app.holder.TimedCache;
import app.holder.ViewHolder;
import app.holder.ViewHolderFactory;
import org.jsoup.internal.StringUtil;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.NodeVisitor;
import app.permission.PermissionUtils;
import app.pool.ArrayPool;
import app.sales.callback.CallbackDispatcher2;
import app.sync.SyncDialog;
import app.sync2.SyncManager;
import app.ui.ReportFilter;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui3.Callback2;
import app.ui3.ColorCallback;
import app.ui3.DatePeriod;
import app.ui4.DateRangeListener;
import app.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Shared callback implementation; {@code kind} selects the behavior and {@code target} holds the object it acts on.
 */
public final class CallbackAction implements ValueCallback, ListCallback, MessageListener, Callback2, NodeVisitor, ColorCallback, ResponseCallback, IndexedCallback, DateRangeListener, ViewHolderFactory, Encoder, CancelCallback, PopupMenu.OnMenuItemClickListener, ValueFormatter {
    /**
     * Read by the switches in onValue, onMenuItemClick and the second constructor; a kind with no
     * case of its own falls into each switch's default branch.
     */
    public final int kind;
    /**
     * Its runtime type must match what the called method casts it to, otherwise the call fails
     * with a ClassCastException; for example, onListReady needs a MultiChoiceActionListener and
     * encodeStreamToFile needs an ArrayPool.
     */
    public final Object target;

    /**
     * The caller must pair the kind with a target of the type that the matching callback method
     * expects; nothing is checked here.
     */
    public CallbackAction(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Called on entering each node. Text nodes add their whole text with runs of whitespace
     * collapsed. Block elements and br tags add one space before their content. For
     * <p>a</p><p>b</p> the first p adds nothing because the builder is empty, "a" is added, then
     * the second p adds a space and "b" follows, giving "a b".
     */
    @Override // org.jsoup.select.NodeVisitor
    public void head(Node element, int i) {
        if (element instanceof TextNode) {
            StringBuilder text = (StringBuilder) this.target;
            // The third argument tells appendNormalisedWhitespace to drop leading whitespace when
            // the builder already ends in a space, so two separators never pile up.
            StringUtil.appendNormalisedWhitespace(text, ((TextNode) element).getWholeText(), endsWithWhitespace(text));
            return;
        }
        if (element instanceof Element) {
            Element htmlElement = (Element) element;
            StringBuilder sb = (StringBuilder) this.target;
            // Skips the space when nothing has been written yet, when the element is inline and
            // not br, or when a trailing space is already present.
            if (sb.length() <= 0 || !(htmlElement.isBlock() || htmlElement.tagName().equals("br")) || endsWithWhitespace(sb)) {
                return;
            }
            sb.append(' ');
        }
    }

    /**
     * Only the ASCII space counts as trailing whitespace here; an empty builder returns false.
     */
    private static boolean endsWithWhitespace(StringBuilder sb) {
        return sb.length() != 0 && sb.charAt(sb.length() - 1) == ' ';
    }

    /**
     * Writes the chosen tags to every order selected in the OrdersFragment adapter, then finishes
     * the action mode so the selection UI closes.
     */
    @Override // app.adapter.ListCallback: the tags chosen in TagSelectionDialog
    public void onListReady(ArrayList arrayList) {
        MultiChoiceActionListener multiChoiceActionListener = (MultiChoiceActionListener) this.target;
        Iterator it = ((OrdersFragment) multiChoiceActionListener.context).adapter.selected.values().iterator();
        while (it.hasNext()) {
            String[] strArr = new String[1];
            SalesOrder salesOrder = (SalesOrder) it.next();
            DatabaseHelper defaultInstance = DatabaseHelper.getDefaultInstance();
            // Each selected order's tags column is replaced with the joined ids, not merged with
            // its old tags, so every selected order ends up with the same tag set.
            long j = salesOrder.orderId;
            SQLiteDatabase writableDatabase = defaultInstance.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("tags", TagCatalog.joinIds(arrayList));
            strArr[0] = String.valueOf(j);
            writableDatabase.update("pedidos", contentValues, "idpedido=?", strArr);
        }
        ((OrdersFragment) multiChoiceActionListener.context).actionMode.finish();
    }

    /**
     * Colors the button and stores the same color int in the payload's countA, so the choice stays
     * with the item after the dialog closes.
     */
    @Override // app.ui3.ColorCallback
    public void setButtonColor(int i) {
        ActionClickListener actionClickListener = (ActionClickListener) this.target;
        ((Button) actionClickListener.button).setBackgroundColor(i);
        ((ItemCounter) actionClickListener.payload).countA = i;
    }

    /**
     * Runs the owner's activity launcher to request the POST_NOTIFICATIONS permission.
     */
    @Override // app.ui3.Callback2
    public void onDone() {
        ((HomeMenuClickListener) this.target).owner.activityLauncher.launch("android.permission.POST_NOTIFICATIONS");
    }

    /**
     * Saves the received string into the order's assinatura column, then shows the order.
     * showOrder gets the same in-memory SalesOrder, and this method does not change that object's
     * fields.
     */
    @Override // app.adapter.MessageListener
    public void onNotify(String str) {
        String[] strArr = new String[1];
        CallbackDispatcher2 signatureDialog = (CallbackDispatcher2) this.target;
        DatabaseHelper instance = DatabaseHelper.getInstance((Activity) signatureDialog.target);
        SalesOrder salesOrder = (SalesOrder) signatureDialog.holder;
        long j = salesOrder.orderId;
        SQLiteDatabase writableDatabase = instance.getWritableDatabase();
        ContentValues contentValues = OrderUtils.makeContentValues("assinatura", str);
        strArr[0] = String.valueOf(j);
        writableDatabase.update("pedidos", contentValues, "idpedido=?", strArr);
        PermissionUtils.showOrder((Activity) signatureDialog.target, salesOrder);
    }

    /**
     * The parentView argument is not used; each call returns a new HolderImpl bound to the shared
     * ItemList target.
     */
    @Override // app.holder.ViewHolderFactory
    public ViewHolder createViewHolder(ParentView parentView) {
        return new HolderImpl((ItemList) this.target, 1);
    }

    /**
     * Only the delete action id is handled. A user without the PERM_CAD_TAB_PRECO access gets no
     * dialog. Otherwise, confirming runs DialogClickHandler with kind 25 on the chosen Settings,
     * and cancelling just closes the dialog.
     */
    @Override // app.adapter.IndexedCallback
    public void onIndexed(int i, Object obj) {
        if (i != R.id.action_excluir) {
            return;
        }
        Settings settings = (Settings) obj;
        TabPrecosVendedoresActivity tabPrecosVendedoresActivity = (TabPrecosVendedoresActivity) this.target;
        if (SalesUtils.checkAccessBlocked(tabPrecosVendedoresActivity, "PERM_CAD_TAB_PRECO")) {
            return;
        }
        new AlertDialog.Builder(tabPrecosVendedoresActivity).setTitle(VMApp.currentApp.getString(R.string.excluir_vendedor)).setMessage(tabPrecosVendedoresActivity.getString(R.string.deseja_apagar_o_vendedor)).setPositiveButton(tabPrecosVendedoresActivity.getString(android.R.string.ok), new DialogClickHandler(tabPrecosVendedoresActivity, 25, settings, tabPrecosVendedoresActivity)).setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * The kinds listed below act on their own target types; any other kind falls to the default
     * branch, which expects a FinanItemClickListener.
     */
    @Override // app.adapter.ListCallback
    public void onValue(Object obj) {
        switch (this.kind) {
            case 0:
                // The callback value is ignored; the id comes from the TaskRunner target and is
                // queued as a one-element list.
                SyncJobList.enqueueSiteSync(Collections.singletonList(Long.valueOf(((TaskRunner) this.target).value)));
                return;
            case 1:
                Salesperson salesperson = (Salesperson) obj;
                // A null salesperson means nothing was chosen, so the order is left unchanged.
                if (salesperson != null) {
                    DatabaseHelper defaultInstance = DatabaseHelper.getDefaultInstance();
                    RowState rowState = (RowState) this.target;
                    ContentValues sellerValues = new ContentValues();
                    sellerValues.put("idvendedor", salesperson.salespersonId);
                    // The seller id is written to the order row before the order sync is queued
                    // for the same order id.
                    defaultInstance.getWritableDatabase().update("pedidos", sellerValues, "idpedido=?", new String[]{String.valueOf(((SalesOrder) rowState.order).orderId)});
                    SyncManager.enqueueOrderSync(((SalesOrder) rowState.order).orderId);
                }
                return;
            case 4:
                ItemClickHandler itemClickHandler = (ItemClickHandler) this.target;
                PerfisFinanActivity perfisFinanActivity = (PerfisFinanActivity) itemClickHandler.target;
                // The drawer update runs on a new thread, while the default group reload happens
                // right away on the calling thread.
                new Thread(new DrawerUpdateTask(28, perfisFinanActivity, perfisFinanActivity)).start();
                AccountGroups.reloadDefaultGroup();
                return;
            case 9:
                ((TitulosBaixas2Activity) this.target).adapter.remove((Settlement) obj);
                // The settlement is removed from the adapter, then the default account group is
                // reloaded.
                AccountGroups.reloadDefaultGroup();
                return;
            case 16:
                SonhosClickListener sonhosClickListener = (SonhosClickListener) this.target;
                sonhosClickListener.sonhosView.configStore.configStore.getAccountGroups().reloadGroups();
                sonhosClickListener.sonhosView.refresh();
                return;
            case 19:
                // The single Long id is wrapped in a list because u2_2 takes a list; observers are
                // notified after its s call returns.
                ArrayList arrayList = new ArrayList();
                Long l = (Long) obj;
                arrayList.add(l);
                ListItemClickListener2 parcelasHandler = (ListItemClickListener2) this.target;
                new u2_2((Activity) ((FinanView3ParcelasVencemMes) parcelasHandler.target).getContext(), arrayList).s();
                ((FinanView3ParcelasVencemMes) parcelasHandler.target).configStore.observable.notifyObservers();
                return;
            case 20:
                ((MetasClickListener) this.target).goalsView.refresh();
                return;
            case 21:
                ((FinanView46MetasVendas) this.target).refresh();
                return;
            case 22:
                // A null result is ignored. Null entries are skipped, so a list holding categories
                // with ids 5 and 9 plus one null gives [5, 9] as the new category filter, after
                // which the chart is refreshed.
                if (obj != null) {
                    CatFinanceirasClickListener catFinanceirasClickListener = (CatFinanceirasClickListener) this.target;
                    List<Category> list = (List) obj;
                    FinanView4CatFinanceirasGrafico grafico = catFinanceirasClickListener.view;
                    ArrayList arrayList2 = new ArrayList();
                    for (Category category : list) {
                        if (category != null) {
                            arrayList2.add(Long.valueOf(category.idCategory));
                        }
                    }
                    grafico.categoryList = arrayList2;
                    catFinanceirasClickListener.view.refresh();
                    return;
                }
                return;
            case 23:
                DatePeriod datePeriod = (DatePeriod) obj;
                // The chosen period's start and end go into remoteBatch and localBatch. The step
                // and flags are set before show so the dialog opens already configured and starts
                // on its own.
                SyncDialog syncDialog = new SyncDialog((Activity) ((OnlineClickListener) this.target).view.getContext(), new ApiSettings(14));
                syncDialog.syncStep = 8192;
                syncDialog.syncRunning = true;
                syncDialog.autoStart = true;
                syncDialog.remoteBatch = datePeriod.start;
                syncDialog.localBatch = datePeriod.end;
                syncDialog.show();
                return;
            case 24:
                OnlineClickListener onlineClickListener = (OnlineClickListener) this.target;
                // A null value means there is no salesperson to pick, and a salesperson without a
                // team cannot sync; both cases only show a message. Otherwise the salesperson's id
                // becomes the summary holder's selection.
                if (obj == null) {
                    PdfShareUtils.showMessage(onlineClickListener.view.getContext(), onlineClickListener.view.getContext().getString(R.string.n_o_existem_vendedores_para_realizar_a_sincroniza_o_ative_o_vendedor_novamente));
                    return;
                }
                Salesperson salesperson2 = (Salesperson) obj;
                if (!salesperson2.hasTeam()) {
                    PdfShareUtils.showMessage(onlineClickListener.view.getContext(), onlineClickListener.view.getContext().getString(R.string.o_vendedor_selecionado_n_o_possui_integra_o_selecione_outro_vendedor));
                    return;
                }
                SpreadsheetHandler spreadsheetHandler = onlineClickListener.view.summaryHolder;
                Object context = spreadsheetHandler.owner;
                spreadsheetHandler.setSelectedId(salesperson2.salespersonId);
                return;
            case 25:
                ContasClickListener contasClickListener = (ContasClickListener) this.target;
                contasClickListener.contasView.configStore.configStore.getAccountGroups().reloadGroups();
                contasClickListener.contasView.refresh();
                return;
            case 28:
                String str = (String) obj;
                EntradasClickListener entradasClickListener = (EntradasClickListener) this.target;
                // The document type code picks the screen and is passed on as the tipo extra. PC,
                // PF and EAV open DoctoActivity, AVE and AVS open DoctoAvulsoActivity, NFE opens
                // HomeEntradaNFeFragment, and any other code does nothing. The intent is built
                // with the application context but started from the view's context.
                switch (str) {
                    case "PC":
                    case "PF":
                    case "EAV":
                        Intent intent = new Intent(entradasClickListener.view.getContext().getApplicationContext(), (Class<?>) DoctoActivity.class);
                        intent.putExtra("tipo", str);
                        entradasClickListener.view.getContext().startActivity(intent);
                        return;
                    case "AVE":
                    case "AVS":
                        Intent intent2 = new Intent(entradasClickListener.view.getContext().getApplicationContext(), (Class<?>) DoctoAvulsoActivity.class);
                        intent2.putExtra("tipo", str);
                        entradasClickListener.view.getContext().startActivity(intent2);
                        return;
                    case "NFE":
                        Intent intent3 = new Intent(entradasClickListener.view.getContext().getApplicationContext(), (Class<?>) HomeEntradaNFeFragment.class);
                        intent3.putExtra("tipo", str);
                        entradasClickListener.view.getContext().startActivity(intent3);
                        return;
                    default:
                        return;
                }
            // Covers every kind not listed above, so any such kind must come with a
            // FinanItemClickListener whose target is a FinanView8Pagamentos.
            default:
                ((FinanView8Pagamentos) ((FinanItemClickListener) this.target).target).configStore.observable.notifyObservers();
                return;
        }
    }

    /**
     * On cancel, the quick-access buttons of the blocks view are rebuilt.
     */
    @Override // app.adapter.CancelCallback
    public void onCancel() {
        ((BlocksClickListener) this.target).blocksView.buildQuickAccessButtons();
    }

    /**
     * Copies the input stream into the file through a buffer borrowed from the pool. It returns
     * true only when all bytes were written and the close succeeded. An IOException is logged at
     * debug level, when that level is enabled for the tag, and yields false. The input stream is
     * not closed here, so the caller still owns it.
     */
    @Override // app.encode.Encoder
    public boolean encodeStreamToFile(Object obj, File file, Options2 encodeOptions) {
        InputStream inputStream = (InputStream) obj;
        ArrayPool arrayPool = (ArrayPool) this.target;
        byte[] bArr = (byte[]) arrayPool.get(byte[].class, 65536);
        boolean z = false;
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            while (true) {
                // The loop ends only at end of stream (-1). Each chunk writes exactly the bytes
                // read, so a short read at the end does not copy stale buffer contents.
                int read = inputStream.read(bArr);
                if (read == -1) {
                    break;
                }
                outputStream.write(bArr, 0, read);
            }
            // Closing inside the try makes a failed close count as a failure. The finally block
            // closes again, which does nothing on a stream that is already closed.
            outputStream.close();
            z = true;
        } catch (IOException e) {
            // The value 3 is Log.DEBUG, so the message appears only when debug logging is enabled
            // for the StreamEncoder tag.
            if (Log.isLoggable("StreamEncoder", 3)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException unused) {
                }
            }
            // The buffer goes back to the pool in finally, so it is returned on both success and
            // failure.
            arrayPool.put(bArr);
        }
        return z;
    }

    /**
     * Maps chart axis positions to currency labels: exactly 0.0 shows secondValue, exactly 100.0
     * shows receitas, and any other value, such as 50.0, shows saldo. The comparisons are exact
     * double equality.
     */
    @Override // com.lannotro.graph2.ValueFormatter
    public String format(double d) {
        ChartUpdateRunnable chartUpdateRunnable = (ChartUpdateRunnable) this.target;
        if (d == 0.0d) {
            return PdfShareUtils.formatCurrency(chartUpdateRunnable.secondValue);
        }
        if (d == 100.0d) {
            return PdfShareUtils.formatCurrency(chartUpdateRunnable.receitas);
        }
        return PdfShareUtils.formatCurrency(chartUpdateRunnable.saldo);
    }

    /**
     * Kind 18 handles FinanView22HeaderNav and every other kind handles FinanView65Header, with
     * the same logic. The chosen group is saved as finan_manager_last_group before observers are
     * notified. Returning false reports the click as not handled to the popup menu.
     */
    @Override // androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (this.kind) {
            case 18: {
                String title = menuItem.getTitle().toString();
                FinanViewBase financView22HeaderNav = (FinanView22HeaderNav) this.target;
                AccountGroups accountGroups = financView22HeaderNav.homeHandler.getAccountGroups();
                // Unknown group titles fall back to the default group
                if (!accountGroups.groups.containsKey(title)) {
                    accountGroups.currentGroup = AccountGroups.getAllGroupName();
                } else {
                    accountGroups.currentGroup = title;
                }
                SettingsCache.setSetting("finan_manager_last_group", financView22HeaderNav.homeHandler.getAccountGroups().currentGroup);
                financView22HeaderNav.configStore.observable.notifyObservers();
                return false;
            }
            default: {
                // Same steps as the kind 18 branch, applied to the FinanView65Header target.
                String title = menuItem.getTitle().toString();
                FinanViewBase financView65Header = (FinanView65Header) this.target;
                AccountGroups accountGroups = financView65Header.homeHandler.getAccountGroups();
                if (!accountGroups.groups.containsKey(title)) {
                    accountGroups.currentGroup = AccountGroups.getAllGroupName();
                } else {
                    accountGroups.currentGroup = title;
                }
                SettingsCache.setSetting("finan_manager_last_group", financView65Header.homeHandler.getAccountGroups().currentGroup);
                financView65Header.configStore.observable.notifyObservers();
                return false;
            }
        }
    }

    /**
     * Both dates are stored on the activity before the BackgroundJob starts, so the job works with
     * the new range.
     */
    @Override // app.ui4.DateRangeListener
    public void onDateRangeChanged(Date date, Date date2) {
        ListViewMultiChartActivity listViewMultiChartActivity = (ListViewMultiChartActivity) this.target;
        listViewMultiChartActivity.startDate.value = date;
        listViewMultiChartActivity.endDate.value = date2;
        new BackgroundJob(listViewMultiChartActivity).execute(new Void[0]);
    }

    /**
     * The report filter is not used; any response only reschedules the activity's alarms.
     */
    @Override // app.adapter.ResponseCallback
    public void onResponse(ReportFilter reportFilter) {
        AppUtils.rescheduleAlarms(((FabMenuClickListener) this.target).activity);
    }

    /**
     * A block element whose next sibling is another element gets no space here; head adds it when
     * that next block is entered.
     */
    @Override // org.jsoup.select.NodeVisitor
    public void tail(Node element, int i) {
        // Adds a separator after a block followed by a text node, unless the builder already
        // ends in whitespace, so adjacent blocks do not run together.
        if ((element instanceof Element) && ((Element) element).isBlock() && (element.nextSibling() instanceof TextNode)) {
            StringBuilder sb = (StringBuilder) this.target;
            if (endsWithWhitespace(sb)) {
                return;
            }
            sb.append(' ');
        }
    }

    /**
     * Builds its own target from the kind alone: kind 13 gets a TimedCache and any other kind gets
     * an ItemList, the type createViewHolder expects.
     */
    public CallbackAction(int i) {
        this.kind = i;
        switch (i) {
            case 13:
                this.target = new TimedCache(500L);
                return;
            default:
                this.target = new ItemList(7);
                return;
        }
    }
}
