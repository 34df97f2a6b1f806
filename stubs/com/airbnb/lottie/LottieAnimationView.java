// Stand-in for Lottie's LottieAnimationView: an ImageView holding a LottieDrawable (i) loaded
// from a raw resource; p records what the user of the view asked for.
package com.airbnb.lottie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.Set;

public class LottieAnimationView extends ImageView {
    public final LottieDrawable i = new LottieDrawable();
    public final Set<j_2> p = new HashSet<>();

    public LottieAnimationView(Context context) {
        this(context, null);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageDrawable(i);
    }

    public void setAnimation(int rawRes) {
        p.add(j_2.SET_ANIMATION);
        e0_2 result = p_2.c(getResources().openRawResource(rawRes), "rawRes_" + rawRes);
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
