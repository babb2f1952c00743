/*
 * Builds a DownloadedFileHandler from the user id, service id and output folder, then lets the
 * shared JSON parsing feed it the status line and the 200 body.
 */
package com.dralerix.android.routewarrior.api.handler;

import com.dralerix.android.routewarrior.sync.DownloadedFileHandler;

import java.io.File;

public class DownloadedFileJsonHandler extends JsonResponseHandler {

	public DownloadedFileJsonHandler(String userId, int serviceId, File outputFolder) {
		super(new DownloadedFileHandler(userId, serviceId, outputFolder));
	}
}
