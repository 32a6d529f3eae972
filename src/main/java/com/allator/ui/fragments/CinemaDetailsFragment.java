/*
 * Shows one offer's details, loaded by the id in the "offerId" argument through VmOffer.
 * onCreateView binds the views, posts HIDE_NAVBAR and resolves the NavController. onResume
 * attaches a single observer to the offer LiveData, shows progress and starts the load; each
 * delivered offer is stored and drawn by fillUI. fillUI sets the image, title, HTML text and a
 * time plan, taken from today's dated schedule items when there are any and otherwise from
 * per-weekday times read through Utils.getDay. The buy button either opens the external buy URL or
 * passes the offer to BuyTicketFragment, and the trailer button opens a web screen.
 */
package com.allator.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.allator.R;
import com.allator.Utils;
import com.allator.data.beans.CinemaScheduleItem;
import com.allator.data.beans.OfferDetails;
import com.allator.data.events.BaseEvent;
import com.allator.data.events.EventEnum;
import com.allator.data.events.OfferDetailsEvent;
import com.allator.logic.VmOffer;
import com.allator.ui.activities.BaseActivity;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

public class CinemaDetailsFragment extends BaseFragment {

    private static final String TAG = CinemaDetailsFragment.class.getName();

    @BindView(R.id.toolBar)
    Toolbar toolBar;

    @BindView(R.id.imageViewPreview)
    ImageView imageViewPreview;

    @BindView(R.id.imageViewTitle)
    ImageView imageViewTitle;

    @BindView(R.id.textViewTitle)
    TextView textViewTitle;

    @BindView(R.id.textViewInfo)
    TextView textViewInfo;

    @BindView(R.id.textViewPlan)
    TextView textViewPlan;

    @BindView(R.id.spinnerDay)
    TextView spinnerDay;

    @BindView(R.id.textViewBuyTicket)
    TextView textViewBuyTicket;

    @BindView(R.id.youtubeView)
    View youtubeView;

    @BindView(R.id.videoView)
    VideoView videoView;

    @BindView(R.id.videoViewContainer)
    View videoViewContainer;

    @BindView(R.id.clSee)
    View btnSee;

    private Unbinder unbinder;

    private NavController navController;

    private OfferDetails offerDetails;

    private BaseActivity parentActivity;

    private VmOffer vmOffer;

    private int offerId;

    private YouTubePlayerListener youtubeListener;

    /**
     * sdf reads the full schedule date strings; sdf2 formats and parses hour:minute times.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");

    private static final int RECOVERY_DIALOG_REQUEST = 1;

    private boolean loaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_cinema_details, container, false);

        unbinder = ButterKnife.bind(this, view);

        parentActivity = (BaseActivity)getActivity();

        offerId = getArguments().getInt("offerId");

        vmOffer = new ViewModelProvider(this).get(VmOffer.class);

        // Hides the nav bar while details show; BottomNavFragment posts SHOW_NAVBAR again on its
        // resume.
        EventBus.getDefault().post(new BaseEvent(EventEnum.HIDE_NAVBAR));

        navController = Navigation.findNavController(parentActivity, R.id.nav_host_fragment);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Removing earlier observers first stops repeated resumes from stacking observers that
        // would each call fillUI.
        vmOffer.getOfferLife().removeObservers(getViewLifecycleOwner());
        vmOffer.getOfferLife().observe(getViewLifecycleOwner(), (offerDetails -> {

            this.offerDetails = offerDetails;

            fillUI(offerDetails);

            parentActivity.hideProgress();
        }));

        // Progress is shown before the load and hidden once an offer arrives, in the observer or
        // in onEvent.
        parentActivity.showProgress();
        vmOffer.loadOfferDetails(offerId);
    }

    private void fillUI(OfferDetails offerDetails) {

        // With an image, both video containers are hidden and the image is shown; without one,
        // their visibility is left as the layout sets it.
        if(offerDetails.getImage() != null) {
            videoViewContainer.setVisibility(View.GONE);
            youtubeView.setVisibility(View.GONE);
            imageViewTitle.setVisibility(View.VISIBLE);

            Glide.with(this).load(offerDetails.getImage()).into(imageViewTitle);
        }

        // The buy button is shown only for a non-empty buylink, and later branches may hide it
        // again when no times exist for today.
        if (offerDetails.getBuylink() != null && offerDetails.getBuylink().length() > 0) {
            textViewBuyTicket.setVisibility(View.VISIBLE);
        }

        if (offerDetails.getImage() != null) {
            Glide.with(this).load(offerDetails.getImage()).into(imageViewTitle);
        }

        textViewTitle.setText(offerDetails.getTitle());

        // fromHtml renders the markup, LinkMovementMethod makes links tappable, and Linkify adds
        // links for phone numbers, URLs, emails and map addresses.
        textViewInfo.setText(Html.fromHtml(offerDetails.getText()));
        textViewInfo.setMovementMethod(LinkMovementMethod.getInstance());
        Linkify.addLinks(textViewInfo, Linkify.PHONE_NUMBERS | Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);

        if(offerDetails.getSchedule() != null && offerDetails.getSchedule().size() != 0) {

            List<CinemaScheduleItem> items = offerDetails.getSchedule();

            if (items != null && items.size() > 0) {

                DateTime now = new DateTime(System.currentTimeMillis());

                String timeString = "";

                // Each item's millis is set from its date string; a failed parse keeps the
                // previous value.
                for(CinemaScheduleItem item : items) {

                    try {
                        item.setMillis(sdf.parse(item.getDateTime()).getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    if(item.getMillis() > 0) {
                        DateTime current = new DateTime(item.getMillis());

                        // Only items on today's day of year add their time, e.g. items at 10:00
                        // and 14:30 build "10:00 14:30 ".
                        if (now.getDayOfYear() == current.getDayOfYear()) {
                            timeString += sdf2.format(new Date(item.getMillis())) + " ";
                        }
                    }
                }

                if (timeString.length() > 0) {
                    // Cutting at the last space drops the trailing separator, e.g. "10:00 14:30 "
                    // becomes "10:00 14:30".
                    timeString = timeString.substring(0, timeString.lastIndexOf(" "));
                    // The stored copy (without a schedule) may have hidden the plan just before.
                    textViewPlan.setVisibility(View.VISIBLE);
                    textViewPlan.setText(timeString);
                } else {
                    // With no times today, both the plan and the buy button are hidden.
                    textViewPlan.setVisibility(View.GONE);
                    textViewBuyTicket.setVisibility(View.GONE);
                }
            }
        }
        else
        {
            // Monday = 1 ... Sunday = 7
            int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

            // Calendar numbers Sunday 1 and Monday 2, so Monday 2 becomes 1 and Sunday 1 becomes
            // 7.
            if(day != 1) {
                day--;
            }
            else {
                day = 7;
            }

            String times = Utils.getDay(offerDetails, day);

            List<String> list = new ArrayList<>();

            // StringTokenizer skips empty tokens, so an empty day string yields an empty list and
            // falls to the else branch.
            StringTokenizer st = new StringTokenizer(times, ",");
            while (st.hasMoreTokens()) {
                list.add(st.nextToken());
            }

            if(list.size() > 0) {

                // Every parsed time is added to the label, so "10:00,14:00" shows "10:00 14:00" as
                // the schedule above does. Tokens that don't parse as HH:mm are skipped.
                String plan = "";
                for (String time : list) {

                    try {
                        long millis = sdf2.parse(time).getTime();

                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(new Date(millis));

                        plan += (plan.length() > 0 ? " " : "") + time;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                textViewPlan.setText(plan);
            } else {

                // Without times for today the buy button is hidden whatever the buylink said.
                textViewBuyTicket.setVisibility(View.GONE);

                // Sunday moves from 7 to 0 for this lookup, so with_day is indexed 0 for Sunday
                // and 1 to 6 for Monday to Saturday.
                if (day == 7)
                    day = 0;

                // An empty result hides the plan; otherwise the label is cinema_starts_with, a
                // space, then the with_day entry.
                if (Utils.getDay(offerDetails, day).length() == 0) {
                    textViewPlan.setVisibility(View.GONE);
                } else {
                    String dayString = getResources().getStringArray(R.array.with_day)[day];
                    dayString = getString(R.string.cinema_starts_with) + " " + dayString;
                    textViewPlan.setText(dayString);
                }
            }
        }
    }

    /**
     * Feeds the same fillUI path as the LiveData observer and also hides progress.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OfferDetailsEvent event) {

        offerDetails = event.offerDetails;

        loaded = true;

        fillUI(offerDetails);

        parentActivity.hideProgress();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        // Releases the ButterKnife bindings so view references don't outlive the view.
        unbinder.unbind();
    }

    @OnClick(R.id.imageViewBack)
    public void onBack() {
        navController.popBackStack();
    }

    @OnClick(R.id.textViewBuyTicket)
    public void gotoBuy() {

        // Until the first offer arrives, offerDetails is null and the click does nothing.
        if (offerDetails != null) {

            // without a schedule the external buy url is opened directly
            if ((offerDetails.getSchedule() == null || offerDetails.getSchedule().size() == 0)
                    && !TextUtils.isEmpty(offerDetails.getBuyurl())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(offerDetails.getBuyurl())));
                return;
            }

            // Otherwise the offer travels under "offerDetails", the key BuyTicketFragment reads.
            Bundle bundle = new Bundle();
            bundle.putSerializable("offerDetails", offerDetails);
            navController.navigate(R.id.buyTicketFragment, bundle);
        }
    }

    @OnClick(R.id.clSee)
    public void onSee() {

        // Any exception while reading the trailer URL or navigating, such as offerDetails still
        // being null, is caught and the click is ignored.
        try {

            Bundle bundle = new Bundle();
            bundle.putString("url", offerDetails.getTrailerUrl());

            navController.navigate(R.id.webFragment, bundle);
        }
        catch (Exception ex) {

        }
    }

    @OnClick(R.id.btnMap)
    public void onMap() {
    }
}
