/*
 * Lists the current user's sales orders and quotes through a cursor loader, and adds filters,
 * sorting, per-order actions and a bottom-sheet menu of bulk tools. The active filter lives in two
 * fields: queryFilter names the filter kind and filterJson holds its criteria. Every path that
 * changes them then calls reloadOrders, and onCreateLoader turns the JSON into SQL clauses plus an
 * order-by taken from sortOrder. onCreateView builds the adapter and listeners and registers for
 * order events, which onDestroyView unregisters. Row actions arrive in onMenuItemClick, which
 * reads the row from the adapter's state, runs seller-permission and licence checks, then passes
 * the work to dialogs, activities and callback objects.
 */
package app.report;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lannotro.map.MapsWorksActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HistPedidosActivity;
import com.lannotro.vendas.drawer.HomeLstCargasActivity;
import com.lannotro.vendas.drawer.HomeLstCargasItensActivity;
import com.lannotro.vendas.drawer.HomeLstEnvioEmailsFragment;
import com.lannotro.vendas.drawer.HomeLstExportarLeiouteActivity;
import com.lannotro.vendas.drawer.HomeLstRotasActivity;
import com.lannotro.vendas.drawer.HomeLstRotasItensActivity;
import com.lannotro.vendas.drawer.HomeLstTransmitirOnlineV2;
import com.lannotro.vendas.drawer.TitulosBaixas2Activity;

import app.adapter.CheckedChangeDispatcher;
import app.adapter.ObjectCallback2;
import app.boleto.BoletoImageBuilder;
import app.db.CargaItem2;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.EventSink;
import app.db.License;
import app.db.OrderRecord;
import app.db.PaymentTitle;
import app.db.Param2;
import app.db.ReportConfig;
import app.db.RotaItem;
import app.db.SalesOrder;
import app.db.SalesRepSummary;
import app.db.SettingsCache;
import app.db.Salesperson;
import app.db.TagCatalog;
import app.dialog.ConfirmDialogBuilder;
import app.engine.HttpRequest2;
import app.helpers.AppHelpers;
import app.loader.ReportFileProvider;
import app.permission.PermissionUtils;
import app.sales.callback.CallbackDispatcher;
import app.sales.callback.MultiPurposeHolder;
import app.sales.callback.CallbackDispatcher2;
import app.sales.callback.DispatchCallback;
import app.util.SqlBuilder;
import app.sync.DialogActionListener;
import app.sync2.SalesUris;
import app.tips.AppHelper;
import app.ui.LookupCache;
import app.ui.PedidoListAdapter;
import app.ui3.DialogClickHandler2;
import app.ui3.FormatUtil;
import app.ui3.EntityHistoryDialog;
import app.ui3.InstallmentPaymentDialog;
import app.ui3.OrderFilterDialog;
import app.ui3.TagSelectionDialog;
import app.util.AppUtils;
import app.ui2.SalesUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own search listener, popup-menu listener, bottom-sheet click listener, row
 * callback, event sink and back-press check. It also holds onCreateLoader, onLoadFinished and
 * onLoaderReset, and passes itself to the loader manager with loader id 6.
 */
public class OrdersFragment extends Fragment implements SearchView.OnQueryTextListener,
        androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener, View.OnClickListener, ObjectCallback2, ReportFileProvider, EventSink, LifecycleListener {

    /**
     * Built once per view in onCreateView. onLoadFinished and onLoaderReset replace its cursor,
     * and its state field supplies the row that onMenuItemClick acts on.
     */
    public PedidoListAdapter adapter;
    public View rootView;
    public TextView emptyText;
    /**
     * Copied into the TIPO_PEDIDO criterion by applyLastMovesFilter. While it is empty,
     * onCreateLoader adds no order-type clause, so orders and quotes are listed together.
     */
    public String orderType = "";
    public ActionMode actionMode;
    public ListView listView;
    public final RefreshObserver filterListener = new RefreshObserver(this, 0);
    public final BalanceObservable filterObservable = new BalanceObservable(4);
    public final RefreshObserver adapterObserver = new RefreshObserver(this, 1);
    public View emptyView;
    /**
     * Names the active filter kind and is kept equal to the TAG_FILTRO value written into
     * filterJson. reloadOrders reads it to decide whether filterHint is shown.
     */
    public String queryFilter = "";
    /**
     * JSON criteria that onCreateLoader parses on each load. If the text does not parse, only the
     * current-user clause is applied.
     */
    public String filterJson = "";
    /**
     * Index 0 to 3 of the sort dialog's options, turned into SQL by buildSortQuery. onCreateView
     * loads it from the ordenacao_vendas setting.
     */
    public int sortOrder = 0;
    public RadioButton allOrdersRadio;
    public final CheckedChangeDispatcher radioListener = new CheckedChangeDispatcher(this, 11);
    public RadioButton ordersRadio;
    public TextView filterHint;
    /**
     * Passed to PermissionUtils.requestWithPermission when a print mode is picked in
     * onMenuItemClick; starts as null.
     */
    public SalesOrder selectedOrder = null;
    /**
     * Clock time in milliseconds of the last back press that showed the exit toast, compared by
     * check.
     */
    public long lastBackTime;

    /**
     * Assigned in onOptionsItemSelected before the sheet is shown. onClick dismisses it first, so
     * it relies on that assignment having happened.
     */
    public OrdersMenuSheet sheet;

    /**
     * Set to true by onQueryTextSubmit after each submitted search.
     */
    public boolean searchSubmitted = false;
    public final OrderStatusClickListener statusListener = new OrderStatusClickListener(this);
    public final MultiChoiceActionListener multiChoiceListener = new MultiChoiceActionListener(this, 5);

    /**
     * A second back press within 2000 ms of the previous toast finishes the activity and returns
     * false. Otherwise the toast is shown, the time is recorded and true is returned. Example: a
     * toast at t=10000 and a press at t=11500 finish the activity, because 10000 + 2000 > 11500. A
     * press at t=12500 instead shows the toast again and opens a new window.
     */
    @Override
    public final boolean check() {
        if (lastBackTime + 2000L > System.currentTimeMillis()) {
            requireActivity().finish();
            return false;
        } else {
            Toast.makeText(getContext(), R.string.press_back_again_to_exit, Toast.LENGTH_SHORT).show();
        }

        // Recorded only on the toast path, so each toast starts a fresh 2000 ms window and the
        // finishing press does not update it.
        lastBackTime = System.currentTimeMillis();
        return true;
    }

    /**
     * Row callback the adapter receives as objectCallback in onCreateView. The object must be a
     * SalesOrder, and its companyId selects the history shown by EntityHistoryDialog.
     */
    @Override
    public final void onObject(Object e) {
        SalesOrder order = (SalesOrder) e;
        EntityHistoryDialog infoDialog = new EntityHistoryDialog(getActivity(), order.companyId);
        infoDialog.show();
    }

    /**
     * The two event ids are tested separately rather than as if/else. A changed-orders event drops
     * any active search or saved filter in favour of the latest-moves filter, then reloads. A
     * new-order event only shows the image feedback.
     */
    @Override
    public final void notify(int eventId, Object... args) {
        if (eventId == ReportConfig.EVENT_ORDERS_CHANGED) {
            applyLastMovesFilter();
            reloadOrders();
        }
        if (eventId == ReportConfig.EVENT_NEW_ORDER) {
            AppHelper helper = AppHelper.getInstance(getActivity());
            helper.showImageFeedback(R.drawable.img_novo_pedido);
        }
    }

    /**
     * Builds the default filter: latest moves of the current orderType with arquivado set to N. It
     * only sets fields, so callers follow it with reloadOrders, except onCreate, which starts the
     * loader right after. A JSON failure leaves the previous filter fields unchanged and shows a
     * toast.
     */
    public final void applyLastMovesFilter() {
        try {
            JSONObject filter = new JSONObject();
            filter.put("TAG_FILTRO", "FILTRO_ULTIMOS_MOVIMENTOS");
            filter.put("TIPO_PEDIDO", orderType);
            filter.put("arquivado", "N");
            queryFilter = "FILTRO_ULTIMOS_MOVIMENTOS";
            filterJson = filter.toString();
        } catch (JSONException e) {
            OrderUtils.showToastFragment(VMApp.currentApp, R.string.nao_foi_possivel_filtrar_os_dados, getActivity(), Toast.LENGTH_LONG);
        }

    }

    /**
     * filterHint is shown only for the saved-filter, tag and seller filter kinds, and hidden for
     * latest moves, period and search. Loader id 6 and this fragment are then handed to the loader
     * manager, the same id onCreate uses.
     */
    public final void reloadOrders() {
        boolean enabled = queryFilter.equals("FILTRO_VERSAO_PRO")
                || queryFilter.equals("FILTRO_TAGS") || queryFilter.equals("FILTRO_VENDEDORES");
        filterHint.setVisibility(enabled ? View.VISIBLE : View.GONE);
        getLoaderManager().c(6, this);
    }

    /**
     * Walks the adapter's current cursor from its first row and collects each idpedido as a
     * string, in the cursor's sort order, until the counter passes maxIds. With no cursor or no
     * rows the list is empty. onClick sends the result as the fetchList or listTrans extra for
     * e-mail, export and online transmission.
     */
    public final ArrayList getVisibleOrderIds() {
        ArrayList orderIds = new ArrayList();
        Cursor cursor = adapter.getCursor();
        if (cursor != null) {
            int maxIds = 200;
            int count = 0;
            if (cursor.moveToFirst()) {
                do {
                    if (count > maxIds) {
                        break;
                    }

                    // The idpedido column is present because the loader's projection includes
                    // ped.*.
                    orderIds.add(String.valueOf(cursor.getLong(cursor.getColumnIndex("idpedido"))));
                    ++count;
                } while (cursor.moveToNext());
            }
        }

        return orderIds;
    }

    /**
     * An empty list does nothing. The seller permission is checked against the first order in the
     * list, and a true result from checkPermission stops the whole batch. mode may be null, as
     * when onMenuItemClick sends a single order.
     */
    public final void processSelectedOrders(ArrayList orders, ActionMode mode) {
        if (orders.size() != 0) {
            SalesOrder order = (SalesOrder) orders.get(0);
            boolean permissionDenied = Salesperson.getCurrentOrDefault().checkPermission(
                    R.string.nao_e_possivel_alterar_pedidos_de_outros_vendedores_processo_cancelado,
                    order.sellerId, getActivity());
            if (permissionDenied) return;

            // TransmitActionCallback mode 1 keeps the list and ActionMode until the user answers
            // the transmit confirmation.
            SalesUtils.showTransmitConfirm(getActivity(), new TransmitActionCallback(this, orders, mode, 1));
        }
    }

    /**
     * Request 456 comes from the new order and new quote buttons; a returned idpedido above 0
     * opens that order. Every positive request code then reloads the list. That covers 456 and the
     * 100 used by the map and payment screens.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 456) {
            // A 456 result without data returns here, so the reload below is skipped for it.
            if (data == null)
                return;

            long orderId = data.getLongExtra("idpedido", 0L);
            if (orderId > 0L) {
                PermissionUtils.openOrder(getActivity(), orderId);
            }
        }

        if (requestCode > 0) {
            reloadOrders();
        }
    }

    @Override
    public final void onClick(View v) {
        Intent intent;
        // Dismissed before the switch, so every choice closes the sheet, including ones that
        // return early below.
        sheet.dismiss();
        int itemId = v.getId();

        switch (itemId) {
            case R.id.btn_enviar_emails:
                // These screens receive the ids currently listed under the active filter and sort,
                // as gathered by getVisibleOrderIds.
                intent = new Intent(getActivity().getApplicationContext(), HomeLstEnvioEmailsFragment.class);
                intent.putStringArrayListExtra("fetchList", getVisibleOrderIds());
                startActivity(intent);
                break;
            case R.id.btn_exibir_minhas_vendas:
                String[] opcoes = new String[]{getActivity().getString(R.string.exibir_somente_minhas_vendas), getActivity().getString(R.string.exibir_todos_os_vendedores)};
                androidx.appcompat.app.AlertDialog.Builder displayBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                displayBuilder.setTitle(getActivity().getString(R.string.exibir_vendas));
                // No option is preselected (-1). FilterMenuClickListener mode 0 handles the
                // choice, the same mode filterHint's click uses.
                displayBuilder.setSingleChoiceItems(opcoes, -1, new FilterMenuClickListener(this, 0));
                displayBuilder.setNegativeButton(android.R.string.cancel, null);
                displayBuilder.show();
                break;
            case R.id.btn_exibir_ultimas_vendas:
                // Resets to the default view. The reload is needed because applyLastMovesFilter
                // only changes the filter fields.
                applyLastMovesFilter();
                reloadOrders();
                Toast.makeText(getActivity(), getString(R.string.visualizar_ultimas_vendas), Toast.LENGTH_LONG).show();
                break;
            case R.id.btn_exportar_leioute:
                intent = new Intent(getActivity().getApplicationContext(), HomeLstExportarLeiouteActivity.class);
                intent.putStringArrayListExtra("fetchList", getVisibleOrderIds());
                startActivity(intent);
                break;
            case R.id.btn_mapa_clientes:
                Intent mapsIntent = new Intent(getActivity(), MapsWorksActivity.class);
                mapsIntent.putExtra("TITULO", getString(R.string.clientes_proximos));
                mapsIntent.putExtra("SHOW_CURRENT_POSITION", true);
                startActivity(mapsIntent);
                break;
            case R.id.btn_novo_orcamento: {
                // A null intent from AppUtils.openPedidoOrLimit means no order screen opens, so
                // the click ends here. The tipo_ped extra sets O for a quote. The P used by the
                // next case is also what onCreateLoader assumes for a null tipo_ped.
                Intent newIntent = AppUtils.openPedidoOrLimit(getActivity());
                if (newIntent == null)
                    return;
                newIntent.putExtra("tipo_ped", "O");
                // Started with request 456 so onActivityResult can open the saved record and
                // reload.
                this.startActivityForResult(newIntent, 456);
                break;
            }
            case R.id.btn_novo_pedido: {
                Intent newIntent = AppUtils.openPedidoOrLimit(getActivity());
                if (newIntent == null)
                    return;
                newIntent.putExtra("tipo_ped", "P");
                this.startActivityForResult(newIntent, 456);
                break;
            }
            case R.id.btn_ordenar_vendas:
                AlertDialog.Builder ordenacaoBuilder = new AlertDialog.Builder(getActivity());
                ordenacaoBuilder.setNegativeButton(android.R.string.cancel, null);
                ordenacaoBuilder.setTitle(VMApp.currentApp.getString(R.string.ordenar_as_vendas));
                // The four labels follow the numbering of buildSortQuery, and sortOrder preselects
                // the current one. FilterMenuClickListener mode 1 receives the pick.
                ordenacaoBuilder.setSingleChoiceItems(
                        new String[]{VMApp.currentApp.getString(R.string.data_de_emissao),
                                VMApp.currentApp.getString(R.string.data_entrega),
                                VMApp.currentApp.getString(R.string.numero_da_venda),
                                VMApp.currentApp.getString(R.string.nome_do_cliente)},
                        sortOrder, new FilterMenuClickListener(this, 1));
                ordenacaoBuilder.show();
                break;
            case R.id.btn_pedido_cargas:
                startActivity(new Intent(getActivity(), HomeLstCargasActivity.class));
                break;
            case R.id.btn_pedido_rotas:
                startActivity(new Intent(getActivity(), HomeLstRotasActivity.class));
                break;
            case R.id.btn_sincronziar_vendas:
                FragmentActivity activity = getActivity();
                // Only reachable when the sheet shows this button, which OrdersMenuSheet limits to
                // profiles where hasAttachments is true.
                MultiPurposeHolder multiHolder = new MultiPurposeHolder(activity, new androidx.appcompat.app.ActivityCallbacks(activity, 7));
                multiHolder.showDialog();
                break;
            case R.id.btn_tags:
                // With no tags defined there is nothing to filter by, so FormatUtil.showTagsDialog
                // is shown instead of the selection dialog.
                if (TagCatalog.findAll().size() == 0) {
                    FormatUtil.showTagsDialog(getActivity());
                    return;
                }

                // FilterCallbackDispatcher mode 3 is given to the tag selection dialog, which
                // starts with an empty selection string.
                FilterCallbackDispatcher tagsListener = new FilterCallbackDispatcher(this, 3);
                TagSelectionDialog tagSelectionDialog = new TagSelectionDialog(getActivity(), "", tagsListener);

                tagSelectionDialog.dialog.show();
                break;
            // Java matches case labels wherever they sit, so the cases after default are still
            // reached for their ids.
            default:
                break;
            case R.id.btn_tramsmitir_online_v2:
                intent = new Intent(getActivity().getApplicationContext(), HomeLstTransmitirOnlineV2.class);
                intent.putStringArrayListExtra("listTrans", getVisibleOrderIds());
                startActivity(intent);
                break;


            case R.id.btn_vendedores:
                // Multi-select picker over the active sellers of the current group;
                // FilterCallbackDispatcher mode 4 is its callback.
                HttpRequest2 request = new HttpRequest2();
                request.activity = getActivity();
                request.salespersons = Salesperson.getActiveOfCurrentGroup();
                request.multiSelect = true;
                request.callback = new FilterCallbackDispatcher(this, 4);
                request.send();
                break;
        }

    }

    /**
     * The default filter is set before the loader call because onCreateLoader parses filterJson.
     * Loader id 6 is passed here and again by reloadOrders.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyLastMovesFilter();
        getLoaderManager().b(6, this);
    }

    /**
     * Queries SalesUris.pedidosEmpresasUri with order columns under ped and company columns under
     * e. ped.idpedido is aliased to _id, the column a CursorAdapter needs. Every query starts with
     * the current user's clause. TAG_FILTRO then picks one group of clauses, and all are joined
     * with and. Observation and tag text are bound as arguments; the other values are written into
     * the SQL text.
     */
    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        String projSelection = this.filterJson;
        long userId = CompanyProfile.current().userId;
        ArrayList<String> filterClauses = new ArrayList();
        ArrayList<String> selectionArgs = new ArrayList<>();

        // userId is a long, so it is appended unquoted.
        filterClauses.add("(ped.idusuario = " + userId + ")");

        JSONObject criteria;
        try {
            criteria = new JSONObject(projSelection);
        } catch (JSONException ex) {
            // Unparsable criteria still list all of the user's orders in the chosen sort, with no
            // arguments.
            return new CursorLoader(getActivity(), SalesUris.pedidosEmpresasUri, new String[]{"ped.*", "ped.idpedido as _id", "e.nome", "e.nome_fantasia", "e.nome_busca"}, SqlBuilder.joinConditions(" and ", filterClauses, new StringBuilder(), "\n"), null, this.buildSortQuery());
        }

        // ifnull maps a null tipo_ped to P, so rows without a type count as orders rather than
        // quotes.
        if (!criteria.optString("TIPO_PEDIDO").equals("")) {
            SqlBuilder.addWrapped("(ifnull(ped.tipo_ped, 'P') = '", criteria.optString("TIPO_PEDIDO"), "')", filterClauses);
        }

        // Latest orders filter
        if (criteria.optString("TAG_FILTRO").equals("FILTRO_ULTIMOS_MOVIMENTOS")) {
            // The default filter from applyLastMovesFilter carries arquivado N, so archived orders
            // are hidden here.
            AppHelpers.addEqualFilter(criteria, filterClauses, "arquivado");
            // Period filter
        } else if (criteria.optString("TAG_FILTRO").equals("FILTRO_PERIODO")) {
            // Period filter on dt_pedido between DT_PEDIDO_INI and DT_PEDIDO_FIM, plus the same
            // archive criterion as the default view.
            AppHelpers.addDateRangeFilter(criteria, filterClauses,
                    "DT_PEDIDO_INI", "DT_PEDIDO_FIM", "dt_pedido",
                    criteria.optString("DT_PEDIDO_INI"), criteria.optString("DT_PEDIDO_FIM"));
            AppHelpers.addEqualFilter(criteria, filterClauses, "arquivado");
            // Search filter
        } else if (criteria.optString("TAG_FILTRO").equals("FILTRO_LUPA")) {
            // The term is escaped for the single-quoted literals below. A transliterated copy is
            // matched against nome_busca.
            String searchTerm = SalesUtils.escapeSqlString(criteria.optString("TEXTO_LUPA"));
            // Both order numbers get only a leading wildcard, so they match by their ending. A
            // search for 12 finds nro_pedido 1012 but not 1203. Both name columns match the term
            // anywhere in the text.
            String sanitizedTerm = AppUtils.transliterate(searchTerm);
            // Order number, web order number, trade name or normalized customer name
            filterClauses.add(OrderUtils.appendAll(OrderUtils.newStringBuilderFrom("(ped.nro_pedido like '%", searchTerm,
                    "' or ped.nro_pedido_web like '%", searchTerm, "' or e.nome_fantasia like '%"), searchTerm,
                    "%'  or e.nome_busca like '%", sanitizedTerm, "%')"));
        } else if (criteria.optString("TAG_FILTRO").equals("FILTRO_VERSAO_PRO")) {
            // Criteria saved by the filter dialog, or picked from the saved-filter list, arrive
            // here with queryFilter FILTRO_VERSAO_PRO. Status, freight, archive and e-mail
            // criteria go through AppHelpers.addInFilter.
            AppHelpers.addInFilter(criteria, filterClauses, "status_ped");
            AppHelpers.addInFilter(criteria, filterClauses, "status_frete");
            AppHelpers.addInFilter(criteria, filterClauses, "tipo_frete");
            AppHelpers.addInFilter(criteria, filterClauses, "arquivado");
            // With hasAttachments the transmitido_web criterion is used, otherwise the transmitido
            // one.
            if (CompanyProfile.current().hasAttachments()) {
                AppHelpers.addInFilter(criteria, filterClauses, "transmitido_web");
            } else {
                AppHelpers.addInFilter(criteria, filterClauses, "transmitido");
            }

            AppHelpers.addInFilter(criteria, filterClauses, "status_email_env");
            AppHelpers.addInFilter(criteria, filterClauses, "status_email_env_rep");
            AppHelpers.addEqualFilter(criteria, filterClauses, "nro_pedido");

            // The name matches e.nome with the escaped term or e.nome_busca with its
            // transliterated form, using double-quoted literals with % on both sides.
            if (!criteria.optString("nome", "").isEmpty()) {
                String searchTerm = SalesUtils.escapeSqlString(criteria.optString("nome"));
                String sanitizedTerm = AppUtils.transliterate(searchTerm);

                String nameClause = SqlBuilder.concat("( (e.nome like \"%", searchTerm, "%\") or (e.nome_busca like \"%",
                        sanitizedTerm, "%\"))");
                filterClauses.add(nameClause);
            }

            if (!criteria.optString("obs_pedido", "").isEmpty()) {
                // Observation text is bound as an argument rather than written into the SQL, and
                // the % on each side makes it a contains match.
                filterClauses.add("(ped.obs_pedido like ?)");
                selectionArgs.add("%" + criteria.optString("obs_pedido", "") + "%");
            }

            AppHelpers.addEqualFilter(criteria, filterClauses, "nro_ordem_compra");
            // Two independent ranges, on the order date and on the delivery date, each from its
            // own INI and FIM keys.
            AppHelpers.addDateRangeFilter(criteria, filterClauses,
                    "DT_PEDIDO_INI", "DT_PEDIDO_FIM", "dt_pedido",
                    criteria.optString("DT_PEDIDO_INI"), criteria.optString("DT_PEDIDO_FIM"));
            AppHelpers.addDateRangeFilter(criteria, filterClauses,
                    "DT_ENTREGA_INI", "DT_ENTREGA_FIM", "dt_entrega",
                    criteria.optString("DT_ENTREGA_INI"), criteria.optString("DT_ENTREGA_FIM"));
            // Tags filter
        } else if (criteria.optString("TAG_FILTRO").equals("FILTRO_TAGS")) {
            // Tags are split on [ and each piece gets the bracket back, so [A][B] becomes [A] and
            // [B]. Text before the first bracket becomes its own piece with a [ added: x[A] gives
            // [x and [A].
            String tagsString = criteria.optString("TEXTO_TAGS");
            ArrayList<String> tagClauses = new ArrayList();
            ArrayList<String> tags = new ArrayList();
            StringTokenizer mTokens = new StringTokenizer(tagsString, "[");
            // Parse tags
            while (mTokens.hasMoreTokens()) {
                tags.add("[" + mTokens.nextToken());
            }

            // Build tag filter
            for (String tag : tags) {
                // Each tag becomes a contains match bound as an argument, for example %[A]% for
                // [A].
                tagClauses.add("(ped.tags like ?)");
                selectionArgs.add("%" + tag + "%");
            }

            // The tag clauses are joined with or inside one pair of parentheses, so an order
            // carrying any one of the tags matches. [A][B] yields ((ped.tags like ?) or (ped.tags
            // like ?)). An empty tag string adds no clause.
            if (tagClauses.size() > 0) {
                // Combine with OR
                StringBuilder tagBuilder = new StringBuilder();
                StringBuilder inClause = new StringBuilder();
                Iterator tagsIterator = tagClauses.iterator();
                if (tagsIterator.hasNext()) {
                    while (true) {
                        inClause.append((CharSequence) tagsIterator.next());
                        if (!tagsIterator.hasNext()) {
                            break;
                        }
                        inClause.append(" or ");
                    }
                }
                filterClauses.add(tagBuilder.append("(").append(inClause.toString()).append(")").toString());
            }
            // Seller filter
        } else if (criteria.optString("TAG_FILTRO").equals("FILTRO_VENDEDORES")) {
            // TEXTO_VENDEDORES goes inside in (...) as given, so the SQL needs it to be a
            // comma-separated id list such as 3,7.
            SqlBuilder.addWrapped("(ped.idvendedor in (", criteria.optString("TEXTO_VENDEDORES"), "))", filterClauses);
            AppHelpers.addEqualFilter(criteria, filterClauses, "arquivado");
        } else {
            // Any other TAG_FILTRO, including an empty one, is logged and leaves only the user and
            // type clauses.
            Log.e("erro", "Erro ao filtrar...nao poderia ter entrado aqui.");
        }
        // null rather than an empty array when no placeholder was added.
        String[] argsArray = selectionArgs.isEmpty() ? null : selectionArgs.toArray(new String[0]);
        return new CursorLoader(getActivity(), SalesUris.pedidosEmpresasUri, new String[]{"ped.*", "ped.idpedido as _id", "e.nome", "e.nome_fantasia", "e.nome_busca"}, SqlBuilder.joinConditions(" and ", filterClauses, new StringBuilder(), "\n"), argsArray, this.buildSortQuery());
    }

    // Order by clause for the selected sort option
    private String buildSortQuery() {
        // 0 sorts by order date and 1 by delivery date. 2 sorts by order number cast to int, so 10
        // comes before 9 in descending order instead of after it as text would. 3 sorts by
        // customer name, then order date. Any other value sorts by idpedido ascending. Date sorts
        // compare only the date part through strftime and break ties by idpedido descending.
        int sortOrder = this.sortOrder;
        return sortOrder != 0
                ? sortOrder != 1
                ? sortOrder != 2
                ? sortOrder != 3 ? "ped.idpedido" : "e.nome, strftime('%Y-%m-%d', ped.dt_pedido) desc, ped.idpedido desc"
                : "cast(ped.nro_pedido as int) desc" : "strftime('%Y-%m-%d', ped.dt_entrega) desc, ped.idpedido desc"
                : "strftime('%Y-%m-%d', ped.dt_pedido) desc, ped.idpedido desc";
    }

    /**
     * Inflates with the activity's MenuInflater rather than the one passed in. The search view
     * sends submits to onQueryTextSubmit, and SearchCloseListener mode 11 handles its close.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.menu_lst_pedidos, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(VMApp.currentApp.getString(R.string.cliente_ou_nro_pedido));
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(new SearchCloseListener(this, 11));
    }

    /**
     * Builds the layout, the adapter and all listeners each time the view is created. The two
     * event registrations made here are removed in onDestroyView, so each view holds one
     * registration per event.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_pedidos_fragment, container, false);

        ReportConfig.getInstance().addListener(this, ReportConfig.EVENT_ORDERS_CHANGED);
        ReportConfig.getInstance().addListener(this, ReportConfig.EVENT_NEW_ORDER);

        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true);

        // Floating action buttons (new order / new quote)
        View view = rootView;
        FloatingActionMenu fabMenu = view.findViewById(R.id.mnuFabLanc);
        view = rootView;
        FloatingActionButton fabSale = view.findViewById(R.id.fab_novo_pedido);
        // Both floating buttons use NewPedidoClickListener with the same fab menu; mode 0 is the
        // new-sale button and mode 1 the new-quote button.
        fabSale.setOnClickListener(new NewPedidoClickListener(this, fabMenu, 0));
        view = rootView;
        FloatingActionButton fabBudget = view.findViewById(R.id.fab_novo_orcamento);
        fabBudget.setOnClickListener(new NewPedidoClickListener(this, fabMenu, 1));
        emptyView = rootView.findViewById(R.id.llvendas_vazio);
        emptyText = rootView.findViewById(R.id.txt_ped_no_data);
        filterHint = rootView.findViewById(R.id.txt_show_filtro_ult_vendas);
        // Tapping the hint runs FilterMenuClickListener mode 0, the same handler as the
        // show-my-sales sheet option.
        filterHint.setOnClickListener(new FilterMenuClickListener(this, 0));

        // getIntOrZero gives 0, the order-date sort, when no sort has been saved.
        sortOrder = SettingsCache.getIntOrZero("ordenacao_vendas");
        FragmentActivity context = getActivity();
        // The last used print mode is kept as a string under #MRU_PRINT. 203 is its default and is
        // also the first key of statusIcons.
        int viewMode = Integer.parseInt(AppUtils.getString("#MRU_PRINT", String.valueOf(203)));
        FilterCallbackDispatcher callback = new FilterCallbackDispatcher(this, 5);
        PedidoListAdapter adapter2 = new PedidoListAdapter(context);
        adapter2.defaultIconRes = 0;
        adapter2.showRating = true;
        adapter2.context = context;
        adapter2.pedidoDao = callback;
        adapter2.objectCallback = this;
        adapter2.dateFormat = new SimpleDateFormat("E", Locale.getDefault());
        // Keys are print mode ids and values the icon shown for that mode. The same ids come back
        // as the item ids of menu group 204 in onMenuItemClick.
        adapter2.statusIcons = new SparseIntArray();
        adapter2.statusIcons.put(203, R.drawable.img_exp_pdf);
        adapter2.statusIcons.put(205, R.drawable.img_exp_bluetooth);
        adapter2.statusIcons.put(206, R.drawable.img_exp_txt);
        adapter2.statusIcons.put(207, R.drawable.img_exp_outro);
        adapter2.statusIcons.put(210, R.drawable.img_exp_as_email_plus);
        adapter2.statusIcons.put(209, R.drawable.img_exp_as_app);
        adapter2.statusIcons.put(208, R.drawable.img_exp_as_image);
        // Set print mode
        adapter2.viewMode = viewMode;
        // SparseIntArray.get returns 0 for a mode with no icon entry, so defaultIconRes becomes 0
        // then.
        adapter2.defaultIconRes = adapter2.statusIcons.get(viewMode);
        // Mode 209 uses the image saved as last-share.jpg under the files /misc folder as the
        // adapter's drawable. onMenuItemClick repeats this when mode 209 is chosen.
        if (viewMode == 209) {
            Resources resources = adapter2.context.getResources();
            File bitmapFile = new File(AppUtils.getFilesSubDir("/misc"), "last-share.jpg");
            Bitmap bitmap = BitmapFactory.decodeFile(bitmapFile.getAbsolutePath());
            adapter2.coinDrawable = new BitmapDrawable(resources, bitmap);
        }

        Object birthdayTemplate = CustomerBalanceReport.defaultBirthdayTemplate;

        CustomerBalanceReport dataHelper = new CustomerBalanceReport(0);
        // A new CustomerBalanceReport built with 0 is the adapter's data provider, next to the
        // shared DatabaseHelper.
        adapter2.dbProvider = dataHelper;
        adapter2.dbHelper = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());

        adapter = adapter2;
        listView = rootView.findViewById(R.id.lvPedidos);
        listView.setAdapter(this.adapter);
        // Row taps go to ListItemClickListener2 mode 22.
        listView.setOnItemClickListener(new ListItemClickListener2(this, 22));
        allOrdersRadio = rootView.findViewById(R.id.rbPedidsEOrcamentos);
        // The three radios share one CheckedChangeDispatcher, mode 11.
        allOrdersRadio.setOnCheckedChangeListener(radioListener);
        ordersRadio = rootView.findViewById(R.id.rbPedidos);
        ordersRadio.setOnCheckedChangeListener(radioListener);
        RadioButton budgetRadio = rootView.findViewById(R.id.rbOrcam);
        budgetRadio.setOnCheckedChangeListener(radioListener);
        ImageView view1 = rootView.findViewById(R.id.img_filtrar_pedido);
        view1.setOnClickListener(new FilterMenuClickListener(this, 1));
        // 3 is ListView.CHOICE_MODE_MULTIPLE_MODAL: a long press starts an action mode run by
        // multiChoiceListener for multi-row actions.
        this.listView.setChoiceMode(3);

        listView.setMultiChoiceModeListener(multiChoiceListener);
        // The adapter gets filterObservable as its observable, and adapterObserver, a
        // RefreshObserver of mode 1, is registered on it.
        adapter.observable = filterObservable;
        filterObservable.addObserver(adapterObserver);

        // Keys of the tips AppHelper may show in the ll_clippy container of this layout.
        String[] tipKeys = new String[]{
                "PEDIDO_MUDAR_MODELO_RELATORIO",
                "PEDIDO_OCULTAR_EXIBIR_CAMPOS",
                "REPRESENTADA_QRCODE",
                "PEDIDO_DEFINIR_ETIQUETA"};
        view = rootView;
        ViewGroup clippyContainer = view.findViewById(R.id.ll_clippy);
        AppHelper tipHelper = AppHelper.getInstance(getActivity());
        tipHelper.showTipForKeys(tipKeys, clippyContainer);
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        // Unregisters before the view is torn down so no later event reaches the views of a
        // destroyed layout.
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_ORDERS_CHANGED);
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_NEW_ORDER);
        super.onDestroyView();
    }

    /**
     * The adapter takes the new cursor, and the empty view shows when there are zero rows. A null
     * cursor makes getCount throw inside the try, and the empty catch leaves the empty view as it
     * was.
     */
    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        adapter.swapCursor(cursor);

        try {
            emptyView.setVisibility(cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
            emptyText.setText(getString(R.string.nao_ah_dados_para_exibir));
        } catch (Exception ex) {
        }
    }

    /**
     * Clears the adapter's cursor so it no longer refers to data the loader is releasing.
     */
    @Override
    public final void onLoaderReset(Loader loader) {
        adapter.swapCursor(null);
    }

    /**
     * Group 203 holds filter entries, group 204 print modes, and the remaining items are row
     * actions picked by item id. The saved-filter and print-mode paths do not return, so they
     * continue into the action switch, whose default returns false. Row actions read the order
     * from adapter.state, and a true result from checkPermission ends the action.
     */
    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        if (item.getGroupId() == 203) {
            // Item 201 opens the filter dialog, with FilterCallbackDispatcher mode 0 as its
            // callback. Without an activity nothing is shown.
            if (item.getItemId() == 201) {
                FragmentActivity activity = getActivity();
                OrderFilterDialog filterDialog = new OrderFilterDialog(activity);
                AlertDialog.Builder filterBuilder = filterDialog.builder;
                String title = VMApp.currentApp.getString(R.string.filtrar);
                if (activity != null) {
                    filterBuilder.setTitle(title);
                }
                FilterCallbackDispatcher callback = new FilterCallbackDispatcher(this, 0);
                if (activity != null) {
                    filterDialog.callback = callback;
                }

                if (activity != null) {
                    filterBuilder.show();
                }
                return false;
            }
            // Item 202 lists the filters this user saved under PREFIX_FILTRO_PEDIDO. With none
            // saved, a toast says so.
            if (item.getItemId() == 202) {
                FragmentActivity activity = getActivity();
                int colorIndex = AppUtils.blueColorIndex;
                DatabaseHelper dbHelper = DatabaseHelper.getInstance(activity);
                String filterTitle = "PREFIX_FILTRO_PEDIDO";
                long userId = CompanyProfile.current().userId;
                HashMap filters = dbHelper.loadRegistros(userId, filterTitle);
                if (filters.size() == 0) {
                    FragmentActivity activity1 = getActivity();
                    OrderUtils.showToastFragment(VMApp.currentApp, R.string.nenhum_filtro_definido, activity1, Toast.LENGTH_LONG);
                } else {
                    String[] filterTitles = new String[filters.size()];
                    // Every box starts unchecked. The same array goes to CheckedItemListener, and
                    // BloquearListener mode 15 gets the titles for the OK button.
                    boolean[] filterChecked = new boolean[filters.size()];
                    int itrcntr = 0;
                    Iterator iterator = filters.entrySet().iterator();

                    // Titles follow the HashMap's iteration order, which is not the order the
                    // filters were saved in.
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        filterTitles[itrcntr] = (String) entry.getKey();
                        ++itrcntr;
                    }

                    FragmentActivity activity1 = getActivity();
                    AlertDialog.Builder filterSelectionBuilder = new AlertDialog.Builder(activity1);
                    DialogInterface.OnMultiChoiceClickListener listener = new CheckedItemListener(filterChecked, 1);
                    BloquearListener okListener = new BloquearListener(15, this, filterTitles);
                    DismissDialogListener cancelListener = new DismissDialogListener(26);
                    filterSelectionBuilder.
                            setMultiChoiceItems(filterTitles, filterChecked, listener).
                            setPositiveButton(android.R.string.ok, okListener).
                            setNegativeButton(android.R.string.cancel, cancelListener).
                                    show();
                }
                return false;
            }
            // Any other group 203 item is a saved filter named by its title. Its stored JSON
            // becomes the active criteria under FILTRO_VERSAO_PRO.
            String filterName = item.getTitle().toString();
            FragmentActivity activity = getActivity();
            int colorIndex = AppUtils.blueColorIndex;
            long userId = CompanyProfile.current().userId;
            String jsonString = DatabaseHelper.getInstance(activity).readRegistroForUser(filterName, "", userId);

            JSONObject filterObj;
            try {
                filterObj = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
                filterObj = null;
            }

            // If the stored text does not parse, the active filter is left unchanged and nothing
            // reloads.
            if (filterObj != null) {
                queryFilter = "FILTRO_VERSAO_PRO";
                filterJson = filterObj.toString();
                reloadOrders();
            }
        }

        // Print mode selection
        if (item.getGroupId() == 204) {
            // The chosen item id is stored under #MRU_PRINT and applied to the adapter the same
            // way onCreateView applies the saved mode at start-up.
            PedidoListAdapter adapter = this.adapter;
            int printMode = item.getItemId();
            AppUtils.putString("#MRU_PRINT", String.valueOf(printMode));
            adapter.viewMode = printMode;
            adapter.defaultIconRes = adapter.statusIcons.get(printMode);
            if (printMode == 209) {
                Resources resources = adapter.context.getResources();
                File imageFile = new File(AppUtils.getFilesSubDir("/misc"), "last-share.jpg");
                Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                adapter.coinDrawable = new BitmapDrawable(resources, bitmap);
            }

            // Invalidated so every row is rebuilt with the new mode and icon.
            adapter.notifyDataSetInvalidated();
            // The permission request gets selectedOrder, the flag true and a CallbackDispatcher2
            // of mode 27 that holds the chosen item.
            PermissionUtils.requestWithPermission(getActivity(), selectedOrder, true, new CallbackDispatcher2(27, this, item));
        }

        // Row state kept by the adapter. Every action case below first checks it for null, and the
        // code after the switch does too.
        RowState info = this.adapter.state;

        switch (item.getItemId()) {
            case R.id.act_alterar_vendedor: {
                if (info == null) return false;

                if (((SalesOrder) info.order) == null) return false;

                // A true result means the order belongs to another seller and the current one may
                // not change it.
                if (Salesperson.getCurrentOrDefault().checkPermission(R.string.nao_e_possivel_alterar_pedidos_de_outros_vendedores_processo_cancelado, ((SalesOrder) info.order).sellerId, this.getActivity())) return false;

                // Orders already sent to the website can no longer change seller
                if (CompanyProfile.current().hasAttachments() && ((SalesOrder) info.order).webOrderId != 0) {
                    AppUtils.showMessage(this.getActivity(), VMApp.currentApp.getString(R.string.nao_e_possivel_alterar_o_pedido_transmitido));
                    return false;
                }

                // The picker returns the chosen seller to CallbackAction, which receives
                // this row's state.
                HttpRequest2 request = new HttpRequest2();
                request.activity = getActivity();
                request.salespersons = Salesperson.getActiveOfCurrentGroup();
                request.multiSelect = true;
                request.callback = new CallbackAction(info, 1);
                request.send();
                return true;
            }
            case R.id.act_converter_pedido_orcamento: {
                if (info == null) return false;

                if (((SalesOrder) info.order) == null) return false;

                FragmentActivity activity = getActivity();
                String headerTitle = VMApp.currentApp.getString(R.string.converter);
                // Only the dialog message differs between the two conversion directions.
                AlertDialog.Builder conversionBuilder = new AlertDialog.Builder(activity).setTitle(headerTitle);

                String messageText;
                // isPendingOrder selects the order-to-quote message; any other record gets the
                // quote-to-order one. OrderConversionClickListener mode 1 receives the row when OK
                // is pressed.
                if (((SalesOrder) info.order).isPendingOrder()) {
                    messageText = VMApp.currentApp.getString(R.string.converter_o_pedido_em_orcamento);
                } else {
                    messageText = VMApp.currentApp.getString(R.string.converter_o_orcamento_em_pedido);
                }

                OrderConversionClickListener okListener = new OrderConversionClickListener(this, info, 1);
                conversionBuilder.setMessage(messageText).
                        setPositiveButton(getString(android.R.string.ok), okListener).
                        setNegativeButton(android.R.string.cancel, null).
                                show();
                return true;
            }
            case R.id.act_pedido_mudar_status: {
                if (info == null) return false;

                // Has attached order?
                if (((SalesOrder) info.order) == null) return false;

                // User with permission?
                if (Salesperson.getCurrentOrDefault().checkPermission(R.string.nao_e_possivel_alterar_pedidos_de_outros_vendedores_processo_cancelado, ((SalesOrder) info.order).sellerId, this.getActivity())) return false;

                FragmentActivity activity = getActivity();
                String status = ((SalesOrder) info.order).orderStatus;
                String freightStatus = ((SalesOrder) info.order).freightStatus;
                String archived = ((SalesOrder) info.order).archived;

                // The dialog's radios and checkbox are stored in a LookupCache, which
                // DialogClickHandler2 mode 19 receives for the OK button.
                LookupCache cache = new LookupCache();
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                View dialogView = activity.getLayoutInflater().inflate(R.layout.activity_dialog_status_pededido, (ViewGroup) null);
                dialogBuilder.setView(dialogView);

                cache.cobrancaCache = dialogView.findViewById(R.id.radio_status_ped_nenhum);
                cache.condPagtoCache = dialogView.findViewById(R.id.radio_status_ped_aberto);
                cache.thirdStatusRadio = dialogView.findViewById(R.id.radio_status_ped_faturado);
                cache.empresaCache = dialogView.findViewById(R.id.radio_status_ped_cancelado);
                cache.optionCheck = dialogView.findViewById(R.id.chk_arq_pedido);
                // Preselects the radio of the current status. A status outside '', AB, CA and FA
                // leaves no status radio checked.
                switch (status) {
                    case "":
                        ((RadioButton) cache.cobrancaCache).setChecked(true);
                        break;
                    case "AB":
                        ((RadioButton) cache.condPagtoCache).setChecked(true);
                        break;
                    case "CA":
                        ((RadioButton) cache.empresaCache).setChecked(true);
                        break;
                    case "FA":
                        ((RadioButton) cache.thirdStatusRadio).setChecked(true);
                        break;
                }

                ((RadioButton) cache.cobrancaCache).setTag("");
                ((RadioButton) cache.condPagtoCache).setTag("AB");
                ((RadioButton) cache.thirdStatusRadio).setTag("FA");
                ((RadioButton) cache.empresaCache).setTag("CA");


                // Each freight radio carries its code as a tag (SF, PE or EN), like the status
                // radios above. These radios and the archive box are set from the order's current
                // freight status and archived flag S.
                cache.firstFreteRadio = dialogView.findViewById(R.id.radio_status_ped_sem_frete);
                cache.secondFreteRadio = dialogView.findViewById(R.id.radio_status_ped_entrega_pend);
                cache.thirdFreteRadio = dialogView.findViewById(R.id.radio_status_ped_entregue);
                ((RadioButton) cache.firstFreteRadio).setTag("SF");
                ((RadioButton) cache.secondFreteRadio).setTag("PE");
                ((RadioButton) cache.thirdFreteRadio).setTag("EN");
                ((RadioButton) cache.firstFreteRadio).setChecked(freightStatus.equals("SF"));
                ((RadioButton) cache.secondFreteRadio).setChecked(freightStatus.equals("PE"));
                ((RadioButton) cache.thirdFreteRadio).setChecked(freightStatus.equals("EN"));
                ((CheckBox) cache.optionCheck).setChecked(archived.equals("S"));
                TextView statusMessage = dialogView.findViewById(R.id.txt_msg_status_frete);
                // When License.isBlocked is true, the notice text is set and the freight radios
                // and archive box are disabled, while the status radios stay usable.
                boolean paidFeature = License.isBlocked();
                if (paidFeature) {
                    statusMessage.setText(activity.getString(R.string.opcao_disp_avaliacao_pro));
                }

                boolean enabled = !paidFeature;
                ((RadioButton) cache.firstFreteRadio).setEnabled(enabled);
                ((RadioButton) cache.secondFreteRadio).setEnabled(enabled);
                ((RadioButton) cache.thirdFreteRadio).setEnabled(enabled);
                ((CheckBox) cache.optionCheck).setEnabled(enabled);

                DialogClickHandler2 okListener = new DialogClickHandler2(cache, 19);
                DialogActionListener cancelListener = new DialogActionListener(29);
                String statusLabel = VMApp.currentApp.getString(R.string.mudar_status);

                dialogBuilder.setPositiveButton(android.R.string.ok, okListener);
                dialogBuilder.setNegativeButton(android.R.string.cancel, cancelListener);
                dialogBuilder.setTitle(statusLabel);
                // statusListener is stored on the cache before the dialog shows, so the OK handler
                // can reach it.
                cache.database = statusListener;
                dialogBuilder.show();
                return true;
            }
            case R.id.act_assinat_eletr: {
                if (info == null) return false;

                if (((SalesOrder) info.order) == null) return false;

                if (Salesperson.getCurrentOrDefault().checkPermission(R.string.nao_e_possivel_alterar_pedidos_de_outros_vendedores_processo_cancelado, ((SalesOrder) info.order).sellerId, this.getActivity())) return false;

                FragmentActivity ctx = getActivity();
                SalesOrder activityC = (SalesOrder) info.order;
                FragmentActivity callbackTarget = getActivity();
                // DispatchCallback mode 29 holds the order for the signature dialog, with false as
                // its last argument.
                DispatchCallback callback = new DispatchCallback(ctx, 29, activityC, false);

                androidx.appcompat.widget.u2_2 transmitCallback = new androidx.appcompat.widget.u2_2(callbackTarget, "", callback);
                String assTitle = VMApp.currentApp.getString(R.string.assinatura);

                AlertDialog dialog = (AlertDialog) transmitCallback.d;
                dialog.setTitle(assTitle);
                transmitCallback.s();
                return true;
            }
            case R.id.act_definir_gps: {
                if (info == null) return false;

                if (((SalesOrder) info.order) == null) return false;

                if (Salesperson.getCurrentOrDefault().checkPermission(R.string.nao_e_possivel_alterar_pedidos_de_outros_vendedores_processo_cancelado, ((SalesOrder) info.order).sellerId, this.getActivity())) return false;

                // The customer's id, name and saved coordinates seed the map screen. Request 100
                // makes onActivityResult reload the list on return.
                long companyId = ((SalesOrder) info.order).companyId;
                Company company = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext()).getEmpresa(companyId);
                if (company == null) return false;

                long id = company.idEmpresa;
                String label = company.displayName();
                double latitude = company.gpsLat;
                double longitude = company.gpsLng;
                startActivityForResult(SalesUtils.createMapsIntent(getActivity(), id, label, latitude, longitude), 100);
                return true;
            }
            case R.id.act_duplicar_pedido: {
                if (info == null) return false;

                // With hasAttachments, an order with no seller (sellerId 0) is given the current
                // seller, in the database and on the in-memory order. Duplication stops with a
                // message, returning true, when no seller is current or when the
                // untransmitted-order limit is reached.
                if (CompanyProfile.current().hasAttachments()) {
                    if (((SalesOrder) info.order).sellerId == 0L) {
                        Salesperson seller = Salesperson.getCurrent();
                        if (seller == null) {
                            AppUtils.showMessage(getActivity(), getString(R.string.nenhum_vendedor_selecionado));
                            return true;
                        }
                        DatabaseHelper.getDefaultInstance().assignSeller(((SalesOrder) info.order).orderId, seller.salespersonId);
                        ((SalesOrder) info.order).sellerId = seller.salespersonId;
                    }
                    // The limit from Param2.getMaxUntransmitted fills the format string of the
                    // message.
                    if (Param2.isLimitReached()) {
                        AppUtils.showMessage(getActivity(),
                                String.format(getActivity()
                                        .getString(R.string.o_m_ximo_de_s_pedidos_n_o_transmitido_foi_atingido_fa_a_transmiss_o_dos_pedidos_para_permitir_criar_novos_pedidos),
                                        Param2.getMaxUntransmitted()));
                        return true;
                    }
                }

                // Orders (not quotes) must fit in the customer's credit limit
                if (((SalesOrder) info.order).isPendingOrder()) {
                    Object template = CustomerBalanceReport.defaultBirthdayTemplate;
                    CustomerBalanceReport balanceReport = new CustomerBalanceReport(0);
                    // The calculator is given the customer and this order's total, then loads the
                    // balance and computes. A negative excessAmount means the duplicate would not
                    // fit the credit limit. In that case a dialog shows the limit, sale value,
                    // open value, available credit and excess, and no duplicate dialog opens.
                    CreditLimitCalculator creditCheck = new CreditLimitCalculator(balanceReport);
                    SalesOrder sourceOrder = (SalesOrder) info.order;
                    creditCheck.companyId = sourceOrder.companyId;
                    creditCheck.orderTotal = sourceOrder.totalValue;
                    creditCheck.loadBalance();
                    creditCheck.calculate();
                    if (creditCheck.excessAmount < 0.0) {
                        FragmentActivity dialogActivity = getActivity();
                        CharSequence message = creditCheck.message;
                        double creditLimit = creditCheck.creditLimit;
                        double saleValue = creditCheck.orderTotal;
                        double openValue = creditCheck.openBalance;
                        double availableCredit = creditCheck.availableCredit;
                        double remainingCredit = creditCheck.excessAmount;
                        View dialogView = LayoutInflater.from(dialogActivity)
                                .inflate(R.layout.activity_dialog_limite_credito_alert, null);
                        View proMessage = dialogView.findViewById(R.id.ll_mensagem_pro);
                        View freeMessage = dialogView.findViewById(R.id.ll_mensagem_free);
                        // The pro or the free explanation block is shown, chosen by
                        // License.isBlocked.
                        boolean isPro = !License.isBlocked();
                        proMessage.setVisibility(isPro ? View.VISIBLE : View.GONE);
                        freeMessage.setVisibility(!isPro ? View.VISIBLE : View.GONE);
                        TextView messageView = dialogView.findViewById(R.id.dlgText);
                        TextView creditLimitView = dialogView.findViewById(R.id.txt_lim_cred_cliente);
                        TextView saleValueView = dialogView.findViewById(R.id.txt_vlr_venda);
                        TextView openValueView = dialogView.findViewById(R.id.txt_vlr_aberto);
                        TextView availableView = dialogView.findViewById(R.id.txt_lim_cred_dispon);
                        TextView exceededView = dialogView.findViewById(R.id.txt_vlr_excedido);
                        messageView.setText(message);
                        creditLimitView.setText(AppUtils.formatMoney(creditLimit));
                        saleValueView.setText(AppUtils.formatMoney(saleValue));
                        openValueView.setText(AppUtils.formatMoney(openValue));
                        availableView.setText(AppUtils.formatMoney(availableCredit));
                        exceededView.setText(AppUtils.formatMoney(remainingCredit));
                        // Not cancelable, so it closes only through OK.
                        Dialog dialog = new AlertDialog.Builder(dialogActivity).setCancelable(false).setView(dialogView)
                                .setPositiveButton(android.R.string.ok, new DialogActionListener(22)).create();
                        dialog.setTitle(VMApp.currentApp.getString(R.string.limite_de_credito_indisponivel));
                        dialog.show();
                        return true;
                    }
                }

                // Both duplicate choices, the current price table or another one, go to
                // OrderConversionClickListener mode 0.
                String[] duplicateOptions = {VMApp.currentApp.getString(R.string.duplicar_atual),
                        VMApp.currentApp.getString(R.string.duplicar_com_outra_tabela_de_precos)};
                FragmentActivity activity = getActivity();
                new AlertDialog.Builder(activity).setTitle(VMApp.currentApp.getString(R.string.duplicar))
                        .setSingleChoiceItems(duplicateOptions, -1, new OrderConversionClickListener(this, info, 0))
                        .setNegativeButton(android.R.string.cancel, null).show();
                return true;
            }
            case R.id.act_pedido_incluir_em_rota: {
                if (info == null) return false;

                if (Salesperson.getCurrentOrDefault().checkPermission(
                        R.string.nao_e_possivel_alterar_pedidos_de_outros_vendedores_processo_cancelado,
                        ((SalesOrder) info.order).sellerId, this.getActivity())) return false;

                // extraIdA above 0 means the order is already in a route. The route's item screen
                // opens through the junction record instead of offering a new route, and a missing
                // junction or route record shows a toast.
                boolean routeLinked = ((SalesOrder) info.order).extraIdA > 0L;
                if (routeLinked) {
                    DatabaseHelper dbAccess = DatabaseHelper.getInstance(this.getActivity());
                    OrderRecord junction = dbAccess.getRouteItem(((SalesOrder) info.order).extraIdA);
                    if (junction == null) {
                        OrderUtils.showToastFragment(VMApp.currentApp, R.string.nao_foi_possivel_exibir_a_rota, this.getActivity(), Toast.LENGTH_LONG);
                        return false;
                    }

                    // The route id is read from the junction record's routeId field.
                    RotaItem savedRoute = dbAccess.loadRota(junction.routeId);
                    if (savedRoute == null) {
                        OrderUtils.showToastFragment(VMApp.currentApp, R.string.nao_foi_possivel_exibir_a_rota, this.getActivity(), Toast.LENGTH_LONG);
                        return false;
                    }

                    FragmentActivity cb4 = this.getActivity();
                    Intent routeIntent = new Intent(cb4, HomeLstRotasItensActivity.class);
                    routeIntent.putExtra("idrota", junction.routeId);
                    routeIntent.putExtra("ds_rota", savedRoute.description);
                    this.startActivity(routeIntent);
                } else {
                    DatabaseHelper dbHelper = DatabaseHelper.getInstance(this.getActivity());
                    int colorIndex = AppUtils.blueColorIndex;
                    String colName = "idrota";
                    String tableName = "rotas";
                    long userIdKey = CompanyProfile.current().userId;
                    // Only this user's routes with acesso_rapido S are offered, newest id first.
                    // Ids whose route no longer loads are skipped.
                    SQLiteDatabase dbRead = dbHelper.getReadableDatabase();
                    String[] returnFields = new String[]{"idrota"};
                    String whereClause = "idusuario=? and acesso_rapido= 'S'";
                    String[] whereArgs = new String[]{String.valueOf(userIdKey)};

                    Cursor routeCursor = dbRead.query(tableName, returnFields, whereClause, whereArgs,
                            null, null, "idrota desc", null);
                    ArrayList routeList = new ArrayList();
                    if (routeCursor != null) {
                        if (routeCursor.moveToFirst()) {
                            do {
                                long numId = routeCursor.getLong(routeCursor.getColumnIndex(colName));
                                RotaItem routeEntry = dbHelper.loadRota(numId);
                                if (routeEntry != null) {
                                    routeList.add(routeEntry);
                                }
                            } while (routeCursor.moveToNext());
                        }

                        // Closed after the loop so the cursor is released whether or not it had
                        // rows.
                        routeCursor.close();
                    }

                    // Display route items list
                    if (routeList.size() == 0) {
                        OrderUtils.showToastFragment(VMApp.currentApp, R.string.nenhuma_rota_cadastrada_com_acesso_rapido, this.getActivity(), Toast.LENGTH_LONG);
                    } else if (((SalesOrder) info.order).extraIdA > 0L) {
                        OrderUtils.showToastFragment(VMApp.currentApp, R.string.esta_venda_ja_foi_incluida_em_alguma_rota, this.getActivity(), Toast.LENGTH_LONG);
                    } else {
                        // Names follow the order of routeList, so a chosen index maps back to its
                        // route. SaleAddConfirmListener mode 0 gets the list, the row and the
                        // helper.
                        String[] routeNames = new String[routeList.size()];

                        for (int idx = 0; idx < routeList.size(); ++idx) {
                            routeNames[idx] = ((RotaItem) routeList.get(idx)).description;
                        }

                        FragmentActivity ctx2 = this.getActivity();
                        String titleRes = VMApp.currentApp.getString(R.string.incluir_em_rota);
                        AlertDialog.Builder routeBuilder = new AlertDialog.Builder(ctx2).setTitle(titleRes);
                        SaleAddConfirmListener confirmListener = new SaleAddConfirmListener(this, routeList, info, dbHelper, 0);

                        routeBuilder.setSingleChoiceItems(routeNames, -1, confirmListener).
                                setNegativeButton(android.R.string.cancel, null).
                                show();
                    }
                }

                return true;
            }
            case R.id.act_pedido_historico: {
                if (info == null) return false;

                if (((SalesOrder) info.order) == null) return false;

                FragmentActivity targetContext = this.getActivity();
                Intent historyIntent = new Intent(targetContext, HistPedidosActivity.class);
                // The history screen receives the order id, the customer's company id and the
                // customer's display name.
                historyIntent.putExtra("idpedido", ((SalesOrder) info.order).orderId);
                historyIntent.putExtra("idempresa", ((SalesOrder) info.order).companyId);
                historyIntent.putExtra("nome", ((SalesOrder) info.order).customer.displayName());
                this.startActivity(historyIntent);
                return true;
            }
            case R.id.act_pedido_cancelar_online_v2: {
                // 1 - Localiza o pedido
                if (info == null) return false;

                // Cancellation on the site checks, in order, that hasDiscount is true, that
                // isWebTransmitted is true and that extraTextC is not CA. The first failing check
                // shows its own message.
                SalesOrder mOrder = (SalesOrder) info.order;

                if (mOrder != null) {
                    DatabaseHelper dbAssign = DatabaseHelper.getDefaultInstance();

                    if (!mOrder.hasDiscount()) {
                        AppUtils.showMessage(this.getActivity(), this.getString(R.string.o_pedido_n_o_foi_transmitido_n_o_ser_poss_vel_cancelar));
                    } else if (!mOrder.isWebTransmitted()) {
                        AppUtils.showMessage(this.getActivity(), this.getString(R.string.o_pedido_n_o_est_confirmado_no_site_n_o_ser_poss_vel_cancelar));
                    } else if (mOrder.extraTextC.equals("CA")) {
                        AppUtils.showMessage(this.getActivity(), this.getString(R.string.o_pedido_j_foi_cancelado_no_site_n_o_ser_poss_vel_cancelar));
                    } else {
                        // Payments are counted only for pending orders. When any exist, the
                        // confirm button starts disabled, the payments checkbox is shown and
                        // hasPayments is set on the dialog.
                        boolean hasPay = false;
                        if (mOrder.isPendingOrder()) {
                            int numPgto = dbAssign.countPaymentsByOrder(mOrder.orderId);
                            hasPay = numPgto > 0;
                        }

                        // The dialog is built only when checkPermission returns false. A refusal
                        // still makes the method return true.
                        if (!Salesperson.getCurrentOrDefault().checkPermission(R.string.nao_e_possivel_cancelar_pedidos_de_outros_vendedores_processo_cancelado, mOrder.sellerId, this.getActivity())) {
                            FragmentActivity callbackCtx = this.getActivity();
                            ConfirmDialogBuilder workingFragment = new ConfirmDialogBuilder(callbackCtx);

                            Locale callbackTarget = Locale.US;
                            // isOpenOrder selects quote or sale as the word inserted, with
                            // Locale.US, into the cancelar_s text.
                            String currentTitle = this.getString(mOrder.isOpenOrder() ? R.string.orcamento : R.string.venda);
                            String confirmText = String.format(callbackTarget, this.getString(R.string.cancelar_s), currentTitle);
                            workingFragment.messageView.setText(confirmText);
                            String checkText = this.getString(R.string.cancelar_os_pagamentos);
                            workingFragment.paymentsCheck.setText(checkText);
                            workingFragment.confirmButton.setEnabled(!hasPay);
                            String buttonText = this.getString(R.string.confirmar);
                            workingFragment.confirmButton.setText(buttonText);
                            workingFragment.paymentsCheck.setVisibility(hasPay ? View.VISIBLE : View.GONE);
                            workingFragment.hasPayments = hasPay;

                            // SpreadsheetHandler mode 14 is given the database helper and the
                            // order for the confirmed cancel.
                            SpreadsheetHandler holder = new SpreadsheetHandler(this, 14, dbAssign, mOrder);
                            workingFragment.onConfirm = holder;
                            workingFragment.show();
                        }
                    }
                }
                return true;
            }
            case R.id.act_pedido_apagar_local: {
                if (info == null) return false;

                SalesOrder deleteOrder = (SalesOrder) info.order;

                FragmentActivity deleteActivity = this.getActivity();
                if (deleteOrder != null) {
                    DatabaseHelper deleteHelper = DatabaseHelper.getDefaultInstance();
                    boolean deletePaymentCount = false;
                    // Same payment rule as cancellation: a pending order with payments starts with
                    // confirm disabled and the payments checkbox visible.
                    if (deleteOrder.isPendingOrder()) {
                        int pcount = deleteHelper.countPaymentsByOrder(deleteOrder.orderId);
                        deletePaymentCount = pcount > 0;
                    }
                    ConfirmDialogBuilder deleteFragment = new ConfirmDialogBuilder(deleteActivity);
                    deleteFragment.messageView.setText("Deseja excluir de froma LOCAL o pedido?");
                    String confirmCheck = VMApp.currentApp.getString(R.string.excluir_os_pagamentos);
                    deleteFragment.paymentsCheck.setText(confirmCheck);
                    deleteFragment.confirmButton.setEnabled(!deletePaymentCount);
                    String confirmText = VMApp.currentApp.getString(R.string.excluir);
                    deleteFragment.confirmButton.setText(confirmText);
                    deleteFragment.paymentsCheck.setVisibility(deletePaymentCount ? View.VISIBLE : View.GONE);
                    deleteFragment.hasPayments = deletePaymentCount;
                    // CallbackDispatcher mode 29 receives the helper and the order for the
                    // confirmed local delete.
                    CallbackDispatcher deleteHandler = new CallbackDispatcher(
                            deleteHelper, 29, deleteOrder, false);
                    deleteFragment.onConfirm = deleteHandler;
                    deleteFragment.show();
                }
                return true;
            }
            case R.id.act_pedido_apagar: {
                if (info == null) return false;

                // The first of three gates before the delete dialog. The second is a permission
                // check with the delete message when hasDiscount is true, and the third is the
                // PERM_EXC_VENDA access check. The later two return true when they block.
                if (Salesperson.getCurrentOrDefault().checkPermission(R.string.nao_e_possivel_alterar_pedidos_de_outros_vendedores_processo_cancelado, ((SalesOrder) info.order).sellerId, this.getActivity())) return false;

                SalesOrder mOrderDel = (SalesOrder) info.order;

                FragmentActivity callerActivity = this.getActivity();
                if (mOrderDel != null) {
                    DatabaseHelper dbApagar = DatabaseHelper.getDefaultInstance();
                    // isPendingOrder ends up true only for a pending order with at least one
                    // payment. It drives the same button and checkbox rule as cancellation.
                    boolean isPendingOrder = false;
                    if (mOrderDel.isPendingOrder()) {
                        int paymentCnt = dbApagar.countPaymentsByOrder(mOrderDel.orderId);
                        if (paymentCnt > 0) {
                            isPendingOrder = true;
                        }
                    }

                    if (mOrderDel.hasDiscount() && Salesperson.getCurrentOrDefault().checkPermission(R.string.nao_e_possivel_excluir_pedidos_de_outros_vendedores_processo_cancelado,
                            mOrderDel.sellerId, callerActivity)) {
                        return true;
                    }

                    if (SalesUtils.checkAccessBlocked(callerActivity, "PERM_EXC_VENDA")) {
                        return true;
                    }

                    ConfirmDialogBuilder deleteDialog = new ConfirmDialogBuilder(callerActivity);

                    String msgFmt = VMApp.currentApp.getString(R.string.excluir_s);
                    // isOpenOrder selects the quote or sale word for the delete message.
                    String orderTitle = mOrderDel.isOpenOrder() ? VMApp.currentApp.getString(R.string.orcamento4) : VMApp.currentApp.getString(R.string.venda);
                    String confirmMsg = String.format(Locale.US, msgFmt, orderTitle);
                    deleteDialog.messageView.setText(confirmMsg);
                    String checkLabel = VMApp.currentApp.getString(R.string.excluir_os_pagamentos);
                    deleteDialog.paymentsCheck.setText(checkLabel);
                    deleteDialog.confirmButton.setEnabled(!isPendingOrder);
                    String deleteLabel = VMApp.currentApp.getString(R.string.excluir);
                    deleteDialog.confirmButton.setText(deleteLabel);
                    deleteDialog.paymentsCheck.setVisibility(isPendingOrder ? View.VISIBLE : View.GONE);
                    deleteDialog.hasPayments = isPendingOrder;

                    // MultiListener mode 29 holds the order for the confirmed delete.
                    MultiListener handler = new MultiListener(mOrderDel, 29);
                    deleteDialog.onConfirm = handler;
                    deleteDialog.show();
                }

                return true;
            }
            case R.id.act_gerar_carne: {
                if (info == null) return false;

                if (((SalesOrder) info.order) == null) return false;

                // When License.isBlocked is true, BoletoGenerator runs instead and the action
                // returns false.
                if (License.isBlocked()) {
                    FragmentActivity ctx = this.getActivity();
                    BoletoGenerator boletoGen = new BoletoGenerator(ctx);
                    boletoGen.generate();
                    return false;
                }

                DatabaseHelper dbTitulo = DatabaseHelper.getInstance(this.getActivity());
                // All payment titles of the order go into the image builder, with copies taken
                // from AppUtils.getFeedLines. The user then picks sharing or Bluetooth printing,
                // which BloquearListener mode 28 receives with the builder and activity.
                ArrayList allTitulos = dbTitulo.loadTitulosByPedido(((SalesOrder) info.order).orderId);
                BoletoImageBuilder boletoImg = new BoletoImageBuilder();
                boletoImg.copies = AppUtils.getFeedLines();
                boletoImg.items.addAll(allTitulos);

                FragmentActivity ctx = getActivity();
                AlertDialog.Builder dlg = new AlertDialog.Builder(ctx);
                String shareMode = VMApp.currentApp.getString(R.string.compartilhar);
                String bluetooth = VMApp.currentApp.getString(R.string.impressao_bluetooth);
                String[] modeArr = new String[]{shareMode, bluetooth};
                String carne = VMApp.currentApp.getString(R.string.carne);
                int current = -1;
                dlg.setTitle(carne).
                        setSingleChoiceItems(modeArr, current, new BloquearListener(28, boletoImg, ctx)).
                                show();

                return true;
            }
            case R.id.act_imprimir_promissoria: {
                if (info == null) return false;

                SalesOrder noteOrder = (SalesOrder) info.order;

                if (noteOrder == null) return false;

                // A PDF or Bluetooth choice, received by BloquearListener mode 14 together with
                // this fragment and the order.
                String[] printOptions = {VMApp.currentApp.getString(R.string.pdf1), VMApp.currentApp.getString(R.string.bluetooth)};
                FragmentActivity activity = getActivity();
                new AlertDialog.Builder(activity).setSingleChoiceItems(printOptions, -1, new BloquearListener(14, this, noteOrder))
                        .setNegativeButton(android.R.string.cancel, null).show();
                return true;
            }
            case R.id.act_pagamentos_da_venda: {
                if (info == null) return false;

                if (((SalesOrder) info.order) == null) return false;

                FragmentActivity activity = getActivity();
                Intent paymentsIntent = new Intent(activity, TitulosBaixas2Activity.class);
                // Payments filtered by the order id. The next action passes idempresa instead to
                // cover the whole customer. Both use request 100, so the list reloads on return.
                paymentsIntent.putExtra("idpedido", ((SalesOrder) info.order).orderId);
                paymentsIntent.putExtra("nome", ((SalesOrder) info.order).customer.name);
                startActivityForResult(paymentsIntent, 100);
                return true;
            }
            case R.id.act_pagamentos_do_cliente:
                if (info == null) return false;

                // Any exception while building the intent, such as a null customer, makes the
                // action return false.
                try {
                    if (((SalesOrder) info.order) == null) return false;

                    FragmentActivity activity = getActivity();
                    Intent paymentsIntent = new Intent(activity, TitulosBaixas2Activity.class);
                    paymentsIntent.putExtra("idempresa", ((SalesOrder) info.order).companyId);
                    paymentsIntent.putExtra("nome", ((SalesOrder) info.order).customer.name);
                    startActivityForResult(paymentsIntent, 100);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            case R.id.act_parcelas_do_cliente: {
                if (info == null) return false;

                if (((SalesOrder) info.order) == null) return false;

                FragmentActivity activity = getActivity();
                long companyId = ((SalesOrder) info.order).companyId;
                // Passes 0 as the order id, where the order-level action below passes the order's
                // id. Their results go to FilterCallbackDispatcher modes 1 and 2.
                InstallmentPaymentDialog installments = new InstallmentPaymentDialog(activity, companyId, 0L);
                String title = VMApp.currentApp.getString(R.string.parcelas_do_cliente);
                installments.dialog.setTitle(title);
                installments.listener = new FilterCallbackDispatcher(this, 1);
                installments.customer = ((SalesOrder) info.order).customer;
                installments.show();
                return true;
            }
            case R.id.act_parcelas_do_pedido: {
                if (info == null) return false;

                if (((SalesOrder) info.order) == null) return false;

                FragmentActivity activity = getActivity();
                SalesOrder installmentOrder = (SalesOrder) info.order;
                long companyId = installmentOrder.companyId;
                long orderId = installmentOrder.orderId;
                InstallmentPaymentDialog installments = new InstallmentPaymentDialog(activity, companyId, orderId);
                String title = VMApp.currentApp.getString(R.string.parcelas_do_pedido);
                installments.dialog.setTitle(title);
                installments.listener = new FilterCallbackDispatcher(this, 2);
                installments.customer = ((SalesOrder) info.order).customer;
                installments.show();
                return true;
            }
            // Leaves the switch for the code after it. Every other case returns inside the switch,
            // so that code runs only for this action.
            case R.id.act_gerar_boletos:
                break;
            case R.id.act_pedido_incluir_em_carga: {
                if (info == null) return false;

                if (Salesperson.getCurrentOrDefault().checkPermission(R.string.nao_e_possivel_alterar_pedidos_de_outros_vendedores_processo_cancelado,
                        ((SalesOrder) info.order).sellerId, this.getActivity())) return false;

                // extraIdB above 0 means the order is already on a load. That load's item screen
                // opens through the junction item instead, and a missing item or load shows a
                // toast.
                boolean hasItemA = ((SalesOrder) info.order).extraIdB > 0L;
                if (hasItemA) {
                    DatabaseHelper dbPedido = DatabaseHelper.getInstance(this.getActivity());
                    CargaItem2 junctionItem = dbPedido.getCargaItem(((SalesOrder) info.order).extraIdB);
                    if (junctionItem == null) {
                        OrderUtils.showToastFragment(VMApp.currentApp, R.string.nao_foi_possivel_exibir_a_carga, this.getActivity(), Toast.LENGTH_LONG);
                        return false;
                    }

                    SalesRepSummary carga = dbPedido.getCarga(junctionItem.cargaId);
                    if (carga == null) {
                        OrderUtils.showToastFragment(VMApp.currentApp, R.string.nao_foi_possivel_exibir_a_carga, this.getActivity(), Toast.LENGTH_LONG);
                        return false;
                    }

                    FragmentActivity ctx3 = this.getActivity();
                    Intent loadIntent = new Intent(ctx3, HomeLstCargasItensActivity.class);
                    loadIntent.putExtra("idcarga", carga.id);
                    loadIntent.putExtra("ds_carga", carga.description);
                    this.startActivity(loadIntent);
                } else {
                    DatabaseHelper dbCarga = DatabaseHelper.getInstance(this.getActivity());
                    int colorIndex = AppUtils.blueColorIndex;
                    String selCol = "idcarga";
                    String tabCarga = "cargas";
                    long cargaUser = CompanyProfile.current().userId;

                    SQLiteDatabase cargaRead = dbCarga.getReadableDatabase();
                    String[] cargaProj = new String[]{"idcarga"};
                    String cargaWhere = "idusuario=? and acesso_rapido= 'S'";
                    String[] whereParams = new String[]{String.valueOf(cargaUser)};

                    // Only this user's loads with acesso_rapido S are offered, newest id first.
                    // Ids whose load record does not come back are skipped.
                    Cursor cargaCursor = cargaRead.query(tabCarga, cargaProj, cargaWhere, whereParams, null,
                            null, "idcarga desc", null);

                    ArrayList cargaItems = new ArrayList();
                    if (cargaCursor != null) {
                        if (cargaCursor.moveToFirst()) {
                            do {
                                long cId = cargaCursor.getLong(cargaCursor.getColumnIndex(selCol));
                                SalesRepSummary carga = dbCarga.getCarga(cId);
                                if (carga != null) {
                                    cargaItems.add(carga);
                                }
                            } while (cargaCursor.moveToNext());
                        }
                        cargaCursor.close();
                    }

                    if (cargaItems.size() == 0) {
                        OrderUtils.showToastFragment(VMApp.currentApp, R.string.nenhuma_carga_cadastrada_com_acesso_rapido, this.getActivity(), Toast.LENGTH_LONG);
                    } else if (dbCarga.hasCargaItem(((SalesOrder) info.order).orderId)) {
                        OrderUtils.showToastFragment(VMApp.currentApp, R.string.esta_venda_ja_foi_incluida_em_alguma_carga, this.getActivity(), Toast.LENGTH_LONG);
                    } else {
                        String[] cargaLabels = new String[cargaItems.size()];

                        for (int cargaIdx = 0; cargaIdx < cargaItems.size(); ++cargaIdx) {
                            // Labels join the id and description with a space: a load with id 12
                            // and description North shows as 12 North.
                            cargaLabels[cargaIdx] = ((SalesRepSummary) cargaItems.get(cargaIdx)).id + " " + ((SalesRepSummary) cargaItems.get(cargaIdx)).description;
                        }

                        FragmentActivity loadAct = this.getActivity();
                        String titleRes = VMApp.currentApp.getString(R.string.incluir_em_carga);
                        AlertDialog.Builder loadDialog = new AlertDialog.Builder(loadAct).setTitle(titleRes);

                        SaleAddConfirmListener loadConfirm = new SaleAddConfirmListener(this, cargaItems, info, dbCarga, 1);
                        loadDialog.setSingleChoiceItems(cargaLabels, -1, loadConfirm).setNegativeButton(android.R.string.cancel, null).show();
                    }
                }
                return true;
            }
            case R.id.act_pedido_transmitir_online_v2: {
                if (info == null) return false;

                SalesOrder transmitOrder = (SalesOrder) info.order;

                if (transmitOrder == null) return false;

                // Canceled order?
                if (transmitOrder.orderStatus.equals("CA")) {
                    // A cancelled order (status CA) is refused before any seller checks or
                    // database writes.
                    AppUtils.showMessage(this.getActivity(), VMApp.currentApp.getString(R.string.nao_e_possivel_transmitir_pedidos_cancelados));
                    return false;
                }

                // The same helper is used below to assign a seller when the order has none.
                DatabaseHelper dbTransmit = DatabaseHelper.getInstance(this.getActivity());
                dbTransmit.getWritableDatabase();
                // Has a seller?
                Salesperson linkedSeller = Salesperson.getCurrent();
                if (linkedSeller == null) {
                    AppUtils.showMessage(this.getActivity(), this.getActivity().getString(R.string.nao_existe_vendedor_logado_na_area_de_trabalho_processo_cancelado));
                    return false;
                }

                // Check if the seller is integrated with the website
                if (!linkedSeller.hasTeam()) {
                    AppUtils.showMessage(this.getActivity(), this.getString(R.string.o_vendedor_selecionado_n_o_est_integrado_no_site));
                    return false;
                }

                // An order with no seller takes the current one, in the database and on the
                // in-memory order, so processSelectedOrders checks permission against that seller.
                if (((SalesOrder) info.order).sellerId == 0L) {
                    dbTransmit.assignSeller(((SalesOrder) info.order).orderId, linkedSeller.salespersonId);
                    ((SalesOrder) info.order).sellerId = linkedSeller.salespersonId;
                }

                transmitOrder = (SalesOrder) info.order;
                ArrayList orderBatch = new ArrayList();
                orderBatch.add(transmitOrder);
                // Sent as a one-order batch with no ActionMode, going through the same
                // confirmation as multi-row transmission.
                processSelectedOrders(orderBatch, null);

                return true;
            }
            default:
                return false;
        }

        // act_gerar_boletos
        if (info == null) return false;

        if (((SalesOrder) info.order) == null) return false;

        // Same licence gate as the carnê action: a blocked licence runs BoletoGenerator and
        // returns false.
        if (License.isBlocked()) {
            FragmentActivity activity2 = this.getActivity();
            BoletoGenerator generator = new BoletoGenerator(activity2);
            generator.generate();
            return false;
        }

        // Allowed?
        if (Salesperson.getCurrentOrDefault().checkPermission(R.string.nao_e_possivel_alterar_pedidos_de_outros_vendedores_processo_cancelado, ((SalesOrder) info.order).sellerId, this.getActivity()))
            return false;

        DatabaseHelper dbBoleto = DatabaseHelper.getInstance(this.getActivity());
        ArrayList allPayments = dbBoleto.loadTitulosByPedido(((SalesOrder) info.order).orderId);
        ArrayList openPayments = new ArrayList();

        // Find pending payments
        for (PaymentTitle payment : (ArrayList<PaymentTitle>) allPayments) {
            // Only titles with a positive balance are kept, so fully paid titles are left out of
            // the task.
            if (payment.balance > 0.0) {
                openPayments.add(payment);
            }
        }

        FragmentActivity forActivity2 = getActivity();
        // BoletoTask mode 3 receives the open titles in both list parameters and is started with
        // an empty Void array.
        BoletoTask boletoTask2 = new BoletoTask(this, forActivity2, openPayments, openPayments, 3);
        boletoTask2.execute(new Void[0]);

        return true;
    }

    /**
     * Only action_menu_vendas does anything: it opens the bottom sheet with this fragment as its
     * click listener. Every item returns true, handled or not.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_menu_vendas) {
            OrdersMenuSheet sheet = new OrdersMenuSheet();
            sheet.setArguments(new Bundle());
            sheet.clickListener = this;
            this.sheet = sheet;
            sheet.show(this.getActivity().getSupportFragmentManager(), this.sheet.getTag());

        }

        return true;
    }

    /**
     * Returns false and does nothing, so the list changes only when a search is submitted.
     */
    @Override
    public final boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * A search replaces the active filter with FILTRO_LUPA. The query goes raw into the JSON and
     * is escaped later by onCreateLoader.
     */
    @Override
    public final boolean onQueryTextSubmit(String query) {
        try {
            JSONObject searchFilter = new JSONObject();
            searchFilter.put("TAG_FILTRO", "FILTRO_LUPA");
            searchFilter.put("TEXTO_LUPA", query);
            this.queryFilter = "FILTRO_LUPA";
            this.filterJson = searchFilter.toString();
            this.reloadOrders();
        } catch (JSONException e) {
            OrderUtils.showToastFragment(VMApp.currentApp, R.string.nao_foi_possivel_filtrar_os_dados, this.getActivity(), Toast.LENGTH_LONG);
        }

        searchSubmitted = true;
        return false;
    }

    /**
     * Request 199 with a first result of 0, PackageManager.PERMISSION_GRANTED, returns quietly. A
     * denied or empty result shows the message asking for storage access.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        FragmentActivity ctx;
        if (requestCode == 199) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                return;
            }

            ctx = this.getActivity();
            String deniedMessage = VMApp.currentApp.getString(R.string.o_app_nao_tem_permissao_para_acessar_o_armazenamento_do_aparelho_favor_conceda_essas_permissoes_para_continuar);
            AppUtils.showMessage(ctx, deniedMessage);
        }
    }

    /**
     * clickListener must be set before the view is created, because onCreateView hands it to every
     * button. onOptionsItemSelected sets it before calling show.
     */
    public static class OrdersMenuSheet extends BottomSheetDialogFragment {
        public View.OnClickListener clickListener;

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View saleMenu = inflater.inflate(R.layout.activity_pedidos_sheet, container, false);
            int[] idsBtn = new int[]{
                    R.id.btn_novo_pedido,
                    R.id.btn_novo_orcamento,
                    R.id.btn_exibir_ultimas_vendas,
                    R.id.btn_ordenar_vendas,
                    R.id.btn_enviar_emails,
                    R.id.btn_exportar_leioute,
                    R.id.btn_pedido_rotas,
                    R.id.btn_pedido_cargas,
                    R.id.btn_mapa_clientes,
                    R.id.btn_tramsmitir_online_v2,
                    R.id.btn_tags,
                    R.id.btn_vendedores,
                    R.id.btn_exibir_minhas_vendas,
                    R.id.btn_sincronziar_vendas
            };
            // All fourteen buttons share the one listener, which tells them apart by view id in
            // onClick.
            for (int id : idsBtn) {
                saleMenu.findViewById(id).setOnClickListener(this.clickListener);
            }

            // Sync, online transmission and show-my-sales are visible only when hasAttachments is
            // true; the other buttons are always shown.
            saleMenu.findViewById(R.id.btn_sincronziar_vendas).setVisibility(
                    CompanyProfile.current().hasAttachments()
                            ? View.VISIBLE : View.GONE
            );

            saleMenu.findViewById(R.id.btn_tramsmitir_online_v2).setVisibility(
                    CompanyProfile.current().hasAttachments()
                            ? View.VISIBLE : View.GONE
            );

            saleMenu.findViewById(R.id.btn_exibir_minhas_vendas).setVisibility(
                    CompanyProfile.current().hasAttachments()
                            ? View.VISIBLE : View.GONE
            );

            return saleMenu;
        }
    }
}
