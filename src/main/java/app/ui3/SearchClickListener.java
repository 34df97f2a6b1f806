/*
 * Handles clicks in a sales search dialog by action code: 0 asks which field to search by, 1
 * clears the search text, and any other code toggles the entity whose id is the clicked view's
 * Long tag.
 */
package app.ui3;

import android.app.AlertDialog;
import android.view.View;

import app.db.ItemHolder;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

public final class SearchClickListener implements View.OnClickListener {
   public final int action;
   public final SalesSearchDialog owner;

   public SearchClickListener(SalesSearchDialog owner, int action) {
      this.action = action;
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      switch(this.action) {
      case 0:
         // The order of this array matters, because the owner's searchMode is used as an index
         // into it to preselect a choice; the user's pick goes to a DialogClickHandler2 built with
         // this listener.
         String[] options = new String[]{VMApp.currentApp.getString(R.string.nome), VMApp.currentApp.getString(R.string.Fantasia), VMApp.currentApp.getString(R.string.codigo), VMApp.currentApp.getString(R.string.nro_venda)};
         SalesSearchDialog searchDialog = this.owner;
         new AlertDialog.Builder(searchDialog.activity).setTitle(VMApp.currentApp.getString(R.string.buscar_por))
               .setSingleChoiceItems(options, searchDialog.searchMode, new DialogClickHandler2(this, 6)).show();
         break;
      case 1:
         // Only the text is cleared; the search mode and the selected entities stay as they are.
         this.owner.searchField.setText("");
         break;
      default:
         // The tag must be a Long; an id that is not a key in selectedEntities is ignored.
         Long tag = (Long)view.getTag();
         SalesSearchDialog dialog = this.owner;
         if (dialog.selectedEntities.containsKey(tag)) {
            dialog.toggleEntity(dialog.selectedEntities.get(tag));
         }
      }

   }
}
