/*
 * Routes clicks on the start fragment's menu by the id fixed at construction. 0 asks for the
 * notification permission, 1 opens the finance container's order dialog, and 2 starts
 * ComprarGlobalActivity. 3 opens a video through a YoutubeHelper, and any other id starts
 * GDriveConfigurarActivity. Each branch reads the owning fragment's activity only at click time.
 * Branch 3 and the default skip the action when that activity is null.
 */
package app.report;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.sales.callback.ApiRequestFactory;
import app.ui3.AppSetup;

import com.lannotro.backup.google.GDriveConfigurarActivity;
import com.lannotro.vendas.ComprarGlobalActivity;

import app.permission.PermissionUtils;

public final class HomeMenuClickListener implements View.OnClickListener {
    public final int actionId;
    public final StartFragment owner;

    public HomeMenuClickListener(StartFragment owner, int i) {
        this.actionId = i;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                StartFragment startFragment = this.owner;
                FragmentActivity xAppCompatActivity = startFragment.getActivity();
                // The permission is launched directly below API 33 or when no rationale is due. On
                // API 33 and later, when a rationale should be shown, the rationale comes first,
                // with a CallbackAction(this, 6) as its follow-up.
                if (Build.VERSION.SDK_INT < 33 || !PermissionUtils.shouldShowRationale(xAppCompatActivity, "android.permission.POST_NOTIFICATIONS")) {
                    startFragment.activityLauncher.launch("android.permission.POST_NOTIFICATIONS");
                    return;
                } else {
                    AppSetup.showPermissionRationale(startFragment.getActivity(), new String[]{"android.permission.POST_NOTIFICATIONS"}, new CallbackAction(this, 6));
                    return;
                }
            case 1:
                StartFragment startFragment2 = this.owner;
                FragmentActivity activity = startFragment2.getActivity();
                startFragment2.finanContainer.showOrderDialog(activity);
                return;
            case 2:
                StartFragment startFragment3 = this.owner;
                // Any exception while starting the purchase screen is caught, including a detached
                // fragment with a null activity, and the click then does nothing.
                try {
                    FragmentActivity xAppCompatActivity2 = startFragment3.getActivity();
                    xAppCompatActivity2.startActivity(new Intent(xAppCompatActivity2, (Class<?>) ComprarGlobalActivity.class));
                    return;
                } catch (Exception e) {
                    return;
                }
            case 3:
                StartFragment startFragment4 = this.owner;
                // With a detached fragment nothing happens. Otherwise the helper gets the activity
                // as its context and a fixed key before openInYoutube(false) is called.
                if (startFragment4.getActivity() != null) {
                    YoutubeHelper youtubeHelper = ApiRequestFactory.createYoutubeHelper();
                    youtubeHelper.context = startFragment4.getActivity();
                    youtubeHelper.dbKey = "235mvyJR6dw";
                    youtubeHelper.openInYoutube(false);
                    return;
                }
                return;
            default:
                StartFragment startFragment5 = this.owner;
                // Same null guard as above, so a detached fragment ignores the click.
                if (startFragment5.getActivity() != null) {
                    startFragment5.startActivity(new Intent(startFragment5.getActivity(), (Class<?>) GDriveConfigurarActivity.class));
                    return;
                }
                return;
        }
    }
}
