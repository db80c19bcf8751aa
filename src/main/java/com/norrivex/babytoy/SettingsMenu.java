/*
 * Hosts a SettingsFragment as the whole content view.
 */
package com.norrivex.babytoy;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the settings of SettingsFragment.
 */
public final class SettingsMenu extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start. After recreation the fragment manager restores the fragment on
        // its own, and adding another would create a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }
}
