/*
 * Cards screen. It builds an account-group filter and a period from optional intent extras, then
 * lists the cards of that period through a multi-type adapter. loadCards starts a DrawerUpdateTask
 * on a new thread. It runs at startup, on a RESULT_OK activity result, and on ReportConfig event
 * EVENT_ID_N (after the groups are reloaded). Three floating buttons share one listener class and
 * are told apart by an index. The event listener is removed in onDestroy, and back or Up ends the
 * screen.
 */
package com.lannotro.vendas.drawer;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.BackPressCallbacks;

import app.report.DrawerUpdateTask;
import app.report.CardActionClickListener;
import app.report.CardsRefreshCallback;
import app.report.ItemClickHandler;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

import app.finan.handlers.CalendarPeriod;
import app.finan.handlers.AccountGroups;

import androidx.core.view.ViewCompat;

import app.ui2.MultiTypeAdapter;

import app.db.EventSink;
import app.db.ReportConfig;

public class HomeCartoesActivity extends VMAppCompatActivity implements EventSink {

	public AccountGroups accountFilter;

	public CalendarPeriod periodRange;

	public ListView cardsList;

	public MultiTypeAdapter cardsAdapter;

	public TextView monthLabel;

	public View prevMonthButton, nextMonthButton;

	public final CardsRefreshCallback cardsRefresher = new CardsRefreshCallback(this);

	public static final int DEFAULT_NAV_MODE=0;

	public final androidx.appcompat.app.ScreenClickHandlers menuNavListener = new androidx.appcompat.app.ScreenClickHandlers(this, 15);

	public final CardsRefreshCallback cardsObserver=new CardsRefreshCallback(this);

	/**
	 * Only EVENT_ID_N is handled. It does nothing until onCreate has built accountFilter.
	 */
	@Override
	public void notify(int eventId, Object... params) {
		if(eventId == ReportConfig.EVENT_ID_N) {
			if(accountFilter!=null) {
				accountFilter.reloadGroups();
				loadCards();
			}
		}
	}

	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		super.onActivityResult(request,result,data);
		// Any request code reloads the cards, as long as the result is RESULT_OK.
		if(result==RESULT_OK) {
			loadCards();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartoes_activity);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setTitle(getString(R.string.cartoes));

		if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		BackPressCallbacks callback = new BackPressCallbacks(this, 10);
		getOnBackPressedDispatcher().addCallback(this, callback);

		Bundle extras = getIntent().getExtras();
		String grupo = "";
		long timeInMillis = 0;
		int modoNav = DEFAULT_NAV_MODE;

		// All three extras are read only when "navmode" is present. Otherwise the group is "", the
		// time is 0 and the mode is DEFAULT_NAV_MODE.
		if (extras != null && extras.containsKey("navmode")) {
			grupo = extras.getString("grupo", "");
			modoNav = extras.getInt("navmode", DEFAULT_NAV_MODE);
			timeInMillis = extras.getLong("timeinmillis", 0);
		}

		cardsList = findViewById(R.id.lvLanctos);
		prevMonthButton =  findViewById(R.id.img_mes_left);
		monthLabel = findViewById(R.id.txt_mes);
		nextMonthButton = findViewById(R.id.img_mes_right);

		ViewCompat.setNestedScrollingEnabled(cardsList,true);

		// The item click handler is the shared class, selected by the index 10.
		cardsList.setOnItemClickListener(new ItemClickHandler(HomeCartoesActivity.this, 10));

		accountFilter = new AccountGroups(grupo);
		periodRange = new CalendarPeriod(timeInMillis, modoNav);

		TextView label = monthLabel;
		View left = prevMonthButton;
		View right = nextMonthButton;

		androidx.appcompat.app.ScreenClickHandlers az = menuNavListener;

		left.setOnClickListener(az);
		right.setOnClickListener(az);
		// The label text is read through the listener's d field, cast back to this activity, so
		// periodRange must be set first, which happens just above.
		label.setText(((HomeCartoesActivity) az.d).periodRange.formatLabel());
		label.setOnClickListener(new androidx.appcompat.app.ScreenClickHandlers(az, 14));

		// The adapter shares the same CalendarPeriod object, and cardsObserver is its callback.
		cardsAdapter = new MultiTypeAdapter(this, periodRange, cardsObserver);
		cardsList.setAdapter(cardsAdapter);

		FloatingActionMenu floatingActionsMenu
				= findViewById(R.id.mnuFab);

		FloatingActionButton fabNovoCartao = findViewById(R.id.fab_novo_cartao);
		// The index (0, 1 or 2) picks each button's action, and the menu is passed along with it.
		fabNovoCartao.setOnClickListener(new CardActionClickListener(this, this, floatingActionsMenu, 0));

		FloatingActionButton fabIncluirDespesa = findViewById(R.id.fab_incluir_despesa);
		fabIncluirDespesa.setOnClickListener(new CardActionClickListener(this, this, floatingActionsMenu, 1));

		FloatingActionButton fabIncluirEstorno = findViewById(R.id.fab_incluir_estorno);
		fabIncluirEstorno.setOnClickListener(new CardActionClickListener(this, this, floatingActionsMenu, 2));

		loadCards();
	}

	@Override
	protected void onDestroy() {
		// Removes this activity from ReportConfig's listeners for EVENT_ID_N before the activity
		// is destroyed.
		ReportConfig
				.getInstance()
				.removeListener(	HomeCartoesActivity.this,
						ReportConfig.EVENT_ID_N);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press returns RESULT_OK and closes the screen. Back is consumed; other
		// keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) &&
				(event.getRepeatCount() == 0)) {
			setResult(RESULT_OK, null);
			finish();
		}
		// Back always returns true, so repeated back events are consumed without finishing again.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Each call starts a new thread, so calls that come close together are not merged and may run
	 * at the same time.
	 */
	public void loadCards() {

		new Thread(new DrawerUpdateTask(2,
				HomeCartoesActivity.this, HomeCartoesActivity.this)).start();
	}
}
