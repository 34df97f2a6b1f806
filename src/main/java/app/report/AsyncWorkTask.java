/*
 * Runs one of several background jobs, chosen by a kind that each public constructor fixes
 * together with the host to update and up to two extra values. doInBackground does the database
 * query, transaction or mail send off the main thread and returns the main result. For kinds 6 and
 * 10 it also leaves a second result in results. onPostExecute then switches on the same kind on
 * the main thread and pushes both results into the host's adapters and views. The static JSON
 * helpers fill model objects from parts of a print job's answer and do not depend on the task's
 * state.
 */
package app.report;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lannotro.helpcenter.Helpdesk;
import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.AlertaTitulosVencimActivity;
import com.lannotro.vendas.drawer.AlertaTitulosVencimActivity2;
import com.lannotro.vendas.drawer.CarteirasEmpresasAdicionarEmprActivity;
import com.lannotro.vendas.drawer.FinanPagamentosActivity;
import com.lannotro.vendas.drawer.HomeCatFinanActivity;
import com.lannotro.vendas.drawer.HomeLstEnvioEmailsFragment;
import com.lannotro.vendas.drawer.HomeLstLancSintetico;
import com.lannotro.vendas.drawer.HomeLstNecessCompraFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.adapter.RowAdapter;
import app.adapter.RowAdapter2;
import app.db.Brand;
import app.db.Category;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Discount;
import app.db.License;
import app.db.OrderItem2;
import app.db.PaymentTitle;
import app.db.SaleSummary;
import app.db.SalesOrder;
import app.db.Settlement;
import app.db.SyncJob;
import app.db.Wallet;
import app.engine.DispatchTask;
import app.finan.handlers.AccountGroups;
import app.search.OrderListAdapter;
import app.ui.EventRepository;
import app.ui.ItemSelection;
import app.ui.PrintChildClickListener;
import app.ui.SalesMonitorFragment;
import app.ui2.Constants;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui3.DialogController;
import app.ui3.EventDialog;

/* Background job shared by several screens; the kind in kind selects the work done for host. */
public final class AsyncWorkTask extends AsyncTask<Object, Object, Object> {
    /**
     * Selects the branch in both doInBackground and onPostExecute, so each constructor's kind must
     * match a case in both.
     */
    public final int kind;
    /**
     * The screen or dialog that each branch casts to its own type, reads inputs from and updates
     * afterwards.
     */
    public final Object host;
    /**
     * Used as the Context for the database or repository in kinds 4 and 6.
     */
    public final Object activity;
    /**
     * Holds the adapter in kind 3, the postcode in kind 5 and the ticket subject in kind 7.
     */
    public final Object extra;
    /**
     * Holds the text in kind 3 and the ticket message in kind 7.
     */
    public final Object data;
    /**
     * Starts as an empty list. Kind 6 replaces it with per-customer totals and kind 10 with a
     * two-slot array, and onPostExecute reads it back. AsyncTask makes writes made in
     * doInBackground visible there.
     */
    public Object results = new ArrayList<Object>();

    public AsyncWorkTask(SpreadsheetHandler handler, Activity activity, List items) {
        // Kind 0: the spreadsheet handler is the host and the items go in extra.
        this(0, handler, activity, items, null);
    }

    public AsyncWorkTask(HomeLstNecessCompraFragment host) {
        // Kind 1: the screen serves as both host and activity.
        this(1, host, host, null, null);
    }

    public AsyncWorkTask(CarteirasEmpresasAdicionarEmprActivity host, CarteirasEmpresasAdicionarEmprActivity activity) {
        this(2, host, activity, null, null);
    }

    public AsyncWorkTask(HomeLstEnvioEmailsFragment host, HomeLstEnvioEmailsFragment activity, RowAdapter adapter, String text) {
        this(3, host, activity, adapter, text);
    }

    public AsyncWorkTask(Activity activity, EventDialog dialog) {
        // Kind 4: the dialog is the host whose spinners get filled, and the activity opens the
        // event repository.
        this(4, dialog, activity, null, null);
    }

    public AsyncWorkTask(DialogController controller, Activity activity, String postcode) {
        this(5, controller, activity, postcode, null);
    }

    public AsyncWorkTask(SalesMonitorFragment host, Activity activity) {
        // Kind 6 takes its period from execute's first two parameters. They are compared as
        // strings with the first ten characters of the stored order date, so they must share that
        // date form.
        this(6, host, activity, null, null);
    }

    public AsyncWorkTask(Helpdesk host, Helpdesk activity, String subject, String message) {
        // Kind 7: the subject goes in extra and the message in data, and both are written into the
        // mail body.
        this(7, host, activity, subject, message);
    }

    public AsyncWorkTask(FinanPagamentosActivity host) {
        this(8, host, host, null, null);
    }

    public AsyncWorkTask(AlertaTitulosVencimActivity2 host) {
        this(9, host, host, null, null);
    }

    public AsyncWorkTask(HomeLstLancSintetico host) {
        this(10, host, host, null, null);
    }

    public AsyncWorkTask(AlertaTitulosVencimActivity host) {
        this(11, host, host, null, null);
    }

    /**
     * Every public constructor funnels here, so the kind and its fields are set once and never
     * change.
     */
    private AsyncWorkTask(int kind, Object host, Object activity, Object extra, Object data) {
        this.kind = kind;
        this.host = host;
        this.activity = activity;
        this.extra = extra;
        this.data = data;
    }

    /* The print job's answer holds the branch beside its "pedidos"; a missing key leaves it empty. */
    public static void fillBranchFromJson(CompanyProfile branch, JSONObject json) {
        JSONObject src = json.optJSONObject("filial");
        if (src != null) {
            // The branch object is handed over whole. An answer without "filial" leaves the branch
            // as it was.
            branch.loadFromJson(src, false);
        }
    }

    /* The order's header, items and fields, read as the order's own JSON reader reads them. */
    public static void fillOrderFromJson(SalesOrder order, JSONObject json) {
        // The whole answer is passed as a string, so the order reads the keys it knows from the
        // full object.
        order.loadFromJson(json.toString());
    }

    /* The customer sits under "empresa", as the seller sits under "vendedor". */
    public static void fillCompanyFromJson(Company company, JSONObject json) {
        JSONObject src = json.optJSONObject("empresa");
        if (src != null) {
            company.fillFrom(src);
        }
    }

    public static void parseTitlesFromJson(ArrayList titles, JSONObject json) {
        // Each element of "titulos" becomes a PaymentTitle read from its own JSON string and is
        // appended to the list, which is not cleared first. A missing array adds nothing.
        JSONArray array = json.optJSONArray("titulos");
        for (int i = 0; array != null && i < array.length(); i++) {
            PaymentTitle title = new PaymentTitle();
            title.fromJson(array.optJSONObject(i).toString());
            titles.add(title);
        }
    }

    public static void parseOrderItems(ArrayList items, JSONObject json) {
        // Fills the list from "itens" with OrderItem2 objects in the same way, appending to what
        // is already there.
        JSONArray array = json.optJSONArray("itens");
        for (int i = 0; array != null && i < array.length(); i++) {
            OrderItem2 item = new OrderItem2();
            item.fromJson(array.optJSONObject(i).toString());
            items.add(item);
        }
    }

    @Override // android.os.AsyncTask
    protected final Object doInBackground(Object... params) {
        // A kind with no case here returns null.
        switch (this.kind) {
            case 5:
                // No postcode service is named by the code, so the address fields stay as typed.
                return null;
            case 1: {
                // Products under their minimum stock, to be bought up to their maximum (or minimum),
                // with the screen's filters, search text and sort.
                HomeLstNecessCompraFragment screen = (HomeLstNecessCompraFragment) this.host;
                DatabaseHelper db = DatabaseHelper.getInstance(screen);
                // Conditions and arguments are kept in step, one argument per "?" in the same
                // order, because they are joined and bound by position.
                ArrayList<String> where = new ArrayList<>();
                ArrayList<String> args = new ArrayList<>();
                where.add("p.idusuario = ? and ifnull(p.ativo, 'S') = 'S' and ifnull(p.estoque_real, 0) < p.estoque_min");
                // Only the current user's active products whose real stock (null as 0) is below
                // the minimum qualify.
                args.add(String.valueOf(CompanyProfile.current().userId));
                if (screen.filtering) {
                    where.add("(p.referencia like ? or p.ds_mat like ? or p.cod_barras like ?)");
                    // The search text is a contains-match on reference, description and barcode,
                    // so it is bound three times.
                    for (int i = 0; i < 3; i++) args.add("%" + screen.query + "%");
                }
                // Each screen filter key maps to its condition. The description filter is a prefix
                // match, the others equality.
                String[][] columns = {{"idmaterial", "p.idmaterial = ?"}, {"ds_mat", "p.ds_mat like ? || '%'"},
                        {"tipo", "p.tipo = ?"}, {"idcategoria", "p.idcategoria = ?"}, {"idmarca", "p.idmarca = ?"}};
                for (String[] column : columns) {
                    if (screen.filters.containsKey(column[0])) {
                        where.add(column[1]);
                        // The screen keeps each value escaped for SQL text; as a parameter it goes plain.
                        args.add(((String) screen.filters.get(column[0])).trim().replace("''", "'"));
                    }
                }
                // orderColumn is clamped to 0–3, so 5 sorts by real stock and −1 by reference.
                // orderDirection 0 sorts ascending, any other value descending.
                String[] sort = {"p.referencia", "p.ds_mat", "m.ds_marca", "p.estoque_real"};
                Cursor cursor = db.getReadableDatabase().rawQuery("select p.idmaterial from produtos p"
                        + " left join marcas m on m.idmarca = p.idmarca where " + android.text.TextUtils.join(" and ", where)
                        + " order by " + sort[Math.max(0, Math.min(3, screen.orderColumn))]
                        + (screen.orderDirection == 0 ? " asc" : " desc"), args.toArray(new String[0]));
                ArrayList<Discount> needs = new ArrayList<>();
                while (cursor.moveToNext()) {
                    // A Discount serves as the row holder. maxPercent is the minimum stock and
                    // fixedValue the maximum stock.
                    Discount need = new Discount();
                    need.item = db.loadProduto(cursor.getLong(0));
                    Brand brand = db.getMarca(need.item.brandId);
                    // A product without a stored brand gets an empty brand label.
                    need.label = brand == null ? "" : brand.brandName;
                    // The cost goes through PdfShareUtils.valueIfTrue with the screen's showProfit
                    // before the totals use it.
                    need.item.costPrice = PdfShareUtils.valueIfTrue(screen.showProfit, need.item.costPrice);
                    need.maxPercent = need.item.minStock;
                    need.fixedValue = need.item.maxStock;
                    // The quantity to buy is the larger of maximum and minimum, less the real
                    // stock. For minimum 10, maximum 30 and real 4 that is 26. Its cost and sale
                    // totals follow from it.
                    need.minPercent = Math.max(need.item.maxStock, need.item.minStock) - need.item.realStock;
                    need.extraPercent = need.minPercent * need.item.costPrice;
                    need.basePercent = need.minPercent * need.item.salePrice;
                    needs.add(need);
                }
                cursor.close();
                return needs;
            }
            case 2: {
                // The selected rows are joined to the portfolio in one transaction.
                CarteirasEmpresasAdicionarEmprActivity act = (CarteirasEmpresasAdicionarEmprActivity) this.host;
                DatabaseHelper db = DatabaseHelper.getInstance(act);
                SQLiteDatabase database = db.getWritableDatabase();
                ArrayList<SaleSummary> added = new ArrayList<>();
                // All chosen rows are saved or none are. endTransaction in the finally block rolls
                // back when setTransactionSuccessful was not reached.
                database.beginTransaction();
                try {
                    for (int i = 0; i < act.adapter.getCount(); i++) {
                        ItemSelection row = (ItemSelection) act.adapter.getItem(i);
                        if (row != null && row.selected) {
                            SaleSummary item = new SaleSummary();
                            // SaleSummary's fields are reused to carry the wallet id, the user id
                            // and the company id into saveCarteiraEmpr.
                            item.totalExpense = act.idCarteira;
                            item.totalBalance = db.userId;
                            item.totalSaved = row.item.idEmpresa;
                            db.saveCarteiraEmpr(item, database);
                            added.add(item);
                        }
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                // A wallet that is on the site gets them by a "CAD" job, as the delete sends its "EXC".
                Wallet wallet = db.findWallet(act.idCarteira);
                // Only a wallet with a positive webId gets the job.
                if (wallet != null && wallet.webId > 0) {
                    try {
                        SyncJobList jobs = SyncJobList.createJobList();
                        jobs.addId(SyncJob.enqueueCarteiraEmpr(wallet, added, "CAD"));
                        jobs.enqueueIfPending();
                    } catch (Exception e) {
                        // By this point the local rows are already committed. The rethrow ends the
                        // task, so onPostExecute does not run.
                        throw new RuntimeException(e);
                    }
                }
                return null;
            }
            case 4: {
                EventRepository repository = new EventRepository((Activity) this.activity);
                // The order of types, reasons and statuses matches the adapter order in
                // onPostExecute.
                ArrayList[] lists = {repository.getAllTypes(), repository.getAllReasons(), repository.getAllStatuses()};
                return lists;
            }
            case 6: {
                // No site endpoint is named by the code, so the monitor lists this device's orders of the period.
                DatabaseHelper db = DatabaseHelper.getInstance((Activity) this.activity);
                // Insertion order is kept, so the groups follow the query's sort by customer name,
                // then date.
                LinkedHashMap<String, ArrayList<SalesOrder>> groups = new LinkedHashMap<>();
                LinkedHashMap<String, Amount> totals = new LinkedHashMap<>();
                Cursor cursor = db.getReadableDatabase().rawQuery(
                        "select p.idpedido, e.nome from pedidos p left join empresas e on e.idempresa = p.idempresa"
                                + " where p.idusuario = ? and ifnull(p.status_ped, '') <> 'CA'"
                                + " and substr(p.dt_pedido, 1, 10) between ? and ? order by e.nome, p.dt_pedido",
                        new String[]{String.valueOf(CompanyProfile.current().userId), (String) params[0], (String) params[1]});
                while (cursor.moveToNext()) {
                    SalesOrder order = db.loadOrder(cursor.getLong(0), null);
                    // The left join gives a null name for an order without a customer, and all
                    // such orders share one null-keyed group.
                    String name = cursor.getString(1);
                    if (!groups.containsKey(name)) {
                        groups.put(name, new ArrayList<SalesOrder>());
                        totals.put(name, new Amount());
                    }
                    groups.get(name).add(order);
                    // The group's total sums each order's totalValue.
                    totals.get(name).amount += order.totalValue;
                }
                cursor.close();
                this.results = totals;
                return groups;
            }
            case 7: {
                // The ticket goes by mail to support, as the payment-proof ticket does.
                try {
                    License license = License.getInstance();
                    String f = Constants.MAIL_LINE_BREAK;
                    String body = f + "CONTATO DE SUPORTE" + f + f + "De: " + license.extraTwo + f
                            + "Assunto: " + this.extra + f + "Mensagem: " + this.data + f + f
                            + "Tipo Licença: " + License.getTypeLabel(license.licenseType) + f
                            + "Email: " + license.extra + f
                            + "Cód. Licença: " + license.lockLabel + "-" + license.createdAt
                            + Helpdesk.buildDeviceInfo((Helpdesk) this.host);
                    JSONObject reply = android.support.v4.media.session.SharedHelpers.M(
                            PdfShareUtils.getCurrentUsuario().email, "ticket@helpdesk.example",
                            "suporte@helpdesk.example", "TICKET " + this.extra,
                            body.replace(Constants.LINE_BREAK, Constants.MAIL_LINE_BREAK), new ArrayList());
                    // Only a reply status of "sent" or "queued" counts as success. A missing
                    // status throws, and any exception gives false.
                    return reply.get("status").equals("sent") || reply.get("status").equals("queued");
                } catch (Exception e) {
                    return false;
                }
            }
            case 8: {
                // The settlements of the period, of the chosen type ("" is both), with their titles.
                FinanPagamentosActivity act = (FinanPagamentosActivity) this.host;
                DatabaseHelper db = DatabaseHelper.getInstance(act);
                ArrayList<Settlement> list = new ArrayList<>();
                Cursor cursor = db.getReadableDatabase().rawQuery(
                        "select b.idbaixa, b.idtitulo from titulos_baixas b left join titulos t on t.idtitulo = b.idtitulo"
                                + " where b.idusuario = ? and substr(b.dt_baixa, 1, 10) between ? and ?"
                                + " and (? = '' or ifnull(t.tipo, 'R') = ?) order by b.dt_baixa",
                        new String[]{String.valueOf(db.userId), act.startDate.formatPattern("yyyy-MM-dd"),
                                act.endDate.formatPattern("yyyy-MM-dd"), act.typeFilter, act.typeFilter});
                while (cursor.moveToNext()) {
                    Settlement settlement = db.findTituloBaixa(cursor.getLong(0));
                    // The list shows each settlement with its title, so one without a title is left out.
                    if (settlement != null) {
                        settlement.titleRef = db.loadTitle(cursor.getLong(1));
                        if (settlement.titleRef != null) {
                            // Each kept settlement gets its title's company, its payment method
                            // and its account, for the list rows.
                            settlement.cashier = db.getEmpresa(settlement.titleRef.companyId);
                            settlement.chargeRef = db.loadPaymentMethod(settlement.chargeKey);
                            settlement.account = db.findConta(settlement.accountRef);
                            list.add(settlement);
                        }
                    }
                }
                cursor.close();
                return list;
            }
            case 9: {
                AlertaTitulosVencimActivity2 act = (AlertaTitulosVencimActivity2) this.host;
                DatabaseHelper db = DatabaseHelper.getInstance(act);
                // The titles of the group's account ids within the period, for the chosen
                // receivable or payable side, each then given its company and account.
                ArrayList<PaymentTitle> titles = CustomerBalanceReport.queryTitleIds(act.grupo.getAllIds(), act.dataIni, act.dataFim, act.recPag);
                for (PaymentTitle title : titles) {
                    title.company = db.getEmpresa(title.companyId);
                    title.conta = db.findConta(title.accountId);
                }
                return titles;
            }
            case 10: {
                // Each category in its order and level, with the net of the picked accounts' entries
                // of the period (receipts add, expenses subtract), added into the categories above it.
                HomeLstLancSintetico act = (HomeLstLancSintetico) this.host;
                DatabaseHelper db = DatabaseHelper.getInstance(act);
                ArrayList<Category> categories = db.loadCatsFinanceiras();
                // Links each category to its parent, so the climb below can add each entry into
                // every category above it.
                HomeCatFinanActivity.linkHierarchy(categories);
                ArrayList<String> args = new ArrayList<>();
                args.add(act.startDate.formatPattern("yyyy-MM-dd"));
                args.add(act.endDate.formatPattern("yyyy-MM-dd"));
                // Both sides are compared as epoch seconds, so a date with a time still falls
                // inside its day's bounds.
                String where = "strftime('%s', l.dt_lanc) between strftime('%s', ?) and strftime('%s', ?)";
                // As the category's entries list (SaleSummaryTask) reads it, no account adds no condition.
                ArrayList<Long> accounts = PdfShareUtils.parseLongList(act.accounts);
                // With no accounts picked, entries of every account count.
                if (!accounts.isEmpty()) {
                    where += " and l.idconta in (" + android.text.TextUtils.join(", ", java.util.Collections.nCopies(accounts.size(), "?")) + ")";
                    for (Long account : accounts) args.add(String.valueOf(account));
                }
                Cursor cursor = db.getReadableDatabase().rawQuery("select l.idcatfinan, l.tipo, sum(l.vlr_lanc) from contas_lanc l where "
                        + where + " group by l.idcatfinan, l.tipo", args.toArray(new String[0]));
                // Slot 0 sums receipts and slot 1 sums expenses, both as positive numbers.
                double[] totals = new double[2];
                while (cursor.moveToNext()) {
                    boolean credit = Category.TYPE_INCOME.equals(cursor.getString(1));
                    // Rows whose type is neither income nor expense are skipped.
                    if (!credit && !Category.TYPE_EXPENSE.equals(cursor.getString(1))) continue;
                    double value = credit ? cursor.getDouble(2) : -cursor.getDouble(2);
                    totals[credit ? 0 : 1] += cursor.getDouble(2);
                    for (Category category : categories) {
                        if (category.idCategory == cursor.getLong(0)) {
                            // An entry is added into its category and every ancestor. Income of
                            // 100 on child B of A adds 100 to both; a later expense of 40 on A
                            // leaves A at 60 and B at 100.
                            for (Category up = category; up != null; up = up.parent) up.budget += value;
                        }
                    }
                }
                cursor.close();
                this.results = totals;
                return categories;
            }
            case 11: {
                // The titles of every account group that fall due today, as the reminder shows,
                // each with its company.
                ArrayList titles = CustomerBalanceReport.queryTitleIds(new AccountGroups("").getAllIds(),
                        DateValue.today(), DateValue.today(), "");
                DatabaseHelper db = DatabaseHelper.getInstance((Activity) this.host);
                for (Object title : titles) {
                    ((PaymentTitle) title).company = db.getEmpresa(((PaymentTitle) title).companyId);
                }
                return titles;
            }
            default:
                return null;
        }
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Object result) {
        switch (this.kind) {
            case 5: {
                DialogController controller = (DialogController) this.host;
                // doInBackground returns null for kind 5, so found is false here and the callback
                // view is shown.
                boolean found = result != null;
                // The callers show the confirmation; the result only says whether data was found.
                ((TextView) controller.callback).setVisibility(found ? View.GONE : View.VISIBLE);
                return;
            }
            case 1: {
                RowAdapter2 adapter = ((HomeLstNecessCompraFragment) this.host).adapter;
                // Clearing first makes the new rows replace the old ones rather than add to them.
                adapter.clear();
                adapter.addAll((List) result);
                return;
            }
            case 2:
                new DispatchTask(this, 13).run();
                return;
            case 4: {
                EventDialog dialog = (EventDialog) this.host;
                ArrayList[] lists = (ArrayList[]) result;
                ArrayAdapter[] adapters = {dialog.typeAdapter, dialog.motiveAdapter, dialog.statusAdapter};
                for (int i = 0; i < adapters.length; i++) {
                    adapters[i].clear();
                    adapters[i].addAll(lists[i]);
                }
                return;
            }
            case 6: {
                SalesMonitorFragment fragment = (SalesMonitorFragment) this.host;
                LinkedHashMap groups = (LinkedHashMap) result;
                OrderListAdapter adapter = new OrderListAdapter((Activity) this.activity,
                        new ArrayList(groups.keySet()), groups, (LinkedHashMap) this.results, 1);
                fragment.expandableList.setAdapter(adapter);
                fragment.expandableList.setOnChildClickListener(new PrintChildClickListener(this, adapter));
                fragment.progressBar.setVisibility(View.GONE);
                // The message shows only when no order fell in the period.
                fragment.messageText.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
                return;
            }
            case 7: {
                Helpdesk helpdesk = (Helpdesk) this.host;
                // A null or non-Boolean result counts as a failure.
                if (Boolean.TRUE.equals(result)) {
                    Toast.makeText(helpdesk, R.string.email_s_enviado_com_sucesso, Toast.LENGTH_LONG).show();
                    // The screen closes only after a success, so a failed ticket stays on screen
                    // to be sent again.
                    helpdesk.finish();
                } else {
                    Toast.makeText(helpdesk, R.string.erro_ao_enviar_o_ticket, Toast.LENGTH_LONG).show();
                }
                return;
            }
            case 8: {
                FinanPagamentosActivity act = (FinanPagamentosActivity) this.host;
                ArrayList<Settlement> list = (ArrayList<Settlement>) result;
                double receivable = 0, payable = 0;
                for (Settlement settlement : list) {
                    // Every settlement here has a title, because doInBackground dropped those
                    // without one. Expense titles count as payable, all others as receivable.
                    if (settlement.titleRef.isDespesa()) {
                        payable += settlement.amountPaid;
                    } else {
                        receivable += settlement.amountPaid;
                    }
                }
                act.listAdapter.clear();
                act.listAdapter.addAll(list);
                act.itemCountText.setText(String.valueOf(list.size()));
                act.receivableText.setText(PdfShareUtils.formatCurrency(receivable));
                act.payableText.setText(PdfShareUtils.formatCurrency(payable));
                act.balanceText.setText(PdfShareUtils.formatCurrency(receivable - payable));
                act.emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                return;
            }
            case 9: {
                ArrayAdapter adapter = ((AlertaTitulosVencimActivity2) this.host).adapter;
                adapter.clear();
                adapter.addAll((List) result);
                return;
            }
            case 10: {
                HomeLstLancSintetico act = (HomeLstLancSintetico) this.host;
                double[] totals = (double[]) this.results;
                act.totalCredit = totals[0];
                act.totalDebit = totals[1];
                // Both totals are positive, so the balance is credit less debit: 100 and 40 give
                // 60.
                act.totalBalance = totals[0] - totals[1];
                act.adapter.clear();
                act.adapter.addAll((List) result);
                return;
            }
            case 11: {
                // Today's titles go to the overdue adapter, replacing what it held.
                ArrayAdapter adapter = ((AlertaTitulosVencimActivity) this.host).overdueAdapter;
                adapter.clear();
                adapter.addAll((List) result);
                return;
            }
            default:
        }
    }
}
