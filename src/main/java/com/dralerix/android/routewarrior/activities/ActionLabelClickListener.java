/*
 * Opens the detail view for a tapped action label. The label's text is looked up in the
 * action-label string array, and its position picks the detail fragment. The options panel is then
 * hidden, the toggle button gets its open image, and the view switcher moves to its next child.
 */
package com.dralerix.android.routewarrior.activities;

import android.view.View;
import android.widget.TextView;

import com.dralerix.android.routewarrior.dev.R;

import java.util.Arrays;

class ActionLabelClickListener implements View.OnClickListener {
    ActionLabelClickListener(ServiceHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String title = ((TextView) v).getText().toString();
        String[] titles = activity.getResources().getStringArray(R.array.service_history_details_action_labels);
        // A label not found in the array gives -1, and that value is passed on unchanged.
        int index = Arrays.asList(titles).indexOf(title);
        activity.showDetailFragment(index);
        activity.detailsOptionsWrapper.setVisibility(View.GONE);
        activity.toggleDetailsButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_open));
        activity.viewSwitcher.showNext();
    }

    final ServiceHistoryActivity activity;
}
