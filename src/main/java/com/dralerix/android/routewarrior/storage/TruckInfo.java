/*
 * Keeps the assigned truck's id, capacity, unit id and trailer flag in SharedPreferences under
 * truck-prefixed keys. saveTruck writes them together, clearTruck removes them, and loadTruck
 * reads them back, returning null unless a non-empty truck id is stored. getUomDescription turns
 * the stored unit id into a name through UnitOfMeasure.
 */
package com.dralerix.android.routewarrior.storage;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.dralerix.android.routewarrior.model.UnitOfMeasure;

public class TruckInfo {
    protected boolean trailerEnabled;
    protected int maxCapacity;
    protected String truckId;
    protected long uomId;

    public static void clearTruck(SharedPreferences preferences) {
        Editor editor = preferences.edit();
        editor.remove("truckId");
        editor.remove("truckMaxCapacity");
        editor.remove("truckUomId");
        editor.remove("truckEnableTrailer");
        editor.commit();
    }

    public static TruckInfo loadTruck(SharedPreferences preferences) {
        TruckInfo truck = null;
        String truckId = preferences.getString("truckId", null);
        // With an id present, absent keys load as capacity 0, unit id 0 and trailer disabled.
        if (!TextUtils.isEmpty(truckId)) {
            truck = new TruckInfo();
            truck.truckId = truckId;
            truck.maxCapacity = preferences.getInt("truckMaxCapacity", 0);
            truck.setUomId(preferences.getLong("truckUomId", 0));
            truck.setTrailerEnabled(preferences.getBoolean("truckEnableTrailer", false));
        }
        return truck;
    }

    public int getMaxCapacity() {
        return this.maxCapacity;
    }

    public String getTruckId() {
        return this.truckId;
    }

    /**
     * Builds a new UnitOfMeasure on each call and runs reload after setUomId, so the reload works
     * on this truck's unit id. Nothing is cached, so every call repeats the reload.
     */
    public String getUomDescription() {
        UnitOfMeasure uom = new UnitOfMeasure();
        uom.setUomId(uomId);

        uom.reload();

        return uom.getName();
    }

    public long getUomId() {
        return this.uomId;
    }

    public boolean getTrailerEnabled() {
        return this.trailerEnabled;
    }

    public void saveTruck(SharedPreferences preferences) {
        Editor editor = preferences.edit();
        // A null id removes the key, so loadTruck then returns null.
        editor.putString("truckId", this.truckId);
        editor.putInt("truckMaxCapacity", this.maxCapacity);
        editor.putLong("truckUomId", this.uomId);
        editor.putBoolean("truckEnableTrailer", this.trailerEnabled);
        editor.commit();
    }

    public void setTrailerEnabled(boolean trailerEnabled) {
        this.trailerEnabled = trailerEnabled;
    }

    public void setMaxCapacity(int maxCapacity) {
        this.maxCapacity = maxCapacity;
    }

    public void setTruckId(String truckId) {
        this.truckId = truckId;
    }

    public void setUomId(long uomId) {
        this.uomId = uomId;
    }
}
