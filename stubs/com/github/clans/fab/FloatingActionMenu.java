// Stand-in for clans FloatingActionMenu: a menu button at the bottom with its buttons stacked
// above it, shown one after another (N ms apart) when it opens and hidden when it closes (a).
// Field names follow the ones the program reads: o opened, p opening, Q animated, W icon
// animated, c/d the icon's open/close animations, f a custom icon animation, f0 the backdrop
// colour, d0 its show animation, q the handler, N the delay per button.
package com.github.clans.fab;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FloatingActionMenu extends ViewGroup {
    public boolean o;
    public boolean p;
    public boolean Q = true;
    public boolean W = true;
    public AnimatorSet c = new AnimatorSet();
    public AnimatorSet d = new AnimatorSet();
    public AnimatorSet f;
    public int f0;
    public ValueAnimator d0;
    public ValueAnimator hideBackground;
    public final Handler q = new Handler(Looper.getMainLooper());
    public int N = 50;
    public final FloatingActionButton menuButton;
    private final int spacing;

    public FloatingActionMenu(Context context) {
        this(context, null);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
        menuButton = new FloatingActionButton(context);
        menuButton.setImageResource(android.R.drawable.ic_input_add);
        menuButton.setColorFilter(Color.WHITE);
        menuButton.setOnClickListener(v -> toggle(Q));
        c.play(ObjectAnimator.ofFloat(menuButton, View.ROTATION, 0f, -135f));
        d.play(ObjectAnimator.ofFloat(menuButton, View.ROTATION, -135f, 0f));
        d0 = ValueAnimator.ofFloat(0f, 1f);
        d0.addUpdateListener(a -> setBackdrop((Float) a.getAnimatedValue()));
        hideBackground = ValueAnimator.ofFloat(1f, 0f);
        hideBackground.addUpdateListener(a -> setBackdrop((Float) a.getAnimatedValue()));
    }

    private void setBackdrop(float fraction) {
        setBackgroundColor(Color.argb((int) (Color.alpha(f0) * fraction), Color.red(f0), Color.green(f0), Color.blue(f0)));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(INVISIBLE);
        }
        addView(menuButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public boolean isOpened() {
        return o;
    }

    public void toggle(boolean animate) {
        if (o) {
            a(animate);
        } else {
            open(animate);
        }
    }

    /** Opens: the buttons show from the bottom up, N ms apart, then the menu counts as open. */
    public void open(boolean animate) {
        if (o) {
            return;
        }
        if (f0 != 0) {
            d0.start();
        }
        if (W) {
            if (f != null) {
                f.start();
            } else {
                d.cancel();
                c.start();
            }
        }
        p = true;
        int delay = 0;
        int count = 0;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof FloatingActionButton && child != menuButton && child.getVisibility() != GONE) {
                count++;
                q.postDelayed(new g_2(this, (FloatingActionButton) child, animate, 0), delay);
                delay += N;
            }
        }
        q.postDelayed(new h_2(this, 0), (long) N * (count + 1));
    }

    /** Closes: the buttons hide from the top down, N ms apart. */
    public void a(boolean animate) {
        if (!o) {
            return;
        }
        if (f0 != 0) {
            hideBackground.start();
        }
        if (W) {
            if (f != null) {
                f.start();
            } else {
                c.cancel();
                d.start();
            }
        }
        p = false;
        o = false;
        int delay = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FloatingActionButton && child != menuButton && child.getVisibility() != GONE) {
                FloatingActionButton button = (FloatingActionButton) child;
                q.postDelayed(() -> {
                    if (!o) {
                        button.hide(animate);
                    }
                }, delay);
                delay += N;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, child.getMeasuredWidth());
            height += child.getMeasuredHeight() + spacing;
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();
        // The menu button sits at the bottom right, the other buttons above it, last child lowest.
        int mbw = menuButton.getMeasuredWidth();
        int mbh = menuButton.getMeasuredHeight();
        menuButton.layout(right - mbw, bottom - mbh, right, bottom);
        int centerX = right - mbw / 2;
        int y = bottom - mbh - spacing;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child == menuButton || child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            child.layout(centerX - w / 2, y - h, centerX - w / 2 + w, y);
            y -= h + spacing;
        }
    }
}
