package com.allator;

import android.app.Application;

import com.allator.repo.LocalRepo;

/**
 * The application: opens the preferences before any screen reads them.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LocalRepo.Prefs.initPrefs(this);
    }
}
