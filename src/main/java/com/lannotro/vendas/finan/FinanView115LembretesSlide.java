/*
 * A horizontal strip of reminder cards. configure prepares five card objects, registers each with
 * a SpreadsheetHandler, and then adds the view of every entry in the handler's data list to
 * cardsHolder. refresh walks the same list and refreshes each card in turn. Both steps cast that
 * list and assume it holds ObserverBase items.
 */
package com.lannotro.vendas.finan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import app.report.MultiActionClickListener;
import app.report.SpreadsheetHandler;

import com.android.billingclient.api.p_2;
import com.lannotro.vendas.R;

import app.finan.handlers.ObserverBase;
import app.finan.handlers.EmptyReminderItem;
import app.finan.handlers.ReminderCardItem;
import app.finan.handlers.ReminderCardHolder;

import java.util.ArrayList;
import java.util.Observable;

import app.ui2.DateValue;
import app.ui2.SalesUtils;

public class FinanView115LembretesSlide extends FinanViewBase {

    public LinearLayout cardsHolder;

    public SpreadsheetHandler cardList;

    /**
     * Built with code 28 whenever the view is created, under either constructor; this class does
     * not attach it to any view.
     */
    public final MultiActionClickListener refreshListener = new MultiActionClickListener(this, 28);

    public FinanView115LembretesSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    public FinanView115LembretesSlide(Context context) {
        // Skips configure, so cardsHolder and cardList stay null.
        super(context);
    }

    private void configure() {
        Context context = getContext();
        viewId = 115;
        title = context.getString(R.string.lembretes);
        iconRes = R.drawable.painel_lembrete;
        order = 20;

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.finan_view_115_lembretes_slide, this, true);
        View rootView = this;

        HorizontalScrollView scroller = rootView.findViewById(R.id.llScroll);
        cardsHolder = rootView.findViewById(R.id.llHoder);

        cardList = new SpreadsheetHandler(this,this);
        cardList.addListener(new EmptyReminderItem(this, context));
        cardList.addListener(new ReminderCardItem(this, context, 1));
        cardList.addListener(new ReminderCardItem(this, context, 0));

        // Each holder's bindState target and payload are set before addListener, so both are in
        // place when the card is registered.
        ReminderCardHolder cardHolder = new ReminderCardHolder(this, context, 2);
        cardHolder.bindState.target = new DateValue(2);
        cardHolder.bindState.payload = new DateValue(2);
        cardList.addListener(cardHolder);

        cardHolder = new ReminderCardHolder(this, context, 3);
        cardHolder.bindState.target = SalesUtils.previousWeekStart();
        cardHolder.bindState.payload = SalesUtils.endOfWeek();
        cardList.addListener(cardHolder);

        // Cards appear in the order of cardList.data. A view that already has a parent makes
        // addView throw, so configure must run only once per view.
        for (ObserverBase cardRec : (ArrayList<ObserverBase>) cardList.data) {
            cardsHolder.addView(cardRec.view);
        }
    }

    @Override
    public final void refresh() {
        super.refresh();

        // If any card's refresh throws, the loop stops and t.k() is never reached.
        p_2 t = p_2.d(getClass().getSimpleName());
        for (ObserverBase cardRec : (ArrayList<ObserverBase>) cardList.data) {
            // Cards refresh one after another, on the calling thread, in list order.
            cardRec.refresh();
        }
        t.k();
    }

    @Override
    public final void update(Observable observable, Object listInfo) {
        if (!isVisibleNow()) return;
        if (listInfo != null) return;
        refresh();
    }
}
