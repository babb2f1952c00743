/*
 * Reacts only after each edit and writes straight to the fragment's okButton field, so that field
 * must be assigned before the box can first change. The before-change and on-change callbacks do
 * nothing.
 */
package com.dralerix.android.routewarrior.fragments;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the remarks dialog's OK button only while the box holds text.
 */
class RemarksTextWatcher implements TextWatcher {
	final RemarksDialogFragment fragment;
	
	RemarksTextWatcher( RemarksDialogFragment fragment ) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		fragment.okButton.setEnabled( s.length() > 0 );
	}
}
