/*
 * Holds one site row read from a cursor, with its address, coordinates, phone and the usepaId and
 * tceq values; readCursor fills the fields and the getters return them, with no setters or
 * write-back.
 */
package com.dralerix.android.routewarrior.model;

import android.database.Cursor;

public class Site2 {
	/**
	 * Local _id of the row; readCursor reads it but no getter returns it.
	 */
	private long id;
	
	protected String locationId;
	protected String name;
	protected String address;
	protected String city;
	protected String state;
	protected String zip;
	protected double latitude;
	protected double longitude;
	protected String phone;
	protected boolean active;
	protected String usepaId;
	protected String tceq;
	
	/**
	 * The cursor must be on a row whose projection includes every named column; fields are read by
	 * name, so column order doesn't matter.
	 */
	public void readCursor(Cursor cursor) {
		// Only a stored 1 makes the site active; 0 and any other value read as inactive.
		active = (cursor.getInt(cursor.getColumnIndex("active")) == 1);
		address = cursor.getString(cursor.getColumnIndex("address"));
		city = cursor.getString(cursor.getColumnIndex("city"));
		id = cursor.getLong(cursor.getColumnIndex("_id"));
		locationId = cursor.getString(cursor.getColumnIndex("location_id"));
		latitude = cursor.getFloat(cursor.getColumnIndex("latitude"));
		longitude = cursor.getFloat(cursor.getColumnIndex("longitude"));
		name = cursor.getString(cursor.getColumnIndex("name"));
		phone = cursor.getString(cursor.getColumnIndex("phone"));
		state = cursor.getString(cursor.getColumnIndex("state"));
		zip = cursor.getString(cursor.getColumnIndex("zip"));
		usepaId = cursor.getString(cursor.getColumnIndex("usepa_id"));
		tceq = cursor.getString(cursor.getColumnIndex("tceq"));
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getLocationId() {
		return locationId;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getState() {
		return state;
	}

	public String getTceq() {
		return tceq;
	}

	public String getUsepaId() {
		return usepaId;
	}

	public String getZip() {
		return zip;
	}

	public boolean isActive() {
		return active;
	}
	
}
