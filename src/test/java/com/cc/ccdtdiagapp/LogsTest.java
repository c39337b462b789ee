package com.cc.ccdtdiagapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import com.cc.ccdtdiagapp.ui.HomePage;
import com.cc.ccdtdiagapp.ui.header.Header;
import com.cc.ccdtdiagapp.utilities.filehandler.FileWrite;
import com.cc.ccdtdiagapp.utilities.others.DeviceInfo;
import com.cc.ccdtdiagapp.utilities.others.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LogsTest extends AppTestBase {

    private Context app;
    private File diagLog, upgradeLog;
    private HomePage page;

    @Before
    public void openHomePage() {
        app = CCDTDiagApp.getAppContext();
        diagLog = new File(app.getFilesDir(), "subscribe/DiagAppLog.txt");
        upgradeLog = new File(app.getFilesDir(), "upgrade/UpgradeLog.txt");
        page = Robolectric.buildActivity(HomePage.class).setup().get();
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
    }

    private void menu(int item) throws InterruptedException {
        page.findViewById(R.id.buttonthreedot).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        settle();
    }

    // Picks an option of the share dialog that the menu opened, then presses Share.
    private void share(Integer option) throws InterruptedException {
        menu(R.id.action_share);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (option != null) {
            dialog.getListView().performItemClick(null, option, option);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    private Intent sharedIntent() {
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareEncryptsTheLogWithDeviceInfoAndOffersItThroughTheProvider() throws Exception {
        PrefManager.enableLogging(true, app);
        FileWrite.Log("adapter connected", "Log File", "Subscribe", "Session", app);
        setNetwork(app, NetworkCapabilities.TRANSPORT_WIFI);

        share(null);

        Intent send = sharedIntent();
        assertEquals(Uri.parse("content://com.cc.ccdtdiagapp.provider/subscribe/DiagAppLog_ccdt.txt"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("YOUR_16_CHAR_KEY".getBytes(), "AES"));
        byte[] plain = cipher.doFinal(Files.readAllBytes(new File(app.getFilesDir(), "subscribe/DiagAppLog_ccdt.txt").toPath()));
        assertArrayEquals(Files.readAllBytes(diagLog.toPath()), plain);
        String text = new String(plain);
        assertTrue(text.contains("Session: adapter connected\n"));
        assertTrue(text.contains("Device Info: " + DeviceInfo.getDeviceInfo(page)));
    }

    @Test
    public void shareStartsWithTheCheckedLogWhenOnlyTheUpgradeLogExists() throws Exception {
        write(upgradeLog, "upgrade done\n");
        setNetwork(app, NetworkCapabilities.TRANSPORT_CELLULAR);
        share(null);
        assertEquals(Uri.parse("content://com.cc.ccdtdiagapp.provider/upgrade/UpgradeLog_ccdt.txt"), sharedIntent().getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareWithoutInternetOnlyToasts() throws Exception {
        write(diagLog, "line\n");
        setNetwork(app, NetworkCapabilities.TRANSPORT_ETHERNET);
        share(null);
        assertEquals(app.getString(R.string.sharingWithOutInternet), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(app.getFilesDir(), "subscribe/DiagAppLog_ccdt.txt").exists());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void shareWithoutLogsToastsNotFound() throws Exception {
        menu(R.id.action_share);
        assertEquals(app.getString(R.string.fileNotfound), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAllSendsBothLogs() throws Exception {
        write(diagLog, "line\n");
        write(upgradeLog, "upgrade done\n");
        share(2);
        Intent send = sharedIntent();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(Arrays.asList(Uri.parse("content://com.cc.ccdtdiagapp.provider/subscribe/DiagAppLog.txt"),
                Uri.parse("content://com.cc.ccdtdiagapp.provider/upgrade/UpgradeLog.txt")), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void clearDeletesTheLogsOnOkAndKeepsThemOnCancel() throws Exception {
        write(diagLog, "line\n");
        write(upgradeLog, "upgrade done\n");
        menu(R.id.action_clear);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogNegative).performClick();
        assertTrue(diagLog.exists() && upgradeLog.exists());

        menu(R.id.action_clear);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositive).performClick();
        assertFalse(diagLog.exists() || upgradeLog.exists());
    }

    private AlertDialog logWriteDialog() throws InterruptedException {
        Header.EnableLogWrite(page);
        settle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void logWritingTurnsOnWithThePasswordOnlyAndOffWithDisable() throws Exception {
        AlertDialog dialog = logWriteDialog();
        EditText password = dialog.findViewById(R.id.userInputPassword);
        password.setText("wrong");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("password mismatch", password.getError().toString());
        assertFalse(PrefManager.isLogEnabled(app));

        password.setText(app.getString(R.string.log_password));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(PrefManager.isLogEnabled(app));
        FileWrite.Log("written", "Log File", "Subscribe", "Test", app);
        assertTrue(new String(Files.readAllBytes(diagLog.toPath())).endsWith("Test: written\n"));

        logWriteDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(PrefManager.isLogEnabled(app));
    }
}
