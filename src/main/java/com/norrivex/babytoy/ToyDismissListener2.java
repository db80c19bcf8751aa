/*
 * When the dialog is dismissed, clears the activity's pending touches and then finishes the
 * activity.
 */
package com.norrivex.babytoy;

import android.content.DialogInterface;

final class ToyDismissListener2 implements DialogInterface.OnDismissListener {
  final BabyToy toy;

  ToyDismissListener2(BabyToy activity) {
    this.toy = activity;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    toy.pendingTouchesClear();
    toy.finish(); // Ensure activity goes bye bye
  }
}
