/*
 * Callback for the start and end of a pan, as signalled by PannableFrameLayout.
 */
package com.dralerix.android.routewarrior.widgets;

public interface OnPanListener
{
	void onPanStart();
	void onPanEnd();
}
