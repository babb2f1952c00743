/*
 * Dialog wizard step that lets the user pick a date and a time, keeps the choice in one Calendar,
 * and reports it as epoch milliseconds to the host activity. The Calendar starts at the current
 * time unless setTime replaces it. Each picker's change callback writes its own fields into the
 * Calendar, and any click sends the combined value to the host through DateTimeListener.
 */
package com.dralerix.android.routewarrior.fragments;

import android.app.Activity;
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

public class DateTimePickerFragment extends WizardStepDialog implements DatePicker.OnDateChangedListener,
        TimePicker.OnTimeChangedListener {
    private Calendar calendar;
    private DateTimeListener listener;

    /**
     * The Calendar starts at the moment of construction; setTime can replace that before the view
     * is built.
     */
    public DateTimePickerFragment()
    {
        super();
        calendar = Calendar.getInstance();
    }

    /**
     * The host activity must implement DateTimeListener, or this cast throws ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (DateTimeListener) activity;
    }

    /**
     * Every click, on any button, reports the current Calendar value before the superclass handles
     * navigation.
     */
    @Override
    public void onClick(View view) {
        listener.onTimeSelected(calendar.getTimeInMillis());
        super.onClick(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dialog_datetime_picker, container, false);
        return v;
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() != null) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            WindowManager.LayoutParams layoutParams=getDialog().getWindow().getAttributes();

            final int width = (int)Math.round(displayMetrics.widthPixels*.85);
            getDialog().getWindow().setLayout(width, layoutParams.height);
        }
    }

    @Override
    public void onTimeChanged(TimePicker timePicker, int hour, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
    }

    /**
     * Both pickers are seeded from the Calendar, so setTime must be called before the view is
     * created for the pickers to show that time. Seconds and milliseconds keep their initial
     * values, because no picker changes them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        DatePicker datePicker = (DatePicker) view.findViewById(R.id.datepicker);
        datePicker.init(year, month, day, this);
        TimePicker timePicker = (TimePicker) view.findViewById(R.id.timepicker);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        timePicker.setOnTimeChangedListener(this);
        // Only the display is 12-hour; onTimeChanged still receives hours from 0 to 23.
        timePicker.setIs24HourView(false);
    }

    public void setTime(long time) {
        calendar.setTimeInMillis(time);
    }
}
