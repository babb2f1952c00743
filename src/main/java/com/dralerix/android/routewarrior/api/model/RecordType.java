/*
 * Names the record kinds, each paired with a fixed integer code from 0 to 3.
 */
package com.dralerix.android.routewarrior.api.model;

public enum  RecordType {
    SERVICE_HISTORY_RECORD(0), TRUCK_INSPECTION_RECORD(1), TICKET_RECORD(2), BACKER_FORM_RECORD(3);
    RecordType(int code) { this.code = code; }
    public int getCode() { return code; }
    private int code;

}
