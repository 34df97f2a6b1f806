package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import app.adapter.ValueCallback;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.EventBus;
import app.ui2.PdfShareUtils;
import app.ui4.UserSelectAdapter;

/**
 * The drawer header's profile switcher: lists the users in UserSelectAdapter rows. The one picked
 * becomes the logged-in user, the menu and profile listeners are told, and the callback gets it.
 */
public final class UserSelectDialog {
    public final AlertDialog dialog;

    public UserSelectDialog(FragmentActivity activity, final ValueCallback callback) {
        final UserSelectAdapter adapter = new UserSelectAdapter(activity);
        adapter.addAll(DatabaseHelper.getInstance(activity).listUsuarios());
        dialog = new AlertDialog.Builder(activity)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        CompanyProfile profile = (CompanyProfile) adapter.getItem(which);
                        PdfShareUtils.setCurrentUser(profile);
                        EventBus.getInstance().post(EventBus.EVENT_MENU_CHANGED);
                        EventBus.getInstance().post(EventBus.EVENT_PROFILE_CHANGED);
                        callback.onValue(profile);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
