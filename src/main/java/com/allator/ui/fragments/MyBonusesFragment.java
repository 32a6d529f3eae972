/*
 * Shows the user's bonus transactions as one list merged from two requests made on each resume,
 * and opens a details screen for a tapped item. The two answers come back as LOAD_MY_BONUSES
 * events on the main thread. pendingLoads counts them down from 2, and each answer is appended to
 * bonusList. Only the answer that brings the count to zero sorts the list, refreshes the adapter
 * and hides the progress that onResume showed.
 */
package com.allator.ui.fragments;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.allator.data.beans.BonusTransaction;
import com.allator.data.events.BaseEvent;
import com.allator.data.events.EventEnum;
import com.allator.logic.VmBonuses;
import com.allator.logic.VmTransactions;
import com.allator.ui.adapters.MyBonusesAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyBonusesFragment extends BaseFragment {

    private static final String TAG = MyBonusesFragment.class.getCanonicalName();

    @BindView(R.id.recyclerViewBonus)
    RecyclerView recyclerView;

    private Unbinder unbinder;
    private NavController navController;

    private List<BonusTransaction> bonusList;
    private MyBonusesAdapter bonusesAdapter;

    /**
     * Number of bonus answers still awaited; starts at 2 to match the two loadTransactionBonuses
     * calls in onResume.
     */
    private int pendingLoads = 2;

    private VmTransactions vmTransactions;
    private VmBonuses vmBonuses;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_my_bonuses, container, false);
        unbinder = ButterKnife.bind(this, view);

        navController = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);

        bonusList = new ArrayList<>();

        // resultCode is used as the index into bonusList, and that item is sent to the details
        // screen under "transaction".
        bonusesAdapter = new MyBonusesAdapter(bonusList, new ResultReceiver(mHandler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                Bundle extras = new Bundle();
                extras.putParcelable("transaction", bonusList.get(resultCode));
                navController.navigate(R.id.bonusDetailsFragment, extras);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(bonusesAdapter);

        // Both ViewModels are scoped to this fragment.
        vmTransactions = new ViewModelProvider(this).get(VmTransactions.class);
        vmBonuses = new ViewModelProvider(this).get(VmBonuses.class);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reset before the two requests so the countdown and the list start again on every resume.
        pendingLoads = 2;
        bonusList.clear();

        parentActivity.showProgress();
        // Two loads with arguments 1 and 0; the order in which their answers arrive does not
        // matter, since the list is sorted once both are in.
        vmTransactions.loadTransactionBonuses(1);
        vmTransactions.loadTransactionBonuses(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {
        if (event.getType() == EventEnum.LOAD_MY_BONUSES) {
            pendingLoads--;
            // Appended before the count check, so the first answer's items stay unsorted and
            // unshown until the second arrives.
            bonusList.addAll(event.getBundle().getParcelableArrayList("bonuses"));

            if (pendingLoads == 0) {
                // Ascending by getActivated: for values 0 and 1, 0 - 1 is negative, so the item
                // with 0 comes first.
                Collections.sort(bonusList, new Comparator<BonusTransaction>() {
                    @Override
                    public int compare(BonusTransaction o1, BonusTransaction o2) {
                        return o1.getActivated() - o2.getActivated();
                    }
                });

                bonusesAdapter.notifyDataSetChanged();
                parentActivity.hideProgress();
            }
        }
    }

    @OnClick(R.id.imageViewBack)
    public void onBack() {
        navController.popBackStack();
    }
}
