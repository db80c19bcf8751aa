/*
 * Button handler for the install dialog. Because auto-dismiss is off, OK dismisses the dialog
 * itself and launches home through the listener's activity, and Cancel cancels it.
 */
package com.norrivex.babytoy;

import com.afollestad.materialdialogs.MaterialDialog;

final class InstallDialogCallback extends MaterialDialog.ButtonCallback {

    final InstallClickListener parent;

    InstallDialogCallback(InstallClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onPositive(MaterialDialog dialog) {
        dialog.dismiss();
        parent.activity.launchHome();
    }

    @Override
    public final void onNegative(MaterialDialog dialog) {
        dialog.cancel();
    }
}
