/*
 * Turns the "servicehistories" array of a JSON payload into rows of the service history table. For
 * each object element, accept builds a sync ServiceHistory and lets it read its own fields from
 * the JSON. It then copies the model's getters into a ContentValues keyed by column name, and
 * starts a background download when the record carries a customer or driver signature URL. All
 * rows are written in one bulkInsert through the resolver from ResolverHolder. The HTTP status
 * line arrives separately through the StatusLineConsumer side and is only held for getStatusLine.
 */
package com.dralerix.android.routewarrior.sync;

import android.content.ContentValues;
import android.text.TextUtils;

import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.callback.StatusLineConsumer;
import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.content.ServiceHistoryTable;

public class ServiceHistoriesParser implements JsonConsumer, StatusLineConsumer {

    private boolean complete;
    /**
     * Last status line passed to accept(StatusLine); null until that call happens.
     */
    private StatusLine statusLine;

    /**
     * Does nothing when the key is absent, holds JSON null, or is not an array (optJSONArray then
     * returns null); no insert is issued in those cases.
     */
    @Override
    public void accept(JSONObject json) {
        if (!json.isNull("servicehistories")) {
            final JSONArray serviceHistories = json.optJSONArray("servicehistories");
            if (serviceHistories != null) {
                // One slot per array element, so slot i pairs with element i; an array of three
                // objects gives three rows in the insert.
                final ContentValues[] values = new ContentValues[serviceHistories.length()];
                for (int i = 0; i < serviceHistories.length(); i++) {
                    // optJSONObject returns null for elements that are not objects, such as
                    // numbers or strings, and those elements are passed over.
                    final JSONObject object = serviceHistories.optJSONObject(i);
                    if (object != null) {
                        final ServiceHistory serviceHistory = new ServiceHistory();
                        // Only keys that are present and non-null in the element change the model;
                        // every other field keeps the value the model starts with, and that value
                        // is still copied below.
                        serviceHistory.accept(object);

                        // Keys are the table column names, and several differ from the JSON keys;
                        // for example, the JSON "minroutesequence" reaches the sort_sequence
                        // column through getSortSequence.
                        final ContentValues nv = new ContentValues();
                        nv.put("actual_service_quantity", serviceHistory.getActualServiceQuantity());
                        nv.put("address_line_1", serviceHistory.getAddressLine1());
                        nv.put("address_line_2", serviceHistory.getAddressLine2());
                        nv.put("allows_disposal", serviceHistory.isAllowsDisposal());
                        nv.put("city", serviceHistory.getCity());
                        nv.put("coi_expiration", serviceHistory.getCoiExpiration());
                        nv.put("completion_time", serviceHistory.getCompletionTime());
                        nv.put("contact_name", serviceHistory.getContactName());
                        nv.put("customer_signature_printed_name", serviceHistory.getCustomerSignaturePrintedName());
                        nv.put("customer_signature_title", serviceHistory.getCustomerSignatureTitle());
                        nv.put("customer_signature_url", serviceHistory.getCustomerSignatureUrl());
                        nv.put("customer_usepa_id", serviceHistory.getCustomerUsepaId());
                        nv.put("daily_route_record_id", serviceHistory.getDailyRouteRecordId());
                        nv.put("display_rates", serviceHistory.isDisplayRates());
                        nv.put("driver_signature_url", serviceHistory.getDriverSignatureUrl());
                        nv.put("photo_url", serviceHistory.getPhotoUrl());
                        nv.put("equipment", serviceHistory.getEquipment());
                        nv.put("estimated_quantity", serviceHistory.getEstimatedQuantity());
                        nv.put("external_id", serviceHistory.getExternalId());
                        nv.put("external_id_alpha", serviceHistory.getExternalIdAlpha());
                        nv.put("last_pickup_date", serviceHistory.getLastPickupDate());
                        nv.put("latitude", serviceHistory.getLatitude());
                        nv.put("location_note", serviceHistory.getLocationNote());
                        nv.put("longitude", serviceHistory.getLongitude());
                        nv.put("material", serviceHistory.getMaterial());
                        nv.put("mobile", serviceHistory.getMobile());
                        nv.put("noncompleted_id", serviceHistory.getNoncompletedId());
                        nv.put("pay_method_id", serviceHistory.getPayMethodId());
                        nv.put("pay_on_site", serviceHistory.isPayOnSite());
                        nv.put("pay_recipient", serviceHistory.getPayRecipient());
                        nv.put("phone", serviceHistory.getPhone());
                        nv.put("profile_expiration", serviceHistory.getProfileExpiration());
                        nv.put("quantity", serviceHistory.getQuantity());
                        nv.put("default_receipt_type_id", serviceHistory.getDefaultReceiptTypeId());
                        nv.put("receipt_type_id", serviceHistory.getReceiptTypeId());
                        nv.put("email", serviceHistory.getEmail());
                        nv.put("receipt_email", serviceHistory.getReceiptEmail());
                        nv.put("record_id", serviceHistory.getRecordId());
                        nv.put("requires_actual_service_quantity", serviceHistory.isRequiresActualServiceQuantity());
                        nv.put("requires_customer_signature", serviceHistory.isRequiresCustomerSignature());
                        nv.put("requires_driver_signature", serviceHistory.isRequiresDriverSignature());
                        nv.put("requires_halogen_test", serviceHistory.isRequiresHalogenTest());
                        nv.put("requires_inventory_entry", serviceHistory.isRequiresInventoryEntry());
                        nv.put("requires_sample", serviceHistory.isRequiresSample());
                        nv.put("requires_start_time", serviceHistory.isRequiresStartTime());
                        nv.put("requires_survey", serviceHistory.isRequiresSurvey());
                        nv.put("route_id", serviceHistory.getRouteId());
                        nv.put("route_sequence", serviceHistory.getRouteSequence());
                        nv.put("sample_id", serviceHistory.getSampleId());
                        nv.put("site_id", serviceHistory.getSiteId());
                        nv.put("company_id", serviceHistory.getCompanyId());
                        nv.put("site_name", serviceHistory.getSiteName());
                        nv.put("sort_sequence", serviceHistory.getSortSequence());
                        nv.put("start_time", serviceHistory.getStartTime());
                        nv.put("state", serviceHistory.getState());
                        nv.put("status_id", serviceHistory.getStatusId());
                        nv.put("work_date", serviceHistory.getWorkDate());
                        nv.put("work_flow", serviceHistory.getWorkFlow());
                        nv.put("work_order_id", serviceHistory.getWorkOrderId());
                        nv.put("work_order_note", serviceHistory.getWorkOrderNote());
                        nv.put("zip", serviceHistory.getZip());
                        nv.put("service_frequency", serviceHistory.getServiceFrequency());
                        nv.put("content_uom", serviceHistory.getContentUom());
                        nv.put("content_size", serviceHistory.getContentSize());
                        nv.put("content_type", serviceHistory.getContentType());
                        nv.put("passfail_answer", serviceHistory.getPassfailAnswer());
                        nv.put("inspected", serviceHistory.isInspected());
                        nv.put("satisfaction", serviceHistory.isSatisfaction());
                        nv.put("overall", serviceHistory.getOverall());
                        nv.put("category", serviceHistory.getCategory());
                        nv.put("taxes", serviceHistory.getTaxes());
                        nv.put("tax_exempt", serviceHistory.isTaxExempt());
                        nv.put("po_number", serviceHistory.getPoNumber());
                        nv.put("generator_status", serviceHistory.getGeneratorStatus());
                        // Unlike the other flags, which are put as Boolean values, this one is
                        // stored as the integer 1 or 0.
                        nv.put("auto_email_eeceipt_as_PDF", serviceHistory.isAutoEmailReceiptAsPdf() ? 1 : 0);
                        values[i] = nv;

                        // fetch linked signature images in the background
                        if ( ( ! TextUtils.isEmpty( serviceHistory.getCustomerSignatureUrl() ) ) ||
                        	 ( ! TextUtils.isEmpty( serviceHistory.getDriverSignatureUrl() ) ) ) {
                        	// A new task is created for each record and receives the whole parsed
                        	// history. One non-empty URL of the two is enough to start it, with a
                        	// null or empty URL counting as missing. The task is handed to
                        	// THREAD_POOL_EXECUTOR rather than run inline in this loop.
                        	new com.dralerix.android.routewarrior.download.LinkedFileDownloadTask().
                        		executeOnExecutor(com.dralerix.android.routewarrior.download.LinkedFileDownloadTask.THREAD_POOL_EXECUTOR,
                        				serviceHistory);
                    	}
                        
                    }
                }

                // An array of length zero skips the insert, so an empty "servicehistories" list
                // writes nothing.
                if (values.length > 0) {
                    // All rows go to ServiceHistoryTable.contentUri in one call; this method only
                    // adds rows and deletes none beforehand.
                    ResolverHolder.getResolver().bulkInsert(ServiceHistoryTable.contentUri, values);
                }
            }
        }
    }

    /**
     * Returns whatever accept(StatusLine) stored last, independent of any JSON parsing.
     */
    public StatusLine getStatusLine() {
        return statusLine;
    }

    public boolean isComplete() {
        return complete;
    }

    @Override
    public void accept(StatusLine statusLine) {
        // Overwrites any earlier status line, so only the most recent one is kept.
        this.statusLine = statusLine;
    }

}
