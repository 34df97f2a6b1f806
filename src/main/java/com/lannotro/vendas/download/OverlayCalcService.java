/*
 * Shows a floating calculator window over other apps and lets the user drag it around the screen.
 * onCreate inflates the layout, builds window parameters, restores the last saved position from
 * preferences and adds the view through the WindowManager. A drag listener moves the window and
 * saves its position when the finger lifts. The minimize button starts OverlayToolbarService and
 * stops this service, and onDestroy then removes the window. startCalcOverlay is the entry point
 * an activity calls; it asks for the overlay permission first when that permission is missing.
 */
package com.lannotro.vendas.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lannotro.vendas.R;

import app.util.AppUtils;

import app.ui.CalculatorOverlay;
import app.ui3.AppSetup;
import app.ui3.Callback2;


public class OverlayCalcService extends Service {
    public static final int NONE =0;
    /**
     * onCreate, the drag listener and onDestroy share these fields, and the listener changes
     * layoutParams in place while a drag is under way.
     */
    public WindowManager windowManager;
    public ViewGroup overlayView;
    public WindowManager.LayoutParams layoutParams;

    @Override
    public final void onCreate() {
        super.onCreate();

        //get window manager for adding window to screen
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        //set layout
        LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        // The parent is null because the inflated view becomes the root of its own overlay window
        // rather than a child of an existing layout.
        overlayView = (ViewGroup) inflater.inflate(R.layout.calc_dialog, null);

        // Swaps the calculator for the toolbar: it starts the toolbar service first, then stops
        // this one so that onDestroy removes the calculator window.
        View.OnClickListener serviceCallback = new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent toolbarService = new Intent(getBaseContext(), OverlayToolbarService.class);
                getBaseContext().startService(toolbarService);
                stopSelf();
            }
        };

        View.OnClickListener closeCallback = new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                stopSelf();
            }
        };

        // -1 marks that no position has been saved yet. Only x is checked later, because every
        // release writes x and y together.
        int x=AppUtils.getPrefInt(-1,"CALC_FLUT_X");
        int y=AppUtils.getPrefInt(-1,"CALC_FLUT_Y");

        // API 26 and later need TYPE_APPLICATION_OVERLAY to draw over other apps, and older
        // versions use TYPE_PHONE. FLAG_NOT_FOCUSABLE keeps key input going to the app underneath.
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ){
            try {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);


                this.layoutParams=params;
                // With no saved position, x and y stay at their default of 0 and gravity keeps its
                // default.
                if(x!=-1 ){
                    layoutParams.x=x;
                    layoutParams.y=y;
                }
                windowManager.addView(overlayView, layoutParams);
            }catch (Exception e){
                // If addView fails, for example when the overlay permission is missing, the error
                // is only printed.
                e.printStackTrace();
            }
        }
        else {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);

            this.layoutParams=params;
            // Both branches use TOP | CENTER_HORIZONTAL gravity. With no saved position, x and y
            // are half the screen size: a 1080x1920 display gives x=540 and y=960.
            if(x == -1) {
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                layoutParams.x = getApplicationContext().getResources().getDisplayMetrics().widthPixels / 2;
                layoutParams.y = getApplicationContext().getResources().getDisplayMetrics().heightPixels / 2;
            }
            else {
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                layoutParams.x = x;
                layoutParams.y = y;
            }
            try {
                windowManager.addView(overlayView, layoutParams);
            }catch (Exception e){
                e.printStackTrace();
                // Returning here leaves the listeners and the CalculatorOverlay unset when the
                // window could not be added.
                return;
            }
        }

        // On down it records the window's start position and the raw touch point. On move it
        // shifts the window by how far the finger has travelled since then.
        View.OnTouchListener dragAction = new View.OnTouchListener() {
            // This is the same LayoutParams object the window was added with, so each change here
            // applies directly to that window through updateViewLayout.
            private final WindowManager.LayoutParams layoutParams = OverlayCalcService.this.layoutParams;
            private double touchX;
            private double touchY;
            private double startX;
            private double startY;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        this.startX = this.layoutParams.x;
                        this.startY = this.layoutParams.y;
                        this.touchX = event.getRawX();
                        this.touchY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Saves the final position on release so the next onCreate restores the
                        // window to the same spot.
                        AppUtils.savePrefIntDefault(OverlayCalcService.this.layoutParams.x,"CALC_FLUT_X");
                        AppUtils.savePrefIntDefault(OverlayCalcService.this.layoutParams.y,"CALC_FLUT_Y");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Raw coordinates are relative to the screen, so the offset stays correct
                        // as the window moves under the finger. For example, start x=100 and a
                        // touch at raw x 300 that moves to 350 gives x = 100 + 50 = 150.
                        this.layoutParams.x = (int) (this.startX + ((double) (event.getRawX()) - this.touchX));
                        this.layoutParams.y = (int) (this.startY + ((double) (event.getRawY()) - this.touchY));
                        windowManager.updateViewLayout(overlayView, this.layoutParams);
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        };
        overlayView.setOnTouchListener(dragAction);

        CalculatorOverlay
                overlay = new CalculatorOverlay(overlayView, null, serviceCallback,closeCallback, dragAction);

                // Shows the minimize button and binds it to serviceCallback, so a tap switches to
                // the toolbar.
                overlay.minimizeButton.setVisibility(View.VISIBLE);
                overlay.minimizeButton.setOnClickListener(overlay.serviceCallback);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        stopSelf();
        // The window is removed only while the view is still attached, which skips the case where
        // addView failed.
        if (windowManager != null && overlayView != null && overlayView.getParent() != null) windowManager.removeView(overlayView);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not supported, so the service only runs through startService.
        return null;
    }

    /**
     * On API 23 and later without overlay permission, it shows a rationale and, once the user
     * confirms, opens the system screen for granting that permission. startService runs right
     * after this check either way.
     */
    public static void startCalcOverlay(final Activity activity) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            String[] permissions = new String[]{Settings.ACTION_MANAGE_OVERLAY_PERMISSION};
            AppSetup.showPermissionRationale(activity, permissions, new Callback2() {
                @Override
                public void onDone() {
                    // The "package:" URI opens the settings page for this app specifically.
                    activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + activity.getPackageName())));
                }
            });
        }
        Intent intent = new Intent(activity, OverlayCalcService.class);
        activity.startService(intent);
    }
}
