/*
 * Supplies the pages of a tabbed pager, one page per entry in titles, building the fragment for
 * positions 0, 1 and 2 on first request and caching it by position so each position keeps a single
 * instance. Every fetch through getFragment stamps the fragment's tab index and title from the
 * same titles entry that getPageTitle returns, so the tab label and the fragment's own title
 * always match.
 */
package com.dralerix.android.routewarrior.adapters2;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.dralerix.android.routewarrior.tickets.AllTicketsFragment;
import com.dralerix.android.routewarrior.tickets.ClosedTicketsFragment;
import com.dralerix.android.routewarrior.tickets.LocationTicketListFragment;
import com.dralerix.android.routewarrior.tickets.OpenTicketsFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;
    /**
     * Maps position to its fragment; a position with no fragment class stores null, so it is
     * looked up and rebuilt as null each time.
     */
    private SparseArray fragmentCache = new SparseArray();

    public TabPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    public LocationTicketListFragment getFragment(int position) {
        // The cast holds because every fragment put here is a LocationTicketListFragment subclass
        // or null.
        LocationTicketListFragment fragment = (LocationTicketListFragment)fragmentCache.get(position);
        if (fragment == null) {
            switch (position) {
                case 0:
                    // all tickets
                    fragment = new AllTicketsFragment();
                    break;
                case 1:
                    fragment = new ClosedTicketsFragment();
                    break;
                case 2:
                    fragment = new OpenTicketsFragment();
                    break;
                default:
                    break;

            }
            fragmentCache.put(position, fragment);
        }
        // Positions outside 0 to 2 leave fragment null, so there is nothing to stamp.
        if (fragment != null) {
            fragment.setTabIndex(position);
            // A position at or past titles.length throws here, since the array is indexed
            // directly.
            fragment.setTitle(titles[position]);
        }
        return fragment;
    }

    public String getTitle(int position) {
        return titles[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTitle(position);
    }
}
