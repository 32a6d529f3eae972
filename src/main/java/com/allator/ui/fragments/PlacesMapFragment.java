/*
 * Shows a searchable list of places and hands the one the user taps back to the previous screen.
 * Place data arrives through a VmPlaces LiveData into placesList, the full set, while filtered
 * holds what the adapter shows; every display change goes through populatePlacesList. A category
 * chosen elsewhere reaches selectedCategory as a sticky CATEGORY event and narrows the list on the
 * next places update. Typed queries run only after a VmCommon status check, and tapping a row
 * posts a sticky GET_ROUTE_PLACE event with the place, then pops the back stack.
 */
package com.allator.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.allator.R;
import com.allator.data.beans.Place;
import com.allator.data.beans.PlaceCategory;
import com.allator.data.beans.Status;
import com.allator.data.events.BaseEvent;
import com.allator.data.events.EventEnum;
import com.allator.logic.VmCommon;
import com.allator.logic.VmPlaces;
import com.allator.ui.adapters.PlacesAdapter;
import com.allator.ui.components.SearchComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlacesMapFragment extends BaseFragment {

    private static final String TAG = PlacesMapFragment.class.getCanonicalName();

    private NavController navController;

    @BindView(R.id.recyclerViewPlace)
    RecyclerView recyclerView;

    @BindView(R.id.layoutSearchRoot)
    View layoutSearch;

    private PlacesAdapter placesAdapter;

    /**
     * Full, unfiltered places from the last VmPlaces update; search and the empty-query reset read
     * this list, not the displayed one.
     */
    private List<Place> placesList;

    /**
     * The list object given to the adapter; it is cleared and refilled in place, never reassigned,
     * so the adapter keeps the current rows.
     */
    private List<Place> filtered;

    private SearchComponent searchComponent;

    /**
     * Set only by populateByCategory; null means place updates are shown without a category
     * filter.
     */
    private PlaceCategory selectedCategory;

    private Unbinder unbinder;

    @SuppressLint("HandlerLeak")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View layoutView = inflater.inflate(R.layout.fragment_places_map, container, false);
        unbinder = ButterKnife.bind(this, layoutView);

        placesList = new ArrayList<>();
        filtered = new ArrayList<>();
        navController = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);

        // The adapter reports a tap through this receiver, and the result code is used as the
        // position in filtered, so it must index the list as currently displayed.
        placesAdapter = new PlacesAdapter(filtered, new ResultReceiver(mHandler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("place", filtered.get(resultCode));
                // Passes the searchOnMap argument on unchanged, defaulting to false when the
                // fragment has no arguments.
                bundle.putBoolean("searchOnMap", getArguments() != null ? getArguments().getBoolean("searchOnMap") : false);
                // Posted sticky so the receiving screen can still pick the event up after the
                // back-stack pop below.
                EventBus.getDefault().postSticky(new BaseEvent(EventEnum.GET_ROUTE_PLACE, bundle));
                navController.popBackStack();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(placesAdapter);

        searchComponent = new SearchComponent(getContext(), layoutSearch) {
            @Override
            public void doSearch(String query) {
                search(query);
            }

            @Override
            public void afterTextChange(Editable s) {

                // Clearing the text restores the full placesList, not the category-filtered one.
                // One or two characters leave the list unchanged, and three or more search: typing
                // "caf" searches, while "ca" does nothing.
                if (s.length() == 0) {
                    populatePlacesList(placesList);
                    return;
                }
                if (s.length() > 2) {
                    search(s.toString());
                }
            }
        };
        searchComponent.init();

        return layoutView;
    }

    @Override
    public void onResume() {
        super.onResume();


        // Scoped to this fragment; the observer is tied to the view lifecycle.
        VmPlaces viewModel = new ViewModelProvider(this).get(VmPlaces.class);
        viewModel.getPlacesLife().observe(getViewLifecycleOwner(), new Observer<List<Place>>() {
            @Override
            public void onChanged(List<Place> places) {
                // Null updates are ignored, which keeps the previous rows on screen.
                if (places != null) {
                    placesList.clear();
                    placesList.addAll(places);
                    if (selectedCategory != null) {
                        populatePlacesList(filterByCategory(selectedCategory, placesList));
                    } else {
                        populatePlacesList(placesList);
                    }
                }
            }
        });
        // Requests the place list with argument 0; the results arrive through the observer above.
        viewModel.loadPlaces(0);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.imageViewCats)
    public void onCats() {
        navController.navigate(R.id.catsFragment);
    }

    /**
     * Replaces the displayed rows with the elements of locations; later changes to the caller's
     * list do not reach filtered.
     */
    private void populatePlacesList(List<Place> locations) {
        filtered.clear();
        filtered.addAll(locations);
        placesAdapter.notifyDataSetChanged();
    }

    private void search(String query) {

        try {

            VmCommon vmCommon = new ViewModelProvider(this).get(VmCommon.class);
            // Removing earlier observers before adding this one keeps a single status handler, so
            // an older query is not rerun when the status changes.
            vmCommon.getStLife().removeObservers(getViewLifecycleOwner());
            vmCommon.getStLife().observe(getViewLifecycleOwner(), new Observer<Status>() {
                @Override
                public void onChanged(Status status) {

                    // A missing status, or places not yet marked as updated, shows a warning and
                    // leaves the list as it is.
                    if (status == null || !status.isPlacesUpdatedDone()) {
                        parentActivity.showMessage(getString(R.string.attention), getString(R.string.places_not_loaded));
                        return;
                    }

                    List<Place> matches = new ArrayList<>();

                    // The query and titles are lowercased with the Russian locale. Tag tokens are
                    // compared as stored, without lowercasing.
                    Locale rus = new Locale("ru");

                    String lowerQuery = query.toLowerCase(rus);

                    // A place matches if any comma-separated tag token or its lowercased title
                    // contains the query. For example, "Park" becomes "park", so the title
                    // "Central Park" matches, and the tags "park,cafe" match through their first
                    // token.
                    for (Place place : placesList) {
                        boolean found = false;

                        if (place.getTags() != null)
                            for (StringTokenizer tokenizer = new StringTokenizer(
                                    place.getTags(), ","); tokenizer.hasMoreTokens(); ) {
                                String token = tokenizer.nextToken();
                                if (token.contains(lowerQuery)) {
                                    found = true;
                                }
                            }

                        if (place.getTitle().toLowerCase(rus).contains(lowerQuery))
                            found = true;

                        if (found)
                            matches.add(place);
                    }

                    populatePlacesList(matches);

                }
            });
            // Starts the status load that drives the observer above; any exception while setting
            // up the search is only printed.
            vmCommon.loadStatusData();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Consumes a sticky CATEGORY event once by removing it, and stores the category read from key
     * "cat". The list is re-filtered only on the next places update in the observer set up in
     * onResume, not here.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void populateByCategory(BaseEvent event) {
        if (event.getType() == EventEnum.CATEGORY) {

            EventBus.getDefault().removeStickyEvent(event);

            selectedCategory = event.getBundle().getParcelable("cat");

        }
    }

    /**
     * Returns a new list: every place when the category id is 0, otherwise each place whose cats
     * contain the id. For example, id 5 keeps a place with cats [2, 5] and drops a place whose
     * cats are null.
     */
    public List<Place> filterByCategory(PlaceCategory selectedCategory, List<Place> placesToFilter) {
        List<Place> filtered = new ArrayList<>();
        if (selectedCategory.getId() == 0) {
            filtered.addAll(placesToFilter);
        } else {
            for (Place place : placesToFilter) {
                boolean matched = false;
                if (place.getCats() != null)
                    for (Integer cat : place.getCats()) {
                        if (cat == selectedCategory.getId()) {
                            matched = true;
                            break;
                        }
                    }
                if (matched)
                    filtered.add(place);
            }
        }
        return filtered;
    }

    @OnClick(R.id.imageViewBack)
    public void onBack() {
        navController.popBackStack();
    }
}
