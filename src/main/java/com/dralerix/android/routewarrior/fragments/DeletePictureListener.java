package com.dralerix.android.routewarrior.fragments;

import android.content.DialogInterface;

import com.dralerix.android.routewarrior.api.model.DeletePhotoRequest;
import com.dralerix.android.routewarrior.api.model.UploadKind;
import com.dralerix.android.routewarrior.model.ServiceNote;

/**
 * Handles a confirmed picture delete: it removes the picture's view at once and queues the server
 * request.
 */
class DeletePictureListener implements DialogInterface.OnClickListener {

    final ItemDetailsFragment owner;
    final Integer tag;

    DeletePictureListener(ItemDetailsFragment owner, Integer index) {

        this.owner = owner;
        this.tag = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (owner.formState != null && owner.formState.getServicePhotos() != null && owner.formState.getServicePhotos().size() > 0) {

            // tag is a position in the current picture list, as set by PictureLoadTask.
            ServiceNote picture = (ServiceNote) owner.formState.getServicePhotos().get(tag);
            owner.picturesList.removeView(owner.picturesList.findViewWithTag(picture.getUuid()));
            DeletePhotoRequest request = new DeletePhotoRequest(UploadKind.SERVICE_PHOTO, owner.workOrder.getRecordId(),
                    picture.getUuid());
            request.enqueue();
        }
    }
}
