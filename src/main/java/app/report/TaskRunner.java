/*
 * Background loader that dispatches on kind. Kinds 0 to 4 cast target to the screen they fill,
 * read from the database and post a follow-up task to that screen's UI thread. They load, in
 * order: a sales document with its payment options, titles and items; an account with its
 * legacy-mode flag; order items with their products; an account chosen by id or the first one; or
 * an account by id with an empty fallback. Kind 5 shows the transmit confirmation, and any other
 * kind cancels a gRPC call stream with a deadline message. In kinds 0 to 4 an exception is printed
 * and no UI task is posted, so the screen keeps its old state.
 */
package app.report;

import app.db.DatabaseHelper;
import app.db.DocumentItem;
import app.db.OrderItem2;
import app.db.PaymentMethod;
import app.db.PaymentTerms;
import app.db.License;
import app.db.Product;
import app.db.SaleDraft;
import app.db.SalesDocument;
import app.engine.DispatchTask;
import app.ui2.SalesUtils;

import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.drawer.DoctoActivity;
import com.lannotro.vendas.drawer.HomeCartoesDespesasActivity;
import com.lannotro.vendas.drawer.HomeComercialDetActivity;
import com.lannotro.vendas.drawer.HomeContasLancActivity;
import com.lannotro.vendas.drawer.HomeContasLancActivity2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class TaskRunner implements Runnable
{
	public final int kind;
	public final Object target;
	public final long value;

	public TaskRunner(Object target, long value, int kind)
	{
		this.kind = kind;
		this.target = target;
		this.value = value;
	}

	@Override
	public final void run()
	{
		switch (this.kind)
		{
			case 0:
			{
				final DoctoActivity activity = (DoctoActivity)this.target;
				try
				{
					final DatabaseHelper db = DatabaseHelper.getInstance(activity.getApplicationContext());
					// A positive value reloads the document and its operation from the database;
					// otherwise the document already held by the activity is completed in place.
					if (this.value > 0)
					{
						activity.docto = db.loadDocto(activity.docto.docId);
						activity.docto.operation = db.loadOperation(activity.docto.operationId);
					}
					// Without a stored operation, the default one for the document type is used,
					// and its id is copied back so both fields agree.
					if (activity.docto.operation == null)
					{
						activity.docto.operation = SalesDocument.getOperationByType(activity.docto.type);
						activity.docto.operationId = activity.docto.operation.operationId;
					}
					final ArrayList paymentConditions = db.loadActivePaymentConditions();
					// The document's stored payment condition is kept when it is active; otherwise
					// the first active one becomes the default. With an empty list the current
					// value stays.
					if (paymentConditions.size() > 0)
					{
						PaymentTerms selectedCondition = (PaymentTerms)paymentConditions.get(0);
						for (final Object entry : paymentConditions)
						{
							// Ids are compared as strings, so a stored id matches regardless of
							// which boxed numeric type each side uses.
							if (String.valueOf(((PaymentTerms)entry).id).equals(String.valueOf(activity.docto.paymentTermId)))
							{
								selectedCondition = (PaymentTerms)entry;
								break;
							}
						}
						activity.docto.paymentCondition = selectedCondition;
						activity.docto.paymentTermId = activity.docto.paymentCondition.id;
					}
					// Charge methods follow the same rule as payment conditions: the stored one is
					// kept if active, the first is taken otherwise, and the value is left
					// unchanged when the list is empty.
					final ArrayList list2 = db.loadActiveFormasCobranca();
					if (list2.size() > 0)
					{
						PaymentMethod selectedCharge = (PaymentMethod)list2.get(0);
						for (final Object entry : list2)
						{
							if (String.valueOf(((PaymentMethod)entry).paymentId).equals(String.valueOf(activity.docto.chargeId)))
							{
								selectedCharge = (PaymentMethod)entry;
								break;
							}
						}
						activity.docto.charge = selectedCharge;
						activity.docto.chargeId = activity.docto.charge.paymentId;
					}
					activity.docto.titles = db.loadTitulosByDocto(activity.docto.docId);
					activity.docto.config = db.getEmpresa(activity.docto.companyId);
					activity.docto.items = db.listDoctoItens(activity.docto.docId);
					final Iterator<DocumentItem> iterator2 = activity.docto.items.iterator();
					while (iterator2.hasNext())
					{
						final DocumentItem doctoItem = iterator2.next();
						final Product produto = db.loadProduto(doctoItem.materialId);
						// Each item gets a fresh SaleDraft, filled from its product only when the
						// product is found, so a missing product leaves an empty draft rather than
						// null.
						doctoItem.batchInfo = new SaleDraft();
						if (produto != null)
						{
							doctoItem.batchInfo.copyFrom(produto);
						}
						doctoItem.batches = androidx.appcompat.widget.u2_2.j(db, doctoItem);
					}
					// The document counts as having payments if any payment row exists for it or
					// it has a web document id.
					activity.hasPayments = (db.countPaymentsByDocto(activity.docto.docId) > 0 || activity.docto.webDocId > 0);
					activity.runOnUiThread(new DispatchTask(this, 15));

				}
				catch (Exception ex2)
				{
					ex2.printStackTrace();
				}
                break;
			}
			case 1:
			{
				final HomeCartoesDespesasActivity activity2 = (HomeCartoesDespesasActivity)this.target;
				try
				{
					final DatabaseHelper db2 = DatabaseHelper.getInstance(activity2.getApplicationContext());
					activity2.conta = db2.findConta(this.value);
					if (activity2.conta == null)
					{
						activity2.conta = new Conta();
					}
					// Legacy mode applies when the license is blocked and the account is not
					// marked exempt with "S"; a missing account has already been replaced by an
					// empty Conta.
					activity2.modoLegado = (License.isBlocked() && !activity2.conta.exempt.equals("S"));
					activity2.runOnUiThread(new DispatchTask(this, 22));
				}
				catch (Exception ex3)
				{
					ex3.printStackTrace();
				}
				break;
			}
			case 2:
			{
				final HomeComercialDetActivity activity3 = (HomeComercialDetActivity)this.target;
				try
				{
					final DatabaseHelper db3 = DatabaseHelper.getInstance(activity3.getApplicationContext());
					final ArrayList items = db3.loadOrderItems(this.value);
					for (final OrderItem2 pedidoItem : (ArrayList<OrderItem2>)items)
					{
						pedidoItem.product = db3.loadProduto(pedidoItem.materialId);
					}
					activity3.runOnUiThread(new DrawerUpdateTask(5, this, items));
				}
				catch (Exception ex4)
				{
					ex4.printStackTrace();
				}
				break;
			}
			case 3:
			{
				final HomeContasLancActivity activity4 = (HomeContasLancActivity)this.target;
				try
				{
					final DatabaseHelper db4 = DatabaseHelper.getInstance(activity4.getApplicationContext());
					// A value of 0 picks the first account from loadContas. An empty list makes
					// get(0) throw, and the catch prints it without posting to the UI.
					if (this.value == 0)
					{
						activity4.conta = db4.loadContas().get(0);
					}
					else
					{
						activity4.conta = db4.findConta(this.value);
					}
					activity4.runOnUiThread(new DispatchTask(this, 26));
				}
				catch (Exception ex5)
				{
					ex5.printStackTrace();
				}
				break;
			}
			case 4:
			{
				final HomeContasLancActivity2 activity5 = (HomeContasLancActivity2)this.target;
				try
				{
					activity5.conta = DatabaseHelper.getInstance(activity5.getApplicationContext()).findConta(this.value);
					if (activity5.conta == null)
					{
						activity5.conta = new Conta();
					}
					activity5.runOnUiThread(new ProductEditTask(this, 0));
				}
				catch (Exception ex6)
				{
					ex6.printStackTrace();
				}
				break;
			}
			case 5:
			{
				// target must be a ProductEditTask whose target is a SpreadsheetHandler owned by a
				// fragment, or the casts throw.
				SalesUtils.showTransmitConfirm(((androidx.fragment.app.Fragment)((SpreadsheetHandler)((ProductEditTask)this.target).target).owner).getActivity(), new ConfirmAction(this, 0));
				break;
			}
			default:
			{
				final SyncJobList observer = new SyncJobList(2);
				final io.grpc.internal.ClientCallImpl watchStateDelegate = (io.grpc.internal.ClientCallImpl)this.target;
				// The stream's appendTimeoutInsight fills the job list, and its text ends the
				// message built below.
				watchStateDelegate.stream.appendTimeoutInsight(observer);
				final long value = this.value;
				final long abs = Math.abs(value);
				final TimeUnit seconds = TimeUnit.SECONDS;
				// value is in nanoseconds. For -1500000000 the magnitude splits into 1 whole
				// second and 500000000 nanoseconds, giving "deadline exceeded after -1.500000000s.
				// " followed by the job list's text.
				final long n = abs / seconds.toNanos(1L);
				final long n2 = Math.abs(value) % seconds.toNanos(1L);
				final StringBuilder sb = new StringBuilder();
				sb.append("deadline exceeded after ");
				if (value < 0L)
				{
					sb.append('-');
				}
				sb.append(n);
				sb.append(String.format(Locale.US, ".%09d", n2));
				sb.append("s. ");
				sb.append(observer);
				watchStateDelegate.stream.cancel(rpc.CallStatus.DEADLINE_EXCEEDED.withDescription(sb.toString()));
				break;
			}
		}
	}
}
