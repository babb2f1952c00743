/*
 * On every global layout pass, measures how much of the root view's height the visible window
 * frame leaves uncovered, and enables or disables the signature dialog's previous, neutral and
 * next buttons together.
 */
package com.dralerix.android.routewarrior.fragments;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardVisibilityListener3 implements ViewTreeObserver.OnGlobalLayoutListener {
	final SignatureDialogFragment2 fragment;
	final View rootView;

	KeyboardVisibilityListener3(SignatureDialogFragment2 fragment, View rootView) {
		this.fragment = fragment;
		this.rootView = rootView;
	}

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		rootView.getWindowVisibleDisplayFrame(r);

		int screenHeight = rootView.getRootView().getHeight();

		// The buttons are disabled while the visible frame is shrunk,
		// e.g. by the soft keyboard.
		int keypadHeight = screenHeight - r.height();
		// Example: a 1920-pixel root with a 1100-pixel visible frame gives 820, which is not below
		// 150, so all three buttons turn off.
		fragment.previousButton.setEnabled(keypadHeight < 150);
		fragment.neutralButton.setEnabled(keypadHeight < 150);
		fragment.nextButton.setEnabled(keypadHeight < 150);
	}

}
