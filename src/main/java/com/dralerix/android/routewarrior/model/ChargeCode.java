/*
 * Holds one charge code row read from a database cursor: readCursor copies the named columns into
 * fields, and the getters return them unchanged. Only the default quantity and default rate can be
 * changed after reading, through the two setters, and nothing here writes the row back.
 */
package com.dralerix.android.routewarrior.model;

import android.database.Cursor;

public class ChargeCode {
	/**
	 * Local row id from the _id column, kept apart from chargeCodeId, which comes from the
	 * charge_code_id column.
	 */
	private long id;
	
	protected long chargeCodeId;
	protected String code;
	protected String name;
	protected boolean included;
	protected String measurement;
	protected double defaultQty;
	protected double defaultRate;
	protected int sequence;
	protected long serviceId;
	protected String workFlow;
	protected double taxes;
	protected long workorderId;
	protected String dotshippingName;
	
	/**
	 * The cursor must already sit on a row and have each named column in its projection, since
	 * getColumnIndex gives -1 for a missing name. The values are copied into fields, so later
	 * cursor moves don't change this object.
	 */
	public void readCursor(Cursor cursor) {
		this.chargeCodeId = cursor.getLong(cursor.getColumnIndex("charge_code_id"));
		this.code = cursor.getString(cursor.getColumnIndex("code"));
		this.name = cursor.getString(cursor.getColumnIndex("name"));
		this.id = cursor.getLong(cursor.getColumnIndex("_id"));
		// Stored as an integer flag: 1 gives true, and 0 or any other value gives false.
		this.included = (cursor.getInt(cursor.getColumnIndex("included")) == 1);
		this.measurement = cursor.getString(cursor.getColumnIndex("measurement"));
		this.defaultQty = cursor.getDouble(cursor.getColumnIndex("default_qty"));
		this.defaultRate = cursor.getDouble(cursor.getColumnIndex("default_rate"));
		this.sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
		this.serviceId = cursor.getLong(cursor.getColumnIndex("service_id"));
		this.workorderId = cursor.getLong(cursor.getColumnIndex("workorder_id"));
		this.workFlow = cursor.getString(cursor.getColumnIndex("work_flow"));
		this.taxes = cursor.getDouble(cursor.getColumnIndex("taxes"));
		this.dotshippingName = cursor.getString(cursor.getColumnIndex("dotshipping_Name"));
	}
	
	public String getCode() {
		return code;
	}
	public long getChargeCodeId() {
		return chargeCodeId;
	}
	public String getName() {
		return name;
	}
	public long getId() {
		return id;
	}
	public String getMeasurement() {
		return measurement;
	}
	public double getDefaultQty() {
		return defaultQty;
	}
	public double getDefaultRate() {
		return defaultRate;
	}
	public int getSequence() {
		return sequence;
	}
	public long getServiceId() {
		return serviceId;
	}
	public String getWorkFlow() {
		return workFlow;
	}
	public long getWorkorderId() {
		return workorderId;
	}
	public boolean isIncluded() {
		return included;
	}
	public double getTaxes() {
		return taxes;
	}
	public String getDotshippingName() {
		return dotshippingName;
	}
	
	public void setDefaultQty(double defaultQty) {
		this.defaultQty = defaultQty;
	}
	public void setDefaultRate(double defaultRate) {
		this.defaultRate = defaultRate;
	}
	
}
