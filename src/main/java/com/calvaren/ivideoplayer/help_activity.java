package com.calvaren.ivideoplayer;

import android.app.Activity;
import android.os.Bundle;

/**
 * Help screen: a short text on what the screens, settings and touch modes do.
 */
public class help_activity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_layout);
    }
}
