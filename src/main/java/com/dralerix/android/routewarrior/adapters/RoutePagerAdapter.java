/*
 * Supplies the pages of a fragment pager, one page per entry in the title array. getFragment
 * builds the fragment for indexes 0 to 4 on first request and caches it by index. On every call,
 * it stamps the fragment with its index and title. getItem and getPageTitle delegate to
 * getFragment and getTitleAt.
 */
package com.dralerix.android.routewarrior.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.util.SparseArray;

import com.dralerix.android.routewarrior.fragments.BaseDeliveryListFragment;
import com.dralerix.android.routewarrior.fragments.CompletedTasksFragment;
import com.dralerix.android.routewarrior.fragments.FourthPageFragment;
import com.dralerix.android.routewarrior.fragments.ReassignStopsFragment;
import com.dralerix.android.routewarrior.fragments.RouteStopsFragment;
import com.dralerix.android.routewarrior.fragments.SortedDeliveryListFragment;

public class RoutePagerAdapter extends android.support.v13.app.FragmentPagerAdapter
{
	private String[] titles;
	
	/**
	 * Maps page index to its fragment so repeated requests reuse one instance.
	 */
	private SparseArray fragmentCache = new SparseArray();

	@Override
	public Fragment getItem(int position)
	{
		return getFragment(position);
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return getTitleAt(position);
	}

	public RoutePagerAdapter(FragmentManager fm, String[] titles)
	{
		super(fm);
		this.titles = titles;
	}

	public BaseDeliveryListFragment getFragment(int index)
	{
		BaseDeliveryListFragment f = (BaseDeliveryListFragment)fragmentCache.get(index);
		
		if(f == null)
		{
			switch(index)
			{
			case 0:
				f = new RouteStopsFragment();
				break;
			case 1:
				f = new ReassignStopsFragment();
				break;
			case 2:
				f = new CompletedTasksFragment();
				break;
			case 3:
				f = new FourthPageFragment();
				break;
			case 4:
				f = new SortedDeliveryListFragment();
				break;
			}
			
			// For an index outside 0 to 4, f stays null, so null is cached and returned, and the
			// next call runs the switch again.
			fragmentCache.put(index, f);
		}
		
		if(f != null)
		{
			f.setPageIndex(index);
			f.setTitle(titles[index]);
		}
		
		return f;
	}

	@Override
	public int getCount()
	{
		// The title array alone sets the page count.
		return titles.length;
	}

	public String getTitleAt(int index)
	{
		return titles[index];
	}
}
