/*
 * Handles the actions of the user list. onToggled opens the user editor with idusuario 0 and
 * request code 1. onIndexed takes a menu item id and the chosen CompanyProfile and shows the
 * dialog for that action, giving its confirm button a listener that carries the profile and a
 * code, so the change happens only after confirmation. Deletion is refused with a message when
 * only one profile exists, when the profile is the one in use, or when it has attachments.
 */
package app.report;

import android.app.AlertDialog;
import android.content.Intent;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstUsuariosActivity;
import com.lannotro.vendas.drawer.HomeUsuarioEdicaoActivity;

import app.adapter.IndexedCallback;
import app.adapter.ToggleListener;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.ui2.SalesUtils;
import app.ui2.PdfShareUtils;
import app.ui2.SyncDialog;

public final class UsuarioMenuListener implements IndexedCallback, ToggleListener{

    public final HomeLstUsuariosActivity activity;

    public UsuarioMenuListener(HomeLstUsuariosActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onToggled(Boolean aBoolean) {
        Intent i = new Intent(activity, HomeUsuarioEdicaoActivity.class);
        i.putExtra("idusuario", 0L);
        // Started for a result with request code 1, so the activity's result handler must expect
        // that code.
        activity.startActivityForResult(i, 1);
    }

    @Override
    public void onIndexed(int i, Object obj) {
        
        CompanyProfile userProfile = (CompanyProfile) obj;
        // A null row object ends the call with no action.
        if (userProfile == null)
            return;

        HomeLstUsuariosActivity homeActivity = activity;

        // These are separate ifs rather than else-ifs, so the item id alone decides which branch
        // runs.
        if (i == R.id.action_sincronizar)
        {
            SyncDialog dialog = new SyncDialog(homeActivity);
            dialog.title = homeActivity.getString(R.string.confirmar);
            dialog.message = homeActivity.getString(R.string.sincronizar_cadastros);
            dialog.mode = 1;
            dialog.enabled = true;
            dialog.show3();
        }

        if (i == R.id.action_usuario_assinatura_eletr)
        {
            String email = DatabaseHelper.getDefaultInstance().getAssinatura(userProfile.userId);
            // The dialog is built from the signature stored for this user's id and a MultiListener
            // with code 16 for the profile.
            androidx.appcompat.widget.u2_2 signatureDialog = new androidx.appcompat.widget.u2_2(homeActivity, email, new MultiListener(userProfile, 16));
            String title = VMApp.currentApp.getString(R.string.assinatura);
            ((AlertDialog) signatureDialog.d).setTitle(title);
            signatureDialog.s();
        }

        if (i == R.id.action_usuario_assinatura_eletr_limpar)
        {
            new AlertDialog.Builder(homeActivity)
            .setTitle(VMApp.currentApp.getString(R.string.confirmar))
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, new UserActivationDialogListener(userProfile, 0))
            .setNegativeButton(android.R.string.cancel, null)
            .show();
        }

        if (i == R.id.action_ativar_inativar)
        {
            // The dialog is offered only when the PERM_DADOS_VENDEDOR check does not block access,
            // and its texts follow the current state, so an active profile gets the inactivate
            // wording.
            if (!SalesUtils.checkAccessBlocked(homeActivity, "PERM_DADOS_VENDEDOR"))
            {
                new AlertDialog.Builder(homeActivity)
                .setTitle(homeActivity.getString(userProfile.isActive() ? R.string.inativar : R.string.ativar))
                .setMessage(homeActivity.getString(userProfile.isActive() ? R.string.deseja_inativar : R.string.deseja_ativar_novamente))
                .setPositiveButton(homeActivity.getString(android.R.string.ok), new UserActivationDialogListener(userProfile, 1))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
            }
        }

        if (i == R.id.action_excluir)
        {
            // Checks run in order: last remaining profile, then the profile in use, then
            // attachments; the confirmation appears only if all three pass.
            if (CompanyProfile.listAll().size() == 1) {
                PdfShareUtils.showMessage(homeActivity, homeActivity.getString(R.string.erro));
                return;
            }

            if (CompanyProfile.current().userId == userProfile.userId) {
                PdfShareUtils.showMessage(homeActivity, homeActivity.getString(R.string.nao_e_possivel_apagar_o_perfil_que_esta_em_uso));
                return;
            }

            if (userProfile.hasAttachments()) {
                PdfShareUtils.showMessage(homeActivity, homeActivity.getString(R.string.nao_e_possivel_excluir_uma_representada_integrada));
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(homeActivity);
            builder.setMessage(VMApp.currentApp.getString(R.string.deseja_apagar_representada))
              .setTitle(VMApp.currentApp.getString(R.string.excluir))
              .setCancelable(false)
              .setPositiveButton(android.R.string.ok,
            		new BloquearListener(6, homeActivity, userProfile))
              .setNegativeButton(android.R.string.cancel,
            		  null);
            builder.create().show();
        }
    }
}
