/*
 * Handles a click on the intro screen. When home is not locked it opens BabyToy directly.
 * Otherwise it queries the home state again: if nothing is pending it shows a dark MaterialDialog
 * built from three HTML string parts, whose OK button launches home through InstallDialogCallback;
 * if something is pending it launches home at once.
 */
package com.norrivex.babytoy;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

final class InstallClickListener implements View.OnClickListener {

    final Introscreen activity;

    InstallClickListener(Introscreen parent) {
        activity = parent;
    }

    @Override
    public final void onClick(View v) {
        if (!activity.isHomeLocked()) {
            Intent intent = new Intent(activity, BabyToy.class);
            activity.startActivity(intent);

        } else {
            // Check home state again
            ToggleState homeState = activity.queryHomeState();

            if (!homeState.pending) {
                // One tag handler instance is passed to all three Html.fromHtml calls.
                ListTagHandler aElementHandler = new ListTagHandler();
                LayoutInflater inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                int layoutId = R.layout.install_dialog;
                int rootResId = R.id.install_dialog_root;

                // If the root view is found, the two-argument inflate attaches the layout to it
                // and returns the root. The findViewById lookups below work either way.
                View view = inflater.inflate(layoutId,
                        (ViewGroup) activity.findViewById(rootResId));

                TextView part1 = (TextView) view
                        .findViewById(R.id.tv_install_dialog_part1);
                CharSequence text = activity
                        .getText(R.string.install_dialog_part1);
                part1.setText(Html.fromHtml(text.toString(), null,
                        aElementHandler));

                TextView part2 = (TextView) view
                        .findViewById(R.id.tv_install_dialog_part2);
                text = activity.getText(R.string.install_dialog_part2);
                part2.setText(Html.fromHtml(text.toString(), null,
                        aElementHandler));
                // Only parts two and three get LinkMovementMethod, so only their links respond to
                // taps.
                part2.setMovementMethod(LinkMovementMethod.getInstance());

                TextView part3 = (TextView) view
                        .findViewById(R.id.tv_install_dialog_part2_read_more);
                text = activity.getText(R.string.install_dialog_part3_read_more);
                part3.setText(Html.fromHtml(text.toString(), null,
                        aElementHandler));

                part3.setMovementMethod(LinkMovementMethod.getInstance());
                // autoDismiss(false) leaves closing the dialog to InstallDialogCallback, which
                // dismisses on OK and cancels on Cancel.
                new MaterialDialog.Builder(activity)
                        .title(R.string.configure_title)
                        .positiveText(android.R.string.ok)
                        .negativeText(android.R.string.cancel)
                        .autoDismiss(false)
                        .customView(view, true)
                        .theme(Theme.DARK)
                        .callback(new InstallDialogCallback(this))
                        .build().show();

            } else {
                activity.launchHome();
            }
        }

    }
}
