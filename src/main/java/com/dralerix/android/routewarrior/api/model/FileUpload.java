/*
 * Describes an image upload as a POST request. A constructor takes the record id and base path
 * from the attached record's concrete type. The upload kind then extends that path, or replaces it
 * for a card signature, and sets the image content type. setFilename must run before build for the
 * filename to be sent. build turns the stored fields into the JSON body.
 */
package com.dralerix.android.routewarrior.api.model;

import com.dralerix.android.routewarrior.model.Backer;
import com.dralerix.android.routewarrior.model.ServiceHistory;
import com.dralerix.android.routewarrior.model.Ticket;
import com.dralerix.android.routewarrior.model.TruckInspection;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class FileUpload extends BaseRequest {

    private String recordId;
    private String filename;
    private RecordType recordType;
    private String contentType;


    /**
     * build reads filename when it is called, so this must run before build for the "filename" key
     * to appear.
     */
    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * Set only for SERVICE_PHOTO, TICKET_PHOTO and CREDIT_CARD_SIGNATURE in the three-argument
     * constructor. build does not send it; it shows up only inside path.
     */
    private String pictureId;

    /**
     * attached must be one of the four record types below, because recordId goes into the path and
     * recordType is read in build(). Example: a ServiceHistory with id "R1" plus CUSTOMER
     * gives "servicehistory/R1/customer/signature" as image/png.
     */
    public FileUpload(BaseRequest attached, UploadKind type) {
        super(HttpMethod.POST);
        if (attached instanceof ServiceHistory) {
            recordId = ((ServiceHistory) attached).getRecordId();
            path = "servicehistory";
            recordType = RecordType.SERVICE_HISTORY_RECORD;
        } else if (attached instanceof TruckInspection) {
            recordId = ((TruckInspection) attached).getInspectionId();
            path = "truckinspection";
            recordType = RecordType.TRUCK_INSPECTION_RECORD;
        } else if (attached instanceof Ticket) {
            recordId = ((Ticket) attached).getTicketNumber();
            path = "tickets";
            recordType = RecordType.TICKET_RECORD;
        } else if (attached instanceof Backer) {
            recordId = ((Backer) attached).getUuid();
            path = "backer";
            recordType = RecordType.BACKER_FORM_RECORD;
        }
        // TICKET_PHOTO and CREDIT_CARD_SIGNATURE have no case here. With this constructor they
        // leave path at the record's base segment, such as "tickets", and leave contentType null.
        switch (type) {
            case CUSTOMER:
                path += "/" + this.recordId + "/customer/signature";
                this.contentType = "image/png";
                break;
            case DRIVER:
                path += "/" + this.recordId + "/driver/signature";
                this.contentType = "image/png";
                break;
            // Here a service photo goes to one fixed ".../photo" path, whereas the three-argument
            // constructor addresses a single picture by its id.
            case SERVICE_PHOTO:
                path += "/" + this.recordId + "/photo";
                this.contentType = "image/jpg";
                break;
            case MECHANIC:
                path += "/" + this.recordId + "/mechanic/signature";
                this.contentType = "image/png";
                break;
            case BAKER_SIGNATURE:
                path += "/" + this.recordId + "/signature";
                this.contentType = "image/png";
                break;
        }
        requestType = RequestType.UPLOAD;
    }

    /**
     * Maps records the same way as the two-argument constructor. Here attached may be null, and
     * pictureId names the picture for photo kinds or the payment for a card signature.
     */
    public FileUpload(BaseRequest attached, UploadKind type, String pictureId) {
        super(HttpMethod.POST);
        // With attached null no branch matches, so recordId and recordType stay null. The
        // card-signature case needs no record, because it replaces the whole path.
        if (attached != null && attached instanceof ServiceHistory) {
            recordId = ((ServiceHistory) attached).getRecordId();
            path = "servicehistory";
            recordType = RecordType.SERVICE_HISTORY_RECORD;
        } else if (attached != null && attached instanceof TruckInspection) {
            recordId = ((TruckInspection) attached).getInspectionId();
            path = "truckinspection";
            recordType = RecordType.TRUCK_INSPECTION_RECORD;
        } else if (attached != null && attached instanceof Ticket) {
            recordId = ((Ticket) attached).getTicketNumber();
            path = "tickets";
            recordType = RecordType.TICKET_RECORD;
        } else if (attached instanceof Backer) {
            recordId = ((Backer) attached).getUuid();
            path = "backer";
            recordType = RecordType.BACKER_FORM_RECORD;
        }
        // Set before the switch so the card-signature case can override it with NONE. Moving it
        // after the switch would undo that override.
        requestType = RequestType.UPLOAD;
        switch (type) {
            case CUSTOMER:
                path += "/" + this.recordId + "/customer/signature";
                this.contentType = "image/png";
                break;
            case DRIVER:
                path += "/" + this.recordId + "/driver/signature";
                this.contentType = "image/png";
                break;
            case MECHANIC:
                path += "/" + this.recordId + "/mechanic/signature";
                this.contentType = "image/png";
                break;
            case SERVICE_PHOTO:
                this.pictureId = pictureId;
                // Example: a TruckInspection with id "I2" and pictureId "P9" gives
                // "truckinspection/I2/pictures/P9" as image/jpg.
                path += "/" + this.recordId + "/pictures/" + pictureId;
                this.contentType = "image/jpg";
                break;
            case BAKER_SIGNATURE:
                path += "/" + this.recordId + "/signature";
                this.contentType = "image/png";
                break;
            case TICKET_PHOTO:
                this.pictureId = pictureId;
                path += "/" + this.recordId + "/pictures/" + pictureId;
                this.contentType = "image/jpg";
                break;
            case CREDIT_CARD_SIGNATURE:
                this.pictureId = pictureId;
                // Any record base path is dropped, and the payment is addressed by pictureId
                // alone: "C5" gives "ccpayment/C5/signature". A null pictureId becomes the text
                // "null" in the path.
                path = "ccpayment/" + pictureId + "/signature";
                this.contentType = "image/png";
                this.requestType = RequestType.NONE;
                break;
        }

    }

    @SneakyThrows
    @Override
    public JSONObject build() {
        // @SneakyThrows lets a JSONException from put escape unchecked. org.json removes a key
        // whose value is null, so an unset filename, or the recordtype of a card signature (no
        // record attached), is left out rather than sent as null. Keys are
        // sent exactly as spelled, including their mixed case.
        JSONObject json = new JSONObject();
        json.put("filename", filename);
        // contentType stays null when the kind had no case in the constructor used, so this key is
        // then left out too.
        json.put("contenttype", contentType);
        json.put("recordId", recordId);
        json.put("recordtype", recordType != null ? recordType.getCode() : null);
        return json;
    }
}
