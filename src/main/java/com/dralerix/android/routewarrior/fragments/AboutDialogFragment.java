package com.dralerix.android.routewarrior.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralerix.android.routewarrior.dev.R;

import java.util.Calendar;

public class AboutDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.fragment_dialog_about, null);
        // Stays empty if the package lookup fails, so the label then shows only the version
        // caption followed by a space.
        String version = "";
        try {
            PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo(
                    getActivity().getPackageName(), 0);
            version = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView tvVersion = (TextView) view.findViewById(R.id.version);
        tvVersion.setText(R.string.text_version);
        tvVersion.append(" " + version);

        int year = Calendar.getInstance().get(Calendar.YEAR);
        if(year > 2013) {
            ((TextView)view.findViewById(R.id.copyright)).append("-" + String.valueOf(year));
        }

        Button upgrade = (Button) view.findViewById(R.id.btn_upgrade);
        upgrade.setOnClickListener(new UpgradeClickListener(this));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.menu_about);
        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }
}
