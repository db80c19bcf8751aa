// Stand-in for the material-dialogs library: the short-named dialog builder.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ScrollView;

public class f {

    final Context context;
    int title;
    View customView;
    Theme theme = Theme.LIGHT;
    boolean positive;
    boolean negative;
    boolean cancelable = true;
    boolean cancelOnTouchOutside = true;
    boolean autoDismiss = true;
    g shortCallback;
    MaterialDialog.ButtonCallback callback;
    DialogInterface.OnDismissListener dismissListener;

    public f(Context context) {
        this.context = context;
    }

    /** Title. */
    public f a(int titleRes) {
        title = titleRes;
        return this;
    }

    /** Shows a positive (OK) button. */
    public f a() {
        positive = true;
        return this;
    }

    /** Back and the outside no longer close the dialog. */
    public f b() {
        cancelable = false;
        return this;
    }

    /** Shows a negative (Cancel) button. */
    public f c() {
        negative = true;
        return this;
    }

    /** The buttons no longer close the dialog: the callback does. */
    public f d() {
        autoDismiss = false;
        return this;
    }

    /** A touch outside no longer closes the dialog. */
    public f e() {
        cancelOnTouchOutside = false;
        return this;
    }

    public f a(g buttonCallback) {
        shortCallback = buttonCallback;
        return this;
    }

    public f a(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
        return this;
    }

    public f customView(View view, boolean wrapInScrollView) {
        if (wrapInScrollView) {
            ScrollView scroll = new ScrollView(context);
            scroll.addView(view);
            view = scroll;
        }
        customView = view;
        return this;
    }

    public f theme(Theme newTheme) {
        theme = newTheme;
        return this;
    }

    public f callback(MaterialDialog.ButtonCallback buttonCallback) {
        callback = buttonCallback;
        return this;
    }

    /** Builds the dialog. */
    public MaterialDialog f() {
        return new MaterialDialog(this);
    }

    /** Builds and shows the dialog. */
    public c g() {
        MaterialDialog dialog = f();
        dialog.show();
        return dialog;
    }
}
