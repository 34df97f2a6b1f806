/*
 * Animates a TouchImageView zoom over 500 ms. The scale eases toward a target while the focused
 * image point slides from where it was touched to the centre of the view. The constructor records
 * the starting zoom, converts the focus from touch to image coordinates and sets the view's state
 * to 5. Each run applies one frame and reposts itself with postOnAnimation until the eased
 * fraction reaches 1, then sets the state to 1.
 */
package app.ui3;

import android.graphics.PointF;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lannotro.vendas.widget.TouchImageView;

import app.util.ConditionList;

public final class ZoomAnimation implements Runnable {
   public final TouchImageView view;
   public final AccelerateDecelerateInterpolator interpolator;
   public final long startTime;
   public final float startScale;
   public final float targetZoom;
   public final boolean zoomIn;
   public final float targetX;
   public final float targetY;
   public final PointF startPoint;
   public final PointF endPoint;


   public ZoomAnimation(TouchImageView view, float scale, float focusX, float focusY, boolean zoomedIn) {
      this.view = view;
      this.interpolator = new AccelerateDecelerateInterpolator();
      view.state = 5;
      this.startTime = System.currentTimeMillis();
      this.startScale = view.zoom;
      this.targetZoom = scale;
      this.zoomIn = zoomedIn;
      // The focus is kept in image coordinates so that it stays the same point of the picture
      // while the matrix changes.
      PointF imagePoint = view.touchToImage(focusX, focusY, false);
      this.targetX = imagePoint.x;
      this.targetY = imagePoint.y;
      this.startPoint = TouchImageView.imageToTouch(view, this.targetX, this.targetY);
      this.endPoint = new PointF((float)(view.viewWidth / 2), (float)(view.viewHeight / 2));
   }

   @Override
   public final void run() {
      // animation runs for 500 ms
      float progress = Math.min(1.0F, (float)(System.currentTimeMillis() - this.startTime) / 500.0F);
      // For example, 250 ms elapsed gives progress 0.5 before easing; the cap at 1 ends the
      // animation even if a frame arrives late.
      float fraction = this.interpolator.getInterpolation(progress);
      double zoom = ConditionList.interpolate(this.targetZoom, this.startScale, fraction, this.startScale);
      TouchImageView view = this.view;
      // scaleBy receives a ratio rather than an absolute zoom: a current zoom of 2.0 and a desired
      // 3.0 give 1.5.
      double deltaScale = zoom / view.zoom;
      view.scaleBy(deltaScale, this.targetX, this.targetY, this.zoomIn);
      PointF startPoint = this.startPoint;
      float startX = startPoint.x;
      PointF endPoint = this.endPoint;
      float currentX = ConditionList.interpolate(endPoint.x, startX, fraction, startX);
      float startY = startPoint.y;
      float currentY = ConditionList.interpolate(endPoint.y, startY, fraction, startY);
      // After scaling, the focus point's new screen position is measured and the matrix is shifted
      // by the difference, so the point lands on the position interpolated between its start and
      // the view centre.
      PointF touchPoint = TouchImageView.imageToTouch(view, this.targetX, this.targetY);
      view.matrix.postTranslate(currentX - touchPoint.x, currentY - touchPoint.y);
      view.fixTranslation();
      view.setImageMatrix(view.matrix);
      if(fraction < 1.0F) {
         view.postOnAnimation(this);
      } else {
         view.state = 1;
      }

   }
}
