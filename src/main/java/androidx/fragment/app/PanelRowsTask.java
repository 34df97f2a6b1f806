package androidx.fragment.app;

import android.view.View;

import com.android.billingclient.api.p_2;
import com.lannotro.vendas.finan.FinanView8Pagamentos;
import com.lannotro.vendas.finan.FinanViewBase;

import java.util.ArrayList;

/* Runnable that hands a panel's loaded rows to the screen; the kind in f selects the panel. */
public final class PanelRowsTask implements Runnable {
    public final int f;
    public final Object a;
    public final int b;
    public final ArrayList c;
    public final ArrayList d;
    public final p_2 e;

    public PanelRowsTask(Object a, int b, ArrayList c, ArrayList d, p_2 e, int kind) {
        this.f = kind;
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }

    @Override
    public final void run() {
        // Kind 2: the month's payments panel shows the first rows, the count of the rest on its
        // badge, and the empty text when there are none; then its timer ends.
        FinanView8Pagamentos view = (FinanView8Pagamentos) this.a;
        FinanViewBase.setBadgeCount(view.hintNumber, this.b);
        view.adapter.clear();
        view.adapter.addAll(this.c);
        view.adapter.notifyDataSetChanged();
        view.emptyView.setVisibility(this.d.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        this.e.k();
    }
}
