/*
 * EditText that hands key events arriving before the input method to a registered
 * OnKeyPreImeListener in place of the default handling.
 */
package com.dralerix.android.routewarrior.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class CustomEditText extends EditText
{
	private OnKeyPreImeListener keyPreImeListener;

	public CustomEditText(Context context)
	{
		super(context);
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public CustomEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event)
	{
		// With a listener set, super is not called and the listener's return value alone decides
		// whether the event is consumed.
		if (keyPreImeListener == null)
		{
			return super.onKeyPreIme(keyCode, event);
		}
		else
		{
			return keyPreImeListener.onPreImeKey(keyCode, event);
		}
	}

	/**
	 * Passing null restores the default EditText handling.
	 */
	public void setOnKeyPreImeListener(OnKeyPreImeListener listener)
	{
		keyPreImeListener = listener;
	}
}
