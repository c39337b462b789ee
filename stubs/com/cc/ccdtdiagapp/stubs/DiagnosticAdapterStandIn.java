package com.cc.ccdtdiagapp.stubs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cc.ccdtdiagapp.CCDTDiagApp;
import com.cc.ccdtdiagapp.utilities.messagehandler.CCDTReqAndRespManager;
import com.cc.ccdtdiagapp.utilities.others.AppConstant;
import com.cc.ccdtdiagapp.utilities.others.AppUtility;
import com.cc.ccdtdiagapp.utilities.others.PrefManager;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN, not the real thing: the Bluetooth diagnostic adapter and the foreground service that
 * talks to it (a device, not rebuilt here). It hears the app's request broadcast and the stop
 * request, and speaks the local broadcasts that the real service sends, with the device name, car
 * type, hardware version and component versions that its caller gives it.
 */
public class DiagnosticAdapterStandIn extends BroadcastReceiver {

    private final String deviceName, carType, dongle, vcm, mcu, bms;
    private final int hardwareVersion;
    // The requests that reached the service, and whether it was asked to stop
    public final List<Intent> requests = new ArrayList<>();
    public boolean stopRequested;

    public DiagnosticAdapterStandIn(String deviceName, String carType, int hardwareVersion,
                                    String dongle, String vcm, String mcu, String bms) {
        this.deviceName = deviceName;
        this.carType = carType;
        this.hardwareVersion = hardwareVersion;
        this.dongle = dongle;
        this.vcm = vcm;
        this.mcu = mcu;
        this.bms = bms;
        IntentFilter filter = new IntentFilter(AppUtility.ACTION_SEND_REQUEST);
        filter.addAction("ACTION_STOP_FOREGROUND_SERVICE");
        broadcasts().registerReceiver(this, filter);
    }

    public void connect() {
        CCDTReqAndRespManager.setConnectedDeviceName(deviceName);
    }

    // The vehicle control module comes online or goes offline.
    public void setVcmOnline(boolean online) {
        AppConstant.VCM_STATUS_ON = online;
        broadcasts().sendBroadcast(new Intent("CAR_STATUS")
                .putExtra("car_status", online ? AppConstant.VCM_ONLINE : AppConstant.VCM_OFFLINE));
    }

    // Only the status flag changes, reported by VCM_STATUS_UPDATE.
    public void updateVcmStatus(boolean online) {
        AppConstant.VCM_STATUS_ON = online;
        broadcasts().sendBroadcast(new Intent("VCM_STATUS_UPDATE"));
    }

    public void closeSession() {
        broadcasts().sendBroadcast(new Intent("SESSION_DISCONNECTED"));
        broadcasts().sendBroadcast(new Intent("MOVE_TO_CONNECT_PAGE"));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("ACTION_STOP_FOREGROUND_SERVICE")) {
            stopRequested = true;
            return;
        }
        requests.add(intent);
        if ("VersionsID".equals(intent.getStringExtra("responseAction"))) {
            Context app = CCDTDiagApp.getAppContext();
            PrefManager.setStringDefaults("DongleVersion", dongle, app);
            PrefManager.setStringDefaults("VCMVersion", vcm, app);
            PrefManager.setStringDefaults("MCUVersion", mcu, app);
            PrefManager.setStringDefaults("BMSVersion", bms, app);
            String text = "CCDT " + dongle + " | VCM " + vcm + " | MCU " + mcu + " | BMS " + bms;
            PrefManager.setStringDefaults("finalVersionString", text, app);
            AppConstant.CARTYPE = carType;
            AppConstant.dongleHwVersion = hardwareVersion;
            broadcasts().sendBroadcast(new Intent("VersionsID").putExtra("responseBytes", text));
        }
    }

    private static LocalBroadcastManager broadcasts() {
        return LocalBroadcastManager.getInstance(CCDTDiagApp.getAppContext());
    }
}
