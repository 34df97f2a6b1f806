package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

/** Dialog views, and the month label and values of the finance screens. */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** Inflates a layout as the dialog's view. */
    public static View inflateInto(Activity activity, int layoutId, ViewGroup root, AlertDialog dialog) {
        View view = activity.getLayoutInflater().inflate(layoutId, root);
        dialog.setView(view);
        return view;
    }

    public static View inflateDialogView(Activity activity, int layoutId, ViewGroup root, AlertDialog dialog) {
        return inflateInto(activity, layoutId, root, dialog);
    }

    public static View inflateDialog(Activity activity, int layoutId, ViewGroup root, AlertDialog dialog) {
        return inflateInto(activity, layoutId, root, dialog);
    }

    /** A negative amount shows in red. */
    public static void colorValue(Context context, TextView view) {
        if (view.getText().toString().contains("-")) {
            view.setTextColor(Color.RED);
        }
    }

    /** Shows the month label again once its content is loaded. */
    public static void animateOut(Context context, View label) {
        label.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
    }

    public static void updateTotal(Context context, View label) {
        animateOut(context, label);
    }

    public static void showMonthTotals(Context context, View label) {
        animateOut(context, label);
    }

    public static void updateLabel(Context context, View label) {
        animateOut(context, label);
    }

    public static void refreshLabel(Context context, View label) {
        animateOut(context, label);
    }
}
