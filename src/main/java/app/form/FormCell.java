package app.form;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;

import com.lannotro.vendas.R;

/**
 * A settings row edited in a dialog: the subclass adds its choices to the dialog's builder
 * (onPrepareDialogBuilder) or its field to the dialog's container (bind), and hears when the
 * dialog closes whether it was confirmed (onDialogClosed).
 */
public abstract class FormCell {
    public final Context context;
    public CharSequence dialogMessage;

    public FormCell(Context context) {
        this.context = context;
    }

    /** The button that closed the dialog; a choice in a list closes it as OK (BUTTON_POSITIVE, -1). */
    public int lastSelection;

    public void showDialog() {
        lastSelection = DialogInterface.BUTTON_NEGATIVE;
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(dialogMessage)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> lastSelection = which)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> lastSelection = which)
                .setOnDismissListener(dialog -> onDialogClosed(lastSelection == DialogInterface.BUTTON_POSITIVE));
        FrameLayout view = new FrameLayout(context);
        FrameLayout container = new FrameLayout(context);
        container.setId(R.id.edittext_container);
        view.addView(container);
        bind(view);
        if (container.getChildCount() > 0) {
            builder.setView(view);
        }
        onPrepareDialogBuilder(builder);
        builder.show();
    }

    public void bind(View view) {
    }

    public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
    }

    public abstract void onDialogClosed(boolean positiveResult);
}
