/*
 * Builds a DatePickerDialog with this fragment as its listener, so onDateSet receives the pick,
 * and passes the result through SetLocationFragment's static mSetLocationFragment field. Reading
 * and writing share the same US-locale MM/dd/yyyy pattern, so a picked date passed back as
 * "selecteddate" reopens on the same day.
 */
package com.renrelio.hybrid;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.renrelio.hybrid.bookride.SetLocationFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date of birth picker. It opens on the "selecteddate" argument (MM/dd/yyyy) when given, else on
 * today, takes no date after today, and gives the picked date to the set-location screen's client
 * verification dialog.
 */
public class DOBPickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String DATE_FORMAT = "MM/dd/yyyy";

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        if (getArguments() != null && getArguments().getString("selecteddate") != null) {
            try {
                // Text that fails to parse leaves the calendar on today; SimpleDateFormat is
                // lenient by default, so "13/01/2020" parses as January 1, 2021 instead of
                // failing.
                calendar.setTime(new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(getArguments().getString("selecteddate")));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Caps the picker at the current moment, so no later day can be chosen.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // The month is zero-based, as both DatePicker and Calendar use it: March 5, 1990 arrives
        // as (1990, 2, 5) and is formatted as 03/05/1990.
        calendar.set(year, month, dayOfMonth);
        // When the set-location screen is gone, the picked date is dropped.
        if (SetLocationFragment.mSetLocationFragment != null) {
            SetLocationFragment.mSetLocationFragment.setDateControl(new SimpleDateFormat(DATE_FORMAT, Locale.US).format(calendar.getTime()));
        }
    }
}
