/*
 * One Robolectric test walks a first start against the stub server and writes a screenshot at each
 * stage. The mall list, the tutorial and the banner are each guarded by a null check, so a missing
 * step is skipped rather than failed. The static helpers wait with the main looper running, search
 * the view tree by id, print the shown texts and draw the decor view to a PNG.
 */
package com.allator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allator.stubserver.MallServer;
import com.allator.ui.activities.MainActivity;
import com.allator.ui.activities.TutorialActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example: starts the backend replacement, launches MainActivity as a phone would,
 * picks the first mall, skips the tutorial and the banner, waits for the home screen, writes
 * target/screens/*.png on the way and prints the home screen's texts. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The backend property and the device id are both set before MainActivity is built,
        // because setup() runs create, start and resume in one call.
        MallServer server = MallServer.start();
        System.setProperty("allator.backend", server.url);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shot(activity, "1-start");
        settle(3000);
        shot(activity, "2-mall-list");
        View mall = find(activity.getWindow().getDecorView(), R.id.tv_name);
        // Both the row and the name view are clicked, since the test does not depend on which of
        // them holds the click listener.
        if (mall != null) {
            ((View) mall.getParent()).performClick();
            mall.performClick();
        }
        settle(5000);
        // Robolectric records intents started by the activity without launching them, so the
        // tutorial is built here from that intent.
        Intent tutorial = shadowOf(activity).getNextStartedActivity();
        if (tutorial != null) {
            ActivityController<TutorialActivity> tc = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup();
            shot(tc.get(), "3-tutorial");
            tc.get().findViewById(R.id.textViewPass).performClick();
            // The tutorial is closed fully after its pass click, which returns control to
            // MainActivity.
            tc.pause().stop().destroy();
        }
        settle(1000);
        shot(activity, "4-banner");
        View pass = find(activity.getWindow().getDecorView(), R.id.tvPass);
        if (pass != null) pass.performClick();
        settle(2000);
        shot(activity, "5-home");
        print(activity.getWindow().getDecorView());
        controller.pause().stop().destroy();
        server.stop();
    }

    /**
     * Keeps running the main looper every 50 ms until wall-clock time is up, so background threads
     * get real time to post their results. settle(3000) makes about 60 rounds.
     */
    static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Depth-first search for the first shown view with this id. A hidden match is not returned,
     * but its children are still searched.
     */
    static View find(View v, int id) {
        if (v.getId() == id && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * A hidden view ends the walk for its whole subtree. Non-empty texts print in depth-first
     * order.
     */
    static void print(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println(((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }

    static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. The native graphics mode on the class
        // lets draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs does nothing when the folder already exists. Each run overwrites the file with
        // the same stage name.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // The quality value has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
