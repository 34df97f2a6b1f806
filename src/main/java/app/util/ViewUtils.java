/*
 * Inflates a layout and makes it an alert dialog's view.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

/** Dialog views. */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** Inflates a layout as the dialog's view. */
    public static View inflateInto(Activity activity, int layoutId, ViewGroup root, AlertDialog dialog) {
        // A non-null root gets the layout attached and is itself returned and set.
        View view = activity.getLayoutInflater().inflate(layoutId, root);
        dialog.setView(view);
        return view;
    }
}
