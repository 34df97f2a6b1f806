/*
 * Handles clicks in ReportOptionsDialog by mode. Mode 0 closes the dialog. Mode 1 opens a
 * multi-choice HomeMenu over the values of marcasMap. Any other mode opens one over the category
 * ids taken from categoriasMap. Each menu reports back through a DataResetListener built with
 * sub-mode 0 or 1 to match its branch.
 */
package app.ui3;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import app.db.Category2;
import app.home.HomeMenu;
import app.ui2.ItemsCallback;
import app.ui2.ItemsReadyListener;
import app.ui2.SalesUtils;

public final class FilterClickListener implements View.OnClickListener {

    public final ReportOptionsDialog screen;
    public final int mode;

    @Override
    public final void onClick(final View view) {
        switch (mode) {
            case 0:
                this.screen.dialog.dismiss();
                break;
            case 1: {
                final ReportOptionsDialog screen = this.screen;
                final DataResetListener listener = new DataResetListener(screen, 0);
                // The listener is cast to ItemsCallback here and to ItemsReadyListener below,
                // which picks a different HomeMenu constructor in each branch.
                final HomeMenu userMenu = new HomeMenu(screen.activity, (ItemsCallback) listener);
                // The map values are copied into a list, so their order follows HashMap iteration
                // rather than insertion.
                final ArrayList items = new ArrayList(((HashMap) screen.marcasMap).values());
                userMenu.items = SalesUtils.toLongList(items);
                userMenu.showMultiChoiceDialog();
                break;
            }
            default: {
                final ReportOptionsDialog screen_2 = this.screen;
                final DataResetListener listener_2 = new DataResetListener(screen_2, 1);
                final HomeMenu userMenu_2 = new HomeMenu(screen_2.activity, (ItemsReadyListener) listener_2);
                final ArrayList<Category2> categories = new ArrayList<>(((HashMap) screen_2.categoriasMap).values());
                final ArrayList ids = new ArrayList();

                // Each Category2 is reduced to its categoryId, boxed as a Long, before the list is
                // given to the menu.
                for (final Category2 category : categories) {
                    ids.add(Long.valueOf(category.categoryId));
                }
                userMenu_2.items = ids;
                userMenu_2.showMultiChoiceDialog();
            }
        }
    }

    public FilterClickListener(final ReportOptionsDialog screen, final int mode) {
        super();
        this.mode = mode;
        this.screen = screen;
    }
}
