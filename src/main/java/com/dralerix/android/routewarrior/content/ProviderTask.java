/*
 * Runs the provider's getDatabase on an AsyncTask background thread. doCleanup is protected, so
 * subclasses can replace that work, and it always returns null.
 */
package com.dralerix.android.routewarrior.content;

import android.os.AsyncTask;

class ProviderTask extends AsyncTask<Void, Void, Void> {

    final ContentProvider provider;

    ProviderTask(final ContentProvider provider) {
	this.provider = provider;
    }

    @Override
    protected Void doInBackground(final Void... params) {
	return doCleanup(params);
    }

    protected Void doCleanup(final Void... params) {
	provider.getDatabase();
	return null;
    }

}
