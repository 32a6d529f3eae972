package com.allator.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.allator.R;
import com.allator.Utils;
import com.allator.data.events.BaseEvent;
import com.allator.data.events.EventEnum;
import com.allator.logic.VmUser;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.tinkoff.decoro.MaskImpl;
import ru.tinkoff.decoro.slots.PredefinedSlots;
import ru.tinkoff.decoro.watchers.MaskFormatWatcher;

/**
 * Sign-in with the phone ("msisdn") and the password, which at first is the code sent by SMS.
 * SEND_CODE returns to the screen that asked for the sign-in; "forgot" has a new password sent.
 */
public class LoginFragment extends BaseFragment {

    protected EditText editTextPhone, editTextPassword;
    protected TextView textViewTitle, textViewForgot;
    private VmUser vmUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // the activity's, so that login's account load outlives this screen
        vmUser = new ViewModelProvider(requireActivity()).get(VmUser.class);
        editTextPhone = view.findViewById(R.id.editTextPhone);
        editTextPassword = view.findViewById(R.id.editTextPassword);
        textViewTitle = view.findViewById(R.id.textViewTitle);
        textViewForgot = view.findViewById(R.id.textViewForgot);
        new MaskFormatWatcher(MaskImpl.createTerminated(PredefinedSlots.RUS_PHONE_NUMBER))
                .installOnAndFill(editTextPhone);
        long msisdn = getArguments().getLong("msisdn");
        if (msisdn > 0) editTextPhone.setText(String.valueOf(msisdn));

        view.findViewById(R.id.imageViewBack).setOnClickListener(v -> navController.popBackStack());
        view.findViewById(R.id.buttonLogin).setOnClickListener(v -> {
            Utils.hideKeyboardFrom(getContext(), editTextPassword);
            vmUser.login(msisdn(), editTextPassword.getText().toString(), null, null, null,
                    getArguments().getInt("employee"), "1.0.49");
        });
        textViewForgot.setOnClickListener(v -> vmUser.restorePassword(msisdn()));
        return view;
    }

    /** The typed number without the mask's "+7", as GetRegCodeFragment reads it; 0 when empty. */
    private long msisdn() {
        String digits = editTextPhone.getText().toString().substring(3).replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(BaseEvent event) {
        if (event.getType() == EventEnum.SEND_CODE) {
            // back to where the user came from, past the sign-in screens (each 401 opened one)
            boolean back = false;
            while (navController.popBackStack(R.id.unauthorizedFragment, true)) back = true;
            if (!back) navController.popBackStack(R.id.getRegCodeFragment, true);
        } else if (event.getType() == EventEnum.RESTORE_PASS) {
            parentActivity.showMessage(getString(R.string.message), getString(R.string.password_sent));
        }
    }
}
