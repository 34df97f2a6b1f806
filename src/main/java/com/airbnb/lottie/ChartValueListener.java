package com.airbnb.lottie;

import android.content.Context;
import android.widget.Toast;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import app.ui2.PdfShareUtils;

/* Chart value listener; the kind in a selects the chart. Kind 2: the weekly chart shows the
   tapped day's amount. */
public final class ChartValueListener implements OnChartValueSelectedListener {
    public final Context b;
    public final int a;

    public ChartValueListener(Context context, int kind) {
        this.a = kind;
        this.b = context;
    }

    @Override
    public final void a(Entry entry) {
        Toast.makeText(this.b, PdfShareUtils.formatCurrency(entry.c), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onNothingSelected() {
    }
}
