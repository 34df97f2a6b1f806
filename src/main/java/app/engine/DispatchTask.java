/*
 * Runs one of thirty actions chosen by kind, casting target to the type that action needs, so a
 * mismatched pair fails with ClassCastException only when run() executes. Several actions come in
 * pairs. A background kind loads or deletes records, then posts a new DispatchTask wrapping itself
 * to the activity's UI thread (11 to 10, 17 to 16, 21 to 20, 25 to 24), and the UI kind reaches
 * the activity through the outer task's target. Kinds 27, 28 and the default branch hand their
 * results to other runnable types. The rest drive framework helpers such as a reference queue, a
 * toolbar menu, list auto-scroll, LiveData delivery and a pager.
 */
package app.engine;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Messenger;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.viewpager.widget.ViewPager;

import app.db.Cart;
import app.db.Category;
import app.db.DatabaseHelper;
import app.db.DocumentItem;
import app.db.Product;
import app.db.ReportConfig;
import app.db.SaleDraft;
import app.db.SalesDocument;
import app.db.SalesOrder;
import app.db.SeriesType;
import app.db.SettingsCache;
import app.db.Transaction2;
import app.finan.handlers.AccountGroups;
import app.finan.handlers.CalendarPeriod;
import app.report.AsyncTaskRunner;
import app.report.AsyncWorkTask;
import app.report.BluetoothTextPrinter;
import app.report.DrawerUpdateTask;
import app.report.DynamicCallback;
import app.report.FinanPagerAdapter;
import app.report.TaskRunner;
import app.sales.callback.CallbackDispatcher;
import app.sales.callback.CallbackDispatcher3;
import app.sync2.SalesUris;
import app.task.ActionHandler;
import app.ui.FlexTotals;
import app.ui2.DateValue;
import app.ui2.FinanceQuery;
import app.ui2.LedgerUtils;
import app.ui2.MultiTypeAdapter;
import app.ui2.PdfShareUtils;
import app.ui2.ViewAnimations;
import app.ui3.ReportHelper;
import app.view.ViewCache;

import com.google.android.material.tabs.TabLayout;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.drawer.CartOpcoesActivity;
import com.lannotro.vendas.drawer.CarteirasEmpresasAdicionarEmprActivity;
import com.lannotro.vendas.drawer.DoctoActivity;
import com.lannotro.vendas.drawer.DoctoAvulsoActivity;
import com.lannotro.vendas.drawer.HomeCartoesDespesasActivity;
import com.lannotro.vendas.drawer.HomeCatFinanActivity;
import com.lannotro.vendas.drawer.HomeContasLancActivity;
import com.lannotro.vendas.drawer.HomeContasLancActivity2;

import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;
import app.engine.ActiveResources;

/**
 * Both fields are final and set once, so one instance always performs the same action each time it
 * is run or re-posted.
 */
public final class DispatchTask implements Runnable {
    /**
     * Values 0 to 28 have their own branch; any other value, negative ones included, runs the
     * default branch.
     */
    public final int kind;
    /**
     * For kinds 10, 16, 20 and 24 this is another DispatchTask (the background half of the pair),
     * and the activity is read from that task's target.
     */
    public final Object target;

    /**
     * Nothing is checked here; a wrong kind or target type only surfaces as a cast failure inside
     * run().
     */
    public DispatchTask(Object arg, int i) {
        this.kind = i;
        this.target = arg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Android priorities grow lower as the number grows, so 10 makes this thread yield
                // to normal-priority work. The wrapped runnable then runs on this same thread,
                // which is why the factory wraps it rather than posting it elsewhere.
                Process.setThreadPriority(10);
                ((Runnable) this.target).run();
                return;
            case 1:
                // Blocks on the queue's remove(), which waits until the collector enqueues a
                // cleared reference, and hands each entry to release(). Every entry is cast to
                // ResourceWeakReference, so only that type may be registered with this queue.
                // Neither loop has an exit, so a thread given kind 1 never leaves this branch.
                ActiveResources id = (ActiveResources) this.target;
                // getClass() is called only so that a null target fails here with
                // NullPointerException; the same pattern recurs in later branches.
                id.getClass();
                while (true) {
                    try {
                        while (true) {
                            id.release((ResourceWeakReference) ((ReferenceQueue) id.queue).remove());
                        }
                    } catch (InterruptedException unused) {
                        // Restores the interrupt flag that InterruptedException cleared before the
                        // outer loop goes back to waiting on the queue.
                        Thread.currentThread().interrupt();
                    }
                }
            case 2:
                ComponentActivity componentActivity = (ComponentActivity) this.target;
                try {
                    // Only two exceptions are swallowed, each matched by its exact message text.
                    // Any other IllegalStateException or NullPointerException, or one of these
                    // types with a different message, is rethrown to the caller.
                    ComponentActivity.access$001(componentActivity);
                    return;
                } catch (IllegalStateException e) {
                    // TextUtils.equals accepts a null message, which compares unequal to the
                    // literal, so an exception with no message is rethrown.
                    if (!TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw e;
                    }
                    return;
                } catch (NullPointerException e) {
                    if (!TextUtils.equals(e.getMessage(),
                            "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        throw e;
                    }
                    return;
                }
            case 3:
                androidx.appcompat.app.ToolbarActionBar actionBar = (androidx.appcompat.app.ToolbarActionBar) this.target;
                Menu menu = actionBar.getMenu();
                // When the menu is not a MenuBuilder, the pause and resume of item-change dispatch
                // are skipped and the menu is rebuilt directly.
                androidx.appcompat.view.menu.MenuBuilder menuBuilder = menu instanceof androidx.appcompat.view.menu.MenuBuilder ? (androidx.appcompat.view.menu.MenuBuilder) menu : null;
                if (menuBuilder != null) {
                    // Pausing dispatch lets the clear and the refill below reach listeners as one
                    // change when dispatch resumes, not once per item.
                    menuBuilder.stopDispatchingItemsChanged();
                }
                try {
                    menu.clear();
                    androidx.appcompat.app.ToolbarActionBar.ToolbarCallbackWrapper windowCallback = actionBar.mWindowCallback;
                    // The ternary short-circuits: onPreparePanel runs only after onCreatePanelMenu
                    // returns true. The menu keeps its items only if both return true; otherwise
                    // it is cleared again and left empty.
                    if (!(!windowCallback.mWrapped.onCreatePanelMenu(0, menu) ? false : windowCallback.onPreparePanel(0, null, menu))) {
                        menu.clear();
                    }
                } catch (Throwable th) {
                    // Dispatch is resumed on the failure path too, before the exception is
                    // rethrown, so the menu is never left paused.
                    if (menuBuilder != null) {
                        menuBuilder.startDispatchingItemsChanged();
                    }
                    throw th;
                }
                if (menuBuilder != null) {
                    menuBuilder.startDispatchingItemsChanged();
                }
                return;
            case 4:
                // One animation frame of list auto-scroll. The branch does nothing unless
                // mAnimating is set, and it re-posts itself each frame until a stop condition
                // clears that flag.
                androidx.core.widget.ListViewAutoScrollHelper scrollHelper = (androidx.core.widget.ListViewAutoScrollHelper) this.target;
                if (scrollHelper.mAnimating) {
                    // A pending reset restarts the scroller's clock at the current animation time,
                    // clears the stop time with -1 and sets the stop value to 0.5f.
                    if (scrollHelper.mNeedsReset) {
                        scrollHelper.mNeedsReset = false;
                        androidx.core.widget.AutoScrollHelper.ClampedScroller resetScroller = scrollHelper.mScroller;
                        resetScroller.getClass();
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        resetScroller.mStartTime = currentAnimationTimeMillis;
                        resetScroller.mStopTime = -1L;
                        resetScroller.mDeltaTime = currentAnimationTimeMillis;
                        resetScroller.mStopValue = 0.5f;
                    }
                    androidx.core.widget.AutoScrollHelper.ClampedScroller scroller = scrollHelper.mScroller;
                    // Stops when a stop time has been set and its ramp-down has passed, or when
                    // shouldAnimate() is false. For example, mStopTime 1000 with
                    // mEffectiveRampDown 500 stops at any time after 1500.
                    if ((scroller.mStopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > scroller.mStopTime + scroller.mEffectiveRampDown) || !scrollHelper.shouldAnimate()) {
                        scrollHelper.mAnimating = false;
                        return;
                    }
                    // Sends the target one event with action 3 (ACTION_CANCEL), then recycles it,
                    // since MotionEvent.obtain takes the event from a shared pool.
                    if (scrollHelper.mNeedsCancel) {
                        scrollHelper.mNeedsCancel = false;
                        long uptimeMillis = SystemClock.uptimeMillis();
                        MotionEvent event = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                        scrollHelper.mTarget.onTouchEvent(event);
                        event.recycle();
                    }
                    long lastTime = scroller.mDeltaTime;
                    // mDeltaTime is only 0 when the scroller was never started; the reset above
                    // sets it to the current time.
                    if (lastTime == 0) {
                        throw new RuntimeException("Cannot compute scroll delta before calling start()");
                    }
                    long currentAnimationTimeMillis2 = AnimationUtils.currentAnimationTimeMillis();
                    float f = scroller.getValueAt(currentAnimationTimeMillis2);
                    // This factor is 4f - 4f², which is 0 at f = 0 and f = 1 and peaks at 1 when f
                    // = 0.5. For example, f = 0.25 gives 0.75. The elapsed milliseconds are scaled
                    // by this factor and by scroller.mTargetVelocityY, then truncated to int.
                    float f2 = f * 4.0f + -4.0f * f * f;
                    long elapsed = currentAnimationTimeMillis2 - scroller.mDeltaTime;
                    // The frame time is stored before scrolling, so the next frame measures its
                    // elapsed time from this one.
                    scroller.mDeltaTime = currentAnimationTimeMillis2;
                    // With 16 ms elapsed, a factor of 0.75 and mTargetVelocityY of 2.0, the list
                    // scrolls by (int) 24.0, which is 24.
                    androidx.core.widget.ListViewCompat.scrollListBy(scrollHelper.mTarget, (int) (((float) elapsed) * f2 * scroller.mTargetVelocityY));
                    View view = scrollHelper.mTarget;
                    WeakHashMap weakHashMap = ViewCache.views;
                    // Re-posting this same task onto the next animation frame is what keeps the
                    // scroll going.
                    view.postOnAnimation(this);
                    return;
                }
                return;
            case 5:
                ((androidx.customview.widget.ViewDragHelper) this.target).setDragState(0);
                return;
            case 6:
                Object pendingData;
                // The pending value is read and replaced with the shared static NOT_SET under
                // the lock. It is then passed to setValue() after the lock is released, so the lock
                // is not held during that call.
                synchronized (((androidx.lifecycle.LiveData) this.target).mDataLock) {
                    pendingData = ((androidx.lifecycle.LiveData) this.target).mPendingData;
                    ((androidx.lifecycle.LiveData) this.target).mPendingData = androidx.lifecycle.LiveData.NOT_SET;
                }
                ((androidx.lifecycle.LiveData) this.target).setValue(pendingData);
                return;

            case 7:
                androidx.media.MediaBrowserServiceCompat.ConnectionRecord client = (androidx.media.MediaBrowserServiceCompat.ConnectionRecord) this.target;

                // The connection is keyed by the binder of the client's Messenger, so
                // callbacks.mCallbacks must hold a Messenger.
                client.service.mConnections.remove(((Messenger) client.callbacks.mCallbacks).getBinder());

                // break leaves the switch, and nothing follows it, so this ends run() just as
                // return does.
                break;

            case 8:
                ViewPager viewPager = (ViewPager) this.target;
                // The pager is set to scroll state 0 before populate() rebuilds its pages around
                // the current item.
                viewPager.setScrollState(0);
                viewPager.populate();
                return;
            case 9:
                // Collects incoming bytes into the line buffer; a newline copies the line out and resets it.
                while (!Thread.currentThread().isInterrupted() && !((BluetoothTextPrinter) this.target).finished) {
                    try {
                        // available() is polled so that read() only asks for bytes that are
                        // already buffered; with nothing available the loop repeats at once.
                        int available = ((BluetoothTextPrinter) this.target).input.available();
                        if (available > 0) {
                            byte[] s = new byte[available];
                            ((BluetoothTextPrinter) this.target).input.read(s);
                            for (byte b : s) {
                                // Byte 10 is '\n' and ends a line; every other byte is stored at
                                // index bufferSize, which then grows by one.
                                if (b != 10) {
                                    ((BluetoothTextPrinter) this.target).buffer[((BluetoothTextPrinter) this.target).bufferSize++] = b;
                                } else {
                                    // The line's length is bufferSize; after the copy the count
                                    // drops to 0, so the next byte is written at index 0.
                                    int i = ((BluetoothTextPrinter) this.target).bufferSize;
                                    byte[] s2 = new byte[i];
                                    System.arraycopy(((BluetoothTextPrinter) this.target).buffer, 0, s2, 0, i);
                                    ((BluetoothTextPrinter) this.target).bufferSize = 0;
                                }
                            }
                        }
                    } catch (IOException unused4) {
                        ((BluetoothTextPrinter) this.target).finished = true;
                    }
                }
                return;
            case 10:
                // Runs on the UI thread after kind 11. The target is that kind-11 task, whose own
                // target is the activity.
                CartOpcoesActivity activity = (CartOpcoesActivity) ((DispatchTask) this.target).target;
                Cart cart = activity.cart;
                // A null cart leaves the screen as it is.
                if (cart != null) {
                    activity.populateFields(cart);
                    return;
                }
                return;
            case 11:
                CartOpcoesActivity activity2 = (CartOpcoesActivity) this.target;
                // A cart id of 0, or an id with no stored record, yields a new empty Cart.
                // paymentConditions holds comma-separated ids with empty pieces skipped, so "3,,7"
                // adds conditions 3 and 7. Any exception, including NumberFormatException from a
                // bad id, ends the load after its stack trace is printed, and kind 10 is then never posted.
                try {
                    DatabaseHelper instance = DatabaseHelper.getDefaultInstance();
                    // findById is called even for id 0; the check below then replaces its result
                    // with a new Cart.
                    activity2.cart = Cart.findById(activity2.idCart);
                    if (activity2.idCart == 0 || activity2.cart == null) {
                        activity2.cart = new Cart();
                    }
                    // Price table, customer and payment form are looked up from the ids held on
                    // the cart, so for a new Cart they come from whatever ids it starts with.
                    activity2.cart.priceTable = instance.getPriceTable(activity2.cart.priceTableId);
                    activity2.cart.customer = instance.getEmpresa(activity2.cart.companyId);
                    activity2.cart.paymentForm = instance.loadPaymentMethod(activity2.cart.paymentFormId);
                    String[] split = activity2.cart.paymentConditions.split(",");
                    for (String gId : split) {
                        if (!TextUtils.isEmpty(gId)) {
                            activity2.cart.items.add(instance.getPaymentConditionById(Long.parseLong(gId)));
                        }
                    }
                    // Wraps this task, not the activity, so kind 10 reaches the activity through
                    // target.target. runOnUiThread runs the task at once when called from the UI
                    // thread, and otherwise queues it.
                    activity2.runOnUiThread(new DispatchTask(this, 10));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 12:
                CallbackDispatcher3 cr = (CallbackDispatcher3) this.target;
                ((DatabaseHelper) cr.target).removeOrder(((SalesOrder) cr.owner).orderId);
                SalesUris.syncPedidosEmpresas(((SalesOrder) cr.owner).orderId);
                return;
            case 13:
                // Passes the host activity's requestCode to every listener registered on the
                // shared ReportConfig.
                ReportConfig.getInstance().notifyListeners(((CarteirasEmpresasAdicionarEmprActivity) ((AsyncWorkTask) this.target).host).requestCode);
                return;
            case 14:
                ((DoctoActivity) ((AsyncTaskRunner) this.target).owner).bindItems();
                ((DoctoActivity) ((AsyncTaskRunner) this.target).owner).refreshHeader();
                return;
            case 15:
                ((DoctoActivity) ((TaskRunner) this.target).target).bindItems();
                ((DoctoActivity) ((TaskRunner) this.target).target).refreshHeader();
                return;
            case 16:
                DispatchTask dispatchTask = (DispatchTask) this.target;
                // UI half of kind 17. The document and its items have already been loaded by the
                // kind-17 task held in target.
                DoctoAvulsoActivity doctoAvulsoActivity = (DoctoAvulsoActivity) dispatchTask.target;
                "AVE".equals(doctoAvulsoActivity.document.type);
                ((TextView) doctoAvulsoActivity.findViewById(R.id.toolbar_title)).setText(doctoAvulsoActivity.document.getTitle());
                ((TextView) doctoAvulsoActivity.findViewById(R.id.toolbar_subtitle)).setText("");
                DoctoAvulsoActivity doctoAvulsoActivity2 = (DoctoAvulsoActivity) dispatchTask.target;
                doctoAvulsoActivity2.getClass();
                // The adapter is built over document.items, which kind 17 has just filled, and
                // totals are recalculated after the list is attached.
                doctoAvulsoActivity2.adapter = new MultiTypeAdapter(doctoAvulsoActivity2, new DynamicCallback(doctoAvulsoActivity2, 3), doctoAvulsoActivity2.document.items);
                doctoAvulsoActivity2.listView.setAdapter(doctoAvulsoActivity2.adapter);
                doctoAvulsoActivity2.refreshTotals();
                return;
            case 17:
                DoctoAvulsoActivity doctoAvulsoActivity3 = (DoctoAvulsoActivity) this.target;
                boolean z3 = false;
                try {
                    DatabaseHelper instance2 = DatabaseHelper.getDefaultInstance();
                    long docId = doctoAvulsoActivity3.document.docId;
                    // Only a stored document (docId above 0) is reloaded, together with its
                    // operation; otherwise the document already in the activity is kept.
                    if (docId > 0) {
                        SalesDocument loadedDocto = instance2.loadDocto(docId);
                        doctoAvulsoActivity3.document = loadedDocto;
                        loadedDocto.operation = instance2.loadOperation(loadedDocto.operationId);
                    }
                    // transmitted is true only when the document has a web id above 0; an id of 0
                    // or below leaves it false.
                    if (doctoAvulsoActivity3.document.webDocId > 0) {
                        z3 = true;
                    }
                    doctoAvulsoActivity3.transmitted = z3;
                    // When no operation is set, it is picked by the document's type, and its id is
                    // copied so that operationId and operation agree.
                    if (doctoAvulsoActivity3.document.operation == null) {
                        SeriesType seriesType = SalesDocument.getOperationByType(doctoAvulsoActivity3.document.type);
                        SalesDocument docto = doctoAvulsoActivity3.document;
                        docto.operationId = seriesType.operationId;
                        docto.operation = seriesType;
                    }
                    SalesDocument docto2 = doctoAvulsoActivity3.document;
                    docto2.items = instance2.listDoctoItens(docto2.docId);
                    // Every item gets a new SaleDraft, so batchInfo is set even when no product
                    // matches materialId; only a found product fills it.
                    for (DocumentItem documentItem : doctoAvulsoActivity3.document.items) {
                        Product product = instance2.loadProduto(documentItem.materialId);
                        SaleDraft saleDraft = new SaleDraft();
                        documentItem.batchInfo = saleDraft;
                        if (product != null) {
                            saleDraft.copyFrom(product);
                        }
                    }
                    // If any step above throws, the stack trace is printed and kind 16 is never
                    // posted, so the screen is not built.
                    doctoAvulsoActivity3.runOnUiThread(new DispatchTask(this, 16));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 18:
                ActionHandler actionHandler = (ActionHandler) this.target;
                ((DatabaseHelper) actionHandler.obj1).removeOrder(((SalesOrder) actionHandler.obj2).orderId);
                SalesUris.syncPedidosEmpresas(((SalesOrder) actionHandler.obj2).orderId);
                return;
            case 19:
                DrawerUpdateTask drawerUpdateTask = (DrawerUpdateTask) this.target;
                ((HomeCartoesDespesasActivity) drawerUpdateTask.target).setTitle(((HomeCartoesDespesasActivity) drawerUpdateTask.target).conta.nome);
                ViewAnimations.fadeIn((Activity) drawerUpdateTask.target, ((HomeCartoesDespesasActivity) drawerUpdateTask.target).txtMes);
                ViewAnimations.fadeIn((Activity) drawerUpdateTask.target, ((HomeCartoesDespesasActivity) drawerUpdateTask.target).txtVlrSaldo);
                ((HomeCartoesDespesasActivity) ((DrawerUpdateTask) this.target).target).txtVlrSaldo.setText(PdfShareUtils.formatCurrency(((HomeCartoesDespesasActivity) ((DrawerUpdateTask) this.target).target).conta.balance));
                TextView textView = ((HomeCartoesDespesasActivity) ((DrawerUpdateTask) this.target).target).txtVlrSaldo;
                HomeCartoesDespesasActivity homeCartoesDespesasActivity = (HomeCartoesDespesasActivity) ((DrawerUpdateTask) this.target).target;
                FlexTotals.setNegativeRedBold(textView, homeCartoesDespesasActivity.conta.balance);
                return;
            case 20:
                DispatchTask dispatchTask2 = (DispatchTask) this.target;
                // UI half of kind 21. The activity is read from the ReportHelper's state field,
                // while kind 21 used its data field.
                HomeCartoesDespesasActivity activity3 = (HomeCartoesDespesasActivity) ((ReportHelper) dispatchTask2.target).state;
                activity3.getClass();
                AccountGroups.reloadDefaultGroup();
                Activity activity4 = activity3;
                activity4.getClass();
                Intent intent = new Intent();
                // The activity ends with RESULT_OK and an intent whose extras are an empty Bundle,
                // after the default account group has been reloaded.
                intent.putExtras(new Bundle());
                activity4.setResult(Activity.RESULT_OK, intent);
                activity4.finish();
                return;
            case 21:
                ReportHelper reportHelper = (ReportHelper) this.target;
                // Deletes the account held in extra, using the helper bound to the activity in
                // data, then posts kind 20 wrapping this task.
                DatabaseHelper.getInstance((Activity) reportHelper.data).deleteAccount(((Conta) reportHelper.extra).id);
                ((Activity) reportHelper.data).runOnUiThread(new DispatchTask(this, 20));
                return;
            case 22:
                ((HomeCartoesDespesasActivity) ((TaskRunner) this.target).target).filtrarPorConta();
                return;
            case 23:
                // Builds a two-page pager, each page a categoria_view inflated with no parent,
                // wires the tabs to it and selects page 0.
                HomeCatFinanActivity homeCatFinanActivity = (HomeCatFinanActivity) ((DrawerUpdateTask) this.target).target;
                int i3 = HomeCatFinanActivity.defaultTabIndex;
                homeCatFinanActivity.getClass();
                ArrayList arrayList = new ArrayList();
                arrayList.add(homeCatFinanActivity.getLayoutInflater().inflate(R.layout.categoria_view, null, false));
                arrayList.add(homeCatFinanActivity.getLayoutInflater().inflate(R.layout.categoria_view, null, false));
                homeCatFinanActivity.viewPager = (ViewPager) homeCatFinanActivity.findViewById(R.id.viewPager);
                TabLayout tabLayout = (TabLayout) homeCatFinanActivity.findViewById(R.id.sliding_tabs);
                FinanPagerAdapter financialPagerAdapter = new FinanPagerAdapter(homeCatFinanActivity, arrayList, homeCatFinanActivity, homeCatFinanActivity);
                homeCatFinanActivity.viewPager.setAdapter(financialPagerAdapter);
                // setupWithViewPager runs after setAdapter, so the tabs are built from the adapter
                // that has just been attached.
                tabLayout.setupWithViewPager(homeCatFinanActivity.viewPager);
                homeCatFinanActivity.viewPager.setCurrentItem(0);
                return;
            case 24:
                // UI half of kind 25, reached through the chain kind-25 task, then
                // CallbackDispatcher3, then Conta.
                long contaId = ((Conta) ((CallbackDispatcher3) ((DispatchTask) this.target).target).target).id;
                Uri uri = SalesUris.smsUri;
                // Observers are notified on the account's own URI, with its id appended as a path
                // segment (id 42 gives contasUri/42).
                VMApp.currentApp.getApplicationContext().getContentResolver().notifyChange(SalesUris.contasUri.buildUpon().appendPath(String.valueOf(contaId)).build(), null);
                // Groups are rebuilt from the stored finan_manager_last_group setting, with an
                // empty string when none is stored, and then the default group is reloaded.
                AccountGroups accountGroups = new AccountGroups(SettingsCache.getSetting("finan_manager_last_group", ""));
                accountGroups.reloadGroups();
                AccountGroups.reloadDefaultGroup();
                return;
            case 25:
                DatabaseHelper instance3 = DatabaseHelper.getDefaultInstance();
                CallbackDispatcher3 callbackDispatcher3 = (CallbackDispatcher3) this.target;
                instance3.deleteAccount(((Conta) callbackDispatcher3.target).id);
                ((Activity) callbackDispatcher3.owner).runOnUiThread(new DispatchTask(this, 24));
                return;
            case 26:
                TaskRunner taskRunner = (TaskRunner) this.target;
                // With no account set, the title and the filter are left unchanged.
                if (((HomeContasLancActivity) taskRunner.target).conta != null) {
                    ((HomeContasLancActivity) taskRunner.target).setTitle(((HomeContasLancActivity) taskRunner.target).conta.nome);
                    ((HomeContasLancActivity) taskRunner.target).filterByConta();
                    return;
                }
                return;
            case 27:
                HomeContasLancActivity homeContasLancActivity = (HomeContasLancActivity) this.target;
                try {
                    SQLiteDatabase readableDatabase = DatabaseHelper.getInstance(homeContasLancActivity.getApplicationContext()).getReadableDatabase();
                    // The same account balance is computed twice, once with the flag off and once
                    // with it on. BigDecimal.valueOf uses the double's decimal string, so 0.1
                    // stays exactly 0.1.
                    BigDecimal balance = BigDecimal.valueOf(LedgerUtils.getSaldoConta(homeContasLancActivity.conta.id, readableDatabase, false));
                    BigDecimal flaggedBalance = BigDecimal.valueOf(LedgerUtils.getSaldoConta(homeContasLancActivity.conta.id, readableDatabase, true));
                    // Posts the plain balance, the plain balance minus the flagged one, and the
                    // flagged one. For example, 500 and 120 give 500, 380 and 120.
                    homeContasLancActivity.runOnUiThread(new androidx.appcompat.view.menu.FinanceTasks(this, balance, balance.subtract(flaggedBalance), flaggedBalance, 2));
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            case 28:
                DatabaseHelper instance4 = DatabaseHelper.getDefaultInstance();
                ArrayList contas = instance4.loadContas();
                // The account is deleted only when more than one exists, so the last remaining
                // account is always kept.
                if (contas.size() > 1) {
                    instance4.deleteAccount(((Conta) ((ReportHelper) this.target).data).id);
                }
                ((Activity) ((ReportHelper) this.target).extra).runOnUiThread(new DrawerUpdateTask(7, this, contas));
                return;
            default:
                // Runs for any kind outside 0 to 28. It writes one reversing entry that cancels
                // the account's opening balance and then posts a ScreenTasks of kind 3.
                CallbackDispatcher callbackDispatcher = (CallbackDispatcher) this.target;
                AccountGroups groups = ((HomeContasLancActivity2) callbackDispatcher.host).contaManager;
                // The list holds just the activity's current account, so the loop below runs once.
                List ids = Arrays.asList(((HomeContasLancActivity2) callbackDispatcher.host).conta.id);
                CalendarPeriod calendarPeriod = ((HomeContasLancActivity2) callbackDispatcher.host).periodFilter;
                DatabaseHelper instance5 = DatabaseHelper.getDefaultInstance();
                // Works on the result of copyToMonthStart(), stepped back one period with
                // previous(); its range end is the cutoff date for the opening balance.
                CalendarPeriod monthStart = calendarPeriod.copyToMonthStart();
                monthStart.previous();
                DateValue rangeEnd = monthStart.getRangeEnd();
                Iterator it = ids.iterator();
                while (it.hasNext()) {
                    long accountId = (Long) it.next();
                    double openingBalance = FinanceQuery.sumEntriesUntil(instance5, Arrays.asList(accountId), rangeEnd);
                    Transaction2 transaction2 = new Transaction2();
                    transaction2.companyId = accountId;
                    // The sign of the balance picks the entry kind, and the value is its absolute
                    // amount. For example, -250.0 gives kind R and value 250.0, while 0.0 gives
                    // kind D and value 0.0.
                    transaction2.kind = openingBalance < 0.0d ? "R" : "D";
                    transaction2.type = "AV";
                    transaction2.memo = VMApp.currentApp.getString(R.string.estorno_saldo_inicial);
                    // The category is the default for the entry's credit side, so it follows the
                    // kind chosen above.
                    transaction2.categoryId = Category.defaultCategory(transaction2.isCredit()).idCategory;
                    // The entry is dated at the cutoff, the end of the range computed above.
                    transaction2.clearDate.setMillis(((Date) rangeEnd.value).getTime());
                    transaction2.value = Math.abs(openingBalance);
                    instance5.saveInTransaction(transaction2);
                }
                ((Activity) callbackDispatcher.host).runOnUiThread(new androidx.activity.ScreenTasks(this, 3));
                return;
        }
    }
}
