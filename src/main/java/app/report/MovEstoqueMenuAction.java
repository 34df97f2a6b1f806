/*
 * Turns a value picked for a stock movement filter into the label and id held by its filter
 * button, then reloads the fragment so its list is refilled with that filter. The kind fixed at
 * construction decides which class the value is cast to.
 */
package app.report;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstMovEstoqueFragment;
import com.lannotro.vendas.pedido.MenuButtonView;
import app.adapter.ValueCallback;
import app.db.Brand;
import app.db.Category2;
import app.db.Classification;
import app.engine.StringUtils;

/**
 * Receives a picked value for a stock movement filter button. Kind 0 is a brand, 1 a category and
 * 2 a classification.
 */
public final class MovEstoqueMenuAction implements ValueCallback {
   public final int kind;
   public final HomeLstMovEstoqueFragment fragment;
   public final MenuButtonView menuButton;

   public MovEstoqueMenuAction(HomeLstMovEstoqueFragment fragment, MenuButtonView menuButton, int kind) {
      this.kind = kind;
      this.fragment = fragment;
      this.menuButton = menuButton;
   }

   @Override
   public final void onValue(Object value) {
      // A null value changes nothing, and no reload happens.
      if (value == null) {
         return;
      }
      switch (this.kind) {
      case 0: {
         Brand brand = (Brand) value;
         menuButton.setButtonText(StringUtils.concat(VMApp.currentApp.getString(R.string.marca3), ": ", brand.reference));
         // subtitleText keeps the chosen id as text; brand id 12 stores "12".
         menuButton.subtitleText = String.valueOf(brand.idBrand);
         break;
      }
      case 1: {
         Category2 category = (Category2) value;
         menuButton.setButtonText(StringUtils.concat(VMApp.currentApp.getString(R.string.categoria8), ": ", category.description));
         menuButton.subtitleText = String.valueOf(category.categoryId);
         break;
      }
      // Any kind other than 0 and 1 is treated as a classification.
      default: {
         Classification classification = (Classification) value;
         menuButton.setButtonText(StringUtils.concat(VMApp.currentApp.getString(R.string.classificacao8), ": ", classification.reference));
         menuButton.subtitleText = String.valueOf(classification.classId);
         break;
      }
      }
      // This copies the label just set by the switch, so it has to run after it.
      menuButton.suffixText = menuButton.getButtonText();
      // The reload comes last, once the button holds the new filter.
      fragment.reloadData();
   }
}
