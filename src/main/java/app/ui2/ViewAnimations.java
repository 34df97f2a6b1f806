/*
 * Static helpers that collapse a view with CollapseAnimation on an ease-in-out curve, or fade one
 * in with the platform fade-in animation.
 */
package app.ui2;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import android.view.animation.PathInterpolator;

public abstract class ViewAnimations {
    public static final Interpolator easeInOutInterpolator = new PathInterpolator(0.77f, 0.0f, 0.175f, 1.0f);

    public static void collapse(View view) {
        // A view that has not been measured yet reports 0, which gives a zero-length animation.
        int originalHeight = view.getMeasuredHeight();

        Animation animation = new CollapseAnimation(originalHeight, view);
        animation.setInterpolator(easeInOutInterpolator);

        float density = view.getContext().getResources().getDisplayMetrics().density;
        // The duration in milliseconds equals the height in dp, so 300 px at density 2.0 lasts 150
        // ms.
        animation.setDuration((int) (originalHeight / density));
        view.startAnimation(animation);
    }

    /**
     * Fade in.
     */
    public static void fadeIn(Activity ctx, View view) {
        Animation animation = AnimationUtils.loadAnimation(ctx, android.R.anim.fade_in);
        view.startAnimation(animation);
    }

}
