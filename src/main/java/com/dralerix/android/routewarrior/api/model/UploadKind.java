/*
 * The upload kinds from which FileUpload derives a path and content type.
 */
package com.dralerix.android.routewarrior.api.model;

public enum UploadKind {
    CUSTOMER, DRIVER, MECHANIC, SERVICE_PHOTO, TICKET_PHOTO, CREDIT_CARD_SIGNATURE, BAKER_SIGNATURE
}
