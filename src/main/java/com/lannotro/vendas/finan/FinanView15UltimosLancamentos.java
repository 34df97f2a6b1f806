/*
 * A list panel whose contents are loaded by a FinanceTask with code 20, which refresh posts to the
 * storage queue. configure wires the show/hide and details buttons and routes item clicks to
 * ListItemClickListener2 with code 27. It also keeps public references to the empty-state view and
 * a hint text view. update reloads only while the panel is visible and only when the
 * notification's payload is null.
 */
package com.lannotro.vendas.finan;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.report.FinanceTask;
import app.report.ListItemClickListener2;

import com.android.billingclient.api.p_2;
import com.lannotro.vendas.R;

import app.finan.handlers.UltimosLancamentosClickListener;

import app.ui.CustomListAdapter;

import java.util.Observable;

import app.ui2.StorageQueue;

public class FinanView15UltimosLancamentos extends FinanViewBase {

    public CustomListAdapter adapter;

    public View emptyView;
    public TextView hintNumberView;

    public final static int initialState = View.VISIBLE;

    public FinanView15UltimosLancamentos(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    public FinanView15UltimosLancamentos(Context context) {
        super(context);
        // listeners are built but not attached when no layout is inflated
        new UltimosLancamentosClickListener(this, 0);
        new UltimosLancamentosClickListener(this, 1);
    }

    private void configure() {
        Context context = getContext();
        viewId = 15;
        title = context.getString(R.string.ultimos_lancamentos);
        iconRes = R.drawable.painel_ultimos_lanc;
        order = 130;

        // Uses the two-argument constructor with 14 and is created before the layout is inflated.
        // Unlike the adapters of the other panels, it gets no inflater assigned here.
        adapter = new CustomListAdapter(getContext(), 14);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.finan_view_15_ultimos_lancamentos, this, true);
        View rootView = this;

        View btnShowHide = rootView.findViewById(R.id.btnShowHide);
        View btnDetails = rootView.findViewById(R.id.btnDetails);

        hintNumberView =(TextView)rootView.findViewById(R.id.txt_hint_number);

        // Show/hide takes code 0 and details takes code 1, the same codes as the unattached
        // listeners in the other constructor.
        btnShowHide.setOnClickListener(new UltimosLancamentosClickListener(this, 0));
        btnDetails.setOnClickListener(new UltimosLancamentosClickListener(this, 1));

        // The hint starts GONE, so it takes no layout space.
        hintNumberView.setVisibility(View.GONE);

        emptyView = rootView.findViewById(R.id.txt_sem_dados);

        ListView lv = (ListView) rootView.findViewById(R.id.lv_parcelas_mes);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new ListItemClickListener2(this, 27));
    }

    @Override
    public final void refresh() {
        super.refresh();

        // The cast requires the view's context to be an Activity; any other context throws
        // ClassCastException.
        Activity a = (Activity)getContext();
        p_2 t = p_2.d(getClass().getSimpleName());

        StorageQueue.getStorageQueue().post(new FinanceTask(this, 20, a, t));
    }

    @Override
    public final void updateTitle() {
    }

    @Override
    public final void update(Observable observable, Object listInfo) {
        // A hidden panel, or a notification that carries a payload, does not trigger a reload.
        if (!isVisibleNow()) return;
        if (listInfo != null) return;
        refresh();
    }
}
