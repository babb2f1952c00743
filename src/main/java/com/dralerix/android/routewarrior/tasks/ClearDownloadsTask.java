/*
 * Deletes each file directly inside the app's private "downloads" folder on a background thread,
 * and does nothing if the folder is absent; the given context supplies the files directory, and
 * the task returns nothing.
 */
package com.dralerix.android.routewarrior.tasks;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

public class ClearDownloadsTask extends AsyncTask<Void,Void,Void> {

    private Context context;

    public ClearDownloadsTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        //delete all files in downloads directory
        File dirFiles = context.getFilesDir();
        File dirDownloads = new File(dirFiles, "downloads");
        if (dirDownloads.exists()) {
            for (File file : dirDownloads.listFiles()) {
                file.delete();
            }
        }
        return null;
    }
}
