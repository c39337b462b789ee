/*
 * Holds the car type values and their file-name tags as constants, and keeps session state in
 * public static fields that screens and helpers read and write directly. These fields live for the
 * whole process; AppTestBase resets only CARTYPE, VCM_STATUS_ON, versionCheckPopUpShowed,
 * isAPBEnabled and isConsumerPreMy26 between tests. DataIDMap starts as an empty object, and
 * CarDetails keeps the previous one when loading fails.
 */
package com.cc.ccdtdiagapp.utilities.others;

import org.json.JSONObject;

/**
 * Constants and shared state of the app: car type values, the tags put into upgrade file names,
 * and the flags that the adapter session sets.
 */
public class AppConstant {

    // Car type values as the adapter reports them
    public static final String LionGolf = "LiG";
    public static final String LionGolfN2 = "LiGN2";
    public static final String FLAGolf = "FLA";
    public static final String Tabasco = "Vanguard";
    public static final String LiUtil7000Wh = "Utility Lithium";
    public static final String CRU_LA = "CRU-LA";
    public static final String Consumer_Briggs = "Consumer-Briggs";
    public static final String CRU_Li = "CRU-Li";
    public static final String BAS_GL = "BAS-GL";

    // Tags put into upgrade file names
    public static final String LionGolf_Tag = "-LG1-";
    public static final String LionGolfN2_Tag = "-LG2-";
    public static final String FLAGolf_Tag = "-FLA-";
    public static final String Tabasco_Tag = "-VLG-";
    public static final String LiUtil7000Wh_Tag = "-UTL-";
    public static final String CRU_LA_Tag = "-CLA-";
    public static final String Consumer_Briggs_Tag = "-VLC-";
    public static final String CRU_LI_Tag = "-CLI-";
    public static final String BAS_Tag = "-BAS-";
    public static final String EnggFile_Tag = "Engg-";
    public static final String DongleUpdate_Tag = "Dongle";

    // car_status values of the CAR_STATUS broadcast
    public static final byte VCM_ONLINE = 1;
    public static final byte VCM_OFFLINE = 0;

    /**
     * Empty until a car type is known; HeaderTest sets it to one of the values above, or to an
     * unlisted value such as "Unknown", before sending a version reply.
     */
    public static String CARTYPE = "";
    public static String vehicleTag = "";
    public static String DiagAppVersion = "";
    public static int dongleHwVersion;
    /**
     * Starts at 0; HeaderTest expects it to grow by two when the VCM comes back online.
     */
    public static int Request_Major_Seq;
    public static boolean VCM_STATUS_ON;
    public static boolean versionCheckPopUpShowed;
    public static boolean isCartypeEnabled;
    public static boolean isConsumerPreMy26;
    public static boolean isAPBEnabled;
    public static boolean engg_files_need_to_be_cleared;
    // The data IDs of DiagAppUI-DataIDMap.json
    public static JSONObject DataIDMap = new JSONObject();
}
