package com.dralerix.android.routewarrior.fragments;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.model.ServiceNote;
import com.dralerix.android.routewarrior.sync.ServicePhotoListResponse;
import com.squareup.picasso.Picasso;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * Fetches a stop's pictures in the background and adds one view per picture to the owner's
 * pictures list. It holds a strong reference to the fragment.
 */
class PictureLoadTask extends AsyncTask<String, Void, ServicePhotoListResponse> {

    final ItemDetailsFragment owner;

    PictureLoadTask(ItemDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    protected ServicePhotoListResponse doInBackground(String... params) {

        ServicePhotoListResponse result = null;

        try {

            // Network errors are logged and yield null, which onPostExecute treats as no pictures.
            result = ApiClient.getServiceHistoryPictures(params[0]);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(ServicePhotoListResponse result) {

        // This is stored even when null or empty, so later deletes see the current list.
        owner.formState = result;

        if (result != null && result.getServicePhotos() != null && result.getServicePhotos().size() > 0) {

            // The fragment may have been detached while the request ran. In that case no views are
            // added, but formState is already updated.
            if (owner.getActivity() == null)
                return;

            LayoutInflater inflater = LayoutInflater.from(owner.getActivity());

            for (int i = 0; i < result.getServicePhotos().size(); i++) {

                ServiceNote e = (ServiceNote) result.getServicePhotos().get(i);
                View imageHolder = inflater.inflate(R.layout.service_history_image, null);
                ImageView imageView = (ImageView) imageHolder.findViewById(R.id.image);
                ImageView delete = (ImageView) imageHolder.findViewById(R.id.delete);

                TextView timestampView = (TextView) imageHolder.findViewById(R.id.timestamp),
                        commentView = (TextView) imageHolder.findViewById(R.id.picture_comment),
                        notesView = (TextView) imageHolder.findViewById(R.id.picture_notes);

                notesView.setMovementMethod(new ScrollingMovementMethod());
                commentView.setMovementMethod(new ScrollingMovementMethod());

                // A missing or non-positive timestamp leaves the timestamp text empty.
                if (e.getTimestamp() != null && e.getTimestamp() > 0) {

                    timestampView.setText(App.DATE_TIME_FORMAT.format(new Date(e.getTimestamp())));
                }

                // the position lets DeletePictureListener find this picture again
                delete.setTag(i);

                if (!TextUtils.isEmpty(e.getComment())) {

                    commentView.setText("Comment : " + e.getComment());
                } else {
                    commentView.setVisibility(View.GONE);
                }

                if (e.getNotes() != null && e.getNotes().size() > 0) {

                    notesView.setText("Notes: " + StringUtils.join(e.getNotes(), ", "));
                } else {
                    notesView.setVisibility(View.GONE);
                }

                delete.setOnClickListener(owner);
                // The holder is tagged with the picture uuid so DeletePictureListener can find and
                // remove this view.
                imageHolder.setTag(e.getUuid());
                owner.picturesList.addView(imageHolder);
                Picasso.with(owner.getActivity()).load(e.getPhotoUrl()).error(R.drawable.error)
                        .placeholder(R.drawable.loading).into(imageView);
            }
        }
    }
}
