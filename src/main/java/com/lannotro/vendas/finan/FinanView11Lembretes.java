/*
 * Panel view that shows due-item reminders in a two-page pager, where page 0 covers a range built
 * from two new DateValue objects and the other page covers the current week from JsonUtils.
 * Whenever a page is built, a ReminderPage holder is stored in pageHolders, its details button is
 * wired to open AlertaTitulosVencimActivity2 for that range, and a ReminderLoadTask is started on
 * a new thread to fill the page. refresh reloads the holders at indexes 0 and 1, and update calls
 * refresh only when the panel is visible and the notification carries no data.
 */
package com.lannotro.vendas.finan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.AlertaTitulosVencimActivity2;

import app.finance.ui.DatePeriod;
import app.finance.ui.Sessao;
import json.JsonUtils;
import app.ui2.DateValue;

import java.util.ArrayList;
import java.util.Observable;

import me.relex.circleindicator.CircleIndicator;

/** Visão de lembretes do painel financeiro
 */
@Deprecated
public class FinanView11Lembretes extends FinanViewBase {

	/**
	 * Holder for one page: kind is the pager position, with 0 meaning today. Despite their names,
	 * payables and receivables hold the start and end dates of the range used by loadReminders and
	 * DetailsClickListener.
	 */
	public final class ReminderPage {
		public int  kind;
		public View view;
		
		public DateValue payables;
		public DateValue receivables;
	}
	
	public final class ReminderPagerAdapter extends q1.a_2 {
		
		/** Painel dono do adapter, usado pelas tarefas de carga */
		public final FinanView11Lembretes owner = FinanView11Lembretes.this;
		
		/** Holders de página. Um para "hoje" e outro para "esta semana" */
		public ArrayList<ReminderPage> pageHolders = new ArrayList<>();
		
		/**
		 * Fixed at two pages; refresh reads holders at indexes 0 and 1.
		 */
		public int pageCount = 2;
		
		/**
		 * Removes the page view; the object passed in is the view that f returned.
		 */
		@Override
		public final void a(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public final int c() {
			return pageCount;
		}

		/**
		 * Both positions inflate the same layout and differ only in their date range and in kind.
		 * The holder is registered and its load started before the view is added, and the view
		 * itself is returned as the page key, which g compares by identity.
		 */
		@Override
		public final Object f(int position, ViewGroup container) {
			ReminderPage page = new ReminderPage();
			page.kind = position;
			LayoutInflater inflater = ((Activity) container.getContext()).getLayoutInflater();
			View view = inflater.inflate(R.layout.finan_view_11_lembretes_hoje, null, false);
			if (position == 0) {
				page.payables = new DateValue();
				page.receivables = new DateValue();
				DetailsClickListener detailsListener = new DetailsClickListener();
				detailsListener.payables = page.payables;
				detailsListener.receivables = page.receivables;
				view.findViewById(R.id.btnDetails).setOnClickListener(detailsListener);
			}
			else {
				page.payables = JsonUtils.weekStart();
				page.receivables = JsonUtils.weekEnd();
				DetailsClickListener detailsListener = new DetailsClickListener();
				detailsListener.payables = page.payables;
				detailsListener.receivables = page.receivables;
				view.findViewById(R.id.btnDetails).setOnClickListener(detailsListener);
			}
			page.view = view;
			view.findViewById(R.id.btnShowHide).setOnClickListener(showHideListener);
			pageHolders.add(page);
			// The load runs on its own thread, so the texts fill in after the page is already on
			// screen.
			loadReminders(getContext(), page);

			// Both -1 values equal MATCH_PARENT, so the page fills the container.
			container.addView(view, -1, -1);
			return view;
		}

		@Override
		public final boolean g(View view, Object object) {
			return (view == object);
		}
		
		/** Atualiza página
		 */
		public final void loadReminders(Context context, ReminderPage page) {
			Activity activity = (Activity) context;
			boolean isToday = (page.kind == 0);
			DateValue start = page.payables;
			DateValue end   = page.receivables;
			TextView msgTitulos           = (TextView) page.view.findViewById(R.id.txt_msg_titulos);
			TextView titPagar             = (TextView) page.view.findViewById(R.id.txt_tit_pagar);
			TextView titReceber           = (TextView) page.view.findViewById(R.id.txt_tit_receber);
			View     background           = page.view.findViewById(R.id.dinBackground);
			TextView msgOutrosPerfis      = (TextView) page.view.findViewById(R.id.txt_msg_outros_perfis);
			msgOutrosPerfis.setVisibility(View.INVISIBLE);
			new Thread(new ReminderLoadTask(this, start, end, activity, isToday, background, msgTitulos, titPagar, titReceber, msgOutrosPerfis))
					.start();
		}
	} // ReminderPagerAdapter
	
	/**
	 * Opens the due-items screen with the session group, the current period and the page's range.
	 * The range fields are set from the page when it is built, so payables goes out as DT_INI and
	 * receivables as DT_FIM.
	 */
	public final class DetailsClickListener implements OnClickListener {
		public DateValue payables;
		public DateValue receivables;
		
		@Override
		public final void onClick(View v) {
			Activity context = (Activity) getContext();
			Sessao sessao = preferences.sessionSource.getSessao();
			DatePeriod periodo = preferences.periodSource.getPeriodo();
			Intent i = new Intent(context, AlertaTitulosVencimActivity2.class);
			i.putExtra("grupo",              sessao.grupo);
			i.putExtra("title",              periodo.getTitle());
			i.putExtra("navmode",            periodo.navMode);
			i.putExtra("timeinmillis",       periodo.getTimeInMillis());
			i.putExtra("DT_INI", payables.   getValue());
			i.putExtra("DT_FIM", receivables.getValue());
			FinanView11Lembretes.this.getContext().startActivity(i);
		}
	
	} // DetailsClickListener
	
	//**** EVENT HANDLERS ******************************************************************************************
	
	public OnClickListener showHideListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			toggleVisibility();
		}
	};
	
	//**** observers ************************************************************************************************
	@Override
	public final void refresh() {
		// The size check only skips the reload while f has not yet built any page.
		super.refresh();
		if (pagerAdapter.pageHolders.size() != 0) {
			pagerAdapter.loadReminders(getContext(), pagerAdapter.pageHolders.get(0));
			pagerAdapter.loadReminders(getContext(), pagerAdapter.pageHolders.get(1));
		}
	}
	
	@Override
	public final void update(Observable observable, Object data) {
		// Refreshes only a visible panel and only for notifications without data; any non-null
		// payload is ignored.
		if (isPanelVisible() == false) 
			return;
		if (data != null)
			return;
		refresh();
	}
	//**** [/observers] *******************************************************************************************
	
    //**** fields ***************************************************************************************************
    public ReminderPagerAdapter pagerAdapter;
	
    //******** ciclo de vida *****************************************************************************************

	public FinanView11Lembretes(Context context) {
		super(context);
	}
	
	/**
	 * Only this constructor sets the panel id, title, icon and order, inflates the layout and
	 * creates pagerAdapter.
	 */
	public FinanView11Lembretes(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		panelId   = 11;
		title     = context.getString(R.string.lembretes);
		iconRes   = R.drawable.painel_lembrete;
		order     = 20;
		
		// infla o layout principal
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.finan_view_11_lembretes, this, true);

		
		// Pager
		ViewPager pager        = (ViewPager)      findViewById(R.id.viewpager);
		CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);
		pagerAdapter = new ReminderPagerAdapter();
		pager.setAdapter(pagerAdapter);
		indicator.setViewPager(pager);
		pagerAdapter.a.registerObserver(indicator.w);
	}
	
	//******** [/ciclo de vida] **************************************************************************************
	
} // FinanView11Lembretes
