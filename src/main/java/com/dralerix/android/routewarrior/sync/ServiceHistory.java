/*
 * Fills a service history model from one JSON object received during sync, mapping each server key
 * onto a field of the model base class. Every key is guarded by isNull, so a missing key or JSON
 * null leaves the field as it was, and several server keys have different names than the fields
 * they feed. Text is trimmed, and numeric 0/1 flags become booleans that are true only for exactly
 * 1. Date-time strings are parsed into epoch milliseconds with one shared format.
 * ServiceHistoriesParser calls accept once per array element before copying the fields into table
 * rows.
 */
package com.dralerix.android.routewarrior.sync;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;

public class ServiceHistory extends com.dralerix.android.routewarrior.model.ServiceHistory implements JsonConsumer {

    /**
     * Pattern for all date-time keys. Parsing uses the device's default time zone, so the same
     * text yields different millisecond values on devices set to different zones.
     */
    private static final SimpleDateFormat dateFormat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    @Override
    public void accept(JSONObject json) {
        if (!json.isNull("actualservicequantity")) {
            // The fallback 0 applies only when the key is present but not numeric, for example
            // "abc"; a numeric string such as "12" is coerced to 12.
            actualServiceQuantity = json.optInt("actualservicequantity", 0);
        }
        if (!json.isNull("addressline1")) {
            // optString turns non-string values into text, so a number 12 becomes "12" before
            // trimming.
            addressLine1 = json.optString("addressline1").trim();
        }
        if (!json.isNull("addressline2")) {
            addressLine2 = json.optString("addressline2").trim();
        }
        if (!json.isNull("allowdisposalentry")) {
            // Any value other than exactly 1, including 2 or true, leaves the flag false.
            allowsDisposal = json.optInt("allowdisposalentry", 0) == 1;
        }
        if (!json.isNull("city")) {
            city = json.optString("city").trim();
        }
        if (!json.isNull("coiexpirationdate")) {
            String text = json.optString("coiexpirationdate");
            // An empty string is skipped rather than parsed, leaving the previous value in place.
            if (!TextUtils.isEmpty(text)) {
                try {
                    // parse reads from the start of the text and ignores anything after a full
                    // match. Text that does not start with the pattern throws ParseException,
                    // which is only logged, so the field keeps its old value.
                    coiExpiration = dateFormat3.parse(text).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!json.isNull("completiontime")) {
            String text = json.optString("completiontime");
            if (!TextUtils.isEmpty(text)) {
                try {
                    completionTime = dateFormat3.parse(text).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!json.isNull("contactname")) {
            contactName = json.optString("contactname").trim();
        }
        // The JSON "customername" feeds the printed signature name, not a customer name field.
        if (!json.isNull("customername")) {
            customerSignaturePrintedName = json.optString("customername").trim();
        }
        // JSON keys are case-sensitive, so this mixed-case name must match the server exactly;
        // "customersignatureurl" would be ignored.
        if (!json.isNull("customersignatureUrl")) {
            customerSignatureUrl = json.optString("customersignatureUrl").trim();
        }
        if (!json.isNull("customerUSEPAId")) {
            customerUsepaId = json.optString("customerUSEPAId").trim();
        }
        if (!json.isNull("customertitle")) {
            customerSignatureTitle = json.optString("customertitle").trim();
        }
        if (!json.isNull("dailyrouterecordId")) {
            // -1 is used only when the value is present but not a number.
            dailyRouteRecordId = json.optLong("dailyrouterecordId", -1);
        }
        if (!json.isNull("driversignatureUrl")) {
            driverSignatureUrl = json.optString("driversignatureUrl").trim();
        }
        if (!json.isNull("photoUrl")) {
            photoUrl = json.optString("photoUrl").trim();
        }
        if (!json.isNull("equipment")) {
            equipment = json.optString("equipment").trim();
        }
        if (!json.isNull("estimatedservicequantity")) {
            estimatedQuantity = json.optInt("estimatedservicequantity", 0);
        }
        if (!json.isNull("externalId")) {
            externalId = json.optString("externalId").trim();
        }
        if (!json.isNull("externalIdAlpha")) {
            externalIdAlpha = json.optString("externalIdAlpha").trim();
        }
        if (!json.isNull("lastpickupdate")) {
            String text = json.optString("lastpickupdate");
            if (!TextUtils.isEmpty(text)) {
                try {
                    lastPickupDate = dateFormat3.parse(text).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!json.isNull("latitude")) {
            // optDouble without a fallback yields NaN for a non-numeric value, and that NaN is
            // stored.
            latitude = json.optDouble("latitude");
        }
        if (!json.isNull("locationnote")) {
            locationNote = json.optString("locationnote").trim();
        }
        if (!json.isNull("longitude")) {
            longitude = json.optDouble("longitude");
        }
        if (!json.isNull("material")) {
            material = json.optString("material").trim();
        }
        if (!json.isNull("minroutesequence")) {
            // The server's minimum route sequence becomes sortSequence, kept apart from
            // routeSequence, which is read further down.
            sortSequence = json.optDouble("minroutesequence");
        }
        if (!json.isNull("mobile")) {
            // PhoneNumberUtils.formatNumber reformats the trimmed text, so the stored number may
            // differ from what the server sent.
            mobile = PhoneNumberUtils.formatNumber(json.optString("mobile").trim());
        }
        if (!json.isNull("noncompletedId")) {
            noncompletedId = json.optLong("noncompletedId", -1);
        }
        if (!json.isNull("payonsite")) {
            payOnSite = json.optInt("payonsite", 0) == 1;
        }
        if (!json.isNull("paymethodId")) {
            payMethodId = json.optInt("paymethodId", 0);
        }
        if (!json.isNull("phone")) {
            phone = PhoneNumberUtils.formatNumber(json.optString("phone").trim());
        }
        if (!json.isNull("profileexpirationdate")) {
            String text = json.optString("profileexpirationdate");
            if (!TextUtils.isEmpty(text)) {
                try {
                    profileExpiration = dateFormat3.parse(text).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!json.isNull("quantity")) {
            // Unlike the other counts here, a non-numeric quantity falls back to -1 rather than 0.
            quantity = json.optInt("quantity", -1);
        }
        if (!json.isNull("defaultreceipttypeId")) {
            defaultReceiptTypeId = json.optInt("defaultreceipttypeId", 0);
        }
        if (!json.isNull("receipttypeId")) {
            receiptTypeId = json.optInt("receipttypeId", 0);
        }
        if (!json.isNull("email")) {
            email = json.optString("email").trim();
        }
        if (!json.isNull("receiptemail")) {
            receiptEmail = json.optString("receiptemail").trim();
        }
        if (!json.isNull("id")) {
            // The record's own "id" is kept as text, not parsed as a number.
            recordId = json.optString("id").trim();
        }
        if (!json.isNull("requireactualservicequantity")) {
            requiresActualServiceQuantity = json.optInt("requireactualservicequantity", 0) == 1;
        }
        if (!json.isNull("requirecustomersignature")) {
            requiresCustomerSignature = json.optInt("requirecustomersignature", 0) == 1;
        }
        if (!json.isNull("requiredriversignature")) {
            requiresDriverSignature = json.optInt("requiredriversignature", 0) == 1;
        }
        if (!json.isNull("requiresHalogenTest")) {
            requiresHalogenTest = json.optInt("requiresHalogenTest", 0) == 1;
        }
        if (!json.isNull("requireinventoryentry")) {
            requiresInventoryEntry = json.optInt("requireinventoryentry", 0) == 1;
        }
        // The JSON "collectsample" flag maps to requiresSample.
        if (!json.isNull("collectsample")) {
            requiresSample = json.optInt("collectsample", 0) == 1;
        }
        if (!json.isNull("requirestarttime")) {
            requiresStartTime = json.optInt("requirestarttime", 0) == 1;
        }
        if (!json.isNull("surveyrequired")) {
            requiresSurvey = json.optInt("surveyrequired", 0) == 1;
        }
        if (!json.isNull("displayrates")) {
            displayRates = json.optInt("displayrates", 0) == 1;
        }
        if (!json.isNull("routeId")) {
            routeId = json.optString("routeId").trim();
        }
        if (!json.isNull("routesequence")) {
            routeSequence = json.optDouble("routesequence");
        }
        if (!json.isNull("sampleId")) {
            sampleId = json.optString("sampleId").trim();
        }
        if (!json.isNull("statusId")) {
            statusId = json.optLong("statusId", -1);
        }
        if (!json.isNull("siteId")) {
            siteId = json.optLong("siteId", -1);
        }
        if (!json.isNull("companyId")) {
        	companyId = json.optLong("companyId", -1);

        }
        if (!json.isNull("sitename")) {
            siteName = json.optString("sitename").trim();
        }
        if (!json.isNull("starttime")) {
            String text = json.optString("starttime");
            if (!TextUtils.isEmpty(text)) {
                try {
                    startTime = dateFormat3.parse(text).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!json.isNull("state")) {
            state = json.optString("state").trim();
        }
        if (!json.isNull("workdate")) {
            String text = json.optString("workdate");
            if (!TextUtils.isEmpty(text)) {
                try {
                    workDate = dateFormat3.parse(text).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!json.isNull("workflow")) {
            workFlow = json.optString("workflow").trim();
        }
        if (!json.isNull("workorderId")) {
            // A present but non-numeric work order id falls back to 0, while statusId, siteId and
            // companyId fall back to -1.
            workOrderId = json.optLong("workorderId", 0);
        }
        if (!json.isNull("workordernote")) {
            workOrderNote = json.optString("workordernote").trim();
        }
        if (!json.isNull("zip")) {
            zip = json.optString("zip").trim();
        }
        if (!json.isNull("servicefrequency")) {
            serviceFrequency = json.optString("servicefrequency").trim();
        }
        if (!json.isNull("content_size")) {
            // Content size goes through setContentSize instead of being assigned directly like the
            // neighbouring fields.
            setContentSize(json.optString("content_size").trim());
        }
        if (!json.isNull("content_uom")) {
            contentUom = json.optString("content_uom").trim();
        }
        if (!json.isNull("content_type")) {
            contentType = json.optString("content_type").trim();
        }
        if (!json.isNull("passfailanswer")) {
            // optInt without a fallback gives 0 for a non-numeric value.
            passfailAnswer = json.optInt("passfailanswer");
        }
        if (!json.isNull("taxes")) {
            taxes = json.optDouble("taxes");
        }
        if (!json.isNull("taxExempted")) {
            // Only 1 sets the exemption; a non-numeric value reads as 0 and sets it false.
            taxExempt = json.optInt("taxExempted") == 1;
        }
        if (!json.isNull("generatorStatus")) {
            generatorStatus = json.optString("generatorStatus").trim();
        }
        if (!json.isNull("purchaseOrderNumber")) {
        	poNumber = json.optString("purchaseOrderNumber").trim();
        }
        if (!json.isNull("autoEmailReceiptAsPDF")) {
        	// Read like the other flags, but the parser later stores it as 1 or 0 instead of a
        	// Boolean.
        	autoEmailReceiptAsPdf = ( json.optInt("autoEmailReceiptAsPDF", 0) == 1 );
        }

    }

}
