/*
 * Broadcast receiver tied to the main activity, whose behaviour is fixed by the mode given at
 * construction. Mode 0 refreshes two badges on the main activity, each named by a number and a
 * key. Every other mode checks the license flag and, when it matches, shows a blocking dialog.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.backup.DialogChoiceListener;
import app.db.License;
import app.ui3.TagSelectionDialog;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.MainActivity;

public final class AppEventReceiver extends BroadcastReceiver {

	public final int mode;
	public final MainActivity mainActivity;
	
	public AppEventReceiver(MainActivity mainActivity, int mode) {
		this.mode = mode;
		this.mainActivity = mainActivity;
	}
	
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		// Any value other than 0 takes the license branch, so modes 1 and -1 behave the same.
		switch (mode) {
		
		case 0:
			
			final MainActivity main = mainActivity;
			main.updateBadge(2, "TMP_BADGE_NOTIF_FINAN");
			main.updateBadge(4, "TMP_BADGE_NOTIF_AVISOS");
			
			break;
			
		default:
			final Activity activity = mainActivity;
			// show the blocking dialog when the license is flagged as blocked
			if (License.getInstance().phone.equals("S")) {
				// The dialog cannot be cancelled, so its one button is the only way to close it.
				// The inflated layout is set on the created dialog before it is shown.
				final TagSelectionDialog holder = new TagSelectionDialog();
				(holder.dialog = new AlertDialog.Builder(activity).setCancelable(false)
						.setPositiveButton(VMApp.currentApp.getString(R.string.fechar), new DialogChoiceListener(activity, 1)).create())
						.setView(activity.getLayoutInflater().inflate(R.layout.bloqueio_dialog, null));
				holder.dialog.show();
			}
			
		}
	}
}
