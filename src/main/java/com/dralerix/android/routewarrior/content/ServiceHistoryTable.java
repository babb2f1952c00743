/*
 * Defines the servicehistory table and its resolver URI. Each wide row describes one service stop:
 * address, contact, signatures, requirement flags, payment, receipt and tax settings. Its
 * record_id is the parent key that servicehistorycharges and servicehistoryadditionalnotes
 * reference. When SQLite foreign keys are enabled, deleting a row here therefore removes their
 * matching rows. RouteState.getWorkDates reads the distinct work_date values of this table through
 * contentUri.
 */
package com.dralerix.android.routewarrior.content;

import android.net.Uri;

public final class ServiceHistoryTable implements TableColumns {

	/**
	 * record_id is unique, so a repeat insert of the same record is silently ignored and the first
	 * copy stays. It has no NOT NULL, though, so SQLite allows any number of rows with a null
	 * record_id. The child tables require a non-null record_id, so no child row can point at those
	 * rows. The requires_* columns and the other flags default to 0 when an insert omits them,
	 * while passfail_answer defaults to -1. Column types are mixed: latitude, longitude and taxes
	 * are text, while the quantities are integers. work_date is declared INTEGER, and RouteState
	 * reads it back with getString, which yields the value's text form.
	 */
	public static String createTableSql =  "CREATE TABLE IF NOT EXISTS servicehistory " +
										"(" +
										"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
										"actual_service_quantity INTEGER, " +			
										"address_line_1 TEXT, " +
										"address_line_2 TEXT, " +
										"allows_disposal INTEGER DEFAULT 0, " +
										"city TEXT, " +
										"completion_time INTEGER, " +
										"contact_name TEXT, " +
										"customer_signature_printed_name TEXT, " +	
						                "customer_signature_timestamp INTEGER, " +
										"customer_signature_title TEXT, " +
										"customer_signature_url TEXT, " +
										"daily_route_record_id INTEGER, " +
										"driver_signature_timestamp INTEGER, " +
										"driver_signature_url TEXT, " +
										"equipment TEXT, " +
										"estimated_quantity INTEGER DEFAULT 0," +
										"external_id TEXT, " +
										"external_id_alpha TEXT, " +
										"latitude TEXT, " +
										"location_note TEXT, " +
										"longitude TEXT, " +
										"material TEXT, " + 
										"mobile TEXT, " +
										"noncompleted_id INTEGER, " +
										"phone TEXT, " + 
										"quantity INTEGER, " +
										"record_id TEXT UNIQUE ON CONFLICT IGNORE, " +
										"requires_actual_service_quantity INTEGER DEFAULT 0, " +
										"requires_customer_signature INTEGER DEFAULT 0, " +
										"requires_driver_signature INTEGER DEFAULT 0, " +
										"requires_halogen_test INTEGER DEFAULT 0, " +
										"requires_inventory_entry INTEGER DEFAULT 0, " +
										"display_rates INTEGER DEFAULT 0, " +
										"requires_sample INTEGER DEFAULT 0, " +
										"requires_start_time INTEGER DEFAULT 0, " +
										"route_id TEXT, " +
										"route_sequence TEXT, " +
										"sample_id TEXT, " +
										"site_id INTEGER, " +
										"company_id INTEGER, " +
										"site_name TEXT, " +
										"sort_sequence TEXT, " +
										"start_time INTEGER DEFAULT 0, " +
										"state TEXT, " +
										"status_id INTEGER, " +
										"work_date INTEGER, " +
										"work_flow TEXT, " +
										"work_order_id INTEGER DEFAULT 0, " +
										"work_order_note TEXT, " +
										"zip TEXT, " +
										"requires_survey INTEGER DEFAULT 0, " +
										"pay_on_site INTEGER DEFAULT 0, " +
										"pay_method_id INTEGER DEFAULT 0, " +
										"pay_recipient TEXT, " +
										"default_receipt_type_id INTEGER DEFAULT 0, " +
										"receipt_type_id INTEGER DEFAULT 0, " +
										"email TEXT, " +
										"receipt_email TEXT, " + 
										"coi_expiration INTEGER, " +
										"profile_expiration INTEGER, " +
										"timestamp INTEGER, " +
										"photo_timestamp INTEGER, " +
										"has_locally_created_payment INTEGER DEFAULT 0, " +
										"photo_url TEXT, " +
										"service_frequency TEXT, " +
										"content_uom TEXT, " +
										"content_size TEXT, " +
										"content_type TEXT, " +
										"last_pickup_date INTEGER," +
										"passfail_answer INTEGER DEFAULT -1, " +
										"inspected INTEGER, " +
									    "satisfaction INTEGER, " + 
									    "overall INTEGER, " + 
									    "category INTEGER, " +
									    "taxes TEXT, " + 
									    "tax_exempt INTEGER DEFAULT 0, " +
									    "customer_usepa_id TEXT, " +
									    "generator_status TEXT, " +
									    "auto_email_eeceipt_as_PDF INTEGER DEFAULT 0, " +
									    "po_number TEXT" +
										")";

    public static final Uri contentUri = Uri.parse("content://" + ContentProvider.authority + "/servicehistory");
}
