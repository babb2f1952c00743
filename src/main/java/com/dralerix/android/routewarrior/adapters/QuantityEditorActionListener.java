/*
 * Moves focus from the quantity field to the rate field on any editor action, such as the
 * keyboard's next or done key. Moving focus makes the quantity field lose focus, which runs its
 * save. Returning true consumes the action.
 */
package com.dralerix.android.routewarrior.adapters;

import android.view.KeyEvent;
import android.widget.TextView;

import com.dralerix.android.routewarrior.widgets.CustomEditText;

class QuantityEditorActionListener implements TextView.OnEditorActionListener {
	final ServiceListAdapter adapter;
	final CustomEditText nextInput;

	QuantityEditorActionListener(ServiceListAdapter adapter, CustomEditText nextInput) {
		this.adapter = adapter;
		this.nextInput = nextInput;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		nextInput.requestFocus();
		nextInput.requestFocusFromTouch();
		return true;
	}
}
