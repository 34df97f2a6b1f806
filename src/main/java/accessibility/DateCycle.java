package accessibility;

import android.os.Bundle;

/** The arguments that an accessibility action was performed with. */
public class DateCycle {
    public Bundle bundle;

    public final void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
