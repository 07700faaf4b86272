/*
 * Builds a date picker tied to an EditText that opens on the date already in the field, or else on
 * today, and writes the chosen date back as zero-padded year/month/day text. The field's text is
 * the only state carried between dialogs. mYear, mMonth and mDay are overwritten on each call and
 * each pick.
 */
package android.com.playingpitureadmin.Data_Adapters;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;
import java.util.StringTokenizer;

public class ShowCalender {

    private Context mContext;
    private EditText mEditTextDate;
    private boolean mShowPrevDates;

    private int mYear, mMonth, mDay;


    public ShowCalender(Context context, EditText textDate, boolean showPrevDates)
    {
        mContext = context;
        mEditTextDate = textDate;
        mShowPrevDates = showPrevDates;
    }
    public DatePickerDialog showCalender() {
        final Calendar calendar = Calendar.getInstance();

        String prevDate = mEditTextDate.getText().toString();

        if(!prevDate.equalsIgnoreCase("")) {

            // Previous date is stored as yyyy/MM/dd by the listener below
            StringTokenizer st = new StringTokenizer(prevDate, "/");

            mYear = Integer.parseInt(st.nextToken());
            // DatePickerDialog counts months from zero, so a stored month of 03 becomes 2 here;
            // the listener adds the one back.
            mMonth = Integer.parseInt(st.nextToken()) - 1;
            mDay = Integer.parseInt(st.nextToken());

            Log.d("Calender", "Prev Date:" + prevDate);
        }

        else {

            mMonth = calendar.get(Calendar.MONTH);
            mDay = calendar.get(Calendar.DAY_OF_MONTH);
            mYear = calendar.get(Calendar.YEAR);
        }

        DatePickerDialog datePickerDialog = new
                DatePickerDialog(mContext, mDatePickerListener, mYear, mMonth, mDay);

        if (!mShowPrevDates) {
            // Subtracting one second keeps the present moment above the minimum, so today stays
            // selectable while earlier days are blocked.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        }

        return datePickerDialog;
    }

    private DatePickerDialog.OnDateSetListener mDatePickerListener
            = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker datePicker, int year,
                              int monthOfYear, int dayOfMonth) {

            mYear = year;
            mMonth = monthOfYear + 1;
            mDay = dayOfMonth;

            // Pads month and day to two digits, so monthOfYear 2 and dayOfMonth 5 end the text in
            // /03/05, the form the tokenizer above parses.
            String strMonth = (mMonth < 10)? ("0" + mMonth) : String.valueOf(mMonth);
            String strDay = (mDay < 10)? ("0" + mDay) : String.valueOf(mDay);

            strSelectedDate = mYear + "/" + strMonth + "/" + strDay;

            mEditTextDate.setText(strSelectedDate);
        }
    };

    private String strSelectedDate;

}
