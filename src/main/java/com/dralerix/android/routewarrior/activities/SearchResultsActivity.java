package com.dralerix.android.routewarrior.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;

import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.fragments.SearchStopsFragment;

/**
 * Activity that shows the results of a search query in a list fragment.
 */

public class SearchResultsActivity extends UnauthorizedActionActivity {
	private SearchStopsFragment resultsFragment;

	private String query;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_results);

		resultsFragment = new SearchStopsFragment();

		// Launched from user search query. Use this query to load search results in list fragment
		readQuery(getIntent());
		resultsFragment.setQuery(query);

		getFragmentManager().beginTransaction().replace(R.id.search_results, resultsFragment).commit();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		readQuery(intent);
		resultsFragment.setQuery(query);
		resultsFragment.refresh();
	}

	private void readQuery(Intent intent) {
		// Handle search call, display search results accordingly
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			query = intent.getStringExtra(SearchManager.QUERY);
		}
	}
}
