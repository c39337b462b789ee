package com.cc.ccdtdiagapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.ccdtdiagapp.ui.HomePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here, and prints what the first screen shows. Run by
 * the README's start command; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        HomePage page = Robolectric.setupActivity(HomePage.class);
        ListView list = page.findViewById(R.id.upgradeFileList);
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== " + page.getString(R.string.app_name) + ": HomePage ==");
        System.out.println("Device:  " + text(page, R.id.txtDevice));
        System.out.println("Version: " + text(page, R.id.serialno));
        System.out.println("Variant: " + text(page, R.id.txtVariant));
        System.out.println("Upgrade files:");
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            System.out.println("  " + list.getAdapter().getItem(i));
        }
    }

    private static String text(HomePage page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
