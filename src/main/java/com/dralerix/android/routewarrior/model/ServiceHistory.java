/*
 * Holds one route stop's service record both as a row in the local service-history table and as an
 * outgoing API request. loadFromCursor and refresh fill the fields from that table, and save
 * writes every stored column back, updating by row id or inserting when no row was updated.
 * Setters for fields the server receives raise the inherited immediate flag when the value
 * actually changes. The next save that updates exactly one row then queues a PUT to
 * servicehistory/<recordId>, and build supplies its body. A record therefore has to be inserted
 * first, giving it a rowId, before a later change can be sent. The has... helpers count rows in
 * related tables (inventory, surveys, charges, dispatch steps, payments) tied to this record, its
 * work order or its site.
 */
package com.dralerix.android.routewarrior.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.api.model.BaseRequest;
import com.dralerix.android.routewarrior.api.model.HttpMethod;
import com.dralerix.android.routewarrior.content.PayHistoryTable;
import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.content.ServiceHistoryChargesTable;
import com.dralerix.android.routewarrior.content.ServiceHistoryTable;
import com.dralerix.android.routewarrior.content.CurrentInventories;
import com.dralerix.android.routewarrior.content.DispatchServicesTable;
import com.dralerix.android.routewarrior.content.InventoryActivities;
import com.dralerix.android.routewarrior.content.SurveysTable;

/**
 * Extends BaseRequest, so the same object carries the stop's data, the HTTP method and path, and
 * the immediate flag that save checks before queuing itself.
 */
public class ServiceHistory extends BaseRequest {

	protected String routeId;
	protected double routeSequence;
	protected double sortSequence;
	protected long workDate;
	protected int actualServiceQuantity;
	protected String sampleId;
	protected String recordId;
	/**
	 * Never read from or written to the table, so loading a row leaves it unset; only build sends
	 * it, so it must be set on each instance before the body is built.
	 */
	protected String routeSessionId;
	/**
	 * Starts at -1. build always sends it and switches on it, and only the values 1 and 2 add
	 * fields to the body.
	 */
	protected long statusId = -1;
	protected long noncompletedId = -1;
	protected String mobile;
	protected String zip;
	protected String photoUrl;
	protected long siteId;
	protected long companyId;
	protected String siteName;
	protected String contactName;
	protected String phone;
	protected String email;
	protected String receiptEmail;
	protected int receiptTypeId;
	protected String addressLine1;
	protected String addressLine2;
	protected String city;
	protected String state;
	protected double latitude;
	protected double longitude;
	protected String locationNote;
	protected int quantity;
	protected int estimatedQuantity;
	protected String equipment;
	protected int category;
	protected String workFlow;
	protected long workOrderId;
	protected String workOrderNote;
	protected String customerUsepaId;
	protected String externalId;
	protected String externalIdAlpha;
	protected boolean allowsDisposal;
	protected long coiExpiration;
	protected boolean displayRates;
	protected long profileExpiration;
	protected boolean requiresActualServiceQuantity;
	protected boolean requiresCustomerSignature;
	protected boolean requiresDriverSignature;
	protected boolean requiresHalogenTest;
	protected boolean requiresInventoryEntry;
	protected boolean requiresSample;
	protected boolean requiresStartTime;
	protected boolean requiresSurvey;
	protected long startTime;
	protected long completionTime;
	/**
	 * Starts at -1. Neither loadFromCursor nor save touches this value, so it lives only in memory
	 * and reaches the server through build when the status is 1 or 2.
	 */
	protected int completionDriverId = -1;
	protected boolean payOnSite;
	protected String payRecipient;
	protected int defaultReceiptTypeId;
	protected String material;
	/**
	 * Not stored in the table; only setActive changes it.
	 */
	protected boolean enabled;
	protected int payMethodId;
	protected String customerSignatureUrl;
	protected String driverSignatureUrl;
	protected String customerSignatureTitle;
	protected String customerSignaturePrintedName;
	protected String serviceFrequency;
	protected String contentUom;
	protected String contentSize;
	protected String contentType;
	protected long lastPickupDate;
	/**
	 * -1 means no answer. build adds halogentest only for values of 0 and above.
	 */
	protected int passfailAnswer = -1;
	protected boolean inspected;
	protected boolean satisfaction;
	protected int overall;
	protected long dailyRouteRecordId = -1;
	protected double taxes;
	protected boolean taxExempt;
	protected String poNumber;
	protected String generatorStatus;

	/**
	 * Local table key: -1 for a new record and 0 after delete. Only a value above 0 lets save try
	 * an update before it falls back to an insert.
	 */
	private long rowId = -1;
	protected boolean hasLocallyCreatedPayment;
	protected boolean autoEmailReceiptAsPdf;

	public boolean isInspected() {
		return inspected;
	}

	public long getLastPickupDate() {
		return lastPickupDate;
	}

	public boolean isAllowsDisposal() {
		return allowsDisposal;
	}

	/**
	 * Removes the rows that match either the local row id or the record id, so a copy that knows
	 * only one of the two keys still finds its row. When neither key is set, nothing is queried.
	 */
	public void delete(boolean raiseEvent) {
		int count = 0;

		if (rowId > 0 || !TextUtils.isEmpty(recordId)) {
			ContentResolver resolver = ResolverHolder.getResolver();
			count = resolver.delete(ServiceHistoryTable.contentUri, "_id = ? OR record_id = ?", new String[] { String.valueOf(rowId), "" + recordId });
			// Clearing both keys means a later save skips the update and inserts a fresh row with
			// a new rowId.
			rowId = 0;
			recordId = null;

			// The change is announced only when the caller asks and at least one row was really
			// deleted.
			if (raiseEvent && count > 0) {
				resolver.notifyChange(ServiceHistoryTable.contentUri, null);
			}
		}
	}

	public boolean isDisplayRates() {
		return displayRates;
	}

	/**
	 * Re-reads this record using the same either-key match as delete. If several rows match, the
	 * cursor's first row wins; if none match, the fields keep their current values.
	 */
	public void refresh() {

		if (rowId > 0 || !TextUtils.isEmpty(recordId)) {
			ContentResolver resolver = ResolverHolder.getResolver();
			Cursor cursor = resolver.query(ServiceHistoryTable.contentUri, null, "_id = ? OR record_id = ?", new String[] { String.valueOf(rowId), "" + recordId },
					null);

			if (cursor.moveToFirst()) {
				loadFromCursor(cursor);
			}

			cursor.close();
		}
	}

	/**
	 * Same as refresh; it adds no behaviour of its own.
	 */
	public void reload() {
		refresh();
	}

	/**
	 * Copies each stored column from the cursor's current row. The caller must already have moved
	 * the cursor onto a row, and the row must have every column named here. Fields that are not
	 * stored (enabled, completionDriverId, routeSessionId) and the immediate flag are left as they
	 * were, so loading never queues an upload.
	 */
	public void loadFromCursor(Cursor cursor) {
		rowId = cursor.getLong(cursor.getColumnIndex("_id"));
		actualServiceQuantity = cursor.getInt(cursor.getColumnIndex("actual_service_quantity"));
		addressLine1 = cursor.getString(cursor.getColumnIndex("address_line_1"));
		addressLine2 = cursor.getString(cursor.getColumnIndex("address_line_2"));
		// Flags are stored as integers, and only the value 1 reads as true.
		allowsDisposal = cursor.getInt(cursor.getColumnIndex("allows_disposal")) == 1;
		city = cursor.getString(cursor.getColumnIndex("city"));
		coiExpiration = cursor.getLong(cursor.getColumnIndex("coi_expiration"));
		completionTime = cursor.getLong(cursor.getColumnIndex("completion_time"));
		contactName = cursor.getString(cursor.getColumnIndex("contact_name"));
		customerSignaturePrintedName = cursor.getString(cursor.getColumnIndex("customer_signature_printed_name"));
		customerSignatureTitle = cursor.getString(cursor.getColumnIndex("customer_signature_title"));
		customerSignatureUrl = cursor.getString(cursor.getColumnIndex("customer_signature_url"));
		customerUsepaId = cursor.getString(cursor.getColumnIndex("customer_usepa_id"));
		dailyRouteRecordId = cursor.getLong(cursor.getColumnIndex("daily_route_record_id"));
		displayRates = cursor.getInt(cursor.getColumnIndex("display_rates")) == 1;
		driverSignatureUrl = cursor.getString(cursor.getColumnIndex("driver_signature_url"));
		photoUrl = cursor.getString(cursor.getColumnIndex("photo_url"));
		equipment = cursor.getString(cursor.getColumnIndex("equipment"));
		estimatedQuantity = cursor.getInt(cursor.getColumnIndex("estimated_quantity"));
		externalId = cursor.getString(cursor.getColumnIndex("external_id"));
		externalIdAlpha = cursor.getString(cursor.getColumnIndex("external_id_alpha"));
		latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
		locationNote = cursor.getString(cursor.getColumnIndex("location_note"));
		longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
		material = cursor.getString(cursor.getColumnIndex("material"));
		mobile = cursor.getString(cursor.getColumnIndex("mobile"));
		noncompletedId = cursor.getLong(cursor.getColumnIndex("noncompleted_id"));
		payMethodId = cursor.getInt(cursor.getColumnIndex("pay_method_id"));
		payOnSite = cursor.getInt(cursor.getColumnIndex("pay_on_site")) == 1;
		payRecipient = cursor.getString(cursor.getColumnIndex("pay_recipient"));
		phone = cursor.getString(cursor.getColumnIndex("phone"));
		profileExpiration = cursor.getLong(cursor.getColumnIndex("profile_expiration"));
		quantity = cursor.getInt(cursor.getColumnIndex("quantity"));
		defaultReceiptTypeId = cursor.getInt(cursor.getColumnIndex("default_receipt_type_id"));
		receiptTypeId = cursor.getInt(cursor.getColumnIndex("receipt_type_id"));
		email = cursor.getString(cursor.getColumnIndex("email"));
		receiptEmail = cursor.getString(cursor.getColumnIndex("receipt_email"));
		recordId = cursor.getString(cursor.getColumnIndex("record_id"));
		requiresActualServiceQuantity = cursor.getInt(cursor.getColumnIndex("requires_actual_service_quantity")) == 1;
		requiresCustomerSignature = cursor.getInt(cursor.getColumnIndex("requires_customer_signature")) == 1;
		requiresDriverSignature = cursor.getInt(cursor.getColumnIndex("requires_driver_signature")) == 1;
		requiresHalogenTest = cursor.getInt(cursor.getColumnIndex("requires_halogen_test")) == 1;
		requiresInventoryEntry = cursor.getInt(cursor.getColumnIndex("requires_inventory_entry")) == 1;
		requiresSample = cursor.getInt(cursor.getColumnIndex("requires_sample")) == 1;
		requiresStartTime = cursor.getInt(cursor.getColumnIndex("requires_start_time")) == 1;
		requiresSurvey = cursor.getInt(cursor.getColumnIndex("requires_survey")) == 1;
		routeId = cursor.getString(cursor.getColumnIndex("route_id"));
		routeSequence = cursor.getDouble(cursor.getColumnIndex("route_sequence"));
		statusId = cursor.getLong(cursor.getColumnIndex("status_id"));
		sampleId = cursor.getString(cursor.getColumnIndex("sample_id"));
		// siteId and companyId are read as int and widened to long.
		siteId = cursor.getInt(cursor.getColumnIndex("site_id"));
		companyId = cursor.getInt(cursor.getColumnIndex("company_id"));
		siteName = cursor.getString(cursor.getColumnIndex("site_name"));
		sortSequence = cursor.getDouble(cursor.getColumnIndex("sort_sequence"));
		startTime = cursor.getLong(cursor.getColumnIndex("start_time"));
		state = cursor.getString(cursor.getColumnIndex("state"));
		workDate = cursor.getLong(cursor.getColumnIndex("work_date"));
		workFlow = cursor.getString(cursor.getColumnIndex("work_flow"));
		workOrderId = cursor.getLong(cursor.getColumnIndex("work_order_id"));
		workOrderNote = cursor.getString(cursor.getColumnIndex("work_order_note"));
		zip = cursor.getString(cursor.getColumnIndex("zip"));
		hasLocallyCreatedPayment = cursor.getInt(cursor.getColumnIndex("has_locally_created_payment")) == 1;
		serviceFrequency = cursor.getString(cursor.getColumnIndex("service_frequency"));
		contentUom = cursor.getString(cursor.getColumnIndex("content_uom"));
		contentSize = cursor.getString(cursor.getColumnIndex("content_size"));
		contentType = cursor.getString(cursor.getColumnIndex("content_type"));
		lastPickupDate = cursor.getLong(cursor.getColumnIndex("last_pickup_date"));
		passfailAnswer = cursor.getInt(cursor.getColumnIndex("passfail_answer"));
		inspected = cursor.getInt(cursor.getColumnIndex("inspected")) == 1;
		satisfaction = cursor.getInt(cursor.getColumnIndex("satisfaction")) == 1;
		overall = cursor.getInt(cursor.getColumnIndex("overall"));
		category = cursor.getInt(cursor.getColumnIndex("category"));
		taxes = cursor.getDouble(cursor.getColumnIndex("taxes"));
		taxExempt = cursor.getInt(cursor.getColumnIndex("tax_exempt")) == 1;
		poNumber = cursor.getString(cursor.getColumnIndex("po_number"));
		generatorStatus = cursor.getString(cursor.getColumnIndex("generator_status"));
		// The column name must be spelled exactly as the key used in save, or this flag will not
		// survive a save and reload.
		autoEmailReceiptAsPdf = cursor.getInt(cursor.getColumnIndex("auto_email_eeceipt_as_PDF")) == 1;

	}

	public int getActualServiceQuantity() {
		return actualServiceQuantity;
	}

	public String getAddressLine1() {
		return addressLine1;
	}

	public String getAddressLine2() {
		return addressLine2;
	}

	public int getCategory() {
		return category;
	}

	public String getCity() {
		return city;
	}

	public long getCoiExpiration() {
		return coiExpiration;
	}

	public long getCompletionTime() {
		return completionTime;
	}

	public String getContactName() {
		return contactName;
	}

	public String getContentSize() {
		return contentSize;
	}

	public String getContentType() {
		return contentType;
	}

	public String getContentUom() {
		return contentUom;
	}

	public String getCustomerSignaturePrintedName() {
		return customerSignaturePrintedName;
	}

	public String getCustomerSignatureTitle() {
		return customerSignatureTitle;
	}

	public String getCustomerSignatureUrl() {
		return customerSignatureUrl;
	}

	public String getCustomerUsepaId() {
		return customerUsepaId;
	}

	public long getDailyRouteRecordId() {
		return dailyRouteRecordId;
	}

	public int getDefaultReceiptTypeId() {
		return defaultReceiptTypeId;
	}

	public String getDriverSignatureUrl() {
		return driverSignatureUrl;
	}

	public String getEmail() {
		return email;
	}

	public String getEquipment() {
		return equipment;
	}

	public int getEstimatedQuantity() {
		return estimatedQuantity;
	}

	public String getExternalId() {
		return externalId;
	}

	public String getExternalIdAlpha() {
		return externalIdAlpha;
	}

	public String getGeneratorStatus() {
		return generatorStatus;
	}

	public int getPassfailAnswer() {
		return passfailAnswer;
	}

	public long getRowId() {
		return rowId;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getLocationNote() {
		return locationNote;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getMaterial() {
		return material;
	}

	public String getMobile() {
		return mobile;
	}

	public long getNoncompletedId() {
		return noncompletedId;
	}

	public int getOverall() {
		return overall;
	}

	public int getPayMethodId() {
		return payMethodId;
	}

	public String getPayRecipient() {
		return payRecipient;
	}

	public String getPhone() {
		return phone;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public long getProfileExpiration() {
		return profileExpiration;
	}

	public String getPoNumber() {
		return poNumber;
	}

	public int getQuantity() {
		return quantity;
	}

	public String getReceiptEmail() {
		return receiptEmail;
	}

	public int getReceiptTypeId() {
		return receiptTypeId;
	}

	public String getRecordId() {
		return recordId;
	}

	public String getRouteId() {
		return routeId;
	}

	public double getRouteSequence() {
		return routeSequence;
	}

	public String getSampleId() {
		return sampleId;
	}

	public boolean isSatisfaction() {
		return satisfaction;
	}

	public String getServiceFrequency() {
		return serviceFrequency;
	}

	public long getStatusId() {
		return statusId;
	}

	public long getSiteId() {
		return siteId;
	}

	public long getCompanyId() {
		return companyId;
	}

	public String getSiteName() {
		return siteName;
	}

	public double getSortSequence() {
		return sortSequence;
	}

	public long getStartTime() {
		return startTime;
	}

	public String getState() {
		return state;
	}

	public double getTaxes() {
		return taxes;
	}

	public long getWorkDate() {
		return workDate;
	}

	/**
	 * 1-based position of this stop's work date among the route's distinct work dates, 0 when it
	 * is not among them.
	 */
	public int getDayNumber() {
		// The match is on the decimal string of the millisecond value, so the list must hold work
		// dates in that same form. A match at index 2 returns 3, and a miss gives -1 + 1 = 0.
		return App.messageStore.getWorkDates().indexOf(String.valueOf(workDate)) + 1;
	}

	public String getWorkFlow() {
		return workFlow;
	}

	public long getWorkOrderId() {
		return workOrderId;
	}

	public String getWorkOrderNote() {
		return workOrderNote;
	}

	public String getZip() {
		return zip;
	}

	public boolean isAutoEmailReceiptAsPdf() {
		return autoEmailReceiptAsPdf;
	}

	/**
	 * True when at least one InventoryActivities row carries this recordId. A null cursor reads as
	 * false, and the cursor is closed once it has been counted.
	 */
	public boolean hasRecordUuidRow() {
		boolean result = false;

		Cursor cursor = ResolverHolder.getResolver().query(InventoryActivities.contentUri, new String[] { "uuid" }, "record_id = ?",
				new String[] { recordId }, null);
		if (cursor != null) {
			result = cursor.getCount() > 0;
			cursor.close();
		}

		return result;
	}

	/**
	 * Same pattern, counting CurrentInventories rows whose workorder_id equals this work order id,
	 * passed as a string.
	 */
	public boolean hasWorkOrderRows() {
		boolean result = false;

		Cursor cursor = ResolverHolder.getResolver().query(CurrentInventories.contentUri, new String[] { "_id" }, "workorder_id = ?",
				new String[] { String.valueOf(workOrderId) }, null);
		if (cursor != null) {
			result = cursor.getCount() > 0;
			cursor.close();
		}

		return result;
	}

	/**
	 * Same pattern, counting SurveysTable rows for this recordId.
	 */
	public boolean hasRecordAttachmentRows() {
		boolean result = false;

		Cursor cursor = ResolverHolder.getResolver().query(SurveysTable.contentUri, new String[] { "uuid" }, "record_id = ?", new String[] { recordId },
				null);
		if (cursor != null) {
			result = cursor.getCount() > 0;
			cursor.close();
		}

		return result;
	}

	/**
	 * Same pattern, counting ServiceHistoryChargesTable rows for this recordId.
	 */
	public boolean hasRecordSyncRows() {
		boolean result = false;

		Cursor cursor = ResolverHolder.getResolver().query(ServiceHistoryChargesTable.contentUri, new String[] { "uuid" }, "record_id = ?",
				new String[] { recordId }, null);
		if (cursor != null) {
			result = cursor.getCount() > 0;
			cursor.close();
		}

		return result;
	}

	/**
	 * Counts dispatch steps that apply to this stop. A row matches in four cases: same workflow
	 * and work order; blank workflow on this work order; same workflow on work order 0; or blank
	 * workflow on work order 0. With workFlow "A" and workOrderId 7, rows (A,7), (blank,7), (A,0)
	 * and (blank,0) match, while (B,7) and (A,9) do not. The sort by sequence does not change the
	 * count.
	 */
	public boolean hasWorkFlowSteps() {
		boolean result = false;

		Cursor cursor = ResolverHolder.getResolver().query(
				DispatchServicesTable.contentUri,
				null,
				"(work_flow = ? AND workorder_id = ?) OR ((work_flow IS NULL OR work_flow = '') AND workorder_id = ?) OR (workorder_id = 0 AND work_flow = ?) "
						+ "OR ((work_flow IS NULL OR work_flow = '') AND workorder_id = 0)", new String[] { "" + workFlow, String.valueOf(workOrderId),
						String.valueOf(workOrderId), "" + workFlow }, "sequence");

		if (cursor != null) {
			result = cursor.getCount() > 0;
			cursor.close();
		}

		return result;
	}

	public boolean isLocallyCreatedPayment() {
		return hasLocallyCreatedPayment;
	}

	public boolean isPayOnSite() {
		return payOnSite;
	}

	public boolean isTaxExempt() {
		return taxExempt;
	}

	public boolean isRequiresActualServiceQuantity() {
		return requiresActualServiceQuantity;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setActive(boolean active) {
		this.enabled = active;
	}

	public boolean isRequiresCustomerSignature() {
		return requiresCustomerSignature;
	}

	public boolean isRequiresDriverSignature() {
		return requiresDriverSignature;
	}

	public boolean isRequiresHalogenTest() {
		return requiresHalogenTest;
	}

	public boolean isRequiresInventoryEntry() {
		return requiresInventoryEntry;
	}

	public boolean isRequiresSample() {
		return requiresSample;
	}

	public boolean isRequiresStartTime() {
		return requiresStartTime;
	}

	public boolean isRequiresSurvey() {
		return requiresSurvey;
	}

	/**
	 * This setter and the flagged ones below raise immediate only when the value really changes,
	 * so setting the same value again never causes an upload.
	 */
	public void setActualServiceQuantity(int actualServiceQuantity) {
		if (this.actualServiceQuantity != actualServiceQuantity) {
			this.actualServiceQuantity = actualServiceQuantity;
			immediate = true;
		}
	}

	public void setCompletionTime(long completionTime) {
		if (this.completionTime != completionTime) {
			this.completionTime = completionTime;
			immediate = true;
		}
	}

	public void setCompletionDriverId(int completionDriverId) {
		if (this.completionDriverId != completionDriverId) {
			this.completionDriverId = completionDriverId;
			immediate = true;
		}
	}

	/**
	 * This setter and the other unflagged ones only change local state. save stores them, but they
	 * do not queue an upload by themselves.
	 */
	public void setContentSize(String contentSize) {
		this.contentSize = contentSize;
	}

	public void setCustomerSignaturePrintedName(String customerSignaturePrintedName) {
		this.customerSignaturePrintedName = customerSignaturePrintedName;
	}

	public void setCustomerSignatureTitle(String customerSignatureTitle) {
		this.customerSignatureTitle = customerSignatureTitle;
	}

	public void setCustomerSignatureUrl(String customerSignatureUrl) {
		this.customerSignatureUrl = customerSignatureUrl;
	}

	public void setDriverSignatureUrl(String driverSignatureUrl) {
		this.driverSignatureUrl = driverSignatureUrl;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPassfailAnswer(int passfailAnswer) {
		if (this.passfailAnswer != passfailAnswer) {
			this.passfailAnswer = passfailAnswer;
			immediate = true;
		}
	}

	public void setLocallyCreatedPayment(boolean hasLocallyCreatedPayment) {
		this.hasLocallyCreatedPayment = hasLocallyCreatedPayment;
	}

	public void setRowId(long rowId) {
		this.rowId = rowId;
	}

	public void setNoncompletedId(long noncompletedId) {
		this.noncompletedId = noncompletedId;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	/**
	 * An empty value is ignored, and a value that differs only in letter case counts as no change,
	 * so the current routeId stays.
	 */
	public void setRouteId(String value) {
		if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase(routeId)) {
			routeId = value;
			immediate = true;
		}
	}

	public void setRouteSequence(double routeSequence) {
		if (this.routeSequence != routeSequence) {
			this.routeSequence = routeSequence;
			immediate = true;
		}
	}

	/**
	 * Follows the same rule as setRouteId: empty or case-only changes are ignored.
	 */
	public void setSampleId(String sampleId) {
		if (!TextUtils.isEmpty(sampleId) && !sampleId.equalsIgnoreCase(this.sampleId)) {
			this.sampleId = sampleId;
			immediate = true;
		}
	}

	public void setStatusId(long statusId) {
		if (this.statusId != statusId) {
			this.statusId = statusId;
			immediate = true;
		}
	}

	/**
	 * Unlike setRouteSequence, this raises no flag; sortSequence is not part of the body that
	 * build sends.
	 */
	public void setSortSequence(double sortSequence) {
		this.sortSequence = sortSequence;
	}

	public void setStartTime(long startTime) {
		if (this.startTime != startTime) {
			this.startTime = startTime;
			immediate = true;
		}
	}

	public void setWorkDate(long workDate) {
		if (this.workDate != workDate) {
			this.workDate = workDate;
			immediate = true;
		}
	}

	public void setRouteSessionId(String routeSessionId) {
		this.routeSessionId = routeSessionId;
	}

	/**
	 * Writes every stored field, then chooses between update and insert by the row-id result.
	 */
	public void save(boolean raiseEvent) {
		ContentValues values = new ContentValues();
		values.put("actual_service_quantity", actualServiceQuantity);
		values.put("address_line_1", addressLine1);
		values.put("address_line_2", addressLine2);
		values.put("allows_disposal", allowsDisposal);
		values.put("city", city);
		values.put("coi_expiration", coiExpiration);
		values.put("completion_time", completionTime);
		values.put("contact_name", contactName);
		values.put("customer_signature_printed_name", customerSignaturePrintedName);
		values.put("customer_signature_title", customerSignatureTitle);
		values.put("customer_signature_url", customerSignatureUrl);
		values.put("customer_usepa_id", customerUsepaId);
		values.put("daily_route_record_id", dailyRouteRecordId);
		values.put("display_rates", displayRates);
		values.put("driver_signature_url", driverSignatureUrl);
		values.put("photo_url", photoUrl);
		values.put("equipment", equipment);
		values.put("estimated_quantity", estimatedQuantity);
		values.put("external_id", externalId);
		values.put("external_id_alpha", externalIdAlpha);
		values.put("latitude", latitude);
		values.put("location_note", locationNote);
		values.put("longitude", longitude);
		values.put("material", material);
		values.put("mobile", mobile);
		values.put("noncompleted_id", noncompletedId);
		values.put("pay_method_id", payMethodId);
		values.put("pay_on_site", payOnSite);
		values.put("pay_recipient", payRecipient);
		values.put("phone", phone);
		values.put("profile_expiration", profileExpiration);
		values.put("quantity", quantity);
		values.put("email", email);
		values.put("receipt_email", receiptEmail);
		values.put("default_receipt_type_id", defaultReceiptTypeId);
		values.put("receipt_type_id", receiptTypeId);
		values.put("record_id", recordId);
		values.put("requires_actual_service_quantity", requiresActualServiceQuantity);
		values.put("requires_customer_signature", requiresCustomerSignature);
		values.put("requires_driver_signature", requiresDriverSignature);
		values.put("requires_halogen_test", requiresHalogenTest);
		values.put("requires_inventory_entry", requiresInventoryEntry);
		values.put("requires_sample", requiresSample);
		values.put("requires_start_time", requiresStartTime);
		values.put("requires_survey", requiresSurvey);
		values.put("route_id", routeId);
		values.put("route_sequence", routeSequence);
		values.put("sample_id", sampleId);
		values.put("site_id", siteId);
		values.put("company_id", companyId);
		values.put("site_name", siteName);
		values.put("sort_sequence", sortSequence);
		values.put("start_time", startTime);
		values.put("state", state);
		values.put("status_id", statusId);
		values.put("work_date", workDate);
		values.put("work_flow", workFlow);
		values.put("work_order_id", workOrderId);
		values.put("work_order_note", workOrderNote);
		values.put("zip", zip);
		values.put("has_locally_created_payment", hasLocallyCreatedPayment);
		values.put("service_frequency", serviceFrequency);
		values.put("content_uom", contentUom);
		values.put("content_size", contentSize);
		values.put("content_type", contentType);
		values.put("last_pickup_date", lastPickupDate);
		values.put("passfail_answer", passfailAnswer);
		values.put("inspected", inspected);
		values.put("satisfaction", satisfaction);
		values.put("overall", overall);
		values.put("category", category);
		values.put("taxes", taxes);
		values.put("tax_exempt", taxExempt);
		values.put("po_number", poNumber);
		values.put("generator_status", generatorStatus);
		values.put("auto_email_eeceipt_as_PDF", autoEmailReceiptAsPdf);

		int update = 0;
		ContentResolver resolver = ResolverHolder.getResolver();

		// The update targets the single row whose id is appended to the table URI.
		if (rowId > 0) {
			update = resolver.update(Uri.withAppendedPath(ServiceHistoryTable.contentUri, String.valueOf(rowId)), values, null, null);
		}

		// Zero updated rows covers both a new record and a rowId that no longer has a row. For
		// example, with rowId -1 the update is skipped, the insert runs, and rowId becomes the id
		// at the end of the returned URI.
		if (update == 0) {
			Uri uri = resolver.insert(ServiceHistoryTable.contentUri, values);

			// A failed insert leaves rowId unchanged and skips the change notification.
			if (uri == null) {
				return;
			}
			// The insert branch never queues an upload, even when immediate is set. The flag stays
			// raised, so the next save that updates the row sends the change.
			rowId = Long.parseLong(uri.getLastPathSegment());
		}
		else if (update == 1 && immediate) {
			this.method = HttpMethod.PUT;
			path = "servicehistory/" + recordId;
			this.enqueue();
			immediate = false;
		}

		if (raiseEvent) {
			resolver.notifyChange(ServiceHistoryTable.contentUri, null);
		}
	}

	/**
	 * Builds the request body. For DELETE it returns an empty object; otherwise it adds the fields
	 * the server reads, leaving out unset optional values.
	 */
	@Override
	public JSONObject build() {

		JSONObject data = new JSONObject();

		if (method != HttpMethod.DELETE) {
			try {
				data.put("routeId", routeId);

				// One Date object is reused for each timestamp, and each is formatted with the
				// inherited dateFormat.
				Date date = new Date();

				// A work date of 0 or less is treated as unset, and the key is left out.
				if (workDate > 0) {
					date.setTime(workDate);
					data.put("workdate", dateFormat.format(date));
				}

				// A quantity of 0 is left out of the body rather than sent as 0.
				if (actualServiceQuantity > 0) {
					data.put("actualservicequantity", actualServiceQuantity);
				}

				// These four keys are always sent, even when the value is unset or null.
				data.put("routesequence", routeSequence);
				data.put("sampleId", sampleId);
				data.put("statusId", statusId);
				data.put("routeSessionId", routeSessionId);

				if (startTime > 0) {
					date.setTime(startTime);
					data.put("starttime", dateFormat.format(date));
				}

				if (passfailAnswer > -1) {
					data.put("halogentest", passfailAnswer);
				}

				// The cast to int keeps the switch on statusId. Case 2 has no break, so it also
				// runs case 1: status 2 sends noncompletedId and the quantity left after a skip,
				// plus the completion time and completionDriverId. Status 1 sends only the
				// completion fields, and any other status sends neither.
				switch ((int) statusId) {
				case 2:
					data.put("noncompletedId", noncompletedId);
					data.put("quantity", quantity);
				case 1:
					if (completionTime > 0) {
						date.setTime(completionTime);
						data.put("completiontime", dateFormat.format(date));
					}
					data.put("completionDriverId", completionDriverId);
					break;
				}

				// The signature title and printed name are sent only when they are non-empty.
				if (!TextUtils.isEmpty(customerSignatureTitle)) {
					data.put("customertitle", customerSignatureTitle);
				}

				if (!TextUtils.isEmpty(customerSignaturePrintedName)) {
					data.put("customername", customerSignaturePrintedName);
				}

			}
			catch (Throwable e) {
				// JSONObject.put can throw the checked JSONException. rethrow passes it on
				// unchanged as an unchecked throw, so build needs no throws clause.
				throw rethrow(e);
			}
		}

		return data;
	}

	/**
	 * True when the payment history holds at least one payment for this site dated from the start
	 * of today. Today starts at midnight in the device's default time zone: at 14:30 the cutoff is
	 * today 00:00:00.000, so a 09:00 payment counts and one from 23:59 yesterday does not.
	 */
	public boolean hasPaymentsToday() {

		boolean result = false;

		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		// The date column is compared with the cutoff in epoch milliseconds, passed as a string.
		Cursor cursor = ResolverHolder.getResolver().query(PayHistoryTable.contentUri, new String[] { "pay_id" }, "site_id = ? AND date >= ?",
				new String[] { String.valueOf(siteId), String.valueOf(c.getTimeInMillis()) }, null);

		if (cursor != null) {
			result = cursor.getCount() > 0;
			cursor.close();
		}

		return result;
	}

	// Rethrows any throwable unchanged, checked or not, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// At the call site T is inferred as RuntimeException, so the compiler asks for no throws
		// clause. The cast is erased at runtime, so the original throwable passes through
		// unwrapped. The return type exists only so callers can write throw rethrow(e) and have
		// the compiler see that the branch ends.
		throw (T) thrown;
	}
}
