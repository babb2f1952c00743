package com.dralerix.android.routewarrior.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.dralerix.android.routewarrior.model.Mechanic;
import com.dralerix.android.routewarrior.model.TruckInspection;
import com.dralerix.android.routewarrior.dev.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Cursor adapter for display history inspection records in a <code>ListView</code> widget.
 */
public class InspectionHistoryAdapter extends CursorAdapter {
    
    /** Human readable data and time format. */
    private static final SimpleDateFormat dateFormat = 
            new SimpleDateFormat("MM/dd/yyy h:mm a", Locale.getDefault());


    /** Used for converting timestamps to displayable values. */
    private Calendar calendar = Calendar.getInstance();
    
    /**
     * Constructs a new adapter populated with the inspection history data.
     * 
     * @param context The context for interacting with system resources
     * @param cursor The source data
     * @param flags Flags changing the behavior of the cursor adapter
     */
    public InspectionHistoryAdapter(Context context, Cursor cursor, int flags) {
        // The shared static date format is not thread safe, so bind only on the UI thread.
        super(context, cursor, flags);
    }
    
    /**
     * Returns the inspection record located at the specified position.
     * 
     * @param position The position
     * @return A inspection record at the position in the cursor or null if the record is not available.
     */
    public TruckInspection inspectionAt(int position) {
        // Moves the shared cursor to the position. Returns null for a null cursor or an
        // out-of-range position.
        TruckInspection trailer = null;
        Cursor cursor = getCursor();
        if(cursor != null) {
            if(cursor.moveToPosition(position)) {
                trailer = new TruckInspection();
                trailer.loadFromCursor(cursor);
            }
        }
        return trailer;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Views here come from newView, which always sets this tag, so no null check is made.
        InspectionHistoryHolder holder = (InspectionHistoryHolder) view.getTag();
        TruckInspection inspection = new TruckInspection();
        inspection.loadFromCursor(cursor);
        long timestamp = inspection.getTimestamp();
        calendar.setTimeInMillis(timestamp);
        holder.date.setText(dateFormat.format(calendar.getTime()));
        // The defect count adds the comma-separated ids in the truck and trailer lists. For
        // example, "3,7" and "12" give 3. Empty or null lists add nothing, and split drops
        // trailing empties, so "3,7," counts 2.
        int defectCount = 0;
        String equipmentDefectIds = inspection.getTruckDefectIds();
        if(!TextUtils.isEmpty(equipmentDefectIds)) {
            String[] ids = equipmentDefectIds.split(",");
            defectCount += ids.length;
        }
        String trailerDefectIds = inspection.getTrailerDefectIds();
        if(!TextUtils.isEmpty(trailerDefectIds)) {
            String[] ids = trailerDefectIds.split(",");
            defectCount += ids.length;
        }
        holder.defectCount.setText(String.valueOf(defectCount));
        holder.driver.setText(inspection.getDriverName());
        final String mechanicId = inspection.getMechanicId();
        // Loads the mechanic by id on every bind. Without an id the text is cleared so a recycled
        // row does not keep an old name.
        if(!TextUtils.isEmpty(mechanicId)) {
            Mechanic mechanic = new Mechanic();
            mechanic.setMechId(mechanicId);
            mechanic.load();
            holder.mechanic.setText(mechanic.getName());
        } else {
            holder.mechanic.setText(null);
        }
        // Even cursor positions are transparent and odd ones light gray. Both are set because
        // recycled views keep their last color.
        if(cursor.getPosition() % 2 == 0) {
            view.setBackgroundColor(Color.TRANSPARENT);
        } else {
            view.setBackgroundColor(Color.LTGRAY);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        InspectionHistoryHolder holder = new InspectionHistoryHolder();
        View view = LayoutInflater.from(context).inflate(R.layout.item_inspection_history, 
                parent, false);
        holder.date = (TextView) view.findViewById(R.id.date);
        holder.defectCount = (TextView) view.findViewById(R.id.defect_count);
        holder.driver = (TextView) view.findViewById(R.id.driver);
        holder.mechanic = (TextView) view.findViewById(R.id.mechanic);
        view.setTag(holder);
        return view;
    }

    @Override
    public Object getItem(int position) {
        // Callers get a TruckInspection, or null, instead of the cursor.
        return inspectionAt(position);
    }

}
