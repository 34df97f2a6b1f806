/*
 * Wraps a Material bottom sheet dialog, created in the constructor with a fixed style, around one
 * inflated layout. setLayout must run first, because every other setter looks up views in
 * contentView. An optional view with id cancel is hidden at inflation and shown by enableCancel,
 * which sets cancellable so that setOnCancel wires that button as well as the dialog's cancel
 * listener.
 */
package app.ui3;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lannotro.vendas.R;

import app.report.CancelListener;

public abstract class BottomSheetHelper {
    public final BottomSheetDialog dialog;

    public View contentView;

    public SheetActionHandler callback;

    public boolean cancellable = false;

    public String title = "";

    public BottomSheetHelper(Context context) {
        dialog = new BottomSheetDialog(context, R.style.BaseBottomSheetDialog);
    }

    public final void enableCancel() {
        cancellable = true;
        View cancel = contentView.findViewById(R.id.cancel);
        if (cancel != null) {
            cancel.setVisibility(View.VISIBLE);
        }
        // This replaces any cancel listener set earlier, and because cancellable is already true
        // it also wires the cancel button's click.
        setOnCancel(new CancelListener(1));
    }

    public final void setLayout(int layoutId) {
        contentView = View.inflate(dialog.getContext(), layoutId, null);
        dialog.setContentView(contentView);

        View cancel = contentView.findViewById(R.id.cancel);
        if (cancel != null) {
            // INVISIBLE rather than GONE keeps the button's space, so showing it later does not
            // shift the layout.
            cancel.setVisibility(View.INVISIBLE);
        }
    }

    public final void setOnCancel(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
        if (cancellable) {
            View btn = contentView.findViewById(R.id.cancel);
            if (btn != null) {
                btn.setOnClickListener(new ActionClickListener3(this, 11));
            }
        }
    }

    public final void setTitle(String title) {
        TextView txt = contentView.findViewById(R.id.txt_title);
        if (txt != null) {
            txt.setText(title);
        }
    }

    public final void show() {
        dialog.show();
    }
}
