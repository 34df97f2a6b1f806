// Stand-in for AndroidX core's FingerprintManagerCompat internals, which the code names
// app.fingerprint.FingerprintHelper: the framework's fingerprint manager and its authenticate call.
package app.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.Handler;

public final class FingerprintHelper {
    private FingerprintHelper() {
    }

    public static FingerprintManager getManager(Context context) {
        return context.getSystemService(FingerprintManager.class);
    }

    /** No cipher, signature or MAC is handed in, so there is no crypto object. */
    public static FingerprintManager.CryptoObject wrapCrypto(Object crypto) {
        return null;
    }

    public static void authenticate(FingerprintManager manager, FingerprintManager.CryptoObject crypto,
            CancellationSignal cancel, int flags, FingerprintManager.AuthenticationCallback callback, Handler handler) {
        manager.authenticate(crypto, cancel, flags, callback, handler);
    }
}
