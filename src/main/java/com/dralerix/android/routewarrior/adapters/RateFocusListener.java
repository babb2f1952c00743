/*
 * Handles focus on a service row's rate field. Gaining focus selects all its text and asks for the
 * soft keyboard. Losing focus recalculates both fields and the amount through
 * ServiceListAdapter.updateAmounts, then saves the shared charge. The constructor takes rate
 * before quantity, but updateAmounts takes quantity first.
 */
package com.dralerix.android.routewarrior.adapters;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dralerix.android.routewarrior.model.ServiceHistoryCharge;
import com.dralerix.android.routewarrior.widgets.CustomEditText;

class RateFocusListener implements View.OnFocusChangeListener {
	final ServiceListAdapter adapter;
	final CustomEditText rateInput;
	final CustomEditText quantityInput;
	final TextView amountView;
	final ServiceHistoryCharge pricing;

	RateFocusListener(ServiceListAdapter adapter, CustomEditText rateInput, CustomEditText quantityInput, TextView amountView, ServiceHistoryCharge pricing) {
		this.adapter = adapter;
		this.rateInput = rateInput;
		this.quantityInput = quantityInput;
		this.amountView = amountView;
		this.pricing = pricing;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			rateInput.selectAll();
			adapter.inputMethod.showSoftInput(rateInput, InputMethodManager.SHOW_IMPLICIT);
		} else {
			adapter.updateAmounts(quantityInput, rateInput, amountView, pricing);
			pricing.save(true);
		}
	}

}
