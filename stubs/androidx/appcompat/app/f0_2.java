// Stand-in for AndroidX AppCompatDialog under its shortened name: a framework Dialog.
package androidx.appcompat.app;

import android.app.Dialog;
import android.content.Context;

public class f0_2 extends Dialog {
    public f0_2(Context context, int theme) {
        super(context, theme);
    }
}
