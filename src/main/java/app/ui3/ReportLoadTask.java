/*
 * Renders a customer record report for one Company off the main thread and passes the resulting
 * bytes to a StreamWriterCallback. onPreExecute shows a wait dialog. doInBackground builds a
 * CustomerRecordReport with compact off and the withDetails flag. onPostExecute hands the stream
 * and the kind code to the listener, then dismisses the dialog.
 */
package app.ui3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.adapter.StreamWriterCallback;
import app.db.Company;
import app.report.CustomerRecordReport;

import com.lannotro.vendas.R;

import java.io.ByteArrayOutputStream;

public final class ReportLoadTask extends AsyncTask {
    public final Company document;
    public final Context context;
    /**
     * Not used in rendering; it is passed back unchanged to listener.writeTo.
     */
    public final int kind;
    public final boolean withDetails;
    public final StreamWriterCallback listener;
    public ProgressDialog progressDialog;

    public ReportLoadTask(Activity context, Company document, int kind, boolean withDetails, StreamWriterCallback listener) {
        this.context = context;
        this.kind = kind;
        this.document = document;
        this.withDetails = withDetails;
        this.listener = listener;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        Void[] voids = (Void[]) params;
        ByteArrayOutputStream stream;
        try {
            CustomerRecordReport report = new CustomerRecordReport();
            report.compact = false;
            ByteArrayOutputStream pdfBytes = report.render(this.context, this.document, this.withDetails);
            stream = pdfBytes;
        } catch (Exception e) {
            // Any rendering exception is logged, and the result becomes null; the listener still
            // receives that null.
            Log.d("error", e.toString());
            stream = null;
        }

        return stream;
    }

    @Override
    public final void onPostExecute(Object output) {
        ByteArrayOutputStream result = (ByteArrayOutputStream) output;
        // The listener is optional, and the dialog is dismissed either way.
        if (this.listener != null) {
            this.listener.writeTo(result, this.kind);
        }

        // progressDialog is assigned in onPreExecute, which AsyncTask runs before the background
        // work when the task is started with execute.
        this.progressDialog.dismiss();
    }

    @Override
    public final void onPreExecute() {

        progressDialog = ProgressDialog.show(
                context,
                "",
                context.getString(R.string.favor_aguarde)
        );
    }
}
