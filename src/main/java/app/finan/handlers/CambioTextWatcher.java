/*
 * Watches one side's amount box in the converter. After each edit it records the box's previous
 * numeric tag under a per-side key. It then parses the new text with FinanView75Cambio.parseRate
 * into a Double tag and recalculates, unless the converter has suppressWatcher set.
 */
package app.finan.handlers;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import app.ui2.PdfShareUtils;

import com.lannotro.vendas.finan.FinanView75Cambio;

public final class CambioTextWatcher implements TextWatcher {
    public final FinanView75Cambio cambio;
    public final Side moeda;
    public final View editText;

    public CambioTextWatcher(FinanView75Cambio cambio, Side moeda, EditText editText) {
        this.cambio = cambio;
        this.moeda = moeda;
        this.editText = editText;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        Double valor;
        FinanView75Cambio cambio = this.cambio;
        Side moeda = this.moeda;
        String baseKey = "#valor";
        // The key is "#valor" followed by the enum name, e.g. "#valorleft" for Side.left.
        String keyName = baseKey + moeda.name();
        try {
            // The tag is read before the newly parsed value is stored below, so the recorded value
            // is the one from before this edit. A tag that fails the Double cast falls back to
            // 0.0, and a null tag becomes 0.0 in the next step.
            valor = (Double) cambio.getEditText(moeda).getTag();
        } catch (Exception e) {
            valor = 0.0;
        }
        String valorStr = String.valueOf(valor != null ? valor : 0.0);
        PdfShareUtils.runInBackground(keyName, valorStr);
        String rawInput = editable.toString();
        Double valorConvertido = FinanView75Cambio.parseRate(rawInput);
        this.editText.setTag(valorConvertido);
        // With suppressWatcher set, the tag is still updated but no recalculation runs.
        if (!cambio.suppressWatcher) {
            cambio.recalculate(cambio.focusedSide);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
