package app.config;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;

import com.lannotro.vendas.AsaasActivity;

import app.adapter.ValueCallback;
import app.home.HomeMenu;
import app.report.BackgroundJob;

/**
 * The positive button of three dialogs: kind 2, the payment terms of the cart options, hands the
 * checked terms to the callback the menu holds in items; kind 3, a permission rationale, opens
 * the app's settings screen, where the permission can be granted; kind 4, the payment check of
 * the billing screen, looks up whether its installments were paid.
 */
public final class ConfigClickListener implements DialogInterface.OnClickListener {
    public final Object owner;
    public final int kind;

    public ConfigClickListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.kind == 2) {
            ((ValueCallback) ((HomeMenu) this.owner).items).onValue(null);
            return;
        }
        if (this.kind == 4) {
            // The job checks the titles that the screen lists, which it reads from arg.
            AsaasActivity screen = (AsaasActivity) this.owner;
            BackgroundJob job = new BackgroundJob(screen);
            ArrayList titles = new ArrayList();
            for (int i = 0; i < screen.listAdapter.getCount(); i++) titles.add(screen.listAdapter.getItem(i));
            job.arg = titles;
            job.execute();
            return;
        }
        Activity activity = (Activity) this.owner;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
