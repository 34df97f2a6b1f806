/*
 * Click handler for the main screen's menu entries. The action code picks an intent to start, a
 * profile switch or a share dialog, and every branch works through the held MainActivity.
 */
package app.report;

import android.content.Intent;
import android.view.View;

import com.lannotro.backup.google.GDriveConfigurarActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.WebViewActivity;
import com.lannotro.vendas.drawer.HomeUsuarioEdicaoActivity;
import com.lannotro.vendas.drawer.MainActivity;

import app.db.CompanyProfile;

public final class MainMenuClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public MainMenuClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        switch (this.action) {
            // Opens the user edit screen for the user of CompanyProfile.current(), passing the id
            // as "idusuario" and expecting a result under request code 1004.
            case 0:
                {
                    Intent intent = new Intent(activity.getApplicationContext(), HomeUsuarioEdicaoActivity.class);
                    intent.putExtra("idusuario", CompanyProfile.current().userId);
                    activity.startActivityForResult(intent, 1004);
                    return;
                }
            case 1:
                activity.startActivity(new Intent(activity, GDriveConfigurarActivity.class));
                return;
            case 2:
                // Actions 2 and 5 are not run directly. They are handed to switchProfile wrapped
                // in a MultiListener that points back to this listener.
                MainActivity.switchProfile(activity, new MultiListener(this, 26));
                return;
            case 3:
                {
                    // Actions 3 and 4 differ only in which bundled asset page, termos.html or
                    // politica.html, WebViewActivity gets through the "URL" extra.
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("URL", "file:///android_asset/termos.html");
                    activity.startActivity(intent);
                    return;
                }
            case 4:
                {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("URL", "file:///android_asset/politica.html");
                    activity.startActivity(intent);
                    return;
                }
            case 5:
                MainActivity.switchProfile(activity, new MultiListener(this, 27));
                return;
            default:
                {
                    // Any other code builds a ReportBuilder4, loads the own company into it first,
                    // then shows its share options titled with the compartilhar_dados string.
                    ReportBuilder4 shareDialog = new ReportBuilder4(activity);
                    shareDialog.loadOwnCompany();
                    shareDialog.showShareOptions(VMApp.instance.getString(R.string.compartilhar_dados));
                    return;
                }
        }
    }
}
