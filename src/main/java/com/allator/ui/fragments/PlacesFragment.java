/*
 * Lists places vertically: all of them, or, when "entertainments" is true, only those with at
 * least one category in R.array.entertainment_cats. The places field is shared with the adapter
 * and the tap receiver. The observer refills it in place with the filter applied, so tap positions
 * index the filtered list.
 */
package com.allator.ui.fragments;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allator.R;
import com.allator.data.beans.Place;
import com.allator.logic.VmPlaces;
import com.allator.ui.adapters.PlacesAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The places tab (placesFragment) and the entertainments screen (restaurantsFragment, argument
 * "entertainments": only places of the categories in R.array.entertainment_cats). A tap opens the
 * place card.
 */
public class PlacesFragment extends BottomNavFragment {

    private final List<Place> places = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_places, container, false);
        // A missing key reads as false, which shows every place.
        boolean fun = getArguments().getBoolean("entertainments");
        ((TextView) view.findViewById(R.id.textViewTitle)).setText(fun ? R.string.entertainments_title : R.string.places_title);
        PlacesAdapter adapter = new PlacesAdapter(places, new ResultReceiver(mHandler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("place", places.get(resultCode));
                navController.navigate(R.id.placeDetailsFragment, bundle);
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.recyclerViewPlace);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        int[] cats = getResources().getIntArray(R.array.entertainment_cats);
        VmPlaces vmPlaces = new ViewModelProvider(this).get(VmPlaces.class);
        vmPlaces.getPlacesLife().observe(getViewLifecycleOwner(), list -> {
            places.clear();
            for (Place p : list) {
                // Example: with fun false, shown starts true and the OR keeps it true. With fun
                // true and cats {3, 7}, a place with categories [7] is kept and one with [2] is
                // not. An empty cats array then drops every place.
                boolean shown = !fun;
                for (int cat : cats) shown |= p.getCats().contains(cat);
                if (shown) places.add(p);
            }
            adapter.notifyDataSetChanged();
        });
        // The fragment always asks for places with 0 and does any category filtering itself in the
        // observer.
        vmPlaces.loadPlaces(0);
        return view;
    }
}
