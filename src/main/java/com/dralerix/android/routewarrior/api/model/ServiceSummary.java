/*
 * Builds a service summary from one JSON object. It holds client and driver details, precomputed
 * totals, a timestamp, and lists of routes, stop counts, completed and skipped service histories
 * and summary-level containers, plus facility details. accept fills these in a fixed order,
 * handing each array element to a new RouteInfo, RouteStopCount, ServiceHistory or Container, so
 * parsing reaches down to Charge and Payment. The status-line callback keeps nothing. The facility
 * string getters turn null into an empty string.
 */
package com.dralerix.android.routewarrior.api.model;

import android.text.TextUtils;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.callback.StatusLineConsumer;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceSummary implements JsonConsumer, StatusLineConsumer {

    /**
     * Created once from the default locale's currency format and shared by every instance. Being
     * non-final and package-visible, other classes in this package can replace it.
     */
    static NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();


    /**
     * Prints the full month name, a two-digit day, a four-digit year and a 12-hour time with an
     * AM/PM marker, using App.locale for the names.
     */
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
            "MMMM dd, yyyy h:mm a", App.locale);
    /**
     * The hour has no leading zero, followed by two-digit minutes and the AM/PM marker.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat(
            "h:mm a", App.locale);

    private String clientName;
    private String clientAddress;
    private String clientState;
    private String clientPhoneNumber;
    private String companyName;
    /**
     * The totals arrive precomputed in the JSON; nothing in this class adds up the lists below.
     */
    private double totalGallonsCollected;
    private double totalGallonsOffloaded;
    private int totalContainers;
    private double totalPayments;
    private double totalCharges;
    private double totalChargesAmount;
    private double totalTaxAmount;
    private String driverFirstName;
    private String driverLastName;
    /**
     * Boxed, so it stays null unless the JSON holds a datetime of 0 or more.
     */
    private Long datetime;
    /**
     * Each list stays null until accept sees a non-empty array for its key. The getters return the
     * list itself, so callers share it and can change it.
     */
    private List<RouteInfo> routes;
    /**
     * Filled from the JSON key stopsCount.
     */
    private List<RouteStopCount> stops;
    /**
     * Both lists hold ServiceHistory objects parsed the same way. Only the JSON key,
     * completedServiceHistoriesAggregate or skippedServiceHistoriesAggregate, decides which list
     * an entry joins.
     */
    private List<ServiceHistory> completedServiceHistories;
    private List<ServiceHistory> skippedServiceHistories;
    private List<Container> serviceHistoryContainers;

    public String getClientName() {
        return clientName;
    }

    /**
     * Setters like this one are private, so accept is their only caller. Routes, stops and
     * totalGallonsOffloaded have public setters instead.
     */
    private void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientAddress() {
        return clientAddress;
    }

    private void setClientAddress(String clientAddress) {
        this.clientAddress = clientAddress;
    }

    public double getTotalGallonsCollected() {
        return totalGallonsCollected;
    }

    private void setTotalGallonsCollected(double totalGallonsCollected) {
        this.totalGallonsCollected = totalGallonsCollected;
    }

    public double getTotalGallonsOffloaded() {
        return totalGallonsOffloaded;
    }

    public void setTotalGallonsOffloaded(double totalGallonsOffloaded) {
        this.totalGallonsOffloaded = totalGallonsOffloaded;
    }

    public int getTotalContainers() {
        return totalContainers;
    }

    private void setTotalContainers(int totalContainers) {
        this.totalContainers = totalContainers;
    }

    public List<Container> getServiceHistoryContainers() {
        return serviceHistoryContainers;
    }

    private void setServiceHistoryContainers(List<Container> serviceHistoryContainers) {
        this.serviceHistoryContainers = serviceHistoryContainers;
    }

    public double getTotalPayments() {
        return totalPayments;
    }

    private void setTotalPayments(double totalPayments) {
        this.totalPayments = totalPayments;
    }

    public double getTotalCharges() {
        return totalCharges;
    }

    private void setTotalCharges(double totalCharges) {
        this.totalCharges = totalCharges;
    }

    private void setTotalChargesAmount(double totalChargesAmount) {
        this.totalChargesAmount = totalChargesAmount;
    }

    private void setTotalTaxAmount(double totalTaxAmount) {
        this.totalTaxAmount = totalTaxAmount;
    }

    public String getDriverFirstName() {
        return driverFirstName;
    }

    private void setDriverFirstName(String driverFirstName) {
        this.driverFirstName = driverFirstName;
    }

    private void setDriverLastName(String driverLastName) {
        this.driverLastName = driverLastName;
    }

    public Long getDatetime() {
        return datetime;
    }

    private void setDatetime(Long datetime) {
        this.datetime = datetime;
    }

    public List<RouteInfo> getRoutes() {
        return routes;
    }

    public void setRoutes(List<RouteInfo> routes) {
        this.routes = routes;
    }

    public List<RouteStopCount> getStops() {
        return stops;
    }

    public void setStops(List<RouteStopCount> stops) {
        this.stops = stops;
    }

    public List<ServiceHistory> getCompletedServiceHistories() {
        return completedServiceHistories;
    }

    private void setCompletedServiceHistories(List<ServiceHistory> completedServiceHistories) {
        this.completedServiceHistories = completedServiceHistories;
    }

    public List<ServiceHistory> getSkippedServiceHistories() {
        return skippedServiceHistories;
    }

    private void setSkippedServiceHistories(List<ServiceHistory> skippedServiceHistories) {
        this.skippedServiceHistories = skippedServiceHistories;
    }


    /**
     * The HTTP status line is ignored; all state comes from the JSON body.
     */
    @Override
    public void accept(StatusLine statusLine) {
    }

    /**
     * Optional keys are read behind opt checks, so a missing one is skipped. The facility keys are
     * then read with get calls, which throw when a key is absent. Any JSONException, from a
     * missing facility key or an array element that is not an object, is caught once at the end.
     * Everything stored before it stays, and everything after it is skipped.
     */
    @Override
    public void accept(JSONObject json) {
        try {
            if (!TextUtils.isEmpty(json.optString("clientName")))
                setClientName(json.getString("clientName"));
            if (!TextUtils.isEmpty(json.optString("clientAddress")))
                setClientAddress(json.getString("clientAddress"));
            if (!TextUtils.isEmpty(json.optString("clientState")))
                setClientState(json.getString("clientState"));
            if (!TextUtils.isEmpty(json.optString("clientPhoneNumber")))
                setClientPhoneNumber(json.getString("clientPhoneNumber"));
            if (!TextUtils.isEmpty(json.optString("companyName")))
                setCompanyName(json.getString("companyName"));
            // Numeric totals use -1 as the missing marker. A value of -1 or less, a missing key or
            // a non-numeric string leaves the field at 0.0, while the string "12.5" is converted
            // and stored.
            if (json.optDouble("totalGallonsCollected", -1) > -1)
                setTotalGallonsCollected(json.getDouble("totalGallonsCollected"));
            if (json.optDouble("totalGallonsOffloaded", -1) > -1)
                setTotalGallonsOffloaded(json.getDouble("totalGallonsOffloaded"));
            // optInt and getInt cut off the fraction, so 4.8 containers becomes 4.
            if (json.optInt("totalContainers", -1) > -1)
                setTotalContainers(json.getInt("totalContainers"));
            if (json.optDouble("totalPayments", -1) > -1)
                setTotalPayments(json.getDouble("totalPayments"));
            if (json.optDouble("totalCharges", -1) > -1)
                setTotalCharges(json.getDouble("totalCharges"));
            if (json.optDouble("totalChargesAmount", -1) > -1)
                setTotalChargesAmount(json.getDouble("totalChargesAmount"));
            if (json.optDouble("totalTaxAmount", -1) > -1)
                setTotalTaxAmount(json.getDouble("totalTaxAmount"));
            if (!TextUtils.isEmpty(json.optString("driverFirstName")))
                setDriverFirstName(json.getString("driverFirstName"));
            if (!TextUtils.isEmpty(json.optString("driverLastName")))
                setDriverLastName(json.getString("driverLastName"));
            // Zero is accepted here, unlike ServiceHistory's completionTime, which needs a value
            // above 0.
            if (json.optLong("datetime", -1) > -1) {
                setDatetime(json.getLong("datetime"));
            }
            if (json.optJSONArray("routes") != null) {
                JSONArray arr = json.getJSONArray("routes");
                if (arr != null && arr.length() > 0) {
                    // A new list is made only for a non-empty array, so an empty array leaves
                    // routes as it was. Each element goes to its own RouteInfo.accept.
                    setRoutes(new ArrayList<RouteInfo>());
                    for (int i = 0; i < arr.length(); i++) {
                        RouteInfo ri = new RouteInfo();
                        ri.accept(arr.getJSONObject(i));
                        getRoutes().add(ri);
                    }
                }
            }
            if (json.optJSONArray("stopsCount") != null) {
                JSONArray arr = json.getJSONArray("stopsCount");
                if (arr != null && arr.length() > 0) {
                    setStops(new ArrayList<RouteStopCount>());
                    for (int i = 0; i < arr.length(); i++) {
                        RouteStopCount rsc = new RouteStopCount();
                        rsc.accept(arr.getJSONObject(i));
                        getStops().add(rsc);
                    }
                }
            }
            // ServiceHistory.accept catches its own errors, so a bad nested charge does not stop
            // this loop. Only a non-object element at this level does.
            if (json.optJSONArray("completedServiceHistoriesAggregate") != null) {
                JSONArray arr = json.getJSONArray("completedServiceHistoriesAggregate");
                if (arr != null && arr.length() > 0) {
                    setCompletedServiceHistories(new ArrayList<ServiceHistory>());
                    for (int i = 0; i < arr.length(); i++) {
                        ServiceHistory sh = new ServiceHistory();
                        sh.accept(arr.getJSONObject(i));
                        getCompletedServiceHistories().add(sh);
                    }
                }
            }
            if (json.optJSONArray("skippedServiceHistoriesAggregate") != null) {
                JSONArray arr = json.getJSONArray("skippedServiceHistoriesAggregate");
                if (arr != null && arr.length() > 0) {
                    setSkippedServiceHistories(new ArrayList<ServiceHistory>());
                    for (int i = 0; i < arr.length(); i++) {
                        ServiceHistory sh = new ServiceHistory();
                        sh.accept(arr.getJSONObject(i));
                        getSkippedServiceHistories().add(sh);
                    }
                }
            }
            // Containers listed at summary level, kept apart from the containers nested in each
            // ServiceHistory.
            if (json.optJSONArray("serviceHistoryContainers") != null) {
                JSONArray arr = json.getJSONArray("serviceHistoryContainers");
                if (arr != null && arr.length() > 0) {
                    setServiceHistoryContainers(new ArrayList<Container>());
                    for (int i = 0; i < arr.length(); i++) {
                        Container c = new Container();
                        c.accept(arr.getJSONObject(i));
                        getServiceHistoryContainers().add(c);
                    }
                }
            }
            // These reads are unguarded. A missing or non-numeric facilityId throws before any
            // facility field is set. A missing key further down leaves that field and every later
            // one unset.
            setFacilityId(json.getLong("facilityId"));
            setFacilityAddress(json.getString("facilityAddress"));
            setFacilityCity(json.getString("facilityCity"));
            setFacilityName(json.getString("facilityName"));
            setFacilityPhone(json.getString("facilityPhone"));
            setFacilityState(json.getString("facilityState"));
            setFacilityTceq(json.getString("facilityTceq"));
            setFacilityUsEpaId(json.getString("facilityUsEpaId"));
            setFacilityZipCode(json.getString("facilityZipCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Defined after accept, but like the other private setters it is called only from there.
     */
    private void setClientState(String clientState) {
        this.clientState = clientState;
    }

    private void setClientPhoneNumber(String clientPhoneNumber) {
        this.clientPhoneNumber = clientPhoneNumber;
    }

    private void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * A primitive, so it reads 0 when facilityId was missing or not numeric.
     */
    private long facilityId;


    private void setFacilityId(long facilityId) {
        this.facilityId = facilityId;
    }

    private String facilityName;

    /**
     * Turns null or empty into "" and writes it back, so the first call changes the stored field.
     */
    public String getFacilityName() {
        if (TextUtils.isEmpty(facilityName)){
            facilityName = "";
        }
        return facilityName;
    }

    private void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    private String facilityPhone;

    private void setFacilityPhone(String facilityPhone) {
        this.facilityPhone = facilityPhone;
    }

    private String facilityUsEpaId;

    /**
     * Same null-to-empty rule as getFacilityName.
     */
    public String getFacilityUsEpaId() {
        if (TextUtils.isEmpty(facilityUsEpaId)){
            facilityUsEpaId = "";
        }
        return facilityUsEpaId;
    }

    private void setFacilityUsEpaId(String facilityUsEpaId) {
        this.facilityUsEpaId = facilityUsEpaId;
    }

    private String facilityTceq;

    private void setFacilityTceq(String facilityTceq) {
        this.facilityTceq = facilityTceq;
    }

    private String facilityAddress;

    /**
     * Same null-to-empty rule as getFacilityName.
     */
    public String getFacilityAddress() {
        if (TextUtils.isEmpty(facilityAddress)){
            facilityAddress = "";
        }
        return facilityAddress;
    }

    private void setFacilityAddress(String facilityAddress) {
        this.facilityAddress = facilityAddress;
    }

    private String facilityCity;
    private String facilityState;

    /**
     * Same null-to-empty rule as getFacilityName.
     */
    public String getFacilityCity() {
        if (TextUtils.isEmpty(facilityCity)){
            facilityCity = "";
        }
        return facilityCity;
    }

    private void setFacilityCity(String facilityCity) {
        this.facilityCity = facilityCity;
    }

    /**
     * Same null-to-empty rule as getFacilityName.
     */
    public String getFacilityState() {
        if (TextUtils.isEmpty(facilityState)){
            facilityState = "";
        }
        return facilityState;
    }

    private void setFacilityState(String facilityState) {
        this.facilityState = facilityState;
    }

    private String facilityZipCode;

    /**
     * Same null-to-empty rule as getFacilityName.
     */
    public String getFacilityZipCode() {
        if (TextUtils.isEmpty(facilityZipCode)){
            facilityZipCode = "";
        }
        return facilityZipCode;
    }

    private void setFacilityZipCode(String facilityZipCode) {
        this.facilityZipCode = facilityZipCode;
    }
}
