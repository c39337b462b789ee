/*
 * Robolectric tests of the header behaviour seen on HomePage. Each test builds a
 * DiagnosticAdapterStandIn, opens HomePage, then drives version replies, VCM status changes or a
 * session close through it or through broadcasts, and calls settle(). It then checks the header
 * text, the resource behind the status dot, toasts, shown dialogs and the next started activity.
 * The helpers at the end send version replies directly and collect the popup's lines for
 * comparison.
 */
package com.cc.ccdtdiagapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cc.ccdtdiagapp.stubs.DiagnosticAdapterStandIn;
import com.cc.ccdtdiagapp.ui.ConnectActivity;
import com.cc.ccdtdiagapp.ui.HomePage;
import com.cc.ccdtdiagapp.utilities.messagehandler.RequestParams;
import com.cc.ccdtdiagapp.utilities.others.AppConstant;
import com.cc.ccdtdiagapp.utilities.others.AppUtility;
import com.cc.ccdtdiagapp.utilities.others.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class HeaderTest extends AppTestBase {

    private Context app;

    @Before
    public void keepTheAppContext() {
        // Runs after AppTestBase.resetStaticState, because JUnit runs superclass @Before methods
        // first.
        app = CCDTDiagApp.getAppContext();
    }

    private HomePage open() {
        // setup() takes the activity through create, start and resume, so HomePage.onCreate has
        // started LoadUpgradeFiles by the time this returns.
        return Robolectric.buildActivity(HomePage.class).setup().get();
    }

    // Asks for the versions as the header does when the VCM comes back.
    private void requestVersions() throws InterruptedException {
        // The same values that vcmBackAsksTheServiceForVersionsAndOpensHomePage expects the header
        // to send: id 3, reply action "VersionsID", data 0.
        RequestParams.getRequestParams(app).setRequestParams(3, "VersionsID", 0);
        AppUtility.sendRequestToService(app);
        settle();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static int dot(Activity page) {
        // Returns the drawable resource the vcmConnectionLost background was created from, to
        // compare with presence_online or presence_offline.
        return shadowOf(page.findViewById(R.id.vcmConnectionLost).getBackground()).getCreatedFromResId();
    }

    private static Set<String> popupLines(Dialog popup) {
        // Order is ignored and split drops a trailing empty part, so "BMS should be updated to
        // 506\n" becomes that single line without the newline.
        return new HashSet<>(Arrays.asList(((TextView) popup.findViewById(R.id.dialogMessage)).getText().toString().split("\n")));
    }

    @Test
    public void versionReplyShowsTextVariantAndThePopupOncePerConnection() throws Exception {
        new DiagnosticAdapterStandIn("CCDT-7", "LiGN2", 3, "1.8.15", "6.2.1", "7.4.0", "500");
        HomePage page = open();
        requestVersions();

        assertEquals("CCDT 1.8.15 | VCM 6.2.1 | MCU 7.4.0 | BMS 500", text(page, R.id.serialno));
        assertEquals("2", text(page, R.id.txtVariant));
        assertEquals(android.R.drawable.presence_online, dot(page));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Software update recommended for LG Gen2 Lithium", ((TextView) popup.findViewById(R.id.dialogTitle)).getText().toString());
        assertEquals("BMS should be updated to 506\n", ((TextView) popup.findViewById(R.id.dialogMessage)).getText().toString());

        popup.findViewById(R.id.dialogPositive).performClick();
        assertFalse(popup.isShowing());
        // A second version reply within the same connection must not show another popup, so the
        // count of shown dialogs stays at 1.
        requestVersions();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void vcmBackAsksTheServiceForVersionsAndOpensHomePage() throws Exception {
        DiagnosticAdapterStandIn adapter = new DiagnosticAdapterStandIn("CCDT-7", "LiG", 3, "1.8.15", "6.2.1", "7.4.0", "306");
        HomePage page = open();
        // Set after open() so that only the VCM change can clear it.
        AppConstant.isCartypeEnabled = true;
        // Read before acting, since AppTestBase does not reset it and earlier tests may have
        // raised it.
        int sequence = AppConstant.Request_Major_Seq;

        adapter.setVcmOnline(true);
        settle();

        assertEquals(android.R.drawable.presence_online, dot(page));
        assertFalse(AppConstant.isCartypeEnabled);
        assertEquals(sequence + 2, AppConstant.Request_Major_Seq);
        // The first captured request must carry the same values that requestVersions uses.
        Intent request = adapter.requests.get(0);
        assertEquals(3, request.getIntExtra("requestId", -1));
        assertEquals("VersionsID", request.getStringExtra("responseAction"));
        assertEquals(0, request.getIntExtra("requestData", -1));
        assertEquals(HomePage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vcmLostToastsClearsTheVersionAndTurnsTheDotOff() throws Exception {
        DiagnosticAdapterStandIn adapter = new DiagnosticAdapterStandIn("CCDT-7", "LiG", 3, "1.8.15", "6.2.1", "7.4.0", "306");
        // Seeded so the test can see the VCM loss remove the stored version text and clear the
        // popup flag.
        PrefManager.setStringDefaults("finalVersionString", "CCDT 1.8.15", app);
        AppConstant.versionCheckPopUpShowed = true;
        HomePage page = open();
        // Brings the VCM online first, so the later loss is a change from online to offline.
        adapter.updateVcmStatus(true);
        settle();

        adapter.setVcmOnline(false);
        settle();

        assertEquals(app.getString(R.string.noDiagnostics), ShadowToast.getTextOfLatestToast());
        assertEquals(android.R.drawable.presence_offline, dot(page));
        assertNull(PrefManager.getStringDefault("finalVersionString", app));
        assertFalse(AppConstant.versionCheckPopUpShowed);
    }

    @Test
    public void vcmStatusUpdateSetsTheDotFromTheFlag() throws Exception {
        DiagnosticAdapterStandIn adapter = new DiagnosticAdapterStandIn("CCDT-7", "LiG", 3, "1.8.15", "6.2.1", "7.4.0", "306");
        HomePage page = open();
        adapter.updateVcmStatus(true);
        settle();
        assertEquals(android.R.drawable.presence_online, dot(page));
    }

    @Test
    public void closedSessionStopsTheServiceAndGoesBackToTheConnectPage() throws Exception {
        DiagnosticAdapterStandIn adapter = new DiagnosticAdapterStandIn("CCDT-7", "LiG", 3, "1.8.15", "6.2.1", "7.4.0", "306");
        HomePage page = open();

        adapter.closeSession();
        settle();

        assertTrue(adapter.stopRequested);
        assertEquals(app.getString(R.string.Dongle_Session_Closed), ShadowToast.getTextOfLatestToast());
        assertEquals(ConnectActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void infoItemsToastTheAppDongleAndHardwareVersions() throws Exception {
        // The third argument is 4 here, matching the "Dongle hardware version: 4" that the test
        // expects.
        new DiagnosticAdapterStandIn("CCDT-7", "LiG", 4, "1.8.15", "6.2.1", "7.4.0", "306");
        HomePage page = open();
        requestVersions();
        page.findViewById(R.id.buttonthreedot).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();

        String[] expected = {"App version: 2.8.27", "Dongle version: 1.8.15", "Dongle hardware version: 4"};
        int[] items = {R.id.action_settings, R.id.action_dongle, R.id.action_btfw};
        for (int i = 0; i < items.length; i++) {
            // Calls the menu's click listener directly, as a tap on each item would, and reads the
            // toast after each call.
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(items[i]));
            assertEquals(expected[i], ShadowToast.getTextOfLatestToast());
        }
    }

    // Stores the versions, sends a version reply and returns the popup's title and lines, or null
    // when no popup is shown.
    private Set<String> check(String carType, String dongle, String vcm, String mcu, String bms) throws Exception {
        PrefManager.setStringDefaults("DongleVersion", dongle, app);
        PrefManager.setStringDefaults("VCMVersion", vcm, app);
        PrefManager.setStringDefaults("MCUVersion", mcu, app);
        PrefManager.setStringDefaults("BMSVersion", bms, app);
        AppConstant.CARTYPE = carType;
        // Cleared on every call so each reply can show a popup; the positive click below then
        // closes it, so the next call starts with no popup open.
        AppConstant.versionCheckPopUpShowed = false;
        int shown = ShadowDialog.getShownDialogs().size();
        // The car type travels as the responseBytes extra, as a String.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("VersionsID").putExtra("responseBytes", carType));
        settle();
        // An unchanged count of shown dialogs means no popup; returning null lets the test use
        // assertNull.
        if (ShadowDialog.getShownDialogs().size() == shown) {
            return null;
        }
        Dialog popup = ShadowDialog.getLatestDialog();
        Set<String> lines = popupLines(popup);
        // The title joins the message lines in one set, so a title equal to a line would collapse
        // into it.
        lines.add(((TextView) popup.findViewById(R.id.dialogTitle)).getText().toString());
        popup.findViewById(R.id.dialogPositive).performClick();
        return lines;
    }

    private static Set<String> lines(String... lines) {
        return new HashSet<>(Arrays.asList(lines));
    }

    @Test
    public void popupNamesThePartsToUpdateByCarType() throws Exception {
        String prefix = "Software update recommended for ";
        // The page is not kept; every check after this goes through broadcasts.
        open();

        // With LiG and the versions used by the other tests, no popup is expected.
        assertNull(check("LiG", "1.8.15", "6.2.1", "7.4.0", "306"));
        assertEquals(lines(prefix + "AC-FLA", "VCM should be updated to 2.2.1", "MCU should be updated to 8.0.3"),
                check("FLA", "1.8.15", "1.0", "1.0", "1.0"));
        // Stays true for every later call, as does each flag set here until it is changed back.
        AppConstant.isAPBEnabled = true;
        assertEquals(lines(prefix + "Vanguard Lithium Golf Gen 2", "VCM should be updated to 1.4.4", "BMS should be updated to 2.14.2"),
                check("BAS-GL", "1.8.15", "1.0", "1.0", "1.0"));
        // The two Consumer-Briggs checks differ only in isConsumerPreMy26, and each expects
        // different target versions.
        AppConstant.isConsumerPreMy26 = true;
        assertEquals(lines(prefix + "Vanguard Lithium Consumer", "VCM should be updated to 6.4.2", "MCU should be updated to 8.0.3", "BMS should be updated to 2.14.2"),
                check("Consumer-Briggs", "1.8.15", "1.0", "1.0", "1.0"));
        AppConstant.isConsumerPreMy26 = false;
        assertEquals(lines(prefix + "Vanguard Lithium Consumer", "VCM should be updated to 6.2.1", "MCU should be updated to 7.4.0", "BMS should be updated to 2.13.3"),
                check("Consumer-Briggs", "1.8.15", "1.0", "1.0", "1.0"));
        // The test expects only a dongle line and a title that is the bare prefix; "1.8.9" is
        // below "1.8.15" because 9 < 15 as numbers.
        assertEquals(lines(prefix, "CCDT-Dongle should be updated to 1.8.15"),
                check("Unknown", "1.8.9", "1.0", "1.0", "1.0"));
    }
}
