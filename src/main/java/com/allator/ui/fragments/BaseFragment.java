package com.allator.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.allator.R;
import com.allator.data.events.BaseEvent;
import com.allator.logic.VmCommon;
import com.allator.ui.activities.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Parent of the app's screens: the nav controller, a main-thread handler, the hosting activity and
 * the common view model are set in onCreateView, and events are delivered from onViewCreated while
 * the view exists.
 */
public class BaseFragment extends Fragment {

    protected NavController navController;
    protected Handler mHandler;
    protected BaseActivity parentActivity;
    protected VmCommon vmCommon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentActivity = (BaseActivity) requireActivity();
        mHandler = new Handler(Looper.getMainLooper());
        navController = Navigation.findNavController(parentActivity, R.id.nav_host_fragment);
        vmCommon = new ViewModelProvider(parentActivity).get(VmCommon.class);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Once the subclass has bound its views: a sticky event is delivered here at once.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        // As BaseActivity does on destroy: nothing posted here runs against a destroyed view.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {
    }
}
