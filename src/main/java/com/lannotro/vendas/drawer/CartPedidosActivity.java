/*
 * Lists sales orders for the selected period, or for a search text across all dates, optionally
 * limited to one cart named in the intent, and hosts the order sync actions. onCreate reads the
 * extras, builds the period, wires the views and calls refreshList. refreshList restarts loader 0,
 * onCreateLoader turns cart, query and period into SQL filter strings, and onLoadFinished binds
 * the resulting cursor to a fresh adapter. ReportConfig events registered in onCreate and removed
 * in onDestroy trigger list reloads and updates of the pending-sync badge.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.content.Loader;

import app.adapter.ActionClickListener;
import app.adapter.IndexedCallback2;
import app.finan.handlers.AccountGroups;
import app.finan.handlers.CalendarPeriod;
import app.db.Cart;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.EventSink;
import app.db.ReportConfig;
import app.db.SalesOrder;
import app.db.Salesperson;
import app.report.ActionCountDownTimer;
import app.report.CartClickListener;
import app.report.CursorHolder;
import app.report.FabMenuClickListener5;
import app.report.RowListener;
import app.report.OrderUtils;
import app.report.SearchCloseListener;
import app.report.TipClickListener;
import app.sales.callback.DispatchCallback;
import app.ui.CursorRowAdapter2;
import app.ui2.PdfShareUtils;
import app.ui2.RouteItemDialog;
import app.ui2.SalesUtils;
import app.ui3.FilterSheet;
import app.ui3.ReportHelper;
import app.util.AppUtils;
import app.util.SqlBuilder;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.loader.LoaderManager2;
import app.loader.ReportFileProvider;

import app.dialog.ConfirmDialogBuilder;

import app.util.ListViewUtil;
import app.view.ViewCache;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class CartPedidosActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, IndexedCallback2, EventSink, ReportFileProvider {

    public CursorRowAdapter2 adapter;
    public ListView listView;
    /**
     * An empty query selects the period filter in onCreateLoader; any non-empty text replaces it
     * with a text search over all dates.
     */
    public String query = "";
    public ActionCountDownTimer searchTimer;
    public TextView counterTextView; // Contador de sincronização

    /**
     * One instance is shared by both arrows and wrapped by the label's click handler, so all three
     * act through the same listener.
     */
    public final CartClickListener monthNavListener = new CartClickListener(this, 2);
    public TextView monthText;
    public View leftArrow, rightArrow, videosButton, introLayout;
    /**
     * Built in onCreate before the first load; onCreateLoader reads its range start and end
     * whenever the query is empty.
     */
    public CalendarPeriod period;
    /**
     * Stays null unless a positive idcart_web extra is found through findByWebId; while null,
     * orders from every cart are listed.
     */
    public Cart cart;
    public static final int NONE = 0;

    /**
     * Bottom sheet with four order actions; clickListener has to be assigned before the sheet is
     * shown, because onCreateView attaches it to each button.
     */
    public static class RowActionsSheet extends BottomSheetDialogFragment {
        public ActionClickListener clickListener;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.activity_finan_vendas_row_sheet, container, false);
            int[] buttons = new int[]{
                    R.id.btn_alterar, R.id.btn_pagar, R.id.btn_imprimir,
                    R.id.btn_excluir};
            for (int id : buttons) {
                View b = rootView.findViewById(id);
                b.setOnClickListener(clickListener);
            }
            return rootView;
        }
    }

    public RowActionsSheet sheet;

    /**
     * Only action 2 is handled: the item is cast to SalesOrder, wrapped in an ActionClickListener
     * of mode 4 and given to a new sheet; other actions are ignored.
     */
    @Override
    public void onResult(int action, Object item) {
        switch (action) {
            case 2:
                SalesOrder f = (SalesOrder) item;
                ActionClickListener l = new ActionClickListener(4, CartPedidosActivity.this, f);
                sheet = new RowActionsSheet();
                sheet.clickListener = l;
                sheet.show(getSupportFragmentManager(), sheet.getTag());
                break;
        }
    }

    @Override
    public void notify(int event, Object... params) {
        if (event == ReportConfig.EVENT_ID_H) {
            refreshList();
        }
        if (event == ReportConfig.TYPE_CODE_B) {
            updateSyncCounter();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cart_pedidos_activity);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        androidx.fragment.app.BackPressCallbacks callback = new androidx.fragment.app.BackPressCallbacks(this, 5);
        getOnBackPressedDispatcher().addCallback(this, callback);

        // Paired one-to-one with the removeListener calls in onDestroy; any event added here needs
        // its removal there too.
        ReportConfig.getInstance().addListener(this, ReportConfig.EVENT_ID_H);
        ReportConfig.getInstance().addListener(this, ReportConfig.TYPE_CODE_B);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        long timeinmillis = 0;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("timeinmillis")) timeinmillis = extras.getLong("timeinmillis", NONE);

            if (extras.containsKey("idcart_web")) {
                int id = extras.getInt("idcart_web", NONE);
                // Only ids greater than NONE are looked up, so 0 or a negative value leaves cart
                // null.
                if (id > NONE) cart = Cart.findByWebId(id);
            }
        }

        videosButton = findViewById(R.id.btn_videos);
        introLayout = findViewById(R.id.ll_intro_sem_dados);
        videosButton.setOnClickListener(new CartClickListener(this, 0));

        listView = (ListView) findViewById(R.id.lv);
        leftArrow = findViewById(R.id.img_mes_left);
        monthText = (TextView) findViewById(R.id.txt_mes);
        rightArrow = findViewById(R.id.img_mes_right);

        WeakHashMap viewMap = ViewCache.viewMap;
        ListViewUtil.setNestedScrollingEnabled(this.listView, true);

        FloatingActionMenu fabMenu = (FloatingActionMenu) findViewById(R.id.mnuFabLanc);

        FloatingActionButton fabNew = (FloatingActionButton) findViewById(R.id.fab_carrinhos);
        fabNew.setOnClickListener(new FabMenuClickListener5(fabMenu, this, 0));

        FloatingActionButton fabVideo = (FloatingActionButton) findViewById(R.id.fab_video);
        ActionClickListener videosControl = new ActionClickListener(3, this, fabMenu);
        fabVideo.setOnClickListener(videosControl);

        listView.setOnItemClickListener(new RowListener(NONE));
        new AccountGroups("");

        // The period must exist before the label text below and before refreshList, as both the
        // label and onCreateLoader read it.
        period = new CalendarPeriod(timeinmillis, 2);

        leftArrow.setOnClickListener(monthNavListener);
        rightArrow.setOnClickListener(monthNavListener);
        monthText.setText(monthNavListener.activity.period.getLabel());
        monthText.setOnClickListener(new androidx.appcompat.app.ScreenClickHandlers(monthNavListener, 2));
        refreshList();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The list ends up holding the cart condition, when present, plus exactly one of the text
        // filter or the period range.
        List<String> wheres = new ArrayList<String>();

        if (this.cart != null) {
            wheres.add("ped.idcart_web = " + this.cart.webCartId);
        }

        if (!TextUtils.isEmpty(query)) {
            // The query is escaped before it goes inside quoted LIKE patterns; the transliterated
            // copy is used only for the three name columns.
            String queryfiltered = SalesUtils.escapeSqlString(query);
            String queryfilteredAccents = AppUtils.transliterate(queryfiltered);
            // For a query of 12, referencia and both order-number columns match by prefix, like
            // '12%', while nome, nome_fantasia and nome_busca match anywhere, like '%12%', all
            // joined by or.
            String filter = OrderUtils.appendAll(OrderUtils.newStringBuilderFrom("(  (e.referencia like '", queryfiltered,
                            "%') or (e.nome like '%", queryfilteredAccents, "%') or (e.nome_fantasia like '%")
                    .append(queryfilteredAccents).append("%') or (e.nome_busca like '%").append(queryfilteredAccents)
                    .append("%') or (ped.nro_pedido like '"), queryfiltered, "%') or (ped.nro_pedido_web like '",
                    queryfiltered, "%'))");
            wheres.add(filter);
        } else {
            // Without search text, dt_pedido must fall between the period's start and end days,
            // both inclusive; substr keeps the first ten characters, so any time part after the
            // date is ignored.
            wheres.add("strftime('%Y-%m-%d',  substr(ped.dt_pedido, 1, 10))  between  strftime('%Y-%m-%d','"
                    + period.getRangeStart().format("yyyy-MM-dd")
                    + "')  and strftime('%Y-%m-%d', '"
                    + period.getRangeEnd().format("yyyy-MM-dd") + "')");
        }
        // The returned loader carries its own list holding the conditions, an empty CursorHolder
        // and loaded set to false.
        TipClickListener loader = new TipClickListener(this);
        ArrayList<String> filters = loader.filters = new ArrayList<>();
        loader.holder = new CursorHolder();
        loader.loaded = false;
        filters.addAll(wheres);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object rc) {
        // A null result leaves the current adapter and intro visibility untouched.
        CursorHolder r = (CursorHolder) rc;
        if (r != null) {
            // A new adapter is built on every finished load, with a RouteItemDialog over the
            // default database as its source, and then receives the cursor.
            this.adapter = new CursorRowAdapter2(this, 0);
            RouteItemDialog r2 = new RouteItemDialog(DatabaseHelper.getDefaultInstance());
            this.adapter.source = r2;
            this.adapter.swapCursor(r.cursor);
            listView.setAdapter(this.adapter);

            boolean hasData = this.adapter.getCount() > 0;
            if (hasData) {
                // Once any load returns rows, the #TMP_OCULTAR_INTRO preference is set to true; an
                // empty result never clears it.
                PdfShareUtils.putBoolean("#TMP_OCULTAR_INTRO", true);
            }
            introLayout.setVisibility(hasData ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home closes the activity, the date-sync item opens a FilterSheet tied to the dt_pedido
        // column, and the sync item runs syncAll; super is still called for every item.
        switch (menuItem.getItemId()) {
            case android.R.id.home: finish(); break;
            case R.id.action_sincronizar_por_data:
                FilterSheet cst = new FilterSheet(this, 0);
                cst.title = "dt_pedido";
                cst.setTitle(getString(R.string.emissao_2));
                cst.enableCancel();
                cst.onOk(new androidx.appcompat.app.ActivityCallbacks(this, 2));
                cst.show();
                break;
            case R.id.action_sincronizar: syncAll(); break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_cart_pedidos, menu);

        // Obtenha o MenuItem e a SearchView
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        String title = VMApp.currentApp.getString(R.string.cliente_ou_nro_pedido);
        searchView.setQueryHint(title);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(new SearchCloseListener(this, 0));

        // Inicializa o contador
        MenuItem itemSync = menu.findItem(R.id.action_sincronizar);
        if (itemSync != null) {
            // The sync item is shown only when the company profile reports attachments, the
            // inverse of the import item's check in the cart items screen.
            itemSync.setVisible(CompanyProfile.current().hasAttachments());
            View actionView = itemSync.getActionView();
            // counterTextView is first set here, so updateSyncCounter leaves the badge alone until
            // the menu has been created.
            counterTextView = actionView.findViewById(R.id.counterTextView);
            // A custom action view receives its own clicks instead of reaching
            // onOptionsItemSelected, so the sync tap is wired here with CartClickListener mode 1.
            actionView.setOnClickListener(new CartClickListener(this, 1));
        }

        return true;
    }

    @Override
    public void onDestroy() {
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_ID_H);
        ReportConfig.getInstance().removeListener(this, ReportConfig.TYPE_CODE_B);
        super.onDestroy();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        this.query = query;
        this.refreshList();
        return false;
    }

    public void refreshList() {
        // Restarts loader 0 with this activity as provider, so each call rebuilds the filters from
        // the current cart, query and period.
        LoaderManager2.getInstance(this).restartLoader(0, this);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The previous timer is cancelled before a new one is created for the latest text, so only
        // the newest keystroke's timer is left started.
        if (this.searchTimer != null) this.searchTimer.cancel();
        this.searchTimer = new ActionCountDownTimer(1, this, newText);
        this.searchTimer.start();
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu == null) return false;
        updateSyncCounter();
        return true;
    }

    public int pendingCount = 0;

    public void updateSyncCounter() {
        // The pending count is read as a long preference under SqlBuilder.buildKey(2), defaulting
        // to 0, and narrowed to int.
        long count = PdfShareUtils.getPreferenceLong(0L, SqlBuilder.buildKey(2));
        pendingCount = (int) count;

        // A negative count returns before touching the badge, which keeps whatever it last showed.
        if (pendingCount < 0) return;
        if (counterTextView == null) return;

        // Zero hides the badge; a count of 3, for instance, shows it with the text 3.
        if (pendingCount == 0) {
            counterTextView.setVisibility(View.GONE);
        } else {
            counterTextView.setVisibility(View.VISIBLE);
            counterTextView.setText(String.valueOf(pendingCount));
        }
    }

    /**
     * Combined with the team id in syncAll, so the flag is kept per team: a teamId of 7 gives
     * CartPedidosActivity#msg_grupo_comp7.
     */
    public final String groupMessageKey = this.getClass().getSimpleName() + "#msg_grupo_comp";

    public void syncAll() {
        DispatchCallback dc = new DispatchCallback(4, this, this);
        Salesperson salesperson = Salesperson.getCurrentOrDefault();

        // The warning appears only when the salesperson has a group composition and this team's
        // flag is still false; otherwise the sync dispatches at once.
        if (!salesperson.groupComposition.isEmpty()
                && !PdfShareUtils.getPreferenceBoolean(groupMessageKey + salesperson.teamId, false)) {
            ConfirmDialogBuilder dialog = new ConfirmDialogBuilder(this);
            String title = getString(R.string.info);
            ((AlertDialog) dialog.alertDialog).setTitle(title);
            ((AlertDialog) dialog.alertDialog).setIcon(android.R.drawable.ic_dialog_info);
            String descr = String.format(getString(R.string.o_usuario_atual_s_pertence_ao_grupo_de_vendas_s_somente_ser_o_sincronizadas_as_vendas_deste_grupo_caso_desejar_sincronizar_de_todos_os_vendedores_mude_o_grupo_de_vendas_para_nenhum_no_cadastro_do_vendedor), salesperson.getNameOrDefault().toUpperCase(), salesperson.groupComposition);

            dialog.messageView.setText(descr);

            String checkLabel = VMApp.currentApp.getString(R.string.entendi);
            dialog.checkBox.setText(checkLabel);
            // The confirm button starts disabled and requireCheck is set, tying it to the visible
            // checkbox labelled with the entendi string.
            dialog.confirmButton.setEnabled(false);

            String yesLabel = VMApp.currentApp.getString(R.string.sim);
            dialog.confirmButton.setText(yesLabel);
            dialog.checkBox.setVisibility(View.VISIBLE);

            dialog.requireCheck = true;
            // On confirm, ReportHelper receives the salesperson and the same DispatchCallback used
            // by the direct path.
            dialog.onConfirm = new ReportHelper(this, salesperson, dc, 10, false);
            dialog.show();
        } else {
            // When no warning is needed, the dispatch callback is invoked directly with a null
            // value.
            dc.onValue(null);
        }
    }
}
