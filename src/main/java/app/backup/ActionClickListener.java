/*
 * Routes clicks from several screens through one listener. The int kind picks a branch, and target
 * and payload are cast to that branch's types, so a caller must pair them correctly or the click
 * throws a ClassCastException. Kind 0 builds a confirmation dialog that runs the import of the
 * payload Uri once it is confirmed. Kind 1 hands the holder's picked lot to an optional callback
 * and then closes the holder's dialog. Kinds 2 and 3, and any other value, forward the payload to
 * an object held by the target adapter.
 */
package app.backup;

import android.app.AlertDialog;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import app.adapter.IndexedCallback;
import app.adapter.IndexedCallback2;
import app.db.DocumentItem;
import app.db.LotItem;
import app.db.Product;
import app.dialog.DialogHolder;
import app.ui3.DueDateChecker;
import app.ui4.ListItemAdapter;
import app.ui4.LoteExpandableAdapter;
import app.ui4.OrderItemExpandableAdapter;
import app.dialog.ConfirmDialogBuilder;
import app.adapter.ToggleListener;

import com.lannotro.backup.google.ImportCatalogoFileActivity;
import com.lannotro.vendas.R;

public final class ActionClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;
    public final Object payload;

    public ActionClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        final Object payload = this.payload;
        final Object target = this.target;
        // Kinds 0 to 3 have their own branches; every other value falls to the default branch,
        // whose adapter context must implement IndexedCallback.
        switch (this.kind) {
            case 0:
                ImportCatalogoFileActivity activity = (ImportCatalogoFileActivity) target;
                ConfirmDialogBuilder dialog = new ConfirmDialogBuilder(activity);
                dialog.messageView.setText(activity.getString(R.string.serao_substituidos_todos_os_dados_do_app));
                dialog.checkBox.setText(activity.getString(R.string.sim_entendi));
                // Confirm starts out disabled, with requireCheck on and the check box shown; when
                // it becomes enabled again is left to ConfirmDialogBuilder.
                dialog.confirmButton.setEnabled(false);
                dialog.confirmButton.setText(activity.getString(R.string.continuar));
                dialog.checkBox.setVisibility(View.VISIBLE);
                dialog.requireCheck = true;
                Uri uri = (Uri) payload;
                // The lambda ignores the checked flag and captures uri, so confirming imports the
                // Uri this listener was built with.
                dialog.onConfirm = (ToggleListener) checked -> activity.executeImport(uri);
                dialog.show();
                break;
            case 1:
                DialogHolder holder1 = (DialogHolder) target;
                IndexedCallback2 callback = (IndexedCallback2) payload;
                // A null callback is skipped, but the dialog is still dismissed below, so this
                // click always closes it.
                if (callback != null) {
                    callback.onResult(1, (LotItem) holder1.picker);
                }
                ((AlertDialog) holder1.dialog).dismiss();
                break;
            case 2:
                ((OrderItemExpandableAdapter) target).salesRepository.onItemSelected((DocumentItem) payload);
                break;
            case 3:
                ((LoteExpandableAdapter) target).lotesRepo.onResult(2, (Product) payload);
                break;
            default:
                ((IndexedCallback) ((ListItemAdapter) target).context).onIndexed(0, (DueDateChecker) payload);
                break;
        }
    }
}
