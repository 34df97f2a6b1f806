// Stand-in for the support library's result-receiver binder constants: the transaction code that
// results are sent under.
package ipc;

import android.os.IBinder;

public final class BinderConstants {
    public static int transactionCode = IBinder.FIRST_CALL_TRANSACTION;

    private BinderConstants() {
    }
}
