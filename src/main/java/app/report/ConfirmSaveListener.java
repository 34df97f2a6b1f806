/*
 * Saves either a SiteAccess or a Wallet from a dialog's confirm button, depending on which
 * constructor built the listener. onClick copies the typed text into the target and stamps it with
 * a value from the current CompanyProfile. It then passes the target to EntitySync under "CAD" for
 * a new record or "UPD" for an existing one, and queues the returned id in a SyncJobList. Finally
 * it notifies content observers on the record's URI and dismisses the dialog.
 */
package app.report;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import app.db.CompanyProfile;
import app.db.EntitySync;
import app.db.SiteAccess;
import app.db.Wallet;
import app.sync2.SalesUris;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.VMApp;

public final class ConfirmSaveListener implements DialogInterface.OnClickListener {
    /**
     * 0 is set by the SiteAccess constructor and 1 by the Wallet one; onClick treats any value
     * other than 0 as the wallet case.
     */
    public final int mode;
    public final Object target;
    public final EditText textField;
    public final boolean isNew;
    /**
     * Holds the Activity in mode 0 and the reference EditText in mode 1, and onClick casts it to
     * match, so each constructor must be paired with its own branch.
     */
    public final KeyEvent.Callback source;

    public ConfirmSaveListener(SiteAccess siteAccess, EditText descField, boolean isNew, Activity activity) {
        this.mode = 0;
        this.target = siteAccess;
        this.textField = descField;
        this.isNew = isNew;
        this.source = activity;
    }

    public ConfirmSaveListener(Wallet wallet, EditText nameField, EditText refField, boolean isNew) {
        this.mode = 1;
        this.target = wallet;
        this.textField = nameField;
        this.source = refField;
        this.isNew = isNew;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The same code is passed to EntitySync for both record types.
        String operation = this.isNew ? "CAD" : "UPD";
        EditText descField = this.textField;
        KeyEvent.Callback activity = this.source;
        switch (this.mode) {
            case 0:
                String description = descField.getText().toString();
                ((SiteAccess) this.target).description = description;
                ((SiteAccess) this.target).timestamp = CompanyProfile.current().profileId;

                try {
                    SyncJobList syncQueue = SyncJobList.createJobList();
                    // The id returned by the save call is what gets queued, and enqueueIfPending
                    // runs only after the id has been added.
                    syncQueue.addId(EntitySync.saveSiteAccess((SiteAccess) this.target, operation));
                    syncQueue.enqueueIfPending();
                    long idAcesso = ((SiteAccess) this.target).idAccess;
                    long l;
                    l = idAcesso;
                    // Appends the record id to the list URI so observers of that row refresh; for
                    // example, id 42 notifies the base URI with "/42" appended.
                    VMApp.currentApp.getApplicationContext().getContentResolver()
                            .notifyChange(SalesUris.acessosSiteUri.buildUpon()
                                    .appendPath(String.valueOf(l)).build(), null);
                } catch (Exception e) {
                    // Save or sync errors are shown to the user, and the dialog is still dismissed
                    // below.
                    PdfShareUtils.showMessage((Activity) activity,
                            e.getMessage());
                }

                dialog.dismiss();
                break;
            default:
                String walletName = descField.getText().toString();
                ((Wallet) this.target).walletName = walletName;
                ((Wallet) this.target).reference = ((EditText) activity).getText().toString();
                ((Wallet) this.target).serverId = CompanyProfile.current().userId;

                // This branch has no try block, so an exception from the save propagates out of
                // onClick before dismiss is reached.
                SyncJobList wallets = SyncJobList.createJobList();
                wallets.addId(EntitySync.saveWallet((Wallet) this.target, operation));
                wallets.enqueueIfPending();
                long idCarteira = ((Wallet) this.target).id;
                ContentResolver cr = VMApp.currentApp.getApplicationContext().getContentResolver();
                cr.notifyChange(SalesUris.carteirasUri.buildUpon().appendPath(String.valueOf(idCarteira)).build(), null);

                dialog.dismiss();
                break;
        }
    }
}
