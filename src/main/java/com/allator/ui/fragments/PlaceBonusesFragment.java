/*
 * Shows the bonuses of one place, named by the "placeTitle" argument, in a vertical RecyclerView,
 * and opens bonusDetailsFragment with the id of a tapped bonus. Results come from VmBonuses
 * through LiveData. On every resume the fragment shows progress, subscribes again and asks the
 * view model to filter. The observer refills bonusList, which was handed to the adapter, and hides
 * the progress.
 */
package com.allator.ui.fragments;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.allator.Utils;
import com.allator.data.beans.Bonus;
import com.allator.data.beans.FBAEnum;
import com.allator.logic.VmBonuses;
import com.allator.ui.adapters.BonusesAdapter;

import java.util.ArrayList;
import java.util.List;

public class PlaceBonusesFragment extends BaseFragment {
    private static final String TAG = "com.allator.ui.fragments.PlaceBonusesFragment";

    @BindView(R.id.textViewTitle)
    TextView textViewTitle;
    @BindView(R.id.recyclerViewBonus)
    RecyclerView recyclerView;

    /**
     * Created once per view and handed to the adapter; the observer changes it in place instead of
     * replacing it, then notifies the adapter.
     */
    private List<Bonus> bonusList;
    private BonusesAdapter bonusesAdapter;

    private Unbinder unbinder;
    private NavController navController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_my_bonuses, container, false);
        unbinder = ButterKnife.bind(this, view);

        navController = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);

        bonusList = new ArrayList<>();
        // The result code is used as an index into bonusList, so code 2 opens the id of the third
        // bonus; the callback is posted through mHandler.
        bonusesAdapter = new BonusesAdapter(bonusList, new ResultReceiver(mHandler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                Utils.sendFAMessage(parentActivity.mFirebaseAnalytics, FBAEnum.CLICK_BONUS);

                Bundle bundle = new Bundle();
                bundle.putInt("bonusId", bonusList.get(resultCode).getId());

                navController.navigate(R.id.bonusDetailsFragment, bundle);
            }
        });

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(bonusesAdapter);

        textViewTitle.setText(getString(R.string.place_presents));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        parentActivity.showProgress();

        // Scoped to this fragment, so each resume gets the same view model instance.
        VmBonuses vmBonuses = new ViewModelProvider(this).get(VmBonuses.class);

        // Tied to the view lifecycle. Results replace the shared list's contents and the adapter is
        // told to redraw.
        vmBonuses.getBonusesLife().removeObservers(getViewLifecycleOwner());
        // onResume runs on every return to the screen, so the preceding removeObservers keeps a
        // single observer; without it, each resume would add one more.
        vmBonuses.getBonusesLife().observe(getViewLifecycleOwner(), bonuses -> {
            bonusList.clear();
            bonusList.addAll(bonuses);
            bonusesAdapter.notifyDataSetChanged();
            parentActivity.hideProgress();
        });

        Bundle bundle = getArguments();

        // Requires arguments; a fragment opened without a bundle fails here.
        vmBonuses.filterBonuses(bundle.getString("placeTitle"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.imageViewBack)
    public void onBack() {
        navController.popBackStack();
    }
}
