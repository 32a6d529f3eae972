/*
 * Builds on the parent's view and inserts one price line into it, so every other argument and
 * listener behaves as in AppmallDialog.
 */
package com.allator.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allator.R;

/**
 * AppmallDialog that also shows the bonus price (argument "price", in points) under its description.
 */
public class BonusAppmallDialog extends AppmallDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast holds only while the parent's root layout is a ViewGroup.
        ViewGroup v = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        TextView price = (TextView) inflater.inflate(R.layout.appdialog_bonus_price, v, false);
        price.setText(getString(R.string.price_points, getArguments().getInt("price")));
        // Description's index plus one puts the price right after it: a description at index 1
        // gives index 2. The description must be a direct child of the root, or indexOfChild
        // returns -1 and the price goes to index 0.
        v.addView(price, v.indexOfChild(v.findViewById(R.id.textViewDescription)) + 1);
        return v;
    }
}
