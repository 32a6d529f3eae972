/*
 * Shows one bonus and runs its pay-and-activate flow. onCreateView takes a bonus id, or a
 * transaction when the id is zero. onResume either requests the user's transactions, whose
 * LOAD_MY_BONUSES branch in onEvent fills paidIds and then asks for details, or asks for details
 * directly. The details observer calls fillUI, which loads the place before filling any view.
 * Paying calls requestBonus; onEvent routes BONUS_REQUEST and BONUS_ACTIVATE to handlers that set
 * the `act` state, and the activated state starts barcode, QR and clock work that onDestroyView
 * cancels and frees.
 */
package com.allator.ui.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.allator.R;
import com.allator.Utils;
import com.allator.data.beans.BonusDetails;
import com.allator.data.beans.BonusResult;
import com.allator.data.beans.BonusTransaction;
import com.allator.data.beans.FBAEnum;
import com.allator.data.beans.Place;
import com.allator.data.beans.UserInfo;
import com.allator.data.events.BaseEvent;
import com.allator.data.events.EventEnum;
import com.allator.logic.VmBonus;
import com.allator.logic.VmPlaces;
import com.allator.logic.VmTransactions;
import com.allator.ui.activities.BaseActivity;
import com.allator.ui.dialogs.BonusAppmallDialog;
import com.allator.ui.dialogs.BonusConfirmAppmallDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BonusDetailsFragment extends BaseFragment {

	/**
	 * Static, so it outlives this instance; back() reads it and clears it, and while it is true
	 * back pops past luckyFragment as well.
	 */
	public static boolean FROM_LUCKY = false;
	private static final String TAG = "com.allator.ui.fragments.BonusDetailsFragment";
	@BindView(R.id.imageViewBack)
	ImageView imageViewBack;
	@BindView(R.id.imageButtonMap)
	ImageView imageButtonMap;
	@BindView(R.id.imageViewOverlay)
	ImageView imageViewOverlay;
	@BindView(R.id.imageViewTitle)
	ImageView imageViewTitle;
	@BindView(R.id.imageViewQr)
	ImageView imageViewQr;
	@BindView(R.id.imageViewBar)
	ImageView imageViewBar;
	@BindView(R.id.textViewTitle)
	TextView textViewTitle;
	@BindView(R.id.textViewDate)
	TextView textViewDate;
	@BindView(R.id.textViewPrice)
	TextView textViewPrice;
	@BindView(R.id.textViewPlaceTitle)
	TextView textViewPlaceTitle;
	@BindView(R.id.textViewPlaceTitle2)
	TextView textViewPlaceTitle2;
	@BindView(R.id.textViewText)
	TextView textViewText;
	@BindView(R.id.textViewVercode)
	TextView textViewVercode;
	@BindView(R.id.textViewActivatedDate)
	TextView textViewActivatedDate;
	@BindView(R.id.textViewTime)
	TextView textViewTime;
	@BindView(R.id.textViewActInfo)
	TextView textViewActInfo;
	@BindView(R.id.textViewPay)
	TextView textViewPay;
	@BindView(R.id.layoutQr)
	View layoutQr;
	@BindView(R.id.layoutTitle)
	View layoutTitle;
	@BindView(R.id.layoutPlaceInfo)
	View layoutPlaceInfo;
	@BindView(R.id.layoutAfterPay)
	View layoutAfterPay;
	@BindView(R.id.layoutVercode)
	View layoutVercode;

	private Unbinder unbinder;
	private BonusDetails bonusDetails;
	private VmBonus	vmBonus;
	private VmTransactions vmTransactions;
	private Place place;
	private VmPlaces vmPlaces;
	private NavController navController;
	private BonusTransaction transaction;
	private int bonusId;
	/**
	 * Bonus ids from the user's transactions; fillUI shows the activation-needed state for any
	 * bonus whose id is in this set.
	 */
	private HashSet<Integer> paidIds = new HashSet<>();
	/**
	 * Handles to background work, kept so onDestroyView and a repeat activation can cancel them.
	 */
	private Future timerFuture;
	private Future barFuture;
	private Future qrFuture;
	/**
	 * Filled on worker threads and shown or recycled from mHandler posts; recycleBar and recycleQR
	 * clear them.
	 */
	private Bitmap barImage;
	private Bitmap qrImage;
	private BaseActivity parentActivity;
	/**
	 * Decides what onPay does: NONE starts payment, ACT_NEED opens the code dialog, and ACTIVATED
	 * hides the pay button and makes a tap do nothing.
	 */
	private enum ACT {
		NONE,
		ACT_NEED,
		ACTIVATED;
	}
	private ACT act = ACT.NONE;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater
				.inflate(R.layout.fragment_bonus_details, container, false);
		unbinder = ButterKnife.bind(this, rootView);

		parentActivity = (BaseActivity) getActivity();
		// A zero id means a transaction was passed instead; its bonus id is used, and fillUI later
		// reads the transaction to choose the activated or activation-needed state.
		bonusId = getArguments().getInt("bonusId");
		if (bonusId == 0) {
			transaction = getArguments().getParcelable("transaction");
			bonusId = transaction.getBonusId();
		}
		// All three ViewModels are scoped to this fragment, so their LiveData is not shared with
		// other screens.
		vmBonus = new ViewModelProvider(BonusDetailsFragment.this).get(VmBonus.class);
		vmTransactions = new ViewModelProvider(BonusDetailsFragment.this).get(VmTransactions.class);
		vmPlaces = new ViewModelProvider(BonusDetailsFragment.this).get(VmPlaces.class);
		EventBus.getDefault().post(new BaseEvent(EventEnum.HIDE_NAVBAR));
		navController = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Hidden again at the end of onEvent or once fillUI has filled the views.
		parentActivity.showProgress();

		// onResume runs again after each pause while the view lifecycle owner stays the same, so
		// the old observer is removed first to stop duplicate fillUI calls.
		vmBonus.getBonusLife().removeObservers(getViewLifecycleOwner());
		vmBonus.getBonusLife().observe(getViewLifecycleOwner(), details -> {
			bonusDetails = details;
			if (bonusDetails != null) {
				fillUI(bonusDetails);
			}
		});
		// A signed-in user gets the transaction list first so paidIds is known before fillUI
		// checks it; a guest loads the details straight away.
		if (UserInfo.USER_ID != 0) {
			vmTransactions.loadTransactionBonuses(0);
		} else {
			vmBonus.loadBonusDetails(bonusId);
		}
	}

	/**
	 * Each call replaces the place observer, and nothing is filled until the place arrives. A null
	 * place still fills the views but hides the map button.
	 */
	private void fillUI(BonusDetails details) {
		vmPlaces.getPlaceLife().removeObservers(getViewLifecycleOwner());
		vmPlaces.getPlaceLife().observe(getViewLifecycleOwner(), new Observer<Place>() {
			@Override
			public void onChanged(Place p) {
				place = p;
				if (details.getImage() != null)
					Glide.with(BonusDetailsFragment.this).load(details.getImage()).into(imageViewTitle);
				textViewTitle.setText(details.getTitle());
				SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
				if (details.getPeriodFrom() != null) {
					// With no end date the text is the start date, " - ", then nothing; with no
					// start date the date view keeps its layout text.
					textViewDate.setText(String.format("%s - %s", sdf.format(details.getPeriodFrom()), details.getPeriodTo() == null ? "" : sdf.format(details.getPeriodTo())));
				}
				textViewPlaceTitle.setText(details.getPlaceTitle());
				textViewText.setText(Html.fromHtml(details.getText()));
				textViewText.setMovementMethod(LinkMovementMethod.getInstance());
				textViewPrice.setText(""+details.getPrice());
				Linkify.addLinks(textViewText, Linkify.ALL);

				if (place == null) {
					imageButtonMap.setVisibility(View.INVISIBLE);
				}

				// The paidIds check below runs after the transaction check, so when both apply it
				// sets the final state.
				if (transaction != null) {
					if (transaction.getActivated() > 0) {
						setConfirmCodeEnteredUI(transaction.getTrNum());
					} else {
						setConfirmCodeNotEnteredUI();
					}
				}
				if (paidIds.contains(details.getId())) {
					setConfirmCodeNotEnteredUI();
				}
				parentActivity.hideProgress();
			}
		});
		vmPlaces.loadPlace(details.getPlaceId());
	}

	/**
	 * Runs on the main thread, and every branch, including unknown types, ends by hiding progress.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(BaseEvent event) {
		switch (event.getType()) {
			case LOAD_BONUS:
				vmBonus.loadBonusDetails(bonusId);
				break;
			case BONUS_REQUEST:
				Utils.sendFAMessage(parentActivity.mFirebaseAnalytics,FBAEnum.CHANGE_BALL);
				handleRequested(event.getBundle());
				break;
			case BONUS_ACTIVATE:
				Utils.sendFAMessage(parentActivity.mFirebaseAnalytics,FBAEnum.ACTIVATE);
				handleActivated(event.getBundle());
				break;
			case LOAD_FORTUNE:
				// An error string in the bundle shows an error; otherwise the whole bundle becomes
				// the arguments of luckyFragment.
				String error = event.getBundle().getString("error");
				if (error != null) {
					parentActivity.showError(error, true);
				} else {
					navController.navigate(R.id.luckyFragment, event.getBundle());
				}
				break;
			case LOAD_MY_BONUSES:
				// Ids go into a set, so a bonus bought several times is stored once; details are
				// loaded only after the set is filled.
				ArrayList<BonusTransaction> bonuses = event.getBundle().getParcelableArrayList("bonuses");
				for (BonusTransaction bonus : bonuses) {
					paidIds.add(bonus.getBonusId());
				}
				vmBonus.loadBonusDetails(bonusId);
				break;
			default:
				break;
		}
		parentActivity.hideProgress();
	}

	/**
	 * Unbinds views, interrupts pending render and clock tasks, and frees both bitmaps. Tasks that
	 * have already posted check isVisible before touching the views.
	 */
	public void onDestroyView() {
		unbinder.unbind();
		if (barFuture != null) {
			barFuture.cancel(true);
		}
		if (qrFuture != null) {
			qrFuture.cancel(true);
		}
		if (timerFuture != null) {
			timerFuture.cancel(true);
		}
		recycleBar();
		recycleQR();
		super.onDestroyView();
	}

	private void back() {
		if (FROM_LUCKY) {
			FROM_LUCKY = false;
			navController.popBackStack(R.id.luckyFragment, true);
		} else {
			navController.popBackStack();
		}
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);

		// Registered with this fragment as lifecycle owner, so it is removed with the fragment;
		// the system back and the on-screen arrow both go through back().
		OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
			@Override
			public void handleOnBackPressed() {
				back();
			}
		};

		requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
	}

	@OnClick(R.id.imageViewBack)
	public void onBack() {
		back();
	}

	@OnClick(R.id.imageButtonMap)
	public void gotoMap() {
		Bundle b = new Bundle();
		b.putParcelable("place", place);
		navController.navigate(R.id.mapFragment, b);
	}

	@OnClick(R.id.textViewPay)
	public void onPay() {
		// A null auth key sends the user to the unauthorized screen whatever the state; when
		// activated, a tap changes nothing.
		if (UserInfo.AUTH_KEY != null) {
			if (act == ACT.NONE) {
				performPay();
			} else if (act == ACT.ACT_NEED) { // Ввести код активации
				showConfirmDialog();
			}
		} else {
			navController.navigate(R.id.unauthorizedFragment);
		}
	}

	@OnClick(R.id.textViewPlaceTitle)
	public void onPlace() {
		if (place != null) {
			String placeTitle = bonusDetails.getPlaceTitle();
			// Adds another observer to the same place LiveData that fillUI uses; the place loaded
			// by title is passed to placeDetailsFragment, with fromMap set to false.
			vmPlaces.getPlaceLife().observe(getViewLifecycleOwner(), new Observer<Place>() {
				@Override
				public void onChanged(Place p) {
					Bundle b = new Bundle();
					b.putParcelable("place", p);
					b.putBoolean("fromMap", false);
					navController.navigate(R.id.placeDetailsFragment, b);
				}
			});
			vmPlaces.loadPlace(placeTitle);
		}
	}

	private void performPay() {
		if (bonusDetails != null) {
			// A free bonus is requested at once. A priced one first asks through
			// BonusAppmallDialog, whose OK button calls loadLuckyBonus for bonus type 3 and
			// requestBonus for any other type.
			if (bonusDetails.getPrice() == 0) {
				parentActivity.showProgress();
				vmBonus.requestBonus(bonusDetails.getId());
			} else {
				BonusAppmallDialog dialog = new BonusAppmallDialog();
				Bundle b = new Bundle();
				b.putInt("price", bonusDetails.getPrice());
				b.putString("caption", getString(R.string.do_pay));
				b.putString("description", getString(R.string.pay_info));
				b.putString("okTitle", getString(R.string.activate));
				b.putString("cancelTitle", getString(R.string.cancel));
				dialog.setArguments(b);
				dialog.setOkListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						parentActivity.showProgress();
						if (bonusDetails.getBonusTypeId() == 3) {
							vmBonus.loadLuckyBonus("1.0.49");
						}
						else {
							vmBonus.requestBonus(bonusDetails.getId());
						}
						dialog.dismiss();
					}
				});
				dialog.setCancelListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				dialog.show(getChildFragmentManager(), "1");
			}
		}
	}

	/**
	 * A result of 1 means paid. An activated result goes straight to the activated state;
	 * otherwise a "paid_<id>" flag is stored and the code dialog opens. A missing parcel throws
	 * and is only logged.
	 */
	private void handleRequested(Bundle b) {
		try {
			BonusResult bonusResult = b.getParcelable("bonusResult");
			if (bonusResult.getResult() == 1) {
				if (bonusResult.getActivated() == 1) {
					setConfirmCodeEnteredUI(bonusResult.getTransactionNum());
				} else {
					Utils.storeBoolean(getContext(), "paid_"+bonusDetails.getId(), true);
					showConfirmDialog();
				}
			} else {
				parentActivity.showError(getString(R.string.bonus_not_paid), true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Success shows the activated state and removes the "paid_<id>" flag set by handleRequested;
	 * any other result, including a missing parcel, goes back to the code-needed state.
	 */
	private void handleActivated(Bundle b) {
		try {
			BonusResult bonusResult = b.getParcelable("bonusResult");
			if (bonusResult != null && bonusResult.getResult() == 1) {
				setConfirmCodeEnteredUI(bonusResult.getTransactionNum());
				Utils.removeKey(getContext(), "paid_"+bonusDetails.getId());
			} else {
				setConfirmCodeNotEnteredUI();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The field is set to null after recycling, so a second call, such as onDestroyView after a
	 * hidden-view post has already recycled, does nothing.
	 */
	private synchronized void recycleBar() {
		if (barImage != null) {
			barImage.recycle();
		}
		barImage = null;
	}

	private synchronized void recycleQR() {
		if (qrImage != null) {
			qrImage.recycle();
		}
		qrImage = null;
	}

	/**
	 * Switches to the activated view, shows the transaction number, and starts rendering its codes
	 * and a live clock.
	 */
	private void setConfirmCodeEnteredUI(String trNum) {
		act = ACT.ACTIVATED;
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy в HH:mm");
		SimpleDateFormat timeFormat = new SimpleDateFormat("dd MMMM yyyy HH:mm:ss");
		// Animates the visibility changes below inside layoutTitle.
		TransitionManager.beginDelayedTransition((ViewGroup) layoutTitle);
		layoutPlaceInfo.setVisibility(View.GONE);
		layoutAfterPay.setVisibility(View.VISIBLE);
		textViewActInfo.setText(getString(R.string.activated));

		textViewPay.setVisibility(View.GONE);
		layoutVercode.setVisibility(View.VISIBLE);
		textViewVercode.setText(""+trNum);
		// Uses the transaction's activation time when a transaction was passed in, otherwise the
		// current time.
		textViewActivatedDate.setText(sdf.format((transaction != null && transaction.getActivatedTime() != null) ? transaction.getActivatedTime(): new Date()));
		textViewTime.setText(timeFormat.format(new Date()));
		textViewPlaceTitle2.setText(bonusDetails.getPlaceTitle());
		imageViewOverlay.setImageResource(R.drawable.bg_transp_gradient3);

		// Two threads let the barcode and the QR code render in parallel; shutdown below still
		// lets both submitted tasks finish.
		ExecutorService executor = Executors.newFixedThreadPool(2);
		// Barcode only for purely numeric transaction numbers
		if (trNum.replaceAll("[^0-9]","").length() == trNum.length()) {
			// For example "A123" strips to "123", so the lengths 3 and 4 differ and no barcode is
			// drawn.
			barFuture = executor.submit(new Runnable() {
				@Override
				public void run() {
					MultiFormatWriter mfw = new MultiFormatWriter();
					try {
						int width = getResources().getDimensionPixelSize(R.dimen.bar_width);
						int height = getResources().getDimensionPixelSize(R.dimen.bar_height);
						BitMatrix bm = mfw.encode(trNum, BarcodeFormat.CODE_128, width, height);

						barImage = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
						// Copies the matrix pixel by pixel: set modules become black and all
						// others white.
						for (int i = 0; i < width; i++) {//width
							for (int j = 0; j < height; j++) {//height
								barImage.setPixel(i, j, bm.get(i, j) ? Color.BLACK : Color.WHITE);
							}
						}
						// If the fragment is no longer visible when the post runs, the bitmap is
						// freed instead of shown.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (isVisible()) {
									layoutQr.setVisibility(View.VISIBLE);
									imageViewBar.setImageBitmap(barImage);
								} else {
									recycleBar();
								}
							}
						});
					} catch (Throwable e) {
						FirebaseCrashlytics.getInstance().recordException(e);
						e.printStackTrace();
					}
				}
			});
		}
		// The QR code is always drawn, as a square of qr_size pixels, whatever characters trNum
		// holds.
		qrFuture = executor.submit(new Runnable() {
			@Override
			public void run() {
				MultiFormatWriter mfw = new MultiFormatWriter();
				try {
					int size = getResources().getDimensionPixelSize(R.dimen.qr_size);
					BitMatrix bm = mfw.encode(trNum, BarcodeFormat.QR_CODE, size, size);

					qrImage = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
					for (int i = 0; i < size; i++) {//width
						for (int j = 0; j < size; j++) {//height
							qrImage.setPixel(i, j, bm.get(i, j) ? Color.BLACK : Color.WHITE);
						}
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (isVisible()) {
								layoutQr.setVisibility(View.VISIBLE);
								imageViewQr.setImageBitmap(qrImage);
							} else {
								recycleQR();
							}
						}
					});
				} catch (Throwable e) {
					e.printStackTrace();
					FirebaseCrashlytics.getInstance().recordException(e);
				}
			}
		});
		executor.shutdown();
		// The clock ticks every second with no initial delay. It runs until onDestroyView cancels
		// it, or until a later call replaces it.
		if (timerFuture != null) {
			timerFuture.cancel(true);
		}
		// Each tick reads the time on the scheduler thread and posts the text change through
		// mHandler, which is skipped while the fragment is hidden.
		timerFuture = Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				Date d = new Date();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (isVisible()) {
							textViewTime.setText(timeFormat.format(d));
						}
					}
				});
			}
		}, 0, 1, TimeUnit.SECONDS);
	}

	/**
	 * Sets ACT_NEED so the next tap on the relabeled pay button opens the confirm-code dialog.
	 */
	private void setConfirmCodeNotEnteredUI() {
		act = ACT.ACT_NEED;
		TransitionManager.beginDelayedTransition((ViewGroup) layoutTitle);
		layoutPlaceInfo.setVisibility(View.GONE);
		layoutAfterPay.setVisibility(View.VISIBLE);
		textViewActInfo.setText(getString(R.string.activate_need));
		textViewPay.setText(getString(R.string.enter_confirm_code));
		textViewPlaceTitle2.setText(bonusDetails.getPlaceTitle());
	}

	private void showConfirmDialog() {
		String info1 = getString(R.string.infoDesk1);
		String info2 = getString(R.string.infoDesk2);
		// A null place title counts as the second info desk string. Otherwise spaces are removed
		// and the Russian-locale lowercase form is compared, so "Info Desk" is checked as
		// "infodesk".
		String place = bonusDetails.getPlaceTitle() == null ? info2 : bonusDetails.getPlaceTitle().replace(" ", "");
		place = place.toLowerCase(new Locale("ru"));
		BonusConfirmAppmallDialog dialog = new BonusConfirmAppmallDialog();
		Bundle b = new Bundle();
		b.putInt("price", bonusDetails.getPrice());
		b.putBoolean("fromInfoDesk", place.equals(info1) || place.equals(info2));
		// The dialog returns the entered code here; a non-empty code is sent to activateBonus, and
		// a missing or empty one leaves the code-needed state.
		b.putParcelable("receiver", new ResultReceiver(new Handler()) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				String code = resultData.getString("code");
				if (code != null && code.length() > 0) {
					parentActivity.showProgress();
					vmBonus.activateBonus(bonusId, code);
				} else {
					setConfirmCodeNotEnteredUI();
				}
			}
		});
		dialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setConfirmCodeNotEnteredUI();
				dialog.dismiss();
			}
		});
		dialog.setArguments(b);
		// Not cancelable, so the dialog closes only through the code result or the cancel button,
		// and both leave `act` in a defined state.
		dialog.setCancelable(false);
		dialog.show(getChildFragmentManager(), "3");
	}
}
