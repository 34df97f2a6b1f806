/*
 * Builds and owns the sync dialog shown to the user. The constructor inflates its layout, binds
 * the buttons, labels, progress bar, icons and log list, sets the media notice line from the
 * download media mode, and decides from the current user whether sync can be offered at all.
 * show() displays the dialog and, when autoStart is set, first launches a LicenseSyncTask that
 * receives this dialog; execute() sets autoStart before showing, so it starts the sync at once.
 */
package app.sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannotro.vendas.R;

import java.io.File;

import app.adapter.ValueCallback;
import app.db.CompanyProfile;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.SessionProvider;
import app.util.SqlBuilder;

public final class SyncDialog {
    public final AlertDialog dialog;
    public final Button okButton;
    public final Button cancelButton;
    public final TextView line1Label;
    public final TextView line2Label;
    public TextView line3Label;
    public final ProgressBar progressBar;
    public final ImageView okIcon;
    public final ImageView infoIcon;
    public final Activity activity;
    public final SessionProvider syncContext;
    public ValueCallback syncState;
    public int syncStep;
    public boolean syncRunning;
    public long startedAt;
    public long finishedAt;
    public boolean autoStart;
    // Closes the dialog once the sync has finished without errors.
    public boolean autoClose;
    public DateValue remoteBatch;
    public DateValue localBatch;

    public SyncContext syncSession;
    public final ListView logList;

    public SyncDialog(Activity activity, SessionProvider syncContext) {
        this.activity = activity;
        this.syncContext = syncContext;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable, so back presses and taps outside do not dismiss it.
        builder.setCancelable(false);

        long profileId = syncContext.getCurrentUser().userId;
        // The logo path comes from the user's id and the "%s/%d.jpg" pattern; when that file does
        // not exist the dialog gets no icon.
        File logoPath = new File(CompanyProfile.buildLogoPath(profileId, "%s/%d.jpg"));
        builder.setIcon(logoPath.exists() ? Drawable.createFromPath(logoPath.getAbsolutePath()) : null);
        builder.setTitle(activity.getString(R.string.sincronizar));

        dialog = builder.create();

        View dialogView = SqlBuilder.inflate(activity, R.layout.app_site_sync_dialog, null, dialog);

        okButton = (Button) dialogView.findViewById(R.id.ok);
        // Each DialogClickListener receives this dialog and a code: 0 for ok, 1 for cancel, and 2
        // for the listener that replaces the ok one when sync can be offered.
        okButton.setOnClickListener(new DialogClickListener(this, 0));

        cancelButton = (Button) dialogView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new DialogClickListener(this, 1));

        line1Label = (TextView) dialogView.findViewById(R.id.lblLinha1);
        line2Label = (TextView) dialogView.findViewById(R.id.lblLinha2);
        line3Label = (TextView) dialogView.findViewById(R.id.lblLinha3);
        TextView lblStatus = (TextView) dialogView.findViewById(R.id.lbl_dh_ult_pub);

        // Mode 3 shows a notice that media download is disabled; the check below keeps this line
        // visible for every mode other than 1 or 2.
        if (PdfShareUtils.getDownloadMediaMode() == 3) {
            line3Label = (TextView) dialogView.findViewById(R.id.lblLinha3);
            line3Label.setText(R.string.download_de_midia_desativado);
            line3Label.setVisibility(View.VISIBLE);
        }

        progressBar = (ProgressBar) dialogView.findViewById(R.id.prg_atualiz);
        okIcon = (ImageView) dialogView.findViewById(R.id.img_ok_atualiz);
        infoIcon = (ImageView) dialogView.findViewById(R.id.img_info_atual);
        logList = (ListView) dialogView.findViewById(R.id.lv_log);

        // The progress bar, done icon and log list stay hidden until something else shows them.
        okIcon.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        logList.setVisibility(View.GONE);

        int mediaMode = PdfShareUtils.getDownloadMediaMode();
        boolean hide = (mediaMode == 1) || (mediaMode == 2);
        line3Label.setVisibility(hide ? View.GONE : View.VISIBLE);

        // Without an agentId or an attachmentCount the user only gets a message and the ok button
        // keeps its code 0 listener; otherwise the ok button becomes the sync button.
        if (syncContext.getCurrentUser().agentId == 0 || syncContext.getCurrentUser().attachmentCount == 0) {
            PdfShareUtils.showMessage(activity, activity.getString(R.string.para_utilizar_esta_op_o_necess_rio_ativar_a_integra_o_online));
        }
        else {
            okButton.setText(R.string.sincronizar);
            line1Label.setText(R.string.clique_em_sincronizar);
            line2Label.setText("");
            okButton.setOnClickListener(new DialogClickListener(this, 2));
        }
    }

    public void startSync() {
        // LicenseSyncTask receives this dialog; a failure while starting it is only logged, and
        // show() still displays the dialog.
        try {
            new LicenseSyncTask(this).execute();
            System.gc();
        } catch (Exception e) {
            Log.d("error", e.toString());
        }
    }

    /** Starts the sync at once and shows its progress. */
    public void execute() {
        autoStart = true;
        show();
    }

    public void show() {
        // When autoStart is set the task is started before the dialog appears.
        if (autoStart) {
            startSync();
        }
        dialog.show();
    }
}
