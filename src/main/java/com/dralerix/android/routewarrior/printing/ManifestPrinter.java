/*
 * Builds a receipt and shipping-manifest label as printer command text from a ReceiptRequest and
 * the stored SessionState, one command per line, each ending in CR LF. create runs the whole build
 * at once through the constructor, and toString and toBytes only read the finished buffer
 * afterwards. buildDocument writes sections from top to bottom and advances a shared vertical
 * offset before each line, so the offset's final value is the label height. That height goes into
 * a header that is inserted at the front last, and then the whole text is repeated once per copy.
 * Session flags choose the optional tank size, shipping document, DOT table and facility
 * certificate, and the logo and signature images are scaled and handed to BitmapEncoder.
 */
package com.dralerix.android.routewarrior.printing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.api.model.ChargeLine;
import com.dralerix.android.routewarrior.api.model.ContainerLine;
import com.dralerix.android.routewarrior.api.model.ReceiptRequest;
import com.dralerix.android.routewarrior.storage.SessionState;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;

public class ManifestPrinter {
    /**
     * Accumulates every command; after buildDocument it holds the finished text, repeated once per
     * copy, and toString and toBytes return it.
     */
    private StringBuilder buffer = new StringBuilder();
    /**
     * Running vertical position on the label in dots; each section adds to it before drawing, and
     * its final value is written into the header as the total height.
     */
    private short offset;
    private ReceiptRequest receipt;
    /**
     * Number of times the finished label text appears in the buffer; any value of 1 or less leaves
     * a single label.
     */
    private int copies = 1;
    /**
     * Root folder for signature images, which are looked up in its uploads or downloads subfolder.
     */
    private File baseDir;

    private ManifestPrinter() {
    }

    private ManifestPrinter(ReceiptRequest receipt, File baseDir, int copies) {
        this.baseDir = baseDir;
        this.receipt = receipt;
        this.copies = copies;
        // The whole document is built here, so a new instance already holds its complete output.
        buildDocument();
    }

    /**
     * All the work happens at creation, on the caller's thread: reading the session, fetching the
     * logo through Picasso and reading the signature files. Picasso's synchronous get throws when
     * called on the main thread, and that failure is caught, so calling this there leaves the
     * label without its logo.
     */
    public final static ManifestPrinter create(ReceiptRequest receipt, File baseDir, int copies) {
        return new ManifestPrinter(receipt, baseDir, copies);
    }

    /**
     * The steps must run in this order. Each append uses the current offset and then moves it, the
     * header needs the final offset, and the copy loop needs the header already in place.
     */
    private void buildDocument() {
        // Loaded once; its flags decide which optional sections appear, and it also supplies the
        // logo location and the generator heading and text.
        SessionState session = SessionState.loadSession(App.prefs);

        // 711 is the full printing width in dots. It is sent as the page width and is the right
        // end of every separator and of the last table column. Most lines step down 34 dots, and
        // sections are set apart with 34 + 17 = 51.
        int labelWidth = 711;
        int lineHeight = 34;

        // print tons of stuff here like logo, sections of form, etc...
        buffer.append("PW ").append(labelWidth).append("\r\n");
        // These setup commands are sent once, before anything is drawn.
        buffer.append("TONE 0").append("\r\n");
        buffer.append("SPEED 3").append("\r\n");
        buffer.append("ON-FEED IGNORE").append("\r\n");
        buffer.append("NO-PACE").append("\r\n");
        buffer.append("BAR-SENSE").append("\r\n");

        // The logo is optional; with no logo location nothing is drawn and no space is reserved.
        if (!TextUtils.isEmpty(session.getCustomerLogo())) {
            try {
                Bitmap bitmap = Picasso.with(receipt.getContext()).load(session.getCustomerLogo()).get();
                // Images are shrunk to at most 691 dots wide and never enlarged. A 1382-wide image
                // gets scale 0.5 and prints 691 wide, while a 400-wide image computes 1.73, which
                // is clamped to 1, so it stays 400 wide.
                float scale = 691f / (float) bitmap.getWidth();
                if (scale > 1)
                    scale = 1;
                Bitmap b = Bitmap.createScaledBitmap(bitmap, (int) ((float) bitmap.getWidth() * scale), (int) ((float) bitmap.getHeight() * scale), false);
                // One line of space is left above the image, and then the offset moves past the
                // image's scaled height so the next text starts below it.
                offset += lineHeight;
                buffer.append(BitmapEncoder.encodeBitmap(b, 8, offset));
                offset += b.getHeight();
                // Both the scaled copy and the source are recycled once they are encoded; nothing
                // later reads them.
                b.recycle();
                bitmap.recycle();
            } catch (Exception e) {
                // Any failure, such as a load error, leaves the label without a logo. The offset
                // has moved only if the failure came after the space above the image was added.
                e.printStackTrace();
            }
        }

        offset += lineHeight;
        buffer.append("CENTER").append("\r\n");
        // The client name's second field is 2 where every other text line has 0, and the step
        // after it is two line heights (68 dots) instead of one. Values are joined by
        // concatenation, so a null getter result prints as the text null.
        buffer.append("T 5 2 0 ").append(offset).append(" " + receipt.getClientName()).append("\r\n");
        offset += (lineHeight * 2);
        buffer.append("T 5 0 0 ").append(offset).append(" " + receipt.getClientAddress()).append("\r\n");
        offset += lineHeight;
        buffer.append("T 5 0 0 ").append(offset).append(" " + receipt.getClientState()).append("\r\n");
        offset += lineHeight;
        buffer.append("T 5 0 0 ").append(offset).append(" " + receipt.getClientPhoneNumber()).append("\r\n");
        offset += lineHeight;
        buffer.append("T 5 0 0 ").append(offset).append(" " + receipt.getEmergencyPrompt()).append("\r\n");
        offset += lineHeight;
        buffer.append("T 5 0 0 ").append(offset).append(" " + receipt.getEmergencyPhoneNumber()).append("\r\n");

        offset += (lineHeight * 2);
        // The alignment set here holds for the following text commands until the next CENTER, LEFT
        // or RIGHT, so the branch and route lines are left aligned.
        buffer.append("LEFT").append("\r\n");
        buffer.append("T 5 0 0 ").append(offset).append(" Branch: ").append(receipt.getCompanyName()).append("\r\n");
        offset += lineHeight;
        buffer.append("T 5 0 0 ").append(offset).append(" Route: ").append(receipt.getRouteId()).append("\r\n");
        offset += lineHeight;
        buffer.append("T 5 0 0 ").append(offset).append(" Driver: ").append(receipt.getDriverFirstName()).append("\r\n");
        offset += lineHeight;
        buffer.append("T 5 0 0 ").append(offset).append(" Time: ").append(receipt.getTimestamp()).append("\r\n");

        offset += (lineHeight + 17);
        // Section separator: a line from x 0 to 711 at the current y, with a last field of 8; the
        // rules under the signatures use 2 there instead.
        buffer.append("L 0 ").append(offset).append(" ").append(labelWidth).append(" ").append(offset).append(" 8").append("\r\n");

        /////////////////////////////////////////////////////////////////////////////////////////
        // customer
        /////////////////////////////////////////////////////////////////////////////////////////
        offset += (lineHeight + 17);
        // The customer block is centred, and a separator closes it.
        buffer.append("CENTER").append("\r\n");
        buffer.append("T 5 0 0 ").append(offset).append(" Customer #: ").append(receipt.getCustomerName()).append("\r\n");
        offset += lineHeight;
        buffer.append("T 5 0 0 ").append(offset).append(" ").append(receipt.getCustomerSiteName()).append("\r\n");
        offset += lineHeight;
        buffer.append("T 5 0 0 ").append(offset).append(" ").append(receipt.getCustomerAddressLine1()).append("\r\n");
        offset += lineHeight;
        buffer.append("T 5 0 0 ").append(offset).append(" ").append(receipt.getCustomerCity()).append(", ").append(receipt.getCustomerState()).append(" ").append(receipt.getCustomerZipCode()).append("\r\n");
        offset += lineHeight;
        buffer.append("T 5 0 0 ").append(offset).append(" ").append(receipt.getCustomerPhone()).append("\r\n");
        offset += (lineHeight + 17);
        buffer.append("L 0 ").append(offset).append(" ").append(labelWidth).append(" ").append(offset).append(" 8").append("\r\n");

        /////////////////////////////////////////////////////////////////////////////////////////
        // order details
        /////////////////////////////////////////////////////////////////////////////////////////
        offset += (lineHeight + 17);
        buffer.append("LEFT").append("\r\n");
        buffer.append("T 5 0 0 ").append(offset).append(" Work Order #: ").append(receipt.getWorkOrderId()).append("\r\n");
        offset += lineHeight;
        buffer.append("T 5 0 0 ").append(offset).append(" SRVC Date: ").append(receipt.getServiceCompletionDate()).append("\r\n");
        offset += lineHeight;
        buffer.append("T 5 0 0 ").append(offset).append(" SRVC Week: ").append(receipt.getServiceCompletionWeek()).append("\r\n");
        offset += lineHeight;
        buffer.append("T 5 0 0 ").append(offset).append(" SRVC Freq: ").append(receipt.getServiceFrequency()).append("\r\n");
        offset += lineHeight;
        buffer.append("T 5 0 0 ").append(offset).append(" Purchase Order: ").append(receipt.getPurchaseOrderNumber()).append("\r\n");

        // The tank size appears only when the session's petrol flag is set. The same flag later
        // adds the shipping document and the Transporter 2 signing area.
        if (session.getPetrol()) {
            offset += lineHeight;
            buffer.append("T 5 0 0 ").append(offset).append(" Tank Size: ").append(receipt.getEquipment()).append("\r\n");
        }

        offset += lineHeight;
        buffer.append("T 5 0 0 ").append(offset).append(" Tax Exempt: ").append(receipt.getTaxExempted()).append("\r\n");
        offset += (lineHeight + 17);
        buffer.append("L 0 ").append(offset).append(" ").append(labelWidth).append(" ").append(offset).append(" 8").append("\r\n");



        /////////////////////////////////////////////////////////////////////////////////////////
        // itemized charges
        /////////////////////////////////////////////////////////////////////////////////////////
        List<ChargeLine> lines = receipt.getCharges();
        // The services table appears only when there is at least one charge; a null or empty list
        // skips it, but the separator after it is still drawn.
        if (lines != null && lines.size() > 0) {
            offset += (lineHeight + 17);
            buffer.append("CENTER").append("\r\n");
            buffer.append("T 5 0 0 ").append(offset).append(" SERVICES").append("\r\n");
            offset += lineHeight;

            buffer.append("LEFT").append("\r\n");
            buffer.append("T 5 0 0 ").append(offset).append(" CODE").append("\r\n");
            // The columns are right aligned. Each RIGHT sets a right edge, and the T at x 0 that
            // follows is placed against it, giving edge 336 for QTY and 461, 586 and 711 for RATE,
            // TAX and AMT.
            buffer.append("RIGHT ").append(336).append("\r\n");
            buffer.append("T 5 0 0 ").append(offset).append(" QTY").append("\r\n");
            // Read once, so the header and every row agree on whether the rate, tax and amount
            // columns appear.
            boolean rates = receipt.isDisplayRates() ? true : false;
            if (rates) {
                buffer.append("RIGHT ").append(461).append("\r\n");
                buffer.append("T 5 0 0 ").append(offset).append(" RATE").append("\r\n");
                buffer.append("RIGHT ").append(586).append("\r\n");
                buffer.append("T 5 0 0 ").append(offset).append(" TAX").append("\r\n");
                buffer.append("RIGHT ").append(711).append("\r\n");
                buffer.append("T 5 0 0 ").append(offset).append(" AMT").append("\r\n");
            }

            for (ChargeLine charge : lines) {
                double number = charge.getQuantity();
                // The quantity is formatted with App.locale to one decimal and padded on the left
                // to five characters, so 2 becomes "  2.0".
                String s1 = String.format(App.locale, "%.1f", number);
                while (s1.length() < 5) s1 = " " + s1;

                offset += lineHeight;
                // LEFT is sent again for each row because the previous row ended on a RIGHT
                // alignment.
                buffer.append("LEFT").append("\r\n");
                buffer.append("T 5 0 0 ").append(offset).append(" ").append(charge.getChargeCode()).append("\r\n");
                buffer.append("RIGHT ").append(336).append("\r\n");
                buffer.append("T 5 0 0 ").append(offset).append(" ").append(s1).append("\r\n");
                if (rates) {
                    // Money uses the default locale's currency format, not App.locale, and is
                    // padded on the left to ten characters (nine for tax). A six-character amount
                    // such as $12.50 gains four leading spaces.
                    String s2 = DecimalFormat.getCurrencyInstance().format(charge.getRate());
                    while (s2.length() < 10) s2 = " " + s2;
                    String s3 = DecimalFormat.getCurrencyInstance().format(charge.getTaxes());
                    while (s3.length() < 9) s3 = " " + s3;
                    String s4 = DecimalFormat.getCurrencyInstance().format(charge.getAmount());
                    while (s4.length() < 10) s4 = " " + s4;
                    buffer.append("RIGHT ").append(461).append("\r\n");
                    buffer.append("T 5 0 0 ").append(offset).append(" ").append(s2).append("\r\n");
                    buffer.append("RIGHT ").append(586).append("\r\n");
                    buffer.append("T 5 0 0 ").append(offset).append(" ").append(s3).append("\r\n");
                    buffer.append("RIGHT ").append(711).append("\r\n");
                    buffer.append("T 5 0 0 ").append(offset).append(" ").append(s4).append("\r\n");
                }
            }

            // In the TOTAL row, the total taxes sit under the TAX column (586) and the total
            // charges under AMT (711).
            if (rates) {
                // The TOTAL row is placed two line heights below the last charge and carries no
                // QTY or RATE value.
                offset += (lineHeight*2);
                buffer.append("LEFT").append("\r\n");
                buffer.append("T 5 0 0 ").append(offset).append(" TOTAL ").append("\r\n");

                String s2 = DecimalFormat.getCurrencyInstance().format(receipt.getTotalTaxes());
                while (s2.length() < 9) s2 = " " + s2;
                String s4 = DecimalFormat.getCurrencyInstance().format(receipt.getTotalCharges());
                while (s4.length() < 10) s4 = " " + s4;
                buffer.append("RIGHT ").append(586).append("\r\n");
                buffer.append("T 5 0 0 ").append(offset).append(" ").append(s2).append("\r\n");
                buffer.append("RIGHT ").append(711).append("\r\n");
                buffer.append("T 5 0 0 ").append(offset).append(" ").append(s4).append("\r\n");
            }
        }

        offset += (lineHeight + 17);
        buffer.append("L 0 ").append(offset).append(" ").append(labelWidth).append(" ").append(offset).append(" 8").append("\r\n");

        /////////////////////////////////////////////////////////////////////////////////////////
        // sample
        /////////////////////////////////////////////////////////////////////////////////////////
        String sample = receipt.getSampleId();
        // The sample field falls back to the work order id, and then to " NOT SAMPLED" when that
        // text is empty too.
        if (TextUtils.isEmpty(sample))
            sample = String.valueOf(receipt.getWorkOrderId());
        if (TextUtils.isEmpty(sample))
            sample = " NOT SAMPLED";

        offset += (lineHeight + 17);
        buffer.append("LEFT").append("\r\n");
        buffer.append("T 5 0 0 ").append(offset).append(" Sample: ").append(sample).append("\r\n");
        offset += lineHeight;

        // A null or empty custom halogen label falls back to the default wording.
        String s1 = !StringUtils.isEmpty(receipt.getHalogenTestLabel()) ? receipt.getHalogenTestLabel() : "Halogen / Clor-D Test Result: ";

        // The result gets its own leading space, so with the default label, which ends in a space,
        // two spaces separate the label from the value.
        buffer.append("T 5 0 0 ").append(offset).append(" ").append(s1).append(" " + receipt.getHalogenTestResult()).append("\r\n");

        offset += (lineHeight + 17);
        buffer.append("L 0 ").append(offset).append(" ").append(labelWidth).append(" ").append(offset).append(" 8").append("\r\n");


        /////////////////////////////////////////////////////////////////////////////////////////
        // shipping document
        /////////////////////////////////////////////////////////////////////////////////////////
        if (session.getPetrol()) {
            // This section and everything down to the generator paragraph print only for petrol
            // sessions. It repeats the customer address and work order fields under shipping
            // headings.
            offset += (lineHeight + 17);
            buffer.append("CENTER").append("\r\n");
            buffer.append("T 5 0 0 ").append(offset).append(" SHIPPING DOCUMENT").append("\r\n");

            offset += (lineHeight + 17);
            buffer.append("LEFT").append("\r\n");
            buffer.append("T 5 0 0 ").append(offset).append(" Customer/Generator #: ").append(receipt.getCustomerName()).append("\r\n");
            offset += lineHeight;
            buffer.append("T 5 0 0 ").append(offset).append(" ").append(receipt.getCustomerSiteName()).append("\r\n");
            offset += lineHeight;
            buffer.append("T 5 0 0 ").append(offset).append(" ").append(receipt.getCustomerAddressLine1()).append("\r\n");
            offset += lineHeight;
            buffer.append("T 5 0 0 ").append(offset).append(" ").append(receipt.getCustomerCity()).append(", ").append(receipt.getCustomerState()).append(" ").append(receipt.getCustomerZipCode()).append("\r\n");
            offset += lineHeight;
            buffer.append("T 5 0 0 ").append(offset).append(" ").append(receipt.getCustomerPhone()).append("\r\n");

            // A blank line of space separates the address from the order fields.
            offset += (lineHeight * 2);
            buffer.append("T 5 0 0 ").append(offset).append(" Work Order #: ").append(receipt.getWorkOrderId()).append("\r\n");
            offset += lineHeight;
            buffer.append("T 5 0 0 ").append(offset).append(" SRVC Date: ").append(receipt.getServiceCompletionDate()).append("\r\n");
            offset += lineHeight;
            buffer.append("T 5 0 0 ").append(offset).append(" SRVC Week: ").append(receipt.getServiceCompletionWeek()).append("\r\n");
            offset += lineHeight;
            buffer.append("T 5 0 0 ").append(offset).append(" Generator State: ").append(receipt.getCustomerState()).append("\r\n");
            offset += lineHeight;
            buffer.append("T 5 0 0 ").append(offset).append(" Generator Status: ").append(receipt.getGeneratorStatus()).append("\r\n");
            offset += lineHeight;
            buffer.append("T 5 0 0 ").append(offset).append(" USEPA ID: ").append(receipt.getCustomerUsEpaId()).append("\r\n");
            offset += lineHeight;
            // The manifest number printed is the work order id, the same value shown on the Work
            // Order line.
            buffer.append("T 5 0 0 ").append(offset).append(" BOL\\Manifest #: ").append(receipt.getWorkOrderId()).append("\r\n");
            offset += lineHeight;
            buffer.append("T 5 0 0 ").append(offset).append(" Transporter 1:").append("\r\n");

            // Transporter 1's name and ID are indented to x 100 and printed only when a facility
            // name exists; otherwise the heading stands alone.
            if (!TextUtils.isEmpty(receipt.getFacilityName())) {
                offset += lineHeight;
                buffer.append("T 5 0 ").append((100)).append("  ").append(offset).append(" ").append(receipt.getFacilityName()).append("\r\n");
                offset += lineHeight;
                buffer.append("T 5 0 ").append((100)).append(" ").append(offset).append(" ").append(receipt.getFacilityUsEpaId()).append("\r\n");
            }
            offset += lineHeight;
            buffer.append("T 5 0 0 ").append(offset).append(" Transporter 2: ").append("\r\n");
            offset += (lineHeight + 17);
            buffer.append("L 0 ").append(offset).append(" ").append(labelWidth).append(" ").append(offset).append(" 8").append("\r\n");

            /////////////////////////////////////////////////////////////////////////////////////////
            // shipping document description
            /////////////////////////////////////////////////////////////////////////////////////////
            if (session.getCustomerReceiptDOTShippingSection()) {
                // The DOT table is a second opt-in inside the petrol branch, controlled by its own
                // session flag.
                offset += (lineHeight + 17);
                buffer.append("CENTER").append("\r\n");
                buffer.append("T 5 0 0 ").append(offset).append(" DOT SHIPPING DESCRIPTION").append("\r\n");
                offset += lineHeight;

                buffer.append("LEFT").append("\r\n");
                buffer.append("T 5 0 0 ").append(offset).append(" CODE").append("\r\n");
                // The header columns sit in 100-dot bands: QTY 211 to 311, UOM 311 to 411, TYPE
                // 411 to 511, VOL 511 to 611 and TOT 611 to 711. Each band pairs a CENTER at its
                // right bound with a T at its left bound.
                buffer.append("CENTER ").append(311).append("\r\n");
                buffer.append("T 5 0 ").append((211)).append(" ").append(offset).append(" QTY").append("\r\n");
                buffer.append("CENTER ").append(411).append("\r\n");
                buffer.append("T 5 0 ").append((311)).append(" ").append(offset).append(" UOM").append("\r\n");
                buffer.append("CENTER ").append(511).append("\r\n");
                buffer.append("T 5 0 ").append((411)).append(" ").append(offset).append(" TYPE").append("\r\n");
                buffer.append("CENTER ").append(611).append("\r\n");
                buffer.append("T 5 0 ").append((511)).append(" ").append(offset).append(" VOL").append("\r\n");
                buffer.append("CENTER ").append(711).append("\r\n");
                buffer.append("T 5 0 ").append((611)).append(" ").append(offset).append(" TOT").append("\r\n");

                List<ContainerLine> clines = receipt.getContainers();
                // Each container takes three line heights (102 dots): its code on one line, its
                // column values on the next line, and one more step after them.
                if (clines != null && clines.size() > 0) {
                    for (ContainerLine charge : clines) {
                        int q = charge.getQuantity();
                        double d = charge.getVolume();
                        double t = charge.getTotal();
                        offset += lineHeight;
                        buffer.append("LEFT").append("\r\n");
                        buffer.append("T 5 0 0 ").append(offset).append(" ").append(charge.getChargeCode()).append("\r\n");
                        offset += lineHeight;
                        buffer.append("CENTER ").append(311).append("\r\n");
                        buffer.append("T 5 0 ").append((211)).append(" ").append(offset).append(" ").append(q).append("\r\n");
                        // each column is built separately so a failing value leaves no partial command
                        try {
                            StringBuilder uomColumn = new StringBuilder();
                            uomColumn.append("CENTER ").append(411).append("\r\n");
                            uomColumn.append("T 5 0 ").append((311)).append(" ").append(offset).append(" ").append(charge.getUom()).append("\r\n");
                            buffer.append(uomColumn);
                            StringBuilder typeColumn = new StringBuilder();
                            typeColumn.append("CENTER ").append(511).append("\r\n");
                            typeColumn.append("T 5 0 ").append((411)).append(" ").append(offset).append(" ").append(charge.getType()).append("\r\n");
                            buffer.append(typeColumn);
                        } catch (Exception e) {
                            // When the UOM or type getter throws, the row stops here. VOL and TOT
                            // are not printed and the last line step is skipped, though the code
                            // and quantity lines are already in the buffer.
                            continue;
                        }
                        buffer.append("CENTER ").append(611).append("\r\n");
                        // The volume is appended as a raw double (55 prints as 55.0), while the
                        // total is formatted to one decimal using the default locale.
                        buffer.append("T 5 0 ").append((511)).append(" ").append(offset).append(" ").append(d).append("\r\n");
                        buffer.append("CENTER ").append(711).append("\r\n");
                        buffer.append("T 5 0 ").append((611)).append(" ").append(offset).append(" ").append(String.format("%.1f", t)).append("\r\n");
                        offset += lineHeight;
                    }
                }
            }

            // The designated facility block, the facility IDs and the generator statement follow
            // on every petrol label, with or without the DOT table.
            offset += (lineHeight + 17);
            buffer.append("CENTER").append("\r\n");
            buffer.append("T 5 0 0 ").append(offset).append(" Designated Facility Name / Address").append("\r\n");
            offset += lineHeight;
            buffer.append("T 5 0 0 ").append(offset).append(" ").append(receipt.getFacilityName()).append("\r\n");
            offset += lineHeight;
            buffer.append("T 5 0 0 ").append(offset).append(" ").append(" " + receipt.getFacilityAddress()).append("\r\n");
            offset += lineHeight;
            buffer.append("T 5 0 0 ").append(offset).append(" ").append(" " + receipt.getFacilityCity()).append(", ").append(" " + receipt.getFacilityState()).append(" ").append(" " + receipt.getFacilityZipCode()).append("\r\n");
            offset += lineHeight;
            buffer.append("T 5 0 0 ").append(offset).append(" ").append(" " + receipt.getFacilityPhone()).append("\r\n");

            offset += (lineHeight * 2);
            buffer.append("LEFT").append("\r\n");
            buffer.append("T 5 0 0 ").append(offset).append(" Facility USEPA ID #: ").append(receipt.getFacilityUsEpaId()).append("\r\n");
            offset += lineHeight;
            buffer.append("T 5 0 0 ").append(offset).append(" Facility STATE ID #: ").append(receipt.getFacilityState()).append("\r\n");
            offset += lineHeight;
            buffer.append("T 5 0 0 ").append(offset).append(" TCEQ #: ").append(receipt.getFacilityTceq()).append("\r\n");

            offset += (lineHeight * 2);
            buffer.append("T 5 0 0 ").append(offset).append(" ").append(session.getCustomerReceiptGeneratorHeading() + " ").append("\r\n");

            // The generator paragraph is wrapped at 60 characters, and each wrapped line is
            // printed at x 20, 24 dots below the previous one. A null paragraph makes
            // WordUtils.wrap return null, which becomes empty, so no lines print.
            String text = WordUtils.wrap(session.getCustomerReceiptGeneratorParagraph(), 60);
            if (text == null || text.isEmpty())
                text = "";

            BufferedReader r = new BufferedReader(new StringReader(text));
            try {
                // Reading stops at the end of the text or at the first empty line, so nothing
                // after a blank line in the paragraph is printed.
                while (!TextUtils.isEmpty((text = r.readLine()))) {
                    offset += 24;
                    buffer.append("T 5 ").append(0).append(" ").append(20).append(" ").append(offset).append(" " + text).append("\r\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // customer signature
        String customerSignatureUrl = receipt.getCustomerSignatureUrl();
        // With no customer signature, 170 blank dots are left for signing by hand.
        if (TextUtils.isEmpty(customerSignatureUrl)) {
            offset += 170;
        } else {
            try {
                Uri uri = Uri.parse(customerSignatureUrl);
                String path = uri.getLastPathSegment();
                // The file name is the URI's last path segment. File URIs are read from
                // baseDir/uploads and all others from baseDir/downloads. A URI without a scheme
                // makes getScheme return null, which throws and lands in the catch.
                File folder = uri.getScheme().equalsIgnoreCase("file") ? new File(baseDir, "uploads") : new File(baseDir, "downloads");
                File source = new File(folder, path);
                Bitmap bitmap;
                // The stream is closed by try-with-resources right after decoding. decodeStream
                // returns null for data it cannot decode, and that null then throws at getWidth
                // and is caught.
                try (FileInputStream fis = new FileInputStream(source)) {
                    bitmap = BitmapFactory.decodeStream(fis);
                }
                // Same width cap as the logo: at most 691 dots wide, never enlarged.
                float scale = 691f / (float) bitmap.getWidth();
                if (scale > 1)
                    scale = 1;
                Bitmap b = Bitmap.createScaledBitmap(bitmap, (int) ((float) bitmap.getWidth() * scale), (int) ((float) bitmap.getHeight() * scale), false);
                offset += lineHeight;
                buffer.append(BitmapEncoder.encodeBitmap(b, 8, offset));
                offset += b.getHeight();
                b.recycle();
                bitmap.recycle();
            } catch (Exception e) {
                // A missing file, a bad URI or an undecodable image falls back to the same 170-dot
                // blank space as an absent signature.
                e.printStackTrace();
                offset += 170;
            }
        }

        // Value 2 goes in the last field of the rule under each signature, where the section
        // separators use 8.
        int sign2bottom = 0x00000002;
        buffer.append("L 0 ").append(offset).append(" ").append(labelWidth).append(" ").append(offset).append(" ").append(sign2bottom).append("\r\n");

        // Text under each rule starts 8 dots below it.
        offset += 8;
        buffer.append("T 5 0 0 ").append(offset).append(" CUSTOMER / GENERATOR").append("\r\n");
        offset += lineHeight;
        // Adding an empty string turns a null printed name into the text null before toUpperCase,
        // so it prints as NULL instead of throwing.
        buffer.append("T 5 0 0 ").append(offset).append(" ").append((receipt.getCustomerSignaturePrintedName() + "").toUpperCase(App.locale)).append("\r\n");

        // driver signature
        String driverSignatureUrl = receipt.getDriverSignatureUrl();
        // The driver signature uses the same file lookup, scaling and 170-dot fallback as the
        // customer signature.
        if (TextUtils.isEmpty(driverSignatureUrl)) {
            offset += 170;
        } else {
            try {
                Uri uri = Uri.parse(driverSignatureUrl);
                String path = uri.getLastPathSegment();
                File folder = uri.getScheme().equalsIgnoreCase("file") ? new File(baseDir, "uploads") : new File(baseDir, "downloads");
                File source = new File(folder, path);
                Bitmap b;
                try (FileInputStream fis = new FileInputStream(source)) {
                    b = BitmapFactory.decodeStream(fis);
                }
                float scale = 691f / (float) b.getWidth();
                if (scale > 1)
                    scale = 1;
                Bitmap b2 = Bitmap.createScaledBitmap(b, (int) ((float) b.getWidth() * scale), (int) ((float) b.getHeight() * scale), false);
                offset += lineHeight;
                buffer.append(BitmapEncoder.encodeBitmap(b2, 8, offset));
                offset += b2.getHeight();
                b2.recycle();
                b.recycle();
            } catch (Exception e) {
                e.printStackTrace();
                offset += 170;
            }
        }

        buffer.append("L 0 ").append(offset).append(" ").append(labelWidth).append(" ").append(offset).append(" ").append(sign2bottom).append("\r\n");

        offset += 8;
        // Non-petrol labels call the second signer DRIVER; petrol labels call it TRANSPORTER 1 and
        // add a Transporter 2 area below.
        String s = !session.getPetrol() ? "DRIVER" : "TRANSPORTER 1";
        buffer.append("T 5 0 0 ").append(offset).append(" " + s).append("\r\n");
        offset += lineHeight;
        buffer.append("T 5 0 0 ").append(offset).append(" ").append((receipt.getDriverFirstName() + "").toUpperCase(App.locale)).append(" ").append((receipt.getDriverLastName() + "").toUpperCase(App.locale)).append("\r\n");

        // Space below the driver's name: on petrol labels it becomes the blank signing area above
        // the Transporter 2 rule, and otherwise it is plain spacing before the closing separator.
        offset += 170;

        if (session.getPetrol()) {
            buffer.append("L 0 ").append(offset).append(" ").append(labelWidth).append(" ").append(offset).append(" 2").append("\r\n");
            offset += 8;
            s = "TRANSPORTER 2";
            buffer.append("T 5 0 0 ").append(offset).append(" " + s).append("\r\n");

            offset += (lineHeight + 17);
            buffer.append("T 5 0 0 ").append(offset).append(" DATE:").append("\r\n");
            offset += 24;
            // A short rule from x 88 to 711, 24 dots below the DATE: text.
            buffer.append("L 88 ").append(offset).append(" 711 ").append(offset).append(" 2").append("\r\n");
        }
        offset += (lineHeight + 17);
        buffer.append("L 0 ").append(offset).append(" 711 ").append(offset).append(" 8").append("\r\n");

        /////////////////////////////////////////////////////////////////////////////////////////
        // certificate of receipt at designated facility
        ///////////////////////////////////////
        if (session.getCustomerReceiptDesignatedFacilitySection()) {
            // The facility certification block has its own session flag, independent of the petrol
            // flag. It prints blank rules for a printed name, a signature and a date.
            offset += (lineHeight + 17);
            buffer.append("CENTER").append("\r\n");
            buffer.append("T 5 0 0 ").append(offset).append(" Certification of Receipt Designated Facility").append("\r\n");

            offset += 102;
            buffer.append("L 0 ").append(offset).append(" ").append(labelWidth).append(" ").append(offset).append(" 2").append("\r\n");
            offset += 8;
            buffer.append("LEFT").append("\r\n");
            buffer.append("T 5 0 0 ").append(offset).append(" PRINTED NAME").append("\r\n");

            offset += 170;
            buffer.append("L 0 ").append(offset).append(" ").append(labelWidth).append(" ").append(offset).append(" 2").append("\r\n");

            offset += 8;
            buffer.append("T 5 0 0 ").append(offset).append(" SIGNATURE").append("\r\n");
            offset += (lineHeight + 17);
            buffer.append("T 5 0 0 ").append(offset).append(" DATE:").append("\r\n");
            offset += 24;
            buffer.append("L 88 ").append(offset).append(" ").append(labelWidth).append(" ").append(offset).append(" 2").append("\r\n");
        }

        // A 102-dot bottom margin is added before the offset is read as the height for the header.
        offset += 102;

        // instruct printer to print
        buffer.append("PRINT").append("\r\n");

        // prepend the label header with the total height and quantity
        buffer.insert(0, "\r\n").insert(0, " 1").insert(0, offset).insert(0, "! 0 200 200 ");

        // The four inserts at index 0 run in reverse order, so the text begins "! 0 200 200 "
        // followed by the offset, then " 1" and CR LF; an offset of 2400 gives "! 0 200 200 2400
        // 1". The snapshot is taken after the header is added, so each repeated copy carries its
        // own header and PRINT.
        String out = buffer.toString();
        // The loop runs copies - 1 times: 3 copies leave three full labels in the buffer, and 0 or
        // 1 leaves one. The quantity field in each header stays 1.
        for (int i = 1; i < copies; i++) {
            buffer.append(out);
        }
    }

    // get a buffer as a byte array of all commands
    public byte[] toBytes() {
        // Encodes with the platform's default charset, as String.getBytes without an argument
        // does; each call builds the bytes again from the buffer.
        return toString().getBytes();
    }

    @Override
    public String toString() {
        // Returns the complete command text, including every copy. The buffer is written only
        // during construction, so repeated calls give the same text.
        return buffer.toString();
    }

}
