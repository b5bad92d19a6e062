package com.bravevel.bravevel.activity.live.base;

import android.app.Activity;
import android.app.DatePickerDialog;

import java.util.Calendar;

/**
 * Date picker for the publish forms (unlike the static helpers of datepicker.DateTimeHelper, an
 * instance per screen). The dialog opens on a given day and can be bounded below and above.
 */
public class DateTimeHelper {

    private final Activity activity;

    public DateTimeHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param initTime the day shown first, in milliseconds
     * @param minTime  earliest day that can be chosen; 0 for no limit
     * @param maxTime  latest day that can be chosen; 0 for no limit
     */
    public DatePickerDialog showDatePickerDialog(long initTime, long minTime, long maxTime,
                                                 DatePickerDialog.OnDateSetListener listener) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(initTime);
        DatePickerDialog dialog = new DatePickerDialog(activity, listener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (minTime != 0) {
            dialog.getDatePicker().setMinDate(minTime);
        }
        if (maxTime != 0) {
            dialog.getDatePicker().setMaxDate(maxTime);
        }
        dialog.show();
        return dialog;
    }
}
