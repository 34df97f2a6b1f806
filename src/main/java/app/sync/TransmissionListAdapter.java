/*
 * Cursor adapter for transmission job rows: each row's first cursor column is a job id, passed to
 * new ScreenHolder(8).n, and the returned TransferState's state drives the row's buttons, icon,
 * progress bar and status text. The send and sync buttons get ItemClickListener instances tagged 0
 * and 1 that carry this adapter and the job. Rows are inflated from row_tx_importa, and their
 * child views are cached in a RowViewHolder stored as the view's tag.
 */
package app.sync;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.ScreenHolder;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.importar.ImportarCadastrosActivity;

import app.adapter.ValueCallback;
import app.db.DatabaseHelper;
import app.db.TransferState;
import app.ui4.SelectableCursorAdapter;

public final class TransmissionListAdapter extends SelectableCursorAdapter {

	public final ValueCallback clickCallback;
	public final LayoutInflater inflater;
	/**
	 * The send button's original text color, captured on the first bind (0 means not yet captured)
	 * and restored for state -2 rows.
	 */
	public int defaultTextColor;
	public ValueCallback pendingCallback;

	public TransmissionListAdapter(final Context context,
			final ValueCallback callback) {
		super(context);
		this.inflater = LayoutInflater.from(context);
		DatabaseHelper.getDefaultInstance();
		this.clickCallback = callback;
	}

	@Override
	public final void bindView(final View view, final Context context,
			final Cursor cursor) {
		if (cursor.isClosed()) {
			return;
		}
		RowViewHolder holder;
		// The first bind of a new view looks up its children once; later binds of the recycled
		// view reuse the cached holder.
		if ((holder = (RowViewHolder) view.getTag()) == null) {
			view.setTag(holder = new RowViewHolder());
			holder.sendButton = (Button) view.findViewById(R.id.btn_transmitir);
			holder.modelText = (TextView) view.findViewById(R.id.txt_modelo_panilha);
			holder.dateText = (TextView) view.findViewById(R.id.txt_dh_cadastro);
			holder.descriptionText = (TextView) view.findViewById(R.id.txt_desc);
			final TextView jobTypeText = (TextView) view.findViewById(R.id.txt_job_typ);
			holder.statusText = (TextView) view.findViewById(R.id.txt_status_ret);
			holder.messageText = (TextView) view.findViewById(R.id.txt_job_msg_status);
			holder.progressView = view.findViewById(R.id.progress_bar);
			holder.queueProgress = (ProgressBar) view.findViewById(R.id.progress_fila);
			holder.sentIcon = (ImageView) view.findViewById(R.id.img_transmitido);
			holder.syncButton = (Button) view.findViewById(R.id.btn_sincronziar);
		}
		final long jobId = cursor.getLong(0);
		final TransferState job = new ScreenHolder(8).n(jobId);
		// With no job, the row is left showing whatever it held before.
		if (job == null) {
			return;
		}
		final OnClickListener onButtonClick = new ItemClickListener(this, job,
				0);
		final Button send = holder.sendButton;
		send.setOnClickListener(onButtonClick);
		// The progress spinner shows only while sending (state -1).
		holder.progressView.setVisibility(job.state == -1 ? View.VISIBLE
				: View.INVISIBLE);
		// State -2 shows enviar in the default color; every other state shows verificar in blue.
		if (job.state == -2) {
			send.setText(VMApp.currentApp.getString(R.string.enviar));
		} else {
			send.setText(VMApp.currentApp.getString(R.string.verificar));
		}

		if (defaultTextColor == 0) {
			defaultTextColor = send.getCurrentTextColor();
		}

		send.setTextColor(job.state == -2 ? defaultTextColor : Color.BLUE);
		// Net effect: the send button is hidden for states 1, 3 and -1 and visible for all others,
		// including 2 and 4.
		if (job.state == 4 || job.state == 2) {
			send.setVisibility(View.VISIBLE);
		} else {
			send.setVisibility(job.state == 1 || job.state == 2
					|| job.state == 3 || job.state == -1 ? View.INVISIBLE
					: View.VISIBLE);
		}
		// The result icon shows for states 1, 2 and 3: the success drawable for 1 and the error
		// drawable for 2 and 3.
		holder.sentIcon.setVisibility(job.state == 1 || job.state == 2
				|| job.state == 3 ? View.VISIBLE : View.INVISIBLE);
		holder.sentIcon.setImageResource(job.state == 1 ? R.drawable.transmitido
				: R.drawable.error);
		// The queue bar is hidden for states -2, 1 and 3, and shows job.code as its progress
		// otherwise.
		holder.queueProgress.setVisibility(job.state == -2 || job.state == 1
				|| job.state == 3 ? View.INVISIBLE : View.VISIBLE);
		holder.queueProgress.setProgress(job.code);
		holder.modelText.setText(ImportarCadastrosActivity.tableName(job.progress
				));
		holder.dateText.setText(job.payload.describeRelative(true));
		holder.descriptionText.setText(job.detail);
		final String status;
		// Any state outside -2 to 4 shows the literal fallback text.
		switch (job.state) {
		case -2:
			status = "";
			break;
		case -1:
			status = VMApp.currentApp.getString(R.string.enviando_aguarde);
			break;
		case 0:
			status = VMApp.currentApp.getString(R.string.processando_verifique_novamente_ap_s_5_minutos);
			break;
		case 1:
			status = VMApp.currentApp.getString(R.string.finalizado_com_sucesso_fa_a_sincroniza_o_para_atualizar_os_dados_neste_aparelho);
			break;
		case 2:
			status = VMApp.currentApp.getString(R.string.erro_no_processamento_remoto);
			break;
		case 3:
			status = VMApp.currentApp.getString(R.string.o_processo_n_o_existe_fa_a_o_envio_novamente_do_arquivo);
			break;
		case 4:
			status = VMApp.currentApp.getString(R.string.erro_de_conex_o);
			break;
		default:
			status = "erro de proc_status";
			break;
		}
		holder.statusText.setText(status);
		// The message line collapses when extra is null or empty.
		holder.messageText.setVisibility(TextUtils.isEmpty(job.extra) ? View.GONE
				: View.VISIBLE);
		holder.messageText.setText(job.extra);
		final OnClickListener onSyncClick = new ItemClickListener(this, job,
				1);
		final Button sync = holder.syncButton;
		sync.setOnClickListener(onSyncClick);
		sync.setText(VMApp.currentApp.getString(R.string.sincronizar)
				+ " "
				+ ImportarCadastrosActivity.tableName(job.progress
						));
		// The sync button appears only after success (state 1) and takes no space otherwise.
		sync.setVisibility(job.state == 1 ? View.VISIBLE
				: View.GONE);
		return;

	}

	@Override
	public final View newView(final Context context, final Cursor cursor,
			final ViewGroup parent) {
		return inflater.inflate(R.layout.row_tx_importa, parent, false);
	}
}
