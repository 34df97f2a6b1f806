package com.lannotro.vendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.drawer.handlers.DrawerItem;
import com.lannotro.vendas.drawer.ChildClickListener;
import com.lannotro.vendas.drawer.MainActivity;

/** The screens outside the drawer's lists that the main screen's menu opens, started as its items start them. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuScreensTest {

    @After
    public void resetLocale() {
        locale.LocaleManager.instance = null;
    }

    @Test
    public void menuItemsOpenTheirScreens() throws Exception {
        ScreenFixture.startProgram();
        MainActivity main = ScreenFixture.open(MainActivity.class);
        ExpandableListView menu = main.findViewById(R.id.lvMenuDrawer);
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        StringBuilder failed = new StringBuilder();
        int opened = 0;
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                View row = adapter.getChildView(g, c, false, null, menu);
                DrawerItem item = (DrawerItem) row.getTag();
                if (item.key.startsWith("Home")) continue;
                String screen = "";
                try {
                    new ChildClickListener().onChildClick(menu, row, g, c, c);
                    Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
                    if (intent == null || intent.getComponent() == null) continue;
                    screen = intent.getComponent().getClassName();
                    if (!screen.startsWith("com.lannotro") || screen.contains(".drawer.")) continue;
                    Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), intent).setup();
                    ScreenFixture.settle();
                    opened++;
                } catch (Throwable e) {
                    failed.append(item.key).append(' ').append(screen).append(": ").append(e).append('\n');
                }
            }
        }
        assertEquals("", failed.toString());
        // Settings, import and export, help centre, support, price list, charts, order entry ...
        assertTrue("screens opened: " + opened, opened >= 15);
    }
}
