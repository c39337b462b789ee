/*
 * Lists the display names of the documents directly inside a folder the user picked, by asking the
 * content resolver for the tree's child documents.
 */
package com.cc.ccdtdiagapp.utilities.filehandler;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads folders that the user granted through the system's document picker.
 */
public class StorageUtil {

    /**
     * The display names of the documents directly under a tree URI.
     */
    public static List<String> listFiles(Context context, Uri treeUri) {
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri));
        List<String> names = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(children,
                new String[]{DocumentsContract.Document.COLUMN_DISPLAY_NAME}, null, null, null)) {
            // Only the name column is requested, so index 0 holds it; a null cursor yields an
            // empty list. Subfolders are listed by name but not entered.
            while (cursor != null && cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }
}
