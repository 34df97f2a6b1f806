/*
 * Runs one of several unrelated actions, chosen by the kind code given at construction, with
 * target and payload cast to whatever that action expects. One instance can serve as a value
 * callback, a toggle listener, a critical section or a future resolver. Three of the four
 * interface methods switch on kind, and any kind without its own case falls to that method's
 * default branch. attachCompleter ignores kind and always treats target as an Executor and payload
 * as a Function0. If kind, the interface used and the runtime types of target and payload don't
 * match, the cast fails with ClassCastException.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.common.util.concurrent.ListenableFuture;
import com.lannotro.backup.google.ImportCatalogoFileActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstInventarioFragment;
import com.lannotro.vendas.drawer.HomeLstProdutosVendidosFragment;
import com.lannotro.vendas.drawer.HomeLstRotasItensActivity;
import com.lannotro.vendas.drawer.HomeLstVendedoresActivity;
import com.lannotro.vendas.pedido.MenuButtonView;
import com.lannotro.vendas.widget.BtDeviceWorker;

import app.adapter.ToggleListener;
import app.adapter.ValueCallback;
import app.backup.RestoreNotifyTask;
import app.boleto.PrintController;
import app.db.Brand;
import app.db.Salesperson;
import app.dialog.ConfirmDialogBuilder;
import app.engine.StringUtils;
import app.helpers.CompleterListener;
import app.helpers.CompleterTask;
import app.helpers.DirectExecutor;
import app.permission.PermissionUtils;
import app.task.ActionHandler;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui3.AppSetup;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ActionCallback implements ValueCallback, SynchronizationGuard.CriticalSection, ToggleListener, androidx.concurrent.futures.CallbackToFutureAdapter.Resolver {
    /**
     * Chooses the branch in execute, onToggled and onValue. The same number can mean different
     * actions in different methods, because each method has its own switch.
     */
    public final int kind;
    /**
     * Its type depends on kind and on the method called, for example an Executor, an Uploader, an
     * activity, a fragment or a PrintController.
     */
    public final Object target;
    public final Object payload;

    public ActionCallback(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Runs the payload Function0 on the target Executor for this completer. The same AtomicBoolean
     * goes to both the future listener and the task, so they share one flag.
     */
    @Override public Object attachCompleter(androidx.concurrent.futures.CallbackToFutureAdapter.Completer completer) {
        AtomicBoolean a = new AtomicBoolean(false);
        CompleterListener cb = new CompleterListener(a, 1);
        DirectExecutor executor = DirectExecutor.INSTANCE;
        ListenableFuture future = completer.future;
        // If the completer has no future, no listener is added, but the task below still runs on
        // the target executor.
        if (future != null) future.addListener(cb, executor);
        CompleterTask task = new CompleterTask(a, completer, (kotlin.jvm.functions.Function0) payload, 1);
        ((Executor) target).execute(task);
        // CallbackToFutureAdapter uses the returned object only as a debug label for the future,
        // so Unit carries no meaning here.
        return kotlin.Unit.INSTANCE;
    }

    @Override public Object execute() {
        // Kind 4 passes payload as an Iterable to Uploader.e. Every other kind passes it as a Map
        // to Uploader.h, so payload must be of the type its kind expects.
        switch (kind) {
            case 4:
                return Uploader.e((Uploader) target, (Iterable) payload);
            default:
                return Uploader.h((Uploader) target, (Map) payload);
        }
    }

    @Override public void onToggled(Boolean toggled) {
        Object obj2 = payload;
        Object obj = target;
        switch (kind) {
            // Restores a backup from a picked URI. A file URI is used at its path. A content URI
            // has no usable path, so its stream is first copied into a temp file.
            case 6: {
                ImportCatalogoFileActivity act = (ImportCatalogoFileActivity) obj;
                String[] perms = act.permissions;
                Uri inUri = (Uri) obj2;
                String scheme = inUri.getScheme();
                try {
                    // Any scheme other than file or content fails both tests, and nothing happens.
                    if ("file".equals(scheme)) {
                        String path = inUri.getPath();
                        act.selectedFile = new File(path);
                        // The check is repeated instead of using an else. As a result,
                        // confirmRestore with true runs here only if the permissions are already
                        // held; when they are missing, only the rationale is shown.
                        if (!PermissionUtils.hasPermissions(act, perms)) {
                            AppSetup.showPermissionRationale(act, perms, new BaixaController(11, act, act));
                        }
                        if (PermissionUtils.hasPermissions(act, perms)) {
                            act.confirmRestore(act.selectedFile, true);
                        }
                    } else if ("content".equals(scheme)) {
                        java.io.InputStream tmp = act.getContentResolver().openInputStream(inUri);
                        // The copy goes to a new, uniquely named temp file in the app's private
                        // files directory. This path calls confirmRestore with false and does no
                        // permission check.
                        act.selectedFile = File.createTempFile(Constants.TEMP_FILE_PREFIX, Constants.BACKUP_EXTENSION, act.getFilesDir());
                        PdfShareUtils.writeStream(tmp, act.selectedFile);
                        act.confirmRestore(act.selectedFile, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(act, R.string.erro, Toast.LENGTH_LONG).show();
                }
                return;
            }
            // A null file is ignored without any message. Other files are accepted only if their
            // lowercased name ends with one of the two backup extensions. For example, a name
            // ending in the main extension in upper case still passes, because the name is
            // lowercased before the test.
            default: {
                int unusedCode = ImportCatalogoFileActivity.restoreRequestCode;
                ImportCatalogoFileActivity act = (ImportCatalogoFileActivity) obj;
                File f = (File) obj2;
                if (f != null) {
                    if (f.getName().toLowerCase().endsWith(Constants.BACKUP_EXTENSION) || f.getName().toLowerCase().endsWith(Constants.ALT_BACKUP_EXTENSION)) {
                        new RestoreNotifyTask(act, act, f, act).execute(f);
                    } else {
                        Toast.makeText(act, R.string.formato_de_arquivo_de_backup_nao_suportado, Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }
        }
    }

    @Override public void onValue(Object value) {
        Object obj2 = payload;
        Object obj = target;
        switch (kind) {
            case 0: {
                int zero = HomeLstInventarioFragment.DEFAULT_INDEX;
                HomeLstInventarioFragment fragment = (HomeLstInventarioFragment) obj;
                Brand picked = (Brand) value;
                // A null brand leaves both the button and the list unchanged.
                if (picked != null) {
                    String label = StringUtils.concat(VMApp.currentApp.getString(R.string.marca3), ": ", picked.reference);
                    MenuButtonView btn = (MenuButtonView) obj2;
                    btn.setButtonText(label);
                    // subtitleText holds the brand id as text, for example "7" for idBrand 7.
                    // suffixText copies the label just set. reloadData runs only after the button
                    // fields are updated.
                    btn.subtitleText = String.valueOf(picked.idBrand);
                    btn.suffixText = btn.getButtonText();
                    fragment.reloadData();
                }
                return;
            }
            case 1: {
                int sentinel = HomeLstProdutosVendidosFragment.DEFAULT_POSITION;
                HomeLstProdutosVendidosFragment fragment = (HomeLstProdutosVendidosFragment) obj;
                Brand picked = (Brand) value;
                if (picked != null) {
                    String label = StringUtils.concat(VMApp.currentApp.getString(R.string.marca3), ": ", picked.reference);
                    MenuButtonView btn = (MenuButtonView) obj2;
                    btn.setButtonText(label);
                    btn.subtitleText = String.valueOf(picked.idBrand);
                    btn.suffixText = btn.getButtonText();
                    fragment.reloadData();
                }
                return;
            }
            case 2: {
                int modeOn = HomeLstRotasItensActivity.defaultPosition;
                ((HomeLstRotasItensActivity) obj).openGoogleMapsRoute((List) obj2);
                return;
            }
            case 3: {
                int flag = HomeLstVendedoresActivity.DEFAULT_LOADER_FLAG;
                HomeLstVendedoresActivity act = (HomeLstVendedoresActivity) obj;
                // This local named target shadows the field. It holds the payload, the salesperson
                // to delete.
                Salesperson target = (Salesperson) obj2;
                ConfirmDialogBuilder dlg = new ConfirmDialogBuilder(act);
                ((android.app.AlertDialog) dlg.dialog).setTitle(VMApp.currentApp.getString(R.string.excluir_vendedor));
                dlg.messageView.setText(VMApp.currentApp.getString(R.string.deseja_apagar_o_vendedor));
                dlg.checkBox.setText(VMApp.currentApp.getString(R.string.confirmar));
                // The confirm button starts disabled, the checkbox is made visible and
                // checkRequired is set. ActionHandler with code 22 and the salesperson becomes the
                // confirm action.
                dlg.confirmButton.setEnabled(false);
                dlg.confirmButton.setText(VMApp.currentApp.getString(R.string.excluir));
                dlg.checkBox.setVisibility(View.VISIBLE);
                dlg.checkRequired = true;
                dlg.confirmListener = new ActionHandler(act, 22, target, false);
                dlg.show();
                return;
            }
            default: {
                PrintController print = (PrintController) obj;
                android.app.Activity host = (android.app.Activity) (Context) obj2;
                Intent pi = print.buildPrintIntent();
                // Payload must be an Activity for the cast above to succeed, even though only the
                // PrintController builds the intent.
                pi.putExtra("use_net_printer", true);
                // extraText holds "<ip> <port>"
                String[] parts = print.extraText.split(" ");
                try {
                    pi.putExtra("net_printer_ip", parts[0]);
                    pi.putExtra("net_printer_port", Integer.parseInt(parts[1]));
                    BtDeviceWorker.enqueue(pi);
                } catch (Exception e) {
                    android.support.v4.media.session.SharedHelpers.r(R.string.erro);
                }
                return;
            }
        }
    }
}
