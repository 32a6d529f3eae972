/*
 * Hosts the app's navigation graph behind a splash layer and a bottom bar, and decides at start
 * whether to show the tutorial, the city picker or the home screen. onCreate wires fragment,
 * destination and back callbacks. init then publishes the stored mall through MallsKt and asks
 * VmStart either to start up or to load the mall list, and the LiveData observers react to the
 * result. Dynamic links, read on create and on each new intent, and sticky push events select a
 * mall or screen and navigate. Back on the home screen goes through inappRating, and onDestroy
 * resets the static session in UserInfo.
 */
package com.allator.ui.activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.manager.SupportRequestManagerFragment;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.allator.R;
import com.allator.Utils;
import com.allator.data.Mall;
import com.allator.data.MallsKt;
import com.allator.data.appmetrica.Event;
import com.allator.data.beans.AvailableMall;
import com.allator.data.beans.PushActionsEnum;
import com.allator.data.beans.PushMessage;
import com.allator.data.beans.ServiceData;
import com.allator.data.beans.UserInfo;
import com.allator.data.events.BaseEvent;
import com.allator.logic.VmBase;
import com.allator.logic.VmCommon;
import com.allator.logic.VmStart;
import com.allator.repo.local.DaoUtils;
import com.allator.ui.fragments.Swipeable;

import io.appmetrica.analytics.AppMetrica;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    /**
     * Taken from the NavHostFragment in onCreate; every navigate call here, including those from
     * dynamic links and PushRouteManager, goes through it.
     */
    private NavController navController;
    /**
     * Last token from a SEND_TOKEN event, kept so the READY state can send it again once startup
     * finishes.
     */
    String pushToken;

    private VmStart vmStart;
    @BindView(R.id.navigation)
    BottomNavigationView navigationView;
    @BindView(R.id.layoutSplash)
    View layoutSplash;
    @BindView(R.id.rootLayout)
    View sceneRoot;
    @BindView(R.id.tabCenter)
    View tabCenter;

    /**
     * Last resumed screen fragment, tracked by the lifecycle callback in onCreate and used only to
     * toggle pull-to-refresh.
     */
    private Fragment currentFragment;
    private VmCommon vmCommon;

    /**
     * Initialized with the instance, so the dispatcher exists before onCreate adds the callback to
     * it.
     */
    OnBackPressedDispatcher dispatcher = getOnBackPressedDispatcher();
    /**
     * Starts disabled; the destination listener enables it only while the home destination is
     * shown, so back elsewhere pops the stack as usual.
     */
    final OnBackPressedCallback overrideCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            // A failure while asking for a review is only logged, with no fallback finish, so the
            // activity can stay open until back is pressed again.
            try {
                inappRating();
            } catch (Throwable th) {
                Log.e(TAG, th.getMessage());
            }
        }
    };

    /**
     * Kept from the last successful review request; launchReviewFlow below uses it right away.
     */
    private ReviewInfo reviewInfo;

    /**
     * Counts home-screen exits in the stored int "count". For any value other than 3, the count is
     * stored plus one and the activity finishes: a stored 1 becomes 2. At exactly 3 the Play
     * review flow is requested asynchronously, and the activity stays open until the request
     * completes. A successful request does not advance the count, so later exits ask again.
     */
    private void inappRating() {
        final int count = Utils.loadInt(this, "count");
        if (3 == count) {
            final ReviewManager mgr = ReviewManagerFactory.create(this);
            Task<ReviewInfo> request = mgr.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                try {
                    // A failed request stores 3 again and finishes, so the next home exit retries
                    // the review.
                    if (task.isSuccessful()) {
                        reviewInfo = task.getResult();
                        Task<Void> flow = mgr.launchReviewFlow(this, reviewInfo);
                        flow.addOnCompleteListener(flowTask -> {
                            // Launch completion says nothing about whether the user rated, so back
                            // proceeds either way, past this callback.
                            overrideCallback.setEnabled(false);
                            super.onBackPressed();
                        });
                    } else {
                        Utils.storeInt(this, "count", 3);
                        finish();
                    }
                } catch (Throwable th) {
                    // Errors from getResult or from launching the flow go to Crashlytics, and the
                    // activity still finishes.
                    FirebaseCrashlytics.getInstance().recordException(th);
                    finish();
                }
            });
        } else {
            Utils.storeInt(this, "count", count + 1);
            finish();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        // Registered with recursive set to true, so screens nested inside the NavHostFragment are
        // reported, not just top-level fragments.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                // Glide's helper fragments, the nav host itself and dialogs are skipped, so a
                // dialog shown over a screen keeps that screen's pull-to-refresh setting.
                if (!(f instanceof SupportRequestManagerFragment) && !(f instanceof NavHostFragment)
                        && !(f instanceof DialogFragment)) {
                    currentFragment = f;
                }
                // swipeRefreshLayout is assigned later in onCreate; this relies on no fragment
                // resuming before that assignment.
                swipeRefreshLayout.setEnabled(currentFragment instanceof Swipeable);
            }
        }, true);

        // Null is passed instead of the saved state, so the framework restores no fragments and
        // the navigation graph starts again at its start destination after recreation.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // Tied to this activity's lifecycle, so the callback is only active while the activity is
        // at least started.
        dispatcher.addCallback(this, overrideCallback);

        // Notification channels exist only from Android O, so older versions skip this; the
        // channel id comes from a string resource.
        final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel notificationChannel = new NotificationChannel(
                    getString(R.string.default_notification_channel_id),
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The splash stays up until a start state, a mall list, a push or a new intent hides it.
        layoutSplash.setVisibility(View.VISIBLE);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        swipeRefreshLayout = findViewById(R.id.swipeRefresh);

        NavHostFragment navHostFragment = (NavHostFragment)
                getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        navController = navHostFragment.getNavController();
        navController.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {

            @Override
            public void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination destination, @Nullable Bundle arguments) {
                // The bottom bar and the center tab show only on the four top-level destinations;
                // every other destination hides both.
                int destId = destination.getId();
                boolean showBottomMenu = destId == R.id.mainFragment
                        || destId == R.id.bonusesFragment
                        || destId == R.id.placesFragment
                        || destId == R.id.menuFragment;
                // Back on the home screen leaves the app through inappRating.
                overrideCallback.setEnabled(destId == R.id.mainFragment);
                tabCenter.setVisibility(showBottomMenu ? View.VISIBLE : View.GONE);
                navigationView.setVisibility(!showBottomMenu ? View.GONE : View.VISIBLE);
                // Opening the scan screen is reported to AppMetrica here, whichever route led to
                // it.
                if (destId == R.id.scanFragment) {
                    AppMetrica.reportEvent(Event.SCAN_CHECK_CLICK.getTitle());
                }
            }
        });
        // Links bottom-bar item ids to destinations with the same id, so selecting an item
        // navigates.
        NavigationUI.setupWithNavController(navigationView, navController);

        vmStart = new ViewModelProvider(this).get(VmStart.class);
        // Stored in a static field of VmBase, shared by the view models.
        VmBase.devId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        vmCommon = new ViewModelProvider(this).get(VmCommon.class);

        // READY ends the splash, resends any held push token, and opens the banner screen when the
        // locally stored service data has a non-empty theme image. FIRST sets the user mall and
        // starts TutorialActivity on top.
        vmStart.getStartLife().observe(this, state -> {
            switch (state) {
                case READY:
                    if (null != pushToken) {
                        sendTokenToServer(pushToken);
                    }
                    layoutSplash.setVisibility(View.GONE);
                    ServiceData sd = vmCommon.loadServiceDataLocal();
                    if (null != sd.getThemeImage() && !sd.getThemeImage().isEmpty()) {
                        navController.navigate(R.id.bannerFragment);
                    }
                    break;
                case FIRST:
                    vmCommon.setUserMall();
                    startActivity(new Intent(MainActivity.this, TutorialActivity.class));
                    break;
            }
        });

        // Emitted after loadMallsList, which init calls when no stored mall is found; the user
        // then picks a city.
        vmStart.getMallLife().observe(this, malls -> {
            navController.navigate(R.id.cityFragment);
            layoutSplash.setVisibility(View.GONE);
        });

        // init sets a mall synchronously, and the dynamic link is read asynchronously afterwards,
        // so a mall chosen by a link replaces the one init selected.
        init();
        setupDeepLinks();
    }

    /**
     * Shows the splash again and rebuilds the selected mall from the stored mall id.
     */
    public void init() {
        layoutSplash.setVisibility(View.VISIBLE);
        // A negative stored id is raised to 0 before the lookup.
        int mallId = Math.max(vmCommon.loadStoredMallId(), 0);
        AvailableMall m = vmCommon.findMall(mallId);
        // For a known mall, the database helper is released and reopened after the mall is set,
        // and VmStart starts with the device id; its start state then drives the observers in
        // onCreate.
        if (m != null) {
            MallsKt.setSelectedMall(
                    new Mall(m.title,
                            "API_KEY_PLACEHOLDER",
                            mallId,
                            m.floorCount > 0,
                            69,
                            "mall" + mallId,
                            m.floorCount,
                            "https://api.mall.example",
                            m.logo,
                            m.worktime == null ? "" : m.worktime,
                            m.phone,
                            m.lat,
                            m.lon)
            );
            DaoUtils.releaseDataBaseHelper();
            DaoUtils.initDataBaseHelper(this);
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            vmStart.init(deviceId);
        } else {
            // Without a match, a default mall with id 1 and zero coordinates is set so later code
            // has a selected mall, and the mall list is loaded, which leads to the city picker.
            MallsKt.setSelectedMall(
                    new Mall("",
                            "API_KEY_PLACEHOLDER",
                            1,
                            false,
                            69,
                            "mall" + mallId,
                            1,
                            "https://api.mall.example",
                            null,
                            "",
                            "",
                            0.00,
                            0.00));
            vmStart.loadMallsList();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending handler messages are dropped and the static session goes back to logged-out
        // values, so deep links to user screens open the unauthorized screen.
        mHandler.removeCallbacksAndMessages(null);
        UserInfo.MSISDN = 0L;
        UserInfo.AUTH_KEY = null;
        UserInfo.USER_ID = 0;
        UserInfo.AVA = null;
        DaoUtils.releaseDataBaseHelper();
        vmCommon.clearShownQuestions();

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Utils.clearPositions(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first because setupDeepLinks reads getIntent; without it the dynamic
        // link of the launch intent would be parsed again.
        setIntent(intent);
        // Both navigation-graph deep links and Firebase dynamic links are tried on the new intent.
        navController.handleDeepLink(intent);
        setupDeepLinks();
        layoutSplash.setVisibility(View.GONE);
    }

    /**
     * Sticky, so a push or exit event posted before this subscriber is registered is still
     * delivered; each handled event is removed so it is not delivered again on a later
     * registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEvent(final BaseEvent event) {
        switch (event.getType()) {
            case PUSH:
                Bundle bPush = event.getBundle();
                final PushMessage pushMessage = new PushMessage(bPush);
                Log.i(TAG, "pushMessage created");
                // An invalid push causes no navigation, but the event is still removed and the
                // splash hidden.
                if (pushMessage.validate()) {
                    new PushRouteManager(navController, pushMessage).routeTo();
                }
                EventBus.getDefault().removeStickyEvent(event);
                layoutSplash.setVisibility(View.GONE);
                break;
            // EXIT comes from TutorialActivity's back press, so leaving the tutorial closes this
            // activity as well.
            case EXIT:
                EventBus.getDefault().removeStickyEvent(event);
                finish();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(BaseEvent event) {
        switch (event.getType()) {
            case HIDE_NAVBAR:
                navigationView.setVisibility(View.GONE);
                break;
            case SHOW_NAVBAR:
                navigationView.setVisibility(View.VISIBLE);
                break;
            // The token is kept in pushToken as well as sent, so READY can send it again.
            case SEND_TOKEN:
                final Bundle b = event.getBundle();
                this.pushToken = b.getString("token");
                sendTokenToServer(pushToken);
                break;
        }
    }

    /**
     * Reads the Firebase dynamic link from the current intent. An all-digit last path segment
     * picks the mall from the local list, and the first segment picks the screen. Example:
     * "offer/15/mall_id/3" selects mall 3, gets topPath "offer" and botPath "offer/15", falls to
     * default and opens offer 15. "gifts/mall_id/3" opens the bonuses list instead.
     */
    private void setupDeepLinks() {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, pendingDynamicLinkData -> {
                    Uri deepLink = null;
                    if (pendingDynamicLinkData != null) {
                        deepLink = pendingDynamicLinkData.getLink();
                    }
                    if (deepLink != null) {
                        // drop the fixed link prefix; the last path segment is the mall id
                        final String path = deepLink.toString().substring(44);
                        final String[] paths = path.split("/");
                        // A mall id with no match in the local list leaves the previous selection
                        // in place.
                        if (paths.length > 0 && paths[paths.length - 1].matches("\\d+")) {
                            int mallId = Integer.parseInt(paths[paths.length - 1]);
                            List<AvailableMall> malls = vmCommon.readMallsListLocal();
                            for (AvailableMall m : malls) {
                                if (m.id == mallId) {
                                    MallsKt.setSelectedMall(
                                            new Mall(m.title,
                                                    "API_KEY_PLACEHOLDER",
                                                    mallId,
                                                    m.floorCount > 0,
                                                    69,
                                                    "mall" + mallId,
                                                    m.floorCount,
                                                    "https://api.mall.example",
                                                    m.logo,
                                                    m.worktime == null ? "" : m.worktime,
                                                    m.phone,
                                                    m.lat,
                                                    m.lon)
                                    );
                                    break;
                                }
                            }
                        }
                        // Screen navigation needs a selected mall, from this link or earlier, and
                        // a path containing "/mall_id"; a path without it only changes the mall.
                        if (MallsKt.getSelectedMall() != null) {
                            //навигация
                            int indOfViews = path.indexOf("/");
                            if (indOfViews >= 0 && path.contains("/mall_id")) {
                                final String topPath = path.substring(0, indOfViews);
                                final String botPath = path.substring(0, path.indexOf("/mall_id"));
                                // Named first segments open list screens; any other first segment
                                // goes to default, which opens a detail screen only for offer/ and
                                // gift/ paths.
                                switch (topPath) {
                                    default:
                                        final int idx = botPath.lastIndexOf("/");
                                        try {
                                            if (botPath.startsWith("offer/")) {
                                                final Bundle b = new Bundle();
                                                // The id is the text after the last slash of
                                                // botPath; a non-numeric id throws
                                                // NumberFormatException, caught below, so nothing
                                                // opens.
                                                final int offerId = Integer.parseInt(botPath.substring(idx + 1));
                                                b.putInt("offerId", offerId);
                                                navController.navigate(R.id.offerDetailsFragment, b);
                                            } else if (botPath.startsWith("gift/")) {
                                                final Bundle b = new Bundle();
                                                final int giftId = Integer.parseInt(botPath.substring(idx + 1));
                                                b.putInt("bonusId", giftId);
                                                navController.navigate(R.id.bonusDetailsFragment, b);
                                            }
                                        } catch (Exception e) {
                                            Log.e(TAG, e.getMessage(), e);
                                        }
                                        break;
                                    case "gifts":
                                        navController.navigate(R.id.bonusesFragment);
                                        break;
                                    case "ugifts":
                                        // User screens need AUTH_KEY; without it the unauthorized
                                        // screen opens instead.
                                        if (UserInfo.AUTH_KEY != null) {
                                            navController.navigate(R.id.myBonusesFragment);
                                        } else {
                                            navController.navigate(R.id.unauthorizedFragment);
                                        }
                                        break;
                                    case "transactions":
                                        if (UserInfo.AUTH_KEY != null) {
                                            navController.navigate(R.id.transactionsFragment);
                                        } else {
                                            navController.navigate(R.id.unauthorizedFragment);
                                        }
                                        break;
                                    case "offers":
                                        navController.navigate(R.id.offersFragment);
                                        break;
                                    case "uprofile":
                                        if (UserInfo.AUTH_KEY != null) {
                                            navController.navigate(R.id.profileFragment);
                                        } else {
                                            navController.navigate(R.id.unauthorizedFragment);
                                        }
                                        break;
                                }
                            }
                        }
                    }
                })
                .addOnFailureListener(this, e -> Log.w(TAG, "getDynamicLink:onFailure", e));
    }

    /**
     * Selecting the item also navigates, through the NavigationUI link made in onCreate.
     */
    public void setNavTab(int itemId) {
        navigationView.setSelectedItemId(itemId);
    }

    /**
     * Turns a validated PushMessage into at most one navigation call. An action field wins over
     * the id fields; action names that findByName does not know, or that have no case here, do
     * nothing.
     */
    private static class PushRouteManager {

        private final String TAG = PushRouteManager.class.getName();
        private PushMessage pushMessage;
        private NavController navController;

        public PushRouteManager(final NavController controller, final PushMessage message) {
            this.pushMessage = message;
            this.navController = controller;
        }

        public void routeTo() {
            final String action = pushMessage.getAction();
            final String offer = pushMessage.getOffer();
            final String bonus = pushMessage.getBonus();
            final String myCompliment = pushMessage.getMyCompliment();

            if (action != null) {
                PushActionsEnum pushActionsEnum = PushActionsEnum.findByName(action);
                if (pushActionsEnum != null) {
                    Log.i(TAG, "action= " + action);
                    Log.i(TAG, "pushActionsEnum= " + pushActionsEnum);
                    switch (pushActionsEnum) {
                        case ShowProfile:
                            navController.navigate(R.id.profileFragment);
                            break;
                        case ShowBonus:
                            navController.navigate(R.id.bonusesFragment);
                            break;
                        case ShowMyBonus:
                            navController.navigate(R.id.transactionsFragment);
                            break;
                        case OfferList:
                            navController.navigate(R.id.offersFragment);
                            break;
                    }
                }
            } else {
                // Without an action, offer is tried, then bonus, then myCompliment, and only the
                // first present one is used. Offer and bonus are parsed with Integer.valueOf, so
                // they must be decimal integer text.
                if (offer != null) {
                    final Bundle b = new Bundle();
                    b.putInt("offerId", Integer.valueOf(offer));
                    navController.navigate(R.id.offerDetailsFragment, b);
                } else if (bonus != null) {
                    final Bundle b = new Bundle();
                    b.putInt("bonusId", Integer.valueOf(bonus));
                    navController.navigate(R.id.bonusDetailsFragment, b);
                } else if (myCompliment != null) {// правило перехода на ваш комплимент при переходе по пушу
                    navController.navigate(R.id.myBonusesFragment);
                }
            }
        }
    }
}
