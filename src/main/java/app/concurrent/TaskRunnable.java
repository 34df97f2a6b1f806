/*
 * Packs an integer selector, a target and an argument into one Runnable, and run() casts target
 * and arg to whatever the selected case expects. BackgroundTask posts type 1 and ResultTask posts
 * type 0 to the main-thread handler. The other cases finish billing responses, cancel stalled
 * futures, start tracking foreground work, refresh finance views and unregister network listeners.
 * Others still update live data, advance a serial queue, and forward stream and RPC callbacks. A
 * type whose case does not match the objects passed fails with ClassCastException, and any type
 * outside 0 to 28 is handled as an EventRelay text callback.
 */
package app.concurrent;

import base.BaseSync;
import android.net.ConnectivityManager;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.MediatorLiveData;

import app.tips.AppHelper;

import app.license.billing.LicenseBillingManager;

import app.report.ActivityCallbackDispatcher;
import app.report.CallbackDispatcher2;
import app.report.SpreadsheetHandler;

import app.sync.ApiSettings;

import app.movies.MovieItem;

import app.ui3.FinanceDialog;

import app.sales.callback.PaymentActions;
import callback.WorkEntry;

import com.android.billingclient.api.f0_2;
import com.android.billingclient.api.h_2;
import com.android.billingclient.api.p_2;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.google.android.gms.internal.play_billing.zzco;
import com.google.android.gms.internal.play_billing.zze;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.finan.FinanView10NotifImportar;
import com.lannotro.vendas.finan.FinanView13DolarArg;
import com.lannotro.vendas.finan.FinanView2ReceitaDesdespesaCartaoGrafico;
import com.lannotro.vendas.finan.FinanView70Destaques;
import com.lannotro.vendas.finan.FinanView75Cambio;
import com.lannotro.vendas.finan.FinanView7DolarBrasil;

import rpc.CallHeaders;
import rpc.CallStatus;
import rpc.RpcCall;
import rpc.RpcEvent;
import rpc.RpcNotice;
import rpc.RpcUpdate;

import app.work.SerialTaskQueue;

import stream.CallListener;
import stream.EventRelay;
import stream.StatusDispatcher;
import stream.StreamCall;
import stream.StreamErrorHandler;
import stream.StreamMessage;
import stream.StreamWriter;

import network.NetworkMonitor;

import tasks.ValueMapper;

import foreground.ForegroundDispatcher;

import work.WorkProcessor;
import work.WorkerHandle;

import app.tasks.TaskDispatcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import app.image.ImageLoader;

/**
 * Runs one of several actions, chosen by {@code type}, on a target with an argument.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch of run(); nothing checks it against the types of target and arg, so a
     * wrong pairing only shows up as a ClassCastException when run() executes.
     */
    public final int type;
    public final Object target;
    /**
     * Meaning depends on type: a result value, a billing client, a Future, a list, a map or a
     * message; with type 1 it is whatever doInBackground returned, null included.
     */
    public final Object arg;

    public TaskRunnable(int type, Object target, Object arg) {
        this.type = type;
        this.target = target;
        this.arg = arg;
    }

    /**
     * Used by type 17: target runs first, then the SerialTaskQueue in arg is told to schedule its
     * next task in a finally block, so the queue keeps moving even when target throws; the
     * exception still propagates after scheduleNext returns.
     */
    private final void runAndRelease() {
        try {
            ((Runnable) target).run();
        } finally {
            SerialTaskQueue executor = ((SerialTaskQueue) arg);
            // scheduleNext is called while holding the queue's own monitor, so it cannot
            // interleave with other code that synchronizes on the same queue.
            synchronized (executor) {
                executor.scheduleNext();
            }
        }
    }

    @Override
    public final void run() {
        switch (this.type) {
            // cancelled is checked only in ResultTask.postResult before posting, so a cancel that
            // arrives while this is queued still reaches onResult.
            case 0: {
                ((ResultTask) this.target).onResult(this.arg);
                break;
            }
            case 1: {
                final BackgroundTask task = (BackgroundTask) this.target;
                // BackgroundTask.run checks cancelled before posting, but the task can be
                // cancelled while this waits in the main queue; reading the volatile flag again
                // here drops the result in that case.
                if (!task.cancelled) {
                    task.onPostExecute(this.arg);
                }
                break;
            }
            case 2: {
                final com.android.billingclient.api.c_2 client = (com.android.billingclient.api.c_2) this.arg;
                // getClass() throws NullPointerException when arg is null, before anything else in
                // this case runs.
                client.getClass();
                final h_2 pairing = f0_2.l;
                client.t(24, 9, pairing);
                final zzco l = zzco.zzl();
                ((ActivityCallbackDispatcher) this.target).b(pairing, l);
                break;
            }
            case 3: {
                final Future future = (Future) this.arg;
                // Acts only on a future still running: a done or already cancelled one leaves
                // everything untouched and target is never run.
                if (!future.isDone() && !future.isCancelled()) {
                    // Passing true lets the thread running the task be interrupted.
                    future.cancel(true);
                    zze.zzl("BillingClient", "Async task is taking too long, cancel it!");
                    final Runnable runnable = (Runnable) this.target;
                    // target is optional; when present it runs on this thread right after the
                    // cancel.
                    if (runnable != null) {
                        runnable.run();
                        break;
                    }
                }
                break;
            }
            case 4: {
                final com.android.billingclient.api.c_2 client2 = (com.android.billingclient.api.c_2) this.arg;
                client2.getClass();
                final h_2 pairing2 = f0_2.l;
                client2.t(24, 7, pairing2);
                final List list = new ArrayList<>();
                ((CallbackDispatcher2) this.target).getClass();
                CallbackDispatcher2.cachePurchases(pairing2, list);
                break;
            }
            case 5: {
                final com.android.billingclient.api.c_2 client3 = (com.android.billingclient.api.c_2) this.arg;
                // Here the roles are swapped: target carries the h_2 value and arg the client
                // whose e.c field holds the listener.
                final h_2 pairing3 = (h_2) this.target;
                // With no listener set, handlePurchases is skipped and only the message goes to
                // zze.zzl.
                if (((LicenseBillingManager) client3.e.c) != null) {
                    ((LicenseBillingManager) client3.e.c).handlePurchases(pairing3, null);
                } else {
                    zze.zzl("BillingClient", "No valid listener is set in BroadcastManager");
                }
                break;
            }
            case 6: {
                final com.android.billingclient.api.c_2 client4 = (com.android.billingclient.api.c_2) this.arg;
                client4.getClass();
                final h_2 pairing4 = f0_2.l;
                client4.t(24, 3, pairing4);
                final ApiSettings apiSettings = (ApiSettings) this.target;
                // handleResult is static; as in case 4, getClass() only null-checks target.
                apiSettings.getClass();
                ApiSettings.handleResult(pairing4);
                break;
            }
            case 7: {
                final WorkProcessor processor = ((ForegroundDispatcher) this.target).manager.processor;
                final String s = (String) this.arg;
                // The worker lookup holds only processor.lock and copies the entry out, so that
                // lock is released before the dispatcher lock is taken and the two are never held
                // together.
                final Object processorLock = processor.lock;
                final WorkEntry entry;
                synchronized (processorLock) {
                    final WorkerHandle worker = processor.getWorker(s);
                    if (worker != null) {
                        entry = worker.entry;
                    } else {
                        entry = null;
                    }
                }
                // A missing worker or an entry that needs no tracking ends the case with no
                // change.
                if (entry != null && entry.needsTracking()) {
                    final Object dispatcherLock = ((ForegroundDispatcher) this.target).lock;
                    // Both maps use the same key from SharedHelpers.u(entry), so entries and jobs stay
                    // paired.
                    synchronized (dispatcherLock) {
                        ((ForegroundDispatcher) this.target).entries.put(android.support.v4.media.session.SharedHelpers.u(entry), entry);
                        ((ForegroundDispatcher) this.target).jobs.put(android.support.v4.media.session.SharedHelpers.u(entry), BaseSync.track(((ForegroundDispatcher) this.target).tracker, entry, ((ForegroundDispatcher) this.target).executor, (ForegroundDispatcher) this.target));
                    }
                    break;
                }
                break;
            }
            case 8: {
                final FinanView10NotifImportar finanView10NotifImportar = (FinanView10NotifImportar) this.target;
                // Replaces the adapter contents wholesale with the list in arg; an empty list
                // leaves the adapter empty, and notifyDataSetChanged refreshes the bound view.
                finanView10NotifImportar.adapter.clear();
                finanView10NotifImportar.adapter.addAll((List) this.arg);
                finanView10NotifImportar.adapter.notifyDataSetChanged();
                break;
            }
            case 9: {
                // Six labels are filled from the cached values stored under their keys; the
                // progress bar is hidden first and arg.k() runs only after the last label is set.
                final FinanView13DolarArg finanView13DolarArg = (FinanView13DolarArg) this.target;
                finanView13DolarArg.getClass();
                ((View) finanView13DolarArg.progressBar).setVisibility(View.INVISIBLE);
                finanView13DolarArg.bnaBuyView.setText(FinanceDialog.getCachedValue("precioCompraBna"));
                finanView13DolarArg.bnaSellView.setText(FinanceDialog.getCachedValue("precioVentaBna"));
                finanView13DolarArg.bnaDiffView.setText(FinanceDialog.getCachedValue("bnaDif"));
                finanView13DolarArg.blueBuyView.setText(FinanceDialog.getCachedValue("precioCompraBlue"));
                finanView13DolarArg.blueSellView.setText(FinanceDialog.getCachedValue("precioVentaBlue"));
                finanView13DolarArg.blueDiffView.setText(FinanceDialog.getCachedValue("blueDif"));
                ((p_2) this.arg).k();
                break;
            }
            case 10: {
                final FinanView2ReceitaDesdespesaCartaoGrafico finanView2ReceitaDesdespesaCartaoGrafico = (FinanView2ReceitaDesdespesaCartaoGrafico) this.target;
                finanView2ReceitaDesdespesaCartaoGrafico.chart.m();
                finanView2ReceitaDesdespesaCartaoGrafico.chart.setNoDataText(VMApp.currentApp.getString(R.string.sem_dados));
                final Typeface typeface = Typeface.DEFAULT;
                finanView2ReceitaDesdespesaCartaoGrafico.chart.setDescription("");
                finanView2ReceitaDesdespesaCartaoGrafico.chart.setNoDataText(VMApp.currentApp.getString(R.string.sem_dados));
                finanView2ReceitaDesdespesaCartaoGrafico.chart.setDrawGridBackground(false);
                finanView2ReceitaDesdespesaCartaoGrafico.chart.setDrawBarShadow(false);
                // Touch, drag and scaling are disabled, leaving the chart non-interactive.
                finanView2ReceitaDesdespesaCartaoGrafico.chart.setTouchEnabled(false);
                finanView2ReceitaDesdespesaCartaoGrafico.chart.setDragEnabled(false);
                finanView2ReceitaDesdespesaCartaoGrafico.chart.setScaleEnabled(false);
                finanView2ReceitaDesdespesaCartaoGrafico.chart.h0.mLabelCount = 2;
                finanView2ReceitaDesdespesaCartaoGrafico.chart.h0.d = typeface;
                finanView2ReceitaDesdespesaCartaoGrafico.chart.h0.mDrawGridLines = false;
                finanView2ReceitaDesdespesaCartaoGrafico.chart.h0.mDrawAxisLine = true;
                finanView2ReceitaDesdespesaCartaoGrafico.chart.f0.a = false;
                finanView2ReceitaDesdespesaCartaoGrafico.chart.g0.a = false;
                // Data is attached only after the configuration above; postInvalidate then
                // schedules a redraw, and arg.k() runs last.
                finanView2ReceitaDesdespesaCartaoGrafico.chart.setData(finanView2ReceitaDesdespesaCartaoGrafico.chartData);
                finanView2ReceitaDesdespesaCartaoGrafico.chart.s.a = true;
                finanView2ReceitaDesdespesaCartaoGrafico.chart.postInvalidate();
                ((p_2) this.arg).k();
                break;
            }
            case 11: {
                final FinanView70Destaques finanView70Destaques = (FinanView70Destaques) this.target;
                // All rows are removed before rebuilding, so repeated runs do not duplicate cards;
                // an empty map leaves the holder empty.
                finanView70Destaques.dicasHolder.removeAllViews();
                // One row is built per map value, in the map's iteration order; keys are not used.
                final Iterator<MovieItem> iterator = ((Map) this.arg).values().iterator();
                while (iterator.hasNext()) {
                    final MovieItem movieItem = iterator.next();
                    // Inflated with no parent, so addView later supplies the layout params.
                    final View inflate = ((Activity) finanView70Destaques.getContext()).getLayoutInflater().inflate(R.layout.row_video_destaque, null);
                    inflate.findViewById(R.id.card_view).setOnClickListener(finanView70Destaques.listener);
                    // Every card shares one listener; the tag carries that card's MovieItem.
                    inflate.findViewById(R.id.card_view).setTag((Object) movieItem);
                    ((TextView) inflate.findViewById(R.id.movie_duration)).setText((CharSequence) movieItem.duration);
                    final ImageView imageView = (ImageView) inflate.findViewById(R.id.movie_poster);
                    // Posters are drawn at 85% opacity while ImageLoader fills the ImageView from
                    // posterUrl.
                    imageView.setAlpha(0.85f);
                    ImageLoader.getInstance().load(movieItem.posterUrl).into(imageView);
                    finanView70Destaques.dicasHolder.addView(inflate);
                }
                finanView70Destaques.dicasHolder.invalidate();
                break;
            }
            case 12: {
                final FinanView75Cambio financView75Cambio = (FinanView75Cambio) this.target;
                // The forced fetch is over; the rates just fetched convert the left side again, then
                // arg.k() runs.
                financView75Cambio.forceRefresh = false;
                ((View) financView75Cambio.progressBar).setVisibility(View.INVISIBLE);
                financView75Cambio.recalculate(app.finan.handlers.Side.left);
                ((p_2) this.arg).k();
                break;
            }
            case 13: {
                // Fourteen labels are filled, each from the cached value stored under its key; the
                // progress bar is hidden first and arg.k() runs after the last label.
                final FinanView7DolarBrasil finanView7DolarBrasil = (FinanView7DolarBrasil) this.target;
                finanView7DolarBrasil.getClass();
                ((View) finanView7DolarBrasil.progressBar).setVisibility(View.INVISIBLE);
                finanView7DolarBrasil.dolarComercial.setText(FinanceDialog.getCachedValue("dolarComercial"));
                finanView7DolarBrasil.dolarComercialVar.setText(FinanceDialog.getCachedValue("dolarComercialVar"));
                finanView7DolarBrasil.pesoAr.setText(FinanceDialog.getCachedValue("Pesos"));
                finanView7DolarBrasil.pesosArVar.setText(FinanceDialog.getCachedValue("pesosVar"));
                finanView7DolarBrasil.euro.setText(FinanceDialog.getCachedValue("euro"));
                finanView7DolarBrasil.euroVar.setText(FinanceDialog.getCachedValue("euroVar"));
                finanView7DolarBrasil.salarioMin.setText(FinanceDialog.getCachedValue("salarioMin"));
                finanView7DolarBrasil.salarioMinData.setText(FinanceDialog.getCachedValue("salarioData"));
                finanView7DolarBrasil.tr.setText(FinanceDialog.getCachedValue("tr"));
                finanView7DolarBrasil.trData.setText(FinanceDialog.getCachedValue("trdata"));
                finanView7DolarBrasil.cdi.setText(FinanceDialog.getCachedValue("cdi"));
                finanView7DolarBrasil.cdiData.setText(FinanceDialog.getCachedValue("cdidata"));
                finanView7DolarBrasil.selic.setText(FinanceDialog.getCachedValue("selic"));
                finanView7DolarBrasil.selicData.setText(FinanceDialog.getCachedValue("selicdata"));
                ((p_2) this.arg).k();
                break;
            }
            case 14: {
                final NetworkMonitor monitor = (NetworkMonitor) this.target;
                // Removes the network callback in arg from the monitor's ConnectivityManager;
                // Android throws IllegalArgumentException if that callback is not registered.
                monitor.connectivityManager.unregisterNetworkCallback((ConnectivityManager.NetworkCallback) this.arg);
                break;
            }
            case 15: {
                final NetworkMonitor monitor = (NetworkMonitor) this.target;
                // Counterpart for the broadcast receiver route; unregisterReceiver throws
                // IllegalArgumentException for a receiver that is not registered.
                monitor.context.unregisterReceiver((android.content.BroadcastReceiver) this.arg);
                break;
            }
            case 16: {
                final Object data = ((AppHelper) this.target).data;
                // The mapping and the compare-and-set of context happen under the data lock, so
                // two runs cannot both see the old value and post twice.
                synchronized (data) {
                    final Object apply = ((ValueMapper) ((AppHelper) this.target).items).apply(this.arg);
                    // A value is stored and posted only when it differs: null to non-null posts,
                    // and non-null to an unequal value (null included) posts, while equal values
                    // post nothing. Example: with context "A", a mapped "A" does nothing, and a
                    // mapped "B" or null replaces it and posts. postValue hands the value to the
                    // main thread asynchronously.
                    if (((AppHelper) this.target).context == null && apply != null) {
                        ((AppHelper) this.target).context = apply;
                        ((MediatorLiveData) ((AppHelper) this.target).extra).postValue(apply);
                    } else if (((AppHelper) this.target).context != null && !((AppHelper) this.target).context.equals(apply)) {
                        ((AppHelper) this.target).context = apply;
                        ((MediatorLiveData) ((AppHelper) this.target).extra).postValue(apply);
                    }
                    // return instead of break leaves run() directly; nothing follows the switch,
                    // so the effect is the same.
                    return;
                }
            }
            case 17: {
                this.runAndRelease();
                break;
            }
            case 18: {
                final SpreadsheetHandler spreadsheetHandler = (SpreadsheetHandler) this.target;
                // Any Throwable from write, not just exceptions, goes to the owner's onError
                // first, then the writer is closed; nothing is rethrown, so the running thread
                // continues.
                try {
                    ((StreamWriter) spreadsheetHandler.data).write((StreamMessage) this.arg);
                    break;
                }
                catch (final Throwable t) {
                    ((StreamErrorHandler) spreadsheetHandler.owner).onError(t);
                    ((StreamWriter) spreadsheetHandler.data).close();
                    break;
                }
            }
            // Passes the throwable in arg on to the handler's delegate.
            case 19: {
                ((StreamErrorHandler) this.target).delegate.onError((Throwable) this.arg);
                break;
            }
            case 20: {
                // The StringBuilder's text becomes the INTERNAL_ERROR description; handleClose
                // receives it with true as its second argument.
                final CallStatus status = CallStatus.INTERNAL_ERROR.withDescription(((StringBuilder) this.arg).toString());
                ((StreamCall) this.target).handleClose(status, true);
                break;
            }
            case 21: {
                final RpcCall call = ((StreamCall) this.target).call;
                final CallStatus status = (CallStatus) this.arg;
                // The status in arg is split into its description and cause for cancel.
                call.cancel(status.description, status.cause);
                break;
            }
            // arg is sent as-is, with no cast.
            case 22: {
                ((StreamCall) this.target).call.sendMessage(this.arg);
                break;
            }
            // Cases 23 to 28 forward arg unchanged to a listener, dispatcher or relay callback;
            // the cast on arg matches the callback method each case calls.
            case 23: {
                ((CallListener) this.target).observer.onHeaders((CallHeaders) this.arg);
                break;
            }
            case 24: {
                ((CallListener) this.target).observer.onMessage(this.arg);
                break;
            }
            case 25: {
                ((StatusDispatcher) this.target).handler.onStatus((CallStatus) this.arg);
                break;
            }
            case 26: {
                ((EventRelay) this.target).callback.handleEvent((RpcEvent) this.arg);
                break;
            }
            case 27: {
                ((EventRelay) this.target).callback.handleUpdate((RpcUpdate) this.arg);
                break;
            }
            case 28: {
                ((EventRelay) this.target).callback.handleNotice((RpcNotice) this.arg);
                break;
            }
            // Every type not listed above, including negatives and anything above 28, lands here
            // and needs an EventRelay target with a String arg.
            default: {
                ((EventRelay) this.target).callback.handleText((String) this.arg);
                break;
            }
        }
    }

    /**
     * Fills the same three fields as the first constructor, with arg taken first and type second;
     * the boolean is not stored.
     */
    public TaskRunnable(Object arg, int type, Object target, boolean ignored) {
        this.type = type;
        this.arg = arg;
        this.target = target;
    }
}
