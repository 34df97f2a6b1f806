/*
 * Runs one of many drawer-screen refresh steps, picked by taskId, and casts target and payload to
 * whatever types that branch expects. Query branches read the database or the screen's filters and
 * store results on the screen object. They then hand off through runOnUiThread to a follow-up
 * runnable built with this task as its target. Apply branches reach the screen through that parent
 * task's target and refill adapters, labels or charts. Pairs in this file include 2 then 1, 13
 * then 12, 25 then 24 and 28 then 27, so each query branch must be built with the target and
 * payload its follow-up reads back. A wrong cast throws ClassCastException, and only the
 * try-wrapped branches catch and print exceptions.
 */
package app.report;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import com.github.mikephil.charting.data.LineData;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.drawer.FinanTitulosEmAbertoActivity;
import com.lannotro.vendas.drawer.HomeCartoesActivity;
import com.lannotro.vendas.drawer.HomeCartoesDespesasActivity;
import com.lannotro.vendas.drawer.HomeCatFinanActivity;
import com.lannotro.vendas.drawer.HomeComercialDetActivity;
import com.lannotro.vendas.drawer.HomeContasLancActivity2;
import com.lannotro.vendas.drawer.HomeCurbaABCActivity;
import com.lannotro.vendas.drawer.HomeESEstoqueFragment;
import com.lannotro.vendas.drawer.HomeGradesActivity;
import com.lannotro.vendas.drawer.HomeGradesProdutosActivity;
import com.lannotro.vendas.drawer.HomeLancCategoriasActivity;
import com.lannotro.vendas.drawer.HomeLancSubCategoriasActivity;
import com.lannotro.vendas.drawer.HomeListasEnvioActivity;
import com.lannotro.vendas.drawer.HomeLstCargasActivity;
import com.lannotro.vendas.drawer.HomeLstFlexActivity;
import com.lannotro.vendas.drawer.HomeLstRotasActivity;
import com.lannotro.vendas.drawer.HomeLstRotasItensActivity;
import com.lannotro.vendas.drawer.HomeLstUsuariosActivity;
import com.lannotro.vendas.drawer.HomeResultadoActivity;
import com.lannotro.vendas.drawer.HomeSonhosLancActivity;
import com.lannotro.vendas.drawer.HomeTagsActivity;
import com.lannotro.vendas.drawer.MetasVendasActivity;
import com.lannotro.vendas.drawer.PerfisFinanActivity;
import com.lannotro.vendas.drawer.UltimosLancamentosActivity;

import app.adapter.ResultCallback;
import app.ui3.ReportHelper;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.ItemCounter;
import app.db.Category;
import app.db.MaterialMove;
import app.db.PaymentTitle;
import app.db.Product;
import app.db.SalesDocument;
import app.db.Transaction2;
import app.engine.DispatchTask;
import app.finan.handlers.AccountGroups;
import app.sales.callback.MultiPurposeHolder;
import app.sync2.SalesUris;
import app.ui2.Constants;
import app.ui2.DateValue;
import app.ui2.FinanceQuery;
import app.report.OrderUtils;
import app.ui2.ViewAnimations;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DrawerUpdateTask implements Runnable {

    /**
     * What a branch acts on. For query branches it is a screen; for apply branches it is the
     * parent task or runner whose own target is the screen.
     */
    public final Object target;

    /**
     * Branch input: either an Activity used to post work or as a database context, or the list,
     * product, item or chart data to show.
     */
    public final Object payload;

    /**
     * Selects the branch in run. It is fixed at construction, and each value from 0 to 28 has its
     * own case.
     */
    public final int taskId;

    public DrawerUpdateTask(final int taskId, final Object target, final Object payload) {
        this.taskId = taskId;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Runs the chosen branch in full on the calling thread; the only hand-off to another thread is
     * through runOnUiThread.
     */
    @Override
    public final void run() {
        // Any taskId outside 0 to 28, including negative values, falls to the default branch.
        switch (this.taskId) {
            case 0:
                // Builds the open-titles query from the screen's user, account, type, search and
                // date-range filters. Payload must be an Activity, and it is used only to post the
                // result.
                final DatabaseHelper dbHelper1 = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
                final FinanceQuery query = FinanceQuery.create();
                query.database = dbHelper1;
                final FinanTitulosEmAbertoActivity fragment1 = (FinanTitulosEmAbertoActivity) this.target;
                query.userIds = fragment1.userIds;
                query.accountIds = fragment1.contaIds;
                query.tipo = fragment1.tipo;
                query.search = fragment1.query;
                final DateValue dateFrom1 = fragment1.dataSource.getRangeStart();
                final DateValue dateTo1 = fragment1.dataSource.getRangeEnd();
                query.dateStart = dateFrom1;
                query.dateEnd = dateTo1;
                final ArrayList titulosAll = FinanceQuery.getTitulos();
                // Copies the returned list so that the summing loop and the chart task both work
                // on this snapshot.
                final ArrayList<PaymentTitle> titulosCopy = new ArrayList<>(titulosAll);
                double sum1 = 0d;
                for (PaymentTitle titulo : titulosCopy) {
                    // Expenses count as negative and other titles as positive, so titles of 100
                    // and 30, where the 30 is an expense, give a sum of 70.
                    final double valorRec = titulo.titleValue * (titulo.isDespesa() ? -1 : 1);
                    sum1 = DateValue.sum(sum1, valorRec);
                }
                // ChartUpdateTask mode 0 receives the titles together with their signed total.
                final ChartUpdateTask updater = new ChartUpdateTask(this, titulosCopy, sum1, 0);
                ((Activity) this.payload).runOnUiThread(updater); //exec. updater na thread de UI
                break;
            case 1:
                // Apply step posted by branch 2. Target is that query task: its target is the
                // cards screen and its payload is cast to the Activity used for the fade-in. This
                // task's payload is the account list with balances filled in.
                final DrawerUpdateTask drawerUpdateTask = (DrawerUpdateTask) this.target;
                final Activity activity = (Activity) drawerUpdateTask.payload;
                final HomeCartoesActivity cartoesActivity = (HomeCartoesActivity) drawerUpdateTask.target;
                ViewAnimations.fadeIn(activity, cartoesActivity.monthLabel);
                final List contas = (List) this.payload;
                // Replaces the adapter contents wholesale, then invalidates so the list redraws
                // from the new items.
                cartoesActivity.cardsAdapter.clear();
                cartoesActivity.cardsAdapter.addAll(contas);
                cartoesActivity.cardsAdapter.notifyDataSetInvalidated();
                break;
            case 2:
                final HomeCartoesActivity fragment = (HomeCartoesActivity) this.target;
                try {
                    // Each account's balance for the screen's periodRange is stored on its Conta
                    // before the list goes to branch 1. An exception on any account stops the
                    // whole update and is only printed.
                    final ArrayList<Conta> contas3 = fragment.accountFilter.getContasWithP();
                    final DatabaseHelper db = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
                    for (Conta conta : contas3) {
                        conta.saldo = FinanceQuery.getContaBalance(db, conta, fragment.periodRange);
                    }
                    fragment.runOnUiThread(new DrawerUpdateTask(1, this, contas3)); //task apenas atualiza UI
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                final HomeCartoesDespesasActivity activity3 = (HomeCartoesDespesasActivity) this.target;
                try {
                    final DatabaseHelper db = DatabaseHelper.getInstance(activity3.getApplicationContext());
                    // Refreshes the single account's balance for the chosen period, then posts
                    // DispatchTask mode 19 with this task as its target.
                    activity3.conta.saldo = FinanceQuery.getContaBalance(db, activity3.conta, activity3.periodo);
                    activity3.runOnUiThread(new DispatchTask(this, 19));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                // Payload is an Activity, used both as the database context and to post
                // DispatchTask 23. The categories are stored on the screen and split by type
                // before that post.
                final DatabaseHelper db3 = DatabaseHelper.getInstance((Activity) this.payload);
                final ArrayList<Category> catFinanceiras = db3.loadCatsFinanceiras();
                final HomeCatFinanActivity catFinanActivity = (HomeCatFinanActivity) this.target;
                catFinanActivity.categories = catFinanceiras;
                catFinanActivity.splitByType();
                ((Activity) this.payload).runOnUiThread(new DispatchTask(this, 23));
                break;
            case 5:
                // Appends the payload items to the commercial-detail adapter rather than replacing
                // them. The TaskRunner target carries the screen as its own target.
                final List<Object> objs0 = (List<Object>) this.payload;
                final TaskRunner runner0 = (TaskRunner) this.target;
                ((HomeComercialDetActivity) runner0.target).itemAdapter.addAll(objs0);
                break;
            case 6:
                final HomeContasLancActivity2 fragment2 = (HomeContasLancActivity2) this.target;
                try {
                    final DatabaseHelper db4 = DatabaseHelper.getInstance(fragment2.getApplicationContext());
                    // Both balances are written to the account for the same periodFilter. The sums
                    // below read them, so these two calls must come first.
                    fragment2.conta.saldoAnterior = FinanceQuery.getBalanceBefore(db4, fragment2.conta.id, fragment2.periodFilter);
                    fragment2.conta.saldo = FinanceQuery.getBalanceForConta(db4, fragment2.conta.id, fragment2.periodFilter);
                    // BigDecimal.valueOf adds the decimal forms of the doubles, so 0.1 plus 0.2
                    // gives 0.3 rather than the binary result 0.30000000000000004.
                    final double balanceToday = BigDecimal.valueOf(fragment2.conta.saldoAnterior).add(BigDecimal.valueOf(fragment2.conta.saldo)).doubleValue();
                    final double saldoFuturo = FinanceQuery.getSaldoForConta(db4, fragment2.contaManager, fragment2.conta.id, fragment2.periodFilter);
                    // The projected balance adds the future amount: with 500 before, 200 in the
                    // period and -50 future, balanceToday is 700 and projectedBalance is 650.
                    fragment2.conta.projectedBalance = BigDecimal.valueOf(fragment2.conta.saldoAnterior).add(BigDecimal.valueOf(fragment2.conta.saldo)).add(BigDecimal.valueOf(saldoFuturo)).doubleValue();
                    // balanceToday is not stored on the account; it reaches the UI only through
                    // this updater.
                    ContasLancUpdater updater1 = new ContasLancUpdater(this, balanceToday);
                    fragment2.runOnUiThread(updater1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                final List lst = (List) this.payload;
                // A payload list with more than one entry counts as success. The default account
                // group is reloaded, and the entries screen returns RESULT_OK with an empty extras
                // bundle and closes. A list of zero or one item only shows the cancellation
                // string.
                if (lst.size() > 1) {
                    final DispatchTask dispatchTask = (DispatchTask) this.target;
                    AccountGroups.reloadDefaultGroup();
                    // The screen is reached through a chain: this task's target is a DispatchTask,
                    // whose target is a ReportHelper, whose extra is the screen.
                    final HomeContasLancActivity2 activity7 = (HomeContasLancActivity2) ((ReportHelper) dispatchTask.target).extra;
                    final Intent intent = new Intent();
                    intent.putExtras(new Bundle());
                    activity7.setResult(Activity.RESULT_OK, intent);
                    activity7.finish();
                } else {
                    android.support.v4.media.session.SharedHelpers.r(R.string.n_o_possivel_excluir_todas_as_contas_processo_cancelado);
                }
                break;
            // Target is a ProductEditTask whose target is the ABC curve screen; payload is the chart
            // data.
            case 8:
                final ProductEditTask task8 = (ProductEditTask) this.target;
                final HomeCurbaABCActivity fragment8 = (HomeCurbaABCActivity) task8.target;
                // The adapter refills from the screen's reportItems, not from the payload, so
                // those items must be set before this branch runs.
                fragment8.abcAdapter.clear();
                fragment8.abcAdapter.addAll(fragment8.reportItems);
                fragment8.abcAdapter.notifyDataSetInvalidated();
                final LineData chartData = (LineData) this.payload;
                chartData.e(Typeface.DEFAULT);
                fragment8.curveChart.m();
                fragment8.curveChart.setTouchEnabled(true);
                fragment8.curveChart.setDragEnabled(true);
                fragment8.curveChart.setScaleEnabled(true);
                fragment8.curveChart.setDescription("");
                fragment8.curveChart.setNoDataText(VMApp.currentApp.getString(R.string.sem_dados));
                fragment8.curveChart.setDrawGridBackground(false);
                fragment8.curveChart.setBackgroundColor(Color.WHITE);
                fragment8.curveChart.setData(chartData);
                fragment8.curveChart.s.a = true;
                fragment8.curveChart.f0.a = false;
                fragment8.curveChart.f0.mXEntrySpace = 40;
                fragment8.curveChart.f0.mYEntrySpace = 40;
                fragment8.curveChart.g0.a = false;
                fragment8.curveChart.h0.a = true;
                fragment8.curveChart.h0.mLabelCount = 2;
                // Requests a redraw only after the data and all chart settings above are in place.
                fragment8.curveChart.postInvalidate();
                break;
            // Adds one movement to the screen's item group (which onPause keeps), then posts
            // ProductEditTask 2 on the UI thread, which shows it in the list.
            case 9:
                final HomeESEstoqueFragment fragment9 = (HomeESEstoqueFragment) this.target;
                final MaterialMove item = (MaterialMove) this.payload;
                fragment9.pedido.items.add(item);
                fragment9.runOnUiThread(new ProductEditTask(this, 2));
                break;
            // Replaces the grades list with the payload and calls notifyDataSetChanged instead of
            // the invalidate used by most other branches.
            case 10:
                ((HomeGradesActivity) this.target).gradesAdapter.clear();
                ((HomeGradesActivity) this.target).gradesAdapter.addAll((List) this.payload);
                ((HomeGradesActivity) this.target).gradesAdapter.notifyDataSetChanged();
                break;
            case 11:
                // A null product falls back to the screen's own referencia and dsMaterial, so both
                // text fields are filled either way.
                final Product product1 = (Product) this.payload;
                ((HomeGradesProdutosActivity) this.target).txtCodProduto.setText((product1 == null) ? ((HomeGradesProdutosActivity) this.target).referencia : product1.reference);
                final String dsMaterial = (product1 == null) ? ((HomeGradesProdutosActivity) this.target).dsMaterial : product1.description;
                ((HomeGradesProdutosActivity) this.target).txtDsProduto.setText(dsMaterial);
                break;
            case 12:
                // Apply step posted by branch 13. The parent task's target is the categories
                // screen, and its payload is the Activity used for the month-label fade-in, so
                // branch 13 must be built with an Activity payload.
                final DrawerUpdateTask t12 = (DrawerUpdateTask) this.target;
                final Activity activity12 = (Activity) t12.payload;
                final HomeLancCategoriasActivity categoriasActivity = (HomeLancCategoriasActivity) t12.target;
                final List<Object> objs12 = (List<Object>) this.payload;
                categoriasActivity.adapter.clear();
                categoriasActivity.adapter.addAll(objs12);
                categoriasActivity.adapter.notifyDataSetInvalidated();
                ViewAnimations.fadeIn(activity12, categoriasActivity.txtMes);
                break;
            case 13:
                final HomeLancCategoriasActivity fragment13 = (HomeLancCategoriasActivity) this.target;
                try {
                    final ArrayList<Long> contasIds;
                    // An empty search uses every account id from the group filter; any search text
                    // narrows this to the filtered ids.
                    if (fragment13.query.isEmpty()) {
                        contasIds = fragment13.grupoFilter.getAllIds();
                    } else {
                        contasIds = fragment13.grupoFilter.getIdsFiltered();
                    }
                    final DatabaseHelper db13 = DatabaseHelper.getInstance(fragment13.getApplicationContext());
                    final ArrayList<Transaction2> lancamento = FinanceQuery.getCashEntriesByCategory(
                            db13,
                            contasIds,
                            fragment13.idCatFinan,
                            fragment13.query,
                            fragment13.periodoFilter.getRangeStart(),
                            fragment13.periodoFilter.getRangeEnd());
                    // pendingFilters serves as an id-to-account cache kept on the screen. Only ids
                    // not yet present are looked up, so later refreshes do not reload accounts
                    // already known.
                    for (long cid : contasIds) {
                        if (!fragment13.pendingFilters.containsKey(cid)) {
                            fragment13.pendingFilters.put(cid, Conta.findById(cid));
                        }
                    }
                    final Map<Long, Category> catCache = new HashMap<Long, Category>();
                    for (Transaction2 transaction : lancamento) {
                        // Entries are matched to accounts by companyId; an id not in the cache
                        // leaves account null.
                        final long contaId = transaction.companyId;
                        transaction.account = (Conta) fragment13.pendingFilters.get(contaId);
                        // Per-run category cache: ten entries spread across two categories cause
                        // only two loadFinancialCategory calls. A null result is cached too,
                        // because the check uses containsKey.
                        if (!catCache.containsKey(transaction.categoryId)) {
                            catCache.put(transaction.categoryId, db13.loadFinancialCategory(transaction.categoryId));
                        }
                        transaction.category = catCache.get(transaction.categoryId);
                    }
                    db13.loadFinancialCategory(fragment13.idCatFinan);
                    fragment13.runOnUiThread(new DrawerUpdateTask(12, this, lancamento)); //task para atualizar UI
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 14:
                // Same enrichment as branch 13, but over the screen's selectedIds and with a
                // running total; the result goes to ChartUpdateTask mode 1.
                final HomeLancSubCategoriasActivity fragment14 = (HomeLancSubCategoriasActivity) this.target;
                try {
                    final DatabaseHelper db14 = DatabaseHelper.getInstance(fragment14.getApplicationContext());
                    final ArrayList<Transaction2> lancamento = FinanceQuery.getCashEntries(
                            db14,
                            fragment14.selectedIds,
                            fragment14.categoryId,
                            fragment14.query,
                            fragment14.period.getRangeStart(),
                            fragment14.period.getRangeEnd());
                    // Maps each selected id to its account in selection order; duplicate ids are
                    // looked up only once.
                    final Map<Long, Conta> catCache = new LinkedHashMap<Long, Conta>();
                    for (long cid : (ArrayList<Long>) fragment14.selectedIds) {
                        if (!catCache.containsKey(cid)) {
                            catCache.put(cid, Conta.findById(cid));
                        }
                    }
                    final Map<Long, Category> catCache2 = new HashMap<Long, Category>();
                    BigDecimal total = BigDecimal.ZERO;
                    final int len = lancamento.size();
                    for (int i = 0; i < len; i++) {
                        final Transaction2 transaction = lancamento.get(i);
                        final long contaId = transaction.companyId;
                        transaction.account = catCache.get(contaId);
                        if (!catCache2.containsKey(transaction.categoryId)) {
                            catCache2.put(transaction.categoryId, db14.loadFinancialCategory(transaction.categoryId));
                        }
                        transaction.category = catCache2.get(transaction.categoryId);
                        // Sums each entry's signedValue in BigDecimal, so signed values of 100 and
                        // -40 give a total of 60.
                        total = total.add(BigDecimal.valueOf(transaction.signedValue()));
                    }
                    fragment14.runOnUiThread(new ChartUpdateTask(this, lancamento, total.doubleValue(), 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 15:
                final ProductEditTask task15 = (ProductEditTask) this.target;
                final HomeListasEnvioActivity listasActivity = (HomeListasEnvioActivity) task15.target;
                listasActivity.adapter.clear();
                listasActivity.adapter.addAll((List) this.payload);
                listasActivity.adapter.notifyDataSetChanged();
                // The count is read after addAll, so the empty view shows exactly when the payload
                // list is empty.
                listasActivity.emptyView.setVisibility((listasActivity.adapter.getCount() == 0) ? View.VISIBLE : View.GONE);
                break;
            case 16:
                final ProductEditTask task16 = (ProductEditTask) this.target;
                final HomeLstCargasActivity cargasActivity = (HomeLstCargasActivity) task16.target;
                cargasActivity.adapter.clear();
                cargasActivity.adapter.addAll((List) this.payload);
                cargasActivity.adapter.notifyDataSetChanged();
                // Same empty-view rule as branch 15, applied to the loads list.
                cargasActivity.emptyView.setVisibility((cargasActivity.adapter.getCount() == 0) ? View.VISIBLE : View.GONE);
                break;
            case 17:
                // In the holder, primary is the SalesDocument, secondary is the Activity for
                // messages, and quaternary is an optional ResultCallback.
                final List resultList = (List) this.payload;
                final ProductEditTask task17 = (ProductEditTask) this.target;
                final MultiPurposeHolder holder = (MultiPurposeHolder) task17.target;
                // A non-empty list is treated as messages, joined with Constants.separator into
                // one text. In that case nothing is notified or called back.
                if (!resultList.isEmpty()) {
                    OrderUtils.showMessage((Activity) holder.secondary, String.join(Constants.separator, resultList));
                } else {
                    final long treeId = ((SalesDocument) holder.primary).docId;
                    // Notifies observers of the single document's URI, e.g. docId 42 gives doctosUri
                    // with "/42" appended.
                    VMApp.currentApp.getApplicationContext().getContentResolver().notifyChange(SalesUris.doctosUri.buildUpon().appendPath(String.valueOf(treeId)).build(), null);
                    AccountGroups.reloadDefaultGroup();
                    // The callback is optional; when present, it is called with a null result
                    // after the notify and the group reload.
                    final ResultCallback releaseCallback = (ResultCallback) holder.quaternary;
                    if (releaseCallback != null) {
                        releaseCallback.onResult(null);
                    }
                }
                break;
            case 18:
                final ProductEditTask task18 = (ProductEditTask) this.target;
                final HomeLstFlexActivity flexActivity = (HomeLstFlexActivity) task18.target;
                flexActivity.adapter.clear();
                flexActivity.adapter.addAll((List) this.payload);
                flexActivity.adapter.notifyDataSetChanged();
                // Same empty-view rule as branch 15, applied to the flex list.
                flexActivity.emptyView.setVisibility((flexActivity.adapter.getCount() == 0) ? View.VISIBLE : View.GONE);
                break;
            case 19:
                final ProductEditTask task19 = (ProductEditTask) this.target;
                final HomeLstRotasActivity rotasActivity = (HomeLstRotasActivity) task19.target;
                rotasActivity.routeAdapter.clear();
                rotasActivity.routeAdapter.addAll((List) this.payload);
                rotasActivity.routeAdapter.notifyDataSetChanged();
                // Same empty-view rule, applied to the route adapter.
                rotasActivity.emptyView.setVisibility((rotasActivity.routeAdapter.getCount() == 0) ? View.VISIBLE : View.GONE);
                break;
            case 20:
                final ProductEditTask task20 = (ProductEditTask) this.target;
                final HomeLstRotasItensActivity rotasItensActivity = (HomeLstRotasItensActivity) task20.target;
                rotasItensActivity.adapter.clear();
                rotasItensActivity.adapter.addAll((List) this.payload);
                rotasItensActivity.adapter.notifyDataSetChanged();
                // Leaves the empty-view decision to the screen's updateEmptyView instead of the
                // inline check used by branches 15, 16, 18 and 19.
                rotasItensActivity.updateEmptyView();
                break;
            case 21:
                // Replaces the user list with the payload; the target is a ProductEditTask holding
                // the screen.
                final ProductEditTask task21 = (ProductEditTask) this.target;
                ((HomeLstUsuariosActivity) task21.target).userAdapter.clear();
                ((HomeLstUsuariosActivity) task21.target).userAdapter.addAll((List) this.payload);
                break;
            case 22:
                final ProductEditTask task22 = (ProductEditTask) this.target;
                ((HomeResultadoActivity) task22.target).adapter.clear();
                ((HomeResultadoActivity) task22.target).adapter.addAll((List) this.payload);
                ((HomeResultadoActivity) task22.target).adapter.notifyDataSetInvalidated();
                break;
            case 23:
                // Computes the screen's account balance over a span from January of year 1000 to
                // year 9999, then posts ProductEditTask 26 with this task as its target.
                final HomeSonhosLancActivity fragment23 = (HomeSonhosLancActivity) this.target;
                try {
                    final DatabaseHelper dbHelper23 = DatabaseHelper.getInstance(fragment23.getApplicationContext());
                    final Conta contaSonho = fragment23.conta;
                    // The sum takes a list of ids, so the single account id is wrapped in a
                    // one-element list.
                    final List<Long> ids = Arrays.asList(new Long[]{fragment23.conta.id});
                    final DateValue startSno = DateValue.ofMonth(1000, Calendar.JANUARY);
                    // período aberto até o ano 9999
                    final Calendar cal = Calendar.getInstance();
                    // Only YEAR changes, so the month, day and time of the end value stay those of
                    // the moment the branch runs.
                    cal.set(Calendar.YEAR, 9999);
                    final Date releaseSnow = cal.getTime();
                    final DateValue endSno = new DateValue(releaseSnow, 2);
                    contaSonho.saldo = FinanceQuery.sumSnoEntries(new ArrayList<Long>(ids), startSno, endSno, dbHelper23);
                    fragment23.runOnUiThread(new ProductEditTask(this, 26));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 24:
                // Apply step for branch 25. The parent's target is the tags screen, and the
                // adapter is set on the list view again after it is refilled.
                final DrawerUpdateTask task24 = (DrawerUpdateTask) this.target;
                final HomeTagsActivity tagsActivity = (HomeTagsActivity) task24.target;
                tagsActivity.tagsAdapter.clear();
                tagsActivity.tagsAdapter.addAll((List) this.payload);
                tagsActivity.listView.setAdapter(tagsActivity.tagsAdapter);
                break;
            case 25:
                // Tags are loaded for the current company profile's profileId. Payload must be the
                // Activity that posts branch 24, and target must be the tags screen that branch 24
                // reads.
                final DatabaseHelper db25 = DatabaseHelper.getDefaultInstance();
                final List tags = db25.getTagsByProfile(CompanyProfile.current().profileId);
                final DrawerUpdateTask task25 = new DrawerUpdateTask(24, this, tags);
                ((Activity) this.payload).runOnUiThread(task25);
                break;
            // Replaces the goals list; the target is a ProductEditTask whose target is the
            // MetasVendasActivity.
            case 26:
                ((MetasVendasActivity) ((ProductEditTask) this.target).target).metasAdapter.clear();
                ((MetasVendasActivity) ((ProductEditTask) this.target).target).metasAdapter.addAll((List) this.payload);
                break;
            // Apply step for branch 28; the parent task's target must be the PerfisFinanActivity.
            case 27:
                ((PerfisFinanActivity) ((DrawerUpdateTask) this.target).target).perfisAdapter.clear();
                ((PerfisFinanActivity) ((DrawerUpdateTask) this.target).target).perfisAdapter.addAll((List) this.payload);
                break;
            case 28:
                final Activity a = (Activity) this.payload;
                final String table = "perfis_finan";
                final String sortOrder = "ordem";
                final DatabaseHelper dbHelper = DatabaseHelper.getInstance(a);
                // The first pass reads only ids, ordered by the ordem column; each id is then
                // queried again for its full row, so the result keeps that order.
                Cursor cursor = dbHelper.getReadableDatabase().query(table, new String[]{"idperfinan"}, null, null, null, null, sortOrder);
                Cursor cursor1 = null;
                final ArrayList<ItemCounter> result = new ArrayList<ItemCounter>();
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            final long idSearch = cursor.getLong(cursor.getColumnIndex("idperfinan"));
                            // Each per-id cursor is closed inside the loop, so at most one inner
                            // cursor is open at a time.
                            cursor1 = dbHelper.getReadableDatabase().query(table, new String[]{"idperfinan", "nome", "fixo", "cor", "ordem"}, "idperfinan = ? ", new String[]{String.valueOf(idSearch)}, null, null, null, null);
                            ItemCounter tag = null;
                            if (cursor1 != null) {
                                if (cursor1.moveToFirst()) {
                                    tag = new ItemCounter();
                                    tag.id = cursor1.getLong(cursor1.getColumnIndex("idperfinan"));
                                    tag.label = cursor1.getString(cursor1.getColumnIndex("nome"));
                                    // Columns map onto ItemCounter fields: fixo goes to
                                    // description, ordem to countB and cor to countA.
                                    tag.description = cursor1.getString(cursor1.getColumnIndex("fixo"));
                                    tag.countB = cursor1.getInt(cursor1.getColumnIndex("ordem"));
                                    tag.countA = cursor1.getInt(cursor1.getColumnIndex("cor"));
                                }
                                cursor1.close();
                            }
                            // An id whose row query returns nothing is skipped, not added as null.
                            if (tag != null) {
                                result.add(tag);
                            }
                        }
                        while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                // Branch 27 is posted even when the table is empty or the cursor is null, and in
                // that case it clears the adapter to an empty list.
                a.runOnUiThread(new DrawerUpdateTask(27, this, result));
                break;
            // Target must be a TaskRunnable whose getObj returns the UltimosLancamentosActivity.
            default:
                ((UltimosLancamentosActivity) ((TaskRunnable) this.target).getObj()).adapter.clear();
                ((UltimosLancamentosActivity) ((TaskRunnable) this.target).getObj()).adapter.addAll((List) this.payload);
                ((UltimosLancamentosActivity) ((TaskRunnable) this.target).getObj()).adapter.notifyDataSetInvalidated();
                break;
        }
    }

}
