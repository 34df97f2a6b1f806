/*
 * A multi-purpose callback whose behaviour depends on the kind code c, the owner d and the extra
 * f, each cast to suit the entry point. It can act as a future resolver that submits a Block task
 * to an executor, or as a critical section that forwards to Uploader. It can also be a Callback
 * that handles network printing, brand filters, route items and seller deletion. It can be a
 * Firestore task-completion listener or a Play app-update success listener. Each entry point
 * checks only its own codes and sends any other code to its default branch, so the caller must
 * pair the code with the interface it registers for and supply matching d and f types.
 */
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;
import androidx.concurrent.futures.CallbackToFutureAdapter.Resolver;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.firestore.core.Transaction;
import com.google.firebase.firestore.core.TransactionRunner;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstInventarioFragment;
import com.lannotro.vendas.drawer.HomeLstProdutosVendidosFragment;
import com.lannotro.vendas.drawer.HomeLstRotasItensActivity;
import com.lannotro.vendas.drawer.HomeLstVendedoresActivity;
import com.lannotro.vendas.pedido.MenuButtonView;
import com.lannotro.vendas.widget.BtDeviceWorker;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import concurrent.FlagRunnable;
import concurrent.InlineExecutor;
import concurrent.TaskRunnable;

import app.sync3.Seller;
import app.sync3.Marca;

import app.report2.Block;

import result.Completion;

import app.items.Callback;

import app.listeners2.TaskCallback;

import app.boleto.OrderPrinter;

import ui.Messages;

import app.engine.StringUtils;

import app.sync.SyncContext;

public final class f_2 implements SynchronizationGuard.CriticalSection, OnCompleteListener, Callback, OnSuccessListener, Resolver {
    /**
     * Kind code. execute, onResult and onComplete each switch on it separately, while
     * attachCompleter and onSuccess ignore it.
     */
    public final int c;
    /**
     * Owner object. Its expected type depends on the entry point, for example an Executor for
     * attachCompleter, an Uploader for execute and an AppUpdateManager for onSuccess.
     */
    public final Object d;
    public final Object f;

    public f_2(int kind, Object owner, Object extra) {
        this.c = kind;
        this.d = owner;
        this.f = extra;
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(Completer resolvableFuture) {
        // The same AtomicBoolean goes to both the future listener and the task, so they share a
        // single flag.
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        FlagRunnable obj = new FlagRunnable(atomicBoolean, 1);
        InlineExecutor inlineExecutor = InlineExecutor.INSTANCE;
        ListenableFuture future = resolvableFuture.future;
        // The listener is attached only when the completer exposes a future. With a null future,
        // the task is still submitted.
        if (future != null) {
            future.addListener(obj, inlineExecutor);
        }
        // TaskRunnable receives the shared flag, the completer and the Block held in f, and runs
        // on the Executor held in d.
        TaskRunnable obj2 = new TaskRunnable(atomicBoolean, resolvableFuture, (Block) this.f, 1);
        ((Executor) this.d).execute(obj2);
        // CallbackToFutureAdapter uses the returned object only as a tag in the future's
        // description.
        return Completion.INSTANCE;
    }

    @Override
    public final Object execute() {
        int i2 = this.c;
        Object obj = this.d;
        switch (i2) {
            // Kind 0 expects an Iterable in f and calls Uploader.e. Any other kind expects a Map
            // in f and calls Uploader.h.
            case 0:
                return Uploader.e((Uploader) obj, (Iterable) this.f);
            default:
                return Uploader.h((Uploader) obj, (Map) this.f);
        }
    }

    @Override
    public final void onResult(Object obj) {
        Object obj2 = this.f;
        Object obj3 = this.d;
        switch (this.c) {
            case 4:
                OrderPrinter orderPrinter = (OrderPrinter) obj3;
                Activity activity = (Activity) obj2;
                Intent intent = orderPrinter.createIntent();
                intent.putExtra("use_net_printer", true);
                // ENDERECO NO FORMATO "IP PORTA"
                String[] parts = orderPrinter.address.split(" ");
                try {
                    // An address such as "host 9100" gives an ip of "host" and a port of 9100. A
                    // missing port raises ArrayIndexOutOfBoundsException and a non-numeric one
                    // raises NumberFormatException. Both are caught, and the error message is
                    // shown instead of queueing the job.
                    intent.putExtra("net_printer_ip", parts[0]);
                    intent.putExtra("net_printer_port", Integer.parseInt(parts[1]));
                    // The intent is queued only after both the ip and the port have been read
                    // successfully.
                    BtDeviceWorker.enqueue(intent);
                } catch (Exception e) {
                    Messages.show(R.string.erro);
                }
                return;
            case 7:
                int i = HomeLstInventarioFragment.DEFAULT_INDEX;
                HomeLstInventarioFragment homeLstInventarioFragment = (HomeLstInventarioFragment) obj3;
                homeLstInventarioFragment.getClass();
                // obj is the brand the user picked. If it is null, the button and the filters are
                // left unchanged.
                Marca marca = (Marca) obj;
                if (marca != null) {
                    String str = StringUtils.concat(VMApp.instance.getString(R.string.marca3), ": ", marca.name);
                    MenuButtonView menuButtonView = (MenuButtonView) obj2;
                    menuButtonView.setButtonText(str);
                    // subtitleText keeps the brand id as text, so id 12 becomes "12". suffixText
                    // copies the label just set.
                    menuButtonView.subtitleText = String.valueOf(marca.id);
                    menuButtonView.suffixText = menuButtonView.getButtonText();
                    // Filters are reapplied only after the button's text and id have been updated.
                    homeLstInventarioFragment.applyFilters();
                    return;
                }
                return;
            case 8:
                int i2 = HomeLstProdutosVendidosFragment.DEFAULT_POSITION;
                HomeLstProdutosVendidosFragment homeLstProdutosVendidosFragment = (HomeLstProdutosVendidosFragment) obj3;
                homeLstProdutosVendidosFragment.getClass();
                Marca marca2 = (Marca) obj;
                if (marca2 != null) {
                    String str2 = StringUtils.concat(VMApp.instance.getString(R.string.marca3), ": ", marca2.name);
                    MenuButtonView menuButtonView2 = (MenuButtonView) obj2;
                    menuButtonView2.setButtonText(str2);
                    menuButtonView2.subtitleText = String.valueOf(marca2.id);
                    menuButtonView2.suffixText = menuButtonView2.getButtonText();
                    // This works like kind 7, except the sold-products fragment reloads its data
                    // instead of reapplying filters.
                    homeLstProdutosVendidosFragment.reloadData();
                    return;
                }
                return;
            case 9:
                int i3 = HomeLstRotasItensActivity.defaultPosition;
                ((HomeLstRotasItensActivity) obj3).setItems((List) obj2);
                return;
            default:
                // Any kind other than 4, 7, 8 and 9 lands here and builds a delete-seller
                // confirmation dialog for the Seller held in f.
                int i4 = HomeLstVendedoresActivity.DEFAULT_LOADER_FLAG;
                HomeLstVendedoresActivity homeLstVendedoresActivity = (HomeLstVendedoresActivity) obj3;
                homeLstVendedoresActivity.getClass();
                Seller seller = (Seller) obj2;
                SyncContext syncContext = new SyncContext(homeLstVendedoresActivity);
                ((AlertDialog) syncContext.dialog).setTitle(VMApp.instance.getString(R.string.excluir_vendedor));
                ((TextView) syncContext.messageView).setText(VMApp.instance.getString(R.string.deseja_apagar_o_vendedor));
                ((CheckBox) syncContext.confirmCheckBox).setText(VMApp.instance.getString(R.string.confirmar));
                ((Button) syncContext.positiveButton).setEnabled(false);
                ((Button) syncContext.positiveButton).setText(VMApp.instance.getString(R.string.excluir));
                ((CheckBox) syncContext.confirmCheckBox).setVisibility(View.VISIBLE);
                // The positive button is disabled above and the confirmation checkbox is made
                // visible before this flag is set.
                syncContext.requireConfirmation = true;
                // The callback gets code 15 along with the activity and seller. The dialog is
                // shown only after every field is filled in.
                syncContext.callback = new TaskCallback(15, homeLstVendedoresActivity, seller);
                syncContext.show();
                return;
        }
    }


    @Override // com.google.android.gms.tasks.OnCompleteListener
    public void onComplete(Task task) {
        // Kind 2 treats f as a Task and calls TransactionRunner.c. Every other kind treats f as a
        // Transaction and calls TransactionRunner.a, and both receive the finished task.
        switch (this.c) {
            case 2:
                TransactionRunner.c((TransactionRunner) this.d, (Task) this.f, task);
                return;
            default:
                TransactionRunner.a((TransactionRunner) this.d, (Transaction) this.f, task);
                return;
        }
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public void onSuccess(Object arg1) {
        // This method uses no kind code. d must be the AppUpdateManager, and f must be a Context
        // that is also an Activity, or the cast below fails.
        AppUpdateManager appUpdateManager = (AppUpdateManager) this.d;
        Context context = (Context) this.f;
        AppUpdateInfo appUpdateInfo = (AppUpdateInfo) arg1;
        // Value 2 is Play Core's UPDATE_AVAILABLE. Any other availability state does nothing.
        if (appUpdateInfo.updateAvailability() == 2) {
            try {
                // Type 1 is IMMEDIATE. The activity receives request code 1254 when the update
                // flow returns its result.
                if (appUpdateInfo.isUpdateTypeAllowed(1)) {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 0, (Activity) context, 1254);
                }
            } catch (IntentSender.SendIntentException e10) {
                // A failed update intent is only printed, and nothing retries it.
                e10.printStackTrace();
            }
        }
    }
}
