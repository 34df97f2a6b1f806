package com.lannotro.vendas;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.db.CompanyProfile;
import app.drawer.handlers.DrawerItem;
import app.ui2.StorageQueue;
import com.lannotro.vendas.drawer.ChildClickListener;
import com.lannotro.vendas.pedido.SplashActivity;
import server.AppServer;

/** The program started as the launcher starts it, and its screens opened as their callers open them. */
public final class ScreenFixture {

    private static AppServer loopback;

    /** Points the program at a new loopback server (#tmp_host), as a run does, unless the test already has; that server. */
    public static AppServer serveLoopback() {
        if (PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).contains("#tmp_host")) return loopback;
        if (loopback != null) loopback.stop();
        try {
            loopback = AppServer.start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("#tmp_host", loopback.baseUrl()).putString("#tmp_ambiente", "0").commit();
        return loopback;
    }

    /** Runs the launcher and waits for the start-up work that it posts (TaskDispatcher 19). */
    public static void startProgram() throws InterruptedException {
        serveLoopback();
        Robolectric.buildActivity(SplashActivity.class).setup();
        awaitStorageQueue();
        // The next launch is a new process: the profile list is read afresh (the first start
        // listed the profiles before it created the first one).
        CompanyProfile.clearCache();
    }

    /** Waits for the work posted to the StorageQueue so far (the launcher's start-up work) to end, then runs what it handed to the main looper. */
    public static void awaitStorageQueue() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        StorageQueue.getStorageQueue().post(done::countDown);
        done.await(60, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
    }

    /** Lets the main looper and the work that the screen posted to other threads run out. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Opens the screen with a plain intent, as the main menu and the settings list start it. */
    public static <T extends Activity> T open(Class<T> screen) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
        settle();
        return activity;
    }

    /** The first view under root of the given type, with the given text unless that is null. */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    /** The screen's button with the given word, as its layout shows it. */
    public static Button button(Activity screen, String text) {
        return find(screen.getWindow().getDecorView(), Button.class, text);
    }

    /** Lets the main looper and the work on other threads run until done holds, for some 60 s at most. */
    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    /** A finger's press and lift on target, a view laid out under root; then the click that it posts runs. */
    public static void tap(View root, View target) {
        float x = target.getWidth() / 2f, y = target.getHeight() / 2f;
        for (View v = target; v != root; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        ShadowLooper.shadowMainLooper().idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration()));
    }

    /** Hands each item of the main screen's drawer to each, with its click through the drawer's own listener. */
    public static void drawerItems(Activity main, java.util.function.BiConsumer<DrawerItem, Runnable> each) {
        ExpandableListView menu = main.findViewById(R.id.lvMenuDrawer);
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                View row = adapter.getChildView(g, c, false, null, menu);
                int group = g, child = c;
                each.accept((DrawerItem) row.getTag(), () -> new ChildClickListener().onChildClick(menu, row, group, child, child));
            }
        }
    }

    /** Clicks the main screen's drawer item with the given title. */
    public static void clickDrawerItem(Activity main, int title) {
        drawerItems(main, (item, click) -> {
            if (item.title.equals(main.getString(title))) click.run();
        });
    }
}
