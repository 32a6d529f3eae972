/*
 * Drives MainActivity under Robolectric against a MallServer started for each test, walking from
 * the first start to the home screen and then through the bonus screens, checking what each tap
 * shows. Every wait goes through until, which advances the main looper in 50 ms steps and gives
 * background threads and the server real time in between. Views are looked up only among shown
 * views by find, so a hidden view counts as absent. signIn and buy work through the
 * activity-scoped view models and learn that a call finished from EventBus events counted in
 * requested and codes. stop tears down in a fixed order so no state carries over to the next test.
 */
package com.allator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.allator.R;
import com.allator.data.beans.UserInfo;
import com.allator.data.events.BaseEvent;
import com.allator.data.events.EventEnum;
import com.allator.logic.VmBonus;
import com.allator.logic.VmCommon;
import com.allator.logic.VmUser;
import com.allator.repo.LocalRepo;
import com.allator.stubserver.MallServer;
import com.allator.ui.activities.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The bonus jobs from the app's start: catalogue, card with purchase and code, lucky draw, my bonuses. */
@RunWith(RobolectricTestRunner.class)
public class BonusesTest {
    /**
     * The number registered and logged in by signIn; its string form is also the key under which
     * server.code is asked for the login code.
     */
    private static final long PHONE = 9161234567L;
    private MallServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * EventBus in its default mode delivers on the posting thread, which can be a background one,
     * so the counters are volatile for the test thread polling them in until; JUnit makes a new
     * instance per test, so both start at 0, which signIn's codes == 1 relies on.
     */
    private volatile int requested;
    private volatile int codes;

    @Before
    public void start() throws Exception {
        // the stored preferences are held statically (cleared again after): start as a first start
        com.allator.AppTest.freshApp();
        server = MallServer.start();
        System.setProperty("allator.backend", server.url);
        // Put in place before the activity is built, so the secure setting has the same value in
        // every test.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "b0b1b2b3b4b5b6b7");
        // setup() takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The first-start path: tap the first shown tv_name row, pass the banner screen with
        // tvPass, and every test begins on mainFragment as a guest.
        until(() -> view(R.id.tv_name) != null);
        view(R.id.tv_name).performClick();
        until(() -> dest() == R.id.bannerFragment);
        view(R.id.tvPass).performClick();
        until(() -> dest() == R.id.mainFragment);
    }

    @After
    public void stop() throws Exception {
        // runs ButterKnife's pending re-enable of clicks, which is shared by all tests
        shadowOf(Looper.getMainLooper()).idle();
        // Registration happens only in signIn or buy, and the default bus outlives the test, so
        // unregister only if one of them ran.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        controller.pause().stop().destroy();
        // calls still in flight end against this server, not the next test's (an old key there is a 401)
        Thread.sleep(1000);
        server.stop();
        System.clearProperty("allator.backend");
        // The static identity and the stored preferences are cleared so the next test starts as a
        // guest again.
        UserInfo.AUTH_KEY = null;
        UserInfo.USER_ID = 0;
        new LocalRepo().clearPrefs();
    }

    @Subscribe
    public void onEvent(BaseEvent event) {
        // Each event type bumps its own counter; buy waits on requested and signIn on codes.
        if (event.getType() == EventEnum.BONUS_REQUEST) requested++;
        if (event.getType() == EventEnum.GET_CODE) codes++;
    }

    @Test
    public void catalogueListsNarrowsByCategoryShowsBalanceAndOpensACard() throws Exception {
        signIn();
        RecyclerView list = bonusesTab();
        // signIn already waited for a local balance of 500, so the catalogue header must show the
        // same figure.
        assertEquals("500", text(R.id.textViewBalance));
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // The category tabs arrive from the server; tab 1 is the food category, and selecting it
        // narrows the five-row catalogue to 2 rows.
        until(() -> tabs.getTabCount() == 4);
        assertEquals("Еда", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        until(() -> list.getAdapter().getItemCount() == 2);
        open("Кофе в подарок");
        until(() -> text(R.id.textViewText).contains("американо"));
    }

    @Test
    public void guestWhoTapsBuyGoesToSignIn() throws Exception {
        // No signIn here, so tapping buy on the card must lead to the sign-in screen instead of a
        // confirmation dialog.
        bonusesTab();
        open("Скидка 10% в «Модном доме»");
        view(R.id.textViewPay).performClick();
        until(() -> dest() == R.id.unauthorizedFragment);
    }

    @Test
    public void userPaysInPointsGetsTheVoucherWithTheRightCodeOnly() throws Exception {
        signIn();
        bonusesTab();
        open("Скидка 10% в «Модном доме»");
        view(R.id.textViewPay).performClick();
        until(() -> dialog("1") != null);
        // Dialog 1 is the purchase confirmation; its 300 matches the balance dropping from 500 to
        // 200 checked at the end.
        assertEquals("Стоимость: 300 баллов", ((TextView) dialog("1").findViewById(R.id.textViewPrice)).getText().toString());
        dialog("1").findViewById(R.id.buttonOK).performClick();
        enterCode("0000");
        // A wrong code shows the error in the latest dialog and turns the pay button into code
        // entry, so the second tap goes straight to dialog 3 rather than buying again.
        until(() -> ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewDescription)).getText().toString().contains("Неверный код")
                && text(R.id.textViewPay).equals("Ввести код подтверждения"));
        view(R.id.textViewPay).performClick();
        enterCode("4321");
        // With the right code the card shows a six-digit code, the QR block, and both the QR and
        // barcode images drawn.
        until(() -> text(R.id.textViewVercode).matches("\\d{6}") && view(R.id.layoutQr) != null
                && ((ImageView) view(R.id.imageViewQr)).getDrawable() != null && ((ImageView) view(R.id.imageViewBar)).getDrawable() != null);
        view(R.id.imageViewBack).performClick();
        // Back on the catalogue, the top balance is 500 − 300 = 200.
        until(() -> dest() == R.id.bonusesFragment && "200".equals(text(R.id.textViewTopBalance)));
    }

    @Test
    public void luckyDrawSpendsPointsAndShowsTheGift() throws Exception {
        signIn();
        bonusesTab();
        view(R.id.textViewLucky).performClick();
        pay("Колесо удачи");
        until(() -> dest() == R.id.luckyFragment && text(R.id.textViewGift).matches("Номер подарка: \\d{6}"));
        view(R.id.buttonOK).performClick();
        until(() -> dest() == R.id.bonusDetailsFragment);
        // The account is reloaded explicitly, then the locally stored balance is polled: 500 − 400
        // shows the draw cost 100 points.
        new ViewModelProvider(activity).get(VmUser.class).loadAccount();
        until(() -> vmCommon().loadUserLocal().getBalance() == 400);
    }

    @Test
    public void refusedLuckyDrawIsToldAndStaysOnTheCard() throws Exception {
        signIn();
        // Bonus 4 is bought first, so the draw is refused for lack of points and the app stays on
        // the card.
        buy(4);
        bonusesTab();
        view(R.id.textViewLucky).performClick();
        pay("Колесо удачи");
        until(() -> ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewDescription)).getText().toString().startsWith("Недостаточно баллов"));
        assertEquals(R.id.bonusDetailsFragment, dest());
    }

    @Test
    public void myBonusesListsPurchasesAndOpensTheVoucherOfOne() throws Exception {
        signIn();
        buy(1);
        buy(2);
        // Navigates straight through the NavController instead of through the UI.
        nav().navigate(R.id.myBonusesFragment);
        until(() -> dest() == R.id.myBonusesFragment && ((RecyclerView) view(R.id.recyclerViewBonus)).getAdapter().getItemCount() == 2);
        RecyclerView list = (RecyclerView) view(R.id.recyclerViewBonus);
        assertEquals("Скидка 10% в «Модном доме»", ((TextView) list.getChildAt(0).findViewById(R.id.textViewTitle)).getText().toString());
        // Taken before opening the card: the first shown text ending in the activated status,
        // which must begin with "№ " followed by the card's code.
        String status = ((TextView) find(list, v -> v instanceof TextView && ((TextView) v).getText().toString().endsWith("Подарок активирован"))).getText().toString();
        open("Кофе в подарок");
        until(() -> text(R.id.textViewActInfo).equals("Подарок активирован") && status.startsWith("№ " + text(R.id.textViewVercode) + " "));
    }

    @Test
    public void listsShowEachRowOnceAfterTheScreenResumes() throws Exception {
        signIn();
        buy(1);
        nav().navigate(R.id.myBonusesFragment);
        // Waiting for !progress() makes sure the first load finished, so a second load on resume
        // would show up as a second row.
        until(() -> dest() == R.id.myBonusesFragment && rows() == 1 && !progress());
        controller.pause().resume();
        until(() -> !progress());
        assertEquals(1, rows());
        android.os.Bundle place = new android.os.Bundle();
        place.putString("placeTitle", "Модный дом");
        // The place screen receives the place title as its argument; with one bought bonus it also
        // shows exactly one row.
        nav().navigate(R.id.placeBonusesFragment, place);
        until(() -> dest() == R.id.placeBonusesFragment && rows() == 1 && !progress());
        controller.pause().resume();
        until(() -> !progress());
        assertEquals(1, rows());
    }

    @Test
    public void resumesAndRepeatedTapsOrLoadsKeepOneObserver() throws Exception {
        RecyclerView list = bonusesTab();
        controller.pause().resume();
        // pause().resume() runs the resume callbacks again; the activity-scoped bonus list must
        // still have exactly one observer.
        assertEquals(1, observers(new ViewModelProvider(activity).get(com.allator.logic.VmBonuses.class).getBonusesLife()));
        // a place link tapped twice before its place comes
        Fragment bonuses = screen();
        View link = list.getChildAt(0).findViewById(R.id.textViewPlaceTitle);
        androidx.lifecycle.LiveData<com.allator.data.beans.Place> placeLife =
                new ViewModelProvider(bonuses).get(com.allator.logic.VmPlaces.class).getPlaceLife();
        // the screen's place observers when the first place comes (both taps ran before it)
        java.util.List<Integer> seen = new java.util.ArrayList<>();
        androidx.lifecycle.Observer<com.allator.data.beans.Place> count = p -> {
            // Subtracts 1 for this counting observer itself, which observeForever put in the same
            // map; the checked exception is rethrown because Observer.onChanged cannot throw it.
            try { seen.add(observers(placeLife) - 1); } catch (Exception e) { throw new AssertionError(e); }
        };
        placeLife.observeForever(count);
        link.performClick();
        link.performClick();
        until(() -> dest() == R.id.placeDetailsFragment);
        placeLife.removeObserver(count);
        // 1 means the second tap did not register a second place observer.
        assertEquals(1, (int) seen.get(0));
        // inclusive false keeps bonusesFragment on top of the back stack.
        nav().popBackStack(R.id.bonusesFragment, false);
        until(() -> dest() == R.id.bonusesFragment && list.getAdapter().getItemCount() == 5);
        // the card, resumed, loads its details and place again
        open("Кофе в подарок");
        controller.pause().resume();
        Fragment card = screen();
        until(() -> !progress());
        // Real time for late background answers to land, then a second wait so their loading is
        // finished before counting.
        Thread.sleep(1000);
        until(() -> !progress());
        // ViewModelProvider(card) returns the card's own view models, so these counts are of the
        // observers on the card's LiveData after the resume.
        assertEquals(1, observers(new ViewModelProvider(card).get(VmBonus.class).getBonusLife()));
        assertEquals(1, observers(new ViewModelProvider(card).get(com.allator.logic.VmPlaces.class).getPlaceLife()));
    }

    private void signIn() throws Exception {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        VmUser vm = new ViewModelProvider(activity).get(VmUser.class);
        vm.register(PHONE, null);
        until(() -> codes == 1); // stored: a login before it would be overwritten
        vm.login(PHONE, server.code("" + PHONE), null, null, null, 0, "1.0");
        // Both the static auth key and the stored balance must be set before the caller goes on.
        until(() -> UserInfo.AUTH_KEY != null && vmCommon().loadUserLocal().getBalance() == 500);
    }

    private void buy(int bonusId) throws Exception {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // Copied into a local because the lambda below needs an effectively final value.
        int before = requested;
        new ViewModelProvider(activity).get(VmBonus.class).requestBonus(bonusId);
        until(() -> requested == before + 1);
    }

    private RecyclerView bonusesTab() throws Exception {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.bonusesFragment);
        until(() -> dest() == R.id.bonusesFragment && ((RecyclerView) view(R.id.recyclerViewBonus)).getAdapter().getItemCount() == 5);
        return (RecyclerView) view(R.id.recyclerViewBonus);
    }

    /** Taps the row holding this title and waits for its card. */
    private void open(String title) throws Exception {
        ((View) find(activity.getWindow().getDecorView(), v -> v instanceof TextView && title.equals(((TextView) v).getText().toString())).getParent()).performClick();
        until(() -> dest() == R.id.bonusDetailsFragment && title.equals(text(R.id.textViewTitle)));
    }

    private void pay(String title) throws Exception {
        until(() -> dest() == R.id.bonusDetailsFragment && title.equals(text(R.id.textViewTitle)));
        view(R.id.textViewPay).performClick();
        until(() -> dialog("1") != null);
        dialog("1").findViewById(R.id.buttonOK).performClick();
    }

    private void enterCode(String code) throws Exception {
        // Dialog 3 is the code entry; the wait also covers the time it takes to open.
        until(() -> dialog("3") != null);
        ((EditText) dialog("3").findViewById(R.id.editTextCode)).setText(code);
        dialog("3").findViewById(R.id.buttonOK).performClick();
    }

    private VmCommon vmCommon() {
        return new ViewModelProvider(activity).get(VmCommon.class);
    }

    private NavController nav() {
        return Navigation.findNavController(activity, R.id.nav_host_fragment);
    }

    private int dest() {
        return nav().getCurrentDestination().getId();
    }

    /** The shown dialog the current screen opened under this tag. */
    private View dialog(String tag) {
        // Only dialogs the current screen opened are found, since the lookup is in its child
        // fragment manager.
        DialogFragment d = (DialogFragment) screen().getChildFragmentManager().findFragmentByTag(tag);
        // Stays null until the dialog is showing, so callers can poll it in until.
        return d == null || d.getDialog() == null || !d.getDialog().isShowing() ? null : d.getDialog().getWindow().getDecorView();
    }

    private int rows() {
        return ((RecyclerView) view(R.id.recyclerViewBonus)).getAdapter().getItemCount();
    }

    private boolean progress() {
        // Anything but GONE counts as loading, INVISIBLE included.
        return activity.findViewById(R.id.swipeRefresh).getVisibility() != View.GONE;
    }

    private Fragment screen() {
        // The primary navigation fragment of the nav host is the screen on top of the back stack.
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static int observers(androidx.lifecycle.LiveData<?> live) throws Exception {
        // Reads LiveData's private observer map by reflection; its size counts every observer,
        // observeForever ones included.
        java.lang.reflect.Field f = androidx.lifecycle.LiveData.class.getDeclaredField("mObservers");
        f.setAccessible(true);
        return ((androidx.arch.core.internal.SafeIterableMap<?, ?>) f.get(live)).size();
    }

    private View view(int id) {
        return find(activity.getWindow().getDecorView(), v -> v.getId() == id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static View find(View v, java.util.function.Predicate<View> p) {
        // isShown is false for a view that is hidden or has a hidden ancestor, so the whole
        // subtree is skipped.
        if (!v.isShown()) return null;
        if (p.test(v)) return v;
        // Depth-first in child order; the first match is returned.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), p);
            if (f != null) return f;
        }
        return null;
    }

    /** Runs the main looper (and lets the IO threads and the server work) until the condition holds. */
    private static void until(BooleanSupplier ok) throws InterruptedException {
        // The 30-second deadline is wall-clock time, not looper time.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; ) {
            // Advances the main looper's clock by 50 ms and runs every task due by then.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // A RuntimeException, such as a NullPointerException from a view not yet there,
                // counts as not reached.
                if (ok.getAsBoolean()) return;
            } catch (RuntimeException e) {
                // not there yet
            }
            // Real time for the background threads and the server, which the looper's clock does
            // not move.
            Thread.sleep(20);
        }
        // One last check after the deadline; an exception thrown here fails the test with that
        // exception.
        assertTrue("condition not reached", ok.getAsBoolean());
    }
}
