/*
 * Deletes, on a background thread, only those files in the app's private "downloads" folder whose
 * names contain "trip" and end in .png or .jpg, as chosen by TripImageFilter; nothing happens when
 * the folder is absent.
 */
package com.dralerix.android.routewarrior.tasks;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

public class ClearTripFilesTask extends AsyncTask<Void,Void,Void> {

    private Context context;

    public ClearTripFilesTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        //delete all trip files in downloads directory
        File dirFiles = context.getFilesDir();
        File dirDownloads = new File(dirFiles, "downloads");
        if (dirDownloads .exists()) {
            for (File file : dirDownloads.listFiles(new TripImageFilter())) {
                file.delete();
            }
        }
        return null;
    }
}
