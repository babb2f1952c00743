/*
 * Abstract base for a completion step item. readFromCursor copies one row's columns into the
 * fields, and subclasses decide whether the item is required and whether it is done.
 */
package com.dralerix.android.routewarrior.widgets;

import android.database.Cursor;

/**
 * Base class for a completion step item, filled from a cursor row.
 */
public abstract class CompletionItem
{
	private long rowId;
	private long completionStepId;
	private String code, label, title, extraData;
	private int displayOrder;
	
	public abstract boolean isRequired();
	public abstract boolean isDone();
	public abstract void setDone(boolean done);

	public String getLabel()
	{
		return label;
	}

	public String getTitle()
	{
		return title;
	}

	public String getExtraData()
	{
		return extraData;
	}

	public int getDisplayOrder()
	{
		return displayOrder;
	}

	/**
	 * The cursor must already be on a row that has all seven columns. Ids are read with getInt, so
	 * they are held within int range even though the fields are long.
	 */
	public void readFromCursor(Cursor cursor) {
		rowId = cursor.getInt(cursor.getColumnIndex("_id"));
		completionStepId = cursor.getInt(cursor.getColumnIndex("completionstep_id"));
		code = cursor.getString(cursor.getColumnIndex("code"));
		label = cursor.getString(cursor.getColumnIndex("label"));
		title = cursor.getString(cursor.getColumnIndex("title"));
		extraData = cursor.getString(cursor.getColumnIndex("extra_data"));
		displayOrder = cursor.getInt(cursor.getColumnIndex("display_order"));
	}
}
