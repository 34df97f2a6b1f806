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

import a9.MessageFormatter;

import g1.SyncContext;

import g9.NetworkHelper;

import t1.o_2;
import t1.p_2;

import app.sales.Brand;
import app.sales.Seller;

import v6.j_2;

import app.click.Action;

import app.callbacks.PaymentGroup;

/**
 * kind selects the behaviour inside each interface method. What first and second must hold depends
 * on the kind the caller passed.
 */
public final class ResultCallback
        implements SynchronizationGuard.CriticalSection, OnCompleteListener, Action, OnSuccessListener, Resolver {
    public final int kind;
    public final Object first;
    public final Object second;

    public ResultCallback(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object attachCompleter(Completer completer) {
        // The same flag is shared by the cancel listener and the task run on the executor.
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        o_2 cancelListener = new o_2(atomicBoolean, 1);
        ListenableFuture future = completer.future;
        if (future != null) {
            future.addListener(cancelListener, t1.k_2.INSTANCE);
        }
        ((Executor) this.first).execute(new p_2(atomicBoolean, completer, (g7.a_2) this.second, 1));
        // Returns j_2.a at once; the result reaches the completer later, from the executor.
        return j_2.a;
    }

    @Override
    public final Object execute() {
        // Kind 0 passes second as an Iterable to e; any other kind passes it as a Map to h.
        switch (kind) {
            case 0:
                Uploader uploader = (Uploader) this.first;
                return Uploader.e(uploader, (Iterable) this.second);
            default:
                Uploader uploader2 = (Uploader) this.first;
                return Uploader.h(uploader2, (Map) this.second);
        }
    }

    @Override
    public final void onAction(Object result) {
        String message;
        switch (kind){
            case 4:
                l5.ActivityState activityState = (l5.ActivityState)this.first;
                Activity activity = (Activity)(Context)this.second;
                Intent intent = activityState.createIntent();
                intent.putExtra("use_net_printer", true);
                String[] ips = activityState.address.split(" ");
                try {
                    // A missing or non-numeric port throws here. The error message is shown and
                    // nothing is enqueued.
                    intent.putExtra("net_printer_ip", ips[0] );
                    intent.putExtra("net_printer_port", Integer.parseInt(ips[1]));
                    BtDeviceWorker.enqueue(intent);
                } catch (Exception e) {
                    NetworkHelper.showMessage(R.string.erro);
                }
                break;
            case 7:
                HomeLstInventarioFragment fragment =(HomeLstInventarioFragment)(Object)this.first;
                Brand entBrand = (Brand) result;
                // A null result leaves the filter and the list unchanged.
                if (entBrand != null) {
                    // filter by brand
                    final String txt = MessageFormatter.concat(VMApp.instance.getString(R.string.marca3), ": ", entBrand.name);
                    final MenuButtonView buttonView = (MenuButtonView)this.second;
                    buttonView.setButtonText(txt);
                    buttonView.subtitleText = String.valueOf(entBrand.id);
                    // suffixText is captured after the text and value are set, so it holds the
                    // new brand filter.
                    buttonView.suffixText = buttonView.getButtonText();

                    fragment.reloadItems();
                }
            break;
            case 8:
                HomeLstProdutosVendidosFragment produtosVendidosFragment = (HomeLstProdutosVendidosFragment)(Object)this.first;
                Brand entBrand2 = (Brand) result;
                if (entBrand2 != null) {
                    // filter by brand
                    final String txt = MessageFormatter.concat(VMApp.instance.getString(R.string.marca3), ": ", entBrand2.name);
                    final MenuButtonView buttonView = (MenuButtonView)this.second;
                    buttonView.setButtonText(txt);
                    buttonView.subtitleText = String.valueOf(entBrand2.id);
                    buttonView.suffixText = buttonView.getButtonText();

                    produtosVendidosFragment.loadData();
                }
            break;
            case 9:
                HomeLstRotasItensActivity lstRotasItensActivity = (HomeLstRotasItensActivity)(Object)this.first;
                // second must be a List; it is shown as given.
                List list = (List)this.second;
                lstRotasItensActivity.showItems(list);

            break;
            default:
                // Any kind other than 4, 7, 8 and 9 opens the delete-seller confirmation. first
                // must be HomeLstVendedoresActivity and second a Seller.
                HomeLstVendedoresActivity vendedoresActivity = (HomeLstVendedoresActivity)(Object)this.first;
                final SyncContext senhaSupervisor = new SyncContext(vendedoresActivity);

                final String title = VMApp.instance.getString(R.string.excluir_vendedor);
                ((AlertDialog) senhaSupervisor.dialog).setTitle(title);

                message = VMApp.instance.getString(R.string.deseja_apagar_o_vendedor);
                ((TextView) senhaSupervisor.messageView).setText(message);

                final String BTN_CHECK = VMApp.instance.getString(R.string.confirmar);
                ((CheckBox) senhaSupervisor.checkBox).setText(BTN_CHECK);
                ((Button) senhaSupervisor.button).setEnabled(false);
                final String BTN_DESCR = VMApp.instance.getString(R.string.excluir);
                ((Button) senhaSupervisor.button).setText(BTN_DESCR);

                ((CheckBox) senhaSupervisor.checkBox).setVisibility(View.VISIBLE);
                senhaSupervisor.requireConfirmation = true;

                senhaSupervisor.listener = new PaymentGroup(vendedoresActivity, 16, (Seller) this.second, false);
                // Every dialog field, the listener included, is set before show(), so the dialog
                // opens fully configured.
                senhaSupervisor.show();
            break;
        }
    }

    @Override
    public final void onComplete(Task task) {
        // Kind 2 passes second as a Task to c; any other kind passes it as a Transaction to a.
        switch (kind) {
            case 2:
                TransactionRunner.c((TransactionRunner) this.first, (Task) this.second, task);
                return;
            default:
                TransactionRunner.a((TransactionRunner) this.first, (Transaction) this.second, task);
                return;
        }
    }

    @Override
    public final void onSuccess(Object result) {
        Activity activity;
        AppUpdateManager appUpdateManager = (AppUpdateManager) this.first;
        Context context = (Context) this.second;
        AppUpdateInfo appUpdateInfo = (AppUpdateInfo) result;
        // Value 2 is UPDATE_AVAILABLE; in any other availability state nothing happens.
        if (appUpdateInfo.updateAvailability() == 2) {
            try {
                // context must be an Activity or the cast throws. Only SendIntentException is
                // caught, and the result returns under request code 1254.
                if (appUpdateInfo.isUpdateTypeAllowed(1)) {
                    activity = (Activity) context;
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 0, activity, 1254);
                }
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }
}
