/*
 * Builds the settings screen from R.xml.settingsmenu and wires two preferences, found by key, to
 * listeners that open the lock instructions and About screens.
 */
package com.norrivex.babytoy;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

public final class SettingsFragment extends PreferenceFragment {

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Add the preferences defined in the XML file
    addPreferencesFromResource(R.xml.settingsmenu);
    {
      Preference lockDetails;
      {
        final String KEY_LOCK_DETAILS = "checkbox_lock_details";
        // The lookup must follow addPreferencesFromResource; a key missing from the XML yields
        // null and the next line throws.
        lockDetails = getPreferenceScreen().findPreference(KEY_LOCK_DETAILS);
        lockDetails.setOnPreferenceClickListener(new LockDetailsClickListener(this));
      }

      {
        final String KEY_ABOUT = "checkbox_about";
        Preference about = getPreferenceScreen().findPreference(KEY_ABOUT);
        about.setOnPreferenceClickListener(new AboutClickListener(this));
      }
    }
  }
}
