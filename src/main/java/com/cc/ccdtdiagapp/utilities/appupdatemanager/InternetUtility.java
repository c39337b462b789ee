/*
 * Static helpers that start share and store activities, check network and location state, and on
 * startup reconcile the stored version code with BuildConfig. Sharing goes through FileProvider
 * with the authority "com.cc.ccdtdiagapp.provider", so shared files must lie in paths that
 * provider exposes. updateBasedOnAppInstalledFreshOrLatestOrSame is the stateful routine: it reads
 * and writes default shared preferences and PrefManager values, clears and re-extracts the bundled
 * download folder, and sets flags in AppConstant. The network, store and version helpers log
 * failures through FileWrite.Log, while the share helpers and locationStatusCheck let exceptions
 * propagate.
 */
package com.cc.ccdtdiagapp.utilities.appupdatemanager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.content.FileProvider;

import com.cc.ccdtdiagapp.BuildConfig;
import com.cc.ccdtdiagapp.CCDTDiagApp;
import com.cc.ccdtdiagapp.utilities.filehandler.FileWrite;
import com.cc.ccdtdiagapp.utilities.others.AppConstant;
import com.cc.ccdtdiagapp.utilities.others.PrefManager;

import java.io.File;
import java.util.ArrayList;

public class InternetUtility {

    private static final String TAG = "InternetUtility";

    /**
     * Sends one file of the given MIME type through a chooser. getUriForFile throws
     * IllegalArgumentException for a file outside the provider's paths, and nothing here catches
     * it; the read grant lets the receiving app open the content URI.
     */
    public static void callShareIntent(Activity activity, File file, String type) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Uri contentUri = FileProvider.getUriForFile(activity.getApplicationContext(), "com.cc.ccdtdiagapp.provider", file);
        share.setType(type);
        share.putExtra(Intent.EXTRA_STREAM, contentUri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  //Permission to read file
        activity.startActivity(Intent.createChooser(share, "Share File"));
    }

    /**
     * The caller must pass content URIs the receiver can open, since only a read grant is added
     * and the type is the wildcard.
     */
    public static void shareMultipleFilesIntent(Activity activity, ArrayList<Uri> uris) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //can read file here
        activity.startActivity(Intent.createChooser(intent, "Share File"));
    }

    /**
     * First tries the store web URL restricted to the Play Store package; if no activity handles
     * it, ActivityNotFoundException falls back to the market: scheme with no package, so any app
     * that handles that scheme may answer. If that also fails, the error is only logged.
     */
    public static void callPlayStoreApp(Activity activity) {
        final String appPackageName = CCDTDiagApp.getAppContext().getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                FileWrite.Log(ex.getMessage() + FileWrite.limitStackTrace(ex.getStackTrace()), "Log File", "Subscribe", "Exception - callPlayStoreApp", CCDTDiagApp.getAppContext());
            }
        } catch (Exception e) {
            FileWrite.Log(e.getMessage() + FileWrite.limitStackTrace(e.getStackTrace()), "Log File", "Subscribe", "Exception - callPlayStoreApp", CCDTDiagApp.getAppContext());
        }
    }

    /**
     * From API 23 the device counts as online only if the active network exists and uses Wi-Fi or
     * cellular, so other transports alone, such as Ethernet, count as offline; the network is not
     * checked for real internet reach.
     */
    public static boolean checkInternetConnection(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = connectivityManager.getActiveNetwork();
                if (network == null) return false;
                NetworkCapabilities activeNetwork = connectivityManager.getNetworkCapabilities(network);
                return activeNetwork != null && (activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));
            } else {
                // Older APIs use NetworkInfo, where any connected network type counts.
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                return networkInfo != null && networkInfo.isConnected();
            }
        } catch (Exception e) {
            FileWrite.Log(e.getMessage() + FileWrite.limitStackTrace(e.getStackTrace()), "Log File", "Subscribe", "Exception", CCDTDiagApp.getAppContext());
            return false;
        }
    }

    /**
     * Compares BuildConfig.VERSION_CODE with the stored "version_code" (default -1): -1 means a
     * fresh install, a higher build means an upgrade, and a lower or equal build changes nothing.
     * Example: stored 259 with build 260 takes the upgrade branch, while stored 261 with build 260
     * is skipped, so a downgrade keeps the old files and flags.
     */
    public static void updateBasedOnAppInstalledFreshOrLatestOrSame(Context context) {
        try {
            // Set on every call, even when the version check then does nothing.
            AppConstant.DiagAppVersion = BuildConfig.VERSION_NAME;
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

            // Get stored app version code
            int oldVersionCode = preferences.getInt("version_code", -1);

            // compare global constant value with stored version
            if (BuildConfig.VERSION_CODE != oldVersionCode) {
                // If no saved version code then could be first ever run
                if (oldVersionCode == -1) {
                    //Delete engg files
                    AppConstant.engg_files_need_to_be_cleared = true;
                    //first clear old files
                    FileWrite.clearFilesFromFolder("/bin/download/");
                    //Then copy files to app internal directory
                    FileWrite.unzipDownloadsFromAssets(context);

                    // As fresh install store the current version code
                    preferences.edit().putInt("version_code", BuildConfig.VERSION_CODE).apply();
                    //Update The latestAccessedWithInternet pref to current device time as app launch for first time
                    PrefManager.setLongDefaults("lastAccessedWithInternet", System.currentTimeMillis(), CCDTDiagApp.getAppContext());

                    //clear all flags on fresh install
                    PrefManager.setBooleanDefaults("IS_VEHICLE_UPDATE_FEATURE_DISABLE", false, CCDTDiagApp.getAppContext());
                    // In the fresh-install branch the version code is saved before these resets,
                    // so if one throws, the next launch sees the new code and skips them.
                    PrefManager.setBooleanDefaults("PLAY_STORE_VERSION_AVAILABLE", false, CCDTDiagApp.getAppContext());
                    PrefManager.setLongDefaults("DISABLED_FOR", -1L, CCDTDiagApp.getAppContext());

                } else {
                    // Check if we are running NEW version update updating files if we are
                    if (BuildConfig.VERSION_CODE > oldVersionCode) {
                        //Delete engg files
                        AppConstant.engg_files_need_to_be_cleared = true;
                        //first clear old files
                        FileWrite.clearFilesFromFolder("/bin/download/");
                        //Then copy files to app internal directory
                        FileWrite.unzipDownloadsFromAssets(context);

                        //clear all flags on new install
                        PrefManager.setBooleanDefaults("IS_VEHICLE_UPDATE_FEATURE_DISABLE", false, CCDTDiagApp.getAppContext());
                        PrefManager.setBooleanDefaults("PLAY_STORE_VERSION_AVAILABLE", false, CCDTDiagApp.getAppContext());
                        //Update The latestAccessedWithInternet pref to current device time as updated new version
                        PrefManager.setLongDefaults("lastAccessedWithInternet", System.currentTimeMillis(), CCDTDiagApp.getAppContext());
                        // In the upgrade branch the version code is saved last, so an exception
                        // before this point leaves the old code and the whole upgrade runs again
                        // on the next launch.
                        PrefManager.setLongDefaults("DISABLED_FOR", -1L, CCDTDiagApp.getAppContext());
                        //Once process done save the current version code.
                        preferences.edit().putInt("version_code", BuildConfig.VERSION_CODE).apply();
                    }
                }
            }
        } catch (Exception e) {
            // An exception leaves the download folder and flags in whatever state they had
            // reached.
            FileWrite.Log(e.getMessage() + FileWrite.limitStackTrace(e.getStackTrace()), "Log File", "Subscribe", "Exception - updateBasedOnAppInstalledFreshOrLatestOrSame", CCDTDiagApp.getAppContext());
        }
    }

    /**
     * Below API 29 location counts as on when the GPS or the network provider is enabled.
     */
    public static boolean locationStatusCheck() {
        // Uses the application context, so it needs no Activity.
        LocationManager locationManager = (LocationManager) (CCDTDiagApp.getAppContext().getSystemService(Context.LOCATION_SERVICE));
        // From API 29 the overall system location switch is read directly instead of checking
        // providers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return locationManager.isLocationEnabled();
        } else {
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
    }
}
