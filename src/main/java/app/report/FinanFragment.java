/*
 * Runs a financial dashboard screen whose panels are bound into the layout's container by
 * homeHelper and refreshed through homeHelper.observable. onCreateView registers for four
 * ReportConfig event ids, restores the navigation mode saved under "navmode" and binds the panels.
 * It then sends one refresh, and also a hide-balance command if that preference is on. notify, the
 * navigation menu items and onCreateView all refresh by calling notifyObservers on that shared
 * observable. onDestroyView removes the observer and the four listeners added in onCreateView, so
 * the two methods must stay paired. The fragment also passes itself as both period providers to
 * bindViews, returning navMode and perfilHelper.
 */
package app.report;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.PerfisFinanActivity;
import com.lannotro.vendas.finan.FinanViewBase;

import app.db.EventSink;
import app.db.ReportConfig;
import app.finan.handlers.AccountGroups;
import app.finan.handlers.CalendarPeriod;
import app.finan.handlers.FinanViewManager;
import app.finan.handlers.PeriodProvider;
import app.finan.handlers.SecondaryPeriodProvider;
import app.ui2.PdfShareUtils;

import java.util.Calendar;
import java.util.Observable;
import java.util.Observer;

public class FinanFragment extends Fragment implements SecondaryPeriodProvider, PeriodProvider, Observer, EventSink, LifecycleListener {
    /**
     * Created in onCreateView, so it is null before then; getPeriod and onCreateOptionsMenu read
     * it and rely on onCreateView having run. Modes 2, 3 and 5 are set by the month, week and day
     * menu items.
     */
    public CalendarPeriod navMode;
    /**
     * Set to AccountGroups.getInstance() in onCreateView; the EVENT_ID_N branch of notify checks
     * it for null before reloading groups.
     */
    public AccountGroups perfilHelper;
    /**
     * Time in milliseconds of the last back press that showed the toast. It starts at 0, so the
     * first press always shows the toast, because 0 + 2000 is far below the current time.
     */
    public long lastBackPress;
    /**
     * True when the "TMP_OCULTAR_SALDO" preference equals "S"; any other value, including the
     * default "N", leaves it false.
     */
    public boolean hideBalance = false;
    /**
     * Shared by onCreateView, notify, onOptionsItemSelected and onDestroyView; its observable is
     * the single channel through which every refresh is sent.
     */
    public final FinanViewManager homeHelper = new FinanViewManager(1);
    public Menu menu;

    @Override
    public final CalendarPeriod getPeriod() {
        return this.navMode;
    }

    @Override
    public final AccountGroups getPeriod2() {
        return this.perfilHelper;
    }

    // A second back press within two seconds closes the activity.
    @Override
    public final boolean check() {
        // Example: a press at 10000 ms stores 10000. A press at 11500 satisfies 12000 > 11500, so
        // it finishes the activity and returns false. A press at 12500 instead shows the toast
        // again and restarts the window from 12500.
        if (this.lastBackPress + 2000 > System.currentTimeMillis()) {
            requireActivity().finish();
            return false;
        } else {
            Toast.makeText(getContext(), R.string.press_back_again_to_exit, Toast.LENGTH_SHORT).show();
            this.lastBackPress = System.currentTimeMillis();
            return true;
        }


    }

    @Override
    public final void notify(int id, Object... args) {
        final FinanViewManager helper = this.homeHelper;

        if (id == ReportConfig.EVENT_ID_E && helper != null) {
            // FinanViewBase is marked invalid before the broadcast so that observers running from
            // it see the invalidated state.
            FinanViewBase.setInvalidate();
            helper.observable.notifyObservers();
            Log.i("firex", "notificationLicenceUpdate");
        }

        if (id == ReportConfig.EVENT_ID_L) {
            helper.observable.notifyObservers();
        }

        if (id == ReportConfig.EVENT_ID_N) {
            final AccountGroups accountGroups = this.perfilHelper;
            if (accountGroups != null && helper != null) {
                // Groups are reloaded before the broadcast so that observers read the new groups,
                // not the old ones.
                accountGroups.reloadGroups();
                helper.observable.notifyObservers();
                Log.i("firex", "notificationPerfilHelper");
            }
        }

        if (id == ReportConfig.EVENT_ID_Q) {
            // Looks up the panel of type 115 and moves it to the top only if it exists; this
            // branch sends no refresh.
            final FinanViewBase view = helper.findViewByType(115);
            if (view != null) {
                helper.moveToTop(view);
            }
        }
    }

    @Override
    public final void update(Observable observable, Object obj) {
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);

        // Inflates with the activity's MenuInflater and keeps the menu in this.menu. Every later
        // step reads navMode.mode, so onCreateView must have run first.
        getActivity().getMenuInflater().inflate(R.menu.menu_painel_finan, menu);
        this.menu = menu;

        // Five items are hidden here, each only if the inflated menu contains it.
        final MenuItem item = menu.findItem(R.id.action_nav_mode_mes);
        if (item != null) {
            int blueColor = PdfShareUtils.blueColor;
            item.setVisible(false);
        }

        final MenuItem item2 = menu.findItem(R.id.action_nav_mode_dia);
        if (item2 != null) {
            int blueColor = PdfShareUtils.blueColor;
            item2.setVisible(false);
        }

        final MenuItem item3 = menu.findItem(R.id.action_nav_mode_semana);
        if (item3 != null) {
            int blueColor = PdfShareUtils.blueColor;
            item3.setVisible(false);
        }

        final MenuItem item4 = menu.findItem(R.id.action_perfis);
        if (item4 != null) {
            int blueColor = PdfShareUtils.blueColor;
            item4.setVisible(false);
        }

        final MenuItem item5 = menu.findItem(R.id.action_mudar_home);
        if (item5 != null) {
            int blueColor = PdfShareUtils.blueColor;
            item5.setVisible(false);
        }

        final Menu menu2 = this.menu;
        if (menu2 != null) {
            // Marks the item that matches the current mode: 2 checks the month item, 5 the day
            // item and 3 the week item; any other mode leaves all three unchecked.
            if (this.navMode.mode == 2) {
                menu2.findItem(R.id.action_nav_mode_mes).setChecked(true);
            }

            final MenuItem item6 = this.menu.findItem(R.id.action_nav_mode_dia);
            int blueColor = PdfShareUtils.blueColor;
            item6.setVisible(false);

            if (this.navMode.mode == 5) {
                this.menu.findItem(R.id.action_nav_mode_dia).setChecked(true);
            }

            this.menu.findItem(R.id.action_nav_mode_semana).setVisible(false);

            if (this.navMode.mode == 3) {
                this.menu.findItem(R.id.action_nav_mode_semana).setChecked(true);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with no parent ViewGroup, and returned at the end as the fragment's view.
        final View inflate = layoutInflater.inflate(R.layout.financeiro2_fragment, null);

        // Each listener added here is removed in onDestroyView; a missing removal would leave the
        // ReportConfig singleton calling notify after the view is gone.
        ReportConfig.getInstance().addListener(this, ReportConfig.EVENT_ID_E);
        ReportConfig.getInstance().addListener(this, ReportConfig.EVENT_ID_L);
        ReportConfig.getInstance().addListener(this, ReportConfig.EVENT_ID_N);
        ReportConfig.getInstance().addListener(this, ReportConfig.EVENT_ID_Q);
        setHasOptionsMenu(true);

        // Stores "0" under "TMP_BADGE_NOTIF_FINAN", then sends a local UPDATE_UNREAD broadcast so
        // that receivers in this app re-read the unread count.
        PdfShareUtils.runInBackground("TMP_BADGE_NOTIF_FINAN", String.valueOf(0));
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.lannotro.vendas.UPDATE_UNREAD"));

        final LinearLayout container = (LinearLayout) inflate.findViewById(R.id.container);
        this.hideBalance = PdfShareUtils.getPreferenceWithDefault("TMP_OCULTAR_SALDO", "N").equals("S");

        final FragmentActivity activity = getActivity();
        final FloatingActionMenu fabMenu = (FloatingActionMenu) inflate.findViewById(R.id.mnuFabLanc);

        final FloatingActionButton fab1 = (FloatingActionButton) inflate.findViewById(R.id.fab_incluir_lancam_avulso);
        fab1.setOnClickListener(new FabMenuClickListener2(this, activity, fabMenu, 0));

        final FloatingActionButton fab3 = (FloatingActionButton) inflate.findViewById(R.id.fab_incluir_parcela);
        fab3.setOnClickListener(new FabMenuClickListener2(this, activity, fabMenu, 1));

        final FloatingActionButton fab5 = (FloatingActionButton) inflate.findViewById(R.id.fab_parcelamento);
        fab5.setOnClickListener(new FabMenuClickListener2(this, fabMenu, activity));

        final View configIcon = inflate.findViewById(R.id.img_config);
        configIcon.setOnClickListener(new androidx.appcompat.app.ScreenClickHandlers(this, 12));

        // Reads the mode saved under "navmode" by onOptionsItemSelected, passing 2 alongside the
        // key.
        CalendarPeriod nav = new CalendarPeriod(PdfShareUtils.getPreferenceInt(2, "navmode"));
        this.navMode = nav;

        final Calendar now = Calendar.getInstance();
        Calendar current = nav.current;
        // Only a different year or month triggers realignment. Example: a stored period in March
        // checked during April realigns, while two different days in the same month keep the
        // stored period.
        if (current.get(Calendar.YEAR) != now.get(Calendar.YEAR) || current.get(Calendar.MONTH) != now.get(Calendar.MONTH)) {
            nav.alignToNow();
        }

        this.perfilHelper = AccountGroups.getInstance();
        getActivity();

        // Panels are bound before the fragment adds itself as an observer and sends the first
        // refresh, so that refresh has panels to reach.
        this.homeHelper.bindViews(container, this, this);
        final FinanViewManager helper = this.homeHelper;
        helper.observable.addObserver(this);
        helper.observable.notifyObservers();

        boolean isHiddenBalance = this.hideBalance;
        // The hide command is a Bundle with CMD = 1 and OCULTAR_SALDO = true, sent only when the
        // balance is hidden; a visible balance sends nothing beyond the plain refresh.
        if (isHiddenBalance) {
            BalanceObservable ob = helper.observable;
            Bundle hideBalanceCmd = new Bundle();
            hideBalanceCmd.putInt("CMD", 1);
            hideBalanceCmd.putBoolean("OCULTAR_SALDO", isHiddenBalance);
            ob.notifyObservers(hideBalanceCmd);
        }

        return inflate;
    }

    @Override
    public final void onDestroyView() {
        // Undoes every registration made in onCreateView, in the same set of four event ids.
        this.homeHelper.observable.deleteObserver(this);
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_ID_E);
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_ID_L);
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_ID_N);
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_ID_Q);
        super.onDestroyView();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The three navigation items share one branch, and the item id picks the mode: month 2,
        // week 3, day 5.
        switch (item.getItemId()) {
            case R.id.action_nav_mode_dia:
            case R.id.action_nav_mode_mes:
            case R.id.action_nav_mode_semana:
                // Flips the checked state of whichever item was tapped.
                item.setChecked(!item.isChecked());
                if (item.getItemId() == R.id.action_nav_mode_mes) {
                    this.navMode.mode = 2;
                }

                if (item.getItemId() == R.id.action_nav_mode_semana) {
                    this.navMode.mode = 3;
                }

                if (item.getItemId() == R.id.action_nav_mode_dia) {
                    this.navMode.mode = 5;
                }

                // The period is realigned to now, then saved under "navmode" so the next
                // onCreateView restores it, and then observers are refreshed.
                navMode.alignToNow();

                PdfShareUtils.putIntPref(navMode.mode, "navmode");

                FinanViewManager helper = this.homeHelper;
                helper.observable.notifyObservers();
                break;
            case R.id.action_perfis:
                startActivity(new Intent(getActivity(), PerfisFinanActivity.class));
                break;
        }

        // Returns true for every item, including ids that match no case.
        return true;
    }
}
