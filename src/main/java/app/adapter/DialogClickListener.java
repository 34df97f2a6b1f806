/*
 * Handles a dialog click by branching on mode, casting data and activity to the types that branch
 * needs. Mode 0 stores the edited URL as the external or internal update host setting. Mode 1
 * activates or deactivates a salesperson. It does this by a direct table update plus sync, or
 * through a sync job list when the company profile has attachments. Any other mode hands a File
 * and flag to the import activity.
 */
package app.adapter;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Salesperson;
import app.db.SellerSyncRecord;
import app.db.SettingsCache;
import app.report.SyncJobList;
import app.sync2.SalesUris;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.download.AtualizacaoWSActivity;
import com.lannotro.vendas.drawer.HomeLstVendedoresActivity;
import com.lannotro.vendas.importar.ImportarCadastrosActivity;

import java.io.File;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Runtime type follows mode: EditText for 0, Salesperson for 1, File otherwise; a mismatch
     * throws ClassCastException on click.
     */
    public final Object data;
    public final VMAppCompatActivity activity;
    /**
     * Mode 0: true picks the external host key. Mode 1: the target active state. Otherwise passed
     * to prepareFile.
     */
    public final boolean flag;
    public final int mode;

    public DialogClickListener(VMAppCompatActivity activity, Object data, boolean flag, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.data = data;
        this.flag = flag;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {

            case 0: {
                final EditText editText = (EditText) this.data;
                final AtualizacaoWSActivity atualizacaoWSActivity = (AtualizacaoWSActivity) this.activity;
                String url = editText.getText().toString();
                // The text is stored as typed, with no trimming or checks.
                SettingsCache.setSetting(flag ? "url_host_atualizacao_externo" : "url_host_atualizacao_interno", url);
                return;
            }

            case 1: {
                final Salesperson salesperson = (Salesperson) this.data;
                final HomeLstVendedoresActivity homeLstVendedoresActivity = (HomeLstVendedoresActivity) this.activity;

                // With nobody logged in, nothing changes and only a message is shown.
                if (Salesperson.getCurrent() == null) {
                    PdfShareUtils.showMessage(homeLstVendedoresActivity, homeLstVendedoresActivity.getString(R.string.nenhum_vendedor_logado_no_momento));
                } else if (Salesperson.getCurrent().salespersonId == salesperson.salespersonId) {
                    PdfShareUtils.showMessage(homeLstVendedoresActivity, homeLstVendedoresActivity.getString(R.string.n_o_poss_vel_ativar_inativar_o_proprio_usu_rio_em_uso));
                } else {
                    if(!CompanyProfile.current().hasAttachments()) {
                        // Skipped when the state already matches flag, so a repeated click writes
                        // nothing.
                        if(salesperson.isActive() != flag) {
                            salesperson.active = (flag ? "S" : "N");
                            SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getReadableDatabase();
                            ContentValues cv = new ContentValues();
                            cv.put("ativo", (salesperson.isActive() ? "S" : "N"));
                            db.update("vendedores", cv, "idvendedor=?",
                                    new String[] {String.valueOf(salesperson.salespersonId)});

                            // Runs only after the row is written, then refreshes the salesperson
                            // list.
                            SalesUris.syncVendedores(salesperson.salespersonId);
                            HomeLstVendedoresActivity.refreshOnSync();
                        }
                    } else {
                        try {
                            // With flag false, a salesperson with the special privilege is
                            // skipped, so they can be activated here but not deactivated.
                            if (salesperson.isActive() != flag &&
                                    (!salesperson.hasSpecialPrivilege() || flag)) {
                                SyncJobList context = SyncJobList.createJobList();

                                DatabaseHelper db = DatabaseHelper.getDefaultInstance();
                                SQLiteDatabase writable = db.getReadableDatabase();
                                context.addId(SellerSyncRecord.setActive(writable, salesperson));

                                // The ID from setActive is collected in the job list before it is
                                // enqueued.
                                context.enqueueIfPending();
                            }
                        } catch (Exception e) {
                            // Any failure is shown as a message with the exception text instead of
                            // propagating.
                            PdfShareUtils.showMessage(homeLstVendedoresActivity, e.getMessage());
                        }
                    }
                }
                return;
            }

            default: {
                // Reached for every mode other than 0 and 1.
                File file = (File) this.data;
                final ImportarCadastrosActivity importarCadastrosActivity = (ImportarCadastrosActivity) this.activity;
                importarCadastrosActivity.prepareFile(file, flag);
            }
        }
    }
}
