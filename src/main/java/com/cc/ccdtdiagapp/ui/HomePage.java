/*
 * Sets the home layout, then starts LoadUpgradeFiles with itself as the callback; processFiles
 * later puts the returned names into the upgradeFileList view, one simple text row per name.
 */
package com.cc.ccdtdiagapp.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.cc.ccdtdiagapp.R;
import com.cc.ccdtdiagapp.ui.upgrade.LoadUpgradeFiles;

import java.util.List;

/**
 * The launcher screen: the header fragment on top and the upgrade files for the car type below.
 */
public class HomePage extends AppCompatActivity implements LoadUpgradeFiles.LoadUpgradeFilesResponse {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The layout must be set first, since processFiles looks up the list view in it.
        new LoadUpgradeFiles(this).execute();
    }

    @Override
    public void processFiles(List<String> files) {
        ListView list = findViewById(R.id.upgradeFileList);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, files));
    }
}
