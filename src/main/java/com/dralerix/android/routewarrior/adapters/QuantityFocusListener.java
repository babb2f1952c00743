/*
 * Handles focus on a service row's quantity field. Gaining focus selects all the text, so typing
 * replaces the old value, and asks for the soft keyboard. Losing focus passes both fields to
 * ServiceListAdapter.updateAmounts, which parses, rounds and rewrites them and the amount. The
 * charge is then saved.
 */
package com.dralerix.android.routewarrior.adapters;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dralerix.android.routewarrior.model.ServiceHistoryCharge;
import com.dralerix.android.routewarrior.widgets.CustomEditText;

class QuantityFocusListener implements View.OnFocusChangeListener {
	final ServiceListAdapter adapter;
	final CustomEditText quantityInput;
	final CustomEditText rateInput;
	final TextView amountView;
	final ServiceHistoryCharge pricing;

	QuantityFocusListener(ServiceListAdapter adapter, CustomEditText quantityInput, CustomEditText rateInput, TextView amountView, ServiceHistoryCharge pricing) {
		this.adapter = adapter;
		this.quantityInput = quantityInput;
		this.rateInput = rateInput;
		this.amountView = amountView;
		this.pricing = pricing;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			quantityInput.selectAll();
			adapter.inputMethod.showSoftInput(quantityInput, InputMethodManager.SHOW_IMPLICIT);
		} else {
			adapter.updateAmounts(quantityInput, rateInput, amountView, pricing);
			// Runs after updateAmounts, so the save stores the rounded quantity and rate it just
			// set on the charge.
			pricing.save(true);
		}
	}				
}
