/*
 * Builds the main menu screen and routes each tapped label to a destination in the navigation
 * graph. The list of localized labels depends on the locally cached service data and on the
 * selected mall's floor count. Each label string is both the shown text and the routing key, so
 * the list built in onCreateView and the if-chain in the click receiver must use the same string
 * resources. Parking for some malls goes through the activity-scoped VmTransactions, whose state
 * stream observeViewStates turns into navigation. onResume refreshes the header images for the
 * selected mall.
 */
package com.allator.ui.fragments;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.allator.R;
import com.allator.Utils;
import com.allator.data.MallsKt;
import com.allator.data.beans.ServiceData;
import com.allator.data.beans.UserInfo;
import com.allator.logic.VmCommon;
import com.allator.logic.VmTransactions;
import com.allator.logic.viewstate.ParkingState;
import com.allator.ui.adapters.SimpleStringAdapter;
import com.allator.ui.components.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends BottomNavFragment {

    private static final String TAG = MenuFragment.class.getCanonicalName();

    @BindView(R.id.recyclerViewMenu)
    RecyclerView recyclerView;
    @BindView(R.id.imageViewTitle)
    ImageView imageViewTitle;
    @BindView(R.id.imageViewLogo)
    ImageView imageViewLogo;

    private Unbinder unbinder;

    /**
     * Created once per view and given menuList, so the order in which labels are added below is
     * the order they are shown.
     */
    private SimpleStringAdapter adapter;
    private List<String> menuList;

    /**
     * Taken from the activity's ViewModelProvider, so it is shared with other fragments of the
     * same activity and outlives this fragment's view.
     */
    private VmTransactions vmTransactions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Rebuilt on every view creation, so a change in service data or floor count appears the
        // next time the view is made, not while it is shown.
        menuList = new ArrayList<>();
        menuList.add(getString(R.string.about_tz));

        // VmTransactions is scoped to the activity and VmCommon to this fragment; the service data
        // is read once here from local storage and is not refreshed while the menu is shown.
        vmTransactions = new ViewModelProvider(parentActivity).get(VmTransactions.class);
        VmCommon vmCommon = new ViewModelProvider(this).get(VmCommon.class);
        ServiceData serviceData = vmCommon.loadServiceDataLocal();

        // Parking shows only when service data exists and its parking flag is non-zero; a null
        // serviceData also hides the bot item below.
        if (serviceData != null && serviceData.getParkingEnabled() != 0) {
            menuList.add(getString(R.string.parking));
        }
        // The navigation item is offered only when the selected mall has at least one floor; the
        // click handler then opens floor 1.
        if (MallsKt.getFloorCount() > 0) {
            menuList.add(getString(R.string.nav));
        }
        menuList.add(getString(R.string.offers));
        menuList.add(getString(R.string.cinema));
        menuList.add(getString(R.string.entertainments));
        // The bot item needs a non-empty bot URL; the click branch reads serviceData.getBotUrl()
        // again, so serviceData is non-null whenever this label is in the list.
        if (serviceData != null && serviceData.getBotUrl() != null && !serviceData.getBotUrl().isEmpty()) {
            menuList.add(getString(R.string.ask_bot));
        }
        menuList.add(getString(R.string.questions));
        menuList.add(getString(R.string.profile));

        // Each tap arrives as a Bundle whose "key" is the tapped label; the chain below compares
        // it with each label in turn, so the first equal resource string wins.
        adapter = new SimpleStringAdapter(menuList, new ResultReceiver(mHandler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                String key = resultData.getString("key");
                if (key.equals(getString(R.string.about_tz))) {
                    navController.navigate(R.id.aboutFragment);
                } else if (key.equals(getString(R.string.parking))) {
                    // For mall ids 1 and 4 nothing is navigated here; checkExistedStageId is
                    // called instead, and any screen change comes from the ParkingState observer
                    // in observeViewStates.
                    if ((MallsKt.getSelectedMall().getMallId() == 1 || MallsKt.getSelectedMall().getMallId() == 4)) {
                        vmTransactions.checkExistedStageId(requireContext());
                    } else {
                        // Other malls pick the screen from a stored parking number: any non-null
                        // saved value opens the current-parking screen, and only null opens the
                        // parking entry screen.
                        String parkingNumber = Utils.loadString(getContext(), "parkingNumber");
                        int destination = parkingNumber != null ? R.id.parkingCurrentFragment : R.id.parkingFragment;
                        navController.navigate(destination);
                    }
                } else if (key.equals(getString(R.string.nav))) {
                    Bundle bundle = new Bundle();
                    // The map always opens on floor 1.
                    bundle.putInt("floor", 1);
                    navController.navigate(R.id.mapFragment, bundle);
                } else if (key.equals(getString(R.string.offers))) {
                    navController.navigate(R.id.offersFragment);
                } else if (key.equals(getString(R.string.cinema))) {
                    navController.navigate(R.id.cinemaFragment);
                } else if (key.equals(getString(R.string.entertainments))) {
                    navController.navigate(R.id.restaurantsFragment);
                } else if (key.equals(getString(R.string.ask_bot))) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", serviceData.getBotUrl());
                    navController.navigate(R.id.webFragment, bundle);
                } else if (key.equals(getString(R.string.questions))) {
                    // Both questions and profile need a login: with a null AUTH_KEY the user is
                    // sent to the unauthorized screen through the controller of the activity's nav
                    // host.
                    if (UserInfo.AUTH_KEY == null) {
                        NavController navController = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);
                        navController.navigate(R.id.unauthorizedFragment);
                    } else {
                        navController.navigate(R.id.quizFragment);
                    }
                } else if (key.equals(getString(R.string.profile))) {
                    if (UserInfo.AUTH_KEY == null) {
                        NavController navController = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);
                        navController.navigate(R.id.unauthorizedFragment);
                    } else {
                        navController.navigate(R.id.profileFragment);
                    }
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Registered after the adapter is set up and bound to the view lifecycle, so parking
        // states stop arriving once the view is destroyed.
        observeViewStates();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on each resume so the title image follows the currently selected mall: mall id 8
        // gets its own title, every other id the default; the logo is the same for all.
        GlideApp.with(this)
                .load(MallsKt.getSelectedMall().getMallId() == 8 ? R.drawable.sergiev : R.drawable.bonus_title)
                .into(imageViewTitle);
        GlideApp.with(this)
                .load(R.drawable.capitol_white)
                .into(imageViewLogo);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the ButterKnife bindings made in onCreateView; the bound views must not be used
        // after this.
        unbinder.unbind();
    }

    private void observeViewStates() {
        // Turns three ParkingState cases into navigation and ignores any other state;
        // PrepayParking passes its cost as a Parcelable under "cost".
        vmTransactions.getStateData().observe(getViewLifecycleOwner(), viewState -> {
            if (viewState instanceof ParkingState.StartParking) {
                navController.navigate(R.id.parkingFragmentHp);
            } else if (viewState instanceof ParkingState.PaidParking) {
                navController.navigate(R.id.parkingPaidFragmentHp);
            } else if (viewState instanceof ParkingState.PrepayParking) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("cost", ((ParkingState.PrepayParking) viewState).getCost());
                navController.navigate(R.id.parkingPrepayFragment, bundle);
            }
        });
    }
}
