/*
 * Lists the active accounts of the current company profile, shows their summed balance, and offers
 * actions to add entries, create accounts and reorder them. onCreate builds an adapter with no
 * cursor and wires the list and floating-button clicks. It then asks LoaderManager2 for loader 0
 * with this activity as callback: onCreateLoader supplies the account query, and onLoadFinished
 * totals the rows and hands the cursor to the adapter. onActivityResult requests the same loader
 * again. The ReportConfig listener for EVENT_CONTAS registered in onCreate is removed in
 * onDestroy, and notify ignores every event in between.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.ui4.MultiTypeListAdapter;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.EventSink;
import app.db.ReportConfig;
import app.db.Transaction2;
import app.engine.StringUtils;
import app.report.CallbackAdapter;
import app.report.ClickHandler;
import app.report.ContaActions;
import app.report.FabMenuClickListener;
import app.report.ItemClickHandler;
import app.sync2.SalesUris;
import app.task.ActionHandler;
import app.ui3.AccountEntryDialog;
import app.ui3.DialogOkClickListener;
import app.ui3.MoveItemClickListener3;
import app.ui2.Constants;
import app.ui2.LedgerUtils;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui.CursorRowAdapter4;
import app.ui.FlexTotals;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.dao.Conta;

import app.loader.LoaderManager2;
import app.loader.ReportFileProvider;

import app.util.SqlBuilder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class HomeContasActivity extends VMAppCompatActivity implements ReportFileProvider, EventSink {

    /**
     * Shows the total of all listed account balances; only onLoadFinished writes it.
     */
    public TextView saldoView;

    public ListView listView;

    /**
     * Created with a null cursor in onCreate, given the loaded cursor in onLoadFinished, and set
     * back to null in onLoaderReset.
     */
    public CursorRowAdapter4 cursorAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_lst_contas_activity);

        // Paired with removeListener in onDestroy, so the registration lasts until the activity is
        // destroyed.
        ReportConfig.getInstance().addListener(this, ReportConfig.EVENT_CONTAS);

        ContaActions menuListener = new ContaActions(this);

        String[] fromColumns = {Constants.DISPLAY_COLUMN};
        // The cursor is null at first, so rows appear only after the loader delivers one; each row
        // binds Constants.DISPLAY_COLUMN into the row_conta_simples layout.
        cursorAdapter = new CursorRowAdapter4(this,
                R.layout.row_conta_simples, null, fromColumns,
                null, 0, 2);
        cursorAdapter.context = this;
        cursorAdapter.db = DatabaseHelper.getInstance();
        // The adapter receives its context, database helper and ContaActions callback through
        // fields after construction rather than through the constructor.
        cursorAdapter.callback = menuListener;

        listView = (ListView) findViewById(R.id.lvContas);
        saldoView = (TextView) findViewById(R.id.txt_vlr_saldo);

        TextView tv = new TextView(this);
        int txtColor = tv.getCurrentTextColor();

        listView.setAdapter(cursorAdapter);
        listView.setOnItemClickListener(new ItemClickHandler(this, 13));

        View content = findViewById(android.R.id.content);
        View view = content.getRootView();
        // The floating menu is passed to each button listener with a mode: 0 for the revenue
        // button and 1 for the expense button. The report button uses a separate handler with mode
        // 17.
        FloatingActionMenu menu = (FloatingActionMenu) view.findViewById(R.id.mnuFabLanc);

        FloatingActionButton incReceita = (FloatingActionButton) view.findViewById(R.id.fab_incluir_receita);
        incReceita.setOnClickListener(new FabMenuClickListener(this, menu, 0));

        FloatingActionButton incDespesa = (FloatingActionButton) view.findViewById(R.id.fab_incluir_despesa);
        incDespesa.setOnClickListener(new FabMenuClickListener(this, menu, 1));

        FloatingActionButton relatorio = (FloatingActionButton) view.findViewById(R.id.fab_rel_receita_despesas);
        relatorio.setOnClickListener(new androidx.appcompat.app.ScreenClickHandlers(this, 17));

        LoaderManager2 loaderManager = LoaderManager2.getInstance(this);
        // Starts the account query; the results arrive in onLoadFinished.
        loaderManager.initLoader(0, this);
    }

    /**
     * Opens AccountEntryDialog for a new Transaction2 whose kind is "R" when forReceita is true
     * and "D" otherwise, with type "AV"; the dialog gets a fresh ContaActions bound to the given
     * activity.
     */
    public static void loadReport(HomeContasActivity home, boolean forReceita) {
        Transaction2 conta = new Transaction2();
        conta.kind = forReceita ? "R" : "D";
        conta.type = "AV";
        AccountEntryDialog dialog = new AccountEntryDialog(home, conta, true,
                new ContaActions(home));
        dialog.show();
    }

    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        // Rows must belong to the current profile and be active. The ifnull makes a row with a
        // null ativo count as active, so 'N' is excluded but NULL is kept.
        List<String> conditions = new ArrayList<>();
        conditions.add("idperfil = ?");
        conditions.add("(ifnull(ativo , 'S') = 'S')");

        String selection = SqlBuilder.join(" and ", conditions, new StringBuilder(), "\n");

        // The projection keeps every column and adds the account id again with " as _id". The only
        // selection argument is the current profile id, and rows come back in Conta.ORDER_BY
        // order.
        return new CursorLoader(this, SalesUris.contasUri,
                new String[]{"*", StringUtils.appendAlias(new StringBuilder(), Conta.ID_COLUMN, " as _id")},
                selection, new String[]{String.valueOf(CompanyProfile.current().profileId)},
                Conta.ORDER_BY);
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;

        // The balance is summed in BigDecimal; for example, accounts of 10.50 and -3.25 give 7.25.
        BigDecimal saldo = BigDecimal.ZERO;
        while (cursor.moveToNext()) {
            long idConta = cursor.getLong(
                    cursor.getColumnIndex(Conta.ID_COLUMN));
            // LedgerUtils computes each account's balance from the database separately, so the
            // work grows with the number of accounts.
            saldo = saldo.add(BigDecimal.valueOf(LedgerUtils.getSaldoConta(idConta,
                    DatabaseHelper.getInstance().getReadableDatabase(), false)));
        }
        // The BigDecimal total becomes a double here, then passes through roundDown(2, …) before
        // currency formatting, and setNegativeRedBold styles the view by the same value.
        double cursorSaldo = saldo.doubleValue();

        // Atualiza o saldo
        saldoView.setText(PdfShareUtils.formatCurrency(PdfShareUtils.roundDown(2, cursorSaldo)));

        FlexTotals.setNegativeRedBold(saldoView, cursorSaldo);

        // The summing loop leaves the cursor past the last row, so it is rewound to -1 before the
        // adapter receives it; the loop itself starts wherever the cursor is, which for a fresh
        // cursor is before the first row.
        cursor.moveToPosition(-1);
        // Atualiza o adapter com o cursor
        cursorAdapter.swapCursor(cursor);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LoaderManager2 loaderManager = LoaderManager2.getInstance(this);
        // Requests loader 0 again whenever a started activity returns, whatever requestCode or
        // resultCode it reports.
        loaderManager.initLoader(0, this);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        // Drops the adapter's reference to the cursor the loader is releasing.
        cursorAdapter.swapCursor(null);
    }

    @Override
    public final void onDestroy() {
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_CONTAS);
        super.onDestroy();
    }

    @Override
    public final void notify(int event_id, Object... params) {
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_lst_contas, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Three item ids are handled: action_cat_financeiras starts HomeCatFinanActivity,
        // action_criar_conta opens the account dialog, and action_ordenar_conta opens the reorder
        // dialog. Any other id falls through and still returns true.
        if (itemId != R.id.action_cat_financeiras) {
            if (itemId != R.id.action_criar_conta) {
                if (itemId == R.id.action_ordenar_conta) {
                    ArrayList<Conta> contas = new ArrayList<>();

                    final Cursor cursor = cursorAdapter.getCursor();
                    // The moveToFirst check makes a null or empty cursor skip the loop, which
                    // leaves contas empty.
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            // Column 0 of each row is read as the account id and reloaded with
                            // findConta; ids whose lookup returns null are left out of the list.
                            long id = cursor.getLong(0);
                            DatabaseHelper h = DatabaseHelper.getInstance();
                            Conta conta = h.findConta(id);
                            if (conta != null) {
                                contas.add(conta);
                            }
                        } while (cursor.moveToNext());
                    }

                    // With nothing to reorder, a toast is shown and the method returns false, the
                    // only path that does.
                    if (contas.size() == 0) {
                        Toast.makeText(this,
                                VMApp.currentApp.getString(R.string.nao_existem_itens_para_ordenar)
                                , Toast.LENGTH_LONG).show();
                        return false;
                    }

                    // The same contas list goes to the ActionHandler run by OK and to both move
                    // listeners, so reordering done in the dialog changes the list that OK then
                    // acts on.
                    ActionHandler actionHandler = new ActionHandler(this, 8, contas, false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    View view = getLayoutInflater().inflate(R.layout.activity_list_ordenacao_dialog, null);
                    builder.setView(view);
                    builder.setPositiveButton(android.R.string.ok, new DialogOkClickListener(actionHandler, 3));
                    builder.setNegativeButton(android.R.string.cancel, null);

                    // cria o listview e adiciona
                    ListView listView = (ListView) view.findViewById(R.id.lvListDialog);
                    final MultiTypeListAdapter ad = new MultiTypeListAdapter(this, contas, 2);
                    if (contas.size() > 0){
                        // Starts with the first row selected; contas cannot be empty here because
                        // that case returned above.
                        ad.selectedPosition = 0;
                    }
                    listView.setOnItemClickListener(new androidx.appcompat.app.ListItemClickHandlers(ad, 12, listView, false));
                    listView.setAdapter(ad);

                    ImageView btnUp = (ImageView) view.findViewById(R.id.btn_up);
                    // Mode 0 is wired to the up button and mode 1 to the down button, and both get
                    // the adapter, the list and the dialog's ListView.
                    btnUp.setOnClickListener(new MoveItemClickListener3(ad, contas, listView, 0));
                    ImageView btnDown = (ImageView) view.findViewById(R.id.btn_down);
                    btnDown.setOnClickListener(new MoveItemClickListener3(ad, contas, listView, 1));
                    builder.show();
                }
            } else {
                Conta conta = new Conta();
                conta.descricao = "";
                ClickHandler ch = new ClickHandler(conta, 3);
                // When checkAccessBlocked returns true for PERM_CAD_CONTA, the method returns
                // before the dialog is shown.
                if (SalesUtils.checkAccessBlocked(this, "PERM_CAD_CONTA")) {
                    return true;
                }
                // The new Conta, with an empty descricao, goes to the dialog together with a
                // CallbackAdapter that wraps ClickHandler mode 3.
                HomeContasLancActivity2.showContaDialog(this, getString(R.string.conta3), conta, new CallbackAdapter(ch, 0));
            }
        } else {
            Intent intent = new Intent(this, HomeCatFinanActivity.class);
            startActivity(intent);
        }

        return true;
    }
}
