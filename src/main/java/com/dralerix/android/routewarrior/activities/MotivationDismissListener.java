/*
 * The OK of the motivational message opens ServiceHistoryActivity and finishes the login activity,
 * the same step MotivationTask takes when it has no message.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;
import android.content.Intent;

class MotivationDismissListener implements android.content.DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialog, int which) {
        task.activity.startActivity(new Intent(task.activity, ServiceHistoryActivity.class));
        task.activity.finish();           
    }

    MotivationDismissListener(MotivationTask task){
        this.task = task;
    }

    private final MotivationTask task;
}
