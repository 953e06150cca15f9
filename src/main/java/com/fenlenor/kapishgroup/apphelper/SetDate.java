/*
 * Turns an EditText into a date field. Typing is disabled, and either a click or gaining focus
 * opens a DatePickerDialog seeded from the box's current text. The chosen date is written back in
 * the same dd-MM-yyyy form, so reopening the picker starts from it.
 */
package com.fenlenor.kapishgroup.apphelper;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Opens a date picker when the text box is clicked or focused, and writes the chosen date into it
 * as dd-MM-yyyy (the form Utility.changeddmmyyyyToyyyyMMdd reads).
 */
public class SetDate {
    private Context mContext;

    public SetDate(Context context) {
        mContext = context;
    }

    public void SetCalenderToTextbox(final EditText editText) {
        // With no keyboard input and no focus from touch, a tap reaches the click listener, and
        // the picker is the only way to set the date.
        editText.setInputType(InputType.TYPE_NULL);
        editText.setFocusableInTouchMode(false);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPicker(editText);
            }
        });
        // Covers focus that arrives without a tap, such as moving on from the previous field.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    showPicker(editText);
                }
            }
        });
    }

    private void showPicker(final EditText editText) {
        final SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        final Calendar calendar = Calendar.getInstance();
        // Starts from the date already in the box, if it holds one
        try {
            // Text that does not parse, including an empty box, leaves the calendar at today.
            calendar.setTime(format.parse(editText.getText().toString()));
        } catch (Exception e) {
        }
        new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The month arrives 0-based, as Calendar.set expects, and the pattern prints it
                // 1-based, so month 2 is written as 03.
                calendar.set(year, month, dayOfMonth);
                editText.setText(format.format(calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
