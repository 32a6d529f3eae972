/*
 * Loads the user's subscription flags from the server on each resume and shows them on four
 * switches. Toggling any switch sends the current values of all four back. Results come back as
 * BaseEvents on the main thread. SUBSCR fills the switches under the filling flag, and UPD_SUBSCR
 * only reports a failure. Any event hides the progress shown before the call.
 */
package com.allator.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.allator.R;
import com.allator.data.events.BaseEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The user's subscriptions (e-mail, SMS, push) and the consent to mailings, as the server keeps
 * them. Each switch change is sent at once.
 */
public class SettingsFragment extends BaseFragment {

    /**
     * One listener serves all four switches, so every change sends the whole set rather than only
     * the flag that moved.
     */
    private SwitchCompat switchEmail, switchSms, switchPush, switchMailing;
    /** Set while the switches show the loaded state, so that no change is sent back. */
    private boolean filling;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        v.findViewById(R.id.imageViewBack).setOnClickListener(view -> navController.popBackStack());
        switchEmail = v.findViewById(R.id.switchEmail);
        switchSms = v.findViewById(R.id.switchSms);
        switchPush = v.findViewById(R.id.switchPush);
        switchMailing = v.findViewById(R.id.switchMailing);
        // The listener reads every switch. With e-mail, push and mailing on, turning SMS on sends
        // (true, true, true, true).
        CompoundButton.OnCheckedChangeListener listener = (button, checked) -> {
            // setChecked fires this listener whenever a switch's state actually changes, so
            // without this guard filling the loaded state would post up to four updates.
            if (filling)
                return;
            parentActivity.showProgress();
            vmCommon.updateUserSubscriptions2(switchEmail.isChecked(), switchSms.isChecked(),
                    switchPush.isChecked(), switchMailing.isChecked());
        };
        for (SwitchCompat s : new SwitchCompat[]{switchEmail, switchSms, switchPush, switchMailing})
            s.setOnCheckedChangeListener(listener);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen reloads the flags and
        // overwrites what the switches show.
        parentActivity.showProgress();
        vmCommon.loadUserSubscriptions2();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {
        // Progress is hidden for every event type, including types the switch below ignores.
        parentActivity.hideProgress();
        switch (event.getType()) {
            case SUBSCR:
                Bundle b = event.getBundle();
                filling = true;
                switchEmail.setChecked(b.getBoolean("email"));
                switchSms.setChecked(b.getBoolean("sms"));
                switchPush.setChecked(b.getBoolean("push"));
                switchMailing.setChecked(b.getBoolean("mailingConfirm"));
                filling = false;
                break;
            case UPD_SUBSCR:
                // A failed update leaves the switches as the user set them; nothing is reloaded to
                // match the server.
                if (!event.isSuccess())
                    parentActivity.showError(getString(R.string.changes_not_stored), true);
                break;
        }
    }
}
