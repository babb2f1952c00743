/*
 * Shows a read-only summary of one service history record. onViewCreated reloads the record from
 * the row id stored by newInstance, then bindDetails fills each section and hides those with no
 * data. Most sections query a content provider on the main thread and inflate one row view per
 * cursor row into a LinearLayout, while pictures are loaded by a PictureLoadTask on the thread
 * pool. A section number set through setScrollTarget before the view exists makes the screen
 * scroll to that section once it has been laid out. Clicks on views with the delete id open a
 * confirmation dialog before anything is removed.
 */
package com.dralerix.android.routewarrior.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.content.CurrentInventories;
import com.dralerix.android.routewarrior.content.InventoryActivities;
import com.dralerix.android.routewarrior.content.PayHistoryTable;
import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.content.ServiceHistoryAdditionalNotesTable;
import com.dralerix.android.routewarrior.content.ServiceHistoryChargesTable;
import com.dralerix.android.routewarrior.content.SkipReasons;
import com.dralerix.android.routewarrior.model.ContainerItem;
import com.dralerix.android.routewarrior.model.InventoryActivity;
import com.dralerix.android.routewarrior.model.NoteRecord;
import com.dralerix.android.routewarrior.model.PayHistory;
import com.dralerix.android.routewarrior.model.ServiceHistory;
import com.dralerix.android.routewarrior.model.ServiceHistoryCharge;
import com.dralerix.android.routewarrior.sync.ServicePhotoListResponse;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.printing.BitmapSampler;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ItemDetailsFragment extends Fragment implements View.OnClickListener {

    /**
     * Payment dates use the app's configured locale, while the completion and start times below
     * use the device default locale; both formatters are static instances shared by every
     * fragment.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy", App.locale);
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

    /**
     * Stores only the row id. The record itself is read in onViewCreated, which looks for the id
     * under this exact key.
     */
    public static ItemDetailsFragment newInstance(long recordId) {
        Bundle args = new Bundle();
        args.putLong("record_id", recordId);
        ItemDetailsFragment instance = new ItemDetailsFragment();
        instance.setArguments(args);
        return instance;
    }

    /**
     * Assigned in onViewCreated from the host activity, so every load method must run after that
     * point.
     */
    private ContentResolver resolver;

    /**
     * Status labels indexed directly by the record's status id in bindDetails. They are loaded
     * once in onCreate and kept because the instance is retained.
     */
    private String[] statuses;

    private TextView actualQtyText;
    private View actualQtyWrapper;
    private TextView addressText;
    LinearLayout picturesList;
    private TextView contactText;
    private View containersWrapper;
    private LinearLayout containersList;
    private TextView customerNameText;
    private ImageView customerSignatureView;
    private View customerSignatureWrapper;
    private TextView customerTitleText;
    private View driverSignatureWrapper;
    private ImageView driverSignatureView;
    private View inventoryWrapper;
    private LinearLayout inventoryList;
    private TextView mobileText;
    private TextView notesText;
    private View notesWrapper;
    /**
     * Filled by loadNotes, which clears it first, so binding the record again does not duplicate
     * notes.
     */
    private ArrayList<NoteRecord> notes = new ArrayList<>();
    private View paymentsWrapper;
    private View servicesWrapper;
    private TextView phoneText;
    private TextView reasonText;
    private View reasonWrapper;
    private TextView sampleIdText;
    private View sampleIdWrapper;
    private TextView siteIdText;
    private TextView startTimeText;
    private View startTimeWrapper;
    private TextView statusText;
    private TextView timestampText;
    private View timestampWrapper;
    private TextView timestampLabel;
    private LinearLayout servicesList;
    private LinearLayout paymentsList;
    private View mobileWrapper;
    private View phoneWrapper;
    private View customerNameWrapper;
    private View customerTitleWrapper;

    private View contactWrapper;

    private View picturesWrapper;
    /**
     * Section to scroll to once the view is built: 1 containers, 2 services, 3 payments, 4
     * customer signature, 5 notes. -1 or any other value means no scrolling.
     */
    private int scrollTarget = - 1;
    /**
     * Rebuilt and reloaded from the database in every onViewCreated, so it reflects current data
     * even when the retained instance gets a new view.
     */
    protected ServiceHistory workOrder;
    ServicePhotoListResponse formState;

    /**
     * Adds one row per inventory activity of this record, newest first. The unit and type ids
     * index the dot_uoms and dot_codes arrays. An id past the end of either array throws, and that
     * row is skipped. The delete button is hidden because this screen only displays data.
     */
    private void loadInventory() {
        Cursor cursor = resolver.query(InventoryActivities.contentUri, null,
                "record_id = ?",
                new String[]{workOrder.getRecordId()},
                "timestamp DESC");

        // Both arrays are read once per load and then indexed by the ids of each row below.
        String[] dotCodes = getActivity().getResources().getStringArray(R.array.dot_codes);
        String[] dotUoms = getActivity().getResources().getStringArray(R.array.dot_uoms);
        View view;
        if (cursor != null && cursor.moveToFirst()) {
            // Counts only the rows actually added, so skipped rows leave no gap in the insert
            // positions.
            int i = 0;
            do {
                // Inflated with attachToRoot false, so the row is attached only by the explicit
                // addView at the end.
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_inventory_action, inventoryList, false);
                view.findViewById(R.id.delete).setVisibility(View.GONE);

                InventoryActivity record = new InventoryActivity();
                record.readCursor(cursor);

                TextView serviceText = (TextView) view.findViewById(R.id.service);
                serviceText.setText(record.getName());

                TextView quantityText = (TextView) view.findViewById(R.id.quantity);
                quantityText.setText(String.valueOf(record.getQuantity()));
                // In a do-while loop, continue jumps straight to the moveToNext condition. A
                // failing row is therefore dropped and the loop goes on, and its inflated view is
                // never attached.
                try {

                    TextView uomText = (TextView) view.findViewById(R.id.uom);
                    uomText.setText(dotUoms[(int) record.getUomId()]);

                    TextView typeField = (TextView) view.findViewById(R.id.type);
                    typeField.setText(dotCodes[(int) record.getTypeId()]);
                } catch (Exception cause) {
                    // rows with an unknown unit or type are not shown
                    continue;
                }

                TextView volumeText = (TextView) view.findViewById(R.id.volume);
                volumeText.setText(String.valueOf(record.getVolume()));

                inventoryList.addView(view, i++);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

    }

    /**
     * Lists up to four payments for the record's site, newest first. LIMIT is appended to the sort
     * clause because this query call has no separate limit argument, so it relies on the sort
     * string reaching SQL as written.
     */
    private void loadPayments() {


        Cursor cursor = resolver.query(PayHistoryTable.contentUri, null,
                "site_id = ?",
                new String[]{String.valueOf(workOrder.getSiteId())},
                "date DESC LIMIT 4");

        if (cursor != null && cursor.moveToFirst()) {
            View view = null;
            do {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_payment_history_receipt, paymentsList, false);
                // inflate the view, set the TextViews to the payment data
                PayHistory entity = new PayHistory();
                entity.fromCursor(cursor);

                Date date = new Date();
                date.setTime(entity.getDate());
                TextView dateText = (TextView) view.findViewById(R.id.date);
                dateText.setText(dateFormat.format(date));

                TextView amountText = (TextView) view.findViewById(R.id.amount);
                // The amount is rate times quantity, rounded to cents before formatting. For
                // example, rate 10.125 and quantity 1 give 1012.5 after multiplying by 100, which
                // rounds to 1013 and then divides back to 10.13.
                amountText.setText(DecimalFormat.getCurrencyInstance().format(Math.round(entity.getRate() * entity.getQuantity() * 100.0d) / 100.0f));

                TextView methodText = (TextView) view.findViewById(R.id.method);
                methodText.setText(entity.getName());

                TextView checkNumberText = (TextView) view.findViewById(R.id.checkNumber);
                // A check number of 0 means there is none. INVISIBLE is used rather than GONE, so
                // the column keeps its space and every row keeps the same layout.
                if (entity.getCheckNumber() != 0) {
                    checkNumberText.setText(String.valueOf(entity.getCheckNumber()));
                    checkNumberText.setVisibility(View.VISIBLE);
                } else {
                    checkNumberText.setVisibility(View.INVISIBLE);
                }

                TextView quantityText = (TextView) view.findViewById(R.id.quantity);
                quantityText.setText(String.format("%.1f", entity.getQuantity()));

                TextView rateText = (TextView) view.findViewById(R.id.rate);
                rateText.setText(DecimalFormat.getCurrencyInstance().format(Math.round(entity.getRate() * 100.0d) / 100.0f));

                // Inserting at the cursor position keeps the rows in query order, which is newest
                // date first.
                paymentsList.addView(view, cursor.getPosition());
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
    }

    /**
     * Appends one row per container in list order. The caller passes the list from loadContainers,
     * already sorted by size with the largest first. A null or empty list adds nothing.
     */
    private void addContainers(List<ContainerItem> list) {
        if (list == null || list.size() <= 0)
            return;

        View view;
        for (ContainerItem container : list) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.item_container_history_details, containersList, false);
            TextView containerType = (TextView) view.findViewById(R.id.cont_type);
            containerType.setText(container.getContainerType());

            TextView containerSize = (TextView) view.findViewById(R.id.cont_size);
            // Concatenating with an empty string converts the value to text, so setText never
            // receives a number it could treat as a resource id.
            containerSize.setText("" + container.getContainerSize());

            TextView containerMeasure = (TextView) view.findViewById(R.id.cont_measure);
            containerMeasure.setText("" + container.getUom());

            TextView containerQty = (TextView) view.findViewById(R.id.cont_qty);
            containerQty.setText("" + container.getQuantity());

            containersList.addView(view);
        }
    }

    /**
     * Lists the charges of this record whose included flag is 1. The A. prefix qualifies record_id
     * with a table alias, so the provider's query for this uri must define that alias.
     */
    private void loadServices() {


        Cursor cursor = resolver.query(ServiceHistoryChargesTable.contentUri,
                null,
                "A.record_id = ? AND included = ?",
                new String[]{workOrder.getRecordId(), "1"},
                null);

        View view = null;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_service_receipt, servicesList, false);
                // inflate the view, set the TextViews to the charge data

                ServiceHistoryCharge entity = new ServiceHistoryCharge();
                entity.fromCursor(cursor);

                TextView chargeDescription = (TextView) view.findViewById(R.id.charge_description);
                chargeDescription.setText(entity.getChargeCode());

                TextView quantityText = (TextView) view.findViewById(R.id.quantity);
                quantityText.setText(String.format("%.1f", entity.getQuantity()));

                TextView rateText = (TextView) view.findViewById(R.id.rate);
                rateText.setText(DecimalFormat.getCurrencyInstance().format(entity.getRate()));

                TextView amountText = (TextView) view.findViewById(R.id.amount);
                // The amount is not rounded first; the currency formatter rounds the product to
                // its own number of fraction digits.
                amountText.setText(DecimalFormat.getCurrencyInstance().format(entity.getRate() * entity.getQuantity()));

                servicesList.addView(view, cursor.getPosition());
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
    }

    /**
     * Reads every additional note for the record into the notes list. If the record or its id is
     * missing, it returns early and leaves the list untouched.
     */
    private void loadNotes() {
        if (workOrder == null || TextUtils.isEmpty(workOrder.getRecordId()))
            return;
        notes.clear();
        Cursor cursor = resolver.query(ServiceHistoryAdditionalNotesTable.contentUri,
                null,
                "record_id = ?",
                new String[]{workOrder.getRecordId()},
                null);

        if (cursor.moveToFirst()) {
            do {
                NoteRecord record = new NoteRecord();
                record.readCursor(cursor);

                notes.add(record);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so statuses and scrollTarget carry over
        // while the view and every view field are rebuilt.
        setRetainInstance(true);

        // cache some data, this will persist
        statuses = getResources().getStringArray(R.array.service_history_statuses);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_item_details, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // The resolver and every view reference are taken again for each new view, since a
        // retained fragment outlives its old views.
        resolver = getActivity().getContentResolver();

        // bind fields
        siteIdText = (TextView) v.findViewById(R.id.site_id);
        addressText = (TextView) v.findViewById(R.id.street_address);
        contactText = (TextView) v.findViewById(R.id.contact);
        customerNameText = (TextView) v.findViewById(R.id.customer_printed_name);
        customerSignatureView = (ImageView) v.findViewById(R.id.customer_signature);
        customerSignatureWrapper = v.findViewById(R.id.customer_signature_wrapper);
        customerTitleText = (TextView) v.findViewById(R.id.customer_title);

        driverSignatureView = (ImageView) v.findViewById(R.id.driver_signature);
        driverSignatureWrapper = v.findViewById(R.id.driver_signature_wrapper);

        phoneText = (TextView) v.findViewById(R.id.phone);
        mobileText = (TextView) v.findViewById(R.id.mobile);
        statusText = (TextView) v.findViewById(R.id.status);
        reasonWrapper = v.findViewById(R.id.reason_wrapper);
        reasonText = (TextView) v.findViewById(R.id.reason);
        notesText = (TextView) v.findViewById(R.id.notes);
        notesWrapper = v.findViewById(R.id.notes_container);
        contactWrapper = v.findViewById(R.id.contact_wrapper);
        picturesWrapper = v.findViewById(R.id.pictures_container);
        timestampWrapper = v.findViewById(R.id.timestamp_wrapper);
        timestampText = (TextView) v.findViewById(R.id.timestamp);
        timestampLabel = (TextView) v.findViewById(R.id.timestamp_label);
        startTimeWrapper = v.findViewById(R.id.starttime_wrapper);
        startTimeText = (TextView) v.findViewById(R.id.starttime);
        actualQtyWrapper = v.findViewById(R.id.actual_quantity_wrapper);
        actualQtyText = (TextView) v.findViewById(R.id.actaulqty);
        sampleIdWrapper = v.findViewById(R.id.sample_id_wrapper);
        sampleIdText = (TextView) v.findViewById(R.id.sample_id);
        servicesWrapper = v.findViewById(R.id.additional_services_wrapper);
        servicesList = (LinearLayout) v.findViewById(R.id.services);
        inventoryWrapper = v.findViewById(R.id.inventory_wrapper);
        inventoryList = (LinearLayout) v.findViewById(R.id.inventory);
        paymentsWrapper = v.findViewById(R.id.payments_wrapper);
        containersWrapper = v.findViewById(R.id.containers_wrapper);
        paymentsList = (LinearLayout) v.findViewById(R.id.payments);
        containersList = (LinearLayout) v.findViewById(R.id.containers);
        mobileWrapper = v.findViewById(R.id.mobile_wrapper);
        phoneWrapper = v.findViewById(R.id.phone_wrapper);
        customerNameWrapper = v.findViewById(R.id.customer_name_wrapper);
        customerTitleWrapper = v.findViewById(R.id.customer_title_wrapper);

        picturesList = (LinearLayout) v.findViewById(R.id.pictures);
        // The record is reloaded by row id and bound before any scrolling is arranged, so the
        // target section already has its content. getLong returns 0 if the key is absent.
        Bundle args = getArguments();
        long recordId = args.getLong("record_id");
        workOrder = new ServiceHistory();
        workOrder.setRowId(recordId);
        workOrder.reload();
        bindDetails();

        if (scrollTarget > - 1) {
            View scrollTo = null;
            // Cases 1 to 5 each pick a section. Any other value leaves scrollTo null, and nothing
            // is posted.
            switch (scrollTarget) {

                case 1:
                    scrollTo = containersWrapper;
                    break;
                case 2:
                    scrollTo = servicesWrapper;
                    break;
                case 3:
                    scrollTo = paymentsWrapper;
                    break;
                case 4:
                    scrollTo = customerSignatureWrapper;
                    break;
                case 5:
                    scrollTo = notesWrapper;
                    break;
            }
            if (scrollTo != null) {
                // Posting defers the scroll until after the current layout pass, when the target's
                // top position is known. Scrolling immediately would still see an unmeasured
                // position.
                new Handler().post(new ScrollRunnable(this, scrollTo));
            }
        }
    }

    /**
     * Takes effect only if called before the view is created, because scrollTarget is read only in
     * onViewCreated.
     */
    public void setScrollTarget(int position) {
        scrollTarget = position;
    }

    /**
     * Fills every section from workOrder in a fixed order, showing or hiding each optional section
     * according to the record's flags and data. It ends by starting the background picture load.
     */
    private void bindDetails() {
        loadNotes();

        siteIdText.setText(workOrder.getExternalIdAlpha());
        StringBuilder address = new StringBuilder();
        String addressLine1 = workOrder.getAddressLine1();
        String city = workOrder.getCity();
        String state = workOrder.getState();
        String zip = workOrder.getZip();
        if (!TextUtils.isEmpty(addressLine1)) {
            address.append(addressLine1);
            if (!TextUtils.isEmpty(city)) {
                address.append("\n").append(city);
                if (!TextUtils.isEmpty(state)) {
                    address.append(", ").append(state);
                    if (!TextUtils.isEmpty(zip)) {
                        address.append(" ").append(zip);
                    }
                }
            }
            addressText.setText(address.toString());
        }

        // contact
        String contactValue = workOrder.getContactName();
        if (!TextUtils.isEmpty(contactValue)) {
            contactWrapper.setVisibility(View.VISIBLE);
            contactText.setText(contactValue);
        } else {
            contactWrapper.setVisibility(View.GONE);
        }

        String phone = workOrder.getPhone();
        if (!TextUtils.isEmpty(phone)) {
            phoneWrapper.setVisibility(View.VISIBLE);
            phoneText.setText(phone);
        } else {
            phoneWrapper.setVisibility(View.GONE);
        }

        String mobile = workOrder.getMobile();
        if (!TextUtils.isEmpty(mobile)) {
            mobileWrapper.setVisibility(View.VISIBLE);
            mobileText.setText(mobile);
        } else {
            mobileWrapper.setVisibility(View.GONE);
        }
        // The status id indexes statuses directly. A negative id leaves the status text unset.
        int statusValue = (int) workOrder.getStatusId();
        if (statusValue >= 0) {
            statusText.setText(statuses[statusValue]);
        }

        // Status 2 shows the skip reason, looked up by the record's noncompleted id. The reason
        // text stays unset if no row matches.
        if (workOrder.getStatusId() == 2) {
            reasonWrapper.setVisibility(View.VISIBLE);

            Cursor cursor = resolver.query(SkipReasons.contentUri,
                    new String[]{"name"},
                    "reason_id = ?",
                    new String[]{String.valueOf(workOrder.getNoncompletedId())},
                    null);
            // On a fresh cursor, moveToNext moves to the first row, so only the first matching
            // name is read.
            if (cursor != null && cursor.moveToNext()) {
                String reason = cursor.getString(cursor.getColumnIndex("name"));
                reasonText.setText(reason);
            }
            if (cursor != null)
                cursor.close();
        } else {
            reasonWrapper.setVisibility(View.GONE);
        }
        StringBuilder notesSb = new StringBuilder();

        // Notes are joined with newlines, and trim removes the trailing one. An empty result hides
        // the notes section.
        for (NoteRecord note : notes) {
            notesSb.append(note.getNoteText()).append("\n");
        }
        if (TextUtils.isEmpty(notesSb)) {
            notesWrapper.setVisibility(View.GONE);
        } else {
            notesWrapper.setVisibility(View.VISIBLE);
            notesText.setText(notesSb.toString().trim());
        }
        // Statuses 1 and 2 are the ones that show a completion time.
        if (statusValue == 1 || statusValue == 2) {
            Date date = new Date();
            date.setTime(workOrder.getCompletionTime());
            timestampText.setText(timeFormat.format(date));
            timestampWrapper.setVisibility(View.VISIBLE);
            timestampLabel.setText(R.string.text_timestamp);
        } else {
            timestampWrapper.setVisibility(View.GONE);
            timestampText.setText(null);
        }
        // This block must run after the timestamp block. When a start time is shown, it relabels
        // the completion time as the finish time, overriding the label set above.
        if (workOrder.isRequiresStartTime() && workOrder.getStartTime() > 0) {
            Date date = new Date();
            date.setTime(workOrder.getStartTime());
            startTimeText.setText(timeFormat.format(date));
            startTimeWrapper.setVisibility(View.VISIBLE);
            timestampLabel.setText(R.string.text_finished);
        } else {
            startTimeWrapper.setVisibility(View.GONE);
            startTimeText.setText(null);
        }

        if (workOrder.isRequiresSample()) {
            sampleIdWrapper.setVisibility(View.VISIBLE);
            sampleIdText.setText(workOrder.getSampleId());
        } else {
            sampleIdWrapper.setVisibility(View.GONE);
        }

        if (workOrder.isRequiresActualServiceQuantity()) {
            actualQtyText.setText(String.valueOf(workOrder.getActualServiceQuantity()));
            actualQtyWrapper.setVisibility(View.VISIBLE);
        } else {
            actualQtyWrapper.setVisibility(View.GONE);
            actualQtyText.setText(null);
        }

        // The services list is loaded only when the record has sync rows, and the inventory list
        // only when it has a uuid row. Each loader runs only for a section that is shown.
        servicesWrapper.setVisibility(View.GONE);
        if (workOrder.hasRecordSyncRows()) {
            servicesWrapper.setVisibility(View.VISIBLE);
            loadServices();
        } else {
            servicesWrapper.setVisibility(View.GONE);
        }

        if (workOrder.hasRecordUuidRow()) {
            inventoryWrapper.setVisibility(View.VISIBLE);
            loadInventory();
        } else {
            inventoryWrapper.setVisibility(View.GONE);
        }

        // loadContainers returns null when there are no rows, which hides the containers section.
        List<ContainerItem> containers = loadContainers(workOrder.getWorkOrderId());
        if (containers != null && containers.size() > 0) {
            containersWrapper.setVisibility(View.VISIBLE);
            addContainers(containers);
        } else {
            containersWrapper.setVisibility(View.GONE);
        }

        // Payments are listed only for records marked pay on site.
        if (workOrder.isPayOnSite()) {
            paymentsWrapper.setVisibility(View.VISIBLE);
            loadPayments();
        } else {
            paymentsWrapper.setVisibility(View.GONE);
        }

        // Only the last path segment of the signature URL is used. A file: URL is looked up under
        // the app's uploads directory, and any other scheme under downloads. When the URL is empty
        // or the file is missing, the signature, name and title rows are all hidden.
        String signatureUrl = workOrder.getCustomerSignatureUrl();
        if (TextUtils.isEmpty(signatureUrl)) {
            customerSignatureWrapper.setVisibility(View.GONE);
            customerNameWrapper.setVisibility(View.GONE);
            customerTitleWrapper.setVisibility(View.GONE);
        } else {
            Uri signatureUri = Uri.parse(signatureUrl);
            String segment = signatureUri.getLastPathSegment();
            File dataDir = getActivity().getFilesDir();
            File dir;
            if ("file".equalsIgnoreCase(signatureUri.getScheme())) {
                dir = new File(dataDir, "uploads");
            } else {
                dir = new File(dataDir, "downloads");
            }
            File image = new File(dir, segment);
            if (image.exists()) {
                customerSignatureWrapper.setVisibility(View.VISIBLE);
                // The bitmap is decoded in two passes. The first pass, with inJustDecodeBounds
                // set, only reads the image size, which BitmapSampler uses with the signature view
                // dimensions to choose a sample size. The second pass decodes the scaled-down
                // bitmap, keeping memory use bounded.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(image.getPath(), options);
                options.inSampleSize = BitmapSampler.calculateInSampleSize(options, (int) getResources().getDimension(R.dimen.signature_view_width), (int) getResources().getDimension(R.dimen.signature_view_height));
                options.inJustDecodeBounds = false;
                customerSignatureView.setImageBitmap(BitmapFactory.decodeFile(image.getPath(), options));

                // The name and title rows are hidden one by one when blank, while the signature
                // image stays visible.
                String printName = workOrder.getCustomerSignaturePrintedName();
                if (!TextUtils.isEmpty(printName)) {
                    customerNameText.setText(printName);
                } else {
                    customerNameWrapper.setVisibility(View.GONE);
                }

                String title = workOrder.getCustomerSignatureTitle();
                if (!TextUtils.isEmpty(title)) {
                    customerTitleText.setText(title);
                } else {
                    customerTitleWrapper.setVisibility(View.GONE);
                }
            } else {
                customerSignatureWrapper.setVisibility(View.GONE);
                customerNameWrapper.setVisibility(View.GONE);
                customerTitleWrapper.setVisibility(View.GONE);
            }
        }
        // The driver signature follows the same path and directory rules as the customer
        // signature, but has no name or title rows.
        signatureUrl = workOrder.getDriverSignatureUrl();
        if (TextUtils.isEmpty(signatureUrl)) {
            driverSignatureWrapper.setVisibility(View.GONE);
        } else {
            driverSignatureWrapper.setVisibility(View.VISIBLE);
            Uri signatureUri = Uri.parse(signatureUrl);
            String segment = signatureUri.getLastPathSegment();
            File dataDir = getActivity().getFilesDir();
            File dir;
            if ("file".equalsIgnoreCase(signatureUri.getScheme())) {
                dir = new File(dataDir, "uploads");
            } else {
                dir = new File(dataDir, "downloads");
            }
            File image = new File(dir, segment);
            if (image.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(image.getPath(), options);
                options.inSampleSize = BitmapSampler.calculateInSampleSize(options, (int) getResources().getDimension(R.dimen.signature_view_width), (int) getResources().getDimension(R.dimen.signature_view_height));
                options.inJustDecodeBounds = false;
                driverSignatureView.setImageBitmap(BitmapFactory.decodeFile(image.getPath(), options));
                driverSignatureWrapper.setVisibility(View.VISIBLE);
            } else {
                driverSignatureWrapper.setVisibility(View.GONE);
            }
        }
        // Pictures are fetched off the main thread on the shared thread pool, keyed by the record
        // id, so slow picture work does not hold up binding.
        new PictureLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, workOrder.getRecordId());
    }

    /**
     * Returns the container rows for a work order, largest size first, or null when there are
     * none. It uses the app-wide resolver from ResolverHolder rather than the fragment's resolver
     * field.
     */
    private List loadContainers(long id) {
        List entities = null;
        Cursor cursor = ResolverHolder.getResolver().query(CurrentInventories.contentUri,
                null,
                "workorder_id = ?",
                new String[]{String.valueOf(id)},
                "container_size DESC");
        if (cursor != null && cursor.moveToFirst()) {

            entities = new ArrayList(cursor.getCount());
            do {
                ContainerItem item = new ContainerItem();
                item.fromCursor(cursor);
                entities.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return entities;
    }

    /**
     * Handles clicks on views with the delete id, whose tag must hold an Integer position. The
     * picture is removed only when the dialog's Delete button is pressed, through
     * DeletePictureListener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete: {
                final Integer position = (Integer) view.getTag();
                new AlertDialog.Builder(getActivity())
                        .setTitle("Delete Image")
                        .setMessage("Are you sure you want to delete ?")
                        .setPositiveButton("Delete", new DeletePictureListener(this, position))
                        .setNegativeButton("Cancel", null)
                        .create()
                        .show();
            }
            break;
        }
    }
}
