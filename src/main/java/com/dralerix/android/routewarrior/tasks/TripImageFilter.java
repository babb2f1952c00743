package com.dralerix.android.routewarrior.tasks;

import java.io.File;
import java.io.FilenameFilter;

// filter for any images that contain the string 'trip' in the name
class TripImageFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String filename) {
        // The match is case-sensitive, so "Trip.png" and "trip.PNG" are not accepted.
        return filename.contains("trip") &&
                (filename.endsWith(".png") || filename.endsWith(".jpg"));
    }
}
