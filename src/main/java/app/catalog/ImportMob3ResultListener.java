/*
 * Receives the file picked for ImportarMob3Activity, copies it into the cache and starts
 * background processing of the copy. Mode 0 hands the file to BackgroundTask; every other mode
 * hands it to BackgroundJob, after the same checks.
 */
package app.catalog;

import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.adapter.BackgroundTask;
import app.ui2.BackgroundJob;
import app.ui2.SalesUtils;

import com.lannotro.vendas.importar.ImportarMob3Activity;

import java.io.File;

public final class ImportMob3ResultListener implements ActivityResultCallback {
    public final int mode;
    public final ImportarMob3Activity activity;

    public ImportMob3ResultListener(ImportarMob3Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object object) {
        Uri uri;
        File file;
        switch(this.mode) {
            case 0: {
                ImportarMob3Activity importarMob3Activity = this.activity;
                ActivityResult activityResult = (ActivityResult)object;
                int n = ImportarMob3Activity.NO_REQUEST;
                importarMob3Activity.getClass();
                Intent intent;
                // -1 is Activity.RESULT_OK. Cancellation, a missing intent, a missing URI or a
                // failed copy each end the callback without starting work or telling the user.
                if (activityResult.mResultCode == -1 && (intent = activityResult.mData) != null) {
                    uri = intent.getData();
                    if (uri != null) {
                        // The picked content is copied first, so the background task works on a
                        // local File rather than the content URI.
                        file = SalesUtils.copyUriToCache(importarMob3Activity, uri);
                        if (file != null) {
                            new BackgroundTask(importarMob3Activity, importarMob3Activity, file).execute(new Void[0]);
                        }
                    }
                }
                return;
            }
            // Non-zero modes leave the switch and run the code below it.
            default: 
        }
        ImportarMob3Activity importarMob3Activity = this.activity;
        ActivityResult activityResult = (ActivityResult)object;
        int n = ImportarMob3Activity.NO_REQUEST;
        importarMob3Activity.getClass();
        Intent intent;
        if (activityResult.mResultCode == -1 && (intent = activityResult.mData) != null) {
            uri = intent.getData();
            if (uri != null) {
                file = SalesUtils.copyUriToCache(importarMob3Activity, uri);
                if (file != null) {
                    new BackgroundJob(importarMob3Activity, importarMob3Activity, file).execute();
                }
            }
        }
    }
}
