/*
 * Builds one service visit from JSON. Scalar fields come first, then the charges, containers and
 * payments arrays, each element handed to a new Charge, Container or Payment through its own
 * accept, and last the notes as strings. ServiceSummary creates these for its completed and
 * skipped lists. The setters are public, so callers can also fill fields directly, and the lists
 * stay null until a non-empty array arrives.
 */
package com.dralerix.android.routewarrior.api.model;

import android.text.TextUtils;

import com.dralerix.android.routewarrior.callback.JsonConsumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceHistory implements JsonConsumer{

    private String routeId;
    private String workOrderId;
    private String siteName;
    private List<Charge> charges;
    private List<Container> containers;
    private List<String> additionalNotes;
    /**
     * Boxed, so a missing time stays null; accept also ignores a time of 0.
     */
    private Long completionTime;
    private int totalContainers;
    private String skipReason;
    private List<Payment> payments;

    public String getRouteId() {
        return routeId;
    }

    /**
     * accept stores values through these public setters, and callers may use them too. Each stores
     * the given value or list reference as it is.
     */
    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public void setWorkOrderId(String workOrderId) {
        this.workOrderId = workOrderId;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public void setSkipReason(String skipReason) {
        this.skipReason = skipReason;
    }

    public void setCompletionTime(Long completionTime) {
        this.completionTime = completionTime;
    }

    public void setAdditionalNotes(List<String> additionalNotes) {
        this.additionalNotes = additionalNotes;
    }

    public void setCharges(List<Charge> charges) {
        this.charges = charges;
    }

    public void setContainers(List<Container> containers) {
        this.containers = containers;
    }

    public void setPayments(List<Payment> payments) {
        this.payments = payments;
    }

    public void setTotalContainers(int totalContainers) {
        this.totalContainers = totalContainers;
    }

    /**
     * All reads sit in one try block, so the first JSONException stops the rest. For example, a
     * non-object element in charges leaves a partly filled charges list and skips containers,
     * payments and notes.
     */
    @Override
    public void accept(JSONObject json) {
        try {
            if (!TextUtils.isEmpty(json.optString("routeId")))
                setRouteId(json.getString("routeId"));
            if (!TextUtils.isEmpty(json.optString("workOrderId")))
                setWorkOrderId(json.getString("workOrderId"));
            if (!TextUtils.isEmpty(json.optString("siteName")))
                setSiteName(json.getString("siteName"));
            if (json.optInt("totalContainers", -1) > -1)
                setTotalContainers(json.getInt("totalContainers"));
            // optString gives the same value getString would here, since the key was just found
            // non-empty.
            if (!TextUtils.isEmpty(json.optString("skipReason")))
                setSkipReason(json.optString("skipReason"));
            // The cut-off here is 0, not -1: a completionTime of 0, a negative value or a missing
            // key leaves the field null.
            if (json.optLong("completionTime", 0) > 0)
                setCompletionTime(json.getLong("completionTime"));
            if (json.optJSONArray("charges") != null) {
                JSONArray arr = json.getJSONArray("charges");
                if (arr != null && arr.length() > 0) {
                    // A non-empty array replaces any list set before with a new one. An empty or
                    // missing array leaves the current list, which is null on a new object.
                    setCharges(new ArrayList<Charge>());
                    for (int i = 0; i < arr.length(); i++) {
                        Charge c = new Charge();
                        // getJSONObject throws JSONException when the element is not an object,
                        // which ends the whole accept call.
                        c.accept(arr.getJSONObject(i));
                        getCharges().add(c);
                    }
                }
            }
            if (json.optJSONArray("containers") != null) {
                JSONArray arr = json.getJSONArray("containers");
                if (arr != null && arr.length() > 0) {
                    setContainers(new ArrayList<Container>());
                    for (int i = 0; i < arr.length(); i++) {
                        Container c = new Container();
                        c.accept(arr.getJSONObject(i));
                        getContainers().add(c);
                    }
                }
            }
            if (json.optJSONArray("payments") != null) {
                JSONArray arr = json.getJSONArray("payments");
                if (arr != null && arr.length() > 0) {
                    setPayments(new ArrayList<Payment>());
                    for (int i = 0; i < arr.length(); i++) {
                        Payment payment = new Payment();
                        payment.accept(arr.getJSONObject(i));
                        getPayments().add(payment);
                    }
                }
            }
            if (json.optJSONArray("additionalNotes") != null) {
                JSONArray arr = json.getJSONArray("additionalNotes");
                if (arr != null && arr.length() > 0) {
                    setAdditionalNotes(new ArrayList<String>());
                    for (int i = 0; i < arr.length(); i++) {
                        // getString turns a non-string element such as 42 into the text "42".
                        getAdditionalNotes().add(arr.getString(i));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getWorkOrderId() {
        return workOrderId;
    }

    public String getSiteName() {
        return siteName;
    }

    public List<Charge> getCharges() {
        return charges;
    }

    public List<Container> getContainers() {
        return containers;
    }

    public List<String> getAdditionalNotes() {
        return additionalNotes;
    }

    public String getSkipReason() {
        return skipReason;
    }

    public List<Payment> getPayments() {
        return payments;
    }

    public Long getCompletionTime() {
        return completionTime;
    }

}
