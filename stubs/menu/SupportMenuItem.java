// Stand-in for AndroidX's SupportMenuItem: a menu item of the support library's own menus.
package menu;

import android.view.MenuItem;

public interface SupportMenuItem extends MenuItem {
}
