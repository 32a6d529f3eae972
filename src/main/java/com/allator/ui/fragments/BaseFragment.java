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
 * the common view model are set in onCreateView, and events are delivered while the view exists.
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
        // Before the subclass's body, which may start a load whose event would otherwise be lost.
        // Registered off the main thread, so that a sticky event is queued for the main thread
        // and reaches the screen after its onCreateView has bound the views.
        if (!EventBus.getDefault().isRegistered(this)) {
            Thread register = new Thread(() -> EventBus.getDefault().register(this));
            register.start();
            try {
                register.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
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
