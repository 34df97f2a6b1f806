// Stand-in for AndroidX MenuPopupHelper: shows a MenuBuilder's visible items in a popup list at an
// anchor view; a tapped item runs through the menu, and the popup then closes.
package androidx.appcompat.view.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

public class MenuPopupHelper {
    private final Context context;
    private final MenuBuilder menu;
    public View mAnchorView;
    /** The gravity the popup is dropped at. */
    public int mDropDownGravity = Gravity.START;
    /** Whether items show their icons. */
    public boolean mForceShowIcon;
    /** The popup while it shows. */
    public MenuPopup mPopup;
    /** Told when the popup closes. */
    public PopupWindow.OnDismissListener mOnDismissListener;
    private ListPopupWindow popup;

    public MenuPopupHelper(Context context, MenuBuilder menu, View anchorView) {
        this.context = context;
        this.menu = menu;
        this.mAnchorView = anchorView;
    }

    /** With the constructor order the code uses: style attribute, style resource, context, anchor, menu, overflow-only. */
    public MenuPopupHelper(int popupStyleAttr, int popupStyleRes, Context context, View anchorView, MenuBuilder menu,
                           boolean overflowOnly) {
        this(context, menu, anchorView);
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    /** Shows the popup at the anchor, moved by the offsets. */
    public void showPopup(int xOffset, int yOffset, boolean useOffsets, boolean showTitle) {
        final ArrayList<MenuItemImpl> items = menu.getVisibleItems();
        popup = new ListPopupWindow(context);
        popup.setAnchorView(mAnchorView);
        popup.setDropDownGravity(mDropDownGravity);
        popup.setModal(true);
        popup.setAdapter(new ArrayAdapter<MenuItemImpl>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        mPopup != null && mPopup.forceShowIcon ? items.get(position).getIcon() : null, null, null, null);
                view.setEnabled(items.get(position).isEnabled());
                return view;
            }
        });
        popup.setContentWidth((int) (200 * context.getResources().getDisplayMetrics().density));
        if (useOffsets) {
            popup.setHorizontalOffset(xOffset);
            popup.setVerticalOffset(yOffset);
        }
        popup.setOnItemClickListener((parent, view, position, id) -> {
            menu.performItemAction(items.get(position), 0);
            dismiss();
        });
        popup.setOnDismissListener(() -> {
            popup = null;
            mPopup = null;
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss();
            }
        });
        mPopup = new MenuPopup();
        mPopup.setForceShowIcon(mForceShowIcon);
        popup.show();
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }
}
