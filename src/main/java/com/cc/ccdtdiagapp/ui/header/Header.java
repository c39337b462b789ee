/*
 * Implements the header fragment at the top of the diagnostic screens: a version string, a numeric
 * vehicle variant, a connection indicator and a three-dot menu. While resumed it listens for local
 * broadcasts about version info and vehicle status, and it updates the indicator and the shared
 * flags in AppConstant. On version info it compares the component versions cached in preferences
 * with fixed targets for the current car type and builds an update notice. From view creation
 * until destroy it also listens for session-end broadcasts, which send the user back to
 * ConnectActivity. The menu and the public static helpers open dialogs to share, clear or enable
 * the log files.
 */
package com.cc.ccdtdiagapp.ui.header;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cc.ccdtdiagapp.CCDTDiagApp;
import com.cc.ccdtdiagapp.R;
import com.cc.ccdtdiagapp.ui.ConnectActivity;
import com.cc.ccdtdiagapp.ui.HomePage;
import com.cc.ccdtdiagapp.utilities.alertdialog.CCDTAlertDialog;
import com.cc.ccdtdiagapp.utilities.appupdatemanager.InternetUtility;
import com.cc.ccdtdiagapp.utilities.filehandler.FileWrite;
import com.cc.ccdtdiagapp.utilities.messagehandler.CCDTReqAndRespManager;
import com.cc.ccdtdiagapp.utilities.messagehandler.RequestParams;
import com.cc.ccdtdiagapp.utilities.model.SoftwareVersion;
import com.cc.ccdtdiagapp.utilities.others.AppConstant;
import com.cc.ccdtdiagapp.utilities.others.AppUtility;
import com.cc.ccdtdiagapp.utilities.others.DeviceInfo;
import com.cc.ccdtdiagapp.utilities.others.PrefManager;
import com.cc.ccdtdiagapp.utilities.upgrade.CryptoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

/**
 * Handles clicks only for the three-dot button, which onLoad wires to this fragment.
 */
public class Header extends Fragment implements View.OnClickListener {

    /**
     * serialNo shows the version string, taken from a VersionsID broadcast or from the cached
     * preference. variantTxt shows the number that setVehicleTypeForTest maps from the car type.
     */
    private TextView serialNo, variantTxt;
    private Button buttonThreeDot;
    /**
     * The background drawable itself carries the connection state. presence_online means connected
     * and presence_offline means lost, and the VersionsID handler reads that state back from it.
     */
    private ImageView btnVcmConnectionLost;

    /**
     * Non-null means a notice has been built and not yet acknowledged, and showUpdateNotification
     * builds no second one while it is set. It is cleared by the notice's OK button and in
     * onDestroy.
     */
    private CCDTAlertDialog updateNotificationDialog;

    /**
     * This receiver is registered in onResume and unregistered in onPause, so these updates are
     * missed while the fragment is paused. onResume makes up for that by re-reading the status
     * flag.
     */
    private BroadcastReceiver mHeaderMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The three actions are tested with separate ifs. An intent carries one action, so
                // at most one branch runs per broadcast.
                if (intent.getAction().equals("VersionsID")) {
                    // The variant number is refreshed from the global car type each time version
                    // info arrives, before the version text is shown.
                    setVehicleTypeForTest(AppConstant.CARTYPE);

                    // The responseBytes extra is shown as-is in the header text.
                    serialNo.setText(intent.getStringExtra("responseBytes"));

                    /***Set Dongle status to connected Because this intent has Dongle Firmware Version Info In Diagnostic Adapter (Android App) ***/
                    if (btnVcmConnectionLost.getBackground().getConstantState().equals((getResources().getDrawable(android.R.drawable.presence_offline)).getConstantState())) {
                        btnVcmConnectionLost.setBackground((getResources().getDrawable(android.R.drawable.presence_online)));
                    }
                    // The flag only becomes true once showUpdateNotification has built a notice.
                    // Until then, every VersionsID broadcast runs the check again. A VCM offline
                    // status resets it so the check can run after reconnection.
                    if (!AppConstant.versionCheckPopUpShowed) {
                        // Posting from a background thread back to the UI thread queues the check
                        // to run after this onReceive returns, not inside it. The check touches
                        // views and dialogs, so it must run on the UI thread.
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                requireActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        allComponentsVersionCheck();
                                    }
                                });
                            }
                        });
                    }
                }

                if (intent.getAction().equals("CAR_STATUS")) {

                    // If the extra is missing, -1 is used. A byte that matches neither status
                    // constant changes nothing.
                    byte vcmOnOffStatus = intent.getByteExtra("car_status", (byte) -1);

                    if (vcmOnOffStatus == AppConstant.VCM_ONLINE) {
                        actionOnVCMConnectionBack();
                    } else if (vcmOnOffStatus == AppConstant.VCM_OFFLINE) {
                        // Clearing the flag before the lost handling lets the version check show a
                        // notice again once the vehicle reconnects.
                        AppConstant.versionCheckPopUpShowed = false;
                        actionOnVCMConnectionLost();
                    }

                }

                // No data is read from this intent. The indicator is simply re-synced from
                // AppConstant.VCM_STATUS_ON.
                if (intent.getAction().equals("VCM_STATUS_UPDATE")) {
                    updateVCMStatus();
                }

            } catch (Exception e) {
                // Each handler in this class catches any Exception and writes its message and a
                // trimmed stack trace through FileWrite.Log, tagged with where it happened. A
                // failure therefore ends only that handler and never reaches the caller.
                FileWrite.Log(e.getMessage() + FileWrite.limitStackTrace(e.getStackTrace()), "Log File", "Subscribe", "Exception - mHeaderMessageReceiver", CCDTDiagApp.getAppContext());
            }
        }
    };

    /**
     * Unlike the header receiver, this one is registered in onCreateView and unregistered in
     * onDestroy, so it keeps working while the fragment is paused.
     */
    private BroadcastReceiver mSessionDisconnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals("SESSION_DISCONNECTED")) {
                    // The session end is passed on as a second local broadcast that asks the
                    // foreground service to stop.
                    LocalBroadcastManager.getInstance(CCDTDiagApp.getAppContext()).sendBroadcast(new Intent("ACTION_STOP_FOREGROUND_SERVICE"));
                }

                if (intent.getAction().equals("MOVE_TO_CONNECT_PAGE")) {
                    // The user is told the session closed, ConnectActivity is started, and the
                    // hosting activity is finished, so back navigation does not return to this
                    // screen.
                    Toast.makeText(CCDTDiagApp.getAppContext(), getResources().getString(R.string.Dongle_Session_Closed), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(CCDTDiagApp.getAppContext(), ConnectActivity.class));
                    getActivity().finish();
                }
            } catch (Exception e) {
                FileWrite.Log(e.getMessage() + FileWrite.limitStackTrace(e.getStackTrace()), "Log File", "Subscribe", "Exception - mSessionDisconnectionReceiver", CCDTDiagApp.getAppContext());
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated outside the try, so a failure in onLoad or in registration still
        // returns a view, with any fields not yet bound left null.
        View view = inflater.inflate(R.layout.fragment_header, container, false);

        try {
            // variable intilization
            onLoad(view);
            // Registering here, not in onResume, pairs with the unregister in onDestroy.
            // Registration happens once per created view.
            IntentFilter filter = new IntentFilter();
            filter.addAction("SESSION_DISCONNECTED");
            filter.addAction("MOVE_TO_CONNECT_PAGE");
            LocalBroadcastManager.getInstance(CCDTDiagApp.getAppContext()).registerReceiver(mSessionDisconnectionReceiver, filter);
        } catch (Exception e) {
            FileWrite.Log(e.getMessage() + FileWrite.limitStackTrace(e.getStackTrace()), "Log File", "Subscribe", "Exception - onCreateView - header", CCDTDiagApp.getAppContext());
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            /**  Register subscribe to listen the message from Read dongle version **/
            IntentFilter ifilter = new IntentFilter();
            ifilter.addAction("VersionsID");
            ifilter.addAction("VCM_STATUS_UPDATE");
            ifilter.addAction("CAR_STATUS");
            // Registered on every resume and paired with the unregister in onPause, so it is never
            // registered twice.
            LocalBroadcastManager.getInstance(CCDTDiagApp.getAppContext()).registerReceiver(mHeaderMessageReceiver, ifilter);

            // Broadcasts sent while paused were missed, so the indicator is set straight from the
            // shared flag.
            updateVCMStatus();

            // actionOnVCMConnectionLost stores null for this key, so after a disconnect the header
            // shows empty text instead of a stale version.
            if (PrefManager.getStringDefault("finalVersionString", CCDTDiagApp.getAppContext()) == null) {
                serialNo.setText("");
            } else {
                serialNo.setText(PrefManager.getStringDefault("finalVersionString", CCDTDiagApp.getAppContext()));
            }

        } catch (Exception e) {
            FileWrite.Log(e.getMessage() + FileWrite.limitStackTrace(e.getStackTrace()), "Log File", "Subscribe", "Exception - onResume - header", CCDTDiagApp.getAppContext());

        }
    }

    /**
     * Mirrors AppConstant.VCM_STATUS_ON onto the indicator: online drawable when true, offline
     * when false.
     */
    private void updateVCMStatus() {
        if (AppConstant.VCM_STATUS_ON) {
            btnVcmConnectionLost.setBackground((getResources().getDrawable(android.R.drawable.presence_online)));
        } else {
            btnVcmConnectionLost.setBackground((getResources().getDrawable(android.R.drawable.presence_offline)));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            /**  Unregister the receiver listening for the dongle version messages **/
            LocalBroadcastManager.getInstance(CCDTDiagApp.getAppContext()).unregisterReceiver(mHeaderMessageReceiver);
        } catch (Exception e) {
            FileWrite.Log(e.getMessage() + FileWrite.limitStackTrace(e.getStackTrace()), "Log File", "Subscribe", "Exception - onPause - header", CCDTDiagApp.getAppContext());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Dismissing and dropping the notice keeps it from outliving the fragment. A later
            // instance starts with no dialog held, so it can build its own.
            if (updateNotificationDialog != null) {
                if (updateNotificationDialog.isShowing()) {
                    updateNotificationDialog.dismiss();
                }
                updateNotificationDialog = null;
            }

            // Hides the soft keyboard for the activity and drops the session receiver registered
            // in onCreateView.
            CCDTDiagApp.hideKeyboard(getActivity());
            LocalBroadcastManager.getInstance(CCDTDiagApp.getAppContext()).unregisterReceiver(mSessionDisconnectionReceiver);
        } catch (Exception e) {
            FileWrite.Log(e.getMessage() + FileWrite.limitStackTrace(e.getStackTrace()), "Log File", "Subscribe", "Exception - onDestroy - header", CCDTDiagApp.getAppContext());
        }
    }


    /**
     * Binds the views kept as fields and wires the menu button. The device name is read once here
     * and is not refreshed while the view lives.
     */
    private void onLoad(View view) {

        serialNo = view.findViewById(R.id.serialno);
        btnVcmConnectionLost = view.findViewById(R.id.vcmConnectionLost);

        TextView deviceNameTxt = view.findViewById(R.id.txtDevice);
        buttonThreeDot = view.findViewById(R.id.buttonthreedot);

        buttonThreeDot.setOnClickListener(this);

        deviceNameTxt.setText(CCDTReqAndRespManager.getConnectedDeviceName());
        variantTxt = view.findViewById(R.id.txtVariant);
    }


    @Override
    public void onClick(View view) {

        // Only the three-dot button has this listener, and any other id is ignored.
        switch (view.getId()) {
            case R.id.buttonthreedot:
                ThreeDOTAction();
                break;
        }

    }

    /**
     * On reconnection this sets the indicator online and clears isCartypeEnabled. It then moves
     * the major sequence counter on by two, queues a request named VersionsID (the same name as an
     * action handled above), sends it to the service, and opens HomePage.
     */
    private void actionOnVCMConnectionBack() {
        btnVcmConnectionLost.setBackground((getResources().getDrawable(android.R.drawable.presence_online)));
        AppConstant.isCartypeEnabled = false;
        AppConstant.Request_Major_Seq += 2;
        RequestParams.getRequestParams(getContext()).setRequestParams(3, "VersionsID", 0);
        AppUtility.sendRequestToService(getContext());
        startActivity(new Intent(CCDTDiagApp.getAppContext(), HomePage.class));
    }

    /**
     * On loss this shows a centred toast and sets the indicator offline. It also stores null for
     * the cached version string so onResume shows empty text.
     */
    private void actionOnVCMConnectionLost() {
        Log.i("actionOnVCMConnection", "lost");
        AppUtility.showToastAtCenter(R.string.noDiagnostics, "", 50, Gravity.CENTER);
        btnVcmConnectionLost.setBackground((getResources().getDrawable(android.R.drawable.presence_offline)));
        PrefManager.setStringDefaults("finalVersionString", null, CCDTDiagApp.getAppContext());
    }

    // Compares the stored component versions with the recommended ones for the current car type
    private void allComponentsVersionCheck() {
        // The four versions come from preferences as they were last stored. This method does not
        // query the vehicle.
        SoftwareVersion softwareData = new SoftwareVersion(
                PrefManager.getStringDefault("DongleVersion", CCDTDiagApp.getAppContext()),
                PrefManager.getStringDefault("VCMVersion", CCDTDiagApp.getAppContext()),
                PrefManager.getStringDefault("MCUVersion", CCDTDiagApp.getAppContext()),
                PrefManager.getStringDefault("BMSVersion", CCDTDiagApp.getAppContext())
        );
        try {
            String product, vcmVer, mcuVer, bmsVer;
            vcmVer = "";
            mcuVer = "";
            bmsVer = "";
            HashMap<String, String> map = new HashMap<String, String>();
            // A non-zero VersionCompare result means the versions differ in either direction. A
            // newer installed version is flagged as well as an older one. The dongle is checked
            // whatever the car type, so a dongle mismatch alone can raise a notice.
            if (AppUtility.VersionCompare(softwareData.getDongle(), "1.8.15") != 0) {
                softwareData.setDongleavailable(true);
                map.put("CCDT-Dongle", "1.8.15");
            }

            // Each branch sets the product label and, per component, a target version. A target is
            // set only where the stored version differs. An empty target means no line for that
            // component.
            if (AppConstant.CARTYPE.equals(AppConstant.LionGolf)) {
                product = "LG Gen1 Lithium";
                if (AppUtility.VersionCompare(softwareData.getBms(), "306") != 0) {
                    softwareData.setBMSavailable(true);
                    bmsVer = "306";
                }
                if (AppUtility.VersionCompare(softwareData.getVcm(), "6.2.1") != 0) {
                    softwareData.setVCMavailable(true);
                    vcmVer = "6.2.1";
                }
                if (AppUtility.VersionCompare(softwareData.getMcu(), "7.4.0") != 0) {
                    softwareData.setMCUavailable(true);
                    mcuVer = "7.4.0";
                }

            } else if (AppConstant.CARTYPE.equals(AppConstant.LionGolfN2)) {
                product = "LG Gen2 Lithium";
                if (AppUtility.VersionCompare(softwareData.getBms(), "506") != 0) {
                    softwareData.setBMSavailable(true);
                    bmsVer = "506";
                }
                if (AppUtility.VersionCompare(softwareData.getVcm(), "6.2.1") != 0) {
                    softwareData.setVCMavailable(true);
                    vcmVer = "6.2.1";
                }
                if (AppUtility.VersionCompare(softwareData.getMcu(), "7.4.0") != 0) {
                    softwareData.setMCUavailable(true);
                    mcuVer = "7.4.0";
                }

            } else if (AppConstant.CARTYPE.equals(AppConstant.FLAGolf)) {
                product = "AC-FLA";

                // This car type has no BMS target, so bmsVer stays empty and no BMS line is added.
                // The same holds for the lead-acid branch further down.
                bmsVer = "";
                if (AppUtility.VersionCompare(softwareData.getVcm(), "2.2.1") != 0) {
                    softwareData.setVCMavailable(true);
                    vcmVer = "2.2.1";
                }
                if (AppUtility.VersionCompare(softwareData.getMcu(), "8.0.3") != 0) {
                    softwareData.setMCUavailable(true);
                    mcuVer = "8.0.3";
                }

            } else if (AppConstant.CARTYPE.equals(AppConstant.Tabasco)) {
                product = "Vanguard Lithium Golf Gen 1";

                if (AppUtility.VersionCompare(softwareData.getVcm(), "6.2.1") != 0) {
                    softwareData.setVCMavailable(true);
                    vcmVer = "6.2.1";
                }
                if (AppUtility.VersionCompare(softwareData.getMcu(), "7.4.0") != 0) {
                    softwareData.setMCUavailable(true);
                    mcuVer = "7.4.0";
                }
                if (AppUtility.VersionCompare(softwareData.getBms(), "2.13.3") != 0) {
                    softwareData.setBMSavailable(true);
                    bmsVer = "2.13.3";
                }
            } else if (AppConstant.CARTYPE.equals(AppConstant.LiUtil7000Wh)) {
                // Here the product label is the car type constant itself, not a separate display
                // string.
                product = AppConstant.LiUtil7000Wh;
                if (AppUtility.VersionCompare(softwareData.getVcm(), "2.1.0") != 0) {
                    softwareData.setVCMavailable(true);
                    vcmVer = "2.1.0";
                }
                if (AppUtility.VersionCompare(softwareData.getMcu(), "8.0.1") != 0) {
                    softwareData.setMCUavailable(true);
                    mcuVer = "8.0.1";
                }
                if (AppUtility.VersionCompare(softwareData.getBms(), "2.14.2") != 0) {
                    softwareData.setBMSavailable(true);
                    bmsVer = "2.14.2";
                }
            } else if (AppConstant.CARTYPE.equals(AppConstant.CRU_LA)) {
                product = "CRU-Lead Acid";
                bmsVer = "";
                if (AppUtility.VersionCompare(softwareData.getVcm(), "2.0.1") != 0) {
                    softwareData.setVCMavailable(true);
                    vcmVer = "2.0.1";
                }
                if (AppUtility.VersionCompare(softwareData.getMcu(), "7.5.1") != 0) {
                    softwareData.setMCUavailable(true);
                    mcuVer = "7.5.1";
                }
            } else if (AppConstant.CARTYPE.equals(AppConstant.Consumer_Briggs)) {
                product = "Vanguard Lithium Consumer";
                // isConsumerPreMy26 chooses between two sets of targets for the same car type.
                // Only the VCM, MCU and BMS targets differ between them.
                if (AppConstant.isConsumerPreMy26) {

                    if (AppUtility.VersionCompare(softwareData.getVcm(), "6.4.2") != 0) {
                        softwareData.setVCMavailable(true);
                        vcmVer = "6.4.2";
                    }
                    if (AppUtility.VersionCompare(softwareData.getMcu(), "8.0.3") != 0) {
                        softwareData.setMCUavailable(true);
                        mcuVer = "8.0.3";
                    }
                    if (AppUtility.VersionCompare(softwareData.getBms(), "2.14.2") != 0) {
                        softwareData.setBMSavailable(true);
                        bmsVer = "2.14.2";
                    }
                } else {

                    if (AppUtility.VersionCompare(softwareData.getVcm(), "6.2.1") != 0) {
                        softwareData.setVCMavailable(true);
                        vcmVer = "6.2.1";
                    }
                    if (AppUtility.VersionCompare(softwareData.getMcu(), "7.4.0") != 0) {
                        softwareData.setMCUavailable(true);
                        mcuVer = "7.4.0";
                    }
                    if (AppUtility.VersionCompare(softwareData.getBms(), "2.13.3") != 0) {
                        softwareData.setBMSavailable(true);
                        bmsVer = "2.13.3";
                    }

                }
            } else if (AppConstant.CARTYPE.equals(AppConstant.CRU_Li)) {
                product = "CRU-Lithium";

                if (AppUtility.VersionCompare(softwareData.getVcm(), "1.1.3") != 0) {
                    softwareData.setVCMavailable(true);
                    vcmVer = "1.1.3";
                }
                if (AppUtility.VersionCompare(softwareData.getMcu(), "7.5.1") != 0) {
                    softwareData.setMCUavailable(true);
                    mcuVer = "7.5.1";
                }
                if (AppUtility.VersionCompare(softwareData.getBms(), "1.2.2") != 0) {
                    softwareData.setBMSavailable(true);
                    bmsVer = "1.2.2";
                }
            } else if (AppConstant.CARTYPE.equals(AppConstant.BAS_GL)) {
                product = "Vanguard Lithium Golf Gen 2";
                if (AppUtility.VersionCompare(softwareData.getVcm(), "1.4.4") != 0) {
                    softwareData.setVCMavailable(true);
                    vcmVer = "1.4.4";
                }
                // The MCU is not checked at all when isAPBEnabled is set, so no MCU line can
                // appear for this car type in that case.
                if (!AppConstant.isAPBEnabled && AppUtility.VersionCompare(softwareData.getMcu(), "8.0.3") != 0) {
                    softwareData.setMCUavailable(true);
                    mcuVer = "8.0.3";
                }
                if (AppUtility.VersionCompare(softwareData.getBms(), "2.14.2") != 0) {
                    softwareData.setBMSavailable(true);
                    bmsVer = "2.14.2";
                }
            } else {
                // An unknown car type gets an empty product and no component targets. A dongle
                // mismatch still leaves its map entry and flag, so a notice can still appear with
                // a title that ends in a space.
                product = "";
                bmsVer = "";
                vcmVer = "";
                mcuVer = "";
            }
            // Only components with a target enter the map. Because it is a HashMap, the order of
            // lines in the message is not fixed.
            if (!vcmVer.isEmpty()) {
                map.put("VCM", vcmVer);
            }
            if (!mcuVer.isEmpty()) {
                map.put("MCU", mcuVer);
            }
            if (!bmsVer.isEmpty()) {
                map.put("BMS", bmsVer);
            }
            // The title is built even when nothing is shown. It is the update-recommended string,
            // a space, and the product label.
            softwareData.setPopuptitle(getResources().getString(R.string.software_update_recommend) + " " + product);

            // Each available flag is set in the same step as its target, so whenever one is true
            // the map has at least one entry. For example, a stored VCM of 6.1.0 against a target
            // of 6.2.1 gives the line "VCM should be updated to 6.2.1" followed by a newline.
            if (softwareData.isVCMavailable() || softwareData.isDongleavailable() || softwareData.isMCUavailable() || softwareData.isBMSavailable()) {
                StringBuffer message = new StringBuffer();
                Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> mapping = iterator.next();

                    message.append(mapping.getKey() + " should be updated to " + mapping.getValue() + "\n");
                }

                softwareData.setPopupmessage(message.toString());
                showUpdateNotification(getActivity(), softwareData.getPopuptitle(), softwareData.getPopupmessage());
            }

        } catch (Exception e) {
            FileWrite.Log(e.getMessage() + FileWrite.limitStackTrace(e.getStackTrace()), "Log File", "Subscribe", "Exception - allComponentsVersionCheck", CCDTDiagApp.getAppContext());
        }
    }


    /**
     * Builds a notice only when none is held, which keeps repeated version broadcasts from
     * stacking dialogs. It then sets versionCheckPopUpShowed so the receiver stops re-running the
     * check.
     */
    private void showUpdateNotification(Activity activity, String title, String message) {
        try {
            if (updateNotificationDialog == null) {
                updateNotificationDialog = new CCDTAlertDialog(activity);
                updateNotificationDialog.builder()
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveBtnBackground(R.color.colorAccent)
                        .setPositiveBtnText("Ok")
                        .isCancellable(false)
                        .setTitlebgcolor(R.color.colorAccent)
                        .setTitleIcon(R.drawable.info, CCDTAlertDialog.Icon.Visible)
                        .OnPositiveClicked(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dropping the reference on OK allows a later check to build a
                                // fresh notice.
                                updateNotificationDialog = null;
                            }
                        }).build();
                AppConstant.versionCheckPopUpShowed = true;
            }
        } catch (Exception e) {
            FileWrite.Log(e.getMessage() + FileWrite.limitStackTrace(e.getStackTrace()), "Log File", "Subscribe", "Exception - showUpdateNotification", CCDTDiagApp.getAppContext());
        }
    }

    /**
     * Here it is called by hand with the popup's menu. It makes the share and clear items visible
     * only when both exist in that menu. Other items keep the visibility set in the menu resource.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        try {

            if (menu.findItem(R.id.action_share) != null) {
                MenuItem item = menu.findItem(R.id.action_share);
                MenuItem item1 = menu.findItem(R.id.action_clear);
                if ((item != null) && (item1 != null)) {

                    item.setVisible(true);
                    item1.setVisible(true);
                }
            }
        } catch (Exception e) {
            FileWrite.Log(e.getMessage() + FileWrite.limitStackTrace(e.getStackTrace()), "Log File", "Subscribe", "Exception - onPrepareOptionsMenu", CCDTDiagApp.getAppContext());
        }

    }

    /**
     * Builds a popup anchored to the three-dot button and inflates the main menu into it. It
     * applies the visibility rules, then sends clicks to the log dialogs or to version toasts.
     */
    public void ThreeDOTAction() {
        try {
            PopupMenu popup = new PopupMenu(getContext(), buttonThreeDot);
            popup.getMenuInflater().inflate(R.menu.main_menu, popup.getMenu());
            // Invalidate the option menu
            //item enable disable on 3 DOT Condition
            onPrepareOptionsMenu(popup.getMenu());

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    try {

                        switch (item.getItemId()) {

                            case R.id.action_share:
                                showLogDialog(getActivity());
                                break;

                            case R.id.action_clear:
                                clearLogDialog(getActivity());
                                break;

                            case R.id.action_settings:
                                AppUtility.showToastAtCenter(R.string.ccdt_app_version, AppConstant.DiagAppVersion, 0, Gravity.CENTER);
                                break;

                            case R.id.action_dongle:
                                AppUtility.showToastAtCenter(R.string.dongle_version, PrefManager.getStringDefault("DongleVersion", getContext()), 0, Gravity.CENTER);
                                break;

                            case R.id.action_btfw:
                                // The hardware version is turned into text by string concatenation
                                // before it is shown.
                                AppUtility.showToastAtCenter(R.string.btfw_version, AppConstant.dongleHwVersion + "", 0, Gravity.CENTER);
                                break;

                        }
                    } catch (Exception e) {
                        FileWrite.Log(e.getMessage() + FileWrite.limitStackTrace(e.getStackTrace()), "Log File", "Subscribe", "Exception - ThreeDOTAction - Header", CCDTDiagApp.getAppContext());
                    }
                    // Every item, including ones no case handles, is reported as consumed.
                    return true;
                }
            });
            popup.show();
        } catch (Exception e) {
            FileWrite.Log(e.getMessage() + FileWrite.limitStackTrace(e.getStackTrace()), "Log File", "Subscribe", "Exception", CCDTDiagApp.getAppContext());
        }
    }


    /**
     * A static helper, so any activity can open the password dialog that turns log writing on or
     * off. It does not depend on this fragment.
     */
    public static void EnableLogWrite(Activity activity) {
        try {
            LayoutInflater li = activity.getLayoutInflater();
            View promptsView = li.inflate(R.layout.alert_dialog_log, null);

            final EditText userInput = promptsView.findViewById(R.id.userInputPassword);

            // set dialog message
            AlertDialog enableLogDialog = new AlertDialog.Builder(activity)
                    .setView(promptsView)
                    .setTitle(activity.getResources().getString(R.string.enable_log_pref))
                    .setPositiveButton(R.string.enable, null)
                    .setNegativeButton(R.string.disable, null)
                    .setNeutralButton(R.string.cancel, null)
                    .create();


            // The buttons were created with null listeners and are rewired here, after show. A
            // click then runs only the code below and does not dismiss the dialog by itself, so a
            // wrong password leaves the dialog open with an error.
            enableLogDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {


                    AlertDialog dlg = (AlertDialog) dialog;

                    Button positiveButton = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
                    positiveButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The typed text must equal the log password string resource exactly.
                            // On a match, logging is enabled and the dialog is closed.
                            String enteredValue = userInput.getText().toString();
                            //if password entered matches
                            if (enteredValue.equals(activity.getString(R.string.log_password))) {


                                PrefManager.enableLogging(true, CCDTDiagApp.getAppContext());
                                //Enable Log and Dismiss Dialog here
                                enableLogDialog.dismiss();
                            } else {
                                userInput.setError("password mismatch");
                            }
                        }
                    });


                    Button negativeButton = dlg.getButton(AlertDialog.BUTTON_NEGATIVE);
                    // If logging is already on, the Enable button and the password field are
                    // hidden, leaving Disable and Cancel. If it is off, only Disable is hidden.
                    if (PrefManager.isLogEnabled(CCDTDiagApp.getAppContext())) {
                        positiveButton.setVisibility(View.GONE);
                        userInput.setVisibility(View.GONE);
                    } else {
                        negativeButton.setVisibility(View.GONE);
                    }
                    negativeButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            //Turn log writing off and dismiss dialog on disable
                            PrefManager.enableLogging(false, CCDTDiagApp.getAppContext());
                            enableLogDialog.dismiss();

                        }
                    });


                    Button neutralButton = dlg.getButton(AlertDialog.BUTTON_NEUTRAL);
                    neutralButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            //Dismiss dialog on cancel
                            enableLogDialog.dismiss();
                        }
                    });
                }
            });
            enableLogDialog.show();
        } catch (Exception e) {
            FileWrite.Log(e.getMessage() + FileWrite.limitStackTrace(e.getStackTrace()), "Log File", "Subscribe", "Exception - EnableLogWrite", CCDTDiagApp.getAppContext());
        }

    }

    /**
     * Collects whichever of the two fixed log files exist and offers them in a single-choice list.
     * The chosen file is shared through the share button. If neither file exists, only a toast is
     * shown.
     */
    public static void showLogDialog(Activity activity) {
        try {

            ArrayList<Uri> uris = new ArrayList<>();
            ArrayList<String> fileNames = new ArrayList<>();
            File file = new File(CCDTDiagApp.getAppContext().getFilesDir(), "/subscribe/DiagAppLog.txt");
            if (file.exists()) {
                Uri path = FileProvider.getUriForFile(activity, "com.cc.ccdtdiagapp.provider", file);
                uris.add(path);
                fileNames.add("DiagAppLog");
            }
            File file2 = new File(CCDTDiagApp.getAppContext().getFilesDir(), "/upgrade/UpgradeLog.txt");
            if (file2.exists()) {
                Uri path2 = FileProvider.getUriForFile(activity, "com.cc.ccdtdiagapp.provider", file2);
                uris.add(path2);
                fileNames.add("UpgradeLog");
            }
            // With both files present the options are DiagAppLog, UpgradeLog and All. With only
            // the upgrade log they are just UpgradeLog, so the first entry may be either file.
            if (fileNames.size() > 0) {
                //Instantiate an AlertDialog.Builder with its constructor
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getResources().getString(R.string.logfile_choose));
                if (fileNames.size() > 1) {
                    fileNames.add("All");
                }
                final String[] options = fileNames.toArray(new String[fileNames.size()]);
                // A one-element array lets the anonymous click listener change the choice from
                // inside, since captured locals must be effectively final. It starts as the first
                // option to match the preselected index 0.
                final String[] chosenItem = {options[0]};
                builder.setSingleChoiceItems(options, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        chosenItem[0] = options[item];
                    }
                });
                // Add action buttons
                builder.setPositiveButton("Share", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (!chosenItem[0].equals("All")) {
                            // The path is rebuilt from the display name, so names and file names
                            // must stay equal. UpgradeLog gives /upgrade/UpgradeLog.txt, and any
                            // other name gives /subscribe/DiagAppLog.txt.
                            String filePath = chosenItem[0].equals("UpgradeLog") ? "/upgrade/" : "/subscribe/";
                            filePath += chosenItem[0] + ".txt";
                            File file = new File(CCDTDiagApp.getAppContext().getFilesDir(), filePath);
                            try {
                                if (file.exists()) {
                                    // A single file is shared only with an internet connection.
                                    // Device info is first written through FileWrite.Log, then the
                                    // file is encrypted into a sibling with the suffix _ccdt.txt,
                                    // and that copy is shared.
                                    if (InternetUtility.checkInternetConnection(activity)) {
                                        //Added Device Information in Log File
                                        FileWrite.Log(DeviceInfo.getDeviceInfo(activity), "Log File", "Subscribe", "Device Info", CCDTDiagApp.getAppContext());

                                        filePath = chosenItem[0].equals("UpgradeLog") ? "/upgrade/" : "/subscribe/";
                                        filePath += chosenItem[0] + "_ccdt.txt";
                                        File encrypted = new File(CCDTDiagApp.getAppContext().getFilesDir(), filePath);
                                        CryptoUtils.encryptLog("YOUR_16_CHAR_KEY", file, encrypted);

                                        InternetUtility.callShareIntent(Objects.requireNonNull(activity), encrypted, "plain/text");

                                    } else {
                                        // if internet is not available show toast message
                                        AppUtility.showToastAtCenter(R.string.sharingWithOutInternet, "", 0, Gravity.CENTER);
                                    }


                                } else
                                    AppUtility.showToastAtCenter(R.string.fileDoesNotExists, "", 0, Gravity.CENTER);
                            } catch (Exception ex) {
                                FileWrite.Log(ex.getMessage() + FileWrite.limitStackTrace(ex.getStackTrace()), "Log File", "Subscribe", "Exception", CCDTDiagApp.getAppContext());
                            }
                        } else
                            InternetUtility.shareMultipleFilesIntent(activity, uris);
                    }
                });
                builder.setNegativeButton("Cancel", null);
                // Create the AlertDialog
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            } else
                AppUtility.showToastAtCenter(R.string.fileNotfound, "", 0, Gravity.CENTER);


        } catch (Exception e) {
            FileWrite.Log(e.getMessage() + FileWrite.limitStackTrace(e.getStackTrace()), "Log File", "Subscribe", "Exception - showLogDialog", CCDTDiagApp.getAppContext());
        }

    }

    /**
     * Asks for confirmation before FileWrite.clearALlLogFiles removes the log files. Cancel does
     * nothing else, and the dialog cannot be dismissed by touching outside it.
     */
    public static void clearLogDialog(Activity activity) {
        try {
            CCDTAlertDialog clearAlert = new CCDTAlertDialog(activity);
            clearAlert.builder()
                    .setTitle(activity.getResources().getString(R.string.warning))
                    .setMessage(activity.getResources().getString(R.string.alert_clear_log_files))
                    .setNegativeBtnText(activity.getResources().getString(R.string.cancel))
                    .setPositiveBtnBackground(R.color.red)
                    .setPositiveBtnText(activity.getResources().getString(R.string.ok))
                    .isCancellable(false)
                    .setTitlebgcolor(R.color.red)
                    .setTitleIcon(R.drawable.fault, CCDTAlertDialog.Icon.Visible)
                    .OnPositiveClicked(view -> {
                        FileWrite.clearALlLogFiles();
                    }).OnNegativeClicked(view -> {
            }).build();
        } catch (Exception e) {
            FileWrite.Log(e.getMessage() + FileWrite.limitStackTrace(e.getStackTrace()), "Log File", "Subscribe", "Exception - clearLogDialog", CCDTDiagApp.getAppContext());
        }
    }

    private void askUserForExtStorageSharedSpace() {
        String enggRoot = PreferenceManager.getDefaultSharedPreferences(CCDTDiagApp.getAppContext()).getString("enggParentRoot", "");
        if (enggRoot != null && !enggRoot.isEmpty()) {

        } else {

        }
    }

    /**
     * Maps the car type string to a fixed number from 1 to 9 and shows it as text. Any unmatched
     * string stays at -1. For example, FLA shows 3 and an unknown type shows -1.
     */
    public void setVehicleTypeForTest(String car_type) {
        try {
            int vt = -1;
            switch (car_type) {
                case "LiG":
                    vt = 1;
                    break;
                case "LiGN2":
                    vt = 2;
                    break;
                case "FLA":
                    vt = 3;
                    break;
                case "Vanguard":
                    vt = 4;
                    break;
                case "Utility Lithium":
                    vt = 5;
                    break;
                case "CRU-LA":
                    vt = 6;
                    break;
                case "Consumer-Briggs":
                    vt = 7;
                    break;
                case "CRU-Li":
                    vt = 8;
                    break;
                case "BAS-GL":
                    vt = 9;
                    break;
            }
            // The int is turned into text by concatenation, because passing an int to setText
            // would be taken as a string resource id.
            variantTxt.setText(vt + "");
        } catch (Exception e) {
            FileWrite.Log(e.getMessage() + FileWrite.limitStackTrace(e.getStackTrace()), "Log File", "Subscribe", "Exception - setVehicleTypeForTest", CCDTDiagApp.getAppContext());
        }
    }

}
