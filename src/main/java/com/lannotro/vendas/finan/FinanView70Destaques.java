/*
 * Panel with id 70 and the videos_tutoriais title, which inflates a layout with a horizontal row
 * held in dicasHolder. refresh calls the base refresh, runs a DolarFetcher that reports to a
 * TaskDispatcher with code 14, and then calls k() on the p_2 object. Unlike the other panels,
 * update refreshes whenever the panel is visible, whatever payload the notification carries.
 */
package com.lannotro.vendas.finan;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import app.tasks.TaskDispatcher;

import com.android.billingclient.api.p_2;
import com.lannotro.vendas.R;

import app.finan.handlers.DestaquesClickListener;

import java.util.Observable;

import app.ui2.DolarFetcher;

public class FinanView70Destaques extends FinanViewBase {
    public static final int DEFAULT_MODE = 0;
    public LinearLayout dicasHolder;


    /**
     * This listener uses code 1, while btnShowHide gets a separate listener made with code 0.
     */
    public final DestaquesClickListener listener = new DestaquesClickListener(this, 1);


    public FinanView70Destaques(Context context, AttributeSet attrs) {
        super(context, attrs);

        DestaquesClickListener actionClickListener2 = new DestaquesClickListener(this, 0);
        viewId = 70;
        title = context.getString(R.string.videos_tutoriais);
        iconRes = R.drawable.painel_video;
        order = 31;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.finan_view_70_destaques, this, true);
        findViewById(R.id.btnShowHide).setOnClickListener(actionClickListener2);

        HorizontalScrollView llDicasScroll = (HorizontalScrollView) findViewById(R.id.llDicasScroll);
        dicasHolder = (LinearLayout) findViewById(R.id.llDicasHolder);
    }

    /**
     * No layout is inflated here, so dicasHolder stays null.
     */
    public FinanView70Destaques(Context context) {
        super(context);
        new DestaquesClickListener(this, 0);
    }




    @Override
    public final void updateTitle() {}


    @Override
    public final void refresh() {
        super.refresh();
        p_2 analytics = p_2.d(this.getClass().getSimpleName());
        Activity activity = (Activity) getContext();
        String name = getClass().getSimpleName();


        // The fetcher is named after the class and reports to the TaskDispatcher with code 14.
        new DolarFetcher(name).execute(new TaskDispatcher(14, this, activity));

        analytics.k();
    }

    @Override
    public final void update(Observable o, Object data) {
        if (!isVisibleNow())
            return;
        refresh();
    }

}
