/*
 * Shows ticket rows from a database cursor in a list. getView inflates a row for a position,
 * builds a Ticket from that cursor row through getTicket, and fills in number, truck, creation
 * time, work order and note; a row whose number matches the selected ticket, ignoring case, is
 * highlighted, otherwise status 1 gets a green selector. changeCursor also maps each work date to
 * one of seven day colours in turn, and findPositionByTicketNumber scans the cursor to turn a
 * ticket number back into a row position.
 */
package com.dralerix.android.routewarrior.adapters2;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.model.Ticket;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.storage.SessionState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class TicketCursorAdapter extends CursorAdapter {
    private TicketAdapterListener listener;
    /**
     * Seven day colour resource ids, handed out to work dates in order by changeCursor.
     */
    private static final ArrayList DAY_COLORS = new ArrayList();
    /**
     * Work date to colour id; each changeCursor overwrites entries for current dates but never
     * clears the map.
     */
    private HashMap ticketColors = new HashMap();
    private Context context;
    private Location location;
    private Ticket selectedTicket;

    static {
        DAY_COLORS.add(R.color.color_key_day_1);
        DAY_COLORS.add(R.color.color_key_day_2);
        DAY_COLORS.add(R.color.color_key_day_3);
        DAY_COLORS.add(R.color.color_key_day_4);
        DAY_COLORS.add(R.color.color_key_day_5);
        DAY_COLORS.add(R.color.color_key_day_6);
        DAY_COLORS.add(R.color.color_key_day_7);
    }

    private static final SimpleDateFormat dayFormat = new SimpleDateFormat("EEE", App.locale);
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("M/dd/yyyy", App.locale);
    /**
     * Example output: "03/07 02:05PM", a 12-hour hour followed by an AM/PM marker.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("MM/dd hh:mma", App.locale);

    @Override
    public Object getItem(int position) {
        return getTicket(position);
    }

    public TicketCursorAdapter(Context context, Cursor cursor, int flags, TicketAdapterListener listener) {
        super(context, cursor, flags);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void changeCursor(Cursor newCursor) {
        super.changeCursor(newCursor);

        // Before the message store exists the colour map is left as it was.
        if (App.messageStore != null) {
            ArrayList dates = App.messageStore.getWorkDates();
            int days = dates.size();
            int numColors = DAY_COLORS.size();
            for (int i = 0; i < days; i++) {
                // With nine work dates, index 7 gets day 1's colour and index 8 gets day 2's,
                // since 7 % 7 = 0 and 8 % 7 = 1.
                ticketColors.put(dates.get(i), DAY_COLORS.get(i % numColors));
            }
        }
    }

    /**
     * Left empty because getView is overridden and fills each row itself, so CursorAdapter never
     * reaches its newView and bindView path.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

    }

    /**
     * Returns null when there is no cursor or the position is out of range; moving to the position
     * shifts the adapter's shared cursor, which findPositionByTicketNumber also moves.
     */
    public Ticket getTicket(int position) {
        Cursor cursor = getCursor();
        Ticket ticket = null;
        if (cursor != null) {
            if (cursor.moveToPosition(position)) {
                ticket = new Ticket();
                ticket.loadFromCursor(cursor);
            }
        }
        return ticket;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Each call inflates a new row, replacing whatever convertView was passed in.
        convertView = inflater.inflate(R.layout.ticket_item, parent, false);
        SessionState.loadSession(App.prefs);
        Ticket ticket = getTicket(position);

        TextView ticketNumber = (TextView)convertView.findViewById(R.id.ticket_number);
        ticketNumber.setText(ticket.getTicketNumber());

        TextView tv = (TextView)convertView.findViewById(R.id.ticket_truck);
        tv.setText(ticket.getTruckId());

        tv = (TextView)convertView.findViewById(R.id.ticket_time_created);
        // A creation date of zero or less leaves the time field as the layout has it.
        if (ticket.getCreationDate() > 0) {
            tv.setText(timeFormat.format(new Date(ticket.getCreationDate())));
        }

        tv = (TextView)convertView.findViewById(R.id.ticket_workorder);
        tv.setText(String.valueOf(ticket.getWoNumber()));

        tv = (TextView)convertView.findViewById(R.id.ticket_notes);
        tv.setText(ticket.getNote());

        // highlight the selected ticket,
        if (selectedTicket != null && selectedTicket.getTicketNumber().equalsIgnoreCase(ticket.getTicketNumber())) {
            // The highlight goes on the ticket_wrapper child, while the status background goes on
            // the row root.
            convertView.findViewById(R.id.ticket_wrapper).setBackgroundResource(android.R.color.holo_blue_bright);
        } else {
            // set the background based on the status...
            switch (ticket.getStatus()) {
                // Only status 1 changes the background; every other status keeps the layout's
                // default.
                case 1:
                    convertView.setBackgroundResource(R.drawable.list_selector_holo_light_green);
                    break;
            }
        }

        // only the first row shows the divider
        if (position > 0) {
            convertView.findViewById(R.id.fake_divider).setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // CursorAdapter.getItemId reads the cursor's _id column, so ids follow rows rather than
        // positions.
        return true;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return null;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public int findPositionByTicketNumber(String ticketNumber) {
        // returns -1 when the ticket number is not in the current cursor
        Cursor cursor = getCursor();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Matching here is case-sensitive, unlike the highlight in getView, and a null
                    // ticketNumber throws.
                    if (ticketNumber.equals(cursor.getString(cursor.getColumnIndex("ticket_number")))) {
                        // The first match wins, so duplicate ticket numbers return the earliest
                        // position.
                        return cursor.getPosition();
                    }
                } while (cursor.moveToNext());
            }
        }
        return -1;
    }

    public void setSelectedTicket(Ticket ticket) {
        selectedTicket = ticket;
        // Redrawing runs getView again so the highlight moves to the new ticket; null clears it.
        notifyDataSetChanged();
    }
}
