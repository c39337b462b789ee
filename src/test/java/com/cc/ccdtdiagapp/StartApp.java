package com.cc.ccdtdiagapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.ccdtdiagapp.stubs.DiagnosticAdapterStandIn;
import com.cc.ccdtdiagapp.ui.HomePage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric, its host here, with the adapter stand-in: it connects, brings
 * the VCM online, and what the first screen then shows is printed. Run by the README's start
 * command; the normal test run leaves it out.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        DiagnosticAdapterStandIn adapter = new DiagnosticAdapterStandIn("CCDT-BT-0042", "LiG", 2, "1.8.12", "6.2.1", "7.3.0", "306");
        adapter.connect();
        HomePage page = Robolectric.setupActivity(HomePage.class);
        adapter.setVcmOnline(true);
        settle();

        System.out.println("== " + page.getString(R.string.app_name) + ": HomePage ==");
        System.out.println("Device:  " + text(page, R.id.txtDevice));
        System.out.println("Version: " + text(page, R.id.serialno));
        System.out.println("Variant: " + text(page, R.id.txtVariant));
        boolean online = shadowOf(page.findViewById(R.id.vcmConnectionLost).getBackground()).getCreatedFromResId() == android.R.drawable.presence_online;
        System.out.println("VCM dot: " + (online ? "online" : "offline"));
        Dialog popup = ShadowDialog.getLatestDialog();
        if (popup != null && popup.isShowing()) {
            System.out.println("Popup:   " + ((TextView) popup.findViewById(R.id.dialogTitle)).getText());
            System.out.print(((TextView) popup.findViewById(R.id.dialogMessage)).getText().toString().replaceAll("(?m)^", "         "));
        }
        System.out.println("Upgrade files:");
        ListView list = page.findViewById(R.id.upgradeFileList);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            System.out.println("  " + list.getAdapter().getItem(i));
        }
    }

    private static String text(HomePage page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
