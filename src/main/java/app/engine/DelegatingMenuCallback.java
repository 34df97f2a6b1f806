/*
 * Adapts one untyped delegate to several callback interfaces; each method casts the delegate to
 * the type it needs, so an instance serves only the callbacks matching its delegate. The failed
 * flag is shared state: a reentrancy guard in recycle and onCloseMenu, a key selector in onText,
 * and a gate in matches, onListsReady and logEvent.
 */
package app.engine;

import android.os.Handler;

import app.adapter.ListMapCallback;
import app.adapter.TextCallback;
import app.db.DatabaseHelper;
import app.text.SequenceMatcher;

import androidx.appcompat.app.ToolbarActionBar;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;

import com.google.android.datatransport.Event;
import com.google.android.datatransport.Transport;
import com.google.android.gms.internal.play_billing.zze;
import com.google.android.gms.internal.play_billing.zzlk;
import com.lannotro.vendas.drawer.DoctoActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class DelegatingMenuCallback implements
        MenuPresenter.Callback,
        ListMapCallback,
        TextCallback {

    public Object delegate;
    public boolean failed;

    public DelegatingMenuCallback(Object delegate){
        this.delegate = delegate;
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean matches(CharSequence regionView, int startRegionView) {
        // Rejects a null sequence, a negative start or a start past the end; a start equal to the
        // length passes.
        if(regionView == null || startRegionView < 0 || regionView.length() - startRegionView < 0) {
            throw new IllegalArgumentException();
        } else if(delegate == null) {
            return isFailed();
        } else {
            // 0 means a match, 1 means no match, anything else falls back to the flag
            int result = ((SequenceMatcher)delegate).check(regionView, startRegionView);
            return result != 0?(result != 1?isFailed():false):true;
        }
    }

    public synchronized void recycle(Resource webPDecoder, boolean pool){
        // While a recycle is already running, or when pooling is requested, the resource goes to
        // the handler as message 1 instead.
        if(failed || pool){
            ((Handler)delegate).obtainMessage(1, webPDecoder).sendToTarget();
            return;
        }
        // Marks a recycle in progress so a nested call made during it is posted rather than
        // recycled directly.
        failed = true;
        webPDecoder.recycle();
        failed = false;
    }

    @Override
    public void onText(String text) {
        // True saves under modelo_sms_tit_a_vencer, false under modelo_sms_tit_vencidos.
        String key = "modelo_sms_tit_" + (failed ? "a_vencer" : "vencidos");
        ((DatabaseHelper) delegate).saveRegistry(key, text);
    }

    @Override
    public void onListsReady(ArrayList list, LinkedHashMap map) {
        ((DoctoActivity) delegate).docto.titles.clear();
        ((DoctoActivity) delegate).docto.titles.addAll(map.keySet());
        // Titles are replaced by the map keys in insertion order on every call, but the map is
        // saved only when the flag is set.
        if(failed){
            ((DoctoActivity) delegate).saveDocto(map);
        }
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder subMenuBuilder) {
        if(((ToolbarActionBar)delegate).mWindowCallback != null) {
            ((ToolbarActionBar)delegate).mWindowCallback.onMenuOpened( 108, subMenuBuilder);
            // The submenu counts as handled only when a window callback exists.
            return true;
        }
        return false;
    }

    public void logEvent(zzlk zzlk) {
        if(failed) {
            zze.zzl("BillingLogger", "Skipping logging since initialization failed.");
            return;
        }
        // Any throwable from sending is caught and logged, so no error reaches the caller.
        try {
            ((Transport<zzlk>)delegate).send(Event.ofData(zzlk));
        } catch (Throwable e) {
            zze.zzl("BillingLogger", "logging failed.");
        }
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenus) {
        // Returns at once while a close is under way, so a nested call during dismissal does
        // nothing.
        if(failed)
            return;
        failed = true;
        ((ToolbarActionBar)delegate).mDecorToolbar.mToolbar.dismissPopupMenus();
        if(((ToolbarActionBar)delegate).mWindowCallback != null) {
            ((ToolbarActionBar)delegate).mWindowCallback.onPanelClosed(
                    108, menu);
        }
        failed = false;
    }

    public DelegatingMenuCallback(SequenceMatcher matcher, boolean failed) {
        this(matcher);
        this.failed = failed;
    }

    public DelegatingMenuCallback() {}
}
