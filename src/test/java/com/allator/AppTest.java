package com.allator;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.allator.data.MallsKt;
import com.allator.data.beans.UserInfo;
import com.allator.logic.VmUser;
import com.allator.repo.LocalRepo;
import com.allator.repo.RepoUser;
import com.allator.stubserver.MallServer;
import com.allator.ui.activities.MainActivity;
import com.allator.ui.activities.TutorialActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Base of the screen tests: the backend replacement on loopback, MainActivity started as a phone
 * starts it, and waits that let the app's background calls and main-thread work finish.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    protected MallServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        freshApp();
        server = MallServer.start();
        System.setProperty("allator.backend", server.url);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @After
    public void stopAll() {
        if (controller != null) controller.pause().stop().destroy();
        EventBus.getDefault().removeAllStickyEvents();
        UserInfo.AUTH_KEY = null;
        server.stop();
    }

    /**
     * What a new process has: a fresh event bus (a late event of the last test can leave the old
     * one's main-thread poster stuck) and preferences of this test's application.
     */
    public static void freshApp() throws ReflectiveOperationException {
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        new LocalRepo().clearPrefs();
        LocalRepo.Prefs.initPrefs(RuntimeEnvironment.getApplication());
    }

    /** Launches MainActivity and lets its start run. */
    protected MainActivity launch() {
        if (controller != null) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
        return activity;
    }

    /** A first start up to the home screen: picks the first mall and closes tutorial and banner. */
    protected MainActivity home() {
        launch();
        waitFor(() -> view(R.id.tv_name) != null);
        click(R.id.tv_name);
        passTutorial();
        return passBanner();
    }

    /**
     * After a mall is picked on its first start: waits for the banner, then closes the tutorial.
     * Building the tutorial holds the main thread, so the start's READY and DONE could both come
     * in while it is built and READY would be lost. The settle lets the click's debounce end.
     */
    protected void passTutorial() {
        Intent tutorial = startedTutorial();
        waitFor(() -> activity.findViewById(R.id.layoutSplash).getVisibility() == View.GONE
                && view(R.id.tvPass) != null);
        ActivityController<TutorialActivity> tc = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup();
        tc.get().findViewById(R.id.textViewPass).performClick();
        tc.pause().stop().destroy();
        settle();
    }

    /**
     * Waits for the banner the start's end opens (over whatever is shown) and closes it, on to the
     * home screen. Before the start ends the home screen is already the destination.
     */
    protected MainActivity passBanner() {
        waitFor(() -> view(R.id.tvPass) != null);
        waitFor(() -> {
            if (view(R.id.tvPass) != null) click(R.id.tvPass);
            return destination() == R.id.mainFragment;
        });
        return activity;
    }

    /**
     * Signs in with the SMS code the replacement logged. The code is asked for through RepoUser,
     * which stores nothing, so no late store of the registration can overwrite the login.
     */
    protected void signIn(long phone, int employee) throws InterruptedException {
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, next) -> new RepoUser(MallsKt.getSelectedMall()).register(phone, new UserInfo(), next));
        new ViewModelProvider(activity).get(VmUser.class)
                .login(phone, server.code("" + phone), null, null, null, employee, "1.0");
        waitFor(() -> UserInfo.AUTH_KEY != null);
    }

    /** The intent that started the tutorial; other started intents (permission requests) go. */
    protected Intent startedTutorial() {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(TutorialActivity.class.getName()))
                found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    protected NavController nav() {
        return Navigation.findNavController(activity, R.id.nav_host_fragment);
    }

    protected int destination() {
        settle();
        return nav().getCurrentDestination() == null ? 0 : nav().getCurrentDestination().getId();
    }

    /** The screen on top of the nav host. */
    protected Fragment screen() {
        settle();
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Runs the main looper until the app's background work has come back, about 0.3 s. */
    protected static void settle() {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(50);
        }
    }

    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(50);
        }
        settle();
    }

    /** The shown view with this id in the activity's windows, or null. */
    protected View view(int id) {
        for (View root : windows()) {
            View v = find(root, id);
            if (v != null) return v;
        }
        return null;
    }

    protected void click(int id) {
        View v = view(id);
        if (v == null) fail("no view " + activity.getResources().getResourceEntryName(id));
        v.performClick();
        settle();
    }

    /** Whether a shown TextView in any window holds this text. */
    protected boolean shows(String text) {
        for (View root : windows()) {
            if (findText(root, text) != null) return true;
        }
        return false;
    }

    protected void clickText(String text) {
        for (View root : windows()) {
            View v = findText(root, text);
            if (v != null) {
                while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                v.performClick();
                settle();
                return;
            }
        }
        fail("no text " + text);
    }

    private static java.util.List<View> windows() {
        return android.view.WindowManagerGlobal.getInstance().getWindowViews();
    }

    private static View find(View v, int id) {
        if (!v.isShown()) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static View findText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
