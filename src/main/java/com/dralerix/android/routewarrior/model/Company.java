/*
 * Holds one company row read from a cursor, with its address and phone numbers; readCursor fills
 * the fields and the getters return them, with no way to change or save them afterwards.
 */
package com.dralerix.android.routewarrior.model;

import android.database.Cursor;

public class Company {
	/**
	 * Local _id of the row; readCursor reads it but no getter returns it.
	 */
	private long rowId;
	
	protected long companyId;
	protected String companyName;
	protected String address1;
	protected String address2;
	protected String city;
	protected String state;
	protected String zipCode;
	protected String phone;
	protected String emergencyPhone;
	
	/**
	 * Reads the current cursor row by column name, so the column order in the query doesn't
	 * matter, but each name must be present.
	 */
	public void readCursor(Cursor cursor) {
		rowId = cursor.getLong(cursor.getColumnIndex("_id"));
		
		companyId = cursor.getLong(cursor.getColumnIndex("company_id"));
		companyName = cursor.getString(cursor.getColumnIndex("company_name"));
		address1 = cursor.getString(cursor.getColumnIndex("address1"));
		address2 = cursor.getString(cursor.getColumnIndex("address2"));
		city = cursor.getString(cursor.getColumnIndex("city"));
		state = cursor.getString(cursor.getColumnIndex("state"));
		phone = cursor.getString(cursor.getColumnIndex("phone"));
		emergencyPhone = cursor.getString(cursor.getColumnIndex("emergency_phone"));
		zipCode = cursor.getString(cursor.getColumnIndex("zip_code"));
	}
	
	public String getAddress1() {
		return address1;
	}

	public String getAddress2() {
		return address2;
	}

	public String getCity() {
		return city;
	}

	public long getCompanyId() {
		return companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getPhone() {
		return phone;
	}
	
	public String getEmergencyPhone() {
		return emergencyPhone;
	}

	public String getState() {
		return state;
	}

	public String getZipCode() {
		return zipCode;
	}
	
}
