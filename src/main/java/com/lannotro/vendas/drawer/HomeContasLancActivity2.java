/*
 * Shows the entries of one account in a grouped list, with period navigation, a balance panel, a
 * floating action menu, an options menu and a search box. onCreate reads the intent extras, builds
 * the adapter, AccountGroups and CalendarPeriod, and then calls loadLancamentos, which starts a
 * TaskRunner thread for the account id read back from the LAST_CONTA preference. Each filter
 * (filterByConta, filterByDays, onQueryTextSubmit) builds a JSON object, passes it under
 * LANC_LAST_FILTER_JSON and restarts loader 4. onCreateLoader reads that key into a FiltrosLoader,
 * and onLoadFinished fills the adapter and syncs the balance panel. The activity listens to
 * ReportConfig between onCreate and onDestroy and reloads on EVENT_ID_N.
 */
package com.lannotro.vendas.drawer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.text.InputType;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ScreenClickHandlers;
import androidx.appcompat.app.ListItemClickHandlers;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.BackPressCallbacks;

import app.adapter.ActionClickListener;
import app.adapter.ItemCallback;
import app.adapter.ValueCallback;

import app.report.AccountClickListener;
import app.report.ActionClickListener3;
import app.report.BalanceAdjustListener;
import app.report.ContaLancCallback;
import app.report.ContaSaveListener;
import app.report.DialogClickListener;
import app.report.DrawerUpdateTask;
import app.report.FabMenuClickListener4;
import app.report.FiltrosLoader;
import app.report.HomeContasButtonClickListener;
import app.report.ItemList;
import app.report.OrderUtils;
import app.report.SaveContaListener;
import app.report.TaskRunner;

import app.sales.callback.CallbackDispatcher;
import app.sales.callback.DispatchCallback;

import app.finan.handlers.AccountGroups;
import app.finan.handlers.CalendarPeriod;

import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import app.ui3.ReportHelper;
import app.ui3.ValueEntryDialog;

import app.ui4.GroupedListAdapter;
import app.ui4.ValueBinding;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.EventSink;
import app.db.ReportConfig;
import app.db.Salesperson;

import app.dialog.ConfirmDialogBuilder;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.dao.Conta;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own SearchView query listener, its own raw-typed LoaderCallbacks for loader 4, and
 * the EventSink that ReportConfig notifies.
 */
public class HomeContasLancActivity2 extends VMAppCompatActivity implements SearchView.OnQueryTextListener,
		LoaderManager.LoaderCallbacks, EventSink {
	/**
	 * Fixed at 1 and passed through OrderUtils.getLancTypeName into the ORDERBY field of every
	 * filter JSON built here.
	 */
	public final int orderBy = 1;

	/**
	 * Flipped by the action_conta_saldo_unificado menu item, which then calls loadLancamentos so
	 * the list is rebuilt.
	 */
	public boolean saldoUnificado = true;

	// Views
	public ListView lancListView;
	public TextView mesText;
	public TextView previstoText;
	public TextView saldoText;
	public TextView saldoInicialText;
	public View mesLeftButton;
	public View mesRightButton;
	/**
	 * Shown or hidden only by syncPainelSaldoInicial, each time the loader delivers rows.
	 */
	public View painelSaldoView;

	/**
	 * Built from the "grupo" extra; it supplies currentUserIds for every filter and
	 * getRegularContas for switching accounts.
	 */
	public AccountGroups contaManager;
	/**
	 * Receives the account id straight from the extra; syncPainelSaldoInicial reads its
	 * visibleRows to decide whether the panel shows.
	 */
	public GroupedListAdapter lancAdapter;
	/**
	 * Dereferenced by the filters, the search and most menu actions, so it must be non-null before
	 * any of them runs.
	 */
	public Conta conta;
	/**
	 * Built from the timeinmillis and navmode extras; it gives the header label and the date range
	 * used by filterByConta.
	 */
	public CalendarPeriod periodFilter;
	/**
	 * Passed as the first argument of PdfShareUtils.getPreferenceInt in syncPainelSaldoInicial.
	 */
	public static final int DEFAULT_VALUE = 0;

	/** Oculta ou exibe o painel de definir saldo. */
	private void syncPainelSaldoInicial() {
		int i;
		// Any visible row hides the panel. With an empty list, the panel shows only while the
		// account's ignore flag reads 0.
		if (lancAdapter.visibleRows.size() == 0)
		{
			// Appending the id gives each account its own flag. For example, id 7 gives the key
			// "#DEFINIR_SALDO_INICAL_CONTA7".
			String k = String.valueOf("#DEFINIR_SALDO_INICAL_CONTA") + String.valueOf(conta.id);
			int ignorar = PdfShareUtils.getPreferenceInt(DEFAULT_VALUE, k);
			i = (ignorar != 0) ? View.GONE : View.VISIBLE;
		} else
			i = View.GONE;
		painelSaldoView.setVisibility(i);
	}

	/**
	 * Mode 3 is attached to both period arrows and is wrapped for the period label in onCreate, so
	 * one instance serves all three views.
	 */
	public final AccountClickListener mesListener = new AccountClickListener(this, 3);

	/**
	 * Mode 2 handles the define-balance button inside the balance panel.
	 */
	public final AccountClickListener definirSaldoListener = new AccountClickListener(this, 2);

	/**
	 * Mode 0 handles taps on the balance value. Mode 1 is created separately in onCreate for the
	 * forecast row.
	 */
	public final AccountClickListener saldoTextListener = new AccountClickListener(this, 0);

	/**
	 * Static, so any Activity can open it with its own account and callback. The value starts at
	 * 0.0, and BalanceAdjustListener mode 1 receives the account and callback to apply the entered
	 * amount.
	 */
	public static void showDefinirSaldoDialog(final Activity activity, final Conta conta, final ItemCallback callback) {
		final ValueEntryDialog alert = new ValueEntryDialog(activity, new DateValue(2),
				0.0, new BalanceAdjustListener(activity, conta, callback, 1));

		alert.dialog.setTitle(activity.getString(R.string.definir_saldo));
		// A negative balance needs both this flag and the signed input type below. Without the
		// signed flag, the keyboard offers no minus sign.
		alert.allowNegative = true;
		alert.valueField.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		// AlertDialog creates its buttons only in show(), so getButton must come after it.
		// Replacing the button's own click listener stops the dialog from closing by itself, so
		// okClickListener decides when it closes.
		alert.dialog.show();
		alert.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(alert.okClickListener);
	}

	/**
	 * Edits a card-type account. The fields are filled from conta, and on OK ContaSaveListener
	 * reads the same views back into the account before calling the callback.
	 */
	public static void showCartaoDialog(final Activity activity, final String titulo, final Conta conta,
			final ValueCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View dlgView = activity.getLayoutInflater().inflate(R.layout.activity_dialog_cartao, null);
		builder.setView(dlgView);
		builder.setTitle(titulo);

		EditText txt_conta_nome = (EditText) dlgView.findViewById(R.id.txt_conta_nome);
		EditText txt_perfil = (EditText) dlgView.findViewById(R.id.txt_perfil);
		EditText txt_dia_fechamento = (EditText) dlgView.findViewById(R.id.txt_dia_fechamento);
		EditText txt_dia_vencimento = (EditText) dlgView.findViewById(R.id.txt_dia_vencimento);
		EditText txt_vlr_limite_cred = (EditText) dlgView.findViewById(R.id.txt_vlr_limite_cred);
		EditText txt_vlr_orcamento = (EditText) dlgView.findViewById(R.id.txt_vlr_orcamento);
		EditText txt_conta_obs = (EditText) dlgView.findViewById(R.id.txt_conta_obs);
		CheckBox chk_somar = (CheckBox) dlgView.findViewById(R.id.chk_somar);
		Button btn_tipo_conta = (Button) dlgView.findViewById(R.id.btn_tipo_conta);
		// The tag carries the current account type to the save listener. Because the button is
		// hidden, the type cannot be changed in this dialog, but the tag still travels.
		btn_tipo_conta.setTag(conta.tipoConta);
		btn_tipo_conta.setText(conta.accountType());
		btn_tipo_conta.setOnClickListener(new HomeContasButtonClickListener(btn_tipo_conta, 1));
		btn_tipo_conta.setVisibility(View.GONE);

		txt_conta_nome.setText(conta.nome);
		txt_perfil.setText(conta.perfil);
		// Numeric fields are shown as String.valueOf text, so a zero closing day appears as "0"
		// rather than an empty field.
		txt_dia_fechamento.setText(String.valueOf(conta.diaFechamento));
		txt_dia_vencimento.setText(String.valueOf(conta.diaVencimento));
		txt_vlr_limite_cred.setText(String.valueOf(conta.vlrLimiteCred));
		txt_vlr_orcamento.setText(String.valueOf(conta.vlrOrcamento));
		txt_conta_obs.setText(conta.obs);
		chk_somar.setChecked(conta.isSomar());

		builder.setPositiveButton(android.R.string.ok, new ContaSaveListener(conta, txt_conta_nome, txt_perfil,
				txt_dia_fechamento, txt_dia_vencimento, txt_vlr_limite_cred, txt_vlr_orcamento, txt_conta_obs,
				btn_tipo_conta, chk_somar, activity, callback));
		// Cancel has no listener, so it only dismisses and nothing in conta changes.
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.show();
	}

	/**
	 * Edits a regular account. It differs from the card dialog by the cash-flow checkbox and by
	 * saving through SaveContaListener, which receives the same views it fills.
	 */
	public static void showContaDialog(final Activity activity, final String titulo, final Conta conta,
			final ValueCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View dlgView = activity.getLayoutInflater().inflate(R.layout.activity_dialog_contas2, null);
		builder.setView(dlgView);
		builder.setTitle(titulo);

		EditText txt_conta_nome = (EditText) dlgView.findViewById(R.id.txt_conta_nome);
		EditText txt_perfil = (EditText) dlgView.findViewById(R.id.txt_perfil);
		EditText txt_conta_obs = (EditText) dlgView.findViewById(R.id.txt_conta_obs);
		CheckBox chk_incluir_fluxo_caixa = (CheckBox) dlgView.findViewById(R.id.chk_incluir_fluxo_caixa);
		CheckBox chk_somar = (CheckBox) dlgView.findViewById(R.id.chk_somar);
		Button btn_tipo_conta = (Button) dlgView.findViewById(R.id.btn_tipo_conta);
		btn_tipo_conta.setTag(conta.tipoConta);
		btn_tipo_conta.setText(conta.accountType());
		// Mode 0 here versus mode 1 in the card dialog; in both dialogs the button is hidden right
		// after.
		btn_tipo_conta.setOnClickListener(new HomeContasButtonClickListener(btn_tipo_conta, 0));
		btn_tipo_conta.setVisibility(View.GONE);

		txt_conta_nome.setText(conta.nome);
		txt_perfil.setText(conta.perfil);
		txt_conta_obs.setText(conta.obs);
		// Only the exact value "S" checks the box, and any other text leaves it clear. The field
		// must be non-null, since equals is called on it.
		chk_incluir_fluxo_caixa.setChecked(conta.incluirFluxoCaixa.equals("S"));
		chk_somar.setChecked(conta.isSomar());

		builder.setPositiveButton(android.R.string.ok, new SaveContaListener(conta, txt_conta_nome, txt_perfil,
				txt_conta_obs, chk_incluir_fluxo_caixa, chk_somar, btn_tipo_conta, activity, callback));
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.show();
	}

	/**
	 * Builds a three-row popup anchored to the button. Row 0 is the bank account, row 1 the card
	 * and row 2 the goal; ListItemClickHandlers mode 2 gets the button and the popup to act on the
	 * chosen row.
	 */
	public static void showTipoContaMenu(final Button button) {
		ArrayList<HashMap<String, Object>> menuItems = new ArrayList<>();
		HashMap<String, Object> map = new HashMap<>();
		map.put("icon", R.drawable.img_menu_bank);
		map.put("title", VMApp.currentApp.getString(R.string.conta3));
		menuItems.add(map);
		// A fresh map for each row is needed. Reusing one map would make every row show the last
		// icon and title.
		map = new HashMap<>();
		map.put("icon", R.drawable.img_credit_card);
		map.put("title", VMApp.currentApp.getString(R.string.cartao));
		menuItems.add(map);
		map = new HashMap<>();
		map.put("icon", R.drawable.img_sonho);
		map.put("title", VMApp.currentApp.getString(R.string.objetivo));
		menuItems.add(map);

		final ListPopupWindow popup = new ListPopupWindow(button.getContext());
		// The "icon" and "title" keys must match the from array, which maps them to img_icon and
		// txt_desc in row_tipo_conta.
		SimpleAdapter menuAdapter = new SimpleAdapter(button.getContext(), menuItems, R.layout.row_tipo_conta,
				new String[] { "icon", "title" }, new int[] { R.id.img_icon, R.id.txt_desc });

		popup.setAnchorView(button);
		popup.setAdapter(menuAdapter);
		popup.setOnItemClickListener(new ListItemClickHandlers(button, 2, popup, false));
		popup.show();
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 99 is the one used when the OFX reader is started from the menu. The group
		// is reloaded only on RESULT_OK, so a cancelled import changes nothing.
		super.onActivityResult(requestCode, resultCode, data);
		// Retorno do leitor de arquivo OFX
		if (requestCode == 99 && resultCode == RESULT_OK)
			AccountGroups.reloadDefaultGroup();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_contas_lanc_activity2);
		// Paired with removeListener in onDestroy, so notify is delivered only while the activity
		// exists.
		ReportConfig.getInstance().addListener(this, ReportConfig.EVENT_ID_N);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// Registered with the activity as lifecycle owner, so the dispatcher drops this callback
		// when the activity is destroyed.
		final BackPressCallbacks backCallback = new BackPressCallbacks(this, 12);
		getOnBackPressedDispatcher().addCallback(this, backCallback);

		// Without extras, or without KEY_ID, the screen opens with id 0, time 0, mode 0 and an
		// empty group. The other extras are read only when KEY_ID is present.
		long idConta = 0;
		long timeInMillis = 0;
		int type = 0;
		String account_group = "";

		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey(Conta.KEY_ID)) {
			idConta = bundle.getLong(Conta.KEY_ID, 0);
			// Hands the id under LAST_CONTA, the key that loadLancamentos parses back to choose
			// which account to load.
			PdfShareUtils.runInBackground("LAST_CONTA", String.valueOf(idConta));
			account_group = bundle.getString("grupo", "");
			type = bundle.getInt("navmode", 0);
			timeInMillis = bundle.getLong("timeinmillis", 0);
		}

		lancListView = (ListView) findViewById(R.id.lvLanctos);
		View ll_inicial = findViewById(R.id.ll_inicial);
		View ll_previsto = findViewById(R.id.ll_previsto);
		mesLeftButton = findViewById(R.id.img_mes_left);
		mesText = (TextView) findViewById(R.id.txt_mes);
		mesRightButton = findViewById(R.id.img_mes_right);
		saldoInicialText = (TextView) findViewById(R.id.txt_vlr_inicial);
		saldoText = (TextView) findViewById(R.id.txt_vlr_saldo);
		previstoText = (TextView) findViewById(R.id.txt_vlr_previsto);
		saldoText.setOnClickListener(saldoTextListener);
		painelSaldoView = findViewById(R.id.llpainelsaldo);

		((Button) findViewById(R.id.btn_definir_saldo)).setOnClickListener(definirSaldoListener);

		// Lets the ListView pass nested scroll events to its parent layout.
		ViewCompat.setNestedScrollingEnabled(lancListView, true);
		lancAdapter = new GroupedListAdapter( 0, idConta, this);
		lancListView.setAdapter(lancAdapter);
		// ListItemClickHandlers mode 1 receives this activity twice, as context and as owner, to
		// handle taps on entries.
		lancListView.setOnItemClickListener(new ListItemClickHandlers(1, this, this));

		// Both objects must exist before the label below is read and before any filter runs,
		// because both use them.
		contaManager = new AccountGroups(account_group);
		periodFilter = new CalendarPeriod(timeInMillis, type);

		View ibAnterior = mesLeftButton;
		View ibProximo = mesRightButton;
		AccountClickListener navListener = mesListener;
		ibAnterior.setOnClickListener(navListener);
		ibProximo.setOnClickListener(navListener);
		// The label is read through the listener's activity, which is this one, so periodFilter
		// must already be assigned.
		mesText.setText(navListener.activity.periodFilter.formatLabel());
		// Mode 18 wraps the same navigation listener for taps on the period label itself.
		mesText.setOnClickListener(new ScreenClickHandlers(navListener, 18));

		ll_inicial.setOnClickListener(new ActionClickListener3(1));
		ll_previsto.setOnClickListener(new AccountClickListener(this, 1));

		// Each floating button receives the menu. Income uses mode 0, expense mode 1, and transfer
		// uses ActionClickListener mode 13.
		FloatingActionMenu fab = (FloatingActionMenu) findViewById(R.id.mnuFab);
		((FloatingActionButton) findViewById(R.id.fab_incluir_receita)).setOnClickListener(
				new FabMenuClickListener4(this, this, fab, 0));
		((FloatingActionButton) findViewById(R.id.fab_incluir_despesa)).setOnClickListener(
				new FabMenuClickListener4(this, this, fab, 1));
		((FloatingActionButton) findViewById(R.id.fab_transferir))
				.setOnClickListener(new ActionClickListener(13, this,
						fab));

		// Runs last, so every view, the adapter and both helpers exist before the loading thread
		// starts.
		loadLancamentos();
	}

	@Override
	public final Loader onCreateLoader(int i, Bundle bundle) {
		// The returned user is not kept.
		PdfShareUtils.getCurrentUsuario();
		// The loader id and bundle are ignored. Whichever filter last wrote LANC_LAST_FILTER_JSON
		// decides what loads.
		String lastFilterJson = PdfShareUtils.getPreferenceString(this, "LANC_LAST_FILTER_JSON");
		return new FiltrosLoader(this, lastFilterJson);
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_contas_lanc2, menu);

		MenuItem itemSync = menu.findItem(R.id.action_transmitir_online);
		// The sync item is hidden, though onOptionsItemSelected still handles its id.
		itemSync.setVisible(false);

		final SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
		searchView.setQueryHint(VMApp.currentApp.getString(R.string.descricao));
		searchView.setOnQueryTextListener(this);
		return true;
	}

	@Override
	public final void onDestroy() {
		ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_ID_N);
		super.onDestroy();
	}

	@Override
	public final void onLoadFinished(Loader loader, Object o) {
		ItemList itemList = (ItemList) o;
		try {
			// Order matters: the panel check must see the new rows, so it runs after setItems and
			// before the list is redrawn. Any exception is swallowed; a null result fails after
			// clearItems, leaving the list empty.
			lancAdapter.clearItems();
			lancAdapter.setItems(itemList.items);
			syncPainelSaldoInicial();
			lancAdapter.notifyDataSetInvalidated();
		} catch (Exception unused) {
		}
	}

	@Override
	public final void onLoaderReset(Loader loader) {
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Cases that return true stop here. Cases that break go on to the superclass handler after
		// their own work.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.action_add_homescreen: {
			Context context = this.getApplicationContext();
			// The key is built from the field before the local variable shadows it; both refer to
			// the same account. For example, id 7 gives "contas.pinned7".
			String prefKey = "contas.pinned" + String.valueOf(conta.id);
			Conta conta = this.conta;
			SalesUtils.addContasShortcut(context, this, prefKey, conta.nome, Conta.KEY_ID, conta.id);
			break;
		}
		case R.id.action_conta_alterar:
			showContaDialog(this, getString(R.string.conta3), conta, new ContaLancCallback(this));
			return true;
		case R.id.action_conta_excluir:
			// A restricted account cannot be deleted by a user whose current or default profile is
			// a seller; such users get an alert instead.
			if (conta.isRestrita() && Salesperson.getCurrentOrDefault().isSeller()) {
				PdfShareUtils.showAlert(this, getString(R.string.acesso_bloqueado_titulo),
						getString(R.string.opcao_desabilitada_vendedor));
			} else {
				ConfirmDialogBuilder c = new ConfirmDialogBuilder(this);
				c.messageView.setText(VMApp.currentApp.getString(R.string.deseja_excluir_a_conta));
				c.checkBox.setText(VMApp.currentApp.getString(R.string.excluir_todos_os_lancamentos));
				// The positive button starts disabled and requireCheck is set. The deletion itself
				// runs through ReportHelper mode 26 with this account as onConfirm.
				c.positiveButton.setEnabled(false);
				c.positiveButton.setText(VMApp.currentApp.getString(R.string.excluir));
				c.checkBox.setVisibility(View.VISIBLE);
				c.requireCheck = true;
				c.onConfirm = new ReportHelper(this, conta, this, 26, false);
				c.show();
			}
			return true;
		case R.id.action_conta_saldo_unificado:
			this.saldoUnificado = !saldoUnificado;
			loadLancamentos();
			return true;
		case R.id.action_conta_zera_saldo:
			// The same restricted-account rule as deletion guards zeroing the starting balance,
			// which runs through CallbackDispatcher mode 10.
			if (conta.isRestrita() && Salesperson.getCurrentOrDefault().isSeller()) {
				PdfShareUtils.showAlert(this, getString(R.string.acesso_bloqueado_titulo),
						getString(R.string.opcao_desabilitada_vendedor));
			} else {
				ConfirmDialogBuilder c = new ConfirmDialogBuilder(this);
				c.messageView.setText(VMApp.currentApp.getString(R.string.deseja_zerar_saldo_inicial_da_conta));
				c.checkBox.setText(VMApp.currentApp.getString(R.string.sim_entendi));
				c.positiveButton.setEnabled(false);
				c.positiveButton.setText(VMApp.currentApp.getString(R.string.continuar));
				c.checkBox.setVisibility(View.VISIBLE);
				c.requireCheck = true;
				c.onConfirm = new CallbackDispatcher(10, this, this);
				c.show();
			}
			return true;
		case R.id.action_definir_saldo:
			showDefinirSaldoDialog(this, conta, new ContaLancCallback(this));
			return true;
		case R.id.action_excluir_lancamentos: {
			ConfirmDialogBuilder c = new ConfirmDialogBuilder(this);
			c.messageView.setText(getString(R.string.excluir_todos_os_lancamentos_do_mes));
			c.checkBox.setText(getString(R.string.confirmar));
			c.positiveButton.setEnabled(false);
			c.positiveButton.setText(getString(android.R.string.ok));
			c.requireCheck = true;
			c.checkBox.setVisibility(View.VISIBLE);
			// Deleting the period's entries runs through DispatchCallback mode 9 once it is
			// confirmed.
			c.onConfirm = new DispatchCallback(9, this, this);
			c.show();
			break;
		}
		case R.id.action_leitor_arq_ofx: {
			Intent intent = new Intent(this, OFXReaderActivity.class);
			// Putting conta as an extra requires Conta to be Serializable or Parcelable. Code 99
			// is matched in onActivityResult.
			intent.putExtra("Conta", conta);
			startActivityForResult(intent, 99);
			break;
		}
		case R.id.action_menu_contas:
			// A new sheet is built each time, and its listener is set before show because
			// onCreateView reads it.
			contasSheet = new ContaNavigationSheet();
			contasSheet.listener = new ActionClickListener(
					14, this, conta);
			contasSheet.show(getSupportFragmentManager(),
					contasSheet.getTag());
			break;
		case R.id.action_menu_contas_trocar: {
			Conta conta = this.conta;
			DatabaseHelper.getInstance(this);
			ArrayList<Conta> list = contaManager.getRegularContas();

			// With zero or one regular account, there is nothing to switch to, so only a toast is
			// shown.
			if (list.size() <= 1) {
				Toast.makeText(this,
						VMApp.currentApp.getString(
								R.string.deve_existir_no_minimo_duas_contas_cadastradas_para_ser_possivel_realizar_a_operacao_processo_cancelado),
						Toast.LENGTH_LONG).show();
			} else {

				// The current account must be in the list; otherwise the index stays -1 and remove
				// throws. For example, ids [3, 7, 9] with current 7 give index 1 and the choices
				// [3, 9].
				int posSelecionada = -1;
				for (int i = 0; i < list.size(); i++) {
					if (conta.id == list.get(i).id) {
						posSelecionada = i;
						break;
					}
				}

				// This removes by index, because the argument is an int.
				list.remove(posSelecionada);

				String[] contaNomes = new String[list.size()];
				for (int i = 0; i < list.size(); i++)
					contaNomes[i] = list.get(i).nome;

				// Passing -1 preselects no row. DialogClickListener mode 11 gets the trimmed list,
				// so its indexes match contaNomes.
				new AlertDialog.Builder(this)
						.setTitle(VMApp.currentApp.getString(R.string.trocar_de_conta))
						.setSingleChoiceItems(contaNomes, -1,
								new DialogClickListener(11,
										this, list))
						.setNegativeButton(android.R.string.cancel, null).show();
			}
			break;
		}
		case R.id.action_transmitir_online: {
			// Returns false without attachments support, without a current profile, or for a
			// seller. It returns true only when every check passes, and does nothing more here.
			if (!CompanyProfile.current().hasAttachments())
				return false;

			Salesperson vendedor = Salesperson.getCurrent();
			if (vendedor == null) {
				PdfShareUtils.showMessage(this,
						VMApp.currentApp.getString(R.string.nenhum_perfil_de_vendedor_selecionado));
				return false;
			}
			if (vendedor.isSeller()) {
				PdfShareUtils.showMessage(this,
						VMApp.currentApp.getString(R.string.opcao_indisponivel_para_o_perfil_vendedor));
				return false;
			}
			return true;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final boolean onQueryTextChange(String newText) {
		// Only clearing the text reapplies the account filter. Typing alone does not filter until
		// the query is submitted.
		if (newText.length() == 0)
			filterByConta();
		return false;
	}

	@Override
	public final boolean onQueryTextSubmit(String query) {
		try {
			JSONObject jsonObj = new JSONObject();
			// Unlike filterByConta, this JSON has no DT_DESDE or DT_ATE, and refreshData is not
			// called afterwards.
			jsonObj.put("TAG_FILTRO", "FILTRO_LUPA");
			jsonObj.put("TEXTO_LUPA", query);
			jsonObj.put("idconta", conta.id);
			jsonObj.put("IDSUSUARIO_COMMATEXT",
					PdfShareUtils.joinIds(contaManager.currentUserIds()));
			jsonObj.put("ORDERBY", OrderUtils.getLancTypeName(orderBy));
			// Both keys are passed before restartLoader because onCreateLoader reads the JSON key
			// back.
			PdfShareUtils.runInBackground("LANC_LAST_FILTER_NAME", "FILTRO_LUPA");
			PdfShareUtils.runInBackground("LANC_LAST_FILTER_JSON", jsonObj.toString());
			getLoaderManager().restartLoader(4, null, this);
		} catch (JSONException unused) {
			Toast.makeText(this, VMApp.currentApp.getString(R.string.nao_foi_possivel_filtrar_os_dados),
					Toast.LENGTH_LONG).show();
		}
		return false;
	}

	/**
	 * Called from onCreate, from notify and after the unified-balance toggle. It loads the account
	 * named by LAST_CONTA, not the field, and a non-numeric value makes parseLong throw.
	 */
	public final void loadLancamentos() {
		String idContaText = PdfShareUtils.getPreferenceWithDefault("LAST_CONTA", "0");
		long idContaAtual = Long.parseLong(idContaText);
		(new Thread(new TaskRunner(this,
				idContaAtual, 4))).start();
	}

	/**
	 * Restricts loading to this account and the current period, with both ends formatted as
	 * yyyy-MM-dd. It then starts refreshData on its own thread.
	 */
	public final void filterByConta() {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("TAG_FILTRO", "FILTRO_CONTA");
			jsonObj.put("idconta", conta.id);
			jsonObj.put("IDSUSUARIO_COMMATEXT",
					PdfShareUtils.joinIds(contaManager.currentUserIds()));
			jsonObj.put("DT_DESDE", periodFilter.getRangeStart().formatPattern("yyyy-MM-dd"));
			jsonObj.put("DT_ATE", periodFilter.getRangeEnd().formatPattern("yyyy-MM-dd"));
			jsonObj.put("ORDERBY", OrderUtils.getLancTypeName(orderBy));
			PdfShareUtils.runInBackground("LANC_LAST_FILTER_NAME", "FILTRO_CONTA");
			PdfShareUtils.runInBackground("LANC_LAST_FILTER_JSON", jsonObj.toString());
			getLoaderManager().restartLoader(4, null, this);
			refreshData();
		} catch (JSONException unused) {
			Toast.makeText(this, VMApp.currentApp.getString(R.string.nao_foi_possivel_filtrar_os_dados),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Calendar field 5 is Calendar.DATE, so days shifts today by whole days. For example, days =
	 * -7 gives DT_DESDE seven days ago and DT_ATE today, and days = 0 gives today for both ends.
	 */
	public final void filterByDays(int days) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("TAG_FILTRO", "FILTRO_DATAS");
			jsonObj.put("idconta", conta.id);
			jsonObj.put("IDSUSUARIO_COMMATEXT",
					PdfShareUtils.joinIds(contaManager.currentUserIds()));
			Date dateStart = new Date();
			Date dateEnd = new Date();
			Calendar c = Calendar.getInstance();
			c.setTime(dateStart);
			c.add(5, days);
			// If formatting throws, the end falls back to an empty string rather than aborting the
			// filter.
			String dtDesde = "";
			Date dtAte = c.getTime();
			if (dtAte != null && dtAte.getTime() != 0) {
				try {
					dtDesde = DateFormat.format("yyyy-MM-dd", dtAte).toString();
				} catch (Exception unused) {
				}
			}
			jsonObj.put("DT_DESDE", dtDesde);
			String dtAte2 = "";
			if (dateEnd.getTime() != 0) {
				try {
					dtAte2 = DateFormat.format("yyyy-MM-dd", dateEnd).toString();
				} catch (Exception unused2) {
				}
			}
			jsonObj.put("DT_ATE", dtAte2);
			jsonObj.put("ORDERBY", OrderUtils.getLancTypeName(orderBy));
			PdfShareUtils.runInBackground("LANC_LAST_FILTER_NAME", "FILTRO_DATAS");
			PdfShareUtils.runInBackground("LANC_LAST_FILTER_JSON", jsonObj.toString());
			getLoaderManager().restartLoader(4, null, this);
			refreshData();
		} catch (JSONException unused3) {
			Toast.makeText(this, VMApp.currentApp.getString(R.string.nao_foi_possivel_filtrar_os_dados),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Mode 6 runs on a new thread each call, so calls are not queued or merged.
	 */
	public final void refreshData() {
		DrawerUpdateTask updateTask = new DrawerUpdateTask(6,
				this, this);
		(new Thread(updateTask)).start();
	}

	@Override
	public final void notify(int i, Object... objArr) {
		// Any other event id is ignored.
		if (i == ReportConfig.EVENT_ID_N)
			loadLancamentos();
	}


	
	/**
	 * Per-entry action sheet. listener must be set before the sheet is shown, because onCreateView
	 * reads listener.data as a ValueBinding; a sheet that the system rebuilt has no listener and
	 * shows the buttons of an entry that is neither open nor reconciled.
	 */
	public static class LancNavigationSheet extends BottomSheetDialogFragment {
		public ActionClickListener listener;

		@Override
		public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle paramBundle) {
			View view = inflater.inflate(R.layout.activity_conta_lanc_navegacao_sheet, group, false);
			
			// All seven buttons share the one listener.
			view.findViewById(R.id.btn_lanc_lancar_conciliar).setOnClickListener(listener);
			view.findViewById(R.id.btn_lanc_lancar_estornar).setOnClickListener(listener);
			view.findViewById(R.id.btn_lanan_mover).setOnClickListener(listener);
			view.findViewById(R.id.btn_lanan_duplicar).setOnClickListener(listener);
			view.findViewById(R.id.btn_mudar_categoria).setOnClickListener(listener);
			view.findViewById(R.id.btn_lanan_alterar).setOnClickListener(listener);
			view.findViewById(R.id.btn_lanc_excluir).setOnClickListener(listener);

			TextView btn = (TextView)view.findViewById(R.id.btn_lanc_lancar_estornar);
			// Reversal and duplicate show only for an open entry. Reversal turns INVISIBLE and
			// keeps its space, while duplicate turns GONE and collapses.
			btn.setVisibility(listener != null && ((ValueBinding)listener.data).owner.isOpen()? View.VISIBLE : View.INVISIBLE);
			btn = (TextView)view.findViewById(R.id.btn_lanan_duplicar);
			btn.setVisibility(listener == null || !((ValueBinding)listener.data).owner.isOpen()? View.GONE : View.VISIBLE);
			btn = (TextView)view.findViewById(R.id.btn_lanc_lancar_conciliar);
			// A reconciled entry offers to unreconcile it; every other case, including a missing
			// listener, offers to reconcile.
			btn.setText(listener != null && ((ValueBinding)listener.data).owner.isConciliated()? 
					VMApp.currentApp.getString(R.string.desconciliar) :
					VMApp.currentApp.getString(R.string.conciliar));
					
			return view;
		}

	}

	/**
	 * Account actions sheet with six buttons sharing one listener, set by action_menu_contas
	 * before show. With no listener, the buttons do nothing.
	 */
	public static class ContaNavigationSheet extends BottomSheetDialogFragment {
		public ActionClickListener listener;

		@Override
		public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle paramBundle) {
			View view = inflater.inflate(R.layout.activity_conta_navegacao_sheet2, group, false);

			view.findViewById(R.id.btn_lanc_lancar_hoje).setOnClickListener(listener);
			view.findViewById(R.id.btn_lanc_lancar_7_dias).setOnClickListener(listener);
			view.findViewById(R.id.btn_lanc_lancar_30_dias).setOnClickListener(listener);
			view.findViewById(R.id.btn_lanc_lancar_outro_periodo).setOnClickListener(listener);
			view.findViewById(R.id.btn_conta_extrato).setOnClickListener(listener);
			view.findViewById(R.id.btn_exportar_excel).setOnClickListener(listener);

			return view;
		}

	}
	/**
	 * The entry sheet and the account sheet. contasSheet is replaced on each action_menu_contas.
	 */
	public LancNavigationSheet lancSheet;
	public ContaNavigationSheet contasSheet;
	
}
