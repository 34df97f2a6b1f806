/*
 * Shows the financial health panel: a half gauge on a 0 to 100 scale with four coloured bands, two
 * sector bars and their percentage and value labels for receitas and despesas. The two-argument
 * constructor inflates the layout, configures the gauge and wires the help and show/hide buttons.
 * refresh() posts a FinanceUiRunnable with code 4 to the StorageQueue. The class does not
 * implement EventSink, so here only update() or a direct call triggers a refresh.
 */
package com.lannotro.vendas.finan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.p_2;
import com.lannotro.graph2.HalfGaugeView;
import com.lannotro.graph2.Range;
import com.lannotro.vendas.R;
import com.timqi.sectorprogressview.SectorProgressView;

import app.finan.handlers.FinanceUiRunnable;
import app.finan.handlers.SaudeGraphClickListener;
import app.ui2.StorageQueue;

import java.util.ArrayList;
import java.util.Observable;

public class FinanView60SaudeFinan extends FinanViewBase {

    public static final int DEFAULT_STATE;
    /**
     * The gauge and the six bar and label views below are looked up once in the two-argument
     * constructor.
     */
    public HalfGaugeView gaugeView;
    public SectorProgressView receitasBar;
    public SectorProgressView despesasBar;
    public View containerLayout;
    public TextView receitasPercText;
    public TextView despesasPercText;
    public TextView receitasValueText;
    public TextView despesasValueText;

    static {
        DEFAULT_STATE = 0;
    }

    public FinanView60SaudeFinan(Context context) {
        super(context);

        final SaudeGraphClickListener helpClickListener = new SaudeGraphClickListener(FinanView60SaudeFinan.this, 0);

        final SaudeGraphClickListener showHideClickListener = new SaudeGraphClickListener(FinanView60SaudeFinan.this, 1);
    }

    /**
     * Only this constructor inflates the layout and configures the gauge; the one-argument form
     * creates the listeners without attaching them.
     */
    public FinanView60SaudeFinan(Context context, AttributeSet attrs) {
        super(context, attrs);

        final SaudeGraphClickListener helpClickListener = new SaudeGraphClickListener(FinanView60SaudeFinan.this, 0);

        final SaudeGraphClickListener showHideClickListener = new SaudeGraphClickListener(FinanView60SaudeFinan.this, 1);

        // Panel metadata inherited from FinanViewBase: viewId 60 and order 45.
        viewId = 60;
        title = context.getString(R.string.saude_financeira);
        iconRes = R.drawable.painel_saude_finan;
        order = 45;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.finan_view_60_saude_finan, this, true);

        gaugeView = (HalfGaugeView) findViewById(R.id.gaugeView);
        receitasBar = (SectorProgressView) findViewById(R.id.barReceitas);
        despesasBar = (SectorProgressView) findViewById(R.id.barDespesas);
        receitasPercText = (TextView) findViewById(R.id.txt_perc_receitas);
        despesasPercText = (TextView) findViewById(R.id.txt_perc_despesas);
        receitasValueText = (TextView) findViewById(R.id.txt_vlr_receitas);
        despesasValueText = (TextView) findViewById(R.id.txt_vlr_despesas);

        // Four bands cover the scale: 0–24, 25–49, 50–74 and 75–100. The outer two use parsed hex
        // colours and the middle two use Color.RED and Color.GREEN.
        ArrayList<Range> ranges = new ArrayList<>();
        Range firstRange = new Range();
        Range secondRange = new Range();
        Range thirdRange = new Range();
        Range fourthRange = new Range();

        firstRange.color = Color.parseColor("#C80000");
        firstRange.lower = 0.0;
        firstRange.upper = 24.0;
        secondRange.color = Color.RED;
        secondRange.lower = 25.0;
        secondRange.upper = 49.0;
        thirdRange.color = Color.GREEN;
        thirdRange.lower = 50.0;
        thirdRange.upper = 74.0;
        fourthRange.color = Color.parseColor("#00C800");
        fourthRange.lower = 75.0;
        fourthRange.upper = 100.0;

        ranges.add(firstRange);
        ranges.add(secondRange);
        ranges.add(thirdRange);
        ranges.add(fourthRange);

        // The bands are set before the bounds. The needle starts at 50, the middle of the 0 to 100
        // range set just after.
        gaugeView.setRanges(ranges);
        gaugeView.setValue(50.0);
        gaugeView.setMinValue(0.0);
        gaugeView.setMaxValue(100.0);
        gaugeView.setPadding(0.0F);
        // Zero padding and a needle shadow are fixed here and never changed in this class.
        gaugeView.setEnableNeedleShadow(true);

        View btnShowHide = findViewById(R.id.btnShowHide);
        View btnHelp = findViewById(R.id.btnHelp);
        findViewById(R.id.btnMenu);

        // Help uses code 0 and show/hide uses code 1.
        btnHelp.setOnClickListener(helpClickListener);
        btnShowHide.setOnClickListener(showHideClickListener);

        containerLayout = findViewById(R.id.ll_container);
    }

    @Override
    public final void refresh() {
        super.refresh();

        final Activity activity = (Activity) getContext();
        final p_2 perfTimer = p_2.d(getClass().getSimpleName());

        StorageQueue q = StorageQueue.getStorageQueue();
        // Code 4 selects this panel's work in the shared FinanceUiRunnable.
        q.post(new FinanceUiRunnable(FinanView60SaudeFinan.this, 4, activity, perfTimer));
    }

    @Override
    public final void update(Observable o, Object data) {
        // Refreshes only while visible and only for a null payload.
        if (!isVisibleNow())
            return;

        if (data != null)
            return;

        refresh();
    }
}
