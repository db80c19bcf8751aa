// Stand-in for the material-dialogs library (no registry serves it): the dialog, its builder
// and button callback, members called only, on android.app.AlertDialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ScrollView;

/**
 * Unlike the library's MaterialDialog, which is itself an android.app.Dialog, this stub only wraps
 * an AlertDialog built from the Builder, so it can't be passed where a Dialog is expected.
 */
public class MaterialDialog {

    final AlertDialog dialog;

    MaterialDialog(final Builder builder) {
        AlertDialog.Builder b = new AlertDialog.Builder(builder.context,
                builder.theme == Theme.DARK ? AlertDialog.THEME_DEVICE_DEFAULT_DARK
                        : AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        if (builder.title != 0) {
            b.setTitle(builder.title);
        }
        if (builder.customView != null) {
            b.setView(builder.customView);
        }
        if (builder.positiveText != 0) {
            b.setPositiveButton(builder.positiveText, null);
        }
        if (builder.negativeText != 0) {
            b.setNegativeButton(builder.negativeText, null);
        }
        b.setCancelable(builder.cancelable);
        if (builder.dismissListener != null) {
            b.setOnDismissListener(builder.dismissListener);
        }
        dialog = b.create();
        dialog.setCanceledOnTouchOutside(builder.cancelable && builder.canceledOnTouchOutside);
        // The buttons' own listeners are set once shown, so that they can keep the dialog open.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface d) {
                wire(AlertDialog.BUTTON_POSITIVE, builder, true);
                wire(AlertDialog.BUTTON_NEGATIVE, builder, false);
            }
        });
    }

    private void wire(int which, final Builder builder, final boolean positive) {
        View button = dialog.getButton(which);
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (builder.callback != null) {
                    if (positive) {
                        builder.callback.onPositive(MaterialDialog.this);
                    } else {
                        builder.callback.onNegative(MaterialDialog.this);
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

    public static class Builder {

        final Context context;
        int title;
        int positiveText;
        int negativeText;
        View customView;
        Theme theme = Theme.LIGHT;
        boolean cancelable = true;
        boolean canceledOnTouchOutside = true;
        boolean autoDismiss = true;
        ButtonCallback callback;
        DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            title = titleRes;
            return this;
        }

        public Builder positiveText(int textRes) {
            positiveText = textRes;
            return this;
        }

        public Builder negativeText(int textRes) {
            negativeText = textRes;
            return this;
        }

        /** With false, Back and a touch outside no longer close the dialog. */
        public Builder cancelable(boolean value) {
            cancelable = value;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean value) {
            canceledOnTouchOutside = value;
            return this;
        }

        /** With false, the buttons no longer close the dialog: the callback does. */
        public Builder autoDismiss(boolean value) {
            autoDismiss = value;
            return this;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            if (wrapInScrollView) {
                ScrollView scroll = new ScrollView(context);
                scroll.addView(view);
                view = scroll;
            }
            customView = view;
            return this;
        }

        public Builder theme(Theme newTheme) {
            theme = newTheme;
            return this;
        }

        public Builder callback(ButtonCallback buttonCallback) {
            callback = buttonCallback;
            return this;
        }

        public Builder dismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    /**
     * The library's callback also has onNeutral and onAny. This stub has only the positive and
     * negative hooks, and no neutral button is ever set up.
     */
    public abstract static class ButtonCallback {

        public void onPositive(MaterialDialog dialog) {
        }

        public void onNegative(MaterialDialog dialog) {
        }
    }
}
