/*
 * Handles a choice in the general options dialog. It saves the chosen option text through
 * SettingsRegistry under 37 and clears the settings cache so the next read reloads it. It then
 * puts the matching value on prefs, redraws the activity's list, and shows the
 * e_necessario_reiniciar_o_app message before dismissing the dialog.
 */
package app.ui4;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import app.db.SettingsRegistry;
import app.ui.CampoEntradaBase;
import app.ui2.PdfShareUtils;
import com.lannotro.vendas.ConfigOpcoesGeraisActivity;
import com.lannotro.vendas.R;

import java.util.ArrayList;
import java.util.List;

public final class OptionsDialogClickListener implements DialogInterface.OnClickListener {
    public final ConfigOpcoesGeraisActivity activity;
    public final List options;
    public final CampoEntradaBase prefs;
    public final Activity host;
    public final String[] values;

    public OptionsDialogClickListener(ConfigOpcoesGeraisActivity activity, ArrayList options, CampoEntradaBase prefs,
        String[] values, Activity host) {
        this.activity = activity;
        this.options = options;
        this.prefs = prefs;
        this.values = values;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int defaultValue = ConfigOpcoesGeraisActivity.defaultValue;
        ConfigOpcoesGeraisActivity activity = this.activity;
        activity.getClass();
        // The which index is used for both options and values, so the two lists must have the same
        // length and order.
        String option = (String) this.options.get(which);
        SettingsRegistry.saveValue(37, option);
        // The cache is cleared after saving, so a read that follows does not return the old value.
        SettingsRegistry.cache.clear();
        String value = this.values[which];
        this.prefs.value = value;
        // invalidateViews redraws the visible rows so the new prefs value appears.
        activity.listView.invalidateViews();
        Context host = this.host;
        String message = host.getString(R.string.e_necessario_reiniciar_o_app);
        PdfShareUtils.showMessage(host, message);
        dialog.dismiss();
    }
}
