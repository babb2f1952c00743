/*
 * Downloads the mechanic and driver signature images of a TruckInspection on a background thread
 * into the shared "downloads" folder. Each file name is the inspection id, an underscore and the
 * URL's last path segment, so images from different inspections get different files. The two
 * fetches run in order, and each is skipped when its URL is empty or not http/https.
 */
package com.dralerix.android.routewarrior.download;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.model.TruckInspection;

import java.io.File;
import java.net.URL;

import org.apache.commons.io.FileUtils;

public class PairedFileDownloadTask extends AsyncTask<TruckInspection, Void, Void> {
    @Override
    protected Void doInBackground(TruckInspection... params) {
        TruckInspection inspection = params[0];

        Context context = ApiClient.getContext();
        // With ApiClient.debugEnabled the folder sits under the external cache directory,
        // otherwise under internal app storage.
        File downloadDir = ApiClient.debugEnabled ? context.getExternalCacheDir() : context.getFilesDir();

        File downloads = new File(downloadDir, "downloads");
        downloads.mkdirs();

        try {
            // Each download has its own try block, so an exception in the mechanic download does
            // not skip the driver download.
            String mechanicSignatureUrl = inspection.getMechanicSignatureUrl();
            if (!TextUtils.isEmpty(mechanicSignatureUrl) &&
                    (URLUtil.isHttpUrl(mechanicSignatureUrl) || URLUtil.isHttpsUrl(mechanicSignatureUrl))) {
                Uri uri = Uri.parse(mechanicSignatureUrl);
                String mechanicSignature = inspection.getInspectionId() + "_" + uri.getLastPathSegment();

                File tempFile = new File(downloads, mechanicSignature);

                // copyURLToFile creates missing parent folders and overwrites an existing file of
                // the same name.
                FileUtils.copyURLToFile(new URL(mechanicSignatureUrl), tempFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String driverSignatureUrl = inspection.getDriverSignatureUrl();
            if (!TextUtils.isEmpty(driverSignatureUrl) &&
                    (URLUtil.isHttpUrl(driverSignatureUrl) || URLUtil.isHttpsUrl(driverSignatureUrl))) {
                Uri uri = Uri.parse(driverSignatureUrl);
                String driverSignature = inspection.getInspectionId() + "_" + uri.getLastPathSegment();

                File tempFile = new File(downloads, driverSignature);

                FileUtils.copyURLToFile(new URL(driverSignatureUrl), tempFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Nothing is returned, so callers receive no failure signal; exceptions are only printed.
        return null;
    }
}
