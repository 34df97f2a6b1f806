package androidx.appcompat.app;

import android.app.AlertDialog;
import android.content.Context;

/* Dialog builder used by the filter and message prompts: the framework's AlertDialog.Builder. */
public class n_2 extends AlertDialog.Builder {
    public n_2(Context context) {
        super(context);
    }
}
