/*
 * Hosts one EditText inside a form cell and passes its text to an owning input field when the
 * cell's dialog is confirmed. The constructor builds the EditText once. bind moves that same
 * instance into each bound view's edittext_container. onDialogClosed copies the typed text into
 * text, then into owner.value, and asks the owner to save.
 */
package app.ui;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;

import com.lannotro.vendas.R;

import app.form.FormCell;

public final class EditTextCell extends FormCell {
    public final EditText input;
    public final CampoEntradaBase owner;
    public boolean modified;
    public String text;

    public EditTextCell(CampoEntradaBase campoEntradaBase, Context context, int inputType) {
        super(context);
        this.input = new EditText(context);
        this.owner = campoEntradaBase;
        this.input.setId(android.R.id.edit);
        this.input.setEnabled(true);
        this.input.setInputType(inputType);
        // This tests that every bit of the long-message variation is present in inputType. For
        // example, TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_LONG_MESSAGE (0x01 | 0x50 = 0x51) is
        // unchanged by the OR, so the field becomes multi-line.
        if ((inputType | InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE) == inputType) {
            this.input.setSingleLine(false);
        }
    }

    @Override
    public final void bind(View view) {
        super.bind(view);
        this.input.setText(this.text);
        EditText editText = this.input;
        ViewParent viewParent = editText.getParent();
        if (viewParent != view) {
            // removeView runs first because a view that already has a parent cannot be added to
            // another ViewGroup.
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(editText);
            }
            ViewGroup container = (ViewGroup) view.findViewById(R.id.edittext_container);
            if (container != null) {
                // The -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; the EditText is
                // only attached when the layout has the container.
                container.addView(editText, -1, -2);
            }
        }
    }

    /**
     * Acts only when the dialog is confirmed. It copies the current input into text, hands it to
     * owner, and saves it.
     */
    @Override
    public final void onDialogClosed(boolean focused) {
        if (focused) {
            String text = this.input.getText().toString();
            // The first confirmed close always marks the cell modified, even when the text is
            // unchanged; after that, text is replaced only when the input differs.
            if (!TextUtils.equals(this.text, text) || !this.modified) {
                this.modified = true;
                this.text = text;
            }
        }
        if (focused) {
            this.owner.value = this.text;
            this.owner.saveValue();
        }
    }
}
