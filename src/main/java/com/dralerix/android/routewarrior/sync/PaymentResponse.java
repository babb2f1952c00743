/*
 * Captures the result of a card payment request. accept(JSONObject) copies each transaction field
 * present in the response onto the inherited CreditCardTransactionResult, and accept(StatusLine)
 * records the HTTP status. Custom Java serialization writes only a plain
 * CreditCardTransactionResult holding the eight transaction fields and restores them from it. The
 * status line therefore never travels with a serialized instance.
 */
package com.dralerix.android.routewarrior.sync;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.http.StatusLine;
import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.callback.StatusLineConsumer;
import com.dralerix.android.routewarrior.model.CreditCardTransactionResult;

public class PaymentResponse extends CreditCardTransactionResult implements
      JsonConsumer, StatusLineConsumer
{
   private StatusLine statusLine;

   @Override
   public void accept(JSONObject object)
   {
      // A null response body leaves every field unchanged instead of throwing.
      if (object != null)
      {
         if (!object.isNull("transactionTime"))
         {
            this.transactionTime = object.optString("transactionTime");
         }
         if (!object.isNull("transactionId"))
         {
            this.transactionId = object.optString("transactionId");
         }
         if (!object.isNull("transactionResult"))
         {
            this.transactionResult = object.optString("transactionResult");
         }
         if (!object.isNull("orderId"))
         {
            this.orderId = object.optString("orderId");
         }
         if (!object.isNull("errorMessage"))
         {
            this.errorMessage = object.optString("errorMessage");
         }
         if (!object.isNull("approvalCode"))
         {
            this.approvalCode = object.optString("approvalCode");
         }
         if (!object.isNull("fraudAction"))
         {
            this.fraudAction = object.optString("fraudAction");
         }
         if (!object.isNull("paymentAuditRecordId"))
         {
            // optInt without a default gives 0 when the value is not numeric.
            this.paymentAuditRecordId = object.optInt("paymentAuditRecordId");
         }
      }
   }

   @Override
   public void accept(StatusLine statusLine)
   {
      this.statusLine = statusLine;
   }

   /**
    * The serialized form is a single nested CreditCardTransactionResult object. readObject reads
    * exactly that one object back, so both methods must change together when a field is added.
    */
   private void writeObject(ObjectOutputStream out) throws IOException
   {
      CreditCardTransactionResult ccResult = new CreditCardTransactionResult();
      ccResult.setTransactionTime(this.transactionTime);
      ccResult.setTransactionResult(this.transactionResult);
      ccResult.setOrderId(this.orderId);
      ccResult.setPaymentAuditRecordId(this.paymentAuditRecordId);
      ccResult.setTransactionId(this.transactionId);
      ccResult.setApprovalCode(this.approvalCode);
      ccResult.setErrorMessage(this.errorMessage);
      ccResult.setFraudAction(this.fraudAction);
      out.writeObject(ccResult);
   }

   private void readObject(ObjectInputStream in) throws IOException,
         ClassNotFoundException
   {
      // The cast fails with ClassCastException if the stream holds anything other than a
      // CreditCardTransactionResult. After reading, statusLine stays null until accept(StatusLine)
      // is called again.
      CreditCardTransactionResult ccResult = (CreditCardTransactionResult) in
            .readObject();
      setTransactionId(ccResult.getTransactionId());
      setTransactionResult(ccResult.getTransactionResult());
      setTransactionTime(ccResult.getTransactionTime());
      setApprovalCode(ccResult.getApprovalCode());
      setErrorMessage(ccResult.getErrorMessage());
      setFraudAction(ccResult.getFraudAction());
      setOrderId(ccResult.getOrderId());
      setPaymentAuditRecordId(ccResult.getPaymentAuditRecordId());
   }
}
