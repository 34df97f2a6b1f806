package app.ui3;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import app.report.BoletoGenerator;
import app.permission.PermissionUtils;
import app.report.Dispatcher;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

/**
 * Opens the registration dialog for one event lookup list, titled by kind: 0 for types, 1 for
 * motives, any other value for statuses. Each dialog is given the owning EventDialog. As a dialog
 * button (kind 3, AppSetup's permission notice) it opens the app's settings screen.
 */
public final class ConfigClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    public final int kind;
    public final EventDialog owner;
    public final Activity activity;

    // kind 0 = BoletoGenerator
    // kind 1 = com.bumptech.glide.ScreenHolder
    // other = Dispatcher
    public ConfigClickListener(EventDialog eventDialog, Activity act, int kind) {
        this.kind = kind;
        this.owner = eventDialog;
        this.activity = act;
    }

    public ConfigClickListener(Activity act, int kind) {
        this(null, act, kind);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PermissionUtils.openAppSettings();
    }

    @Override
    public void onClick(View v) {
        if (this.kind == 0) {
            Activity act = this.activity;
            EventDialog ed = this.owner;
            BoletoGenerator dlg = new BoletoGenerator(act, ed);
            VMApp app = VMApp.currentApp;
            String title = app.getString(R.string.cadastro_tipos);
            // The title is set before show, so it appears on the first display.
            Dialog d = (Dialog) dlg.dialog;
            d.setTitle(title);
            d.show();
        } else if (this.kind == 1) {
            Activity act2 = this.activity;
            EventDialog ed2 = this.owner;
            com.bumptech.glide.ScreenHolder ih = new com.bumptech.glide.ScreenHolder(act2, ed2);
            VMApp app3 = VMApp.currentApp;
            String title3 = app3.getString(R.string.cadastro_motivos);
            Dialog d3 = (Dialog) ih.d;
            d3.setTitle(title3);
            d3.show();
        } else {
            Activity act4 = this.activity;
            EventDialog ed4 = this.owner;
            Dispatcher d_dispatcher = new Dispatcher(act4, ed4);
            VMApp app5 = VMApp.currentApp;
            String title5 = app5.getString(R.string.cadastro_status);
            Dialog d5 = (Dialog) d_dispatcher.payload;
            d5.setTitle(title5);
            d5.show();
        }
    }
}
