/*
 * Keeps the current trailer's id and number in SharedPreferences. saveTrailer writes both,
 * loadTrailer rebuilds an object only when a non-empty trailer id is stored, and clearTrailer
 * removes both keys so the next load returns null.
 */
package com.dralerix.android.routewarrior.storage;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

public class TrailerInfo {

    protected String trailerId;
    protected String trailerNumber;

    public static void clearTrailer(SharedPreferences preferences) {
        Editor editor = preferences.edit();
        editor.remove("trailerId");
        editor.remove("trailerNumber");
        editor.commit();
    }

    public static TrailerInfo loadTrailer(SharedPreferences preferences) {
        TrailerInfo trailer = null;
        String trailerId = preferences.getString("trailerId", null);
        // A missing or empty id means no trailer, so the number is never read in that case.
        if (!TextUtils.isEmpty(trailerId)) {
            trailer = new TrailerInfo();
            trailer.trailerId = trailerId;
            trailer.trailerNumber = preferences.getString("trailerNumber", null);
        }
        return trailer;
    }

    public String getTrailerNumber() {
        return this.trailerNumber;
    }

    public String getTrailerId() {
        return this.trailerId;
    }

    public void saveTrailer(SharedPreferences preferences) {
        Editor editor = preferences.edit();
        // putString with a null id removes the key, after which loadTrailer returns null.
        editor.putString("trailerId", this.trailerId);
        editor.putString("trailerNumber", this.trailerNumber);
        editor.commit();
    }

    public void setTrailerNumber(String trailerNumber) {
        this.trailerNumber = trailerNumber;
    }

    public void setTrailerId(String trailerId) {
        this.trailerId = trailerId;
    }
}
