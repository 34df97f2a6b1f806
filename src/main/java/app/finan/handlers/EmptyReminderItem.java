/*
 * Keeps a placeholder card in the reminders slide that appears only while no other card is
 * visible. It registers with mode 1, and refresh skips every mode-1 item, itself included. Each
 * observer update reruns that check, then invalidates the slide's card holder so the change is
 * redrawn.
 */
package app.finan.handlers;

import android.app.Activity;
import android.content.Context;

import android.view.View;
import com.lannotro.vendas.R;
import com.lannotro.vendas.finan.FinanView115LembretesSlide;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;

public final class EmptyReminderItem
extends ObserverBase {
    public final FinanView115LembretesSlide slide;

    /**
     * context must be an Activity, because the layout is inflated through its inflater; the
     * show/hide button shares the slide's refresh listener.
     */
    public EmptyReminderItem(FinanView115LembretesSlide slide, Context context) {
        super(1);
        this.slide = slide;
        this.view = ((Activity)context).getLayoutInflater().inflate(R.layout.finan_view_11_lembretes_vazio, null, false);
        this.view.findViewById(R.id.btnShowHide).setOnClickListener(slide.refreshListener);
    }

    @Override
    public final void refresh() {
        Iterator iterator = ((ArrayList)this.listener.data).iterator();
        int shown = 0;
        // Scans the other cards to decide whether this placeholder is shown.
        scan: while (true) {
            int found = 0;
            while (iterator.hasNext()) {
                ObserverBase observerBase = (ObserverBase)iterator.next();
                if (observerBase.mode == 1) {
                    continue;
                }
                // Hidden cards are skipped, so found is set only when some card is visible.
                if (observerBase.view.getVisibility() != View.VISIBLE) {
                    continue;
                }
                found = 1;
            }
            // 8 is View.GONE and shown stays 0, which is View.VISIBLE. One visible card hides the
            // placeholder, and none shows it.
            this.view.setVisibility(found != 0 ? 8 : shown);
            this.slide.cardsHolder.invalidate();
            return;
        }
    }

    @Override
    public final void update(Observable observable, Object object) {
        this.refresh();
    }
}
