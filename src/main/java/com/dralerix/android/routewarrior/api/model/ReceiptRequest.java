/*
 * Builds the customer receipt payload for one service record and queues it as a POST to
 * servicehistory/{recordId}/customerreceipt. loadFromRecord must run first: it sets the path and
 * fills every field from the record, the session, the message store and several local tables
 * (company, completion steps, included charges, inventory activities, dispatch services, disposal
 * locations). addRecipient may then extend the path. build() serializes the fields, adds charges
 * and containers as JSON arrays only when present, and formats the two totals as currency; enqueue
 * from the base class calls it. The getters expose the same values, and the facility and
 * printed-name getters turn null or empty values into "".
 */
package com.dralerix.android.routewarrior.api.model;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.model.Company;
import com.dralerix.android.routewarrior.model.InventoryActivity;
import com.dralerix.android.routewarrior.model.ServiceHistory;
import com.dralerix.android.routewarrior.model.ServiceHistoryCharge;
import com.dralerix.android.routewarrior.model.Site2;
import com.dralerix.android.routewarrior.content.CompaniesTable;
import com.dralerix.android.routewarrior.content.CompletionStepsTable;
import com.dralerix.android.routewarrior.content.DispatchServicesTable;
import com.dralerix.android.routewarrior.content.DisposalLocationsTable;
import com.dralerix.android.routewarrior.content.InventoryActivities;
import com.dralerix.android.routewarrior.content.ServiceHistoryChargesTable;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.storage.SessionState;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptRequest extends BaseRequest {
    /**
     * Uses the device's default locale, so the totals' currency symbol and separators follow
     * device settings.
     */
    private static final NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
    /**
     * Produces a full month name, day, year and 12-hour time with an AM/PM marker, in App.locale;
     * it is used for both the receipt timestamp and the completion date.
     */
    private static final SimpleDateFormat dateFormat2 = new SimpleDateFormat("MMMM dd, yyyy h:mm a", App.locale);
        
    private Context context;

    private String workOrderNumber;
    private String clientName;
    private String clientAddress;
    private String clientState;
    private String clientPhoneNumber;
    private String emergencyPrompt;
    private String emergencyPhoneNumber;
    private String companyName;
    private String routeId;
    private String driverFirstName;
    private String driverLastName;
    private String timestamp;
    private String customerName;
    private String customerSiteName;
    private String customerPhone;
    private String customerAddressLine1;
    private String customerAddressLine2;
    private String customerCity;
    private String customerState;
    private String customerZipCode;
    private String serviceCompletionDate;
    private String equipment;
    private String generatorStatus;
    private long workOrderId;
    private String serviceFrequency;
    private String purchaseOrderNumber;
    private String taxExempted;
    private String serviceCompletionWeek;
    private String facilityName;
    private String facilityState;
    private String facilityZipCode;
    private String facilityTceq;
    private String facilityCity;
    private String facilityAddress;
    private String facilityPhone;
    private String facilityUsEpaId;
    private String customerUsEpaId;
    private String sampleId;
    private String customerSignatureUrl;
    private String driverSignatureUrl;
    private String customerSignaturePrintedName;
    private String halogenTestResult;
    /**
     * The default label, replaced in loadFromRecord by the halogen completion step's extra_data
     * when the record requires a halogen test and that text is not empty.
     */
    private String halogenTestLabel = " Halogen / Clor-D Test Result: ";

    private boolean displayRates;
    /**
     * Raw lists of ChargeLine and ContainerLine built in loadFromRecord; each stays null when its
     * query finds no rows.
     */
    private List charges;
    private List containers;
    /**
     * Sums of each charge line's amount and taxes, added up in the charges loop of loadFromRecord.
     */
    private double totalCharges;
    private double totalTaxes;

    private Resources resources;

    /**
     * Resources are read once here and supply the string arrays and the halogen step code used by
     * loadFromRecord.
     */
    public ReceiptRequest(Context context) {
        super(HttpMethod.POST);

        this.context = context;
        resources = context.getResources();
    }

    /**
     * Fields that are still null are left out by JSONObject.put, so the server sees missing keys
     * rather than nulls for anything loadFromRecord did not set.
     */
    @Override
    public JSONObject build() {
        JSONObject json = new JSONObject();

        try {
            json.put("companyName", companyName);
            json.put("clientName", clientName);
            json.put("clientAddress", clientAddress);
            json.put("clientState", clientState);
            json.put("clientPhoneNumber", clientPhoneNumber);
            json.put("emergencyPrompt", emergencyPrompt);
            json.put("emergencyPhoneNumber", emergencyPhoneNumber);
            json.put("companyName", companyName);
            json.put("routeId", routeId);
            json.put("driverFirstName", driverFirstName);
            json.put("driverLastName", driverLastName);
            json.put("timestamp", timestamp);
            json.put("customerName", customerName);
            json.put("customerSiteName", customerSiteName);
            json.put("customerPhone", customerPhone);
            json.put("customerAddressLine1", customerAddressLine1);
            json.put("customerAddressLine2", customerAddressLine2);
            json.put("customerZipCode", customerZipCode);
            json.put("customerCity", customerCity);
            json.put("customerState", customerState);
            json.put("generatorStatus", generatorStatus);
            json.put("workOrderId", workOrderId);
            json.put("sampleId", sampleId);
            json.put("taxExempted", taxExempted);
            json.put("equipment", equipment);
            json.put("purchaseOrderNumber", purchaseOrderNumber);
            json.put("serviceFrequency", serviceFrequency);
            json.put("serviceCompletionDate", serviceCompletionDate);
            json.put("serviceCompletionWeek", serviceCompletionWeek);
            json.put("halogenTestResult", halogenTestResult);
            json.put("displayRates", displayRates);
            json.put("customerUsEpaId", customerUsEpaId);
            json.put("customerSignatureUrl", customerSignatureUrl);
            json.put("customerSignaturePrintedName", customerSignaturePrintedName);
            json.put("driverSignatureUrl", driverSignatureUrl);

            // The charges key appears only when there is at least one line; lines whose toJson
            // returned null are skipped, so the array can end up shorter than the list.
            if (charges != null && charges.size() > 0) {
                JSONArray jarray = new JSONArray();
                for (Object item : charges) {
                    JSONObject item2 = ((ChargeLine) item).toJson();
                    if (item2 != null) {
                        jarray.put(item2);
                    }
                }
                json.put("charges", jarray);
            }

            if (containers != null && containers.size() > 0) {
                JSONArray jarray2 = new JSONArray();
                for (Object item : containers) {
                    JSONObject item2 = ((ContainerLine) item).toJson();
                    if (item2 != null) {
                        jarray2.put(item2);
                    }
                }
                json.put("containers", jarray2);
            }

            // Totals are sent as locale currency strings, matching the per-line formatting in
            // ChargeLine.
            json.put("totalChargesAmount", currencyFormat.format(totalCharges));
            json.put("totalTaxesAmount", currencyFormat.format(totalTaxes));

            json.put("facilityName", facilityName);
            json.put("facilityState", facilityState);
            json.put("facilityCity", facilityCity);
            json.put("facilityAddress", facilityAddress);
            json.put("facilityPhone", facilityPhone);
            json.put("facilityZipCode", facilityZipCode);
            // Goes through the getter so a missing value is sent as "", while the other facility
            // fields are put raw and dropped when null.
            json.put("facilityTceq", getFacilityTceq());
            json.put("facilityUsEpaId", facilityUsEpaId);
            json.put("halogenTestLabel", halogenTestLabel);
            return json;
        }
        catch (JSONException ex) {
            // JSON errors surface as the original unchecked-at-compile-time exception instead of a
            // partial payload.
            throw sneakyThrow(ex);
        }
    }

    /**
     * Appends to the current path. Call it after loadFromRecord, which overwrites path. Each call
     * adds another "?recipient=" part, URL-encoded with '@' kept.
     */
    public void addRecipient(String email) {
        path += ("?recipient=" + Uri.encode(email, "@"));
    }
    
    /**
     * Each step overwrites fields, so this call resets the path and must come before addRecipient.
     */
    public void loadFromRecord(ServiceHistory rec, ContentResolver resolver) {
        workOrderNumber = rec.getEmail();
        path = "servicehistory/" + rec.getRecordId() + "/customerreceipt";

        // The session can be null, and every use below is guarded for that case.
        SessionState state = SessionState.loadSession(App.prefs);

        Company company = null;
        Cursor cursor = resolver.query(CompaniesTable.contentUri, null, "company_id = ?", 
                new String[] {String.valueOf(rec.getCompanyId())}, null);
        // The cursor is closed on both branches; company stays null when no company row matches
        // the record's company id.
        if (cursor != null && cursor.moveToFirst()) {
            company = new Company();
            company.readCursor(cursor);
            cursor.close();

            companyName = company.getCompanyName();
        } else if (cursor != null) {
            cursor.close();
        }

        // Because && binds tighter than ||, this reads (state != null && companyOnReceipts != 1)
        // || company == null. For example, with a null session and a found company the company's
        // details are used, while with no company and a null session no client fields are set here
        // and they become a single space below.
        if (state != null && state.getCompanyOnReceipts() != 1 || company == null) {
            if (state != null) {
                clientName = state.getName();
                clientAddress = state.getCustomerReceiptAddress();
                // String concatenation turns a null part into the text "null", for example "null
                // X", which the emptiness check below does not catch. This branch orders state
                // before city, whereas the company branch puts city first.
                clientState = state.getCustomerReceiptState() + " " + state.getCustomerReceiptCity();
                clientPhoneNumber = state.getCustomerReceiptPhone();
            }
        } else {
            clientName = companyName;
            clientAddress = company.getAddress1();
            clientState = company.getCity() + " " + company.getState();
            clientPhoneNumber = company.getPhone();
        }

        emergencyPrompt = state != null ? state.getCustomerReceiptHeaderLine1() : null;
        emergencyPhoneNumber = state != null ? state.getCustomerReceiptHeaderLine2() : null;

        // Empty or null header values become a single space so the receipt never gets a blank or
        // missing entry; emergencyPrompt is not padded and may stay null.
        clientName = (TextUtils.isEmpty(clientName) ? " " : clientName);
        clientAddress = (TextUtils.isEmpty(clientAddress) ? " " : clientAddress);
        clientState = (TextUtils.isEmpty(clientState) ? " " : clientState);
        clientPhoneNumber = (TextUtils.isEmpty(clientPhoneNumber) ? " " : clientPhoneNumber);
        emergencyPhoneNumber = (TextUtils.isEmpty(emergencyPhoneNumber) ? " " : emergencyPhoneNumber);

        routeId = App.messageStore.getRouteId();

        if (state != null) {
            driverFirstName = state.getFirstname();
            driverLastName = state.getLastname();
        }

        // The receipt timestamp is the moment of loading, not the service completion time, which
        // is formatted separately below.
        timestamp = dateFormat2.format(new Date(System.currentTimeMillis()));
        
        customerName = rec.getExternalIdAlpha();
        customerSiteName = rec.getSiteName();
        customerAddressLine1 = rec.getAddressLine1();
        customerAddressLine2 = rec.getAddressLine2();
        customerCity = rec.getCity();
        customerState = rec.getState();
        customerZipCode = rec.getZip();
        customerPhone = rec.getPhone();
        generatorStatus = rec.getGeneratorStatus();
        workOrderId = rec.getWorkOrderId();
        serviceFrequency = rec.getServiceFrequency();
        purchaseOrderNumber = rec.getPoNumber();
        equipment = rec.getEquipment();
        customerSignatureUrl = rec.getCustomerSignatureUrl();
        driverSignatureUrl = rec.getDriverSignatureUrl();

        // Title and printed name are joined with a space, so when both are empty the result is "
        // ", which the getter keeps because it is not empty.
        String title = TextUtils.isEmpty(rec.getCustomerSignatureTitle()) ? "" : rec.getCustomerSignatureTitle();
        String name = TextUtils.isEmpty(rec.getCustomerSignaturePrintedName()) ? "" : rec.getCustomerSignaturePrintedName();
        customerSignaturePrintedName = title + " " + name;

        taxExempted = rec.isTaxExempt() ? "YES" : "NO";
        displayRates = rec.isDisplayRates();
        // The week number comes from the current date in the default calendar, not from the
        // completion time.
        serviceCompletionWeek = String.valueOf(Calendar.getInstance().get(Calendar.WEEK_OF_YEAR));
        serviceCompletionDate = dateFormat2.format(new Date(rec.getCompletionTime()));
        // The answer is shifted by one to index fail_pass_text, so an answer of -1 selects element
        // 0; an answer outside the array's range throws ArrayIndexOutOfBoundsException.
        halogenTestResult = resources.getStringArray(R.array.fail_pass_text)[rec.getPassfailAnswer() + 1];
        customerUsEpaId = rec.getCustomerUsepaId();
        sampleId = String.valueOf(rec.getWorkOrderId());
        // Finds the completion step whose code is the halogen-test string resource and uses only
        // its first row.
        Cursor steps = resolver.query(CompletionStepsTable.contentUri, new String[] {"extra_data"}, 
            "code = ?", new String[] {resources.getString(R.string.completion_step_halogen_test)}, null);
        if (steps != null) {
            if (steps.moveToFirst() && rec.isRequiresHalogenTest()) {
                String label = steps.getString(steps.getColumnIndex("extra_data"));
                if (!TextUtils.isEmpty(label)) {
                    halogenTestLabel = label;
                }
            }

            steps.close();
        }

        // charges
        cursor = resolver.query(ServiceHistoryChargesTable.contentUri, null, 
                "A.record_id = ? AND included = ?", new String[] {rec.getRecordId(), "1"}, null);
        if (cursor != null && cursor.moveToFirst()) {
            charges = new ArrayList();
            do {
               ServiceHistoryCharge rec2 = new ServiceHistoryCharge();
               rec2.fromCursor(cursor);

               ChargeLine item = new ChargeLine();
               item.chargeCode = rec2.getChargeCode();
               item.quantity = rec2.getQuantity();
               item.rate = rec2.getRate();
               // cost is quantity times rate, for example 3 × 12.5 = 37.5. For a tax-exempt
               // record, amount is 37.5 and taxes 0. Otherwise, with stored taxes of 2.0, amount
               // is 39.5 and taxes 2.0; both feed the running totals.
               item.cost = item.quantity * item.rate;

               if (rec.isTaxExempt()) {
                   item.amount = item.cost;
                   item.taxes = 0;
               }
               else {
                   item.amount = item.cost + rec2.getTaxes();
                   item.taxes = rec2.getTaxes();
               }

               totalCharges += item.amount;
               totalTaxes += item.taxes;

               charges.add(item);
            } while (cursor.moveToNext());

            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        // Inventory activities for the record are read sorted by name, which sets the order of the
        // containers array.
        cursor = resolver.query(InventoryActivities.contentUri, null, 
                "record_id = ?", new String[] {rec.getRecordId()}, "name");
        if (cursor != null && cursor.moveToFirst()) {                
            // These arrays translate the numeric UOM and type ids below into display text.
            String[] dotCodes = resources.getStringArray(R.array.dot_codes);
            String[] dotUoms = resources.getStringArray(R.array.dot_uoms);

            containers = new ArrayList();
            do {
                InventoryActivity rec2 = new InventoryActivity();
                rec2.readCursor(cursor);

                ContainerLine item2 = new ContainerLine();
                item2.quantity = rec2.getQuantity();

                // When the session flag is set, the line's label is the DOT shipping name from the
                // dispatch service matching this item's code and the record's work order, or ""
                // when no row or no name is found. Otherwise the label is the inventory item's
                // name.
                if(state != null && state.getCustomerReceiptDOTShippingNameDSLI()){
                    Cursor crsrdispatch = resolver.query(DispatchServicesTable.contentUri, new String[]{"dotshipping_Name"}, "code = ? AND workorder_id = ?", new String[]{String.valueOf(rec2.getCode()), String.valueOf(rec.getWorkOrderId())}, null);
                    if (crsrdispatch != null && crsrdispatch.moveToFirst()) {
                        String name2 = crsrdispatch.getString(crsrdispatch.getColumnIndex("dotshipping_Name"));
                        name2 = (TextUtils.isEmpty(name2) ? "" : name2);
                        item2.chargeCode = name2;
                        crsrdispatch.close();
                    }else{
                        item2.chargeCode = "";
                        if (crsrdispatch != null) {
                            crsrdispatch.close();
                        }
                    }

                }else{
                    item2.chargeCode = rec2.getName();
                }
    
                item2.volume = rec2.getVolume();
                // For example, 4 containers of volume 55 give a total of 220.
                item2.total = item2.quantity * item2.volume;
                item2.glDebit = rec2.getGlDebit();
                // The ids are used directly as array indexes, so an id with no matching entry
                // throws ArrayIndexOutOfBoundsException.
                item2.uom = dotUoms[(int)rec2.getUomId()];
                item2.type = dotCodes[(int)rec2.getTypeId()];
    
                containers.add(item2);
            } while (cursor.moveToNext());

            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        // Facility fields are filled only for a designated facility id above zero and a matching
        // disposal location row; otherwise they stay null and their getters return "".
        long locationId = App.messageStore.getDesignatedFacilityId();
        if (locationId > 0) {
            cursor = resolver.query(DisposalLocationsTable.contentUri, null, "location_id = ?", 
                            new String[] {String.valueOf(locationId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                Site2 site = new Site2();
                site.readCursor(cursor);
                
                facilityName = site.getName();
                facilityUsEpaId = site.getUsepaId();
                facilityAddress = site.getAddress();
                facilityCity = site.getCity();
                facilityPhone = site.getPhone();
                facilityState = site.getState();
                facilityZipCode = site.getZip();
                facilityTceq = site.getTceq();
            }
            cursor.close();
        }
    }

    public String getClientName() {
        return clientName;
    }

    public String getClientAddress() {
        return clientAddress;
    }

    public String getClientState() {
        return clientState;
    }

    public String getClientPhoneNumber() {
        return clientPhoneNumber;
    }

    public String getEmergencyPrompt() {
        return emergencyPrompt;
    }

    public String getEmergencyPhoneNumber() {
        return emergencyPhoneNumber;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getDriverFirstName() {
        return driverFirstName;
    }

    public String getDriverLastName() {
        return driverLastName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getCustomerAddressLine1() {
        return customerAddressLine1;
    }

    public String getGeneratorStatus() {
        return generatorStatus;
    }

    public String getCustomerCity() {
        return customerCity;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public String getCustomerSiteName() {
        return customerSiteName;
    }

    public String getCustomerState() {
        return customerState;
    }

    public String getCustomerZipCode() {
        return customerZipCode;
    }

    public String getServiceCompletionDate() {
        return serviceCompletionDate;
    }

    public String getServiceCompletionWeek() {
        return serviceCompletionWeek;
    }

    public long getWorkOrderId() {
        return workOrderId;
    }

    public String getServiceFrequency() {
        return serviceFrequency;
    }

    public String getPurchaseOrderNumber() {
        return purchaseOrderNumber;
    }

    public String getEquipment() {
        return equipment;
    }

    public String getTaxExempted() {
        return taxExempted;
    }

    public String getHalogenTestResult() {
        return halogenTestResult;
    }

    public Object getCustomerUsEpaId() {
        return customerUsEpaId;
    }

    public String getFacilityName() {
        // The facility getters normalize the field in place, so after a getter call the stored
        // value is "" instead of null.
        facilityName = TextUtils.isEmpty(facilityName) ? "" : facilityName;
        return facilityName;
    }

    public String getFacilityUsEpaId() {
        facilityUsEpaId = TextUtils.isEmpty(facilityUsEpaId) ? "" : facilityUsEpaId;
        return facilityUsEpaId;
    }

    public String getFacilityCity() {
        facilityCity = TextUtils.isEmpty(facilityCity) ? "" : facilityCity;
        return facilityCity;
    }

    public String getFacilityAddress() {
        facilityAddress = TextUtils.isEmpty(facilityAddress) ? "" : facilityAddress;
        return facilityAddress;
    }

    public String getFacilityPhone() {
        facilityPhone = TextUtils.isEmpty(facilityPhone) ? "" : facilityPhone;
        return facilityPhone;
    }


    public String getFacilityState() {
        facilityState = TextUtils.isEmpty(facilityState) ? "" : facilityState;
        return facilityState;
    }

    public String getFacilityZipCode() {
        facilityZipCode = TextUtils.isEmpty(facilityZipCode) ? "" : facilityZipCode;
        return facilityZipCode;
    }

    public String getFacilityTceq() {
        facilityTceq = TextUtils.isEmpty(facilityTceq) ? "" : facilityTceq;
        return facilityTceq;
    }

    public boolean isDisplayRates() {
        return displayRates;
    }

    public List getCharges() {
        return charges;
    }

    public List getContainers() {
        return containers;
    }

    public double getTotalCharges() {
        return totalCharges;
    }

    public double getTotalTaxes() {
        return totalTaxes;
    }

    public String getSampleId() {
        return sampleId;
    }

    public String getCustomerSignatureUrl() {
        return customerSignatureUrl;
    }

    public String getDriverSignatureUrl() {
        return driverSignatureUrl;
    }

    public String getCustomerSignaturePrintedName() {
        // Stores "" back into the field when the printed name is null or empty.
        customerSignaturePrintedName = TextUtils.isEmpty(customerSignaturePrintedName) ? "" : customerSignaturePrintedName;
        return customerSignaturePrintedName;
    }

    public String getHalogenTestLabel() {
        return halogenTestLabel;
    }

    public Context getContext() {
        return context;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
