/*
 * A VmPlaces scoped to this screen loads the categories, and the list is rebuilt each time they
 * arrive. The chosen category goes back as a sticky event, not as a fragment result. The picker
 * therefore still receives it when its view is recreated after the pop and BaseFragment registers
 * it with the bus again.
 */
package com.allator.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.lifecycle.ViewModelProvider;

import com.allator.R;
import com.allator.data.beans.PlaceCategory;
import com.allator.data.events.BaseEvent;
import com.allator.data.events.EventEnum;
import com.allator.logic.VmPlaces;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The place categories (catsFragment): a tap hands the category to the place picker as a sticky
 * CATEGORY event ("cat") and goes back.
 */
public class CatsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_cats, container, false);
        view.findViewById(R.id.imageViewBack).setOnClickListener(v -> navController.popBackStack());
        ListView listView = view.findViewById(R.id.listViewCats);
        // Scoped to this fragment, so a fresh view model is used and the categories are fetched
        // again each time this view is created.
        VmPlaces vmPlaces = new ViewModelProvider(this).get(VmPlaces.class);
        // Each delivery replaces both the adapter and the click listener with ones built over the
        // new list.
        vmPlaces.getCatsLife().observe(getViewLifecycleOwner(), cats -> {
            List<String> titles = new ArrayList<>();
            for (PlaceCategory cat : cats) titles.add(cat.getTitle());
            listView.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_contact, titles));
            listView.setOnItemClickListener((parent, v, position, id) -> {
                Bundle bundle = new Bundle();
                // position indexes titles and cats alike, because titles were built in the order
                // of cats.
                bundle.putParcelable("cat", cats.get(position));
                EventBus.getDefault().postSticky(new BaseEvent(EventEnum.CATEGORY, bundle));
                navController.popBackStack();
            });
        });
        vmPlaces.loadCats();
        return view;
    }
}
