/*
 * Base class for the Robolectric tests: its @Before clears library singletons through reflection
 * and resets some AppConstant flags, and its helpers set the reported network and wait for
 * background work. Subclass @Before methods run after this one, so they already see the cleared
 * state.
 */
package com.cc.ccdtdiagapp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.AsyncTask;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cc.ccdtdiagapp.utilities.others.AppConstant;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Robolectric keeps static state between tests: each test starts with a new LocalBroadcastManager
 * (the old one holds the receivers of earlier tests), with FileProvider's roots forgotten (they
 * name an earlier test's files folder) and with the session flags cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void resetStaticState() throws Exception {
        // Relies on private field names; if the library renames them, getDeclaredField throws and
        // every test fails in setup.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Other AppConstant fields, such as isCartypeEnabled and Request_Major_Seq, keep their
        // values from earlier tests.
        AppConstant.CARTYPE = "";
        AppConstant.VCM_STATUS_ON = false;
        AppConstant.versionCheckPopUpShowed = false;
        AppConstant.isAPBEnabled = false;
        AppConstant.isConsumerPreMy26 = false;
    }

    // The active network gets just these transports.
    public static void setNetwork(Context context, int... transports) {
        // Called with no transports, the active network reports none at all.
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        for (int transport : transports) {
            shadowOf(capabilities).addTransportType(transport);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    // Runs the main looper until it and the AsyncTask threads have stayed idle for a while, so
    // that background work has posted its results back and they have run.
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Stops after five quiet rounds in a row, or after 500 rounds of about 10 ms each. For
        // example, if the pool is busy in rounds 0 to 2, quiet counts up from round 3 and the loop
        // ends after round 7; any busy round resets the count.
        for (int quiet = 0, round = 0; quiet < 5 && round < 500; round++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
            quiet = pool.getActiveCount() == 0 && shadowOf(getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
    }
}
