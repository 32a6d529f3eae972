// Stand-in for the WheelPicker library's year wheel (not served): the years from 1900 to the end year.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WheelYearPicker extends WheelPicker {
    /**
     * This stub spans 1900 to the current year. The library's wheel defaults to 1000 through 3000.
     */
    private static final int START = 1900;

    public WheelYearPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setYearEnd(Calendar.getInstance().get(Calendar.YEAR));
    }

    public void setYearEnd(int end) {
        List<Integer> years = new ArrayList<>();
        for (int y = START; y <= end; y++)
            years.add(y);
        setData(years);
    }

    public void setSelectedYear(int year) {
        setSelectedItemPosition(year - START);
    }

    public int getSelectedYear() {
        return (Integer) getData().get(getSelectedItemPosition());
    }
}
