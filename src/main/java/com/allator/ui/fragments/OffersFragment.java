/*
 * Shows a two-column grid of offers or of films, picked by the "type" argument, and opens the
 * details screen of the tapped item. One list object is shared by the adapter, the tap receiver
 * and the view-model observer. The observer refills that list in place before it notifies the
 * adapter, so the positions the adapter reports always index the current contents. Loading starts
 * only after the observer is attached.
 */
package com.allator.ui.fragments;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allator.R;
import com.allator.data.beans.Offer;
import com.allator.logic.VmOffers;
import com.allator.ui.adapters.OffersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The offers (offersFragment, "type" 1) or the films (cinemaFragment, "type" 2) of the mall. A tap
 * on a row opens its card with "offerId".
 */
public class OffersFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_offers, container, false);
        // getArguments() must not be null here, or getInt throws; a missing key reads as 0. Any
        // value other than 1, including 0, takes the films branch.
        int type = getArguments().getInt("type");
        ((TextView) view.findViewById(R.id.textViewTitle)).setText(type == 1 ? R.string.title_offers : R.string.title_cinema);
        view.findViewById(R.id.imageViewBack).setOnClickListener(v -> navController.popBackStack());

        List<Offer> list = new ArrayList<>();
        // The receiver uses the adapter's result code as a position in list. Because list is the
        // same object the observer refills, a tap always maps to the data shown at that moment.
        OffersAdapter adapter = new OffersAdapter(list, new ResultReceiver(mHandler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                Bundle bundle = new Bundle();
                bundle.putInt("offerId", list.get(resultCode).getId());
                navController.navigate(type == 1 ? R.id.offerDetailsFragment : R.id.cinemaDetailsFragment, bundle);
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(adapter);

        VmOffers vmOffers = new ViewModelProvider(this).get(VmOffers.class);
        (type == 1 ? vmOffers.getOffersLife() : vmOffers.getCinemaLife()).observe(getViewLifecycleOwner(), offers -> {
            // Clearing and refilling keeps the instance the adapter holds. Assigning a new list
            // would leave the adapter drawing the old one.
            list.clear();
            list.addAll(offers);
            adapter.notifyDataSetChanged();
        });
        vmOffers.loadOffers(type);
        return view;
    }
}
