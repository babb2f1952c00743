/*
 * Serializable holder for one card charge's reply. It has seven string fields and an int audit
 * record id, each with a plain getter and setter and no checks, so any string may be null and the
 * id reads 0 until set. Being Serializable, a whole result can be put into a Bundle or Intent
 * extra with putSerializable.
 */
package com.dralerix.android.routewarrior.model;

import java.io.Serializable;

/**
 * Outcome of a card charge as the payment service reports it. transactionResult is "APPROVED"
 * when the charge went through.
 */
public class CreditCardTransactionResult implements Serializable {
	/**
	 * Kept as the text the service sent; nothing here parses it into a date or time.
	 */
	protected String transactionTime;
	protected String transactionId;
	/**
	 * Held as free text with no check, so a test against "APPROVED" depends on the exact case and
	 * spelling the service sends.
	 */
	protected String transactionResult;
	protected String orderId;
	protected String errorMessage;
	protected String approvalCode;
	protected String fraudAction;
	/**
	 * A primitive int, so an unset id reads 0 rather than null, and a real id of 0 cannot be told
	 * apart from an unset one.
	 */
	protected int paymentAuditRecordId;
	
	public String getTransactionTime() {
		return transactionTime;
	}
	public void setTransactionTime(String transactionTime) {
		this.transactionTime = transactionTime;
	}
	public String getTransactionId() {
		return transactionId;
	}
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	public String getTransactionResult() {
		return transactionResult;
	}
	public void setTransactionResult(String transactionResult) {
		this.transactionResult = transactionResult;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public String getApprovalCode() {
		return approvalCode;
	}
	public void setApprovalCode(String approvalCode) {
		this.approvalCode = approvalCode;
	}
	public String getFraudAction() {
		return fraudAction;
	}
	public void setFraudAction(String fraudAction) {
		this.fraudAction = fraudAction;
	}
	public int getPaymentAuditRecordId() {
		return paymentAuditRecordId;
	}
	public void setPaymentAuditRecordId(int paymentAuditRecordId) {
		this.paymentAuditRecordId = paymentAuditRecordId;
	}
}
