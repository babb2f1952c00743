/*
 * Collects a card payment for a work order and builds its JSON body, nesting the credit card's own
 * JSON under creditCard. The signature bitmap travels with the object in memory but is neither
 * serialized nor put into the JSON.
 */
package com.dralerix.android.routewarrior.model;

import android.graphics.Bitmap;

import com.dralerix.android.routewarrior.callback.JsonSupplier;

import java.io.Serializable;

import org.json.JSONObject;

public class Payment implements JsonSupplier, Serializable {
	private String workorderNumber;
	private long siteId;
	private String siteName;
	private String customerName;
	private double amount;
	/**
	 * Serialized with the payment, so CreditCard must stay Serializable.
	 */
	private CreditCard creditCard;
	
	/**
	 * Transient because Bitmap isn't Serializable; after the payment is deserialized this field is
	 * null.
	 */
	private transient Bitmap signature;
	
	public double getAmount() {
		return amount;
	}
	
	public CreditCard getCreditCard() {
		return creditCard;
	}
	
	public Bitmap getSignature() {
		return signature;
	}
	
	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setCreditCard(CreditCard creditCard) {
		this.creditCard = creditCard;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setSiteId(long siteId) {
		this.siteId = siteId;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public void setWorkorderNumber(String workorderNumber) {
		this.workorderNumber = workorderNumber;
	}
	
	public void setSignature(Bitmap signature) {
		this.signature = signature;
	}
	
	@Override
	public JSONObject build() {
		try {
			JSONObject jsonObj = new JSONObject();
			
			jsonObj.put("amount", amount);
			jsonObj.put("siteName", siteName);
			jsonObj.put("siteId", siteId);
			jsonObj.put("customerName", customerName);
			jsonObj.put("workorderNumber", workorderNumber);
			
			// creditCard must be set first; a null card throws NullPointerException here, which
			// the catch rethrows unchanged.
			JSONObject cardJson = creditCard.build();
			jsonObj.put("creditCard", cardJson);
			
			return jsonObj;
		} catch(Exception e) {
			throw sneakyThrow(e);
		}
	}
	
	// Rethrows the exception as it is, without wrapping or declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
