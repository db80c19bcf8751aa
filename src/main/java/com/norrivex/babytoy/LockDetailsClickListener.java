/*
 * Opens the lock instructions activity when its settings preference is tapped, starting it from
 * the owning fragment's activity; returning true reports the click as handled.
 */
package com.norrivex.babytoy;

import android.content.Intent;
import android.preference.Preference;

final class LockDetailsClickListener implements Preference.OnPreferenceClickListener {
  final SettingsFragment settingsFragment;

  LockDetailsClickListener(SettingsFragment settingsFragment) {
    this.settingsFragment = settingsFragment;
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    Intent intent = new Intent(this.settingsFragment.getActivity(), LockInstructions.class);
    this.settingsFragment.startActivity(intent);
    return true;
  }
}
