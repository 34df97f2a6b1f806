/*
 * Runnable that, when run, hands its flag and code as a two-element argument array to the shared
 * ReportConfig listeners under EVENT_ID_P.
 */
package app.ui3;

import app.db.ReportConfig;

public final class BackgroundCall implements Runnable {

	public final boolean flag;
	public final int code;

	public BackgroundCall(boolean flag, int code) {
		this.flag = flag;
		this.code = code;
	}

	@Override
	public final void run() {
		ReportConfig config = ReportConfig.getInstance();
		Object[] args = new Object[]{this.flag, this.code};
		config.notifyListeners(ReportConfig.EVENT_ID_P, args);
	}
}
