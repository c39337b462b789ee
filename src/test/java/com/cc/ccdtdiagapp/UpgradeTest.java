package com.cc.ccdtdiagapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cc.ccdtdiagapp.stubs.FolderDocumentsProvider;
import com.cc.ccdtdiagapp.ui.HomePage;
import com.cc.ccdtdiagapp.utilities.appupdatemanager.InternetUtility;
import com.cc.ccdtdiagapp.utilities.others.AppConstant;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UpgradeTest extends AppTestBase {

    private Application app;
    private File downloads;

    @Before
    public void keepTheApp() {
        app = (Application) CCDTDiagApp.getAppContext();
        downloads = new File(app.getFilesDir(), "bin/download");
    }

    private Set<String> names(File folder) {
        return new HashSet<>(Arrays.asList(folder.list()));
    }

    @Test
    public void appStartUnpacksTheDownloadsOnAFreshOrNewerInstallOnly() throws Exception {
        // Robolectric has started the app on a fresh install.
        assertEquals(9, names(downloads).size());
        assertTrue(names(downloads).contains("Ccdt_1.8.15.zip"));
        assertEquals(BuildConfig.VERSION_CODE, PreferenceManager.getDefaultSharedPreferences(app).getInt("version_code", -1));

        File added = new File(downloads, "Vcm_9.9.9.zip");
        assertTrue(added.createNewFile());
        app.onCreate();
        assertTrue(added.exists());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("version_code", BuildConfig.VERSION_CODE - 1).commit();
        app.onCreate();
        assertFalse(added.exists());
        assertEquals(9, names(downloads).size());
        assertEquals(BuildConfig.VERSION_CODE, PreferenceManager.getDefaultSharedPreferences(app).getInt("version_code", -1));
    }

    private List<String> homePageList() throws InterruptedException {
        HomePage page = Robolectric.setupActivity(HomePage.class);
        settle();
        ListAdapter adapter = ((ListView) page.findViewById(R.id.upgradeFileList)).getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.add((String) adapter.getItem(i));
        }
        return shown;
    }

    @Test
    public void homePageListsTheAllowedDownloadsTaggedForTheCarType() throws Exception {
        AppConstant.CARTYPE = AppConstant.LionGolfN2;
        assertEquals(new HashSet<>(Arrays.asList("Dongle-LG2-1.8.15.zip", "Vcm-LG2-6.2.1.zip", "Mcu-LG2-7.4.0.zip", "Bms-LG2-506.zip")),
                new HashSet<>(homePageList()));

        AppConstant.CARTYPE = AppConstant.FLAGolf;
        assertEquals(new HashSet<>(Arrays.asList("Dongle-FLA-1.8.15.zip", "Vcm-FLA-2.2.1.zip", "Mcu-FLA-8.0.3.zip")),
                new HashSet<>(homePageList()));
    }

    @Test
    public void engineeringFilesFollowTheDownloadsWithTheEnggTag() throws Exception {
        AppConstant.CARTYPE = AppConstant.CRU_LA;
        File engg = new File(app.getFilesDir(), "engg");
        assertTrue(engg.mkdirs());
        for (String name : new String[]{"Ccdt_2.0.0.zip", "Bms_3.zip", "notes.zip", "Mcu_9.txt"}) {
            assertTrue(new File(engg, name).createNewFile());
        }
        List<String> bundled = Arrays.asList("Dongle-CLA-1.8.15.zip", "Mcu-CLA-7.4.0.zip");
        assertEquals(new HashSet<>(bundled), new HashSet<>(homePageList()));

        Uri tree = FolderDocumentsProvider.serve(engg);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("enggParentRoot", tree.toString()).commit();
        List<String> shown = homePageList();
        assertEquals(new HashSet<>(bundled), new HashSet<>(shown.subList(0, 2)));
        assertEquals(new HashSet<>(Arrays.asList("Engg-Dongle_2.0.0.zip", "Engg-Bms_3.zip")), new HashSet<>(shown.subList(2, 4)));
        assertEquals(4, shown.size());
    }

    @Test
    public void storeListingFallsBackToMarketWhenNoStoreAppAnswersAndNothingWhenNeitherDoes() throws Exception {
        HomePage page = Robolectric.setupActivity(HomePage.class);
        InternetUtility.callPlayStoreApp(page);
        Intent store = shadowOf(page).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID), store.getData());

        shadowOf(app).checkActivities(true);
        InternetUtility.callPlayStoreApp(page);
        assertNull(shadowOf(page).getNextStartedActivity());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + BuildConfig.APPLICATION_ID));
        ResolveInfo marketApp = new ResolveInfo();
        marketApp.activityInfo = new ActivityInfo();
        marketApp.activityInfo.packageName = "some.market";
        marketApp.activityInfo.name = "Market";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, marketApp);
        InternetUtility.callPlayStoreApp(page);
        assertEquals(market.getData(), shadowOf(page).getNextStartedActivity().getData());
    }

    private boolean online(int... transports) {
        setNetwork(app, transports);
        return InternetUtility.checkInternetConnection(app);
    }

    @Test
    public void internetMeansWifiOrCellularAndLocationFollowsTheSetting() {
        assertFalse(online(NetworkCapabilities.TRANSPORT_ETHERNET));
        assertTrue(online(NetworkCapabilities.TRANSPORT_CELLULAR));
        assertTrue(online(NetworkCapabilities.TRANSPORT_WIFI));
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(InternetUtility.checkInternetConnection(app));

        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(true);
        assertTrue(InternetUtility.locationStatusCheck());
        shadowOf(location).setLocationEnabled(false);
        assertFalse(InternetUtility.locationStatusCheck());

        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            shadowOf(location).setLocationEnabled(true);
            shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            assertTrue(InternetUtility.locationStatusCheck());
            shadowOf(location).setLocationEnabled(false);
            assertFalse(InternetUtility.locationStatusCheck());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", RuntimeEnvironment.getApiLevel());
        }
    }
}
