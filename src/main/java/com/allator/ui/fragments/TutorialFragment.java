/*
 * Shows one tutorial picture chosen by the 1-based "num" argument.
 */
package com.allator.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.allator.R;

/**
 * One page of the tutorial: shows the picture of page "num" (1 to 4).
 */
public class TutorialFragment extends Fragment {

    private static final int[] PICTURES = {
            R.drawable.tutorial_1, R.drawable.tutorial_2, R.drawable.tutorial_3, R.drawable.tutorial_4};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tutorial, container, false);
        // num 1 selects PICTURES[0]; a num outside 1 to 4 throws ArrayIndexOutOfBoundsException.
        int num = getArguments().getInt("num");
        ((ImageView) v.findViewById(R.id.imageViewTutorial)).setImageResource(PICTURES[num - 1]);
        return v;
    }
}
