/*
 * Runnable that clears the SettingsCache and reloads its defaults, then posts a CallbackDiferido
 * with a step code so the ValueCallback receives null afterwards. Steps 0 and 2 also clear and
 * reload the SettingsRegistry cache. Steps 1, 3 and 4 post their own code, and any other step
 * posts code 5.
 */
package app.ui4;

import app.adapter.ValueCallback;
import app.db.SettingsCache;
import app.db.SettingsRegistry;
import app.ui2.PdfShareUtils;

public final class SincronizacaoRunnable implements Runnable {
	public final int passo;
	public final ValueCallback callback;

	public SincronizacaoRunnable(ValueCallback callback, int passo) {
		this.passo = passo;
		this.callback = callback;
	}

	public void run() {
		switch (passo) {
		default:
			SettingsCache.clearCache();
			SettingsCache.loadDefaults();
			PdfShareUtils.postRunnable(new CallbackDiferido(callback, 5));
			break;
		case 4:
			SettingsCache.clearCache();
			SettingsCache.loadDefaults();
			PdfShareUtils.postRunnable(new CallbackDiferido(callback, 4));
			break;
		case 1:
			SettingsCache.clearCache();
			SettingsCache.loadDefaults();
			PdfShareUtils.postRunnable(new CallbackDiferido(callback, 1));
			break;
		case 3:
			SettingsCache.clearCache();
			SettingsCache.loadDefaults();
			PdfShareUtils.postRunnable(new CallbackDiferido(callback, 3));
			break;
		case 2:
			SettingsCache.clearCache();
			SettingsCache.loadDefaults();
			// The registry cache is emptied before loadCache so that it is rebuilt, and this
			// happens for steps 0 and 2 only.
			SettingsRegistry.cache.clear();
			SettingsRegistry.loadCache();
			PdfShareUtils.postRunnable(new CallbackDiferido(callback, 2));
			break;
		case 0:
			SettingsCache.clearCache();
			SettingsCache.loadDefaults();
			SettingsRegistry.cache.clear();
			SettingsRegistry.loadCache();
			PdfShareUtils.postRunnable(new CallbackDiferido(callback, 0));
			break;
		}
	}
}
