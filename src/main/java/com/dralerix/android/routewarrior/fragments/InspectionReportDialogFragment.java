/*
 * Shows a finished inspection read-only in a dialog. Text fields, check boxes and dates come
 * straight from the TruckInspection. Two cursor loaders fill the truck and trailer grids with the
 * points whose ids are stored in it, and the signatures are read from image files under the app's
 * files directory. onStart widens the window to most of the screen, and only the OK button closes
 * it.
 */
package com.dralerix.android.routewarrior.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralerix.android.routewarrior.adapters.InspectionPointAdapter2;
import com.dralerix.android.routewarrior.content.InspectionPointsTable;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.model.Mechanic;
import com.dralerix.android.routewarrior.model.TruckInspection;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Read-only dialog for a finished TruckInspection. `inspection` must be set before the view is
 * first created, because onViewCreated and onCreateLoader read it without a null check; a dialog
 * the system makes again reloads it by its inspection id.
 */
public class InspectionReportDialogFragment extends DialogFragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy HH:mm", Locale.getDefault());
    protected TruckInspection inspection;

    /**
     * Filled with the cursors of loader 1 for the trailer and loader 0 for the truck.
     */
    private InspectionPointAdapter2 trailerPointsAdapter;
    private InspectionPointAdapter2 truckPointsAdapter;


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        setCursor(loader, data);
    }

    /**
     * Builds the inside of an SQL IN list from a comma-separated id string, with each id in single
     * quotes. '-1' always comes first, so the list is never empty. For example "4,7" gives "'-1',
     * '4', '7'", and null or "" gives "'-1'".
     */
    private String formatIdList(String s) {
        List<String> idList = new ArrayList<String>();
        idList.add("'-1'");

        if (!TextUtils.isEmpty(s)) {
            for (String id : s.split(",")) {
                idList.add("'" + id + "'");
            }

        }

        String[] idArray = new String[idList.size()];
        idList.toArray(idArray);
        return TextUtils.join(", ", idArray);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only OK dismisses, since onCreateDialog makes the dialog non-cancelable.
            case R.id.ok:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made again by the system (after a rotation or a restart), the dialog reads its
        // inspection again from the stored row.
        if (inspection == null && savedInstanceState != null) {
            inspection = new TruckInspection();
            // The key must match the one written in onSaveInstanceState; reload fills in the other
            // values.
            inspection.setInspectionId(savedInstanceState.getString("inspectionId"));
            inspection.reload();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the id is kept; onCreate rebuilds the inspection from it.
        outState.putString("inspectionId", inspection.getInspectionId());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Both a touch outside and the back key are kept from closing the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setTitle("Detailed Inspection Report");
        return dialog;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Loader 0 selects the truck defect points and any other id the trailer ones, sorted by
        // description; the id list goes into the selection text itself, with no selection args.
        if (id == 0) {
            return new CursorLoader(getActivity(),
                    InspectionPointsTable.contentUri, null,
                    "point_id IN (" + formatIdList(inspection.getTruckDefectIds()) + ")",
                    null, "description");
        }
        else {
            return new CursorLoader(getActivity(),
                    InspectionPointsTable.contentUri, null,
                    "point_id IN (" + formatIdList(inspection.getTrailerDefectIds()) + ")",
                    null, "description");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.fragment_dialog_inspection, container, false);

        return content;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (loader.getId() == 0) {
            truckPointsAdapter.changeCursor(null);
        }
        else {
            trailerPointsAdapter.changeCursor(null);
        }
    }

    public void setCursor(Loader<Cursor> loader, Cursor c) {
        if (loader.getId() == 0) {
            truckPointsAdapter.changeCursor(c);
        }
        else {
            trailerPointsAdapter.changeCursor(c);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // safety check
        if (getDialog() == null)
            return;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

        // A screen 1080 pixels wide gives 972; the height stays as in the window's current
        // attributes.
        int dialogWidth = (int) Math.round(screenWidth * 0.9);

        // change the width
        getDialog().getWindow().setLayout(dialogWidth, params.height);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((TextView) view.findViewById(R.id.remarks)).setText(inspection.getRemarks());

        // One Calendar serves all three dates; each block sets its time before formatting.
        Calendar c = Calendar.getInstance();

        long startDate = inspection.getStartDate();
        if (startDate > 0) {
            c.setTimeInMillis(startDate);
            TextView startedDateView = (TextView) view.findViewById(R.id.started);
            startedDateView.setText(dateFormat.format(c.getTime()));
        }

        // The inspection's timestamp is shown as its completion time; a value of zero or less
        // leaves the layout's text.
        long ts = inspection.getTimestamp();
        if (ts > 0) {
            c.setTimeInMillis(ts);
            TextView completedView = (TextView) view.findViewById(R.id.completed);
            completedView.setText(dateFormat.format(c.getTime()));
        }

        ((TextView) view.findViewById(R.id.mileage)).setText(inspection.getMileage());

        ((CheckBox) view.findViewById(R.id.safe)).setChecked(inspection.isSafe());
        ((CheckBox) view.findViewById(R.id.corrected)).setChecked(inspection.isCorrected());
        ((CheckBox) view.findViewById(R.id.unnecessary)).setChecked(inspection.isOkToDrive());

        // Adapters start empty; loaders 0 and 1 supply cursors through onLoadFinished.
        truckPointsAdapter = new InspectionPointAdapter2(getActivity(), null, -1);
        ((GridView)view.findViewById(R.id.truck_points)).setAdapter(truckPointsAdapter);

        trailerPointsAdapter = new InspectionPointAdapter2(getActivity(), null, -1);
        ((GridView)view.findViewById(R.id.trailer_points)).setAdapter(trailerPointsAdapter);

        getLoaderManager().initLoader(0, null, this);
        getLoaderManager().initLoader(1, null, this);

        String mechId = inspection.getMechanicId();
        if (!TextUtils.isEmpty(mechId)) {
            Mechanic mechanic = new Mechanic();
            mechanic.setMechId(mechId);
            mechanic.load();

            ((TextView) view.findViewById(R.id.mech_name)).setText(mechanic.getName());
        }

        String driverName = inspection.getDriverName();
        if (!TextUtils.isEmpty(driverName)) {
            ((TextView) view.findViewById(R.id.driver_name)).setText(driverName);
        }

        TextView typeView = (TextView) view.findViewById(R.id.type);
        // Type 0 shows as pre-trip; any other value shows as post-trip.
        if (inspection.getInspectionType() == 0)
            typeView.setText("Pre-trip");
        else
            typeView.setText("Post-trip");

        long completeTs = inspection.getWorkCompleteDate();
        if (completeTs > 0) {
            c.setTimeInMillis(completeTs);
            TextView completeDateView = (TextView) view.findViewById(R.id.complete_date);
            completeDateView.setText(dateFormat.format(c.getTime()));
        }

        String mechSigUrl = inspection.getMechanicSignatureUrl();
        if (!TextUtils.isEmpty(mechSigUrl)) {
            Uri uri = Uri.parse(mechSigUrl);

            // The file name is the inspection id, an underscore and the URL's last path segment,
            // for example id 42 and a URL ending in sig.png give downloads/42_sig.png. decodeFile
            // returns null for a missing or unreadable file, which leaves the image empty.
            String name = inspection.getInspectionId() + "_" + uri.getLastPathSegment();
            File filesDir = getActivity().getFilesDir();
            File downloadsDir = new File(filesDir, "downloads");
            File imageFile = new File(downloadsDir, name);

            ((ImageView) view.findViewById(R.id.mech_sig_image)).setImageBitmap(BitmapFactory.decodeFile(imageFile.getPath()));
        }

        String driverSigUrl = inspection.getDriverSignatureUrl();
        if (!TextUtils.isEmpty(driverSigUrl)) {
            Uri uri = Uri.parse(driverSigUrl);

            // Same naming rule as the mechanic's signature above.
            String name = inspection.getInspectionId() + "_" + uri.getLastPathSegment();
            File filesDir = getActivity().getFilesDir();
            File downloadsDir = new File(filesDir, "downloads");
            File imageFile = new File(downloadsDir, name);

            ((ImageView) view.findViewById(R.id.driver_sig_image)).setImageBitmap(BitmapFactory.decodeFile(imageFile.getPath()));
        }

        view.findViewById(R.id.ok).setOnClickListener(this);
    }
}
