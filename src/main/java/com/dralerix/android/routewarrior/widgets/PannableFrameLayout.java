package com.dralerix.android.routewarrior.widgets;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Custom FrameLayout that detects if it has been panned (user held down mouse, but didn't let go
 * immediately).  Needed because on a map, a pan can result in a click and this should be
 * avoided. 
 */
public class PannableFrameLayout extends FrameLayout 
{
	private long lastDownTime;
	private OnPanListener panListener;
	
	public PannableFrameLayout(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		lastDownTime = 0;
	}

	public PannableFrameLayout(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		lastDownTime = 0;
	}

	public PannableFrameLayout(Context context) 
	{
		super(context);
		lastDownTime = 0;
	}

	/**
	 * Only watches touches; every event still goes to super, so children receive it. onPanStart
	 * fires on every down. onPanEnd fires only if the release comes more than 200 ms later. Quick
	 * taps and cancelled gestures never end a pan.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) 
	{
	    switch (event.getAction()) 
	    {
		    case MotionEvent.ACTION_DOWN:
		        lastDownTime = SystemClock.uptimeMillis();
		        if (panListener!=null)
		        {
		        	panListener.onPanStart();
		        }
		        break;
		    case MotionEvent.ACTION_UP:
		        // uptimeMillis is unaffected by wall-clock changes, so the elapsed time cannot
		        // jump.
		        long currentTime = SystemClock.uptimeMillis();
		        long timeElapsed = currentTime - lastDownTime;
		        if (timeElapsed > 200) // looks like it could have been a swipe or a long click/press
		        {
		        	if (panListener!=null)
		        	{
		        		panListener.onPanEnd();
		        	}
		        }
		        break;
	    }
	    return super.dispatchTouchEvent(event);
	}

	public void setOnPanListener(OnPanListener panListener)
	{
		this.panListener = panListener;
	}
}
