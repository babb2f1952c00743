/*
 * Fetches a ticket's photos off the UI thread with ApiClient.getTicketPictures, using the ticket
 * number passed as the first execute argument, then builds the photo rows on the UI thread. The
 * result is stored in the owner's serviceHistory, and each photo gets one row in the owner's
 * picturesContainer, tagged with the photo uuid. The image and delete views carry the photo's list
 * position and send their clicks to the owner, where DeleteImageListener later uses that position
 * to find the photo again.
 */
package com.dralerix.android.routewarrior.tickets;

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
import com.dralerix.android.routewarrior.model.TicketPayload;
import com.dralerix.android.routewarrior.sync.TicketPhotosSync;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.ClientProtocolException;

class LoadServiceHistoryTask extends AsyncTask<String, Void, TicketPhotosSync> {

    final TicketDetailsFragment owner;

    LoadServiceHistoryTask(TicketDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    protected TicketPhotosSync doInBackground(String... params) {

        return loadHistory(params);
    }

    @Override
    protected void onPostExecute(TicketPhotosSync result) {

        showHistory(result);
    }

    /**
     * On a protocol or IO failure the stack trace is printed and null is returned, so showHistory
     * adds no rows.
     */
    protected TicketPhotosSync loadHistory(String... params) {

        TicketPhotosSync result = null;

        try {

            result = ApiClient.getTicketPictures(params[0]);

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    protected void showHistory(TicketPhotosSync result) {
        super.onPostExecute(result);

        // Set before any check, so a failed load leaves serviceHistory null and the delete
        // listener then does nothing.
        owner.serviceHistory = result;

        if (result != null && result.getPhotos() != null && result.getPhotos().size() > 0) {

            // A detached fragment has no context to inflate with, so no rows are built, although
            // serviceHistory is already updated.
            if (owner.getActivity() == null)
                return;

            LayoutInflater inflater = LayoutInflater.from(owner.getActivity());

            for (int i = 0; i < result.getPhotos().size(); i++) {

                TicketPayload e = (TicketPayload) result.getPhotos().get(i);
                // Inflated without a parent; the row is attached by the addView call below.
                View imageHolder = inflater.inflate(R.layout.service_history_image, null);
                ImageView imageView = (ImageView) imageHolder.findViewById(R.id.image);
                ImageView delete = (ImageView) imageHolder.findViewById(R.id.delete);

                TextView timestampView = (TextView) imageHolder.findViewById(R.id.timestamp),
                        commentView = (TextView) imageHolder.findViewById(R.id.picture_comment),
                        notesView = (TextView) imageHolder.findViewById(R.id.picture_notes);

                // Lets long comment and notes text scroll inside their views.
                notesView.setMovementMethod(new ScrollingMovementMethod());
                commentView.setMovementMethod(new ScrollingMovementMethod());

                // The timestamp is formatted as a Date in milliseconds and is shown only when
                // positive; otherwise the view keeps its layout text.
                if (e.getTimestamp() != null && e.getTimestamp() > 0) {

                    timestampView.setText(App.DATE_TIME_FORMAT.format(new Date(e.getTimestamp())));
                }

                // the position lets the delete handler find this photo again
                imageView.setTag(i);
                delete.setTag(i);

                if (!TextUtils.isEmpty(e.getComment())) {

                    commentView.setText("Comment : " + e.getComment());
                } else {
                    commentView.setVisibility(View.GONE);
                }

                if (e.getNotes() != null && e.getNotes().size() > 0) {

                    // For example, notes ["a", "b"] display as "Notes: a, b".
                    notesView.setText("Notes: " + StringUtils.join(e.getNotes(), ", "));
                } else {
                    notesView.setVisibility(View.GONE);
                }

                imageView.setOnClickListener(owner);
                delete.setOnClickListener(owner);
                imageHolder.setTag(e.getUuid());
                owner.picturesContainer.addView(imageHolder);
                // Picasso shows the loading drawable while fetching and the error drawable if the
                // URL fails to load.
                Picasso.with(owner.getActivity()).load(e.getPhotoUrl()).error(R.drawable.error)
                        .placeholder(R.drawable.loading).into(imageView);
            }
        }
    }
}
