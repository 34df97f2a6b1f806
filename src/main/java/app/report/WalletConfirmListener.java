/*
 * Confirms a wallet deletion on the wallets screen. Mode 0 queues a sync job carrying the wallet
 * with action EXC, while any other mode deletes it locally through AppUtils.deleteWallet. Both
 * paths then notify listeners with code 6 and restart loader 0, with the screen as its callbacks,
 * to reload the list.
 */
package app.report;

import android.content.DialogInterface;

import app.db.EntitySync;
import app.db.ReportConfig;
import app.db.Wallet;
import app.loader.LoaderManager2;
import app.util.AppUtils;
import com.lannotro.vendas.drawer.HomeLstCarteirasActivity;

public final class WalletConfirmListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final HomeLstCarteirasActivity activity;
    public final Wallet wallet;

    public WalletConfirmListener(HomeLstCarteirasActivity activity, Wallet wallet, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.wallet = wallet;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            default: {
                AppUtils.deleteWallet(this.wallet);
                ReportConfig.getInstance().notifyListeners(6);
                HomeLstCarteirasActivity host = this.activity;
                LoaderManager2.getInstance(host).restartLoader(0, host);
            }
            break;
            case 0: {
                SyncJobList jobList = SyncJobList.createJobList();
                jobList.addId(EntitySync.saveWallet(this.wallet, "EXC"));
                jobList.enqueueIfPending();
                ReportConfig.getInstance().notifyListeners(6);
                HomeLstCarteirasActivity host = this.activity;
                LoaderManager2.getInstance(host).restartLoader(0, host);
            }
            break;
        }
    }
}
