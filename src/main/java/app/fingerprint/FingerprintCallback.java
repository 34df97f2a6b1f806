package app.fingerprint;

import android.hardware.fingerprint.FingerprintManager;

import app.adapter.ValueCallback;

/**
 * Hands an accepted fingerprint on to the wrapped callback; failed tries leave the dialog open.
 */
public final class FingerprintCallback extends FingerprintManager.AuthenticationCallback {
    private final ValueCallback callback;

    public FingerprintCallback(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        callback.onValue(result);
    }
}
