/*
 * Reacts to long presses on list rows in five ways, chosen by the mode given at construction. The
 * owner object's type depends on the mode: a HomeLstVendasSinteticoFragment for 0, a
 * ProtoJobsActivity for 1, an Activity for 2, a MyAccountActivity for 3 and an ArrayAdapter
 * otherwise. A mismatched owner fails at its cast. Modes 0 to 2 open a dialog whose choices are
 * handed to BloquearListener or ResetRecordListener. Mode 3 and the default copy a text value to
 * the clipboard through an AppHelper. Returning true consumes the long press; false leaves it
 * unconsumed.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import app.db.Installment;
import app.db.TransferState;
import app.sync.ResetRecordListener;
import app.tips.AppHelper;
import app.ui.ParamItem;
import com.lannotro.registro.MyAccountActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstVendasSinteticoFragment;
import com.lannotro.vendas.sync.ProtoJobsActivity;

public final class ItemLongClickHandler implements AdapterView.OnItemLongClickListener {
    public final Object owner;
    public final int mode;

    public ItemLongClickHandler(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        int mode = this.mode;
        Object owner = this.owner;

        switch (mode) {
            case 0:
                // The fragment is used below as the dialog's context, so it must be a Context
                // subclass despite its name.
                HomeLstVendasSinteticoFragment fragment = (HomeLstVendasSinteticoFragment) owner;
                Installment installment = (Installment) fragment.adapter.getItem(position);
                // A null item shows no dialog, but the press is still consumed.
                if (installment != null) {
                    androidx.appcompat.app.AlertDialog.Builder builder =
                            new androidx.appcompat.app.AlertDialog.Builder(fragment);
                    builder.setTitle(fragment.getString(R.string.cadastro));
                    builder.setMessage(VMApp.currentApp.getString(R.string.deseja_abrir_a_venda));
                    // BloquearListener mode 8 gets the installment and acts only if the user
                    // confirms; "no" just closes the dialog.
                    builder.setPositiveButton(android.R.string.yes, new BloquearListener(8, this, installment));
                    builder.setNegativeButton(android.R.string.no, null);
                    builder.show();
                }
                return true;
            case 1:
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                if (cursor == null) {
                    return false;
                }

                // The row's _id column identifies the job, and the dialog only appears if
                // SyncJobList still has a job with that id.
                long jobId = cursor.getLong(cursor.getColumnIndex("_id"));
                if (SyncJobList.findJob(jobId) == null) {
                    return false;
                }

                ProtoJobsActivity activity = (ProtoJobsActivity) owner;
                new AlertDialog.Builder(activity)
                        .setTitle(VMApp.currentApp.getString(R.string.excluir_item))
                        .setMessage(VMApp.currentApp.getString(R.string.deseja_excluir_o_item))
                        .setPositiveButton(activity.getString(android.R.string.ok),
                                new ResetRecordListener(jobId))
                        .setNegativeButton(android.R.string.cancel, null).show();
                // This mode always returns false, even after showing the dialog.
                return false;

            case 2:
                // Mode 2 offers two choices for the record looked up by the row id; any exception
                // here passes R.string.erro to SharedHelpers.r.
                Activity activity2 = (Activity) owner;
                try {
                    TransferState state = new com.bumptech.glide.ScreenHolder(8).n(id);
                    androidx.appcompat.app.AlertDialog.Builder dialogBuilder =
                            new androidx.appcompat.app.AlertDialog.Builder(activity2);
                    String[] options = new String[2];
                    options[0] = activity2.getString(R.string.ver);
                    options[1] = activity2.getString(R.string.compartilhar);
                    dialogBuilder.setSingleChoiceItems(options, -1,
                            new BloquearListener(26, this, state));
                    dialogBuilder.setNegativeButton(android.R.string.cancel, null);
                    dialogBuilder.show();
                } catch (Exception e) {
                    android.support.v4.media.session.SharedHelpers.r(R.string.erro);
                }
                return false;

            case 3:
                ParamItem item = (ParamItem) parent.getItemAtPosition(position);
                if (item != null) {
                    AppHelper helper = android.support.v4.media.session.SharedHelpers.a();
                    MyAccountActivity activity3 = (MyAccountActivity) owner;
                    helper.context = activity3.getBaseContext();
                    String chave = item.key;
                    // For the "key_pass" row the session's lockState is copied instead of the
                    // row's displayed value.
                    helper.data = "key_pass".equals(chave)
                            ? activity3.session.lockState : item.value.toString();
                    helper.copyTextToClipboard();
                    return true;
                }
                return false;

            default:
                AppHelper helper4 = android.support.v4.media.session.SharedHelpers.a();
                // The adapter's item is cast to String, so this mode expects an adapter of
                // strings.
                helper4.data = (String) ((ArrayAdapter) owner).getItem(position);
                helper4.copyTextToClipboard();
                return false;
        }
    }
}
