/*
 * Looks up a parking stage by the entered ticket, shows its start time and amount, and pays it
 * with points or a bank card; after payment it moves to the paid screen. The VmTransactions
 * instance is scoped to the activity, so its state stream and stored cost are shared with the
 * other parking fragments that take it the same way. Click handlers start requests and show
 * progress. Results come back as ParkingState values that onState turns into the price view, an
 * error or navigation, while a stage failure arrives as a STAGE_ERROR event.
 */
package com.allator.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavOptions;

import com.allator.R;
import com.allator.billing.CardPayment;
import com.allator.data.beans.ParkingCostHp;
import com.allator.data.events.BaseEvent;
import com.allator.data.events.EventEnum;
import com.allator.logic.VmTransactions;
import com.allator.logic.viewstate.ParkingState;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Parking by stage (malls 1 and 4): the ticket starts a stage, its price shows, and points or a card
 * pay it; then parkingPaidFragmentHp. The view model is the activity's, as MenuFragment's.
 */
public class ParkingFragmentHp extends BaseFragment {

    /**
     * Display format for the start time, day.month.year hours:minutes; protected so the prepay
     * subclass formats the same way through showCost.
     */
    protected final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
    protected VmTransactions vmTransactions;
    /**
     * Protected so ParkingPrepayFragment can hide layoutTicket and reuse the price views.
     */
    protected View layoutTicket, layoutPrice, buttonPoints, buttonCard;
    private TextView textViewStart, textViewAmount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_parking, container, false);
        // The activity scope keeps the same view model, and the cost it holds, across parking
        // screens.
        vmTransactions = new ViewModelProvider(parentActivity).get(VmTransactions.class);
        layoutTicket = view.findViewById(R.id.layoutTicket);
        layoutPrice = view.findViewById(R.id.layoutPrice);
        textViewStart = view.findViewById(R.id.textViewStart);
        textViewAmount = view.findViewById(R.id.textViewAmount);
        buttonPoints = view.findViewById(R.id.buttonPoints);
        buttonCard = view.findViewById(R.id.buttonCard);
        EditText editTextTicket = view.findViewById(R.id.editTextTicket);

        view.findViewById(R.id.imageViewBack).setOnClickListener(v -> navController.popBackStack());
        view.findViewById(R.id.buttonFind).setOnClickListener(v -> {
            parentActivity.showProgress();
            // The trimmed ticket text goes to the view model as is. Its answer arrives as a
            // ParkingState or a STAGE_ERROR event, and both paths hide the progress.
            vmTransactions.getParkingStage(requireContext(), editTextTicket.getText().toString().trim());
        });
        buttonPoints.setOnClickListener(v -> {
            parentActivity.showProgress();
            // No amount is passed; the points payment works from the stage data the view model
            // already holds.
            vmTransactions.payWithPointsHp();
        });
        // The cost is read from the view model at tap time, not from what showCost last displayed.
        buttonCard.setOnClickListener(v -> payWithCard(vmTransactions.getParkingCostHp()));
        View textViewPlace = view.findViewById(R.id.textViewPlace);
        textViewPlace.setVisibility(View.VISIBLE);
        textViewPlace.setOnClickListener(v -> navController.navigate(R.id.parkingStorePlaceFragmentHp));

        // The view model outlives this view, so a newly attached observer receives the latest
        // state at once.
        vmTransactions.getStateData().observe(getViewLifecycleOwner(), this::onState);
        return view;
    }

    private void onState(ParkingState state) {
        // Progress is hidden for every state, including kinds not handled below.
        parentActivity.hideProgress();
        if (state instanceof ParkingState.ParkingPriceLoaded) {
            showCost(((ParkingState.ParkingPriceLoaded) state).getParkingPrice());
        } else if (state instanceof ParkingState.ParkingNotFound) {
            parentActivity.showMessage(getString(R.string.error), getString(R.string.parking_not_found));
        } else if (state instanceof ParkingState.ParkingPaid) {
            // popUpTo the current destination, inclusive, removes whichever screen is showing,
            // this one or the prepay one, so back from the paid screen skips it.
            NavOptions options = new NavOptions.Builder().setPopUpTo(navController.getCurrentDestination().getId(), true).build();
            navController.navigate(R.id.parkingPaidFragmentHp, null, options);
        }
    }

    protected void showCost(ParkingCostHp cost) {
        // A null cost leaves the price view untouched.
        if (cost == null) return;
        layoutPrice.setVisibility(View.VISIBLE);
        textViewStart.setText(getString(R.string.parking_start, sdf.format(cost.getStartedAt())));
        // Example: an amount of 0 shows the "nothing due" text and hides both pay buttons; any
        // positive amount shows the buttons.
        boolean due = cost.getAmount() > 0;
        textViewAmount.setText(due ? getString(R.string.parking_amount, cost.getAmount()) : getString(R.string.parking_nothing_due));
        buttonPoints.setVisibility(due ? View.VISIBLE : View.GONE);
        buttonCard.setVisibility(due ? View.VISIBLE : View.GONE);
    }

    private void payWithCard(ParkingCostHp cost) {
        CardPayment.pay(cost.getAmount(), token -> {
            if (token == null) {
                parentActivity.showMessage(getString(R.string.error), getString(R.string.parking_card_unpaid));
            } else {
                // The request uses a separate "yyyy-MM-dd HH:mm:ss" format. The end time is the
                // moment the token arrives, not the moment the price was loaded.
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                vmTransactions.payWithMoneyHp(token, "bank_card", cost.getAmount(), f.format(cost.getStartedAt()), f.format(new Date()));
            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {
        // Only STAGE_ERROR is handled here; other events are ignored.
        if (event.getType() == EventEnum.STAGE_ERROR) {
            parentActivity.hideProgress();
            parentActivity.showMessage(getString(R.string.error), getString(R.string.parking_stage_error));
        }
    }
}
