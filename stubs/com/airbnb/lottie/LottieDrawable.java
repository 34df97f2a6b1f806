// Stand-in for Lottie's LottieDrawable: keeps the composition and runs its timeline; i() plays
// it. The shapes of the animation are not rendered.
package com.airbnb.lottie;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class LottieDrawable extends Drawable {
    public LottieComposition composition;
    public float speed = 1f;
    public final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    public LottieDrawable() {
        animator.addUpdateListener(a -> invalidateSelf());
    }

    /** Plays the animation from its start. */
    public void i() {
        long duration = composition == null ? 0 : composition.getDuration();
        animator.setDuration(speed <= 0 ? duration : (long) (duration / speed));
        animator.start();
    }

    public float getProgress() {
        return (Float) animator.getAnimatedValue();
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return composition == null ? -1 : composition.width;
    }

    @Override
    public int getIntrinsicHeight() {
        return composition == null ? -1 : composition.height;
    }
}
