/*
 * Shows ticket search results. The search text from an ACTION_SEARCH intent is passed to a
 * SearchTicketsFragment placed in R.id.search_results. A later search intent sets the new text on
 * that same fragment and reloads it.
 */
package com.dralerix.android.routewarrior.ticket.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;

import com.dralerix.android.routewarrior.activities.UnauthorizedActionActivity;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.tickets.SearchTicketsFragment;

public class TicketSearchResultsActivity extends UnauthorizedActionActivity {
	
	private SearchTicketsFragment fragment;
	/**
	 * Keeps its last value when an incoming intent is not a search, so the fragment is reloaded
	 * with the previous text, which is null if none was ever set.
	 */
	private String query;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_search_results);
		
		fragment = new SearchTicketsFragment();
		readQuery(getIntent());
		fragment.setSearchText(query);
		getFragmentManager().beginTransaction().replace(R.id.search_results, fragment).commit();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
        readQuery(intent);
        fragment.setSearchText(query);
        fragment.reload();
	}
	
	private void readQuery(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            query = intent.getStringExtra(SearchManager.QUERY);
        }
	}
}
