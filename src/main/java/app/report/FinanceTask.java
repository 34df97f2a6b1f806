/*
 * Runs one of many background jobs chosen by an integer id, mostly reading the local SQLite
 * database through DatabaseHelper. The delete-check jobs for list screens count the rows that
 * reference a record, store a flag and sometimes a message list on the screen object, then release
 * a CountDownLatch that the caller waits on. The dashboard-card jobs run queries or build chart
 * data off the main thread, then post a runnable to the Activity held in data, passing along the
 * callback held in extra. A few ids only forward their three arguments to static helpers. The
 * Object fields have no fixed type, because each id casts them differently, so whoever builds the
 * task must supply exactly the objects that branch expects.
 */
package app.report;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.LoadBundleTask;
import com.google.firebase.firestore.bundle.BundleReader;
import com.google.firebase.firestore.core.AsyncEventListener;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.core.Query;
import com.google.firebase.firestore.util.AsyncQueue;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.drawer.HomeLstCartActivity;
import com.lannotro.vendas.drawer.HomeLstCategoriasActivity;
import com.lannotro.vendas.drawer.HomeLstCondPagtoActivity;
import com.lannotro.vendas.drawer.HomeLstEmpresasActivity;
import com.lannotro.vendas.drawer.HomeLstFormaCobActivity;
import com.lannotro.vendas.drawer.HomeLstMarcasActivity;
import com.lannotro.vendas.drawer.HomeLstProdutosActivity;
import com.lannotro.vendas.drawer.HomeLstTabPrecosActivity;
import com.lannotro.vendas.drawer.HomeLstVendedoresActivity;
import com.lannotro.vendas.finan.FinanView12VendasResumoGrafico;
import com.lannotro.vendas.finan.FinanView13DolarArg;
import com.lannotro.vendas.finan.FinanView14TaxasMoedas;
import com.lannotro.vendas.finan.FinanView15UltimosLancamentos;
import com.lannotro.vendas.finan.FinanView16Sonhos;
import com.lannotro.vendas.finan.FinanView19ReceitasEfetuadas;
import com.lannotro.vendas.finan.FinanView1ReceitaDesdespesaCartao;
import com.lannotro.vendas.finan.FinanView20ABCGrafico;
import com.lannotro.vendas.finan.FinanView22HeaderNav;
import com.lannotro.vendas.finan.FinanView2ReceitaDesdespesaCartaoGrafico;
import com.lannotro.vendas.finan.FinanView35Aniversarios;
import com.lannotro.vendas.finan.FinanView3ParcelasVencemMes;
import com.lannotro.vendas.finan.FinanView40ClientesEmAtraso;

import app.db.Brand;
import app.db.Cart;
import app.db.Category;
import app.db.Category2;
import app.db.Company;
import app.db.CompanyEntry;
import app.db.DatabaseHelper;
import app.db.LineItem;
import app.db.NotificationCenter;
import app.db.PaymentMethod;
import app.db.PaymentTerms;
import app.db.PaymentTitle;
import app.db.PriceTable;
import app.db.Product;
import app.db.SalesOrder;
import app.db.Salesperson;
import app.db.SettingsRegistry;
import app.db.Transaction2;
import app.finan.handlers.AccountGroups;
import app.finan.handlers.CalendarPeriod;
import app.finan.handlers.CartaoValuesUpdater;
import app.finan.handlers.HeaderNavUpdater;
import app.finan.handlers.ListRefreshTask;
import app.finan.handlers.ReceitasEfetuadasUpdater;
import app.finan.handlers.ViewSettings;
import app.ui2.BirthdayDate;
import app.ui2.DateValue;
import app.ui2.FinanceQuery;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui3.FinanceDialog;
import chart.support.ChartColors;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.LineData;
import app.sql.SqlUtils;
import app.util.SqlBuilder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

/**
 * Background work selected by {@code taskId}; results are handed back to the
 * UI thread or signalled through a latch.
 */
public final class FinanceTask implements Runnable {

    /**
     * The object the job acts on, such as a list screen, a fragment, a dashboard card view or a
     * client, cast according to taskId. If the type does not match the id, the first cast in the
     * branch throws ClassCastException.
     */
    public final Object target;
    /**
     * For the dashboard jobs (16, 18 to 28 and the default branch) this is the Activity whose
     * runOnUiThread carries the result back. For the delete checks it is the record being tested,
     * and for job 17 it is a ViewSettings that describes one month.
     */
    public final Object data;
    /**
     * Holds the CountDownLatch that a delete check releases, or the callback passed unchanged into
     * the UI runnable, or a value specific to one job, such as the read flag in job 0 or the
     * Activity in job 17.
     */
    public final Object extra;
    /**
     * Selects the branch in run(). Every value not listed in the switch, including negative ones,
     * falls into the default branch, which loads clients with overdue receivables.
     */
    public final int taskId;

    /**
     * Shortcut constructor for job 12. Its argument order differs from the fields: the String is
     * stored in extra and the TaskCompletionSource in data, which is the layout that case 12 casts
     * back.
     */
    public FinanceTask(FirestoreClient target, String extra, TaskCompletionSource data) {
        this.taskId = 12;
        this.target = target;
        this.extra = extra;
        this.data = data;
    }

    /**
     * General constructor. The meaning of target, data and extra depends on taskId, so the caller
     * must pair each id with the argument types its case casts to.
     */
    public FinanceTask(Object target, int taskId, Object data, Object extra) {
        this.taskId = taskId;
        this.target = target;
        this.data = data;
        this.extra = extra;
    }

    @Override
    public void run() {
        // Each branch runs on the thread that calls run(). Results meant for the screen are handed
        // over through runOnUiThread, PdfShareUtils.postRunnable or a latch, not written into
        // views here.
        switch (taskId) {
            case 0: {
                // Job 0 marks one notification as read or unread. The flag text comes from extra
                // and is written unchanged into the lido column.
                NotificationCenter notificationCenter = (NotificationCenter) data;
                String readFlag = (String) extra;
                NotificationsFragment fragment = ((NotificationsFragment) target);
                DatabaseHelper db = DatabaseHelper.getInstance(fragment.getActivity());
                String[] whereArgs = new String[1];
                // The row is matched by comparing column sidnotif with the date field of the
                // NotificationCenter, so that field has to hold the notification's key.
                whereArgs[0] = notificationCenter.date;
                SQLiteDatabase database1 = db.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("lido", readFlag);
                // The update goes through whereArgs, so the key is bound as a parameter and is not
                // spliced into the SQL. If no row matches, the update changes nothing and the
                // badge refresh below still runs.
                database1.update("notif", cv, "sidnotif=?", whereArgs);
                // The badge refresh is posted only after the update has returned, so it reads the
                // new lido value.
                PdfShareUtils.postRunnable(new BadgeRunnable(fragment, 1));
                break;
            }
            case 1:
                // Job 1 lets a cart be deleted without any lookup. It sets deletable to true and
                // releases the latch straight away.
                final long mid = ((Cart) data).cartId;
                final HomeLstCartActivity act = (HomeLstCartActivity) target;
                final CountDownLatch latch = (CountDownLatch) extra;
                act.deletable = true;
                // The flag is written before countDown, so a thread returning from await on this
                // latch sees deletable already set.
                latch.countDown();
                break;
            case 2: {
                // Job 2 checks whether a category can be deleted. It sets canDelete, and if the
                // category is in use it also builds the lines of a message naming each product
                // that uses it.
                HomeLstCategoriasActivity actId = (HomeLstCategoriasActivity) target;
                CountDownLatch latchId = (CountDownLatch) extra;
                DatabaseHelper.getInstance();
                Category2 category = (Category2) data;
                long categoryId = category.categoryId;
                // The count query returns exactly one row even when no product matches (count is
                // 0), so moveToFirst and getInt(0) always have a row to read.
                Cursor countCursor = DatabaseHelper.getInstance().getReadableDatabase()
                        .rawQuery("SELECT  count(idcategoria) FROM produtos where idcategoria = " + categoryId, null);
                countCursor.moveToFirst();
                int count = countCursor.getInt(0);
                countCursor.close();
                // canDelete is true only when no product has this idcategoria. For example, a
                // count of 3 leaves it false and goes on to list those 3 products.
                boolean unused = count == 0;
                actId.canDelete = unused;
                if (!unused) {
                    String[] whereArgs = new String[1];
                    DatabaseHelper db = DatabaseHelper.getInstance();
                    SQLiteDatabase readableDatabase = db.getReadableDatabase();
                    ArrayList<Product> products = new ArrayList<>();
                    String[] columns = {"idmaterial"};
                    whereArgs[0] = String.valueOf(category.categoryId);
                    // This second query fetches the idmaterial of every product in the category.
                    // Each id is then loaded in full through loadProduto, and ids that load as
                    // null are skipped.
                    Cursor cursor = readableDatabase.query("produtos", columns, "idcategoria=?", whereArgs, null, null,
                            "idcategoria desc", null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                Product product = db.loadProduto(cursor.getLong(0));
                                if (product != null) {
                                    products.add(product);
                                }
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }
                    ArrayList<String> messages = new ArrayList<>();
                    // The heading line is added only when at least one product loaded, so if every
                    // load returned null, deleteMessage is an empty list.
                    if (!products.isEmpty()) {
                        messages.add(String.format(VMApp.currentApp.getString(R.string.a_categoria_esta_sendo_utilizado_nos_seguintes_cadastros)));
                    }
                    // Adds one formatted line per product after the heading. Lines keep the
                    // idcategoria desc order of the query.
                    for (Product product : products) {
                        messages.add(VMApp.currentApp.getString(R.string.pedido_s, product.description));
                    }
                    actId.deleteMessage = messages;
                }
                // countDown comes last, after canDelete and deleteMessage are set, so the waiting
                // thread reads both complete.
                latchId.countDown();
                break;
            }
            case 3: {
                // Job 3 runs the same check for payment terms, using the idcondpagto column of
                // pedidos. The result goes into loaded, and the order lines go into orderedItems.
                HomeLstCondPagtoActivity act3 = (HomeLstCondPagtoActivity) target;
                CountDownLatch latch3 = (CountDownLatch) extra;
                DatabaseHelper db = DatabaseHelper.getInstance();
                PaymentTerms terms = (PaymentTerms) data;
                long termsId = terms.id;
                Cursor countCursor = db.getReadableDatabase()
                        .rawQuery("SELECT count(idcondpagto) FROM pedidos where idcondpagto = " + termsId, null);
                countCursor.moveToFirst();
                int count = countCursor.getInt(0);
                countCursor.close();
                boolean unused = count == 0;
                // A true value means no order uses these payment terms. For example, a count of 2
                // leaves it false and lists the two order numbers.
                act3.loaded = unused;
                if (!unused) {
                    String[] whereArgs = new String[1];
                    SQLiteDatabase readableDatabase = db.getReadableDatabase();
                    ArrayList<SalesOrder> orders = new ArrayList<>();
                    String[] columns = {"idpedido"};
                    whereArgs[0] = String.valueOf(terms.id);
                    Cursor cursor = readableDatabase.query("pedidos", columns, "idcondpagto=?", whereArgs, null, null,
                            "idpedido desc", null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                // Orders are loaded one by one through loadOrder from the idpedido
                                // column and come out newest id first because of the idpedido desc
                                // ordering. Orders that load as null are left out.
                                SalesOrder order = db.loadOrder(cursor.getInt(cursor.getColumnIndex("idpedido")), null);
                                if (order != null) {
                                    orders.add(order);
                                }
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }
                    ArrayList<String> messages = new ArrayList<>();
                    // As in job 2, the heading goes in only when at least one order loaded, and
                    // then one line per order number follows.
                    if (orders.size() > 0) {
                        messages.add(String.format(VMApp.currentApp.getString(R.string.a_condicao_de_pagamento_esta_sendo_utilizado_nos_seguintes_cadastros)));
                    }
                    for (SalesOrder order : orders) {
                        messages.add(VMApp.currentApp.getString(R.string.pedido_s, order.orderNumber));
                    }
                    act3.orderedItems = messages;
                }
                // The latch is released after loaded and orderedItems are set, so the waiting
                // thread reads both fields complete.
                latch3.countDown();
                break;
            }
            case 4: {
                // Job 4 hands the whole test to DatabaseHelper.canDeleteEmpresa for the company's
                // idEmpresa and stores its answer in searchPending before releasing the latch.
                HomeLstEmpresasActivity act4 = (HomeLstEmpresasActivity) target;
                CountDownLatch latch4 = (CountDownLatch) extra;
                act4.searchPending = DatabaseHelper.getInstance().canDeleteEmpresa(((Company) data).idEmpresa);
                latch4.countDown();
                break;
            }
            case 5: {
                // Job 5 runs the same check for payment methods, using the idcobranca column of
                // pedidos. The result goes into unusedFlag, and the message lines go into the
                // sortList field.
                HomeLstFormaCobActivity sortList = (HomeLstFormaCobActivity) target;
                CountDownLatch sortListId = (CountDownLatch) extra;
                DatabaseHelper db = DatabaseHelper.getInstance();
                PaymentMethod method = (PaymentMethod) data;
                long sortListIds = method.paymentId;
                Cursor countCursor = db.getReadableDatabase()
                        .rawQuery("SELECT  count(idcobranca) FROM pedidos where idcobranca = " + sortListIds, null);
                countCursor.moveToFirst();
                int count = countCursor.getInt(0);
                countCursor.close();
                boolean unused = count == 0;
                // A true value means no order uses this payment method. In that case the sortList
                // field is not assigned in this branch.
                sortList.unusedFlag = unused;
                if (!unused) {
                    String[] whereArgs = new String[1];
                    SQLiteDatabase readableDatabase = db.getReadableDatabase();
                    ArrayList<SalesOrder> orders = new ArrayList<>();
                    String[] columns = {"idpedido"};
                    whereArgs[0] = String.valueOf(method.paymentId);
                    Cursor cursor = readableDatabase.query("pedidos", columns, "idcobranca=?", whereArgs, null, null,
                            "idpedido desc", null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                // Each matching order is loaded by its idpedido. Orders that fail
                                // to load add no line, so the message can list fewer orders than
                                // the count found.
                                SalesOrder order = db.loadOrder(cursor.getInt(cursor.getColumnIndex("idpedido")), null);
                                if (order != null) {
                                    orders.add(order);
                                }
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }
                    ArrayList<String> messages = new ArrayList<>();
                    if (orders.size() > 0) {
                        messages.add(String.format(VMApp.currentApp.getString(R.string.a_forma_de_cobranca_esta_sendo_utilizado_nos_seguintes_cadastros)));
                    }
                    for (SalesOrder order : orders) {
                        messages.add(VMApp.currentApp.getString(R.string.pedido_s, order.orderNumber));
                    }
                    sortList.sortList = messages;
                }
                // The latch is released only after both fields are written, which keeps the
                // waiting screen from reading a half-built message list.
                sortListId.countDown();
                break;
            }
            case 6: {
                // Job 6 checks whether a brand is in use by counting products with this idmarca.
                // Only the pending flag is set, with no message list.
                HomeLstMarcasActivity layout = (HomeLstMarcasActivity) target;
                CountDownLatch layoutId = (CountDownLatch) extra;
                DatabaseHelper db = DatabaseHelper.getInstance();
                long layouts = ((Brand) data).idBrand;
                Cursor countCursor = db.getReadableDatabase()
                        .rawQuery("SELECT  count(idmarca) FROM produtos where idmarca = " + layouts, null);
                countCursor.moveToFirst();
                int count = countCursor.getInt(0);
                countCursor.close();
                // pending is true only for a count of zero. For example, one product using the
                // brand makes it false.
                layout.pending = count == 0;
                layoutId.countDown();
                break;
            }
            case 7: {
                HomeLstProdutosActivity canDelete = (HomeLstProdutosActivity) target;
                CountDownLatch canDeleteId = (CountDownLatch) extra;
                // Job 7 passes the product id to DatabaseHelper.isMaterialUnused and stores its
                // answer in deletable before releasing the latch.
                canDelete.deletable = DatabaseHelper.getInstance().isMaterialUnused(((Product) data).productId);
                canDeleteId.countDown();
                break;
            }
            case 8: {
                // Job 8 counts orders that use this price table through idtabpreco. isSyncing is
                // set to true only when that count is zero.
                HomeLstTabPrecosActivity syncing = (HomeLstTabPrecosActivity) target;
                CountDownLatch syncingId = (CountDownLatch) extra;
                DatabaseHelper.getInstance();
                long syncingIds = ((PriceTable) data).tableId;
                Cursor countCursor = DatabaseHelper.getInstance().getReadableDatabase()
                        .rawQuery("SELECT count(idtabpreco) FROM pedidos where idtabpreco = " + syncingIds, null);
                countCursor.moveToFirst();
                int count = countCursor.getInt(0);
                countCursor.close();
                syncing.isSyncing = count == 0;
                syncingId.countDown();
                break;
            }
            // Job 9 differs from the other checks: it sets no yes/no flag. It always builds
            // itemList from the orders of this salesperson, matched on idvendedor.
            case 9: {
                String[] whereArgs = new String[1];
                HomeLstVendedoresActivity actId2 = (HomeLstVendedoresActivity) target;
                CountDownLatch latchId2 = (CountDownLatch) extra;
                DatabaseHelper db = DatabaseHelper.getInstance();
                long salespersonId = ((Salesperson) data).salespersonId;
                SQLiteDatabase readableDatabase = db.getReadableDatabase();
                ArrayList<SalesOrder> orders = new ArrayList<>();
                String[] columns = {"idpedido"};
                whereArgs[0] = String.valueOf(salespersonId);
                Cursor cursor = readableDatabase.query("pedidos", columns, "idvendedor=?", whereArgs, null, null,
                        "idpedido desc", null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            SalesOrder order = db.loadOrder(cursor.getInt(cursor.getColumnIndex("idpedido")), null);
                            if (order != null) {
                                orders.add(order);
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                // When no order matches, no heading is added and itemList ends up empty. So the
                // size of itemList is the only signal here of whether the salesperson is in use.
                ArrayList<String> messages = new ArrayList<>();
                if (orders.size() > 0) {
                    messages.add(String.format(VMApp.currentApp.getString(R.string.o_vendedor_esta_sendo_utilizado_nos_seguintes_cadastros)));
                }
                for (SalesOrder order : orders) {
                    messages.add(VMApp.currentApp.getString(R.string.pedido_s, order.orderNumber));
                }
                actId2.itemList = messages;
                // Releasing the latch after itemList is assigned makes the list visible to the
                // thread waiting in await.
                latchId2.countDown();
                break;
            }
            // Cases 10 to 15 have no logic of their own. Each casts the three stored objects to
            // the parameter types of the named static helper and forwards them in that order. Case
            // 12 passes extra before data, to match the shortcut constructor.
            case 10:
                AsyncEventListener.a((AsyncEventListener) target, data, (FirebaseFirestoreException) extra);
                break;
            case 11:
                FirestoreClient.e((FirestoreClient) target, (List) data, (TaskCompletionSource) extra);
                break;
            case 12:
                FirestoreClient.h((FirestoreClient) target, (String) extra, (TaskCompletionSource) data);
                break;
            case 13:
                FirestoreClient.s((FirestoreClient) target, (Query) data, (TaskCompletionSource) extra);
                break;
            case 14:
                FirestoreClient.c((FirestoreClient) target, (BundleReader) data, (LoadBundleTask) extra);
                break;
            case 15:
                final Throwable[] finalError = (Throwable[]) data;
                final Semaphore semaphore = (Semaphore) extra;
                AsyncQueue.b((Runnable) target, finalError, semaphore);
                break;
            case 16: {
                // Monthly sales totals for the configured period, with an optional line for profit, cost or commission
                FinanView12VendasResumoGrafico act16 = (FinanView12VendasResumoGrafico) target;
                // Job 16 builds a bar per month between two bounds chosen by a stored setting. It
                // fills the bars from order totals, can add one line series, and posts the
                // finished CombinedData to the UI thread.
                ArrayList userIds = AccountGroups.currentUserIds();
                Context context = act16.getContext();
                int periodType;
                try {
                    // The period type is read from setting 32 with a default of "1". If the stored
                    // text cannot be parsed as an integer, the value falls back to 1 as well.
                    periodType = Integer.parseInt(SettingsRegistry.readValue(32, String.valueOf(1)));
                } catch (Exception e) {
                    periodType = 1;
                }
                DatabaseHelper db = DatabaseHelper.getInstance(context);
                final HashMap<Integer, ViewSettings> dias = new LinkedHashMap<>();
                final ArrayList<BarEntry> valsDays = new ArrayList<>();
                final ArrayList<Entry> extraDays = new ArrayList<>();
                // Both bounds start as new DateValue(2). Any period type outside 0 to 6 keeps
                // these values, and the month loop then runs only for the months they span.
                DateValue startSort = new DateValue(2);
                DateValue endSort = new DateValue(2);
                ViewSettings vSettings;
                // Types 0, 1 and 2 reach back 2, 5 or 11 months from the current one. Types 3 to 6
                // use the range from defaultStartDate to endOfYear, shifted back 0, 1, 2 or 3
                // years.
                switch (periodType) {
                    case 0:
                        startSort = SalesUtils.startOfMonthsAgo(2);
                        endSort = new DateValue(2);
                        break;
                    case 1:
                        startSort = SalesUtils.startOfMonthsAgo(5);
                        endSort = new DateValue(2);
                        break;
                    case 2:
                        startSort = SalesUtils.startOfMonthsAgo(11);
                        endSort = new DateValue(2);
                        break;
                    case 3:
                        startSort = SalesUtils.defaultStartDate();
                        endSort = SalesUtils.endOfYear();
                        break;
                    case 4:
                        startSort = SalesUtils.defaultStartDate();
                        startSort.addYears(-1);
                        endSort = SalesUtils.endOfYear();
                        endSort.addYears(-1);
                        break;
                    case 5:
                        startSort = SalesUtils.defaultStartDate();
                        startSort.addYears(-2);
                        endSort = SalesUtils.endOfYear();
                        endSort.addYears(-2);
                        break;
                    case 6:
                        startSort = SalesUtils.defaultStartDate();
                        startSort.addYears(-3);
                        endSort = SalesUtils.endOfYear();
                        endSort.addYears(-3);
                        break;
                }

                final Date dtDefaultStart = ((Date) startSort.value);
                final Date dtDefaultEnd = ((Date) endSort.value);
                // Turns each bound into a count of months (getYear is years since 1900, so year
                // times 12 plus the month index is a running month number). The difference plus
                // one is the number of bars. For example, a start in March and an end in August of
                // the same year give 5 + 1 = 6 months.
                final int yearMonthDefaultStart = (dtDefaultStart.getYear() * 12) + dtDefaultStart.getMonth();
                final int yearMonthDefaultEnd = (dtDefaultEnd.getYear() * 12) + dtDefaultEnd.getMonth();
                final int sum = (yearMonthDefaultEnd - yearMonthDefaultStart) + 1;
                final long totalMonths = sum;

                final Calendar referenceDate = Calendar.getInstance();
                // The Calendar starts at the first bound and moves forward one month per bar, so
                // bar i always stands for the i-th month of the range.
                referenceDate.setTimeInMillis(((Date) startSort.value).getTime());

                for (int i = 0; i < totalMonths; i++) {
                    final String nomeMes = DateFormat.format("MMM", referenceDate.getTime()).toString();
                    vSettings = new ViewSettings();
                    vSettings.x = 0;
                    vSettings.y = 0;
                    // mode stores the bar index. When a query row is matched to its month, mode
                    // tells which entry in valsDays and extraDays to update.
                    vSettings.mode = i;
                    vSettings.title = nomeMes;
                    // x holds the zero-based Calendar.MONTH and y the four-digit year. Job 17
                    // reads the same pair to rebuild the date of a tapped bar.
                    vSettings.x = referenceDate.get(Calendar.MONTH);
                    vSettings.y = referenceDate.get(Calendar.YEAR);

                    // key is yyyyMM, matching the "anomes" column of the query below
                    int key = Integer.parseInt(
                            vSettings.y +
                                    PdfShareUtils.padWithChar(
                                            '0',
                                            2,
                                            String.valueOf(
                                                    vSettings.x + 1
                                            )
                                    )
                    );
                    // dias is a LinkedHashMap, so its values come back in the order they were put
                    // in. That is month order, which keeps the labels below aligned with bar
                    // positions.
                    dias.put(key, vSettings);
                    // Each month begins with a zero bar and a zero line point, so months without
                    // orders still show up, at height zero.
                    valsDays.add(new BarEntry(0.0F, i, vSettings));
                    extraDays.add(new Entry(0.0F, i, vSettings.title));
                    referenceDate.add(Calendar.MONTH, 1);
                }
                // The bounds are formatted as yyyy-MM-dd, and the query then compares them only at
                // year-month precision, so any day inside the end month counts.
                String dtIni = startSort.formatPattern("yyyy-MM-dd");
                String dtFim = endSort.formatPattern("yyyy-MM-dd");

                ArrayList<String> where = new ArrayList<>();
                where.add("p.idusuario in (" + TextUtils.join(",", userIds) + ")");
                where.add(OrderUtils.appendAll(new StringBuilder("strftime('%Y-%m', p.dt_pedido)  between  strftime('%Y-%m','"), dtIni,
                        "')  and strftime('%Y-%m', '", dtFim, "')\n"));
                where.add("ifnull(p.tipo_ped, 'P') = 'P'\n");
                where.add("p.status_ped <> 'CA'\n");
                String wherePedidos = TextUtils.join(" and ", where);
                // The totals are grouped by the yyyyMM text of the order date. That is the same
                // shape as the keys built above, so each row can be parsed to an int and looked up
                // in dias.
                String sqlMonths = SqlBuilder.joinParts(SqlBuilder.joinParts(SqlBuilder.joinParts("", "select\n",
                        "\tstrftime('%Y%m', p.dt_pedido) as anomes,\n", "\tsum(p.vlr_total) valor_total,\n",
                        "\tsum(p.vlr_lucro) vlr_lucro,\n"), "\tsum(p.vlr_custo) vlr_custo,\n",
                        "\tsum(p.vlr_comissao) vlr_comissao\n", "from\n", "\tpedidos p\n"), "where\n", wherePedidos,
                        " group by anomes\n", " order by anomes");

                Cursor cursor = db.getReadableDatabase().rawQuery(sqlMonths, null);

                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            do {
                                String anomes = cursor.getString(cursor.getColumnIndex("anomes"));
                                float vlrTotal = cursor.getFloat(cursor.getColumnIndex("valor_total"));
                                float vlrExtra = 0.0F;
                                // A maxBars value above 50 asks for a second series. 51 chooses
                                // profit, 52 cost, and any larger value commission. At 50 or
                                // below, vlrExtra stays 0.
                                if (act16.maxBars > 50) {
                                    String indexKey;
                                    if (act16.maxBars == 51) {
                                        indexKey = "vlr_lucro";
                                    } else if (act16.maxBars == 52) {
                                        indexKey = "vlr_custo";
                                    } else {
                                        indexKey = "vlr_comissao";
                                    }
                                    vlrExtra = cursor.getFloat(cursor.getColumnIndex(indexKey));
                                }
                                int key = Integer.parseInt(anomes);
                                // Rows for months outside the prepared range are ignored, because
                                // only keys that already exist in dias update an entry.
                                if (dias.containsKey(key)) {
                                    int position = dias.get(key).mode;
                                    valsDays.get(position).c = vlrTotal;
                                    extraDays.get(position).c = vlrExtra;
                                }
                            } while (cursor.moveToNext());
                        }
                    } finally {
                        // The cursor is closed in finally, so a failing column lookup or parse
                        // does not leave it open.
                        cursor.close();
                    }
                }

                ArrayList<String> labels = new ArrayList<>();
                for (ViewSettings monthSettings : dias.values()) {
                    labels.add(monthSettings.title);
                }

                // The bar set is built from valsDays after the query has filled in totals. Its
                // label is set from getPeriodLabel for the chosen period type.
                final BarDataSet dataSet = new BarDataSet(valsDays);
                dataSet.mBarSpace = 0.2F;
                dataSet.j(ChartColors.PALETTE_1);
                dataSet.mHighLightAlpha = 255;
                dataSet.k(10.0F);
                CombinedData configDays = new CombinedData();
                configDays.minX = 0.0F;
                configDays.maxX = 0.0F;
                configDays.minY = 0.0F;
                configDays.maxY = 0.0F;
                configDays.minVal = 0.0F;
                configDays.maxVal = 0.0F;
                configDays.mode = 0;
                configDays.step = 0.0F;
                configDays.xVals = labels;
                ArrayList dataSetsDays = new ArrayList<>();
                // dataSetsDays is attached to configDays before anything is added. Both the bar
                // sets and the optional line set are added to this same list later.
                configDays.dataSets = dataSetsDays;
                configDays.apply();
                dataSet.c = act16.getPeriodLabel(periodType);
                BarData barData = new BarData(labels, dataSet);
                configDays.barData = barData;
                dataSetsDays.addAll(barData.dataSets);
                // apply is called again after each addition to dataSetsDays, so each call sees the
                // list as it stands at that point.
                configDays.apply();
                final LineDataSet extraDataSet;
                // The line series is created only under the same maxBars test used in the loop, so
                // its label (profit, cost or commission) always matches the column that was read.
                if (act16.maxBars > 50) {
                    extraDataSet = new LineDataSet(extraDays);
                    extraDataSet.m(1.5F);
                    extraDataSet.i(Color.BLUE);
                    extraDataSet.l(Color.BLACK);
                    extraDataSet.highLightColor = Color.WHITE;
                    extraDataSet.k(11.0F);
                    if (act16.maxBars == 51) {
                        extraDataSet.c = act16.getContext().getString(R.string.lucro);
                    } else if (act16.maxBars == 52) {
                        extraDataSet.c = act16.getContext().getString(R.string.custo);
                    } else {
                        extraDataSet.c = act16.getContext().getString(R.string.comiss_o);
                    }
                    ArrayList dataSetsExtra = new ArrayList<>();
                    dataSetsExtra.add(extraDataSet);
                    configDays.lineData = new LineData(labels, dataSetsExtra);
                    dataSetsDays.addAll(dataSetsExtra);
                    configDays.apply();
                }

                // The finished CombinedData is handed to an AsyncTaskRunner with id 8 together
                // with the callback from extra, and the runner is posted to the Activity in data.
                AsyncTaskRunner runner = new AsyncTaskRunner(act16, 8, configDays, (com.android.billingclient.api.p_2) extra);
                ((Activity) data).runOnUiThread(runner);
                break;
            }
            case 17: {
                // Job 17 draws the detail chart for one month. The ViewSettings in data supplies
                // the month (x) and year (y), and the Calendar is moved to the first day of that
                // month.
                FinanView12VendasResumoGrafico act16 = (FinanView12VendasResumoGrafico) target;
                java.util.Calendar c = java.util.Calendar.getInstance();
                ViewSettings tag = (ViewSettings) data;
                c.set(java.util.Calendar.YEAR, tag.y);
                c.set(java.util.Calendar.MONTH, tag.x);
                c.set(java.util.Calendar.DAY_OF_MONTH, 1);
                AccountGroups accountGroups = act16.homeHandler.getAccountGroups();
                BarChart chart = act16.detailChart;
                Activity activity = (Activity) extra;
                // settupGrapthVendasMes is given the chart, the Activity from extra, the account
                // groups and the Calendar, and it runs on this background thread.
                FinanView12VendasResumoGrafico.settupGrapthVendasMes(chart, activity, accountGroups, c);
                // Only after that call returns is a TaskRunnable with id 5 posted to the UI
                // thread.
                activity.runOnUiThread(new TaskRunnable(act16, 5));
                break;
            }
            case 18: {
                // Job 18 calls updateBnaRates on the shared FinanceDialog instance, then posts a
                // TaskRunnable with id 9, the card view and the callback.
                FinanView13DolarArg act13 = (FinanView13DolarArg) target;
                FinanceDialog.getInstance().updateBnaRates();
                Runnable runnable = new app.concurrent.TaskRunnable(9, act13, (com.android.billingclient.api.p_2) extra);
                ((Activity) data).runOnUiThread(runnable);
                break;
            }
            case 19: {
                // Job 19 calls updateQuotes on a new FinanceDialog and passes that same instance
                // to the UI runner (id 9), so the screen receives the object that holds the
                // results.
                FinanView14TaxasMoedas act14 = (FinanView14TaxasMoedas) target;
                DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
                final FinanceDialog financeDialog = new FinanceDialog();
                financeDialog.updateQuotes();
                AsyncTaskRunner runner = new AsyncTaskRunner(act14, 9, financeDialog, (com.android.billingclient.api.p_2) extra);
                ((Activity) data).runOnUiThread(runner);
                break;
            }
            case 20: {
                // Job 20 fetches recent entries for the card's account groups, keeps the first
                // five, and reports how many more there are.
                FinanView15UltimosLancamentos act15 = (FinanView15UltimosLancamentos) target;
                DatabaseHelper db = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
                final ArrayList listSrc = FinanceQuery.getRecentEntries(db, act15.configStore.configStore.getAccountGroups(), "");
                final ArrayList<Transaction2> todayList = new ArrayList<>();
                // Keeps at most five entries. For example, 12 recent entries give 5 shown and a
                // remaining count of 7. With 3 entries, all 3 are shown and the remaining count is
                // 0.
                for (int i = 0; i < Math.min(listSrc.size(), 5); i++) {
                    todayList.add((Transaction2) listSrc.get(i));
                }
                final int moreUndisplayed = listSrc.size() - todayList.size();
                for (Transaction2 payment : todayList) {
                    // The account is looked up only for the entries that are shown, so entries
                    // left out cost no extra query.
                    payment.account = db.findConta(payment.companyId);
                }
                ListRefreshTask refreshTask = new ListRefreshTask(act15, moreUndisplayed, todayList, (com.android.billingclient.api.p_2) extra, 0);
                ((Activity) data).runOnUiThread(refreshTask);
                break;
            }
            case 21: {
                // Job 21 adds up, for each account returned by getContasFiltered(1), its entries
                // over a range wide enough to take in every stored date, and writes the sum into
                // that account's reachedValue.
                FinanView16Sonhos act16 = (FinanView16Sonhos) target;
                DatabaseHelper database2 = DatabaseHelper.getInstance();
                final AccountGroups accountGroups = act16.configStore.configStore.getAccountGroups();
                final ArrayList<Conta> contas = accountGroups.getContasFiltered(1);

                for (Conta conta : contas) {
                    // Each sum is given a list with a single account id, so every account gets its
                    // own total rather than a combined one.
                    final ArrayList<Long> contaIds = new ArrayList<>();
                    contaIds.add(Long.valueOf(conta.id));
                    final DateValue startDate = DateValue.ofMonth(1000, 0);
                    final Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, 9999);
                    final DateValue endDate = new DateValue(calendar.getTime(), 2);
                    // The Conta objects are changed in place, and that same list is posted to the
                    // UI runner with id 10.
                    conta.reachedValue = FinanceQuery.sumSnoEntries(
                            contaIds,
                            startDate,
                            endDate,
                            database2
                    );
                }
                AsyncTaskRunner asyncTaskRunner = new AsyncTaskRunner(act16, 10, contas, (com.android.billingclient.api.p_2) extra);
                ((Activity) data).runOnUiThread(asyncTaskRunner);
                break;
            }
            case 22: {
                // Job 22 compares settled amounts (baixas) with open titles for the card's period
                // and operation type, and sends both values and their percentages to the screen.
                FinanView19ReceitasEfetuadas act19 = (FinanView19ReceitasEfetuadas) target;
                final double vlrBaixas;
                final double vlrPendentes;
                DatabaseHelper database3 = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
                AccountGroups accountGroups = act19.configStore.configStore.getAccountGroups();
                CalendarPeriod calendarPeriod = act19.configStore.actions.getPeriod();
                ArrayList userIds = AccountGroups.currentUserIds();
                ArrayList accountIds = accountGroups.getAllIds();
                FinanceQuery baixas = FinanceQuery.create();
                baixas.database = database3;
                baixas.userIds = userIds;
                baixas.accountIds = accountIds;
                baixas.tipo = act19.tipoOperacao;
                baixas.sellerId = accountGroups.sellerId;
                DateValue rangeStart = calendarPeriod.getRangeStart();
                DateValue rangeEnd = calendarPeriod.getRangeEnd();
                baixas.dateStart = rangeStart;
                baixas.dateEnd = rangeEnd;
                // Both summaries are read from the same FinanceQuery, so they share the users,
                // accounts, seller, type and date range set above.
                vlrBaixas = baixas.getBaixasSummary().total;
                vlrPendentes = baixas.getTitulosSummary().total;
                double valorAtual = DateValue.sum(
                        Math.abs(vlrBaixas),
                        Math.abs(vlrPendentes)
                );
                final int perBaixas;
                // When both values are zero, both percentages are set to 0, which also avoids
                // dividing by zero.
                if (valorAtual == 0.0d) {
                    perBaixas = 0;
                } else {
                    perBaixas = (int) DateValue.multiplyDivide(
                            Math.abs(vlrBaixas),
                            100.0,
                            valorAtual
                    );
                }
                final int perPendentes;
                if (valorAtual == 0.0d) {
                    perPendentes = 0;
                } else {
                    // The pending share is 100 minus the settled share, so the two always add up
                    // to 100. For example, if multiplyDivide gives 30 after truncation to int, the
                    // pending share becomes 70.
                    perPendentes = 100 - perBaixas;
                }
                ReceitasEfetuadasUpdater updater = new ReceitasEfetuadasUpdater(
                        act19, vlrBaixas, vlrPendentes, perBaixas, perPendentes, (com.android.billingclient.api.p_2) extra
                );
                ((Activity) data).runOnUiThread(updater);
                break;
            }
            case 23: {
                // Job 23 gathers five figures for the period from the accounts with the R flag:
                // actual income (R) and expenses (D), expected income (R) and payables (P) from
                // getSaldo, and the card balances. All five go to CartaoValuesUpdater.
                FinanView1ReceitaDesdespesaCartao act1 = (FinanView1ReceitaDesdespesaCartao) target;
                DatabaseHelper database1 = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
                AccountGroups accountGroups = act1.configStore.configStore.getAccountGroups();
                ArrayList accountIds = accountGroups.getIdsWithRFlag();
                CalendarPeriod calendarPeriod = act1.configStore.actions.getPeriod();
                final double vlrReceitas = FinanceQuery.sumEntries(
                        database1,
                        accountIds,
                        "R",
                        calendarPeriod.getRangeStart(),
                        calendarPeriod.getRangeEnd(),
                        false
                );
                final double vlrDespesas = FinanceQuery.sumEntries(
                        database1,
                        accountIds,
                        "D",
                        calendarPeriod.getRangeStart(),
                        calendarPeriod.getRangeEnd(),
                        false
                );
                final double vlrReceitasPrevisto = FinanceQuery.getSaldo(
                        database1,
                        accountGroups,
                        accountIds,
                        "R",
                        calendarPeriod
                );
                final double vlrDespesasPrevisto = FinanceQuery.getSaldo(
                        database1,
                        accountGroups,
                        accountIds,
                        "P",
                        calendarPeriod
                );
                // The card total is computed over getContasWithR from the account groups, not over
                // the id list used for the other four figures.
                final double vlrTotaisCartoes = FinanceQuery.getTotalBalance(
                        database1,
                        act1.configStore.configStore.getAccountGroups().getContasWithR(),
                        calendarPeriod
                );
                CartaoValuesUpdater updater = new CartaoValuesUpdater(
                        act1,
                        vlrReceitas,
                        vlrReceitasPrevisto,
                        vlrDespesas,
                        vlrDespesasPrevisto,
                        vlrTotaisCartoes,
                        (com.android.billingclient.api.p_2) extra
                );
                ((Activity) data).runOnUiThread(updater);
                break;
            }
            case 24:
                // Job 24 builds the ABC chart of clients, from a fixed early month up to the
                // current date, for the current users.
                FinanView20ABCGrafico act20 = (FinanView20ABCGrafico) target;
                final ArrayList nomeList = new ArrayList<>();
                final DateValue dateMin = DateValue.ofMonth(2010, 1);
                final DateValue dateMax = new DateValue(2);
                final String nomeTipo = act20.getContext().getString(R.string.clientes);
                // nomeList starts empty and is passed both to buildAbcChart and to the UI
                // runnable, so anything buildAbcChart adds to it reaches the screen.
                final LineData chartData = FinanView20ABCGrafico.buildAbcChart(
                        0,
                        AccountGroups.currentUserIds(),
                        dateMin,
                        dateMax,
                        nomeTipo,
                        nomeList
                );

                androidx.appcompat.view.menu.FinanceTasks r = new androidx.appcompat.view.menu.FinanceTasks(act20, nomeList, nomeTipo,
                        chartData, (com.android.billingclient.api.p_2) extra);
                ((Activity) data).runOnUiThread(r);
                break;

            case 25:
                loadSummary();
                break;
            case 26:
                loadBarChart();
                break;
            case 27: {
                // Job 27 loads the birthdays in the card's period, keeps the first few, and
                // reports how many are left out.
                FinanView35Aniversarios act35 = (FinanView35Aniversarios) target;
                DatabaseHelper dbForp = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
                CalendarPeriod calendarPeriod = act35.configStore.actions.getPeriod();
                final ArrayList<BirthdayDate> birthdays = FinanceQuery.getBirthdays(dbForp, calendarPeriod.getRangeStart(), calendarPeriod.getRangeEnd());
                final ArrayList<BirthdayDate> cdaterList = new ArrayList<>();
                for (BirthdayDate model : birthdays) {
                    // The size check runs before each add, so the list stops at six items. For
                    // example, ten birthdays give six shown and a remaining count of four.
                    if (cdaterList.size() > 5) {
                        break;
                    }
                    cdaterList.add(model);
                }
                final int moreUndisplayed = birthdays.size() - cdaterList.size();
                com.google.android.datatransport.runtime.scheduling.jobscheduling.BirthdaysUiUpdate updater =
                        new com.google.android.datatransport.runtime.scheduling.jobscheduling.BirthdaysUiUpdate(act35,
                                moreUndisplayed, cdaterList, (com.android.billingclient.api.p_2) extra);
                ((Activity) data).runOnUiThread(updater);
                break;
            }
            case 28:
                loadInstallments();
                break;
            default:
                // The default branch lists the companies with overdue receivables. For each
                // company it sums the open balance of titles that are past due, and the largest
                // debtors come first.
                FinanView40ClientesEmAtraso act40 = (FinanView40ClientesEmAtraso) target;
                DatabaseHelper db = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
                AccountGroups accountHandler = act40.configStore.configStore.getAccountGroups();
                CalendarPeriod calendarPeriod = act40.configStore.actions.getPeriod();
                String filter = act40.filterText;
                calendarPeriod.getRangeStart();
                calendarPeriod.getRangeEnd();
                ArrayList accountIds = accountHandler.getAllIds();
                ArrayList userIds = AccountGroups.currentUserIds();
                String dtNow = "";
                boolean isNullDate = false;
                // Today's date is formatted as yyyy-MM-dd for comparison with the due dates. If
                // formatting throws, dtNow keeps its initial value.
                Date dtSystemDate = new Date();
                if (dtSystemDate.getTime() == 0L) {
                    isNullDate = true;
                }
                if (!isNullDate) {
                    try {
                        dtNow = DateFormat.format("yyyy-MM-dd", dtSystemDate).toString();
                    } catch (Exception ignored) {
                    }
                }

                String sqlWhereUsers = TextUtils.join(",", userIds);
                String sqlWhereAccounts = TextUtils.join(",", accountIds);
                ArrayList<String> where = new ArrayList<>();
                where.add(("t.idusuario in (" + sqlWhereUsers + ")"));
                where.add(("t.idconta in (" + sqlWhereAccounts + ")"));
                where.add(("t.vlr_saldo > 0"));
                where.add(("t.status <> 'CN'"));
                where.add(("t.tipo = 'R'"));
                where.add(("ifnull(e.ativo, 'S') = 'S'"));
                where.add(("strftime('%s', t.dt_vencim) < strftime('%s', '" + dtNow + "')"));
                // A non-empty filter is escaped with escapeSqlString, then matched as a substring
                // against either the trade name or the legal name.
                if (filter.length() > 0) {
                    String filterNomeSql = SalesUtils.escapeSqlString(filter);
                    where.add(SqlUtils.buildClause("( (e.nome_fantasia like \"%", filterNomeSql, "%\") or (e.nome like \"%",
                            filterNomeSql, "%\"))"));
                }
                String wPedidos = TextUtils.join(" and ", where);
                // Balances are grouped per company and sorted with the largest total first, so the
                // first entries are the biggest debtors.
                String sql = SqlBuilder.joinParts(SqlBuilder.joinParts("", " select\n", "\tt.idempresa,\n",
                        "\tsum(t.vlr_saldo) vlr_saldo\n", " from\n"), "  titulos t\n",
                        " join empresas e on e.idempresa = t.idempresa\n", " where\n", wPedidos)
                        .concat(" group by t.idempresa\n").concat(" order by vlr_saldo desc");
                Cursor cursor = db.getReadableDatabase().rawQuery(sql, new String[0]);
                ArrayList<CompanyEntry> entries = new ArrayList<>();
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            do {
                                CompanyEntry entry = new CompanyEntry();
                                entry.creditValue = 0.0;
                                entry.idCompanyLink = cursor.getLong(cursor.getColumnIndex("idempresa"));
                                entry.creditValue = cursor.getDouble(cursor.getColumnIndex("vlr_saldo"));
                                entries.add(entry);
                            } while (cursor.moveToNext());
                        }
                    } finally {
                        cursor.close();
                    }
                }
                final ArrayList<CompanyEntry> todayList = new ArrayList<>();
                // Only the first 25 companies are loaded in full through getEmpresa. For example,
                // 40 matches give 25 shown and a remaining count of 15.
                for (int i = 0; i < Math.min(entries.size(), 25); i++) {
                    CompanyEntry entry = entries.get(i);
                    entry.linkedCompany = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext()).getEmpresa(entry.idCompanyLink);
                    todayList.add(entries.get(i));
                }
                final int moreUndisplayed = entries.size() - todayList.size();
                // The list is posted through ListRefreshTask with mode 2. Job 20 uses the same
                // class with mode 0 and the installments job with mode 1.
                ListRefreshTask refreshTask = new ListRefreshTask(act40, moreUndisplayed, todayList, (com.android.billingclient.api.p_2) extra, 2);
                ((Activity) data).runOnUiThread(refreshTask);
                break;
        }
    }

    /**
     * Job 25 computes the header figures. It uses receitas and despesas for the period, the
     * account-entry balance and the card balances, and it also loads the combined list of titles
     * and entries.
     */
    private void loadSummary() {
        Activity activity = (Activity) data;
        com.android.billingclient.api.p_2 callback = (com.android.billingclient.api.p_2) extra;
        FinanView22HeaderNav header = (FinanView22HeaderNav) target;

        try {
            DatabaseHelper db = DatabaseHelper.getInstance();

            ArrayList accountIds = header.homeHandler.getAccountGroups().getIdsWithRFlag();

            double receitas = FinanceQuery.getTotalBalanceWithTitles(
                    db,
                    header.homeHandler.getAccountGroups(),
                    accountIds,
                    header.titleProvider.getPeriod()
            );

            double despesas = FinanceQuery.sumEntriesInPeriod(
                    db,
                    accountIds,
                    header.titleProvider.getPeriod()
            );

            CalendarPeriod period = header.titleProvider.getPeriod();
            DateValue rangeStart = period.getRangeStart();
            DateValue rangeEnd = period.getRangeEnd();
            final double saldoCtaLanc = FinanceQuery.getSaldoSummary(db, AccountGroups.currentUserIds(), accountIds, "",
                    rangeStart, rangeEnd).total;

            double cartoes = FinanceQuery.getTotalBalance(
                    db,
                    header.homeHandler.getAccountGroups().getContasWithR(),
                    header.titleProvider.getPeriod()
            );

            // The sums go through BigDecimal.valueOf, which uses the shortest decimal form of each
            // double. For example, 0.1 plus 0.2 gives 0.3 instead of 0.30000000000000004.
            double total = BigDecimal.valueOf(receitas).add(BigDecimal.valueOf(despesas)).doubleValue();
            // grandTotal adds the account-entry balance and the card balances to total. The
            // updater receives receitas, total and grandTotal, but not despesas on its own.
            double grandTotal = BigDecimal.valueOf(total).add(BigDecimal.valueOf(saldoCtaLanc)).add(BigDecimal.valueOf(cartoes)).doubleValue();

            ArrayList latestList = FinanceQuery.getTitulosAndEntries(
                    db,
                    AccountGroups.currentUserIds(),
                    accountIds,
                    "",
                    "",
                    header.titleProvider.getPeriod().getRangeStart(),
                    header.titleProvider.getPeriod().getRangeEnd(),
                    true
            );

            activity.runOnUiThread(new HeaderNavUpdater(header, activity, latestList, receitas, total, grandTotal, callback));
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Job 26 adds up income and expenses for the period into a two-bar chart, or sets chartData to
     * null when both totals are zero.
     */
    private void loadBarChart() {
        FinanView2ReceitaDesdespesaCartaoGrafico view = (FinanView2ReceitaDesdespesaCartaoGrafico) target;

        DatabaseHelper db = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
        ArrayList accountIds = view.configStore.configStore.getAccountGroups().getIdsWithRFlag();
        CalendarPeriod dateRange = view.configStore.actions.getPeriod();
        DateValue startDate = dateRange.getRangeStart();
        DateValue endDate = dateRange.getRangeEnd();

        HashMap<String, LineItem> summaryMap = new HashMap<>();
        // Both types start with a fresh LineItem, so the reads after the query never meet a
        // missing key, even when no account or no row matches.
        summaryMap.put(Category.TYPE_EXPENSE, new LineItem());
        summaryMap.put(Category.TYPE_INCOME, new LineItem());

        // When there is no account with the R flag, the query is skipped, because an empty in ()
        // list would be built. Both totals then remain at the starting amount of their LineItem.
        if (accountIds.size() != 0) {
            ArrayList<String> clauses = new ArrayList<>();
            clauses.add("l.idconta in (" + TextUtils.join(",", accountIds) + ")");
            // Opening-balance (SNO) and transfer entries are excluded, and only entries not marked
            // as reversed are counted.
            clauses.add("l.origem not in ('SNO', 'TRANSF')");
            clauses.add("ifnull(l.estornado, 'N') = 'N'");
            clauses.add(
                    SqlUtils.buildClause("strftime('%s', l.dt_lanc)  between  strftime('%s','",
                            startDate.formatPattern("yyyy-MM-dd"),
                            "')  and strftime('%s', '",
                            endDate.formatPattern("yyyy-MM-dd"),
                            "')\n"
                    )
            );

            String whereLanc = TextUtils.join(" and ", clauses);
            // The CASE makes expenses negative, so each group sum carries its sign. ifnull turns
            // an empty sum into 0.
            String sql = SqlBuilder.joinParts(SqlBuilder.joinParts(SqlBuilder.joinParts("", "select \n", "   l.tipo, \n",
                    "\tifnull(sum( \n", "\tCASE (l.tipo) \n"), "\t WHEN 'R' THEN l.vlr_lanc \n",
                    "\t WHEN 'D'  THEN -l.vlr_lanc \n", "\tEND  \n", "\t),0) as vlr_lanc \n"), "from contas_lanc l \n",
                    "where ", whereLanc, " group by l.tipo\n").concat(" order by l.tipo");

            Cursor queryCursor = db.getReadableDatabase().rawQuery(sql, null);

            if (queryCursor != null) {
                try {
                    if (queryCursor.moveToFirst()) {
                        do {
                            // Only rows whose tipo equals one of the two map keys are stored. Any
                            // other tipo value is ignored.
                            if (summaryMap.containsKey(queryCursor.getString(queryCursor.getColumnIndex("tipo")))) {
                                summaryMap.get(queryCursor.getString(queryCursor.getColumnIndex("tipo"))).amount = queryCursor.getDouble(queryCursor.getColumnIndex("vlr_lanc"));
                            }
                        } while (queryCursor.moveToNext());
                    }
                } finally {
                    queryCursor.close();
                }
            }
        }

        double incomeTotal = summaryMap.get(Category.TYPE_INCOME).amount;
        double expenseTotal = summaryMap.get(Category.TYPE_EXPENSE).amount;

        ArrayList<BarEntry> valEntries = new ArrayList<>();
        ArrayList<String> valLabels = new ArrayList<>();

        int[] barColors = new int[2];
        int incomeColor = SalesUtils.getColorCompat(R.color.color_receita);
        // Slot 0 holds the expense colour and slot 1 the income colour, matching the x positions 0
        // and 1 of the entries below.
        barColors[0] = SalesUtils.getColorCompat(R.color.color_despesa);
        barColors[1] = incomeColor;

        // Bars use the absolute value, so the negative expense sum is drawn as a positive height.
        // PdfShareUtils.roundDown is called with 2 on each value first.
        valEntries.add(new BarEntry((float) PdfShareUtils.roundDown(2, Math.abs(expenseTotal)), 0));
        valEntries.add(new BarEntry((float) PdfShareUtils.roundDown(2, Math.abs(incomeTotal)), 1));
        valLabels.add(VMApp.currentApp.getString(R.string.despesas));
        valLabels.add(VMApp.currentApp.getString(R.string.receitas));

        BarDataSet dataSet = new BarDataSet(valEntries);
        dataSet.mBarSpace = 0.2F;
        dataSet.j(barColors);
        dataSet.mHighLightAlpha = 255;
        dataSet.k(10.0F);
        dataSet.c = dateRange.formatShortLabel();

        // When both totals are exactly zero, chartData is set to null instead of holding two empty
        // bars.
        if (expenseTotal == 0 && incomeTotal == 0) {
            view.chartData = null;
        } else {
            view.chartData = new BarData(valLabels, dataSet);
        }

        // The screen is then told to redraw through a TaskRunnable with id 10, posted to the
        // Activity in data.
        app.concurrent.TaskRunnable openHelperTask = new app.concurrent.TaskRunnable(10, view, (com.android.billingclient.api.p_2) extra);
        ((Activity) data).runOnUiThread(openHelperTask);
    }

    /**
     * Job 28 loads the payment titles due in the period, adds their company and account, and posts
     * the list with mode 1.
     */
    private void loadInstallments() {
        FinanView3ParcelasVencemMes view = (FinanView3ParcelasVencemMes) target;

        DatabaseHelper db = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());

        AccountGroups accounts = view.configStore.configStore.getAccountGroups();
        CalendarPeriod dateRange = view.configStore.actions.getPeriod();
        String filter = view.filterText;

        DateValue startDate = dateRange.getRangeStart();
        DateValue endDate = dateRange.getRangeEnd();
        ArrayList accountIds = accounts.getAllIds();

        ArrayList titles = FinanceQuery.getTitleIds(
                db,
                AccountGroups.currentUserIds(),
                accountIds,
                startDate,
                endDate,
                filter,
                0L,
                ""
        );

        ArrayList<PaymentTitle> todayList = new ArrayList<>();

        int maxItems;
        // With no filter, the card shows seven titles. While a filter is typed, up to 100 are
        // shown. For example, 30 matches unfiltered give 7 shown and a remaining count of 23.
        if (view.filterText.length() == 0) {
            maxItems = 7;
        } else {
            maxItems = 100;
        }

        for (int i = 0; i < Math.min(titles.size(), maxItems); i++) {
            todayList.add((PaymentTitle) titles.get(i));
        }

        int moreUndisplayed = titles.size() - todayList.size();

        // Company and account are loaded only for the titles that are shown, which keeps the
        // number of lookups at most maxItems pairs.
        for (PaymentTitle title : todayList) {
            title.company = db.getEmpresa(title.companyId);
            title.conta = db.findConta(title.accountId);
        }

        ListRefreshTask task = new ListRefreshTask(view, moreUndisplayed, todayList, (com.android.billingclient.api.p_2) extra, 1);
        ((Activity) data).runOnUiThread(task);
    }
}
