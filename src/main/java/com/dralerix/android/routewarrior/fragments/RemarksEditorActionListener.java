/*
 * Makes the keyboard's editor action press OK in RemarksDialogFragment, but only while OK is
 * enabled.
 */
package com.dralerix.android.routewarrior.fragments;

import android.view.KeyEvent;
import android.widget.TextView;

class RemarksEditorActionListener implements TextView.OnEditorActionListener {
	final RemarksDialogFragment fragment;
	
	RemarksEditorActionListener( RemarksDialogFragment fragment ) {
		this.fragment = fragment;
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if( fragment.okButton.isEnabled() ) {
			fragment.okButton.performClick();
		}
		// Returning false leaves the action unconsumed, so the default handling still runs.
		return false;
	}
}
