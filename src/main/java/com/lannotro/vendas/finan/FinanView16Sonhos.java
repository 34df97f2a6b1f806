/*
 * A list panel whose ScreenListAdapter is given the icon ids from Conta.icones as an int list.
 * configure wires the add, sort and show/hide buttons to SonhosClickListener codes 1, 2 and 0, and
 * routes item clicks to ListItemClickListener2 with code 28. refresh posts a FinanceTask with code
 * 21 to the storage queue, and update reloads only while the panel is visible and only for a null
 * payload.
 */
package com.lannotro.vendas.finan;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.ScreenListAdapter;

import app.report.FinanceTask;
import app.report.ListItemClickListener2;

import com.android.billingclient.api.p_2;
import com.lannotro.vendas.R;
import com.lannotro.vendas.dao.Conta;

import app.finan.handlers.SonhosClickListener;

import java.util.Observable;

import app.ui2.PdfShareUtils;
import app.ui2.StorageQueue;

public class FinanView16Sonhos extends FinanViewBase {

    /**
     * Created in configure; it stays null when the Context-only constructor is used.
     */
    public ScreenListAdapter adapter;

    public ListView listView;
    public View thisWayImage;

    public final static int initialState = View.VISIBLE;

    public FinanView16Sonhos(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    public FinanView16Sonhos(Context context) {
        super(context);
        // listeners are built but not attached when no layout is inflated
        new SonhosClickListener(this, 0);
        new SonhosClickListener(this, 1);
        new SonhosClickListener(this, 2);
    }

    private void configure() {
        Context context = getContext();

        viewId = 16;
        title = context.getString(R.string.objetivos);
        iconRes = R.drawable.painel_sonhos;
        order = 135;

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.finan_view_16_sonhos, this, true);
        View rootView = this;

        adapter = new ScreenListAdapter(context, 0, 8);
        // The adapter's inflater is assigned through its d field before the list is attached.
        adapter.d = LayoutInflater.from(context);
        // The goal icons go to the adapter as an int list before the adapter is attached to
        // listView.
        adapter.f = PdfShareUtils.toIntList(Conta.icones);

        View btnAddConta = rootView.findViewById(R.id.btnAddConta);
        View btnOrdenarContas = rootView.findViewById(R.id.btnOrdenarContas);
        View btnShowHide = rootView.findViewById(R.id.btnShowHide);
        thisWayImage = rootView.findViewById(R.id.img_thisway);


        // Starts GONE, so the image takes no layout space; the public field gives other code
        // access to it.
        thisWayImage.setVisibility(View.GONE);

        btnAddConta.setOnClickListener(new SonhosClickListener(this, 1));
        btnOrdenarContas.setOnClickListener(new SonhosClickListener(this, 2));
        btnShowHide.setOnClickListener(new SonhosClickListener(this, 0));

        listView = rootView.findViewById(R.id.lvContas);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListItemClickListener2(this, 28));
    }

    @Override
    public final void refresh() {
        super.refresh();

        // The cast requires the view's context to be an Activity; any other context throws
        // ClassCastException.
        Activity a = (Activity)getContext();
        p_2 t = p_2.d(getClass().getSimpleName());

        StorageQueue.getStorageQueue().post(new FinanceTask(this, 21, a, t));
    }

    @Override
    public final void updateTitle() {
    }

    @Override
    public final void update(Observable observable, Object listInfo) {
        // A single combined guard with the same effect as the two early returns in the other
        // panels.
        if (!isVisibleNow() || listInfo != null) return;
        refresh();
    }
}
