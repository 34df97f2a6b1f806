package app.form;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.lannotro.vendas.R;

/**
 * A settings row edited in a dialog: the subclass adds its choices to the dialog's builder
 * (onPrepareDialogBuilder) or its field to the dialog's container (bind), and hears whether the
 * dialog was confirmed (onDialogClosed).
 */
public abstract class FormCell {
    public final Context context;
    public CharSequence dialogTitle;
    public CharSequence dialogMessage;

    public FormCell(Context context) {
        this.context = context;
    }

    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(dialogTitle)
                .setMessage(dialogMessage)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onDialogClosed(true))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> onDialogClosed(false));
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
