/*
 * Guards button taps with a global debounce, then runs one of two actions. Both static fields are
 * shared by every instance. A tap on any button using this class is therefore ignored while
 * another tap is being handled, or within one second after the last handled tap finished. Mode 0
 * dismisses an InstallmentPaymentDialog's dialog. Any other mode opens a 1000-character note
 * editor for a ProductDialog, seeded from the product note box or the internal note box depending
 * on which button was tapped.
 */
package app.ui3;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.report.BoletoGenerator;
import app.report.MultiTextWatcher;

import com.lannotro.vendas.R;

public final class ThrottledClickListener implements View.OnClickListener {
    /**
     * True only while handleClick runs, so a tap arriving during handling is dropped.
     */
    public static boolean running;
    /**
     * Uptime in milliseconds when the last handled tap finished; it starts at 0, so taps pass once
     * uptime exceeds one second.
     */
    public static long lastClickTime;
    public final int mode;
    public final Object owner;

    public ThrottledClickListener(final Object owner, final int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    public final void handleClick(final View view) {
        final Object owner = this.owner;
        // The owner's type depends on mode: InstallmentPaymentDialog for 0, ProductDialog for any
        // other value.
        switch (mode) {
        case 0:
            ((InstallmentPaymentDialog)owner).dialog.dismiss();
            break;
        default:
            final View inflate;
            // A fresh EntityHistoryDialog serves as the state holder for this editor. Its three
            // listeners, in modes 0, 1 and 2, become the positive, neutral and negative button
            // handlers.
            final EntityHistoryDialog state = new EntityHistoryDialog();
            final DialogInputClickListener positiveButton = new DialogInputClickListener(state, 0);
            final DialogInputClickListener neutralButton = new DialogInputClickListener(state, 1);
            final DialogInputClickListener negativeButton = new DialogInputClickListener(state, 2);
            final ProductDialog productDialog = (ProductDialog)owner;
            state.activity = productDialog.activity;
            int n;
            // The tapped view decides the target: the product note button edits observationEdit
            // under its own hint as title, and any other view edits internalObsEdit.
            if (view == productDialog.openObsButton) {
                n = R.string.dialog_produto_sim_edt_prod_obs_hint;
            }
            else {
                n = R.string.dialog_produto_sim_edt_prod_obs_interna_hint;
            }
            state.periodType = state.activity.getString(n);
            state.filterText = "";
            // 1000 is both the input length limit and the base of the remaining-characters
            // counter.
            state.mode = 1000;
            EditText editText;
            if (view == productDialog.openObsButton) {
                editText = productDialog.observationEdit;
            }
            else {
                editText = productDialog.internalObsEdit;
            }
            state.chart = editText.getText().toString();
            state.chartListener = new BoletoGenerator(21, this, view);
            // The buttons get null listeners here and are rebound after show(). Because the dialog
            // is not cancelable, back presses and outside taps do not close the editor.
            state.dialog = new AlertDialog.Builder(state.activity).setTitle(state.periodType).setPositiveButton(17039370, null).setNegativeButton(17039360, null).setNeutralButton(R.string.Limpar, null).setCancelable(false).create();
            inflate = state.activity.getLayoutInflater().inflate(R.layout.dialog_obs_ex, null);
            ((AlertDialog)state.dialog).setView(inflate);
            if (((AlertDialog) state.dialog).getWindow() != null) {
                ((AlertDialog) state.dialog).getWindow().setLayout(-1, -2);
            }
            ((TextView)inflate.findViewById(R.id.txt_tit_obs_dialog)).setText(state.filterText);
            // The counter shows the limit minus the current length; e.g. seeding a 250-character
            // note leaves it at 750.
            state.mapsHolder = (EditText)inflate.findViewById(R.id.txt_obs_dialog);
            // The button listeners are attached only after show(), because getButton returns null
            // before the dialog is shown. Setting them on each Button directly keeps a tap from
            // dismissing the dialog automatically.
            state.historyHolder = (TextView)inflate.findViewById(R.id.txt_letras_disp);
            ((EditText)state.mapsHolder).addTextChangedListener(new MultiTextWatcher(state, 21));
            ((EditText)state.mapsHolder).setText((String)state.chart);
            ((EditText)state.mapsHolder).setFilters(new InputFilter[] { new InputFilter.LengthFilter(state.mode) });
            ((TextView)state.historyHolder).setText((CharSequence)String.valueOf(state.mode - ((EditText)state.mapsHolder).length()));
            ((AlertDialog)state.dialog).show();
            ((AlertDialog)state.dialog).getButton(-1).setOnClickListener((View.OnClickListener)positiveButton);
            ((AlertDialog)state.dialog).getButton(-2).setOnClickListener((View.OnClickListener)negativeButton);
            ((AlertDialog)state.dialog).getButton(-3).setOnClickListener((View.OnClickListener)neutralButton);
            break;
        }
    }

    @Override
    public final void onClick(final View view) {
        // Example: a handler that finished at 5000 ms blocks a tap at 5600 ms (600 < 1000) but
        // lets one at 6000 ms through.
        if (ThrottledClickListener.running || SystemClock.elapsedRealtime() - ThrottledClickListener.lastClickTime < 1000L) {
            return;
        }
        // The finally block clears the flag and stamps the time even if handleClick throws, so an
        // exception cannot block every later tap. The one-second window counts from the end of
        // handling, not from the tap.
        try {
            ThrottledClickListener.running = true;
            this.handleClick(view);
        }
        finally {
            ThrottledClickListener.running = false;
            ThrottledClickListener.lastClickTime = SystemClock.elapsedRealtime();
        }
    }
}
