/*
 * Form for one inspection step, pre-route or post-route as chosen by setStep, whose values are
 * written into the InspectionDraft for that step as each field changes. Two cursor loaders fill
 * grids of the truck and trailer inspection points. A ViewSwitcher pages between those grids and a
 * details page, and moving forward with Next copies the checked point ids into the draft. Dialog
 * fragments for remarks, mileage, mechanic, date and signatures report back through the listener
 * interfaces this class implements. Start, Discard and Save move the form between not started, in
 * progress and submitted. setStep must run before onViewCreated, because the column names it sets
 * are handed to the adapters there.
 */
package com.dralerix.android.routewarrior.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.adapters.InspectionPointAdapter;
import com.dralerix.android.routewarrior.api.model.UploadKind;
import com.dralerix.android.routewarrior.content.InspectionPointsTable;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.model.InspectionDraft;
import com.dralerix.android.routewarrior.model.Mechanic;
import com.dralerix.android.routewarrior.model.TruckInspection;
import com.dralerix.android.routewarrior.storage.TrailerInfo;
import com.dralerix.android.routewarrior.storage.TruckInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class InspectionFragment extends BaseStepFragment
        implements
        CompoundButton.OnCheckedChangeListener,
        SignatureSaveCallback,
        MechanicListener,
        TextListener,
        RemarksListener,
        DateTimeSelectListener {
    /**
     * Pattern of two-digit month, day and year plus 24-hour time, in the device's default locale;
     * used for the completion date button.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy HH:mm", Locale.getDefault());
    /**
     * clickTrap, discardButton, laterButton, nextButton, previousButton and startButton are
     * package-visible because DiscardClickListener toggles them. The trap covers the form while no
     * inspection is started, and its click case does nothing, so the controls beneath can't be
     * used.
     */
    View clickTrap;
    private Button completeDateButton;
    // corrections
    private CheckBox correctedBox;
    View discardButton;
    private ImageView driverSignImage;
    View laterButton;
    // mechanic name
    private Mechanic mechanic;
    private Button mechNameButton;
    private ImageView mechSignImage;
    private Button mileageButton;
    View nextButton;
    View previousButton;
    private TextView remarksView;
    private CheckBox safeBox;
    private View saveButton;
    // mechanics signature
    private Button mechSignButton;
    View startButton;
    private Button driverSignButton;
    /**
     * Column of the points table holding this step's trailer or truck flags; set by setStep and
     * used by the adapters, saveSelectedPoints and DiscardClickListener.
     */
    String trailerColumn;
    private InspectionPointAdapter trailerAdapter;
    String truckColumn;
    private InspectionPointAdapter truckAdapter;
    private CheckBox unnecessaryBox;
    private ViewSwitcher switcher;

    /**
     * Save needs a non-empty mileage and a driver signature in the draft; remarks, checkboxes and
     * the mechanic's signature play no part. Called after mileage or driver signature changes and
     * at the end of onViewCreated.
     */
    private void updateSaveButton() {
        InspectionDraft draft = InspectionDraft.findOrCreate(step);
        saveButton.setEnabled(
            !TextUtils.isEmpty(draft.getMileage()) &&
            !TextUtils.isEmpty(draft.getDriverSignatureUrl()));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each checkbox writes straight into the draft; the unnecessary box maps to the draft's
        // ok-to-drive flag, and other ids fall through with no effect.
        switch (buttonView.getId()) {
            case R.id.safe:
                InspectionDraft.findOrCreate(step).setSafe(isChecked);
                break;
            case R.id.corrected:
                InspectionDraft.findOrCreate(step).setCorrected(isChecked);
                break;
            case R.id.unnecessary:
                InspectionDraft.findOrCreate(step).setOkToDrive(isChecked);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.discard:
                AlertDialog.Builder discardBuilder = new AlertDialog.Builder(getActivity());
                // Not cancelable, so only Discard, which runs DiscardClickListener, or Cancel,
                // which does nothing, closes it.
                discardBuilder.setCancelable(false);
                discardBuilder.setTitle("Are you sure?");
                discardBuilder.setMessage("All the data you've entered so far will be lost.");
                discardBuilder.setPositiveButton("Discard", new DiscardClickListener(this));
                discardBuilder.setNegativeButton(android.R.string.cancel, null);
                discardBuilder.show();
                break;
            case R.id.click_trap:
                // swallows clicks on the form until an inspection has been started
                break;
            case R.id.start:
                // The truck is read fresh from the preferences; Start is only enabled in
                // onViewCreated when a truck is stored. With no earlier inspection of this step
                // for the truck, the inspection starts at once; otherwise the user confirms first
                // and StartClickListener starts it.
                final TruckInfo truck = TruckInfo.loadTruck(App.prefs);
                TruckInspection previous = TruckInspection.findLatest(truck.getTruckId(), step);

                if (previous == null) {
                    beginInspection(truck);
                }
                else {
                    AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(getActivity());
                    dlgBuilder.setCancelable(false);
                    dlgBuilder.setTitle("Inspection Already Exists");
                    dlgBuilder.setMessage("An inspection of this type has already been performed today.\n\n" +
                            "Do you want to start another one anyway?");
                    dlgBuilder.setPositiveButton("Start", new StartClickListener(this, truck));
                    dlgBuilder.setNegativeButton(android.R.string.cancel, null);
                    dlgBuilder.show();
                }
                break;
            case R.id.later: {
                // Later closes the activity without submitting, and the draft is not deleted here,
                // so a later onViewCreated can find its start date and resume.
                getActivity().finish();
                break;
            }
            case R.id.previous: {
                // Child 0 holds the point grids and child 1 the details page with Save.
                switcher.setDisplayedChild(0);
                saveButton.setVisibility(View.GONE);
                previousButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.next:
                // Checked points are copied into the draft before leaving the grids, so its defect
                // id lists match what was last shown.
                saveSelectedPoints();
                switcher.setDisplayedChild(1);
                saveButton.setVisibility(View.VISIBLE);
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
                break;
            case R.id.save: {
                // Submit first, then delete the draft so this step starts fresh next time;
                // RESULT_OK lets the calling activity see that an inspection was saved.
                InspectionDraft.findOrCreate(step).submit();
                InspectionDraft.findOrCreate(step).delete(true);
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
            }
            case R.id.rem_button: {
                // Each dialog gets this fragment as its listener plus the current value, and its
                // result comes back through onRemarksEntered, onMileageEntered or the other
                // callbacks.
                RemarksDialogFragment dialog = new RemarksDialogFragment();
                dialog.listener = this;
                dialog.remarks = InspectionDraft.findOrCreate(step).getRemarks();
                dialog.show(getFragmentManager(), null);
                break;
            }
            case R.id.mileage: {
                MileageDialogFragment dialog = new MileageDialogFragment();
                dialog.listener = this;
                dialog.mileage = InspectionDraft.findOrCreate(step).getMileage();
                dialog.show(getFragmentManager(), null);
                break;
            }
            case R.id.mech_name: {
                MechanicDialogFragment dialog = new MechanicDialogFragment();
                dialog.listener = this;
                dialog.mechanic = mechanic;
                dialog.show(getFragmentManager(), null);
                break;
            }
            case R.id.complete_date: {
                DateTimePickerDialog dialog = new DateTimePickerDialog();
                dialog.listener = this;
                dialog.show(getFragmentManager(), null);
                break;
            }
            case R.id.mech_sig_btn: {
                SignatureDialogFragment dialog = new SignatureDialogFragment();
                dialog.listener = this;
                // The role tells onSignatureSaved which image and which draft field the saved file
                // belongs to.
                dialog.role = UploadKind.MECHANIC;
                dialog.show(getFragmentManager(), null);
                break;
            }
            case R.id.driver_sig_btn: {
                SignatureDialogFragment dialog = new SignatureDialogFragment();
                dialog.listener = this;
                dialog.role = UploadKind.DRIVER;
                dialog.show(getFragmentManager(), null);
                break;
            }
            default:
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Loader 0 lists points marked for trucks, any other id those marked for trailers, both
        // sorted by description; setCursor and onLoaderReset use the same id split. Which rows
        // show as checked depends on the step column given to each adapter.
        if (id == 0) {
            return new CursorLoader(getActivity(),
                    InspectionPointsTable.contentUri, null,
                    "truck = ?",
                    new String[]{"1"},
                    "description");
        }
        else {
            return new CursorLoader(getActivity(),
                    InspectionPointsTable.contentUri, null,
                    "trailer = ?",
                    new String[]{"1"},
                    "description");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.fragment_inspection, container, false);

        return content;
    }

    @Override
    public void onDateTimeSelected(long time) {
        // A time of zero or less means nothing was picked, so the draft and button keep their
        // values.
        if (time > 0) {
            InspectionDraft.findOrCreate(step).setWorkCompleteDate(time);
            // DateFormat.format(Object) takes the boxed long as milliseconds.
            completeDateButton.setText(dateFormat.format(time));
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (loader.getId() == 0) {
            // Drops the adapter's cursor before the loader releases it.
            truckAdapter.changeCursor(null);
        }
        else {
            trailerAdapter.changeCursor(null);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        setCursor(loader, data);
    }

    @Override
    public void onMechanicSelected(Mechanic mechanic) {
        // The draft keeps only the mechanic's id; the object is kept to show its name and to hand
        // back to the dialog.
        InspectionDraft.findOrCreate(step).setMechanicId(mechanic.getMechId());
        this.mechanic = mechanic;
        mechNameButton.setText(mechanic.getName());
    }

    @Override
    public void onMileageEntered(String mileage) {
        // An empty entry leaves both button and draft unchanged, but Save is checked again anyway.
        if (!TextUtils.isEmpty(mileage)) {
            mileageButton.setText(mileage);
            InspectionDraft.findOrCreate(step).setMileage(mileage);
        }
        updateSaveButton();
    }

    @Override
    public void onRemarksEntered(String remarks) {
        // Unlike mileage, remarks are stored even when empty.
        remarksView.setText(remarks);
        InspectionDraft.findOrCreate(step).setRemarks(remarks);
    }

    @Override
    public void onSignatureSaved(UploadKind role, Uri url) {
        // Any role other than MECHANIC is taken as the driver's signature, and only that one
        // affects Save.
        if (role == UploadKind.MECHANIC) {
            mechSignImage.setImageURI(url);
            InspectionDraft.findOrCreate(step).setMechanicSignatureUrl(url.toString());
        }
        else {
            driverSignImage.setImageURI(url);
            InspectionDraft.findOrCreate(step).setDriverSignatureUrl(url.toString());
            updateSaveButton();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // inspection points
        switcher = (ViewSwitcher)view.findViewById(R.id.switcher);

        // Adapters start without a cursor; the loaders supply one through onLoadFinished. Each
        // adapter shows check state from this step's column.
        truckAdapter = new InspectionPointAdapter(getActivity(), null, -1);
        truckAdapter.setCheckColumn(truckColumn);
        ((GridView) view.findViewById(R.id.truck_points)).setAdapter(truckAdapter);

        trailerAdapter = new InspectionPointAdapter(getActivity(), null, -1);
        trailerAdapter.setCheckColumn(trailerColumn);
        ((GridView) view.findViewById(R.id.trailer_points)).setAdapter(trailerAdapter);

        // initLoader reuses a running loader with the same id, for example after a configuration
        // change, and otherwise creates one through onCreateLoader.
        getLoaderManager().initLoader(0, null, this);
        getLoaderManager().initLoader(1, null, this);

        // remarks
        view.findViewById(R.id.rem_button).setOnClickListener(this);
        remarksView = (TextView)view.findViewById(R.id.remarks);
        // Every field is filled from the draft, so an inspection left with Later shows its earlier
        // values.
        remarksView.setText(InspectionDraft.findOrCreate(step).getRemarks());

        // mileage
        mileageButton = (Button) view.findViewById(R.id.mileage);
        String mileage = InspectionDraft.findOrCreate(step).getMileage();
        if (!TextUtils.isEmpty(mileage)) {
            mileageButton.setText(mileage);
        } else {
            mileageButton.setText("Enter...");
        }
        mileageButton.setOnClickListener(this);

        // safe to drive
        safeBox = (CheckBox) view.findViewById(R.id.safe);
        safeBox.setChecked(InspectionDraft.findOrCreate(step).isSafe());
        safeBox.setOnCheckedChangeListener(this);

        // corrections
        correctedBox = (CheckBox) view.findViewById(R.id.corrected);
        correctedBox.setChecked(InspectionDraft.findOrCreate(step).isCorrected());
        correctedBox.setOnCheckedChangeListener(this);

        // no repair necessary
        unnecessaryBox = (CheckBox) view.findViewById(R.id.unnecessary);
        unnecessaryBox.setChecked(InspectionDraft.findOrCreate(step).isOkToDrive());
        unnecessaryBox.setOnCheckedChangeListener(this);

        // mechanic name
        mechNameButton = (Button) view.findViewById(R.id.mech_name);
        // Only the id is stored in the draft, so the mechanic is loaded again to show its name.
        String mechId = InspectionDraft.findOrCreate(step).getMechanicId();
        if (!TextUtils.isEmpty(mechId)) {
            mechanic = new Mechanic();
            mechanic.setMechId(mechId);
            mechanic.load();

            mechNameButton.setText(mechanic.getName());
        }
        mechNameButton.setOnClickListener(this);

        // completion date
        completeDateButton = (Button) view.findViewById(R.id.complete_date);
        long completeDate = InspectionDraft.findOrCreate(step).getWorkCompleteDate();
        if (completeDate > 0) {
            Date d = new Date(completeDate);
            completeDateButton.setText(dateFormat.format(d));
        }
        completeDateButton.setOnClickListener(this);

        // mechanic signature
        mechSignButton = (Button) view.findViewById(R.id.mech_sig_btn);
        mechSignButton.setOnClickListener(this);
        mechSignImage = (ImageView) view.findViewById(R.id.mech_sig_image);
        String mechSigUrl = InspectionDraft.findOrCreate(step).getMechanicSignatureUrl();
        if (!TextUtils.isEmpty(mechSigUrl)) {
            mechSignImage.setImageURI(Uri.parse(mechSigUrl));
        }

        // driver signature
        driverSignButton = (Button) view.findViewById(R.id.driver_sig_btn);
        driverSignButton.setOnClickListener(this);
        driverSignImage = (ImageView) view.findViewById(R.id.driver_sig_image);
        String driverSigUrl = InspectionDraft.findOrCreate(step).getDriverSignatureUrl();
        if (!TextUtils.isEmpty(driverSigUrl)) {
            driverSignImage.setImageURI(Uri.parse(driverSigUrl));
        }

        // start
        startButton = view.findViewById(R.id.start);
        startButton.setOnClickListener(this);

        // discard
        discardButton = view.findViewById(R.id.discard);
        discardButton.setOnClickListener(this);

        // later button
        laterButton = view.findViewById(R.id.later);
        laterButton.setOnClickListener(this);

        // previous button
        previousButton = view.findViewById(R.id.previous);
        // Previous and Save belong to the details page, which is not shown at first.
        previousButton.setVisibility(View.GONE);
        previousButton.setOnClickListener(this);

        // next button
        nextButton = view.findViewById(R.id.next);
        nextButton.setOnClickListener(this);

        // save button
        saveButton = view.findViewById(R.id.save);
        saveButton.setVisibility(View.GONE);
        saveButton.setOnClickListener(this);

        clickTrap = view.findViewById(R.id.click_trap);
        clickTrap.setOnClickListener(this);

        // With no stored trailer, the trailer grid is hidden.
        TrailerInfo trailer = TrailerInfo.loadTrailer(App.prefs);
        if (trailer == null) {
            view.findViewById(R.id.trailer_frame).setVisibility(View.GONE);
        }
        TruckInfo truck = TruckInfo.loadTruck(App.prefs);

        long inspectionDate = InspectionDraft.findOrCreate(step).getStartDate();
        // Start needs a stored truck, plus a stored trailer if that truck has trailers enabled;
        // Next also needs a start date above zero. For example, a truck with trailers enabled but
        // no stored trailer disables both.
        nextButton.setEnabled(truck != null && !(truck.getTrailerEnabled() && trailer == null) && inspectionDate > 0);

        startButton.setEnabled(truck != null && !(truck.getTrailerEnabled() && trailer == null));

        // A start date above zero means an inspection is in progress: Later, Next and Discard show
        // and the click trap is lifted. Otherwise only Start shows and the trap blocks the form.
        if (inspectionDate > 0) {
            startButton.setVisibility(View.GONE);
            laterButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            discardButton.setVisibility(View.VISIBLE);
            clickTrap.setVisibility(View.GONE);
        }
        else {
            startButton.setVisibility(View.VISIBLE);
            laterButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            discardButton.setVisibility(View.GONE);
            clickTrap.setVisibility(View.VISIBLE);
        }

        updateSaveButton();
    }

    public void resetFields() {
        // Clears only the views; DiscardClickListener deletes the draft separately. Unchecking a
        // box that was checked fires onCheckedChanged, which writes false into the draft.
        remarksView.setText(null);
        mileageButton.setText(null);
        safeBox.setChecked(false);
        correctedBox.setChecked(false);
        unnecessaryBox.setChecked(false);
        mechNameButton.setText("Select...");
        completeDateButton.setText("Select...");
        mechSignImage.setImageBitmap(null);
        driverSignImage.setImageBitmap(null);
    }

    /**
     * group_concat over the rows whose step column is 1 returns one row holding their point_id
     * values joined by commas, for example "4,7,12". With no checked rows the aggregate is null,
     * so the draft gets null.
     */
    private void saveSelectedPoints() {
        // truck first
        Cursor c = getActivity().getContentResolver().query(
                InspectionPointsTable.contentUri,
                new String[]{"group_concat(point_id) AS id_list", truckColumn},
                truckColumn + " = ?", new String[]{"1"}, null);
        String idList = null;

        if ((c != null) && c.moveToFirst()) {
            idList = c.getString(c.getColumnIndex("id_list"));
            c.close();
        }

        InspectionDraft.findOrCreate(step).setTruckDefectIds(idList);

        // then trailer
        c = getActivity().getContentResolver().query(
                InspectionPointsTable.contentUri,
                new String[]{"group_concat(point_id) AS id_list", trailerColumn},
                trailerColumn + " = ?", new String[]{"1"}, null);
        idList = null;

        if ((c != null) && c.moveToFirst()) {
            idList = c.getString(c.getColumnIndex("id_list"));
            c.close();
        }

        InspectionDraft.findOrCreate(step).setTrailerDefectIds(idList);
    }

    public void setCursor(Loader<Cursor> loader, Cursor c) {
        if (loader.getId() == 0) {
            truckAdapter.changeCursor(c);
        }
        else {
            trailerAdapter.changeCursor(c);
        }
    }

    @Override
    public void setStep(int s) {
        super.setStep(s);
        // Step 0 picks the pre-route columns; any other value picks the post-route ones.
        if (step == 0) {
            truckColumn = "truck_preroute";
            trailerColumn = "trailer_preroute";
        }
        else {
            truckColumn = "truck_postroute";
            trailerColumn = "trailer_postroute";
        }
    }

    void beginInspection(TruckInfo truck) {
        // Recording the start time is what onViewCreated later reads as "in progress".
        InspectionDraft.findOrCreate(step).setStartDate(System.currentTimeMillis());
        startButton.setVisibility(View.GONE);
        laterButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        discardButton.setVisibility(View.VISIBLE);
        clickTrap.setVisibility(View.GONE);

        TrailerInfo trailer = TrailerInfo.loadTrailer(App.prefs);
        // Next is enabled here because onViewCreated disabled it while there was no start date; it
        // uses the same truck and trailer rule, without the start date check.
        nextButton.setEnabled(truck != null && !(truck.getTrailerEnabled() && trailer == null));
    }
}
