/*
 * Dispatches clicks on the registration screen by the action code set at construction. Action 0
 * submits the form after checks, and action 1 shows the bundled terms page in WebViewActivity. Any
 * other action shows the bundled privacy page. The pages are passed as file URLs in the "URL"
 * extra.
 */
package app.auth.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lannotro.registro.Login2Activity;
import com.lannotro.registro.RegisterActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.WebViewActivity;

import app.ui2.BackgroundJob;
import app.ui2.PdfShareUtils;

public final class RegisterClickListener implements View.OnClickListener {
    public final int action;
    public final RegisterActivity activity;

    public RegisterClickListener(RegisterActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        RegisterActivity activity;
        switch (this.action) {
            case 0:
                activity = this.activity;
                // The checks run in a fixed order: terms accepted, email valid, password equal to
                // confirmation, then password valid. The first failure shows a long toast and
                // stops.
                if (!activity.termsCheckBox.isChecked()) {
                    Toast.makeText(activity, VMApp.currentApp.getString(R.string.e_necessario_ler_e_aceitar_os_termos_e_a_politica_de_privacidade), Toast.LENGTH_LONG).show();
                    return;
                } else if (!PdfShareUtils.isValidEmail(activity.usernameField.getText().toString().trim())) {
                    Toast.makeText(activity, VMApp.currentApp.getString(R.string.vmuser_invalido), Toast.LENGTH_LONG).show();
                    return;
                } else if (!activity.passwordField.getText().toString().trim().equals(activity.confirmField.getText().toString().trim())) {
                    Toast.makeText(activity, VMApp.currentApp.getString(R.string.a_senha_e_a_confirmacao_da_senha_nao_sao_iguais), Toast.LENGTH_LONG).show();
                    return;
                } else if (Login2Activity.isValidPassword(activity.passwordField.getText().toString().trim())) {
                    // BackgroundJob receives the activity twice plus the trimmed username and
                    // password; no request starts until every check above has passed.
                    new BackgroundJob(activity, activity, activity.usernameField.getText().toString().trim(), activity.passwordField.getText().toString().trim()).execute(new Void[0]);
                    return;
                } else {
                    Toast.makeText(activity, VMApp.currentApp.getString(R.string.senha_invalida_minimo_de_6_letras_ou_numeros), Toast.LENGTH_LONG).show();
                    return;
                }
            case 1:
                activity = this.activity;
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("URL", "file:///android_asset/termos.html");
                activity.startActivity(intent);
                return;
            default:
                activity = this.activity;
                intent = new Intent(activity, WebViewActivity.class);
                int requestCode = WebViewActivity.DEFAULT_CODE;
                VMApp app = VMApp.currentApp;
                intent.putExtra("URL", "file:///android_asset/politica.html");
                activity.startActivity(intent);
                return;
        }
    }
}
