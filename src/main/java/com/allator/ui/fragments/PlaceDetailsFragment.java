/*
 * Shows the place passed as "place": its logo, title, floor, category title and a small embedded
 * map, with links to the place's bonuses and to the full map. The category title loads
 * asynchronously from VmPlaces by the place's category id. The small map child fragment is found
 * or added in onResume and given the place on every resume. The "fromMap" flag decides whether the
 * map link goes back or opens a new map screen.
 */
package com.allator.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.allator.R;
import com.allator.data.beans.Place;
import com.allator.logic.VmPlaces;
import com.allator.ui.components.GlideApp;

/**
 * The place card (placeDetailsFragment: "place", "fromMap"): logo, title, floor and category, the
 * place on the small map, the place's bonuses and the full map at the place (back to it when the
 * card was opened from the map).
 */
public class PlaceDetailsFragment extends BaseFragment {

    private Place place;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_place_details, container, false);
        // Arguments holding "place" are required; a null place fails on the next line.
        place = getArguments().getParcelable("place");
        GlideApp.with(this).load(place.getLogo()).into((ImageView) view.findViewById(R.id.imageViewPlace));
        ((TextView) view.findViewById(R.id.textViewPlace)).setText(place.getTitle());
        ((TextView) view.findViewById(R.id.textViewPlaceFloor)).setText(getString(R.string.floor_of, place.getFloor()));
        TextView textViewCat = view.findViewById(R.id.textViewPlaceCat);
        VmPlaces vmPlaces = new ViewModelProvider(this).get(VmPlaces.class);
        // The observer is attached before loadPlaceCat so the result is not missed.
        vmPlaces.getCatLife().observe(getViewLifecycleOwner(), cat -> textViewCat.setText(cat.getTitle()));
        vmPlaces.loadPlaceCat(place.getCatId());
        view.findViewById(R.id.imageViewBack).setOnClickListener(v -> navController.popBackStack());
        view.findViewById(R.id.textViewBonuses).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // The bonuses screen receives only the place title.
            bundle.putString("placeTitle", place.getTitle());
            navController.navigate(R.id.placeBonusesFragment, bundle);
        });
        view.findViewById(R.id.textViewMap).setOnClickListener(v -> {
            // When the card was opened from the map, popping returns to that map instead of
            // stacking another one.
            if (getArguments().getBoolean("fromMap")) {
                navController.popBackStack();
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("place", place);
            navController.navigate(R.id.mapFragment, bundle);
        });
        return view;
    }

    /** The small map takes its place once its view exists. */
    @Override
    public void onResume() {
        super.onResume();
        // An existing child is reused, for example when resuming after another screen. commitNow
        // adds a new one at once, so the call below never reaches an unattached map.
        MapSimpleFragment map = (MapSimpleFragment) getChildFragmentManager().findFragmentById(R.id.layoutMapSimple);
        if (map == null) {
            map = new MapSimpleFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.layoutMapSimple, map).commitNow();
        }
        map.setCurrentPlace(place);
    }
}
