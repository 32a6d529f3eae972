/*
 * Lists the user's push notifications. The observer is attached once per view in onCreateView, and
 * each resume shows progress and asks VmUser to load. Each delivered list replaces the shown items
 * and hides the progress, and the back button pops the back stack.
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
import com.allator.data.beans.PushNotification;
import com.allator.logic.VmUser;
import com.allator.ui.adapters.MyNotificationsAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyNotificationsFragment extends BaseFragment {

    private static final String TAG = MyNotificationsFragment.class.getCanonicalName();

    @BindView(R.id.rvNotifications)
    RecyclerView rvNotifications;
    private Unbinder unbinder;
    private NavController navController;
    private VmUser vmUser;
    private MyNotificationsAdapter adapter;
    /**
     * Created with the fragment rather than the view and handed to the adapter; it is cleared and
     * refilled on every delivery, so repeated resumes do not duplicate items.
     */
    private List<PushNotification> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_my_notifications, container, false);
        unbinder = ButterKnife.bind(this, view);
        navController = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);

        adapter = new MyNotificationsAdapter(list, new ResultReceiver(mHandler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        rvNotifications.setLayoutManager(layoutManager);
        rvNotifications.setAdapter(adapter);

        vmUser = new ViewModelProvider(this).get(VmUser.class);
        // Called after the adapter exists, since the observer calls notifyDataSetChanged on it.
        observe(vmUser);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        parentActivity.showProgress();
        vmUser.loadPushNotifications();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the progress in case a load started in onResume has not delivered before the view
        // goes away.
        parentActivity.hideProgress();
        unbinder.unbind();
    }

    public void observe(VmUser vmUser) {
        vmUser.getPushNotificationsData().observe(getViewLifecycleOwner(), pushNotifications -> {
            list.clear();
            list.addAll(pushNotifications);
            adapter.notifyDataSetChanged();
            parentActivity.hideProgress();
        });
    }

    @OnClick(R.id.imageViewBack)
    public void onBack() {
        navController.popBackStack();
    }
}
