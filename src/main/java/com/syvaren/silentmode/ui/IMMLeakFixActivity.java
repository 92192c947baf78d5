package com.syvaren.silentmode.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started as the main screen finishes, and closes at once: the input method manager then lets go
 * of the finished screen's views.
 */
public class IMMLeakFixActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
