package weldetro.netpoint.weldetro.utility;

import android.app.Activity;
import android.app.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtility {
    private static final Locale DUTCH = new Locale("nl", "NL");

    /**
     * The date as the user types and reads it, e.g. 01-02-2010. Strict, so a date that does not
     * exist (31-02-2010) fails instead of rolling over.
     */
    public static SimpleDateFormat GetDefaultFormatter() {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        formatter.setLenient(false);
        return formatter;
    }

    /**
     * A date as the API expects it in request parameters, e.g. 2010-02-01.
     */
    public static SimpleDateFormat ApiV4RequestDateFormatter() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    public static Calendar DateToCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * A date picker for a birth date, opened on the calendar's date and never later than today.
     */
    public static DatePickerDialog GetLoginDatePickerDialog(Activity activity, Calendar calendar, DatePickerDialog.OnDateSetListener listener) {
        DatePickerDialog dialog = new DatePickerDialog(activity, listener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        return dialog;
    }

    /**
     * e.g. "dinsdag 3 maart 2026 14:30".
     */
    public static String appointmentFormat(Date date) {
        return format("EEEE d MMMM yyyy HH:mm", date);
    }

    /**
     * e.g. "dinsdag 3 maart 2026 14:30 - 14:45".
     */
    public static String appointmentFormat(Date start, Date end) {
        if (end == null)
            return appointmentFormat(start);

        return appointmentFormat(start) + " - " + format("HH:mm", end);
    }

    /**
     * e.g. "03-03-2026".
     */
    public static String financialFormat(Date date) {
        return format("dd-MM-yyyy", date);
    }

    /**
     * e.g. "3 maart 2026".
     */
    public static String newsFormat(Date date) {
        return format("d MMMM yyyy", date);
    }

    private static String format(String pattern, Date date) {
        if (date == null)
            return "";

        return new SimpleDateFormat(pattern, DUTCH).format(date);
    }
}
