/*
 * One class fills three roles chosen by the constructor: a Callback2 whose onDone requests a
 * runtime permission, a SynchronizationGuard critical section that runs an Uploader step, and a
 * CallbackToFutureAdapter resolver that launches a coroutine. The fields target, argument and
 * requestCode are shared storage whose meaning depends on the constructor used. Each entry point
 * casts them, so it works only on objects built by the matching constructor.
 */
package app.report;

import app.helpers.DirectExecutor;
import app.helpers.FutureLaunchBlock;
import app.permission.PermissionUtils;
import app.ui3.Callback2;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.common.util.concurrent.ListenableFuture;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.drawer.HomeEmpresaEdicaoActivity;
import com.lannotro.vendas.drawer.HomeImagemEdicaoActivity;

import java.util.concurrent.Executor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public final class DeferredAction implements Callback2, SynchronizationGuard.CriticalSection, androidx.concurrent.futures.CallbackToFutureAdapter.Resolver {
    /**
     * Only onDone reads this; execute and attachCompleter ignore it and rely on the fields already
     * holding the right types.
     */
    public final int type;

    public final Object target;
    public final int requestCode;
    public final Object argument;

    /**
     * Fixes requestCode at 199 and argument at the camera permission name. c picks the cast in
     * onDone: type 0 needs a HomeEmpresaEdicaoActivity, and any other value a
     * HomeImagemEdicaoActivity, or the cast throws.
     */
    public DeferredAction(VMAppCompatActivity activity, int c) {
        this.type = c;
        this.target = activity;
        this.requestCode = 199;
        this.argument = "android.permission.CAMERA";
    }

    public DeferredAction(Uploader target, TransportContext argument, int requestCode) {
        this.type = 2;
        this.target = target;
        this.argument = argument;
        this.requestCode = requestCode;
    }

    /**
     * requestCode here is an index into CoroutineStart.values() for attachCompleter: 0 picks
     * DEFAULT, and a value past the end of the enum throws ArrayIndexOutOfBoundsException.
     */
    public DeferredAction(CoroutineContext coroutineScope, int errorBundleResId, Function2 module) {
        this.type = 3;
        this.target = coroutineScope;
        this.requestCode = errorBundleResId;
        this.argument = module;
    }


    @Override
    public void onDone() {
        switch (this.type) {
            case 0:
                int code = HomeEmpresaEdicaoActivity.DEFAULT_ID;
                HomeEmpresaEdicaoActivity activity = (HomeEmpresaEdicaoActivity) this.target;
                PermissionUtils.requestPermissions(activity, new String[]{(String) this.argument}, this.requestCode);
                break;
            default:
                int code2 = HomeImagemEdicaoActivity.DEFAULT_ID;
                HomeImagemEdicaoActivity activity2 = (HomeImagemEdicaoActivity) this.target;
                PermissionUtils.requestPermissions(activity2, new String[]{(String) this.argument}, this.requestCode);
                break;
        }
    }

    @Override
    public Object execute() {
        TransportContext event = (TransportContext) this.argument;

        // Passes the stored uploader, transport context and requestCode to Uploader.f and returns
        // its result unchanged as the critical section's value.
        return Uploader.f((Uploader) this.target, event, this.requestCode);
    }

    /**
     * Valid only for type 3: target must be a CoroutineContext and argument a Function2.
     */
    @Override
    public Object attachCompleter(androidx.concurrent.futures.CallbackToFutureAdapter.Completer completer) {
        CoroutineContext coroutineScope = (CoroutineContext) this.target;

        // get(Job.Key) yields the context's Job, or null when the context holds none.
        androidx.activity.ScreenTasks callback = new androidx.activity.ScreenTasks(coroutineScope.get(Job.Key), 13);
        Executor executor = DirectExecutor.INSTANCE;

        ListenableFuture future = completer.future;
        // The callback is attached only when the completer already has a future; otherwise nothing
        // is registered.
        if (future != null) {
            future.addListener(callback, executor);
        }

        // CoroutineScope adds a fresh Job when the context holds none, so the launched coroutine
        // always has a parent Job.
        CoroutineScope context = CoroutineScopeKt.CoroutineScope(coroutineScope);

        FutureLaunchBlock runnable = new FutureLaunchBlock((Function2) this.argument, completer, null);
        // The Job from launch is returned to the adapter, which uses the resolver's return value
        // only to label the future in its toString.
        return BuildersKt.launch(context, EmptyCoroutineContext.INSTANCE, CoroutineStart.values()[this.requestCode], runnable);
    }
}
