/*
 * Fills three text views from HTML string resources, parsed with one shared ListTagHandler. The
 * third view, the 'read more' text, gets an HtmlTextClickListener that receives this activity and
 * the same tag handler. The readMoreClicked flag is false until markReadMoreClicked sets it.
 */
package com.norrivex.babytoy;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

/**
 * Explains how the toy keeps Home: the configure dialog's text, whose 'read more' expands once.
 */
public final class LockInstructions extends Activity {

    boolean readMoreClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_instructions);
        ListTagHandler tagHandler = new ListTagHandler();

        TextView part1 = (TextView) findViewById(R.id.tv_install_dialog_part1);
        // With a null image getter no images are loaded. The tag handler receives the tags that
        // Html does not handle itself.
        part1.setText(Html.fromHtml(getString(R.string.install_dialog_part1), null, tagHandler));
        TextView part2 = (TextView) findViewById(R.id.tv_install_dialog_part2);
        part2.setText(Html.fromHtml(getString(R.string.install_dialog_part2), null, tagHandler));
        TextView readMore = (TextView) findViewById(R.id.tv_install_dialog_part2_read_more);
        readMore.setText(Html.fromHtml(getString(R.string.install_dialog_part3_read_more), null,
                tagHandler));
        readMore.setOnClickListener(new HtmlTextClickListener(this, tagHandler));
    }

    final void markReadMoreClicked() {
        // Nothing here sets the flag back to false, so it stays true for the life of the activity.
        readMoreClicked = true;
    }
}
