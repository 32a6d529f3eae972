/*
 * Drives MainActivity through push messages, deep links and the back key, and checks where
 * navigation lands after each one. Pushes go straight into a PushService built by Robolectric,
 * whose onNewToken and onMessageReceived the tests call by hand. Links arrive as ACTION_VIEW
 * intents, either as a fresh launch intent or through newIntent on the running activity. Between
 * cases the tests pop back to mainFragment, so each case starts from the home screen.
 */
package com.allator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.allator.AppTest;
import com.allator.PushService;
import com.allator.R;
import com.allator.Utils;
import com.allator.data.beans.UserInfo;
import com.allator.logic.VmCommon;
import com.allator.ui.activities.MainActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Push messages, links and the review on leaving, from the app's start. */
public class PushLinksReviewTest extends AppTest {

    /**
     * Base of each deep link below; the tests append a path such as "offer/1/mall_id/1".
     */
    private static final String LINK = "https://allator.mall.example/deeplinks/mall/";

    /**
     * A token sent before sign-in must be stored under the guest id kept in local user data, and
     * one sent after sign-in under the signed-in user's id.
     */
    @Test
    public void pushTokenReachesTheBackendWithTheGuestsOrTheUsersId() throws Exception {
        home();
        PushService service = Robolectric.setupService(PushService.class);
        service.onNewToken("token-1");
        int guest = new ViewModelProvider(activity).get(VmCommon.class).loadUserLocal().getGuestId();
        // The owner is polled rather than read once, since the token reaches the server only after
        // the service's call has run.
        waitFor(() -> ("guest " + guest).equals(server.pushTokenOwner("token-1")));

        signIn(9161234567L, 0);
        service.onNewToken("token-2");
        waitFor(() -> ("user " + UserInfo.USER_ID).equals(server.pushTokenOwner("token-2")));
    }

    @Test
    public void pushOpensTheScreenOfItsActionOfferOrBonusAndAnInvalidOneNothing() throws Exception {
        home();
        signIn(9161234567L, 0);
        PushService service = Robolectric.setupService(PushService.class);
        // Each pair is one data key and its value: "action" and "a" carry a screen name, "offer"
        // and "b" carry an id, and a push with only "message" must leave the home screen in place.
        String[][] pushes = {{"action", "OfferList"}, {"a", "ShowBonus"}, {"a", "ShowMyBonus"}, {"action", "ShowProfile"},
                {"offer", "1"}, {"b", "2"}, {"message", "Привет"}};
        int[] screens = {R.id.offersFragment, R.id.bonusesFragment, R.id.transactionsFragment, R.id.profileFragment,
                R.id.offerDetailsFragment, R.id.bonusDetailsFragment, R.id.mainFragment};
        for (int i = 0; i < pushes.length; i++) {
            Bundle data = new Bundle();
            data.putString(pushes[i][0], pushes[i][1]);
            service.onMessageReceived(new RemoteMessage(data));
            // The push value is the assertion message, so a failure names its case.
            assertEquals(pushes[i][1], screens[i], destination());
            // Inclusive false keeps mainFragment itself and removes whatever the push opened.
            nav().popBackStack(R.id.mainFragment, false);
        }
    }

    @Test
    public void linksOpenTheirScreensAndTheSignedInOnesLeadAGuestToSignIn() {
        home();
        // The running activity is torn down so that the link below arrives as the launch intent of
        // a new one.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "offer/1/mall_id/1"))).setup();
        activity = controller.get();
        // the link's card opens at once; the start's banner opens over it when the start ends
        waitFor(() -> destination() == R.id.bannerFragment);
        // The offer card lies directly under the banner, so it was opened before the banner.
        assertEquals(R.id.offerDetailsFragment, nav().getPreviousBackStackEntry().getDestination().getId());
        passBanner();
        // The plain paths open their screen for a guest; the "u" paths and "transactions" must
        // stop at the sign-in prompt.
        String[] links = {"gift/2", "gifts", "offers", "ugifts", "uprofile", "transactions"};
        int[] screens = {R.id.bonusDetailsFragment, R.id.bonusesFragment, R.id.offersFragment,
                R.id.unauthorizedFragment, R.id.unauthorizedFragment, R.id.unauthorizedFragment};
        for (int i = 0; i < links.length; i++) {
            // newIntent hands the link to the activity that is already running.
            controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + links[i] + "/mall_id/1")));
            assertEquals(links[i], screens[i], destination());
        }
    }

    @Test
    public void malformedLinksOpenWhatTheyNameOrNothing() {
        home();
        // a mall id that is no number keeps the selected mall; a path without mall_id opens nothing
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "offer/1/mall_id/x")));
        assertEquals(R.id.offerDetailsFragment, destination());
        nav().popBackStack(R.id.mainFragment, false);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "offer/1")));
        assertEquals(R.id.mainFragment, destination());
    }

    @Test
    public void backOnTheHomeScreenLeavesTheAppAndAsksForAReviewTheFourthTime() {
        home();
        // a bonus card's back handler ends with the card
        Bundle bonus = new Bundle();
        bonus.putInt("bonusId", 1);
        nav().navigate(R.id.bonusDetailsFragment, bonus);
        settle();
        activity.onBackPressed();
        assertEquals(R.id.mainFragment, destination());
        // Expected count per pass: 1, 2, 3, then 3 again, and only the fourth back press logs a
        // review request.
        for (int time = 1; time <= 4; time++) {
            if (time > 1) {
                // Later passes need a new launch, because the previous back press finished the
                // activity.
                launch();
                passBanner();
            }
            activity.onBackPressed();
            settle();
            assertTrue(activity.isFinishing());
            assertEquals(Math.min(time, 3), Utils.loadInt(activity, "count"));
            // the Play review library logs its request (with no Play Store here it then fails)
            assertEquals(time == 4, ShadowLog.getLogsForTag("PlayCore").stream()
                    .anyMatch(l -> l.msg.contains("requestInAppReview")));
        }
    }
}
