/*
 * Runs one of three maintenance jobs in the background, chosen by mode. doInBackground does the
 * work and posts integer progress, onResult puts that progress on the dialog, and onPostExecute
 * closes the dialog and shows the outcome. The payload's type depends on mode: the birthday
 * activity for mode 0, an action String for mode 1, and an ArrayList<String> that collects
 * corrected title descriptions otherwise. For every mode except 0, progressDialog must be set
 * before the task runs, because doInBackground reads its context without a null check.
 */
package app.report;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstAniversariosActivity;

import app.concurrent.ResultTask;
import app.db.Company;
import app.db.DatabaseHelper;
import app.db.PaymentTitle;
import app.db.Product;
import app.db.Settlement;
import app.ui2.BirthdayDate;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.util.AppUtils;

import java.util.ArrayList;

public final class ReportProgress extends ResultTask {
    // 0: birthday reminders, 1: delete clients/products without movement, other: recheck title balances
    public final int mode;
    /**
     * The int constructor leaves this null, so the caller must set it before running modes 1 and
     * higher.
     */
    public Object payload;

    /**
     * onResult and onPostExecute allow this to be null; doInBackground does not in modes 1 and
     * higher.
     */
    public ProgressDialog progressDialog;

    public ReportProgress(int index) {
        mode = index;
    }

    public ReportProgress(HomeLstAniversariosActivity activity) {
        mode = 0;
        payload = activity;
    }

    @Override
    public final Object doInBackground() {
        int index;
        switch (mode) {
            case 0:
                HomeLstAniversariosActivity fragment = (HomeLstAniversariosActivity) payload;
                index = 0;
                // getCount is read again on every pass. Null holders, or holders without a
                // company, still advance index but post no progress, so the progress value can
                // jump.
                while (index < fragment.adapter.getCount()) {
                    SelectionHolder h = (SelectionHolder) fragment.adapter.getItem(index);
                    if (h == null) {
                        index++;
                        continue;
                    }
                    Company emp = h.item;
                    if (emp == null) {
                        index++;
                        continue;
                    }
                    BirthdayDate dtNiver = BirthdayDate.parseDate(emp.birthDate);

                    dtNiver.scheduleBirthdayReminder(emp);

                    postResult(++index);
                    // Cancellation is checked after each reminder. Returning false makes
                    // onPostExecute report the process as cancelled.
                    if (cancelled) {
                        return false;
                    }
                }
                return true;
            case 1:
                DatabaseHelper db = DatabaseHelper.getInstance(progressDialog.getContext());
                index = 0;
                // The payload selects the clients pass or the products pass. A String matching
                // neither returns true without deleting anything.
                if (((String) payload).equals("EXCLUIR_CLIENTES_SEM_MOVIMENTO")) {
                    ArrayList<Company> empresas = db.getEmpresas();
                    // The maximum equals the list size, so the final posted index fills the bar.
                    progressDialog.setMax(empresas.size());
                    for (Company emp : empresas) {
                        // A company is deleted only if canDeleteEmpresa allows it, but every
                        // company still advances the progress.
                        if (db.canDeleteEmpresa(emp.idEmpresa)) {
                            db.deleteEmpresa(emp);
                        }
                        postResult(++index);
                        if (cancelled) {
                            return false;
                        }
                    }
                    // Resets the counter so a products pass would count again from 1.
                    index = 0;
                }

                if (!((String) payload).equals("EXCLUIR_PRODUTOS_SEM_MOVIMENTO")) {
                    return true;
                }

                ArrayList<Product> produtos = db.getProdutos();
                progressDialog.setMax(produtos.size());
                for (Product prod : produtos) {
                    // A product is deleted only when isMaterialUnused says so; each product still
                    // posts progress.
                    if (db.isMaterialUnused(prod.productId)) {
                        db.deleteProduto(prod);
                    }
                    postResult(++index);
                    if (cancelled) {
                        return false;
                    }
                }
                return true;
            default:
                db = DatabaseHelper.getInstance(progressDialog.getContext());
                ArrayList<PaymentTitle> titulos = db
                    .loadAllTitulos();
                progressDialog.setMax(titulos.size());
                index = 0;
                for (PaymentTitle t : titulos) {
                    // index counts every title for the dialog, but progress is posted only for
                    // titles that are rewritten.
                    index++;
                    // Only titles whose balance still equals their full value are rechecked; any
                    // other title is skipped. The doubles are compared exactly.
                    if (t.titleValue != t.balance) {
                        continue;
                    }
                    ArrayList<Settlement> baixas = db.listTituloBaixas(t.titleId);

                    // A title with no settlements is correct as it is and is left unchanged.
                    if (baixas.size() == 0) {
                        continue;
                    }

                    // If DateValue.sum and subtract2 add and subtract, a title of 100 with
                    // settlements of 30 and 20 ends with a total paid of 50 and a balance of 50.
                    double totalPago = 0.00d;
                    for (Settlement b : baixas) {
                        totalPago = DateValue.sum(totalPago, b.amountPaid);
                    }

                    t.balance = DateValue.subtract2(t.titleValue, totalPago);

                    // The status is derived again from the new balance so that both columns agree.
                    t.status = PaymentTitle.statusFor(t.balance);

                    SQLiteDatabase database = db.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("status", t.status);
                    values.put("vlr_saldo", t.balance);
                    // Each corrected title is written separately, outside any transaction, so
                    // titles updated before a cancel stay updated.
                    database.update("titulos", values, "idtitulo=?", new String[]{String.valueOf(t.titleId)});

                    ((ArrayList<String>) payload).add(t.description);
                    postResult(index);
                    if (cancelled) {
                        return false;
                    }
                }
                return true;
        }

    }

    @Override
    public final void onResult(Object pair) {
        Integer progress;
        // All three branches do the same thing: they set the posted count as progress when a
        // dialog exists.
        switch (mode) {
            default:
                progress = (Integer) pair;
                if (progressDialog != null) {
                    progressDialog.setProgress(progress);
                }

                return;
            case 0:
                progress = (Integer) pair;
                if (progressDialog != null) {
                    progressDialog.setProgress(progress);
                }

                return;
            case 1:
                progress = (Integer) pair;
                if (progressDialog != null) {
                    progressDialog.setProgress(progress);
                }

                return;
        }
    }

    @Override
    public final void onPostExecute(Object value) {
        switch (mode) {
            case 0:
                // This is the Boolean from doInBackground; false means the run was cancelled.
                boolean completed = (Boolean) value;
                if (progressDialog != null) {
                    progressDialog.cancel();
                    // A message is shown only if the dialog has an owner activity to show it in.
                    Activity owner = progressDialog.getOwnerActivity();
                    if (owner != null) {
                        PdfShareUtils.showMessage(owner,
                            completed ? VMApp.currentApp.getString(R.string.agenda_atualizada)
                                : VMApp.currentApp.getString(R.string.processo_cancelado1));
                    }
                }
                return;
            case 1:
                completed = (Boolean) value;
                if (progressDialog != null) {
                    progressDialog.cancel();
                    Activity owner = progressDialog.getOwnerActivity();
                    if (owner != null) {
                        PdfShareUtils.showMessage(owner,
                            completed ? VMApp.currentApp
                                .getString(R.string.processo_finalizado_com_sucesso)
                                : VMApp.currentApp.getString(R.string.erro_ao_atualizar_os_dados));
                    }
                }
                return;
            default:
                // When the owner is missing, finishing or destroyed, nothing is done at all, and
                // the dialog is not cancelled either.
                if ((progressDialog != null) && (progressDialog.getOwnerActivity() != null) &&
                    !progressDialog.getOwnerActivity().isFinishing() &&
                    !progressDialog.getOwnerActivity().isDestroyed()) {
                    progressDialog.cancel();
                    Activity activity = progressDialog.getOwnerActivity();
                    ArrayList<String> erros = (ArrayList<String>) payload;
                    // An empty list means no title needed a correction.
                    if (erros.size() == 0) {
                        PdfShareUtils.showMessage(activity,
                            "Todas as parcelas estão corretas.");
                    } else {
                        String title = "Parcelas com erros no saldo";
                        AppUtils.showMemoDialogWithTitle(activity, erros,
                            title, null);
                    }
                }
        }

    }
}
