/*
 * Base activity for the app's screens. It keeps a resumed flag and logs the concrete subclass name
 * on each onCreate.
 */
package com.lannotro.vendas;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.ui2.PdfShareUtils;

public class VMAppCompatActivity extends AppCompatActivity {
    public boolean resumed;

    @Override
    public final void attachBaseContext(Context context) {
    int i = PdfShareUtils.MESSAGE_LIMIT;
    super.attachBaseContext(context);
}
    
    @Override
    public void onStop() {
        // The flag is cleared in onStop, not onPause, so a paused activity that has not yet
        // stopped still reads true.
        resumed = false;
        super.onStop();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Set after super.onResume() returns, so the flag is true only once the framework resume
        // has finished.
        resumed = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("VMAppCompatActivity", "onCreate: " + getClass().getSimpleName());
        int i = PdfShareUtils.MESSAGE_LIMIT;
    }
}
