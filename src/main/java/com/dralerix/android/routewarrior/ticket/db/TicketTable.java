/*
 * Defines the content URI and the SQL creation statement for the ticket table.
 */
package com.dralerix.android.routewarrior.ticket.db;

import android.net.Uri;

import com.dralerix.android.routewarrior.content.ContentProvider;
import com.dralerix.android.routewarrior.content.TableColumns;

public class TicketTable implements TableColumns {

	public static final Uri CONTENT_URI = Uri.parse("content://" + ContentProvider.authority + "/ticket");
	
	/**
	 * IF NOT EXISTS lets the statement run against a database that already has the table without
	 * raising an error.
	 */
	public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ticket( _id INTEGER PRIMARY KEY AUTOINCREMENT, ticket_number TEXT UNIQUE NOT NULL ON CONFLICT IGNORE,wo_number INTEGER,creation_date INTEGER,status INTEGER,truck_id TEXT,note TEXT,site_id INTEGER,site_status INTEGER,site_address TEXT,site_state TEXT,site_city TEXT,site_zip TEXT,site_contact TEXT,site_phone TEXT,site_mobile TEXT,timestamp INTEGER )";	
		
}
