/*
 * Drives the options popup of the FinanView12VendasResumoGrafico screen. onClick builds a menu of
 * seven period choices in group 0 with ids 0 to 6. When the user has PERM_VISUALIZAR_LUCRO, it
 * also adds three checkable items in group 100 with ids 51 to 53. onMenuItemClick either saves a
 * period choice to setting 32 or stores a group-100 id in maxBars, and refreshes the screen in
 * both cases.
 */
package app.finan.handlers;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import app.report.BoletoGenerator;

import com.lannotro.vendas.R;
import com.lannotro.vendas.finan.FinanView12VendasResumoGrafico;
import com.lannotro.vendas.finan.FinanViewBase;

import java.util.HashMap;

import app.db.SettingsRegistry;
import app.db.SiteAccess;

public final class GraficoMenuListener implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    public final FinanView12VendasResumoGrafico view;

    public GraficoMenuListener(FinanView12VendasResumoGrafico adapter) {
        this.view = adapter;
    }

    public final void onClick(View view) {
        FinanView12VendasResumoGrafico adapter = this.view;
        PopupMenu popupMenu = new PopupMenu(adapter.getContext(), view);
        ((Activity) adapter.getContext()).getMenuInflater().inflate(R.menu.menu_finan_view_generic_opcoes, popupMenu.getMenu());
        // Clearing drops everything the inflate added, so the menu holds only the items added
        // below.
        popupMenu.getMenu().clear();
        popupMenu.getMenu().add(0, 0, 0, adapter.getPeriodLabel(0));
        popupMenu.getMenu().add(0, 1, 0, adapter.getPeriodLabel(1));
        popupMenu.getMenu().add(0, 2, 0, adapter.getPeriodLabel(2));
        popupMenu.getMenu().add(0, 3, 0, adapter.getPeriodLabel(3));
        popupMenu.getMenu().add(0, 4, 0, adapter.getPeriodLabel(4));
        popupMenu.getMenu().add(0, 5, 0, adapter.getPeriodLabel(5));
        popupMenu.getMenu().add(0, 6, 0, adapter.getPeriodLabel(6));
        if (SiteAccess.checkPermission("PERM_VISUALIZAR_LUCRO")) {
            popupMenu.getMenu().add(100, 51, 0, adapter.getContext().getString(R.string.lucro)).setCheckable(true);
            popupMenu.getMenu().add(100, 52, 0, adapter.getContext().getString(R.string.custo)).setCheckable(true);
            popupMenu.getMenu().add(100, 53, 0, adapter.getContext().getString(R.string.comiss_o)).setCheckable(true);
        }
        // Checks the item whose id equals maxBars. Ids 51 to 53 exist only with the permission, so
        // a stored 52 without it finds nothing and no item gets checked.
        if (popupMenu.getMenu().findItem(adapter.maxBars) != null) {
            popupMenu.getMenu().findItem(adapter.maxBars).setChecked(true);
        }
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }

    public final boolean onMenuItemClick(MenuItem menuItem) {
        FinanView12VendasResumoGrafico adapter = this.view;
        adapter.getClass();
        // While isBlurSupported is true the selection is dropped and BoletoGenerator opens instead.
        if (FinanViewBase.isBlurSupported()) {
            new BoletoGenerator((Activity) adapter.getContext()).open();
            return false;
        }
        // A period choice is passed to SettingsRegistry.saveValue as its id in text, so the fourth
        // option saves "3" under setting 32 before the refresh.
        if (menuItem.getGroupId() == 0) {
            int itemId = menuItem.getItemId();
            HashMap hashMap = SettingsRegistry.cache;
            SettingsRegistry.saveValue(32, String.valueOf(itemId));
            adapter.refresh();
        }
        if (menuItem.getGroupId() == 100) {
            adapter.maxBars = menuItem.getItemId();
            adapter.refresh();
        }
        return false;
    }
}
