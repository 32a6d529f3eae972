// Stand-in for the WheelPicker library (com.aigestudio.wheelpicker, not served): a one-line wheel
// showing the selected item; a vertical swipe turns it by one item. Only the members the app calls.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.allator.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WheelPicker extends TextView {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private List data = new ArrayList();
    private int position;
    private OnItemSelectedListener listener;
    private float downY;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(18);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelPicker);
        int id = a.getResourceId(R.styleable.WheelPicker_wheel_data, 0);
        a.recycle();
        if (id != 0)
            setData(Arrays.asList(getResources().getStringArray(id)));
    }

    /** Keeps the position (within the new list) and tells no one, as a new list is no choice. */
    public void setData(List data) {
        this.data = data;
        position = Math.max(0, Math.min(position, data.size() - 1));
        setText(data.isEmpty() ? "" : String.valueOf(data.get(position)));
    }

    public List getData() {
        return data;
    }

    public int getSelectedItemPosition() {
        return position;
    }

    public int getCurrentItemPosition() {
        return position;
    }

    /** Turns the wheel to the item and reports it, as the library does when its scroll stops. */
    public void setSelectedItemPosition(int position) {
        this.position = position;
        setText(String.valueOf(data.get(position)));
        if (listener != null)
            listener.onItemSelected(this, data.get(position), position);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN)
            downY = e.getY();
        else if (e.getAction() == MotionEvent.ACTION_UP && !data.isEmpty() && Math.abs(e.getY() - downY) > getHeight() / 4f)
            setSelectedItemPosition((position + (e.getY() < downY ? 1 : -1) + data.size()) % data.size());
        return true;
    }
}
