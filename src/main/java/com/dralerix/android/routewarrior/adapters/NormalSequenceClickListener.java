/*
 * Forwards a tap on a normal row's sequence number to the adapter's row listener, using the
 * position captured at construction; nothing happens without a listener.
 */
package com.dralerix.android.routewarrior.adapters;

import android.view.View;

class NormalSequenceClickListener implements View.OnClickListener {
	final ServiceHistoryAdapter adapter;
	final int position;
	
	NormalSequenceClickListener(ServiceHistoryAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener !=null) {
			adapter.listener.onRowClicked(position);
		}
	}

}
