/*
 * Carries card details as strings and turns them into a JSON object for a request; it is also
 * serialized along with a Payment that holds it.
 */
package com.dralerix.android.routewarrior.model;

import com.dralerix.android.routewarrior.callback.JsonSupplier;

import java.io.Serializable;

import org.json.JSONObject;

public class CreditCard implements JsonSupplier, Serializable {
	/**
	 * All four values are strings, so text such as a month of 07 keeps its leading zero.
	 */
	private String number;
	private String expiryMonth;
	private String expiryYear;
	private String cvv;
	
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public void setExpiryMonth(String expiryMonth) {
		this.expiryMonth = expiryMonth;
	}
	public void setExpiryYear(String expiryYear) {
		this.expiryYear = expiryYear;
	}
	public void setCvv(String cvv) {
		this.cvv = cvv;
	}
	
	@Override
	public JSONObject build() {
		try {
			JSONObject cardJson = new JSONObject();
			
			// Unset fields are passed as null, and org.json's put removes the key for a null
			// value.
			cardJson.put("creditCardNumber", number);
			cardJson.put("creditCardExpiryMonth", expiryMonth);
			cardJson.put("creditCardExpiryYear", expiryYear);
			cardJson.put("cvv", cvv);
			
			return cardJson;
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
