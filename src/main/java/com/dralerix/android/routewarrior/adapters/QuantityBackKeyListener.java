/*
 * Clears focus from the quantity field when Back arrives before the soft keyboard handles it. In
 * ServiceListAdapter that focus loss triggers QuantityFocusListener's recalculate-and-save.
 * Returning false leaves the key unconsumed, so Back still closes the keyboard.
 */
package com.dralerix.android.routewarrior.adapters;

import android.view.KeyEvent;

import com.dralerix.android.routewarrior.widgets.CustomEditText;
import com.dralerix.android.routewarrior.widgets.OnKeyPreImeListener;

class QuantityBackKeyListener implements OnKeyPreImeListener {
	final ServiceListAdapter adapter;
	final CustomEditText input;

	QuantityBackKeyListener(ServiceListAdapter adapter, CustomEditText input) {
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
