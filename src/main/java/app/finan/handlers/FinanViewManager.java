/*
 * Keeps the dashboard panels of one LinearLayout in a map keyed by viewId. It stores each panel's
 * settings as one JSON object, keyed first by the viewId string and then by setting name.
 * bindViews wires in the two providers and registers every panel found in the container. It then
 * runs a TaskDispatcher on a worker thread and waits for it, lets each panel apply its config,
 * queues the buffered config for storage and re-sorts the panels. While pendingConfig holds text,
 * getConfigValue and putConfigValue work on that buffer; when it is null, each call loads its own
 * copy.
 */
package app.finan.handlers;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import app.db.CompanyProfile;
import app.db.SettingsCache;
import app.report.BalanceObservable;
import app.report.BoletoGenerator;
import app.tasks.TaskDispatcher;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui2.QueuedTask;
import app.ui2.StorageQueue;
import app.ui3.DialogOkClickListener;
import app.ui3.FinanItemMoveListener;
import app.ui3.RepeatTouchListener;
import app.ui4.MultiTypeListAdapter;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.finan.FinanView19ReceitasEfetuadas;
import com.lannotro.vendas.finan.FinanViewBase;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public final class FinanViewManager {

    /**
     * Seeds the order field. Each manager gets it as a list through PdfShareUtils.toIntList.
     */
    public static final int[] defaultOrder = {22, 1, 19, 20, 5, 6, 4};

    /**
     * Maps viewId to panel in insertion order. Registering the same id again replaces the earlier
     * panel in place, and sortViews rebuilds the map so that iteration follows on-screen order.
     */
    public final LinkedHashMap viewsById = new LinkedHashMap();
    /**
     * Buffered JSON text of all panel settings. Null means no buffer, and bindViews sets it back
     * to null after queuing the save.
     */
    public String pendingConfig;
    public LinearLayout container;
    /**
     * Handed to each panel as homeHandler in registerView, so it must be set before any
     * registration.
     */
    public SecondaryPeriodProvider configStore;
    public PeriodProvider actions;
    /**
     * Suffix of the settings key, so each manager keeps its own config. Only manager 0 registers
     * the finanView65Header and finanView55Online panels.
     */
    public int managerId = 0;
    public ArrayList order = PdfShareUtils.toIntList(defaultOrder);
    /**
     * Fallback file in the app's files directory, read by loadConfig when the settings entry is
     * empty.
     */
    public String configFileName = "finanView.json";

    public final BalanceObservable observable = new BalanceObservable(6);

    public FinanViewManager(int managerId) {
        this.managerId = managerId;
    }

    /**
     * Ignores null because bindViews passes findViewById results straight in. Panel 55 is hidden
     * unless the company profile has attachments, and panels 95, 17, 50 and 75 are always hidden.
     * The panel then gets back-references to this manager and both providers, so registration must
     * follow bindViews' field assignments or the panel receives nulls.
     */
    public final void registerView(FinanViewBase view) {
        if (view == null) return;
        if (view.viewId == 55) {
            view.hidden = !CompanyProfile.current().hasAttachments();
        }
        int vid = view.viewId;
        if (vid == 95 || vid == 17 || vid == 50 || vid == 75) {
            int color = PdfShareUtils.blueColor;
            view.hidden = true;
        }
        view.configStore = this;
        view.homeHandler = this.configStore;
        view.titleProvider = this.actions;
        this.observable.addObserver(view);
        this.viewsById.put(view.viewId, view);
    }

    /**
     * The despesas layout reuses the FinanView19ReceitasEfetuadas class. It is switched to viewId
     * 20, a payment title and its icon before registerView runs, because registerView keys the map
     * by viewId.
     */
    public final void registerViewWithExtras(FinanViewBase view) {
        if (view.getId() == R.id.finanView19DespesasEfetuadas) {
            FinanView19ReceitasEfetuadas despesas = (FinanView19ReceitasEfetuadas) view;
            despesas.viewId = 20;
            despesas.setTituloPagar();
            despesas.title = VMApp.currentApp.getString(R.string.parcelas_pagamentos);
            despesas.setIcon(R.drawable.painel_parc_pagar);
        }
        registerView(view);
    }

    public final void bindViews(LinearLayout container2, SecondaryPeriodProvider provider, PeriodProvider actions2) {
        this.configStore = provider;
        this.actions = actions2;
        this.container = container2;
        registerView((FinanViewBase) container2.findViewById(R.id.finanView25Dicas));
        registerView((FinanViewBase) container2.findViewById(R.id.finanView70Destaques));
        registerView((FinanViewBase) container2.findViewById(R.id.finanViewHeaderNav));
        registerView((FinanViewBase) container2.findViewById(R.id.finanView1ReceitaDesdespesaCartao));
        registerView((FinanViewBase) container2.findViewById(R.id.finanView2ReceitaDesdespesaCartaoGrafico));
        registerView((FinanViewBase) container2.findViewById(R.id.finanView3ParcelasVencemMes));
        registerView((FinanViewBase) container2.findViewById(R.id.finanView40ClientesEmAtraso));
        registerView((FinanViewBase) container2.findViewById(R.id.finanView4CatFinanceirasGrafico));
        registerView((FinanViewBase) container2.findViewById(R.id.finanView5Contas));
        registerView((FinanViewBase) container2.findViewById(R.id.finanView6VendasMesGrafico));
        registerView((FinanViewBase) container2.findViewById(R.id.finanView7Indicadores));
        registerView((FinanViewBase) container2.findViewById(R.id.finanView8Pagamentos));
        registerView((FinanViewBase) container2.findViewById(R.id.finanView115LembretesSlide));
        registerView((FinanViewBase) container2.findViewById(R.id.finanView12VendasResumoGrafico));
        registerView((FinanViewBase) container2.findViewById(R.id.finanView16Sonhos));
        registerView((FinanViewBase) container2.findViewById(R.id.finanView46MetasVendas));
        registerView((FinanViewBase) container2.findViewById(R.id.finanView13IndicadoresAR));
        registerView((FinanViewBase) container2.findViewById(R.id.finanView14TaxasMoedas));
        registerView((FinanViewBase) container2.findViewById(R.id.finanView75Cambio));
        registerView((FinanViewBase) container2.findViewById(R.id.finanView90Vendas));
        registerView((FinanViewBase) container2.findViewById(R.id.finanView95VendasEspiao));
        registerView((FinanViewBase) container2.findViewById(R.id.finanView15UltimosLancamentos));
        registerView((FinanViewBase) container2.findViewById(R.id.finanView9Atalhos));
        registerView((FinanViewBase) container2.findViewById(R.id.finanView17Blocks));
        registerView((FinanViewBase) container2.findViewById(R.id.finanView35Aniversarios));
        registerView((FinanViewBase) container2.findViewById(R.id.finanView10NotifImportar));
        registerView((FinanViewBase) container2.findViewById(R.id.finanView18AdMob));
        if (this.managerId == 0) {
            registerView((FinanViewBase) container2.findViewById(R.id.finanView65Header));
            registerView((FinanViewBase) container2.findViewById(R.id.finanView55Online));
        }
        registerView((FinanViewBase) container2.findViewById(R.id.finanView60SaudeFinan));
        registerViewWithExtras((FinanViewBase) container2.findViewById(R.id.finanView19ReceitasEfetuadas));
        registerViewWithExtras((FinanViewBase) container2.findViewById(R.id.finanView19DespesasEfetuadas));
        registerView((FinanViewBase) container2.findViewById(R.id.finanView20ABCGrafico));
        registerView((FinanViewBase) container2.findViewById(R.id.finanView80Entradas));
        // The latch is handed only to the TaskDispatcher, so bindViews blocks the calling thread
        // until that task counts it down. The per-panel config step below therefore runs only
        // after the task.
        CountDownLatch latch = new CountDownLatch(1);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new TaskDispatcher(15, this, latch));
        // shutdown lets the single worker thread end once its task finishes; it does not cancel
        // the task.
        executor.shutdown();
        try {
            latch.await();
        } catch (Throwable th) {
            // ignored: await may throw InterruptedException
        }
        // Panels apply config in map order. Their reads see whatever pendingConfig holds at this
        // point, because the buffer is cleared only afterwards.
        for (FinanViewBase view : (Iterable<FinanViewBase>) this.viewsById.values()) {
            view.applyConfig();
            view.setupForCollapsed();
        }
        String key = configKey();
        String config = this.pendingConfig;
        HashMap settings = SettingsCache.cache;
        // Posts a QueuedTask to the storage queue carrying this manager's key and the buffered
        // text, which is null if nothing was loaded. It then drops the buffer, so later config
        // calls go back to loading per call.
        StorageQueue.getStorageQueue().post(new QueuedTask(1, key, config));
        this.pendingConfig = null;
        sortViews();
    }

    /**
     * Prefers the settings entry under configKey. If that is empty, it reads the JSON file, and
     * the result becomes "{}" when the file is missing or reading throws.
     */
    public final void loadConfig() {
        this.pendingConfig = SettingsCache.getSetting(configKey(), "");
        if (TextUtils.isEmpty(this.pendingConfig)) {
            File configFile = new File(VMApp.currentApp.getApplicationContext().getFilesDir(), this.configFileName);
            String content = "{}";
            try {
                InputStream is = configFile.exists()
                        ? VMApp.currentApp.getApplicationContext().openFileInput(configFile.getName())
                        : null;
                if (is != null) {
                    Reader reader = new InputStreamReader(is);
                    char[] buffer = new char[is.available()];
                    reader.read(buffer);
                    is.close();
                    content = new String(buffer);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.pendingConfig = content;
        }
    }

    /**
     * For example, managerId 2 gives "finan_manager_config2".
     */
    public final String configKey() {
        return "finan_manager_config" + String.valueOf(this.managerId);
    }

    /**
     * Returns Constants.DEFAULT_VALUE when the config is empty, has no entry for the view, lacks
     * the key, holds an empty string for it, or fails to parse. For example, with config
     * {"20":{"ordem":"3"}}, getConfigValue(20, "ordem") gives "3", while getConfigValue(20,
     * "visible") gives the default.
     */
    public final String getConfigValue(int viewId, String key) {
        // a config loaded only for this call is dropped again afterwards
        boolean local = this.pendingConfig == null;
        if (local) {
            loadConfig();
        }
        if (TextUtils.isEmpty(this.pendingConfig)) {
            if (local) {
                this.pendingConfig = null;
            }
            return Constants.DEFAULT_VALUE;
        }
        try {
            try {
                JSONObject json = new JSONObject(this.pendingConfig);
                if (!json.has(String.valueOf(viewId))) {
                    if (local) {
                        this.pendingConfig = null;
                    }
                    return Constants.DEFAULT_VALUE;
                }
                JSONObject viewConfig = json.getJSONObject(String.valueOf(viewId));
                String value = PdfShareUtils.firstNonEmpty(
                        viewConfig.has(key) ? viewConfig.getString(key) : "",
                        Constants.DEFAULT_VALUE);
                if (local) {
                    this.pendingConfig = null;
                }
                return value;
            } catch (JSONException e) {
                e.printStackTrace();
                if (local) {
                    this.pendingConfig = null;
                }
                return Constants.DEFAULT_VALUE;
            }
        } catch (Throwable th) {
            if (local) {
                this.pendingConfig = null;
            }
            throw th;
        }
    }

    /**
     * Linear scan that returns the first panel whose viewId equals type, or null.
     */
    public final FinanViewBase findViewByType(int type) {
        for (FinanViewBase view : (Iterable<FinanViewBase>) this.viewsById.values()) {
            if (view.viewId == type) return view;
        }
        return null;
    }

    /**
     * Creates the view's sub-object when it is absent and overwrites the key. For example, "{}"
     * plus (20, "visible", "S") becomes {"20":{"visible":"S"}}. In buffered mode the edit goes
     * back into pendingConfig, so bindViews' queued save carries it. If parsing throws
     * JSONException, the stack trace is printed and the value is not stored.
     */
    public final void putConfigValue(int viewId, String key, String value) {
        // a config loaded only for this call is saved directly and then dropped
        boolean owned;
        owned = this.pendingConfig == null;
        if (owned) {
            loadConfig();
        }
        try {
            try {
                JSONObject json = new JSONObject(this.pendingConfig);
                JSONObject viewConfig = json.has(String.valueOf(viewId))
                        ? json.getJSONObject(String.valueOf(viewId))
                        : new JSONObject();
                viewConfig.put(key, value);
                json.put(String.valueOf(viewId), viewConfig);
                if (owned) {
                    SettingsCache.setSetting(configKey(), json.toString());
                } else {
                    this.pendingConfig = json.toString();
                }
                if (owned) {
                    this.pendingConfig = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (owned) {
                    this.pendingConfig = null;
                }
            }
        } catch (Throwable th) {
            if (owned) {
                this.pendingConfig = null;
            }
            throw th;
        }
    }

    /**
     * Lists only the non-hidden panels, in current map order. The adapter, both move listeners and
     * the OK callback share that one list, so the order the user builds is what the
     * BoletoGenerator callback receives. Cancel only dismisses the dialog.
     */
    public final void showOrderDialog(FragmentActivity activity) {
        ArrayList<FinanViewBase> ordered = new ArrayList<>();
        for (FinanViewBase view : (Collection<FinanViewBase>) viewsById.values()) {
            if (view.hidden) continue;
            ordered.add(view);
        }
        BoletoGenerator callback = new BoletoGenerator(6, this, ordered);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.activity_list_ordenacao_dialog, null);
        builder.setView(dialogView);
        builder.setPositiveButton(android.R.string.ok, new DialogOkClickListener(callback, 4));
        builder.setNegativeButton(android.R.string.cancel, null);
        ListView listView = (ListView) dialogView.findViewById(R.id.lvListDialog);
        MultiTypeListAdapter adapter = new MultiTypeListAdapter(activity, ordered);
        // Preselects the first row only when there is at least one row.
        if (ordered.size() > 0) {
            adapter.selectedPosition = 0;
        }
        listView.setOnItemClickListener(new androidx.appcompat.app.ListItemClickHandlers(adapter, 13, listView, false));
        listView.setAdapter(adapter);
        // The up button uses mode 0 and the down button mode 1. Each button also gets a
        // RepeatTouchListener that wraps the same move listener.
        FinanItemMoveListener upListener = new FinanItemMoveListener(adapter, ordered, listView, 0);
        ImageView upBtn = (ImageView) dialogView.findViewById(R.id.btn_up);
        upBtn.setOnClickListener(upListener);
        upBtn.setOnTouchListener(new RepeatTouchListener(upListener));
        FinanItemMoveListener downListener = new FinanItemMoveListener(adapter, ordered, listView, 1);
        ImageView downBtn = (ImageView) dialogView.findViewById(R.id.btn_down);
        downBtn.setOnClickListener(downListener);
        downBtn.setOnTouchListener(new RepeatTouchListener(downListener, (byte) 0));
        builder.show();
    }

    /**
     * Moves the panel to index 0 of the container only; viewsById keeps its order until the next
     * sortViews. The saved "ordem" "0" and "visible" "S" go to the buffer or straight to settings,
     * depending on whether pendingConfig is set.
     */
    public final void moveToTop(FinanViewBase child) {
        container.removeView(child);
        container.addView(child, 0);
        child.order = 0;
        child.setIsVisible(true);
        putConfigValue(child.viewId, "ordem", String.valueOf(child.order));
        putConfigValue(child.viewId, "visible", "S");
        child.refresh();
    }

    /**
     * Sorts the map entries with ListComparator(11) and rebuilds both the map and the container's
     * children in that order. removeAllViews also drops any child that is not a registered panel,
     * and such a child is not added back.
     */
    public final void sortViews() {
        ArrayList<Map.Entry> sorted = new ArrayList<>(viewsById.entrySet());
        Collections.sort(sorted, new androidx.coordinatorlayout.widget.ListComparator(11));
        viewsById.clear();
        container.removeAllViews();
        for (Map.Entry entry : sorted) {
            viewsById.put((Integer) entry.getKey(), (FinanViewBase) entry.getValue());
            container.addView((View) entry.getValue());
        }
    }
}
