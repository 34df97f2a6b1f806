// Stand-in for the support library's IResultReceiver proxy: wraps a binder from another process.
package ipc;

import android.os.IBinder;

public class BinderProxy implements BinderInterface {
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
