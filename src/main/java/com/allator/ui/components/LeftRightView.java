package com.allator.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.allator.R;

/**
 * The edge indicator of a feed's sideways pull (MainFeedsUpdater): it asks to pull while the pull
 * is short and to let go once it is full.
 */
public class LeftRightView extends AppCompatTextView {

    public LeftRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        idle();
    }

    public void ready() {
        setText(R.string.pull_ready);
    }

    public void idle() {
        setText(R.string.pull_idle);
    }

    public void stop() {
        idle();
    }
}
