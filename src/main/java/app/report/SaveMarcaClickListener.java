/*
 * Validates and saves a brand when its edit dialog's confirm button is pressed. The code and name
 * are read from the two inputs into marca. The brand is then checked for a blank name and for a
 * reference already used by another brand in the same profile. Only after both checks pass is it
 * stamped with the current profile and user, saved locally, queued for sync, and announced as
 * changed on the brands URI.
 */
package app.report;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.EditText;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstMarcasActivity;

import app.db.Brand;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.EntitySync;
import app.util.ConditionList;
import app.sync2.SalesUris;
import app.ui2.PdfShareUtils;

public final class SaveMarcaClickListener implements DialogInterface.OnClickListener {
    public final HomeLstMarcasActivity activity;
    public final boolean insert;
    public final Brand marca;
    public final EditText codeInput;
    public final EditText nameInput;
    public final Activity dialogActivity;

    public SaveMarcaClickListener(HomeLstMarcasActivity activity,Brand marca, EditText codeInput, EditText nameInput, Activity dialogActivity, boolean insert) {
        this.activity = activity;
        this.marca = marca;
        this.codeInput = codeInput;
        this.nameInput = nameInput;
        this.dialogActivity = dialogActivity;
        this.insert = insert;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // The inputs are copied into marca before validation, so the object keeps the edits even
        // when saving is refused.
        String codigo = codeInput.getText().toString();
        marca.reference = codigo;
        String nome = nameInput.getText().toString();
        marca.brandName = nome;
        Activity activity2 = dialogActivity;


        // A name that is empty or only whitespace shows marca_invalida and stops before any
        // database access.
        if (marca.brandName.trim().isEmpty()) {
            String message = activity.getString(R.string.marca_invalida);
            PdfShareUtils.showMessage(activity2, message);
            return;

        }

        DatabaseHelper dbHelper = DatabaseHelper.getDefaultInstance();

        String[] params = {marca.reference};
        long id = marca.idBrand;
        // This counts brands in the current profile whose reference matches case-insensitively,
        // excluding this brand's own id. For example, saving "m1" while another brand has "M1"
        // gives a count of 1 and is refused.
        StringBuilder sql = new StringBuilder("SELECT count(referencia) FROM marcas where idperfil = ");
        // Adiciona o filtro pela empresa/perfil
        sql.append(dbHelper.profileId);

        // Adiciona o filtro pela referência da marca
        sql.append(" and referencia =? ");
        // COLLATE NOCASE applies to the reference comparison before it, so "ABC" and "abc" count
        // as equal.
        sql.append(" COLLATE NOCASE ");

        // Exclui a própria marca da contagem
        sql.append(" and idmarca <> ");
        sql.append(id);
        SQLiteDatabase db2 = dbHelper.getReadableDatabase();
        Cursor c = db2.rawQuery(sql.toString(), params);
        // An aggregate count query always yields exactly one row, so reading column 0 after
        // moveToFirst is valid.
        c.moveToFirst();
        int i = c.getInt(0);
        c.close();
        if (i > 0) {
            String codigo2 = marca.reference;
            String msg = String.format(VMApp.currentApp.getString(R.string.o_codigo_s_ja_esta_sendo_utilizado_em_outra_marca), codigo2);
            PdfShareUtils.showMessage(activity2, msg);
            return;
        }

        CompanyProfile profile = CompanyProfile.current();
        long idProfile = profile.profileId;
        // The profile and user ids are stamped just before saving, so a refused save leaves these
        // fields as they were.
        marca.idBrandLocal = idProfile;


        long idUser = profile.userId;
        marca.lastSyncBrand = idUser;

        dbHelper.saveBrand(marca);

        SyncJobList jobList = SyncJobList.createJobList();
        // The sync operation is "CAD" for a new brand and "UPD" for an edit. Its id is added to a
        // fresh job list, which enqueues it only if jobs are pending.
        jobList.addId(EntitySync.saveBrand(dbHelper.getWritableDatabase(), marca, this.insert ? "CAD" : "UPD"));
        jobList.enqueueIfPending();
        long value = marca.idBrand;
        Uri uri = SalesUris.smsUri;
        ContentResolver contentResolver = VMApp.currentApp.getApplicationContext().getContentResolver();
        // Observers of the brands URI are notified with the brand's id after the save and the sync
        // queueing.
        ConditionList.notifyChanged(value, SalesUris.marcasUri.buildUpon(), contentResolver, null);
    }

}
