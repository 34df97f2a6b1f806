/*
 * Animation that shrinks a view's layout height from the given start height toward zero and hides
 * the view at the end.
 */
package app.ui2;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class CollapseAnimation extends Animation {
    public final View view;
    public final int targetHeight;

    public CollapseAnimation(int y, View view) {
        super();
        this.view = view;
        targetHeight = y;
    }

    @Override
    public final void applyTransformation(float f, Transformation t) {
        // At exactly f 1.0 the view becomes GONE instead of getting height 0, and its layout
        // params keep the last height computed.
        if (f == 1.0f) {
            view.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Height falls linearly with f; a start of 200 px at f 0.25 gives 200 - 50 = 150.
            layoutParams.height = this.targetHeight -
                    (int) (this.targetHeight * f);
            view.requestLayout();
        }
    }

    @Override
    public final boolean willChangeBounds() {
        return true;
    }
}
