package com.allator.ui.components;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * A content:// Uri for a file of the app, through the manifest's FileProvider, so that the camera
 * (another program) may write the picture into it.
 */
public class ContentUriProvider {

    public static Uri getUriForFile(Context ctx, String authority, File file) {
        return FileProvider.getUriForFile(ctx, authority, file);
    }
}
