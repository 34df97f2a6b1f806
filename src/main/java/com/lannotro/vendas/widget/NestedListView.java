/*
 * A ListView that sizes its height to its rows whenever the parent does not fix that height, so it
 * can sit inside another scrolling layout. It registers itself as its own scroll and touch
 * listener. onTouch always returns false, so touches still reach the list's normal handling.
 */
package com.lannotro.vendas.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

public class NestedListView extends ListView implements AbsListView.OnScrollListener, View.OnTouchListener {

    public final int scrollMode = -1;

    public NestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
        setOnTouchListener(this);
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(! (getAdapter()==null)){
                if(getAdapter().getCount()>99 && scrollMode==2)
                {
                    scrollBy(0, -1);
                }
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if(! (getAdapter()==null)){
            if(getAdapter().getCount()>99 && scrollMode==2)
            {
                scrollBy(0, 1);
            }
        }
        return false;
    }


    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Called first so getMeasuredWidth, and in the EXACTLY case getMeasuredHeight, hold the
        // list's own measurement.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if(heightMode != MeasureSpec.EXACTLY ) {
            Adapter listAdapter = getAdapter();
            int totalHeight = 0;
            int maxScroll=0;
            if (listAdapter!=null && !listAdapter.isEmpty()) {
                // Only the first 99 rows are measured, so a 150-item adapter is sized as if it had
                // 99.
                for (int i = 0; i < listAdapter.getCount() && i<99; i++) {
                    maxScroll=i+1;
                    // Each row is built fresh with no recycled view. ViewGroup rows get
                    // WRAP_CONTENT params so measure has layout params to read.
                    View listItem = listAdapter.getView(i, null, this);
                    if (listItem instanceof ViewGroup) {
                        listItem.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    }
                    listItem.measure(widthMeasureSpec, heightMeasureSpec);
                    totalHeight += listItem.getMeasuredHeight();
                }
                // One divider is added per measured row: three 40 px rows with 1 px dividers give
                // 120 + 3 = 123.
                totalHeight += getDividerHeight() * maxScroll;
              }
            // Under AT_MOST the parent's limit is kept when the items are taller
            if (heightMode != MeasureSpec.AT_MOST || totalHeight <= heightSize || totalHeight <= heightSize) {
                // Under UNSPECIFIED, or under AT_MOST with a total that fits, the summed height
                // wins. A null or empty adapter gives 0 here.
                heightSize = totalHeight;
            }
        }else {
            // EXACTLY keeps the height that super.onMeasure computed.
            heightSize=getMeasuredHeight();
        }
        setMeasuredDimension(getMeasuredWidth(), heightSize);
    }
}
