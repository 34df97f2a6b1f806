/*
 * Handles the two contact buttons of an entity history dialog; both use the Company stored in its
 * mapsHolder. Action 0 opens the dialer with the company's phone, and any other action opens its
 * map through EntityHistoryDialog.openMap.
 */
package app.ui3;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.db.Company;

public final class PhoneClickListener implements View.OnClickListener {
   public final int action;
   public final EntityHistoryDialog owner;

   public PhoneClickListener(EntityHistoryDialog owner, int action) {
      this.action = action;
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      switch(this.action) {
      case 0:
         EntityHistoryDialog dialog = this.owner;
         Company company = (Company)dialog.mapsHolder;
         // ACTION_DIAL only fills the number into the dialer and places no call, so no call
         // permission is needed.
         Intent intent = new Intent("android.intent.action.DIAL", Uri.fromParts("tel", company.phone, null));
         dialog.activity.startActivity(intent);
         return;
      default:
         EntityHistoryDialog historyDialog = this.owner;
         EntityHistoryDialog.openMap(historyDialog, (Company)historyDialog.mapsHolder);
      }
   }
}
