/*
 * Covers MainActivity's first and later starts through AppTest's helpers: the mall list, the
 * tutorial, the banner and the home screen, plus a restored sign-in and the connection error
 * dialog. Robolectric records activities as started without opening them, so the tests take
 * TutorialActivity's intent from startedTutorial(), build the tutorial themselves and destroy it
 * before checking the main activity again. View models fetched from the activity's
 * ViewModelProvider trigger loads directly, and the tests wait with settle() or waitFor() before
 * asserting.
 */
package com.allator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.allator.AppTest;
import com.allator.R;
import com.allator.Utils;
import com.allator.data.beans.UserInfo;
import com.allator.logic.VmCommon;
import com.allator.logic.VmOffers;
import com.allator.logic.VmStart;
import com.allator.logic.VmUser;
import com.allator.ui.activities.TutorialActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTest {

    @Test
    public void firstStartPicksMallShowsTutorialThenHome() {
        launch();
        waitFor(() -> shows("Москва"));
        assertTrue(shows("Санкт-Петербург"));
        clickText("ТЦ «Северный»");
        // Picking this mall must store mall id 2.
        assertEquals(2, new ViewModelProvider(activity).get(VmCommon.class).loadStoredMallId());
        Intent intent = startedTutorial();
        // as AppTest.passTutorial: the start ends before the tutorial is built
        waitFor(() -> view(R.id.tvPass) != null);

        // Built from the intent that MainActivity started, so the tutorial receives the same
        // extras.
        ActivityController<TutorialActivity> tutorial = Robolectric.buildActivity(TutorialActivity.class, intent).setup();
        ViewPager pager = tutorial.get().findViewById(R.id.pager);
        // Four pages; index 3 is the last one, where btnBegin is shown.
        assertEquals(4, pager.getAdapter().getCount());
        settle();
        // the third page still offers Skip though the last page is built beside it
        pager.setCurrentItem(2);
        settle();
        assertEquals(View.VISIBLE, tutorial.get().findViewById(R.id.textViewPass).getVisibility());
        pager.setCurrentItem(3);
        settle();
        assertEquals(View.VISIBLE, tutorial.get().findViewById(R.id.btnBegin).getVisibility());
        tutorial.get().findViewById(R.id.btnBegin).performClick();
        // Begin finishes only the tutorial; the main activity goes on to the banner.
        assertTrue(tutorial.get().isFinishing());
        tutorial.pause().stop().destroy();

        waitFor(() -> view(R.id.tvPass) != null);
        // By the time the banner's pass button exists, the splash layout must be gone.
        assertEquals(View.GONE, activity.findViewById(R.id.layoutSplash).getVisibility());
    }

    @Test
    public void backInTutorialLeavesTheApp() {
        launch();
        waitFor(() -> shows("ТРЦ «Галерея»"));
        clickText("ТРЦ «Галерея»");
        ActivityController<TutorialActivity> tutorial =
                Robolectric.buildActivity(TutorialActivity.class, startedTutorial()).setup();
        // Back on the tutorial must also finish the main activity, which is checked after the
        // tutorial is destroyed and queued work has run.
        tutorial.get().onBackPressed();
        tutorial.pause().stop().destroy();
        settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterStartGoesStraightHomeThroughTheBanner() {
        home();
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        launch();
        assertNull(view(R.id.tv_name));
        // Each intent started since then must either be implicit or name a class other than
        // TutorialActivity.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; )
            assertTrue(next.getComponent() == null
                    || !TutorialActivity.class.getName().equals(next.getComponent().getClassName()));
        waitFor(() -> view(R.id.tvPass) != null);
        assertEquals(R.id.bannerFragment, destination());
        click(R.id.tvPass);
        assertEquals(R.id.mainFragment, destination());
    }

    @Test
    public void homeScreenShowsTheMallsData() {
        home();
        assertTrue(shows("Скидка 20% на осеннюю коллекцию"));
        assertTrue(shows("Подарки за баллы"));
        assertTrue(shows("Кофе в подарок"));
        assertTrue(shows("Вторая чашка кофе в подарок"));
        assertTrue(shows("Северный ветер"));
    }

    @Test
    public void homeScreenFillsItsRowsOnceWhenItResumes() {
        home();
        // A first pause and resume followed by settle() lets earlier loads finish, so the observer
        // counts only the second resume.
        controller.pause().resume();
        settle();
        // A one-element array, because the anonymous observer can change state only through an
        // effectively final variable.
        int[] fills = {0};
        ((RecyclerView) view(R.id.recyclerViewCinema)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                fills[0]++;
            }
        });
        controller.pause().resume();
        // Waits for the first fill, then requires that it came only once.
        waitFor(() -> fills[0] > 0);
        assertEquals(1, fills[0]);
    }

    @Test
    public void offersThatComeAgainFillTheOffersRowWithItsLastItem() {
        home();
        // Loads mall 1's offers again after home() has already shown them.
        new ViewModelProvider(activity).get(VmOffers.class).loadOffers(1);
        settle();
        // the mall's three offers less the promo in the banner, then the row's "all offers" item
        assertEquals(3, ((RecyclerView) view(R.id.recyclerViewOffers)).getAdapter().getItemCount());
    }

    @Test
    public void signedInUserStaysSignedInAfterRestart() {
        home();
        VmUser vmUser = new ViewModelProvider(activity).get(VmUser.class);
        // The registration signature is the hex SHA-256 of the phone digits followed by the app's
        // salt string.
        vmUser.appregister(9001234567L, "Анна", sign("9001234567" + activity.getString(R.string.salt)), 0);
        // The server exposes the code it issued, and that code is then used as the login password.
        waitFor(() -> server.code("9001234567") != null);
        vmUser.login(9001234567L, server.code("9001234567"), null, null, null, 0, "1.0");
        waitFor(() -> UserInfo.AUTH_KEY != null);
        String key = UserInfo.AUTH_KEY;
        // A new launch must read the stored key back into UserInfo.AUTH_KEY.
        launch();
        waitFor(() -> key.equals(UserInfo.AUTH_KEY));
    }

    @Test
    public void failingBackendShowsTheErrorDialog() {
        home();
        // With the server stopped, the mall list request fails.
        server.stop();
        new ViewModelProvider(activity).get(VmStart.class).loadMallsList();
        // The error dialog is added to the activity's fragment manager under the tag "0".
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("0") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("0");
        assertEquals(activity.getString(R.string.bad_connection), dialog.getArguments().getString("description"));
    }

    /**
     * Hex of SHA-256 over the UTF-8 bytes; the checked exception is rethrown as an unchecked one.
     */
    private static String sign(String text) {
        try {
            return Utils.bytesToHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
