/*
 * Button callback for a Material dialog, holding the BabyToy activity it was created with.
 */
package com.norrivex.babytoy;

import com.afollestad.materialdialogs.MaterialDialog;

final class ToyDialogCallback2 extends MaterialDialog.ButtonCallback {
  final BabyToy toy;

  ToyDialogCallback2(BabyToy activity) {
    this.toy = activity;
  }

  @Override
  public void onPositive(MaterialDialog dialog) {
  }
}
