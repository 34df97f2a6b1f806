/*
 * Keeps an OrderItem2 text field in step with an edit box. Each completed edit copies the box's
 * whole current text into the item: into note for mode 0 and into internalNote for any other mode.
 * The before and during hooks do no work.
 */
package app.ui3;

import android.text.Editable;
import android.text.TextWatcher;

import app.db.OrderItem2;

public final class FieldTextWatcher implements TextWatcher {
    public final int mode;
    public final OrderItem2 target;

    public FieldTextWatcher(final OrderItem2 target, final int mode) {
        this.mode = mode;
        this.target = target;
    }

    private final void noteBeforeChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {}

    private final void internalNoteBeforeChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {}

    private final void noteChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {}

    private final void internalNoteChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {}

    @Override
    public final void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
        final int mode = this.mode;
    }

    @Override
    public final void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
        final int mode = this.mode;
    }

    @Override
    public final void afterTextChanged(final Editable editable) {
        // Runs after every change, so the item always holds the full text, including an empty
        // string once the box is cleared.
        switch (this.mode) {
        case 0:
            this.target.note = editable.toString();
            break;
        default:
            this.target.internalNote = editable.toString();
            break;
        }
    }
}
