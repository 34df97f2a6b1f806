package app.sync2;

import java.util.ArrayList;

import app.db.DatabaseHelper;
import app.db.SalesOrder;
import app.db.TransmissionJob;
import app.report.SyncJobList;

/**
 * Queues an order for the server: its jobs are created and handed to the job list, which sends
 * them when any is pending.
 */
public final class SyncManager {

    public static void enqueueOrderSync(long orderId) {
        DatabaseHelper database = DatabaseHelper.getDefaultInstance();
        SalesOrder order = database.loadOrder(orderId, null);
        if (order == null) {
            return;
        }
        try {
            ArrayList jobIds = TransmissionJob.createOrderJobs(database.getWritableDatabase(), order);
            // null: web sync is off or the company is unknown, so nothing is queued.
            if (jobIds == null) {
                return;
            }
            SyncJobList jobs = SyncJobList.createJobList();
            jobs.addAllIds(jobIds);
            jobs.enqueueIfPending();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
