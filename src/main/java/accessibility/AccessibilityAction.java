package accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

/** An accessibility action of a view: its id and the label read out for it. */
public final class AccessibilityAction {
    public final AccessibilityNodeInfo.AccessibilityAction action;

    public AccessibilityAction(int id, CharSequence label) {
        this.action = new AccessibilityNodeInfo.AccessibilityAction(id, label);
    }

    public final int getId() {
        return this.action.getId();
    }
}
