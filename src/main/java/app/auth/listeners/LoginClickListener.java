/*
 * Dispatches clicks on the login screen by the action code set at construction. Codes 0 and 1 both
 * toggle password visibility. Code 2 opens password reset when the username passes the email
 * check. Code 3 checks the username as an email and then the password before starting the server
 * validation task. Any other code switches to the register screen.
 */
package app.auth.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lannotro.registro.Login2Activity;
import com.lannotro.registro.RegisterActivity;
import com.lannotro.registro.ResetPasswordActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.util.ConditionList;
import app.ui2.PdfShareUtils;

public final class LoginClickListener implements View.OnClickListener {
    public final int action;
    public final Login2Activity activity;

    public LoginClickListener(Login2Activity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Login2Activity activity;
        switch (this.action) {
            case 0:
                Login2Activity.togglePasswordVisibility(this.activity);
                return;
            case 1:
                Login2Activity.togglePasswordVisibility(this.activity);
                return;
            case 2:
                activity = this.activity;
                // The trimmed username is read twice, once to validate and once for the "email"
                // extra, so both see the same value.
                if (PdfShareUtils.isValidEmail(activity.usernameField.getText().toString().trim())) {
                    Intent intent = new Intent(activity.getApplicationContext(), ResetPasswordActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("email", activity.usernameField.getText().toString().trim());
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    return;
                }
                Toast.makeText(activity, VMApp.currentApp.getString(R.string.e_mail_invalido1), Toast.LENGTH_SHORT).show();
                return;
            case 3:
                activity = this.activity;
                // Checks run in order and stop at the first failure, so only one toast is shown
                // per click.
                if (!PdfShareUtils.isValidEmail(activity.usernameField.getText().toString().trim())) {
                    Toast.makeText(activity, VMApp.currentApp.getString(R.string.vmuser_invalido), Toast.LENGTH_SHORT).show();
                    return;
                } else if (Login2Activity.isValidPassword(activity.passwordField.getText().toString())) {
                    // Mode 0 makes AccountValidationTask treat this Login2Activity as its host.
                    // The password is validated untrimmed but sent trimmed, so leading or trailing
                    // spaces count toward validity but are not submitted.
                    new AccountValidationTask(activity, activity, ConditionList.textOf(activity.usernameField), activity.passwordField.getText().toString().trim(), 0).execute(new Void[0]);
                    return;
                } else {
                    Toast.makeText(activity, VMApp.currentApp.getString(R.string.senha_invalida_minimo_de_6_letras_ou_numeros), Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                activity = this.activity;
                Intent intent2 = new Intent(activity.getApplicationContext(), RegisterActivity.class);
                int color = PdfShareUtils.blueColor;
                activity.startActivity(intent2);
                // Finishing here means Back from the register screen does not return to this login
                // screen.
                activity.finish();
                return;
        }
    }
}
