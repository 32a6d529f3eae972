/*
 * The common view model delivers the feedback types, which fill the spinner. They are kept in
 * types so the selected position maps back to an id. send checks the message, opens the chosen
 * photo as a stream and hands everything to VmUser.sendFeedBack with progress shown. Any event
 * delivered here hides the progress; FEED_SEND also shows the returned code and closes the screen.
 */
package com.allator.ui.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModelProvider;

import com.allator.R;
import com.allator.data.beans.FeedBackType;
import com.allator.data.beans.UserInfo;
import com.allator.data.events.BaseEvent;
import com.allator.logic.VmUser;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A message to the mall: its subject (a stored feedback type), the reply e-mail, the text and an
 * optional photo from the gallery.
 */
public class FeedbackFragment extends BaseFragment {

    private Spinner spinnerType;
    private EditText editTextEmail, editTextMessage;
    private TextView textViewPhoto;
    /**
     * Starts empty so send still works before the types arrive, falling back to type 0.
     */
    private List<FeedBackType> types = new ArrayList<>();
    private Uri photo;
    private VmUser vmUser;

    /**
     * Registered as a field initialiser because an activity-result launcher must be registered
     * before the fragment is started.
     */
    private final ActivityResultLauncher<String> pickPhoto =
            registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
                // A cancelled pick yields null and clears any photo chosen earlier.
                photo = uri;
                if (uri != null)
                    textViewPhoto.setText(uri.getLastPathSegment());
            });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_feedback, container, false);
        v.findViewById(R.id.imageViewBack).setOnClickListener(view -> navController.popBackStack());
        spinnerType = v.findViewById(R.id.spinnerType);
        editTextEmail = v.findViewById(R.id.editTextEmail);
        editTextMessage = v.findViewById(R.id.editTextMessage);
        textViewPhoto = v.findViewById(R.id.textViewPhoto);
        // Accepts any image type the content providers offer.
        textViewPhoto.setOnClickListener(view -> pickPhoto.launch("image/*"));
        v.findViewById(R.id.textViewSend).setOnClickListener(view -> send());
        vmUser = new ViewModelProvider(this).get(VmUser.class);

        // Pre-fills the reply address from the stored user; the field stays editable.
        UserInfo user = vmCommon.loadUserLocal();
        if (user != null && user.getEmail() != null)
            editTextEmail.setText(user.getEmail());
        vmCommon.getFeedTypesLife().observe(getViewLifecycleOwner(), list -> {
            types = list;
            List<String> titles = new ArrayList<>();
            for (FeedBackType t : list)
                titles.add(t.getTitle());
            spinnerType.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, titles));
        });
        vmCommon.loadFeedBackTypes();
        return v;
    }

    private void send() {
        String message = editTextMessage.getText().toString().trim();
        if (message.isEmpty()) {
            parentActivity.showMessage(getString(R.string.attention), getString(R.string.feed_empty));
            return;
        }
        // Null when no photo is attached; otherwise a one-element list holding the opened stream.
        List<InputStream> streams = null;
        try {
            if (photo != null)
                streams = Collections.singletonList(requireContext().getContentResolver().openInputStream(photo));
        } catch (FileNotFoundException e) {
            parentActivity.showError(e.getMessage(), true);
            return;
        }
        // Maps the spinner position back through types, which has the same order as the titles:
        // position 2 sends the id of the third type.
        int type = types.isEmpty() ? 0 : types.get(spinnerType.getSelectedItemPosition()).getId();
        parentActivity.showProgress();
        vmUser.sendFeedBack(vmCommon.loadUserLocal(), 0, type, message, editTextEmail.getText().toString(), streams);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {
        // Runs for every event delivered to this screen, not only FEED_SEND.
        parentActivity.hideProgress();
        switch (event.getType()) {
            case FEED_SEND:
                parentActivity.showMessage(getString(R.string.thanks),
                        String.format(getString(R.string.feed_sent), event.getBundle().getString("code")));
                navController.popBackStack();
                break;
        }
    }
}
