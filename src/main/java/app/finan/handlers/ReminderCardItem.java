/*
 * Builds one reminder card for the reminders slide, with kind choosing its layout, details-button
 * listener and mode. A date filter is also set, with previousWeekStart() as payload and
 * endOfWeek() as target. refresh does not load in place; it posts a TaskDispatcher task, with this
 * card and its Activity, to the storage queue.
 */
package app.finan.handlers;

import android.app.Activity;
import android.content.Context;

import android.view.View;
import app.report.Dispatcher;
import app.report.MultiActionClickListener;
import app.tasks.TaskDispatcher;
import app.ui2.SalesUtils;
import app.ui2.StorageQueue;

import com.lannotro.vendas.R;
import com.lannotro.vendas.finan.FinanView115LembretesSlide;

public final class ReminderCardItem
extends ObserverBase {
    public final int kind;
    public final FinanView115LembretesSlide slide;
    public final Dispatcher dateFilter;

    public ReminderCardItem(FinanView115LembretesSlide financeiroLembretesView115, Context context, int n) {
        // Kind 1 gets mode 4 and any other kind gets mode 5. Neither is 1, so the empty-reminder
        // placeholder counts these cards.
        super(n == 1 ? 4 : 5);
        this.kind = n;
        this.slide = financeiroLembretesView115;
        Dispatcher filter = new Dispatcher(4);
        this.dateFilter = filter;
        filter.payload = SalesUtils.previousWeekStart();
        filter.target = SalesUtils.endOfWeek();
        switch (n) {
            case 1: {
                // Kind 1 uses the cards layout with an ActionClickListener2 on details; every
                // other kind uses the other layout with a MultiActionClickListener of code 29.
                this.view = ((Activity)context).getLayoutInflater().inflate(R.layout.finan_view_11_lembretes_cartoes, null, false);
                this.view.findViewById(R.id.btnDetails).setOnClickListener(new ActionClickListener2(this, 0));
                break;
            }
            default: {
                this.view = ((Activity)context).getLayoutInflater().inflate(R.layout.finan_view_11_lembretes_niver, null, false);
                this.view.findViewById(R.id.btnDetails).setOnClickListener(new MultiActionClickListener(this, 29));
                break;
            }
        }
        this.view.findViewById(R.id.btnShowHide).setOnClickListener(financeiroLembretesView115.refreshListener);
        // Cards start GONE, and until something makes one visible, the placeholder card can stay
        // shown.
        this.view.setVisibility(View.GONE);
    }

    @Override
    public final void refresh() {
        switch (this.kind) {
            case 0: {
                Activity activity = (Activity)this.view.getContext();
                // Kind 0 posts task 12 and every other kind posts task 13, so kind 1 posts 13. The
                // view's context must be an Activity.
                StorageQueue.getStorageQueue().post(new TaskDispatcher(12, this, activity));
                return;
            }
            default: {
                Activity activity = (Activity)this.view.getContext();
                StorageQueue.getStorageQueue().post(new TaskDispatcher(13, this, activity));
                return;
            }
        }
    }
}
