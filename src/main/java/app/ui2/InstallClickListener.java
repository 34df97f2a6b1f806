/*
 * Dialog button handler that dispatches on kind. Kind 0 opens a store listing through the target
 * Context. Kind 1 saves the report fields under a helper's key and closes the dialog. Kind 2 opens
 * a new sync dialog seeded from an existing one, and any other kind runs the salesperson action
 * picked from a HomeMenu list. A target of the wrong type for its kind throws ClassCastException.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ActionMode;

import app.db.Param2;
import app.db.SettingsCache;
import app.home.HomeMenu;
import app.report.YoutubeHelper;
import app.sales.callback.PaymentActions;
import app.sync.DialogStyle;
import app.sync.SyncDialog;

import com.lannotro.vendas.drawer.HomeLstVendedoresActivity;

import java.util.List;

/**
 * Dialog click handler whose target type depends on kind: a Context, a YoutubeHelper, a
 * SyncDialog of app.ui2 (the sync options), or a HomeMenu by default.
 */
public final class InstallClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public InstallClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                // Starts a VIEW intent for the fixed store address from the target context, and
                // the dialog is not dismissed here.
                Intent intent = new Intent("android.intent.action.VIEW", Uri
                        .parse("https://play.google.com/store/apps/details?id=com.example.converter"));
                ((Context) target).startActivity(intent);
                return;
            }
            case 1: {
                YoutubeHelper helper = (YoutubeHelper) target;

                // The same serialized reportFields text goes to the in-memory setting and to the
                // saved parameter under the helper's dbKey; note the two calls take their
                // arguments in opposite order.
                SettingsCache.setSetting(helper.dbKey, SalesUtils.reportFields.toString());
                Param2.saveParam(SalesUtils.reportFields.toString(), helper.dbKey);
                dialog.dismiss();
                return;
            }
            case 2: {
                // The origin is the app.ui2 SyncDialog and the destination is the imported
                // app.sync one, of task type 6. Mode, enabled flag, dates and times are copied
                // over, autoStart is set, and the origin is left open.
                DialogStyle taskType = new DialogStyle(6);
                app.ui2.SyncDialog origin = (app.ui2.SyncDialog) target;
                SyncDialog destination = new SyncDialog((Activity) origin.context, taskType);
                destination.syncStep = origin.mode;
                destination.syncRunning = origin.enabled;
                destination.autoStart = true;
                destination.remoteBatch = origin.dateFrom;
                destination.localBatch = origin.dateTo;
                destination.startedAt = origin.timeFrom;
                destination.finishedAt = origin.timeTo;
                destination.show();

                return;
            }
            default: {
                HomeMenu controller = (HomeMenu) target;
                // which is the index of the tapped row in controller.items, and that list must
                // hold HomeMenuItem objects.
                HomeMenuItem option = (HomeMenuItem) ((List) controller.items).get(which);
                // controller.extra bundles the context for the action: source is the chosen
                // salesperson list, payload the list screen, extra the ActionMode and cache the
                // Activity used for error messages. If the bundle is null, only the dialog is
                // dismissed.
                PaymentActions settings = (PaymentActions) controller.extra;
                if (settings != null) {
                    String optionKey = option.key;
                    ActionMode actionMode = (ActionMode) settings.extra;
                    // A null key runs no action and leaves the action mode open.
                    if (optionKey != null) {
                        List vendedors = (List) settings.source;
                        HomeLstVendedoresActivity salespersonList = (HomeLstVendedoresActivity) settings.payload;
                        try {
                            // The three keys are checked one after another, and an unknown key
                            // runs nothing but still finishes the action mode.
                            boolean hasAclControl = optionKey.equals("KEY_SET_ACESSO");

                            if (hasAclControl) {
                                salespersonList.chooseAccessControl(vendedors, actionMode);
                            }

                            if (optionKey.equals("KEY_SET_CARTEIRA")) {
                                salespersonList.chooseCarteira(vendedors, actionMode);
                            }

                            if (optionKey.equals("KEY_SET_COMPART_VENDAS")) {
                                salespersonList.chooseGrupoVendas(vendedors, actionMode);
                            }
                        } catch (Exception exception) {
                            // An exception from the chosen action is shown as a message, and the
                            // action mode is finished afterwards anyway.
                            PdfShareUtils.showMessage((Activity) settings.cache, exception.getMessage());
                        }
                        if (actionMode != null) {
                            actionMode.finish();
                        }
                    }
                }

                // Every path of the default case ends by dismissing the dialog.
                dialog.dismiss();
                return;
            }
        }
    }
}
