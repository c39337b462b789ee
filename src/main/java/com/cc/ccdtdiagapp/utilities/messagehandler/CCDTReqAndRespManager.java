/*
 * Keeps the connected adapter's name in one process-wide static field, empty until the setter is
 * first called; readers always get the latest value set.
 */
package com.cc.ccdtdiagapp.utilities.messagehandler;

/**
 * Holds what the adapter service reports of its connection.
 */
public class CCDTReqAndRespManager {

    private static String connectedDeviceName = "";

    public static String getConnectedDeviceName() {
        return connectedDeviceName;
    }

    // Called by the adapter service once it has connected to an adapter
    public static void setConnectedDeviceName(String name) {
        connectedDeviceName = name;
    }
}
