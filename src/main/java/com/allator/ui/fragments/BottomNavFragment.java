/*
 * Keeps the bottom navigation header in step with the signed-in user. Each resume posts
 * SHOW_NAVBAR, asks VmUser to reload the account when an auth key is set, and redraws the balance
 * and avatar from the locally stored user. A LOAD_ACCOUNT event on the bus runs the same redraw,
 * so the header follows account reloads. The profile icon routes to the profile or the
 * unauthorized screen by UserInfo.AUTH_KEY, and the search icon opens search, using navController
 * and vmCommon inherited from the base class.
 */
package com.allator.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.allator.R;
import com.allator.data.beans.UserInfo;
import com.allator.data.events.BaseEvent;
import com.allator.data.events.EventEnum;
import com.allator.logic.VmUser;
import com.allator.ui.components.GlideApp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BottomNavFragment extends BaseFragment {

    private ImageView imageViewSearch, imageViewProfile;
    private TextView textViewTopBalance;

    @Override
    public void onResume() {
        super.onResume();

        EventBus.getDefault().post(new BaseEvent(EventEnum.SHOW_NAVBAR));

        // The account reload runs only with an auth key, but setAva still runs either way so the
        // cached balance shows at once.
        if(UserInfo.AUTH_KEY != null) {
            VmUser vmUser = new ViewModelProvider(this).get(VmUser.class);
            vmUser.loadAccount();
        }

        setAva();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imageViewSearch = view.findViewById(R.id.imageButtonSearch);
        imageViewProfile = view.findViewById(R.id.imageViewProfile);
        textViewTopBalance = view.findViewById(R.id.textViewTopBalance);

        // A layout without these views leaves the fields null, and no listener is attached.
        if(imageViewProfile != null) {
            imageViewProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The auth key is read at click time, so signing in or out between clicks
                    // changes the destination.
                    navController.navigate(UserInfo.AUTH_KEY != null ?
                            R.id.profileFragment : R.id.unauthorizedFragment);
                }
            });
        }

        if(imageViewSearch != null) {
            imageViewSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navController.navigate(R.id.searchFragment);
                }
            });
        }
    }

    /**
     * MAIN thread mode delivers on the UI thread, which setAva needs because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent baseEvent) {

        if(baseEvent.getType() == EventEnum.LOAD_ACCOUNT) {
           setAva();
        }
    }

    private void setAva() {

        UserInfo user = vmCommon.loadUserLocal();

        // Nothing is drawn without a stored user that has an auth key, or when the balance view is
        // absent from the layout.
        if (user != null && user.getAuthKey() != null && textViewTopBalance != null) {

            textViewTopBalance.setVisibility(View.VISIBLE);
            // Appending "" turns the numeric balance into text, e.g. 150 becomes "150".
            textViewTopBalance.setText(user.getBalance() + "");

            if (UserInfo.AVA != null) {
                // FitCenter scales the image into the view first, then CircleCrop cuts it to a
                // circle.
                MultiTransformation mt = new MultiTransformation(new FitCenter(), new CircleCrop());
                GlideApp.with(this).load(UserInfo.AVA).transform(mt).into(imageViewProfile);
            }
            else
                GlideApp.with(this).load(R.drawable.balance_na_bg).into(imageViewProfile);
        }
    }
}
