package com.allator.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allator.R;

/**
 * Code entry after registration ("msisdn", "employee"): the code sent by SMS is the password, so
 * this is the login screen with the number filled in and no "forgot" link.
 */
public class SendRegCodeFragment extends LoginFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        textViewTitle.setText(R.string.enter_code);
        editTextPassword.setHint(R.string.sms_code);
        textViewForgot.setVisibility(View.GONE);
        return view;
    }
}
