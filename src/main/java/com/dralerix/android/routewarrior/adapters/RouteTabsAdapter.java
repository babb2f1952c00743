package com.dralerix.android.routewarrior.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.util.SparseArray;

import com.dralerix.android.routewarrior.fragments.BaseStepFragment;
import com.dralerix.android.routewarrior.fragments.InspectionFragment;
import com.dralerix.android.routewarrior.fragments.InspectionHistoryFragment;

/**
 * Supplies pages to the route tab panel.
 */
public class RouteTabsAdapter extends android.support.v13.app.FragmentPagerAdapter {
    
    /**
     * The page count is titles.length. Only positions 0 to 3 create fragments, so more than four
     * titles yields null pages.
     */
    private String[] titles;
    
    /** References to the page fragments to ensure that step designation is maintained. */
    private SparseArray fragments = new SparseArray();

    /**
     * Constructs a new adapter for route tabs.
     * @param fragmentManager The native fragment manager
     * @param titles The page titles
     */
    public RouteTabsAdapter(FragmentManager fragmentManager, String[] titles) {
        super(fragmentManager);
        this.titles = titles;
    }

    /** Returns the number of pages. */
    @Override
    public int getCount() {
        return titles.length;
    }

    /** Returns the page fragment at the position. */
    @Override
    public Fragment getItem(int position) {
        return fragmentAt(position);
    }
    
    /** Returns the page title at the position. */
    @Override
    public CharSequence getPageTitle(int position) {
        return titleAt(position);
    }
    
    public BaseStepFragment fragmentAt(int position) {
        // Each page is created once and cached by position, so its step value stays with that
        // instance. A position outside 0 to 3 caches and returns null.
        BaseStepFragment fragment = (BaseStepFragment) fragments.get(position);
        if(fragment == null) {
            switch(position) {
                case 0:
                    fragment = new InspectionFragment();
                    fragment.setStep(0);
                    break;
                case 1:
                    fragment = new InspectionFragment();
                    fragment.setStep(1);
                    break;
                case 2:
                    fragment = new InspectionHistoryFragment();
                    fragment.setStep(0);
                    break;
                case 3:
                    fragment = new InspectionHistoryFragment();
                    fragment.setStep(1);
                    break;
            }
            fragments.put(position, fragment);
        }
        return fragment;
    }
    
    public String titleAt(int position) {
        // A position outside titles throws ArrayIndexOutOfBoundsException.
        return titles[position];
    }

}
