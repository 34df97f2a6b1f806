/*
 * Enables an EditText only when the spinner is at position 0 or 1. Position 2 disables it and sets
 * its text to "0". Higher positions disable it and leave the text as it is. Both mode branches
 * behave the same, and onNothingSelected does nothing.
 */
package app.report;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

public final class SpinnerEnableListener implements AdapterView.OnItemSelectedListener {
    public final int mode;
    public final EditText field;

    public SpinnerEnableListener(EditText field, int mode) {
        this.mode = mode;
        this.field = field;
    }

    private void resetSelection(AdapterView spinner) {
    }

    private void resetFilter(AdapterView spinner) {
    }

    @Override
    public final void onItemSelected(AdapterView spinner, View view, int position, long id) {
        boolean isEnabled;
        EditText destino = this.field;
        switch (this.mode) {
            case 0:
                // Position 1 enables the field with its text kept; position 3 disables it without
                // resetting the text.
                isEnabled = position == 0
                        || position == 1;
                destino.setEnabled(isEnabled);
                if (position == 2) {
                    destino.setText(String.valueOf(0));
                }
                break;
            default:
                isEnabled = position == 0
                        || position == 1;
                destino.setEnabled(isEnabled);
                if (position == 2) {
                    destino.setText(String.valueOf(0));
                }
                break;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView spinner) {
        switch (this.mode) {
            case 0:
                break;
            case 1:
                break;
        }
    }
}
