/*
 * Static helpers: a case-blind substring test, a dotted version comparison, a toast built from a
 * string resource, and the step that turns the shared RequestParams into a local broadcast.
 */
package com.cc.ccdtdiagapp.utilities.others;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cc.ccdtdiagapp.CCDTDiagApp;
import com.cc.ccdtdiagapp.utilities.messagehandler.RequestParams;

/**
 * Small helpers shared by the screens.
 */
public class AppUtility {

    // Action of the local broadcast that carries a request to the adapter service
    public static final String ACTION_SEND_REQUEST = "ACTION_SEND_REQUEST";

    /**
     * Lower-cases with the default locale; a null text or part throws.
     */
    public static boolean containsIgnoreCase(String text, String part) {
        return text.toLowerCase().contains(part.toLowerCase());
    }

    /**
     * Compares dotted version numbers part by part; a missing part counts as 0 and a part that is
     * not a number is compared as text. Returns 0 only when both are equal, and a null version is
     * lower than any other.
     */
    public static int VersionCompare(String v1, String v2) {
        if (v1 == null || v2 == null) {
            return v1 == null ? (v2 == null ? 0 : -1) : 1;
        }
        String[] p1 = v1.trim().split("\\.");
        String[] p2 = v2.trim().split("\\.");
        // Parts compare as numbers when both parse: "1.8.9" against "1.8.15" gives 9 < 15, so a
        // negative result, where text order would put "9" after "15". "1.0" equals "1" because the
        // missing part counts as "0". A non-numeric part falls back to String.compareTo, so any
        // int may come back, not only -1, 0 or 1.
        for (int i = 0; i < Math.max(p1.length, p2.length); i++) {
            String a = i < p1.length ? p1[i] : "0";
            String b = i < p2.length ? p2[i] : "0";
            int result;
            try {
                result = Long.compare(Long.parseLong(a), Long.parseLong(b));
            } catch (NumberFormatException e) {
                result = a.compareTo(b);
            }
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    /**
     * Shows the string resource followed by text, centred with the given gravity and y offset.
     */
    public static void showToastAtCenter(int resId, String text, int yOffset, int gravity) {
        Context context = CCDTDiagApp.getAppContext();
        // The resource text and text are joined with no separator.
        Toast toast = Toast.makeText(context, context.getString(resId) + text, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, yOffset);
        toast.show();
    }

    /**
     * Hands the current RequestParams to the adapter service as one local broadcast.
     */
    public static void sendRequestToService(Context context) {
        RequestParams params = RequestParams.getRequestParams(context);
        Intent intent = new Intent(ACTION_SEND_REQUEST);
        intent.putExtra("requestId", params.getRequestId());
        intent.putExtra("responseAction", params.getResponseAction());
        intent.putExtra("requestData", params.getRequestData());
        // Delivery happens later on the main thread, not inside this call; the tests call settle()
        // for that reason.
        LocalBroadcastManager.getInstance(CCDTDiagApp.getAppContext()).sendBroadcast(intent);
    }
}
