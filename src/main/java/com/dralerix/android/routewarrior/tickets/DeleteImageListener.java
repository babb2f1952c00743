/*
 * Dialog handler that deletes one photo of the owner's service history, chosen by its position in
 * the photo list, once the user confirms.
 */
package com.dralerix.android.routewarrior.tickets;

import android.content.DialogInterface;

import com.dralerix.android.routewarrior.api.model.DeletePhotoRequest;
import com.dralerix.android.routewarrior.api.model.UploadKind;
import com.dralerix.android.routewarrior.model.TicketPayload;

class DeleteImageListener implements DialogInterface.OnClickListener {

    final TicketDetailsFragment owner;
    final Integer tag;

    DeleteImageListener(TicketDetailsFragment owner, Integer index) {

        this.owner = owner;
        this.tag = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The tag indexes the photo list that was loaded into serviceHistory. The list itself is
        // not changed here, so the positions on the other rows still match it.
        if (owner.serviceHistory != null && owner.serviceHistory.getPhotos() != null && owner.serviceHistory.getPhotos().size() > 0) {

            TicketPayload payload = (TicketPayload) owner.serviceHistory.getPhotos().get(tag);
            // Each photo row is tagged with the photo's uuid, so this finds and removes that row
            // from the screen before the delete request is queued.
            owner.picturesContainer.removeView(owner.picturesContainer.findViewWithTag(payload.getUuid()));
            DeletePhotoRequest request = new DeletePhotoRequest(UploadKind.TICKET_PHOTO, payload.getTicketNumber(),
                    payload.getUuid());
            request.enqueue();
        }
    }
}
