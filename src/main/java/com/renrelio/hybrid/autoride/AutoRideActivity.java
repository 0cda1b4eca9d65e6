package com.renrelio.hybrid.autoride;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The auto-ride screen; HomeScreen resets its counter each time it starts. The screen itself is not
 * among the app's files.
 */
public class AutoRideActivity extends AppCompatActivity {

    public static int sAutoCounter;
}
