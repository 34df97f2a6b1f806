/*
 * Adapter that fills several callback roles, where kind identifies the role and holder, source and
 * paused mean different things in each. As a map callback it saves load items for incoming orders
 * and broadcasts an update. As an observer it forwards data to loader callbacks, and as a stream
 * source it runs a listener once and then polls streams. It also acts as an SLF4J logger factory
 * over a shared queue and as a tracker of Glide requests. Each method casts the fields for its own
 * role, so a call on a worker built for another role throws ClassCastException.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.db.CargaItem2;
import app.db.DatabaseHelper;
import app.db.ItemHolder;
import app.db.SettingsRegistry;
import app.report.BoletoGenerator;
import app.report.SpreadsheetHandler;
import app.stream.InputStreamSource;
import app.stream.StreamQueue;
import app.ui.CargaFragment;
import app.ui.PedidoSaver;
import app.ui3.AppNotifications;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.SingleRequest;
import com.bumptech.glide.util.Util;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.download.AtualizacaoWSActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;
import org.slf4j.helpers.SubstituteLogger;

public class SyncWorker implements ListMapCallback, androidx.lifecycle.Observer, InputStreamSource,
        StringCallback, ILoggerFactory, MapResultListener {
    /**
     * Role tag set by the constructors: 2 loader observer, 3 stream source, 4 report viewer, 5
     * load deliverer, 7 logger factory, 8 request tracker; toString reads it.
     */
    public final int kind;
    /**
     * Meaning varies by role: the item limit switch in deliver, a once-only marker in onChanged
     * and next, a flag for savePedido, downloadUpdates and new loggers, and the pause state for
     * requests.
     */
    public boolean paused;
    /**
     * Final, so it can serve as the lock in setFuture while holder is replaced.
     */
    public final Object source;
    public Object holder;

    public SyncWorker(Object holder, int kind, Object source, boolean paused) {
        this.kind = kind;
        this.holder = holder;
        this.paused = paused;
        this.source = source;
    }

    /**
     * Kind 5: deliver reads the fragment's load id and uses dbHelper to count the items already in
     * the load.
     */
    public SyncWorker(CargaFragment fragment, DatabaseHelper dbHelper, boolean param) {
        this.kind = 5;

        this.holder = fragment;
        this.source = dbHelper;
        this.paused = param;
    }

    /**
     * Kind 2: onChanged forwards each value to provider along with this loader.
     */
    public SyncWorker(androidx.loader.content.Loader loader, androidx.loader.app.LoaderManager.LoaderCallbacks provider) {
        this.kind = 2;

        this.paused = false;
        this.source = loader;
        this.holder = provider;
    }

    /**
     * Kind 7 backs getLogger(), with source as a name-to-logger map and holder as the shared queue. Kind 8
     * backs removeRequest and cancelRequests, and there paused keeps its default false.
     */
    public SyncWorker(int appCompatMode) {
        this.kind = appCompatMode;
        switch (appCompatMode) {
            case 7:
                this.paused = false;
                this.source = new HashMap<>();
                this.holder = new LinkedBlockingQueue<>();
                break;
            case 8:
                this.source = Collections.newSetFromMap(new WeakHashMap<>());
                this.holder = new ArrayList<>();
                break;
            default:
                this.paused = false;
                this.source = new androidx.collection.ArraySet(0);
                this.holder = new HashMap<>();
                break;
        }
    }

    /**
     * Kind 4: holder stays null and paused stays false.
     */
    public SyncWorker(Object reportViewer) {
        this.kind = 4;
        this.source = reportViewer;
    }

    /**
     * Kind 3: next() runs listener once and reads streams from the handler's data.
     */
    public SyncWorker(SpreadsheetHandler handler, Runnable listener) {
        this.kind = 3;
        this.holder = handler;
        this.paused = false;
        this.source = listener;
    }

    /**
     * Under source's lock, a paused worker drops the future and keeps its current holder.
     */
    public void setFuture(ScheduledFuture<?> future) {
        synchronized (this.source) {
            if (!paused)
                this.holder = future;
        }
    }

    @Override
    public void deliver(HashMap items) {
        // count starts at the items already in the load, so the limit counts existing plus new:
        // with 2 existing and 3 incoming, counts run 3, 4, 5, and when paused only the first is
        // processed.
        CargaFragment fragment = (CargaFragment) holder;
        DatabaseHelper db = (DatabaseHelper) source;

        long idCarga = fragment.idCarga;

        List<CargaItem2> cargaItems = db.getCargaItens(idCarga);

        int count = cargaItems.size();

        for (Map.Entry<String, ItemHolder> item : ((HashMap<String, ItemHolder>) items).entrySet()) {
            count++;

            // limit processing
            if (paused && count > 3)
                continue;

            ItemHolder cargaConference = item.getValue();

            try {
                // create/attach each item only if it's not duplicated!
                DatabaseHelper db2 = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
                // Duplicates are found by the item's createdAt, which also becomes orderId; a
                // duplicate shows a toast and the loop goes on.
                if (db2.hasCargaItem(cargaConference.createdAt)) {
                    Toast.makeText(fragment.getActivity(),
                            VMApp.currentApp.getString(R.string.venda_ja_existe_em_carga),
                            Toast.LENGTH_LONG).show();
                } else {
                    CargaItem2 cargaItem = new CargaItem2();
                    cargaItem.cargaId = idCarga;
                    cargaItem.orderId = cargaConference.createdAt;
                    db2.saveCargaItem(cargaItem);

                    // Called after saveCargaItem, linking the order to the load and the new item's
                    // id.
                    db2.updateOrderShipment(cargaItem.orderId, cargaItem.cargaId, cargaItem.id);
                }
            } catch (Exception ex) {
                // A failure on one item is printed and the next item is still processed.
                ex.printStackTrace();
            }
        }
        // Uses the final count, so the generator opens whenever paused and existing plus incoming
        // exceed 3, even though items were skipped.
        if (paused && count > 3) {
            BoletoGenerator reportGenerator = new BoletoGenerator(fragment.getActivity());
            reportGenerator.show();
        }

        // send broadcast
        LocalBroadcastManager.getInstance(fragment.getActivity()).sendBroadcast(new Intent(
                "com.lannotro.vendas.UPDATE_CARGAS"));
    }

    @Override
    public void onChanged(Object data) {
        // Every change is forwarded; setting paused afterwards does not stop later calls.
        androidx.loader.app.LoaderManager.LoaderCallbacks reportProvider = (androidx.loader.app.LoaderManager.LoaderCallbacks) holder;

        reportProvider.onLoadFinished((androidx.loader.content.Loader) source, data);
        paused = true;
    }

    /**
     * Saves the order through PedidoSaver with paused as its flag, then signals completion by
     * passing null to the ValueCallback in source.
     */
    @Override
    public void onListsReady(ArrayList itemGroups, LinkedHashMap itemEditors) {
        ((PedidoSaver) holder).savePedido(itemEditors, itemGroups, paused);

        ((ValueCallback) source).onValue(null);
    }

    /**
     * For kind 7: empties the logger map and the shared event queue.
     */
    public void clearAll() {
        ((HashMap) source).clear();
        ((LinkedBlockingQueue) holder).clear();
    }

    @Override
    public InputStream next() {
        // The listener runs on the first call only, before the poll, so it can fill the queue that
        // call reads from.
        if (!paused) {
            ((Runnable) source).run();
            paused = true;
        }
        return ((StreamQueue) ((SpreadsheetHandler) holder).data).streams.poll();
    }

    @Override
    public void onMessage(String item) {
        // The lowercased message is compared with the string built from keyChars. A match clears
        // settings flag 14 and starts the update download, and anything else shows a toast built
        // from messageChars.
        if (item.toLowerCase().equals(String.valueOf(AppNotifications.keyChars))) {
            SettingsRegistry.saveFlag(14, false);

            ((AtualizacaoWSActivity) holder).downloadUpdates(paused);
        } else {
            String error = String.valueOf(AppNotifications.messageChars);
            Toast.makeText((Activity) source, error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            case 8: {
                // Kind 8 reports the tracked request count and pause state.
                String classname = super.toString();
                return classname + "{numRequests=" + ((Set) source).size() + ", isPaused=" + paused + "}";
            }

            case 2:
                return ((androidx.loader.app.LoaderManager.LoaderCallbacks) holder).toString();

            default:
                return super.toString();
        }
    }

    @Override
    public synchronized Logger getLogger(String name) {
        // Synchronized so concurrent lookups for one name share a single SubstituteLogger; each
        // new logger uses holder's queue and gets paused as its third argument.
        SubstituteLogger ilogger = (SubstituteLogger) ((HashMap) source).get(name);
        if (ilogger != null)
            return ilogger;

        SubstituteLogger queueLogger = new SubstituteLogger(name, (LinkedBlockingQueue) holder, paused);
        ((HashMap) source).put(name, queueLogger);

        return queueLogger;
    }

    /**
     * A null request counts as handled. The request is taken out of both collections, and clear()
     * runs if either one held it.
     */
    public boolean removeRequest(Request request) {
        if (request == null)
            return true;

        boolean notPresent = ((Set) source).remove(request);
        boolean removed = ((ArrayList) holder).remove(request);
        if (removed || notPresent) {
            ((SingleRequest) request).clear();
            return true;
        }
        return false;
    }

    public void cancelRequests() {
        // Loops over a snapshot of source, so the set can change while requests are cleared and
        // restarted.
        for (Request r : (ArrayList<Request>) Util.getSnapshot((Set) source)) {
            SingleRequest pending = (SingleRequest) r;
            // Requests that are complete or cleared are left alone. Others get clear(), then
            // begin() when not paused, otherwise they are kept in holder.
            if (!pending.isComplete() && !pending.isCleared()) {
                pending.clear();

                if (!paused)
                    pending.begin();
                else
                    ((ArrayList) holder).add(pending);
            }
        }
    }
}
