/*
 * Robolectric tests that sign a driver in against a local backend server built from shipped data,
 * after a per-test edit of that data, then tap through one stop on ServiceHistoryActivity. Each
 * test follows the same order: signIn sets the shared server and sha fields, select opens a stop,
 * clicks and step dialogs make the changes, send runs the app's services until its cached message
 * table is empty, and only then are the records read back from the server. The helpers at the
 * bottom hold the waiting and lookup logic, so each test stays a plain sequence of taps.
 * stopServer shuts the server down after each test.
 */
package com.dralerix.android.routewarrior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dralerix.android.routewarrior.activities.PaymentActivity;
import com.dralerix.android.routewarrior.activities.ServiceHistoryActivity;
import com.dralerix.android.routewarrior.content.CachedServerMessagesTable;
import com.dralerix.android.routewarrior.content.ServiceHistoryTable;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.model.ServiceHistory;

import backend.BackendServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * What a driver does at one stop on ServiceHistoryActivity, each change read back from the backend
 * replacement once the app's queue has sent it.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkStopTest {

    /**
     * Backend replacement created by signIn and stopped by stopServer; every assertion on sent
     * data reads its lists.
     */
    private BackendServer server;
    /**
     * Activity reached after sign-in; every helper looks up views, fragments and the content
     * resolver through it.
     */
    private ServiceHistoryActivity sha;
    /**
     * Wall-clock milliseconds of the last row tap made by select; it starts at 0, so the first
     * select of a test does not wait.
     */
    private long lastTap;

    /**
     * Runs after each test; the null check covers a test that failed before signIn assigned the
     * server.
     */
    @After
    public void stopServer() {
        if (server != null)
            server.stop();
    }

    /** GREASE steps of SH1003: times, quantity, services, both signatures, receipt by e-mail, hand-off to payment. */
    @Test
    public void completeThroughGreaseSteps() throws Exception {
        // An empty edit keeps the shipped data as it is.
        signIn("driver1", "pass1", data -> { });
        select("SH1003");
        click(R.id.btn_completed);
        // Tapping Completed shows the list of completion steps as the latest dialog; SH1003 has
        // eight of them.
        AlertDialog steps = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(8, steps.getListView().getCount());
        // The positive button starts the walk; from here each step is a DialogFragment found by
        // its tag through step.
        steps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Sets only hour and minute, so the date part of starttime keeps the picker's default.
        View v = step("DateTimePickerDialogFragment");
        ((TimePicker) v.findViewById(R.id.timepicker)).setHour(7);
        ((TimePicker) v.findViewById(R.id.timepicker)).setMinute(10);
        // next taps the step's Next button and idles the main looper, so the following step is
        // showing before step looks for it.
        next(v);
        // The same tag is looked up again on a refused value, so v still refers to this step after
        // the 2.5 attempt.
        v = step("ActualQuantityDialogFragment");
        EditText quantity = v.findViewById(R.id.edit_box);
        quantity.setText("2.5");
        next(v);
        // a quantity that is no whole number is refused, and the step stays
        assertEquals(sha.getString(R.string.error_invalid_quantity), String.valueOf(quantity.getError()));
        // A whole number passes and the walk moves on to the services step.
        quantity.setText("800");
        next(v);
        v = step("ServicesDialogFragment");
        ListView services = v.findViewById(android.R.id.list);
        ((CompoundButton) services.getChildAt(1).findViewById(R.id.performed)).setChecked(true);
        EditText pumped = services.getChildAt(0).findViewById(R.id.quantity);
        // The field is focused before typing, as a driver would do, so the row takes the value the
        // same way as from the keyboard.
        pumped.requestFocus();
        pumped.setText("800");
        next(v);
        // The services list view is still held after Next, so the amount that row 0 shows for 800
        // can be read from it.
        assertEquals("$272.25", ((TextView) services.getChildAt(0).findViewById(R.id.amount)).getText().toString());
        // The first signature step carries the printed title, which becomes customertitle; the
        // second is the other signature, and both end up as http URLs on the stop.
        v = step("ReceiptSignatureDialogFragment");
        ((EditText) v.findViewById(R.id.printed_title)).setText("Owner");
        sign(v);
        next(v);
        v = step("ReceiptSignatureDialogFragment");
        sign(v);
        next(v);
        // A second date-time step is accepted unchanged; its time becomes completiontime, which is
        // why that value must not contain 07:10.
        next(step("DateTimePickerDialogFragment"));
        v = step("CustomerReceiptDialogFragment");
        ((CompoundButton) v.findViewById(R.id.printCheckbox)).setChecked(false);
        ((CompoundButton) v.findViewById(R.id.emailCheckbox)).setChecked(true);
        ((EditText) v.findViewById(R.id.emailEditText)).setText("amy@noodle.example");
        next(v);
        // The pay-on-site step shows the total, $325.50, which covers more than row 0's $272.25.
        v = step("PayOnSiteDialogFragment");
        assertTrue(StartApp.texts(v).contains("$325.50"));
        v.findViewById(R.id.proceed).performClick();
        // Proceed starts PaymentActivity for a result; the test never answers it and only checks
        // the amount extra, 325.5.
        ShadowActivity.IntentForResult payment = shadowOf(sha).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), payment.intent.getComponent().getClassName());
        assertEquals(325.5, payment.intent.getDoubleExtra("PAYMENT_AMOUNT", 0), 0.001);
        next(v);
        // Flushes the stop update queued by the walk before time is moved on for the uploads.
        send();
        // the signatures are uploaded 2 minutes later, the receipt (which links them) 5 minutes later
        later(Duration.ofMinutes(2));
        // Together with the previous call this makes 2 + 3 = 5 minutes, matching the delays above;
        // each later also sends what became due.
        later(Duration.ofMinutes(3));

        JsonObject stop = stop("SH1003");
        assertEquals(1, stop.get("statusId").getAsInt());
        // The picker's 7 and 10 show up in starttime as " 07:10:", a time that follows a space
        // after the date.
        assertTrue(stop.get("starttime").getAsString().contains(" 07:10:"));
        assertFalse(stop.get("completiontime").getAsString().contains(" 07:10:"));
        assertEquals(800, stop.get("actualservicequantity").getAsInt());
        assertEquals("Owner", stop.get("customertitle").getAsString());
        assertEquals("Amy Chen", stop.get("customername").getAsString());
        assertTrue(stop.get("customersignatureUrl").getAsString().startsWith("http"));
        assertTrue(stop.get("driversignatureUrl").getAsString().startsWith("http"));
        List<String> charges = new ArrayList<>();
        // Only the charge rows of SH1003 are kept, each reduced to "code quantity included".
        for (JsonElement e : server.list("servicehistoryservicecharges"))
            if (e.getAsJsonObject().get("servicehistoryId").getAsString().equals("SH1003"))
                charges.add(e.getAsJsonObject().get("chargecodeId").getAsString() + " " + e.getAsJsonObject().get("quantity").getAsString()
                        + " " + e.getAsJsonObject().get("included").getAsString());
        // The order follows the server list; 800.0 is row 0's typed quantity and 1.0 the ticked
        // row 1, both included.
        assertEquals(List.of("101 800.0 1", "102 1.0 1"), charges);
        JsonObject receipt = server.list("receipts").get(0).getAsJsonObject();
        assertEquals("amy@noodle.example", receipt.get("recipient").getAsString());
        assertEquals("$325.50", receipt.get("totalChargesAmount").getAsString());
        // The receipt links the same driver signature URL as the stop, which is why it is sent
        // only after the signature uploads.
        assertEquals(stop.get("driversignatureUrl"), receipt.get("driverSignatureUrl"));
    }

    /** SEPTIC steps of SH2002: halogen test, sample id, services, containers count, survey, container tracking, backer form. */
    @Test
    public void completeThroughSepticSteps() throws Exception {
        // The edit sets eulaAcceptedTimestamp on each session of driver2 and installs a seven-step
        // SEPTIC walk.
        signIn("driver2", "pass2", data -> {
            for (JsonElement db : user(data, "driver2").getAsJsonArray("sessions"))
                db.getAsJsonObject().addProperty("eulaAcceptedTimestamp", "@-30 08:00:00");
            JsonArray steps = new JsonArray();
            String[] codes = { "HALOGEN_TEST", "SAMPLE", "SERVICES", "CONTAINERS_COUNT", "SURVEY", "CONTAINER_TRACKING", "BACKER_FORM" };
            // Ids and display order follow the array: HALOGEN_TEST gets id 30 and order 1,
            // BACKER_FORM id 36 and order 7. Only the first step carries extraData, which the
            // halogen dialog shows.
            for (int i = 0; i < codes.length; i++) {
                JsonObject step = new JsonObject();
                step.addProperty("id", 30 + i);
                step.addProperty("code", codes[i]);
                step.addProperty("label", codes[i]);
                step.addProperty("title", codes[i]);
                step.addProperty("displayOrder", i + 1);
                step.addProperty("extraData", i == 0 ? "Halogens below 1000 ppm" : "");
                steps.add(step);
            }
            // Replaces any SEPTIC steps in the shipped completionSteps.
            data.getAsJsonObject("completionSteps").add("SEPTIC", steps);
        });
        select("SH2002");
        click(R.id.btn_completed);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View v = step("HalogenTestDialogFragment");
        assertTrue(StartApp.texts(v).contains("Halogens below 1000 ppm"));
        // Next stays disabled until a pass or fail result is chosen.
        assertFalse(v.findViewById(R.id.next).isEnabled());
        ((RadioGroup) v.findViewById(R.id.rdGroup)).check(R.id.radioButtonPass);
        next(v);
        v = step("SampleIdDialogFragment");
        // The sample id field starts with 6002, the workorderId the container records are counted
        // by below.
        assertEquals("6002", ((EditText) v.findViewById(R.id.edit_box)).getText().toString());
        ((EditText) v.findViewById(R.id.edit_box)).setText("S-6002-A");
        next(v);
        next(step("ServicesDialogFragment"));
        // The inventory and container tracking steps use lower-case tags.
        View inventory = step("inventoryactiondialog");
        // The services button is polled until it becomes enabled, before it is tapped.
        AppRun.until("services to pick", () -> inventory.findViewById(R.id.services).isEnabled());
        inventory.findViewById(R.id.services).performClick();
        AppRun.idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the first service; its dsliId, 22, reaches the saved inventory action.
        shadowOf(picker.getListView()).performItemClick(0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        ((EditText) inventory.findViewById(R.id.quantity)).setText("3");
        // Save stays disabled with a quantity alone and with a volume of only ".", and opens once
        // the volume is 1000.
        assertFalse(inventory.findViewById(R.id.save).isEnabled());
        ((EditText) inventory.findViewById(R.id.volume)).setText(".");
        assertFalse(inventory.findViewById(R.id.save).isEnabled());
        ((EditText) inventory.findViewById(R.id.volume)).setText("1000");
        inventory.findViewById(R.id.save).performClick();
        // The saved action appears in the step's list asynchronously, so the test waits for the
        // one row.
        AppRun.until("the saved action", () -> ((ListView) inventory.findViewById(android.R.id.list)).getCount() == 1);
        next(inventory);
        View survey = step("SurveyDialogFragment");
        ListView questions = survey.findViewById(android.R.id.list);
        // The survey has two questions; the rows are drawn after loading, so the child count is
        // polled.
        AppRun.until("the questions", () -> questions.getChildCount() == 2);
        ((EditText) survey.findViewById(R.id.responder_name)).setText("Pete Oakley");
        ((RadioGroup) questions.getChildAt(0).findViewById(R.id.answer_radios)).check(R.id.answer_no);
        EditText comment = questions.getChildAt(1).findViewById(R.id.answer_text);
        comment.setText("Gate code 4411");
        // Ends editing with the Done action so the typed answer is kept before Next.
        comment.onEditorAction(EditorInfo.IME_ACTION_DONE);
        next(survey);
        v = step("containertrackingdialog");
        // back on the saved survey, each question still shows its text beside its answer
        v.findViewById(R.id.previous).performClick();
        View again = step("SurveyDialogFragment");
        ListView asked = again.findViewById(android.R.id.list);
        AppRun.until("the questions again", () -> asked.getChildCount() == 2);
        assertEquals("Any odour complaints?", ((TextView) asked.getChildAt(0).findViewById(R.id.question)).getText().toString());
        assertEquals(R.id.answer_no, ((RadioGroup) asked.getChildAt(0).findViewById(R.id.answer_radios)).getCheckedRadioButtonId());
        next(again);
        v = step("containertrackingdialog");
        ListView containers = v.findViewById(android.R.id.list);
        // Rows already listed are counted first; Add must append exactly one more.
        int delivered = containers.getCount();
        v.findViewById(R.id.add).performClick();
        AppRun.until("the delivered container", () -> containers.getCount() == delivered + 1);
        next(v);
        v = step("BackerFormDialogFragment");
        // Next without a printed name shows the "Enter Name" error and keeps the step open.
        next(v);
        assertEquals("Enter Name", ((EditText) v.findViewById(R.id.printed_name)).getError().toString());
        ((EditText) v.findViewById(R.id.printed_name)).setText("Pete Oakley");
        sign(v);
        next(v);
        send();

        JsonObject stop = stop("SH2002");
        assertEquals(1, stop.get("statusId").getAsInt());
        assertEquals(1, stop.get("halogentest").getAsInt());
        assertEquals("S-6002-A", stop.get("sampleId").getAsString());
        // 22 is the picked item, 3 and 1000 the typed quantity and volume.
        assertEquals("22 3 1000", join(AppRun.held(server, "inventoryactivities", "servicehistoryId", "SH2002"), "dsliId", "quantity", "volume"));
        // The survey's uuid links its response rows, which are filtered by it below.
        String survey2002 = AppRun.held(server, "surveys", "servicehistoryId", "SH2002").get("uuid").getAsString();
        assertEquals("Pete Oakley", AppRun.held(server, "surveys", "servicehistoryId", "SH2002").get("respondername").getAsString());
        List<String> answers = new ArrayList<>();
        for (JsonElement e : server.list("surveyresponses"))
            if (e.getAsJsonObject().get("surveyUuid").getAsString().equals(survey2002))
                answers.add(join(e.getAsJsonObject(), "surveyquestionId", "response"));
        // Question 2 was answered no, stored as 0; question 3 stores the typed text.
        assertEquals(List.of("2 0", "3 Gate code 4411"), answers);
        // Three container records reach the server for workorder 6002.
        assertEquals(3, countOf("dscis", "workorderId", "6002"));
        JsonObject backer = AppRun.held(server, "backerForms", "siteId", "402");
        assertEquals("Pete Oakley", backer.get("name").getAsString());
        assertTrue(backer.get("signatureUrl").getAsString().startsWith("http"));
    }

    /** With no steps a stop completes and reschedules at once; saving keeps requires_halogen_test as it was. */
    @Test
    public void completeAndRescheduleWithoutSteps() throws Exception {
        // GREASE asks only for a halogen test, which no GREASE stop requires
        signIn("driver1", "pass1", data -> data.getAsJsonObject("completionSteps").add("GREASE",
                data.getAsJsonObject("completionSteps").getAsJsonArray("SEPTIC").get(1)));
        // Completed, Pending, Completed are tapped in turn on SH1004, each followed by a send, so
        // each status is read after it reached the server.
        List<Integer> statuses = new ArrayList<>();
        for (int button : new int[] { R.id.btn_completed, R.id.btn_pending, R.id.btn_completed }) {
            select("SH1004");
            click(button);
            send();
            statuses.add(stop("SH1004").get("statusId").getAsInt());
        }
        // Each completion went straight through, with no step dialog to answer.
        assertEquals(List.of(1, 0, 1), statuses);
        // No halogen test dialog was ever added to the fragment manager.
        assertNull(sha.getFragmentManager().findFragmentByTag("HalogenTestDialogFragment"));
        assertEquals("Completed", text(R.id.status));
    }

    @Test
    public void rescheduleOrEditCompletedStop() throws Exception {
        signIn("driver1", "pass1", data -> { });
        // Pending on a completed stop asks first: the negative button opens the completion steps
        // for editing, the positive one reschedules.
        select("SH1001");
        click(R.id.btn_pending);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.idle();
        AlertDialog steps = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(StartApp.texts(steps.getWindow().getDecorView()).contains("Completion Steps"));
        steps.dismiss();
        // One second passes, and what is queued is sent, before the second Pending tap.
        later(Duration.ofSeconds(1));
        click(R.id.btn_pending);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        send();
        assertEquals(0, stop("SH1001").get("statusId").getAsInt());
        // After rescheduling, Pending is hidden and Completed is offered again.
        assertEquals(View.GONE, sha.findViewById(R.id.btn_pending).getVisibility());
        assertEquals(View.VISIBLE, sha.findViewById(R.id.btn_completed).getVisibility());
        assertEquals("Pending", text(R.id.status));
    }

    /** Skipped quantity enabled in setup: photo, quantity, the reason "Blocked access" (id 2, second row). */
    @Test
    public void skipWithPhotoQuantityAndReason() throws Exception {
        signIn("driver1", "pass1", data -> data.getAsJsonObject("setup").addProperty("enableSkipServiceItemQuantity", 1));
        select("SH1003");
        click(R.id.btn_skipped);
        // The camera answers OK, so a picture file is written before the confirming dialog is
        // accepted.
        camera(Activity.RESULT_OK);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        AlertDialog quantity = (AlertDialog) ShadowDialog.getLatestDialog();
        // The skipped quantity dialog starts at 1, and 1 is entered.
        assertEquals("1", ((EditText) quantity.findViewById(R.id.edit_box)).getText().toString());
        ((EditText) quantity.findViewById(R.id.edit_box)).setText("1");
        quantity.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 is the second row, the reason with id 2.
        shadowOf(reasons.getListView()).performItemClick(1);
        reasons.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        send();
        AppRun.until("the reason shown", () -> "Blocked access".equals(text(R.id.reason)));

        JsonObject stop = stop("SH1003");
        assertEquals(2, stop.get("statusId").getAsInt());
        assertEquals(2, stop.get("noncompletedId").getAsInt());
        // The server record and the local table row both hold quantity 0 after the skip.
        assertEquals(0, stop.get("quantity").getAsInt());
        assertEquals(1, countOf("servicehistoryphotos", "serviceHistoryId", "SH1003"));
        // No request for a customer receipt is made for a skip.
        assertFalse(AppRun.requests(server).stream().anyMatch(s -> s.contains("customerreceipt")));
        // Reads the stop's row from the app's own content provider, not from the server.
        try (Cursor c = sha.getContentResolver().query(ServiceHistoryTable.contentUri, null, "record_id = ?", new String[] { "SH1003" }, null)) {
            c.moveToFirst();
            assertEquals(0, c.getInt(c.getColumnIndex("quantity")));
        }
    }

    /** A skip whose photo fails still asks for the reason and is sent without a picture. */
    @Test
    public void skipWithoutPhoto() throws Exception {
        signIn("driver1", "pass1", data -> { });
        select("SH1004");
        click(R.id.btn_skipped);
        // A cancelled camera writes no file and leads straight to the reasons, whose positive
        // button stays disabled until a row is picked.
        camera(Activity.RESULT_CANCELED);
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(reasons.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        shadowOf(reasons.getListView()).performItemClick(0);
        reasons.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        send();
        assertEquals(2, stop("SH1004").get("statusId").getAsInt());
        assertEquals(1, stop("SH1004").get("noncompletedId").getAsInt());
        // No file upload reached the server.
        assertEquals(0, server.list("uploads").size());
    }

    /** SH1002 has "Gate locked": the driver unticks it and ticks "Lid damaged". */
    @Test
    public void notesPickedSavedAndSent() throws Exception {
        signIn("driver1", "pass1", data -> { });
        select("SH1002");
        click(R.id.btn_add_note);
        AlertDialog notes = (AlertDialog) ShadowDialog.getLatestDialog();
        // The stop's existing note is pre-checked in row 0; OK stays disabled until the choice
        // changes.
        assertTrue(notes.getListView().isItemChecked(0));
        assertFalse(notes.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        // Unticks row 0, then ticks row 1.
        shadowOf(notes.getListView()).performItemClick(0);
        shadowOf(notes.getListView()).performItemClick(1);
        notes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        send();
        AppRun.until("the note shown", () -> "Lid damaged".equals(text(R.id.notes)));
        JsonArray kept = server.list("servicehistoryadditionalnotes");
        assertEquals(1, kept.size());
        // Only the new note, id 2, is kept for SH1002.
        assertEquals("SH1002 2", join(kept.get(0).getAsJsonObject(), "servicehistoryId", "serviceadditionalnoteId"));
    }

    @Test
    public void photoWithNotesListedAndDeleted() throws Exception {
        signIn("driver1", "pass1", data -> { });
        select("SH1001");
        click(R.id.btn_add_photo);
        camera(Activity.RESULT_OK);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        // The picture notes dialog is found by its fragment tag rather than as the latest dialog.
        AlertDialog notes = (AlertDialog) ((DialogFragment) sha.getFragmentManager().findFragmentByTag("PictureNotesDialogFragment")).getDialog();
        ListView labels = notes.findViewById(android.R.id.list);
        // Three labels are loaded; the third is the one that reaches the server as "Damage".
        AppRun.until("the picture notes", () -> labels.getChildCount() == 3);
        labels.getChildAt(2).findViewById(R.id.check).performClick();
        ((EditText) notes.findViewById(R.id.comment)).setText("Lid cracked");
        notes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        send();
        JsonObject photo = AppRun.held(server, "servicehistoryphotos", "serviceHistoryId", "SH1001");
        assertEquals("Lid cracked", photo.get("comment").getAsString());
        // The notes field arrives as a JSON array of label strings.
        assertEquals("[\"Damage\"]", photo.get("notes").toString());

        // Selecting the stop again reloads its details, which now list the photo with its comment
        // and notes.
        select("SH1001");
        AppRun.until("the listed photo", () -> sha.findViewById(R.id.picture_notes) != null);
        assertEquals("Comment : Lid cracked", text(R.id.picture_comment));
        assertEquals("Notes: Damage", text(R.id.picture_notes));
        // Delete asks for confirmation; the positive button removes the photo locally and on the
        // server.
        click(R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        send();
        assertNull(sha.findViewById(R.id.picture_notes));
        assertEquals(0, server.list("servicehistoryphotos").size());
    }

    /** From the print button of a completed stop; a malformed address is refused first. */
    @Test
    public void receiptByEmail() throws Exception {
        signIn("driver1", "pass1", data -> { });
        select("SH1001");
        click(R.id.btn_print);
        View v = null;
        // The receipt dialog is taken as the last DialogFragment in the fragment manager's list.
        for (android.app.Fragment f : sha.getFragmentManager().getFragments())
            if (f instanceof DialogFragment)
                v = f.getView();
        ((CompoundButton) v.findViewById(R.id.printCheckbox)).setChecked(false);
        ((CompoundButton) v.findViewById(R.id.emailCheckbox)).setChecked(true);
        EditText email = v.findViewById(R.id.emailEditText);
        // The e-mail field starts with the stop's customer address.
        assertEquals("rosa@bluebonnet.example", email.getText().toString());
        // An address without a top-level domain sets an error and leaves the dialog shown.
        email.setText("rosa@bluebonnet");
        next(v);
        assertNotNull(email.getError());
        assertTrue(v.isShown());
        email.setText("owner@bluebonnet.example");
        next(v);
        send();
        JsonArray receipts = server.list("receipts");
        assertEquals(1, receipts.size());
        assertEquals("SH1001 owner@bluebonnet.example", join(receipts.get(0).getAsJsonObject(), "recordId", "recipient"));
        assertEquals("$213.00", receipts.get(0).getAsJsonObject().get("totalChargesAmount").getAsString());

        // an address with a plus sign arrives whole; with e-mail unchecked the receipt goes to no one
        for (String address : new String[] { "owner+site@bluebonnet.example", null }) {
            click(R.id.btn_print);
            for (android.app.Fragment f : sha.getFragmentManager().getFragments())
                if (f instanceof DialogFragment)
                    v = f.getView();
            ((CompoundButton) v.findViewById(R.id.printCheckbox)).setChecked(false);
            ((CompoundButton) v.findViewById(R.id.emailCheckbox)).setChecked(address != null);
            if (address != null)
                ((EditText) v.findViewById(R.id.emailEditText)).setText(address);
            next(v);
            send();
        }
        receipts = server.list("receipts");
        assertEquals("owner+site@bluebonnet.example", receipts.get(1).getAsJsonObject().get("recipient").getAsString());
        // The third receipt stores its recipient as JSON null.
        assertTrue(receipts.get(2).getAsJsonObject().get("recipient").isJsonNull());
    }

    /** Next and Previous walk the steps, Previous on step 1 returns to the list, Continue opens the first step not done. */
    @Test
    public void stepNavigation() throws Exception {
        signIn("driver1", "pass1", data -> { });
        select("SH1004");
        click(R.id.btn_completed);
        AlertDialog steps = (AlertDialog) ShadowDialog.getLatestDialog();
        steps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Next on the first step, then Previous twice: back to the first step, then back to the
        // steps list.
        next(step("DateTimePickerDialogFragment"));
        step("ActualQuantityDialogFragment").findViewById(R.id.previous).performClick();
        AppRun.idle();
        step("DateTimePickerDialogFragment").findViewById(R.id.previous).performClick();
        AppRun.idle();
        steps = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(steps.isShowing());
        // Continuing from the list skips the finished first step and opens the quantity step.
        steps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertTrue(step("ActualQuantityDialogFragment").isShown());
    }

    // ---- helpers

    /** Signs in against the backend replacement started from the shipped data as changed by the given edit. */
    private void signIn(String user, String password, Consumer<JsonObject> edit) throws Exception {
        // The edit receives the shipped data before the server starts, so every test's changes are
        // in place at sign-in.
        server = AppRun.server(edit);
        // Signs in, then takes the ServiceHistoryActivity that sign-in leads to.
        sha = AppRun.next(AppRun.signIn(user, password), ServiceHistoryActivity.class);
        AppRun.services();
        // Waits until any shown ListView in the window has at least one stop.
        AppRun.until("the stops", () -> views(sha.getWindow().getDecorView()).stream()
                .anyMatch(v -> v instanceof ListView && v.isShown() && ((ListView) v).getCount() > 0));
    }

    /**
     * Finds a user by username in the data's users array; it returns null when none matches.
     */
    private static JsonObject user(JsonObject data, String name) {
        for (JsonElement u : data.getAsJsonArray("users"))
            if (u.getAsJsonObject().get("username").getAsString().equals(name))
                return u.getAsJsonObject();
        return null;
    }

    /**
     * Depth-first list of a view and all its descendants, each parent before its children.
     */
    private static List<View> views(View view) {
        List<View> out = new ArrayList<>();
        out.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(views(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** Shows the "All" tab and taps the stop's row in its list. */
    private void select(String recordId) {
        ((ViewGroup) ((ViewGroup) sha.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(0).performClick();
        AppRun.idle();
        assertEquals(0, ((ViewPager) sha.findViewById(R.id.viewpager)).getCurrentItem());
        ListView all = AppRun.pageList(sha, 0);
        // the lists take no second tap within 500 ms (of the wall clock)
        AppRun.until("a new tap to count", () -> System.currentTimeMillis() > lastTap + 500);
        // Stored before the tap, so the next select waits 500 ms from this moment.
        lastTap = System.currentTimeMillis();
        // Linear search by record id; the position also serves as the row id of the simulated
        // click.
        for (int i = 0; i < all.getCount(); i++)
            if (recordId.equals(((ServiceHistory) all.getItemAtPosition(i)).getRecordId())) {
                all.performItemClick(null, i, i);
                // The stop counts as opened once its button row is shown.
                AppRun.until("the stop's buttons", () -> sha.findViewById(R.id.button_row).isShown());
                return;
            }
        // Reached only when no row has the record id.
        throw new AssertionError(recordId + " not listed");
    }

    private void click(int id) {
        sha.findViewById(id).performClick();
        AppRun.idle();
    }

    /** A text of the stop's details. */
    private String text(int id) {
        // Searching inside the detail frame keeps a view with the same id elsewhere in the window
        // from matching; null lets waits poll until the view exists.
        TextView view = sha.findViewById(R.id.detail_fragment_frame).findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** Lets the given time pass on the main looper, then sends what the app queued meanwhile. */
    private void later(Duration time) {
        // idleFor moves the main looper's clock forward and runs whatever became due, such as
        // delayed uploads.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        send();
    }

    /** Answers the camera Intent the app sent, with a picture written where the app asked for it when RESULT_OK. */
    private void camera(int result) throws Exception {
        // The next activity started for a result must be the image capture request.
        ShadowActivity.IntentForResult camera = shadowOf(sha).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Only on OK is a four-byte file written at the EXTRA_OUTPUT path; on cancel the app finds
        // no file.
        if (result == Activity.RESULT_OK)
            Files.write(Path.of(output.getPath()), new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9 });
        // Delivers the result with no data Intent, as a camera writing to EXTRA_OUTPUT would.
        shadowOf(sha).receiveResult(camera.intent, result, null);
        AppRun.idle();
    }

    /** The view of the step dialog shown under the given tag. */
    private View step(String tag) {
        // A one-element array lets the lambda keep the fragment it found.
        DialogFragment[] shown = new DialogFragment[1];
        // All four must hold: the fragment exists, its dialog exists and is showing, and its view
        // has been created.
        AppRun.until(tag, () -> (shown[0] = (DialogFragment) sha.getFragmentManager().findFragmentByTag(tag)) != null
                && shown[0].getDialog() != null && shown[0].getDialog().isShowing() && shown[0].getView() != null);
        return shown[0].getView();
    }

    private static void next(View step) {
        step.findViewById(R.id.next).performClick();
        AppRun.idle();
    }

    /** Draws a stroke across the signature pad of a step. */
    private static void sign(View step) {
        View pad = step.findViewById(R.id.signature);
        // Starts 5 px inside the pad's top-left corner; each event adds 20 and 10 first, giving
        // (left+25, top+15), (left+45, top+25) and (left+65, top+35).
        float x = pad.getLeft() + 5, y = pad.getTop() + 5;
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x += 20, y += 10, 0));
    }

    /** Runs the services the app started until its queue of server messages is empty. */
    private void send() {
        // The queue counts as sent when the cached server messages table has no rows.
        AppRun.settle("the queue to be sent", () -> {
            try (Cursor c = sha.getContentResolver().query(CachedServerMessagesTable.contentUri, null, null, null, null)) {
                return c.getCount() == 0;
            }
        });
    }

    /**
     * Reads the stop's record from the server's servicehistories list by its id.
     */
    private JsonObject stop(String recordId) {
        return AppRun.held(server, "servicehistories", "id", recordId);
    }

    /**
     * Counts the records whose key matches the value as a string; records without the key are
     * skipped.
     */
    private int countOf(String list, String key, String value) {
        int n = 0;
        for (JsonElement e : server.list(list))
            if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsString().equals(value))
                n++;
        return n;
    }

    /**
     * Joins the values in key order with spaces, e.g. "SH1002 2" for servicehistoryId and
     * serviceadditionalnoteId.
     */
    private static String join(JsonObject o, String... keys) {
        List<String> out = new ArrayList<>();
        for (String key : keys)
            out.add(o.get(key).getAsString());
        return String.join(" ", out);
    }
}
