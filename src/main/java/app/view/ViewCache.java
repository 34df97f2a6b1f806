/*
 * Keeps custom accessibility actions for each view in a weak map. The first lookup for a view
 * installs a delegate that advertises those actions on its node info and routes matching action
 * ids to their commands. Replacing an action drops earlier entries with the same id, appends the
 * new one and sends a content-changed event. The rest wraps applying window insets and list
 * scrolling settings.
 */
package app.view;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.WeakHashMap;

import accessibility.AccessibilityAction;
import accessibility.DateCycle;
import accessibility.ViewCommand;
import app.insets.InsetsCompat;

/**
 * View helpers: the accessibility actions added to views (kept per view, weakly), window insets
 * and list scrolling.
 */
public final class ViewCache {
    /** The actions added to each view, with the command that each runs. */
    public static final WeakHashMap views = new WeakHashMap();
    /**
     * cache and viewMap are the same map object as views, not copies.
     */
    public static final WeakHashMap cache = views;
    public static final WeakHashMap viewMap = views;

    private ViewCache() {
    }

    private static final class Entry {
        final AccessibilityAction action;
        final ViewCommand command;

        Entry(AccessibilityAction action, ViewCommand command) {
            this.action = action;
            this.command = command;
        }
    }

    /**
     * The list is created and the delegate installed only on first use, so later calls for the
     * same view reuse both. The delegate reads the list again on each call, so later additions
     * show up without reinstalling it.
     */
    private static ArrayList<Entry> actionsOf(View view) {
        ArrayList<Entry> list = (ArrayList<Entry>) views.get(view);
        if (list == null) {
            list = new ArrayList<>();
            views.put(view, list);
            view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    for (Entry entry : actionsOf(host)) {
                        info.addAction(entry.action.action);
                    }
                }

                @Override
                public boolean performAccessibilityAction(View host, int action, Bundle args) {
                    for (Entry entry : actionsOf(host)) {
                        // The first entry with the matching id and a non-null command handles the
                        // action; otherwise the platform's default handling runs.
                        if (entry.action.getId() == action && entry.command != null) {
                            DateCycle arguments = new DateCycle();
                            arguments.setBundle(args);
                            return entry.command.perform(host, arguments);
                        }
                    }
                    return super.performAccessibilityAction(host, action, args);
                }
            });
        }
        return list;
    }

    public static void replaceAccessibilityAction(View view, AccessibilityAction action, ViewCommand command) {
        // Removing first keeps one entry per action id; for example, replacing id 5 twice leaves a
        // single entry with the latest command.
        removeAccessibilityAction(action.getId(), view);
        actionsOf(view).add(new Entry(action, command));
        // Passes 0, the undefined content-change type, so the change is reported without a
        // specific kind.
        notifyAccessibilityStateChanged(0, view);
    }

    public static void removeAccessibilityAction(int actionId, View view) {
        // Even a removal on a view not seen before creates its list and installs the delegate.
        ArrayList<Entry> list = actionsOf(view);
        // Walks backwards so each removal does not shift the indices still to be visited.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).action.getId() == actionId) {
                list.remove(i);
            }
        }
    }

    public static void removeActionWithId(int actionId, View view) {
        removeAccessibilityAction(actionId, view);
    }

    public static void notifyAccessibilityStateChanged(int changeTypes, View view) {
        // Events are sent only for views attached to a window and having a parent; otherwise
        // nothing happens.
        if (view.isAttachedToWindow() && view.getParent() != null) {
            AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
            event.setContentChangeTypes(changeTypes);
            view.sendAccessibilityEventUnchecked(event);
        }
    }

    /** Lets the view apply the insets itself; returns what it leaves. */
    public static InsetsCompat applyInsets(View view, InsetsCompat insets) {
        return InsetsCompat.toInsetsCompat(view.onApplyWindowInsets(insets.toWindowInsets()), view);
    }

    /** Hands the insets to a view and its children; returns what they leave. */
    public static InsetsCompat dispatchInsets(View view, InsetsCompat insets) {
        return InsetsCompat.toInsetsCompat(view.dispatchApplyWindowInsets(insets.toWindowInsets()), view);
    }

    public static void configure(AbsListView list, boolean nestedScrolling) {
        list.setNestedScrollingEnabled(nestedScrolling);
    }

    public static void setFastScroll(AbsListView list, boolean enabled) {
        list.setFastScrollEnabled(enabled);
    }
}
