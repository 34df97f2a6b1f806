/*
 * Handles taps in several dialogs, with kind picking the action. Kind 0 runs a BaseSync, with
 * images only when the first item was chosen. Kind 1 closes the task's activities and ends the
 * process. Kinds 2 to 5 and 7 open the login, registration or tags screens, and kind 6 opens this
 * app's store page. Any other kind runs BackgroundJob 22 with the activity as its argument. Only
 * kind 0, kind 6 and the default branch dismiss the dialog themselves.
 */
package app.backup;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.report.BackgroundJob;

import com.lannotro.backup.google.GDriveConfigurarActivity;
import com.lannotro.registro.Login2Activity;
import com.lannotro.registro.RegisterActivity;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeTagsActivity;

import java.util.ArrayList;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Activity activity;

    public DialogChoiceListener(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Activity activity = this.activity;
        switch (kind) {
            case 0:
                // With the items built in ConfigClickListener, index 0 is the full backup; for
                // example, which 1 gives withImages false, a data-only sync.
                boolean withImages = which == 0;
                int flags = GDriveConfigurarActivity.NO_FLAGS;
                new BaseSync(activity, withImages).execute(new String[0]);
                dialog.dismiss();
                break;
            case 1:
                // finishAffinity closes the task's activities before System.exit(0) ends the
                // process, so no screen is left on the back stack.
                activity.finishAffinity();
                System.exit(0);
                break;
            case 2: {
                Intent loginIntent = new Intent(activity, Login2Activity.class);
                activity.startActivity(loginIntent);
                break;
            }
            case 3: {
                Intent registerIntent = new Intent(activity, RegisterActivity.class);
                activity.startActivity(registerIntent);
                break;
            }
            case 4: {
                Intent tagsIntent = new Intent(activity, HomeTagsActivity.class);
                activity.startActivity(tagsIntent);
                break;
            }
            case 5: {
                Intent homeIntent = new Intent(activity, HomeTagsActivity.class);
                activity.startActivity(homeIntent);
                break;
            }
            case 6: {
                Context ctx = VMApp.currentApp.getApplicationContext();
                StringBuilder urlBuilder = new StringBuilder();
                // The market scheme plus this app's package name opens the app's own store
                // listing.
                urlBuilder.append("market://details?id=");
                String pkg = ctx.getPackageName();
                urlBuilder.append(pkg);
                String url = urlBuilder.toString();
                Uri uri = Uri.parse(url);
                Intent marketIntent = new Intent("android.intent.action.VIEW", uri);
                activity.startActivity(marketIntent);
                dialog.dismiss();
                break;
            }
            case 7: {
                Intent nextLoginIntent = new Intent(activity, Login2Activity.class);
                activity.startActivity(nextLoginIntent);
                break;
            }
            default: {
                BackgroundJob job = new BackgroundJob(22);
                // The job gets a fresh empty result list and the calling activity before it is
                // started.
                job.results = new ArrayList<>();
                job.arg = activity;
                job.execute(new Void[0]);
                dialog.dismiss();
                break;
            }
        }
    }
}
