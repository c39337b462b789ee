/*
 * Holds one shared set of request values: callers fill it with setRequestParams, then
 * AppUtility.sendRequestToService copies the three values into a broadcast. The fields are
 * overwritten together, so a second set before sending replaces the first; until set they read 0,
 * null and 0.
 */
package com.cc.ccdtdiagapp.utilities.messagehandler;

import android.content.Context;

/**
 * The one request that is handed next to the adapter service: its id, the action of the reply
 * broadcast, and its data.
 */
public class RequestParams {

    private static RequestParams requestParams;

    private int requestId;
    private String responseAction;
    private int requestData;

    public static synchronized RequestParams getRequestParams(Context context) {
        if (requestParams == null) {
            requestParams = new RequestParams();
        }
        return requestParams;
    }

    public void setRequestParams(int requestId, String responseAction, int requestData) {
        this.requestId = requestId;
        this.responseAction = responseAction;
        this.requestData = requestData;
    }

    public int getRequestId() {
        return requestId;
    }

    public String getResponseAction() {
        return responseAction;
    }

    public int getRequestData() {
        return requestData;
    }
}
