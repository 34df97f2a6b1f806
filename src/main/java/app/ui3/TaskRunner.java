/*
 * Dispatches on taskId, casting payload to the type that case expects. Most cases read the
 * database and hand their results to the activity with runOnUiThread, wrapped in a ResultRunnable
 * or AsyncTaskRunner that has its own id. Other cases scroll an entity strip to its end, show the
 * soft keyboard, or repeat a click on a timer. Cases 20 and 21 chain: case 21 posts a new runner
 * whose payload is the case-21 runner itself. Case 28 and unknown ids throw.
 */
package app.ui3;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.widget.AssinaturaView;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.db.Company;
import app.db.CompanyProfile;
import app.db.DataRecord;
import app.db.DatabaseHelper;
import app.db.LotItem;
import app.db.LotMovement;
import app.db.PriceEntry;
import app.db.OrderGrade;
import app.db.OrderTotals;
import app.db.PaymentTitle;
import app.db.OrderItem2;
import app.db.PriceTable;
import app.db.PriceTableItem;
import app.db.Product;
import app.db.Product3;
import app.db.Settlement;
import app.db.Stamp;
import app.db.TaxRate;
import app.dialog.DialogHolder;
import app.drawer.handlers.GroupedExpandableAdapter;
import app.finan.handlers.AccountGroups;
import app.image.ImageLoader;
import app.report.AsyncTaskRunner;
import app.report.CreditLimitCalculator;
import app.report.CustomerBalanceReport;
import app.report.GroupClickListener;
import app.sales.callback.MultiPurposeHolder;
import app.sales.callback.PaymentActions;
import app.task.ResultRunnable;
import app.tips.AppHelper;
import app.ui.FlexTotals;
import app.ui.LookupCache;
import app.ui.ReportFilter;
import app.ui2.PdfShareUtils;

// Runs one of several background or UI tasks, chosen by the task id.
public final class TaskRunner implements Runnable {
	/**
	 * Selects the case in run. The payload must be the type that case casts to, or run throws
	 * ClassCastException.
	 */
	public final int taskId;
	public final Object payload;
	
	public TaskRunner(Object payload, int taskId) {
		this.taskId = taskId;
		this.payload = payload;
	}
	
	@Override
	public final void run() {
		switch (this.taskId) {
		case 0:
		try {
			DatabaseHelper database = DatabaseHelper.getInstance(AppHolder.sharedState.activity);
			ArrayList customers = new ArrayList();
			ArrayList orders = new ArrayList();
			AppHolder state = AppHolder.sharedState;
			// Titles are loaded only when the shared state comes from a document. Otherwise the
			// lists stay empty and all three totals are stored as zero.
			if (state.fromDocto) {
				long filterId = state.docId;
				HashMap classCache = PaymentTitle.classCache;
				orders.addAll(database.findTitulosByField("iddocto", "P", filterId));
			}

			// Every title adds its balance to the total, then to either overdue or open. For
			// example, balances of 100 (overdue) and 50 (not overdue) give total 150, overdue 100
			// and open 50.
			BigDecimal total = BigDecimal.ZERO;
			BigDecimal overdue = total;
			BigDecimal open = overdue;
			Iterator titlesIter = orders.iterator();

			while (titlesIter.hasNext()) {
				PaymentTitle title = (PaymentTitle) titlesIter.next();
				OrderTotals totals = new OrderTotals();
				BigDecimal amount = BigDecimal.valueOf(title.balance);
				totals.setAmount(amount);
				((Date) totals.cache.value).setTime(((Date) title.dueDate.value).getTime());
				totals.paymentTerm = title;
				customers.add(totals);

				total = total.add(amount);
				if (title.isOverdue()) {
					overdue = overdue.add(amount);
				} else {
					open = open.add(amount);
				}
			}

			AppHolder.sharedState.totalValue = total.doubleValue();
			AppHolder.sharedState.overdueValue = overdue.doubleValue();
			AppHolder.sharedState.openValue = open.doubleValue();
			// Appends to the existing account list rather than replacing it, on the UI thread, where
			// the dialog has assigned its adapter by then.
			ArrayList accounts = database.loadContas();
			AppHolder.sharedState.activity.runOnUiThread(() -> AppHolder.sharedState.installmentLoader.addAll(accounts));
			// Both posts go through the same activity in order, so the account list is filled
			// before the runnable carrying customers and orders runs.
			AppHolder.sharedState.activity.runOnUiThread(new AsyncTaskRunner(this,
					25, customers, orders));
		} catch (Exception exception) {
			// A failure before the totals are stored leaves the previous shared values in place.
			exception.printStackTrace();
		}
		break;
		case 1:
		((SalesSearchDialog) this.payload).entityScroll.fullScroll(66);
		break;
		case 2: {
		TitleDialog titleDialog = (TitleDialog) this.payload;
		DatabaseHelper database = DatabaseHelper
		  .getInstance(titleDialog.activity);
		ArrayList formas = database.loadActiveFormasCobranca();
		Company empresa = database
				.getEmpresa(titleDialog.title.companyId);
		// hasBaixas is true when the title has at least one settlement.
		Boolean hasBaixas = database.listTituloBaixas(titleDialog.title.titleId)
				.size() > 0;

		androidx.appcompat.view.menu.FinanceTasks uiTask = new androidx.appcompat.view.menu.FinanceTasks(this,
				hasBaixas, formas, empresa, 8);
		titleDialog.activity.runOnUiThread(uiTask);
		break;
		}
		case 3: {
		TitleEditDialog editDialog = (TitleEditDialog) this.payload;
		DatabaseHelper database = DatabaseHelper
		  .getInstance(editDialog.activity);
		ArrayList formas = database.loadActiveFormasCobranca();
		Company empresa = database
				.getEmpresa(editDialog.original.companyId);
		Boolean hasBaixas = database.listTituloBaixas(editDialog.original.titleId)
				.size() > 0;

		AccountGroups groups = editDialog.callback;
		long accountId = editDialog.original.accountId;
		// Copies the current group's accounts, so appending to contas leaves the group's own
		// collection unchanged.
		Collection groupContas = (Collection) groups.groups.get(groups.currentGroup);
		ArrayList contas = new ArrayList(groupContas);
		HashMap contasById = new HashMap();
		for (Conta conta : (ArrayList<Conta>) contas) {
			// The id map lets the check below test membership and keeps appended accounts from
			// duplicating ones already listed.
			contasById.put(conta.id, conta);
		}

		// For a non-all group, when the title's account is missing from it, every account not
		// already in the group is appended so that account stays selectable.
		if (!groups.isAllGroup() && accountId > 0L && !contasById.containsKey(accountId)) {
			for (Conta conta : (ArrayList<Conta>) groups.getAllContas()) {
				if (!contasById.containsKey(conta.id)) {
					contas.add(conta);
				}
			}
		}

		// A further copy is what the UI fill task receives.
		ArrayList contasCopy = new ArrayList(contas);
		PaymentTitle original = editDialog.original;
		// The title's financial category is loaded into situacao before the editor is filled on
		// the UI thread.
		original.situacao = database.loadFinancialCategory(original.categoryId);

		androidx.media.TitleEditorFillTask uiTask = new androidx.media.TitleEditorFillTask(this, hasBaixas, formas, contasCopy, empresa, 3);
		editDialog.activity.runOnUiThread(uiTask);
		break;
		}
		case 4: {
		AppHelper helper = (AppHelper) this.payload;
		try {
			ArrayList categorias = DatabaseHelper.getInstance((Activity) helper.view).loadCatsFinanceiras();
			((Activity) helper.view).runOnUiThread(new ResultRunnable(22,
					           this, categorias));
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		break;
		}
		case 5: {
		LancamentoDialog lancamentoDialog = (LancamentoDialog) this.payload;
		((InputMethodManager) lancamentoDialog.activity
				.getSystemService("input_method")).showSoftInput(lancamentoDialog.valorEdit, 1);
		break;
		}
		case 6: {
		LookupCache cache = (LookupCache) this.payload;
		// Grades are indexed by name, and a later grade with the same name replaces an earlier
		// one. Each stamp then becomes a TaxRate whose value is the quantity of the grade with the
		// stamp's name, or 0. For example, stamps A and B with only grade A of quantity 3 give
		// rates 3 and 0.
		for (OrderGrade grade : (List<OrderGrade>) cache.grades) {
			((Hashtable) cache.gradeMap).put(grade.name, grade);
		}

		ArrayList rates = new ArrayList();
		for (Stamp stamp : (List<Stamp>) cache.stamps) {
			long entityId = stamp.entityId;
			String name = stamp.name;
			TaxRate rate = new TaxRate();
			rate.id = entityId;
			rate.name = name;
			rate.value = 0.0D;
			if (((Hashtable) cache.gradeMap).containsKey(name)) {
				rate.value = ((OrderGrade) ((Hashtable) cache.gradeMap).get(stamp.name)).quantity;
			}
			rates.add(rate);
		}

		ResultRunnable uiTask = new ResultRunnable(23, this, rates);
		((Activity) cache.condPagtoCache).runOnUiThread(uiTask);
		break;
		}
		case 7: {
		DialogHolder holder = (DialogHolder) this.payload;
		try {
			// If the current user cannot be loaded, the task ends without touching the dialog.
			PdfShareUtils.getCurrentUsuario();
		} catch (Exception exception) {
			return;
		}

		Activity activity = (Activity) holder.extra;
		try {
			long userId = CompanyProfile.current().userId;
			DatabaseHelper database = DatabaseHelper.getInstance(activity);
			ArrayList records = new ArrayList();
			HashMap itemsByTable = new HashMap();
			long productId = ((Product) holder.view).productId;
			SQLiteDatabase readableDatabase = database.getReadableDatabase();
			Locale locale = Locale.US;
			// The product id is passed as a bound argument to the query rather than built into the
			// SQL text.
			String[] selectionArgs = new String[] { String
			  .valueOf(productId)};
			Cursor cursor = readableDatabase.rawQuery(
			  "SELECT idtabprecoitem from tabprecos_itens where idmaterial = ?",
			  selectionArgs);
			ArrayList priceItems = new ArrayList();
			// Each matching row's price item is loaded. Ids with no item are dropped, and a null
			// cursor yields no items.
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						PriceTableItem item = database.findPriceTableItem(cursor.getLong(0));
						if (item != null) {
							priceItems.add(item);
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			}

			// Indexed by price table. If a product has two items in one table, the later item
			// wins.
			for (PriceTableItem item : (ArrayList<PriceTableItem>) priceItems) {
				itemsByTable.put(item.priceTableId, item);
			}

			for (PriceTable table : (ArrayList<PriceTable>) database.getTabPrecosTipoP(userId)) {
				DataRecord record = new DataRecord();
				record.code = "";
				record.name = "";
				record.amount = 0.0D;
				record.startTime = 0L;
				record.endTime = 0L;
				// Every main table yields a record, the table's id in endTime. Only tables with a
				// price item get its id (startTime), its price and enabled.
				long tableId = record.endTime = table.tableId;
				record.name = table.reference;
				record.code = table.tableName;
				record.amount = 0.0D;
				// Example: main tables 5 and 7 with a price item only in table 7 give two records.
				// Record 5 has amount 0 and is not enabled, while record 7 carries the item's id,
				// its price and enabled.
				if (itemsByTable.containsKey(tableId)) {
					PriceTableItem item = (PriceTableItem) itemsByTable.get(tableId);
					if (item == null) {
						continue;
					}
					record.startTime = item.tableId;
					record.amount = item.price;
					record.enabled = true;
				}
				records.add(record);
			}

			activity.runOnUiThread(new ResultRunnable(24, this, records));
		} catch (Exception exception) {
			// a failed price lookup leaves the dialog unchanged
		}
		break;
		}
		case 8: {
		// Cases 8 to 11 fire the held listener once and then re-post this same runnable, so the
		// click repeats every 150 or 200 ms until the runnable is removed from the handler's
		// queue.
		RepeatTouchListener repeat = (RepeatTouchListener) this.payload;
		repeat.listener.onClick(null);
		repeat.handler.postDelayed(this, 150L);
		break;
		}
		case 9: {
		RepeatTouchListener repeat = (RepeatTouchListener) this.payload;
		repeat.listener.onClick(null);
		repeat.handler.postDelayed(this, 200L);
		break;
		}
		case 10: {
		RepeatTouchListener repeat = (RepeatTouchListener) this.payload;
		repeat.listener.onClick(null);
		repeat.handler.postDelayed(this, 150L);
		break;
		}
		case 11: {
		RepeatTouchListener repeat = (RepeatTouchListener) this.payload;
		repeat.listener.onClick(null);
		repeat.handler.postDelayed(this, 200L);
		break;
		}
		case 12: {
		com.bumptech.glide.DialogHolder lotState = (com.bumptech.glide.DialogHolder) this.payload;
		// Movements are indexed by lot id so each lot's balance can be looked up below.
		for (LotMovement movement : (List<LotMovement>) lotState.j) {
			((Hashtable) lotState.i).put(movement.lotId, movement);
		}

		PaymentActions actions = (PaymentActions) lotState.f;
		long materialId = ((OrderItem2) lotState.e).materialId;
		List lots = new ArrayList();
		HashMap lotsByMaterial = (HashMap) actions.source;
		if (lotsByMaterial.containsKey(materialId)) {
			lots = (List) lotsByMaterial.get(materialId);
		}

		// Collections.sort sorts in place, so when the material has lots, the list stored in
		// actions.source is reordered as well.
		Collections.sort(lots, new androidx.coordinatorlayout.widget.ListComparator(27));
		ArrayList saldos = new ArrayList();
		// Each lot becomes a PriceEntry whose price field holds the lot's movement quantity, or 0
		// when the lot has no movement.
		for (LotItem lot : (List<LotItem>) lots) {
			PriceEntry saldo = new PriceEntry();
			saldo.item = lot;
			saldo.price = 0.0D;
			if (((Hashtable) lotState.i).containsKey(lot.lotId)) {
				saldo.price = ((LotMovement) ((Hashtable) lotState.i).get(lot.lotId)).quantity;
			}
			saldos.add(saldo);
		}

		ResultRunnable uiTask = new ResultRunnable(25, this, saldos);
		((Activity) lotState.c).runOnUiThread(uiTask);
		break;
		}
		case 13: {
		com.bumptech.glide.DialogHolder inputState = (com.bumptech.glide.DialogHolder) this.payload;
		((InputMethodManager) ((Activity) inputState.b).getSystemService("input_method"))
				.showSoftInput((EditText) inputState.e, 1);
		break;
		}
		case 14: {
		EventFormState formState = (EventFormState) this.payload;
		ArrayList formas = DatabaseHelper.getInstance(formState.activity).loadActiveFormasCobranca();
		String repeatText = formState.repeatText;
		ArrayList contas = new AccountGroups(repeatText).getContasOfCurrentGroup();
		formState.activity.runOnUiThread(new AsyncTaskRunner(this, 28, formas, contas));
		break;
		}
		case 15: {
		AppHelper helper = (AppHelper) this.payload;
		try {
			DatabaseHelper database = DatabaseHelper.getInstance((Activity) helper.view);
			// Each settlement's account is resolved before the list is posted, so the UI receives
			// complete entries.
			ArrayList baixas = database.listTituloBaixas(((PaymentTitle) helper.data).titleId);
			for (Settlement baixa : (ArrayList<Settlement>) baixas) {
				baixa.account = database.findConta(baixa.accountRef);
			}
			((Activity) helper.view).runOnUiThread(new ResultRunnable(26, this, baixas));
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		break;
		}
		case 16: {
		MultiPurposeHolder holder = (MultiPurposeHolder) this.payload;
		try {
			ArrayList titulos = DatabaseHelper.getInstance((Activity) holder.secondary)
					.listTitulosByFixo(((PaymentTitle) holder.tertiary).fixedId);
			((Activity) holder.secondary).runOnUiThread(new ResultRunnable(27, this, titulos));
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		break;
		}
		case 17: {
		LoadAndBindRunnable binder = (LoadAndBindRunnable) this.payload;
		TextView titleView = binder.title;
		Product product = (Product) binder.holder.primary;
		// A missing product shows an empty title and no image. The image is loaded only when the
		// product's file exists.
		titleView.setText(product != null ? product.description : "");
		Product current = (Product) binder.holder.primary;
		if (current != null) {
			File file = Product3.productFile(current.updatedAt);
			if (file.exists()) {
				ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
				ImageView imageView = binder.image;
				imageView.setScaleType(scaleType);
				ImageLoader.get().load(file).into(imageView);
			}
		}
		break;
		}
		case 18: {
		ProductDialog productDialog = (ProductDialog) this.payload;
		try {
			DatabaseHelper database = DatabaseHelper
			  .getInstance(productDialog.activity);
			// Finds the last item of this product sold to this company. The full order is loaded
			// only when such an item exists.
			OrderItem2 lastItem = database.findLastPedidoItem(
			  productDialog.sale.companyId,
			  productDialog.item.materialId);
			productDialog.lastSaleItem = lastItem;
			if (lastItem != null) {
				productDialog.lastSale = database.loadOrder(lastItem.orderId, null);
			}

			// The holder is posted even when flex is off, and its value then stays at its default.
			DoubleHolder flexHolder = new DoubleHolder();
			if (productDialog.flexEnabled) {
				flexHolder.value = new FlexTotals(productDialog.sale.orderDate)
						.sumFlexValue(productDialog.sale.orderId);
			}

			// The calculator is built only when isFlexEnabled() holds. This check is separate from
			// the flexEnabled field tested above.
			if (productDialog.isFlexEnabled()) {
				CustomerBalanceReport report = new CustomerBalanceReport(0);
				CreditLimitCalculator calculator = new CreditLimitCalculator(report);
				productDialog.pricingCalc = calculator;
				calculator.companyId = productDialog.sale.companyId;
				calculator.orderId = productDialog.sale.orderId;
				calculator.orderTotal = productDialog.sale.totalValue;
				calculator.loadBalance();
				productDialog.pricingCalc.calculate();
			}

			productDialog.activity.runOnUiThread(new ResultRunnable(28, this, flexHolder));
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		break;
		}
		case 19:
		((CompanySelectDialog) this.payload).entityScroll.fullScroll(66);
		break;
		case 20: {
		// The payload here is the case-21 runner, whose own payload is the AppHelper. The resolved
		// filters are added to the adapter stored in helper.data.
		AppHelper helper = (AppHelper) ((TaskRunner) this.payload).payload;
		((androidx.appcompat.app.ScreenListAdapter) helper.data).addAll((List) helper.extra);
		break;
		}
		case 21: {
		AppHelper helper = (AppHelper) this.payload;
		try {
			DatabaseHelper database = DatabaseHelper.getInstance((Activity) helper.view);
			for (ReportFilter filter : (List<ReportFilter>) helper.extra) {
				// Each filter's category is set to the company whose id is the filter's maxCode.
				filter.category = database.getEmpresa(filter.maxCode);
			}
			((Activity) helper.view).runOnUiThread(new TaskRunner(this, 20));
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		break;
		}
		case 22:
		((HorizontalScrollView) ((com.bumptech.glide.DialogHolder) this.payload).i).fullScroll(66);
		break;
		case 23: {
		DataLoadTask loadTask = (DataLoadTask) this.payload;
		ExpandableListPanel panel = loadTask.task;
		ExpandableListPanel source = loadTask.task;
		Context context = source.context;
		List groups = source.groups;
		GroupedExpandableAdapter adapter = new GroupedExpandableAdapter(1);
		adapter.source = LayoutInflater.from(context);
		adapter.data = groups;
		panel.adapter = adapter;
		ExpandableListPanel target = loadTask.task;
		target.listView.setAdapter(target.adapter);
		// Clears both listeners before attaching the group click listener, so the child click
		// listener stays null.
		loadTask.task.listView.setOnGroupClickListener(null);
		loadTask.task.listView.setOnChildClickListener(null);
		loadTask.task.listView.setOnGroupClickListener(new GroupClickListener(this, 1));
		break;
		}
		case 24:
		((FilterSheet2) this.payload).entityScroll.fullScroll(66);
		break;
		case 25:
		((SelectionDialog) this.payload).scrollView.fullScroll(66);
		break;
		case 26:
		((ProductFilterSheet) this.payload).entityScroll.fullScroll(66);
		break;
		case 27:
		((AssinaturaView) this.payload).getClass();
		break;
		case 28:
		// Case 28 always throws, using the builder's text as the message.
		throw new NullPointerException(((StringBuilder) this.payload).toString());
		default:
		// The payload becomes the cause, so it must be an Exception, or the cast throws
		// ClassCastException instead.
		throw new RuntimeException((Exception) this.payload);
		}
	}
}
