package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;
import androidx.concurrent.futures.CallbackToFutureAdapter.Resolver;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.common.util.concurrent.ListenableFuture;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.drawer.HomeEmpresaEdicaoActivity;
import com.lannotro.vendas.drawer.HomeImagemEdicaoActivity;

import app.cache.EventoCache;

import g7.p_2;

import app.ui.DoubleCallback;

import app.tasks3.t0_2;
import app.tasks3.v_2;
import app.tasks3.x_2;

import t1.q_2;

import y6.i_2;

/**
 * One class serves three roles, chosen by constructor: Uploader critical section (kind 0), Resolver
 * callback (kind 1) and camera permission request (caller's kind). target, argument and value
 * change meaning with the role.
 */
public final class PermissionRequestTask
        implements SynchronizationGuard.CriticalSection, Resolver, DoubleCallback {
    public final int kind;
    public final Object target;
    public final Object argument;
    public final int value;

    @Override
    public final Object attachCompleter(Completer completer) {
        // Valid only for objects built with the i_2 constructor; any other target fails this cast
        // with ClassCastException.
        i_2 context = (i_2) this.target;
        t0_2 job = (t0_2) context.i(v_2.d);
        androidx.activity.ScreenTasks cancelJob = new androidx.activity.ScreenTasks(job, 11);
        ListenableFuture future = completer.future;
        // completer.future may be null; the ScreenTasks listener is attached only when a future exists.
        if (future != null) {
            future.addListener(cancelJob, t1.k_2.INSTANCE);
        }
        return x_2.m(x_2.a(context), null, this.value, new q_2((p_2) this.argument, completer, null), 1);
    }

    @Override
    public final void call() {
        int requestCode = this.value;
        Object permission = this.argument;
        Object owner = this.target;
        switch (this.kind) {
            // Kind 2 casts target to HomeEmpresaEdicaoActivity and every other kind to
            // HomeImagemEdicaoActivity, so the activity passed must match the kind.
            case 2:
                HomeEmpresaEdicaoActivity homeEmpresaEdicaoActivity = (HomeEmpresaEdicaoActivity) owner;
                String[] empresaPermissions = {(String) permission};
                EventoCache.requestPermissions(homeEmpresaEdicaoActivity, empresaPermissions, requestCode);
                return;
            default:
                HomeImagemEdicaoActivity homeImagemEdicaoActivity = (HomeImagemEdicaoActivity) owner;
                String[] imagemPermissions = {(String) permission};
                EventoCache.requestPermissions(homeImagemEdicaoActivity, imagemPermissions, requestCode);
        }
    }

    @Override
    public final Object execute() {
        Uploader uploader = (Uploader) this.target;
        // kind is not checked here; target must be an Uploader and argument a TransportContext.
        return Uploader.f(uploader, (TransportContext) this.argument, this.value);
    }

    public PermissionRequestTask(Uploader uploader, TransportContext transportContext, int attempt) {
        this.kind = 0;
        this.target = uploader;
        this.argument = transportContext;
        this.value = attempt;
    }

    public PermissionRequestTask(VMAppCompatActivity vMAppCompatActivity, int kind) {
        this.kind = kind;
        this.target = vMAppCompatActivity;
        // Request code 199 is fixed, so the permission result for CAMERA comes back under 199.
        this.value = 199;
        this.argument = "android.permission.CAMERA";
    }

    public PermissionRequestTask(i_2 context, int start, p_2 block) {
        this.kind = 1;
        this.target = context;
        this.value = start;
        this.argument = block;
    }
}
