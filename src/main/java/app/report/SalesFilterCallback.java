/*
 * Receives a picked Brand, Classification or Category2 for the sales-by-product fragment and shows
 * it on a menu button. kind, set at construction, picks the cast: 0 for brand, 1 for
 * classification, any other value for category. Each branch sets the button text to a label plus
 * the item's name, stores the id as text in subtitleText, copies the button text into suffixText
 * and reloads the fragment's data.
 */
package app.report;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstVendasPorProdutoFragment;
import com.lannotro.vendas.pedido.MenuButtonView;

import app.adapter.ValueCallback;
import app.db.Brand;
import app.db.Category2;
import app.db.Classification;
import app.engine.StringUtils;

public final class SalesFilterCallback implements ValueCallback {
   /**
    * 0 means brand and 1 means classification; any other value is treated as a category.
    */
   public final int kind;
   public final HomeLstVendasPorProdutoFragment fragment;
   public final MenuButtonView menuButton;

   public SalesFilterCallback(HomeLstVendasPorProdutoFragment fragment, MenuButtonView menuButton, int kind) {
      this.kind = kind;
      this.fragment = fragment;
      this.menuButton = menuButton;
   }

   @Override
   public final void onValue(Object value) {
      MenuButtonView menuButton = this.menuButton;
      HomeLstVendasPorProdutoFragment fragment = this.fragment;
      switch(this.kind) {
      case 0: {
         int code = HomeLstVendasPorProdutoFragment.defaultCode;
         Brand brand = (Brand)value;
         // A null pick leaves the button and the data unchanged.
         if(brand != null) {
            menuButton.setButtonText(StringUtils.concat(VMApp.currentApp.getString(R.string.marca3), ": ", brand.reference));
            // The id is kept as text: idBrand 12 becomes "12". suffixText then receives the label
            // just set, read back from the button.
            menuButton.subtitleText = String.valueOf(brand.idBrand);
            menuButton.suffixText = menuButton.getButtonText();
            fragment.reloadData();
         }
         return;
      }
      case 1: {
         int code = HomeLstVendasPorProdutoFragment.defaultCode;
         Classification classification = (Classification)value;
         if(classification != null) {
            menuButton.setButtonText(StringUtils.concat(VMApp.currentApp.getString(R.string.classificacao8), ": ", classification.reference));
            menuButton.subtitleText = String.valueOf(classification.classId);
            menuButton.suffixText = menuButton.getButtonText();
            fragment.reloadData();
         }
         return;
      }
      default: {
         int code = HomeLstVendasPorProdutoFragment.defaultCode;
         Category2 category = (Category2)value;
         if(category != null) {
            // Categories show their description; brands and classifications show their reference.
            menuButton.setButtonText(StringUtils.concat(VMApp.currentApp.getString(R.string.categoria8), ": ", category.description));
            menuButton.subtitleText = String.valueOf(category.categoryId);
            menuButton.suffixText = menuButton.getButtonText();
            fragment.reloadData();
         }
         return;
      }
      }

   }
}
