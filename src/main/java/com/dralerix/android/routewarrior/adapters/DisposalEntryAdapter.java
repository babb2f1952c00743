package com.dralerix.android.routewarrior.adapters;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.content.DisposalLocationsTable;
import com.dralerix.android.routewarrior.content.LinesOfBusinessTable;
import com.dralerix.android.routewarrior.model.DisposalEntry;
import com.dralerix.android.routewarrior.dev.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Cursor adapter for a list of records displaying disposal data.
 */
public class DisposalEntryAdapter extends CursorAdapter {
    
    /**
     * Shows month, day and 12-hour time with AM/PM, with no year. The instance is static and
     * shared, and SimpleDateFormat is not thread safe, so format only on the UI thread.
     */
    private static final SimpleDateFormat dateFormat = 
            new SimpleDateFormat("MM-dd h:mm a", App.locale);

    /** Flag indicating if the weight is moisture adjusted and if the percentage is displayed. */
    private boolean enablePercentWater;
    
    /**
     * Constructs a new disposal entry adapter for the disposal entry list.
     * 
     * @param context The context for interacting with system resources
     * @param cursor The source data
     * @param flags Flags changing the behavior of the cursor adapter
     */
    public DisposalEntryAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
        // Read the moisture flag
        Cursor flagCursor = context.getContentResolver().query(LinesOfBusinessTable.contentUri, 
                new String[] {"enable_percent_water"}, 
                "line_of_bbusiness = ?",
                new String[] {App.messageStore.getLineOfBusiness()}, 
                null);
        // The flag stays false when the query returns no cursor or no row. Any stored value other
        // than 1 also means false.
        if(flagCursor != null) {
            if(flagCursor.moveToFirst()) {
                enablePercentWater = flagCursor.getInt(flagCursor.getColumnIndex(
                        "enable_percent_water")) == 1;
            }
            flagCursor.close();
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        DisposalEntryHolder holder = (DisposalEntryHolder) view.getTag();
        // A view without a DisposalEntryHolder tag is left unbound.
        if(holder != null) {
            DisposalEntry disposalEntry = new DisposalEntry();
            disposalEntry.readCursor(cursor);
            // One Date is reused for both times by resetting its epoch milliseconds.
            Date date = new Date();
            date.setTime(disposalEntry.getArriveTime());
            holder.arriveTime.setText(dateFormat.format(date));
            date.setTime(disposalEntry.getLeaveTime());
            holder.leaveTime.setText(dateFormat.format(date));
            String locationId = disposalEntry.getLocationId();
            holder.location.setText("");
            if(!TextUtils.isEmpty(locationId)) {
                // Look-up the description for the corresponding disposal location.
                Cursor locationCursor = context.getContentResolver().query(
                        DisposalLocationsTable.contentUri, 
                        new String[] {"name"}, 
                        "location_id = ?", 
                        new String[] {locationId}, 
                        null);
                if(locationCursor.moveToFirst()) {
                    holder.location.setText(locationCursor.getString(locationCursor.getColumnIndex(
                            "name")));
                }
                locationCursor.close();
            }
            holder.ticketId.setText(disposalEntry.getDisposalTicketId());
            // Weight has width 6 and two decimals, so 12.5 shows as " 12.50". Percent water has
            // width 4 and one decimal, so 45.678 shows as "45.7". Both use the default locale's
            // decimal separator.
            holder.weight.setText(String.format("%6.2f", disposalEntry.getQuantity()));
            // INVISIBLE rather than GONE keeps the column's space, so rows line up whether or not
            // the percentage is shown.
            holder.percentWater.setVisibility(enablePercentWater ? View.VISIBLE : View.INVISIBLE);
            holder.percentWater.setText(String.format("%4.1f", disposalEntry.getPercentWater()));
        }
    }

    /**
     * Returns the disposal entry located at the specified position.
     * 
     * @param position The position
     * @return A disposal entry at the position in the cursor or null if the record is not available.
     */
    public DisposalEntry entryAt(int position) {
        // Moves the shared cursor to the position. Returns null for a null cursor or an
        // out-of-range position.
        DisposalEntry disposalEntry = null;
        Cursor cursor = getCursor();
        if(cursor != null) {
            if(cursor.moveToPosition(position)) {
                disposalEntry = new DisposalEntry();
                disposalEntry.readCursor(cursor);
            }
        }
        return disposalEntry;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_disposal_entry, parent, false);
        DisposalEntryHolder holder = new DisposalEntryHolder();
        holder.arriveTime = (TextView) view.findViewById(R.id.entry_arrive_time);
        holder.leaveTime = (TextView) view.findViewById(R.id.entry_leave_time);
        holder.location = (TextView) view.findViewById(R.id.entry_location);
        holder.ticketId = (TextView) view.findViewById(R.id.entry_ticket_id);
        holder.weight = (TextView) view.findViewById(R.id.entry_weight);
        holder.percentWater = (TextView) view.findViewById(R.id.entry_percent_water);
        view.setTag(holder);
        return view;
    }

    /**
     * CursorAdapter reports the cursor's _id column as item ids, so stable ids depend on that
     * column being present and unique.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public Object getItem(int position) {
        // Callers get a DisposalEntry, or null, instead of the cursor.
        return entryAt(position);
    }

}
