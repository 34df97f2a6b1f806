/*
 * Holds a lazily created broadcast receiver in one use and a cache of wrapped menu items in the
 * other, with the untyped fields a and b meaning different things in each. When built with an
 * AppCompatDelegateImpl, b is that owner and a holds the registered receiver. In that use, h()
 * drops any old registration, asks the subclass for a filter through d(), and registers a kind-0
 * ScreenBroadcastReceiver that calls g() on every broadcast. When built with a Context, a is that
 * Context, and b becomes a MenuItemMap the first time f() wraps an item.
 */
package androidx.appcompat.app;

import android.content.Context;
import android.content.IntentFilter;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuItemWrapperICS;

import collections.MenuItemMap;
import menu.SupportMenuItem;

public abstract class z_2 {
    public Object a;
    public Object b;

    public z_2(AppCompatDelegateImpl owner) {
        this.b = owner;
    }

    public void h() {
        c();
        IntentFilter createFilter = d();
        // An empty filter returns before registering, which leaves a null.
        if (createFilter.countActions() == 0) {
            return;
        }
        // a is always null here because c() has just cleared it, so each call to h() builds a new
        // receiver.
        if (((ScreenBroadcastReceiver) this.a) == null) {
            this.a = new ScreenBroadcastReceiver(this, 0);
        }
        ((AppCompatDelegateImpl) this.b).mContext.registerReceiver((ScreenBroadcastReceiver) this.a, createFilter);
    }

    public void c() {
        ScreenBroadcastReceiver receiver = (ScreenBroadcastReceiver) this.a;
        if (receiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. The exception is ignored, so c() can be called any number of times.
            try {
                ((AppCompatDelegateImpl) this.b).mContext.unregisterReceiver(receiver);
            } catch (IllegalArgumentException unused) {
            }
            this.a = null;
        }
    }

    public MenuItem f(MenuItem menuItem) {
        if (menuItem instanceof SupportMenuItem) {
            SupportMenuItem supportMenuItem = (SupportMenuItem) menuItem;
            if (((MenuItemMap) this.b) == null) {
                this.b = new MenuItemMap();
            }
            // Looks up by the original item, so each SupportMenuItem is wrapped once and later
            // calls return the same wrapper. Items of any other type are returned unchanged.
            MenuItem menuItem2 = (MenuItem) ((MenuItemMap) this.b).getOrDefault(menuItem, null);
            if (menuItem2 == null) {
                MenuItemWrapperICS menuItemWrapper = new MenuItemWrapperICS((Context) this.a, supportMenuItem);
                ((MenuItemMap) this.b).put(supportMenuItem, menuItemWrapper);
                return menuItemWrapper;
            }
            return menuItem2;
        }
        return menuItem;
    }

    public z_2(Context context) {
        this.a = context;
    }

    public abstract IntentFilter d();

    public abstract int e();

    public abstract void g();
}
