/*
 * Shows the cost of the parking ticket stored under "parkingNumber" and lets the user pay it with
 * points or a bank card, or drop it to enter another one. The cost is requested on each onResume
 * and again after a payment. It arrives as a PARKING_COST event on the main thread and is kept in
 * the cost field, and both pay buttons read the amount and times from that field. The ticket
 * string is read once per view creation and is used for display, the cost request and both payment
 * calls.
 */
package com.allator.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavOptions;

import com.allator.R;
import com.allator.Utils;
import com.allator.billing.CardPayment;
import com.allator.data.beans.ParkingCost;
import com.allator.data.events.BaseEvent;
import com.allator.logic.VmTransactions;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The stored parking ticket ("parkingNumber"): its cost from the entry time, paid with points or a
 * card; "another ticket" forgets it.
 */
public class ParkingCurrentFragment extends BaseFragment {

    private VmTransactions vmTransactions;
    private String ticket;
    /**
     * Last cost received with data; null until the first PARKING_COST event that carries one, and
     * read without a check by both pay handlers.
     */
    private ParkingCost cost;
    private View layoutPrice, buttonPoints, buttonCard;
    private TextView textViewStart, textViewAmount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_parking, container, false);
        vmTransactions = new ViewModelProvider(this).get(VmTransactions.class);
        ticket = Utils.loadString(requireContext(), "parkingNumber");
        layoutPrice = view.findViewById(R.id.layoutPrice);
        textViewStart = view.findViewById(R.id.textViewStart);
        textViewAmount = view.findViewById(R.id.textViewAmount);
        buttonPoints = view.findViewById(R.id.buttonPoints);
        buttonCard = view.findViewById(R.id.buttonCard);
        TextView textViewTicket = view.findViewById(R.id.textViewTicket);
        textViewTicket.setText(getString(R.string.parking_ticket, ticket));
        textViewTicket.setVisibility(View.VISIBLE);
        // The ticket input form is hidden because the number is already stored; only the ticket
        // text and the "change" link are shown.
        view.findViewById(R.id.layoutTicket).setVisibility(View.GONE);
        View textViewChange = view.findViewById(R.id.textViewChange);
        textViewChange.setVisibility(View.VISIBLE);

        view.findViewById(R.id.imageViewBack).setOnClickListener(v -> navController.popBackStack());
        textViewChange.setOnClickListener(v -> {
            // The key is removed before navigating, so the stored ticket is gone by the time the
            // entry screen opens. popUpTo this screen, inclusive, takes it off the back stack so
            // back does not return to the forgotten ticket.
            Utils.removeKey(requireContext(), "parkingNumber");
            navController.navigate(R.id.parkingFragment, null,
                    new NavOptions.Builder().setPopUpTo(R.id.parkingCurrentFragment, true).build());
        });
        buttonPoints.setOnClickListener(v -> {
            parentActivity.showProgress();
            // Amount and start and end times come from the last loaded cost. The outcome arrives
            // later as a PARK_PAID event.
            vmTransactions.payWithPoints(ticket, cost.getAmount(), cost.getTimeStart(), cost.getTimeEnd());
        });
        // CardPayment calls back with a token. A null token means the card step did not complete
        // and only an error is shown. Otherwise the money payment is sent with method "bank_card",
        // without a progress indicator.
        buttonCard.setOnClickListener(v -> CardPayment.pay(cost.getAmount(), token -> {
            if (token == null) {
                parentActivity.showMessage(getString(R.string.error), getString(R.string.parking_card_unpaid));
            } else {
                vmTransactions.payWithMoney(ticket, token, cost.getAmount(), cost.getTimeStart(), cost.getTimeEnd(), "bank_card");
            }
        }));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cost is reloaded on every resume, so the amount is recomputed each time the screen
        // comes back into view.
        parentActivity.showProgress();
        vmTransactions.loadParkingCost(ticket);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {
        // Event types other than these two are ignored.
        switch (event.getType()) {
            case PARKING_COST:
                parentActivity.hideProgress();
                cost = event.getBundle().getParcelable("data");
                // With no data the progress is already hidden, but the earlier price view stays as
                // it was.
                if (cost == null) return;
                layoutPrice.setVisibility(View.VISIBLE);
                textViewStart.setText(getString(R.string.parking_start, cost.getTimeStart()));
                // Example: an amount of 0 shows the "nothing due" text and hides both buttons,
                // while an amount of 150 shows the formatted amount and both buttons.
                boolean due = cost.getAmount() > 0;
                textViewAmount.setText(due ? getString(R.string.parking_amount, cost.getAmount()) : getString(R.string.parking_nothing_due));
                buttonPoints.setVisibility(due ? View.VISIBLE : View.GONE);
                buttonCard.setVisibility(due ? View.VISIBLE : View.GONE);
                break;
            case PARK_PAID:
                parentActivity.showMessage(getString(R.string.message), getString(R.string.parking_paid));
                // The cost is asked for again after paying, so the screen moves to the new amount.
                // Its PARKING_COST event also runs hideProgress for the points payment.
                vmTransactions.loadParkingCost(ticket);
                break;
        }
    }
}
