/*
 * Callback that receives the bottom sheet helper, the item acted on and the open bottom sheet
 * dialog.
 */
package app.ui3;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public interface SheetActionHandler {
   void onSheetAction(BottomSheetHelper helper, Object item, BottomSheetDialog dialog);
}
