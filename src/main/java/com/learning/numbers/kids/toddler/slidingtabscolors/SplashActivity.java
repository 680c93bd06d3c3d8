/*
 * Opens NumbersMain straight away and closes itself, showing no layout of its own.
 */
package com.learning.numbers.kids.toddler.slidingtabscolors;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Start the NumbersMain activity and close the splash
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, NumbersMain.class);
        startActivity(intent);
        // finish removes this activity from the back stack, so pressing Back in NumbersMain does
        // not return here.
        finish();
    }
}
