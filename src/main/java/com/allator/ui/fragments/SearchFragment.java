/*
 * Shows place search results in the places-map layout, with the categories button hidden. Queries
 * go to VmPlaces.search from the keyboard's search action or while typing once the text is longer
 * than two characters. Results come back through getSearchLife and replace the contents of found
 * in place; the adapter and the tap receiver share that list, so a tap's position picks the place
 * shown.
 */
package com.allator.ui.fragments;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allator.R;
import com.allator.data.beans.Place;
import com.allator.logic.VmPlaces;
import com.allator.ui.adapters.PlacesAdapter;
import com.allator.ui.components.SearchComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * The top bar's search (searchFragment): the mall's places whose title or tags hold the query
 * (VmPlaces.search, from three letters or the keyboard's search key); a tap opens the place card.
 */
public class SearchFragment extends BaseFragment {

    private final List<Place> found = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_places_map, container, false);
        // The categories button is hidden because it has no use on this screen.
        view.findViewById(R.id.imageViewCats).setVisibility(View.GONE);
        view.findViewById(R.id.imageViewBack).setOnClickListener(v -> navController.popBackStack());
        PlacesAdapter adapter = new PlacesAdapter(found, new ResultReceiver(mHandler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("place", found.get(resultCode));
                navController.navigate(R.id.placeDetailsFragment, bundle);
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.recyclerViewPlace);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        VmPlaces vmPlaces = new ViewModelProvider(this).get(VmPlaces.class);
        // The observer is attached before any search can run, so every result reaches the list.
        vmPlaces.getSearchLife().observe(getViewLifecycleOwner(), places -> {
            found.clear();
            found.addAll(places);
            adapter.notifyDataSetChanged();
        });
        new SearchComponent(getContext(), view.findViewById(R.id.layoutSearchRoot)) {
            @Override
            public void doSearch(String query) {
                // The keyboard search action sends the query with no length check, so one or two
                // letters can be searched this way.
                vmPlaces.search(query);
            }

            @Override
            public void afterTextChange(Editable s) {
                // Example: "ab" sends nothing and leaves the previous results, while "abc" sends a
                // search.
                if (s.length() > 2) vmPlaces.search(s.toString());
            }
        }.init();
        return view;
    }
}
