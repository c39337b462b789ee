/*
 * Shows the activity_connect layout and does nothing else; the tests expect it to be started once
 * the adapter session closes.
 */
package com.cc.ccdtdiagapp.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cc.ccdtdiagapp.R;

/**
 * The screen shown when no adapter session is open.
 */
public class ConnectActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect);
    }
}
