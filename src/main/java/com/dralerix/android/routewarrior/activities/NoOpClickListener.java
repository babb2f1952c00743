/*
 * Dialog button handler whose click does nothing, so the button simply closes the dialog as
 * AlertDialog buttons do by default.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

class NoOpClickListener implements android.content.DialogInterface.OnClickListener {
	
	final ServiceHistoryActivity activity;
	
	NoOpClickListener(ServiceHistoryActivity activity) {
		
		this.activity = activity;
	}

	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
