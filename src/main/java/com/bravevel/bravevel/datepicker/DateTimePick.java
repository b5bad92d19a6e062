package com.bravevel.bravevel.datepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bravevel.bravevel.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dialog to choose a date and a time of day, opened on the time given as "yyyy-MM-dd HH:mm" (the
 * current time when that text does not parse). The choice is handed back in the same form when
 * the user confirms; cancelling hands back nothing.
 */
public class DateTimePick {

	public static final String FORMAT = "yyyy-MM-dd HH:mm";

	private final Activity activity;
	private final Calendar calendar = Calendar.getInstance();
	private DatePicker datePicker;
	private TimePicker timePicker;

	public DateTimePick(Activity activity, String initDateTime) {
		this.activity = activity;
		if (initDateTime != null) {
			try {
				calendar.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(initDateTime.trim()));
			} catch (ParseException e) {
				// keeps the current time
			}
		}
	}

	public AlertDialog showDateTimePicKDialog(final DateTimePickerCallBack callBack) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		datePicker = new DatePicker(activity);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
		timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		layout.addView(datePicker);
		layout.addView(timePicker);

		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setView(layout)
				.setPositiveButton(R.string.common_label_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callBack != null) {
							callBack.update(getDateTime());
						}
					}
				})
				.setNegativeButton(R.string.common_label_cancel, null)
				.create();
		dialog.show();
		return dialog;
	}

	/** The pickers' current choice as "yyyy-MM-dd HH:mm". */
	String getDateTime() {
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
		return new SimpleDateFormat(FORMAT, Locale.CHINA).format(calendar.getTime());
	}

	public interface DateTimePickerCallBack {
		void update(String timeStr);
	}
}
