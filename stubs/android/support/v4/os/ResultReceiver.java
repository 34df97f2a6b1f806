// Stand-in for the support library's ResultReceiver: receives results sent from another process; c
// is the binder interface the results come through.
package android.support.v4.os;

import android.os.IInterface;

public class ResultReceiver {
    public IInterface c;

    public ResultReceiver() {
    }
}
