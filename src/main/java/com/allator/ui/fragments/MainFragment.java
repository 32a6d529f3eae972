/*
 * Builds the main screen: a promo banner, three horizontal rows (bonuses, offers, cinema) and a
 * sign-in prompt for users without an auth key. onCreateView inflates and binds the views and
 * creates one adapter per row, each with a ResultReceiver whose click handler stores that row's
 * horizontal scroll offset and then navigates. onResume gets the view models, observes their
 * LiveData and calls init to start the loads, but only once the activity has been marked started.
 * The offers row is filled only after both offers and places have arrived, which the loaded
 * counter and tryPopulateOffers track. Row offsets and the page's vertical offset are saved
 * through Utils and replayed with delayed scrolls when the view is built again.
 */
package com.allator.ui.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.allator.R;
import com.allator.Utils;
import com.allator.data.beans.Bonus;
import com.allator.data.beans.FBAEnum;
import com.allator.data.beans.Offer;
import com.allator.data.beans.Place;
import com.allator.data.beans.Quiz;
import com.allator.data.beans.UserInfo;
import com.allator.logic.VmBonuses;
import com.allator.logic.VmMain;
import com.allator.logic.VmOffers;
import com.allator.logic.VmPlaces;
import com.allator.logic.VmStart;
import com.allator.logic.VmUser;
import com.allator.ui.activities.MainActivity;
import com.allator.ui.adapters.BonusesAdapterMain;
import com.allator.ui.adapters.OffersAdapter;
import com.allator.ui.components.GlideApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MainFragment extends BottomNavFragment {
	private final static String TAG = MainFragment.class.getName();

	private NavController navController;

	private Unbinder unbinder;

	@BindView(R.id.fl_promo)
	FrameLayout flPromo;
	@BindView(R.id.layoutTitleBonus)
	View layoutTitleBonus;
	@BindView(R.id.layoutTitleOffers)
	View layoutTitleOffers;
	@BindView(R.id.layoutTitleCinema)
	View layoutTitleCinema;
	@BindView(R.id.recyclerViewBonus)
	RecyclerView recyclerViewBonus;
	private BonusesAdapterMain bonusesAdapter;

	@BindView(R.id.recyclerViewOffers)
	RecyclerView recyclerViewOffers;
	private OffersAdapter offerAdapter;

	@BindView(R.id.recyclerViewCinema)
	RecyclerView recyclerViewCinema;
	private OffersAdapter cinemasAdapter;
	@BindView(R.id.layoutInfo)
	ConstraintLayout layoutInfo;
	@BindView(R.id.layNotAuth)
	View layNotAuth;

	@BindView(R.id.imageViewPromo)
	ImageView imageViewPromo;
	@BindView(R.id.imageViewGirl)
	ImageView imageViewGirl;
	@BindView(R.id.textViewSubtitle)
	TextView textViewSubtitle;
	@BindView(R.id.textViewDate)
	TextView textViewDate;
	@BindView(R.id.iv_capitol)
	ImageView ivCapitol;
	@BindView(R.id.textViewLucky)
	TextView textViewLucky;
	@BindView(R.id.scrollView)
	NestedScrollView scrollView;


	private List<Bonus> bonusList;
	private List<Offer> offerList;
	private List<Offer> cinemaList;
	/**
	 * Place id to place, filled by the places observer and read by tryPopulateOffers to copy place
	 * titles onto offers; entries are only ever added, so places from earlier deliveries stay.
	 */
	private Map<Integer, Place> map = new HashMap<>();

	/**
	 * Latest promo offer; when it is set before offers arrive, the offers observer drops the offer
	 * with the same id so it is not shown twice.
	 */
	private Offer promo;
	/**
	 * Last bonus of type 3 found in the most recent non-empty bonus list, used by onLucky; a later
	 * list without such a bonus leaves the old value in place.
	 */
	private Bonus lucky;

	private List<Quiz> quizList = new ArrayList<>();

	/**
	 * Countdown of the two sources the offer row waits for, offers and places. Each delivery calls
	 * tryPopulateOffers, and only the call that brings it to 0 fills the row; offers that come
	 * again after that set it back to 1 first. onCreateView and onResume reset it to 2.
	 */
	private int loaded = 2;

	private VmOffers vmOffers;
	private VmBonuses vmBonuses;
	private VmPlaces vmPlaces;
	private VmMain vmMain;
	private VmUser vmUser;

	public MainFragment() {
	}

	/**
	 * Running sums of each row's horizontal dx since the last reset. A click saves the sum, and
	 * the restore sets it to 0 before scrollBy so the scroll's own onScrolled rebuilds it: saved
	 * 300, reset to 0, scrollBy(300) gives 300 again.
	 */
	int bonusScrollX = 0;		int cinemaScrollX = 0;		int offersScrollX = 0;
	/**
	 * Latest vertical offset of scrollView; onDestroyView stores it under "my" and the global
	 * layout listener scrolls back by that amount.
	 */
	int scrollY = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.fragment_main, container, false);
		unbinder = ButterKnife.bind(this, view);

		bonusList = new ArrayList<>();
		offerList = new ArrayList<>();
		cinemaList = new ArrayList<>();

		navController = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);

		loaded = 2;

		// resultCode below 0 opens the full bonus list; otherwise a null resultData means
		// resultCode is an index into bonusList, and a non-null one carries a place id under
		// "place". The offset is stored before any navigation so returning here can restore it.
		bonusesAdapter = new BonusesAdapterMain(bonusList, new ResultReceiver(mHandler) {
			@Override
			protected void onReceiveResult
					(int resultCode, Bundle resultData) {
				Utils.storeInt(getContext(), "bmPosition", bonusScrollX);
				Utils.sendFAMessage(parentActivity.mFirebaseAnalytics, FBAEnum.CLICK_BONUS);
				if (resultCode < 0) {
					navController.navigate(R.id.bonusesFragment);
					return;
				}
				if (resultData == null) {
					Bonus bonus = bonusList.get(resultCode);
					// A type 3 bonus needs an auth key, so without one the click goes to the
					// unauthorized screen; other types open details regardless.
					if (UserInfo.AUTH_KEY == null)
						if (bonus.getBonusTypeId() == 3) {
							navController.navigate(R.id.unauthorizedFragment); // need auth
							return;
						}
					Bundle bundle = new Bundle();
					bundle.putInt("bonusId", bonus.getId());
					navController.navigate(R.id.bonusDetailsFragment, bundle);
				}
				else {
					// The observer is attached before loadPlace so the loaded place is delivered
					// to it and opens place details.
					vmPlaces.getPlaceLife().observe(getViewLifecycleOwner(), place -> {
						Bundle bundle = new Bundle();
						bundle.putParcelable("place", place);
						bundle.putBoolean("fromMap", false);
						navController.navigate(R.id.placeDetailsFragment, bundle);
					});
					String id = resultData.getString("place");
					vmPlaces.loadPlace(id);
				}
			}
		});
		// Same click scheme as the bonus row, without the auth check; indexes point into
		// offerList, which includes the trailing empty Offer added by tryPopulateOffers.
		offerAdapter = new OffersAdapter(offerList, new ResultReceiver(mHandler) {
			@Override
			protected void onReceiveResult
					(int resultCode, Bundle resultData) {
				Utils.sendFAMessage(parentActivity.mFirebaseAnalytics, FBAEnum.CLICK_OFFER);
				Utils.storeInt(getContext(), "omPosition", offersScrollX);
				if (resultCode < 0) {
					navController.navigate(R.id.offersFragment);
					return;
				}
				if (resultData == null) {
					Bundle bundle = new Bundle();
					bundle.putInt("offerId", offerList.get(resultCode).getId());
					navController.navigate(R.id.offerDetailsFragment, bundle);
				}
				else {
					vmPlaces.getPlaceLife().observe(getViewLifecycleOwner(), place -> {
						Bundle bundle = new Bundle();
						bundle.putParcelable("place", place);
						bundle.putBoolean("fromMap", false);
						navController.navigate(R.id.placeDetailsFragment, bundle);
					});
					String id = resultData.getString("place");
					vmPlaces.loadPlace(id);
				}
			}
		});
		// Cinema items carry no place branch: any non-negative resultCode indexes cinemaList and
		// opens cinema details.
		cinemasAdapter = new OffersAdapter(cinemaList, new ResultReceiver(mHandler) {
			@Override
			protected void onReceiveResult
					(int resultCode, Bundle resultData) {
				Utils.sendFAMessage(parentActivity.mFirebaseAnalytics, FBAEnum.CLICK_CINEMA);
				Utils.storeInt(getContext(), "cmPosition", cinemaScrollX);
				if (resultCode < 0) {
					navController.navigate(R.id.cinemaFragment);
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putInt("offerId", cinemaList.get(resultCode).getId());
				navController.navigate(R.id.cinemaDetailsFragment, bundle);
			}
		});

		// Each row gets its own LinearLayoutManager, since RecyclerView does not allow one layout
		// manager to be attached to two lists.
		LinearLayoutManager layoutManager
				= new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
		recyclerViewBonus.setLayoutManager(layoutManager);
		recyclerViewBonus.setAdapter(bonusesAdapter);

		LinearLayoutManager layoutManagerOffers
				= new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
		recyclerViewOffers.setLayoutManager(layoutManagerOffers);
		recyclerViewOffers.setAdapter(offerAdapter);

		LinearLayoutManager layoutManagerCinema
				= new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
		recyclerViewCinema.setLayoutManager(layoutManagerCinema);
		recyclerViewCinema.setAdapter(cinemasAdapter);

		recyclerViewBonus.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				bonusScrollX += dx;
			}
		});
		recyclerViewCinema.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				cinemaScrollX += dx;
			}
		});
		recyclerViewOffers.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				offersScrollX += dx;
			}
		});
		// Only the vertical offset is kept; it is written to storage when the view is destroyed.
		scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				MainFragment.this.scrollY = scrollY;
			}
		});

		// Restores the page's vertical position once, after the first layout. After 500 ms, and
		// only if the fragment is still visible, it smooth-scrolls by the saved amount over 500
		// ms, resetting scrollY first so the scroll listener records the new position from zero.
		scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int savedScrollY = Utils.loadInt(getContext(), "my");
				int delay = 500;
				scrollView.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (isVisible()) {
							scrollY = 0;
							scrollView.smoothScrollBy(0, savedScrollY, delay);
						}
					}
				}, delay);
				scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this); //guaranteed to be called exactly once
			}
		});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// VmBonuses, VmPlaces and VmMain are scoped to this fragment, while VmOffers and VmUser
		// are scoped to the activity and shared with whatever else uses that scope.
		vmBonuses = new ViewModelProvider(this).get(VmBonuses.class);
		vmPlaces = new ViewModelProvider(this).get(VmPlaces.class);
		vmMain = new ViewModelProvider(this).get(VmMain.class);
		vmOffers = new ViewModelProvider(parentActivity).get(VmOffers.class);
		vmUser = new ViewModelProvider(parentActivity).get(VmUser.class);

		// Resets the countdown so the offers row waits again for both offers and places after each
		// resume.
		loaded = 2;

		// Observers are removed before being added because onResume runs on every return to the
		// fragment, and repeated observe calls with the same owner would stack handlers.
		vmBonuses.getBonusesLife().removeObservers(getViewLifecycleOwner());
		// Keeps at most the first 10 bonuses and appends an empty Bonus: 14 bonuses become 11
		// items. The search for lucky scans the whole list, not just the first 10. A null or empty
		// list hides the row and its title. Either way the saved offset is replayed after 100 ms.
		vmBonuses.getBonusesLife().observe(getViewLifecycleOwner(), list -> {
			bonusList.clear();
			if (list != null && list.size() > 0) {
				for (Bonus bonus : list) {
					if (bonus.getBonusTypeId() == 3)
						lucky = bonus;
				}
				bonusList.addAll(list.subList(0, Math.min(10, list.size())));
				bonusList.add(new Bonus());
				bonusesAdapter.notifyDataSetChanged();
			}
			else {
				recyclerViewBonus.setVisibility(View.GONE);
				layoutTitleBonus.setVisibility(View.GONE);
			}
			mHandler.postDelayed(() -> {
				int bmPosition = Utils.loadInt(getContext(), "bmPosition");
				if (bmPosition > 0) {
					bonusScrollX = 0;
					recyclerViewBonus.scrollBy(bmPosition, 0);
				}}, 100);
		});

		vmOffers.getOffersLife().removeObservers(getViewLifecycleOwner());
		// Replaces offerList with the new list, drops the promo duplicate and counts down; an
		// empty list hides the row and title and does not count down, so the row stays unfilled.
		vmOffers.getOffersLife().observe(getViewLifecycleOwner(), new Observer<List<Offer>>() {
			@Override
			public void onChanged(List<Offer> list) {
				Log.i(TAG, "loaded");
				if (list.size() > 0) {
					offerList.clear();
					offerList.addAll(list);
					if (promo != null) {
						int index = -1;
						int i = 0;
						for (Offer offer : offerList) {
							if (promo.getId() == offer.getId()) {
								index = i;
								break;
							}
							i++;
						}
						if (index >= 0)
							offerList.remove(index);
					}
					// Offers that come again after the row was filled fill it again with the places
					// already known.
					if (loaded <= 0) loaded = 1;
					// Example: places arrive first and take loaded from 2 to 1; offers then take
					// it from 1 to 0 and the row is filled.
					tryPopulateOffers();
				}
				else {
					recyclerViewOffers.setVisibility(View.GONE);
					layoutTitleOffers.setVisibility(View.GONE);
				}
			}
		});

		vmOffers.getCinemaLife().removeObservers(getViewLifecycleOwner());
		// Replaces the cinema list, appends an empty Offer, refreshes the adapter and replays the
		// saved offset after 150 ms; an empty list hides the row and title.
		vmOffers.getCinemaLife().observe(getViewLifecycleOwner(), new Observer<List<Offer>>() {
			@Override
			public void onChanged(List<Offer> list) {
				if (list.size() > 0) {
					cinemaList.clear();
					cinemaList.addAll(list);
					cinemaList.add(new Offer());
					cinemasAdapter.notifyDataSetChanged();
					mHandler.postDelayed(() -> {
						int cmPosition= Utils.loadInt(getContext(), "cmPosition");
						if (cmPosition > 0) {
							cinemaScrollX = 0;
							recyclerViewCinema.scrollBy(cmPosition, 0);
						}
					},  150);
				}
				else {
					recyclerViewCinema.setVisibility(View.GONE);
					layoutTitleCinema.setVisibility(View.GONE);
				}
			}
		});

		vmPlaces.getPlacesLife().removeObservers(getViewLifecycleOwner());
		// Merges the places into map and counts down, so offers already in offerList can receive
		// place titles once offers have also arrived.
		vmPlaces.getPlacesLife().observe(getViewLifecycleOwner(), new Observer<List<Place>>() {
			@Override
			public void onChanged(List<Place> list) {
				Log.i(TAG, "loaded");
				for (Place place : list) {
					map.put(place.getId(), place);
				}
				tryPopulateOffers();
			}
		});

		vmMain.getPromoLife().removeObservers(getViewLifecycleOwner());
		// A non-null promo shows the banner, loads its image without the disk cache, and shows the
		// title and the period formatted as day plus full month name in the Russian locale, joined
		// by " - ". A null promo hides the banner and swaps the capitol image to its colored
		// variant.
		vmMain.getPromoLife().observe(getViewLifecycleOwner(), offer -> {
			promo = offer;
			if (promo != null) {
				flPromo.setVisibility(View.VISIBLE);
				layoutInfo.setVisibility(View.VISIBLE);
				imageViewPromo.setVisibility(View.VISIBLE);
				GlideApp.with(this).load(promo.getImagePromo()).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageViewPromo);
				textViewSubtitle.setText(promo.getTitle());
				SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM", new Locale("ru"));
				String dateFrom = sdf.format(promo.getPeriodFrom());
				String dateTo = sdf.format(promo.getPeriodTo());
				textViewDate.setText(dateFrom + " - " + dateTo);
				ivCapitol.setImageResource(R.drawable.capitol_white);
			}
			else {
				flPromo.setVisibility(View.GONE);
				layoutInfo.setVisibility(View.GONE);
				imageViewPromo.setVisibility(View.GONE);
				ivCapitol.setImageResource(R.drawable.capitol_colored);
			}
		});
		// Opens place details whenever VmMain delivers a place.
		vmMain.getPlaceLife().observe(getViewLifecycleOwner(), place -> {
			Bundle bundle = new Bundle();
			bundle.putParcelable("place", place);
			bundle.putBoolean("fromMap", false);
			navController.navigate(R.id.placeDetailsFragment, bundle);
		});

		// When the activity is already started, loading begins at once. Otherwise the fragment
		// waits for VmStart to report READY, marks the activity started, asks for the notification
		// permission and then loads. Later start states that arrive after that return early, so
		// this path starts loading only once.
		if (parentActivity.isStarted()) {
			Log.i(TAG, "on Main Fragment 1");
			init();
		}
		else {
			VmStart vmStart = new ViewModelProvider(parentActivity).get(VmStart.class);
			vmStart.getStartLife().observe(getViewLifecycleOwner(), startState -> {
				Log.w(TAG, "Main Fragment state " + startState.name());
				if (parentActivity.isStarted()) {
					Log.i(TAG, "on Main Fragment 2");
					return;
				}
				switch (startState) {
					case READY:
						Log.i(TAG, "on Main Fragment 3");
						parentActivity.setStarted(true);
						requestPermissions();
						init();
						break;
				}
			});
		}

	}

	/**
	 * Starts every load whose results come back through the observers registered in onResume, so
	 * it must be called after they are attached. The sign-in prompt is hidden when an auth key is
	 * present; otherwise its illustration is loaded.
	 */
	public void init() {
		vmMain.loadPromoOffer();
		vmOffers.loadOffers(1);
		vmOffers.loadOffers(2);
		vmBonuses.loadBonuses();
		vmPlaces.loadPlaces(0);
		if (UserInfo.AUTH_KEY != null) {
			layNotAuth.setVisibility(View.GONE);
		}
		else {
			GlideApp.with(this).load(R.drawable.girl).into(imageViewGirl);
		}
	}

	/**
	 * Runs once per arrival of offers or places. Place titles are only copied onto offers after
	 * both have arrived. Places that come again after that take the counter below 0 and leave the
	 * row as it is; offers that come again fill it again.
	 */
	private void tryPopulateOffers() {
		loaded--;
		if (loaded == 0) {
			for (Offer offer : offerList) {
				Place place = map.get(offer.getPlaceId());
				if (place != null)
					offer.setPlaceTitle(place.getTitle());
			}
			// The empty Offer goes at the end after titles are copied, and with it the row size is
			// one more than the offer count.
			offerList.add(new Offer());
			offerAdapter.notifyDataSetChanged();
			// The saved offers offset is replayed after 200 ms, once the adapter has been
			// notified.
			mHandler.postDelayed(() -> {
				int omPosition = Utils.loadInt(getContext(), "omPosition");
				if (omPosition > 0) {
					offersScrollX = 0;
					recyclerViewOffers.scrollBy(omPosition, 0);
				}}, 200);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Saves the vertical offset before unbinding, so the next onCreateView can scroll back to
		// it.
		Utils.storeInt(getContext(), "my", scrollY);
		unbinder.unbind();
	}

	@OnClick(R.id.layoutTitleCinema)
	public void onCinema() {
		navController.navigate(R.id.cinemaFragment);
	}

	@OnClick(R.id.layoutTitleOffers)
	public void onOffers() {
		navController.navigate(R.id.offersFragment);
	}

	@OnClick(R.id.layoutTitleBonus)
	public void onBonuses() {
		((MainActivity) parentActivity).setNavTab(R.id.bonusesFragment);
	}

	@OnClick(R.id.fl_promo)
	public void onPromo() {
		if (promo != null ) {
			Utils.sendFAMessage(parentActivity.mFirebaseAnalytics, FBAEnum.PROMO);
			Bundle bundle = new Bundle();
			// onPromo passes only the promo id, while onMore passes the whole promo parcelable;
			// both do nothing while no promo has arrived.
			bundle.putInt("offerId", promo.getId());
			navController.navigate(R.id.offerDetailsFragment, bundle);
		}
	}

	@OnClick(R.id.layoutMore)
	public void onMore() {
		if (promo != null ) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("offer", promo);
			navController.navigate(R.id.offerDetailsFragment, bundle);
		}
	}

	@OnClick(R.id.textViewLucky)
	public void onLucky() {
		// Users without an auth key go to the unauthorized screen before lucky is checked; with a
		// key and no lucky bonus found, nothing happens.
		if (UserInfo.AUTH_KEY == null) {
			navController.navigate(R.id.unauthorizedFragment); // need auth
			return;
		}
		if (lucky != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("bonusId", lucky.getId());
			navController.navigate(R.id.bonusDetailsFragment, bundle);
		}
	}

	@OnClick(R.id.layoutAuthorize)
	public void onAuth() {
		navController.navigate(R.id.getRegCodeFragment);
	}

	@OnClick(R.id.iv_notifications)
	public void onNotifications() {
		// Signed-in users go to push notifications; others go to the registration code screen.
		if (UserInfo.AUTH_KEY != null) {
			navController.navigate(R.id.pushNotificationsFragment);
		} else {
			navController.navigate(R.id.getRegCodeFragment);
		}
	}

	private void requestPermissions() {
		// If POST_NOTIFICATIONS is already granted nothing is done. If the system says a rationale
		// should be shown, a message is shown instead of a request. Otherwise the system
		// permission dialog is launched.
		if (ContextCompat.checkSelfPermission(
				requireContext(),
				Manifest.permission.POST_NOTIFICATIONS
		) == PackageManager.PERMISSION_GRANTED) {
		} else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
			parentActivity.showMessage(getString(R.string.attention), getString(R.string.perm_error));
		} else {
			requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
		}
	}

	/**
	 * Registered when the field is initialized, because registerForActivityResult must be called
	 * before the fragment is started; a denied request shows the same message as the rationale
	 * case.
	 */
	private ActivityResultLauncher<String> requestPermissionLauncher =
			registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
				if (isGranted) {
				} else {
					parentActivity.showMessage(getString(R.string.attention), getString(R.string.perm_error));
				}
			});
}
