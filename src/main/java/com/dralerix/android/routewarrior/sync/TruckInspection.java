/*
 * Populates a model TruckInspection from one JSON inspection. Each key is read only when present
 * and non-null, strings are trimmed, and the 0/1 flags become booleans. The text timestamp is
 * parsed into epoch milliseconds, while the start and work-complete dates are taken as plain
 * numbers. TruckInspectionsSync then copies the getters into table columns and uses the signature
 * URLs to start downloads.
 */
package com.dralerix.android.routewarrior.sync;

import android.text.TextUtils;

import java.text.ParseException;

import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;

class TruckInspection extends com.dralerix.android.routewarrior.model.TruckInspection implements JsonConsumer {
  @Override
  public void accept(JSONObject jobj) {
    if (!jobj.isNull("defectsCorrected")) {
      // Only 1 counts as true, the same as for issafe and defectsExistButOKToDrive; 0, 2 or text
      // give false.
      corrected = jobj.optInt("defectsCorrected", 0) == 1;
    }
    if (!jobj.isNull("timestamp")) {
      String timestampString = jobj.optString("timestamp");
      // An empty string is skipped rather than parsed.
      if (!TextUtils.isEmpty(timestampString)) {
        try {
          // The string must match dateFormat's pattern; on a ParseException the error is logged
          // and timestamp keeps its previous value.
          timestamp = dateFormat.parse(timestampString).getTime();
        } catch (ParseException e) {
          e.printStackTrace();
        }
      }
    }
    if (!jobj.isNull("driverName")) {
      driverName = jobj.optString("driverName").trim();
    }
    if (!jobj.isNull("driverSignatureUrl")) {
      driverSignatureUrl = jobj.optString("driverSignatureUrl").trim();
    }
    if (!jobj.isNull("uuid")) {
      // The JSON "uuid" becomes inspectionId, which is stored in the inspection_id column.
      inspectionId = jobj.optString("uuid").trim();
    }
    if (!jobj.isNull("inspectiontype")) {
      inspectionType = jobj.optInt("inspectiontype", 0);
    }
    if (!jobj.isNull("mechanicId")) {
      mechanicId = jobj.optString("mechanicId").trim();
    }
    if (!jobj.isNull("mechanicSignatureUrl")) {
      mechanicSignatureUrl = jobj.optString("mechanicSignatureUrl").trim();
    }
    if (!jobj.isNull("mileage")) {
      mileage = jobj.optString("mileage").trim();
    }
    if (!jobj.isNull("remarks")) {
      remarks = jobj.optString("remarks").trim();
    }
    if (!jobj.isNull("issafe")) {
      safe = jobj.optInt("issafe", 0) == 1;
    }
    if (!jobj.isNull("startDate")) {
      // Read as a number, unlike timestamp; a non-numeric value gives 0.
      startDate = jobj.optLong("startDate", 0);
    }
    if (!jobj.isNull("trailerDefectiveIdList")) {
      trailerDefectIds = jobj.optString("trailerDefectiveIdList").trim();
    }
    if (!jobj.isNull("trailerId")) {
      trailerId = jobj.optString("trailerId").trim();
    }
    if (!jobj.isNull("defectiveIdList")) {
      truckDefectIds = jobj.optString("defectiveIdList").trim();
    }
    if (!jobj.isNull("truckId")) {
      truckId = jobj.optString("truckId").trim();
    }
    if (!jobj.isNull("defectsExistButOKToDrive")) {
      okToDrive = jobj.optInt("defectsExistButOKToDrive", 0) == 1;
    }
    if (!jobj.isNull("workCompleteDate")) {
      workCompleteDate = jobj.optLong("workCompleteDate", 0);
    }
  }
}
