/*
 * Drives the app under Robolectric against a local BackendServer seeded with test data, signing in
 * as one driver. From the stop list each test goes on to a card payment, a customer receipt, the
 * daily summary or printer handling. driverAtStops creates the server and keeps it in the server
 * field, so stop() can shut it down and sent() can read the requests the app made. Printing is
 * checked by reading the bytes that BluetoothConnection recorded for the bonded device's MAC and
 * taking the text out of the T lines. The static paper-out flag and the recorded bytes are shared
 * between tests, so they are reset after each test.
 */
package com.dralerix.android.routewarrior;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dralerix.android.routewarrior.activities.PaymentActivity;
import com.dralerix.android.routewarrior.activities.ServiceHistoryActivity;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.fragments.PaymentAmountFragment;
import com.dralerix.android.routewarrior.fragments.ReceiptDialogFragment;
import com.dralerix.android.routewarrior.fragments.ReceiptDialogFragment2;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zebra.sdk.comm.BluetoothConnection;
import com.zebra.sdk.printer.internal.PrinterStatusCpcl;

import backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;

/**
 * Card payment at a stop, the customer receipt and the daily summary printed on the Zebra stand-in,
 * and the printer's discovery, choice and failures; all reached from sign-in as driver1.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentPrintTest {

    /**
     * MAC is the bonded device's address, the key for reading back the printed bytes, and the
     * value expected in the printerMAC preference. PRINTER is the name that the Select Printer row
     * must show.
     */
    private static final String MAC = "AC:3F:A4:10:20:30", PRINTER = "XXRAJ151700100";

    /**
     * Set by driverAtStops; it is still null if a test fails before that call, and stop() allows
     * for this.
     */
    private BackendServer server;

    @After
    public void stop() {
        // These are static, so without this reset a paper-out flag or leftover printed bytes would
        // carry over into the next test.
        PrinterStatusCpcl.paperOut = false;
        BluetoothConnection.clearBytesSent();
        if (server != null)
            server.stop();
    }

    /** The pay-on-site step, the card form, the approved charge, its signature, e-mailed receipt and record. */
    @Test
    public void cardPaymentAtStop() throws Exception {
        ServiceHistoryActivity sha = driverAtStops();
        View amount = paymentStep(sha, "Capitol Noodle House");
        // A newly opened amount step shows a zero amount, with credit card as its method.
        assertTrue(StartApp.texts(amount).containsAll(Arrays.asList("$0.00", "Credit card")));
        PaymentActivity pay = cardForm(sha, amount, "125.40");
        assertTrue(StartApp.texts(pay.findViewById(R.id.container)).contains("$125.40"));

        // The expiry is this month's index, with the first year in the year list.
        enterCard(pay, "4111 1111 1111 1111", Calendar.getInstance().get(Calendar.MONTH), "123", "Amy Chen");
        pay.findViewById(R.id.capture_signature).performClick();
        View pad = pay.findViewById(R.id.signature);
        // ACTION_DOWN, ACTION_MOVE and ACTION_UP are 0, 2 and 1, so the stroke passes through
        // (2,2), (12,8) and (7,5). This gives the pad a complete down, move and up sequence to
        // save.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2 + action * 5, 2 + action * 3, 0));
        pay.findViewById(R.id.save_signature).performClick();
        pay.findViewById(R.id.charge_btn).performClick();
        // The confirmation is not there right after the click, so the test polls until the summary
        // view exists.
        AppRun.until("the confirmation", () -> pay.findViewById(R.id.payment_summary) != null);
        assertTrue(StartApp.texts(pay.findViewById(R.id.container)).containsAll(Arrays.asList("Payment Succeeded", "APPROVED", "TX100001")));

        // The confirmation's state (its Payment with the signature Bitmap) is saved and parceled.
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(pay, state);
        // Writing the saved Bundle to a Parcel throws if anything in it cannot be parceled, so
        // this line is the check.
        state.writeToParcel(Parcel.obtain(), 0);

        pay.findViewById(R.id.change_email_on_file_btn).performClick();
        ((EditText) pay.findViewById(R.id.new_receipt_email)).setText("amy@capitolnoodle.com");
        pay.findViewById(R.id.apply_new_receipt_email).performClick();
        pay.findViewById(R.id.email_receipt_btn).performClick();
        assertTrue(pay.isFinishing());
        // The payment screen finishes itself, and Robolectric does not pass its result back on its
        // own, so the test hands the result code and intent to the stop screen.
        shadowOf(sha).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());

        AppRun.settle("the payment record and the receipt sent", () -> sent("payhistory") != null && sent("ccpayment/receipt") != null);
        JsonObject charged = server.list("payments").get(0).getAsJsonObject(), record = sent("payhistory").getAsJsonObject("body");
        // getAsString drops the JSON quotes from the string fields. amount is appended as a JSON
        // number, so it reads 125.4, not 125.40.
        assertEquals("APPROVED 125.4 1111 5003", charged.get("transactionResult").getAsString() + " " + charged.get("amount")
                + " " + charged.get("cardLast4").getAsString() + " " + charged.get("workorderNumber").getAsString());
        // The signature upload is stored under the transaction id that the charge returned.
        assertEquals("ccpayment/TX100001/signature", server.list("uploads").get(0).getAsJsonObject().get("path").getAsString());
        // The receipt goes to the address typed in above, not to the one on file.
        assertEquals("/api/ccpayment/receipt?email=amy@capitolnoodle.com&tx=TX100001", sent("ccpayment/receipt").get("path").getAsString());
        // These fields are appended as JSON text without getAsString, so the match also requires
        // them to be numbers; a quoted string would add quotes and fail.
        assertEquals("125.4 5003 303 1", record.get("rate") + " " + record.get("workorderId") + " " + record.get("siteId") + " "
                + record.get("creditCardPaymentAuditRecordId"));
    }

    /** The amount and card checks before any charge, then a card the server declines. */
    @Test
    public void paymentChecksAndDecline() throws Exception {
        ServiceHistoryActivity sha = driverAtStops();
        View amount = paymentStep(sha, "Capitol Noodle House");
        EditText amountField = (EditText) amount.findViewById(R.id.amount);
        // An empty amount, a zero amount and a comma decimal are each refused with the same error
        // on the field.
        for (String wrong : new String[] {"", "0.00", "12,50"}) {
            amountField.setText(wrong);
            amount.findViewById(R.id.proceed).performClick();
            assertEquals("Please enter a valid amount", String.valueOf(amountField.getError()));
        }
        // None of the refused amounts started the payment activity.
        assertNull(shadowOf(sha).getNextStartedActivity());
        PaymentActivity pay = cardForm(sha, amount, "20");

        EditText number = (EditText) pay.findViewById(R.id.credit_card_number), name = (EditText) pay.findViewById(R.id.card_holder_name);
        // Every card field is still empty here, and the number error is the one reported.
        pay.findViewById(R.id.charge_btn).performClick();
        assertEquals("Enter Credit Card Number", String.valueOf(number.getError()));
        // This number differs from the accepted one only in its last digit, so it fails the Luhn
        // check digit.
        enterCard(pay, "4111 1111 1111 1112", 11, "123", "Amy Chen");
        pay.findViewById(R.id.charge_btn).performClick();
        assertEquals("Invalid Credit Card Number", String.valueOf(number.getError()));
        enterCard(pay, "4111 1111 1111 1111", 11, "123", "");
        pay.findViewById(R.id.charge_btn).performClick();
        assertEquals("Invalid Card Holder Name", String.valueOf(name.getError()));
        int month = Calendar.getInstance().get(Calendar.MONTH);
        if (month >= 1 && month <= 10) { // last month is offered only when the year list starts at this year
            enterCard(pay, "4111 1111 1111 1111", month - 1, "123", "Amy Chen");
            pay.findViewById(R.id.charge_btn).performClick();
            assertEquals("Invalid Card Expiry Date", ShadowToast.getTextOfLatestToast());
        }
        // None of the refused forms produced a charge on the server.
        assertEquals(0, server.list("payments").size());

        // Every field now passes the local checks, but the server declines the two-digit CVV.
        enterCard(pay, "4111 1111 1111 1111", 11, "12", "Amy Chen");
        pay.findViewById(R.id.charge_btn).performClick();
        // No signature was captured, so the app asks first; the positive button goes ahead without
        // one.
        AppRun.press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE); // "Missing Signature": Process
        AppRun.until("the confirmation", () -> pay.findViewById(R.id.payment_summary) != null);
        assertTrue(StartApp.texts(pay.findViewById(R.id.container)).containsAll(Arrays.asList("Payment Failed", "DECLINED", "Invalid CVV")));
        // A declined charge leaves the result as canceled, so the stop screen records nothing.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        pay.findViewById(R.id.back_btn).performClick();
        // Back returns to the card form within the same activity, so the form's views come back.
        AppRun.until("the card form again", () -> pay.findViewById(R.id.charge_btn) != null);
    }

    /** A completed stop's receipt, two copies, printed on the printer found among the bonded devices. */
    @Test
    public void customerReceiptPrinted() throws Exception {
        // The device must be bonded before printing starts, because the Select Printer list is
        // built from the bonded devices.
        bondPrinter();
        ServiceHistoryActivity sha = driverAtStops();
        printReceipt(sha, "Blue Bonnet Diner");
        choosePrinter();
        AppRun.until("the receipt printed", () -> printed().contains("PRINT"));
        // A split limit of -1 keeps trailing empty pieces, so the number of pieces minus one is
        // the number of PRINT lines, even when the output ends with one. Two means two copies.
        assertEquals(2, printed().split("PRINT\r\n", -1).length - 1);
        // printedTexts keeps any leading and trailing spaces, so these entries must match the
        // printed T-line texts exactly.
        assertTrue(printedTexts().containsAll(Arrays.asList("Blue Bonnet Diner", "Work Order #: 5001", "101", "   $213.00",
                " Halogen / Clor-D Test Result:  N/A", "DAN DRIVER")));
    }

    /**
     * The driver's daily summary from the drawer, created by the server and printed: the charges' total, the
     * containers sent for a stop, and the route start still open after the status In Progress.
     */
    @Test
    public void dailySummaryPrinted() throws Exception {
        bondPrinter();
        // The seeded inventory activity adds one container with quantity 2 and volume 55 to
        // SH1001.
        ServiceHistoryActivity sha = driverAtStops(d -> AppRun.add(d, "inventoryactivities", "{actiontypeId:1,quantity:2,"
                + "serialnumber:'SN-1',servicehistoryId:'SH1001',uuid:'ia-1001',typeId:6,dsliId:11,uomId:1,volume:55}"));
        shadowOf(sha).clickMenuItem(R.id.menu_update_status);
        AppRun.idle();
        // The status menu opens a chooser; its first item is taken and then confirmed.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        AppRun.press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        // The status change must reach the server as a PUT on the route before the summary is
        // requested.
        AppRun.settle("In Progress sent", () -> AppRun.received(server, "PUT", "/api/route/R100") != null);
        sha.findViewById(R.id.daily_report).performClick();
        View summary = fragment(sha, ReceiptDialogFragment2.class).getView();
        ((EditText) summary.findViewById(R.id.emailEditText)).setText("dan@dralerix.example");
        summary.findViewById(R.id.next).performClick();
        choosePrinter();
        AppRun.until("the summary printed", () -> printed().contains("PRINT"));
        assertTrue(printedTexts().containsAll(Arrays.asList("Dan", "T-12", "Route: R100", "DATE: 8:05 AM",
                "SKIP REASON : Blocked access", "U.S. EPA ID# TXD000000003")));
        // (?s) lets . match across lines. Each total prints its label, then a RIGHT line, then a T
        // line whose y value can be any number.
        assertTrue(printed().matches("(?s).*TOTAL PURCHASES: \r\nRIGHT 461\r\nT 5 0 0 \\d+ \\$0\\.00\r\nLEFT\r\n.*"));
        assertTrue(printed().matches("(?s).*TOTAL CONTAINERS: \r\nRIGHT 461\r\nT 5 0 0 \\d+ 2\r\n.*"
                + "TOTAL CHARGES: \r\nRIGHT 461\r\nT 5 0 0 \\d+ \\$213\\.00\r\n.*"));
        // the container, at SH1001's row and in the summary's table: code, unit, type, volume, quantity
        List<String> texts = printedTexts(), container = Arrays.asList("QTY", "101", "G", "DF", "55.0", "2");
        // The first index being smaller than the last shows that the six texts appear in this
        // order at least twice: once in the stop's row and once in the summary table.
        assertTrue(Collections.indexOfSubList(texts, container) < Collections.lastIndexOfSubList(texts, container));
        assertTrue("the route start is still open", texts.contains(" N/A "));
        assertEquals("dan@dralerix.example", server.list("receipts").get(0).getAsJsonObject().get("recipient").getAsString());
    }

    /** The chosen printer is kept; paper out is not printed; a lost printer is kept on Cancel, forgotten on New search. */
    @Test
    public void printerChosenKeptAndForgotten() throws Exception {
        bondPrinter();
        ServiceHistoryActivity sha = driverAtStops();
        printReceipt(sha, "Blue Bonnet Diner");
        choosePrinter();
        AppRun.until("the receipt printed", () -> printed().contains("PRINT"));
        // Choosing the printer saved its address in the printerMAC preference.
        assertEquals(MAC, App.prefs.getString("printerMAC", null));

        PrinterStatusCpcl.paperOut = true;
        String before = printed();
        printReceipt(sha, "Blue Bonnet Diner");
        AppRun.until("the failure reported", () -> "Could not print receipt...".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("Check printer paper"));
        // With paper out, nothing was added to the printed bytes, and the failure toast and the
        // paper toast were both shown.
        assertEquals(before, printed());

        // With no bonded devices left, the saved printer can no longer be found.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>());
        printReceipt(sha, "Blue Bonnet Diner");
        AppRun.press(notFound(true), AlertDialog.BUTTON_NEGATIVE);
        // Cancel keeps the saved address.
        assertEquals(MAC, App.prefs.getString("printerMAC", null));
        printReceipt(sha, "Blue Bonnet Diner");
        AppRun.press(notFound(true), AlertDialog.BUTTON_NEUTRAL);
        // New search removes the saved address.
        assertNull(App.prefs.getString("printerMAC", null));
        // With no saved printer and nothing bonded, the next search ends in Printer Not Found
        // again, this time without the New search button.
        notFound(false);
    }

    // ---- helpers

    private ServiceHistoryActivity driverAtStops() throws Exception {
        // Uses the default seed data with nothing added.
        return driverAtStops(data -> { });
    }

    /**
     * Starts the server with the seed data, signs in, moves to the stop screen and waits until the
     * list has rows. The result is used by every test.
     */
    private ServiceHistoryActivity driverAtStops(Consumer<JsonObject> data) throws Exception {
        server = AppRun.server(data);
        Activity login = AppRun.signIn("driver1", "pass1");
        ServiceHistoryActivity sha = AppRun.next(login, ServiceHistoryActivity.class);
        AppRun.services();
        AppRun.until("the stops", () -> ((ListView) sha.findViewById(android.R.id.list)).getCount() > 0);
        return sha;
    }

    /** Opens the stop's row in the stop lists. */
    private static void openStop(ServiceHistoryActivity sha, String stop) {
        boolean found = false;
        for (ListView rows : lists(sha.getWindow().getDecorView()))
            found = found || rows.getAdapter() != null && click(rows, stop);
        assertTrue(stop + " in the list", found);
        // Opening a stop is complete once its skip button is on screen.
        AppRun.until("the stop buttons", () -> sha.findViewById(R.id.btn_skipped).isShown());
    }

    /** The stop's completion steps, its Payment step picked: the amount screen. */
    private static View paymentStep(ServiceHistoryActivity sha, String stop) {
        openStop(sha, stop);
        sha.findViewById(R.id.btn_completed).performClick();
        // Completing a stop opens a list of steps; the row showing Payment is clicked.
        assertTrue(click(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), "Payment"));
        return fragment(sha, PaymentAmountFragment.class).getView();
    }

    private static PaymentActivity cardForm(ServiceHistoryActivity sha, View amountStep, String amount) {
        ((EditText) amountStep.findViewById(R.id.amount)).setText(amount);
        amountStep.findViewById(R.id.proceed).performClick();
        return AppRun.next(sha, PaymentActivity.class);
    }

    private static void enterCard(Activity pay, String number, int monthIndex, String cvv, String name) {
        ((EditText) pay.findViewById(R.id.credit_card_number)).setText(number);
        ((EditText) pay.findViewById(R.id.credit_card_ccv)).setText(cvv);
        ((EditText) pay.findViewById(R.id.card_holder_name)).setText(name);
        ((Spinner) pay.findViewById(R.id.credit_card_expriation_moth)).setSelection(monthIndex);
        ((Spinner) pay.findViewById(R.id.credit_card_expriation_year)).setSelection(0);
    }

    /** The stop's print button, then Finish in the receipt dialog (print checked with its default copies). */
    private static void printReceipt(ServiceHistoryActivity sha, String stop) {
        openStop(sha, stop);
        sha.findViewById(R.id.btn_print).performClick();
        fragment(sha, ReceiptDialogFragment.class).getView().findViewById(R.id.next).performClick();
    }

    private static void bondPrinter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setName(PRINTER);
        // The bonded set is replaced, not added to, so this device is the only one bonded.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singleton(device)));
    }

    /** Picks the bonded printer in "Select Printer" and presses OK. */
    private static void choosePrinter() {
        AppRun.until("the printer list", () -> shown("Select Printer"));
        AlertDialog select = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(click(select.getListView(), PRINTER));
        // OK is pressed only after the row click, so the dialog has a selected printer to confirm.
        AppRun.press(select, AlertDialog.BUTTON_POSITIVE);
    }

    /** "Printer Not Found", offering New search or not. */
    private static AlertDialog notFound(boolean newSearch) {
        AppRun.until("printer not found", () -> shown("Printer Not Found"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button is the New search choice, and its visibility must match what the
        // caller expects.
        assertEquals(newSearch, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).isShown());
        return dialog;
    }

    private static boolean shown(String title) {
        Dialog d = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog that is already closed, so isShowing is checked
        // before the title.
        return d instanceof AlertDialog && d.isShowing() && StartApp.texts(d.getWindow().getDecorView()).contains(title);
    }

    private static String printed() {
        // The bytes are decoded with the platform default charset; the result is empty until
        // something has been sent.
        return new String(BluetoothConnection.getBytesSent(MAC));
    }

    /** The texts of the printed T lines, each checked to carry font, size, x and y before its text. */
    private static List<String> printedTexts() {
        List<String> texts = new ArrayList<>();
        for (String line : printed().split("\r\n"))
            if (line.startsWith("T ")) {
                // A T line that does not carry four numbers before its text fails the test here
                // instead of being skipped.
                assertTrue(line, line.matches("T \\d+ \\d+ \\d+ \\d+ .*"));
                texts.add(line.replaceFirst("T \\d+ \\d+ \\d+ \\d+ ", ""));
            }
        return texts;
    }

    /** The visible fragment of the given type (waiting for it). */
    private static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        // The one-element array lets the lambda store its result, since a local variable used in a
        // lambda must be effectively final.
        Object[] found = new Object[1];
        AppRun.until(type.getSimpleName(), () -> {
            // The predicate runs again on each poll; if several fragments match, the last visible
            // one wins.
            for (Fragment f : activity.getFragmentManager().getFragments())
                if (type.isInstance(f) && f.isVisible())
                    found[0] = f;
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    private static List<ListView> lists(View root) {
        List<ListView> out = new ArrayList<>();
        // Checks depth-first, including the root itself and any lists nested inside a ListView.
        if (root instanceof ListView)
            out.add((ListView) root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                out.addAll(lists(((ViewGroup) root).getChildAt(i)));
        return out;
    }

    /** Clicks the row of the list that shows the given text. */
    private static boolean click(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh row, whose texts are then
            // read.
            View row = adapter.getView(i, null, list);
            if (StartApp.texts(row).contains(text))
                return list.performItemClick(row, i, adapter.getItemId(i));
        }
        return false;
    }

    /** The last POST/PUT/DELETE the server received on the path. */
    private JsonObject sent(String path) {
        JsonObject last = null;
        for (JsonElement e : server.list("received"))
            if (e.getAsJsonObject().get("path").getAsString().startsWith("/api/" + path))
                last = e.getAsJsonObject();
        return last;
    }
}
