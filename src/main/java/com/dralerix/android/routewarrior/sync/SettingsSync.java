/*
 * Applies a settings response from the server: lookup lists are written to their content tables
 * and scalar settings go into fields inherited from QuestionAttributes. Each list follows one
 * path: its JSON objects are parsed by a small JsonConsumer model, whose getters fill a
 * ContentValues row, and the rows go in with one bulkInsert. Most lists first clear their table
 * when the key is non-null. Scalar keys that are absent or null keep the previous field value,
 * except the two with an else branch.
 */
package com.dralerix.android.routewarrior.sync;

import android.content.ContentValues;

import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.callback.StatusLineConsumer;
import com.dralerix.android.routewarrior.content.AdditionalNotes;
import com.dralerix.android.routewarrior.content.ChargeCodesTable;
import com.dralerix.android.routewarrior.content.DisposalLocationsTable;
import com.dralerix.android.routewarrior.content.LinesOfBusinessTable;
import com.dralerix.android.routewarrior.content.PayMethodsTable;
import com.dralerix.android.routewarrior.content.PicturesNotesTable;
import com.dralerix.android.routewarrior.content.ReceiptTypesTable;
import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.content.ServiceHistoryAdditionalNotesTable;
import com.dralerix.android.routewarrior.content.SkipReasons;
import com.dralerix.android.routewarrior.content.SurveyQuestionsTable;
import com.dralerix.android.routewarrior.content.TicketAdditionalNotesTable;
import com.dralerix.android.routewarrior.content.UomsTable;
import com.dralerix.android.routewarrior.content.WasteTypesTable;
import com.dralerix.android.routewarrior.model.QuestionAttributes;

public class SettingsSync extends QuestionAttributes 
							implements JsonConsumer, StatusLineConsumer {
	
	/**
	 * Set by accept(StatusLine); independent of the settings parsed from JSON.
	 */
	private StatusLine statusLine;

	
	@Override
	public void accept(JSONObject json) {
		// Set before any key is read, so the dirty flag is raised even when the response carries
		// none of the expected keys.
		this.setDirty(true);
		if(!json.isNull("serviceadditionalnotes")){
			// Both the service history notes table and the additional notes table are cleared, but
			// rows are written back only to the additional notes table below. The deletes run
			// whenever the key is non-null, even if its value is not an array and nothing is
			// inserted.
			ResolverHolder.getResolver().delete(ServiceHistoryAdditionalNotesTable.contentUri, null, null);
			ResolverHolder.getResolver().delete(AdditionalNotes.contentUri, null,null);
			
			JSONArray jsonArray = json.optJSONArray("serviceadditionalnotes");
			if(jsonArray != null){
				// Sized to the JSON length rather than to the parsed rows, so skipped non-object
				// entries leave null slots.
				ContentValues[] contentValues = new ContentValues[jsonArray.length()];
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject jsonServiceHistoryAdditionalNotes = jsonArray.optJSONObject(i);
					if(jsonServiceHistoryAdditionalNotes == null)continue;
					WorkflowData serviceHistoryAdditionalNotes = new WorkflowData();
					serviceHistoryAdditionalNotes.accept(jsonServiceHistoryAdditionalNotes);
					ContentValues priceDataValues = new ContentValues();
					// WorkflowData supplies note id, text and workflow here; the ticket notes
					// below use the same parser but store only id and text.
					priceDataValues.put("note_id",serviceHistoryAdditionalNotes.getNoteId());
					priceDataValues.put("note_text",serviceHistoryAdditionalNotes.getNoteText());
					priceDataValues.put("work_flow",serviceHistoryAdditionalNotes.getWorkFlow());
					contentValues[i] = priceDataValues;
				}
				if(contentValues.length > 0){
					ResolverHolder.getResolver().bulkInsert(AdditionalNotes.contentUri, contentValues);
				}
			}
		}

		// No delete precedes this insert, unlike the service notes above, so how existing ticket
		// note rows are treated rests with the provider.
		if(!json.isNull("ticketadditionalnotes")){
			JSONArray jsonArray = json.optJSONArray("ticketadditionalnotes");
			if(jsonArray != null){
				ContentValues[] contentValues = new ContentValues[jsonArray.length()];
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject jsonPriceData = jsonArray.optJSONObject(i);
					if(jsonPriceData == null)continue;
					WorkflowData ticketAdditionalNote = new WorkflowData();
					ticketAdditionalNote.accept(jsonPriceData);
					ContentValues priceDataValues = new ContentValues();
					priceDataValues.put("note_id",ticketAdditionalNote.getNoteId());
					priceDataValues.put("note_text",ticketAdditionalNote.getNoteText());
					contentValues[i] = priceDataValues;
				}
				if(contentValues.length > 0){
					ResolverHolder.getResolver().bulkInsert(TicketAdditionalNotesTable.contentUri, contentValues);
				}
			}
		}
		

		// Like ticket notes, this table is not cleared first. Each LabelItem's id becomes note_id
		// and its code becomes note_text.
		if(!json.isNull("pictureNotes")){
			JSONArray jsonArray = json.optJSONArray("pictureNotes");
			if(jsonArray != null){
				ContentValues[] contentValues = new ContentValues[jsonArray.length()];
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject jsonPictureType = jsonArray.optJSONObject(i);
					if(jsonPictureType == null)continue;
					LabelItem labelItem = new LabelItem();
					labelItem.accept(jsonPictureType);
					ContentValues values = new ContentValues();
					values.put("note_id",labelItem.getId());
					values.put("note_text",labelItem.getCode());
					contentValues[i] = values;
				}
				if(contentValues.length > 0){
					ResolverHolder.getResolver().bulkInsert(PicturesNotesTable.contentUri, contentValues);
				}
			}
		}

		if(!json.isNull("assignroutetodriver")){
			// Only the integer 1 gives true; 0, 2 or an unparsable value give false, and a missing
			// key keeps the earlier value.
			required = json.optInt("assignroutetodriver", 0) == 1;
		}

		if(!json.isNull("disposallocations")){
			// Clearing before the insert rebuilds the table from the response alone, so an empty
			// array leaves it empty.
			ResolverHolder.getResolver().delete(DisposalLocationsTable.contentUri, null, null);
			JSONArray jsonArray = json.optJSONArray("disposallocations");
			if(jsonArray != null){
				ContentValues[] contentValues = new ContentValues[jsonArray.length()];
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject jsonDisposalLocations = jsonArray.optJSONObject(i);
					if(jsonDisposalLocations == null)continue;
					FacilityItem newLocation = new FacilityItem();
					newLocation.accept(jsonDisposalLocations);
					ContentValues cv = new ContentValues();
					// Each FacilityItem yields twelve columns, from the active flag through the
					// coordinates and contact data to the usepa_id and tceq values.
					cv.put("active", newLocation.isActive());
					cv.put("address", newLocation.getAddress());
					cv.put("city", newLocation.getCity());
					cv.put("latitude", newLocation.getLatitude());
					cv.put("location_id", newLocation.getLocationId());
					cv.put("longitude", newLocation.getLongitude());
					cv.put("name", newLocation.getName());
					cv.put("phone", newLocation.getPhone());
					cv.put("state", newLocation.getState());
					cv.put("zip", newLocation.getZip());
					cv.put("usepa_id", newLocation.getUsepaId());
					cv.put("tceq", newLocation.getTceq());
					contentValues[i] = cv;
				}
				if(contentValues.length > 0){
					ResolverHolder.getResolver().bulkInsert(DisposalLocationsTable.contentUri, contentValues);
				}
			}
		}
		
		if(!json.isNull("enableInspectionsOnLogin")){
			visible = json.optInt("enableInspectionsOnLogin", 0) == 1;
		}
		
		// The one flag that is set even when absent: a missing or null key makes readOnly true,
		// and the optInt fallback 1 also gives true for a value that cannot be read as an integer.
		if(!json.isNull("enableInspections")){
			readOnly =  json.optInt("enableInspections", 1)==1;
		}else {
			readOnly = true;
		}
		
		// A missing or null key resets mandatory to false instead of keeping the previous value.
		if(!json.isNull("enableMotivationalMessage")){
			mandatory = json.optInt("enableMotivationalMessage", 0) == 1;
		}else {
			mandatory = false;
		}
		
		if(!json.isNull("nonCompletionStatusList")){
			// Skip reasons are rebuilt from scratch; each NonCompletionReason id is stored as
			// reason_id.
			ResolverHolder.getResolver().delete(SkipReasons.contentUri, null, null);
			
			JSONArray jsonArray = json.optJSONArray("nonCompletionStatusList");
			if(jsonArray != null){
				ContentValues[] contentValues = new ContentValues[jsonArray.length()];
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject jsonPriceData = jsonArray.optJSONObject(i);
					if(jsonPriceData == null)continue;
					NonCompletionReason skipReason = new NonCompletionReason();
					skipReason.accept(jsonPriceData);
					ContentValues values = new ContentValues();
					values.put("reason_id",skipReason.getId());
					values.put("name",skipReason.getName());
					contentValues[i] = values;
				}
				// Starting at -1 lets the printed value tell an empty list, where bulkInsert is
				// never called, apart from an insert that returned a row count.
				int count = -1;
				if(contentValues.length > 0){
					 count = ResolverHolder.getResolver().bulkInsert(SkipReasons.contentUri, contentValues);
				}
				System.out.println(count);
			}
		}
		
		if(!json.isNull("surveyquestions")){
			// Cleared and refilled; SurveyQuestion maps the server "id" to question_id and
			// "questiontype" to type.
			ResolverHolder.getResolver().delete(SurveyQuestionsTable.contentUri, null, null);
			
			JSONArray jsonArray = json.optJSONArray("surveyquestions");
			if(jsonArray != null){
				ContentValues[] contentValues = new ContentValues[jsonArray.length()];
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject jsonPriceData = jsonArray.optJSONObject(i);
					if(jsonPriceData == null)continue;
					SurveyQuestion surveyQuestion = new SurveyQuestion();
					surveyQuestion.accept(jsonPriceData);
					ContentValues values = new ContentValues();
					values.put("question",surveyQuestion.getText());
					values.put("question_id",surveyQuestion.getQuestionId());
					values.put("sequence",surveyQuestion.getSequence());
					values.put("type",surveyQuestion.getType());
					values.put("work_flow",surveyQuestion.getWorkFlow());
					contentValues[i] = values;
				}
				if(contentValues.length > 0){
					ResolverHolder.getResolver().bulkInsert(SurveyQuestionsTable.contentUri, contentValues);
				}
			}
		}
		
		if(!json.isNull("lineofbusinesses")){
			// Lines of business are rebuilt with their name, ids and the four boolean requirement
			// and feature flags below.
			ResolverHolder.getResolver().delete(LinesOfBusinessTable.contentUri, null, null);
			
			JSONArray jsonArray = json.optJSONArray("lineofbusinesses");
			if(jsonArray != null){
				ContentValues[] contentValues = new ContentValues[jsonArray.length()];
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject jsonPriceData = jsonArray.optJSONObject(i);
					if(jsonPriceData == null)continue;
					BusinessLine businessLine = new BusinessLine();
					businessLine.accept(jsonPriceData);
					ContentValues values = new ContentValues();
					values.put("line_of_bbusiness",businessLine.getLineOfBusiness());
					values.put("lob_id",businessLine.getLobId());
					values.put("name",businessLine.getName());
					// The boolean getters go in through ContentValues.put(String, Boolean), so the
					// provider receives Boolean values for these four columns.
					values.put("requires_end_mileage",businessLine.isRequiresEndMileage());
					values.put("requires_start_mileage",businessLine.isRequiresStartMileage());
					values.put("enable_percent_water",businessLine.isEnablePercentWater());
					values.put("enable_receipt_printing",businessLine.isEnableReceiptPrinting());
					contentValues[i] = values;
				}
				if(contentValues.length > 0){
					ResolverHolder.getResolver().bulkInsert(LinesOfBusinessTable.contentUri, contentValues);
				}
			}
		}

		if(!json.isNull("chargecodes")){
			// Charge codes are rebuilt from ServiceItem2 entries, each giving id, code, GL debit,
			// measurement, name and rebate.
			ResolverHolder.getResolver().delete(ChargeCodesTable.contentUri, null, null);
			
			JSONArray jsonArray = json.optJSONArray("chargecodes");
			if(jsonArray != null){
				ContentValues[] contentValues = new ContentValues[jsonArray.length()];
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject jsonPriceData = jsonArray.optJSONObject(i);
					if(jsonPriceData == null)continue;
					ServiceItem2 serviceItem2 = new ServiceItem2();
					serviceItem2.accept(jsonPriceData);
					ContentValues values = new ContentValues();
					values.put("charge_id",serviceItem2.getChargeId());
					values.put("code",serviceItem2.getCode());
					values.put("gl_debit",serviceItem2.getGlDebit());
					values.put("measurement",serviceItem2.getMeasurement());
					values.put("name",serviceItem2.getName());
					values.put("rebate",serviceItem2.getRebate());
					contentValues[i] = values;
				}
				if(contentValues.length > 0){
					ResolverHolder.getResolver().bulkInsert(ChargeCodesTable.contentUri, contentValues);
				}
			}
		}

		if(!json.isNull("paymethods")){
			// Pay methods are rebuilt; IdNamePair supplies the name and the method_id.
			ResolverHolder.getResolver().delete(PayMethodsTable.contentUri, null, null);
			
			JSONArray jsonArray = json.optJSONArray("paymethods");
			if(jsonArray != null){
				ContentValues[] contentValues = new ContentValues[jsonArray.length()];
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject jsonPriceData = jsonArray.optJSONObject(i);
					if(jsonPriceData == null)continue;
					IdNamePair idNamePair = new IdNamePair();
					idNamePair.accept(jsonPriceData);
					ContentValues values = new ContentValues();
					values.put("name",idNamePair.getName());
					values.put("method_id",idNamePair.getMethodId());
					contentValues[i] = values;
				}
				if(contentValues.length > 0){
					ResolverHolder.getResolver().bulkInsert(PayMethodsTable.contentUri, contentValues);
				}
			}
		}

		if(!json.isNull("receipttypes")){
			// Receipt types are rebuilt; each NamedEntity's reference id is stored as type_id.
			ResolverHolder.getResolver().delete(ReceiptTypesTable.contentUri, null, null);
			
			JSONArray jsonArray = json.optJSONArray("receipttypes");
			if(jsonArray != null){
				ContentValues[] contentValues = new ContentValues[jsonArray.length()];
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject jsonPriceData = jsonArray.optJSONObject(i);
					if(jsonPriceData == null)continue;
					NamedEntity receiptType = new NamedEntity();
					receiptType.accept(jsonPriceData);
					ContentValues values = new ContentValues();
					values.put("name",receiptType.getName());
					values.put("type_id",receiptType.getRefId());
					contentValues[i] = values;
				}
				if(contentValues.length > 0){
					ResolverHolder.getResolver().bulkInsert(ReceiptTypesTable.contentUri, contentValues);
				}
			}
		}

		if(!json.isNull("uoms")){
			// Units of measure are rebuilt with name, code and uom_id.
			ResolverHolder.getResolver().delete(UomsTable.contentUri, null, null);
			
			JSONArray jsonArray = json.optJSONArray("uoms");
			if(jsonArray != null){
				ContentValues[] contentValues = new ContentValues[jsonArray.length()];
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject jsonPriceData = jsonArray.optJSONObject(i);
					if(jsonPriceData == null)continue;
					UnitOfMeasure unitOfMeasure = new UnitOfMeasure();
					unitOfMeasure.accept(jsonPriceData);
					ContentValues values = new ContentValues();
					values.put("name",unitOfMeasure.getName());
					values.put("code",unitOfMeasure.getCode());
					values.put("uom_id",unitOfMeasure.getUomId());
					contentValues[i] = values;
				}
				if(contentValues.length > 0){
					ResolverHolder.getResolver().bulkInsert(UomsTable.contentUri, contentValues);
				}
			}
		}

		if(!json.isNull("wasteTypes")){
			// Waste types are rebuilt; ServiceCodeItem also supplies the display order and the
			// external service code.
			ResolverHolder.getResolver().delete(WasteTypesTable.contentUri, null, null);
			
			JSONArray jsonArray = json.optJSONArray("wasteTypes");
			if(jsonArray != null){
				ContentValues[] contentValues = new ContentValues[jsonArray.length()];
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject jsonPriceData = jsonArray.optJSONObject(i);
					if(jsonPriceData == null)continue;
					ServiceCodeItem wasteType = new ServiceCodeItem();
					wasteType.accept(jsonPriceData);
					ContentValues values = new ContentValues();
					values.put("wastetype_id",wasteType.getWastetypeId());
					values.put("code",wasteType.getCode());
					values.put("name",wasteType.getName());
					values.put("displayOrder",wasteType.getDisplayOrder());
					values.put("external_service_code",wasteType.getExternalServiceCode());
					contentValues[i] = values;
				}
				if(contentValues.length > 0){
					ResolverHolder.getResolver().bulkInsert(WasteTypesTable.contentUri, contentValues);
				}
			}
		}


		// From here on each key is copied into an inherited QuestionAttributes field whose name
		// differs from the setting, such as enableDisposalEntryMenu into multiline, so code
		// reading these settings must use the same pairing.
		if(!json.isNull("enableCustomerReceiptDesignatedFacilitySection")){
			enabled = json.optInt("enableCustomerReceiptDesignatedFacilitySection", 0) == 1;
		}

		if(!json.isNull("enableCustomerReceiptDOTShippingSection")){
			answered = json.optInt("enableCustomerReceiptDOTShippingSection", 0) == 1;
		}

		if(!json.isNull("enableDisposalEntryMenu")){
			multiline = json.optInt("enableDisposalEntryMenu", 0) == 1;
		}

		if(!json.isNull("disposalDefaultUnit")){
			// A missing or null key leaves errorMessage unchanged; the "Tons" value is not applied
			// in that case.
			errorMessage = json.optString("disposalDefaultUnit","Tons");
		}

		
		if(!json.isNull("customerReceiptGeneratorHeading")){
			// The receipt heading, paragraph and header lines below are stored as text in label,
			// hint, placeholder and defaultValue.
			label = json.optString("customerReceiptGeneratorHeading","");
		}

		if(!json.isNull("customerReceiptGeneratorParagraph")){
			hint = json.optString("customerReceiptGeneratorParagraph","");
		}
		
		if(!json.isNull("customerReceiptHeaderLine1")){
			placeholder = json.optString("customerReceiptHeaderLine1","");
		}

		if(!json.isNull("customerReceiptHeaderLine2")){
			defaultValue = json.optString("customerReceiptHeaderLine2","");
		}
		
		if(!json.isNull("enableCompanyOnReceipts")){
			// minLength and maxLength take the raw integers rather than a 1-means-true test, so a
			// server value of 2 is kept as 2.
			minLength = json.optInt("enableCompanyOnReceipts", 0);
		}
		
		if(!json.isNull("enableSkipServiceItemQuantity")){
			maxLength = json.optInt("enableSkipServiceItemQuantity", 0);
		}

		if(!json.isNull("customerReceiptAddress")){
			// Receipt address, city, state and phone are stored in format, unit, category and
			// section.
			format = json.optString("customerReceiptAddress","");
		}

		if(!json.isNull("customerReceiptCity")){
			unit = json.optString("customerReceiptCity","");
		}

		if(!json.isNull("customerReceiptState")){
			category = json.optString("customerReceiptState","");
		}

		if(!json.isNull("customerReceiptPhone")){
			section = json.optString("customerReceiptPhone","");
		}

		if(!json.isNull("name")){
			// The settings object's "name" is stored in description.
			description = json.optString("name","");
		}
		
		if(!json.isNull("showWorkOrderNumber")){
			// These three flags use 1 as the optInt fallback, so a present but non-numeric value
			// such as "yes" turns them on, while the 0-fallback flags would turn off.
			saved = json.optInt("showWorkOrderNumber",1)==1;
		}
		
		if(!json.isNull("enableMapFeature")){
			numeric = json.optInt("enableMapFeature",1)==1;
		}
		
		if(!json.isNull("showMapOnStartup")){
			checkable = json.optInt("showMapOnStartup",1)==1;
		}

		if(!json.isNull("enableCustomerReceiptDOTShippingNameDSLI")){
			selected = json.optInt("enableCustomerReceiptDOTShippingNameDSLI", 0) == 1;
		}

		if(!json.isNull("isPetrol")){
			// Also falls back to 1, so an unparsable value sets locked to true.
			locked = json.optInt("isPetrol", 1) == 1;
		}

		if(!json.isNull("defaultCustomerReceiptPrintoutCount")){
			// The fallback 2 applies only to a present but unparsable value; a missing key keeps
			// the previous sortOrder.
			sortOrder = json.optInt("defaultCustomerReceiptPrintoutCount", 2);
		}
		
		if(!json.isNull("customerLogo")){
			code = json.optString("customerLogo","");
		}

		if(!json.isNull("enableCreditCardPayment")){
			hidden = json.optInt("enableCreditCardPayment", 0) == 1;
		}
		
		if(!json.isNull("autoEmailAddress")){
			tag = json.optString("autoEmailAddress","");
		}

		if(!json.isNull("bakerLanguageInterval")){
			// Stored as a plain integer in rating, with 0 for a value that cannot be read as an
			// integer.
			rating = json.optInt("bakerLanguageInterval", 0);
		}
		
	}

	@Override
	public void accept(StatusLine statusLine) {
		// Keeps the HTTP status line passed in separately from the JSON body.
		this.statusLine = statusLine;
		
	}

}
