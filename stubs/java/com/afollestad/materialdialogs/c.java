// Stand-in for the material-dialogs library: the short-named dialog, on android.app.AlertDialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

public class c {

    final AlertDialog dialog;

    c(final f builder) {
        AlertDialog.Builder b = new AlertDialog.Builder(builder.context,
                builder.theme == Theme.DARK ? AlertDialog.THEME_DEVICE_DEFAULT_DARK
                        : AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        if (builder.title != 0) {
            b.setTitle(builder.title);
        }
        if (builder.customView != null) {
            b.setView(builder.customView);
        }
        if (builder.positive) {
            b.setPositiveButton(android.R.string.ok, null);
        }
        if (builder.negative) {
            b.setNegativeButton(android.R.string.cancel, null);
        }
        b.setCancelable(builder.cancelable);
        if (builder.dismissListener != null) {
            b.setOnDismissListener(builder.dismissListener);
        }
        dialog = b.create();
        dialog.setCanceledOnTouchOutside(builder.cancelable && builder.cancelOnTouchOutside);
        // The buttons' own listeners are set once shown, so that they can keep the dialog open.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface d) {
                wire(AlertDialog.BUTTON_POSITIVE, builder, true);
                wire(AlertDialog.BUTTON_NEGATIVE, builder, false);
            }
        });
    }

    private void wire(int which, final f builder, final boolean positive) {
        View button = dialog.getButton(which);
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (builder.shortCallback != null) {
                    if (positive) {
                        builder.shortCallback.a(c.this);
                    } else {
                        builder.shortCallback.b(c.this);
                    }
                }
                if (builder.callback != null) {
                    if (positive) {
                        builder.callback.a((MaterialDialog) c.this);
                    } else {
                        builder.callback.b((MaterialDialog) c.this);
                    }
                }
                if (builder.autoDismiss) {
                    dialog.dismiss();
                }
            }
        });
    }

    public final void show() {
        dialog.show();
    }

    public final void dismiss() {
        dialog.dismiss();
    }

    public final void cancel() {
        dialog.cancel();
    }
}
