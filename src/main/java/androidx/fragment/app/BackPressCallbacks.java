package androidx.fragment.app;

import android.app.Activity;

import androidx.activity.OnBackPressedCallback;

import com.lannotro.vendas.drawer.HomeCartoesActivity;
import com.lannotro.vendas.drawer.HomeEmpresaEdicaoActivity;

/* Back-press callback shared by several screens; the kind in a selects how the screen in b closes. */
public final class BackPressCallbacks extends OnBackPressedCallback {
    public final int a;
    public final Object b;

    public BackPressCallbacks(Object obj, int i) {
        super(true);
        this.a = i;
        this.b = obj;
    }

    @Override // androidx.activity.OnBackPressedCallback
    public final void handleOnBackPressed() {
        switch (this.a) {
            case 10:
                // The cards screen answers RESULT_OK so that the caller reloads.
                HomeCartoesActivity cartoesActivity = (HomeCartoesActivity) this.b;
                cartoesActivity.setResult(Activity.RESULT_OK, null);
                cartoesActivity.finish();
                return;
            case 14:
                // The company editor reports RESULT_OK with id 0.
                ((HomeEmpresaEdicaoActivity) this.b).finishWithResult(0L);
                return;
            default:
                // Every other screen just closes.
                ((Activity) this.b).finish();
        }
    }
}
