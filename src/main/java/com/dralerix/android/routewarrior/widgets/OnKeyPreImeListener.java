/*
 * Callback that CustomEditText uses for key events before the input method gets them; its return
 * value becomes the result of onKeyPreIme, true meaning the event was handled.
 */
package com.dralerix.android.routewarrior.widgets;

import android.view.KeyEvent;

public interface OnKeyPreImeListener
{
	boolean onPreImeKey(int keyCode, KeyEvent event);
}
