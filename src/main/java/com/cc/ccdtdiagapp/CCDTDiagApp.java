/*
 * Keeps the application context in a static field for helpers that have no Context of their own,
 * then runs the install-version update check from onCreate; hideKeyboard closes the soft keyboard
 * for whichever view holds focus.
 */
package com.cc.ccdtdiagapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cc.ccdtdiagapp.utilities.appupdatemanager.InternetUtility;

/**
 * The application: keeps its context for the helpers and refreshes the bundled files once per
 * start when the installed version is new.
 */
public class CCDTDiagApp extends Application {

    /**
     * Null until onCreate runs; it is set before the update call so that call's helpers can
     * already read it.
     */
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        InternetUtility.updateBasedOnAppInstalledFreshOrLatestOrSame(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
