// Stand-in for the material-dialogs library: the short-named button callback.
package com.afollestad.materialdialogs;

public abstract class g {

    /** The positive button was pressed. */
    public void a(c dialog) {
    }

    /** The negative button was pressed. */
    public void b(c dialog) {
    }
}
