// Stand-in for AndroidX MultiDexApplication: an Application (the host loads every class already).
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
