/*
 * Downloads the signature image of one Backer on a background thread into the "downloads" folder.
 * The file is named after the URL's last path segment, and empty or non-http/https URLs are
 * skipped.
 */
package com.dralerix.android.routewarrior.download;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.model.Backer;

import java.io.File;
import java.net.URL;

import org.apache.commons.io.FileUtils;

public class SingleFileDownloadTask extends AsyncTask<Backer, Void, Void> {
    @Override
    protected Void doInBackground(Backer... params) {
        Backer driver = params[0];

        Context context = ApiClient.getContext();
        File downloadDir = ApiClient.debugEnabled ? context.getExternalCacheDir() : context.getFilesDir();

        File downloads = new File(downloadDir, "downloads");
        // The result of mkdir is ignored; copyURLToFile creates missing parent folders itself.
        downloads.mkdir();

        try {
            String url;

            if (!TextUtils.isEmpty((url = driver.getSignatureUrl())) &&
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
