/*
 * Builds one text print job that summarises a driver's service day from a ServiceSummary. create
 * runs the private constructor, which calls buildCommands once. buildCommands appends setup
 * commands, the driver and route rows, stop counts, gallon and money totals, the completed and
 * skipped ticket sections through appendTicketSection, and a waste summary. Both methods share
 * buffer and the yPosition cursor: each row is placed at the cursor, and the cursor then moves
 * down. Only after all content is placed is the page header, carrying the final height, inserted
 * at the front and the job repeated for extra copies; toString and toBytes return the finished
 * text.
 */
package com.dralerix.android.routewarrior.printing;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.api.model.Charge;
import com.dralerix.android.routewarrior.api.model.Container;
import com.dralerix.android.routewarrior.api.model.Payment;
import com.dralerix.android.routewarrior.api.model.RouteInfo;
import com.dralerix.android.routewarrior.api.model.RouteStopCount;
import com.dralerix.android.routewarrior.api.model.ServiceHistory;
import com.dralerix.android.routewarrior.api.model.ServiceSummary;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReportPrinter {
    /**
     * Currency formatter built once from the default locale when the class loads, and used for the
     * total purchases and total charges lines. Charge rows in the ticket sections create their own
     * formatter on each call instead.
     */
    static NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();

    /**
     * Gives the full month name, a two-digit day, a four-digit year and a 12-hour time with an
     * AM/PM marker in the default locale; here it is used only for the title, while timeFormat
     * prints just the time of day for route and ticket rows.
     */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MMMM dd, yyyy h:mm a");
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a");


    /**
     * Holds the whole command text, appended in print order from top to bottom; the header is
     * inserted at index 0 only after the final height is known.
     */
    private StringBuilder buffer;

    private ServiceSummary data;
    /**
     * Number of times the finished job appears in the buffer; any value below 2 leaves a single
     * job.
     */
    private int copies;
    /**
     * Starts at 0 and only grows. Its final value also becomes the page height in the header.
     */
    private int yPosition;

    /**
     * Private, so instances come only from create through the two-argument constructor, which
     * overwrites this default copy count of 1.
     */
    private ReportPrinter() {
        buffer = new StringBuilder();
        copies = 1;
    }

    private ReportPrinter(ServiceSummary data, int copies) {
        this();
        this.data = data;
        this.copies = copies;

        // All commands are built here, so the instance create returns is already complete and
        // nothing in this class changes it afterwards. data must be non-null because buildCommands
        // reads it at once.
        buildCommands();
    }

    public static final ReportPrinter create(ServiceSummary data, int copies) {
        return new ReportPrinter(data, copies);
    }

    /**
     * Appends the whole report in a fixed order and finally wraps it with the header and the
     * copies. Each text row is a T command whose y field is the current yPosition; horizontal
     * placement comes from the latest CENTER, LEFT or RIGHT line, so those must come before the T
     * lines they affect. Ordinary rows advance yPosition by 34, rules and section gaps by 51, and
     * larger breaks by 68.
     */
    private void buildCommands() {

        // Setup commands open the body, directly after the header that is inserted later. The
        // width 711 is also the right end of every full-width rule and the edge of the last
        // right-aligned column.
        buffer.append("PW ").append(711).append("\r\n");
        buffer.append("TONE ").append(0).append("\r\n");
        buffer.append("SPEED ").append(3).append("\r\n");
        buffer.append("ON-FEED ").append("IGNORE").append("\r\n");
        buffer.append("NO-PACE").append("\r\n");
        buffer.append("BAR-SENSE").append("\r\n");


        // Cursor trace from 0: the title at 34, the top rule at 85, the DRIVER row at 136, the
        // route table header at 170 and the first route row at 204.
        yPosition += 34;

        buffer.append("CENTER").append("\r\n");
        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                .append(" ").append(yPosition).append(" ").append("DRIVER SUMMARY - " + dateTimeFormat.format(new Date(data.getDatetime()))).append("\r\n");

        yPosition += 51;

        // Full-width horizontal rule from x 0 to 711 at the current y. The last field is 8 for
        // section dividers, 2 around ticket sections and 1 under table groups.
        buffer.append("L ").append(0).append(" ").append(yPosition).append(" ").append(711)
                .append(" ").append(yPosition).append(" ").append(8).append("\r\n");

        yPosition += 51;

        // The label at the left and the value right-aligned at 461 share one y, so they print on a
        // single row.
        buffer.append("LEFT").append("\r\n");

        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                .append(" ").append(yPosition).append(" ").append("DRIVER: ").append("\r\n");

        buffer.append("RIGHT ").append(461).append("\r\n");

        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                .append(" ").append(yPosition).append(" ").append(data.getDriverFirstName()).append("\r\n");

        yPosition += 34;

        buffer.append("LEFT").append("\r\n");

        // The route table, header included, is printed only for a non-empty list; otherwise the
        // cursor stays put and the next divider follows the driver row.
        if (data.getRoutes() != null && data.getRoutes().size() > 0) {
            buffer.append("CENTER ").append("\r\n");
            buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                    .append(" ").append(yPosition).append(" ").append("ROUTE").append("\r\n");

            // Right-aligned column edges: TRUCK ends at 211, START at 336, END at 461 and TIME
            // WORKED at 711, while ROUTE is centred.
            buffer.append("RIGHT ").append(211).append("\r\n");
            buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                    .append(" ").append(yPosition).append(" ").append("TRUCK").append("\r\n");

            buffer.append("RIGHT ").append(336).append("\r\n");
            buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                    .append(" ").append(yPosition).append(" ").append("START").append("\r\n");

            buffer.append("RIGHT ").append(461).append("\r\n");
            buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                    .append(" ").append(yPosition).append(" ").append("END").append("\r\n");

            buffer.append("RIGHT ").append(711).append("\r\n");
            buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                    .append(" ").append(yPosition).append(" ").append("TIME WORKED").append("\r\n");

            yPosition += 34;

            // Each route prints its five cells on the same y, and only then does the cursor move
            // one row down.
            for (RouteInfo info : data.getRoutes()) {
                buffer.append("CENTER ").append("\r\n");

                buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                        .append(" ").append(yPosition).append(" ").append(info.getRouteId()).append("\r\n");

                buffer.append("RIGHT ").append(211).append("\r\n");
                buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                        .append(" ").append(yPosition).append(" ").append(info.getTruckId()).append("\r\n");

                // Start and end values are epoch milliseconds turned into a time of day; a null
                // time prints " N/A " with its surrounding spaces.
                String startTime = " N/A ";
                if (info.getStartTime() != null)
                    startTime = timeFormat.format(new Date(info.getStartTime()));

                buffer.append("RIGHT ").append(336).append("\r\n");
                buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                        .append(" ").append(yPosition).append(" ").append(startTime).append("\r\n");

                String endTime = " N/A ";
                if (info.getEndTime() != null)
                    endTime = timeFormat.format(new Date(info.getEndTime()));

                buffer.append("RIGHT ").append(461).append("\r\n");
                buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                        .append(" ").append(yPosition).append(" ").append(endTime).append("\r\n");

                String timeWorked = " N/A ";

                // Splits the value into whole hours and remaining minutes. Traces: 125 minutes
                // gives " 2 H, 5 M"; 60 gives "1 H, 0 M"; 45 gives " 45 M", because the hours part
                // is skipped when it is 0. A null value prints " N/A ".
                if (info.getTimeWorkedInMinutes() != null) {

                    timeWorked = " ";
                    long timeWorkedInMinutes = info.getTimeWorkedInMinutes();

                    long hours = timeWorkedInMinutes / 60;
                    if (hours == 1) {
                        timeWorked = "1 H, ";
                    } else if (hours > 1) {
                        timeWorked = " " + hours + " H, ";
                    }

                    long mins = timeWorkedInMinutes % 60;
                    if (mins == 1) {
                        timeWorked += mins + " M";
                    } else {
                        timeWorked += mins + " M";
                    }

                }

                buffer.append("RIGHT ").append(711).append("\r\n");
                buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                        .append(" ").append(yPosition).append(" ").append(timeWorked).append("\r\n");

                yPosition += 34;
            }
        }

        buffer.append("LEFT").append("\r\n");
        // This divider and the gap after it are drawn whether or not any routes were printed.
        yPosition += 51;
        buffer.append("L ").append(0).append(" ").append(yPosition).append(" ").append(711)
                .append(" ").append(yPosition).append(" ").append(8).append("\r\n");
        yPosition += 51;

        buffer.append("LEFT").append("\r\n");
        // Stop counts table, printed only for a non-empty list; its TOTAL row sums the per-route
        // values shown above it.
        if (data.getStops() != null && data.getStops().size() > 0) {
            buffer.append("CENTER ").append("\r\n");
            buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                    .append(" ").append(yPosition).append(" ").append("ROUTE").append("\r\n");

            buffer.append("RIGHT ").append(461).append("\r\n");
            buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                    .append(" ").append(yPosition).append(" ").append("COMPLETED").append("\r\n");

            buffer.append("RIGHT ").append(711).append("\r\n");
            buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                    .append(" ").append(yPosition).append(" ").append("SKIPPED").append("\r\n");

            yPosition += 34;

            // Running int sums across all routes, printed later in the TOTAL row.
            int totalCompleted = 0;
            int totalSkipped = 0;

            for (RouteStopCount count : data.getStops()) {
                buffer.append("CENTER ").append("\r\n");

                buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                        .append(" ").append(yPosition).append(" ").append(count.getRouteId()).append("\r\n");

                buffer.append("RIGHT ").append(461).append("\r\n");
                buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                        .append(" ").append(yPosition).append(" ").append(count.getTotalCompleted()).append("\r\n");

                buffer.append("RIGHT ").append(711).append("\r\n");
                buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                        .append(" ").append(yPosition).append(" ").append(count.getTotalSkipped()).append("\r\n");

                totalCompleted += count.getTotalCompleted();
                totalSkipped += count.getTotalSkipped();

                yPosition += 34;
            }

            // A width-1 rule separates the per-route rows from the TOTAL row, which sits one row
            // below it.
            buffer.append("L ").append(0).append(" ").append(yPosition).append(" ").append(711)
                    .append(" ").append(yPosition).append(" ").append(1).append("\r\n");
            yPosition += 34;

            buffer.append("CENTER ").append("\r\n");
            buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                    .append(" ").append(yPosition).append(" ").append("TOTAL").append("\r\n");

            buffer.append("RIGHT ").append(461).append("\r\n");
            buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                    .append(" ").append(yPosition).append(" ").append(totalCompleted).append("\r\n");

            buffer.append("RIGHT ").append(711).append("\r\n");
            buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                    .append(" ").append(yPosition).append(" ").append(totalSkipped).append("\r\n");
        }

        // Divider before the totals block, drawn even when the stops table was skipped.
        yPosition += 51;

        buffer.append("L ").append(0).append(" ").append(yPosition).append(" ").append(711)
                .append(" ").append(yPosition).append(" ").append(8).append("\r\n");

        yPosition += 51;

        buffer.append("LEFT").append("\r\n");

        // Each totals line pairs a left label with a value right-aligned at 461; the LEFT line
        // after each value resets alignment so that the next label starts at the left again.
        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                .append(" ").append(yPosition).append(" ").append("GALLONS COLLECTED: ").append("\r\n");

        buffer.append("RIGHT ").append(461).append("\r\n");
        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                .append(" ").append(yPosition).append(" ").append(data.getTotalGallonsCollected()).append("\r\n");

        buffer.append("LEFT").append("\r\n");
        yPosition += 34;

        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                .append(" ").append(yPosition).append(" ").append("GALLONS OFFLOADED: ").append("\r\n");

        buffer.append("RIGHT ").append(461).append("\r\n");
        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                .append(" ").append(yPosition).append(" ").append(data.getTotalGallonsOffloaded()).append("\r\n");

        buffer.append("LEFT").append("\r\n");
        yPosition += 34;
        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                .append(" ").append(yPosition).append(" ").append("TOTAL CONTAINERS: ").append("\r\n");

        buffer.append("RIGHT ").append(461).append("\r\n");
        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                .append(" ").append(yPosition).append(" ").append(data.getTotalContainers()).append("\r\n");

        buffer.append("LEFT").append("\r\n");
        yPosition += 34;

        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                .append(" ").append(yPosition).append(" ").append("TOTAL PURCHASES: ").append("\r\n");

        buffer.append("RIGHT ").append(461).append("\r\n");
        // Money totals go through currencyFormat, so the symbol and separators follow the default
        // locale; gallon and container counts are appended as returned.
        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                .append(" ").append(yPosition).append(" ").append(currencyFormat.format(data.getTotalPayments())).append("\r\n");

        buffer.append("LEFT").append("\r\n");

        yPosition += 34;
        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                .append(" ").append(yPosition).append(" ").append("TOTAL CONTAINERS: ").append("\r\n");

        buffer.append("RIGHT ").append(461).append("\r\n");
        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                .append(" ").append(yPosition).append(" ").append(data.getTotalContainers()).append("\r\n");

        buffer.append("LEFT").append("\r\n");
        yPosition += 34;
        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                .append(" ").append(yPosition).append(" ").append("TOTAL CHARGES: ").append("").append("\r\n");

        buffer.append("RIGHT ").append(461).append("\r\n");
        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                .append(" ").append(yPosition).append(" ").append(currencyFormat.format(data.getTotalCharges())).append("\r\n");

        buffer.append("LEFT").append("\r\n");

        yPosition += 51;

        buffer.append("L ").append(0).append(" ").append(yPosition).append(" ").append(711)
                .append(" ").append(yPosition).append(" ").append(8).append("\r\n");

        yPosition += 51;

        // Completed tickets come first, then skipped ones. Each call moves yPosition past its own
        // section, so the order of these calls sets the order on paper.
        appendTicketSection(data.getCompletedServiceHistories(), 1);
        appendTicketSection(data.getSkippedServiceHistories(), 2);

        // Gaps of 68 on both sides of this divider set the waste summary apart from the ticket
        // sections.
        yPosition += 68;

        buffer.append("L ").append(0).append(" ").append(yPosition).append(" ").append(711)
                .append(" ").append(yPosition).append(" ").append(8).append("\r\n");

        yPosition += 68;

        buffer.append("CENTER").append("\r\n");
        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                .append(" ").append(yPosition).append(" ").append("WASTE SUMMARY").append("\r\n");
        yPosition += 51;

        buffer.append("LEFT").append("\r\n");
        // Client and facility lines are left-aligned, one per row; StringBuilder appends a null
        // field as the text null.
        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                .append(" ").append(yPosition).append(" ").append(data.getClientName()).append("\r\n");
        yPosition += 34;

        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                .append(" ").append(yPosition).append(" ").append(data.getClientAddress()).append("\r\n");
        yPosition += 34;

        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                .append(" ").append(yPosition).append(" ").append(data.getFacilityName()).append("\r\n");
        yPosition += 34;

        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                .append(" ").append(yPosition).append(" ").append(data.getFacilityAddress()).append("\r\n");
        yPosition += 34;

        // City, state and ZIP share one row, joined by a comma and spaces.
        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                .append(" ").append(yPosition).append(" ").append(data.getFacilityCity()).append(", ")
                .append(data.getFacilityState()).append(" ").append(data.getFacilityZipCode()).append("\r\n");
        yPosition += 34;


        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                .append(" ").append(yPosition).append(" ").append("U.S. EPA ID# ").append(data.getFacilityUsEpaId()).append("\r\n");

        yPosition += 68;

        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                .append(" ").append(yPosition).append(" ").append("BULK WASTE").append("\r\n");
        yPosition += 68;

        // Bulk waste table header: CODE is left-aligned, and UOM, TYPE, VOL and QTY end at 336,
        // 461, 586 and 711.
        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                .append(" ").append(yPosition).append(" ").append("CODE").append("\r\n");

        buffer.append("RIGHT ").append(336).append("\r\n");
        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                .append(" ").append(yPosition).append(" ").append("UOM").append("\r\n");

        buffer.append("RIGHT ").append(461).append("\r\n");
        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                .append(" ").append(yPosition).append(" ").append("TYPE").append("\r\n");

        buffer.append("RIGHT ").append(586).append("\r\n");
        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                .append(" ").append(yPosition).append(" ").append("VOL").append("\r\n");

        buffer.append("RIGHT ").append(586).append("\r\n");

        buffer.append("RIGHT ").append(711).append("\r\n");
        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                .append(" ").append(yPosition).append(" ").append("QTY").append("\r\n");

        yPosition += 34;

        buffer.append("LEFT").append("\r\n");

        List<Container> containers = data.getServiceHistoryContainers();
        if (containers != null && containers.size() > 0){
            // Each container takes two rows: the charge code prints, the cursor moves down 34, and
            // the other four values print on the next row. A null or empty list leaves only the
            // header.
            for (Container item : containers) {
                buffer.append("LEFT").append("\r\n");
                buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                        .append(" ").append(yPosition).append(" ").append(item.getChargeCode())
                        .append("\r\n");
                yPosition += 34;

                buffer.append("RIGHT ").append(336).append("\r\n");
                buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                        .append(" ").append(yPosition).append(" ").append(item.getUom()).append("\r\n");

                buffer.append("RIGHT ").append(461).append("\r\n");
                buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                        .append(" ").append(yPosition).append(" ").append(item.getType()).append("\r\n");

                buffer.append("RIGHT ").append(586).append("\r\n");
                buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                        .append(" ").append(yPosition).append(" ").append(item.getVolume()).append("\r\n");

                buffer.append("RIGHT ").append(586).append("\r\n");

                buffer.append("RIGHT ").append(711).append("\r\n");
                buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                        .append(" ").append(yPosition).append(" ").append(item.getQuantity()).append("\r\n");

                yPosition += 34;
            }
        }

        // Bottom margin, counted into the final height before PRINT closes the body.
        yPosition += 68;

        buffer.append("PRINT").append("\r\n");

        // Each insert goes to index 0, so they apply in reverse: the buffer ends up starting with
        // "! 0 200 200 ", then the final yPosition, then " 1" and CRLF. This must follow all
        // content so the height covers every row; for example, a final yPosition of 2000 gives "!
        // 0 200 200 2000 1".
        buffer.insert(0, "\r\n").insert(0, " 1").insert(0, yPosition).insert(0, "! 0 200 200 ");

        // repeat the complete print job once per extra copy
        String job = buffer.toString();
        // job is captured before the loop so the appends do not feed back into it. For copies 3 it
        // is appended twice, giving three complete jobs, each with its own header and PRINT.
        for (int i = 1; i < copies; ++i) {
            buffer.append(job);
        }
    }

    /**
     * Prints one ticket section at the current yPosition and leaves the cursor below it. Mode 1
     * titles it COMPLETED; mode 2 titles it SKIPPED and adds each ticket's skip reason; any other
     * mode prints no title but still draws the rules and tickets. serviceHistories is a raw list
     * whose elements must be ServiceHistory, or the cast below throws ClassCastException.
     */
    private void appendTicketSection(List serviceHistories, int mode) {

        buffer.append("CENTER").append("\r\n");
        if (mode == 1)
            buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                    .append(" ").append(yPosition).append(" ").append("TICKET SUMMARY :   COMPLETED").append("\r\n");
        else if (mode == 2)
            buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                    .append(" ").append(yPosition).append(" ").append("TICKET SUMMARY :   SKIPPED").append("\r\n");

        yPosition += 51;

        // Width-2 rule under the title; a matching width-2 rule closes the section even when the
        // list is null or empty.
        buffer.append("L ").append(0).append(" ").append(yPosition).append(" ").append(711)
                .append(" ").append(yPosition).append(" ")
                .append(2).append("\r\n");

        buffer.append("LEFT").append("\r\n");
        yPosition += 51;

        if (serviceHistories != null && serviceHistories.size() > 0)
            for (Object obj : serviceHistories) {
                ServiceHistory item = (ServiceHistory) obj;
                // Ticket rows come in this order: route, work order, site and completion time,
                // then any notes, skip reason, charges, containers and payments, closed by a thin
                // rule.
                buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                        .append(" ").append(yPosition).append(" ").append("Route: " + item.getRouteId()).append("\r\n");
                yPosition += 34;

                buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                        .append(" ").append(yPosition).append(" ").append(item.getWorkOrderId()).append("\r\n");
                yPosition += 34;

                buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                        .append(" ").append(yPosition).append(" ").append(item.getSiteName()).append("\r\n");
                yPosition += 34;

                // A ticket with no completion time prints " N/A ". Only the time of day is printed,
                // despite the DATE label.
                Long datetime = item.getCompletionTime();
                String completionTime = " N/A ";
                if (datetime != null)
                    completionTime = timeFormat.format(new Date(datetime));
                buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                        .append(" ").append(yPosition).append(" ").append("DATE: ").append(completionTime).append("\r\n");

                buffer.append("LEFT").append("\r\n");
                yPosition += 34;

                buffer.append("CENTER").append("\r\n");

                // Each note gets its own row. The CENTER set just before stays in effect for the
                // notes and also for the skip reason line.
                List<String> notes = item.getAdditionalNotes();
                if (notes != null && notes.size() > 0)
                    for (String s : notes) {
                        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                                .append(" ").append(yPosition).append(" ").append(s).append("\r\n");
                        yPosition += 34;
                    }

                if (mode == 2) {
                    try {
                        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                                .append(" ").append(yPosition).append(" ").append("SKIP REASON : " + item.getSkipReason()).append("\r\n");
                        yPosition += 34;
                    } catch (Throwable e) {
                    }
                }

                // The charges block runs only for a non-empty list: a blank row, a header
                // (Description, QTY at 336, Rate at 461, Amount at 711), one row per charge, then
                // another blank row.
                List<Charge> charges = item.getCharges();
                if (charges != null && charges.size() > 0) {

                    buffer.append("LEFT").append("\r\n");
                    yPosition += 34;

                    buffer.append("LEFT").append("\r\n");
                    buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                            .append(" ").append(yPosition).append(" ").append("Description").append("\r\n");

                    buffer.append("RIGHT ").append(336).append("\r\n");
                    buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                            .append(" ").append(yPosition).append(" ").append("QTY").append("\r\n");

                    buffer.append("RIGHT ").append(461).append("\r\n");
                    buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                            .append(" ").append(yPosition).append(" ").append("Rate").append("\r\n");

                    buffer.append("RIGHT ").append(586).append("\r\n");

                    buffer.append("RIGHT ").append(711).append("\r\n");
                    buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                            .append(" ").append(yPosition).append(" ").append("Amount").append("\r\n");

                    yPosition += 34;
                    buffer.append("LEFT").append("\r\n");

                    for (Charge charge : charges) {
                        double tmpRliQty = charge.getQuantity();

                        // Quantity is formatted with one decimal in App.locale and left-padded
                        // with spaces to 5 characters, so 2.5 becomes "  2.5"; longer values are
                        // not cut.
                        String rliQty = String.format(App.locale, "%.1f", tmpRliQty);

                        while (rliQty.length() < 5) {
                            rliQty = " " + rliQty;
                        }

                        double dblRliRate = charge.getRate();
                        // Rate and amount each use a fresh default-locale currency formatter and
                        // are left-padded to 10 characters; if 12.5 formats as "$12.50", four
                        // spaces are added.
                        String rliRate = DecimalFormat.getCurrencyInstance().format(dblRliRate);

                        while (rliRate.length() < 10) {
                            rliRate = " " + rliRate;
                        }

                        double dblRliTotal = charge.getAmount();
                        String rliTotal = DecimalFormat.getCurrencyInstance().format(dblRliTotal);

                        while (rliTotal.length() < 10) {
                            rliTotal = " " + rliTotal;
                        }

                        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                                .append(" ").append(yPosition).append(" ").append(charge.getChargeCode()).append("\r\n");

                        buffer.append("RIGHT ").append(336).append("\r\n");
                        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                                .append(" ").append(yPosition).append(" ").append(rliQty).append("\r\n");

                        buffer.append("RIGHT ").append(461).append("\r\n");
                        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                                .append(" ").append(yPosition).append(" ").append(rliRate).append("\r\n");

                        buffer.append("RIGHT ").append(586).append("\r\n");

                        buffer.append("RIGHT ").append(711).append("\r\n");
                        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                                .append(" ").append(yPosition).append(" ").append(rliTotal).append("\r\n");

                        buffer.append("LEFT").append("\r\n");
                        yPosition += 34;
                    }

                    yPosition += 34;

                    // The containers table sits inside the charges branch, so a ticket with no
                    // charges prints no containers even if it has some.
                    if (item.getContainers() != null && item.getContainers().size() > 0) {
                        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                                .append(" ").append(yPosition).append(" ").append("Containers : ").append("\r\n");
                        yPosition += 34;


                        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                                .append(" ").append(yPosition).append(" ").append("CODE").append("\r\n");

                        buffer.append("RIGHT ").append(336).append("\r\n");
                        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                                .append(" ").append(yPosition).append(" ").append("UOM").append("\r\n");

                        buffer.append("RIGHT ").append(461).append("\r\n");
                        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                                .append(" ").append(yPosition).append(" ").append("TYPE").append("\r\n");

                        buffer.append("RIGHT ").append(586).append("\r\n");
                        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                                .append(" ").append(yPosition).append(" ").append("VOL").append("\r\n");

                        buffer.append("RIGHT ").append(586).append("\r\n");

                        buffer.append("RIGHT ").append(711).append("\r\n");
                        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                                .append(" ").append(yPosition).append(" ").append("QTY").append("\r\n");

                        buffer.append("LEFT").append("\r\n");
                        yPosition += 34;

                        // As in the waste summary, each container uses two rows: the code first,
                        // then UOM, type, volume and quantity one row lower.
                        for (Container record : item.getContainers()) {
                            buffer.append("LEFT").append("\r\n");
                            buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                                    .append(" ").append(yPosition).append(" ").append(record.getChargeCode())
                                    .append("\r\n");
                            yPosition += 34;

                            buffer.append("RIGHT ").append(336).append("\r\n");
                            buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                                    .append(" ").append(yPosition).append(" ").append(record.getUom()).append("\r\n");

                            buffer.append("RIGHT ").append(461).append("\r\n");
                            buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                                    .append(" ").append(yPosition).append(" ").append(record.getType()).append("\r\n");

                            buffer.append("RIGHT ").append(586).append("\r\n");
                            buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                                    .append(" ").append(yPosition).append(" ").append(record.getVolume()).append("\r\n");

                            buffer.append("RIGHT ").append(586).append("\r\n");

                            buffer.append("RIGHT ").append(711).append("\r\n");
                            buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                                    .append(" ").append(yPosition).append(" ").append(record.getQuantity()).append("\r\n");

                            yPosition += 34;
                        }
                    }
                }

                // Blank row between the charges part and the payments, added for every ticket.
                buffer.append("LEFT").append("\r\n");
                yPosition += 34;

                // Payments table, printed only for a non-empty list; its header has Payment,
                // Reference ending at 336 and AMOUNT at 711.
                List<Payment> payments = item.getPayments();
                if (payments != null && payments.size() > 0) {

                    buffer.append("LEFT").append("\r\n");

                    buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                            .append(" ").append(yPosition).append(" ").append("Payment").append("\r\n");

                    buffer.append("RIGHT ").append(336).append("\r\n");
                    buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                            .append(" ").append(yPosition).append(" ").append("Reference").append("\r\n");

                    buffer.append("RIGHT ").append(586).append("\r\n");

                    buffer.append("RIGHT ").append(711).append("\r\n");
                    buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                            .append(" ").append(yPosition).append(" ").append("AMOUNT").append("\r\n");

                    yPosition += 34;

                    buffer.append("LEFT").append("\r\n");

                    for (Payment payment : payments) {

                        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                                .append(" ").append(yPosition).append(" ").append(payment.getPayMethodName()).append("\r\n");

                        buffer.append("RIGHT ").append(336).append("\r\n");
                        // The Reference column shows the ticket's work order id on every payment
                        // row, not a value taken from the payment.
                        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                                .append(" ").append(yPosition).append(" ").append("" + item.getWorkOrderId()).append("\r\n");

                        buffer.append("RIGHT ").append(586).append("\r\n");

                        buffer.append("RIGHT ").append(711).append("\r\n");
                        // The amount is appended as returned, without the currency formatting used
                        // for charge rows.
                        buffer.append("T ").append(5).append(" ").append(0).append(" ").append(0)
                                .append(" ").append(yPosition).append(" ").append(payment.getAmount()).append("\r\n");

                        buffer.append("LEFT").append("\r\n");
                        yPosition += 34;
                    }
                }

                // Width-1 rule that closes each ticket, followed by one row of space.
                buffer.append("L ").append(0).append(" ").append(yPosition).append(" ").append(711)
                        .append(" ").append(yPosition).append(" ")
                        .append(1).append("\r\n");
                yPosition += 34;

                buffer.append("LEFT ").append("\r\n");
            }

        buffer.append("L ").append(0).append(" ").append(yPosition).append(" ").append(711)
                .append(" ").append(yPosition).append(" ").append(2).append("\r\n");
        buffer.append("LEFT").append("\r\n");

        // Gap after the closing rule so the next section or divider does not touch it.
        yPosition += 51;
    }

    /**
     * Encodes with the platform default charset, because String.getBytes without arguments uses
     * it.
     */
    public byte[] toBytes() {
        return toString().getBytes();
    }

    /**
     * Returns the complete job text, including the header and all copies, exactly as the
     * constructor built it.
     */
    @Override
    public String toString() {
        return buffer.toString();
    }
}
