/*
 * Lets the user pick a month and year with two NumberPickers, then scrolls MainActivity to the
 * first moment of that month. The caller's Calendar is reused throughout. onCreate loads
 * initialDate into it to preset both pickers and to build localized month names. applySelection
 * then overwrites it with the chosen values. The constructor does not show the dialog; the caller
 * must call show().
 */
package app.dialogs;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import co.caldeto.calendar.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import res.LayoutIds;
import res.ViewIds;
import strings.StringDecoder;

public class MonthPickerDialog extends BaseDialog
{
	int minYear;

	int maxYear;

	Date initialDate;

	NumberPicker monthPicker;

	NumberPicker yearPicker;

	Button okButton;

	Button cancelButton;

	MainActivity activity;

	Calendar calendar;

	public MonthPickerDialog(Date initialDate, int minYear, int maxYear,
			Calendar calendar, MainActivity activity)
	{
		super(activity);

		this.initialDate = initialDate;
		this.minYear = minYear;
		this.maxYear = maxYear;
		this.calendar = calendar;
		this.activity = activity;
	}

	private void applySelection()
	{
		int selectedMonth = monthPicker.getValue();
		int selectedYear = yearPicker.getValue();

		// Every field down to milliseconds is set, so the result is midnight on day 1 of the
		// chosen month, whatever day or time the calendar held before. For example, month value 2
		// gives the first of March at 00:00:00.000.
		calendar.set(Calendar.YEAR, selectedYear);
		calendar.set(Calendar.MONTH, selectedMonth);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		Date targetDate = calendar.getTime();

		activity.scrollToDate(targetDate);

		dismiss();
	}

	@Override protected void bindViews()
	{
		monthPicker = findViewById(ViewIds.monthPicker);
		yearPicker = findViewById(ViewIds.yearPicker);

		okButton = findViewById(ViewIds.okButton);
		cancelButton = findViewById(ViewIds.cancelButton);
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.setupLayout(savedInstanceState, LayoutIds.monthPickerDialog);

		// The initial month and year are read here, before the label loop below changes the
		// calendar's month and day.
		calendar.setTime(initialDate);

		int initialMonth = calendar.get(Calendar.MONTH);
		int initialYear = calendar.get(Calendar.YEAR);

		yearPicker.setMinValue(minYear);
		yearPicker.setMaxValue(maxYear);

		// setSelectionDividerHeight exists only from API 29 (Q), hence the version check; older
		// devices keep the default divider.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			yearPicker.setSelectionDividerHeight(0);
		}

		yearPicker.setValue(initialYear);

		// LinkedHashMap keeps insertion order, so values() lists January to December in the same
		// order as picker values 0 to 11.
		Map<Integer, String> monthLabels = new LinkedHashMap<>();

		SimpleDateFormat monthFormat;

		monthFormat = new SimpleDateFormat(
				StringDecoder.decode(-130494443464755L), Locale.getDefault());

		// Picker values 0 to 11 are Calendar.MONTH values, with 0 for January. The labels are
		// made on day 1, which every month has, so a day 29 to 31 does not roll into the next month.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		for (int m = Calendar.JANUARY; m <= Calendar.DECEMBER; m++)
		{
			calendar.set(Calendar.MONTH, m);

			monthLabels.put(m, monthFormat.format(calendar.getTime()));
		}

		monthPicker.setMinValue(Calendar.JANUARY);
		monthPicker.setMaxValue(Calendar.DECEMBER);

		// The array holds exactly 12 labels, covering every value from the minimum to the maximum
		// as setDisplayedValues needs.
		monthPicker.setDisplayedValues(monthLabels.values().toArray(
				new String[monthLabels.values().size()]));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			monthPicker.setSelectionDividerHeight(0);
		}

		// Set after the range and labels, so initialMonth falls within 0 to 11 and shows its name.
		monthPicker.setValue(initialMonth);

		okButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				applySelection();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				dismiss();
			}
		});
	}
}
