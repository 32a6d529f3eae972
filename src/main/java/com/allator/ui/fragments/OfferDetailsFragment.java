/*
 * Shows one offer with its image, title, date range, place name and HTML text, plus links to the
 * place on the map and to the place's detail screen. Loading is a chain started in onResume: the
 * offer details arrive, their place id triggers a place load, and only the place's arrival fills
 * the views and hides the progress. The offer id comes from the arguments, and the navigation bar
 * is hidden when the view is created.
 */
package com.allator.ui.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.allator.R;
import com.allator.data.beans.Offer;
import com.allator.data.beans.OfferDetails;
import com.allator.data.beans.Place;
import com.allator.data.events.BaseEvent;
import com.allator.data.events.EventEnum;
import com.allator.logic.VmOffer;
import com.allator.logic.VmPlaces;
import com.allator.ui.activities.BaseActivity;

import org.greenrobot.eventbus.EventBus;

public class OfferDetailsFragment extends BaseFragment {

    private static final String TAG = OfferDetailsFragment.class.getCanonicalName();

    @BindView(R.id.imageViewTitle)
    ImageView imageViewTitle;

    @BindView(R.id.imageButtonMap)
    ImageView imageButtonMap;

    @BindView(R.id.textViewTitle)
    TextView textViewTitle;

    @BindView(R.id.textViewDate)
    TextView textViewDate;

    @BindView(R.id.textViewPlaceTitle)
    TextView textViewPlaceTitle;

    @BindView(R.id.textViewText)
    TextView textViewText;

    private Unbinder unbinder;
    private NavController navController;
    /**
     * Holds the activity cast to BaseActivity, used to show and hide progress.
     */
    private BaseActivity parentActivity;

    private VmOffer vmOffer;
    private VmPlaces vmPlaces;

    private int offerId;
    private Place place;
    /**
     * Set by the offer observer before it starts the place load, so fillUI can read it when the
     * place arrives.
     */
    private OfferDetails offerDetails;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_offer_details, container, false);
        unbinder = ButterKnife.bind(this, view);
        parentActivity = (BaseActivity) getActivity();
        navController = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);

        // getInt returns 0 when "offerId" is absent, so 0 means the caller passed a whole Offer
        // under "offer" instead, and its id is used.
        offerId = getArguments().getInt("offerId");
        if (offerId == 0) {
            Offer offer = getArguments().getParcelable("offer");
            offerId = offer.getId();
        }

        vmOffer = new ViewModelProvider(this).get(VmOffer.class);
        vmPlaces = new ViewModelProvider(this).get(VmPlaces.class);

        // Posted on the default EventBus on every view creation.
        EventBus.getDefault().post(new BaseEvent(EventEnum.HIDE_NAVBAR));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered in onResume with the view lifecycle owner, so the pair of the last resume is
        // dropped first. fillUI runs only after the place arrives, and by then offerDetails has
        // been set.
        vmPlaces.getPlaceLife().removeObservers(getViewLifecycleOwner());
        vmPlaces.getPlaceLife().observe(getViewLifecycleOwner(), place -> {
            this.place = place;
            fillUI(offerDetails);
            parentActivity.hideProgress();
        });

        vmOffer.getOfferLife().removeObservers(getViewLifecycleOwner());
        vmOffer.getOfferLife().observe(getViewLifecycleOwner(), offerDetails -> {
            this.offerDetails = offerDetails;
            vmPlaces.loadPlace(offerDetails.getPlaceId());
        });

        parentActivity.showProgress();
        // Starts the chain only after both observers are attached.
        vmOffer.loadOfferDetails(offerId);
    }

    private void fillUI(OfferDetails offerDetails) {
        // A null place still fills the text but hides the map button, which keeps its space in the
        // layout.
        if (place == null) {
            imageButtonMap.setVisibility(View.INVISIBLE);
        }

        if (offerDetails.getImage() != null) {
            // Disk caching is off for this image, so it is fetched again rather than read from
            // Glide's disk cache.
            Glide.with(this)
                    .load(offerDetails.getImage())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageViewTitle);
        }
        textViewTitle.setText(offerDetails.getTitle());
        // Joins the two period strings into one localized from-to phrase.
        textViewDate.setText(String.format("с %s по %s", offerDetails.getPeriodFromStr(), offerDetails.getPeriodToStr()));
        textViewPlaceTitle.setText(offerDetails.getPlaceTitle());

        // The HTML text is rendered to styled text and its links made clickable; Linkify.ALL also
        // turns plain web addresses, emails and phone numbers into links.
        textViewText.setText(Html.fromHtml(offerDetails.getText()));
        textViewText.setMovementMethod(LinkMovementMethod.getInstance());
        Linkify.addLinks(textViewText, Linkify.ALL);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // A place load still in flight would otherwise leave the progress over the next screen.
        parentActivity.hideProgress();
        unbinder.unbind();
    }

    @OnClick(R.id.imageViewBack)
    public void onBack() {
        navController.popBackStack();
    }

    @OnClick(R.id.imageButtonMap)
    public void onMap() {
        // Does nothing until a place has been loaded; the map gets the place under "place".
        if (place != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("place", place);
            navController.navigate(R.id.mapFragment, bundle);
        }
    }

    @OnClick(R.id.textViewPlaceTitle)
    public void onPlace() {
        // Adds another observer on the place data and reloads the place by its title. When a place
        // is delivered, it opens the detail screen with the field this.place, not the lambda
        // argument, and with fromMap set to false.
        if (place != null) {
            String title = offerDetails.getPlaceTitle();
            vmPlaces.getPlaceLife().observe(getViewLifecycleOwner(), place -> {
                Bundle bundle = new Bundle();
                bundle.putParcelable("place", this.place);
                bundle.putBoolean("fromMap", false);
                navController.navigate(R.id.placeDetailsFragment, bundle);
            });
            vmPlaces.loadPlace(title);
        }
    }
}
