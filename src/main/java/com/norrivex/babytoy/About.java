/*
 * Screen with two tappable views, one for the web site and one for the email link. Each gets a
 * LinkClickListener that holds this activity and the URL string read from resources.
 */
package com.norrivex.babytoy;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the web site and feedback links.
 */
public final class About extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        findViewById(R.id.about_web).setOnClickListener(
                new LinkClickListener(this, getString(R.string.about_web_url)));
        findViewById(R.id.about_email).setOnClickListener(
                new LinkClickListener(this, getString(R.string.about_email_url)));
    }
}
