/*
 * Serves two focus roles, chosen by mode. Mode 0 tracks which converter box holds focus by writing
 * focusedSide on a FinanView75Cambio. Any other mode drives the right-hand icon of a
 * CustomEditText: a delete icon with tap-to-clear while it is focused and non-empty. On losing
 * focus it shows an OK icon when the text reaches minLength, and an alert icon otherwise.
 */
package app.finan.handlers;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lannotro.vendas.R;
import com.lannotro.vendas.dlg.CustomEditText;
import com.lannotro.vendas.finan.FinanView75Cambio;

public final class FocusChangeHandler implements View.OnFocusChangeListener {
    public final int mode;
    public final View target;

    public FocusChangeHandler(int mode, View target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.mode) {
            case 0:
                if (hasFocus) {
                    FinanView75Cambio cambio = (FinanView75Cambio) this.target;
                    // Only gaining focus updates focusedSide, so it keeps naming the last focused
                    // box. Any view other than leftText counts as the right side.
                    cambio.focusedSide = view == cambio.leftText ? Side.left : Side.right;
                    return;
                }
                return;
            default:
                CustomEditText edit = (CustomEditText) this.target;
                if (hasFocus) {
                    // Empty text gets no icon and tap-to-clear is switched off.
                    if ("".equals(edit.getText().toString())) {
                        edit.setRightDrawable(null);
                        edit.clearOnTouch = false;
                    } else {
                        Resources res = edit.context.getResources();
                        @SuppressWarnings("deprecation")
                        Drawable drawable = res.getDrawable(R.drawable.img_delete);
                        edit.clearIcon = drawable;
                        edit.setRightDrawable(edit.clearIcon);
                        edit.clearOnTouch = true;
                    }
                } else {
                    // Tap-to-clear always ends when focus leaves. The text is read from the view
                    // passed in, which must itself be a CustomEditText.
                    edit.clearOnTouch = false;
                    String text = ((CustomEditText) view).getText().toString();
                    if (!"".equals(text)) {
                        int length = text.length();
                        // Example with minLength 3: "abc" gets btn_ok, while "ab" or an empty box
                        // falls through to img_alerta.
                        if (length >= edit.minLength) {
                            Resources res = edit.context.getResources();
                            @SuppressWarnings("deprecation")
                            Drawable drawable = res.getDrawable(R.drawable.btn_ok);
                            edit.clearIcon = drawable;
                            edit.setRightDrawable(edit.clearIcon);
                            return;
                        }
                    }
                    Resources res = edit.context.getResources();
                    @SuppressWarnings("deprecation")
                    Drawable drawable = res.getDrawable(R.drawable.img_alerta);
                    edit.clearIcon = drawable;
                    edit.setRightDrawable(edit.clearIcon);
                }
                return;
        }
    }
}
