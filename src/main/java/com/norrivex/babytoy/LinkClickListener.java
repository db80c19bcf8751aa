/*
 * Click handler for links on the About screen. A 'mailto:' URL opens an email app chooser with the
 * feedback subject filled in; any other URL is opened with a view intent.
 */
package com.norrivex.babytoy;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class LinkClickListener implements View.OnClickListener {

	final About about;
    private final String url;
    
    /**
     * @param url
     */
    LinkClickListener(About about, final String url) {
    	this.about = about;
        this.url = url;
    }

    /**
     * Displays web page or opens email application depending on the
     * targeted URL.
     */
    public final void onClick(final View view) {
        Intent intent = new Intent();
        // Mail links use ACTION_SENDTO through a chooser. If no activity can take the intent, the
        // click is silently ignored.
        if (this.url.startsWith("mailto:")) {
            intent.setData(Uri.parse(this.url));
            intent.setAction(Intent.ACTION_SENDTO);
            intent.putExtra(Intent.EXTRA_SUBJECT, about.getString(R.string.feedback_email_subject));
            try {
                about.startActivity(Intent.createChooser(intent, about.getString(R.string.share_send_email)));
            } catch (ActivityNotFoundException ex) {
                // Ignore
            }
        } else {
            // Any other scheme goes straight to ACTION_VIEW without a chooser or a catch block.
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(this.url));
            about.startActivity(intent);
        }
    }
}
