package app.ui4;

import android.app.Activity;
import android.content.DialogInterface;

import app.ui.CampoEntradaBase;
import com.lannotro.vendas.ConfigOpcoesGeraisActivity;
import locale.LanguageProvider;

import java.util.List;
import java.util.Locale;

/**
 * The language chooser of the general settings: which indexes both the language codes and their
 * labels. A new choice is saved and applied through the app's LocaleManager, and the screen is
 * recreated so its texts come in the new language.
 */
public final class LanguageDialogClickListener implements DialogInterface.OnClickListener {
    public final ConfigOpcoesGeraisActivity activity;
    public final List options;
    public final int checkedItem;
    public final CampoEntradaBase prefs;
    public final String[] labels;
    public final Activity host;

    public LanguageDialogClickListener(ConfigOpcoesGeraisActivity activity, List options, int checkedItem,
        CampoEntradaBase prefs, String[] labels, Activity host) {
        this.activity = activity;
        this.options = options;
        this.checkedItem = checkedItem;
        this.prefs = prefs;
        this.labels = labels;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Choosing the language already shown changes nothing.
        if (which == this.checkedItem) {
            return;
        }
        LanguageProvider.getInstance().applyLocale(this.host, new Locale((String) this.options.get(which)));
        this.prefs.value = (String) this.options.get(which);
        this.activity.listView.invalidateViews();
        this.host.recreate();
    }
}
