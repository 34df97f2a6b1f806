/*
 * Finishes a background registration by turning its integer result code into what the user sees
 * next: code 0 opens the account screen, and codes 1 to 4 each show an error message. The activity
 * passed as context becomes the inner task's enclosing object, while activity is used for
 * navigation and messages.
 */
package com.lannotro.registro;

import android.content.Context;
import android.content.Intent;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.util.AppUtils;
import app.util.FileConstants;

public final class RegistrationResultTask extends RegisterActivity.RegistrationTask {

    public final RegisterActivity activity;

    public RegistrationResultTask(RegisterActivity activity, RegisterActivity context, String email, String password) {
        // This qualified super call makes context the enclosing RegisterActivity of the inherited
        // inner-class task.
        context.super(email, password);
        this.activity = activity;
    }

    @Override
    public final void onPostExecute(final Integer result) {

        // The progress indicator is dismissed before branching, so it closes for every code,
        // including codes outside 0 to 4, which show nothing else.
        super.dismissProgress(result);

        switch (result) {
            case 0:

                Intent loginActivity = new Intent(activity.getApplicationContext(), MyAccountActivity.class);
                activity.startActivity(loginActivity);
                // Finishing removes the registration screen, so going back does not return to it.
                activity.finish();

                break;
            case 1:
                AppUtils.showMessage(this.activity, activity.getString(R.string.problemas_na_conexao_de_internet));
                break;
            case 2:
                AppUtils.showMessage(this.activity, VMApp.getResText(R.string.erro_ao_acessar_o_servico_de_ativacao_se_estiver_numa_rede_corporativa_verifique_que_a_mesma_nao_esteja_bloquando_o_acesso_do_app_como_alternativa_voce_pode_tentar_utilizando_a_rede_movel_do_aparelho));
                break;
            case 3:
                // errorMessage is inherited from the task and is shown on its own line after the
                // generic failure text.
                AppUtils.showMessage(this.activity, VMApp.getResText(R.string.nao_foi_possivel_finalizar_o_processo) + FileConstants.lineSeparator + errorMessage);
                break;
            case 4:
                AppUtils.showMessage(this.activity, VMApp.getResText(R.string.nao_foi_possivel_realizar_o_cadastro));
                break;
        }
    }
}
