// Stand-in for AndroidX JobIntentService's GenericWorkItem: one queued intent, completed once handled.
package app.work;

import android.content.Intent;

public interface WorkItem {
    Intent getIntent();

    void complete();
}
