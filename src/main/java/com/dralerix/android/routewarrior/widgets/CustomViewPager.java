/*
 * ViewPager whose swiping and page changes can be switched off at runtime; paging is enabled after
 * construction.
 */
package com.dralerix.android.routewarrior.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager
{
	private boolean pagingEnabled;
	
	public CustomViewPager(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		pagingEnabled = true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
	    if (pagingEnabled)
	    {
	    	 return super.onTouchEvent(event);
	    }
	    // While paging is disabled, touches are reported as consumed without reaching the pager,
	    // so swipes do not move it.
	    return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) 
	{
	    if (pagingEnabled) 
	    {
	        return super.onInterceptTouchEvent(event);
	    }
	    // Intercepting every event while disabled also keeps touches from reaching the child
	    // pages.
	    return true;
	}
	
	@Override
	public void setCurrentItem(int item) 
	{
	    // Page changes made from code are also ignored while paging is disabled, not only swipes.
	    if (pagingEnabled) 
	    {
	       super.setCurrentItem(item);
	    } 
	}
	
	@Override
	public void setCurrentItem(int item, boolean smoothScroll)
	{
		if (pagingEnabled)
		{
			super.setCurrentItem(item, smoothScroll);
		}
	}
	
	public void setPagingEnabled(boolean pagingEnabled) 
	{
        this.pagingEnabled = pagingEnabled;
    }
}
