package com.cc.ccdtdiagapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.ccdtdiagapp.ui.HomePage;
import com.cc.ccdtdiagapp.utilities.messagehandler.CCDTReqAndRespManager;
import com.cc.ccdtdiagapp.utilities.others.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomePageTest extends AppTestBase {

    @Test
    public void headerShowsStoredVersionDeviceAndOfflineDot() {
        PrefManager.setStringDefaults("finalVersionString", "D 1.8.15", CCDTDiagApp.getAppContext());
        CCDTReqAndRespManager.setConnectedDeviceName("CCDT-0042");

        HomePage page = Robolectric.setupActivity(HomePage.class);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("D 1.8.15", ((TextView) page.findViewById(R.id.serialno)).getText().toString());
        assertEquals("CCDT-0042", ((TextView) page.findViewById(R.id.txtDevice)).getText().toString());
        assertEquals(android.R.drawable.presence_offline,
                shadowOf(((ImageView) page.findViewById(R.id.vcmConnectionLost)).getBackground()).getCreatedFromResId());
    }
}
