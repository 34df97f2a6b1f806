/*
 * Saves a salesperson from an edit dialog when it is confirmed. The typed code, name and role are
 * copied into the Salesperson, checked and written with saveVendedor. Then either the cached
 * salesperson is reloaded or, when the company profile has attachments, sync fields are filled,
 * the record is saved again, and a sync job is created or reused and queued. The list screen is
 * refreshed at the end of every path that passes validation and the default-access lookup.
 */
package app.report;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioButton;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Job;
import app.db.ReportConfig;
import app.db.Salesperson;
import app.db.SellerSyncRecord;
import app.db.SiteAccess;
import app.dialog.ConfirmDialogBuilder;
import app.engine.StringUtils;
import app.util.SqlBuilder;
import app.sync.ApiSettings;
import app.sync.JobSyncHelper;
import app.sync2.SalesUris;
import app.ui2.PdfShareUtils;
import app.util.ConditionList;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstVendedoresActivity;

import java.util.Calendar;

/**
 * Listener do botão "Salvar" no dialog de cadastro/edição de vendedor. Valida os campos digitados,
 * persiste o registro em {@code vendedores} e, quando {@code CompanyProfile.current().hasAttachments()},
 * enfileira o job de sincronização do cadastro.
 *
 * <ol>
 *   <li>Lê nome/código dos campos e define o papel ({@code "G"} ou {@code "V"}).
 *   <li>Valida código e nome (não podem ficar em branco).
 *   <li>Em cadastro novo sem {@code hasAttachments()}, garante que o código não está em uso por
 *       outro vendedor.
 *   <li>Sem {@code hasAttachments()}, recarrega o vendedor atual ({@code Salesperson.reset()} +
 *       {@code Salesperson.load()}).
 *   <li>Com {@code hasAttachments()}, preenche o acesso padrão e um email temporário, salva
 *       novamente e cria o job {@code CAD_VEND} (inserção) ou {@code UPD_VEND} (alteração).
 *   <li>Recarrega a lista de vendedores ({@code HomeLstVendedoresActivity.refreshOnSync()}).
 * </ol>
 */
public final class VendedorSalvarListener implements DialogInterface.OnClickListener {

    public final HomeLstVendedoresActivity activity;
    public final Salesperson vendedor;
    public final EditText codigoField;
    public final EditText nomeField;
    public final RadioButton tipoRadio;
    public final Activity context;
    /**
     * True for a new record. It chooses CAD_VEND over UPD_VEND and turns on the duplicate-code
     * check.
     */
    public final boolean novo;
    public final DatabaseHelper db;

    public VendedorSalvarListener(
            HomeLstVendedoresActivity activity,
            Salesperson vendedor,
            EditText codigoField,
            EditText nomeField,
            RadioButton tipoRadio,
            Activity context,
            boolean novo,
            DatabaseHelper db) {
        this.activity = activity;
        this.vendedor = vendedor;
        this.codigoField = codigoField;
        this.nomeField = nomeField;
        this.tipoRadio = tipoRadio;
        this.context = context;
        this.novo = novo;
        this.db = db;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int syncEvent = ReportConfig.SYNC_EVENT_ID;
        String codigo = ConditionList.getText(codigoField);
        String nome = ConditionList.getText(nomeField);
        vendedor.reference = codigo;
        vendedor.name = nome;
        // A checked tipoRadio makes the salesperson "G"; otherwise it is "V".
        vendedor.role = tipoRadio.isChecked() ? "G" : "V";
        // The code is checked only without attachments and is not trimmed, while the name below is
        // trimmed, so a name of spaces is rejected but a code of spaces passes.
        if (!CompanyProfile.current().hasAttachments() && vendedor.reference.isEmpty()) {
            PdfShareUtils.showMessage(
                    context,
                    context.getString(R.string.codigo_invalido));
            return;
        }
        if (vendedor.name.trim().isEmpty()) {
            PdfShareUtils.showMessage(
                    context,
                    context.getString(R.string.nome_invalido));
            return;
        }

        if (novo && !CompanyProfile.current().hasAttachments()) {
            DatabaseHelper done = DatabaseHelper.getInstance(activity.getApplicationContext());
            long exceptId = vendedor.salespersonId;
            // The query excludes the salesperson's own id and uses COLLATE NOCASE, so "ab1" and
            // "AB1" count as the same code.
            String referencia =
                    ConditionList.withId(
                            exceptId,
                            "SELECT count(referencia) FROM vendedores where referencia =?  COLLATE NOCASE  and idvendedor <> ");
            Cursor pattern =
                    done.getReadableDatabase()
                            .rawQuery(referencia, new String[] {vendedor.reference});
            // A count query always returns one row, so moveToFirst and getInt(0) need no empty
            // check.
            pattern.moveToFirst();
            int next = pattern.getInt(0);
            pattern.close();
            if (next > 0) {
                String message = VMApp.instance.getString(R.string.o_codigo_s_ja_esta_sendo_utilizado_em_outro_vendedor);
                PdfShareUtils.showMessage(context, String.format(message, vendedor.reference));
                return;
            }
        }

        // This first save happens before the attachments branch, so a failed default-access lookup
        // below still leaves it in place.
        vendedor.groupId = CompanyProfile.current().profileId;
        vendedor.licenseKind = "T";
        db.saveVendedor(vendedor);

        if (!CompanyProfile.current().hasAttachments()) {
            Salesperson.reset();
            Salesperson.load();
        }

        if (CompanyProfile.current().hasAttachments()) {
            try {
                SiteAccess.formatStrikethrough().getClass();
                // Any exception from the lookup shows the no-default-access message and returns
                // before the job and the list refresh.
                SiteAccess site = SiteAccess.findDefault();
                vendedor.accessId = site.idAccess;
                vendedor.webAccessId = site.webId;
            } catch (Exception ignored) {
                PdfShareUtils.showMessage(
                        context,
                        activity.getString(
                                R.string.n_o_existe_acesso_padrao_cadastrado_fa_a_uma_sincroniza_o_e_tente_novamente));
                return;
            }
            if (TextUtils.isEmpty(vendedor.email)) {
                String millis =
                        String.valueOf(Calendar.getInstance().getTimeInMillis());
                vendedor.email = StringUtils.concat(millis, "@vendtemp.com");
                vendedor.licenseNumber = millis;
            }
            vendedor.groupComposition = "S";
            // The second save stores the access ids, placeholder email and groupComposition that
            // were set after the first save.
            db.saveVendedor(vendedor);
            SyncJobList job = SyncJobList.createJobList();
            SQLiteDatabase sql = db.getWritableDatabase();
            String notify = novo ? "CAD_VEND" : "UPD_VEND";
            long next = 0L;
            // Without a ready sync setting, no job is looked up or made, next stays 0, and that 0
            // is what gets added to the job list.
            if (SqlBuilder.isReady(
                    ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings)) {
                long[] args = { vendedor.salespersonId };
                // The id comes from the saved salesperson, so it must be positive by now; zero or
                // less throws AssertionError.
                if (args[0] <= 0L)
                    throw new AssertionError("Job idvendedor_cad invalido.");

                next = JobSyncHelper.findSellerCadJobId(sql, args[0], notify);
                // An existing job for this salesperson and event is reused, and a new one is
                // written only when none is found.
                if (next <= 0L) {
                    // The flag update and the new CAD_VENDEDOR job are committed together or not
                    // at all.
                    sql.beginTransaction();
                    try {
                        ContentValues values = new ContentValues();
                        values.put("flag_sinc", notify);
                        values.put("transmitido_web", "TP");
                        sql.update(
                                "vendedores", values, "idvendedor=?", new String[] {String.valueOf(vendedor.salespersonId)});
                        vendedor.region = notify;
                        SellerSyncRecord sellerJob =
                                (SellerSyncRecord) Job.newJob("CAD_VENDEDOR");
                        sellerJob.fillContext(
                                ((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings);
                        // The job stores the event name in idField, and the salesperson id as
                        // lastId and, as text, in keyValue.
                        sellerJob.idField = notify;
                        sellerJob.keyValue =
                                String.valueOf(sellerJob.lastId = vendedor.salespersonId);
                        JobSyncHelper.saveJob(sellerJob, sql);
                        sql.setTransactionSuccessful();
                        next = sellerJob.jobId;
                    }
                    finally {
                        // Listeners are notified with SYNC_EVENT_ID in the finally block, so they
                        // hear of it whether or not the transaction succeeded.
                        sql.endTransaction();
                        ReportConfig.getInstance().notifyListeners(syncEvent);
                    }
                }
            }
            job.addId(next);
            job.enqueueIfPending();
        }

        // These last steps run after both branches.
        SalesUris.syncVendedores(vendedor.salespersonId);
        activity.getClass();
        HomeLstVendedoresActivity.refreshOnSync();
    }
}
