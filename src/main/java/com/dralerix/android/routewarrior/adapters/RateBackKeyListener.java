/*
 * Clears focus from the rate field when Back arrives before the soft keyboard handles it. That
 * focus loss triggers RateFocusListener's recalculate-and-save. Returning false lets Back still
 * close the keyboard.
 */
package com.dralerix.android.routewarrior.adapters;

import android.view.KeyEvent;

import com.dralerix.android.routewarrior.widgets.CustomEditText;
import com.dralerix.android.routewarrior.widgets.OnKeyPreImeListener;

class RateBackKeyListener implements OnKeyPreImeListener {
	final ServiceListAdapter adapter;
	final CustomEditText input;

	RateBackKeyListener(ServiceListAdapter adapter, CustomEditText input) {
		this.adapter = adapter;
		this.input = input;
	}

	@Override
	public boolean onPreImeKey(int keyCode, KeyEvent event) {
		if (event != null) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				input.clearFocus();
			}
		}
		return false;
	}
}
