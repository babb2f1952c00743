/*
 * Fetches a motivational Announcement in the background, then on the main thread either shows it
 * in a non-cancelable dialog or goes straight on. In both cases the login activity ends by opening
 * ServiceHistoryActivity and finishing, directly or through MotivationDismissListener's OK.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.sync.Announcement;
import com.dralerix.android.routewarrior.dev.R;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

class MotivationTask extends AsyncTask<Void, Void, Announcement> {

    @Override
    protected Announcement doInBackground(Void... arg0) {
        // Stays null if the fetch throws; every exception and error below is only logged, so
        // onPostExecute then takes the no-message path.
        Announcement msg = null;
        try {
            msg = ApiClient.getMotivationalMessage();
            
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // Catching Throwable also covers runtime exceptions and errors, so the background
            // thread never fails the task.
            e.printStackTrace();
        }
        return msg;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onPostExecute(Announcement msg) {
        // A reply other than 200 still gives an Announcement, but with no message.
        if (msg != null && msg.getMessage() != null) {
            // display message dialog
            View message = activity.getLayoutInflater().inflate(R.layout.motivation_message, null);
            TextView text = (TextView) message.findViewById(R.id.message);
            TextView author = (TextView) message.findViewById(R.id.author);
            // The message is wrapped in quote marks with a space inside each one.
            text.setText("\" " + msg.getMessage() + " \"");
            author.setText(msg.getAuthor());
            
            AlertDialog.Builder body = new AlertDialog.Builder(activity);
            body.setView(message);
            body.setTitle("Today's Message");
            body.setPositiveButton("OK", new MotivationDismissListener(this));
            // Not cancelable, so back can't close the dialog without the OK that moves on to
            // ServiceHistoryActivity.
            body.setCancelable(false);
            body.create().show();
        }
        else {
            // Nothing to show, so the hand-off happens at once.
            activity.startActivity(new Intent(activity, ServiceHistoryActivity.class));
            activity.finish();              
        }
    }

    MotivationTask(LoginActivity activity){
        this.activity = activity;
    }

    /**
     * Package-private so MotivationDismissListener can reach the activity through the task.
     */
    final LoginActivity activity;
}
