/*
 * Handles a confirmation callback for the account screen, with the action code given at
 * construction choosing what happens. Action 0 logs the user out locally: it resets the singleton
 * License, saves it through DatabaseHelper and closes the activity. Any other action fills a
 * helper with the support address, a localized subject and a body, then opens an email chooser.
 * The Boolean passed to onToggled is not read.
 */
package app.auth.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.media.session.SharedHelpers;
import android.widget.Toast;

import app.adapter.ToggleListener;

import app.tips.AppHelper;

import com.lannotro.registro.Login2Activity;
import com.lannotro.registro.MyAccountActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.db.DatabaseHelper;
import app.db.License;

public final class AccountDeleteCallback implements ToggleListener {
    public final int action;
    public final MyAccountActivity activity;

    public AccountDeleteCallback(MyAccountActivity paramMyAccountActivity, int paramInt) {
        this.action = paramInt;
        this.activity = paramMyAccountActivity;
    }

    @Override
    public final void onToggled(Boolean paramBoolean) {
        switch (this.action) {
            case 0: {
                int requestCode = Login2Activity.initialValue;
                DatabaseHelper database = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
                License license = License.getInstance();
                // These three values mark the stored license as logged out; saving before finish
                // keeps the reset even though no other screen is opened here.
                license.loggedIn = "N";
                license.licenseType = "F";
                license.ownerLabel = "";
                database.saveLicense(license);
                this.activity.finish();
                return;
            }
            default: {
                AppHelper h = SharedHelpers.a();
                MyAccountActivity myAccountActivity = this.activity;
                h.context = myAccountActivity;
                h.items = "ticket@support.example";
                h.view = myAccountActivity.getString(R.string.solicitar_exclusao_da_conta);
                // The body is a format string that receives the license's createdAt as text
                // through String.valueOf.
                h.data = VMApp.currentApp.getString(R.string.solicitar_exclusao_da_conta_mensagem, new Object[]{String.valueOf(License.getInstance().createdAt)});
                // Any exception while building or starting the chooser, such as no app able to
                // send mail, becomes a long toast instead of a crash.
                try {
                    Intent intent = new Intent("android.intent.action.SENDTO");
                    intent.setType("text/html");
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra("android.intent.extra.EMAIL", new String[] { (String)h.items });
                    intent.putExtra("android.intent.extra.SUBJECT", (String)h.view);
                    intent.putExtra("android.intent.extra.TEXT", (String)h.data);
                    ((Activity)h.context).startActivity(Intent.createChooser(intent, ""));
                } catch (Exception e) {
                    Toast.makeText(((Context)h.context).getApplicationContext(), ((Context)h.context).getString(R.string.nao_possivel_finalizar_o_processo), Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }
}
