/*
 * Runnable that turns off item selection on the disposal entry list.
 */
package com.dralerix.android.routewarrior.fragments;

import android.widget.ListView;

class ResetChoiceModeRunnable implements Runnable {
    final DisposalEntryListFragment fragment;
    ResetChoiceModeRunnable(DisposalEntryListFragment f) {
        fragment = f;
    }
    @Override
    public void run() {
        fragment.listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
    }
}
