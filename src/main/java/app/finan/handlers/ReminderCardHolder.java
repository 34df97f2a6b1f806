/*
 * Builds one reminder card for a slide position, wires its details and show/hide buttons, and
 * starts it hidden. On refresh it reads two dates from bindState and posts a LoadAndShowTask to
 * the storage queue with this holder and the activity.
 */
package app.finan.handlers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.cardview.widget.CardView;

import app.report.Dispatcher;
import app.ui2.DateValue;
import app.ui2.StorageQueue;

import com.lannotro.vendas.R;
import com.lannotro.vendas.finan.FinanView115LembretesSlide;

public final class ReminderCardHolder extends ObserverBase {

    public final FinanView115LembretesSlide slide;
    /**
     * Shared with the details button's ActionClickListener. refresh reads its payload as dateTo
     * and its target as dateFrom.
     */
    public final Dispatcher bindState;

    public ReminderCardHolder(FinanView115LembretesSlide fv115, Context ctx, int pos) {
        super(pos);
        this.bindState = new Dispatcher(4);
        this.slide = fv115;
        this.view = ((Activity) ctx).getLayoutInflater().inflate(
                R.layout.finan_view_11_lembretes_hoje, null, false);
        this.view.findViewById(R.id.btnDetails).setOnClickListener(
                new ActionClickListener(fv115, pos, 0, this.bindState));
        this.view.findViewById(R.id.btnShowHide).setOnClickListener(fv115.refreshListener);
        ((CardView) this.view.findViewById(R.id.card_view)).setCardBackgroundColor(
                Color.parseColor(this.mode == 2 ? "#ffcdd2" : "#f1f8e9"));
        this.view.setVisibility(View.GONE);
    }

    @Override
    public final void refresh() {
        // Casts the inflated view's context to Activity, as the constructor already requires of
        // ctx.
        Activity act = (Activity) this.view.getContext();
        Dispatcher ds = this.bindState;
        DateValue dateTo = (DateValue) ds.payload;
        DateValue dateFrom = (DateValue) ds.target;
        StorageQueue.getStorageQueue().post(
                new com.google.firebase.firestore.core.LoadAndShowTask(this, dateTo, dateFrom, act, 1));
    }
}
