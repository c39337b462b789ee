/*
 * Builds, on a background thread, the list of upgrade archive names for the current vehicle type
 * and passes it to a delegate on the main thread. doInBackground first calls the data-ID map
 * loader, then collects .zip names from the app's internal "/bin/download/" folder and from an
 * engineering folder whose URI is kept in default shared preferences, with built-in names placed
 * first. Every name must contain ccdt, mcu, vcm or, except on FLA, bms; built-in names must also
 * appear in the list that SWimage.json gives for the vehicle type. Names are then rewritten with
 * display tags, and replaceTag also writes the tag it picks into the shared
 * AppConstant.vehicleTag.
 */
package com.cc.ccdtdiagapp.ui.upgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.cc.ccdtdiagapp.CCDTDiagApp;
import com.cc.ccdtdiagapp.utilities.filehandler.FileWrite;
import com.cc.ccdtdiagapp.utilities.filehandler.StorageUtil;
import com.cc.ccdtdiagapp.utilities.others.AppConstant;
import com.cc.ccdtdiagapp.utilities.others.AppUtility;
import com.cc.ccdtdiagapp.utilities.others.InitializeConstantVariable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class LoadUpgradeFiles extends AsyncTask<String, String, List<String>> {

    /**
     * Receives the result in onPostExecute; if it is null by then, that call throws
     * NullPointerException.
     */
    public LoadUpgradeFilesResponse delegate = null;

    public LoadUpgradeFiles(LoadUpgradeFilesResponse delegate) {
        this.delegate = delegate;
    }

    @Override
    protected List<String> doInBackground(String... strings) {
        List<String> files = new ArrayList<>();
        // Its return value is discarded; the call simply runs before either folder is read.
        InitializeConstantVariable.CarDetails("DiagAppUI-DataIDMap.json");
        // "Engg" is not a path: listUpgradeFiles treats that exact string as the switch to the
        // engineering branch, and any other argument as a folder under the app's files directory.
        files.addAll(listUpgradeFiles("/bin/download/"));
        files.addAll(listUpgradeFiles("Engg"));
        return files;
    }

    @Override
    protected void onPostExecute(List<String> files) {
        super.onPostExecute(files);
        // Runs on the main thread after doInBackground; the list may be empty but is not null,
        // because listUpgradeFiles returns its list even after an exception.
        delegate.processFiles(files);
    }

    /**
     * Returns display names for one source; any exception is logged and the names gathered before
     * it are still returned, so a failure gives a partial or empty list rather than an error.
     */
    private List<String> listUpgradeFiles(String parentFolder) {
        Context context = CCDTDiagApp.getAppContext();
        List<String> manipulatedFileName = new ArrayList<>();
        try {
            if (!parentFolder.equals("Engg")) {
                File parentFolderFile = new File(CCDTDiagApp.getAppContext().getFilesDir(), parentFolder);
                File[] files = parentFolderFile.listFiles();
                // typeHash maps a vehicle key to the exact archive names allowed for it. The chain
                // below picks the key from AppConstant.CARTYPE, with Consumer_Briggs and BAS_GL
                // further split by a flag, and any unmatched type falls back to "LIG"; if the key
                // is absent, fileNamePart stays null and no built-in file is listed.
                HashMap<String, Vector> typeHash = InitializeConstantVariable.CarTypeSwImages(context, "SWimage.json");
                Vector<String> fileNamePart = null;
                if (AppConstant.CARTYPE.equals("FLA")) {
                    fileNamePart = typeHash.get("FLA");
                } else if (AppConstant.CARTYPE.equals("Vanguard")) {
                    fileNamePart = typeHash.get("Vanguard");
                } else if (AppConstant.CARTYPE.equals(AppConstant.LionGolfN2)) {
                    fileNamePart = typeHash.get("LIGN2");
                } else if (AppConstant.CARTYPE.equals(AppConstant.LiUtil7000Wh)) {
                    fileNamePart = typeHash.get("Utility Lithium");
                } else if (AppConstant.CARTYPE.equals(AppConstant.CRU_LA)) {
                    fileNamePart = typeHash.get("CRU-LA");
                } else if (AppConstant.CARTYPE.equals(AppConstant.Consumer_Briggs)) {
                    if (AppConstant.isConsumerPreMy26)
                        fileNamePart = typeHash.get("Consumer-Briggs");
                    else
                        fileNamePart = typeHash.get("Vanguard");
                } else if (AppConstant.CARTYPE.equals(AppConstant.CRU_Li)) {
                    fileNamePart = typeHash.get("CRU-Li");
                } else if (AppConstant.CARTYPE.equals(AppConstant.BAS_GL)) {
                    if (AppConstant.isAPBEnabled)
                        fileNamePart = typeHash.get("BAS-GL-APB");
                    else fileNamePart = typeHash.get("BAS-GL");
                } else {
                    fileNamePart = typeHash.get("LIG");
                }
                // listFiles returns null when the folder is missing or unreadable, so the bundled
                // assets are unzipped and the folder is listed again; an existing empty folder
                // gives an empty array and no unzip.
                if (files == null) {
                    FileWrite.unzipDownloadsFromAssets(context);
                    files = parentFolderFile.listFiles();
                }

                if (files != null) {
                    for (File file : files) {
                        String fileName = file.getName();
                        if (fileName.endsWith(".zip")) {
                            // A name passes only if it meets the keyword check and equals one
                            // allowed name exactly; a name listed twice in fileNamePart is added
                            // twice.
                            if (checkForValidityBasedOnCarType(fileName) && fileNamePart != null) {
                                for (int cnt = 0; cnt < fileNamePart.size(); cnt++)
                                    if (fileNamePart.get(cnt).toString().equals(fileName)) {

                                        // This match is case-sensitive while the keyword check is
                                        // not, so "ccdt_a.zip" keeps its name. Example:
                                        // "Ccdt_a.zip" becomes DongleUpdate_Tag + "_a.zip", and
                                        // replaceTag then turns the underscore into the vehicle
                                        // tag.
                                        if (fileName.contains("Ccdt")) {
                                            manipulatedFileName.add(replaceTag(fileName.replace("Ccdt", AppConstant.DongleUpdate_Tag)));
                                        } else
                                            manipulatedFileName.add(replaceTag(fileName));

                                    }
                            }
                        }
                    }
                }
            } else {
                try {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CCDTDiagApp.getAppContext());
                    // With no stored root, no engineering folder has been chosen and this branch
                    // adds nothing.
                    String parentEnggFolder = prefs.getString("enggParentRoot", null);
                    List<String> files;
                    if (parentEnggFolder != null) {
                        Uri enggFileURI = Uri.parse(parentEnggFolder);
                        // The stored value is a URI string listed through StorageUtil, not a file
                        // path; these names are filtered by keyword only, not against
                        // SWimage.json.
                        files = StorageUtil.listFiles(CCDTDiagApp.getAppContext(), enggFileURI);
                        if (files != null)
                            for (String file : files) {
                                if (file.endsWith(".zip")) {
                                    // Engineering names keep their underscores and get no vehicle
                                    // tag.
                                    if (checkForValidityBasedOnCarType(file))
                                        manipulatedFileName.add(fileAfterEngTagManipulation(file));
                                }
                            }
                    }
                } catch (Exception e) {
                    FileWrite.Log(e.getMessage() + FileWrite.limitStackTrace(e.getStackTrace()), "Log File", "Subscribe", "Exception - listUpgradeFiles(1)", CCDTDiagApp.getAppContext());
                }
            }
        } catch (Exception ex) {
            FileWrite.Log(ex.getMessage() + FileWrite.limitStackTrace(ex.getStackTrace()), "Log File", "Subscribe", "Exception - listUpgradeFiles(2)", CCDTDiagApp.getAppContext());
        }
        return manipulatedFileName;
    }

    /**
     * Picks the tag for AppConstant.CARTYPE, stores it in AppConstant.vehicleTag as a side effect,
     * and replaces every underscore with it. Example: with tag T, "mcu_1_2.zip" becomes
     * "mcuT1T2.zip". Any unmatched type uses LionGolf_Tag.
     */
    private String replaceTag(String filename) {
        if (AppConstant.CARTYPE.equals(AppConstant.FLAGolf))
            AppConstant.vehicleTag = AppConstant.FLAGolf_Tag;
        else if (AppConstant.CARTYPE.equals(AppConstant.Tabasco))
            AppConstant.vehicleTag = AppConstant.Tabasco_Tag;
        else if (AppConstant.CARTYPE.equals(AppConstant.LionGolfN2))
            AppConstant.vehicleTag = AppConstant.LionGolfN2_Tag;
        else if (AppConstant.CARTYPE.equals(AppConstant.LiUtil7000Wh))
            AppConstant.vehicleTag = AppConstant.LiUtil7000Wh_Tag;
        else if (AppConstant.CARTYPE.equals(AppConstant.CRU_LA))
            AppConstant.vehicleTag = AppConstant.CRU_LA_Tag;
        else if (AppConstant.CARTYPE.equals(AppConstant.Consumer_Briggs))
            AppConstant.vehicleTag = AppConstant.Consumer_Briggs_Tag;
        else if (AppConstant.CARTYPE.equals(AppConstant.CRU_Li))
            AppConstant.vehicleTag = AppConstant.CRU_LI_Tag;
        else if (AppConstant.CARTYPE.equals(AppConstant.BAS_GL))
            AppConstant.vehicleTag = AppConstant.BAS_Tag;
        else
            AppConstant.vehicleTag = AppConstant.LionGolf_Tag;

        return filename.replace("_", AppConstant.vehicleTag);
    }

    /**
     * Prefixes EnggFile_Tag and swaps a case-sensitive "Ccdt" for DongleUpdate_Tag; for example
     * "Ccdt_a.zip" becomes EnggFile_Tag + DongleUpdate_Tag + "_a.zip", while "mcu_a.zip" just
     * gains the prefix.
     */
    public static String fileAfterEngTagManipulation(String fileName) {
        StringBuilder modifiedName = new StringBuilder();
        modifiedName.append(AppConstant.EnggFile_Tag);
        if (fileName.contains("Ccdt")) {
            fileName = fileName.replace("Ccdt", AppConstant.DongleUpdate_Tag);
            modifiedName.append(fileName);
        } else {
            modifiedName.append(fileName);
        }
        return modifiedName.toString();
    }

    /**
     * Case-insensitive keyword filter: on FLA only names containing ccdt, mcu or vcm pass, while
     * every other type also accepts bms, so "BMS_2.zip" passes everywhere except FLA.
     */
    public static boolean checkForValidityBasedOnCarType(String fileName) {
        if (AppConstant.CARTYPE.equals("FLA")) {
            if (AppUtility.containsIgnoreCase(fileName, "ccdt") || AppUtility.containsIgnoreCase(fileName, "mcu") || AppUtility.containsIgnoreCase(fileName, "vcm")) {
                return true;
            }
        } else {
            if (AppUtility.containsIgnoreCase(fileName, "ccdt") || AppUtility.containsIgnoreCase(fileName, "mcu")
                    || AppUtility.containsIgnoreCase(fileName, "vcm") || AppUtility.containsIgnoreCase(fileName, "bms")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Implemented by the caller to receive the final list on the main thread.
     */
    public interface LoadUpgradeFilesResponse {
        void processFiles(List<String> files);
    }
}
