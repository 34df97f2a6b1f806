/*
 * Scrolls vertically while letting horizontal drags reach its children: it takes over a touch
 * stream only when the gesture detector sees a mostly vertical scroll and ScrollView itself also
 * wants to intercept.
 */
package com.lannotro.vendas.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;


public class CustomScrollView extends ScrollView{

    public final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    });

    public CustomScrollView (final Context context, final AttributeSet attrs){
        super(context, attrs);

        setFadingEdgeLength(0);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because && short-circuits, ScrollView's own interception check runs only once a vertical
        // scroll has been detected.
        return gestureDetector.onTouchEvent(ev) && super.onInterceptTouchEvent(ev);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
}
