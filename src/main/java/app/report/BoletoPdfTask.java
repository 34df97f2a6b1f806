/*
 * Downloads a boleto PDF and, on success, offers payment actions for a title, using the AsyncTask
 * phases in order. onPreExecute shows a progress dialog. doInBackground checks connectivity, looks
 * up the payment method by boleto.chargeId and downloads the boleto.extra URL into a file at the
 * boleto.barcodeText path, recording the outcome in resultCode. onPostExecute dismisses the dialog
 * through showResultMessage and then uses target according to mode: an Activity for 0 or 1, a
 * TitulosFinanceiroFragment otherwise. It then either opens the PaymentActions options for titulo
 * or shows a failure toast.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import app.util.SqlBuilder;
import app.db.DatabaseHelper;
import app.db.PaymentMethod;
import app.db.PaymentTitle;
import app.sales.callback.PaymentActions;
import app.sync2.ApiClient;
import app.util.AppUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads the PDF of boleto into boleto.barcodeText off the UI thread, then offers the payment
 * actions for titulo. resultCode is 0 on success, 10 when offline, 80 when the title has no
 * payment method and 70 for any lookup or download failure.
 */
public final class BoletoPdfTask extends AsyncTask<Void, Void, Boolean> {
	/**
	 * Value of resultCode on success, and also the case that selects the success message in
	 * showResultMessage.
	 */
	public static final int FLAG_NONE = 0;

	/**
	 * Supplies the charge id, the download URL and the file path; titulo is the title later handed
	 * to PaymentActions, and the two can be different objects.
	 */
	public final PaymentTitle boleto;
	public final Context context;
	public PaymentTitle titulo;

	/**
	 * Cast in onPostExecute according to mode, so its real type has to match the mode chosen by
	 * the constructor.
	 */
	public Object target;
	public int mode;
	public ProgressDialog progressDialog;
	public int resultCode;

	public BoletoPdfTask(final VMAppCompatActivity activity, PaymentTitle titulo, VMAppCompatActivity target,
	                     PaymentTitle titulo2, int mode) {
		// Delegates so that context and boleto are set first; mode, target and the second title
		// are taken from the caller.
		this(activity, titulo);
		this.mode = mode;
		this.target = target;
		this.titulo = titulo2;
	}

	public BoletoPdfTask(final FragmentActivity context, PaymentTitle titulo) {
		this.context = context;
		this.boleto = titulo;
	}

	public BoletoPdfTask(final TitulosFinanceiroFragment fragment, final FragmentActivity context, PaymentTitle titulo,
	                     PaymentTitle titulo2) {
		this(context, titulo);
		// Mode 2 sends onPostExecute to the fragment branch, where target is cast to
		// TitulosFinanceiroFragment.
		mode = 2;
		target = fragment;
		this.titulo = titulo2;
	}

	@Override
	public final void onPreExecute() {
		// Shown on the UI thread before the background work starts; showResultMessage dismisses it
		// afterwards.
		progressDialog = ProgressDialog.show(context, "", context.getString(R.string.favor_aguarde));
	}

	/**
	 * Maps resultCode to a string: 0, 10 and 80 have messages, while 70 has no case, so resId
	 * stays 0 and no toast is shown here; the download-failure toast comes from onPostExecute
	 * instead.
	 */
	public final void showResultMessage() {
		if (context == null) {
			return;
		}

		// The isShowing check keeps dismiss from running on a dialog that has already been closed.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		int resId = 0;

		switch (resultCode) {
			case FLAG_NONE:
				resId = R.string.sucesso;
				break;
			case 10: // no internet connection
				resId = R.string.erro_problemas_na_conexao_de_internet_tente_novamente_mais_tarde;
				break;
			case 80: // title without a payment method
				resId = R.string.erro_o_titulo_no_possui_uma_forma_de_cobranca;
				break;
		}

		if (resId != 0) {
			SqlBuilder.showToast(VMApp.currentApp, resId, context, Toast.LENGTH_SHORT);
		}
	}

	public void showResult() {
		showResultMessage();
	}

	@Override
	public final Boolean doInBackground(final Void... params) {
		// Checked before any database or file work, so an offline run returns 10 without touching
		// the target file.
		if (!AppUtils.isNetworkConnected()) {
			resultCode = 10;
			context.getString(R.string.problemas_na_conexao_de_internet);
			return Boolean.valueOf(false);
		}

		String url;

		File downloadedFile = new File(boleto.barcodeText);

		try {
			final DatabaseHelper dbhelper = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
			// A missing payment method for chargeId gives result 80 and stops before any download.
			final PaymentMethod tipoCobranca = dbhelper.loadPaymentMethod(boleto.chargeId);
			if (tipoCobranca == null) {
				resultCode = 80;
				return Boolean.valueOf(false);
			}
			// Kind "A" downloads with no extra headers; any other kind sends a PDF Content-Type
			// and a desktop browser User-Agent. A null kind throws here and is caught below as 70.
			if (tipoCobranca.kind.equals("A")) {
				url = boleto.extra;
				try {
					HashMap<String, String> fileHeaders = new HashMap<String, String>();
					ApiClient.downloadFile(url, downloadedFile, null);
				} catch (Exception e1) {
					e1.printStackTrace();
					resultCode = 70;
					return Boolean.valueOf(false);
				}
			} else {
				url = boleto.extra;
				try {
					HashMap<String, String> fileHeaders = new HashMap<String, String>();
					fileHeaders.put("Content-Type", "application/pdf;charset=UTF-8");
					fileHeaders
							.put(
									"User-Agent",
									"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/535.2 (KHTML, like Gecko) Chrome/15.0.874.121 Safari/535.2");
					ApiClient.downloadFile(url, downloadedFile, fileHeaders);
				} catch (Exception e1) {
					e1.printStackTrace();
					resultCode = 70;
					return Boolean.valueOf(false);
				}
			}
		} catch (Exception e) {
			// Catches failures outside the inner download blocks, such as the database lookup, and
			// reports them as 70 too.
			resultCode = 70;
			return Boolean.valueOf(false);
		}

		resultCode = FLAG_NONE;
		return Boolean.valueOf(true);
	}

	@Override
	public final void onPostExecute(Boolean result) {
        // Modes 0 and 1 share the Activity branch. Both branches call showResultMessage first, so
        // the progress dialog is gone before any options dialog appears.
        switch (this.mode) {
            case 0:
            case 1: {
                showResultMessage();
                Activity activity = (Activity) target;
                if (result.booleanValue()) {
                    // PaymentActions gets a one-element list holding titulo; its extra field is
                    // cast to an AlertDialog.Builder so its title can be set before showOptions.
                    PaymentActions actions = new PaymentActions(activity, Arrays.asList(new PaymentTitle[]{titulo}));
                    ((AlertDialog.Builder) actions.extra).setTitle(activity.getString(R.string.boletos));
                    actions.showOptions();
                    return;
                }
                OrderUtils.showToast(VMApp.currentApp, R.string.erro_nao_foi_possivel_baixar_o_arquivo_pdf_do_boleto, activity, Toast.LENGTH_LONG);
                break;
            }
            default: {
                showResultMessage();
                // Any mode other than 0 or 1 requires target to be a TitulosFinanceiroFragment, or
                // this cast fails.
                Fragment fragment = (TitulosFinanceiroFragment) target;
                if (result.booleanValue()) {
                    PaymentActions actions = new PaymentActions(fragment.getActivity(), Arrays.asList(new PaymentTitle[]{titulo}));
                    ((AlertDialog.Builder) actions.extra).setTitle(fragment.getActivity().getString(R.string.boletos));
                    actions.showOptions();
                    return;
                }
                FragmentActivity activity = fragment.getActivity();
                OrderUtils.showToastFragment(VMApp.currentApp, R.string.erro_nao_foi_possivel_baixar_o_arquivo_pdf_do_boleto, activity, Toast.LENGTH_LONG);
                break;
            }
        }
    }
}
