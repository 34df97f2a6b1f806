/*
 * Captures a hand-drawn signature: touch events build a single Path, which is drawn over an
 * optional background bitmap decoded from Base64 text. When the finger lifts, a runnable is posted
 * after clearDelay, and a new touch removes it before any new drawing starts. While the view is
 * disabled it draws a light gray X instead of the signature.
 */
package com.lannotro.vendas.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import app.ui3.TaskRunner;

public class AssinaturaView extends View
{
	public static final int NO_VALUE = 0;
	public Bitmap bitmap;
	public final TaskRunner clearRunnable = new TaskRunner(this, 27);
	public final long clearDelay;
	public final Handler handler = new Handler();
	public final Paint paint;
	public final Path path;

	public AssinaturaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.paint = new Paint();
		this.path = new Path();
		this.paint.setAntiAlias(true);
		this.paint.setStrokeWidth(6.0F);
		this.paint.setColor(Color.DKGRAY);
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setStrokeJoin(Paint.Join.ROUND);
		this.clearDelay = 50L;
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		if (this.isEnabled()) {
			if (this.bitmap != null) {
				canvas.drawBitmap(this.bitmap, 0.0F, 0.0F, this.paint);
			}

			// The disabled branch switches the shared paint to light gray, so the stroke colour is
			// reset before every enabled draw.
			this.paint.setColor(Color.DKGRAY);
			canvas.drawPath(this.path, this.paint);
		} else {
			// desabilitado: desenha um X no campo
			float width = (float) this.getMeasuredWidth();
			float height = (float) this.getMeasuredHeight();
			this.paint.setColor(Color.LTGRAY);
			// The X is inset 10 px from each edge: a 300x100 view gets lines from (10,10) to
			// (290,90) and from (290,10) to (10,90).
			float right = width - 10.0F;
			float bottom = height - 10.0F;
			canvas.drawLine(10.0F, 10.0F, right, bottom, this.paint);
			canvas.drawLine(right, 10.0F, 10.0F, bottom, this.paint);
		}

		canvas.restore();
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		int action = event.getAction();
		// Action 0 (down) starts a new subpath, 2 (move) extends it and 1 (up) schedules the
		// runnable; any other action is not consumed.
		if (action != 0) {
			if (action != 1) {
				if (action != 2) {
					return false;
				}

				this.path.lineTo(x, y);
			} else {
				this.handler.postDelayed(this.clearRunnable, this.clearDelay);
			}
		} else {
			this.path.moveTo(x, y);
			this.handler.removeCallbacks(this.clearRunnable);
			// Down must return true for the view to keep receiving the move and up events, and it
			// skips invalidate because nothing new has been drawn yet.
			return true;
		}

		this.invalidate();
		return true;
	}

	public void setImageBitmap(String base64Image) {
		// Null or empty text keeps the current bitmap, and postInvalidate lets this be called from
		// threads other than the UI thread.
		if (TextUtils.isEmpty(base64Image)) {
			return;
		}

		byte[] imageBytes = Base64.decode(base64Image, 0);
		this.bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
		this.postInvalidate();
	}
}
