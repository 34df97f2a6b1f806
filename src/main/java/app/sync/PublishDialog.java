package app.sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.report.CobrancaSendTask;
import app.ui2.SessionProvider;
import app.util.SqlBuilder;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

/**
 * Publish dialog that cannot be cancelled. What the ok button does depends on whether an import is
 * already running.
 */
public final class PublishDialog {

	public final Activity activity;
	public final SessionProvider session;
	public final AlertDialog dialog;
	public final Button okButton;
	public final Button cancelButton;
	public final TextView line1Label;
	public final TextView line2Label;
	public final ProgressBar progressBar;
	public final ImageView okIcon;
	public final ImageView infoIcon;
	public int state = 0;

	public PublishDialog(Activity activity, SessionProvider session) {
	    this.activity = activity;
		this.session = session;

		// Because it is not cancelable, back or an outside tap cannot close it; only the buttons
		// do.
		AlertDialog.Builder builder = (new AlertDialog.Builder(activity)).setCancelable(false).setTitle(activity.getString(R.string.publicar));
		AlertDialog tempDialog = builder.create();
		this.dialog = tempDialog;

		View root = SqlBuilder.inflateDialogView(activity, R.layout.app_site_publicar_dialog, null, tempDialog);

		this.okButton = (Button) root.findViewById(R.id.ok);
		// Action 0 stays on the ok button only while processStatus is 1. Otherwise it is replaced
		// by action 2 below.
		this.okButton.setOnClickListener(new PublishClickListener(this, 0));

		this.cancelButton = (Button) root.findViewById(R.id.cancel);
		this.cancelButton.setOnClickListener(new PublishClickListener(this, 1));

		this.line1Label = (TextView) root.findViewById(R.id.lblLinha1);
		this.line2Label = (TextView) root.findViewById(R.id.lblLinha2);
		this.progressBar = (ProgressBar) root.findViewById(R.id.prg_atualiz);
		this.okIcon = (ImageView) root.findViewById(R.id.img_ok_atualiz);
		this.infoIcon = (ImageView) root.findViewById(R.id.img_info_atual);
		Button logButton = (Button) root.findViewById(R.id.btn_log);

		this.okIcon.setVisibility(View.INVISIBLE);
		this.progressBar.setVisibility(View.INVISIBLE);
		logButton.setVisibility(View.INVISIBLE);

		// processStatus 1 means an import is under way. The dialog shows that state and starts the
		// task at once instead of waiting for a click.
		if (session.getCurrentUser().processStatus == 1) {
			this.okButton.setText(VMApp.currentApp.getString(R.string.verificar));
			this.line1Label.setText(VMApp.currentApp.getString(R.string.a_importa_o_dos_dados_est_em_andammento));
			this.line2Label.setText("");
			startPublish();
			return;
		}

		this.okButton.setText(R.string.publicar);
		this.line1Label.setText(R.string.clique_em_publicar);
		this.line2Label.setText("");
		this.okButton.setOnClickListener(new PublishClickListener(this, 2));
	}

	public final void startPublish() {
		// Any exception from creating or starting the task is only printed, and the dialog stays
		// as it is.
		try {
			CobrancaSendTask task = new CobrancaSendTask(this, 10);
			task.execute(new String[0]);
			System.gc();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
