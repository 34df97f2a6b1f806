/*
 * Packs many unrelated callbacks into one class. An int kind and four Object slots are set by
 * whichever constructor is used, and each method casts those slots to the types its constructor
 * stored. Kind 10 adapts a framework ActionMode.Callback, caching one wrapper per mode and per
 * menu. Kind 13 feeds messages into a channel and starts a single consumer coroutine. Kind 0 runs
 * a prepared statement against a WorkDatabase. Kinds 6, 14 and 17 build dialogs. Report methods
 * read a settlement list from extra and a title from source. Calling a method on an instance built
 * by a different constructor fails its casts.
 */
package app.sales.callback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.widget.u2_2;
import androidx.datastore.preferences.protobuf.UnknownFieldSchema;
import androidx.datastore.preferences.protobuf.ExtensionSchema;
import androidx.work.impl.WorkDatabase;

import actionmode.ActionModeCallback;
import actionmode.ActionModeWrapper;
import actionmode.CompatActionMode;

import actor.CompletionListener;
import actor.ConsumeTask;
import actor.Message;
import actor.MessageHandler;

import app.adapter.DataExporter;
import app.adapter.ToggleListener;
import app.adapter.ValueCallback;

import app.db.Category;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.LotItem;
import app.db.PaymentTitle;
import app.db.Salesperson;
import app.db.SettingsCache;
import app.db.Settlement;
import app.db.Transaction2;

import app.dialog.DialogHolder;
import app.drawer.handlers.FallbackCallback;
import app.finan.handlers.AccountGroups;
import app.home.HomeMenu;
import app.pdf.WindowedCanvas;
import app.report.ConfirmClickListener;
import app.report.CustomerBalanceReport;
import app.report.BloquearListener;
import app.report.DismissDialogListener;
import app.report.MultiListener;
import app.report.MultiTextWatcher;
import app.report.ReceiptBuilder;
import app.report.ReportGenerator;
import app.report2.ReceivableReport;
import app.ui.CompanyListAdapter;
import app.sync.AsyncSaveTask;
import app.ui2.Constants;
import app.ui2.ExtensoFormatter;
import app.ui2.LedgerUtils;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui3.DialogClickHandler2;


import callbacks.CompletionCallback;

import kotlinx.coroutines.channels.ClosedSendChannelException;

import channels.Channel;
import channels.ClosedResult;
import channels.FailedResult;


import com.eftimoff.patternview.PatternView;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeEntradaNFeFragment;
import com.lannotro.vendas.drawer.HomeLstBaixasFragment;


import kotlinx.coroutines.CoroutineScope;
import coroutines.Coroutines;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobSupport;



import room.SharedStatement;

import sqlite.SqlStatement;

import taskexecutor.TaskExecutor;

import app.work.SerialTaskQueue;
import binding.BindingSource;
import binding.BindingTarget;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public final class PaymentActions implements DataExporter, ToggleListener, TaskExecutor,
		ActionModeCallback, com.eftimoff.patternview.d_2 {

	/**
	 * Set once by the constructor. showOptions branches on it; the other methods depend only on
	 * what the slots hold.
	 */
	public final int kind;
	/**
	 * The meaning of this slot and of the three below depends on the constructor. For example,
	 * source is the callback for kind 10, the Activity for kinds 6 and 14, and the database for
	 * kind 0.
	 */
	public Object source;
	public Object payload;
	public Object cache;
	public Object extra;

	public PaymentActions(int kind) {
		this.kind = kind;
	}

	/**
	 * Shows an OK/Cancel dialog. Only OK acts: it passes the activity, the settlement and the
	 * callback to ConfirmClickListener with tag 1. Cancel has no listener and simply closes the
	 * dialog.
	 */
	public static void confirmDeletePayment(Activity activity, Settlement settlement, ValueCallback onSuccess) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(VMApp.currentApp.getString(R.string.excluir_pagamento));
		builder.setMessage(activity.getString(R.string.deseja_apagar_este_pagamento));
		builder.setPositiveButton(activity.getString(android.R.string.ok),
				new ConfirmClickListener(activity, settlement, onSuccess, 1));
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.show();
	}

	/**
	 * Does nothing when the access check reports a block or the permission check returns true.
	 * Otherwise it removes the ledger entries for the settlement's titleId first, and only then
	 * deletes the settlement record.
	 */
	public static void startPaymentEdit(Activity activity, Settlement settlement) {
		Salesperson sp;

		if (!SalesUtils.checkAccessBlocked(activity, "PERM_CAD_BAIXAS")) {
			sp = Salesperson.getCurrentOrDefault();

			if (sp.checkPermission(R.string.nao_e_possivel_modificar_pagametnos_de_outros_vendedores_processo_cancelado,
					settlement.status, activity))
				return;
			DatabaseHelper dbHelper = DatabaseHelper.getInstance(activity.getApplicationContext());
			LedgerUtils.removeLancamentos(settlement.titleId, dbHelper);
			dbHelper.deleteBaixa(settlement);
		}
	}

	@Override
	public void a() {
		WindowedCanvas wc = (WindowedCanvas)this.cache;
		PatternView p = (PatternView) wc.worker;
		String keyGenerated = p.h();

		if (!((String)source).equals(keyGenerated)) {
			p = (PatternView) wc.worker;
			// A non-matching value that splits on "&" into fewer than 4 pieces counts as too
			// short. It only shows a toast and is not counted as a failure.
			int viewSize = p.h().split("&").length;

			if (viewSize < 4) {
				p.a();
				Toast.makeText((Activity)payload,
						String.format(Locale.US, VMApp.currentApp.getString(R.string.voce_deve_unir_d_pontos), 4),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText((Activity)payload,
						VMApp.currentApp.getString(R.string.desenho_incorreto),
						Toast.LENGTH_SHORT).show();
				p.a();
				// Counts each wrong drawing of 4 or more pieces. Starting from 5, the next failure
				// makes the count 6, which passes the check. From then on, every further failure
				// starts another AsyncSaveTask.
				wc.windowSize++;
				if (wc.windowSize > 5)
					new AsyncSaveTask(wc, 1).start();
			}
		} else {
			FallbackCallback cb = (FallbackCallback) extra;

			// On a match, the lock dialog opens only when a callback was supplied. The pattern
			// dialog is dismissed in either case.
			if (cb != null) {
				HomeMenu.showScreenLockDialog(cb.owner.host);
			}
			((AlertDialog)wc.target).dismiss();
		}
	}

	@Override
	public boolean onCreateActionMode2(CompatActionMode mode, androidx.appcompat.view.menu.MenuBuilder menu) {
		ActionModeWrapper wrappedMode = getActionModeWrapper(mode);
		HashMap generatedMap = (HashMap)cache;

		// Wrapped menus are cached in the cache map, keyed by MenuBuilder. Create and prepare for
		// the same menu therefore pass the callback the same wrapper.
		Menu wrappedMenu = (Menu) generatedMap.getOrDefault(menu, null);

		if (wrappedMenu == null) {
			wrappedMenu = new androidx.appcompat.view.menu.MenuWrapperICS((Context)extra, menu);
			generatedMap.put(menu, wrappedMenu);
		}

		ActionMode.Callback callback = (ActionMode.Callback) source;
		return callback.onCreateActionMode(wrappedMode, wrappedMenu);
	}

	@Override
	public void onDestroyActionMode2(CompatActionMode mode) {
		ActionMode.Callback callback = (ActionMode.Callback) source;
		ActionModeWrapper wrappedMode = getActionModeWrapper(mode);
		callback.onDestroyActionMode(wrappedMode);
	}

	public boolean indexItems(long material) {
		// source maps a material id to its lots. A material already present returns true without
		// any lookup.
		HashMap<Long, ArrayList<LotItem>> materialLots = (HashMap<Long, ArrayList<LotItem>>)source;
		if (materialLots.containsKey(material))
			return true;

		ArrayList<LotItem> lots = (ArrayList<LotItem>) u2_2.m(material);

		HashMap lotMap = (HashMap)extra;

		// Every lot returned is grouped under its own materialId, not only the requested one. A
		// later call for one of those materials then returns true at once. lotMap keeps the first
		// lot seen for each lotId, and the payload list receives every lot, duplicates included.
		for (LotItem lot : lots) {
			if (!materialLots.containsKey(lot.materialId)) {
				materialLots.put(lot.materialId, new ArrayList<LotItem>());
			}

			if (!lotMap.containsKey(lot.lotId))
				lotMap.put(lot.lotId, lot);
			materialLots.get(lot.materialId).add(lot);
			((ArrayList<LotItem>)payload).add(lot);
		}

		// False when none of the returned lots carries the requested material id.
		return materialLots.containsKey(material);
	}

	@Override
	public void onToggled(Boolean state) {
		MultiListener listener = new MultiListener(this, 4);
		DialogHolder holder = new DialogHolder((Activity)source, listener);
		HashMap typeMap = Transaction2.cache;
		String clientType = ((Category)payload).syncCode.equals(Category.TYPE_INCOME) ? "R" : "D";
		holder.selectOption(clientType);
		holder.show2();
	}

	@Override
	public File getTempFile() {
		return null;
	}

	@Override
	public StringBuilder getLogBuilder() {
		LinkedHashMap map = new LinkedHashMap<>();
		for (Settlement s : (List<Settlement>)extra) {
			if (!map.containsKey(s.cashier))
				map.put(s.cashier, new ArrayList<Settlement>());
			((ArrayList<Settlement>) map.get(s.cashier)).add(s);
		}

		ReceiptBuilder ba = new ReceiptBuilder(map, getTag(), 1);
		ba.print();
		return ba.asFormattedCode();
	}

	@Override
	public boolean onPrepareActionMode2(CompatActionMode mode, androidx.appcompat.view.menu.MenuBuilder menu) {
		ActionModeWrapper wrappedMode = getActionModeWrapper(mode);
		HashMap generatedMap = (HashMap)cache;

		Menu wrappedMenu = (Menu) generatedMap.getOrDefault(menu, null);

		if (wrappedMenu == null) {
			wrappedMenu = new androidx.appcompat.view.menu.MenuWrapperICS((Context)extra, menu);
			generatedMap.put(menu, wrappedMenu);
		}

		ActionMode.Callback callback = (ActionMode.Callback) source;
		return callback.onPrepareActionMode(wrappedMode, wrappedMenu);
	}

	@Override
	public boolean onActionItemClicked2(CompatActionMode mode, MenuItem item) {
		MenuItem transparentWrapperMenuItem = item;
		ActionMode.Callback callback = (ActionMode.Callback) source;
		ActionModeWrapper wrappedMode = getActionModeWrapper(mode);
		androidx.appcompat.view.menu.MenuItemWrapperICS wrapper =
				new androidx.appcompat.view.menu.MenuItemWrapperICS((Context)extra, transparentWrapperMenuItem);
		return callback.onActionItemClicked(wrappedMode, wrapper);
	}

	@Override
	public String getName2() {
		return PdfShareUtils.sanitizeFileName(getTag()) + "_";
	}

	public void setWorkState(String id) {
		// Expects the kind 0 constructor: a WorkDatabase in source and the Cart built with tag 2
		// in payload.
		WorkDatabase db = (WorkDatabase)source;
		db.assertNotSuspendingTransaction();

		SharedStatement stmt = (Cart)payload;
		SqlStatement query = stmt.acquire();

		// The id is bound to parameter 1 before the transaction starts. The outer finally returns
		// the statement to the Cart even when beginTransaction or execute throws.
		query.bindString(1, id);
		try {
			db.beginTransaction();
			try {
				query.execute();
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} finally {
			stmt.release(query);
		}
	}

	@Override
	public File getCacheFile() {
		File outFile = null;
		// A prefix shorter than three characters makes File.createTempFile throw. The catch then
		// prints the error and null is returned. If writing the report fails, the created file is
		// still returned.
		try {
			outFile = File.createTempFile(getName2(), Constants.FILE_EXTENSION,
									PdfShareUtils.getSharedDir());

			ReceivableReport report = new ReceivableReport((List<Settlement>)extra,
													outFile, getTag(), 1);
			report.write();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return outFile;
	}

	public ActionModeWrapper getActionModeWrapper(CompatActionMode mode) {
		// Searches payload by identity, so each CompatActionMode gets exactly one wrapper. A mode
		// not found is wrapped and appended, and entries are only ever added here.
		ArrayList<ActionModeWrapper> actionModes = (ArrayList<ActionModeWrapper>)payload;
		int count = actionModes.size();

		for (int i = 0; i < count; i++) {
			ActionModeWrapper wrappedActionMode = actionModes.get(i);
			if (wrappedActionMode != null && wrappedActionMode.wrappedMode == mode)
				return wrappedActionMode;
		}

		ActionModeWrapper wrappedActionMode = new ActionModeWrapper((Context)extra, mode);
		actionModes.add(wrappedActionMode);
		return wrappedActionMode;
	}

	/**
	 * General constructor: the caller chooses kind and fills every slot directly.
	 */
	public PaymentActions(Object cacheValue, Object sourceValue, Object extraValue, Object payloadValue, int kind) {
		this.kind = kind;
		cache = cacheValue;
		source = sourceValue;
		extra = extraValue;
		payload = payloadValue;
	}

	/**
	 * Kind 11 holds two binding sources in source and extra, and two binding targets in payload
	 * and cache.
	 */
	public PaymentActions(BindingSource settings, BindingSource other, BindingTarget outState, BindingTarget outPersistentState) {
		kind = 11;
		source = settings;
		extra = other;
		payload = outState;
		cache = outPersistentState;
	}

	/**
	 * Kind 0 keeps the database in source and two Carts on the same database, tags 2 and 3, in
	 * payload and cache. setWorkState uses the tag 2 Cart.
	 */
	public PaymentActions(WorkDatabase db) {
		kind = 0;
		source = db;
		extra = db.u();
		payload = new Cart(db, 2);
		cache = new Cart(db, 3);
	}

	/**
	 * Kind 6 is what showOptions uses for its per-settlement menu. The settlement in payload is
	 * handed to the option listener.
	 */
	public PaymentActions(Context ctx, AccountGroups aGroups, Settlement stl,
						ValueCallback onSuccess) {
		kind = 6;
		source = ctx;
		extra = onSuccess;
		payload = stl;
		cache = aGroups;
	}

	/**
	 * Kind 7 starts with three empty maps and keeps the filter in source.
	 */
	public PaymentActions(Object filter) {
		kind = 7;

		extra = new HashMap();
		payload = new HashMap();
		cache = new HashMap();

		source = filter;
	}

	public PaymentActions(Activity activity, List<PaymentTitle> titles) {
		kind = 14;
		source = activity;
		payload = titles;
		DialogClickHandler2 listener = new DialogClickHandler2(this, 3);
		// With no titles, a toast is shown and the constructor returns with cache and extra still
		// unset.
		if (titles.size() == 0) {
			Toast.makeText(activity, activity.getString(R.string.sem_titulos_para_gerar_boletos),
					Toast.LENGTH_LONG).show();
			return;
		}
		// The company is taken from the first title only.
		cache = Company.findById(titles.get(0).companyId);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		extra = builder;
		// The stored index chooses the preselected option. The default "1" selects the second
		// item. A stored value that is not a number makes Integer.parseInt throw.
		int index_selected = Integer.parseInt(PdfShareUtils.getPreferenceWithDefault("#MRU_PRINT_BOLETO", String.valueOf(1)));

		String[] items = new String[] {activity.getString(R.string.visualiar_pdf),
			activity.getString(R.string.compartilhar),
			activity.getString(R.string.copiar_links),
		};
		builder.setSingleChoiceItems(items, index_selected, listener);
	}

	/**
	 * Kind 1 keeps the two schemas in source and payload, and the output in cache.
	 */
	public PaymentActions(UnknownFieldSchema firstRep, ExtensionSchema secondRep, Object outRep) {
		kind = 1;
		source = firstRep;
		extra = "";
		payload = secondRep;
		cache = outRep;
	}

	/**
	 * Kind 10 starts with an empty wrapper list and an empty menu map. The callback methods fill
	 * them on demand.
	 */
	public PaymentActions(Context ctx, ActionMode.Callback callback) {
		kind = 10;
		extra = ctx;
		source = callback;
		payload = new ArrayList<ActionModeWrapper>();

		cache = new HashMap();
	}

	/**
	 * Kind 13: payload is the channel, and cache counts the messages accepted by collect. If the
	 * scope's context has a Job, a CompletionListener built from flow and this instance is
	 * registered for its completion.
	 */
	public PaymentActions(final CoroutineScope scope, CompletionCallback flow,
				MessageHandler collector) {
		kind = 13;
		source = scope;
		extra = collector;
		payload = new Channel(android.support.v4.media.session.SharedHelpers.b(Integer.MAX_VALUE, 0, 6));
		cache = new AtomicInteger(0);

		Job job = scope.getCoroutineContext().get(Job.Key);

		if (job != null) {
			CompletionListener completion = new CompletionListener(flow, this);
			((JobSupport)job).invokeOnCompletion(false, true, completion);
		}
	}

	/**
	 * Kind 8: payload is a main-looper Handler and cache an Executor that posts to it. source
	 * wraps the given executor in a SerialTaskQueue, and extra is a coroutine dispatcher built
	 * from that queue.
	 */
	public PaymentActions(ExecutorService executor) {
		kind = 8;

		payload = new Handler(Looper.getMainLooper());
		cache = (java.util.concurrent.Executor) ((Handler) payload)::post;

		SerialTaskQueue serialExecutor = new SerialTaskQueue(executor);
		source = serialExecutor;
		extra = kotlinx.coroutines.ExecutorsKt.from(serialExecutor);
	}

	/**
	 * Kind 17 builds a full-screen, untitled dialog that touches outside cannot close, with the
	 * soft keyboard kept hidden. The list adapter goes in cache, the search field in payload and
	 * the clear button in extra. Text changes go to a MultiTextWatcher with tag 22, and item
	 * clicks to a handler with tag 25.
	 */
	public PaymentActions(HomeEntradaNFeFragment ctx, MessageUtils mu) {
		kind = 17;

		Dialog dialog = new Dialog(ctx);
		source = dialog;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.activity_dialog_produto);

		if (dialog.getWindow() != null) {
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}

		ListView list = dialog.findViewById(R.id.lvBuscaProdutos);
		final CompanyListAdapter adapter = new CompanyListAdapter(ctx, 2);
		cache = adapter;
		list.setAdapter(adapter);

		EditText txtSearch = dialog.findViewById(R.id.txt_busca_produto);
		payload = txtSearch;
		txtSearch.addTextChangedListener(new MultiTextWatcher(this, 22));

		ImageView btnClear = dialog.findViewById(R.id.btnClear);
		extra = btnClear;

		RadioButton rbProdDesc = dialog.findViewById(R.id.rbProdDesc);

		RadioButton rbProdRefer = dialog.findViewById(R.id.rbProdRefer);

		RadioButton rbProdRefForn = dialog.findViewById(R.id.rbProdRefForn);

		list.setOnItemClickListener(new androidx.appcompat.app.ListItemClickHandlers(25, this, mu));
	}

	@Override
	public String getTag() {
		return ((Activity)source).getTitle().toString();
	}

	@Override
	public ByteArrayOutputStream getBuffer() {
		Context ctx = (Context)source;

		DatabaseHelper dbHelper = DatabaseHelper.getInstance(ctx);

		ReportGenerator bg = new ReportGenerator();
		bg.fieldValues = ((HomeLstBaixasFragment)cache).filterTypes;
		boolean isProfile = ((String)payload).equals("R");
		return bg.buildReport(ctx, (List<Settlement>)extra, dbHelper, isProfile);
	}

	/**
	 * Appends one promissory note to the StringBuilder in payload. The payee's name and tax id
	 * come from the CompanyProfile in cache; the issuer's fields come from the title's company.
	 * Today's date is the issue date.
	 */
	public void buildPromissoryText(PaymentTitle title) {
		((StringBuilder)payload).append(String.format(VMApp.currentApp.getString(R.string.numero_s), title.number)).append(Constants.LINE_BREAK);
		((StringBuilder)payload).append(String.format(VMApp.currentApp.getString(R.string.vencimento_s), title.dueDate.format())).append(Constants.LINE_BREAK);
		((StringBuilder)payload).append(String.format(VMApp.currentApp.getString(R.string.valor_s), PdfShareUtils.formatMoney(title.titleValue))).append(Constants.LINE_BREAK);
		((StringBuilder)payload).append(Constants.LINE_BREAK);
		((StringBuilder)payload).append(String.format(VMApp.currentApp.getString(R.string
				.em_s_pagarei_por_esta_unica_via_de_nota_promissoria_a_s_cpf_cnpj_s_ou_a_sua_ordem_a_quantia_de_s_em_moeda_corrente_deste_pais), title.dueDate.format(),
				((CompanyProfile)cache).name.toUpperCase(), ((CompanyProfile)cache).taxId, ExtensoFormatter.toWords(title.titleValue).toUpperCase())).append(Constants.LINE_BREAK);
		((StringBuilder)payload).append(Constants.LINE_BREAK);
		((StringBuilder)payload).append(String.format(VMApp.currentApp.getString(
				R.string.praca_de_pagamento_s), title.company.cityName)).append(Constants.LINE_BREAK);
		((StringBuilder)payload).append(String.format(VMApp.currentApp.getString(
				R.string.local_de_emissao_s), title.company.address)).append(Constants.LINE_BREAK);
		((StringBuilder)payload).append(Constants.LINE_BREAK);
		((StringBuilder)payload).append(String.format(VMApp.currentApp.getString(R.string.nome_do_emitente_s), title.company.name.toUpperCase())).append(Constants.LINE_BREAK);
		((StringBuilder)payload).append(String.format(VMApp.currentApp.getString(R.string.data_de_emissao_s), DateFormat.format(VMApp.currentApp.getString(R.string.dd_mm_yyyy), new java.util.Date()).toString())).append(Constants.LINE_BREAK);
		((StringBuilder)payload).append(String.format(VMApp.currentApp.getString(R.string.cnpj_cpf_do_emitente_s), title.company.cnpjCpf)).append(Constants.LINE_BREAK);
		((StringBuilder)payload).append(String.format(VMApp.currentApp.getString(R.string.fones_s_s), new Object[]{title.company.phone, title.company.phone2})).append(Constants.LINE_BREAK);
		((StringBuilder)payload).append(Constants.LINE_BREAK);
		((StringBuilder)payload).append(Constants.LINE_BREAK);
		((StringBuilder)payload).append(VMApp.currentApp.getString(R.string.x)).append(PdfShareUtils.repeat(27, "_")).append(Constants.LINE_BREAK);
		((StringBuilder)payload).append(VMApp.currentApp.getString(R.string.assinatura_do_emitente1)).append(Constants.LINE_BREAK);
		((StringBuilder)payload).append(Constants.LINE_BREAK);
		// Assigned inside the append call so the formatted address can be reused below.
		String addressInfo;
		((StringBuilder)payload).append(String.format(VMApp.currentApp.getString(R.string.endereco_do_emitente_s),
				addressInfo = String.format(VMApp.currentApp.getString(R.string
				.s_nro_s_bairro_s_cep_s_s), title.company.address, title.company.addressNumber, title.company.neighborhood, title.company.zipCode, title.company.stateCode))).append(Constants.LINE_BREAK);

		// The open-balance line is added only when the setting is true. Only an exact 0 gives the
		// no-open-values text.
		if (SettingsCache.getBoolean("exibir_total_em_aberto_promissoria", false)) {
			CustomerBalanceReport cbr = new CustomerBalanceReport();
			double openBalance = cbr.getOpenBalance(title.companyId);
			if (openBalance == 0d) {
				((StringBuilder)payload).append(
						String.format(VMApp.currentApp.getString(R.string.sem_valores_em_aberto), addressInfo)
				).append(Constants.LINE_BREAK);
			} else
				((StringBuilder)payload).append(
						String.format(VMApp.currentApp.getString(R.string.total_em_aberto_s), PdfShareUtils.formatMoney(openBalance))
				).append(Constants.LINE_BREAK);
		}
	}

	public void showOptions() {
		switch(kind) {
			// Kind 6 builds a fresh dialog with three options and none preselected (-1). Every
			// other kind shows the builder stored in extra, which only the kind 14 constructor
			// fills.
			case 6:
				String[] opts = new String[]{VMApp.currentApp.getString(R.string.imprimir_recibo),
					VMApp.currentApp.getString(R.string.ver_parcela), VMApp.currentApp.getString(R.string.excluir)};
				new AlertDialog.Builder((Context)source).setTitle(
						VMApp.currentApp.getString(R.string.opcoes)).setSingleChoiceItems(opts, -1,
						new BloquearListener(19, this, (Settlement)payload)
				).setNegativeButton(android.R.string.cancel, new DismissDialogListener(27)).show();
			break;
			default:
				((AlertDialog.Builder)extra).show();
			break;
		}
	}

	public void collect(Message message) {
		// trySend does not suspend. A closed channel rethrows its cause, or a
		// ClosedSendChannelException when there is none; a failed send raises
		// IllegalStateException.
		final Channel channel = (Channel)payload;
		try {
			Object result = channel.trySend(message);

			if (result instanceof ClosedResult) {
				ClosedResult closed = (ClosedResult)result;
				Throwable cause = null;
				cause = closed != null ? closed.cause : null;
				throw (cause == null
						? new ClosedSendChannelException("Channel was closed normally")
						: cause);
			}
			if (result instanceof FailedResult) {
				throw new IllegalStateException("Check failed.".toString());
			}
			// Only the message that finds the counter at 0 launches the consumer coroutine. For
			// example, the first call moves it from 0 to 1 and launches; the second moves it from
			// 1 to 2 and does not.
			if (((AtomicInteger)cache).getAndIncrement() == 0) {
				final ConsumeTask consumeTask = new ConsumeTask(this, null);
				CoroutineScope scope = (CoroutineScope)source;
				Coroutines.launch(scope, null, 0, consumeTask, 3);
			}
		} catch (final Throwable error) {
			// sneakyThrow never returns. It rethrows the caught throwable unchanged, checked or
			// not, and the throw keyword only satisfies the compiler.
			throw sneakyThrow(error);
		}
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
