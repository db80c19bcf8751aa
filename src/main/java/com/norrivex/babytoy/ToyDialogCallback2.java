package com.norrivex.babytoy;

final class ToyDialogCallback2 extends com.afollestad.materialdialogs.g {
  final BabyToy toy;

  ToyDialogCallback2(BabyToy activity) {
    this.toy = activity;
  }

  /**
   * Empty body; the stored activity is not read here.
   */
  @Override
  public void a(com.afollestad.materialdialogs.c dialog) {
  }
}
