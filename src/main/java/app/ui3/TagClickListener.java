/*
 * Handles two kinds of taps for a CompanySelectDialog: type 0 clears its search field, and any
 * other type reads a Long tag from the tapped view and toggles the selected entity stored under
 * that key.
 */
package app.ui3;

import android.view.View;

import app.db.EmpresaSelectItem;

public final class TagClickListener implements View.OnClickListener {
   public final int type;
   public final CompanySelectDialog owner;


   public TagClickListener(CompanySelectDialog companySelectDialog, int type) {
      this.type = type;
      this.owner = companySelectDialog;
   }

   @Override
   public final void onClick(View view) {
      switch(this.type) {
      case 0: {
         this.owner.searchField.setText("");
         return;
      }
      default: {
         Long tag = (Long)view.getTag();
         CompanySelectDialog owner = this.owner;
         // A tag that is not among selectedEntities is ignored.
         if(owner.selectedEntities.containsKey(tag)) {
            owner.toggleEntity((EmpresaSelectItem)owner.selectedEntities.get(tag));
         }

         return;
      }
      }
   }
}
