package com.dralerix.android.routewarrior.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the app's store page, where a newer version can be installed, and closes the About dialog.
 */
class UpgradeClickListener implements View.OnClickListener {
    final AboutDialogFragment owner;

    UpgradeClickListener(AboutDialogFragment aOwner) {
        owner = aOwner;
    }

    @Override
    public void onClick(View v) {
        owner.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + v.getContext().getPackageName())));
        owner.dismiss();
    }
}
