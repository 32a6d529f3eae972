/*
 * Shows day, month and year wheels and, when OK is tapped, sends the chosen date as a "dd.MM.yyyy"
 * string under the key "date" with result code 0 through the ResultReceiver passed in the
 * "receiver" argument. Each wheel listener updates the matching year, month or day field and
 * rebuilds result. Month and year changes also call setYearAndMonth on the day wheel so its day
 * range fits. Before any wheel moves, the month wheel shows the current month and the year wheel
 * is capped at and set to eighteen years before the current year.
 */
package com.allator.ui.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.aigestudio.wheelpicker.WheelPicker;
import com.aigestudio.wheelpicker.widgets.WheelDayPicker;
import com.aigestudio.wheelpicker.widgets.WheelYearPicker;
import com.allator.R;
import com.allator.Utils;

import java.util.Calendar;

public class DatePickerDialog extends DialogFragment {

    /**
     * Formatted date from calcDate, rebuilt after every wheel change so it always matches the
     * fields below.
     */
    private String result;
    private ResultReceiver receiver;
    private int year, month, day;

    public DatePickerDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The caller must supply arguments holding a Parcelable "receiver", or this line or the OK
        // click fails.
        receiver = getArguments().getParcelable("receiver");
        View v = inflater.inflate(R.layout.dialog_date_picker, null, false);
        View.OnClickListener buttonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result = calcDate();
                Bundle bundle = new Bundle();
                bundle.putString("date", result);
                receiver.send(0, bundle);
                dismiss();
            }
        };
        TextView buttonOK = v.findViewById(R.id.buttonOK);
        buttonOK.setOnClickListener(buttonListener);
        WheelPicker pickerMonth = v.findViewById(R.id.pickerMonth);
        WheelDayPicker pickerDay = v.findViewById(R.id.pickerDay);
        WheelYearPicker pickerYear = v.findViewById(R.id.pickerYear);
        String[] months = getResources().getStringArray(R.array.months);
        pickerMonth.setSelectedItemPosition(Calendar.getInstance().get(Calendar.MONTH));
        // The month is the position Utils.getPosByValue finds for the label in R.array.months,
        // plus one, which is the form calcDate prints.
        pickerMonth.setOnItemSelectedListener((wheelPicker, value, i) -> {
            String month = (String)value;
            this.month = Utils.getPosByValue(months, month) + 1;
            result = calcDate();
            pickerDay.setYearAndMonth(year, this.month);
        });
        pickerDay.setOnItemSelectedListener((wheelPicker, value, i) -> {
            day = (int)value;
            result = calcDate();
        });
        pickerYear.setOnItemSelectedListener((wheelPicker, value, i) -> {
            year = (int)value;
            result = calcDate();
            pickerDay.setYearAndMonth(year, month);
        });

        // If the current year is Y, the latest year offered and preselected is Y - 18.
        int maxYear = Calendar.getInstance().get(Calendar.YEAR) - 18;

        pickerYear.setYearEnd(maxYear);
        pickerYear.setSelectedYear(maxYear);
        // Reading the starting values from the widgets means result holds a full date even if OK
        // is tapped before any wheel is touched.
        month = Utils.getPosByValue(months, (String)pickerMonth.getData().get(pickerMonth.getSelectedItemPosition())) + 1;
        day = pickerDay.getSelectedDay();
        year = pickerYear.getSelectedYear();
        result = calcDate();
        pickerDay.setYearAndMonth(year, month);

        return v;
    }

    @Override
    public void onResume(){
        super.onResume();
        Dialog dialog = getDialog();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        android.graphics.Point size = new android.graphics.Point();
        display.getSize(size);
        // Width is three quarters of the shorter screen side, so a 1080x1920 screen gives 810
        // pixels whatever the orientation.
        int screenSize = Math.min(size.x, size.y);
        int w = (3 * screenSize) / 4;
        dialog.getWindow().setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    /**
     * Pads day and month to two digits, so day 5, month 3 and year Y give "05.03.Y".
     */
    private String calcDate(){
        String prefD = (day < 10) ? "0" : "";
        String prefM = (month < 10) ? "0" : "";
        return prefD + day + "." + prefM + month + "." + year;
    }
}
