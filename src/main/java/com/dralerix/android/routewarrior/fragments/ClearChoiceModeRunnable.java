/*
 * Posted runnable that returns the owner fragment's list to single-choice mode once the list runs
 * its queued work.
 */
package com.dralerix.android.routewarrior.fragments;

import android.widget.ListView;

class ClearChoiceModeRunnable implements Runnable {
    final ReassignStopsFragment owner;

    ClearChoiceModeRunnable(ReassignStopsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }
}
