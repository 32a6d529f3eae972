/*
 * Saves a ticket number typed by the user under "parkingNumber" and opens the current-ticket
 * screen for it. Input that is empty after trimming does nothing. The number is stored before
 * navigating, because ParkingCurrentFragment reads it from storage when its view is created.
 */
package com.allator.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.navigation.NavOptions;

import com.allator.R;
import com.allator.Utils;

/**
 * Parking by ticket (malls other than 1 and 4): stores the ticket number under "parkingNumber",
 * which makes MenuFragment open parkingCurrentFragment from then on, and goes there.
 */
public class ParkingStoreNumFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_parking, container, false);
        EditText editTextTicket = view.findViewById(R.id.editTextTicket);
        view.findViewById(R.id.imageViewBack).setOnClickListener(v -> navController.popBackStack());
        view.findViewById(R.id.buttonFind).setOnClickListener(v -> {
            String number = editTextTicket.getText().toString().trim();
            if (number.isEmpty()) return;
            Utils.storeString(requireContext(), "parkingNumber", number);
            // popUpTo parkingFragment, inclusive, removes the entry destination, so back from the
            // ticket screen does not return to the empty form.
            navController.navigate(R.id.parkingCurrentFragment, null,
                    new NavOptions.Builder().setPopUpTo(R.id.parkingFragment, true).build());
        });
        return view;
    }
}
