/*
 * Shows a small draggable toolbar over other apps. Its buttons start the calculator and the
 * interest-calculator overlay services, and another button closes the toolbar. The window is built
 * much like the calculator overlay: the parameter type depends on the API level, and the last
 * position comes from the OVERLAY_TOOLBAR_X/Y preferences. The drag listener also acts as a close
 * gesture. While the toolbar is dragged near the screen's top-left corner the icon changes to a
 * close image, and releasing it there stops the service instead of saving the position. onDestroy
 * removes the window.
 */
package com.lannotro.vendas.download;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lannotro.vendas.R;

import app.util.AppUtils;

public class OverlayToolbarService extends Service {
    public WindowManager windowManager;
    public ViewGroup overlayView;
    /**
     * The icon image swaps during a drag to show when a release would close the toolbar.
     */
    public ImageView icon;
    public WindowManager.LayoutParams layoutParams;


    @Override
    public final void onCreate() {
        super.onCreate();

        //get window manager for adding window to screen
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        //set layout
        LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        overlayView = (ViewGroup) inflater.inflate(R.layout.toolbar_service, null);

        icon = (ImageView) overlayView.findViewById(R.id.btnCalc);
        // closeIcon is the same btnCalc view as icon. A click on it starts the calculator, and it
        // also gets the drag listener further down.
        View closeIcon = overlayView.findViewById(R.id.btnCalc);

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar keeps running. If the calculator service is already running,
                // startService only delivers another start command to it and does not create a
                // second instance.
                Intent calcService = new Intent(getBaseContext(), OverlayCalcService.class);
                getBaseContext().startService(calcService);
            }
        });

        View calcJurosIcon = overlayView.findViewById(R.id.btnCalcJuros);
        calcJurosIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent calcJurosService = new Intent(getBaseContext(), OverlayCalcJurosService.class);
                getBaseContext().startService(calcJurosService);
            }
        });

        // Tapping this button closes the toolbar.
        View close = overlayView.findViewById(R.id.btnClose);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the service lets the system call onDestroy, which removes the toolbar
                // window.
                stopSelf();
            }
        });

        // -1 means no saved position, and only x is tested because x and y are always saved
        // together.
        int x=AppUtils.getPrefInt(-1,"OVERLAY_TOOLBAR_X");
        int y=AppUtils.getPrefInt(-1,"OVERLAY_TOOLBAR_Y");

        // One try covers both API branches, so a failure in either one returns before the drag
        // listener is attached.
        try {
            if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ){
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);


                this.layoutParams=params;
                // On API 26 and later with no saved position, x and y stay at 0.
                if(x!=-1 ){
                    layoutParams.x=x;
                    layoutParams.y=y;
                }
                windowManager.addView(overlayView, params);
            }
            else {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);

                this.layoutParams=params;
                // Below API 26 with no saved position, the toolbar starts at half the screen width
                // and height with TOP | CENTER_HORIZONTAL gravity.
                if(x==-1){
                    layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    layoutParams.x = getApplicationContext().getResources().getDisplayMetrics().widthPixels / 2;
                    layoutParams.y = getApplicationContext().getResources().getDisplayMetrics().heightPixels / 2;
                }
                else{
                    layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    layoutParams.x=x;
                    layoutParams.y=y;
                }
                windowManager.addView(overlayView, layoutParams);
            }
        }catch (Exception e){
            e.printStackTrace();
            return;
        }

        View.OnTouchListener dragAction = new View.OnTouchListener() {
            private final WindowManager.LayoutParams layoutParams = OverlayToolbarService.this.layoutParams;
            private double touchX;
            private double touchY;
            private double startX;
            private double startY;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // These values are computed on every event, before the switch, as the raw touch
                // point minus the view's size. A finger at raw (100, 120) on a 90x100 toolbar
                // gives lastX 10 and lastY 20. Both are under 30, so that point counts as the
                // corner zone.
                int lastY = (int) event.getRawY() - overlayView.getHeight();
                int lastX = (int) event.getRawX() - overlayView.getWidth();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        this.startX = this.layoutParams.x;
                        this.startY = this.layoutParams.y;
                        this.touchX = event.getRawX();
                        this.touchY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // released near the top-left corner: close the toolbar
                        if (lastY < 30 && lastX < 30) {
                            // Stopping leads to onDestroy, which removes the window. The position
                            // is not saved, so the next start uses the previously saved spot.
                            stopSelf();
                        } else {
                            // A release outside the corner zone keeps the toolbar and stores where
                            // it was dropped.
                            AppUtils.savePrefIntDefault(OverlayToolbarService.this.layoutParams.x,"OVERLAY_TOOLBAR_X");
                            AppUtils.savePrefIntDefault(OverlayToolbarService.this.layoutParams.y,"OVERLAY_TOOLBAR_Y");
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        this.layoutParams.x = (int) (this.startX + ((double) (event.getRawX()) - this.touchX));
                        this.layoutParams.y = (int) (this.startY + ((double) (event.getRawY()) - this.touchY));
                        // While the finger is inside the corner zone the icon shows the close
                        // image, and it switches back to the calculator image when the finger
                        // leaves.
                        if (lastY < 30 && lastX < 30) {
                            icon.setImageResource(R.drawable.ic_close);
                        } else {
                            icon.setImageResource(R.drawable.tool_calc);
                        }
                        windowManager.updateViewLayout(overlayView, this.layoutParams);
                        break;
                }
                // Returning false lets the btnCalc click still fire after a touch that did not
                // turn into a drag handled elsewhere.
                return false;
            }
        };

        overlayView.setOnTouchListener(dragAction);
        // Attaching the listener to the button as well means a drag that starts on the calculator
        // button also moves the toolbar.
        closeIcon.setOnTouchListener(dragAction);

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        stopSelf();
        // Removes the toolbar window when the service stops, whether the stop came from the close
        // button or from the corner gesture.
        if (windowManager != null)
            windowManager.removeView(overlayView);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not supported; the toolbar is only started with startService.
        return null;
    }
}
