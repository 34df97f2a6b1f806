/*
 * Holds an AlertDialog with its fiscal and editable radio options.
 */
package app.ui3;

import android.app.AlertDialog;
import android.widget.RadioButton;

public final class DialogViews {
    public AlertDialog dialog;
    public RadioButton fiscalOption;
    public RadioButton editableOption;
}
