/*
 * Applies a dialog choice to one price table. Action 0 flips whether it is enabled, through a sync
 * job when the company profile reports attachments and through AppUtils otherwise. Any other
 * action deletes it through AppUtils. Both paths then call SalesUris.syncTabPrecos with the table
 * id.
 */
package app.report;

import android.content.DialogInterface;

import app.db.CompanyProfile;
import app.db.EntitySync;
import app.db.PriceTable;
import app.db.ReportConfig;
import app.sync2.SalesUris;
import app.util.AppUtils;

public final class RecordActionListener implements DialogInterface.OnClickListener {
    public final int action;
    public final PriceTable record;

    public RecordActionListener(PriceTable record, int action) {
        this.action = action;
        this.record = record;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                if (CompanyProfile.current().hasAttachments()) {
                    SyncJobList jobList = SyncJobList.createJobList();
                    // INA is sent for a currently enabled table and ATI for a disabled one, the
                    // same codes the brand toggle uses.
                    jobList.addId(EntitySync.savePriceTable(this.record, this.record.isEnabled() ? "INA" : "ATI"));
                    jobList.enqueueIfPending();
                } else {
                    // The local path stores the inverse of isEnabled, so an enabled table becomes
                    // inactive and a disabled one becomes active.
                    AppUtils.setPriceTableActive(this.record.tableId, !this.record.isEnabled());
                }
                SalesUris.syncTabPrecos(this.record.tableId);
                // Report listeners are notified with code 6 only after a toggle; the delete branch
                // does not call them.
                ReportConfig.getInstance().notifyListeners(6);
                break;

            default:
                AppUtils.deletePriceTable(this.record);
                SalesUris.syncTabPrecos(this.record.tableId);
                break;
        }
    }

}
