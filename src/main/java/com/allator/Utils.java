package com.allator;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.allator.data.MallsKt;
import com.allator.data.beans.FBAEnum;
import com.allator.data.beans.OfferDetails;
import com.allator.data.beans.Status;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Static helpers of the screens: the "prefs" preferences, the keyboard, photos and small formats.
 */
public class Utils {

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static void storeBoolean(Context ctx, String key, boolean value) {
        prefs(ctx).edit().putBoolean(key, value).apply();
    }

    public static boolean loadBoolean(Context ctx, String key) {
        return prefs(ctx).getBoolean(key, false);
    }

    public static void storeInt(Context ctx, String key, int value) {
        prefs(ctx).edit().putInt(key, value).apply();
    }

    /** 0 when the key was never stored. */
    public static int loadInt(Context ctx, String key) {
        return prefs(ctx).getInt(key, 0);
    }

    public static void storeString(Context ctx, String key, String value) {
        prefs(ctx).edit().putString(key, value).apply();
    }

    /** null when the key was never stored. */
    public static String loadString(Context ctx, String key) {
        return prefs(ctx).getString(key, null);
    }

    public static void removeKey(Context ctx, String key) {
        prefs(ctx).edit().remove(key).apply();
    }

    /**
     * Forgets the scroll positions the main and bonus screens keep while the app runs.
     */
    public static void clearPositions(Context ctx) {
        prefs(ctx).edit().remove("my").remove("bmPosition").remove("omPosition").remove("cmPosition")
                .remove("bPosition").apply();
    }

    /** Index of value in array, or -1. */
    public static int getPosByValue(String[] array, String value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(value)) return i;
        }
        return -1;
    }

    public static void hideKeyboardFrom(Context ctx, View view) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboardFrom(Context ctx, View view) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Lower-case hex of the bytes, two digits each. */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /**
     * The word for points after the number n: 1 балл, 2 балла, 5 баллов, 11 баллов, 21 балл.
     */
    public static String getBalls(Context ctx, int n) {
        int n100 = Math.abs(n) % 100, n10 = n100 % 10;
        if (n10 == 1 && n100 != 11) return "балл";
        if (n10 >= 2 && n10 <= 4 && (n100 < 12 || n100 > 14)) return "балла";
        return "баллов";
    }

    /** The shorter side of the screen in pixels. */
    public static int getMinDisplaySize(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Decodes the image at uri, halved as long as its longer side stays at least size pixels.
     * null when it is not an image.
     */
    public static Bitmap getThumbnail(Context ctx, Uri uri, int size) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        try (InputStream in = ctx.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, opts);
        }
        if (opts.outWidth <= 0 || opts.outHeight <= 0) return null;
        int longer = Math.max(opts.outWidth, opts.outHeight);
        int sample = 1;
        while (size > 0 && longer / (sample * 2) >= size) sample *= 2;
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        try (InputStream in = ctx.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, opts);
        }
    }

    /** How far the photo at uri is turned, in degrees, by its EXIF orientation. */
    public static int getOrientation(Context ctx, Uri uri) throws IOException {
        try (InputStream in = ctx.getContentResolver().openInputStream(uri)) {
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        }
    }

    /** The image turned upright by the photo's EXIF orientation; the same bitmap when upright. */
    public static Bitmap rotateImageIfRequired(Context ctx, Bitmap img, Uri uri) throws IOException {
        int degrees = getOrientation(ctx, uri);
        if (degrees == 0) return img;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
    }

    /**
     * True when the map of every floor of the selected mall is loaded; false for no status.
     */
    public static boolean validateTotalMapStatus(Status status) {
        if (status == null) return false;
        boolean[] done = {status.isMap1UpdatedDone(), status.isMap2UpdatedDone(), status.isMap3UpdatedDone(),
                status.isMap4UpdatedDone(), status.isMap5UpdatedDone(), status.isMap6UpdatedDone(),
                status.isMap7UpdatedDone()};
        for (int i = 0; i < Math.min(MallsKt.getFloorCount(), done.length); i++) {
            if (!done[i]) return false;
        }
        return true;
    }

    /**
     * A film's session times on a weekday ("HH:mm" joined by commas), Monday 1 to Sunday 7 (0 is
     * Sunday too); "" when it has none.
     */
    public static String getDay(OfferDetails od, int day) {
        String[] days = {od.getSun(), od.getMon(), od.getTue(), od.getWed(), od.getThu(), od.getFri(),
                od.getSat(), od.getSun()};
        String times = days[day];
        return times == null ? "" : times;
    }

    /** Reports a tap to Firebase Analytics under the constant's name in lower case. */
    public static void sendFAMessage(FirebaseAnalytics analytics, FBAEnum event) {
        analytics.logEvent(event.name().toLowerCase(Locale.ROOT), null);
    }
}
