/*
 * Runnable that delivers a null value to a ValueCallback when run. Every code, including unlisted
 * ones such as 5, makes the same onValue(null) call, so codigo does not change the outcome.
 */
package app.ui4;

import app.adapter.ValueCallback;

public final class CallbackDiferido implements Runnable {
	public final int codigo;
	public final ValueCallback callback;

	public CallbackDiferido(ValueCallback callback, int codigo) {
		this.codigo = codigo;
		this.callback = callback;
	}

	public void run() {
		switch (codigo) {
		default:
			callback.onValue(null);
			break;
		case 4:
			callback.onValue(null);
			break;
		case 2:
			callback.onValue(null);
			break;
		case 1:
			callback.onValue(null);
			break;
		case 3:
			callback.onValue(null);
			break;
		case 0:
			callback.onValue(null);
			break;
		}
	}
}
