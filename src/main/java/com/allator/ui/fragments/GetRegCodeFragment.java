/*
 * Collects a phone number through a Russian-phone input mask and then either starts registration
 * or moves to the login screen with that number. Both register links set the employee flag to 1 or
 * 0 and then call register, which parses the field, hashes the number with a salt and asks VmUser
 * to register it. The move to the code-entry screen happens only later, when a GET_CODE event
 * arrives, and it reads msisdn and employee as that call left them. Each navigation hides the
 * keyboard first and then runs 100 ms later through mHandler, and the system back key is routed to
 * the same back method as the on-screen arrow.
 */
package com.allator.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.allator.R;
import com.allator.Utils;
import com.allator.data.events.BaseEvent;
import com.allator.data.events.EventEnum;
import com.allator.logic.VmUser;
import com.allator.ui.activities.BaseActivity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.tinkoff.decoro.MaskImpl;
import ru.tinkoff.decoro.slots.PredefinedSlots;
import ru.tinkoff.decoro.watchers.FormatWatcher;
import ru.tinkoff.decoro.watchers.MaskFormatWatcher;

public class GetRegCodeFragment extends BaseFragment {

    @BindView(R.id.editTextPhone)
    EditText editTextPhone;

    /**
     * Holds the last parsed number. It is 0 when the field has no digits after the mask prefix.
     */
    private long msisdn;
    private NavController navController;
    private Unbinder unbinder;
    /**
     * Passed to appregister and forwarded to the code screen: 1 when registration starts from the
     * employee link, 0 when it starts from the regular button.
     */
    private int employee = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_reg_getcode, container, false);
        // Binding must come before the mask is installed, because editTextPhone is null until
        // ButterKnife fills it; the returned unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        // The terminated mask limits input to the number's slots, and installOnAndFill writes the
        // mask's fixed prefix into the field at once; readMsisdn skips the first three characters
        // as that prefix.
        FormatWatcher formatWatcher = new MaskFormatWatcher(
                MaskImpl.createTerminated(PredefinedSlots.RUS_PHONE_NUMBER));
        formatWatcher.installOnAndFill(editTextPhone);
        navController = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so focus and keyboard come back each time the screen reappears,
        // not only on first creation.
        editTextPhone.requestFocus();
        Utils.showKeyboardFrom(getContext(), editTextPhone);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound field and its click listeners; they are bound again by the next
        // onCreateView.
        unbinder.unbind();
    }

    /**
     * Builds tel from the decimal msisdn followed by the salt resource. For example, 9123456789
     * gives the text 9123456789 plus the salt, whose UTF-8 bytes go through SHA-256 and
     * Utils.bytesToHex. appregister then gets the raw number, a null second argument, the hex hash
     * and the employee flag.
     */
    private void register() {
        Utils.hideKeyboardFrom(getContext(), editTextPhone);
        readMsisdn();
        // msisdn is 0 when the field holds no number, so this branch is skipped then.
        if (msisdn > 0) {
            try {
                VmUser vmUser = new ViewModelProvider(this).get(VmUser.class);
                String tel = msisdn + getString(R.string.salt);
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                byte[] hashbytes = digest.digest(
                        tel.getBytes(StandardCharsets.UTF_8));
                String sha256 = Utils.bytesToHex(hashbytes);
                vmUser.appregister(msisdn, null, sha256, employee);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ((BaseActivity) getActivity()).showMessage(getString(R.string.attention),
                    getString(R.string.no_tel));
        }
    }

    @OnClick(R.id.tvRegEmployee)
    public void enterAsEmployee() {
        // Set before register so that both the request and the later GET_CODE navigation carry 1.
        employee = 1;
        register();
    }

    @OnClick(R.id.buttonReg)
    public void doReg() {
        // Reset to 0 because an earlier employee attempt may have left the field at 1.
        employee = 0;
        register();
    }

    /**
     * Goes to login with whatever readMsisdn parsed; unlike register there is no check here, so an
     * empty field passes msisdn 0.
     */
    @OnClick(R.id.buttonEnter)
    public void enter() {
        Utils.hideKeyboardFrom(getContext(), editTextPhone);
        readMsisdn();
        Bundle bundle = new Bundle();
        bundle.putLong("msisdn", msisdn);
        // Navigation runs 100 ms after the keyboard hide call, posted on mHandler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                navController.navigate(R.id.loginFragment, bundle);
            }
        }, 100);
    }

    /**
     * Only GET_CODE is handled. msisdn and employee are read inside the runnable, so they hold
     * their values at run time, normally those from the last register call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(BaseEvent event) {
        if (event.getType() == EventEnum.GET_CODE) {
            Utils.hideKeyboardFrom(getContext(), editTextPhone);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putLong("msisdn", msisdn);
                    bundle.putInt("employee", employee);
                    navController.navigate(R.id.sendRegCodeFragment, bundle);
                }
            }, 100);
        }
    }

    @OnClick(R.id.imageViewBack)
    public void back() {
        Utils.hideKeyboardFrom(getContext(), editTextPhone);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Pops every destination above mainFragment and keeps mainFragment itself, because
                // inclusive is false.
                navController.popBackStack(R.id.mainFragment, false);
            }
        }, 100);
    }

    /**
     * Always resets msisdn first, then keeps only the digits after the first three characters.
     * Example: "+7 (912) 345-67-89" yields "(912) 345-67-89", then 9123456789. Text of three
     * characters or fewer, or with no digits after them, leaves 0.
     */
    private void readMsisdn() {
        String inputPhone = editTextPhone.getText().toString();
        msisdn = 0;
        if (inputPhone.length() > 3) {
            // skip the country prefix of the mask
            String digits = inputPhone.substring(3, inputPhone.length()).replaceAll(
                    "[^0-9]", "");
            // When there are no digits, msisdn stays 0.
            if (digits.length() > 0) {
                msisdn = Long.valueOf(digits);
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Enabled from the start and tied to this fragment's lifecycle, so it is removed when the
        // fragment is destroyed; meanwhile the system back key runs back(), with the same keyboard
        // hide and delayed pop as the arrow.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                back();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }
}
