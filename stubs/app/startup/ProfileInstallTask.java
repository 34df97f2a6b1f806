// Stand-in for AndroidX ProfileInstaller's delayed install step (kind 0 writes the app's
// baseline profile): the host runs no ART, so there is no profile to write.
package app.startup;

import android.content.Context;

public final class ProfileInstallTask implements Runnable {
    public final Context context;
    public final int kind;

    public ProfileInstallTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
