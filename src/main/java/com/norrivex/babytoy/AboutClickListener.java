/*
 * Opens the About activity when its settings preference is tapped, launching it through the owning
 * fragment; returning true reports the click as handled.
 */
package com.norrivex.babytoy;

import android.content.Intent;
import android.preference.Preference;

final class AboutClickListener implements Preference.OnPreferenceClickListener {
  final SettingsFragment settingsFragment;

  AboutClickListener(SettingsFragment settingsFragment) {
    this.settingsFragment = settingsFragment;
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    Intent intent = new Intent(this.settingsFragment.getActivity(), About.class);
    this.settingsFragment.startActivity(intent);
    return true;
  }
}
