/*
 * Builds an installment summary report on a background thread. loadInstallments queries the ids of
 * matching receivable titles and loads each one with its company, payment method, payment
 * condition and settlements. doInBackground hands that list to InstallmentReportWriter and writes
 * the bytes to a temp file in the shared directory. onPostExecute opens the file with viewPdf or
 * shows an error toast, then dismisses the progress dialog the constructor put on screen. The
 * database field is first set inside loadInstallments, so that method must run before the writer
 * receives the field.
 */
package app.report;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;

import app.db.Company;
import app.db.DatabaseHelper;
import app.db.PaymentTitle;
import app.finan.handlers.AccountGroups;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class InstallmentReportTask extends AsyncTask{
    public final ProgressDialog progressDialog;
    public final Activity activity;
    public final Date startDate;
    public final Date endDate;
    public final String login;
    /**
     * Null until loadInstallments runs; doInBackground then passes it to the writer.
     */
    public DatabaseHelper database;
    public final long companyId;

    public InstallmentReportTask(long companyId, Activity activity, String login, Date startDate, Date endDate) {
        this.activity = activity;
        this.startDate = startDate;
        this.endDate = endDate;
        this.login = login;
        this.companyId = companyId;
        new ArrayList();
        // The wait dialog is shown as soon as the task is constructed, before execute.
        // onPostExecute dismisses it on both the success path and the error path.
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.favor_aguarde));
    }

    @SuppressWarnings("boxing")
    public final ArrayList loadInstallments() {
        database = DatabaseHelper.getInstance(activity);

        String dateStart = "";
        String dateEnd = "";

        // A null date, or one at epoch zero, means no bound. A formatting failure also leaves the
        // bound empty, so that side of the range is dropped.
        if (startDate != null && startDate.getTime() != 0)
            try {
                dateStart = DateFormat.format("yyyy-MM-dd", startDate).toString();
            } catch (Exception ignore) {
            }

        if (endDate != null && endDate.getTime() != 0)
            try {
                dateEnd = DateFormat.format("yyyy-MM-dd", endDate).toString();
            } catch (Exception ignore) {
            }

        ArrayList result = new ArrayList();

        try {
            ArrayList listWhere = new ArrayList();

            ArrayList accountIds = new ArrayList();
            // Only accounts whose isVisible() is true add their ids to the IN filter.
            for (Conta conta : (ArrayList<Conta>) new AccountGroups(login).getAllContas()) {
                if (!conta.isVisible()) {
                    continue;
                }
                accountIds.add(Long.valueOf(conta.id));
            }
            listWhere.add("tit.idconta in (" + PdfShareUtils.joinIds(accountIds) + ")");
            // Locale.US keeps the company id in ASCII digits whatever the device locale.
            listWhere.add(String.format(Locale.US, "tit.idempresa = %d", companyId));
            if (!TextUtils.isEmpty(dateStart))
                listWhere.add(String.format("strftime('%s', tit.dt_vencim) >= strftime('%s', '%s')", new Object[]{"%s", "%s", dateStart}));
            if (!TextUtils.isEmpty(dateEnd))
                listWhere.add(String.format("strftime('%s', tit.dt_vencim) <= strftime('%s', '%s')", new Object[]{"%s", "%s", dateEnd}));
            // Only titles of type R are taken. ifnull turns a null status into an empty one, so
            // such titles are kept and only the CN status is excluded.
            listWhere.add(String.format("tit.tipo = '%s'", new Object[]{"R"}));
            listWhere.add("ifnull(tit.status, '') <> 'CN'");


            String realWhere = TextUtils.join(" and ", listWhere);
            String sql = "";
            String fields = "tit.idtitulo";

            sql += " select\n";
            sql += "\t" + fields + "\n";
            sql += " from\n";
            sql += "	titulos tit\n";
            sql += " where\n";
            sql += realWhere;

            sql += " order by ";
            // Rows come back in ascending due-date order, which is also the order they are added
            // to the result.
            sql += "  strftime('%s', tit.dt_vencim)  ";


            Cursor cursor = database.getReadableDatabase().rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // Titles that loadTitle cannot find are skipped. A missing company becomes
                        // an empty Company, so every returned title has a non-null company.
                        PaymentTitle paymentTitle = database.loadTitle(cursor.getLong(cursor.getColumnIndex("idtitulo")));
                        if (paymentTitle != null) {
                            paymentTitle.company = database.getEmpresa(paymentTitle.companyId);
                            if (paymentTitle.company == null) {
                                paymentTitle.company = new Company();
                            }

                            paymentTitle.paymentMethod = database.loadPaymentMethod(paymentTitle.chargeId);
                            paymentTitle.paymentCondition = database.getPaymentConditionById(paymentTitle.paymentConditionId);
                            paymentTitle.settlements = database.listTituloBaixas(paymentTitle.titleId);
                            result.add(paymentTitle);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception ex) {
            Log.d("error", ex.toString());
            // Failures are logged and rethrown, and the catch in doInBackground turns them into a
            // null result and the error toast.
            throw new RuntimeException(ex);
        }

        return result;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        File file = null;

        try {
            ArrayList data = loadInstallments();

            String tempSuffix = Constants.tempSuffix;

            String fileName = VMApp.currentApp.getString(R.string.relatorio_resumo_parcelas) + "_";

                // The temp file is created before the report is generated; its prefix is the
                // localized report name plus an underscore.
                file = File.createTempFile(
                        fileName,   /* prefix */
                        tempSuffix, /* suffix */
                        PdfShareUtils.getSharedDir()     /* directory */
                );
            InstallmentReportWriter installmentReportWriter = new InstallmentReportWriter();
            ByteArrayOutputStream baos = installmentReportWriter.generate(activity, data, database);
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.close();
        } catch (Exception ex) {
            Log.d("error", ex.toString());
            // A null result tells onPostExecute that generation failed.
            file = null;
        }

        return file;
    }

    @Override
    public final void onPostExecute(Object result) {
        File file = (File) result;
        if (file != null) {
            PdfShareUtils.viewPdf(file);
        } else {
            String message = VMApp.currentApp.getString(R.string.erro_ao_gerar_o_relatorio);
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }

        progressDialog.dismiss();
    }
}
