// Stand-in for Lottie's LottieAnimationView: an ImageView holding a LottieDrawable (i) loaded
// from a raw resource; p records what the user of the view asked for (UserActionTaken).
package com.airbnb.lottie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.Set;

public class LottieAnimationView extends ImageView {
    /** What the user of a view already did. */
    public enum UserActionTaken {
        SET_ANIMATION,
        SET_PROGRESS,
        SET_REPEAT_MODE,
        SET_REPEAT_COUNT,
        SET_IMAGE_ASSETS,
        PLAY_OPTION
    }

    public final LottieDrawable i = new LottieDrawable();
    public final Set<UserActionTaken> p = new HashSet<>();

    public LottieAnimationView(Context context) {
        this(context, null);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageDrawable(i);
    }

    public void setAnimation(int rawRes) {
        p.add(UserActionTaken.SET_ANIMATION);
        LottieResult result = LottieCompositionFactory.fromJsonInputStreamSync(getResources().openRawResource(rawRes), "rawRes_" + rawRes);
        if (result.b != null) {
            throw new IllegalStateException("Unable to parse composition", result.b);
        }
        i.composition = result.a;
        setImageDrawable(null);
        setImageDrawable(i);
    }

    public float getSpeed() {
        return i.speed;
    }

    public void setSpeed(float speed) {
        i.speed = speed;
    }
}
