/*
 * Delayed job that builds a FileUpload for the given history item and signer kind, points it at
 * the saved PNG path and enqueues it. The path and kind are fixed when the job is scheduled.
 */
package com.dralerix.android.routewarrior.fragments;

import com.dralerix.android.routewarrior.model.ServiceHistory;
import com.dralerix.android.routewarrior.api.model.FileUpload;
import com.dralerix.android.routewarrior.api.model.UploadKind;

class SignatureUploadTask implements Runnable {
	final SignatureDialogFragment2 fragment;
	final ServiceHistory item;
	final UploadKind uploadType;
	final String filePath;

	SignatureUploadTask(SignatureDialogFragment2 fragment, ServiceHistory item,
			UploadKind uploadType, String filePath) {
		this.fragment = fragment;
		this.item = item;
		this.uploadType = uploadType;
		this.filePath = filePath;
	}

	@Override
	public void run() {
		FileUpload request = new FileUpload(item, uploadType);
		request.setFilename(filePath);
		request.enqueue();
	}

}
