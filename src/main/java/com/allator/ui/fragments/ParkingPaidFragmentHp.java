/*
 * Shows the time until which the paid stage runs and lets the user load and save a car number. It
 * shares the activity-scoped VmTransactions with the stage screen. When created, it either asks
 * again for the stored stage's price or uses the paid-until time the view model already has.
 * Either way showPaidUntil then asks for the car, so the car request always follows the paid-time
 * one. All results arrive as ParkingState values through getStateData.
 */
package com.allator.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.allator.R;
import com.allator.data.beans.ParkingCostHp;
import com.allator.logic.VmTransactions;
import com.allator.logic.viewstate.ParkingState;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The stage is paid: until when (the stage's price asked again), and the car number through
 * getCar/updateCar. The view model is the activity's, as MenuFragment's.
 */
public class ParkingPaidFragmentHp extends BaseFragment {

    private VmTransactions vmTransactions;
    private TextView textViewPaidUntil;
    private EditText editTextCar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_parking_paid_hp, container, false);
        vmTransactions = new ViewModelProvider(parentActivity).get(VmTransactions.class);
        textViewPaidUntil = view.findViewById(R.id.textViewPaidUntil);
        editTextCar = view.findViewById(R.id.editTextCar);

        view.findViewById(R.id.imageViewBack).setOnClickListener(v -> navController.popBackStack());
        // The trimmed car number is sent as typed; a TicketSaved state confirms it.
        view.findViewById(R.id.buttonCar).setOnClickListener(v ->
                vmTransactions.updateCar(requireContext(), editTextCar.getText().toString().trim()));
        view.findViewById(R.id.textViewPlace).setOnClickListener(v -> navController.navigate(R.id.parkingStorePlaceFragmentHp));

        vmTransactions.getStateData().observe(getViewLifecycleOwner(), this::onState);
        // One request at a time: the car number is asked for once the paid time is shown, as
        // states posted together would reach the screen as the last one only.
        Integer stageId = vmTransactions.getStoredStageId();
        // With a stored stage id, the price is fetched. Its ParkingPriceLoaded state then calls
        // showPaidUntil, which starts the car request.
        if (stageId != null) {
            vmTransactions.getParkingPrice(requireContext(), stageId);
        } else {
            showPaidUntil(vmTransactions.getPaidUntil());
        }
        return view;
    }

    private void onState(ParkingState state) {
        if (state instanceof ParkingState.ParkingPriceLoaded) {
            ParkingCostHp cost = ((ParkingState.ParkingPriceLoaded) state).getParkingPrice();
            // A null cost still goes through showPaidUntil, so the car is requested even without a
            // paid-until time.
            showPaidUntil(cost == null ? null : cost.getPaidUntil());
        } else if (state instanceof ParkingState.TicketLoaded) {
            // The TicketLoaded state carries the car number, which fills the input.
            editTextCar.setText(((ParkingState.TicketLoaded) state).getTicket());
        } else if (state instanceof ParkingState.TicketSaved) {
            parentActivity.showMessage(getString(R.string.message), getString(R.string.parking_car_saved));
        }
    }

    private void showPaidUntil(Date paidUntil) {
        // A null time leaves the label as laid out. "HH:mm" shows only the time of day.
        if (paidUntil != null) {
            textViewPaidUntil.setText(getString(R.string.parking_paid_until, new SimpleDateFormat("HH:mm").format(paidUntil)));
        }
        // The car is requested only here, after the paid time, so the two results reach the screen
        // as separate states.
        vmTransactions.getCar(requireContext());
    }
}
