/*
 * Runs a transmit action for the orders selected in an OrdersFragment action mode; the value
 * passed to onValue is not used. Kind 0 looks only at the first order and either shows a
 * not-transmitted message or starts an OrderSyncTask for its web order id. Any other kind goes
 * through every order. Orders whose hasDiscount() is true get a CAD_PEDIDO update job, reused or
 * newly saved. The rest are checked against their status and the current salesperson before
 * TransmissionJob creates their jobs. Each order's job list is enqueued on its own, and the action
 * mode is finished after the loop.
 */
package app.report;

import app.dialog.ConfirmDialogBuilder;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.ActionMode;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.adapter.ValueCallback;
import app.db.DatabaseHelper;
import app.db.Job;
import app.db.SalesOrder;
import app.db.Salesperson;
import app.db.TransmissionJob;
import app.db.CompanyProfile;
import app.sync.ApiSettings;
import app.sync.JobSyncHelper;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.util.SqlBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TransmitActionCallback implements ValueCallback {
    /**
     * A value of 0 runs the single-order sync. Every other value runs the batch transmit and
     * finishes actionMode.
     */
    public final int kind;
    public final OrdersFragment fragment;
    public final List items;
    public final ActionMode actionMode;

    public TransmitActionCallback(OrdersFragment fragment, ArrayList items, ActionMode actionMode, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.items = items;
        this.actionMode = actionMode;
    }

    @Override
    public final void onValue(Object value) {
        switch (this.kind) {
            case 0:
                List orders = (this.items);
               // Kind 0 reads only element 0, so items must hold at least one order; any others
               // are ignored.
               boolean hasDiscout = ((SalesOrder) orders.get(0)).hasDiscount();
                if(!hasDiscout){
                    PdfShareUtils.showMessage(fragment.getActivity(), fragment.getActivity().getString(R.string.pedido_nao_transmitdo));
                }else {
                    fragment.getActivity();
                    SalesOrder order = (SalesOrder) orders.get(0);
                    long webOrderId = order.webOrderId;
                    // The task receives this callback and the order's webOrderId. The action mode
                    // is left open on this path.
                    new OrderSyncTask(this, webOrderId).execute(new String[0]);
                }

                break;
            default:
                List<SalesOrder> orders2 = (this.items);
                Iterator iterator = orders2.iterator();

                while(iterator.hasNext()) {
                    SalesOrder order = (SalesOrder)iterator.next();

                    boolean hasDiscount = order.hasDiscount();
                    if(hasDiscount){
                        SyncJobList jobList = SyncJobList.createJobList();
                        SQLiteDatabase jobDb = DatabaseHelper.getDefaultInstance().getWritableDatabase();
                        // When the settings are not configured, no job is looked up or created,
                        // and jobId stays null before being added to the list.
                        boolean configured = SqlBuilder.isConfigured(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings);
                        Long jobId = null;
                        if (configured) {
                            long orderId = order.orderId;
                            // An id of 0 or below ends onValue with an AssertionError. Later
                            // orders are then not processed and the action mode is not finished.
                            if (orderId <= 0L) {
                                throw new AssertionError("Job idpedido invalido.");
                            }
                            if (order.sellerId <= 0L) {
                                throw new AssertionError("Job idvendedor invalido.");
                            }
                            if (order.companyId <= 0L) {
                                throw new AssertionError("Job idempresa invalido.");
                            }
                            // reuse an update job of this order that is not queued yet
                            Cursor cursor = jobDb.query("jobs", new String[]{"_id"},
                                    "idpedido=? and typ=? and action=? and q_time=0",
                                    new String[]{String.valueOf(orderId), "CAD_PEDIDO", "UPD"}, null, null, "_id", null);
                            long existingJobId;
                            if (cursor != null) {
                                // Because the query is ordered by _id, taking the first row reuses
                                // the oldest matching job. No row, or a null cursor, gives 0,
                                // which leads to a new job.
                                existingJobId = cursor.moveToFirst() ? cursor.getLong(cursor.getColumnIndex("_id")) : 0L;
                                cursor.close();
                            } else {
                                existingJobId = 0L;
                            }
                            if (existingJobId <= 0L) {
                                // The order is registered for update and its syncAction is set to
                                // UPD before the job is built.
                                JobSyncHelper.registerOrderUpdate(String.valueOf(order.orderId));
                                order.syncAction = "UPD";
                                Job job = Job.newJob("CAD_PEDIDO");
                                job.fillContext(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings);
                                job.pageSize = order.orderId;
                                // Sets job.userId and keeps the same value for the profile match
                                // below.
                                long workspaceId = job.userId = order.userId;
                                // Picks the profile whose user matches the order's user. The
                                // loop ends with null if none matches.
                                Iterator workspaces = CompanyProfile.listAll().iterator();
                                CompanyProfile workspace;
                                do {
                                    if (!workspaces.hasNext()) {
                                        workspace = null;
                                        break;
                                    }
                                    workspace = (CompanyProfile) workspaces.next();
                                } while (workspace.userId != workspaceId);
                                job.empresaId = workspace.agentId;
                                job.keyValue = String.valueOf(order.orderId);
                                job.idField = "UPD";
                                JobSyncHelper.saveJob(job, jobDb);
                                jobId = job.jobId;
                            } else {
                                jobId = existingJobId;
                            }
                        }
                        jobList.addId(jobId);
                        // Each order gets its own job list, which is enqueued right after its id
                        // is added.
                        jobList.enqueueIfPending();

                    } else {
                        DatabaseHelper orderDAO = DatabaseHelper.getInstance(fragment.getActivity());
                        SQLiteDatabase db = orderDAO.getWritableDatabase();
                        boolean ok = true;
                        // Orders with status CA are refused with a message, and nothing is written
                        // for them.
                        if ( order.orderStatus.equals("CA")) {
                            PdfShareUtils.showMessage(fragment.getActivity(), VMApp.currentApp.getString(R.string.nao_e_possivel_transmitir_pedidos_cancelados));
                        } else {
                            Salesperson salesperson = Salesperson.getCurrent();
                            if (salesperson == null) {
                                PdfShareUtils.showMessage(fragment.getActivity(), fragment.getActivity().getString(R.string.nao_existe_vendedor_logado_na_area_de_trabalho_processo_cancelado));
                            } else {
                                boolean hasTeam = salesperson.hasTeam();
                                // ok is true and is never changed, so the not-integrated message
                                // appears exactly when hasTeam() is false.
                                if (ok != hasTeam) {
                                    PdfShareUtils.showMessage(fragment.getActivity(), fragment.getString(R.string.o_vendedor_selecionado_n_o_est_integrado_no_site));
                                } else {

                                    // An order without a seller gets the current salesperson, both
                                    // in the database and on the object, before its jobs are
                                    // created.
                                    if (order.sellerId == 0L) {
                                        orderDAO.assignSeller(order.orderId, salesperson.salespersonId);
                                        order.sellerId = salesperson.salespersonId;
                                    }

                                    try {
                                        SyncJobList api = SyncJobList.createJobList();
                                        List<Long> ids = TransmissionJob.createOrderJobs(db, order);
                                        api.addAllIds(ids);
                                        api.enqueueIfPending();
                                    } catch (Exception ex) {
                                        // A failure while creating or queueing jobs only shows a
                                        // message with the error text, and the loop carries on
                                        // with the next order.
                                        PdfShareUtils.showMessage(fragment.getActivity(), fragment.getString(R.string.erro) + Constants.errorSeparator + ex.getMessage());
                                    }
                                }
                            }
                        }
                    }
                }

                // Finishes the action mode once, after the loop over all orders.
                ActionMode mode = this.actionMode;
                if (mode != null) {
                    mode.finish();
                }

                return;
        }

    }
}
