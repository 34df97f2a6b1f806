/*
 * Runs one of many unrelated jobs for a screen, picked by taskId, and mostly works in pairs: a
 * background case loads data into fields of the target screen, then posts a new ProductEditTask or
 * DrawerUpdateTask to the UI thread, passing itself as the target. The UI-thread case then reaches
 * the screen through that task's target field. So state passes between the two steps only through
 * the screen object's fields, and the load must finish before the posted step reads them. Each
 * case casts target to a different type, so a task built with the wrong target for its taskId
 * fails with a ClassCastException. Most background cases catch and print any exception, which
 * leaves the screen without its update.
 */
package app.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.drawer.HomeContasLancActivity2;
import com.lannotro.vendas.drawer.HomeCurbaABCActivity;
import com.lannotro.vendas.drawer.HomeESEstoqueFragment;
import com.lannotro.vendas.drawer.HomeEntradaNFeFragment;
import com.lannotro.vendas.drawer.HomeFormaCobEdicaoActivity;
import com.lannotro.vendas.drawer.HomeGradesProdutosActivity;
import com.lannotro.vendas.drawer.HomeListasEnvioActivity;
import com.lannotro.vendas.drawer.HomeListasEnvioEmailsActivity;
import com.lannotro.vendas.drawer.HomeListasEnvioOpcoesActivity;
import com.lannotro.vendas.drawer.HomeLstCargasActivity;
import com.lannotro.vendas.drawer.HomeLstFlexActivity;
import com.lannotro.vendas.drawer.HomeLstRotasActivity;
import com.lannotro.vendas.drawer.HomeLstRotasItensActivity;
import com.lannotro.vendas.drawer.HomeLstTabPrecosAdicionarProdActivity;
import com.lannotro.vendas.drawer.HomeLstUsuariosActivity;
import com.lannotro.vendas.drawer.HomeProdutoEdicaoActivity;
import com.lannotro.vendas.drawer.HomeResultadoActivity;
import com.lannotro.vendas.drawer.HomeSonhosLancActivity;
import com.lannotro.vendas.drawer.MetasVendasActivity;
import com.lannotro.vendas.drawer.OFXReaderActivity;
import com.lannotro.vendas.finan.FinanView20ABCGrafico;
import com.lannotro.vendas.finan.FinanView6VendasMesGrafico;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.DocumentSettings;
import app.db.Installment2;
import app.db.Job;
import app.db.MaterialMove;
import app.db.OrderRecord;
import app.db.PaymentMethod;
import app.db.PaymentTerms;
import app.db.ReportConfig;
import app.db.RotaItem;
import app.db.SalesDocument;
import app.db.SalesOrder;
import app.db.SalesRepSummary;
import app.db.SalesSummary;
import app.db.SeriesType;
import app.db.Transaction2;
import app.db.Company;
import app.db.TransmissionJob;
import app.dialog.ConfirmDialogBuilder;
import app.finan.handlers.AccountGroups;
import app.sales.callback.MultiPurposeHolder;
import app.util.SqlBuilder;
import app.sync.ApiSettings;
import app.sync.JobSyncHelper;
import app.sync2.SalesUris;
import app.ui.EventRepository;
import app.ui.FlexTotals;
import app.ui.ReportFilter;
import app.ui2.BackgroundJob;
import app.ui2.FinanceQuery;
import app.ui2.PdfShareUtils;
import app.ui2.ViewAnimations;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The target's required type depends on taskId: a screen for the loader cases, another
 * ProductEditTask for the follow-up cases, and holder objects for the cases that delete or cancel.
 */
public final class ProductEditTask implements Runnable {
	public final Object target;
	public final int taskId;

	public ProductEditTask(Object target, int taskId) {
		this.taskId = taskId;
		this.target = target;
	}

	/**
	 * Loads the goal for metaId and uses an empty SalesSummary when none is stored. It sums the
	 * current user's sales between the goal's start and end dates and posts the header and
	 * progress to the UI thread. Only then does it list the orders for the same range and hand
	 * them to a DrawerUpdateTask. If the order list is null, the header stays updated but the list
	 * is left as it was. Any exception is printed and stops the remaining steps.
	 */
	private final void updateMetasView() {
		final MetasVendasActivity activity = (MetasVendasActivity) target;
		try {
			activity.meta = DatabaseHelper.getInstance(activity.getApplicationContext()).loadSalesGoal(activity.metaId);
			if(activity.meta == null) {
				activity.meta = new SalesSummary();
			}
			SalesSummary meta = activity.meta;
			// soldValue is stored on the goal before percentage is read.
			meta.soldValue = meta.sumSales(CompanyProfile.current().userId, meta.startDate, meta.endDate);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ActionBar actionBar = activity.getSupportActionBar();
					if(actionBar != null) {
						actionBar.setTitle(VMApp.currentApp.getString(R.string.meta_de_vendas));
						actionBar.setSubtitle(activity.meta.buildTitle());
					}
					// The cast truncates the percentage, so 73.9 shows as 73 on the bar while the
					// text next to it keeps the decimals it is formatted with.
					activity.progressBar.setProgress((int) activity.meta.percentage());
					activity.progressPercView.setText(PdfShareUtils.formatPercent(0, activity.meta.percentage()));
					activity.alcancadoView.setText(PdfShareUtils.formatCurrencyDecimals(0, activity.meta.soldValue));
					activity.metaView.setText(PdfShareUtils.formatCurrencyDecimals(0, activity.meta.goal));
				}
			});
			// The orders are fetched after the header is posted, so the totals can appear before
			// the list is ready.
			ArrayList sales = activity.meta.listOrders(CompanyProfile.current().userId, activity.meta.startDate, activity.meta.endDate);
			if(sales == null) {
				return;
			}
			activity.runOnUiThread(new DrawerUpdateTask(26, this, sales));
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void run() {
		switch(taskId) {
			case 0: {
				// Here the target is a TaskRunner whose own target is the accounts screen, so this
				// runs on whatever thread that runner was posted to.
				HomeContasLancActivity2 contasActivity = (HomeContasLancActivity2) ((TaskRunner) target).target;
				contasActivity.filterByConta();
				break;
			}
			case 1: {
				HomeCurbaABCActivity hcurva = (HomeCurbaABCActivity) target;
				try {
					ArrayList<Long> contasIds = AccountGroups.currentUserIds();
					hcurva.reportItems = new ArrayList<>();
					// reportItems is replaced with a new empty list before it is passed in, so
					// items from an earlier run are not kept in it. The first argument is 0 when
					// the clients toggle is checked and 1 otherwise.
					Object chartData = FinanView20ABCGrafico.buildAbcChart(hcurva.clientesButton.isChecked() ? 0 : 1, contasIds, hcurva.dataInicio, hcurva.dataFim, "", hcurva.reportItems);
					hcurva.runOnUiThread(new DrawerUpdateTask(8, this, chartData));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 2: {
				// The target is a DrawerUpdateTask carrying a MaterialMove as payload. The row is
				// added first so that updateTotals counts it.
				DrawerUpdateTask task = (DrawerUpdateTask) target;
				HomeESEstoqueFragment fragment = (HomeESEstoqueFragment) task.target;
				fragment.adapter.add((MaterialMove) task.payload);
				fragment.updateTotals();
				break;
			}
			case 3: {
				// Posted by case 4. The charge is checked first, so when both the charge and the
				// payment condition are missing, only the charge alert is shown.
				HomeEntradaNFeFragment fragment = (HomeEntradaNFeFragment) ((ProductEditTask) target).target;
				SalesDocument document = fragment.invoiceData;
				if(document.charge == null) {
					PdfShareUtils.showAlert(fragment, VMApp.currentApp.getString(R.string.forma_de_pago_nao_informada), VMApp.currentApp.getString(R.string.e_necessario_que_seja_feito_o_cadastro_da_forma_de_cobranca_caso_seja_necessario_veja_nos_videos_tutoriais_como_realiza_lo));
				} else if(document.paymentCondition == null) {
					PdfShareUtils.showAlert(fragment, VMApp.currentApp.getString(R.string.cond_de_pagamento_nao_informada), VMApp.currentApp.getString(R.string.e_necessario_que_seja_feito_o_cadastro_da_condicao_de_pagamento_caso_seja_necessario_veja_nos_videos_tutoriais_como_realiza_lo));
				}
				break;
			}
			case 4: {
				HomeEntradaNFeFragment fragment = (HomeEntradaNFeFragment) target;
				try {
					Context context = fragment.getApplicationContext();
					SalesDocument document = fragment.invoiceData;

					DatabaseHelper db = DatabaseHelper.getInstance(context);

					if(document.operation == null) {
						// Documents without an operation get the one with code "C" from the
						// default database instance.
						SeriesType operation = DatabaseHelper.getDefaultInstance().getOperation("C");
						document.operationId = operation.operationId;
						document.operation = operation;
					}

					// The first active payment condition and the first active charge become the
					// document's defaults, replacing any values already set. An empty list leaves
					// the field unchanged, and case 3 then warns if it is still null.
					ArrayList<PaymentTerms> condData = db.loadActivePaymentConditions();
					if(condData.size() > 0) {
						document.paymentCondition = condData.get(0);
						document.paymentTermId = document.paymentCondition.id;
					}
					ArrayList<PaymentMethod> items = db.loadActiveFormasCobranca();
					if(items.size() > 0) {
						document.charge = items.get(0);
						document.chargeId = document.charge.paymentId;
					}

					document.userId = CompanyProfile.current().userId;

					// Hands the checks to case 3 on the UI thread, with this task as target so
					// case 3 can reach the fragment.
					fragment.runOnUiThread(new ProductEditTask(this, 3));
				} catch(Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 5: {
				// Posted by case 6. Nothing is filled when the load left formaCobranca null.
				// Exactly one of the four radios matches kind when it is "", "P", "B" or "A"; any
				// other value leaves all four unchecked.
				HomeFormaCobEdicaoActivity activity = (HomeFormaCobEdicaoActivity) ((ProductEditTask) target).target;
				PaymentMethod formaCobranca = activity.formaCobranca;
				if(formaCobranca != null) {
					activity.semBoletoRadio.setChecked(formaCobranca.kind.equals(""));
					activity.pagSeguroRadio.setChecked(formaCobranca.kind.equals("P"));
					activity.boletoFacilRadio.setChecked(formaCobranca.kind.equals("B"));
					activity.asaasRadio.setChecked(formaCobranca.kind.equals("A"));

					activity.showLayoutFor(formaCobranca.kind);

					// The reference can be edited only when the current profile reports no
					// attachments.
					activity.referenceInput.setEnabled(! CompanyProfile.current().hasAttachments());

					activity.referenceInput.setText(formaCobranca.reference);
					activity.descriptionInput.setText(formaCobranca.label);

					// payoutMode "S" selects spinner position 0, and any other value selects
					// position 1.
					activity.avistaSpinner.setSelection(formaCobranca.payoutMode.equals("S") ? 0 : 1);
					activity.activeText.setText(formaCobranca.isEnabled() ? VMApp.currentApp.getString(R.string.sim) : VMApp.currentApp.getString(R.string.nao));

					activity.pagSeguroEmailInput.setText(formaCobranca.info);
					activity.pagSeguroTokenInput.setText(formaCobranca.extraInfo);
					activity.boletoFacilTokenInput.setText(formaCobranca.bolletoToken);
					// Both the Boleto Facil and the Asaas token fields show the same stored token.
					activity.asaasTokenInput.setText(formaCobranca.bolletoToken);
				}
				break;
			}
			case 6: {
				HomeFormaCobEdicaoActivity activity = (HomeFormaCobEdicaoActivity) target;
				try {
					DatabaseHelper db = DatabaseHelper.getInstance(activity.getApplicationContext());
					// idCobranca 0 means a new payment method, which gets a freshly built
					// reference key instead of being loaded.
					if(activity.idCobranca == 0) {
						activity.formaCobranca = new PaymentMethod();
						activity.formaCobranca.reference = db.buildFormasCobrancasKey(CompanyProfile.current().hasAttachments());
					} else {
						activity.formaCobranca = db.loadPaymentMethod(activity.idCobranca);
					}
					activity.runOnUiThread(new ProductEditTask(this, 5));
				} catch(Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 7:
				((HomeGradesProdutosActivity) target).horizScroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
				break;
			case 8:
				try {
					DatabaseHelper db = DatabaseHelper.getDefaultInstance();
					// Loads the current user's send lists and passes them to a DrawerUpdateTask
					// for display.
					ArrayList items = db.getSendLists(CompanyProfile.current().userId);
					((HomeListasEnvioActivity) target).runOnUiThread(new DrawerUpdateTask(15, this, items));
				} catch(Exception ex) {
					ex.printStackTrace();
				}
				break;
			case 9:
				((HomeListasEnvioEmailsActivity) ((ProductEditTask) target).target).setTitle(String.format(VMApp.currentApp.getString(R.string.catalogo_s), ((HomeListasEnvioEmailsActivity) ((ProductEditTask) target).target).envioList.name));
				((HomeListasEnvioEmailsActivity) ((ProductEditTask) target).target).updateContactsCount();
				break;
			case 10: {
				HomeListasEnvioEmailsActivity activity = (HomeListasEnvioEmailsActivity) target;
				try {
					DatabaseHelper db = DatabaseHelper.getInstance(activity.getApplicationContext());
					// Reloads the list by the id it already holds and stores the number of
					// recipients as contactCount before case 9 runs.
					activity.envioList = db.getDocumentSettings(activity.envioList.id);
					ArrayList dests = db.getListaEnvioDests(activity.envioList.id);
					activity.envioList.contactCount = dests.size();
					activity.runOnUiThread(new ProductEditTask(this, 9));
				} catch(Exception ex) {
					ex.printStackTrace();
				}
				break;
			}
			case 11: {
				HomeListasEnvioOpcoesActivity activity = (HomeListasEnvioOpcoesActivity) ((ProductEditTask) target).target;
				// The form is filled only when case 12 left saveParams set.
				if(activity.saveParams != null) {
					activity.populateForm(activity.saveParams);
				}
				break;
			}
			case 12: {
				HomeListasEnvioOpcoesActivity hlo = (HomeListasEnvioOpcoesActivity) target;
				try {
					DatabaseHelper db = DatabaseHelper.getDefaultInstance();
					hlo.saveParams = db.getDocumentSettings(hlo.idleId);
					// With idleId 0, or no stored settings, a blank DocumentSettings is used, and
					// the price table and items are then looked up by its ids.
					if(hlo.idleId == 0 || hlo.saveParams == null) {
						hlo.saveParams = new DocumentSettings();
					}
					// The price table and items are looked up even for a blank settings object,
					// using whatever ids it starts with.
					hlo.saveParams.filter = db.getPriceTable(hlo.saveParams.priceTableId);
					hlo.saveParams.results = db.getListaEnvioItens(hlo.saveParams.id);
					hlo.runOnUiThread(new ProductEditTask(this, 11));
				} catch(Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 13: {
				HomeLstCargasActivity activity = (HomeLstCargasActivity) target;
				try {
					DatabaseHelper db = DatabaseHelper.getInstance(activity.getApplicationContext());
					// Each load gets its item count from a separate query, so N loads take N+1
					// queries.
					ArrayList<SalesRepSummary> cargas = db.getCargas(CompanyProfile.current().userId);
					for(SalesRepSummary summary : cargas) {
						summary.itemCount = db.getCargaItens(summary.id).size();
					}
					activity.runOnUiThread(new DrawerUpdateTask(16, this, cargas));
				} catch(Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 14: {
				// The holder carries the document as primary, the calling Activity as secondary
				// and a DatabaseHelper as tertiary. args collects error messages, and an empty
				// list is what the UI step receives on success.
				ArrayList<String> args = new ArrayList<>();
				MultiPurposeHolder holder = (MultiPurposeHolder) target;
				SalesDocument document = (SalesDocument) holder.primary;
				long docId = ((SalesDocument) holder.primary).docId;
				Locale format = Locale.US;
				String query = "SELECT  sum(qtde) FROM doctos_lotes_movto";
				query += " where iddocto = " + (docId);
				Cursor cursor = DatabaseHelper.getDefaultInstance().getReadableDatabase().rawQuery(query, null);
				cursor.moveToFirst();
				double soldLots = cursor.getDouble(0);
				cursor.close();
				Activity activity = (Activity) holder.secondary;
				// Any sold quantity above 0 for this document's lots stops the cancellation and
				// reports it instead.
				if(soldLots > 0) {
					args.add(activity.getString(R.string.existem_lotes_vendidos_desta_compra_processo_cancelado));
				} else {
					try {
						// A document with a web id is removed through an "EXC" transmission job. A
						// purely local one is deleted inside a transaction that is rolled back if
						// deleteDocument throws.
						if(document.webDocId > 0) {
							TransmissionJob.createDocumentJob(DatabaseHelper.getDefaultInstance().getWritableDatabase(), document, "EXC");
						} else {
							DatabaseHelper dbHelper = (DatabaseHelper) holder.tertiary;
							long numero = ((SalesDocument) holder.primary).docId;
							SQLiteDatabase tr = dbHelper.getWritableDatabase();
							tr.beginTransaction();
							try {
								dbHelper.deleteDocument(numero, tr);
								tr.setTransactionSuccessful();
							} finally {
								tr.endTransaction();
							}
						}
					} catch(Exception ex) {
						// The exception's message is reported to the user through args instead of
						// being printed.
						args.add(ex.getMessage());
					}
				}
				// Posted in every outcome, so the UI step always runs, whether args is empty or
				// holds a message.
				activity.runOnUiThread(new DrawerUpdateTask(17, this, args));
				break;
			}
			case 15: {
				HomeLstFlexActivity activity = (HomeLstFlexActivity) target;
				try {
					DatabaseHelper db = DatabaseHelper.getInstance(activity.getApplicationContext());
					// Each flex entry's paidValue is recalculated through FlexTotals with 0L
					// before the list is shown.
					ArrayList<Installment2> flexList = db.loadFlexesByUser(CompanyProfile.current().userId);
					for(Installment2 flex : flexList) {
						FlexTotals totals = new FlexTotals(flex);
						flex.paidValue = totals.sumFlexValue(0L);
					}
					activity.runOnUiThread(new DrawerUpdateTask(18, this, flexList));
				} catch(Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 16: {
				HomeLstRotasActivity activity = (HomeLstRotasActivity) target;
				try {
					DatabaseHelper db = DatabaseHelper.getInstance(activity.getApplicationContext());
					ArrayList<RotaItem> list = db.loadRotas(CompanyProfile.current().userId);
					for(RotaItem rota : list) {
						// itemCount counts all of a route's items and visitedCount only those with
						// visitado "S"; a route with 10 items and 4 visited gets 10 and 4. The ids
						// are bound as query arguments.
						rota.itemCount = db.getRouteItemsByRoute(rota.id).size();
						/* itens visitados */
						int count = 0;
						String idrotaStr = String.valueOf(rota.id);
						SQLiteDatabase db2 = db.getReadableDatabase();

						String countQuery = "SELECT  count(idrotaitem) FROM rotas_itens " + "where idrota = ? AND visitado = ?";
						Cursor cursor = db2.rawQuery(countQuery, new String[] {idrotaStr, "S"});
						if(cursor != null) {
							// An empty result gives 0, and a null cursor leaves count at 0.
							count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
							cursor.close();
						}
						rota.visitedCount = count;
					}
					activity.runOnUiThread(new DrawerUpdateTask(19, this, list));
				} catch(Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 17: {
				HomeLstRotasItensActivity activity = (HomeLstRotasItensActivity) target;
				try {
					DatabaseHelper db = DatabaseHelper.getInstance(activity.getApplicationContext());
					// Loads the items of the route held in rotaId.
					ArrayList<OrderRecord> list = db.getRouteItemsByRoute(activity.rotaId);
					for(OrderRecord routeItem : list) {
						// Only items with companyId > 0 get client text. It is built from the
						// company looked up by that value, or from an empty Company when none is
						// found.
						if(routeItem.companyId > 0) {
							String client;
							Company dest = db.getEmpresa(routeItem.companyId);
							if(dest == null) {
								dest = new Company();
							}
							// The client text is the address followed directly by the buyer text,
							// with no separator added here.
							client = HomeLstRotasItensActivity.formatAddress(dest);
							client += HomeLstRotasItensActivity.formatBuyer(dest);
							routeItem.instructions = client;
						}
					}
					activity.runOnUiThread(new DrawerUpdateTask(20, this, list));
				} catch(Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 18: {
				BackgroundJob job = (BackgroundJob) target;
				// The target is a BackgroundJob whose owner is the price-table screen. Listeners
				// are notified with that screen's eventCode.
				ReportConfig.getInstance().notifyListeners(((HomeLstTabPrecosAdicionarProdActivity) job.owner).eventCode);
				break;
			}
			case 19:
				try {
					DatabaseHelper db = DatabaseHelper.getDefaultInstance();
					// Loads all users and passes them to a DrawerUpdateTask.
					ArrayList list = db.listUsuarios();
					((HomeLstUsuariosActivity) target).runOnUiThread(new DrawerUpdateTask(21, this, list));
				} catch(Exception ex) {
					ex.printStackTrace();
				}
				break;
			case 20: {
				HomeProdutoEdicaoActivity activity = (HomeProdutoEdicaoActivity) target;
				try {
					DatabaseHelper db = DatabaseHelper.getInstance(activity.getApplicationContext());
					// Categories and brands go to an AsyncTaskRunner with id 1, while the
					// product's grades are stored directly on the screen, keyed by its productId.
					ArrayList categorias = db.listCategories(true);
					ArrayList brands = db.listBrands(CompanyProfile.current().userId, true);
					activity.gradeItems = db.listProdutoGrades(activity.product.productId);
					activity.runOnUiThread(new AsyncTaskRunner(this, 1, categorias, brands));
				} catch(Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 21: {
				HomeResultadoActivity activity = (HomeResultadoActivity) target;
				try {
					// Only accounts with the R flag are used, both for the chart and for the
					// titles queried over the screen's period.
					ArrayList<Long> contasId = activity.group.getIdsWithRFlag();
					FinanView6VendasMesGrafico.setupGrapthRecentasDespesassSemana(activity.chart, activity, contasId, activity.tipo);
					DatabaseHelper db = DatabaseHelper.getInstance(activity.getApplicationContext());
					ArrayList<Transaction2> titles = FinanceQuery.getTitulosAndEntries(db, AccountGroups.currentUserIds(), contasId, activity.tipo, activity.query, activity.period.getRangeStart(), activity.period.getRangeEnd(), false);

					// The account map is built only on the first run and reused afterwards. A
					// title whose companyId is not a key in it gets a null account.
					if(activity.entries == null) {
						activity.entries = new HashMap<>();
						for(long ida : contasId) {
							activity.entries.put(ida, Conta.findById(ida));
						}
					}
					for(Transaction2 account : titles) {
						account.account = (Conta) activity.entries.get(account.companyId);
					}

					activity.runOnUiThread(new DrawerUpdateTask(22, this, titles));
				} catch(Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 22: {
				ProductEditTask task = (ProductEditTask) target;
				// Posted by case 23. Reloads the default account group, then closes the screen
				// with RESULT_OK and an empty extras bundle.
				AccountGroups.reloadDefaultGroup();

				// target is the case 23 task, so the SpreadsheetHandler is one level further down.
				Activity activity = (HomeSonhosLancActivity) ((SpreadsheetHandler) task.target).owner;
				Intent returnIntent = new Intent();
				Bundle extras = new Bundle();
				returnIntent.putExtras(extras);
				activity.setResult(Activity.RESULT_OK, returnIntent);
				activity.finish();

				break;
			}
			case 23: {
				SpreadsheetHandler alert = (SpreadsheetHandler) target;
				// The holder's target is the Activity and its data the Conta to delete; case 22
				// then runs on that Activity's UI thread.
				DatabaseHelper db = DatabaseHelper.getInstance((Activity) alert.target);
				Conta conta = (Conta) alert.data;
				db.deleteAccount(conta.id);

				((Activity) alert.target).runOnUiThread(new ProductEditTask(this, 22));
				break;
			}
			case 24: {
				// Posted by case 25, with the screen one level down.
				HomeSonhosLancActivity activity = (HomeSonhosLancActivity) ((ProductEditTask) target).target;
				activity.filterByConta();
				break;
			}
			case 25: {
				HomeSonhosLancActivity activity = (HomeSonhosLancActivity) target;
				try {
					DatabaseHelper db = DatabaseHelper.getInstance(activity.getApplicationContext());
					// A missing account is replaced with an empty Conta so that the later UI steps
					// can read its fields.
					activity.conta = db.findConta(activity.contaId);
					if(activity.conta == null) {
						activity.conta = new Conta();
					}
					activity.runOnUiThread(new ProductEditTask(this, 24));
				} catch(Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 26: {
				// The target is a DrawerUpdateTask whose target is the goals screen and whose
				// payload is the Activity used for the fade-in animations.
				DrawerUpdateTask task = (DrawerUpdateTask) target;
				((HomeSonhosLancActivity) task.target).setTitle(((HomeSonhosLancActivity) task.target).conta.nome);
				((HomeSonhosLancActivity) task.target).progressBar.setProgress((int) ((HomeSonhosLancActivity) task.target).conta.getProgress());
				((HomeSonhosLancActivity) task.target).progressPercView.setText(PdfShareUtils.formatPercent(0, ((HomeSonhosLancActivity) task.target).conta.getProgress()));
				((HomeSonhosLancActivity) task.target).motivacaoView.setText(((HomeSonhosLancActivity) task.target).conta.motivacao);
				((HomeSonhosLancActivity) task.target).alcancadoView.setText(PdfShareUtils.formatCurrencyDecimals(0, ((HomeSonhosLancActivity) task.target).conta.reachedValue));
				((HomeSonhosLancActivity) task.target).metaView.setText(PdfShareUtils.formatCurrencyDecimals(0, ((HomeSonhosLancActivity) task.target).conta.vlrOrcamento));

				ViewAnimations.fadeIn((Activity) task.payload, ((HomeSonhosLancActivity) task.target).alcancadoView);
				ViewAnimations.fadeIn((Activity) task.payload, ((HomeSonhosLancActivity) task.target).metaView);
				break;
			}
			case 27:
				updateMetasView();
				break;
			case 28: {
				// The runner's owner is the OFX reader screen, and its data is the Activity that
				// shows the success message. The result is set before the list is invalidated.
				AsyncTaskRunner record = (AsyncTaskRunner) target;
				((OFXReaderActivity) record.owner).setResult(Activity.RESULT_OK);
				((OFXReaderActivity) record.owner).progressView.setVisibility(View.GONE);
				((OFXReaderActivity) record.owner).adapter.notifyDataSetInvalidated();

				PdfShareUtils.showMessage((Activity) record.data, ((Activity) record.data).getString(R.string.processo_finalizado_com_sucesso));
				break;
			}
			// Cancels the order held in the SpreadsheetHandler. An order with a discount is cancelled
			// through a CANC_PEDIDO sync job when web sync is on. Other orders are cancelled
			// directly in the database.
			default: {
				// The holder's target is a DatabaseHelper, its data the order to cancel and its
				// owner an OrdersFragment. The order is reloaded by id so that hasDiscount sees
				// stored values.
				SpreadsheetHandler holder = (SpreadsheetHandler) target;
				DatabaseHelper dbHelper = (DatabaseHelper) holder.target;
				SalesOrder pRemove = (SalesOrder) ((SpreadsheetHandler) target).data;
				long nro = pRemove.orderId;
				SQLiteDatabase tr = dbHelper.getWritableDatabase();

				SalesOrder order = dbHelper.loadOrder(nro, null);

				// jobId stays 0 unless a CANC_PEDIDO job is found or created, and that value is
				// handed to the TaskRunner at the end.
				long jobId = 0;
				if(order.hasDiscount()) {
					ApiSettings settings = ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings;
					if(SqlBuilder.isWebSyncEnabled(settings)) {
						// An existing CANC_PEDIDO job for the order is reused. Only when none
						// exists is the order marked "CP" in transmitido_web and a new job saved.
						// With web sync off, a discounted order takes neither step here.
						jobId = JobSyncHelper.findOrderJobId(tr, order.orderId, "CANC_PEDIDO");
						if(jobId <= 0) {
							tr.update("pedidos", OrderUtils.makeContentValues("transmitido_web", "CP"), "idpedido=?", new String[] {
								String.valueOf(order.orderId)
							});
							Job job = Job.newJob("CANC_PEDIDO");
							job.fillContext(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings);
							job.idField = "CAN";
							// The order id is stored in pageSize and its text in keyValue; order
							// 42 gives pageSize 42 and keyValue "42".
							job.keyValue = String.valueOf(job.pageSize = order.orderId);

							JobSyncHelper.saveJob(job, tr);
							// Listeners are notified with 6 after the job is saved.
							ReportConfig.getInstance().notifyListeners(6);
							jobId = job.jobId;
						}
					}
				} else {
					try {
						// The order's jobs are deleted and the order is cancelled in one
						// transaction, so either both persist or neither does.
						tr.beginTransaction();
						tr.delete("jobs", "idpedido = ?", new String[] {
							String.valueOf(nro)
						});
						dbHelper.cancelPedido(nro, tr);
						tr.setTransactionSuccessful();
					} finally {
						tr.endTransaction();
					}
				}

				// Runs on every path, including a discounted order that was only queued.
				SalesUris.syncPedidosEmpresas(nro);

				Fragment fragment = (OrdersFragment) holder.owner;
				EventRepository eventDB = new EventRepository(fragment.getActivity());
				// The calendar event linked to the order is deleted and its alarm cancelled, both
				// keyed by the event's startDate.
				ReportFilter event = eventDB.getEventByOrder(((SalesOrder) ((SpreadsheetHandler) target).data).orderId);
				if(event != null) {
					eventDB.deleteEvent(event.startDate);
					AppUtils.cancelAlarm(event.startDate);
				}

				((Activity) ((OrdersFragment) holder.owner).getActivity()).runOnUiThread(new TaskRunner(this, jobId, 5));
				break;
			}
		}
	}

}
