/*
 * Lets the user invite a friend by phone number, either typed through a Russian-phone mask or
 * picked from the device contacts. A typed number goes through setNumber and then check. A picked
 * one goes through handleFromBook, and only when setNumber succeeds. setNumber stores the number
 * without a leading 7 or 8 in friendMsisdn, and check shows progress and calls VmUser.checkInvite.
 * The CHECK_INVITE event stores the returned message, the invite button sends friendMsisdn with
 * that message, and the INVITE event opens a dialog or shows the stored message. VmCommon's
 * service data separately fills the title and the clickable rules and policy links.
 */
package com.allator.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.allator.R;
import com.allator.Utils;
import com.allator.data.beans.ServiceData;
import com.allator.data.events.BaseEvent;
import com.allator.logic.VmCommon;
import com.allator.logic.VmUser;
import com.allator.ui.dialogs.AppmallDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.tinkoff.decoro.FormattedTextChangeListener;
import ru.tinkoff.decoro.MaskImpl;
import ru.tinkoff.decoro.slots.PredefinedSlots;
import ru.tinkoff.decoro.watchers.FormatWatcher;
import ru.tinkoff.decoro.watchers.MaskFormatWatcher;

public class InviteFragment extends BaseFragment {

    @BindView(R.id.editTextPhone)
    EditText editTextPhone;

    @BindView(R.id.textViewRules)
    TextView textViewRules;

    @BindView(R.id.tvPd)
    TextView tvPd;

    @BindView(R.id.textViewInviteTitle)
    TextView textViewInviteTitle;

    private NavController navController;
    private Unbinder unbinder;
    /**
     * The friend's number without its leading 7 or 8; it is written only by setNumber, and only
     * when parsing succeeds.
     */
    private long friendMsisdn;
    /**
     * Null until a CHECK_INVITE event arrives, and invite() does nothing while it is null. It is
     * also the text shown when the invite is refused.
     */
    private String message;

    private VmUser vmUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_invite, container, false);
        unbinder = ButterKnife.bind(this, view);
        navController = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);
        FormatWatcher formatWatcher = new MaskFormatWatcher(
                MaskImpl.createTerminated(PredefinedSlots.RUS_PHONE_NUMBER));
        // Scoped to this fragment and kept in a field, so check and invite talk to the same
        // instance.
        vmUser = new ViewModelProvider(this).get(VmUser.class);

        formatWatcher.setCallback(new FormattedTextChangeListener() {
            @Override
            public boolean beforeFormatting(String oldValue, String newValue) {
                return false;
            }

            // Fires after each formatting pass. Acts only at exactly 11 digits, the full number
            // with its country digit. Example: "+7 (912) 345-67-89" gives digits 79123456789, and
            // setNumber stores 9123456789. check then runs even if setNumber failed.
            @Override
            public void onTextFormatted(FormatWatcher formatWatcher, String s) {
                String digit = s.replaceAll("[^0-9]", "");
                if (digit.length() == 11) {
                    setNumber(s);
                    Utils.hideKeyboardFrom(getContext(), editTextPhone);
                    check();
                }
            }
        });
        formatWatcher.installOn(editTextPhone);
        VmCommon vmCommon = new ViewModelProvider(this).get(VmCommon.class);
        // Observed with the view's lifecycle so that updates stop once the view is destroyed. Each
        // new ServiceData rebuilds the rules text.
        vmCommon.getSdLife().observe(getViewLifecycleOwner(), new Observer<ServiceData>() {
            @Override
            public void onChanged(ServiceData serviceData) {

                String rules = serviceData == null ? "" : serviceData.getRulesLink();
                if (rules != null && !rules.startsWith("http")) {
                    rules = "http://" + rules;
                }
                String policy = serviceData == null ? "" : serviceData.getPdLink();
                if (policy != null && !policy.startsWith("http")) {
                    policy = "http://" + policy;
                }
                // The template receives the policy anchor first and the rules anchor second.
                // Html.fromHtml turns the anchors into link spans, and LinkMovementMethod makes
                // them respond to taps.
                String text = String.format(getString(R.string.invite_friends_rules),
                        "<a href=\"" + policy + "\">Политике в отношении обработки персональных данных</a>",
                        "<a href=\"" + rules + "\">Правилам программы</a>"
                );

                textViewRules.setText(Html.fromHtml(text));
                textViewRules.setMovementMethod(LinkMovementMethod.getInstance());

                // The title is set only when data is present, using the bonus-for-a-friend value.
                if (serviceData != null) textViewInviteTitle.setText(
                        String.format(getString(R.string.invite_text), serviceData.getBonusFriend()));
            }
        });
        // Starts the load whose result reaches the observer registered above.
        vmCommon.loadServiceData();
        return view;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Request code 57 ties the contact picker to onActivityResult. If permission is held, the
     * picker opens at once. If a rationale is due, only a message is shown and no request is made.
     * Otherwise the launcher asks, and its callback opens the picker when permission is granted.
     */
    private void requestPermissions() {
        if (ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(
                    new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
                    57);
        } else {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
                parentActivity.showMessage(getString(R.string.attention),
                        getString(R.string.perm_error));
            } else {
                requestPermissionLauncher.launch(Manifest.permission.READ_CONTACTS);
            }
        }
    }

    @OnClick(R.id.textViewFromContact)
    public void onContact() {
        requestPermissions();
    }

    /**
     * Sends only after a check has produced a message; before that a tap is ignored.
     */
    @OnClick(R.id.textViewInvite)
    public void invite() {
        if (message != null) {
            parentActivity.showProgress();
            vmUser.sendInvite(friendMsisdn, message);
        }
    }

    /**
     * Progress is hidden for every event, including types this switch does not handle, which ends
     * the progress shown by check, handleFromBook and invite.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(BaseEvent event) {
        parentActivity.hideProgress();
        switch (event.getType()) {
            case CHECK_INVITE:
                // Keeps the server's text for a later send, and for the refusal message if the
                // invite fails.
                message = event.getBundle().getString("message");
                break;
            case INVITE:
                // A refused invite shows the check's reason instead of "sent".
                if (!event.getBundle().getBoolean("success")) {
                    parentActivity.showMessage(getString(R.string.attention), message);
                    break;
                }
                // On success, a dialog offers to invite again or finish.
                AppmallDialog dialog = new AppmallDialog();
                Bundle bundle = new Bundle();
                bundle.putString("caption", getString(R.string.thanks));
                bundle.putString("description", getString(R.string.invite_sent));
                bundle.putString("okTitle", getString(R.string.invite_again));
                bundle.putString("cancelTitle", getString(R.string.done));
                dialog.setArguments(bundle);

                // "Invite again" only closes the dialog and leaves the screen in place for another
                // number.
                dialog.setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                // "Done" pops this screen first and then closes the dialog.
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        navController.popBackStack();
                        dialog.dismiss();
                    }
                });

                dialog.show(getChildFragmentManager(), "dialog");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Reads the picked contact's _ID and HAS_PHONE_NUMBER. When the flag is "1", it queries
        // every phone row with that contact id and collects each DATA1 value.
        if (requestCode == 57 && resultCode == Activity.RESULT_OK) {
            List<String> phonesList = new ArrayList<>();
            Uri contactData = intent.getData();
            Cursor c = getContext().getContentResolver()
                    .query(contactData, null, null, null, null);
            if (c.moveToFirst()) {
                String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                String hasPhone = c.getString(c.getColumnIndex(
                        ContactsContract.Contacts.HAS_PHONE_NUMBER));

                if (hasPhone.equalsIgnoreCase("1")) {
                    Cursor phones = getContext().getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone
                                    .CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id}, null);
                    while (phones.moveToNext()) {
                        phonesList.add(phones.getString(
                                phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1)));
                    }
                    phones.close();
                }
            }
            c.close();

            // Several numbers open a popup list anchored under the field and as wide as the field.
            // One number is used directly. None shows the no_number message.
            if (phonesList.size() > 1) {
                final ListPopupWindow listPopupWindow = new ListPopupWindow(getContext());
                listPopupWindow.setAnchorView(editTextPhone);
                listPopupWindow.setAdapter(
                        new ArrayAdapter<>(getContext(), R.layout.item_contact, phonesList));
                listPopupWindow.setContentWidth(editTextPhone.getWidth());
                listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(final AdapterView<?> adapterView, View view,
                            int position, long id) {
                        // handleFromBook runs only when the chosen number parsed; the popup closes
                        // in either case.
                        if (setNumber(phonesList.get(position))) {
                            handleFromBook();
                        }
                        listPopupWindow.dismiss();
                    }
                });
                listPopupWindow.show();
            } else
                if (phonesList.size() == 1) {
                    if (setNumber(phonesList.get(0))) {
                        handleFromBook();
                    }
                } else {
                    parentActivity.showMessage(getString(R.string.attention),
                            getString(R.string.no_number));
                }
        }
    }

    /**
     * Writes the stored digits back into the field so the user sees the picked number, then starts
     * the invite check.
     */
    private void handleFromBook() {
        editTextPhone.setText(String.valueOf(friendMsisdn));
        parentActivity.showProgress();
        check();
    }

    /**
     * Shows progress and then asks for the invite check; onEvent hides the progress when the
     * result arrives.
     */
    private void check() {
        parentActivity.showProgress();
        vmUser.checkInvite(friendMsisdn);
    }

    /**
     * Strips every non-digit, drops one leading 7 or 8, and parses the rest. Example: "8 912
     * 345-67-89" gives 89123456789, and then 9123456789 is stored. Empty digits or a value beyond
     * long range throw, which shows wrong_number, returns false and leaves friendMsisdn unchanged.
     */
    private boolean setNumber(String number) {
        String digits = number.replaceAll("[^0-9]", "");
        try {
            // drop the leading country/trunk digit
            if (digits.startsWith("7") || digits.startsWith("8")) {
                digits = digits.substring(1, digits.length());
            }

            friendMsisdn = Long.valueOf(digits);
            return true;

        } catch (Exception e) {
            parentActivity.showMessage(getString(R.string.attention),
                    getString(R.string.wrong_number));
            return false;
        }
    }

    /**
     * Registered in a field initializer because AndroidX requires registerForActivityResult to be
     * called before the fragment is created. A grant opens the same picker with code 57, and a
     * denial shows perm_error.
     */
    private ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    startActivityForResult(
                            new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
                            57);
                } else {
                    parentActivity.showMessage(getString(R.string.attention),
                            getString(R.string.perm_error));
                }
            });

    /**
     * Pops only this screen off the back stack.
     */
    @OnClick(R.id.imageViewBack)
    public void back() {
        navController.popBackStack();
    }
}
