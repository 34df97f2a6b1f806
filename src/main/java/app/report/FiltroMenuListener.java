/*
 * Handles menu selections for the filter buttons of a HomeLstRelEmpresasFragment. With kind 0 it
 * serves the menu that adds a filter. Each known item there creates a new button in the fragment,
 * labels it, gives it a two-item menu (0 to edit, 99 to remove), attaches one of the fragment's
 * handler fields and a hint key, and then opens the text filter dialog on it. Every other kind
 * serves the menu of such a button: item 0 reopens the dialog for that button and item 99 removes
 * it from the fragment's flowPanel and reloads the data. Kinds 1 to 4 and the default branch
 * behave identically, so the kind only matters as zero or nonzero.
 */
package app.report;

import android.view.MenuItem;

import app.ui.PedidoMenuListener2;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstRelEmpresasFragment;
import com.lannotro.vendas.pedido.MenuButtonView;

public final class FiltroMenuListener implements PedidoMenuListener2 {
    /**
     * Zero means the add-filter menu; any other value means the menu of an existing filter button.
     */
    public final int kind;
    public final HomeLstRelEmpresasFragment fragment;

    public FiltroMenuListener(HomeLstRelEmpresasFragment homeLstRelEmpresasFragment, int i) {
        this.kind = i;
        this.fragment = homeLstRelEmpresasFragment;
    }

    @Override
    public final void onMenuItemSelected(MenuButtonView menuButtonView, MenuItem menuItem) {
        switch (this.kind) {
            case 0:
                // The menuButtonView argument is not used in this branch; the button that matters
                // is the new one returned by addFilterButton.
                int itemId = menuItem.getItemId();
                HomeLstRelEmpresasFragment homeLstRelEmpresasFragment = this.fragment;
                MenuButtonView addFilterButton;
                // Each case keeps the same order: create, label, inflate menu_filtro, add items 0
                // and 99, set listener and hintText, and only then open the dialog, so
                // showTextFilterDialog receives a fully configured button.
                switch (itemId) {
                    case R.id.menu_rel_cep:
                        addFilterButton = homeLstRelEmpresasFragment.addFilterButton();
                        String string2 = VMApp.instance.getString(R.string.CEP);
                        addFilterButton.button.setText(string2);
                        addFilterButton.inflateMenu(R.menu.menu_filtro);
                        // Ids 0 and 99 added here are the ids the nonzero kinds switch on, so
                        // changing one side means changing the other.
                        addFilterButton.addMenuItem(0, homeLstRelEmpresasFragment.getString(R.string.selecionar));
                        addFilterButton.addMenuItem(99, homeLstRelEmpresasFragment.getString(R.string.excluir));
                        // Each item stores a different handler field of the fragment as the new
                        // button's listener.
                        addFilterButton.listener = homeLstRelEmpresasFragment.typeFilterHandler;
                        // The hint key differs per item ("cep", "ds_cidade", "endereco", "iduf",
                        // "bairro") and is set before the dialog opens.
                        addFilterButton.hintText = "cep";
                        homeLstRelEmpresasFragment.showTextFilterDialog(addFilterButton);
                        return;
                    case R.id.menu_rel_cidade:
                        addFilterButton = homeLstRelEmpresasFragment.addFilterButton();
                        String string3 = VMApp.instance.getString(R.string.cidade);
                        addFilterButton.button.setText(string3);
                        addFilterButton.inflateMenu(R.menu.menu_filtro);
                        addFilterButton.addMenuItem(0, homeLstRelEmpresasFragment.getString(R.string.selecionar));
                        addFilterButton.addMenuItem(99, homeLstRelEmpresasFragment.getString(R.string.excluir));
                        addFilterButton.listener = homeLstRelEmpresasFragment.stateFilterHandler;
                        addFilterButton.hintText = "ds_cidade";
                        homeLstRelEmpresasFragment.showTextFilterDialog(addFilterButton);
                        return;
                    case R.id.menu_rel_endereco:
                        addFilterButton = homeLstRelEmpresasFragment.addFilterButton();
                        String string4 = VMApp.instance.getString(R.string.endereco);
                        addFilterButton.button.setText(string4);
                        addFilterButton.inflateMenu(R.menu.menu_filtro);
                        addFilterButton.addMenuItem(0, homeLstRelEmpresasFragment.getString(R.string.selecionar));
                        addFilterButton.addMenuItem(99, homeLstRelEmpresasFragment.getString(R.string.excluir));
                        addFilterButton.listener = homeLstRelEmpresasFragment.activeFilterHandler;
                        addFilterButton.hintText = "endereco";
                        homeLstRelEmpresasFragment.showTextFilterDialog(addFilterButton);
                        return;
                    case R.id.menu_rel_uf:
                        addFilterButton = homeLstRelEmpresasFragment.addFilterButton();
                        String string5 = VMApp.instance.getString(R.string.res_uf);
                        addFilterButton.button.setText(string5);
                        addFilterButton.inflateMenu(R.menu.menu_filtro);
                        addFilterButton.addMenuItem(0, homeLstRelEmpresasFragment.getString(R.string.selecionar));
                        addFilterButton.addMenuItem(99, homeLstRelEmpresasFragment.getString(R.string.excluir));
                        addFilterButton.listener = homeLstRelEmpresasFragment.cityFilterHandler;
                        addFilterButton.hintText = "iduf";
                        homeLstRelEmpresasFragment.showTextFilterDialog(addFilterButton);
                        return;
                    case R.id.menu_rel_bairro:
                        addFilterButton = homeLstRelEmpresasFragment.addFilterButton();
                        String string6 = VMApp.instance.getString(R.string.bairro);
                        addFilterButton.button.setText(string6);
                        addFilterButton.inflateMenu(R.menu.menu_filtro);
                        addFilterButton.addMenuItem(0, homeLstRelEmpresasFragment.getString(R.string.selecionar));
                        addFilterButton.addMenuItem(99, homeLstRelEmpresasFragment.getString(R.string.excluir));
                        addFilterButton.listener = homeLstRelEmpresasFragment.zipFilterHandler;
                        addFilterButton.hintText = "bairro";
                        homeLstRelEmpresasFragment.showTextFilterDialog(addFilterButton);
                        return;
                    // Item ids other than the five filters are ignored, and no button is added.
                    default:
                        return;
                }

            // Kinds 1 to 4 and the default branch run the same code, so the kind chooses only
            // which listener instance is attached, not what happens.
            case 1:
                switch (menuItem.getItemId()) {
                    // Item 0 opens the text filter dialog again for the same button so its value
                    // can be changed.
                    case 0:
                        HomeLstRelEmpresasFragment homeLstRelEmpresasFragment4 = this.fragment;
                        homeLstRelEmpresasFragment4.showTextFilterDialog(menuButtonView);
                        return;

                    // The button is removed first and reloadData is called only after, so the
                    // panel no longer holds the button when the reload runs.
                    case 99:
                        HomeLstRelEmpresasFragment homeLstRelEmpresasFragment5 = this.fragment;
                        homeLstRelEmpresasFragment5.flowPanel.removeView(menuButtonView);
                        homeLstRelEmpresasFragment5.reloadData();
                        return;
                }
                // Any other item id leaves the button and the data unchanged.
                return;

            case 2:
                switch (menuItem.getItemId()) {
                    case 0:
                        HomeLstRelEmpresasFragment homeLstRelEmpresasFragment4 = this.fragment;
                        homeLstRelEmpresasFragment4.showTextFilterDialog(menuButtonView);
                        return;

                    case 99:
                        HomeLstRelEmpresasFragment homeLstRelEmpresasFragment5 = this.fragment;
                        homeLstRelEmpresasFragment5.flowPanel.removeView(menuButtonView);
                        homeLstRelEmpresasFragment5.reloadData();
                        return;
                }
                return;

            case 3:
                switch (menuItem.getItemId()) {
                    case 0:
                        HomeLstRelEmpresasFragment homeLstRelEmpresasFragment4 = this.fragment;
                        homeLstRelEmpresasFragment4.showTextFilterDialog(menuButtonView);
                        return;

                    case 99:
                        HomeLstRelEmpresasFragment homeLstRelEmpresasFragment5 = this.fragment;
                        homeLstRelEmpresasFragment5.flowPanel.removeView(menuButtonView);
                        homeLstRelEmpresasFragment5.reloadData();
                        return;
                }
                return;

            case 4:
                switch (menuItem.getItemId()) {
                    case 0:
                        HomeLstRelEmpresasFragment homeLstRelEmpresasFragment4 = this.fragment;
                        homeLstRelEmpresasFragment4.showTextFilterDialog(menuButtonView);
                        return;

                    case 99:
                        HomeLstRelEmpresasFragment homeLstRelEmpresasFragment5 = this.fragment;
                        homeLstRelEmpresasFragment5.flowPanel.removeView(menuButtonView);
                        homeLstRelEmpresasFragment5.reloadData();
                        return;
                }
                return;

            default:
                switch (menuItem.getItemId()) {
                    case 0:
                        HomeLstRelEmpresasFragment homeLstRelEmpresasFragment4 = this.fragment;
                        homeLstRelEmpresasFragment4.showTextFilterDialog(menuButtonView);
                        return;

                    case 99:
                        HomeLstRelEmpresasFragment homeLstRelEmpresasFragment5 = this.fragment;
                        homeLstRelEmpresasFragment5.flowPanel.removeView(menuButtonView);
                        homeLstRelEmpresasFragment5.reloadData();
                        return;
                }
        }
    }
}
