package com.allator.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The paid time of the stage is over: what is owed now ("cost", from MenuFragment) is paid as on
 * parkingFragmentHp, without the ticket form.
 */
public class ParkingPrepayFragment extends ParkingFragmentHp {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        layoutTicket.setVisibility(View.GONE);
        showCost(requireArguments().getParcelable("cost"));
        return view;
    }
}
