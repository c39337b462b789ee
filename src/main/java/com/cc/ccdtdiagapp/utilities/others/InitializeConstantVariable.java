/*
 * Reads whole JSON assets as UTF-8 text through readAsset and FileWrite.copy, then either returns
 * a car type map to the caller or stores the parsed data ID object in AppConstant.DataIDMap.
 */
package com.cc.ccdtdiagapp.utilities.others;

import android.content.Context;

import com.cc.ccdtdiagapp.CCDTDiagApp;
import com.cc.ccdtdiagapp.utilities.filehandler.FileWrite;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Loads the JSON assets that the screens read.
 */
public class InitializeConstantVariable {

    /**
     * Each key of the asset (a car type) with its list of allowed upgrade zip names.
     */
    public static HashMap<String, Vector> CarTypeSwImages(Context context, String assetName) throws Exception {
        // Every value must be an array: {"LiG":["a.zip","b.zip"]} maps LiG to [a.zip, b.zip],
        // while a non-array value throws out of this method. Key order is not kept.
        JSONObject json = new JSONObject(readAsset(context, assetName));
        HashMap<String, Vector> images = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONArray names = json.getJSONArray(key);
            Vector<String> list = new Vector<>();
            for (int i = 0; i < names.length(); i++) {
                list.add(names.getString(i));
            }
            images.put(key, list);
        }
        return images;
    }

    /**
     * Reads the data ID map asset into AppConstant.DataIDMap.
     */
    public static void CarDetails(String assetName) {
        try {
            // On any failure the old DataIDMap stays and the exception goes to the log, which is
            // written only when logging is on.
            AppConstant.DataIDMap = new JSONObject(readAsset(CCDTDiagApp.getAppContext(), assetName));
        } catch (Exception e) {
            FileWrite.Log(e.getMessage() + FileWrite.limitStackTrace(e.getStackTrace()), "Log File", "Subscribe", "Exception - CarDetails", CCDTDiagApp.getAppContext());
        }
    }

    private static String readAsset(Context context, String assetName) throws IOException {
        try (InputStream in = context.getAssets().open(assetName)) {
            // The whole asset is held in memory before decoding.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileWrite.copy(in, out);
            return out.toString("UTF-8");
        }
    }
}
