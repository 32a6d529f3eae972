/*
 * Base activity that shows progress and dialogs, keeps the static UserInfo fields across activity
 * recreation, and reacts to EventBus events only while resumed. Error and network events lead to
 * AppmallDialog messages; most of them go through one showMessage overload that a shared 30-second
 * CountDownTimer gates. A 401 with a stored auth key instead navigates to the unauthorized screen.
 * setStarted records a flag and fetches the Firebase messaging token, which sendTokenToServer
 * passes to the activity-scoped VmCommon.
 */
package com.allator.ui.activities;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.allator.R;
import com.allator.Utils;
import com.allator.data.appmetrica.Event;
import com.allator.data.beans.UserInfo;
import com.allator.data.events.BaseEvent;
import com.allator.data.events.NetworkErrorEvent;
import com.allator.logic.VmCommon;
import com.allator.ui.dialogs.AppmallDialog;

import io.appmetrica.analytics.AppMetrica;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends AppCompatActivity {

    /**
     * Assigned by subclasses; while it is null, showProgress and hideProgress do nothing.
     */
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected Handler mHandler;
    protected final String TAG = getClass().getName();
    public FirebaseAnalytics mFirebaseAnalytics;
    /**
     * One timer for all tags: while it exists, no gated dialog is shown whatever its tag.
     */
    private CountDownTimer timer;
    private boolean started = false;

    public void showProgress() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    public void hideProgress() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The tag is unique per millisecond, so the same-tag check never blocks this dialog; only the
     * timer gate applies.
     */
    public void showError(String error, boolean hideSplashScreen) {
        showMessage(getString(R.string.error), error, hideSplashScreen, "dialog" + System.currentTimeMillis());
    }

    /**
     * Hides progress first; the OK button runs the caller's listener and then closes the dialog.
     */
    public void showError(String error, final View.OnClickListener listener) {
        hideProgress();
        final AppmallDialog dialog = new AppmallDialog();
        Bundle bundle = new Bundle();
        bundle.putString("caption", getString(R.string.error));
        bundle.putString("description", error);
        dialog.setArguments(bundle);
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    public void showNetworkError(String message, boolean hideSplashScreen, String tag) {
        showMessage(getString(R.string.error), message, hideSplashScreen, tag);
    }

    /**
     * Plain dialogs bypass the timer gate; a repeated call adds another dialog under the same tag.
     */
    public void showMessage(String caption, String message) {
        showMessage(caption, message, "dialog");
    }

    public void showMessage(String caption, String message, String tag) {
        AppmallDialog dialog = new AppmallDialog();
        Bundle bundle = new Bundle();
        bundle.putString("caption", caption);
        bundle.putString("description", message);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), tag);
    }

    public void showMessage(String message, View.OnClickListener listener) {
        showMessage(getString(R.string.message), message, listener);
    }

    public void showMessage(String caption, String message, final View.OnClickListener listener) {
        AppmallDialog dialog = new AppmallDialog();
        Bundle bundle = new Bundle();
        bundle.putString("caption", caption);
        bundle.putString("description", message);
        dialog.setArguments(bundle);
        dialog.setOkListener(listener);
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    // Shows at most one such dialog per 30 seconds; a visible dialog with the same tag suppresses it
    public void showMessage(String caption, String message, final boolean hideSplashScreen, String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        // A hidden or missing fragment with this tag lets the call proceed to the timer check.
        if (fragment == null || !fragment.isVisible()) {
            if (timer == null) {
                // Interval equals duration, so onTick does no work and only onFinish, which clears
                // the field, matters.
                timer = new CountDownTimer(30000, 30000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        timer = null;
                    }
                };
                final AppmallDialog dialog = new AppmallDialog();
                Bundle bundle = new Bundle();
                bundle.putString("caption", caption);
                bundle.putString("description", message);
                dialog.setArguments(bundle);
                dialog.setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (hideSplashScreen)
                            hideProgress();

                        dialog.dismiss();
                    }
                });
                dialog.show(getSupportFragmentManager(), tag);
            }
            // Runs on every call that passes the tag check, including suppressed ones, so each
            // call restarts the 30 seconds and dialogs stay blocked until 30 seconds pass with no
            // such call.
            timer.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced only below Android O; newer versions keep whatever orientation the
        // manifest sets.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The static UserInfo fields hold their defaults after the process is recreated, so they
        // are refilled from the bundle written in onSaveInstanceState using the same keys.
        if (savedInstanceState != null) {
            UserInfo.AUTH_KEY = savedInstanceState.getString("authKey");
            UserInfo.APP_ID = savedInstanceState.getString("appId");
            UserInfo.MSISDN = savedInstanceState.getLong("msisdn");
            UserInfo.AVA = savedInstanceState.getString("ava");
            UserInfo.DEVICE_ID = savedInstanceState.getString("deviceId");
            UserInfo.GUEST_ID = savedInstanceState.getInt("guestId");
        }

        // Created on the main thread, so posted work runs there; onDestroy drops anything still
        // queued.
        mHandler = new Handler();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("authKey", UserInfo.AUTH_KEY);
        outState.putString("appId", UserInfo.APP_ID);
        outState.putString("ava", UserInfo.AVA);
        outState.putLong("msisdn", UserInfo.MSISDN);
        outState.putInt("guestId", UserInfo.GUEST_ID);
        outState.putString("deviceId", UserInfo.DEVICE_ID);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration in onResume and removal in onPause mean events arrive only while this
        // activity is in the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {
        switch (event.getType()) {
            case MESSAGE:
                Bundle bundle = event.getBundle();
                showMessage(bundle.getString("title"), bundle.getString("message"));
                break;
            case RESPONSE_ERROR:
                showError(getString(R.string.parsing_error), true);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkEvent(NetworkErrorEvent event) {
        hideProgress();
        switch (event.getHttpCode()) {
            // With a stored auth key the user goes to the unauthorized screen and no dialog is
            // shown; without one an error is shown under tag "401", falling back to a default text
            // when the message is null.
            case 401:
                AppMetrica.reportEvent(Event.ERROR_UNAUTHORIZED.getTitle());

                if (UserInfo.AUTH_KEY != null) {
                    NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
                    navController.navigate(R.id.unauthorizedFragment);
                    return;
                } else {
                    showNetworkError(event.getMessage() == null ? getString(R.string.err_auth) : event.getMessage(), true, "401");
                }
                break;
            case 502:
                showNetworkError(event.getMessage(), true, "404502");
                break;
            // A 404 only hides progress.
            case 404:
                break;
            // Code 0 passes false, so closing the dialog leaves progress as it is.
            case 0:
                showNetworkError(getString(R.string.bad_connection), false, "0");
                break;
            default:
                // A random tag never matches an existing dialog, leaving only the timer gate.
                showNetworkError(event.getMessage(), true, "" + Math.random());
                break;
        }
    }

    public void back(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "on back started : " + started);
        NavController navController = null;
        try {
            navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Pops the navigation back stack first and finishes through the default handler only when
        // there is nothing left to pop.
        if (navController == null || !navController.popBackStack())
            super.onBackPressed();
    }

    public boolean isStarted() {
        Log.i(TAG, "is started : " + started);
        return started;
    }

    /**
     * Every call, whatever its value, fetches the messaging token again; a failed fetch is only
     * logged and nothing is sent.
     */
    public void setStarted(boolean started) {
        this.started = started;
        Log.i(TAG, "set started : " + started);

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        String token = task.getResult();
                        sendTokenToServer(token);
                    }
                });
    }

    /**
     * The view model is scoped to this activity, and the "gcmUpdated" flag is stored right after
     * sendFcmToken returns; an exception shows an error dialog under a unique tag.
     */
    protected void sendTokenToServer(String fcmToken) {
        try {
            VmCommon vm = new ViewModelProvider(this).get(VmCommon.class);
            vm.sendFcmToken(fcmToken);
            Utils.storeBoolean(this, "gcmUpdated", true);
        } catch (Exception e) {
            e.printStackTrace();
            showError(getString(R.string.request_to_developer), false);
        }
    }
}
