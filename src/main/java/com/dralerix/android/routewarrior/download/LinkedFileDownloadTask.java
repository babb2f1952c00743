/*
 * Downloads the customer and driver signature images of a ServiceHistory on a background thread
 * into a "downloads" folder. Each file is named after the last path segment of its URL.
 * doInBackground first picks the folder from ApiClient's context and debug flag, then runs the two
 * fetches in order. Each fetch is skipped when its URL is empty or not http/https. Failures are
 * only printed, and the task always returns null.
 */
package com.dralerix.android.routewarrior.download;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.model.ServiceHistory;

import java.io.File;
import java.net.URL;

import org.apache.commons.io.FileUtils;

public class LinkedFileDownloadTask extends AsyncTask<ServiceHistory, Void, Void> {
    @Override
    protected Void doInBackground(ServiceHistory... params) {
        ServiceHistory serviceHistory = params[0];

        Context context = ApiClient.getContext();
        // When ApiClient.debugEnabled is set, the files go under the external cache directory;
        // otherwise they go under internal app storage.
        File downloadDir = ApiClient.debugEnabled ? context.getExternalCacheDir() : context.getFilesDir();

        File downloads = new File(downloadDir, "downloads");
        downloads.mkdirs();

        String url;

        try {
            // An exception here is caught on its own, so the driver signature is still fetched.
            if (!TextUtils.isEmpty((url = serviceHistory.getCustomerSignatureUrl())) &&
                    (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url))) {
                Uri uri = Uri.parse(url);
                String name = uri.getLastPathSegment();

                File tempFile = new File(downloads, name);

                FileUtils.copyURLToFile(new URL(url), tempFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!TextUtils.isEmpty((url = serviceHistory.getDriverSignatureUrl())) &&
                    (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url))) {
                Uri uri = Uri.parse(url);
                String name = uri.getLastPathSegment();

                File tempFile = new File(downloads, name);

                FileUtils.copyURLToFile(new URL(url), tempFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
