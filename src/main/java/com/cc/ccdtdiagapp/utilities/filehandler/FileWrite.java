/*
 * Handles the app's files under its private files directory: the switchable appending log,
 * unpacking a bundled zip asset into bin/download, a shared stream copy that
 * InitializeConstantVariable also uses, and deletion of folder contents and logs. Log checks
 * PrefManager before each write, so nothing is written until logging is enabled.
 */
package com.cc.ccdtdiagapp.utilities.filehandler;

import android.content.Context;

import com.cc.ccdtdiagapp.CCDTDiagApp;
import com.cc.ccdtdiagapp.utilities.others.PrefManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The app's files: the log, the bundled downloads and their folder.
 */
public class FileWrite {

    public static final String DIAG_LOG = "/subscribe/DiagAppLog.txt";
    public static final String UPGRADE_LOG = "/upgrade/UpgradeLog.txt";
    // The asset that holds the bundled upgrade zips
    public static final String DOWNLOADS_ASSET = "download.zip";

    /**
     * Appends a timestamped line with the tag and message to the app log while log writing is on.
     * Nothing is thrown: a failure to write is dropped.
     */
    public static void Log(String message, String fileType, String module, String tag, Context context) {
        try {
            if (!PrefManager.isLogEnabled(context)) {
                return;
            }
            // File(parent, child) joins the two, so the leading slash in DIAG_LOG stays under
            // getFilesDir(). mkdirs covers the first write after install or after
            // clearALlLogFiles.
            File file = new File(context.getFilesDir(), DIAG_LOG);
            file.getParentFile().mkdirs();
            // Each line reads the time, a space, the tag, a colon and the message, for example
            // "<time> Exception - CarDetails: <message>".
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(time + " " + tag + ": " + message + "\n");
            }
        } catch (Exception ignored) {
            // Logging must never break its caller.
        }
    }

    /**
     * The first frames of a stack trace, one a line.
     */
    public static String limitStackTrace(StackTraceElement[] stackTrace) {
        StringBuilder trace = new StringBuilder();
        // At most five frames: a 12-frame trace gives five lines, and an empty array gives an
        // empty string. Each frame starts with a newline so the result can follow a message
        // directly.
        for (int i = 0; i < Math.min(5, stackTrace.length); i++) {
            trace.append("\n    at ").append(stackTrace[i]);
        }
        return trace.toString();
    }

    /**
     * Unpacks the bundled upgrade zips from the assets into files/bin/download/.
     */
    public static void unzipDownloadsFromAssets(Context context) throws IOException {
        File folder = new File(context.getFilesDir(), "/bin/download/");
        folder.mkdirs();
        try (ZipInputStream zip = new ZipInputStream(context.getAssets().open(DOWNLOADS_ASSET))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (!entry.isDirectory()) {
                    // Only the last name part of the entry is kept, so "a/b/x.zip" lands as
                    // bin/download/x.zip, and two entries with the same name overwrite each other,
                    // the later one winning.
                    try (OutputStream out = new FileOutputStream(new File(folder, new File(entry.getName()).getName()))) {
                        copy(zip, out);
                    }
                }
            }
        }
    }

    /**
     * Neither stream is closed; the caller owns both.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Deletes the files in a folder under the app's files directory.
     */
    public static void clearFilesFromFolder(String folder) {
        // listFiles returns null when the folder is missing, which leaves nothing to do. Only
        // direct children go, and a failed delete is ignored.
        File[] files = new File(CCDTDiagApp.getAppContext().getFilesDir(), folder).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Deletes both logs and their encrypted copies.
     */
    public static void clearALlLogFiles() {
        File dir = CCDTDiagApp.getAppContext().getFilesDir();
        for (String log : new String[]{DIAG_LOG, UPGRADE_LOG}) {
            new File(dir, log).delete();
            // For example "/upgrade/UpgradeLog.txt" also removes "/upgrade/UpgradeLog_ccdt.txt".
            new File(dir, log.replace(".txt", "_ccdt.txt")).delete();
        }
    }
}
