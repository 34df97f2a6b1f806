/*
 * Runnable that tears down one order by id. It deletes the order's scheduled event and alarm if
 * one exists, then calls removePedido on the default DatabaseHelper and queues the returned value
 * on a new SyncJobList. It finishes by posting a BackgroundTask. Any exception drops the remaining
 * steps without a trace.
 */
package app.ui2;

import app.util.AppUtils;
import app.db.DatabaseHelper;
import app.report.BackgroundTask;
import app.report.SyncJobList;
import app.ui.EventRepository;
import app.ui.ReportFilter;

import com.lannotro.vendas.VMApp;

public final class BalanceUpdateTask
    implements Runnable
    {
    public final long contaId;

    public BalanceUpdateTask(final long pedidoId)
        {
        this.contaId = pedidoId;
        }

    @Override
    public void run()
        {
        final long pedidoId = this.contaId;
        try
            {
            final DatabaseHelper contac = DatabaseHelper.getDefaultInstance();

            final EventRepository erep = new EventRepository(
                VMApp.currentApp.getApplicationContext());

            final ReportFilter evento = erep.getEventByOrder(pedidoId);
            // The event and its alarm are both addressed by the event's startDate; when no event
            // is found for this order, both steps are skipped and the removal still runs.
            if (evento != null)
                {
                erep.deleteEvent(evento.startDate);
                AppUtils.cancelAlarm(evento.startDate);
                }

            final SyncJobList jobackend = SyncJobList.createJobList();

            // The value removePedido returns is what gets queued, and enqueueIfPending must follow
            // addId so the new id is included.
            jobackend.addId(contac.removePedido(pedidoId));
            jobackend.enqueueIfPending();

            PdfShareUtils.postRunnable(new BackgroundTask(13));
            }
        catch (final Exception ignore)
            {
            }
        }
    }
