/*
 * Dialog with a date picker and a 12-hour time picker that both edit one Calendar, which starts at
 * the moment the dialog is constructed. OK reports the calendar's time in milliseconds to the
 * listener and closes; Cancel only closes. Each picker change sets only its own fields, so seconds
 * and milliseconds keep their values from construction.
 */
package com.dralerix.android.routewarrior.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.dralerix.android.routewarrior.dev.R;

import java.util.Calendar;

public class DateTimePickerDialog extends DialogFragment implements View.OnClickListener, DatePicker.OnDateChangedListener,
        TimePicker.OnTimeChangedListener {
    /**
     * Set by the caller. When it is null, OK just closes the dialog without reporting.
     */
    protected DateTimeSelectListener listener;
    private View okButton;
    /**
     * Created once in the constructor, so the pickers are set from this same selection each time
     * the view is built.
     */
    private Calendar calendar;

    public  DateTimePickerDialog() {
        calendar = Calendar.getInstance();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            dismiss();
        } else if (id == R.id.ok) {
            if (listener != null) {
                // The value is epoch milliseconds in the device's default time zone, built from
                // the picked fields.
                listener.onDateTimeSelected(calendar.getTimeInMillis());
            }

            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_work_datetime_picker, container, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = super.onCreateDialog(savedInstanceState);
        // Neither an outside touch nor the back button closes the dialog, so it ends only through
        // OK or Cancel.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.setTitle("Select Work Completed Date and Time");

        return dlg;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.DatePicker.OnDateChangedListener#onDateChanged(android
     * .widget.DatePicker, int, int, int)
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        // Month numbers are zero-based in both DatePicker and Calendar, so the value is passed
        // through unchanged.
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // 85% of the screen width, for example 720 pixels gives 612; the height is kept as it
            // is.
            int width = (int) Math.round(dm.widthPixels * 0.85);

            dialog.getWindow().setLayout(width, params.height);
        }
    }

    @Override
    public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        DatePicker datePicker = (DatePicker) view.findViewById(R.id.datepicker);
        datePicker.setCalendarViewShown(false);
        // init sets the shown date and registers this dialog as the date-change listener in one
        // call.
        datePicker.init(year, monthOfYear, dayOfMonth, this);

        TimePicker timePicker = (TimePicker) view.findViewById(R.id.timepicker);
        timePicker.setCurrentHour(hourOfDay);
        timePicker.setCurrentMinute(minute);
        timePicker.setOnTimeChangedListener(this);
        // Only the display is 12-hour; onTimeChanged still receives hours from 0 to 23.
        timePicker.setIs24HourView(false);

        view.findViewById(R.id.cancel).setOnClickListener(this);

        okButton = view.findViewById(R.id.ok);
        okButton.setOnClickListener(this);
    }

}
