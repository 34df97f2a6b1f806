/*
 * Applies a brand (kind 0) or a category (any other kind) chosen in a picker to a filter button of
 * the purchase-needs list, then reloads that list.
 */
package app.report;

import app.adapter.ValueCallback;
import app.db.Brand;
import app.db.Category2;
import app.engine.StringUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstNecessCompraFragment;
import com.lannotro.vendas.pedido.MenuButtonView;

public final class FilterSelectListener implements ValueCallback {

   @Override
   public final void onValue(Object value) {
      MenuButtonView menuButton = this.menuButton;
      HomeLstNecessCompraFragment fragment = this.fragment;
      switch (this.kind) {
         case 0: {
            int code = HomeLstNecessCompraFragment.DEFAULT_CODE;
            Brand brand = (Brand) value;
            // A null selection changes nothing. Otherwise the button shows the label and the
            // reference, subtitleText keeps the id as text, suffixText copies the displayed text,
            // and the list is reloaded to apply the filter.
            if (brand != null) {
               menuButton.setButtonText(StringUtils.concat(VMApp.currentApp.getString(R.string.marca3), ": ", brand.reference));
               menuButton.subtitleText = String.valueOf(brand.idBrand);
               menuButton.suffixText = menuButton.getButtonText();
               fragment.reloadList();
            }
            return;
         }
         default: {
            int code = HomeLstNecessCompraFragment.DEFAULT_CODE;
            Category2 category = (Category2) value;
            if (category != null) {
               menuButton.setButtonText(StringUtils.concat(VMApp.currentApp.getString(R.string.categoria8), ": ", category.reference));
               menuButton.subtitleText = String.valueOf(category.categoryId);
               menuButton.suffixText = menuButton.getButtonText();
               fragment.reloadList();
            }
            return;
         }
      }
   }

    /**
     * 0 selects the brand branch, and any other value selects the category branch.
     */
    public final int kind;
    public final HomeLstNecessCompraFragment fragment;
    public final MenuButtonView menuButton;

    public FilterSelectListener(HomeLstNecessCompraFragment fragmentIn, MenuButtonView menu, int filterType) {
        this.kind = filterType;
        this.fragment = fragmentIn;
        this.menuButton = menu;
    }
}
