/*
 * Supplies the tabs of two item-list screens to a pager through the v0 base class. Variant 0,
 * built for HomeLstCargasItensActivity, has a sales tab and a summary tab for one load. Variant 1,
 * built for HomeLstFlexItensActivity, has a single sales tab for one flex record. Titles are read
 * once at construction, and their count sets the page count.
 */
package app.report;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.v0;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.drawer.HomeLstCargasItensActivity;
import com.lannotro.vendas.drawer.HomeLstFlexItensActivity;

import app.ui.CargaFragment;
import app.ui.CargaResumoFragment;
import app.ui.FlexFragment;

public final class SalesPagerAdapter extends v0 {
    /**
     * Its length is the page count, 2 or 1, and getPageTitle indexes it directly, so positions
     * must lie within it.
     */
    public final String[] titles;
    public final VMAppCompatActivity activity;
    public final int variant;

    public SalesPagerAdapter(HomeLstCargasItensActivity activity, FragmentManager fm) {
        super(fm);
        this.variant = 0;
        this.activity = activity;
        this.titles = new String[]{VMApp.currentApp.getString(R.string.vendas), VMApp.currentApp.getString(R.string.resumo)};
    }

    public SalesPagerAdapter(HomeLstFlexItensActivity activity, FragmentManager fm) {
        super(fm);
        this.variant = 1;
        this.activity = activity;
        this.titles = new String[]{VMApp.currentApp.getString(R.string.vendas)};
    }

    @Override
    public final int getCount() {
        switch (variant) {
            case 0:
                return titles.length;
            default:
                return titles.length;
        }
    }

    @Override
    public final Fragment getItem(int i) {
        switch (variant) {
            case 0: {
                Fragment fragment = null;
                // Position 0 is the sales list and position 1 the summary. Both get the same
                // idcarga argument, read from the activity when the fragment is created.
                if (i == 0) {
                    fragment = new CargaFragment();
                } else if (i == 1) {
                    fragment = new CargaResumoFragment();
                }

                Bundle arg = new Bundle();
                arg.putLong("idcarga", ((HomeLstCargasItensActivity) this.activity).cargaId);
                fragment.setArguments(arg);

                return fragment;
            }
            default: {
                Fragment fragment = null;
                if (i == 0) {
                    fragment = new FlexFragment();
                }

                // Only position 0 yields a fragment here. Other positions return null, with no
                // arguments.
                if (null != fragment) {
                    Bundle arg = new Bundle();
                    arg.putLong("idflex", ((HomeLstFlexItensActivity) this.activity).idflex);
                    fragment.setArguments(arg);
                }

                return fragment;
            }
        }
    }

    @Override
    public final CharSequence getPageTitle(int i) {
        switch (variant) {
            case 0:
                return titles[i];
            default:
                return titles[i];
        }
    }
}
