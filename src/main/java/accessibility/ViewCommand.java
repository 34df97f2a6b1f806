package accessibility;

import android.view.View;

/** Runs an accessibility action on a view; true when it was handled. */
public interface ViewCommand {
    boolean perform(View view, DateCycle arguments);
}
