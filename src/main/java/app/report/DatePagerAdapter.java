/*
 * Supplies a ViewPager with a fixed list of prebuilt page views, each tagged with a Date. The date
 * tag drives the tab title. When a page is instantiated, a VendasDiaLoadTask is started for that
 * date and view before the view is attached, so each page loads its data when the pager first
 * needs it.
 */
package app.report;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.lannotro.vendas.drawer.HomeVendasPorVendedorActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public final class DatePagerAdapter extends PagerAdapter
{
    /**
     * Each element must be a View whose tag is a Date, because getPageTitle and instantiateItem
     * cast both without checks.
     */
    public final List pages;
    public final Context context;

    public DatePagerAdapter(HomeVendasPorVendedorActivity activity, ArrayList pages, Context context)
    {
        this.pages = pages;
        this.context = context;
    }

    public final void destroyItem(ViewGroup viewgroup, int i, Object obj)
    {
        viewgroup.removeView((View)obj);
    }

    public final int getCount()
    {
        return pages.size();
    }

    /**
     * Matches by reference, and a view not in pages yields POSITION_NONE, which tells the pager to
     * drop that page.
     */
    public final int getItemPosition(Object obj)
    {
        for (int i = 0; i < pages.size(); i++)
        {
            if ((View)obj == pages.get(i))
            {
                return i;
            }
        }
        return POSITION_NONE;
    }

    public final CharSequence getPageTitle(int i)
    {
        Date date = (Date)((View)pages.get(i)).getTag();
        return (new SimpleDateFormat("E, dd MMM", Locale.getDefault())).format(date);
    }

    public final Object instantiateItem(ViewGroup viewgroup, int i)
    {
        View view = (View)pages.get(i);
        Object args[] = new Object[] {
            (Date)view.getTag(), view
        };
        VendasDiaLoadTask task = new VendasDiaLoadTask();
        task.groupNames = new ArrayList<>();
        task.totalsByGroup = new LinkedHashMap<>();
        task.itemsByGroup = new LinkedHashMap<>();
        task.totalValue = 0.0;
        task.totalQty = 0.0;
        // The context passed to the constructor must be an Activity, otherwise this cast throws
        // before the task runs.
        task.activity = (Activity)context;
        task.execute(args);
        viewgroup.addView(view);
        return view;
    }

    public final boolean isViewFromObject(View view, Object obj)
    {
        return view == obj;
    }
}
