package app.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.lannotro.vendas.download.OverlayCalcJurosService;

/**
 * Moves the overlay window by dragging it.
 */
public final class OverlayDragListener implements View.OnTouchListener {
 public final OverlayCalcJurosService service;
 public double touchX;
 public double touchY;
 public double initialX;
 public double initialY;
 public final WindowManager.LayoutParams layoutParams;

 public OverlayDragListener(OverlayCalcJurosService service) {
  this.service = service;
  // This is the service's own params object, not a copy, so the changes below move the overlay
  // window.
  this.layoutParams = service.layoutParams;
 }

 @Override
 public final boolean onTouch(View v, MotionEvent event) {
  switch (event.getAction()) {
   case MotionEvent.ACTION_DOWN:

    // Initial position when the touch begins
    initialX = layoutParams.x;
    initialY = layoutParams.y;

    // Raw screen position of the touch at the start of the drag
    touchX = event.getRawX();
    touchY = event.getRawY();
    break;
   case MotionEvent.ACTION_MOVE:
    // Shift the window by the distance dragged since the touch began
    layoutParams.x = (int)(initialX + event.getRawX() - touchX);
    layoutParams.y = (int)(initialY + event.getRawY() - touchY);

    // Update the layout given the new X/Y
    service.windowManager.updateViewLayout(service.overlayView, layoutParams);
    break;
  }
  // Returning false leaves the event unconsumed, so the view's own touch handling also runs.
  return false;
 }
}
