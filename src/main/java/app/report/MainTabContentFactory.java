/*
 * Supplies content for every tab as a new, empty TextView bound to the main activity, whatever the
 * tab tag.
 */
package app.report;

import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.lannotro.vendas.drawer.MainActivity;

public final class MainTabContentFactory implements TabHost.TabContentFactory {
    public final MainActivity activity;

    public MainTabContentFactory(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final View createTabContent(String tag) {
        return new TextView(this.activity);
    }
}
