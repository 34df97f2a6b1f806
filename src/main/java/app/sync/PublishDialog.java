/*
 * Builds a non-cancelable publish dialog from its layout and wires the ok and cancel buttons to
 * PublishClickListener. When the user's processStatus is 1, it shows the import-in-progress text
 * and starts a MultiPurposeTask at once. Otherwise it waits for the user to press publish.
 */
package app.sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.report.MultiPurposeTask;
import app.ui2.SessionProvider;
import app.util.SqlBuilder;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

public final class PublishDialog {

	public final Activity activity;
	public final SessionProvider session;
	public final AlertDialog dialog;
	/**
	 * Both dialog and alertDialog hold the same AlertDialog instance.
	 */
	public final AlertDialog alertDialog;
	public final Button publishButton;
	public final Button closeButton;
	public final TextView titleText;
	public final TextView messageText;
	public final ProgressBar progressView;
	public final ImageView successView;
	public final ImageView detailsView;
	public int state = 0;
	// How often a running publication has been checked again; see PublishPoller.
	public int pollCount;

	public PublishDialog(Activity activity, SessionProvider session) {
	    this.activity = activity;
		this.session = session;

		AlertDialog.Builder builder = (new AlertDialog.Builder(activity)).setCancelable(false).setTitle(activity.getString(R.string.publicar));
		AlertDialog tempDialog = builder.create();
		this.dialog = this.alertDialog = tempDialog;

		View root = SqlBuilder.inflateDialogView(activity, R.layout.app_site_publicar_dialog, null, tempDialog);

		this.publishButton = (Button) root.findViewById(R.id.ok);
		// Action 0 is replaced by action 2 in the idle branch, so it only stays attached when
		// processStatus is 1.
		this.publishButton.setOnClickListener(new PublishClickListener(this, 0));

		this.closeButton = (Button) root.findViewById(R.id.cancel);
		this.closeButton.setOnClickListener(new PublishClickListener(this, 1));

		this.titleText = (TextView) root.findViewById(R.id.lblLinha1);
		this.messageText = (TextView) root.findViewById(R.id.lblLinha2);
		this.progressView = (ProgressBar) root.findViewById(R.id.prg_atualiz);
		this.successView = (ImageView) root.findViewById(R.id.img_ok_atualiz);
		this.detailsView = (ImageView) root.findViewById(R.id.img_info_atual);
		Button logButton = (Button) root.findViewById(R.id.btn_log);

		// The progress bar, the success icon and the log button start hidden; detailsView keeps
		// its layout visibility.
		this.successView.setVisibility(View.INVISIBLE);
		this.progressView.setVisibility(View.INVISIBLE);
		logButton.setVisibility(View.INVISIBLE);

		if (session.getCurrentUser().processStatus == 1) {
			this.publishButton.setText(VMApp.currentApp.getString(R.string.verificar));
			this.titleText.setText(VMApp.currentApp.getString(R.string.a_importa_o_dos_dados_est_em_andammento));
			this.messageText.setText("");
			startPublish();
			// Returning here skips the idle setup, so the ok button keeps its "verificar" label
			// and action 0.
			return;
		}

		this.publishButton.setText(R.string.publicar);
		this.titleText.setText(R.string.clique_em_publicar);
		this.messageText.setText("");
		this.publishButton.setOnClickListener(new PublishClickListener(this, 2));
	}

	/**
	 * Runs MultiPurposeTask in mode 10 with this dialog. A failure to start is printed and
	 * swallowed, so the caller carries on with the dialog as it is.
	 */
	public final void startPublish() {
		try {
			MultiPurposeTask task = new MultiPurposeTask(this, 10);
			task.execute(new String[0]);
			System.gc();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
