package com.dralerix.android.routewarrior.content;

import android.content.ContentResolver;
import android.content.Context;

public final class ResolverHolder {

	/**
	 * Static, so it holds whichever Context's resolver was set last. It is null until setResolver
	 * runs.
	 */
	private static ContentResolver resolver = null;

	/**
	 * Sets the singleton content resolver to the currently active Context's
	 * resolver. Pass in the current Activity, Service, etc, with
	 * <code>this</code>
	 */
	public static final void setResolver(Context context) {
		resolver = context.getContentResolver();
	}

	/**
	 * Gets the singleton content resolver previously set with
	 * <code>setResolver</code> method. If this wasn't set previously this could
	 * be <code>null</code> Be careful!
	 */
	public static final ContentResolver getResolver() {
		return resolver;
	}

}
