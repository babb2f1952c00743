/*
 * Callback that receives the trimmed remarks text when OK is pressed in RemarksDialogFragment.
 */
package com.dralerix.android.routewarrior.fragments;

public interface RemarksListener {
	public void onRemarksEntered( String remarks );
}
