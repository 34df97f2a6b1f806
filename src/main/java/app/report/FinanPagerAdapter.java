/*
 * Serves a fixed list of prebuilt page views to a ViewPager with two titled tabs: income for page
 * 0 and expenses for every other page. No pages are inflated here. Instantiating a page adds the
 * stored view to the container, and destroying it removes that same view again. Observer
 * registration is tracked per position, so pages that are destroyed and shown again do not stack
 * up extra observers.
 */
package app.report;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeCatFinanActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class FinanPagerAdapter extends PagerAdapter {

    public final HomeCatFinanActivity activity;

    public final Context context;

    public final ActionMarker handler;

    /**
     * The list is indexed by page position, and its size is the page count.
     */
    public final List views;

    /**
     * Holds the positions that already have an observer. Set.add returns false for a repeat, which
     * keeps one observer per position.
     */
    private final Set<Integer> observedPositions = new HashSet<>();

    public FinanPagerAdapter(HomeCatFinanActivity activity, ArrayList views, HomeCatFinanActivity context,
                             HomeCatFinanActivity handler) {
        super();
            
    	this.activity = activity;
    	this.views = views;
    	this.context = context;
    	this.handler = handler;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
    	// Removes the view stored at the position rather than the passed object. The two are the
    	// same view because instantiateItem returns that view.
    	View theView = (View) views.get(position);
        container.removeView(theView);
    }

    @Override
    public final int getCount() {
        return views.size();
    }

    @Override
    public final int getItemPosition(Object object) {
        // Compares by identity, so a view that is no longer in the list reports POSITION_NONE, and
        // the pager drops it on its next data-set change.
        for (int i=0; i<views.size(); i++) {
            if ((View) object == views.get(i)) {
                return i;
            }
        }
        return POSITION_NONE;
    }

    @Override
    public final CharSequence getPageTitle(int pos) {
        CharSequence tab;
    	if ( pos==0 ) {
    		tab = VMApp.currentApp.getString(R.string.receitas);
    	} else {
    		tab = VMApp.currentApp.getString(R.string.despesas);
    	}
        return tab;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
    	View view = (View) this.views.get(position);

        // Precondition: context must be an Activity, otherwise this cast throws.
        Activity activity = (Activity)this.context;
        ActionMarker handler = this.handler;
        HomeCatFinanActivity activity2 = this.activity;
        // The first time a page is instantiated, an observer holding its position and view is
        // registered on the activity's stateHolder.
        if (observedPositions.add(position)) {
            CatFinanListObserver observer = new CatFinanListObserver(activity2,activity,handler,position,view);
            this.activity.stateHolder.addObserver(observer);
        }

        container.addView(view);
        return view;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
