/*
 * Service that floats the activity_dialog_calc_juros layout as a wrap-content window added through
 * WindowManager, so it can show over other screens. onCreate inflates the layout and adds it,
 * choosing the window parameters by API level. onDestroy removes it again. Touches on the root
 * view go to an OverlayDragListener. The service does not support binding.
 */
package com.lannotro.vendas.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.adapter.OverlayDragListener;

import com.lannotro.vendas.R;

public class OverlayCalcJurosService extends Service {
    public WindowManager windowManager;
    public ViewGroup overlayView;
    public WindowManager.LayoutParams layoutParams;

    /**
     * Returning null means bindService cannot connect, so the service only works when started.
     */
    @Override
    public final IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        final int screenWidth = this.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        this.windowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        this.overlayView = (ViewGroup)((LayoutInflater)this.getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.activity_dialog_calc_juros, (ViewGroup)null);
        // On API 26 and later, a failure to add the view is caught and printed. The service then
        // keeps running with no overlay attached.
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                this.layoutParams = new WindowManager.LayoutParams(
                        -2, -2, 2038, 8, -3);
                this.windowManager.addView((View)this.overlayView, (ViewGroup.LayoutParams)this.layoutParams);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else {
            (this.layoutParams = new WindowManager.LayoutParams(
                    -2, -2, 2005, 8, -3)).gravity = 49;
            // On older APIs the window is offset by half the screen size. For example, a 1080x1920
            // display gives x = 540 and y = 960.
            this.layoutParams.x = this.getApplicationContext().getResources().getDisplayMetrics().widthPixels / 2;
            this.layoutParams.y = this.getApplicationContext().getResources().getDisplayMetrics().heightPixels / 2;
            this.windowManager.addView((View)this.overlayView, (ViewGroup.LayoutParams)this.layoutParams);
        }
        // The touch listener is set after the add in both branches, including the API 26+ path
        // where the add may have failed.
        this.overlayView.setOnTouchListener((View.OnTouchListener)new OverlayDragListener(this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Both cleanup steps swallow their exceptions so onDestroy always finishes. removeView can
        // throw when the view was never added, as in the failed API 26+ path.
        try {
            this.stopForeground(true);
        }
        catch (Exception ex) {}
        try {
            if (this.windowManager != null) {
                this.windowManager.removeView((View)this.overlayView);
            }
        }
        catch (Exception ex2) {}
    }
}
