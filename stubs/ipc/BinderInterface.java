// Stand-in for the support library's IResultReceiver: the binder interface that results come
// through, under its descriptor.
package ipc;

import android.os.IInterface;

public interface BinderInterface extends IInterface {
    String DESCRIPTOR = "android.support.v4.os.IResultReceiver";
}
