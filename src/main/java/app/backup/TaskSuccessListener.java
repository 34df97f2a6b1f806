/*
 * Success handler for two unrelated tasks, chosen by kind. Kind 0 takes a saved Firestore
 * document, adds its id to the target list and counts down the latch passed as data. A waiter is
 * therefore released once every expected save has reported. Any other kind reads a Play app update
 * result and starts the update flow on the given activity only when both checks pass.
 */
package app.backup;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.firebase.firestore.DocumentReference;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class TaskSuccessListener implements OnSuccessListener {

    public final int kind;
    public final Object target;
    public final Object data;

    public TaskSuccessListener(int kind, Object target, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onSuccess(Object result) {
        switch (kind) {
            case 0:
                DocumentReference docRef = (DocumentReference) result;
                Log.d("CloudEX", "Metadata saved with ID: " + docRef.getId());
                String id = docRef.getId();
                ((List) target).add(id);
                ((CountDownLatch) data).countDown();
                break;
            default:
                AppUpdateManager manager = (AppUpdateManager) target;
                Context context = (Context) data;
                AppUpdateInfo info = (AppUpdateInfo) result;
                // If either check fails, the branch ends without prompting the user.
                if (info.updateAvailability() != 2
                        || !info.isUpdateTypeAllowed(1)) {
                    break;
                }
                try {
                    // data must be an Activity here, because the update flow is started from it
                    // with request code 1254.
                    manager.startUpdateFlowForResult(
                            info,
                            0,
                            (Activity) context,
                            1254);
                } catch (IntentSender.SendIntentException e) {
                    // A failed launch is only printed, and no retry follows.
                    e.printStackTrace();
                }
                break;
        }
    }
}
