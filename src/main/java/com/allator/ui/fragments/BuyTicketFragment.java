/*
 * Lists today's showtimes for the offer passed as the "offerDetails" argument and opens the
 * external ticket page for the chosen one. onCreateView binds the views, parses each schedule
 * item's date string into millis, and drops items still at 0 millis or on another day of year than
 * now. It then hands the filtered list to SeansAdapter. The adapter reports a tap through a
 * ResultReceiver whose result code indexes that same filtered list, so the list must stay
 * unchanged after the adapter is built. onDestroyView releases the ButterKnife bindings.
 */
package com.allator.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.allator.R;
import com.allator.Utils;
import com.allator.data.beans.CinemaScheduleItem;
import com.allator.data.beans.FBAEnum;
import com.allator.data.beans.OfferDetails;
import com.allator.ui.adapters.SeansAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;

public class BuyTicketFragment extends BaseFragment {

    private static final String TAG = BuyTicketFragment.class.getName();

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.textViewTitle)
    TextView textViewTitle;

    private NavController navController;

    private Unbinder unbinder;

    private List<CinemaScheduleItem> items;

    private SeansAdapter seansAdapter;

    private OfferDetails offerDetails;

    /**
     * Parses schedule date strings in year-month-day hour:minute:second form.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_buy_ticket, container, false);

        unbinder = ButterKnife.bind(this, view);

        // The argument is required: a missing bundle or key fails here or at getTitle before any
        // list is shown.
        offerDetails = (OfferDetails)getArguments().getSerializable("offerDetails");

        textViewTitle.setText(offerDetails.getTitle());

        navController = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);

        items = offerDetails.getSchedule();

        DateTime now = new DateTime(System.currentTimeMillis());

        // An explicit iterator allows removal while walking; removing inside a for-each loop would
        // throw ConcurrentModificationException.
        for(Iterator<CinemaScheduleItem> it = items.iterator(); it.hasNext();) {

            CinemaScheduleItem item = it.next();

            // A failed parse only prints the stack trace and leaves millis at whatever it held
            // before.
            try {
                item.setMillis(sdf.parse(item.getDateTime()).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Items whose millis is 0 are removed, since no time can be shown for them.
            if(item.getMillis() == 0) {
                it.remove();
            }
            else {
                DateTime current = new DateTime(item.getMillis());

                // Only items on the current day of year, in the default time zone, stay in the
                // list.
                if (now.getDayOfYear() != current.getDayOfYear()) {
                    it.remove();
                }
            }
        }

        // resultCode is the tapped position in the filtered items, and its id replaces the first
        // {id} in the buy URL, e.g. "buy?s={id}" with id 42 becomes "buy?s=42".
        seansAdapter = new SeansAdapter(items, new ResultReceiver(mHandler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {

                // The TICKET analytics event is logged before the browser intent starts.
                Utils.sendFAMessage(parentActivity.mFirebaseAnalytics, FBAEnum.TICKET);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(offerDetails.getBuyurl().replaceFirst("\\{id\\}", items.get(resultCode).getId() + "")));
                startActivity(intent);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(seansAdapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
    }

    @OnClick(R.id.imageViewBack)
    public void onBack() {
        // Back returns to the previous destination on the nav graph.
        navController.popBackStack();
    }
}
