/*
 * Replaces the fragment in the main container whenever a tab is chosen, mapping the numeric tab id
 * to a screen. Id 1 shows orders, 2 a finance screen chosen by a stored flag, 3 the calendar and 4
 * notifications; 0 and every other id show the start screen. A new fragment instance is created on
 * every change.
 */
package app.report;

import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.MainActivity;

import app.db.SettingsRegistry;
import app.ui2.PdfShareUtils;

public final class TabChangeListener implements TabHost.OnTabChangeListener {
    public final MainActivity mainActivity;

    public TabChangeListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onTabChanged(String tabId) {
        // Tab ids must be numeric strings; a non-numeric id throws NumberFormatException before
        // any fragment is created.
        int tabIndex = Integer.parseInt(tabId);
        FragmentActivity activity = this.mainActivity;
        Fragment fragment;
        if (tabIndex != 0) {
            if (tabIndex != 1) {
                if (tabIndex != 2) {
                    if (tabIndex != 3) {
                        if (tabIndex != 4) {
                            activity.getClass();
                            fragment = new StartFragment();
                        } else {
                            fragment = new NotificationsFragment();
                        }
                    } else {
                        fragment = new CalendarFragment();
                    }
                } else {
                    int color = PdfShareUtils.blueColor;
                    // Stored flag 33 decides which finance screen tab 2 shows: true gives
                    // FinanFragment, false the titles fragment.
                    fragment = SettingsRegistry.readFlag(33, true) ? new FinanFragment() : new TitulosFinanceiroFragment();
                }
            } else {
                fragment = new OrdersFragment();
            }
        } else {
            activity.getClass();
            fragment = new StartFragment();
        }
        androidx.fragment.app.FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        supportFragmentManager.getClass();
        // The transaction is built directly on the activity's fragment manager and committed
        // without allowing state loss, so a commit made after the activity has saved its state
        // throws.
        androidx.fragment.app.BackStackRecord ft = new androidx.fragment.app.BackStackRecord(supportFragmentManager);
        // operation 2: replace
        ft.doAddOp(R.id.frame_container, fragment, null, 2);
        ft.commitInternal(false);
    }
}
